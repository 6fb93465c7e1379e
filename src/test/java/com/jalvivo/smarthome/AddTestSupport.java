package com.jalvivo.smarthome;

import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Finding the app's views, its messages and its menus, for the Add* tests. */
public abstract class AddTestSupport extends AppTest {

    /** Starts the app signed in as this account, with what an earlier login stored (token and owned user). */
    protected MainActivity launchWith(String token, String email) {
        com.jalvivo.smarthome.utils.Prefs.setAccessToken(token);
        com.jalvivo.smarthome.utils.Prefs.setOwnedUser(mServer.account(email).get("_id").getAsString());
        return launch();
    }

    protected MainActivity launchAnn() {
        return launchWith(register("Ann", "ann@example.com", "secret1"), "ann@example.com");
    }

    /** The phone is on a Wi-Fi whose address is the loopback one (where the stand-in device announces itself). */
    protected void wifiOnLoopback() throws Exception {
        android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((WifiManager) mActivity.getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** Runs the main looper in real time until the condition holds (or the time is up). */
    protected boolean waitFor(long millis, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            relayout();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    protected View root() {
        return mActivity.getWindow().getDecorView();
    }

    /** Lays out every RecyclerView so its rows exist. */
    protected void relayout() {
        for (RecyclerView rv : all(root(), RecyclerView.class)) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 4000);
        }
    }

    protected static <T extends View> List<T> all(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }

    /** The (shown, when asked) TextView whose text contains this, or null. */
    protected static TextView text(View in, String contains, boolean shownOnly) {
        for (TextView tv : all(in, TextView.class)) {
            if ((!shownOnly || tv.isShown()) && tv.getText().toString().contains(contains)) return tv;
        }
        return null;
    }

    protected TextView text(String contains) {
        relayout();
        return text(root(), contains, true);
    }

    /** Posts a form to the stand-in as the holder of this token; returns the answer's body. */
    protected String post(String token, String path, String... keyValues) {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder().add("token", token);
        for (int i = 0; i < keyValues.length; i += 2) form.add(keyValues[i], keyValues[i + 1]);
        okhttp3.Request request = new okhttp3.Request.Builder().url("http://127.0.0.1:" + mServer.port() + "/" + path)
                .post(form.build()).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The nearest ancestor of v that holds a view with this id. */
    protected View card(View v, int id) {
        View p = v;
        while (p != null && p.findViewById(id) == null) p = (View) p.getParent();
        return p;
    }

    /** Clicks the view with this id in the card showing this text. */
    protected void clickIn(String cardText, int id) {
        TextView tv = text(cardText);
        if (tv == null) throw new AssertionError("No view shows " + cardText);
        card(tv, id).findViewById(id).performClick();
        settle();
    }

    /** Whether a toast (the app's NotificationView or a plain one) showed this text. */
    protected boolean shown(String message) {
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (t.getView() != null && text(t.getView(), message, false) != null) return true;
            if (message.equals(ShadowToast.getTextOfLatestToast())) return true;
        }
        return false;
    }

    protected boolean shownRes(int id, Object... args) {
        return shown(mActivity.getString(id, args));
    }

    /** Picks an item of a support PopupMenu held in this field of the object, as its listener gets it. */
    protected void pick(Object owner, String popupField, int itemId) {
        ((android.support.v7.widget.PopupMenu) field(owner, popupField)).getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    protected static Object field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** The window of the newest DialogFragment the activity shows. */
    protected View dialogView() {
        View found = null;
        for (android.support.v4.app.Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            if (f instanceof android.support.v4.app.DialogFragment && ((android.support.v4.app.DialogFragment) f).getDialog() != null
                    && ((android.support.v4.app.DialogFragment) f).getDialog().isShowing()) {
                found = ((android.support.v4.app.DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        return found;
    }

    /** Presses a button of the newest AlertDialog (AlertDialogConfirm's "OK" is BUTTON_NEGATIVE). */
    protected void confirm(int button) {
        android.app.AlertDialog alert = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(button).performClick();
        settle();
    }

    /** The rows of a RecyclerView, laid out tall enough for all. */
    protected static List<View> rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null) out.add(h.itemView);
        }
        return out;
    }

    /** The home screen's card of this device; groups start closed, so each is opened while looking. */
    protected View homeCard(String name) {
        for (View g : rows((RecyclerView) screen().getView().findViewById(R.id.list_group_rv))) {
            RecyclerView rv = g.findViewById(R.id.list_device_rv);
            if (rv.getVisibility() != View.VISIBLE) {
                g.findViewById(R.id.expand_iv).performClick();
                settle(300);
            }
            for (View c : rows(rv)) {
                if (name.equals(((TextView) c.findViewById(R.id.name_device_tv)).getText().toString())) return c;
            }
        }
        return null;
    }

    /** Picks an item of the settings menu of this device's home card. */
    protected void cardMenu(String device, int itemId) {
        homeCard(device).findViewById(R.id.more_iv).performClick();
        settle();
        pick(screen(), "mSettingDeviceMenu", itemId);
    }

    /** A device of the account with these connection names (type "switch"), added as the app's add screen would. */
    protected String addDevice(String token, String serial, String name, int type, String... connections) {
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (int i = 0; i < connections.length; i++) {
            com.google.gson.JsonObject c = new com.google.gson.JsonObject();
            c.addProperty("type", "switch");
            c.addProperty("value", 0);
            c.addProperty("index", i);
            c.addProperty("name", connections[i]);
            list.add(c);
        }
        post(token, "api/devices/add", "serial_number", serial, "name", name, "type", String.valueOf(type), "connections", list.toString());
        return mServer.device(serial).get("id").getAsString();
    }
}
