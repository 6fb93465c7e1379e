/*
 * Tests a sensor centre, device type 13, through its SensorScreen and through the home card's
 * menu. start registers an account, creates a group named "Hall", and adds the centre SERIAL via
 * api/sensordevices with the tag "old" and two nodes. It then signs the app in and waits until
 * mServer has seen the app's "connection" message, after which openSensorScreen opens the screen
 * from the card. Checks read mServer's device JSON, whose "sensors" array holds the nodes in the
 * order they were added.
 */
package com.jalvivo.smarthome;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvivo.smarthome.screens.SensorScreen;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A sensor centre (type 13): its screen from the home card, and the home card's menu. */
public class AddSensorCentreTest extends AddTestSupport {

    private static final String SERIAL = "5E5500000001";
    /**
     * Id of the "Hall" group, parsed from the group_id field of the add answer and compared with
     * the device's group._id.
     */
    private String mGroup;

    /** Ann's centre with a door node and a climate node; the app started and its socket connected. */
    private void start() {
        String token = register("Ann", "ann@example.com", "secret1");
        mGroup = new com.google.gson.JsonParser().parse(post(token, "api/groups/add", "name", "Hall"))
                .getAsJsonObject().get("group_id").getAsString();
        post(token, "api/sensordevices", "serial_number", SERIAL, "name", "Centre", "type", "13", "tags", "old");
        // Node ids 1 and 2, of kinds 1 and 4, which sit at sensors positions 0 and 1.
        mServer.addSensorNode(SERIAL, 1, 1, "Door");
        mServer.addSensorNode(SERIAL, 2, 4, "Climate");
        launchWith(token, "ann@example.com");
        assertTrue(waitFor(5000, () -> !mServer.received("connection").isEmpty()));
    }

    private void openSensorScreen() {
        start();
        homeCard("Centre").findViewById(R.id.view_sensor).performClick();
        settle();
        assertTrue(screen() instanceof SensorScreen);
    }

    /**
     * i is a position in the sensors array, not a node id.
     */
    private JsonObject node(int i) {
        return mServer.device(SERIAL).getAsJsonArray("sensors").get(i).getAsJsonObject();
    }

    @Test
    public void updateNameGroupAndTags() {
        openSensorScreen();
        ((EditText) root().findViewById(R.id.name_device_tv)).setText("Hall centre");
        Spinner group = root().findViewById(R.id.group_device_tv);
        // The loop has no break, so the last item labelled "Hall" is the one selected.
        for (int i = 0; i < group.getCount(); i++) {
            if ("Hall".equals(group.getItemAtPosition(i))) group.setSelection(i);
        }
        ((EditText) root().findViewById(R.id.tagsEditText)).setText("old, night");
        root().findViewById(R.id.edit_device_btn).performClick();
        settle(2000);
        JsonObject d = mServer.device(SERIAL);
        assertEquals("Hall centre", d.get("name").getAsString());
        assertEquals(mGroup, d.getAsJsonObject("group").get("_id").getAsString());
        // The text "old, night" is stored as the two tags "old" and "night", with the space
        // dropped.
        assertEquals("[\"old\",\"night\"]", d.get("tags").toString());
        assertTrue(shownRes(R.string.msg_update_ir_success));
    }

    @Test
    public void aScreenShownAgainKeepsItsOwnCentre() {
        openSensorScreen();
        // tokenOf supplies the token that start did not keep; the second centre, "Attic", only
        // appears on home after the reload below.
        post(mServer.tokenOf("ann@example.com"), "api/sensordevices", "serial_number", "5E5500000002", "name", "Attic", "type", "13");
        mActivity.findViewById(R.id.rules_item).performClick();
        settle();
        mActivity.findViewById(R.id.home_item).performClick();
        settle(2000);
        homeCard("Attic").findViewById(R.id.view_sensor).performClick();
        settle();
        mActivity.onBackPressed();
        settle();
        mActivity.onBackPressed();
        settle();
        // Pressing back twice returns to the first SensorScreen, and its view, found by the
        // current screen's tag, must still show SERIAL.
        View first = ((SensorScreen) mActivity.getSupportFragmentManager().findFragmentByTag(screen().getScreenId())).getView();
        assertEquals(SERIAL, ((TextView) first.findViewById(R.id.serial_device_tv)).getText().toString());
        first.findViewById(R.id.edit_device_btn).performClick();
        settle(2000);
        // Saving on the revisited screen must not touch the second centre, whose name stays
        // "Attic".
        assertEquals("Attic", mServer.device("5E5500000002").get("name").getAsString());
    }

