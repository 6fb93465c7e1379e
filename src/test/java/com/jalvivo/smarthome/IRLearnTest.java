/*
 * Drives the raw-code learn dialog and the raw remote's key list against the test server, using
 * the account, remote and view helpers of IRTestSupport. Each UI test builds an account with or
 * without the IR-1 hub, stores a remote with preset raws and opens it from the IR screen. It then
 * clicks through the dialog and checks two things: what the UI shows, and what the server
 * recorded, meaning the "vg:ir:learn" and "vg:ir:control" messages and the remote's stored raws
 * array. The last test calls VGIRCode.initFrom directly, with no UI.
 */
package com.jalvivo.smarthome;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvivo.smarthome.dialogs.IRLearnDialog;
import com.jalvivo.smarthome.screens.VGIRRawScreen;
import com.jalvivo.smarthome.utils.VGIRCode;
import com.jalvivo.smarthome.views.AddView;
import com.jalvivo.smarthome.views.EditView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Learning raw codes (IRLearnDialog) and the raw remote's list (VGIRRawScreen). */
public class IRLearnTest extends IRTestSupport {

    /**
     * One raw code as a JSON array string, posted as the remote's "raws" field. A remote built
     * with it starts with a single "power" key, so a learned key is appended at index 1.
     */
    private static final String POWER = "[{\"key\":\"power\",\"name\":\"Power\",\"value\":\"9000,4500,560\"}]";

    /**
     * dialog() returns null when no IRLearnDialog is attached, so calling this after the dialog
     * has closed throws a NullPointerException.
     */
    private View learn(int id) {
        return dialog(IRLearnDialog.class).getView().findViewById(id);
    }

    /**
     * The cast also covers the key and title EditTexts, since EditText extends TextView.
     */
    private String learnText(int id) {
        return ((TextView) learn(id)).getText().toString();
    }

    /** Presses Start in the learn dialog: the hub answers "sent", then the raw code. */
    private void startLearning() {
        // The same button id starts learning here and saves in save(), so the two helpers differ
        // only in the fields filled before the click.
        learn(R.id.ir_learn_stop_btn).performClick();
        settle();
    }

    /**
     * A null key leaves the key field as the dialog filled it. The edit-mode test relies on this
     * to keep the key taken from the pressed button.
     */
    private void save(String key, String title) {
        if (key != null) ((EditText) learn(R.id.ir_learn_key_ed)).setText(key);
        ((EditText) learn(R.id.ir_learn_title_ed)).setText(title);
        learn(R.id.ir_learn_stop_btn).performClick();
        settle();
    }

    /**
     * Locks on mServer, as raws() does, so reading the recorded messages is serialized with any
     * other code that locks the server.
     */
    private List<JsonObject> received(String type) {
        synchronized (mServer) {
            return mServer.received(type);
        }
    }

    @Test
    public void learnAKeyInEditModeThenSendIt() {
        account("Living hub");
        String id = remote("TV", 2, hubId(), POWER);
        openIRScreen();
        openRemote(0);
        // Clicking the EditView enters edit mode, and its label turns to the done label. Pressing
        // "mute", which has no stored raw, then leads to the learn dialog for that key.
        EditView edit = views(mActivity.getWindow().getDecorView(), EditView.class).get(0);
        edit.performClick();
        assertEquals(string(R.string.done_label), edit.getText().toString());
        press("mute");
        startLearning();

        // The learn request names the remote by its id and the hub by serial IR-1, the serial that
        // account() registered.
        JsonObject sent = received("vg:ir:learn").get(0);
        assertEquals(id, sent.get("deviceid").getAsString());
        assertEquals("IR-1", sent.get("serial_number").getAsString());
        assertEquals(View.VISIBLE, learn(R.id.ir_learn_info_container).getVisibility());
        // The raw shown is exactly the one the server last sent, and the key field holds the
        // pressed button's key.
        assertEquals(mServer.lastLearnedRaw, learnText(R.id.ir_learn_raw_tv));
        assertEquals("mute", learnText(R.id.ir_learn_key_ed));
        save(null, "Mute");

        assertEquals(string(R.string.msg_add_ir_raw_success), toast());
        assertNull(dialog(IRLearnDialog.class));
        // Index 1, because the POWER raw stays at index 0 and the learned code is appended after
        // it.
        JsonObject raw = raws(id).get(1).getAsJsonObject();
        assertEquals("mute", raw.get("key").getAsString());
        assertEquals("Mute", raw.get("name").getAsString());
        assertEquals(mServer.lastLearnedRaw, raw.get("value").getAsString());
        // Saving also leaves edit mode, so the label returns to the edit label.
        assertEquals(string(R.string.edit_label), edit.getText().toString());

        // Out of edit mode, the same button now sends a control message carrying its key.
        press("mute");
        JsonObject control = received("vg:ir:control").get(0);
        assertEquals("mute", control.getAsJsonObject("info").get("key").getAsString());
    }

