package com.jalvivo.smarthome;

import com.jalvivo.smarthome.base.Screen;

import com.jalvivo.smarthome.utils.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import standin.CloudServer;

/**
 * Starts the stand-in server and MainActivity as the app's start does, and lets the main looper run while the app
 * waits for the server's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected CloudServer mServer;
    protected MainActivity mActivity;
    private final List<ActivityController<MainActivity>> mControllers = new ArrayList<>();

    /** Before the application loads Config, which reads the server's address once. */
    @BeforeClass
    public static void startServerFirst() {
        CloudServer.start();
    }

    @Before
    public void startServer() {
        mServer = CloudServer.start();
        mServer.reset();
    }

    /**
     * Destroys the activities this test started, as Android does when the app closes: their screens then drop their
     * subscriptions to the process-wide RxBus, which would otherwise outlive the test and make every later UPDATE_VIEW
     * reload the screens of all earlier tests.
     */
    @After
    public void closeActivities() {
        for (ActivityController<MainActivity> controller : mControllers) {
            controller.close();
        }
    }

    /** An account made on the stand-in as the app's register form would; returns its token. */
    protected String register(String name, String email, String password) {
        Request request = new Request.Builder()
                .url("http://127.0.0.1:" + mServer.port() + "/api/accounts/Register")
                .post(new FormBody.Builder().add("name", name).add("email", email).add("password", password).build())
                .build();
        try {
            new OkHttpClient().newCall(request).execute().close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return mServer.tokenOf(email);
    }

    /** Starts the app with this account's token stored, as after an earlier login: the splash leads home. */
    protected MainActivity launchAs(String name, String email) {
        Prefs.setAccessToken(register(name, email, "secret1"));
        return launch();
    }

    protected MainActivity launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        mControllers.add(controller);
        mActivity = controller.setup().get();
        settle(4000);
        return mActivity;
    }

    /**
     * Runs the main looper for about this long, in steps, so answers from the server's threads get handled; then
     * goes on (up to 5 s more) while requests or socket messages still reach the server.
     */
    protected void settle(long millis) {
        int seen = -1;
        for (long done = 0; done < millis || (seen != mServer.activity() && done < millis + 5000); done += 100) {
            seen = mServer.activity();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected void settle() {
        settle(1500);
    }

    protected Screen screen() {
        return mActivity.getCurrentScreen();
    }
}
