package com.jalvivo.smarthome;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.jalvivo.smarthome.screens.AddDeviceScreen;
import com.jalvivo.smarthome.screens.DiscoverDeviceScreen;
import com.jalvivo.smarthome.screens.HomeScreen;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.views.AddView;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import standin.LanDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding devices on the LAN (jmDNS on loopback) and registering them. */
public class AddDiscoverTest extends AddTestSupport {

    private final List<LanDevice> mLan = new ArrayList<>();

    @After
    public void stopDevices() {
        for (LanDevice d : mLan) d.stop();
    }

    private void announce(String id, String name) throws Exception {
        mLan.add(new LanDevice(id, name));
    }

    /** Home's "+" → add device: the discover screen scans at once. */
    private void openDiscover() throws Exception {
        // Must come before the screen opens, because the discover screen starts scanning as soon
        // as it opens.
        wifiOnLoopback();
        all(root(), AddView.class).get(0).performClick();
        pick(screen(), "mAddMenu", R.id.action_add_device);
        assertTrue(screen() instanceof DiscoverDeviceScreen);
    }

    @Test
    public void discoverShowsDevicesMarkedFromServer() throws Exception {
        // A second account owns B0B00001, so its announcement must show as another owner's device.
        String other = register("Bob", "bob@example.com", "secret1");
        post(other, "api/devices/add", "serial_number", "B0B00001", "name", "Bobs", "type", "2", "connections", "[]");
        launchAnn();
        // launchAnn does not return its token, so the token is read back from Prefs; A1100001 then
        // belongs to the signed-in account.
        post(Prefs.getAccessToken(), "api/devices/add", "serial_number", "A1100001", "name", "Mine", "type", "2", "connections", "[]");
        announce("C0FFEE000001", "Lamp");
        announce("A1100001", "Kettle");
        announce("B0B00001", "Fan");
        // The ids here are 12 (C0FFEE000001), 8 (A1100001) or 5 ("SHORT") characters long, and
        // only the last must be left out.
        announce("SHORT", "Odd");
        openDiscover();

        // Discovery runs in real time on the network, which is why this waits up to 20 seconds
        // instead of calling a single settle.
        assertTrue(waitFor(20000, () -> text("Lamp") != null && text("Kettle") != null && text("Fan") != null));
        // card climbs from the name to the nearest ancestor that holds add_iv, which is the
        // device's row.
        View lamp = card(text("Lamp"), R.id.add_iv);
        assertTrue(lamp.findViewById(R.id.add_iv).isShown());
        assertNotNull(text(lamp, "127.0.0.1", true));
        View kettle = card(text("Kettle"), R.id.add_iv);
        // There are three row states: an unregistered device offers add_iv, one of this account
        // shows registed_tv instead, and another account's device shows not_owner_iv.
        assertTrue(kettle.findViewById(R.id.registed_tv).isShown());
        assertFalse(kettle.findViewById(R.id.add_iv).isShown());
        assertTrue(card(text("Fan"), R.id.add_iv).findViewById(R.id.not_owner_iv).isShown());
        assertNull("an id of neither 8 nor 12 characters is left out", text("Odd"));
    }

    @Test
    public void noDeviceFoundShowsNoDeviceTextAndPullScansAgain() throws Exception {
        launchAnn();
        openDiscover();
        View noDevice = root().findViewById(R.id.no_device_tv);
        // With nothing announced the scan ends with the no-device text, which also proves that the
        // first scan finishes.
        assertTrue(waitFor(15000, noDevice::isShown));

        // A second scan (pull to refresh) must finish too, and finds the device that came meanwhile.
        announce("C0FFEE000002", "Heater");
        pullToRefresh();
        assertTrue(waitFor(20000, () -> text("Heater") != null));
        assertFalse(noDevice.isShown());
    }

