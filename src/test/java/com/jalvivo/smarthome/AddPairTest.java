/*
 * Tests pairing one device's connection with another's through the pair dialog on the home card's
 * menu. start adds Hall and Stairs, each with two switch connections, and signs the app in.
 * Clicking a connection's action icon opens a picker, and choose sets its two NumberPickers to a
 * device position and a connection index and then presses Done. Results are read from mServer's
 * device JSON, where a paired connection carries a "pair" object.
 */
package com.jalvivo.smarthome;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Pairing a connection of one device with a connection of another (PairDeviceDialog from the home card's menu). */
public class AddPairTest extends AddTestSupport {

    private String mStairs;

    private void start() {
        String token = register("Ann", "ann@example.com", "secret1");
        addDevice(token, "AAAA0001", "Hall", 2, "Hall light", "Hall fan");
        mStairs = addDevice(token, "AAAA0002", "Stairs", 2, "Stairs top", "Stairs low");
        launchWith(token, "ann@example.com");
    }

    private View openPairDialog(String device) {
        cardMenu(device, R.id.action_pair_device);
        View dialog = dialogView();
        assertNotNull(dialog);
        return dialog;
    }

    /** In the picker that opened, chooses the device at this position (home's order: Hall, Stairs) and connection, then submits. */
    private void choose(int device, int connection) {
        // The newest dialog is the picker that the preceding click opened.
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = all(picker.getWindow().getDecorView(), NumberPicker.class);
        wheels.get(0).setValue(device);
        wheels.get(1).setValue(connection);
        for (Button b : all(picker.getWindow().getDecorView(), Button.class)) {
            if (b.getText().toString().equals(mActivity.getString(R.string.done_label))) b.performClick();
        }
        settle(3000);
    }

    private JsonObject connection(String serial, int i) {
        return mServer.device(serial).getAsJsonArray("connections").get(i).getAsJsonObject();
    }

    @Test
    public void pairThenUnpair() {
        start();
        openPairDialog("Hall").findViewById(R.id.action_connection2_iv).performClick();
        // action_connection2_iv stands for Hall's index 1; choosing (1, 0) pairs it with Stairs'
        // first connection, stored as pair {device_id: mStairs, index: 0}.
        choose(1, 0);

        assertTrue(shownRes(R.string.msg_pair_success));
        JsonObject pair = connection("AAAA0001", 1).getAsJsonObject("pair");
        assertEquals(mStairs, pair.get("device_id").getAsString());
        assertEquals(0, pair.get("index").getAsInt());
        // shown after the reload
        View dialog = openPairDialog("Hall");
        // The status shows the paired device's name followed by its connection's name.
        assertNotNull(text(dialog.findViewById(R.id.status_connection2_tv), "Stairs Stairs top", false));

        // On a paired connection the same icon unpairs at once, with no picker.
        dialog.findViewById(R.id.action_connection2_iv).performClick();
        settle(3000);
        assertTrue(shownRes(R.string.msg_unpair_success));
        assertFalse(connection("AAAA0001", 1).has("pair"));
        // Unpairing clears the pair on both sides, Hall's index 1 and Stairs' index 0.
        assertFalse(connection("AAAA0002", 0).has("pair"));
        assertNotNull(text(openPairDialog("Hall").findViewById(R.id.status_connection2_tv),
                mActivity.getString(R.string.status_not_pair_label), false));
    }

    @Test
    public void pairingAConnectionWithItselfIsRefused() {
        start();
        View dialog = openPairDialog("Hall");
        dialog.findViewById(R.id.action_connection1_iv).performClick();
        // (0, 0) chosen from action_connection1_iv names Hall's index 0 itself, which must be
        // refused and leave no pair.
        choose(0, 0);
        assertTrue(shownRes(R.string.msg_not_pair_same_index));
        assertFalse(connection("AAAA0001", 0).has("pair"));
        // The other connection of the same device may be chosen.
        dialog.findViewById(R.id.action_connection1_iv).performClick();
        choose(0, 1);
        assertEquals(1, connection("AAAA0001", 0).getAsJsonObject("pair").get("index").getAsInt());
    }
}
