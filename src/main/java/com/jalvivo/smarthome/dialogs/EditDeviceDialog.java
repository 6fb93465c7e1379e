/*
 * Edits an existing device's name, group, connections, tags and shared users, prefilled from a
 * Device and a group list passed through the fragment arguments. initDialog finds the views and
 * reads the arguments. bindData then fills the fields, picks a connection editor by device type
 * and lists the shared users. On save, getData gathers the edits into an UpdateDeviceInfo, adding
 * tags only when they changed and connections as JSON for most types, and hands it to the listener
 * as Constants.TYPE_UPDATE_DEVICE. removeSharedUser lets the host drop a user from the shown list
 * and refreshes the count.
 */
package com.jalvivo.smarthome.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.base.BaseDialog;
import com.jalvivo.smarthome.models.ConnectionAdd;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.Group;
import com.jalvivo.smarthome.models.SharedUser;
import com.jalvivo.smarthome.models.UpdateDeviceInfo;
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
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.views.AddConnectionView;
import com.jalvivo.smarthome.views.EditSharedUsersView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import mabbas007.tagsedittext.TagsEditText;

public class EditDeviceDialog extends BaseDialog {
    private EditText mNameEt;
    private TextView mSerialNumberTv;
    private Spinner mGroupSp;
    private LinearLayout mContainerConnectionLl;
    /**
     * Created in showConnectionViewByType from the device type. It stays null for type 10 or when
     * the device has no connections, and getData then sends no connections.
     */
    private AddConnectionView mAddConnectionAcv;
    private TextView mNumUsersTv;
    private EditSharedUsersView mSharedUsersSuv;
    private Button mSaveBtn;
    private Device mDevice;
    private ArrayList<Group> mGroups;
    private BaseActivity.OnClickViewListener mOnClickViewListener;

    private TagsEditText mTags;
    /**
     * Taken in bindData and compared with the editor's tags in getData to decide whether tags are
     * sent at all.
     */
    private List<String> oldTags;

