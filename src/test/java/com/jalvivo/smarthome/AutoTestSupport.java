/*
 * Seeds the server over HTTP with Ann's account and devices, then launches MainActivity with her
 * token and user id already stored, so each test begins past the login. Later helpers send more
 * form calls with that token, read server records while holding the server's monitor, and drive
 * views by clicking and then settling the main looper. mToken is set only by startWith and read by
 * post, so post depends on startWith having run. View lookups go through the activity AppTest kept
 * last, so they act on the most recently launched one.
 */
package com.jalvivo.smarthome;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.views.AddView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Set-up and view helpers shared by the rule, scene and timer tests. */
public abstract class AutoTestSupport extends AppTest {

    /**
     * Ann's token. startWith sets it, and post sends it as the token field of every form call.
     */
    protected String mToken;

    /** Registers Ann, adds devices as the app does ({serial, name, type, connection type...}), then starts the app. */
    protected void startWith(String[]... devices) {
        mToken = register("Ann", "ann@example.com", "secret1");
        for (String[] d : devices) {
            // Builds the connections as JSON array text. Each entry after the first three gets its
            // type, value 0, an index counted from 0, and a name made of the device name and a
            // count from 1. For {"SN-1","Plug","3","socket","socket"} this gives
            // [{"type":"socket","value":0,"index":0,"name":"Plug
            // 1"},{"type":"socket","value":0,"index":1,"name":"Plug 2"}]. A device with no types
            // gets [].
            StringBuilder conns = new StringBuilder("[");
            for (int i = 3; i < d.length; i++) {
                conns.append(i > 3 ? "," : "").append("{\"type\":\"").append(d[i]).append("\",\"value\":0,\"index\":")
                        .append(i - 3).append(",\"name\":\"").append(d[1]).append(" ").append(i - 2).append("\"}");
            }
            post("api/devices/add", "serial_number", d[0], "name", d[1], "type", d[2], "connections", conns + "]");
        }
        // As after an earlier login, which stores the token and the user's id.
        Prefs.setAccessToken(mToken);
        // The id comes from the account record the server keeps, because register throws away the
        // answer's body.
        Prefs.setOwnedUser(mServer.account("ann@example.com").get("_id").getAsString());
        launch();
    }

    protected String deviceId(String serial) {
        // Holds the server's monitor during the read, as the other readers here do, so the read
        // never runs between steps taken under that lock.
        synchronized (mServer) {
            return mServer.device(serial).get("_id").getAsString();
        }
    }

    /** A form POST with the token, as the app's calls send it; returns the answer's body. */
    protected String post(String path, String... kv) {
        FormBody.Builder form = new FormBody.Builder().add("token", mToken);
        // kv holds names and values in turns. An odd count throws ArrayIndexOutOfBoundsException
        // when it reaches the last name.
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request request = new Request.Builder().url("http://127.0.0.1:" + mServer.port() + "/" + path).post(form.build()).build();
        // try-with-resources closes the response once its body is read. An I/O failure is rethrown
        // unchecked, so tests need no throws clause.
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            return r.body().string();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Deep copies are taken under the server's lock, so a test can inspect them later while the
     * live records keep changing.
     */
    protected List<JsonObject> stored(java.util.Map<String, JsonObject> map) {
        synchronized (mServer) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : map.values()) out.add(o.deepCopy());
            return out;
        }
    }

    protected void menu(int itemId) {
        // Settling after each click lets the app's server calls and their answers be handled
        // before the test checks anything.
        mActivity.findViewById(itemId).performClick();
        settle();
    }

    protected void click(View v) {
        v.performClick();
        settle();
    }

    /** The add button in the header bar. */
    protected void headerAdd() {
        click(find(mActivity.getHeaderBar(), AddView.class).get(0));
    }

    protected View view(int id) {
        return screen().getView().findViewById(id);
    }

    protected static <T> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        // Walks depth-first, the parent before its children in child order, so get(0) is the first
        // match in layout order. The root itself counts as a match.
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    protected static View row(View recycler, int position) {
        RecyclerView rv = (RecyclerView) recycler;
        // A RecyclerView binds rows only after layout, so it is measured and laid out at 1080 by
        // 4000 pixels first. A row that falls outside that height has no holder, and .itemView
        // then throws NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown dialog fragment of this class. */
    protected <T extends Fragment> T dialog(Class<T> type) {
        // Returns the first fragment of that class that the manager lists, or null if there is
        // none. Tests rely on the null to check that a dialog has closed.
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** Chooses item `index` in the latest picker and presses its submit button. */
    protected void pick(int index) {
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        // Only the first NumberPicker is set, and the last Button found in the dialog is taken as
        // its submit button.
        find(root, NumberPicker.class).get(0).setValue(index);
        List<Button> buttons = find(root, Button.class);
        click(buttons.get(buttons.size() - 1));
    }

    /** The text of the latest toast, a NotificationView's text included. */
    protected String message() {
        Toast t = ShadowToast.getLatestToast();
        // A toast with a custom view holds its text in a TextView, so the first one is read.
        // Otherwise the plain toast text is returned.
        if (t != null && t.getView() != null) {
            List<TextView> tv = find(t.getView(), TextView.class);
            if (!tv.isEmpty()) return tv.get(0).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Presses "OK" in the latest confirmation (AlertDialogConfirm puts it on the negative button). */
    protected void confirm() {
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Fails fast if the latest alert's negative button is not labelled OK, so a different
        // dialog is never pressed.
        assertEquals("OK", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(d.getButton(DialogInterface.BUTTON_NEGATIVE));
    }

    protected String str(int id) {
        return mActivity.getString(id);
    }
}
