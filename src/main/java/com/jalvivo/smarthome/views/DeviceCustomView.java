/*
 * A selectable row for one device with up to four connection checkboxes, inflated from
 * view_device, used to choose which connections of a device are picked. bindData must run first:
 * it stores the device, shows one row per connection and fills in the names, and can restore a
 * previous selection. Every checkbox change, whether by the user or by code, rebuilds the
 * selection with getData and reports it through the OnDataUpdate callback if one is set. The
 * detail icon opens and closes the connection list.
 */
package com.jalvivo.smarthome.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.adapters.ListSelectDevicesAdapter;
import com.jalvivo.smarthome.models.Connection;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.SelectDevice;

import java.util.ArrayList;
import java.util.List;

public class DeviceCustomView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private TextView mNameTv;
    private CheckBox mDeviceCb;
    private Device mDevice;
    private TextView mName1Tv;
    private TextView mName2Tv;
    private TextView mName3Tv;
    private TextView mName4Tv;
    private CheckBox mConnect1Cb;
    private CheckBox mConnect2Cb;
    private CheckBox mConnect3Cb;
    private CheckBox mConnect4Cb;
    private LinearLayout mConnectLl;
    private ImageView mShowDetailIv;
    private LinearLayout mConnect1Ll;
    private LinearLayout mConnect2Ll;
    private LinearLayout mConnect3Ll;
    private LinearLayout mConnect4Ll;
    /**
     * Receives the device id and the current selection after every checkbox change; when null,
     * nothing is reported.
     */
    private ListSelectDevicesAdapter.OnDataUpdate mOnDataUpdate;

    public void setOnDataUpdate(ListSelectDevicesAdapter.OnDataUpdate mOnDataUpdate) {
        this.mOnDataUpdate = mOnDataUpdate;
    }

    public DeviceCustomView(Context context) {
        super(context);
        initView(context);
    }

    public DeviceCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DeviceCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DeviceCustomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        findView(LayoutInflater.from(context).inflate(R.layout.view_device, this, true));
    }

    /**
     * This view listens to the device checkbox and all four connection checkboxes, so setChecked
     * calls made in code also reach onCheckedChanged.
     */
    private void findView(View rootView) {
        mConnectLl = (LinearLayout) rootView.findViewById(R.id.connect_ll);
        mDeviceCb = (CheckBox) rootView.findViewById(R.id.select_cb);
        mDeviceCb.setOnCheckedChangeListener(this);
        mNameTv = (TextView) rootView.findViewById(R.id.name_tv);
        mShowDetailIv = (ImageView) rootView.findViewById(R.id.show_detail_iv);
        mShowDetailIv.setOnClickListener(this);
        mConnect1Ll = (LinearLayout) rootView.findViewById(R.id.connect_1_ll);
        mConnect1Cb = (CheckBox) rootView.findViewById(R.id.select_1_cb);
        mName1Tv = (TextView) rootView.findViewById(R.id.name_1_tv);
        mConnect1Cb.setOnCheckedChangeListener(this);
        mConnect2Ll = (LinearLayout) rootView.findViewById(R.id.connect_2_ll);
        mConnect2Cb = (CheckBox) rootView.findViewById(R.id.select_2_cb);
        mName2Tv = (TextView) rootView.findViewById(R.id.name_2_tv);
        mConnect2Cb.setOnCheckedChangeListener(this);
        mConnect3Ll = (LinearLayout) rootView.findViewById(R.id.connect_3_ll);
        mConnect3Cb = (CheckBox) rootView.findViewById(R.id.select_3_cb);
        mName3Tv = (TextView) rootView.findViewById(R.id.name_3_tv);
        mConnect3Cb.setOnCheckedChangeListener(this);
        mConnect4Ll = (LinearLayout) rootView.findViewById(R.id.connect_4_ll);
        mConnect4Cb = (CheckBox) rootView.findViewById(R.id.select_4_cb);
        mName4Tv = (TextView) rootView.findViewById(R.id.name_4_tv);
        mConnect4Cb.setOnCheckedChangeListener(this);
    }

    public void bindData(Device device) {
        mDevice = device;
        showView();
        showData();
    }

    /**
     * Restores a saved selection. Checking the device box first turns all four connection boxes on
     * through onCheckedChanged, if it was unchecked, so resetCheckbox must follow to clear them.
     * Only then are the listed node indexes 0 to 3 checked again; any other index is ignored. Each
     * change fires the callback, so the listener sees intermediate selections. A null list leaves
     * the checkboxes as they were.
     */
    public void bindData(Device device, ArrayList<SelectDevice> devices) {
        mDevice = device;
        showView();
        showData();
        if (devices != null) {
            mDeviceCb.setChecked(true);
            resetCheckbox();
            for (int i = 0; i < devices.size(); i++) {
                SelectDevice selectDevice = devices.get(i);
                if (selectDevice.getNodeIndex() == 0) {
                    mConnect1Cb.setChecked(true);
                }
                if (selectDevice.getNodeIndex() == 1) {
                    mConnect2Cb.setChecked(true);
                }
                if (selectDevice.getNodeIndex() == 2) {
                    mConnect3Cb.setChecked(true);
                }
                if (selectDevice.getNodeIndex() == 3) {
                    mConnect4Cb.setChecked(true);
                }
            }
        }
    }

    private void resetCheckbox() {
        mConnect1Cb.setChecked(false);
        mConnect2Cb.setChecked(false);
        mConnect3Cb.setChecked(false);
        mConnect4Cb.setChecked(false);
    }

    /**
     * A count of 1 to 4 shows that many rows from the top; for example, 2 connections shows rows 1
     * and 2 and hides 3 and 4. Zero or more than four connections leaves the visibility from the
     * previous binding untouched.
     */
    private void showView() {
        int countConnect = mDevice.getConnections() == null ? 0 : mDevice.getConnections().size();
        if (countConnect == 1) {
            mConnect1Ll.setVisibility(View.VISIBLE);
            mConnect2Ll.setVisibility(View.GONE);
            mConnect3Ll.setVisibility(View.GONE);
            mConnect4Ll.setVisibility(View.GONE);
        } else if (countConnect == 2) {
            mConnect1Ll.setVisibility(View.VISIBLE);
            mConnect2Ll.setVisibility(View.VISIBLE);
            mConnect3Ll.setVisibility(View.GONE);
            mConnect4Ll.setVisibility(View.GONE);
        } else if (countConnect == 3) {
            mConnect1Ll.setVisibility(View.VISIBLE);
            mConnect2Ll.setVisibility(View.VISIBLE);
            mConnect3Ll.setVisibility(View.VISIBLE);
            mConnect4Ll.setVisibility(View.GONE);
        }
        if (countConnect == 4) {
            mConnect1Ll.setVisibility(View.VISIBLE);
            mConnect2Ll.setVisibility(View.VISIBLE);
            mConnect3Ll.setVisibility(View.VISIBLE);
            mConnect4Ll.setVisibility(View.VISIBLE);
        }
    }

    private void showData() {
        mNameTv.setText(mDevice.getName());
        if (mDevice.getConnections() != null) {
            int index = 0;
            // index is incremented before the call, so the first connection goes to row 1;
            // connections past the fourth get no row.
            while (index < mDevice.getConnections().size()) {
                Connection connection = mDevice.getConnections().get(index);
                index++;
                showConnectData(connection, index);
            }
        }
    }

    private void showConnectData(Connection connection, int nodeId) {
        if (nodeId == 1) {
            mName1Tv.setText(connection.getName());
        } else if (nodeId == 2) {
            mName2Tv.setText(connection.getName());
        } else if (nodeId == 3) {
            mName3Tv.setText(connection.getName());
        } else if (nodeId == 4) {
            mName4Tv.setText(connection.getName());
        }
    }

    /**
     * Builds a fresh list with one entry per row that is both checked and visible, numbering nodes
     * from 0. A checked box on a hidden row is skipped. For example, rows 1 and 3 checked on a
     * three-connection device gives node indexes 0 and 2.
     */
    public List<SelectDevice> getData() {
        List<SelectDevice> list = new ArrayList<>();
        if (mConnect1Cb.isChecked() && mConnect1Ll.getVisibility() == VISIBLE) {
            SelectDevice selectDevice = new SelectDevice();
            selectDevice.setDeviceId(mDevice.getId());
            selectDevice.setNodeIndex(0);
            list.add(selectDevice);
        }
        if (mConnect2Cb.isChecked() && mConnect2Ll.getVisibility() == VISIBLE) {
            SelectDevice selectDevice = new SelectDevice();
            selectDevice.setDeviceId(mDevice.getId());
            selectDevice.setNodeIndex(1);
            list.add(selectDevice);
        }
        if (mConnect3Cb.isChecked() && mConnect3Ll.getVisibility() == VISIBLE) {
            SelectDevice selectDevice = new SelectDevice();
            selectDevice.setDeviceId(mDevice.getId());
            selectDevice.setNodeIndex(2);
            list.add(selectDevice);
        }
        if (mConnect4Cb.isChecked() && mConnect4Ll.getVisibility() == VISIBLE) {
            SelectDevice selectDevice = new SelectDevice();
            selectDevice.setDeviceId(mDevice.getId());
            selectDevice.setNodeIndex(3);
            list.add(selectDevice);
        }
        return list;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton == mDeviceCb) {
            mConnect1Cb.setChecked(b);
            mConnect2Cb.setChecked(b);
            mConnect3Cb.setChecked(b);
            mConnect4Cb.setChecked(b);
        }
        if (mOnDataUpdate != null) {
            mOnDataUpdate.OnChangeSelected(mDevice.getId(), getData());
        }
    }

    @Override
    public void onClick(View view) {
        // Any state other than GONE, including INVISIBLE, closes the list to GONE.
        if (view == mShowDetailIv) {
            if (mConnectLl.getVisibility() == GONE) {
                mConnectLl.setVisibility(VISIBLE);
            } else {
                mConnectLl.setVisibility(GONE);
            }
        }
    }
}
