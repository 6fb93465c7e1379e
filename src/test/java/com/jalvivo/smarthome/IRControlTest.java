/*
 * Checks learned remotes that have no supported model behind them. Each device type opens its own
 * screen class, and a key press sends a vg:ir:control carrying the learned key. Keys with no raw
 * show a guide, and having no hub blocks sending. A missing answer ends the loading wait, and the
 * TV number pad shows and hides. Every remote here is given the same two learned keys from RAWS.
 */
package com.jalvivo.smarthome;

import android.app.AlertDialog;
import android.view.View;

import com.jalvivo.smarthome.screens.VGIRACScreen;
import com.jalvivo.smarthome.screens.VGIRFANScreen;
import com.jalvivo.smarthome.screens.VGIRRawScreen;
import com.jalvivo.smarthome.screens.VGIRTVScreen;
import com.jalvivo.smarthome.views.BackView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Learned remotes (no supported model): open by type, press keys, TV number pad. */
public class IRControlTest extends IRTestSupport {

    /**
     * Only power and 5 are learned. Any other key, such as mute, has no raw.
     */
    private static final String RAWS = "[{\"key\":\"power\",\"name\":\"Power\",\"value\":\"9000,4500,560\"},"
            + "{\"key\":\"5\",\"name\":\"Five\",\"value\":\"9000,4500,1690\"}]";

    private List<JsonObject> controls() {
        synchronized (mServer) {
            return mServer.received("vg:ir:control");
        }
    }

    private void assertLastControl(String remoteId, String key) {
        JsonObject c = controls().get(controls().size() - 1);
        assertEquals(remoteId, c.get("ir_id").getAsString());
        assertEquals("IR-1", c.get("serial_number").getAsString());
        assertEquals(mServer.account("ann@example.com").get("_id").getAsString(), c.get("userid").getAsString());
        assertEquals(key, c.getAsJsonObject("info").get("key").getAsString());
        // info.type is 0 for learned keys, where IRACTest's supported model sends type 2.
        assertEquals(0, c.getAsJsonObject("info").get("type").getAsInt());
    }

    @Test
    public void eachTypeOpensItsRemoteAndALearnedKeyIsSent() {
        account("Living hub");
        // Types 1, 2, 3 and 0 map in order to the AC, TV, fan and raw screens.
        String[] ids = {remote("AC", 1, hubId(), RAWS), remote("TV", 2, hubId(), RAWS), remote("Fan", 3, hubId(), RAWS),
                remote("Box", 0, hubId(), RAWS)};
        Class<?>[] screens = {VGIRACScreen.class, VGIRTVScreen.class, VGIRFANScreen.class, VGIRRawScreen.class};
        openIRScreen();
        for (int i = 0; i < 4; i++) {
            openRemote(i);
            assertEquals(screens[i], screen().getClass());
            // The raw screen has no named power button, so its first list row is tapped instead;
            // that row is power, the first entry in RAWS.
            if (i < 3) {
                press("power");
            } else {
                row(list(R.id.list_ir_rv), 0).findViewById(R.id.ir_raw_cardView).performClick();
                settle();
            }
            // One event per remote, so the count after remote i is i + 1.
            assertEquals(i + 1, controls().size());
            assertLastControl(ids[i], "power");
            // The loading view is hidden again once the answer has come in.
            assertEquals(View.GONE, screen().getView().findViewById(R.id.loading).getVisibility());
            views(mActivity.getWindow().getDecorView(), BackView.class).get(0).performClick();
            settle();
        }
    }

    @Test
    public void noAnswerInTenSecondsEndsTheWaitAndKeysStillSend() throws Exception {
        account("Living hub");
        remote("TV", 2, hubId(), RAWS);
        openIRScreen();
        openRemote(0);
        // The sleep runs past the ten-second wait. Idling the main looper then runs the app's
        // pending timeout while the server is still blocked.
        synchronized (mServer) { // the server answers nothing for eleven seconds
            press("power");
            Thread.sleep(11000);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        settle();
        assertEquals(View.GONE, screen().getView().findViewById(R.id.loading).getVisibility());
        press("power");
        // Both presses were recorded, so the timed-out wait did not block later keys.
        assertEquals(2, controls().size());
    }

    @Test
    public void keyWithoutRawShowsLearnGuide() {
        account("Living hub");
        remote("TV", 2, hubId(), RAWS);
        openIRScreen();
        openRemote(0);
        // mute has no learned raw in RAWS.
        press("mute");
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(guide.isShowing());
        assertEquals(string(R.string.ir_raw_learn_guide), Shadows.shadowOf(guide).getMessage().toString());
        assertTrue(controls().isEmpty());
    }

    @Test
    public void withoutHubNothingIsSent() {
        account(null);
        remote("TV", 2, null, RAWS);
        openIRScreen();
        openRemote(0);
        press("power");
        // With no linked hub the screen only shows a toast and records no event.
        assertEquals(string(R.string.ir_raw_error_no_ir), toast());
        assertTrue(controls().isEmpty());
    }

    @Test
    public void tvNumberPadShowsHidesAndSendsDigits() {
        account("Living hub");
        String id = remote("TV", 2, hubId(), RAWS);
        openIRScreen();
        openRemote(0);
        View pad = screen().getView().findViewById(R.id.scrollview_number);
        View keys = screen().getView().findViewById(R.id.scrollview);
        // The number key only swaps the panels and sends nothing.
        press("number");
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertEquals(View.GONE, keys.getVisibility());
        assertTrue(controls().isEmpty());

        press("5");
        assertLastControl(id, "5");

        // The visibility checks follow the click with no settle, so the switch back takes effect
        // at once.
        screen().getView().findViewById(R.id.ir_tv_number_hide_btn).performClick();
        assertEquals(View.GONE, pad.getVisibility());
        assertEquals(View.VISIBLE, keys.getVisibility());
    }
}