    @Test
    public void rawRemoteListsLearnsSendsAndDeletesCodes() {
        account("Living hub");
        String id = remote("Box", 0, hubId(), POWER);
        openIRScreen();
        openRemote(0);
        // A remote of type 0 opens the raw list screen. The type 2 remote in the previous test
        // showed VGIRButtons instead.
        assertTrue(screen() instanceof VGIRRawScreen);
        RecyclerView grid = list(R.id.list_ir_rv);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Power", ((TextView) row(grid, 0).findViewById(R.id.ir_raw_textViewName)).getText().toString());
        assertEquals("power", ((TextView) row(grid, 0).findViewById(R.id.ir_raw_textViewKey)).getText().toString());

        // AddView opens the learn dialog with no key chosen, so after learning the key field is
        // empty.
        views(mActivity.getWindow().getDecorView(), AddView.class).get(0).performClick();
        settle();
        startLearning();
        assertEquals("", learnText(R.id.ir_learn_key_ed));
        save("vol_up", "Volume up");
        // Fetched and laid out again, so the adapter's new item has a view holder for row().
        grid = list(R.id.list_ir_rv);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Volume up", ((TextView) row(grid, 1).findViewById(R.id.ir_raw_textViewName)).getText().toString());
        assertEquals(2, raws(id).size());

        // Tapping a card sends its code, seen as the first vg:ir:control message carrying vol_up.
        row(grid, 1).findViewById(R.id.ir_raw_cardView).performClick();
        settle();
        assertEquals("vol_up", received("vg:ir:control").get(0).getAsJsonObject("info").get("key").getAsString());

        // Deleting row 0 removes the power code, leaving vol_up as the only stored raw and the
        // only row.
        swipeAndTap(row(grid, 0), R.id.ir_raw_swipe_delete);
        assertEquals(string(R.string.msg_delete_ir_success), toast());
        JsonArray left = raws(id);
        assertEquals(1, left.size());
        assertEquals("vol_up", left.get(0).getAsJsonObject().get("key").getAsString());
        assertEquals(1, list(R.id.list_ir_rv).getAdapter().getItemCount());
    }

    @Test
    public void keyAndTitleMustBeOneToThirtyCharacters() {
        account("Living hub");
        String id = remote("Box", 0, hubId(), "[]");
        openIRScreen();
        openRemote(0);
        views(mActivity.getWindow().getDecorView(), AddView.class).get(0).performClick();
        settle();
        startLearning();
        // This key has 31 characters, one past the 30 allowed. Each refused save keeps the dialog
        // open, so the next save can be tried in the same dialog.
        save("k234567890123456789012345678901", "Title");
        assertEquals(string(R.string.ir_raw_key_validate), toast());
        save("key", "");
        assertEquals(string(R.string.ir_raw_title_validate), toast());
        save("key", "t234567890123456789012345678901");
        assertEquals(string(R.string.ir_raw_title_validate), toast());
        // None of the three refused saves reached the server.
        assertEquals(0, raws(id).size());

        // Retry puts the dialog back to its state before learning: the title shows the none text
        // and the info container is hidden.
        learn(R.id.ir_learn_retry_btn).performClick();
        assertEquals(string(R.string.ir_raw_add_title_none), learnText(R.id.ir_learn_title));
        assertEquals(View.GONE, learn(R.id.ir_learn_info_container).getVisibility());
    }

    @Test
    public void learnNeedsAHub() {
        // With no hub, remote() posts no device_id because post() drops null values. Learning then
        // stops with the no-IR toast and sends nothing.
        account(null);
        remote("Box", 0, null, "[]");
        openIRScreen();
        openRemote(0);
        views(mActivity.getWindow().getDecorView(), AddView.class).get(0).performClick();
        settle();
        startLearning();
        assertEquals(string(R.string.ir_raw_error_no_ir), toast());
        assertTrue(received("vg:ir:learn").isEmpty());
    }

    @Test
    public void anOfflineHubsFailedAnswerLeavesTheDialogWaitingUntilCancelled() {
        account("Living hub");
        String id = remote("Box", 0, hubId(), "[]");
        // With the hub offline, the learn request is still recorded but no raw code comes back.
        // The status stays at the sent text and the info container stays hidden.
        mServer.setOnline("IR-1", false);
        openIRScreen();
        openRemote(0);
        views(mActivity.getWindow().getDecorView(), AddView.class).get(0).performClick();
        settle();
        startLearning();
        assertEquals(1, received("vg:ir:learn").size());
        assertEquals(string(R.string.ir_raw_add_status_send), learnText(R.id.ir_learn_status));
        assertEquals(View.GONE, learn(R.id.ir_learn_info_container).getVisibility());
        // Pressing the button again ends the wait: its label returns to the none text and nothing
        // is stored.
        learn(R.id.ir_learn_stop_btn).performClick();
        assertEquals(string(R.string.ir_raw_add_button_none), learnText(R.id.ir_learn_stop_btn));
        assertEquals(0, raws(id).size());
    }

    @Test
    public void learnCodesMapByValueAndAnythingElseIsAnError() {
        // Codes 2 to 6 map to their own constants. Any other number, a constant's name given as
        // text, or null all map to error.
        assertEquals(VGIRCode.sent, VGIRCode.initFrom("2"));
        assertEquals(VGIRCode.success, VGIRCode.initFrom("3"));
        assertEquals(VGIRCode.timeout, VGIRCode.initFrom("4"));
        assertEquals(VGIRCode.raw, VGIRCode.initFrom("5"));
        assertEquals(VGIRCode.busy, VGIRCode.initFrom("6"));
        assertEquals(VGIRCode.error, VGIRCode.initFrom("9"));
        assertEquals(VGIRCode.error, VGIRCode.initFrom("sent"));
        assertEquals(VGIRCode.error, VGIRCode.initFrom(null));
    }
}
