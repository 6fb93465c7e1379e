/*
 * Shows a custom device's name and a list of devices with their current selections, then hands an
 * edited CustomDevice back through a listener when the update button is pressed. newInstance packs
 * the id, name, device list and selection map into the fragment arguments. initDialog finds the
 * views, then getArgs reads those arguments back and bindData fills in the name and builds the
 * list adapter. On a click, getData takes the selection map from the adapter and flattens all its
 * lists into one array. The listener must be set before the button is pressed, or nothing is sent.
 */
package com.jalvivo.smarthome.dialogs;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.adapters.ListUpdateSelectDevicesAdapter;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.base.BaseDialog;
import com.jalvivo.smarthome.models.CustomDevice;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.SelectDevice;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.utils.VGLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateCustomDeviceDialog extends BaseDialog {

    private RecyclerView mListDeviceRv;
    private Button mUpdateBtn;
    private TextView mNameTv;
    private ListUpdateSelectDevicesAdapter mListUpdateSelectDevicesAdapter;
    private BaseActivity.OnClickViewListener mOnClickViewListener;
    private String mId;
    private String mName;
    /**
     * Raw list of devices read from the "devices" argument; it is null when that argument is
     * missing, and then no adapter is built.
     */
    private ArrayList mDevices;
    /**
     * Selections keyed by string, each key holding a list of SelectDevice; this map is handed to
     * the adapter as its starting state.
     */
    HashMap<String, ArrayList<SelectDevice>> mMapSelectDevice;

    public UpdateCustomDeviceDialog() {
    }

    public void setOnClickViewListener(BaseActivity.OnClickViewListener onClickViewListener) {
        this.mOnClickViewListener = onClickViewListener;
    }

    /**
     * The four argument keys written here must match the keys getArgs reads back.
     */
    public static UpdateCustomDeviceDialog newInstance(String id, String name, ArrayList<Device> devices, HashMap<String, ArrayList<SelectDevice>> mapSeemSelectDevices) {

        UpdateCustomDeviceDialog addCustomDeviceDialog = new UpdateCustomDeviceDialog();
        Bundle args = new Bundle();
        args.putSerializable("id", id);
        args.putSerializable("name", name);
        args.putSerializable("devices", devices);
        args.putSerializable("map_selected_device", mapSeemSelectDevices);
        addCustomDeviceDialog.setArguments(args);
        return addCustomDeviceDialog;
    }

    @Override
    protected int getAnimation() {
        return 0;
    }

    @Override
    protected void initDialog(View view) {
        mNameTv = (TextView) view.findViewById(R.id.name_et);
        mListDeviceRv = (RecyclerView) view.findViewById(R.id.list_device_rv);
        mListDeviceRv.setHasFixedSize(true);
        mListDeviceRv.setLayoutManager(new LinearLayoutManager(mContext));
        mUpdateBtn = (Button) view.findViewById(R.id.update_custom_device_btn);
        // Routes this button's clicks to onClick below.
        mUpdateBtn.setOnClickListener(this);
        // getArgs must run before bindData, because bindData reads the fields it sets; both run
        // after the views are found, since bindData writes into them.
        getArgs();
        bindData();

    }

    private void getArgs() {
        mId = (String) getArguments().getString("id");
        mName = (String) getArguments().getString("name");
        mDevices = (ArrayList) getArguments().getSerializable("devices");
        mMapSelectDevice = (HashMap<String, ArrayList<SelectDevice>>) getArguments().getSerializable("map_selected_device");
        VGLog.dWithTag("AddCustomDeviceDialog", "get args: " + mDevices);
    }

    private void bindData() {
        mNameTv.setText(mName);
        // Without a device list no adapter is attached, so the list stays empty.
        if (mDevices != null) {
            mListUpdateSelectDevicesAdapter = new ListUpdateSelectDevicesAdapter(mContext, mDevices, mMapSelectDevice);
            mListDeviceRv.setAdapter(mListUpdateSelectDevicesAdapter);
        }


    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_update_custom_device;
    }

    @Override
    public void onClick(View v) {
        // Only the update button is handled. validate() always returns true, so each press sends
        // data whenever a listener is set.
        if (v == mUpdateBtn) {
            if (mOnClickViewListener != null) {
                if (validate()) {
                    mOnClickViewListener.OnClickView(v, getData(), Constants.TYPE_UPDATE_CUSTOME_DEVICE);
                }

            }
        }
    }


    /**
     * Builds the result from the id read from the arguments, the name field's current text and
     * every SelectDevice in the adapter's map. For example, a map {"a": [d1, d2], "b": [d3]} gives
     * an array of three, in the map's entry iteration order.
     */
    private CustomDevice getData() {
        CustomDevice customDevice = new CustomDevice();
        customDevice.setId(mId);

        Map<String, ArrayList<SelectDevice>> mMapSelectedDevices = mListUpdateSelectDevicesAdapter.getMapSelectDevices();
        List<SelectDevice> mSelectedDevices = new ArrayList<>();
        for (Map.Entry<String, ArrayList<SelectDevice>> entry : mMapSelectedDevices.entrySet()) {
            ArrayList<SelectDevice> selectedDevices = entry.getValue();
            for (int i = 0; i < selectedDevices.size(); i++) {
                mSelectedDevices.add(selectedDevices.get(i));
            }
        }

        // The array is sized to the list's exact length, so toArray fills it in place.
        SelectDevice[] selectDevices = mSelectedDevices.toArray(new SelectDevice[mSelectedDevices.size()]);


        customDevice.setName(mNameTv.getText().toString());
        customDevice.setSelectDevices(selectDevices);
        return customDevice;
    }

    private boolean validate() {
        return true;
    }

}
