package com.jalvivo.smarthome;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.jalvivo.smarthome.dialogs.NewPasswordDialog;
import com.jalvivo.smarthome.network.ApiHelper;
import com.jalvivo.smarthome.screens.HomeScreen;
import com.jalvivo.smarthome.screens.LoginScreen;
import com.jalvivo.smarthome.screens.RegisterScreen;
import com.jalvivo.smarthome.utils.Prefs;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen's jobs: log in, register, forgot password, language, exit; and the start with a stale token. */
public class AccountLoginTest extends AccountTestSupport {

    @Test
    public void splashWithExpiredTokenLeadsToLogin() {
        String token = register("Ann", "ann@example.com", "secret1");
        mServer.expireToken(token);
        Prefs.setAccessToken(token);
        launch();
        assertTrue(screen() instanceof LoginScreen);
    }

    @Test
    public void logInShowsHomeAndTheUserInTheMenu() {
        register("Ann", "ann@example.com", "secret1");
        logIn("ann@example.com", "secret1");
        assertTrue(screen() instanceof HomeScreen);
        assertEquals(mServer.tokenOf("ann@example.com"), Prefs.getAccessToken());
        assertEquals("Ann", text(null, R.id.name_user));
        assertEquals("ann@example.com", text(null, R.id.mail_user));
    }

    @Test
    public void wrongPasswordShowsTheFailureAndStays() {
        register("Ann", "ann@example.com", "secret1");
        logIn("ann@example.com", "wrong");
        assertTrue(screen() instanceof LoginScreen);
        assertEquals("Email or password is incorrect", notice());
        assertNull(Prefs.getAccessToken());
    }

    @Test
    public void registerStoresTheTokenAndShowsTheNewUser() {
        // Someone used the app before: the menu must not keep their name.
        Prefs.setUserName("Old");
        Prefs.setEmail("old@example.com");
        launch();
        click(null, R.id.register_btn);
        assertTrue(screen() instanceof RegisterScreen);
        type(null, R.id.fullname_et, "Bob");
        type(null, R.id.email_et, "bob@example.com");
        type(null, R.id.pass_et, "secret2");
        type(null, R.id.repass_et, "secret2");
        click(null, R.id.register_btn);
        assertTrue(screen() instanceof HomeScreen);
        assertEquals("secret2", mServer.account("bob@example.com").get("password").getAsString());
        assertEquals(mServer.tokenOf("bob@example.com"), Prefs.getAccessToken());
        assertEquals("Bob", text(null, R.id.name_user));
        assertEquals("bob@example.com", text(null, R.id.mail_user));
    }

    @Test
    public void registeringATakenEmailShowsTheFailure() {
        register("Ann", "ann@example.com", "secret1");
        launch();
        click(null, R.id.register_btn);
        type(null, R.id.fullname_et, "Other");
        type(null, R.id.email_et, "ann@example.com");
        type(null, R.id.pass_et, "x");
        click(null, R.id.register_btn);
        assertTrue(screen() instanceof RegisterScreen);
        assertEquals(mActivity.getString(R.string.register_fail), notice());
        assertEquals("Ann", mServer.account("ann@example.com").get("name").getAsString());
    }

    @Test
    public void forgotPasswordSendsTheRequestAndCloses() {
        register("Ann", "ann@example.com", "secret1");
        launch();
        click(null, R.id.lose_pass_tv);
        View d = dialog(NewPasswordDialog.class);
        type(d, R.id.email_et, "ann@example.com");
        click(d, R.id.send_btn);
        assertEquals(mActivity.getString(R.string.msg_send_new_password_request_success), notice());
        assertNull(dialog(NewPasswordDialog.class));
        assertEquals("ann@example.com", mServer.forgotPasswordEmails.get(0));
    }

    @Test
    public void forgotPasswordForAnUnknownEmailShowsWhyAndStays() {
        launch();
        click(null, R.id.lose_pass_tv);
        View d = dialog(NewPasswordDialog.class);
        type(d, R.id.email_et, "nobody@example.com");
        click(d, R.id.send_btn);
        assertEquals("Account not found", notice());
        assertNotNull(dialog(NewPasswordDialog.class));
    }

    @Test
    public void choosingVietnameseRestartsInVietnamese() {
        launch();
        click(null, R.id.vietnam_tv);
        assertTrue(mActivity.isFinishing());
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        mActivity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle(4000);
        assertTrue(screen() instanceof LoginScreen);
        assertEquals("Đăng nhập", text(null, R.id.login_btn));
        assertEquals("Đăng nhập", text(mActivity.getHeaderBar(), R.id.title_tv));
    }

    @Test
    public void backOnTheFirstScreenAsksAndFinishes() {
        launch();
        mActivity.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mActivity.getString(R.string.msg_exit_confirm),
                shadowOf(confirm).getMessage().toString());
        assertFalse(mActivity.isFinishing());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(100);
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void facebookLoginIsAnsweredByTheServer() {
        launch();
        LoginScreen login = (LoginScreen) screen();
        click(null, R.id.login_face_btn);
        Intent signIn = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", signIn.getComponent().getClassName());

        // Facebook's sign-in and its Graph /me answer are not rebuilt here. What LoginScreen does with
        // that answer is its own loginWithfacebook call (request code 1), made as it makes it:
        Map<String, String> me = new HashMap<>();
        me.put("fbtoken", "fb-token-1");
        me.put("fbName", "Ann Lee");
        me.put("fbid", "1001");
        me.put("email", "ann@example.com");
        me.put("avatar ", "https://graph.facebook.com/1001/picture?type=normal");
        ApiHelper.newInstance().loginFB(me, login, 1);
        settle();
        assertTrue(screen() instanceof HomeScreen);
        assertTrue(Prefs.isLoginFacebook());
        assertEquals(mServer.tokenOf("ann@example.com"), Prefs.getAccessToken());
        assertEquals("Ann Lee", text(null, R.id.name_user));
        // A Facebook account has no password to change.
        click(null, R.id.change_pass_item);
        assertEquals(mActivity.getString(R.string.msg_cant_change_pass_facebook), notice());
    }
}
