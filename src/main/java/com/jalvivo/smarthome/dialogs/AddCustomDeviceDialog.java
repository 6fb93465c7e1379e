/*
 * Lets the user name a custom device and pick devices from a list passed in through the fragment
 * arguments, then hands the result to a listener. newInstance stores the device list in a Bundle
 * under "devices". initDialog finds the views, reads that list back and gives it to a
 * ListSelectDevicesAdapter. When the add button is clicked, getData combines the adapter's
 * selections and the typed name into a CustomDevice and passes it to the listener with
 * Constants.TYPE_ADD_CUSTOME_DEVICE.
 */
package com.jalvivo.smarthome.dialogs;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.adapters.ListSelectDevicesAdapter;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.base.BaseDialog;
import com.jalvivo.smarthome.models.CustomDevice;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.SelectDevice;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.utils.VGLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddCustomDeviceDialog extends BaseDialog {
    private TextView mNameTv;
    private RecyclerView mListDeviceRv;
    private Button mAddBtn;
    /**
     * Holds the list read from the arguments; when the "devices" key gives null, bindData sets no
     * adapter.
     */
    private ArrayList mDevices;
    private ListSelectDevicesAdapter mListSelectDevicesAdapter;
    private BaseActivity.OnClickViewListener mOnClickViewListener;

    public void setOnClickViewListener(BaseActivity.OnClickViewListener listener) {
        mOnClickViewListener = listener;
    }

    /**
     * The key "devices" must match the one read in getArgs.
     */
    public static AddCustomDeviceDialog newInstance(ArrayList<Device> devices) {
        AddCustomDeviceDialog dialog = new AddCustomDeviceDialog();
        Bundle args = new Bundle();
        args.putSerializable("devices", devices);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_add_custom_device;
    }

    @Override
    protected void initDialog(View v) {
        mNameTv = (TextView) v.findViewById(R.id.name_et);
        mListDeviceRv = (RecyclerView) v.findViewById(R.id.list_device_rv);
        mListDeviceRv.setHasFixedSize(true);
        mListDeviceRv.setLayoutManager(new LinearLayoutManager(mContext));
        mAddBtn = (Button) v.findViewById(R.id.add_custom_device_btn);
        mAddBtn.setOnClickListener(this);
        // Arguments are read only after the RecyclerView is set up, because bindData attaches the
        // adapter to it straight away.
        getArgs();
        bindData();
    }

    private void getArgs() {
        mDevices = (ArrayList) getArguments().getSerializable("devices");
        VGLog.dWithTag("AddCustomDeviceDialog", "get args: " + mDevices);
    }

    private void bindData() {
        if (mDevices != null) {
            mListSelectDevicesAdapter = new ListSelectDevicesAdapter(mContext, mDevices);
            mListDeviceRv.setAdapter(mListSelectDevicesAdapter);
        }

    }

    @Override
    protected int getAnimation() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a click does nothing and no CustomDevice is built.
        if (v == mAddBtn && mOnClickViewListener != null) {
            if (validate()) {
                mOnClickViewListener.OnClickView(v, getData(), Constants.TYPE_ADD_CUSTOME_DEVICE);
            }
        }
    }

    private CustomDevice getData() {
        CustomDevice device = new CustomDevice();
        // Selections come grouped under String keys, and every group's list is flattened into one
        // array in the map's iteration order; for example, two keys holding 2 and 1 selections
        // give a 3-element array.
        Map<String, List<SelectDevice>> mapSelectDevices = mListSelectDevicesAdapter.getMapSelectDevices();
        List<SelectDevice> listSelectDevices = new ArrayList<>();
        for (Map.Entry<String, List<SelectDevice>> entry : mapSelectDevices.entrySet()) {
            List<SelectDevice> selectDeviceList = entry.getValue();
            for (int i = 0; i < selectDeviceList.size(); i++) {
                listSelectDevices.add(selectDeviceList.get(i));
            }
        }
        SelectDevice[] selectDeviceArr = listSelectDevices.toArray(new SelectDevice[listSelectDevices.size()]);
        device.setName(mNameTv.getText().toString());
        device.setSelectDevices(selectDeviceArr);
        return device;
    }

    private boolean validate() {
        return true;
    }
}
