/*
 * Every test starts from a login through the login screen (logInAsAnn) and then works the side
 * menu: password change, logout, profile, settings and the server status icon. Checks cover the
 * notice text, the dialogs shown, Prefs and what the test server holds or received. The socket
 * tests use mServer.reset to drop the app's connection and watch statusIcon follow it. The
 * language test restarts MainActivity from the Intent it started.
 */
package com.jalvivo.smarthome;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivo.smarthome.dialogs.ChangePassDialog;
import com.jalvivo.smarthome.dialogs.ProfileDialog;
import com.jalvivo.smarthome.dialogs.SettingsDialog;
import com.jalvivo.smarthome.screens.HomeScreen;
import com.jalvivo.smarthome.screens.LoginScreen;
import com.jalvivo.smarthome.services.firebase.AppInstanceIdService;
import com.jalvivo.smarthome.utils.LocaleHelper;
import com.jalvivo.smarthome.utils.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu's account jobs, each after logging in as Ann through the login screen. */
public class AccountMenuTest extends AccountTestSupport {

    /**
     * Runs before each test, so every test starts on the home screen with a valid token.
     */
    @Before
    public void logInAsAnn() {
        register("Ann", "ann@example.com", "secret1");
        logIn("ann@example.com", "secret1");
        assertTrue(screen() instanceof HomeScreen);
    }

    private String password() {
        // The password is read from the server's account record, so the tests see what the server
        // stored.
        return mServer.account("ann@example.com").get("password").getAsString();
    }