    @Test
    public void renameANode() {
        openSensorScreen();
        clickIn("Door", R.id.ss_swipe_edit);
        View dialog = dialogView();
        ((EditText) dialog.findViewById(R.id.ir_name_et)).setText("");
        dialog.findViewById(R.id.update_sensor).performClick();
        settle();
        assertTrue(shownRes(R.string.msg_name_ss_null));
        ((EditText) dialog.findViewById(R.id.ir_name_et)).setText("Front door");
        dialog.findViewById(R.id.update_sensor).performClick();
        settle(2000);
        assertEquals("Front door", node(0).get("name").getAsString());
        assertNotNull(text("Front door"));
        assertNull(dialogView());
    }

    @Test
    public void removeANodeAfterConfirmation() {
        openSensorScreen();
        clickIn("Door", R.id.ss_swipe_delete);
        // Here BUTTON_NEGATIVE is "no" and keeps the node, while BUTTON_POSITIVE deletes it; this
        // is the reverse of the centre removal below.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("no keeps it", 2, mServer.device(SERIAL).getAsJsonArray("sensors").size());
        clickIn("Door", R.id.ss_swipe_delete);
        confirm(DialogInterface.BUTTON_POSITIVE);
        settle(2000);
        assertEquals(1, mServer.device(SERIAL).getAsJsonArray("sensors").size());
        assertEquals("Climate", node(0).get("name").getAsString());
        assertTrue(shownRes(R.string.msg_delete_mSs_success));
        assertNull(text("Door"));
        // The node count label drops from 2 to 1.
        assertEquals("1", ((TextView) root().findViewById(R.id.tv_size_sensor)).getText().toString());
    }

    @Test
    public void liveNodeValuesAndJoiningNodesShow() {
        openSensorScreen();
        Map<String, Number> value = new HashMap<>();
        value.put("rssi", -61);
        value.put("temp", 23.4);
        value.put("humi", 55);
        // The values for node 2, Climate, are rssi -61, temp 23.4 and humi 55, and they show as
        // "-61", "23ᵒC" and "55%".
        mServer.pushSensorValue(SERIAL, 2, value);
        settle();
        // Climbs from the "Climate" text to the row that holds rssi_txt.
        View row = card(text("Climate"), R.id.rssi_txt);
        assertNotNull(text(row, "-61", true));
        assertNotNull(text(row, "23ᵒC", true));
        assertNotNull(text(row, "55%", true));
        // A node that joins is listed and counted.
        mServer.addSensorNode(SERIAL, 3, 2, null);
        settle();
        assertNotNull(text("[id:3]"));
        assertEquals("3", ((TextView) root().findViewById(R.id.tv_size_sensor)).getText().toString());
    }

    @Test
    public void refreshTheCentreFromTheHomeCard() {
        start();
        cardMenu("Centre", R.id.action_reresh_device);
        assertTrue(shownRes(R.string.msg_refresh_device_success));
    }

    @Test
    public void removeTheCentreWhileOnline() {
        start();
        cardMenu("Centre", R.id.action_delete_device);
        // For the centre's delete confirmation, BUTTON_NEGATIVE is the button that removes it.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        settle(2000);
        assertNull(mServer.device(SERIAL));
        // homeCard returns null once no card shows that name.
        assertNull(homeCard("Centre"));
    }
}
