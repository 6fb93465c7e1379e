/*
 * Shows the signed-in user's devices sorted into groups, runs every device, group and share action
 * through ApiHelper, and pushes live websocket updates into the device views. request() clears
 * cached state and starts the device and group fetches at the same time. Each reply raises
 * mTotalDataRequired, and once both have reported, mergeData sorts devices into their groups, a
 * lazily made "without group" bucket and a shared group, then binds a fresh ListGroupAdapter.
 * Views that call OnRegisterListenerView are stored by key so that the VGSocket callbacks can
 * reach them through the activity's handler. User actions reach the screen as typed callbacks in
 * mOnClickViewListener or as popup menu items. Most successful changes show a message, close their
 * dialog and call reload(), which runs request() again; an RxBus UPDATE_VIEW event does the same.
 */
package com.jalvivo.smarthome.screens;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.adapters.ListGroupAdapter;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.base.BaseDialog;
import com.jalvivo.smarthome.base.HeaderBar;
import com.jalvivo.smarthome.base.MainMenu;
import com.jalvivo.smarthome.base.Screen;
import com.jalvivo.smarthome.dialogs.AddGroupDialog;
import com.jalvivo.smarthome.dialogs.EditDeviceDialog;
import com.jalvivo.smarthome.dialogs.InfoDeviceDialog;
import com.jalvivo.smarthome.dialogs.InfoSharedDeviceDialog;
import com.jalvivo.smarthome.dialogs.PairDeviceDialog;
import com.jalvivo.smarthome.dialogs.ShareDeviceDialog;
import com.jalvivo.smarthome.dialogs.UpdateGroupDialog;
import com.jalvivo.smarthome.interfaces.IDeviceRGBValue;
import com.jalvivo.smarthome.interfaces.IDeviceSubvalue;
import com.jalvivo.smarthome.interfaces.SSDeviceUPDATEValue;
import com.jalvivo.smarthome.message.DataAddSensorCenterDevice;
import com.jalvivo.smarthome.message.DataConnectionDevice;
import com.jalvivo.smarthome.message.DataSensorCenterDevice;
import com.jalvivo.smarthome.message.DataStatusDevice;
import com.jalvivo.smarthome.message.MessageConnectionDevice;
import com.jalvivo.smarthome.message.MessageControl;
import com.jalvivo.smarthome.message.MessageControlResponse;
import com.jalvivo.smarthome.message.MessageSensorCenterDevice;
import com.jalvivo.smarthome.message.MessageSensorCenterDeviceAdd;
import com.jalvivo.smarthome.message.MessageStatusDevice;
import com.jalvivo.smarthome.models.AccountsResponse;
import com.jalvivo.smarthome.models.AddDeviceResponse;
import com.jalvivo.smarthome.models.BaseResponse;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.DevicesResponse;
import com.jalvivo.smarthome.models.EditShareInfo;
import com.jalvivo.smarthome.models.Group;
import com.jalvivo.smarthome.models.GroupsResponse;
import com.jalvivo.smarthome.models.IRManualLayout;
import com.jalvivo.smarthome.models.PairInfo;
import com.jalvivo.smarthome.models.ShareInfo;
import com.jalvivo.smarthome.models.UpdateDeviceInfo;
import com.jalvivo.smarthome.models.User;
import com.jalvivo.smarthome.modules.newdevices.dialogs.ColorPickerDialog;
import com.jalvivo.smarthome.modules.newdevices.dialogs.SelectModeDialog;
import com.jalvivo.smarthome.modules.time.models.DeviceTimeInfo;
import com.jalvivo.smarthome.modules.time.screens.TimeScreen;
import com.jalvivo.smarthome.network.ApiHelper;
import com.jalvivo.smarthome.services.VGSocket;
import com.jalvivo.smarthome.utils.Config;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.utils.MessageUtil;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.RxBus;
import com.jalvivo.smarthome.utils.RxEvent;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.AbstractDeviceView;
import com.jalvivo.smarthome.views.AddView;
import com.jalvivo.smarthome.views.AlertDialogConfirm;
import com.jalvivo.smarthome.views.NavigationView;
import com.jalvivo.smarthome.views.SocketView;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PopupMenu.OnMenuItemClickListener so the add menu, the device settings menu and the
 * group settings menu all report to the single onMenuItemClick below.
 */
public class HomeScreen extends Screen implements PopupMenu.OnMenuItemClickListener {
    /**
     * Request tags passed with each ApiHelper call and handed back to onResponse/onFailure, which
     * branch on them to tell which call finished. The constructor assigns every one a distinct
     * value.
     */
    private final int GET_DEVICES_REQUEST;
    private final int DELETE_DEVICE_REQUEST;
    private final int GET_GROUPS_REQUEST;
    private final int ADD_GROUPS_REQUEST;
    private final int DELETE_GROUP_REQUEST;
    private final int UPDATE_GROUP_REQUEST;
    private final int GET_ACCOUNTS_BY_EMAIL_REQUEST;
    private final int SHARE_DEVICE_REQUEST;
    private final int UNSHARE_DEVICE_REQUEST;
    private final int CHANGE_ROLE_REQUEST;
    private final int UPDATE_DEVICE_REQUEST;
    private final int UNSHARE_SHARED_USER_DEVICE_REQUEST;
    private final int PAIR_DEVICE_REQUEST;
    private final int UNPAIR_DEVICE_REQUEST;
    private final int SEND_FCMS_REQUEST;
    private final int ENABLE_REQUEST;
    private final int RERESH_SENSOR_DEVICES_REQUEST;
    /**
     * Tag passed with the addIRDevice call made in addIR.
     */
    final int ADD_IR_REQUEST;
    /**
     * mAddMenu is built once in buildHeader and anchored on the add button. The two settings menus
     * are rebuilt on every settings tap, anchored on the tapped view.
     */
    PopupMenu mAddMenu;
    PopupMenu mSettingDeviceMenu;
    PopupMenu mSettingGroupMenu;
    private RecyclerView mListGroupsRv;
    private NavigationView mNavMv;
    private AddView mAddView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Devices plus sensors from the last successful device fetch, in one list. The same list
     * object is also stored on the activity as mContext.mDevices.
     */
    private List<Device> mDevices;
    /**
     * Starts as the server's group list. handleData then replaces it with the values of
     * mMapIdGroup, so after a merge it also holds groups found only on devices and the
     * WITHOUT_GROUP bucket.
     */
    private List<Group> mGroups;
    /**
     * Target of the last group or device settings tap or dialog. Menu items, confirm dialogs,
     * updateGroup and the delete calls read these two fields; resetData sets them to null.
     */
    private Group mCurrentGroup;
    private Device mCurrentDevice;
    /**
     * Kept when an unshare is sent, so that updateEditDialog can remove that shared user from the
     * edit dialog once the server reports success.
     */
    private EditShareInfo mEditShareInfo;
    private ListGroupAdapter mGroupAdapter;
    /**
     * Made-up group, with no id, holding every device whose owner is not the signed-in user. It is
     * rebuilt on every merge.
     */
    private Group mSharedGroup;
    /**
     * Group id to group, rebuilt in handleData. Because it is a HashMap, the final group order
     * follows hash iteration rather than server order.
     */
    private Map<String, Group> mMapIdGroup;
    /**
     * Counts how many of the two start-up fetches (devices and groups) have reported, by success,
     * failure or network error. Merging waits until it reaches 2.
     */
    private int mTotalDataRequired = 0;
    /**
     * Last ShareDeviceDialog or EditDeviceDialog shown. handleAccounts and the TYPE_SELECTED_USER
     * branch cast it to ShareDeviceDialog, so those flows depend on the share dialog being the one
     * stored here.
     */
    private BaseDialog mCurrentDialog;
    /**
     * dispose holds the current RxBus subscription so it can be swapped out. disposes gathers
     * subscriptions and is cleared in onDestroy.
     */
    private Disposable dispose;
    private final CompositeDisposable disposes = new CompositeDisposable();
    /**
     * View registries filled by OnRegisterListenerView. Connection views are keyed "id" + DASH +
     * "type", and device views by id alone. The websocket handlers look these keys up with serial
     * numbers, so a later registration under the same key replaces the earlier view.
     */
    private Map<String, View> mMapUpdateConnection = new HashMap<>();
    private Map<String, View> mMapUpdateDevice = new HashMap<>();

