/*
 * Checks how the home screen groups a user's devices into rows: a named group, the no-group row
 * and the shared row. It also covers pull-to-refresh, expand state kept across a reload, and the
 * empty-account text. Each test first builds server data through HomeTestSupport's HTTP helpers
 * and then calls start, so the first load of the app sees that data. Changes made after launch
 * appear only after a refresh or reload.
 */
package com.jalvivo.smarthome;

import android.view.View;

import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.views.GroupView;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HomeListTest extends HomeTestSupport {

    @Test
    public void devicesShowByGroupWithoutGroupAndSharedAndRefresh() {
        // Ann owns one grouped device and one ungrouped device. Bob owns a device that he shares
        // with her, so all three kinds of row appear for Ann.
        String ann = register("Ann", "ann@example.com", "secret1");
        String kitchen = addGroup(ann, "Kitchen");
        String lamp = addDevice(ann, "SN-LAMP", "Lamp", 3, "socket:Plug");
        // addDevice sets no group, so the lamp is moved into Kitchen through the device update
        // call.
        post(ann, "api/devices/" + lamp, "name", "Lamp", "group", kitchen);
        addDevice(ann, "SN-FAN", "Fan", 2, "switch:Fan");
        String bob = register("Bob", "bob@example.com", "secret1");
        String heater = addDevice(bob, "SN-HEAT", "Heater", 3, "socket:Heat");
        // The share goes to Ann's account id with role "1". For that role the card is expected to
        // show control_label in its action field.
        post(bob, "api/devices/" + heater + "/share", "user_id", idOf("ann@example.com"), "role", "1");
        start(ann, "ann@example.com");

        assertTrue(groupNames().containsAll(Arrays.asList("Kitchen", msg(R.string.no_group_label), msg(R.string.shared_group_name))));
        assertEquals("Lamp", text(cards(group("Kitchen")).get(0), R.id.name_device_tv));
        assertEquals("Fan", text(cards(group(msg(R.string.no_group_label))).get(0), R.id.name_device_tv));
        View shared = cards(group(msg(R.string.shared_group_name))).get(0);
        assertEquals("Heater", text(shared, R.id.name_device_tv));
        assertEquals(msg(R.string.control_label), text(shared, R.id.action_tv));

        // The TV is added after launch, so it is only on screen once the refresh reloads the list.
        addDevice(ann, "SN-TV", "Tv", 3, "socket:Tv");
        pullToRefresh();
        // card() opens each group while it searches, so it finds Tv in whichever row the TV lands.
        assertNotNull(card("Tv"));
    }

    @Test
    public void expandAndCollapseAreKeptInPrefs() {
        String ann = register("Ann", "ann@example.com", "secret1");
        String kitchen = addGroup(ann, "Kitchen");
        String lamp = addDevice(ann, "SN-LAMP", "Lamp", 3, "socket:Plug");
        post(ann, "api/devices/" + lamp, "name", "Lamp", "group", kitchen);
        start(ann, "ann@example.com");

        GroupView g = group("Kitchen");
        // A group starts closed while Prefs holds no expanded ids.
        assertEquals(View.GONE, g.findViewById(R.id.list_device_rv).getVisibility());
        click(g.findViewById(R.id.expand_iv));
        // Expanding stores the group's id, so Prefs now holds an array containing only kitchen.
        assertEquals(Arrays.asList(kitchen), Arrays.asList(Prefs.getExpandGroup()));
        assertEquals(View.VISIBLE, g.findViewById(R.id.list_device_rv).getVisibility());
        // reload rebuilds the rows, so the open list after it has to come from Prefs and not from
        // the old view.
        home().reload();
        settle();
        assertEquals(View.VISIBLE, group("Kitchen").findViewById(R.id.list_device_rv).getVisibility());
        click(group("Kitchen").findViewById(R.id.expand_iv));
        // Collapsing the only expanded group leaves null in Prefs, not an empty array.
        assertNull(Prefs.getExpandGroup());
        assertEquals(View.GONE, group("Kitchen").findViewById(R.id.list_device_rv).getVisibility());
    }

    @Test
    public void emptyAccountShowsNoDataText() {
        // A fresh user with no devices and no groups.
        startAs("Ann", "ann@example.com");
        assertEquals(View.VISIBLE, home().getView().findViewById(R.id.no_data_text).getVisibility());
        // The whole group list is hidden, so groups() would return an empty list here.
        assertEquals(View.GONE, home().getView().findViewById(R.id.list_group_rv).getVisibility());
    }
}
