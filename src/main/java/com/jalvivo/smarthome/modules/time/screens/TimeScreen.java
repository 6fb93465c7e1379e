/*
 * Shows the timer rules of one connection on one device, and lets the user add, edit, enable and
 * delete them. The DeviceTimeInfo given to newInstance is stored in the screen's arguments and
 * read back in initView. It then supplies the device id and connection index for every load. Each
 * server call carries one of the REQUEST_* ids, and onResponse and onFailure branch on that id, so
 * a successful enable or delete is followed by a reload of the list. Row actions arrive two ways:
 * enable and edit through the OnClickViewListener with a TYPE_* code, and delete through the
 * adapter's TimerItemListener callback.
 */
package com.jalvivo.smarthome.modules.time.screens;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.base.HeaderBar;
import com.jalvivo.smarthome.base.Screen;
import com.jalvivo.smarthome.models.BaseResponse;
import com.jalvivo.smarthome.models.Connection;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.modules.time.models.DeviceTimeInfo;
import com.jalvivo.smarthome.modules.time.models.TimeResponse;
import com.jalvivo.smarthome.network.ApiHelper;
import com.jalvivo.smarthome.utils.MessageUtil;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.AddView;
import com.jalvivo.smarthome.views.NavigationView;
import com.jalvivo.smarthome.views.SpacesItemDecoration;

public class TimeScreen extends Screen implements ListTimeAdapter.TimerItemListener {
    /**
     * Request ids are sent with each call and matched again in onResponse and onFailure, so the
     * three values must stay distinct.
     */
    public static int REQUEST_GET_CONDITION = 0;

    public static int REQUEST_ENABLE = 1;

    public static int REQUEST_DELETE = 2;

    // action
    public static int TYPE_ENABLE = 0;

    public static int TYPE_DELETE = 1;

    public static int TYPE_EDIT = 2;

    private TextView mNameDeviceTv;

    private TextView mNameConnectionTv;

    private TextView mSerialNumberTv;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView mTimeListRv;

    private TextView mNoDataTv;

    private NavigationView mNavMv;

    private AddView mAddView;

    /**
     * Handed to every ListTimeAdapter built in showTimeData; the generic obj is cast to
     * TimeResponse.Rule, so it must be a rule for TYPE_ENABLE and TYPE_EDIT, and any other type
     * code does nothing.
     */
    private BaseActivity.OnClickViewListener mOnClickViewListener = new BaseActivity.OnClickViewListener() {

        @Override
        public <T> void OnClickView(View view, T obj, int type) {
            if (type == TYPE_ENABLE) {
                TimeResponse.Rule rule = (TimeResponse.Rule) obj;
                // Only sends the request; the list is refetched once onResponse sees
                // REQUEST_ENABLE succeed.
                enableRule(rule);
            } else if (type == TYPE_EDIT) {
                TimeResponse.Rule rule = (TimeResponse.Rule) obj;
                // 1 opens the add-time screen in edit mode
                AddTimeScreen scr = AddTimeScreen.newInstance(mDeviceTimeInfo, 1, rule);
                mContext.loadScreen(scr, true);
            }
        }

        @Override
        public void OnRegisterListenerView(View view, String tag, int pos) {
        }
    };

    /**
     * Set by getArgs; bindData, request and the add/edit screens all read it, so it must be set
     * before any of them runs.
     */
    DeviceTimeInfo mDeviceTimeInfo;

    /**
     * The info goes into the arguments under the "device" key, the same key getArgs reads it back
     * from.
     */
    public static TimeScreen newInstance(DeviceTimeInfo device) {
        TimeScreen screen = new TimeScreen();
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        screen.setArguments(args);
        return screen;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.time_screen;
    }

