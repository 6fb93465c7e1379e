package com.jalvivo.smarthome;

import com.jalvivo.smarthome.base.Screen;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.CloudServer;

/**
 * Starts the stand-in server and MainActivity as the app's start does, and lets the main looper run while the app
 * waits for the server's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected CloudServer mServer;
    protected MainActivity mActivity;

    @Before
    public void startServer() {
        mServer = CloudServer.start();
        mServer.reset();
    }

    protected MainActivity launch() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(4000);
        return mActivity;
    }

    /** Runs the main looper for about this long, in steps, so answers from the server's threads get handled. */
    protected void settle(long millis) {
        for (long done = 0; done < millis; done += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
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