    /**
     * Gives each request tag its value; ADD_IR_REQUEST sits apart from the others at 20.
     */
    public HomeScreen() {
        GET_DEVICES_REQUEST = 0;
        DELETE_DEVICE_REQUEST = 1;
        GET_GROUPS_REQUEST = 2;
        ADD_GROUPS_REQUEST = 3;
        DELETE_GROUP_REQUEST = 4;
        UPDATE_GROUP_REQUEST = 5;
        GET_ACCOUNTS_BY_EMAIL_REQUEST = 6;
        SHARE_DEVICE_REQUEST = 7;
        UNSHARE_DEVICE_REQUEST = 8;
        CHANGE_ROLE_REQUEST = 9;
        UPDATE_DEVICE_REQUEST = 10;
        UNSHARE_SHARED_USER_DEVICE_REQUEST = 11;
        PAIR_DEVICE_REQUEST = 12;
        UNPAIR_DEVICE_REQUEST = 13;
        SEND_FCMS_REQUEST = 14;
        ENABLE_REQUEST = 15;
        RERESH_SENSOR_DEVICES_REQUEST = 16;
        ADD_IR_REQUEST = 20;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Drops any earlier RxBus subscription before subscribing again, so that a second
        // onActivityCreated does not leave two observers each calling reload().
        super.onActivityCreated(savedInstanceState);
        if (dispose != null && !dispose.isDisposed()) {
            dispose.dispose();
        }
        // Events are taken on an io thread and delivered on the main thread, so reload() and the
        // view work it starts run on the UI thread. Any object that is not an RxEvent of type
        // UPDATE_VIEW is ignored.
        dispose = RxBus.getInstance().toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Object>() {

                    @Override
                    public void onNext(Object object) {
                        if (object instanceof RxEvent) {
                            RxEvent rxEvent = (RxEvent) object;
                            if (rxEvent.type == RxEvent.RxEventType.UPDATE_VIEW) {
                                reload();
                            }
                        }
                    }

                    // Under RxJava rules an error ends this subscription. After that no more
                    // UPDATE_VIEW reloads arrive until onActivityCreated subscribes again.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
        disposes.add(dispose);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.home_screen;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear() disposes every gathered subscription but keeps the container usable, unlike
        // dispose(), so later add() calls still work.
        if (disposes != null) {
            disposes.clear();
        }
    }

    @Override
    protected void buildHeader(HeaderBar headerBar) {
        // Removes existing nav and action buttons first so that rebuilding the header does not
        // stack extra buttons. Taps on both new buttons go to this screen's onClick.
        headerBar.setVisibility(View.VISIBLE);
        headerBar.removeAllNavBtn();
        headerBar.removeAllActionBtn();
        mNavMv = new NavigationView(mContext);
        mNavMv.setOnClickListener(this);
        headerBar.addBtnNav(mNavMv);
        mAddView = new AddView(mContext);
        mAddView.setOnClickListener(this);
        headerBar.addBtnAction(mAddView);
        mAddMenu = new PopupMenu(mContext, mAddView);
        mAddMenu.inflate(R.menu.add_menu);
        mAddMenu.setOnMenuItemClickListener(this);
        headerBar.setTitle(mContext.getString(R.string.home_screen_title));
        mContext.getMainMenu().setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView(View v) {
        // A fixed-size RecyclerView with a vertical LinearLayoutManager; its adapter is created
        // only in bindData, once merged data exists.
        mListGroupsRv = (RecyclerView) v.findViewById(R.id.list_group_rv);
        mListGroupsRv.setHasFixedSize(true);
        mListGroupsRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
        // Pull-to-refresh runs the full reload. The spinner it starts is stopped at the end of
        // mergeData.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
    }

    @Override
    protected void request() {
        // resetData must come first so that the counter starts at 0 and stale lists cannot mix
        // into the new merge. The two fetches below are asynchronous and may finish in either
        // order; the counter covers both orders.
        resetData();
        showLoading();
        ApiHelper.newInstance().getDevices(Prefs.getAccessToken(), this, GET_DEVICES_REQUEST);
        ApiHelper.newInstance().getGroups(Prefs.getAccessToken(), this, GET_GROUPS_REQUEST);
        // The socket is set up again and its listener replaced on every request, so the most
        // recent screen instance gets the websocket callbacks.
        VGSocket.getInstance().init(mContext);
        VGSocket.getInstance().setOnWebsocketListener(mOnWebsocketListener);
        MainMenu mainMenu = mContext.getMainMenu();
        // The main menu is attached as the sale listener only if it implements that interface;
        // otherwise this step is skipped.
        if (mainMenu instanceof VGSocket.OnWebsocketSaleListener) {
            VGSocket.getInstance().setOnWebsocketSaleListener((VGSocket.OnWebsocketSaleListener) mainMenu);
        }
        sendFcmsTokenToServer();
    }

    private void sendFcmsTokenToServer() {
        // Sends only when a token exists and is marked new. The flag is cleared in the
        // SEND_FCMS_REQUEST success branch, so a failed send leaves it set and the next request()
        // tries again.
        if (Prefs.getFcmsToken() != null && Prefs.isNewToken()) {
            Map<String, String> params = new HashMap<>();
            params.put("token", Prefs.getAccessToken());
            params.put("device_id", com.jalvivo.smarthome.utils.Device.getDeviceID(mContext));
            params.put("os", "android");
            params.put("fcm_token", Prefs.getFcmsToken());
            params.put("client_id", Config.CLIENT_ID);
            // Device model string is the manufacturer and model joined with Constants.SPACE.
            params.put("model", Utils.getDeviceMan() + Constants.SPACE + Utils.getDeviceModel());
            params.put("version", Utils.getOsVersion());
            // Only the keys are logged so that tokens stay out of the log
            VGLog.dWithTag(TAG, "Send fcm token to server. Parrams: " + params.keySet().toString());
            ApiHelper.newInstance().fcms(params, this, SEND_FCMS_REQUEST);
        }
    }

    /**
     * Called from onResponse on both the success and the unsuccessful path. On success the sensor
     * list is appended onto the device list object the response returned. On failure the activity
     * gets an empty list and a failure message is shown.
     */
    private void handleDevices(DevicesResponse response) {
        VGLog.dWithTag(TAG, "Response: " + response.toString());
        if (response.isSuccess()) {
            mDevices = response.getDevices();
            mDevices.addAll(response.getSensors());
            mContext.mDevices = mDevices;
        } else {
            mContext.mDevices = new ArrayList<>();
            showMessage(mContext.getString(R.string.msg_get_list_device_fail), false);
        }
        // onResponse has already raised the counter before calling this, so the second of the two
        // fetches to arrive is the one that merges.
        if (checkGetDataFinish()) {
            mergeData();
        }
    }

    /**
     * Checks for null because the unsuccessful path in onResponse can pass a null groups response
     * here. In that case only the failure message is shown, and mGroups stays as resetData left
     * it.
     */
    private void handleGroup(GroupsResponse response) {
        if (response != null && response.isSuccess()) {
            mGroups = response.getGroups();
        } else {
            showMessage(mContext.getString(R.string.msg_get_list_group_fail), false);
        }
        if (checkGetDataFinish()) {
            mergeData();
        }
    }

    /**
     * True once both fetches have been counted. Example: devices arrive first, giving 1 and false;
     * groups arrive next, giving 2 and true, so mergeData runs.
     */
    private boolean checkGetDataFinish() {
        VGLog.dWithTag(TAG, "mTotalDataRequired: " + mTotalDataRequired);
        return mTotalDataRequired >= 2;
    }

    /**
     * Groups the data, then binds it, then stops the swipe spinner if a pull-to-refresh started
     * this load.
     */
    private void mergeData() {
        handleData();
        bindData();

        // end refresh
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Rebuilds the group map from the fetched groups, then walks every device. An owned device is
     * added to its group's list, or to a WITHOUT_GROUP bucket made on first need; any other device
     * goes to mSharedGroup. Example: groups A and B, d1 owned in A, d2 owned with no group, d3
     * owned by someone else. d1 is added to A's list, a new bucket holds d2, mSharedGroup holds
     * d3, and mGroups becomes A, B and the bucket in hash order. If mDevices is null, mGroups
     * keeps the server list unchanged.
     */
    private void handleData() {
        mMapIdGroup = new HashMap<>();
        mSharedGroup = new Group();
        mSharedGroup.setName(mContext.getString(R.string.shared_group_name));
        if (mGroups != null) {
            for (int i = 0; i < mGroups.size(); i++) {
                Group group = mGroups.get(i);
                mMapIdGroup.put(group.getId(), group);
            }
        }
        if (mDevices != null) {
            for (int i = 0; i < mDevices.size(); i++) {
                Device device = mDevices.get(i);
                Group group = device.getGroup();
                VGLog.dWithTag(TAG, "group : " + group);
                // A device counts as owned only when both its user and the stored owned user id
                // are present and equal. A device with no user therefore lands in the shared
                // group.
                if (device.getUser() != null && Prefs.getOwnedUser() != null && Prefs.getOwnedUser().equals(device.getUser().getId())) {
                    if (group == null) {
                        // The first ungrouped device creates the bucket with a one-item list;
                        // later ones are appended to it.
                        if (mMapIdGroup.get(Constants.WITHOUT_GROUP) == null) {
                            Group withoutGroup = new Group();
                            withoutGroup.setId(Constants.WITHOUT_GROUP);
                            withoutGroup.setName(mContext.getString(R.string.no_group_label));
                            List<Device> devicesWithoutGroup = new ArrayList<>();
                            devicesWithoutGroup.add(device);
                            withoutGroup.setDevices(devicesWithoutGroup);
                            mMapIdGroup.put(Constants.WITHOUT_GROUP, withoutGroup);
                            VGLog.dWithTag(TAG, "without group : " + mMapIdGroup.toString());
                        } else {
                            Group withoutGroup = mMapIdGroup.get(Constants.WITHOUT_GROUP);
                            if (withoutGroup.getDevices() != null) {
                                withoutGroup.getDevices().add(device);
                            } else {
                                List<Device> devicesWithoutGroup = new ArrayList<>();
                                devicesWithoutGroup.add(device);
                                withoutGroup.setDevices(devicesWithoutGroup);
                            }
                        }
                    } else {
                        String groupId = group.getId();
                        // A group id missing from the map, for example when the group fetch
                        // failed, makes the device's own embedded Group object the entry, with a
                        // new list holding just this device.
                        if (mMapIdGroup.get(groupId) == null) {
                            List<Device> devicesInGroup = new ArrayList<>();
                            devicesInGroup.add(device);
                            group.setDevices(devicesInGroup);
                            mMapIdGroup.put(groupId, group);
                        } else {
                            Group groupOfDevice = mMapIdGroup.get(groupId);
                            if (groupOfDevice.getDevices() != null) {
                                groupOfDevice.getDevices().add(device);
                            } else {
                                List<Device> devicesInGroup = new ArrayList<>();
                                devicesInGroup.add(device);
                                groupOfDevice.setDevices(devicesInGroup);
                            }
                        }
                    }
                } else {
                    // The shared group's list is created lazily, so it stays null when every
                    // device is owned.
                    List<Device> deviceShareds = mSharedGroup.getDevices();
                    if (deviceShareds != null) {
                        deviceShareds.add(device);
                    } else {
                        deviceShareds = new ArrayList<>();
                        deviceShareds.add(device);
                        mSharedGroup.setDevices(deviceShareds);
                    }
                }
            }
            // mGroups is rebuilt from the map values, so the WITHOUT_GROUP bucket can end up at
            // any position in the list.
            if (mMapIdGroup != null) {
                mGroups = new ArrayList<>();
                for (Map.Entry<String, Group> entry : mMapIdGroup.entrySet()) {
                    mGroups.add(entry.getValue());
                }
            } else {
                VGLog.dWithTag(TAG, "Dont have data. Please check connection");
            }
        }
    }

    /**
     * Shows the empty view only when there are no groups at all and no shared devices. A group
     * with no devices still counts as data. Otherwise a new adapter is built from mGroups and
     * mSharedGroup on every bind.
     */
    private void bindData() {
        mLoading.setVisibility(View.GONE);
        if ((mGroups == null || mGroups.size() <= 0) && (mSharedGroup == null || mSharedGroup.getDevices() == null || mSharedGroup.getDevices().size() <= 0)) {
            VGLog.dWithTag(TAG, "no data.");
            mListGroupsRv.setVisibility(View.GONE);
            mNoDataTv.setVisibility(View.VISIBLE);
        } else {
            mListGroupsRv.setVisibility(View.VISIBLE);
            mNoDataTv.setVisibility(View.GONE);
            mGroupAdapter = new ListGroupAdapter(getContext(), mGroups, mSharedGroup, mOnClickViewListener);
            mListGroupsRv.setAdapter(mGroupAdapter);
        }
    }

    /**
     * The access token goes both as the call's token argument and as a "token" body field. Only
     * the parameter keys are logged.
     */
    private void addGroup(String groupName) {
        Map<String, String> params = new HashMap<>();
        params.put("token", Prefs.getAccessToken());
        params.put("name", groupName);
        VGLog.dWithTag(TAG, "Add group param: " + params.keySet().toString());
        ApiHelper.newInstance().addGroup(Prefs.getAccessToken(), params, this, ADD_GROUPS_REQUEST);
    }

    /**
     * Renames the group kept in mCurrentGroup, which is set when that group's settings menu is
     * opened, so the field must still be non-null when the dialog confirms.
     */
    private void updateGroup(String groupName) {
        Map<String, String> params = new HashMap<>();
        params.put("token", Prefs.getAccessToken());
        params.put("name", groupName);
        VGLog.dWithTag(TAG, "Update group param: " + params.keySet().toString());
        ApiHelper.newInstance().updateGroup(mCurrentGroup.getId(), Prefs.getAccessToken(), params, this, UPDATE_GROUP_REQUEST);
    }

    /**
     * The result arrives under GET_ACCOUNTS_BY_EMAIL_REQUEST and is passed to handleAccounts,
     * which fills the open share dialog.
     */
    private void checkEmail(String email) {
        ApiHelper.newInstance().getAccountsByEmail(email, Prefs.getAccessToken(), this, GET_ACCOUNTS_BY_EMAIL_REQUEST);
    }

    /**
     * Passes the matching users into the share dialog kept in mCurrentDialog. The cast succeeds
     * only while the dialog stored there is a ShareDeviceDialog.
     */
    private void handleAccounts(AccountsResponse response) {
        if (response != null && response.isSuccess()) {
            VGLog.dWithTag(TAG, "Accounts: " + response.toString());
            List<User> users = response.getUsers();
            ((ShareDeviceDialog) mCurrentDialog).showUsers(users);
        } else {
            showMessage(mContext.getString(R.string.msg_get_account_fail), true);
        }
    }

    /**
     * The body carries the chosen role and the target user's id under "user_id"; the device id is
     * given separately for the call.
     */
    private void shareDevice(ShareInfo info) {
        Map<String, Object> params = new HashMap<>();
        params.put("role", info.getRole());
        params.put("user_id", info.getUser().getId());
        VGLog.dWithTag(TAG, "Share params:" + params.toString());
        ApiHelper.newInstance().shareDevice(info.getDevice().getId(), Prefs.getAccessToken(), params, this, SHARE_DEVICE_REQUEST);
    }

    /**
     * Removes the shared user named in the EditShareInfo from that info's device.
     */
    private void unShare(EditShareInfo info) {
        VGLog.dWithTag(TAG, "Unshare info: " + info.toString());
        ApiHelper.newInstance().unShare(info.getDeviceId(), Prefs.getAccessToken(), info.getSharedUser().getUser().getId(), this, UNSHARE_DEVICE_REQUEST);
    }

    /**
     * Used from the shared-device info dialog. It sends the stored owned user id together with the
     * id of the device's owner, so device.getUser() must be set.
     */
    private void unshareForSharedUser(Device device) {
        VGLog.dWithTag(TAG, "Device info: " + device.toString());
        ApiHelper.newInstance().unshareForSharedUser(device.getId(), Prefs.getAccessToken(), Prefs.getOwnedUser(), device.getUser().getId(), this, UNSHARE_SHARED_USER_DEVICE_REQUEST);
    }

    /**
     * On success the PairDeviceDialog is closed and the screen reloads; unpair below follows the
     * same path under its own tag.
     */
    private void pair(PairInfo info) {
        VGLog.dWithTag(TAG, "Pair info: " + info.toString());
        ApiHelper.newInstance().pair(info, Prefs.getAccessToken(), this, PAIR_DEVICE_REQUEST);
    }

    private void unpair(PairInfo info) {
        VGLog.dWithTag(TAG, "Unpair info: " + info.toString());
        ApiHelper.newInstance().unpair(info, Prefs.getAccessToken(), this, UNPAIR_DEVICE_REQUEST);
    }

    /**
     * Runs after a successful unshare. It changes the edit dialog only when that dialog is the
     * current one, removing the shared user that was kept in mEditShareInfo.
     */
    private void updateEditDialog() {
        if (mCurrentDialog instanceof EditDeviceDialog) {
            ((EditDeviceDialog) mCurrentDialog).removeSharedUser(mEditShareInfo.getSharedUser());
        }
    }

    /**
     * The body carries the new role and the shared user's id under "uid". On success the screen
     * just reloads, and a failure is only logged.
     */
    private void changeRole(EditShareInfo info) {
        VGLog.dWithTag(TAG, "Change role info: " + info.toString());
        Map<String, Object> params = new HashMap<>();
        params.put("role", info.getRole());
        params.put("uid", info.getSharedUser().getUser().getId());
        ApiHelper.newInstance().changeRole(info.getDeviceId(), Prefs.getAccessToken(), params, this, CHANGE_ROLE_REQUEST);
    }

    /**
     * "name" is always put, even when null; group and tags are added only when present.
     */
    private void updateDevice(UpdateDeviceInfo info) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", info.getName());
        if (info.getGroupId() != null) {
            params.put("group", info.getGroupId());
        }
        if (info.getTags() != null) {
            params.put("tags", info.getTags());
        }
        // connections, group and tags are added only when present; types 10 and 13 carry no
        // connections.
        if (info.getConnnections() != null) {
            params.put("connections", info.getConnnections());
        }
        VGLog.dWithTag(TAG, "params: " + params.toString());
        // Devices of type 13 use the sensor update call; every other type uses the general update
        // call. Both report under UPDATE_DEVICE_REQUEST.
        if(info.type == 13){
            ApiHelper.newInstance().updateDeviceSensor(info.getId(), Prefs.getAccessToken(), params, this, UPDATE_DEVICE_REQUEST);
        }else ApiHelper.newInstance().updateDevice(info.getId(), Prefs.getAccessToken(), params, this, UPDATE_DEVICE_REQUEST);
    }

    /**
     * Sends the opposite of the current state. An enabled device sends 0 and a disabled one sends
     * 1. The success branch reloads so that isEnable() reflects the server.
     */
    private void enable(Device device) {
        int enable = device.isEnable() ? 0 : 1;
        ApiHelper.newInstance().enable(device.getId(), Prefs.getAccessToken(), enable, this, ENABLE_REQUEST);
    }

    /**
     * Single callback handed to the adapter and to every dialog opened here, so dialog results
     * come back into this same method. Each branch casts data to the type it expects for that type
     * code, so callers must pair the code and the payload correctly.
     */
    private final BaseActivity.OnClickViewListener mOnClickViewListener = new BaseActivity.OnClickViewListener() {
        @Override
        public <T> void OnClickView(View v, T data, int type) {
            // Remembers the group and opens its settings menu anchored on the tapped view. The
            // menu choice is then handled in onMenuItemClick.
            if (type == Constants.TYPE_SETTING_GROUP) {
                mCurrentGroup = (Group) data;
                mSettingGroupMenu = new PopupMenu(mContext, v);
                mSettingGroupMenu.inflate(R.menu.setting_group_menu);
                mSettingGroupMenu.setOnMenuItemClickListener(HomeScreen.this);
                mSettingGroupMenu.show();
            } else if (type == Constants.TYPE_CONNECTION) {
                // A control message is sent only while the socket reports connected. With
                // confirmation turned on, it is sent from the dialog's OK handler. Vibration fires
                // as soon as the control is tapped, before any confirmation.
                MessageControl message = (MessageControl) data;
                VGLog.dWithTag(TAG, "Publish message: " + message.toString());
                if (VGSocket.getInstance().connected) {
                    if (!Prefs.isConfirm()) {
                        VGSocket.getInstance().sendMessage(new Gson().toJson(message));
                    } else {
                        AlertDialogConfirm.showDialogConfirm(mContext, mContext.getString(R.string.msg_control_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VGSocket.getInstance().sendMessage(new Gson().toJson(message));
                            }
                        });
                    }
                    if (Prefs.isVibrate()) {
                        Utils.vibrate(mContext);
                    }
                } else {
                    showMessage(mContext.getString(R.string.msg_wait_connect), false);
                }
            } else if (type == Constants.TYPE_SETTING_DEVICE) {
                mCurrentDevice = (Device) data;
                mSettingDeviceMenu = new PopupMenu(mContext, v);
                // Custom, other, switch and socket devices get the full settings menu, sensor
                // centers get their own menu, and all other types get the menu without pairing.
                if (mCurrentDevice.getType() == Config.DeviceType.CUSTOM.getType() ||
                        mCurrentDevice.getType() == Config.DeviceType.OTHER.getType() ||
                        mCurrentDevice.getType() == Config.DeviceType.SWITCH.getType() ||
                        mCurrentDevice.getType() == Config.DeviceType.SOCKET.getType()) {
                    mSettingDeviceMenu.inflate(R.menu.setting_device_menu);
                } else if(mCurrentDevice.getType() == Config.DeviceType.SENSOR_CENTER.getType()){
                    mSettingDeviceMenu.inflate(R.menu.setting_device_menu_sensor_center);
                }else {
                    mSettingDeviceMenu.inflate(R.menu.setting_device_menu_no_pair);
                }
                mSettingDeviceMenu.setOnMenuItemClickListener(HomeScreen.this);
                mSettingDeviceMenu.show();
            } else if (type == Constants.TYPE_ADD_NEW_GROUP) {
                String groupName = (String) data;
                addGroup(groupName);
            } else if (type == Constants.TYPE_UPDATE_GROUP) {
                String name = (String) data;
                updateGroup(name);
            } else if (type == Constants.TYPE_SHOW_SHARE_POPUP) {
                mCurrentDevice = (Device) data;
                // The share dialog is kept in mCurrentDialog because the email check, user
                // selection and accounts response all cast that field to ShareDeviceDialog.
                ShareDeviceDialog dialog = ShareDeviceDialog.newInstance(mCurrentDevice);
                dialog.setOnClickViewListener(mOnClickViewListener);
                showDialog(dialog);
                mCurrentDialog = dialog;
            } else if (type == Constants.TYPE_CHECK_EMAIL) {
                String email = (String) data;
                checkEmail(email);
            } else if (type == Constants.TYPE_SELECTED_USER) {
                // Assumes the share dialog opened by TYPE_SHOW_SHARE_POPUP is still the current
                // dialog.
                User user = (User) data;
                ((ShareDeviceDialog) mCurrentDialog).bindSelectedUser(user);
            } else if (type == Constants.TYPE_SHARE_DEVICE) {
                ShareInfo info = (ShareInfo) data;
                shareDevice(info);
            } else if (type == Constants.TYPE_SHOW_SHARED_DEVICE) {
                mCurrentDevice = (Device) data;
                // This dialog is not kept in mCurrentDialog; its unshare action comes back as
                // TYPE_DELETE_SHARED_DEVICE.
                InfoSharedDeviceDialog dialog = InfoSharedDeviceDialog.newInstance(mCurrentDevice);
                dialog.setOnClickViewListener(mOnClickViewListener);
                showDialog(dialog);
            } else if (type == Constants.TYPE_SHOW_EDIT_DEVICE_POPUP) {
                // Closes the info dialog first, then offers only real groups as move targets by
                // leaving out the WITHOUT_GROUP bucket that handleData adds. The edit dialog is
                // kept so that unshare results can update it.
                mCurrentDevice = (Device) data;
                removeDialog(InfoDeviceDialog.class.getSimpleName());
                ArrayList<Group> groups = new ArrayList<>();
                if (mGroups != null) {
                    for (Group group : mGroups) {
                        if (!Constants.WITHOUT_GROUP.equals(group.getId())) {
                            groups.add(group);
                        }
                    }
                }
                EditDeviceDialog dialog = EditDeviceDialog.newInstance(mCurrentDevice, groups);
                dialog.setOnClickViewListener(mOnClickViewListener);
                showDialog(dialog);
                mCurrentDialog = dialog;
            } else if (type == Constants.TYPE_UNSHARED) {
                // The info is remembered so that the UNSHARE_DEVICE_REQUEST success can remove
                // this shared user from the open edit dialog.
                EditShareInfo editShareInfo = (EditShareInfo) data;
                unShare(editShareInfo);
                mEditShareInfo = editShareInfo;
            } else if (type == Constants.TYPE_CHANGE_ROLE) {
                EditShareInfo editShareInfo = (EditShareInfo) data;
                changeRole(editShareInfo);
            } else if (type == Constants.TYPE_UPDATE_DEVICE) {
                UpdateDeviceInfo deviceInfo = (UpdateDeviceInfo) data;
                updateDevice(deviceInfo);
            } else if (type == Constants.TYPE_DELETE_SHARED_DEVICE) {
                Device device = (Device) data;
                unshareForSharedUser(device);
            } else if (type == Constants.TYPE_PAIR_DEVICE) {
                PairInfo info = (PairInfo) data;
                pair(info);
            } else if (type == Constants.TYPE_UNPAIR_DEVICE) {
                PairInfo info = (PairInfo) data;
                unpair(info);
            } else if(type == Constants.TYPE_ENABLE_DEVICE){
                VGLog.dWithTag(TAG, "enable device");
                mCurrentDevice = (Device) data;
                enable(mCurrentDevice);
            } else if (type == Constants.TYPE_TIME_DEVICE){
                // Opens the timer screen for the device in the info and remembers that device as
                // current.
                DeviceTimeInfo info = (DeviceTimeInfo) data;
                mCurrentDevice = info.getDevice();
                TimeScreen screen = TimeScreen.newInstance(info);
                mContext.loadScreen(screen, true);
            } else if(type == 32){
                SelectModeDialog dialog = SelectModeDialog.newInstance((Device) data);
                dialog.setOnClickViewListener(mOnClickViewListener);
                showDialog(dialog);
            }else if(type == 33){
                ColorPickerDialog dialog = ColorPickerDialog.newInstance((Device) data);
                dialog.setOnClickViewListener(mOnClickViewListener);
                showDialog(dialog);
            } else if (type == Constants.TYPE_DEVICE){
                Device device = (Device) data;
                if(device != null && device.getType() == 10){
                    String id = device.getId();
                    if(id != null){
                        Prefs.setIrSelect(id);
                    }
                    mContext.showScreenFromMenu(IRScreen.newInstance(),false);
                }else if(device != null && device.getType() == 13){
                    String id = device.getId();
                    if(id != null){
                        Prefs.setIrSelect(id);
                    }
                    mContext.showScreenFromMenu(SensorScreen.newInstance(device, mGroups), true);
                }
            } else if(type == Constants.TYPE_ADD_NEW_IR_MANUAL){
                IRManualLayout dataIrName = (IRManualLayout) data;
                addIR(dataIrName);
            }
        }

        // The connection key is id + DASH + type, while onUpdateConnection looks up serial + DASH
        // + node index. A lookup therefore matches only when the view registered its serial number
        // as id and its node index as type. Device views are keyed by id alone, for the
        // serial-number lookups.
        @Override
        public void OnRegisterListenerView(View v, String id, int type) {
            String keyWebsocket = id + Constants.DASH + type;
            mMapUpdateConnection.put(keyWebsocket, v);
            mMapUpdateDevice.put(id, v);
        }
    };

    /**
     * Each callback finds the registered view by serial number and posts the change through the
     * activity's handler, so the view is touched from that handler rather than the socket
     * callback's thread. Messages with no matching view are dropped.
     */
    private final VGSocket.OnWebsocketListener mOnWebsocketListener = new VGSocket.OnWebsocketListener() {
        @Override
        public void onUpdateConnection(MessageConnectionDevice messageConnectionDevice) {
            VGLog.dWithTag("VGSocket", "Received message update connection: " + messageConnectionDevice);
            if (messageConnectionDevice != null) {
                final DataConnectionDevice data = messageConnectionDevice.getDataConnectionDevice();
                if (data != null) {
                    String idWebsocket = data.getSerialNumber();
                    final int index = data.getNodeIndex();
                    String withIndex = idWebsocket + Constants.DASH + index;
                    final View view = mMapUpdateConnection.get(withIndex);
                    VGLog.dWithTag(TAG, "View: " + view);
                    if (view != null) {
                        mContext.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Property names are compared ignoring case. "value" goes to RGB
                                // views along with mode data, and to other device views through
                                // subscribe. "subvalue" goes only to views that implement
                                // IDeviceSubvalue.
                                if (data.getProperty().equalsIgnoreCase("value")) {
                                    // The RGB check comes first, so a view that is both RGB and an
                                    // AbstractDeviceView gets the update carrying mode data
                                    // instead of subscribe.
                                    if (view instanceof IDeviceRGBValue) {
                                        VGLog.dWithTag(TAG, "==============");
                                        ((IDeviceRGBValue) view).update(index, "value", data.getValue(), data.getmMode(), data.getmModeValue());
                                    } else if(AbstractDeviceView.class.isAssignableFrom(view.getClass())) {
                                        VGLog.dWithTag(TAG, "==============");
                                        ((AbstractDeviceView) view).subscribe(index, data.getValue());
                                    }
                                } else if(data.getProperty().equalsIgnoreCase("subvalue")){
                                    if(view instanceof IDeviceSubvalue){
                                        IDeviceSubvalue view1 = (IDeviceSubvalue) view;
                                        VGLog.dWithTag(TAG, "============== subvalue ");
                                        view1.update(index, "subvalue", data.getValue());
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onUpdateDevice(MessageStatusDevice messageStatusDevice) {
            VGLog.dWithTag("VGSocket", "Received message update device: " + messageStatusDevice);
            if (messageStatusDevice != null) {
                final DataStatusDevice data = messageStatusDevice.getDataStatusDevice();
                if (data != null) {
                    String serialNumber = data.getSerialNumber();
                    final View view = mMapUpdateDevice.get(serialNumber);
                    VGLog.dWithTag(TAG, "View: " + view);
                    if (view != null) {
                        mContext.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (data.getProperty().equalsIgnoreCase("online")) {
                                    if (AbstractDeviceView.class.isAssignableFrom(view.getClass())) {
                                        VGLog.dWithTag(TAG, "============== online ");
                                        ((AbstractDeviceView) view).updateOnlineMode(data.isValue());
                                    }
                                } else if(data.getProperty().equalsIgnoreCase("enable")){
                                    if(view instanceof SocketView){
                                        ((SocketView) view).updateEnableMode(data.isValue());
                                    }
                                }
                            }
                        });
                    }
                    // The notification is independent of whether a view was found. It returns
                    // early when the activity does not know the device id, and uses the device's
                    // name in the message when one is set.
                    if (Prefs.isNotify()) {
                        String deviceName = null;
                        if (mContext.getIDDevice(data.getDeviceId()) == null) {
                            return;
                        } else if (mContext.getIDDevice(data.getDeviceId()).getName() != null) {
                            deviceName = mContext.getIDDevice(data.getDeviceId()).getName();
                        }
                        if (deviceName == null) {
                            showMessage(mContext.getString(R.string.msg_notify_change_status), true);
                        } else if (deviceName != null) {
                            showMessage(deviceName + " " + mContext.getString(R.string.msg_notify_change_status_1), true);
                        }
                    }
                }
            }
        }

        @Override
        public void onSensorUpdate(MessageSensorCenterDevice messageConnectionDevice) {
            VGLog.dWithTag("VGSocket", "Received message update device: " + messageConnectionDevice);
            if (messageConnectionDevice != null) {
                final DataSensorCenterDevice data = messageConnectionDevice.getmDataConnectionDevice();
                if (data != null) {
                    String serialNumber = data.getSerialNumber();
                    final View view = mMapUpdateDevice.get(serialNumber);
                    VGLog.dWithTag(TAG, "View: " + view);
                    if (view != null) {
                        mContext.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (data.getProperty().equalsIgnoreCase("value")) {
                                    if (view instanceof SSDeviceUPDATEValue) {
                                        VGLog.dWithTag(TAG, "==============");
                                        HashMap<String, Integer> map = new HashMap<>();
                                        for (String property: data.getmValue().keySet()){
                                            map.put(property, Math.round(data.getmValue().get(property)));
                                        }
                                        ((SSDeviceUPDATEValue) view).update(data.getDeviceid(), data.getNode_id(), "value", map, null);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onDeviceSensorUpdate(MessageSensorCenterDeviceAdd messageConnectionDevice) {
            VGLog.dWithTag("VGSocket", "Received message update device: " + messageConnectionDevice);
            if (messageConnectionDevice != null) {
                final DataAddSensorCenterDevice data = messageConnectionDevice.getDataAddSensorCenterDevice();
                if (data != null) {
                    String serialNumber = data.getSerialNumber();
                    final View view = mMapUpdateDevice.get(serialNumber);
                    VGLog.dWithTag(TAG, "View: " + view);
                    if (view != null) {
                        mContext.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (data.getProperty().equalsIgnoreCase("info")) {
                                    if (view instanceof SSDeviceUPDATEValue) {
                                        VGLog.dWithTag(TAG, "==============");
                                        ((SSDeviceUPDATEValue) view).update(data.getDeviceid(),0, "info", null, data.getValue());
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onControlResponse(MessageControlResponse messageControlResponse) {
            VGLog.dWithTag("VGSocket", "Received message control: " + messageControlResponse);
            if (messageControlResponse != null && !messageControlResponse.getResponse().isSuccess()) {
                showMessage(mContext.getString(R.string.msg_control_fail), false);
            }
        }
    };

    /**
     * Clears the merge counter and every cached list, map and selection before a new load. The
     * view registries and mCurrentDialog are left as they are.
     */
    private void resetData() {
        mTotalDataRequired = 0;

        mGroupAdapter = null;

        mDevices = null;
        mGroups = null;

        mMapIdGroup = null;
        mSharedGroup = null;

        mCurrentGroup = null;
        mCurrentDevice = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        VGLog.dWithTag(TAG, "resume");
    }

    /**
     * Every refresh path goes through here: pull-to-refresh, RxBus UPDATE_VIEW and most success
     * branches in onResponse.
     */
    @Override
    public void reload() {
        VGLog.dWithTag(TAG, "reload");
        request();
    }

    /**
     * The nav button defers to the header bar's item listener when one is set. The add button
     * opens the add popup menu.
     */
    @Override
    public void onClick(View v) {
        if (v == mNavMv) {
            if (mHeaderBar.getItemClickListener() != null) {
                mHeaderBar.getItemClickListener().onNavigationButtonClick(mNavMv);
            }
        } else if (v == mAddView) {
            mAddMenu.show();
        }
    }

    /**
     * Serves all three popup menus by matching item ids. Device items act on mCurrentDevice and
     * group items on mCurrentGroup, both set when the menu was opened. Every branch returns true.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Add group.
        if (item.getItemId() == R.id.action_add_group) {
            VGLog.dWithTag(TAG, "Add group");
            AddGroupDialog dialog = new AddGroupDialog();
            dialog.setOnClickViewListener(mOnClickViewListener);
            showDialog(dialog);
            return true;
        }

        // Add device.
        if (item.getItemId() == R.id.action_add_device) {
            // mGroups is still null if no merge has finished yet, so an empty list stands in and
            // the discover screen gets a non-null copy.
            if (mGroups == null) {
                mGroups = new ArrayList<>();
            }
            loadScreen(DiscoverDeviceScreen.newInstance(new ArrayList<>(mGroups)), true);
            return true;
        }

        // Reresh device
        if (item.getItemId() == R.id.action_reresh_device){
            // Asks the server to refresh a sensor center's devices. Success only shows a message
            // and does not reload the screen.
            ApiHelper.newInstance().getSSDevices(mCurrentDevice.getId(), Prefs.getAccessToken(), this, RERESH_SENSOR_DEVICES_REQUEST);
        }else
        // Edit device.
        if (item.getItemId() == R.id.action_edit_device) {
            InfoDeviceDialog dialog = InfoDeviceDialog.newInstance(mCurrentDevice);
            dialog.setOnClickViewListener(mOnClickViewListener);
            showDialog(dialog);
        } else

        // Delete device
        if (item.getItemId() == R.id.action_delete_device) {
            showConfirmDeleteDevice();
        } else

            // Pair device
            if (item.getItemId() == R.id.action_pair_device) {
                VGLog.dWithTag(TAG, "Pair device");
                // Pairing needs the loaded device list. It passes a copy of every device as
                // pairing candidates, and nothing opens if devices have not loaded.
                if (mDevices != null) {
                    PairDeviceDialog dialog = PairDeviceDialog.newInstance(mCurrentDevice, new ArrayList<>(mDevices));
                    dialog.setOnClickViewListener(mOnClickViewListener);
                    showDialog(dialog);
                }
            } else

                // Edit group.
                if (item.getItemId() == R.id.action_edit_group) {
                    UpdateGroupDialog dialog = UpdateGroupDialog.newInstance(mCurrentGroup);
                    dialog.setOnClickViewListener(mOnClickViewListener);
                    showDialog(dialog);
                } else

                    // Delete group.
                    if (item.getItemId() == R.id.action_delete_group) {
                        showConfirmDeleteGroup();
                    }
        return true;
    }

    /**
     * Formats the device name into the confirmation text; the delete runs only from the dialog's
     * OK handler.
     */
    private void showConfirmDeleteDevice() {
        String msg = String.format(mContext.getString(R.string.msg_confirm_delete_device), mCurrentDevice.getName());
        AlertDialogConfirm.showDialogConfirm(mContext, msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDevice();
            }
        });
    }

    /**
     * Type 13 devices are removed through the sensor delete call, and only while isStatus() is
     * true; otherwise a message explains why they cannot be removed. Every other type uses the
     * plain delete call, and both report under DELETE_DEVICE_REQUEST.
     */
    private void deleteDevice() {
        if(mCurrentDevice.getType() == 13){
            if(!mCurrentDevice.isStatus()){
                showMessage(mContext.getString(R.string.msg_not_remove_device_off), false);
            }else {
                if(mCurrentDevice.isStatus())
                ApiHelper.newInstance().deleteSensorDevice(Prefs.getAccessToken(), mCurrentDevice.getId(), HomeScreen.this, DELETE_DEVICE_REQUEST);
            }
        }else ApiHelper.newInstance().deleteDevice(Prefs.getAccessToken(), mCurrentDevice.getId(), HomeScreen.this, DELETE_DEVICE_REQUEST);
    }

    /**
     * Same confirm-then-delete flow as for devices, using mCurrentGroup's name and id.
     */
    private void showConfirmDeleteGroup() {
        String msg = String.format(mContext.getString(R.string.msg_confirm_delete_group), mCurrentGroup.getName());
        AlertDialogConfirm.showDialogConfirm(mContext, msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteGroup();
            }
        });
    }

    private void deleteGroup() {
        ApiHelper.newInstance().deleteGroup(Prefs.getAccessToken(), mCurrentGroup.getId(), HomeScreen.this, DELETE_GROUP_REQUEST);
    }

    /**
     * Sends a request only for a new layout, one with a null id. It posts the name, device type
     * and an empty "raws" array, which Gson serialises as "[]". The token goes both as the call
     * argument and as a body field.
     */
    private void addIR(IRManualLayout dataIrName) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", Prefs.getAccessToken());
        if(dataIrName.id == null) {
            params.put("name", dataIrName.name);
            params.put("device_type", dataIrName.type);
            String[] s = new String[0];
            String jsonRaw = new Gson().toJson(s);
            params.put("raws", jsonRaw);
            VGLog.dWithTag(TAG, "Add ir param: " + params.keySet().toString());
            ApiHelper.newInstance().addIRDevice(Prefs.getAccessToken(), params, this, ADD_IR_REQUEST);
        }
    }

    /**
     * Hides the loader first. A non-null, successful response is routed by tag. Anything else
     * takes the failure path: a start-up fetch still counts toward the merge, an expired token
     * opens the login screen, and any other failure that carries a message shows text looked up
     * from its code. The data is cast to BaseResponse, so every response type used here must
     * extend it.
     */
    @Override
    public <T> void onResponse(boolean isSuccess, T data, int tag) {
        hideLoading();
        if (data != null && ((BaseResponse) data).isSuccess()) {
            if (tag == GET_DEVICES_REQUEST) {
                // The counter is raised before handleDevices or handleGroup runs, so their
                // checkGetDataFinish call already sees this reply.
                mTotalDataRequired++;
                VGLog.dWithTag(TAG, "Get list device response: " + data.toString());
                handleDevices((DevicesResponse) data);
            } else if (tag == GET_GROUPS_REQUEST) {
                mTotalDataRequired++;
                VGLog.dWithTag(TAG, "Get group response: " + data.toString());
                handleGroup((GroupsResponse) data);
            } else if (tag == DELETE_DEVICE_REQUEST) {
                VGLog.dWithTag(TAG, "Delete device respone: " + data.toString());
                if (((AddDeviceResponse) data).isSuccess()) {
                    showMessage(mContext.getString(R.string.msg_delete_device_success), true);
                    reload();
                } else {
                    showMessage(mContext.getString(R.string.msg_delete_device_fail), false);
                }
            } else if (tag == ADD_GROUPS_REQUEST) {
                VGLog.dWithTag(TAG, "Add group response: " + data.toString());
                removeDialog(AddGroupDialog.class.getSimpleName());
                reload();
            } else if (tag == DELETE_GROUP_REQUEST) {
                VGLog.dWithTag(TAG, "Delete group response: " + data.toString());
                showMessage(mContext.getString(R.string.msg_delete_group_success), true);
                reload();
            } else if (tag == UPDATE_GROUP_REQUEST) {
                VGLog.dWithTag(TAG, "Update group response: " + data.toString());
                showMessage(mContext.getString(R.string.msg_update_group_success), true);
                removeDialog(UpdateGroupDialog.class.getSimpleName());
                reload();
            } else if (tag == GET_ACCOUNTS_BY_EMAIL_REQUEST) {
                VGLog.dWithTag(TAG, "Get account by response: " + data.toString());
                handleAccounts((AccountsResponse) data);
            } else if (tag == SHARE_DEVICE_REQUEST) {
                VGLog.dWithTag(TAG, "Share device response: " + data.toString());
                showMessage(mContext.getString(R.string.msg_share_device_success), true);
                removeDialog(ShareDeviceDialog.class.getSimpleName());
                reload();
            } else if (tag == UNSHARE_DEVICE_REQUEST) {
                VGLog.dWithTag(TAG, "Unshare device response: " + data.toString());
                showMessage(mContext.getString(R.string.msg_delete_share_device_success), true);
                updateEditDialog();
                reload();
            } else if (tag == CHANGE_ROLE_REQUEST) {
                VGLog.dWithTag(TAG, "Change role response: " + data.toString());
                reload();
            } else if (tag == UPDATE_DEVICE_REQUEST) {
                VGLog.dWithTag(TAG, "Update device response: " + data.toString());
                removeDialog(EditDeviceDialog.class.getSimpleName());
                showMessage(mContext.getString(R.string.msg_update_device_success), true);
                reload();
            } else if (tag == RERESH_SENSOR_DEVICES_REQUEST) {
                VGLog.dWithTag(TAG, "Update device response: " + data.toString());
                showMessage(mContext.getString(R.string.msg_refresh_device_success), true);
            } else if (tag == UNSHARE_SHARED_USER_DEVICE_REQUEST) {
                VGLog.dWithTag(TAG, "Unshare device for share used response: " + data.toString());
                removeDialog(InfoSharedDeviceDialog.class.getSimpleName());
                showMessage(mContext.getString(R.string.msg_unshare_device_shared_user_success), true);
                reload();
            } else if (tag == PAIR_DEVICE_REQUEST) {
                VGLog.dWithTag(TAG, "Pair device response: " + data.toString());
                removeDialog(PairDeviceDialog.class.getSimpleName());
                showMessage(mContext.getString(R.string.msg_pair_success), true);
                reload();
            } else if (tag == UNPAIR_DEVICE_REQUEST) {
                VGLog.dWithTag(TAG, "Unpair device response: " + data.toString());
                removeDialog(PairDeviceDialog.class.getSimpleName());
                showMessage(mContext.getString(R.string.msg_unpair_success), true);
                reload();
            } else if (tag == SEND_FCMS_REQUEST) {
                // Clears the new-token flag only here, after the server accepts it, so
                // sendFcmsTokenToServer stops resending the same token.
                Prefs.setNewToken(false);
                VGLog.dWithTag(TAG, "Send fcms response: " + data.toString());
            } else if(tag == ENABLE_REQUEST){
                VGLog.dWithTag(TAG, "enable response: " + data.toString());
                showMessage(mContext.getString(R.string.msg_enable_success), true);
                reload();
            }
        } else {
            // An expired-token reply is not counted, so no merge runs and only the login screen
            // below is shown.
            if ((tag == GET_DEVICES_REQUEST || tag == GET_GROUPS_REQUEST)
                    && !(data != null && ((BaseResponse) data).isTokenExpired())) {
                mTotalDataRequired++;
                // A null devices response skips handleDevices and reaches the final branch, which
                // merges directly. A null groups response goes to handleGroup, which handles null.
                // Example: groups already counted and devices returns null gives 2, so merging
                // proceeds with mDevices still null.
                if (tag == GET_DEVICES_REQUEST && data != null) {
                    handleDevices((DevicesResponse) data);
                } else if (tag == GET_GROUPS_REQUEST) {
                    handleGroup((GroupsResponse) data);
                } else if (checkGetDataFinish()) {
                    mergeData();
                }
            }
            if (data != null && ((BaseResponse) data).isTokenExpired()) {
                showLoginScreen();
            } else {
                VGLog.dWithTag(TAG, "Request fail. Response: " + data);
                BaseResponse response = (BaseResponse) data;
                if (response != null && response.getMessage() != null) {
                    // The text shown comes from MessageUtil for the response code rather than the
                    // server's own message, and is shown only when the server included a message.
                    showMessage(MessageUtil.getMessage(response.getCode()), false);
                }
            }
        }
    }

    /**
     * Handles errors raised while making the call, as opposed to unsuccessful replies. Both
     * start-up fetches still raise the counter, so a failed fetch does not stop the other's data
     * from being merged.
     */
    @Override
    public void onFailure(Throwable error, int tag) {
        hideLoading();
        if (tag == GET_DEVICES_REQUEST) {
            mTotalDataRequired++;
            VGLog.dWithTag(TAG, "Get list devices fail. Message " + error.getMessage());
            if (checkGetDataFinish()) {
                mergeData();
            }
        } else if (tag == GET_GROUPS_REQUEST) {
            mTotalDataRequired++;
            VGLog.dWithTag(TAG, "Get group fail. Message: " + error.getMessage());
            if (checkGetDataFinish()) {
                mergeData();
            }
        } else if (tag == DELETE_DEVICE_REQUEST) {
            VGLog.dWithTag(TAG, "Delete device fail. Message: " + error.getMessage());
            showMessage(mContext.getString(R.string.msg_delete_device_fail), false);
        } else if (tag == ADD_GROUPS_REQUEST) {
            // Failures for adding a group, changing a role and sending the FCM token are only
            // logged. The FCM flag stays set, so the token is sent again on the next request().
            VGLog.dWithTag(TAG, "Add group fail. Message: " + error.getMessage());
        } else if (tag == DELETE_GROUP_REQUEST) {
            VGLog.dWithTag(TAG, "Delete group fail: " + error.getMessage());
            showMessage(mContext.getString(R.string.msg_delete_group_fail), false);
        } else if (tag == UPDATE_GROUP_REQUEST) {
            VGLog.dWithTag(TAG, "Update group fail: " + error.getMessage());
            showMessage(mContext.getString(R.string.msg_update_group_fail), false);
        } else if (tag == GET_ACCOUNTS_BY_EMAIL_REQUEST) {
            VGLog.dWithTag(TAG, "Get account by email fail. Message: " + error.getMessage());
            showMessage(mContext.getString(R.string.msg_get_account_fail), false);
        } else if (tag == SHARE_DEVICE_REQUEST) {
            VGLog.dWithTag(TAG, "Share device fail: " + error.getMessage());
            showMessage(mContext.getString(R.string.msg_share_device_fail), false);
        } else if (tag == UNSHARE_DEVICE_REQUEST) {
            VGLog.dWithTag(TAG, "Unshaare device fail: " + error.getMessage());
            showMessage(mContext.getString(R.string.msg_delete_share_device_fail), false);
        } else if (tag == CHANGE_ROLE_REQUEST) {
            VGLog.dWithTag(TAG, "Change role fail: " + error.getMessage());
        } else if (tag == UPDATE_DEVICE_REQUEST) {
            VGLog.dWithTag(TAG, "Update device fail: " + error.getMessage());
            showMessage(mContext.getString(R.string.msg_update_device_fail), false);
        } else if (tag == RERESH_SENSOR_DEVICES_REQUEST) {
            VGLog.dWithTag(TAG, "Update device fail: " + error.getMessage());
            showMessage(mContext.getString(R.string.msg_refresh_device_fail), false);
        } else if (tag == UNSHARE_SHARED_USER_DEVICE_REQUEST) {
            VGLog.dWithTag(TAG, "Unshare device for shared user fail: " + error.getMessage());
            showMessage(mContext.getString(R.string.msg_unshare_device_shared_user_fail), false);
        } else if (tag == PAIR_DEVICE_REQUEST) {
            VGLog.dWithTag(TAG, "Pair device fail: " + error.getMessage());
            showMessage(mContext.getString(R.string.msg_pair_fail), false);
        } else if (tag == UNPAIR_DEVICE_REQUEST) {
            VGLog.dWithTag(TAG, "Unpair device fail: " + error.getMessage());
            showMessage(mContext.getString(R.string.msg_unpair_fail), false);
        } else if (tag == SEND_FCMS_REQUEST) {
            VGLog.dWithTag(TAG, "Send fcms fail: " + error.getMessage());
        } else if(tag == ENABLE_REQUEST){
            VGLog.dWithTag(TAG, "Enable device fail: " + error.getMessage());
            showMessage(mContext.getString(R.string.msg_enable_fail), false);
        }
    }
}
