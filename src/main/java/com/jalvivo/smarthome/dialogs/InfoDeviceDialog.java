/*
 * Shows a read-only summary of one device passed in through newInstance: name, serial number,
 * group, connection count and list, shared users, tags and type. initDialog looks up the views,
 * reads the device from the arguments and fills them in through bindData. The edit button passes
 * the device to the host's click listener with the edit-device popup type.
 */
package com.jalvivo.smarthome.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.base.BaseDialog;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.utils.Config;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.views.InfoConnectionsView;
import com.jalvivo.smarthome.views.SharedUsersView;

import mabbas007.tagsedittext.TagsEditText;

public class InfoDeviceDialog extends BaseDialog {

    private TextView mNameTv, mSerialNumberTv, mNumConnectionsTv, mGroupTv, mNumUsersTv;

    private TextView mTypeDevice;

    private Button mEditInfoBtn;

    private Device mDevice;


    private InfoConnectionsView mInfoConnectionsIcv;

    private SharedUsersView mSharedUsersSuv;

    private BaseActivity.OnClickViewListener mOnClickViewListener;

    private TagsEditText mTags;

    /**
     * The device is stored in the fragment arguments as a Serializable, so it is still there when
     * the framework recreates the dialog.
     */
    public static InfoDeviceDialog newInstance(Device d) {
        InfoDeviceDialog dialog = new InfoDeviceDialog();
        Bundle args = new Bundle();
        args.putSerializable("device", d);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnClickViewListener(BaseActivity.OnClickViewListener onClickViewListener) {
        mOnClickViewListener = onClickViewListener;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_view_device;
    }

    @Override
    protected int getAnimation() {
        return 0;
    }

    @Override
    protected void initDialog(View root) {
        mNameTv = (TextView) root.findViewById(R.id.name_device_tv);
        mSerialNumberTv = (TextView) root.findViewById(R.id.serial_device_tv);
        mGroupTv = (TextView) root.findViewById(R.id.group_device_tv);
        mNumConnectionsTv = (TextView) root.findViewById(R.id.num_connect_tv);
        mTypeDevice = (TextView) root.findViewById(R.id.type_tv);
        mInfoConnectionsIcv = (InfoConnectionsView) root.findViewById(R.id.info_connections_ifv);
        mNumUsersTv = (TextView) root.findViewById(R.id.num_shared_tv);
        mSharedUsersSuv = (SharedUsersView) root.findViewById(R.id.shared_users_suv);

        mEditInfoBtn = (Button) root.findViewById(R.id.edit_device_btn);

        mEditInfoBtn.setOnClickListener(this);

        mTags = (TagsEditText) root.findViewById(R.id.tagsEditText);
        getArgs();
        bindData();
    }

    /**
     * Precondition: the dialog must be created through newInstance, since without arguments
     * getArguments() returns null.
     */
    private void getArgs() {
        mDevice = (Device) getArguments().getSerializable("device");
    }

    /**
     * Does nothing when no device is present, leaving the layout defaults. The group and
     * connection views are filled only when that data is non-null; otherwise they keep their
     * layout text.
     */
    private void bindData() {
        if (mDevice != null) {
            mNameTv.setText(mDevice.getName());
            mSerialNumberTv.setText(mDevice.getSerialNumber());
            if (mDevice.getGroup() != null) {
                mGroupTv.setText(mDevice.getGroup().getName());
            }
            if (mDevice.getConnections() != null) {
                mNumConnectionsTv.setText(String.valueOf(mDevice.getConnections().size()));
                mInfoConnectionsIcv.bindData(mDevice.getConnections());
            }

            // The shared-user list is shown only when it has entries; a null or empty list shows a
            // count of 0 and hides the view.
            if (mDevice.getSharedUser() != null && mDevice.getSharedUser().size() > 0) {
                mNumUsersTv.setText(String.valueOf(mDevice.getSharedUser().size()));
                mSharedUsersSuv.bindData(mDevice.getSharedUser());
                mSharedUsersSuv.setVisibility(View.VISIBLE);
            } else {
                mNumUsersTv.setText(String.valueOf(0));
                mSharedUsersSuv.setVisibility(View.GONE);
            }

            //tags
            if (mDevice.getTags() != null && mDevice.getTags().size() > 0) {
                // toArray with a zero-length array returns a new String array sized to the tag
                // list; three tags, for example, give an array of length 3.
                String[] array = new String[0];
                array = mDevice.getTags().toArray(array);
                mTags.setTags(array);
            } else {
                // A device with no tags shows a single placeholder tag instead.
                mTags.setTags(new String[]{mContext.getString(R.string.no_data_label)});
            }

            // Maps the device's stored type value to a DeviceType entry and shows that entry's
            // name.
            Config.DeviceType type = Config.DeviceType.getString(mDevice.getType());
            mTypeDevice.setText(type.getName());
        }

    }


    /**
     * Only the edit button is wired to this handler; if no listener has been set, the click does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == mEditInfoBtn) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(view, mDevice, Constants.TYPE_SHOW_EDIT_DEVICE_POPUP);
            }
        }
    }


}
