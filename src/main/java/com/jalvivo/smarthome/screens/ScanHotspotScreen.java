/*
 * request reads the phone's last Wi-Fi scan into mHotspots, which backs the list adapter, keeps
 * only device hotspot names, and starts a new scan. WifiService calls back into this screen to add
 * the hotspot the phone joins and to prefill the home network name. sendWifi builds the device's
 * save URL from the typed name and password and sends it with OkHttp. The answer arrives on
 * OkHttp's thread, so showResult moves it to the UI thread. initView must have run before request,
 * the callbacks' list work or sendWifi, since all of them use the views and the adapter.
 */
package com.jalvivo.smarthome.screens;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.HeaderBar;
import com.jalvivo.smarthome.base.Screen;
import com.jalvivo.smarthome.services.WifiService;
import com.jalvivo.smarthome.utils.Config;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.BackView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts a new device on the home Wi-Fi: lists the device hotspots in range (names starting with
 * Config.START_HOTSPOT), takes the home network's name and password, and sends them to the
 * device's wifisave page (Config.WIFI_SAVE) while the phone is on the device's hotspot.
 */
public class ScanHotspotScreen extends Screen implements WifiService.OnScanResult {
    private BackView mBackView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mHotspotLv;
    private EditText mSsidEt;
    private EditText mPassEt;
    private Button mSendBtn;
    /**
     * Shared with mHotspotAdapter, which wraps this same list, so every change must be followed by
     * notifyDataSetChanged (bindHotspots) to show.
     */
    private List<String> mHotspots = new ArrayList<>();
    private ArrayAdapter<String> mHotspotAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes this screen, as its OnScanResult listener, to WifiService;
        // OnDeviceHotspotConnected and OnWifiConnected come back through it.
        WifiService.init(this);
    }

    @Override
    protected void buildHeader(HeaderBar headerBar) {
        headerBar.setVisibility(View.VISIBLE);
        headerBar.removeAllNavBtn();
        headerBar.removeAllActionBtn();
        mBackView = new BackView(mContext);
        mBackView.setOnClickListener(this);
        headerBar.addBtnNav(mBackView);
        headerBar.setTitle(mContext.getString(R.string.scan_hotspot_title));
        mContext.getMainMenu().setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.scan_hotspot_screen;
    }

    @Override
    protected void initView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        mHotspotLv = (ListView) view.findViewById(R.id.hotspot_lv);
        mSsidEt = (EditText) view.findViewById(R.id.ssid_et);
        mPassEt = (EditText) view.findViewById(R.id.pass_et);
        mSendBtn = (Button) view.findViewById(R.id.send_btn);
        mSendBtn.setOnClickListener(this);
        // The adapter holds mHotspots itself, not a copy, which is why request and addHotspot
        // change the list in place instead of replacing it.
        mHotspotAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mHotspots);
        mHotspotLv.setAdapter(mHotspotAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request();
            }
        });
    }

    /**
     * Reads the latest Wi-Fi scan and keeps the device hotspots, then asks for a new scan.
     */
    @Override
    protected void request() {
        // The spinner is stopped at once because reading the stored scan is synchronous; the scan
        // started below only shows on a later refresh.
        mSwipeRefreshLayout.setRefreshing(false);
        WifiManager wifi = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Clearing first drops hotspots that are no longer in range; if the Wi-Fi service is null
        // the list stays empty and the no-data text is shown.
        mHotspots.clear();
        if (wifi != null) {
            List<ScanResult> results = wifi.getScanResults();
            if (results != null) {
                for (ScanResult result : results) {
                    addHotspot(result.SSID);
                }
            }
            // getScanResults returned the last finished scan, so a pull now shows what the
            // previous startScan found.
            wifi.startScan();
        }
        bindHotspots();
    }

    @Override
    public void reload() {
        request();
    }

    private void addHotspot(String ssid) {
        // Several access points can broadcast one SSID; the contains check keeps one row per name,
        // and null or non-device names are skipped.
        if (ssid != null && ssid.startsWith(Config.START_HOTSPOT) && !mHotspots.contains(ssid)) {
            mHotspots.add(ssid);
        }
    }

    private void bindHotspots() {
        mHotspotAdapter.notifyDataSetChanged();
        if (mHotspots.isEmpty()) {
            showNoDataText();
        } else {
            hideNoDataText();
        }
    }

    @Override
    public void OnDeviceHotspotConnected(String ssid) {
        // A null adapter means initView has not run yet, so the hotspot is dropped rather than
        // added to a list nothing shows.
        if (mHotspotAdapter != null) {
            addHotspot(ssid);
            bindHotspots();
        }
    }

    @Override
    public void OnWifiConnected(String ssid) {
        // The network the phone was on before joining a hotspot is taken as the home network.
        if (mSsidEt != null && ssid != null && mSsidEt.getText().length() == 0) {
            mSsidEt.setText(ssid);
        }
    }

    private void sendWifi() {
        hideKeyboard();
        String ssid = mSsidEt.getText().toString();
        String pass = mPassEt.getText().toString();
        // The network name is required but an empty password is allowed and sent as an empty
        // value.
        if (ssid.isEmpty()) {
            showMessage(mContext.getString(R.string.scan_hotspot_ssid_required), false);
            return;
        }
        String url;
        try {
            // Both values are form-encoded before going into the format string, e.g. the name "My
            // Home" becomes "My+Home" and a password "a&b" becomes "a%26b", so they cannot break
            // the query.
            url = String.format(Config.WIFI_SAVE, URLEncoder.encode(ssid, "UTF-8"), URLEncoder.encode(pass, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return;
        }
        VGLog.dWithTag(TAG, "Send wifi " + ssid + " to the device");
        showLoading();
        // The request goes straight to the device over whatever network the phone is on; onFailure
        // covers no answer at all, onResponse any HTTP status.
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                VGLog.dWithTag(TAG, "Send wifi fail: " + e.getMessage());
                showResult(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                VGLog.dWithTag(TAG, "Send wifi response: " + response.code());
                // Only a 2xx status counts as success; the body is not read, and close releases
                // the connection.
                boolean success = response.isSuccessful();
                response.close();
                showResult(success);
            }
        });
    }

    /**
     * The HTTP callback runs off the main thread, so the result is shown from the UI thread.
     */
    private void showResult(final boolean success) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (success) {
                    showMessage(mContext.getString(R.string.scan_hotspot_send_success), true);
                } else {
                    showMessage(mContext.getString(R.string.scan_hotspot_send_fail), false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One listener serves both the send button and the header's back view, told apart by
        // identity.
        if (v == mSendBtn) {
            sendWifi();
        } else if (v == mBackView) {
            back();
        }
    }

    /**
     * Screen's request callbacks are left empty: this screen's one network call goes through its
     * own OkHttp callback.
     */
    @Override
    public <T> void onResponse(boolean isSuccessful, T body, int idRequest) {
    }

    @Override
    public void onFailure(Throwable t, int idRequest) {
    }
}