    /**
     * The keys "device" and "groups" must match the ones read in getArgs.
     */
    public static EditDeviceDialog newInstance(Device device, ArrayList<Group> groups) {
        EditDeviceDialog dialog = new EditDeviceDialog();
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        args.putSerializable("groups", groups);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnClickViewListener(BaseActivity.OnClickViewListener mOnClickViewListener) {
        this.mOnClickViewListener = mOnClickViewListener;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_edit_device;
    }

    @Override
    protected void initDialog(View v) {
        mNameEt = (EditText) v.findViewById(R.id.name_device_et);
        mSerialNumberTv = (TextView) v.findViewById(R.id.serial_device_tv);
        mGroupSp = (Spinner) v.findViewById(R.id.group_sp);
        mContainerConnectionLl = (LinearLayout) v.findViewById(R.id.add_connection_ll);
        mNumUsersTv = (TextView) v.findViewById(R.id.num_shared_tv);
        mSharedUsersSuv = (EditSharedUsersView) v.findViewById(R.id.shared_users_suv);
        mSaveBtn = (Button) v.findViewById(R.id.save_device_btn);
        mSaveBtn.setOnClickListener(this);
        mTags = (TagsEditText) v.findViewById(R.id.tagsEditText);
        getArgs();
        bindData();
    }

    private void getArgs() {
        mDevice = (Device) getArguments().getSerializable("device");
        mGroups = (ArrayList<Group>) getArguments().getSerializable("groups");
    }

    private void bindData() {
        mNameEt.setText(mDevice.getName());
        mSerialNumberTv.setText(mDevice.getSerialNumber());
        // The spinner array holds a placeholder at position 0 and group i at position i + 1, so 3
        // groups give 4 entries; a null group list leaves just the placeholder.
        int size = 0;
        if (mGroups != null) {
            size = mGroups.size();
        }
        size += 1;
        String[] groupArr = new String[size];
        groupArr[0] = mContext.getString(R.string.select_group_label);
        int index = 0;
        if (mGroups != null) {
            for (int i = 0; i < mGroups.size(); ++i) {
                Group group = mGroups.get(i);
                groupArr[i + 1] = group.getName();
                // Selects the entry whose group id equals the device's group id; for example, a
                // match at i = 1 selects position 2, and with no match the placeholder at 0 stays
                // selected.
                if (mDevice.getGroup() != null && group.getId() != null && group.getId().equals(mDevice.getGroup().getId())) {
                    index = i + 1;
                }
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item, groupArr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mGroupSp.setAdapter(adapter);
        mGroupSp.setSelection(index);
        // The connection editor is only built when the device has a connections value; otherwise
        // the container keeps its layout visibility.
        if (mDevice.getConnections() != null) {
            showConnectionViewByType(mDevice.getType());
            if (mAddConnectionAcv != null) {
                mAddConnectionAcv.bindData(mDevice.getType(),
                        mDevice.getConnections());
            }
        }
        // With no shared users, the count reads 0 and the list is hidden without bindData being
        // called on it.
        if (mDevice.getSharedUser() != null && mDevice.getSharedUser().size() > 0) {
            mNumUsersTv.setText(String.valueOf(mDevice.getSharedUser().size()));
            mSharedUsersSuv.bindData(mDevice, mOnClickViewListener);
            mSharedUsersSuv.setVisibility(View.VISIBLE);
        } else {
            mNumUsersTv.setText(String.valueOf(0));
            mSharedUsersSuv.setVisibility(View.GONE);
        }

        // This is the device's own list, not a copy. retainAll in getData works on a copy of it.
        oldTags = mDevice.getTags();
        if (mDevice.getTags() != null && mDevice.getTags().size() > 0) {
            String[] tags = mDevice.getTags().toArray(new String[]{});
            mTags.setTags(tags);
        }

    }

    /**
     * Types 0, 1 and any value not matched below, such as 13, get OtherConnectionView. Type 10
     * hides the container and creates no view, so nothing is added after the container is cleared.
     */
    private void showConnectionViewByType(int type) {
        mContainerConnectionLl.setVisibility(View.VISIBLE);
        if (type == 0) {
            mAddConnectionAcv = new OtherConnectionView(mContext);
        } else if (type == 1) {
            mAddConnectionAcv = new OtherConnectionView(mContext);
        } else if (type == 2) {
            mAddConnectionAcv = new SwitchConnectionView(mContext);
        } else if (type == 3) {
            mAddConnectionAcv = new SocketConnectionView(mContext);
        } else if (type == 4) {
            mAddConnectionAcv = new CurtainConnectionView(mContext);
        } else if (type == 5) {
            mAddConnectionAcv = new AcSwitchConnectionView(mContext);
        } else if (type == 6) {
            mAddConnectionAcv = new SensorConnectionView(mContext);
        } else if (type == 7) {
            mAddConnectionAcv = new RGBConnectionView(mContext);
        } else if (type == 8) {
            mAddConnectionAcv = new DimmerConnectionView(mContext);
        } else if (type == 9) {
            mAddConnectionAcv = new CTHTConnectionView(mContext);
        } else if (type == 10) {
            mContainerConnectionLl.setVisibility(View.GONE);
        } else if (type == 11) {
            mAddConnectionAcv = new BarrierConnectionView(mContext);
        } else if (type == 12) {
            mAddConnectionAcv = new Curtain2ConnectionView(mContext);
        } else if (type == 14) {
            mAddConnectionAcv = new SocketSwitchConnectionView(mContext);
        } else {
            mAddConnectionAcv = new OtherConnectionView(mContext);
        }
        // Clearing first keeps only one editor in the container if this runs more than once.
        mContainerConnectionLl.removeAllViews();
        if (mAddConnectionAcv != null) {
            mContainerConnectionLl.addView(mAddConnectionAcv);
        }
    }

    public void removeSharedUser(SharedUser sharedUser) {
        if (mSharedUsersSuv != null) {
            mSharedUsersSuv.removeSharedUser(sharedUser);
            // The count is read from the device's shared-user list after the view removes the
            // user, so it shows whatever that list holds then.
            mNumUsersTv.setText(String.valueOf(mDevice.getSharedUser().size()));
        }
    }

    private UpdateDeviceInfo getData() {
        UpdateDeviceInfo deviceInfo = new UpdateDeviceInfo();
        deviceInfo.setId(mDevice.getId());
        int posGroup = mGroupSp.getSelectedItemPosition();
        String groupId = null;
        // Reverses the offset used in bindData: position 0 is the placeholder and gives a null
        // group id, and position p maps to mGroups.get(p - 1).
        if (posGroup > 0) {
            groupId = mGroups.get(posGroup - 1).getId();
        }
        deviceInfo.setGroupId(groupId);

        deviceInfo.setName(mNameEt.getText().toString());

        // Tags are set only when they differ from oldTags; otherwise the field is left unset. For
        // example, old [a, b] and new [b, a] keep both with equal sizes, so nothing is sent; old
        // [a, b] and new [b, c] keep only b, so "b,c" is sent.
        List<String> newTags = mTags.getTags();
        if (oldTags == null || oldTags.size() == 0) {
            if (newTags != null && newTags.size() > 0) {
                deviceInfo.setTags(TextUtils.join(",", newTags));
            }
        } else if (newTags == null || newTags.size() == 0) {
            deviceInfo.setTags(TextUtils.join(",", newTags));
        } else {
            // A change in size alone counts as a change; equal sizes fall through to the
            // membership check, which ignores order.
            if (newTags.size() != oldTags.size()) {
                deviceInfo.setTags(TextUtils.join(",", newTags));
            } else {
                List<String> keptTags = new ArrayList<>(oldTags);
                keptTags.retainAll(newTags);
                if (newTags.size() != keptTags.size()) {
                    deviceInfo.setTags(TextUtils.join(",", newTags));
                }
            }
        }

        // types 10 and 13 carry no connections
        if (mDevice.getType() != 10 && mDevice.getType() != 13 && mAddConnectionAcv != null) {
            ConnectionAdd[] connections = mAddConnectionAcv.getData();
            deviceInfo.setConnnections(new Gson().toJson
                    (connections));
        }
        // The type is copied for every device, including those sent without connections.
        deviceInfo.type = mDevice.getType();
        return deviceInfo;
    }

    @Override
    protected int getAnimation() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (v == mSaveBtn) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(v, getData(),
                        Constants.TYPE_UPDATE_DEVICE);
            }
        }
    }
}
