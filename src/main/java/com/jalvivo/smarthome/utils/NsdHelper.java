/*
 * Advertises this device over DNS-SD as an HTTP/TCP service. It also browses the local network for
 * peers of the same type and keeps the peer it last resolved. registerService and discoverServices
 * each cancel their earlier request, build a fresh listener and hand it to NsdManager; the
 * callbacks then arrive when the system calls them. mServiceName is shared state: registration
 * overwrites it with the name the system granted, and discovery and resolution compare peer names
 * against it to tell this device from others. mService is written on resolution, cleared on loss
 * and read through getChosenServiceInfo.
 */
package com.jalvivo.smarthome.utils;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.util.Map;

public class NsdHelper {

    public static final String TAG = "NsdHelper";

    Context mContext;

    public static final String SERVICE_TYPE = "_http._tcp.";

    /**
     * Starts as the requested name and is replaced by the registered name once onServiceRegistered
     * runs, so comparisons made before registration completes use the requested one.
     */
    public String mServiceName = "vigreen";

    NsdManager mNsdManager;
    NsdManager.ResolveListener mResolveListener;
    NsdManager.DiscoveryListener mDiscoveryListener;
    NsdManager.RegistrationListener mRegistrationListener;

    /**
     * Last peer set by the resolve listener; a result carrying this device's own name never lands
     * here.
     */
    NsdServiceInfo mService;

    public NsdHelper(Context context) {
        mContext = context;
        mNsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }

    /**
     * Builds the initial resolve listener; onServiceFound builds a fresh one for each resolve,
     * because NsdManager rejects a listener that is already in use.
     */
    public void initializeNsd() {
        initializeResolveListener();
    }

    public void initializeDiscoveryListener() {
        mDiscoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onDiscoveryStarted(String regType) {
                VGLog.dWithTag(TAG, "Service discovery started");
            }

            @Override
            public void onServiceFound(NsdServiceInfo service) {
                VGLog.dWithTag(TAG, "Service discovery success: " + service);

                // The type must match exactly, trailing dot included, or the service is only
                // logged and skipped.
                if (!service.getServiceType().equals(SERVICE_TYPE)) {
                    VGLog.dWithTag(TAG, "Unknown Service Type: " + service.getServiceType());
                } else if (service.getServiceName().equals(mServiceName)) {
                    // An exact name match is this device's own advertisement, so it is logged and
                    // never resolved.
                    Map<String, byte[]> attrs = service.getAttributes();
                    VGLog.dWithTag(TAG, "Same machine: " + mServiceName + ", deviceId: " + attrs.get("deviceId") + ", node: " + attrs.get("node"));

                } else if (service.getServiceName().contains(mServiceName)) {
                    // Names that contain mServiceName without equalling it count as peers; for
                    // example, with mServiceName "vigreen", "vigreen (2)" is resolved while
                    // "other" is ignored. Each resolve gets its own listener instance.
                    initializeResolveListener();
                    mNsdManager.resolveService(service, mResolveListener);
                }
            }

            @Override
            public void onServiceLost(NsdServiceInfo service) {
                VGLog.eWithTag(TAG, "service lost" + service);
                // Clears the chosen peer only when the lost service carries its name; losing any
                // other service leaves mService as it was.
                if (mService != null && mService.getServiceName().equals(service.getServiceName())) {
                    mService = null;
                }
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                VGLog.iWithTag(TAG, "Discovery stopped: " + serviceType);
            }

            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                VGLog.eWithTag(TAG, "Discovery failed: Error code:" + errorCode);
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                VGLog.eWithTag(TAG, "Discovery failed: Error code:" + errorCode);
            }
        };
    }

    public void initializeResolveListener() {
        mResolveListener = new NsdManager.ResolveListener() {

            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                VGLog.eWithTag(TAG, "Resolve failed" + errorCode);
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                VGLog.eWithTag(TAG, "Resolve Succeeded. " + serviceInfo);
                // Checks again after resolution: a result with this device's own name is dropped,
                // and mService keeps its previous value.
                if (serviceInfo.getServiceName().equals(mServiceName)) {
                    VGLog.dWithTag(TAG, "Same IP.");
                    return;
                }
                mService = serviceInfo;
            }
        };
    }

    public void initializeRegistrationListener() {
        mRegistrationListener = new NsdManager.RegistrationListener() {

            @Override
            public void onServiceRegistered(NsdServiceInfo NsdServiceInfo) {
                // The system may change the requested name to settle a conflict on the network, so
                // storing the granted name keeps the own-device checks in onServiceFound and
                // onServiceResolved matching what is actually advertised.
                mServiceName = NsdServiceInfo.getServiceName();
                VGLog.dWithTag(TAG, "Service registered: " + mServiceName);
            }

            @Override
            public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                VGLog.dWithTag(TAG, "Service registration failed: " + errorCode);
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
                VGLog.dWithTag(TAG, "Service unregistered: " + serviceInfo.getServiceName());
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                VGLog.dWithTag(TAG, "Service unregistration failed: " + errorCode);
            }

        };
    }

    /**
     * Uses mServiceName as it stands at call time, so a repeat registration requests the name
     * granted the previous time.
     */
    public void registerService(int port) {
        tearDown();   // Cancel any previous registration request
        initializeRegistrationListener();

        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        serviceInfo.setPort(port);
        serviceInfo.setServiceName(mServiceName);
        serviceInfo.setServiceType(SERVICE_TYPE);

        // Registration finishes asynchronously; tearDown unregisters with this same listener
        // instance, so it must stay in mRegistrationListener.
        mNsdManager.registerService(
                serviceInfo, NsdManager.PROTOCOL_DNS_SD, mRegistrationListener);
    }

    public void discoverServices() {
        stopDiscovery();  // Cancel any existing discovery request
        initializeDiscoveryListener();
        mNsdManager.discoverServices(
                SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, mDiscoveryListener);
    }

    public void stopDiscovery() {
        if (mDiscoveryListener != null) {
            mNsdManager.stopServiceDiscovery(mDiscoveryListener);
            // Clearing the reference means repeated calls do nothing, which lets discoverServices
            // call this unconditionally.
            mDiscoveryListener = null;
        }
    }

    /**
     * Null until a peer resolves, and null again after a service with the same name is lost.
     */
    public NsdServiceInfo getChosenServiceInfo() {
        return mService;
    }

    public void tearDown() {
        if (mRegistrationListener != null) {
            mNsdManager.unregisterService(mRegistrationListener);
            // Cleared so a second tearDown, or the one inside registerService, does not unregister
            // the same listener twice.
            mRegistrationListener = null;
        }
    }
}