    /**
     * Calls the listener held in SwipeRefreshLayout's private mListener field directly, in place
     * of a pull gesture.
     */
    private void pullToRefresh() {
        android.support.v4.widget.SwipeRefreshLayout swipe = root().findViewById(R.id.swipeContainer);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) field(swipe, "mListener")).onRefresh();
    }

    @Test
    public void registerDiscoveredDevice() throws Exception {
        String token = register("Ann", "ann@example.com", "secret1");
        // The group exists before launch, so the group spinner lists it; selecting position 1
        // picks it, as the group assertion below expects.
        post(token, "api/groups/add", "name", "Kitchen");
        launchWith(token, "ann@example.com");
        announce("C0FFEE000003", "Lamp");
        openDiscover();
        assertTrue(waitFor(20000, () -> text("Lamp") != null));
        clickIn("Lamp", R.id.add_iv);
        assertTrue(screen() instanceof AddDeviceScreen);

        ((EditText) root().findViewById(R.id.name_et)).setText("Desk lamp");
        ((Spinner) root().findViewById(R.id.group_sp)).setSelection(1);
        ((Spinner) root().findViewById(R.id.type_device_sp)).setSelection(1);
        // Lets the type change show that type's connection-name fields before they are read.
        settle();
        int i = 0;
        // Only the fields the chosen type shows are filled, numbered "Light 1", "Light 2" and so
        // on; i counts them so the assertions need not know how many type 2 has.
        for (int id : new int[]{R.id.name_1_et, R.id.name_2_et, R.id.name_3_et, R.id.name_4_et}) {
            EditText et = root().findViewById(id);
            if (et.isShown()) ((EditText) et).setText("Light " + (++i));
        }
        root().findViewById(R.id.add_device_btn).performClick();
        settle(4000);

        assertTrue(screen() instanceof HomeScreen);
        JsonObject d = mServer.device("C0FFEE000003");
        assertEquals("Desk lamp", d.get("name").getAsString());
        // Type spinner position 1 is saved as type 2; elsewhere position 12 gives 13 and position
        // 9 gives 10, so in these cases position p stores p + 1.
        assertEquals(2, d.get("type").getAsInt());
        assertEquals("Kitchen", d.getAsJsonObject("group").get("name").getAsString());
        assertEquals(i, d.getAsJsonArray("connections").size());
        View card = homeCard("Desk lamp");
        for (int k = 1; k <= i; k++) assertNotNull(text(card, "Light " + k, true));
    }

    @Test
    public void addSensorCentre() throws Exception {
        launchAnn();
        announce("5E5500000001", "Centre");
        openDiscover();
        assertTrue(waitFor(20000, () -> text("Centre") != null));
        clickIn("Centre", R.id.add_iv);
        ((EditText) root().findViewById(R.id.name_et)).setText("Hall sensors");
        ((Spinner) root().findViewById(R.id.type_device_sp)).setSelection(12);
        settle();
        root().findViewById(R.id.add_device_btn).performClick();
        settle(4000);

        assertTrue(screen() instanceof HomeScreen);
        assertEquals(13, mServer.device("5E5500000001").get("type").getAsInt());
        // Its nodes join and are shown on its home card.
        View card = homeCard("Hall sensors");
        // Waits until the server has had the app's "connection" message, so the nodes below are
        // added while the app is connected.
        assertTrue(waitFor(5000, () -> !mServer.received("connection").isEmpty()));
        // Going by the card texts below, node kind 1 is counted as a door sensor and kind 4 as
        // temperature/humidity, one of each.
        mServer.addSensorNode("5E5500000001", 1, 1, "Door");
        mServer.addSensorNode("5E5500000001", 2, 4, "Climate");
        settle();
        assertNotNull(text(card, "Door sensor (1)", true));
        assertNotNull(text(card, "Temperature Humidity (1)", true));
    }

    @Test
    public void addDeviceRequiresNames() throws Exception {
        launchAnn();
        announce("C0FFEE000004", "Plug");
        openDiscover();
        assertTrue(waitFor(20000, () -> text("Plug") != null));
        clickIn("Plug", R.id.add_iv);
        root().findViewById(R.id.add_device_btn).performClick();
        settle();
        // An empty device name is the first thing rejected.
        assertTrue(shownRes(R.string.msg_name_device_required));
        ((EditText) root().findViewById(R.id.name_et)).setText("Plug");
        ((Spinner) root().findViewById(R.id.type_device_sp)).setSelection(1);
        settle();
        root().findViewById(R.id.add_device_btn).performClick();
        settle();
        // With a name but empty connection names the second check fails, and the device is still
        // not saved on the server.
        assertTrue(shownRes(R.string.msg_name_connection_required));
        assertNull(mServer.device("C0FFEE000004"));

        // An IR hub (type 10) needs no connection names and sends none.
        ((Spinner) root().findViewById(R.id.type_device_sp)).setSelection(9);
        settle();
        root().findViewById(R.id.add_device_btn).performClick();
        settle(3000);
        assertEquals(10, mServer.device("C0FFEE000004").get("type").getAsInt());
        assertEquals(0, mServer.device("C0FFEE000004").getAsJsonArray("connections").size());
    }

    /**
     * Simulates joining a Wi-Fi network: a connected TYPE_WIFI NetworkInfo, whose extra info is
     * the quoted SSID, is added to the shadow ConnectivityManager, and then every registered
     * callback gets onAvailable.
     */
    private void joinWifi(int id, String extraInfo) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.Network network = org.robolectric.shadows.ShadowNetwork.newInstance(id);
        android.net.NetworkInfo info = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo(extraInfo);
        shadowOf(cm).addNetwork(network, info);
        // Iterates over a copy, so a callback that registers or unregisters during onAvailable
        // cannot disturb the loop.
        for (android.net.ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            callback.onAvailable(network);
        }
        settle();
    }

    @Test
    public void hotspotScreenSendsHomeWifiToTheDevice() throws Exception {
        launchAnn();
        org.robolectric.shadows.ShadowWifiManager wifi = shadowOf((android.net.wifi.WifiManager)
                org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE));
        // Two visible networks, an open "VG-" one and a WPA2 home network; the assertions below
        // expect only the first to be listed.
        wifi.setScanResults(java.util.Arrays.asList(
                org.robolectric.shadows.ShadowScanResult.newInstance("VG-A1B2", "02:00:00:00:00:01", "", -40, 2412),
                org.robolectric.shadows.ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:02", "[WPA2]", -50, 2437)));
        openDiscover();
        root().findViewById(R.id.next_btn).performClick();
        settle();
        assertTrue(screen() instanceof com.jalvivo.smarthome.screens.ScanHotspotScreen);
        assertNotNull(text("VG-A1B2"));
        assertNull(text("HomeNet"));

        root().findViewById(R.id.send_btn).performClick();
        settle();
        // Sending with no SSID shows the required message, and nothing reaches mServer.
        assertTrue(shownRes(R.string.scan_hotspot_ssid_required));
        assertNull(mServer.wifiSsid);

        // Joining Wi-Fi fills the home network's name; joining a device hotspot lists it.
        joinWifi(1, "\"HomeNet\"");
        // The quotes around the extra info are stripped when the SSID field is filled.
        assertEquals("HomeNet", ((EditText) root().findViewById(R.id.ssid_et)).getText().toString());
        joinWifi(2, "\"VG-C3D4\"");
        assertNotNull(text("VG-C3D4"));

        ((EditText) root().findViewById(R.id.ssid_et)).setText("Home Net");
        ((EditText) root().findViewById(R.id.pass_et)).setText("p&ss=1");
        // The SSID's space and the password's "&" and "=" must arrive unchanged, which checks how
        // the form is encoded.
        root().findViewById(R.id.send_btn).performClick();
        settle(3000);
        assertEquals("Home Net", mServer.wifiSsid);
        assertEquals("p&ss=1", mServer.wifiPassword);
        assertTrue(shownRes(R.string.scan_hotspot_send_success));
    }
}
