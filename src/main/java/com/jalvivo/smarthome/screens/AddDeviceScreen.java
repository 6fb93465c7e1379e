/*
 * Lets the user register a device: it shows the device's serial number, offers a group picker and
 * a device-type picker, and swaps in a type-specific connection editor whenever the type changes.
 * Arguments arrive through the fragment bundle built by newInstance, are read in initView and feed
 * bindData, which fills both spinners. Tapping the add button gathers the form, validates the
 * device name and connection names, and sends a parameter map to the add-device API, plus a
 * sensor-center API for that type, with this screen as the callback. onResponse and onFailure turn
 * the outcome into a message, a return to the home screen, or the login screen.
 */
package com.jalvivo.smarthome.screens;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.HeaderBar;
import com.jalvivo.smarthome.base.Screen;
import com.jalvivo.smarthome.models.AddDeviceResponse;
import com.jalvivo.smarthome.models.BaseResponse;
import com.jalvivo.smarthome.models.ConnectionAdd;
import com.jalvivo.smarthome.models.DeviceInfo;
import com.jalvivo.smarthome.models.Group;
import com.jalvivo.smarthome.modules.newdevices.AcSwitchConnectionView;
import com.jalvivo.smarthome.modules.newdevices.BarrierConnectionView;
import com.jalvivo.smarthome.modules.newdevices.CTHTConnectionView;
import com.jalvivo.smarthome.modules.newdevices.Curtain2ConnectionView;
import com.jalvivo.smarthome.modules.newdevices.CurtainConnectionView;
import com.jalvivo.smarthome.modules.newdevices.DimmerConnectionView;
import com.jalvivo.smarthome.modules.newdevices.OtherConnectionView;
import com.jalvivo.smarthome.modules.newdevices.RGBConnectionView;
import com.jalvivo.smarthome.modules.newdevices.SensorConnectionView;
import com.jalvivo.smarthome.modules.newdevices.SocketConnectionView;
import com.jalvivo.smarthome.modules.newdevices.SocketSwitchConnectionView;
import com.jalvivo.smarthome.modules.newdevices.SwitchConnectionView;
import com.jalvivo.smarthome.network.ApiHelper;
import com.jalvivo.smarthome.utils.MessageUtil;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.AddConnectionView;
import com.jalvivo.smarthome.views.BackView;
import com.google.gson.Gson;
import com.intentfilter.wificonnect.helpers.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddDeviceScreen extends Screen {

    private EditText mNameEt;
    
    private TextView mSerialNumbetTv;

    private TextView mNumConnectionTv;

    private Spinner mTypeDeviceSp;

    private Spinner mGroupSp;

    private LinearLayout mContainerConnectionLl;

    /**
     * The connection editor now shown; showConnectionViewByType replaces it and addDevice reads it
     * through getData, so it must be set before the add button is tapped.
     */
    private AddConnectionView mAddConnectionView;

    private Button mAddBtn;

    private DeviceInfo mDeviceInfo;

    private ArrayList<Group> mGroups;
    
    private BackView mBackView;

    /**
     * Packs both arguments as Serializable under the keys "device_info" and "groups"; getArgs
     * reads them back with the same keys, so the keys must stay in step. The groups list may be
     * null, which bindData handles.
     */
    public static AddDeviceScreen newInstance(DeviceInfo deviceInfo, ArrayList<Group> groups) {
        AddDeviceScreen screen = new AddDeviceScreen();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device_info", deviceInfo);
        bundle.putSerializable("groups", groups);
        screen.setArguments(bundle);
        return screen;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.add_device_screen;
    }

    @Override
    public void reload() {

    }

    @Override
    protected void request() {

    }

    @Override
    protected void buildHeader(HeaderBar headerBar) {
        headerBar.setVisibility(View.VISIBLE);
        headerBar.removeAllNavBtn();
        headerBar.removeAllActionBtn();
        // Kept in a field so onClick can tell the back button from the add button by reference.
        mBackView = new BackView(mContext);
        mBackView.setOnClickListener(this);
        headerBar.addBtnNav(mBackView);
        headerBar.setTitle(mContext.getString(R.string.add_device_screen_tile));
        mContext.getMainMenu().setVisibility(View.VISIBLE);

    }

    @Override
    protected void initView(View rootView) {
        mSerialNumbetTv = (TextView) rootView.findViewById(R.id.serial_number_tv);
        mNameEt = (EditText) rootView.findViewById(R.id.name_et);
        mGroupSp = (Spinner) rootView.findViewById(R.id.group_sp);
        mTypeDeviceSp = (Spinner) rootView.findViewById(R.id.type_device_sp);
        mNumConnectionTv = (TextView) rootView.findViewById(R.id.num_connection_tv);
        mContainerConnectionLl = (LinearLayout) rootView.findViewById(R.id.add_connection_ll);
        mAddBtn = (Button) rootView.findViewById(R.id.add_device_btn);
        mAddBtn.setOnClickListener(this);
        // getArgs must run before bindData, which dereferences mDeviceInfo and mGroups.
        getArgs();
        bindData();
    }

    private void getArgs() {
        mDeviceInfo = (DeviceInfo) getArguments().getSerializable("device_info");
        mGroups = (ArrayList<Group>) getArguments().getSerializable("groups");
    }

    private void bindData() {
        mSerialNumbetTv.setText(mDeviceInfo.getDeviceId());
        // Slot 0 holds the select-group prompt, so 3 groups yield 4 names and spinner position p
        // maps to group p - 1; addDevice relies on this offset.
        int groupSize = mGroups != null ? mGroups.size() + 1 : 1;
        String[] groupNames = new String[groupSize];
        groupNames[0] = mContext.getString(R.string.select_group_label);
        if (mGroups != null) {
            for (int i = 0; i < mGroups.size(); i++) {
                groupNames[i + 1] = mGroups.get(i).getName();
            }
        }

        ArrayAdapter<String> groupAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, groupNames);
        groupAdapter.setDropDownViewResource(R.layout.spinner_item);

        // attaching data adapter to spinner
        mGroupSp.setAdapter(groupAdapter);

        // The order of this array defines the type codes: addDevice sends position + 1, so other
        // at position 0 is type 1, ir at position 9 is type 10 and sensor center at position 12 is
        // type 13. Reordering it changes the codes sent and the cases in showConnectionViewByType.
        String[] types = {mContext.getString(R.string.other_label), mContext.getString(R.string.switch_label), mContext.getString(R.string.socket_label), mContext.getString(R.string.curtain_label), mContext.getString(R.string.ac_switch_label), mContext.getString(R.string.sensor_label), mContext.getString(R.string.rgb_label), mContext.getString(R.string.dimmer_label), mContext.getString(R.string.ctht_label), mContext.getString(R.string.ir_label), mContext.getString(R.string.barrier_label), mContext.getString(R.string.curtain_2_label), mContext.getString(R.string.sensor__center_label), mContext.getString(R.string.socket_switch_label)};
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, types);
        typeAdapter.setDropDownViewResource(R.layout.spinner_item);
        mTypeDeviceSp.setAdapter(typeAdapter);
        mTypeDeviceSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Each selection rebuilds the connection editor for the chosen position.
                showConnectionViewByType(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Takes the spinner position, not the type code sent to the server. Positions 9 and 12 hide
     * the connection area and leave mAddConnectionView as it was; the other positions from 0 to 13
     * each create a fresh editor bound to mContext.
     */
    private void showConnectionViewByType(int type) {
        mContainerConnectionLl.setVisibility(View.VISIBLE);
        mNumConnectionTv.setVisibility(View.VISIBLE);
        if (type == 0) {
            mAddConnectionView = new OtherConnectionView(mContext);
        } else if (type == 1) {
            mAddConnectionView = new SwitchConnectionView(mContext);
        } else if (type == 2) {
            mAddConnectionView = new SocketConnectionView(mContext);
        } else if (type == 3) {
            mAddConnectionView = new CurtainConnectionView(mContext);
        } else if (type == 4) {
            mAddConnectionView = new AcSwitchConnectionView(mContext);
        } else if (type == 5) {
            mAddConnectionView = new SensorConnectionView(mContext);
        } else if (type == 6) {
            mAddConnectionView = new RGBConnectionView(mContext);
        } else if (type == 7) {
            mAddConnectionView = new DimmerConnectionView(mContext);
        } else if (type == 8) {
            mAddConnectionView = new CTHTConnectionView(mContext);
        } else if (type == 9) {
            //ir
            mContainerConnectionLl.setVisibility(View.GONE);
            mNumConnectionTv.setVisibility(View.GONE);
        } else if (type == 10) {
            mAddConnectionView = new BarrierConnectionView(mContext);
        } else if (type == 11) {
            mAddConnectionView = new Curtain2ConnectionView(mContext);
        } else if (type == 12) {
            //sensor center
            mContainerConnectionLl.setVisibility(View.GONE);
            mNumConnectionTv.setVisibility(View.GONE);
        } else if (type == 13) {
            mAddConnectionView = new SocketSwitchConnectionView(mContext);
        }
        // Clearing first keeps a single editor in the container across repeated selection changes.
        mContainerConnectionLl.removeAllViews();
        mContainerConnectionLl.addView(mAddConnectionView);
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this screen as their listener, so the clicked view is matched by
        // reference.
        if (view == mAddBtn) {
            addDevice();
        } else if (view == mBackView) {
            mContext.back();
        }
    }

    private void addDevice() {
        String serialNumber = mSerialNumbetTv.getText().toString();
        String name = mNameEt.getText().toString();
        // Position 0 is the prompt, in which case groupId stays null and the group key is left out
        // of the request.
        int groupPos = mGroupSp.getSelectedItemPosition();
        String groupId = null;
        // Shifts from the zero-based spinner position to the one-based type code; for example the
        // dimmer at position 7 is sent as type 8.
        int type = mTypeDeviceSp.getSelectedItemPosition() + 1;
        if (groupPos > 0) {
            groupId = mGroups.get(groupPos - 1).getId();
        }
        // Read before validation so validate can check each connection name; for types 10 and 13
        // validate skips this array.
        ConnectionAdd[] connections = mAddConnectionView.getData();
        if (validate(name, connections)) {
            Map<String, Object> params = new HashMap<>();
            params.put("serial_number", serialNumber);
            params.put("name", name);
            if (groupId != null) {
                params.put("group", groupId);
            }
            params.put("type", type);
            params.put("owned_user", Prefs.getOwnedUser());

            // Type 10 (ir) and type 13 (sensor center) are sent without a connections field.
            if (type != 10 && type != 13) {
                // The connection array is serialized to a JSON string with Gson and sent as one
                // string value in the map.
                params.put("connections", new Gson().toJson(connections));
            }

            VGLog.dWithTag(TAG, "params: " + params.toString());

            //if type is sensor center, also call the sensor center API
            if (type == 13) {
                // For a sensor center two requests go out, this one and the addDevice call below,
                // and both report to this same screen, so onResponse can run once for each
                // request.
                ApiHelper.newInstance().addSensorCenterDevice(Prefs.getAccessToken(), params, this);
            }

            ApiHelper.newInstance().addDevice(Prefs.getAccessToken(), params, this);
        }
    }

    /**
     * Shows a message and returns false on the first problem found: the device name is checked
     * first, then each connection name in array order. Types 10 and 13 pass once the name is
     * present.
     */
    private boolean validate(String name, ConnectionAdd[] connections) {
        if (StringUtil.isEmpty(name)) {
            showMessage(mContext.getString(R.string.msg_name_device_required), false);
            return false;
        }

        // Recomputes the same one-based type code as addDevice, so the checks for 10 and 13 here
        // and there must change together.
        int deviceType = mTypeDeviceSp.getSelectedItemPosition() + 1;
        // ir and sensor center types, don't need validate connection
        if (deviceType == 10 || deviceType == 13) {
            return true;
        }

        for (ConnectionAdd connectionAdd : connections) {
            if (StringUtil.isEmpty(connectionAdd.getName())) {
                showMessage(mContext.getString(R.string.msg_name_connection_required), false);
                return false;
            }
        }
        return true;
    }

    @Override
    public <T> void onResponse(boolean response, T t, int statusCode) {
        // The result is treated as a BaseResponse for the success and token checks; on success it
        // is cast further to AddDeviceResponse, so a successful request must yield that subtype.
        if (t != null && ((BaseResponse) t).isSuccess()) {
            AddDeviceResponse addDeviceResponse = (AddDeviceResponse) t;
            if (addDeviceResponse != null && addDeviceResponse.isSuccess()) {
                VGLog.dWithTag(TAG, "Add device complete. Response " + addDeviceResponse.toString());
                showMessage(mContext.getString(R.string.msg_add_new_device_success), true);
                // After the success message the screen leaves for home, so no further edits happen
                // here.
                mContext.showHomeScreen();
            } else if (addDeviceResponse != null && addDeviceResponse.isTokenExpired()) {
                showLoginScreen();
            } else {
                VGLog.dWithTag(TAG, "Add device fail. Response: " + addDeviceResponse);
                showMessage(mContext.getString(R.string.msg_add_new_device_fail), false);
            }
        } else if (t != null && ((BaseResponse) t).isTokenExpired()) {
            showLoginScreen();
        } else {
            VGLog.dWithTag(TAG, "Request fail. Response: " + t);
            BaseResponse baseResponse = (BaseResponse) t;
            // A message is shown only when the response carries one, but the text comes from
            // MessageUtil by the response code, not from the server message itself; a null
            // response is only logged.
            if (baseResponse != null && baseResponse.getMessage() != null) {
                showMessage(MessageUtil.getMessage(baseResponse.getCode()), false);
            }

        }
    }

    @Override
    public void onFailure(Throwable t, int statusCode) {
        VGLog.dWithTag(TAG, "Add device fail. Message: " + t);
        showMessage(mContext.getString(R.string.msg_add_new_device_fail), false);
    }
}
