package com.jalvivo.smarthome;

import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivo.smarthome.services.VGSocket;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Account tests: typing and clicking on the shown screen, dialogs and menu, and reading the last notice. */
public abstract class AccountTestSupport extends AppTest {

    /** A phone has an ANDROID_ID (the push token is registered under it); Robolectric leaves it unset. */
    /**
     * The socket client is one per process and outlives the earlier test's activity, which was never destroyed:
     * do what its onDestroy does (no reconnect) and wait until the server's reset has closed that socket.
     */
    @Before
    public void dropEarlierSocket() throws InterruptedException {
        VGSocket.getInstance().destroy = true;
        for (int i = 0; i < 100 && VGSocket.getInstance().connected; i++) Thread.sleep(20);
    }

    @Before
    public void setAndroidId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** Starts the app, waits for the login screen and logs in through it. */
    protected void logIn(String email, String password) {
        launch();
        type(null, R.id.email_et, email);
        type(null, R.id.pass_et, password);
        click(null, R.id.login_btn);
    }

    /** The view of the dialog shown under this class's simple name, or null. */
    protected View dialog(Class<?> dialogClass) {
        Fragment f = mActivity.getSupportFragmentManager().findFragmentByTag(dialogClass.getSimpleName());
        return f == null || !f.isAdded() ? null : f.getView();
    }

    protected void type(View root, int id, String text) {
        ((EditText) find(root, id)).setText(text);
    }

    protected void click(View root, int id) {
        find(root, id).performClick();
        settle();
    }

    protected String text(View root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    /** The text of the latest NotificationView (a toast with a custom view). */
    protected String notice() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) ((ViewGroup) t.getView()).getChildAt(0)).getText().toString();
    }

    private View find(View root, int id) {
        View v = root == null ? screen().getView().findViewById(id) : root.findViewById(id);
        return v != null ? v : mActivity.findViewById(id);
    }
}