    @Test
    public void changePasswordStoresTheNewOne() {
        click(null, R.id.change_pass_item);
        View d = dialog(ChangePassDialog.class);
        type(d, R.id.old_pass_et, "secret1");
        type(d, R.id.new_pass_et, "secret9");
        type(d, R.id.confirm_new_pass_et, "secret9");
        click(d, R.id.change_pass_btn);
        assertEquals(mActivity.getString(R.string.msg_change_pass_success), notice());
        // The dialog closes after a successful change.
        assertNull(dialog(ChangePassDialog.class));
        assertEquals("secret9", password());
        // The closed dialog leaves nothing on the back stack: back from home asks to exit.
        mActivity.onBackPressed();
        settle();
        assertNull(dialog(ChangePassDialog.class));
        assertEquals(mActivity.getString(R.string.msg_exit_confirm),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void changePasswordWithAnUnmatchedConfirmationSendsNothing() {
        click(null, R.id.change_pass_item);
        View d = dialog(ChangePassDialog.class);
        type(d, R.id.old_pass_et, "secret1");
        type(d, R.id.new_pass_et, "secret9");
        type(d, R.id.confirm_new_pass_et, "secret8");
        click(d, R.id.change_pass_btn);
        // The mismatch is caught before any request: the dialog stays open and the server's
        // password is unchanged.
        assertEquals(mActivity.getString(R.string.msg_pass_not_same), notice());
        assertNotNull(dialog(ChangePassDialog.class));
        assertEquals("secret1", password());
    }

    @Test
    public void logOutEndsBothSessionsAndShowsLogin() {
        // The token is kept so the server can be checked for it after logout.
        String token = Prefs.getAccessToken();
        // A push token is registered for this phone when home loads.
        Robolectric.buildService(AppInstanceIdService.class).create().get().onTokenRefresh();
        // Reloading home sends the push token registered above, giving the server one to remove at
        // logout.
        click(null, R.id.home_item);
        assertEquals(1, mServer.fcmTokens.size());

        click(null, R.id.logout_item);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mActivity.getString(R.string.msg_logout_confirm), shadowOf(confirm).getMessage().toString());
        // In the logout dialog the negative button confirms.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(screen() instanceof LoginScreen);
        assertEquals(mActivity.getString(R.string.msg_logout_success), notice());
        // Logout clears the session on the server, the push token on the server and the token on
        // the phone.
        assertFalse(mServer.tokens.containsKey(token));
        assertTrue(mServer.fcmTokens.isEmpty());
        assertNull(Prefs.getAccessToken());
    }

    @Test
    public void anExpiredTokenLeadsToLogin() {
        // After the server rejects the token, the next request, here the home reload, sends the
        // app back to login with the expired notice.
        mServer.expireToken(Prefs.getAccessToken());
        click(null, R.id.home_item);
        assertTrue(screen() instanceof LoginScreen);
        assertEquals(mActivity.getString(R.string.msg_token_expired), notice());
    }

    @Test
    public void anExpiredTokenOnChangePasswordLeadsToLogin() {
        mServer.expireToken(Prefs.getAccessToken());
        click(null, R.id.change_pass_item);
        View d = dialog(ChangePassDialog.class);
        type(d, R.id.old_pass_et, "secret1");
        type(d, R.id.new_pass_et, "secret9");
        type(d, R.id.confirm_new_pass_et, "secret9");
        click(d, R.id.change_pass_btn);
        assertTrue(screen() instanceof LoginScreen);
        assertEquals(mActivity.getString(R.string.msg_token_expired), notice());
        // The rejected request changed nothing on the server.
        assertEquals("secret1", password());
    }

    @Test
    public void profileShowsTheLoggedInUser() {
        click(null, R.id.profile_item);
        View d = dialog(ProfileDialog.class);
        assertEquals("Ann", text(d, R.id.name_et));
        assertEquals("ann@example.com", text(d, R.id.email_tv));
    }

    @Test
    public void settingsStoreTheTogglesAndReconnect() {
        click(null, R.id.setting_item);
        View d = dialog(SettingsDialog.class);
        // One click each leaves notify off and confirm on, and Prefs are updated at once, without
        // any save step.
        click(d, R.id.notify_change_status_tb);
        click(d, R.id.confirm_before_control_tb);
        assertFalse(Prefs.isNotify());
        assertTrue(Prefs.isConfirm());

        // The server drops the socket; reconnect opens a new one at once (the app's own retry waits 2 s).
        mServer.reset();
        settle();
        // settle alone does not bring a new connection, so the one counted below comes from the
        // reconnect button.
        assertTrue(mServer.received("connection").isEmpty());
        click(d, R.id.reconnect_rl);
        assertEquals(1, mServer.received("connection").size());
        assertEquals(R.mipmap.ic_server_on, statusIcon());
    }

    @Test
    public void serverStatusFollowsTheSocket() throws InterruptedException {
        assertEquals(R.mipmap.ic_server_on, statusIcon());
        // The socket's connection event carries the stored owner id, which is the server's _id of
        // the logged-in account.
        assertEquals(Prefs.getOwnedUser(), mServer.received("connection").get(0).get("user_id").getAsString());
        assertEquals(mServer.account("ann@example.com").get("_id").getAsString(), Prefs.getOwnedUser());
        mServer.reset();
        settle();
        assertEquals(R.mipmap.ic_server_off, statusIcon());
        // A real-time wait, longer than the app's 2 s retry, so its reconnect can happen before
        // the next settle.
        Thread.sleep(2500);
        settle();
        assertEquals(R.mipmap.ic_server_on, statusIcon());
    }

    @Test
    public void choosingVietnameseInSettingsRestartsInVietnamese() {
        click(null, R.id.setting_item);
        click(dialog(SettingsDialog.class), R.id.vietnam_rb);
        // The choice is stored as "vn" before the activity restarts.
        assertEquals("vn", LocaleHelper.getLanguage(mActivity));
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        mActivity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle(4000);
        // The token is still valid, so the restarted app goes straight to home, not to login.
        assertTrue(screen() instanceof HomeScreen);
        // The menu row's first child is its label.
        TextView settings = (TextView) ((ViewGroup) mActivity.findViewById(R.id.setting_item)).getChildAt(0);
        assertEquals("Cài đặt", settings.getText().toString());
        assertEquals("Không có dữ liệu", text(null, R.id.no_data_text));
        assertEquals(R.mipmap.ic_server_on, statusIcon());
    }

    /**
     * Gives the resource id the status icon's drawable was created from, read through
     * Robolectric's shadow.
     */
    private int statusIcon() {
        ImageView iv = mActivity.findViewById(R.id.status_iv);
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }
}
