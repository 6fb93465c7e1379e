/*
 * Shows the details of a device shared with the current user: name, the device's user, the current
 * user's own role, connections and shared users. bindData finds the signed-in user's entry in the
 * shared-user list to label the role. The delete button passes the device to the host's click
 * listener with the delete-shared-device type.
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
import com.jalvivo.smarthome.models.SharedUser;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.views.InfoConnectionsView;
import com.jalvivo.smarthome.views.SharedUsersView;

public class InfoSharedDeviceDialog extends BaseDialog {

    private TextView mNameTv, mNumConnectionsTv, mUserTv, mRoleTv, mNumUsersTv;

    private Button mDeleteBtn;

    private Device mDevice;

    private InfoConnectionsView mInfoConnectionsIcv;

    private SharedUsersView mSharedUsersSuv;

    private BaseActivity.OnClickViewListener mOnClickViewListener;

    /**
     * The device is stored in the fragment arguments as a Serializable, so it is still there when
     * the framework recreates the dialog.
     */
    public static InfoSharedDeviceDialog newInstance(Device d) {
        InfoSharedDeviceDialog dialog = new InfoSharedDeviceDialog();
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
        return R.layout.dialog_view_shared_device;
    }

    @Override
    protected int getAnimation() {
        return 0;
    }

    @Override
    protected void initDialog(View root) {
        mNameTv = (TextView) root.findViewById(R.id.name_device_tv);
        mUserTv = (TextView) root.findViewById(R.id.user_device_tv);
        mRoleTv = (TextView) root.findViewById(R.id.role_device_tv);
        mNumConnectionsTv = (TextView) root.findViewById(R.id.num_connect_tv);
        mInfoConnectionsIcv = (InfoConnectionsView) root.findViewById(R.id.info_connections_ifv);
        mNumUsersTv = (TextView) root.findViewById(R.id.num_shared_tv);
        mSharedUsersSuv = (SharedUsersView) root.findViewById(R.id.shared_users_suv);

        mDeleteBtn = (Button) root.findViewById(R.id.delete_shared_btn);

        mDeleteBtn.setOnClickListener(this);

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
     * Requires a device in the arguments, because the name is set without a null check. The user,
     * connection and shared-user views are filled only when that data is present.
     */
    private void bindData() {
        mNameTv.setText(mDevice.getName());
        if (mDevice.getUser() != null) {
            mUserTv.setText(mDevice.getUser().getName());
        }


        // The label stays null unless the current user is found with role 0 or 1; in that case the
        // role view keeps its layout text.
        String userRole = null;
        if (mDevice.getSharedUser() != null) {

            for (int i = 0; i < mDevice.getSharedUser().size(); i++) {
                SharedUser u = mDevice.getSharedUser().get(i);
                // Compares the stored owner id with each entry's user id, and the loop stops at
                // the first match.
                String id = Prefs.getOwnedUser();
                if (id.equals(u.getUser().getId())) {
                    int role = u.getRole();
                    // role 0: view only, role 1: control
                    if (role == 0) {
                        userRole = mContext.getString(R.string.view_label);
                    } else if (role == 1) {
                        userRole = mContext.getString(R.string.control_label);
                    }
                    break;
                }
            }
        }

        if (userRole != null) {
            mRoleTv.setText(userRole);
        }

        if (mDevice.getConnections() != null) {
            mNumConnectionsTv.setText(String.valueOf(mDevice.getConnections().size()));
            mInfoConnectionsIcv.bindData(mDevice.getConnections());
        }

        // The count and list are filled whenever the list exists, so an empty list shows a count
        // of 0.
        if (mDevice.getSharedUser() != null) {
            mNumUsersTv.setText(String.valueOf(mDevice.getSharedUser().size()));
            mSharedUsersSuv.bindData(mDevice.getSharedUser());
        }
    }


    /**
     * Only the delete button is wired to this handler; if no listener has been set, the click does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == mDeleteBtn) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(view, mDevice, Constants.TYPE_DELETE_SHARED_DEVICE);
            }
        }
    }
}
