package com.jalvivo.smarthome;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalvivo.smarthome.base.BaseDialog;
import com.jalvivo.smarthome.screens.IRScreen;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.views.VGIRButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertTrue;

/** IR tests: an account with an IR hub (type 10), remotes made through the REST API, and view lookups. */
public abstract class IRTestSupport extends AppTest {

    protected String mToken;

    /** Registers Ann; with a hub name, adds that IR hub (serial IR-1) as the app's add-device form does. */
    protected void account(String hubName) {
        mToken = register("Ann", "ann@example.com", "secret1");
        if (hubName != null) post("api/devices/add", "serial_number", "IR-1", "name", hubName, "type", "10");
    }

    protected String hubId() {
        return mServer.device("IR-1").get("_id").getAsString();
    }

    /** A remote added as IRScreen adds it; raws is a JSON array of {key,name,value}. Returns its id. */
    protected String remote(String name, int type, String hubId, String raws) {
        JsonObject r = post("api/ir/devices", "name", name, "device_type", String.valueOf(type), "raws", raws,
                "device_id", hubId);
        return r.get("id").getAsString();
    }

    protected JsonObject post(String path, String... kv) {
        FormBody.Builder body = new FormBody.Builder().add("token", mToken);
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) body.add(kv[i], kv[i + 1]);
        Request request = new Request.Builder().url("http://127.0.0.1:" + mServer.port() + "/" + path + "?token=" + mToken)
                .post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app as after Ann's login, which stores her token and her user id. */
    protected void launchLoggedIn() {
        Prefs.setAccessToken(mToken);
        Prefs.setOwnedUser(mServer.account("ann@example.com").get("_id").getAsString());
        launch();
    }

    /** Starts the app as after a login and opens "IR devices" from the main menu. */
    protected IRScreen openIRScreen() {
        launchLoggedIn();
        mActivity.getMainMenu().findViewById(R.id.ir_device_item).performClick();
        settle();
        assertTrue(screen() instanceof IRScreen);
        return (IRScreen) screen();
    }

    protected RecyclerView list(int id) {
        return list(screen().getView().findViewById(id));
    }

    protected RecyclerView list(View rv) {
        return (RecyclerView) layout(rv);
    }

    protected static View layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        return v;
    }

    protected View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the IR screen's row (its card) at this position, opening the remote. */
    protected void openRemote(int position) {
        row(list(R.id.list_ir_rv), position).findViewById(R.id.cardView).performClick();
        settle();
    }

    /**
     * Swipes the row from right to left as a finger does, then taps the row where its swipe item with this id shows:
     * while the row is shut, its card lies over that spot.
     */
    protected void swipeAndTap(View row, int itemId) {
        float x = row.getWidth() - 20, y = row.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(0, 110, MotionEvent.ACTION_UP, x - 400, y, 0));
        settle(500);
        View item = row.findViewById(itemId);
        int[] at = new int[2], rowAt = new int[2];
        item.getLocationInWindow(at);
        row.getLocationInWindow(rowAt);
        x = at[0] - rowAt[0] + item.getWidth() / 2f;
        y = at[1] - rowAt[1] + item.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 210, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The remote screen's VGIRButton with this key (and subkey when given). */
    protected VGIRButton button(String key, String subkey) {
        for (VGIRButton b : views(screen().getView(), VGIRButton.class)) {
            if (key.equals(b.key) && (subkey == null || subkey.equals(b.subkey))) return b;
        }
        throw new AssertionError("no button " + key);
    }

    protected void press(String key) {
        press(key, null);
    }

    protected void press(String key, String subkey) {
        button(key, subkey).performClick();
        settle();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add((T) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    protected <T extends BaseDialog> T dialog(Class<T> type) {
        T found = null;
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) found = (T) f;
        }
        return found;
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String string(int id) {
        return mActivity.getString(id);
    }

    protected JsonArray raws(String remoteId) {
        synchronized (mServer) {
            return mServer.irDevices.get(remoteId).getAsJsonArray("raws").deepCopy();
        }
    }
}
