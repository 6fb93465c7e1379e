/*
 * Checks the IR device list screen and the route into it from the home screen's hub card. The
 * first test stores remotes over the REST API and opens the list. It then adds another remote and
 * calls the pull-to-refresh listener through reflection to see the list reload. The second test
 * expands the home group, clicks the hub card's status icon, and checks that the hub is stored as
 * the selected IR hub and its remote is listed.
 */
package com.jalvivo.smarthome;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalvivo.smarthome.modules.newdevices.views.IRDeviceView;
import com.jalvivo.smarthome.screens.HomeScreen;
import com.jalvivo.smarthome.screens.IRScreen;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.views.GroupView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class IRListTest extends IRTestSupport {

    /**
     * row() needs a laid-out RecyclerView, which list() ensures before this is called.
     */
    private String text(RecyclerView rv, int position, int id) {
        return ((TextView) row(rv, position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsMyRemotesAndPullToRefreshReloads() throws Exception {
        account("Living hub");
        remote("Bedroom TV", 2, hubId(), "[]");
        // Posted with device_support and no device_type or hub, so its row shows the brand CoolAir
        // rather than the raw label.
        post("api/ir/devices", "name", "Office AC", "device_support", "irsupport-1");
        openIRScreen();

        RecyclerView rv = list(R.id.list_ir_rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Bedroom TV", text(rv, 0, R.id.textView));
        // A type 2 remote linked to the hub shows the raw label as its brand and the hub's name as
        // its link.
        assertEquals(string(R.string.ir_raw_label), text(rv, 0, R.id.textViewBranch));
        assertEquals("Living hub", text(rv, 0, R.id.text_link_to));
        assertEquals("Office AC", text(rv, 1, R.id.textView));
        assertEquals("CoolAir", text(rv, 1, R.id.textViewBranch));

        // Stored after the screen loaded, so it appears only if the refresh reloads the list from
        // the server.
        remote("Hall fan", 3, null, "[]");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen().getView().findViewById(R.id.swipeContainer);
        swipe.setRefreshing(true);
        // The listener is read from SwipeRefreshLayout's private mListener field, because
        // setRefreshing does not call onRefresh. Refreshing is set to true first so the test can
        // see the screen turn it off.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        settle();
        rv = list(R.id.list_ir_rv);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Hall fan", text(rv, 2, R.id.textView));
        assertTrue(!swipe.isRefreshing());
    }

    @Test
    public void hubCardOnHomeSelectsItAndOpensRemotes() {
        account("Living hub");
        remote("Bedroom TV", 2, hubId(), "[]");
        launchLoggedIn();
        assertTrue(screen() instanceof HomeScreen);
        views(layout(mActivity.getWindow().getDecorView()), GroupView.class).get(0).findViewById(R.id.expand_iv).performClick();
        // A longer settle lets the group finish expanding before the cards are searched.
        settle(500);
        List<IRDeviceView> cards = views(layout(mActivity.getWindow().getDecorView()), IRDeviceView.class);
        assertEquals(1, cards.size());
        cards.get(0).statusIv.performClick();
        settle();
        assertTrue(screen() instanceof IRScreen);
        assertEquals(hubId(), Prefs.getIRSelect());
        assertEquals("Bedroom TV", ((TextView) row(list(R.id.list_ir_rv), 0).findViewById(R.id.textView)).getText().toString());
    }
}
