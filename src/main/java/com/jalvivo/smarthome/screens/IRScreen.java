/*
 * Shows the signed-in user's infrared devices in a two-column grid and lets the user add, edit,
 * delete and open them. The base screen's lifecycle calls buildHeader, initView and request, and
 * request fetches the list through ApiHelper. Replies come back to onResponse or onFailure tagged
 * with one of four request codes. A list reply is stored in mDevices and bindData builds a fresh
 * adapter on the UI thread, while add, update and delete replies show a toast and reload the list.
 * Add and edit dialogs hand an IRManualLayout to addIR, which picks create or update by whether
 * the layout has an id, and mCurrentDialogId lets it close the dialog that produced it.
 */
package com.jalvivo.smarthome.screens;

import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.adapters.ListIRDevicesAdapter;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.base.HeaderBar;
import com.jalvivo.smarthome.base.Screen;
import com.jalvivo.smarthome.dialogs.IRAddManualDialog;
import com.jalvivo.smarthome.dialogs.IRAutoSelectDialog;
import com.jalvivo.smarthome.models.BaseResponse;
import com.jalvivo.smarthome.models.IRDevice;
import com.jalvivo.smarthome.models.IRDeviceResponse;
import com.jalvivo.smarthome.models.IRDeviceSupport;
import com.jalvivo.smarthome.models.IRManualLayout;
import com.jalvivo.smarthome.network.ApiHelper;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.AddView;
import com.jalvivo.smarthome.views.NavigationView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IRScreen extends Screen implements PopupMenu.OnMenuItemClickListener{

    /**
     * Request codes passed to each ApiHelper call and handed back in the callback, so onResponse
     * and onFailure can tell which call answered; the four values must stay distinct.
     */
    private final int GET_IR_DEVICES_REQUEST = 0;
    private final int ADD_IR_DEVICE_REQUEST = 1;
    private final int UPDATE_IR_DEVICE_REQUEST = 2;
    private final int DELETE_IR_DEVICE_REQUEST = 3;

    private NavigationView mNavMv;
    private RecyclerView mListGroupsRv;
    private AddView mAddView;
    private PopupMenu mAddMenu, mSettingDeviceMenu, mSettingGroupMenu;
    /**
     * Checked by request before each fetch; the pull-to-refresh handler sets it again before
     * reloading.
     */
    private boolean needToRequest = true;
    /**
     * The device list last shown; it is replaced on every list reply and set to an empty list when
     * fetching fails, so the adapter is not given null on the failure path.
     */
    private List<IRDevice> mDevices;
    private ListIRDevicesAdapter mIRAdapter;
    /**
     * Id of the add or edit dialog now open, recorded right after showDialog so addIR can remove
     * that dialog once it sends its request.
     */
    private String mCurrentDialogId;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public static IRScreen newInstance() {
        return new IRScreen();
    }

    @Override
    protected void buildHeader(HeaderBar headerBar) {
        headerBar.setVisibility(View.VISIBLE);

        // Clearing both sides first keeps buttons from piling up when the header is built again
        // for this screen.
        headerBar.removeAllNavBtn();
        headerBar.removeAllActionBtn();

        mNavMv = new NavigationView(mContext);
        mNavMv.setOnClickListener(this);
        headerBar.addBtnNav(mNavMv);

        mAddView = new AddView(mContext);
        mAddView.setOnClickListener(this);
        headerBar.addBtnAction(mAddView);
        // The popup is anchored to the add button so its menu opens there; its items are handled
        // by onMenuItemClick below.
        mAddMenu = new PopupMenu(mContext, mAddView);
        mAddMenu.inflate(R.menu.menu_ir);
        mAddMenu.setOnMenuItemClickListener(this);


        headerBar.setTitle(mContext.getString(R.string.ir_screen_title));
        mContext.getMainMenu().setVisibility(View.VISIBLE);
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.ir_screen;
    }

    @Override
    protected void initView(View view) {
        mListGroupsRv = (RecyclerView) view.findViewById(R.id.list_ir_rv);
        // Declares that adding or removing items does not change the list view's own size.
        mListGroupsRv.setHasFixedSize(true);

        // Two columns, so device tiles fill each row left to right.
        GridLayoutManager glm = new GridLayoutManager(mContext, 2);
        mListGroupsRv.setLayoutManager(glm);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //Reload
                needToRequest = true;
                // The spinner keeps turning until bindData stops it after the list reply, whether
                // that reply succeeded or failed.
                reload();
            }
        });
    }

    @Override
    protected void request() {
        if(needToRequest){
            needToRequest  = true;
            showLoading();
            // The reply arrives later in onResponse or onFailure with GET_IR_DEVICES_REQUEST, and
            // the loading indicator shown above is hidden there.
            ApiHelper.newInstance().getIRDevices(Prefs.getAccessToken(), this, GET_IR_DEVICES_REQUEST);
        }
    }

    @Override
    public void reload() {
        request();
    }

    @Override
    public void onClick(View v) {
        if(v == mNavMv){
            // The header's listener may be unset, so the navigation click is passed on only when
            // one exists.
            if (mHeaderBar.getItemClickListener() != null) {
                mHeaderBar.getItemClickListener().onNavigationButtonClick(mNavMv);
            }
        } else if(v == mAddView) {
            // Opens the add menu; the chosen entry is handled in onMenuItemClick.
            mAddMenu.show();
        }
    }

    @Override
    public <T> void onResponse(boolean b, T t, int request) {
        // Hidden first so the indicator clears on every reply, including those dropped below.
        hideLoading();
        // A null response or one whose isSuccess() is false is dropped without a message, except a
        // device list response, which shows an error and ends the refresh. Every response routed
        // here must extend BaseResponse, or this cast throws.
        if(request == GET_IR_DEVICES_REQUEST && (t == null || !((BaseResponse)t).isSuccess())){
            handleIRDevices(null);
            return;
        }
        if(t != null && ((BaseResponse)t).isSuccess()){
            if(request == GET_IR_DEVICES_REQUEST){
                VGLog.dWithTag(TAG, "Get list device response: " + t.toString());
                // Only list requests carry an IRDeviceResponse; the other codes trigger a reload,
                // so the grid shows the server's state after the change.
                handleIRDevices((IRDeviceResponse)t);
            } else if(request == ADD_IR_DEVICE_REQUEST){
                Toast.makeText(mContext, R.string.msg_add_ir_success, Toast.LENGTH_SHORT).show();
                VGLog.dWithTag(TAG, "add ir device response: " + t.toString());
                reload();
            } else if(request == DELETE_IR_DEVICE_REQUEST){
                Toast.makeText(mContext, R.string.msg_delete_ir_success, Toast.LENGTH_SHORT).show();
                VGLog.dWithTag(TAG, "add ir device response: " + t.toString());
                reload();
            }else if(request == UPDATE_IR_DEVICE_REQUEST){
                Toast.makeText(mContext, R.string.msg_update_ir_success, Toast.LENGTH_SHORT).show();
                VGLog.dWithTag(TAG, "add ir device response: " + t.toString());
                reload();
            }
        }
    }

    @Override
    public void onFailure(Throwable throwable, int request) {
        // As in onResponse, loading is hidden before branching; an unknown request code does
        // nothing more.
        hideLoading();
        if(request == GET_IR_DEVICES_REQUEST){
            VGLog.dWithTag(TAG, "Get list ir devices fail. Message " + throwable.getMessage());
            // Passing null makes handleIRDevices show an empty grid with an error message and stop
            // the refresh spinner.
            handleIRDevices(null);
        } else if(request == ADD_IR_DEVICE_REQUEST){
            Toast.makeText(mContext, R.string.msg_add_ir_failed, Toast.LENGTH_SHORT).show();
        } else if(request == DELETE_IR_DEVICE_REQUEST){
            Toast.makeText(mContext, R.string.msg_delete_ir_failed, Toast.LENGTH_SHORT).show();
        } else if(request == UPDATE_IR_DEVICE_REQUEST){
            Toast.makeText(mContext, R.string.msg_update_ir_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Both menu entries build a dialog whose listener forwards a TYPE_ADD_NEW_IR_MANUAL result
        // to addIR; other action ids from the dialog are ignored.
        if(item.getItemId() == R.id.action_ir_auto){
            IRAutoSelectDialog dialog = IRAutoSelectDialog.newInstance();
            dialog.setOnClickViewListener(new BaseActivity.OnClickViewListener() {
                @Override
                public <T> void OnClickView(View view, T t, int actionID) {
                    if(actionID == Constants.TYPE_ADD_NEW_IR_MANUAL){
                        IRManualLayout layout = (IRManualLayout) t;
                        addIR(layout);
                    }
                }


                @Override
                public void OnRegisterListenerView(View view, String item, int actionID) {

                }
            });
            showDialog(dialog);
            mCurrentDialogId = dialog.getDialogId();
            return true;
        } else if(item.getItemId() == R.id.action_ir_manual){
            // A null id, name and support with type 0 opens the dialog for a new device, with the
            // unlinked-device label as the default link text.
            IRAddManualDialog dialog = IRAddManualDialog.newInstance(null, null, 0, null, mContext.getString(R.string.ir_device_add_layout_link_to_null));
            dialog.setOnClickViewListener(new BaseActivity.OnClickViewListener() {
                @Override
                public <T> void OnClickView(View view, T t, int actionID) {
                    if(actionID == Constants.TYPE_ADD_NEW_IR_MANUAL){
                        IRManualLayout layout = (IRManualLayout) t;
                        addIR(layout);
                    }
                }

                @Override
                public void OnRegisterListenerView(View view, String item, int actionID) {

                }
            });
            showDialog(dialog);
            mCurrentDialogId = dialog.getDialogId();
            return true;
        }
        // Unmatched items are still reported as handled.
        return true;
    }

    /**
     * Builds form parameters from the dialog's layout. With no id it creates: name, an optional
     * device_id, and either device_support or, when no support is chosen, the device_type plus an
     * empty raw code list. With an id it updates and sends only name and an optional device_id, so
     * an existing device's type and support are not sent. The token goes both in the map and as a
     * call argument.
     */
    private void addIR(IRManualLayout layout){

        Map<String, Object> params = new HashMap<>();
        params.put("token", Prefs.getAccessToken());
        if (layout.id == null) {
            params.put("name", layout.name);
            if (layout.device_id != null) {
                params.put("device_id", layout.device_id);
            }
            if (layout.support == null) {
                params.put("device_type", layout.type);
                // Gson turns the empty array into the JSON text [], so the raws field is present
                // but holds no codes.
                params.put("raws", new Gson().toJson(new String[]{}));
            } else {
                params.put("device_support", layout.support);
            }
            VGLog.dWithTag(TAG, "Add ir param: " + params.toString());
            // The dialog closes as soon as the request is sent, whatever the outcome; a failure
            // only shows a toast, so the entered values are not kept.
            removeDialog(mCurrentDialogId);
            showLoading();
            ApiHelper.newInstance().addIRDevice(Prefs.getAccessToken(), params, this, ADD_IR_DEVICE_REQUEST);
        } else {
            params.put("name", layout.name);
            if (layout.device_id != null) {
                params.put("device_id", layout.device_id);
            }
            VGLog.dWithTag(TAG, "Edit ir param: " + params.toString());
            removeDialog(mCurrentDialogId);
            showLoading();
            ApiHelper.newInstance().updateIRDevice(layout.id, Prefs.getAccessToken(), params, this, UPDATE_IR_DEVICE_REQUEST);
        }



    }

    /**
     * Callbacks from the adapter for taps on a device tile and for each tile's menu.
     */
    private final ListIRDevicesAdapter.IRItemListener listener = new ListIRDevicesAdapter.IRItemListener() {
        @Override
        public void onItemClick(IRDevice device) {
            VGLog.dWithTag(TAG, "click "+"ir item " + device.getId() +" "+ device.getDeviceType());
            // A missing support record means learning mode: device types 1, 2 and 3 open the AC,
            // TV and fan screens, and any other type, such as 0 or 7, opens the raw screen, each
            // with isLearning true. For example, a device with no support and type 2 opens the TV
            // screen in learning mode.
            IRDeviceSupport deviceSupport = device.getDeviceSupport();
            int type = device.getDeviceType();
            boolean isLearning = false;
            if(deviceSupport == null){
                isLearning = true;
            }
            if(isLearning){
                if(type == 1){
                    VGIRACScreen screen = VGIRACScreen.newInstance(device, isLearning);
                    mContext.showScreenFromMenu(screen, true);
                } else if(type == 2){
                    VGIRTVScreen screen = VGIRTVScreen.newInstance(device, isLearning);
                    mContext.showScreenFromMenu(screen, true);
                } else if(type == 3){
                    VGIRFANScreen screen = VGIRFANScreen.newInstance(device, isLearning);
                    mContext.showScreenFromMenu(screen, true);
                } else {
                    VGIRRawScreen screen = VGIRRawScreen.newInstance(device, isLearning);
                    mContext.showScreenFromMenu(screen, true);
                }
            }else {
                // With a support record, only a support type code of 2 opens a screen, the AC
                // screen without a learning flag; any other code, or a missing type, leaves the
                // list showing.
                if(deviceSupport.getDeviceType() != null && deviceSupport.getDeviceType().getTypeCode() == 2){
                    VGIRACAScreen screen = VGIRACAScreen.newInstance(device);
                    mContext.showScreenFromMenu(screen, true);
                }
            }

        }

        @Override
        public void onMenuItemClick(int code, IRDevice device, String deviceName) {
            String device_name = deviceName;
            // Replaces a "No Device" label from the adapter with the localized unlinked-device
            // text before it goes to the edit dialog.
            if(device_name.equals("No Device")){
                device_name = mContext.getString(R.string.ir_device_add_layout_link_to_null);
            }
            // Code 0 edits and code 1 deletes; for both, a device without an id is ignored, since
            // the id addresses the server record.
            if(code == 0){
                if(device != null){
                    if(device.getId() == null){
                        return;
                    } else {
                        IRDeviceSupport deviceSupport = device.getDeviceSupport();
                        // The dialog is prefilled with the device's id, name, type and support, so
                        // its result reaches addIR with an id and becomes an update.
                        IRAddManualDialog dialog = IRAddManualDialog.newInstance(device.getId(), device.getName(), device.getDeviceType(), deviceSupport, device_name);
                        dialog.setOnClickViewListener(new BaseActivity.OnClickViewListener() {
                            @Override
                            public <T> void OnClickView(View view, T t, int actionID) {
                                // Edit and add results both go to addIR, which chooses update or
                                // create by the layout's id rather than by the action id.
                                if (actionID == Constants.TYPE_ADD_NEW_IR_MANUAL) {
                                    IRManualLayout layout = (IRManualLayout) t;
                                    addIR(layout);
                                } else if (actionID == Constants.TYPE_EDIT_IR_MANUAL) {
                                    IRManualLayout layout = (IRManualLayout) t;
                                    addIR(layout);
                                }
                            }

                            @Override
                            public void OnRegisterListenerView(View view, String item, int actionID) {

                            }
                        });
                        showDialog(dialog);
                        mCurrentDialogId = dialog.getDialogId();
                    }
                }
            } else if(code == 1){
                if(device != null){
                    if(device.getId() != null){
                        removeIR(device.getId(), device.getName());
                    }

                }
            }
        }
    };

    /**
     * Asks for confirmation, naming the device in the message, and only on the positive button
     * sends the delete for the given id; any other button only logs. On success the reply reloads
     * the list.
     */
    private void removeIR(final String id, String name){
        String message = mContext.getString(R.string.msg_delete, name);
        String positiveText = mContext.getString(R.string.msg_confirm_yes);
        String negativeText = mContext.getString(R.string.msg_confirm_no);
        Utils.showConfirmDialog(mContext, mContext.getString(R.string.msg_title_remove), message, positiveText, negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                VGLog.dWithTag(TAG, "removeIR" + i);
                if(i == DialogInterface.BUTTON_POSITIVE){

                    final Map<String, String> DELETE_IR_PARAMS = new HashMap<>();
                    DELETE_IR_PARAMS.put("token", Prefs.getAccessToken());

                    showLoading();
                    ApiHelper.newInstance().deleteIRDevice(id, Prefs.getAccessToken(), IRScreen.this, DELETE_IR_DEVICE_REQUEST);
                }
            }
        });
    }

    /**
     * A null or unsuccessful reply leaves an empty list and shows the fetch-failed message; either
     * way bindData runs, so the grid and refresh spinner are updated.
     */
    private void handleIRDevices(IRDeviceResponse response){
        if(response != null && response.isSuccess()){
            mDevices = response.getDevices();
        } else {
            mDevices = new ArrayList<>();
            showMessage(mContext.getString(R.string.msg_get_list_device_fail), false);
        }
        bindData();
    }

    private void bindData(){
        // mLoading is hidden at once on the calling thread, while the adapter swap is posted to
        // the UI thread.
        mLoading.setVisibility(View.GONE);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new adapter is made for each reply rather than updating the old one, so the
                // grid always matches mDevices.
                mIRAdapter = new ListIRDevicesAdapter(mContext, mDevices, listener);
                mListGroupsRv.setAdapter(mIRAdapter);
                // Stops the pull-to-refresh spinner only when a swipe started this load.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

            }
        });

    }
}
