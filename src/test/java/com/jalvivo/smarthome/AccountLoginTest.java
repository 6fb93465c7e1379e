/*
 * Each test drives MainActivity under Robolectric the way a user would, typing into and clicking
 * the views on the shown screen through the AccountTestSupport helpers. The test server, mServer,
 * keeps the accounts, the tokens and the requests it received. After each step a test checks which
 * screen is shown, what Prefs stored, what the server now holds and the text of the last notice.
 * The language tests restart the activity from the Intent it started itself. The Facebook test
 * serves the SDK's Graph calls from a local HTTPS MockWebServer and sets global HTTPS and SDK
 * state, which its finally block restores.
 */
package com.jalvivo.smarthome;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;

import com.jalvivo.smarthome.dialogs.NewPasswordDialog;
import com.jalvivo.smarthome.screens.HomeScreen;
import com.jalvivo.smarthome.screens.LoginScreen;
import com.jalvivo.smarthome.screens.RegisterScreen;
import com.jalvivo.smarthome.utils.Prefs;

import org.junit.Test;

import java.net.InetAddress;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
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
        // The token from register is made invalid on the server and then stored locally, so
        // startup finds a saved token the server rejects.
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
        // The app must save exactly the token the server issued for this account.
        assertEquals(mServer.tokenOf("ann@example.com"), Prefs.getAccessToken());
        // A null root makes find look in the shown screen first and then in the whole activity,
        // which is how the menu's user fields are reached.
        assertEquals("Ann", text(null, R.id.name_user));
        assertEquals("ann@example.com", text(null, R.id.mail_user));
    }

    @Test
    public void wrongPasswordShowsTheFailureAndStays() {
        register("Ann", "ann@example.com", "secret1");
        logIn("ann@example.com", "wrong");
        assertTrue(screen() instanceof LoginScreen);
        // The expected text is the server's own message, not a string resource, so the app shows
        // what the server answered.
        assertEquals("Email or password is incorrect", notice());
        // A failed login must leave no token saved.
        assertNull(Prefs.getAccessToken());
    }

    @Test
    public void registerStoresTheTokenAndShowsTheNewUser() {
        // Someone used the app before: the menu must not keep their name.
        Prefs.setUserName("Old");
        // Stale user data is stored before launch, so the checks below show that registering
        // replaces it.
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
        // The server holds the password as typed, so it can be compared directly.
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
        // The failed registration must not touch the existing account: its name is still the first
        // one.
        assertEquals("Ann", mServer.account("ann@example.com").get("name").getAsString());
    }

    @Test
    public void forgotPasswordSendsTheRequestAndCloses() {
        register("Ann", "ann@example.com", "secret1");
        launch();
        click(null, R.id.lose_pass_tv);
        // dialog finds the fragment by the class's simple name, so it returns null once the dialog
        // is closed.
        View d = dialog(NewPasswordDialog.class);
        type(d, R.id.email_et, "ann@example.com");
        click(d, R.id.send_btn);
        assertEquals(mActivity.getString(R.string.msg_send_new_password_request_success), notice());
        assertNull(dialog(NewPasswordDialog.class));
        // The server recorded the email from the dialog as the first forgot-password request.
        assertEquals("ann@example.com", mServer.forgotPasswordEmails.get(0));
    }

    @Test
    public void forgotPasswordForAnUnknownEmailShowsWhyAndStays() {
        launch();
        click(null, R.id.lose_pass_tv);
        View d = dialog(NewPasswordDialog.class);
        type(d, R.id.email_et, "nobody@example.com");
        click(d, R.id.send_btn);
        // The server's reason is shown and the dialog stays open so the email can be corrected.
        assertEquals("Account not found", notice());
        assertNotNull(dialog(NewPasswordDialog.class));
    }

    private void restart() {
        // Choosing a language finishes this activity and starts a new one; the started Intent is
        // rebuilt into a fresh MainActivity, and settle(4000) lets its startup reach the login
        // screen.
        assertTrue(mActivity.isFinishing());
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        mActivity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle(4000);
        assertTrue(screen() instanceof LoginScreen);
    }

    /** Screens and the server's messages follow the chosen language, both ways. */
    @Test
    public void choosingVietnameseRestartsInVietnamese() {
        register("Ann", "ann@example.com", "secret1");
        launch();
        click(null, R.id.vietnam_tv);
        restart();
        // Both the login button and the header title use the new language.
        assertEquals("Đăng nhập", text(null, R.id.login_btn));
        assertEquals("Đăng nhập", text(mActivity.getHeaderBar(), R.id.title_tv));
        type(null, R.id.email_et, "ann@example.com");
        type(null, R.id.pass_et, "wrong");
        click(null, R.id.login_btn);
        // A wrong password now returns the server's message in Vietnamese, so the chosen language
        // also reaches the server.
        assertEquals("Email hoặc mật khẩu không đúng", notice());

        // Switching back to English restores the English server message, checking the change in
        // both directions.
        click(null, R.id.english_tv);
        restart();
        type(null, R.id.email_et, "ann@example.com");
        type(null, R.id.pass_et, "wrong");
        click(null, R.id.login_btn);
        assertEquals("Email or password is incorrect", notice());
    }

    @Test
    public void backOnTheFirstScreenAsksAndFinishes() {
        launch();
        mActivity.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mActivity.getString(R.string.msg_exit_confirm),
                shadowOf(confirm).getMessage().toString());
        // Back alone only shows the dialog; the activity finishes only after the button below is
        // pressed.
        assertFalse(mActivity.isFinishing());
        // In this dialog the negative button is the one that confirms the exit.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(100);
        assertTrue(mActivity.isFinishing());
    }

    /**
     * Facebook's sign-in is not rebuilt: the test hands the app what it would hand it, the SDK's current access token
     * and, over HTTPS on this machine, the Graph /me answer. The rest is LoginScreen's own path.
     */
    @Test
    public void facebookLoginIsAnsweredByTheServer() throws Exception {
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
        MockWebServer graph = new MockWebServer();
        graph.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false);
        graph.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the /me query gets the profile; every other Graph call gets an empty JSON
                // object.
                return new MockResponse().setBody(request.getPath().contains("/me?")
                        ? "{\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"email\":\"ann@example.com\",\"id\":\"1001\"}" : "{}");
            }
        });
        // Port 0 lets the system pick a free port, read back with getPort below.
        graph.start(InetAddress.getByName("127.0.0.1"), 0);
        // The JVM-wide default is saved so the finally block can put it back for later tests.
        SSLSocketFactory sslBefore = HttpsURLConnection.getDefaultSSLSocketFactory();
        // The SDK's HTTPS connections use this default factory, which trusts the local
        // certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(
                new HandshakeCertificates.Builder().addTrustedCertificate(cert.certificate()).build().sslSocketFactory());
        // HTTPS through Android's own URLConnection (the JVM's refuses the SDK's streaming GET); set once a JVM.
        try {
            // The factory can be set only once per JVM, so a second call throws an Error, caught
            // below; it is never reset.
            URL.setURLStreamHandlerFactory(p -> "https".equals(p) ? new com.android.okhttp.HttpsHandler() : null);
        } catch (Error alreadySet) {
            // an earlier test class set it
        }
        // The SDK asks "https://graph." + its domain: "x@127.0.0.1:port" makes the host this machine.
        FacebookSdk.setFacebookDomain("x@127.0.0.1:" + graph.getPort());
        try {
            launch();
            click(null, R.id.login_face_btn);
            Intent signIn = shadowOf(mActivity).getNextStartedActivity();
            // Pressing the button starts the SDK's sign-in activity; the test checks that and
            // answers in its place.
            assertEquals("com.facebook.FacebookActivity", signIn.getComponent().getClassName());
            // Setting the SDK's current token, with null permissions and dates, is the sign-in
            // result the app reacts to.
            AccessToken.setCurrentAccessToken(new AccessToken("fb-token-1", FacebookSdk.getApplicationId(), "1001",
                    null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null));
            // settle(3000) leaves time for the Graph /me call over HTTPS and the login with the
            // app server.
            settle(3000);

            assertTrue(screen() instanceof HomeScreen);
            assertTrue(Prefs.isLoginFacebook());
            JsonObject ann = mServer.account("ann@example.com");
            // The account's name joins the Graph first and last names, its fbid is the Graph id,
            // and the avatar is the Graph picture address for that id.
            assertEquals("Ann Lee", ann.get("name").getAsString());
            assertEquals("1001", ann.get("fbid").getAsString());
            assertEquals("https://graph.facebook.com/1001/picture?type=normal", ann.get("avatar").getAsString());
            // LoginScreens of earlier tests still track the token too: each logs in again with its own token.
            assertEquals(ann.get("_id").getAsString(), mServer.tokens.get(Prefs.getAccessToken()));
            assertEquals("Ann Lee", text(null, R.id.name_user));
            // A Facebook account has no password to change.
            click(null, R.id.change_pass_item);
            assertEquals(mActivity.getString(R.string.msg_cant_change_pass_facebook), notice());
        } finally {
            // Each global setting changed above is undone even when an assertion fails, so later
            // tests get the real domain, no current token and the default SSL factory.
            AccessToken.setCurrentAccessToken(null);
            FacebookSdk.setFacebookDomain("facebook.com");
            HttpsURLConnection.setDefaultSSLSocketFactory(sslBefore);
            graph.shutdown();
        }
    }
}
