/*
 * Watches Wi-Fi connections and tells a callback whether the joined network is a device hotspot
 * (its info contains "VG-") or ordinary Wi-Fi, handing over the SSID without surrounding quotes.
 * init stores the callback, turns Wi-Fi on if it is off, and then picks a mechanism by API level.
 * On Android P and later it uses a registered NetworkCallback; below that it uses a
 * ReactiveNetwork stream. Both deliver on the main thread and store the SSID in static fields.
 */
package com.jalvivo.smarthome.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.jalvivo.smarthome.GenApp;
import com.jalvivo.smarthome.utils.VGLog;
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ConnectivityPredicate;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class WifiService {
    public final static String TAG = "WifiService";

    /**
     * Called without a null check, so init must set it before any network event arrives.
     */
    private static OnScanResult mOnScanResult;
    private static Context mContext;
    private static WifiManager mWifi;
    /**
     * The last ordinary Wi-Fi SSID, while mSsid holds the last hotspot SSID.
     */
    private static String mWifiCurrentSsid;
    private static ConnectivityManager mConnectivityManager;
    private static String mSsid;

    public static void init(OnScanResult onScanResult){
        mContext = GenApp.getContext();
        mOnScanResult = onScanResult;
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifi = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        if (!mWifi.isWifiEnabled()) {
            Toast.makeText(mContext, "Wifi is disabled. Making it enabled", Toast.LENGTH_LONG).show();
            mWifi.setWifiEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            bindToNetwork();
        }else {
            observingNetwork();
        }
    }

    private static void observingNetwork() {
        // Only events that are both CONNECTED and of Wi-Fi type pass the two filters before being
        // observed on the main thread.
        ReactiveNetwork.observeNetworkConnectivity(FacebookSdk.getApplicationContext())
                .subscribeOn(Schedulers.io())
                .filter(ConnectivityPredicate.hasState(NetworkInfo.State.CONNECTED))
                .filter(ConnectivityPredicate.hasType(ConnectivityManager.TYPE_WIFI))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Connectivity>() {
                    @Override
                    public void accept(Connectivity connectivity) {
                        if (connectivity != null){
                            // The extra info is treated as the SSID, possibly quoted, so it goes
                            // through trimQuotes before use.
                            String extraInfo = connectivity.getExtraInfo();
                            VGLog.dWithTag(TAG, "Network is Available. Network Info: " + extraInfo);
                            // For example, "\"VG-A1\"" counts as a hotspot and is reported as
                            // VG-A1; anything else is reported as ordinary Wi-Fi.
                            if (extraInfo != null
                                    && extraInfo.contains("VG-")) {
                                mSsid = trimQuotes(extraInfo);
                                mOnScanResult.OnDeviceHotspotConnected(mSsid);
                            }else {
                                // A null extraInfo also reaches this branch, and trimQuotes
                                // returns it unchanged, so OnWifiConnected can receive null.
                                mWifiCurrentSsid = trimQuotes(extraInfo);
                                mOnScanResult.OnWifiConnected(mWifiCurrentSsid);
                            }
                        }
                    }
                });
    }

    public static void bindToNetwork() {
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // Matches any network with Wi-Fi transport, whatever its other capabilities.
        NetworkRequest networkRequest
                = builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
        ConnectivityManager.NetworkCallback networkCallback = networkCallback();

        // The main-looper handler calls back on the main thread, as observingNetwork does.
        mConnectivityManager.registerNetworkCallback(networkRequest, networkCallback, new Handler(Looper.getMainLooper()));

    }

    private static ConnectivityManager.NetworkCallback networkCallback() {
        return new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(network);
                // Networks without extra info are ignored, so unlike the pre-P path this one never
                // reports a null SSID.
                if (networkInfo != null
                        && networkInfo.getExtraInfo() != null) {
                    VGLog.dWithTag(TAG, "Network is Available. Network Info: " + networkInfo.getExtraInfo());

                    // Once a hotspot is seen, the callback unregisters itself, so later network
                    // changes are not observed.
                    if (networkInfo.getExtraInfo().contains("VG-")) {
                        mConnectivityManager.unregisterNetworkCallback(this);
                        mSsid = trimQuotes(networkInfo.getExtraInfo());
                        mOnScanResult.OnDeviceHotspotConnected(mSsid);
                    }else {
                        mWifiCurrentSsid = trimQuotes(networkInfo.getExtraInfo());
                        mOnScanResult.OnWifiConnected(mWifiCurrentSsid);
                    }
                }
            }
        };
    }

    /**
     * Wraps the value in double quotes; for example, Home becomes "Home".
     */
    private static String formatSSID(String ssid) {
        return String.format("\"%s\"", ssid);
    }

    /**
     * Strips every run of leading and trailing double quotes and keeps inner ones; for example,
     * "\"My\"Net\"" becomes My"Net. A null or empty value is returned as it is.
     */
    private static String trimQuotes(String ssid){
        if (ssid == null || ssid.isEmpty()){
            return ssid;
        }
        return ssid.replaceAll("^\"*", "")
                .replaceAll("\"*$", "");
    }

    /**
     * The argument is always the SSID after trimQuotes has been applied.
     */
    public interface OnScanResult{
        void OnDeviceHotspotConnected(String ssid);
        void OnWifiConnected(String ssid);
    }
}
