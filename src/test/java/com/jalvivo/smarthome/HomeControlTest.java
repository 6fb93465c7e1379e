/*
 * Drives the controls on the home screen's device cards and checks two results after each action:
 * the connection value the server stored, and the icon or text the card shows. Each test registers
 * Ann, adds devices over HTTP, starts the app with her token, and then clicks slots or touches
 * arcs and the colour wheel, settling after each step. Changes made on the server side
 * (setConnection, pushSensorValue, setOnline) are checked after another settle. The last
 * vg:control message sent is read to see the exact fields the app sent.
 */
package com.jalvivo.smarthome;

import android.view.View;

import android.widget.ImageView;

import com.jalvivo.smarthome.modules.newdevices.dialogs.ColorPickerDialog;
import com.jalvivo.smarthome.modules.newdevices.dialogs.SelectModeDialog;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.views.DoorSensorView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import top.defaults.colorpicker.ColorPickerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeControlTest extends HomeTestSupport {

    /**
     * Ann's token, set by startWith or by a test that registers her itself. It is needed for
     * addDevice calls made before start.
     */
    private String mToken;

    /**
     * One device with serial SN-1 named Dev, of the given type. conns are written as "type:name",
     * as in the other tests.
     */
    private void startWith(int type, String... conns) {
        mToken = register("Ann", "ann@example.com", "secret1");
        addDevice(mToken, "SN-1", "Dev", type, conns);
        start(mToken, "ann@example.com");
    }

    /**
     * Connection values are indexed from 0, while the tests count slots from 1. For example, slot
     * 2 of a socket card is value(1).
     */
    private float value(int index) {
        return mServer.connectionValue("SN-1", index);
    }

    @Test
    public void socketConnectionsSwitchOnAndOff() {
        mToken = register("Ann", "ann@example.com", "secret1");
        addDevice(mToken, "SN-1", "Plugs", 3, "socket:A", "socket:B");
        addDevice(mToken, "SN-2", "Wall", 14, "switch:Left", "switch:Right");
        start(mToken, "ann@example.com");

        View plugs = card("Plugs");
        // Each press toggles the connection. The first stores 1 and shows the on icon; the second
        // stores 0 and shows the off icon.
        click(slot(plugs, 2));
        assertEquals(1f, value(1), 0);
        assertEquals(R.mipmap.ic_socket, icon(slot(plugs, 2)));
        click(slot(plugs, 2));
        assertEquals(0f, value(1), 0);
        assertEquals(R.mipmap.ic_socket_off, icon(slot(plugs, 2)));

        View wall = card("Wall");
        // On the wall switch, slot 1 maps to connection 0.
        click(slot(wall, 1));
        assertEquals(1f, mServer.connectionValue("SN-2", 0), 0);
        assertEquals(R.mipmap.ic_switch, icon(slot(wall, 1)));
    }

    @Test
    public void acCurtainsAndBarrierSendTheirValues() {
        mToken = register("Ann", "ann@example.com", "secret1");
        addDevice(mToken, "SN-AC", "Aircon", 5, "ac_switch:AC", "switch:Light");
        addDevice(mToken, "SN-C", "Curtain", 4, "switch:Open", "switch:Close", "switch:Stop");
        addDevice(mToken, "SN-C2", "Curtain two", 12, "switch:Open", "switch:Close", "switch:Open 2", "switch:Close 2");
        addDevice(mToken, "SN-B", "Gate", 11, "switch:In", "switch:Out", "switch:Both");
        start(mToken, "ann@example.com");

        View ac = card("Aircon");
        // On the AC card, slot 3 is the plain switch at connection 1, and slot 1 is the AC switch
        // at connection 0.
        click(slot(ac, 3));
        assertEquals(1f, mServer.connectionValue("SN-AC", 1), 0);
        assertEquals(R.mipmap.ic_switch, icon(slot(ac, 3)));
        click(slot(ac, 1));
        assertEquals(1f, mServer.connectionValue("SN-AC", 0), 0);
        // The click stores value 1. The on icon is checked only after the server sets subvalue to
        // 1 and settle lets the app handle the change.
        mServer.setConnection("SN-AC", 0, "subvalue", 1);
        settle();
        assertEquals(R.mipmap.vg_ic_device_ac_on, icon(slot(ac, 1)));

        View curtain = card("Curtain");
        // The three-connection curtain maps slot 2 to connection 1 and slot 3 to connection 2. The
        // four-connection curtain maps slot 4 to connection 3.
        click(slot(curtain, 2));
        assertEquals(1f, mServer.connectionValue("SN-C", 1), 0);
        assertEquals(R.mipmap.right_on, icon(slot(curtain, 2)));
        click(slot(curtain, 3));
        assertEquals(1f, mServer.connectionValue("SN-C", 2), 0);

        View curtain2 = card("Curtain two");
        click(slot(curtain2, 4));
        assertEquals(1f, mServer.connectionValue("SN-C2", 3), 0);
        assertEquals(R.mipmap.right_on, icon(slot(curtain2, 4)));

        click(slot(card("Gate"), 1));
        // The barrier sends value "1" in its control message, and the server stores 1 on
        // connection 0.
        assertEquals("1", last("value"));
        assertEquals(1f, mServer.connectionValue("SN-B", 0), 0);
        assertEquals(R.mipmap.vg_ic_device_barrier_on, icon(slot(card("Gate"), 1)));
    }

    /** A field of the last vg:control message sent. */
    private String last(String key) {
        // Reads under the server's lock. It returns null when nothing was sent, and a key missing
        // from the message throws NullPointerException.
        synchronized (mServer) {
            java.util.List<com.google.gson.JsonObject> sent = mServer.received("vg:control");
            return sent.isEmpty() ? null : sent.get(sent.size() - 1).get(key).getAsString();
        }
    }

    @Test
    public void dimmerLevelsOfBothChannels() {
        startWith(8, "dimmer:Hall", "dimmer:Bed");
        View dimmer = card("Dev");
        View arc2 = dimmer.findViewById(R.id.dimmer2_sarc);
        // A touch at the second arc's horizontal centre, near its top edge, is expected to send
        // "$050$" for node index 1 and leave 50 stored.
        touch(arc2, arc2.getWidth() / 2f, 1);
        assertEquals("$050$", last("value"));
        assertEquals("1", last("nodeindex"));
        assertEquals(50f, value(1), 0);

        // Values set on the server reach the card: after settle, each channel's level shows in its
        // own text view.
        mServer.setConnection("SN-1", 1, "value", 70);
        mServer.setConnection("SN-1", 0, "value", 20);
        settle();
        assertEquals("70", text(dimmer, R.id.dimmer2_tv));
        assertEquals("20", text(dimmer, R.id.dimmer1_tv));
    }

    @Test
    public void rgbColourByModeAndTurnOff() {
        startWith(7, "rgb:Strip");
        View rgb = card("Dev");
        click(rgb.findViewById(R.id.edit_tv));
        click(dialog(SelectModeDialog.class).getView().findViewById(R.id.mode_1_rl));
        ColorPickerDialog picker = dialog(ColorPickerDialog.class);
        ColorPickerView wheel = picker.getView().findViewById(R.id.color_picker);
        // The wheel is laid out at 400 by 400 so the touch at (380, 200), near the right edge at
        // mid-height, lands on a colour. The expected hex is read back from the wheel rather than
        // fixed.
        wheel.layout(0, 0, 400, 400);
        touch(wheel, 380, 200);
        String hex = Utils.getHexColor(wheel.getColor());
        click(picker.getView().findViewById(R.id.ok_btn));
        assertEquals(hex, last("value"));
        assertEquals("1", last("mode"));
        // The stored value is that hex read as base 16. For example, FF0000 would be stored as
        // 16711680.
        assertEquals(Integer.parseInt(hex, 16), value(0), 0);
        assertEquals(hex, text(rgb, R.id.color_tv));

        click(rgb.findViewById(R.id.edit_tv));
        click(dialog(SelectModeDialog.class).getView().findViewById(R.id.mode_2_rl));
        picker = dialog(ColorPickerDialog.class);
        click(picker.getView().findViewById(R.id.ok_btn));
        // In mode 2, pressing OK with no colour added is refused with an error toast. After
        // add_device_btn adds one, OK sends the string checked below and changes the mode icon.
        assertEquals(msg(R.string.msg_rgb_no_color_error), ShadowToast.getTextOfLatestToast());
        click(picker.getView().findViewById(R.id.add_device_btn));
        click(picker.getView().findViewById(R.id.ok_btn));
        assertEquals("001FFFFFF0005", last("value"));
        assertEquals(R.mipmap.color_mode_2, icon(rgb.findViewById(R.id.mode_iv)));

        // The colour icon turns the strip off: "000000" is sent, 0 is stored and "000000" is
        // shown.
        click(rgb.findViewById(R.id.color_iv));
        assertEquals("000000", last("value"));
        assertEquals(0f, value(0), 0);
        assertEquals("000000", text(rgb, R.id.color_tv));
    }

    @Test
    public void sensorCentreAndCthtShowPushedValues() {
        mToken = register("Ann", "ann@example.com", "secret1");
        addDevice(mToken, "SN-S", "Centre", 13);
        // The centre gets two nodes: node 1 of type 1 named Front door, and node 2 of type 4 named
        // Hall. The values pushed below are addressed to these nodes.
        mServer.addSensorNode("SN-S", 1, 1, "Front door");
        mServer.addSensorNode("SN-S", 2, 4, "Hall");
        addDevice(mToken, "SN-D", "Door", 9, "ctht:Back door");
        start(mToken, "ann@example.com");
        View centre = card("Centre");
        View ctht = card("Door");

        Map<String, Integer> door = new HashMap<>();
        door.put("rssi", -40);
        door.put("data", 1);
        mServer.pushSensorValue("SN-S", 1, door);
        Map<String, Float> th = new HashMap<>();
        th.put("rssi", -50f);
        th.put("temp", 24.6f);
        th.put("humi", 61f);
        mServer.pushSensorValue("SN-S", 2, th);
        settle();
        assertEquals(R.mipmap.ic_door_open, icon(((DoorSensorView) centre.findViewById(R.id.doorsensor1)).statusIv));
        // 24.6 shows as 25, so the temperature is rounded to a whole degree. Humidity 61 shows as
        // 61%.
        assertEquals("25ᵒC", text(centre, R.id.th_temp));
        assertEquals("61%", text(centre, R.id.th_humi));

        mServer.setConnection("SN-D", 0, "value", 1);
        settle();
        assertEquals(R.mipmap.ic_door_open, icon((ImageView) ctht.findViewById(R.id.status_iv)));
    }

    @Test
    public void controlIsRefusedOfflineViewOnlyAndWithoutSocketAndAsksWhenConfirming() {
        mToken = register("Ann", "ann@example.com", "secret1");
        addDevice(mToken, "SN-1", "Dev", 3, "socket:A");
        String bob = register("Bob", "bob@example.com", "secret1");
        String shared = addDevice(bob, "SN-2", "Bobs", 3, "socket:B");
        // Bob shares SN-2 with Ann as role 0 (view) and SN-3 as role 1 (control), before the app
        // starts and loads them.
        post(bob, "api/devices/" + shared + "/share", "user_id", idOf("ann@example.com"), "role", "0");
        String shared2 = addDevice(bob, "SN-3", "Bobs two", 3, "socket:C");
        post(bob, "api/devices/" + shared2 + "/share", "user_id", idOf("ann@example.com"), "role", "1");
        start(mToken, "ann@example.com");

        click(slot(card("Bobs"), 1));
        assertEquals(msg(R.string.msg_havent_permission_control), toast());
        // The role drops to 0 on the server after the app has already loaded it as control. The
        // app still sends the command, and the server's refusal shows as a failure toast while the
        // value stays 0.
        post(bob, "api/devices/" + shared2 + "/changeRoleToUser", "uid", idOf("ann@example.com"), "role", "0");
        click(slot(card("Bobs two"), 1));
        assertEquals(msg(R.string.msg_control_fail), toast());
        assertEquals(0f, mServer.connectionValue("SN-3", 0), 0);
        synchronized (mServer) {
            // Cleared so the isEmpty checks below see only messages sent from this point on.
            mServer.socketMessages.clear();
        }

        mServer.setOnline("SN-1", false);
        settle();
        View dev = card("Dev");
        assertEquals(R.mipmap.vg_ic_wifi_off, icon((ImageView) dev.findViewById(R.id.online_iv)));
        // The app itself refuses an offline device: a toast shows, and no vg:control message
        // reaches the server.
        click(slot(dev, 1));
        assertEquals(msg(R.string.msg_device_offline), toast());
        assertTrue(mServer.received("vg:control").isEmpty());

        mServer.setOnline("SN-1", true);
        Prefs.setConfirm(true);
        settle();
        // With confirmation switched on, the click sends nothing until confirm presses OK.
        click(slot(dev, 1));
        assertTrue(mServer.received("vg:control").isEmpty());
        confirm();
        assertEquals(1f, value(0), 0);

        mServer.reset();
        sleep(300);
        // After the server is reset and a short wait, the next control shows the wait-to-connect
        // message instead of sending.
        click(slot(dev, 1));
        assertEquals(msg(R.string.msg_wait_connect), toast());
    }

    @Test
    public void enableAndDisableFollowTheServer() {
        startWith(3, "socket:A");
        // The icon shows the action it offers. After disabling, the server holds enable false and
        // the icon is vg_enable; pressing again restores true and vg_disable.
        click(card("Dev").findViewById(R.id.enable_iv));
        assertFalse(mServer.device("SN-1").get("enable").getAsBoolean());
        assertEquals(msg(R.string.msg_enable_success), toast());
        assertEquals(R.mipmap.vg_enable, icon((ImageView) card("Dev").findViewById(R.id.enable_iv)));
        click(card("Dev").findViewById(R.id.enable_iv));
        assertTrue(mServer.device("SN-1").get("enable").getAsBoolean());
        assertEquals(R.mipmap.vg_disable, icon((ImageView) card("Dev").findViewById(R.id.enable_iv)));
    }
}