    @Override
    protected void buildHeader(HeaderBar headerBarMv) {
        headerBarMv.setVisibility(View.VISIBLE);
        // Clears any buttons already on the header bar, so only this screen's navigation and add
        // buttons are shown.
        headerBarMv.removeAllNavBtn();
        headerBarMv.removeAllActionBtn();

        // Both buttons are kept in fields because onClick tells them apart by comparing the
        // clicked view against these exact instances.
        mNavMv = new NavigationView(mContext);
        mNavMv.setOnClickListener(this);
        headerBarMv.addBtnNav(mNavMv);

        mAddView = new AddView(mContext);
        mAddView.setOnClickListener(this);
        headerBarMv.addBtnAction(mAddView);

        headerBarMv.setTitle(mContext.getString(R.string.time_screen_title));
        mContext.getMainMenu().setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView(View rootView) {
        mNameDeviceTv = (TextView) rootView.findViewById(R.id.name_device_tv);
        mNameConnectionTv = (TextView) rootView.findViewById(R.id.name_connection_tv);
        mSerialNumberTv = (TextView) rootView.findViewById(R.id.serial_number_tv);
        mTimeListRv = (RecyclerView) rootView.findViewById(R.id.time_list_rv);
        // Fixed size tells RecyclerView that changes to the items do not resize the list view
        // itself, so it can skip relaying out the container.
        mTimeListRv.setHasFixedSize(true);
        mTimeListRv.setLayoutManager(new LinearLayoutManager(mContext));
        mTimeListRv.addItemDecoration(new SpacesItemDecoration(10));

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        // Pull-to-refresh reruns the same rule request; the spinner is stopped in onResponse or
        // onFailure for REQUEST_GET_CONDITION.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        mNoDataTv = (TextView) rootView.findViewById(R.id.no_data_text);

        // Order matters: bindData reads mDeviceTimeInfo, which getArgs sets.
        getArgs();
        bindData();
    }

    private void bindData() {
        Device device = mDeviceTimeInfo.getDevice();
        // The selected index picks the connection from the device's list, so it must be in range;
        // request sends the same index when loading rules.
        Connection connection = device.getConnections().get(mDeviceTimeInfo.getIndexSelected());
        mNameDeviceTv.setText(device.getName());
        mNameConnectionTv.setText(connection.getName());
        mSerialNumberTv.setText(device.getSerialNumber());
        VGLog.dWithTag(TAG, "device id: " + device.getId());
    }

    private void getArgs() {
        Bundle args = getArguments();
        mDeviceTimeInfo = (DeviceTimeInfo) args.getSerializable("device");
    }

    @Override
    protected void request() {
        // The loading view is hidden first thing in both onResponse and onFailure, whichever of
        // the two arrives.
        showLoading();
        String token = Prefs.getAccessToken();
        Integer indexConnnection = mDeviceTimeInfo.getIndexSelected();
        String deviceId = mDeviceTimeInfo.getDevice().getId();
        ApiHelper.newInstance().getConnectionRules(deviceId, indexConnnection, token, this, REQUEST_GET_CONDITION);
    }

    @Override
    public void reload() {
        request();
    }

    private void enableRule(TimeResponse.Rule rule) {
        String token = Prefs.getAccessToken();
        ApiHelper.newInstance().enableRule(rule.getId(), token, rule.getStatus(), this, REQUEST_ENABLE);
    }

    private void deleteRule(TimeResponse.Rule rule) {
        String token = Prefs.getAccessToken();
        ApiHelper.newInstance().deleteRule(rule.getId(), token, this, REQUEST_DELETE);
    }

    private void showTimeData(TimeResponse response) {
        VGLog.dWithTag(TAG, "Time data: " + response);
        // A null or empty rule list hides the list and shows the no-data text; otherwise each load
        // builds a fresh adapter that replaces the old one.
        if (response.getRules() != null && response.getRules().size() > 0) {
            mTimeListRv.setVisibility(View.VISIBLE);
            mNoDataTv.setVisibility(View.GONE);
            ListTimeAdapter adapter = new ListTimeAdapter(mContext, response.getRules(), mOnClickViewListener);
            // This listener field receives delete clicks through onItemDeleteClick, apart from the
            // enable and edit actions sent to mOnClickViewListener.
            adapter.listener = this;
            mTimeListRv.setAdapter(adapter);
        } else {
            mTimeListRv.setVisibility(View.GONE);
            mNoDataTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mNavMv) {
            // The navigation click is passed to whatever listener the header bar holds, and is
            // dropped if it has none.
            if (mHeaderBar.getItemClickListener() != null) {
                mHeaderBar.getItemClickListener().onNavigationButtonClick(mNavMv);
            }
        } else if (view == mAddView) {
            // 0 opens the add-time screen in add mode
            AddTimeScreen scr = AddTimeScreen.newInstance(mDeviceTimeInfo, 0, null);
            mContext.loadScreen(scr, true);
        }
    }

    @Override
    public <T> void onResponse(boolean isOk, T t, int id) {
        hideLoading();
        // The response is cast to BaseResponse, so every response type handled here must extend
        // it; a null response falls through to the last branch and shows no message.
        if (t != null && ((BaseResponse ) t).isSuccess()) {
            if (id == REQUEST_GET_CONDITION) {
                VGLog.dWithTag(TAG, "Add time response: " + t.toString());
                TimeResponse response = (TimeResponse) t;
                showTimeData(response);

                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            } else if (id == REQUEST_ENABLE) {
                VGLog.dWithTag(TAG, "Enable time response: " + t.toString());
                showMessage(mContext.getString(R.string.msg_enable_time_success), true);
                // Refetching the list shows the rule with its changed status.
                reload();
            } else if (id == REQUEST_DELETE) {
                VGLog.dWithTag(TAG, "Enable time response: " + t.toString());
                showMessage(mContext.getString(R.string.msg_delete_time_success), true);
                reload();
            }
        } else if (t != null && ((BaseResponse) t).isTokenExpired()) {
            showLoginScreen();
        } else {
            VGLog.dWithTag(TAG, "Request fail. Response: " + t);
            BaseResponse res = (BaseResponse) t;
            if (res != null) {
                // A non-null message only decides whether anything is shown; the text itself comes
                // from MessageUtil using the response code.
                if (res != null && res.getMessage() != null) {
                    showMessage(MessageUtil.getMessage(res.getCode()), false);
                }
            }
        }

        // Runs after every branch, so an error or expired-token reply to the list request also
        // stops the pull-to-refresh spinner.
        if (id == REQUEST_GET_CONDITION && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onFailure(Throwable t, int id) {
        hideLoading();
        // onFailure means the call itself did not complete, so there is no response body; each
        // request id shows its own message.
        if (id == REQUEST_GET_CONDITION) {
            VGLog.dWithTag(TAG, "Get time fail. Message: " + t.getMessage());
            showMessage(mContext.getString(R.string.msg_get_time_failed), false);

            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } else if (id == REQUEST_ENABLE) {
            VGLog.dWithTag(TAG, "Enable time fail. Message: " + t.getMessage());
            showMessage(mContext.getString(R.string.msg_enable_time_failed), false);
        } else if (id == REQUEST_DELETE) {
            VGLog.dWithTag(TAG, "Delete time fail. Message: " + t.getMessage());
            showMessage(mContext.getString(R.string.msg_delete_time_failed), false);
            reload();
        }
    }

    @Override
    public void onItemDeleteClick(TimeResponse.Rule rule) {
        deleteRule(rule);
    }
}
