/*
 * Discovers devices through DiscoverDeviceService and lists the ones the server reports on, so the
 * user can pick one to add. A scan, started by request() or by pull-to-refresh, clears earlier
 * results and starts the service's probe. Its finished callback records each device by id and
 * sends all ids to the server in one batch call. The reply is matched back to the discovered
 * devices by serial number, their registered and owner flags are set, and the matched devices fill
 * the list. Tapping a row opens AddDeviceScreen with the groups given to newInstance, and the next
 * button stops probing and opens ScanHotspotScreen.
 */
package com.jalvivo.smarthome.screens;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.adapters.ListDeviceDiscoverAdapter;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.base.HeaderBar;
import com.jalvivo.smarthome.base.Screen;
import com.jalvivo.smarthome.models.BaseResponse;
import com.jalvivo.smarthome.models.CheckRegisterDevicesResponse;
import com.jalvivo.smarthome.models.CheckRegisterResponse;
import com.jalvivo.smarthome.models.DeviceInfo;
import com.jalvivo.smarthome.models.Group;
import com.jalvivo.smarthome.models.RegisteredInfo;
import com.jalvivo.smarthome.network.ApiHelper;
import com.jalvivo.smarthome.services.DiscoverDeviceService;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.utils.MessageUtil;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.BackView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DiscoverDeviceScreen extends Screen {
    private BackView mBackView;
    private TextView mNoDeviceTv;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mListDeviceRv;
    private ListDeviceDiscoverAdapter mListDeviceDiscoverAdapter;

    private DiscoverDeviceService mDiscoverDeviceService;
    /**
     * Request ids passed to ApiHelper and handed back as the identify argument of onResponse and
     * onFailure, so one callback can tell the single-device check from the batch check.
     */
    private final int CHECK_DEVICE_REGISTERED_REQUEST = 0;
    private final int CHECK_DEVICES_REGISTERED_REQUEST = 1;
    /**
     * Devices the server has answered for, in answer order, and the data the adapter shows; scan()
     * sets it to null and addDeviceNotRegistered recreates it on the next reply.
     */
    private List<DeviceInfo> mDeviceInfoCheckedList = new ArrayList<>();
    private Button mNextBtn;
    private ArrayList<Group> mGroups;
    private Timer mTimer;
    private TimerTask runDiscoverTask;
    /**
     * Every device found by the current scan, keyed by device id, so a serial number in the server
     * reply can be mapped back to the DeviceInfo object.
     */
    private Map<String, DeviceInfo> mDeviceInfoMap;

    /**
     * The groups list is stored under the "groups" key; getArgs reads it back under the same key
     * and it is later passed on to AddDeviceScreen.
     */
    public static DiscoverDeviceScreen newInstance(ArrayList<Group> groups) {
        DiscoverDeviceScreen discoverDeviceScreen = new DiscoverDeviceScreen();
        Bundle bundle = new Bundle();
        bundle.putSerializable("groups", groups);
        discoverDeviceScreen.setArguments(bundle);
        return discoverDeviceScreen;
    }
    @Override
    protected void buildHeader(HeaderBar headerBar) {
        headerBar.setVisibility(View.VISIBLE);
        // Clears any nav and action buttons already on the header before adding the back view, so
        // they don't pile up if the header is built again.
        headerBar.removeAllNavBtn();
        headerBar.removeAllActionBtn();
        mBackView = new BackView(mContext);
        mBackView.setOnClickListener(this);
        headerBar.addBtnNav(mBackView);
        headerBar.setTitle(mContext.getString(R.string.add_device_screen_tile));
        mContext.getMainMenu().setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.discover_device_screen;
    }

    @Override
    protected void initView(View view) {
        mNoDeviceTv = (TextView) view.findViewById(R.id.no_device_tv);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        mListDeviceRv = (RecyclerView) view.findViewById(R.id.list_device_rv);
        mListDeviceRv.setHasFixedSize(true);
        mListDeviceRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mNextBtn = (Button) view.findViewById(R.id.next_btn);
        mNextBtn.setOnClickListener(this);
        // Must run after mListDeviceRv is assigned, because getArgs sets the adapter on the
        // RecyclerView.
        getArgs();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                scan();
            }
        });
    }

    private void getArgs() {
        mGroups = (ArrayList<Group>) getArguments().getSerializable("groups");
        // The service reports back only through mOnDiscoverResult, so every scan result reaches
        // the screen through OnDiscoverFinished.
        mDiscoverDeviceService = new DiscoverDeviceService(mContext, mOnDiscoverResult);
        // The adapter starts with the current checked list, which is empty until the first server
        // reply arrives.
        mListDeviceDiscoverAdapter = new ListDeviceDiscoverAdapter(mContext, mDeviceInfoCheckedList, mOnClickViewListener);
        mListDeviceRv.setAdapter(mListDeviceDiscoverAdapter);
    }

    private DiscoverDeviceService.OnDiscoverResult mOnDiscoverResult = new DiscoverDeviceService.OnDiscoverResult() {
        @Override
        public void OnResolved(DeviceInfo deviceInfo) {
            VGLog.dWithTag(TAG, "Device info : " + deviceInfo.toString());
        }

        @Override
        public void OnDiscoverFinished(final List<DeviceInfo> deviceInfos) {
            // The maps may be null here because scan() clears them before each probe, so they are
            // recreated on demand.
            VGLog.dWithTag(TAG, "Device info : " + deviceInfos.toString());
            if (mDeviceInfoMap == null) {
                mDeviceInfoMap = new HashMap<>();
            }
            if (mDeviceInfoCheckedMap == null) {
                mDeviceInfoCheckedMap = new HashMap<>();
            }
            for (DeviceInfo deviceInfo : deviceInfos) {
                // Keeps the first DeviceInfo seen for an id; for ids A, A, B the map ends as {A:
                // first A, B}, but checkDevices below still sends all three ids.
                if (mDeviceInfoMap.get(deviceInfo.getDeviceId()) == null) {
                    mDeviceInfoMap.put(deviceInfo.getDeviceId(), deviceInfo);
                }

            }
            // The views are changed only inside runOnUiThread, since Android views must be touched
            // on the UI thread.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (deviceInfos.size() > 0) {
                        checkDevices(deviceInfos);
                        noData(false);
                    } else {
                        // An empty probe result clears the list and hides the spinner at once,
                        // because no server call will follow to do it.
                        if (mListDeviceDiscoverAdapter != null) {
                            mListDeviceDiscoverAdapter.changeDataSet(new ArrayList<DeviceInfo>());
                        }
                        stopScan();
                        noData(true);
                    }
                }
            });
        }
    };

    @Override
    protected void request() {
        // Shows the spinner only if it isn't already showing; stopScan hides it once the server
        // replies, fails, or the probe finds nothing.
        if (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(true);
        scan();
    }

    private final int mInterval = 10000;
    private int numCheck = 0;
    private void runTimerForCheck() {
        numCheck = 0;
        if (mTimer == null) {
            VGLog.dWithTag(TAG, "new timer");
            mTimer = new Timer("discover", true);
            newTask();
            mTimer.scheduleAtFixedRate(runDiscoverTask, 0, mInterval);
        }
    }

    private void scan() {
        // Drops all results of the previous scan so the new probe's devices replace them instead
        // of merging with old ones.
        mDeviceInfoMap = null;
        mDeviceInfoCheckedList = null;
        mDeviceInfoCheckedMap = null;
        showScanLoading();
        mDiscoverDeviceService.startProbe();
    }

    private void hideScanLoading() {
    }

    private void showScanLoading() {
    }

    private void stopScan() {
        hideScanLoading();
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void newTask() {
        if (runDiscoverTask == null) {
            runDiscoverTask = new TimerTask() {
                @Override
                public void run() {
                    VGLog.dWithTag(TAG, "run discover");
                    showScanLoading();
                    mDiscoverDeviceService.startProbe();
                    numCheck++;
                }
            };
        }
    }

    private void checkTimeout() {
        if (numCheck >= 3) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoading.setVisibility(View.GONE);
                    mNoDeviceTv.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void checkDevice(DeviceInfo deviceInfo) {
        ApiHelper.newInstance().checkRegisterDevices(Prefs.getAccessToken(), deviceInfo.getDeviceId(), this, CHECK_DEVICE_REGISTERED_REQUEST);
    }

    private void checkDevices(List<DeviceInfo> deviceInfos) {
        // Builds an array of device ids in discovery order and sends it as a JSON array string in
        // one batch request.
        String[] serialNumbers = new String[deviceInfos.size()];
        int i = 0;
        for (DeviceInfo deviceInfo : deviceInfos) {
            serialNumbers[i] = deviceInfo.getDeviceId();
            i++;
        }
        ApiHelper.newInstance().registerDevices(Prefs.getAccessToken(), new Gson().toJson(serialNumbers), this, CHECK_DEVICES_REGISTERED_REQUEST);
    }

    private void handleCheckDeviceResponse(CheckRegisterResponse response) {
        if (response != null) {
            if (response.isSuccess()) {
                addDeviceNotRegistered(response.getRegisteredInfo());
                populateData();
            } else {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        noData(true);
                    }
                });
                VGLog.dWithTag(TAG, "Check registered device fail");
            }
        } else {
            VGLog.dWithTag(TAG, "Check registered device fail");
        }
    }

    private void handleCheckDevicesResponse(CheckRegisterDevicesResponse response) {
        if (response != null) {
            if (response.isSuccess()) {
                for (RegisteredInfo registeredInfo : response.getRegisteredInfo()) {
                    addDeviceNotRegistered(registeredInfo);
                }
                populateData();
            } else {
                VGLog.dWithTag(TAG, "Check registered device fail");
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        noData(true);
                    }
                });
            }
        } else {
            VGLog.dWithTag(TAG, "Check registered device fail");
        }
    }

    /**
     * Adds every reported device that this scan found, registered or not, after copying the
     * server's registered and owner flags onto it. A serial number missing from mDeviceInfoMap, or
     * a reply that arrives while the map is null after a new scan() began, adds nothing.
     */
    private void addDeviceNotRegistered(RegisteredInfo registeredInfo) {
        if (registeredInfo != null) {
            VGLog.dWithTag(TAG, "Registerd info: " + registeredInfo.toString());
            if (mDeviceInfoCheckedList == null) mDeviceInfoCheckedList = new ArrayList<>();
            if (mDeviceInfoCheckedMap == null)
                mDeviceInfoCheckedMap = new HashMap<>();
            VGLog.dWithTag(TAG, "mDeviceInfoMap: " + mDeviceInfoMap);
            if (mDeviceInfoMap != null) {
                DeviceInfo deviceInfo = mDeviceInfoMap.get(registeredInfo.getSerialNumber());
                if (deviceInfo != null) {
                    deviceInfo.setRegistered(registeredInfo.isRegistered());
                    deviceInfo.setOwner(registeredInfo.isOwner());
                    // contains() and the map check keep a device from being listed twice when the
                    // server reports the same serial number more than once.
                    if (!mDeviceInfoCheckedList.contains(deviceInfo)) mDeviceInfoCheckedList.add(deviceInfo);
                    if (mDeviceInfoCheckedMap.get(registeredInfo.getSerialNumber()) == null)
                        mDeviceInfoCheckedMap.put(registeredInfo.getSerialNumber(), deviceInfo);
                }
            }
        }
    }

    private void noData(boolean isNoData) {
        if (isNoData) {
            mNoDeviceTv.setVisibility(View.VISIBLE);
            mListDeviceRv.setVisibility(View.GONE);
        } else {
            mNoDeviceTv.setVisibility(View.GONE);
            mListDeviceRv.setVisibility(View.VISIBLE);
        }
    }

    private void populateData() {
        VGLog.dWithTag(TAG, "populate data");
        // Reaching this point means the server has answered, so the loading view is hidden whether
        // or not any device matched.
        mLoading.setVisibility(View.GONE);
        if (mDeviceInfoCheckedList != null && mDeviceInfoCheckedList.size() > 0) {
            noData(false);
            VGLog.dWithTag(TAG, "mListDeviceDiscoverAdapter: " + mListDeviceDiscoverAdapter);
            if (mListDeviceDiscoverAdapter == null) {
                mListDeviceDiscoverAdapter = new ListDeviceDiscoverAdapter(mContext, mDeviceInfoCheckedList, mOnClickViewListener);
                mListDeviceRv.setAdapter(mListDeviceDiscoverAdapter);
            } else {
                // changeDataSet is needed because scan() may have replaced mDeviceInfoCheckedList
                // with a new list object after the adapter was created.
                mListDeviceDiscoverAdapter.changeDataSet(mDeviceInfoCheckedList);
                if (mListDeviceDiscoverAdapter != null) mListDeviceDiscoverAdapter.notifyDataSetChanged();
            }
        } else {
            noData(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mNextBtn) {
            // Stops the spinner, timer and probe before leaving, so discovery does not keep
            // running behind the next screen.
            releaseData();
            loadScreen(new ScanHotspotScreen(), true);
        } else if (v == mBackView) {
            mContext.back();
        }
    }

    private void releaseData() {
        stopScan();
        cancelTimer();
        // stopProbe runs on its own thread so the click or onDestroy call returns without waiting
        // for the probe to shut down.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mDiscoverDeviceService != null) {
                    mDiscoverDeviceService.stopProbe();
                }
            }
        }).start();
    }

    @Override
    public <T> void onResponse(boolean success, T response, int identify) {
        VGLog.dWithTag(TAG, "Response: " + response);
        // The spinner is stopped before any branch, so every server reply ends the refresh state.
        stopScan();
        // Only a reply marked as success is passed to a handler; an expired token sends the user
        // to login instead.
        if (response != null && ((BaseResponse) response).isSuccess()) {
            if (identify == CHECK_DEVICE_REGISTERED_REQUEST) {
                handleCheckDeviceResponse((CheckRegisterResponse) response);
            } else if (CHECK_DEVICES_REGISTERED_REQUEST == identify) {
                handleCheckDevicesResponse((CheckRegisterDevicesResponse) response);
            }
        } else if (response != null && ((BaseResponse) response).isTokenExpired()) {
            showLoginScreen();
        } else {
            VGLog.dWithTag(TAG, "Request fail. Response: " + response);
            BaseResponse t = (BaseResponse) response;
            // A message is shown only when the reply carries one, with the text looked up from the
            // reply's code; a null reply just ends the scan.
            if (t != null && t.getMessage() != null) {
                showMessage(MessageUtil.getMessage(t.getCode()), false);
            }
            // Only a failed batch check switches to the empty view, since that batch check is the
            // request that fills the list.
            if (CHECK_DEVICES_REGISTERED_REQUEST == identify) {
                stopScan();
                noData(true);
            }
        }
    }

    @Override
    public void onFailure(Throwable t, int identify) {
        stopScan();
        // A network failure of the batch check leaves nothing to show, so the empty view replaces
        // the list.
        if (CHECK_DEVICES_REGISTERED_REQUEST == identify) {
            noData(true);
        }
    }

    private BaseActivity.OnClickViewListener mOnClickViewListener = new BaseActivity.OnClickViewListener() {
        @Override
        public <T> void OnClickView(View view, T data, int type) {
            // Only the add-device click type is handled, and for it the adapter's data is cast to
            // DeviceInfo.
            if (Constants.TYPE_ADD_NEW_DEVICE == type) {
                VGLog.dWithTag(TAG, "Click device : " + ((DeviceInfo) data).toString());
                // The timer is cancelled first so no further probe is scheduled while
                // AddDeviceScreen is in front.
                cancelTimer();
                AddDeviceScreen addDeviceScreen = AddDeviceScreen.newInstance((DeviceInfo) data, mGroups);
                loadScreen(addDeviceScreen, true);
            }
        }

        @Override
        public void OnRegisterListenerView(View view, String data, int type) {

        }
    };
    private Map<String, DeviceInfo> mDeviceInfoCheckedMap;


    private void cancelTimer() {
        if (mTimer != null) {
            // The task is dropped along with the timer because a cancelled TimerTask cannot be
            // scheduled again, so newTask builds a fresh one next time.
            runDiscoverTask = null;
            mTimer.cancel();
            mTimer = null;
        }
    }
    @Override
    public void reload() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VGLog.dWithTag(TAG, "on destroy");
        // Releases the same resources as the next button, so the probe and timer stop when the
        // screen is destroyed without navigating on.
        releaseData();
    }
}
