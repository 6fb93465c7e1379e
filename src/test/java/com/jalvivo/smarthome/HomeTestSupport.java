/*
 * Base class for home-screen tests. It creates data over HTTP on the test server mServer, starts
 * the app as a logged-in user, and reads back the rows and cards that HomeScreen shows. The data
 * helpers (post, addDevice, addGroup, idOf) must run before start, which fills Prefs and then
 * launches. The view helpers measure and lay out each RecyclerView themselves so that view holders
 * exist to read. Most actions end with settle so the app's calls have landed before a test
 * asserts.
 */
package com.jalvivo.smarthome;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvivo.smarthome.screens.HomeScreen;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.views.AbstractDeviceView;
import com.jalvivo.smarthome.views.GroupView;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/** Home-screen helpers: devices stored as the app adds them, and the home screen's rows and cards. */
public abstract class HomeTestSupport extends AppTest {

    /** POSTs a form (pairs of name, value) to the stand-in with this token; returns the answer. */
    protected JsonObject post(String token, String path, String... form) {
        // The token always goes first, then the caller's pairs, so form must hold an even number
        // of entries.
        FormBody.Builder body = new FormBody.Builder().add("token", token);
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        Request request = new Request.Builder().url("http://127.0.0.1:" + mServer.port() + "/" + path).post(body.build()).build();
        // try-with-resources closes the response. The body must be a JSON object, or
        // getAsJsonObject throws.
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(r.body().string()).getAsJsonObject();
        } catch (IOException e) {
            // IO failures become unchecked, so tests need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Adds a device as the app does (api/devices/add); conns are "type:name" at index 0, 1, …; returns its id. */
    protected String addDevice(String token, String serial, String name, int type, String... conns) {
        // Example: "socket:Plug", "switch:Fan" become
        // [{type:socket,name:Plug,index:0,value:0},{type:switch,name:Fan,index:1,value:0}]. Every
        // entry needs a colon, or split()[1] throws.
        JsonArray list = new JsonArray();
        for (int i = 0; i < conns.length; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("type", conns[i].split(":")[0]);
            c.addProperty("name", conns[i].split(":")[1]);
            c.addProperty("index", i);
            c.addProperty("value", 0);
            list.add(c);
        }
        // The array is sent as a single JSON string field. The answer's deviceId is the new
        // device's id.
        return post(token, "api/devices/add", "serial_number", serial, "name", name, "type", String.valueOf(type),
                "connections", list.toString()).get("deviceId").getAsString();
    }

    protected String addGroup(String token, String name) {
        return post(token, "api/groups/add", "name", name).get("group_id").getAsString();
    }

    protected String idOf(String email) {
        return mServer.account(email).get("_id").getAsString();
    }

    /** Registers and starts the app as this user (see start). */
    protected String startAs(String name, String email) {
        String token = register(name, email, "secret1");
        start(token, email);
        return token;
    }

    /** Starts the app with the token and user id an earlier login stored; waits until its socket told the server who it is. */
    protected void start(String token, String email) {
        // The account must already exist on the server, so register has to come before start.
        String id = idOf(email);
        // Prefs is filled before launch so the app reads these values as it starts.
        Prefs.setAccessToken(token);
        Prefs.setOwnedUser(id);
        launch();
        // Polls at most 40 times with 200 ms settles, about 8 s in total. If the socket never
        // identifies itself, the loop just ends and the test goes on.
        for (int i = 0; i < 40 && !socketOf(id); i++) settle(200);
    }

    private boolean socketOf(String id) {
        // The server's received list is read under mServer's lock, the same lock other tests hold
        // to stop the server from answering.
        synchronized (mServer) {
            for (JsonObject d : mServer.received("connection")) {
                if (d.has("user_id") && id.equals(d.get("user_id").getAsString())) return true;
            }
        }
        return false;
    }

    protected HomeScreen home() {
        return (HomeScreen) screen();
    }

    protected void pullToRefresh() {
        SwipeRefreshLayout swipe = home().getView().findViewById(R.id.swipeContainer);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, SwipeRefreshLayout.class, "mListener")).onRefresh();
        settle();
    }

    /**
     * getDeclaredField only looks at c itself, so c must be the class that declares the field, not
     * a subclass.
     */
    protected static Object field(Object o, Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of a laid-out RecyclerView. */
    protected static List<View> rows(RecyclerView rv) {
        // Fixed 1080 x 20000 px bounds leave room for every row at once, so each adapter position
        // gets a holder. A row placed below 20000 px would have no holder and would be skipped.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        // A list with no adapter gives an empty result.
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null) out.add(h.itemView);
        }
        return out;
    }

    protected List<GroupView> groups() {
        List<GroupView> out = new ArrayList<>();
        RecyclerView rv = home().getView().findViewById(R.id.list_group_rv);
        // A hidden group list, as on an empty account, counts as having no groups.
        if (rv.getVisibility() != View.VISIBLE) return out;
        for (View v : rows(rv)) out.add((GroupView) v);
        return out;
    }

    protected List<String> groupNames() {
        List<String> out = new ArrayList<>();
        for (GroupView g : groups()) out.add(text(g, R.id.name_group_tv));
        return out;
    }

    protected GroupView group(String name) {
        for (GroupView g : groups()) {
            // Matches on the shown title text. The first match wins, and null is returned when
            // none matches.
            if (name.equals(text(g, R.id.name_group_tv))) return g;
        }
        return null;
    }

    /** Names of the cards in a group, opening it first when it is closed. */
    protected List<AbstractDeviceView> cards(GroupView g) {
        RecyclerView rv = g.findViewById(R.id.list_device_rv);
        // A closed group is opened by clicking its expand icon, which also saves it as expanded in
        // Prefs. settle(300) gives the list time to show.
        if (rv.getVisibility() != View.VISIBLE) {
            g.findViewById(R.id.expand_iv).performClick();
            settle(300);
        }
        List<AbstractDeviceView> out = new ArrayList<>();
        for (View v : rows(rv)) out.add((AbstractDeviceView) v);
        return out;
    }

    @SuppressWarnings("unchecked")
    protected <T extends AbstractDeviceView> T card(String deviceName) {
        for (GroupView g : groups()) {
            for (AbstractDeviceView c : cards(g)) {
                // Searching opens every group it passes, so it changes expand state as a side
                // effect.
                if (deviceName.equals(text(c, R.id.name_device_tv))) return (T) c;
            }
        }
        return null;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static int icon(ImageView iv) {
        // Gives the resource id the drawable was created from, for comparison with R.drawable ids.
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    /** The status icon of connection slot n (1-based) of a card. */
    protected static ImageView slot(View card, int n) {
        // n runs from 1 to 4. Any other value throws ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.connection1_cv, R.id.connection2_cv, R.id.connection3_cv, R.id.connection4_cv};
        return card.findViewById(ids[n - 1]).findViewById(R.id.status_iv);
    }

    protected void click(View v) {
        v.performClick();
        settle();
    }

    /** The text of the latest toast (NotificationView or plain). */
    protected static String toast() {
        if (ShadowToast.getLatestToast() == null) return null;
        View v = ShadowToast.getLatestToast().getView();
        // A plain toast has no custom view. For a custom one, the first child must be the
        // TextView.
        if (v == null) return ShadowToast.getTextOfLatestToast();
        return ((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T dialog(Class<T> type) {
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of that class, or null when none is attached.
            if (type.isInstance(f)) return (T) f;
        }
        return null;
    }

    /** Picks an item of the popup menu that HomeScreen keeps in this field, as its listener does. */
    protected void menu(String field, int itemId) {
        PopupMenu m = (PopupMenu) field(home(), HomeScreen.class, field);
        // Calls HomeScreen's handler directly rather than going through the popup window.
        home().onMenuItemClick(m.getMenu().findItem(itemId));
        settle();
    }

    /** Confirms AlertDialogConfirm (its "OK" is the negative button). */
    protected void confirm() {
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
    }

    /** A tap (down and up) at x, y of the view. */
    protected void touch(View v, float x, float y) {
        // Down at 0 ms and up at 10 ms at the same point, so the view sees a tap and not a drag.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    protected static void sleep(long ms) {
        try {
            // A real sleep, used while waiting on the server thread. An interrupt becomes
            // unchecked.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected String msg(int id) {
        return mActivity.getString(id);
    }
}
