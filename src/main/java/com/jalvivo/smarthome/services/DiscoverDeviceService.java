/*
 * Finds devices on the local Wi-Fi network over mDNS/DNS-SD with JmDNS and reports them through
 * OnDiscoverResult. startProbe binds a JmDNS instance to the Wi-Fi IPv4 address under a multicast
 * lock, registers this object as listener for every service type in mServiceType, and schedules a
 * one-shot timer that ends the probe. Resolved services are posted to a main-looper Handler,
 * turned into DeviceInfo, filtered by device id length, reported one by one and collected in arr.
 * When the timer fires, stopProbe tears everything down and the collected list is reported as
 * finished.
 */
package com.jalvivo.smarthome.services;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvivo.smarthome.models.DeviceInfo;
import com.jalvivo.smarthome.utils.VGLog;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

public class DiscoverDeviceService implements ServiceListener{
    public static final String TAG = "DiscoverDeviceService";

    /**
     * Registered by the constructor, so every instance browses this type unless it is removed.
     */
    public static final String VIGREEN_TYPE = "_vigreen._tcp.local.";
    private JmDNS mZeroConf;
    private WifiManager.MulticastLock mLock;
    /**
     * Browsed types, kept free of duplicates by addServiceType; read by both startProbe and
     * stopProbe, so edits between them change which listeners get removed.
     */
    private ArrayList<String> mServiceType;
    private Context mContext;
    private OnDiscoverResult mOnDiscoverResult;
    private Timer mTimerScan;
    /**
     * Results of the current probe; startProbe replaces it with a new list, and this same list
     * object is handed to OnDiscoverFinished.
     */
    private ArrayList<DeviceInfo> arr;

    public interface OnDiscoverResult{
        void OnResolved(DeviceInfo device);
        void OnDiscoverFinished(List<DeviceInfo> arr);
    }

    public DiscoverDeviceService(Context context,OnDiscoverResult discoverResult){
        mContext = context;
        mOnDiscoverResult = discoverResult;
        mServiceType = new ArrayList<String>();
        addServiceType(VIGREEN_TYPE);
    }

    /**
     * Linear scan with equals; adding a type already present does nothing, and the type is only
     * browsed from the next startProbe.
     */
    public void addServiceType(String _type){
        VGLog.dWithTag(TAG,"Add service type: "+_type);
        boolean isExist = false;
        for(int i=0; i< mServiceType.size(); i++){
            if(mServiceType.get(i).equals(_type)){
                isExist = true;
            }
        }
        if(!isExist) mServiceType.add(_type);
    }

    /**
     * Removes the last matching index; addServiceType keeps at most one entry per type, so that is
     * the only one.
     */
    public void removeServiceType(String _type){
        VGLog.dWithTag(TAG,"remove service type: "+_type);
        int is_position = -1;
        for(int i=0; i< mServiceType.size(); i++){
            if(mServiceType.get(i).equals(_type)){
                is_position = i;
            }
        }
        if((is_position>=0)) mServiceType.remove(is_position);
    }

    @Override
    public void serviceAdded(ServiceEvent event) {
        VGLog.dWithTag(TAG,"Service Added: "+event.getName());
    }

    @Override
    public void serviceRemoved(ServiceEvent event) {
        VGLog.dWithTag(TAG,"Service Removed: "+event.getName());
    }

    @Override
    public void serviceResolved(ServiceEvent event) {
        VGLog.dWithTag(TAG,"Service Resolved: "+event.getName());
        ServiceInfo serviceInfo = event.getInfo();
        // JmDNS calls this on its own thread; the info is passed through mUpdateHandler so
        // DeviceInfo building, the callbacks and the writes to arr all happen on the main thread.
        mUpdateHandler.sendMessage(Message.obtain(mUpdateHandler, -1, serviceInfo));
    }

