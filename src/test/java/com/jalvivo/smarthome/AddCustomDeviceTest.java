/*
 * Exercises the custom-device screen end to end. Each test goes through openCustomDevices, which
 * registers an account, adds two switch devices over the HTTP API, may seed a custom device named
 * "Evening", signs the app in and opens the custom-device list. The test then works the views,
 * dialogs and popup menus, and checks the result against mServer's customDevices map through
 * only() and against the text on screen. mToken, mHall and mStairs are filled by openCustomDevices
 * and must be set before withCustomDevice or any assertion reads them.
 */
package com.jalvivo.smarthome;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jalvivo.smarthome.screens.CustomDeviceScreen;
import com.jalvivo.smarthome.views.AddView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Custom devices (main menu → custom device): list, add, edit, delete, turn on/off. */
public class AddCustomDeviceTest extends AddTestSupport {

    /**
     * Device ids returned by addDevice: mHall for serial AAAA0001, which has two connections, and
     * mStairs for AAAA0002, which has one.
     */
    private String mToken, mHall, mStairs;

    private JsonObject only() {
        // Holding mServer's lock makes the size check and the read see one state, and deepCopy
        // hands back a snapshot that later server changes cannot alter.
        synchronized (mServer) {
            assertEquals(1, mServer.customDevices.size());
            return mServer.customDevices.values().iterator().next().deepCopy();
        }
    }

    @Test
    public void addCustomDeviceFromTheDialog() {
        openCustomDevices(false);
        assertTrue(screen() instanceof CustomDeviceScreen);
        all(root(), AddView.class).get(0).performClick();
        settle();
        View dialog = dialogView();
        ((EditText) dialog.findViewById(R.id.name_et)).setText("Evening");
        // relayout() only walks the activity's window, so without this the dialog's rows, and the
        // checkbox below, would not exist yet.
        relayoutIn(dialog);
        ((CheckBox) dialog.findViewById(R.id.select_2_cb)).setChecked(true);
        dialog.findViewById(R.id.add_custom_device_btn).performClick();
        settle(3000);

        JsonObject c = only();
        assertEquals("Evening", c.get("name").getAsString());
        assertEquals(1, c.getAsJsonArray("connections").size());
        assertEquals(mHall, c.getAsJsonArray("connections").get(0).getAsJsonObject().get("device").getAsString());
        assertEquals(1, c.getAsJsonArray("connections").get(0).getAsJsonObject().get("nodeIndex").getAsInt());
        assertNotNull(text("Evening"));
    }

    /**
     * Seeds "Evening" over the API with only Hall's node 1, so mHall must already be set.
     */
    private void withCustomDevice() {
        post(mToken, "api/customdevices/add", "name", "Evening",
                "connections", "[{\"device\":\"" + mHall + "\",\"nodeIndex\":1}]");
    }

    @Test
    public void turnCustomDeviceOnAndOff() {
        openCustomDevices(true);
        clickIn("Evening", R.id.on_iv);
        settle(2000);
        // Turning it on sets only Hall's node 1 to 1, while node 0, which is not part of the
        // custom device, stays 0.
        assertEquals(1f, mServer.connectionValue("AAAA0001", 1), 0f);
        assertEquals(0f, mServer.connectionValue("AAAA0001", 0), 0f);
        JsonObject sent = mServer.received("vg:control").get(0);
        assertEquals("custom", sent.get("property").getAsString());
        clickIn("Evening", R.id.off_iv);
        settle(2000);
        assertEquals(0f, mServer.connectionValue("AAAA0001", 1), 0f);
    }

    /** Hall's both nodes are in "Evening": editing keeps them (none read as -1), adds Stairs' first node and renames. */
    @Test
    public void editCustomDeviceKeepsItsNodes() {
        // "HALL" is a placeholder that openCustomDevices replaces with mHall once the device
        // exists.
        openCustomDevices(true, "[{\"device\":\"HALL\",\"nodeIndex\":0},{\"device\":\"HALL\",\"nodeIndex\":1}]");
        clickIn("Evening", R.id.setting_iv);
        pick(screen(), "mSettingDeviceMenu", R.id.action_edit_device);
        View dialog = dialogView();
        ((EditText) dialog.findViewById(R.id.name_et)).setText("Night");
        // rows lays the list out 20000 px tall so every row has a view; checking the Stairs row's
        // first box adds Stairs' node 0.
        for (View row : rows((android.support.v7.widget.RecyclerView) dialog.findViewById(R.id.list_device_rv))) {
            if (text(row, "Stairs", false) != null) ((CheckBox) row.findViewById(R.id.select_1_cb)).setChecked(true);
        }
        dialog.findViewById(R.id.update_custom_device_btn).performClick();
        settle(3000);

        JsonObject c = only();
        assertEquals("Night", c.get("name").getAsString());
        // Nodes are gathered as "id/index" strings in a set, so the check does not depend on their
        // order.
        java.util.Set<String> nodes = new java.util.HashSet<>();
        for (com.google.gson.JsonElement e : c.getAsJsonArray("connections")) {
            nodes.add(e.getAsJsonObject().get("device").getAsString() + "/" + e.getAsJsonObject().get("nodeIndex").getAsInt());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(mHall + "/0", mHall + "/1", mStairs + "/0")), nodes);
        assertNotNull(text("Night"));
        assertNull(dialogView());
    }

    @Test
    public void deleteCustomDeviceAfterConfirmation() {
        openCustomDevices(true);
        clickIn("Evening", R.id.setting_iv);
        pick(screen(), "mSettingDeviceMenu", R.id.action_delete_device);
        // As confirm's note says, this dialog's OK is BUTTON_NEGATIVE, so BUTTON_POSITIVE cancels
        // and the device must survive.
        confirm(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("Cancel keeps it", 1, mServer.customDevices.size());
        clickIn("Evening", R.id.setting_iv);
        pick(screen(), "mSettingDeviceMenu", R.id.action_delete_device);
        confirm(android.content.DialogInterface.BUTTON_NEGATIVE);
        settle();
        assertTrue(mServer.customDevices.isEmpty());
        assertNull(text("Evening"));
        assertTrue(root().findViewById(R.id.no_data_text).isShown());
    }

    private void openCustomDevices(boolean custom) {
        openCustomDevices(custom, null);
    }

    /**
     * When connections is given it takes precedence over custom; Stairs gets a single connection,
     * so only Hall has a node 1.
     */
    private void openCustomDevices(boolean custom, String connections) {
        mToken = register("Ann", "ann@example.com", "secret1");
        mHall = addDevice(mToken, "AAAA0001", "Hall", 2, "Hall light", "Hall fan");
        mStairs = addDevice(mToken, "AAAA0002", "Stairs", 2, "Stairs top");
        if (connections != null) {
            post(mToken, "api/customdevices/add", "name", "Evening", "connections", connections.replace("HALL", mHall));
        } else if (custom) withCustomDevice();
        launchWith(mToken, "ann@example.com");
        root().findViewById(R.id.custom_device_item).performClick();
        settle(3000);
    }

    /**
     * Uses the same sizing as relayout, 1080 by 4000 exactly, but inside the dialog's window,
     * which relayout does not reach.
     */
    private void relayoutIn(View dialog) {
        for (android.support.v7.widget.RecyclerView rv : all(dialog, android.support.v7.widget.RecyclerView.class)) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 4000);
        }
    }
}