    private Handler mUpdateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if(message.obj!=null) {
                ServiceInfo serviceInfo = (ServiceInfo) message.obj;
                VGLog.dWithTag(TAG, "Service : " + serviceInfo.toString());
                VGLog.dWithTag(TAG, "Key : " + serviceInfo.getKey());
                VGLog.dWithTag(TAG, "Nice text : " + serviceInfo.getNiceTextString());
                VGLog.dWithTag(TAG, "Device id : " + serviceInfo.getPropertyString("device-id"));
                VGLog.dWithTag(TAG, "Qualified name : " + serviceInfo.getQualifiedName());
                VGLog.dWithTag(TAG, "Qualified name map: " + serviceInfo.getQualifiedNameMap());
                VGLog.dWithTag(TAG, "Address: "+serviceInfo.getHostAddresses()[0]);
                VGLog.dWithTag(TAG, "Server: "+serviceInfo.getServer());
                DeviceInfo deviceInfo = new DeviceInfo();
                String name = serviceInfo.getName();
                deviceInfo.setName(name);
                // Only the first host address of the service is kept.
                deviceInfo.setAddress(serviceInfo.getHostAddresses()[0]);
                deviceInfo.setDeviceId(serviceInfo.getPropertyString("device-id"), name);

                // Only ids of exactly 8 or 12 characters pass, so services without a device-id
                // property are dropped. OnResolved fires on every resolution, but arr.contains
                // uses DeviceInfo.equals, so a device resolved twice is listed once if equals
                // matches it.
                if(mOnDiscoverResult!=null&&deviceInfo.getDeviceId()!=null&&(deviceInfo.getDeviceId().length() == 8 || deviceInfo.getDeviceId().length() == 12)) {
                    mOnDiscoverResult.OnResolved(deviceInfo);
                    if(!arr.contains(deviceInfo)) {
                        arr.add(deviceInfo);
                    }
                }
            }
        }
    };

    /**
     * One-shot; _sec*1000L multiplies in long, e.g. 10 gives 10000 ms. The task runs on the
     * Timer's own thread, so OnDiscoverFinished is not called on the main thread.
     */
    private void startTimer(int _sec){

        if(mTimerScan==null)mTimerScan= new Timer();
        mTimerScan.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling the Timer from inside its own task lets this run finish, so
                // OnDiscoverFinished is still reached.
                stopProbe();
                mOnDiscoverResult.OnDiscoverFinished(arr);
            }
        },_sec*1000L);
    }

    private void stopTimer(){
        if(mTimerScan!=null) {
            mTimerScan.cancel();
            // A cancelled Timer cannot schedule again, so it is dropped and startTimer builds a
            // new one.
            mTimerScan = null;
        }
    }

    public void startProbe(){
        // Default scan window of 10 seconds.
        startProbe(10);
    }

    public void startProbe(int _sec){
        if (mZeroConf != null) {
            stopProbe();
        }
        stopTimer();
        // The timer is started before the Wi-Fi checks, so OnDiscoverFinished still fires, with an
        // empty list, when there is no IP address or JmDNS creation throws.
        startTimer(_sec);
        arr = new ArrayList<DeviceInfo>();
        VGLog.dWithTag(TAG,"Start Probe");


        WifiManager wifiManager = (WifiManager) mContext.getSystemService(android.content.Context.WIFI_SERVICE);
        // 0 here means the device has no Wi-Fi IPv4 address.
        int intaddr = wifiManager.getConnectionInfo().getIpAddress();

        if (intaddr != 0) {
            // Look for devices via mDNS on the WiFi interface
            try {
                byte[] byteaddr = new byte[] { (byte) (intaddr & 0xff), (byte) (intaddr >> 8 & 0xff),
                        (byte) (intaddr >> 16 & 0xff), (byte) (intaddr >> 24 & 0xff) };
                InetAddress addr = InetAddress.getByAddress(byteaddr);
                this.mLock = wifiManager.createMulticastLock("RobotConnect_lock");
                // Reference-counted, so each acquire needs its own release; stopProbe releases
                // once per probe.
                this.mLock.setReferenceCounted(true);
                this.mLock.acquire();


                mZeroConf = JmDNS.create(addr, "smarthome");
                for(int i=0;i<mServiceType.size();i++){
                    // The same listener serves all types; serviceAdded and serviceRemoved only
                    // log.
                    mZeroConf.addServiceListener(mServiceType.get(i), this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            VGLog.eWithTag(TAG,"cannot get WiFi IP address! Abort.");
        }
    }

    /**
     * Also cancels the scan timer and releases the multicast lock.
     */
    public void stopProbe(){
        VGLog.dWithTag(TAG,"Stop Probe()");
        stopTimer();
        if (mZeroConf != null) {
            for(int i=0;i<mServiceType.size();i++){
                mZeroConf.removeServiceListener(mServiceType.get(i), this);
            }
            try {
                mZeroConf.close();
                // Cleared only after close succeeds; if close throws, the instance stays set.
                mZeroConf = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Released even without a jmDNS instance, as when creating it failed after the lock was
        // acquired.
        if (mLock != null && mLock.isHeld()) mLock.release();
        mLock = null;
    }

}
