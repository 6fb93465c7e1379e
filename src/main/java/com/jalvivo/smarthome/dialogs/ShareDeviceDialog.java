/*
 * Shares a device with another user. The check button passes the typed email to the listener as
 * Constants.TYPE_CHECK_EMAIL. The host then calls showUsers with the matches, and when a user is
 * picked it calls bindSelectedUser, which locks the email field. The share button sends a
 * ShareInfo with that user, the device and the chosen role as Constants.TYPE_SHARE_DEVICE. The
 * dialog only gathers input; the host does the lookup and the sharing through the listener.
 */
package com.jalvivo.smarthome.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.adapters.ListUsersAdapter;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.base.BaseDialog;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.ShareInfo;
import com.jalvivo.smarthome.models.User;
import com.jalvivo.smarthome.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class ShareDeviceDialog extends BaseDialog {

    private EditText mEmailEt;
    private Button mCheckbtn, mShareBtn;
    private RelativeLayout mResultRl, mListUserRl;
    private TextView mNoResultTv;
    private RecyclerView mListUserRv;
    private Spinner mRoleSp;
    private BaseActivity.OnClickViewListener mOnClickViewListener;
    private Device mDevice;

    /**
     * Set only by bindSelectedUser. Until then the share button does nothing, because validate()
     * fails.
     */
    private User mSelectedUser;

    public static ShareDeviceDialog newInstance(Device device) {
        ShareDeviceDialog frag = new ShareDeviceDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        frag.setArguments(bundle);
        return frag;
    }

    public void setOnClickViewListener(BaseActivity.OnClickViewListener listener) {
        this.mOnClickViewListener = listener;
    }

    protected int getLayoutResourceId() {
        return R.layout.dialog_share_device;
    }

    protected int getAnimation() {
        return 0;
    }

    @Override
    protected void initDialog(View view) {
        mEmailEt = view.findViewById(R.id.email_et);
        mCheckbtn = view.findViewById(R.id.check_btn);
        mCheckbtn.setOnClickListener(this);
        mShareBtn = view.findViewById(R.id.share_btn);
        mShareBtn.setOnClickListener(this);
        mResultRl = view.findViewById(R.id.result_rl);
        // The result area stays hidden until showUsers is called for the first time.
        mResultRl.setVisibility(View.GONE);
        mNoResultTv = view.findViewById(R.id.no_email_tv);
        mListUserRl = view.findViewById(R.id.list_user_rl);
        mListUserRv = view.findViewById(R.id.list_device_rv);
        mListUserRv.setHasFixedSize(true);
        LinearLayoutManager llm;
        llm = new LinearLayoutManager(getContext());
        mListUserRv.setLayoutManager(llm);
        mRoleSp = view.findViewById(R.id.rule_sp);
        Context context = getContext();
        // Role entries go in a fixed order: view at position 0, control at 1. getData() sends that
        // position as the role.
        List<String> spinnerArray = new ArrayList<>();
        spinnerArray.add(context.getString(R.string.view_label));
        spinnerArray.add(context.getString(R.string.control_label));
        ArrayAdapter<String> spinnerArrayAdapter;
        spinnerArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item); // The drop down view
        mRoleSp.setAdapter(spinnerArrayAdapter);
        getArgs();
    }

    private void getArgs() {
        mDevice = (Device) getArguments().getSerializable("device");
    }

    /**
     * When the list is null or empty, the "no result" text is shown instead of the list. In both
     * cases the result area becomes visible.
     */
    public void showUsers(List<User> users) {
        if (users != null && users.size() != 0) {
            mResultRl.setVisibility(View.VISIBLE);
            mNoResultTv.setVisibility(View.GONE);
            mListUserRl.setVisibility(View.VISIBLE);
            ListUsersAdapter listUsersAdapter;
            // The same listener goes to the list adapter, so picking a user reaches the host
            // through that listener as well.
            listUsersAdapter = new ListUsersAdapter(mContext, users, mOnClickViewListener);
            mListUserRv.setAdapter(listUsersAdapter);
        } else {
            mResultRl.setVisibility(View.VISIBLE);
            mNoResultTv.setVisibility(View.VISIBLE);
            mListUserRl.setVisibility(View.GONE);
        }
    }

    public void bindSelectedUser(User user) {
        mSelectedUser = user;
        mEmailEt.setText(user.getEmail());
        // Disabling the field keeps the shown email the same as the selected user's email.
        mEmailEt.setEnabled(false);
    }

    private String getEmail() {
        return mEmailEt.getText().toString();
    }

    /**
     * The role needs no check, because the spinner always has a selected position once its adapter
     * is set.
     */
    private boolean validate() {
        return mSelectedUser != null && mDevice != null;
    }

    private ShareInfo getData() {
        ShareInfo sInfo = new ShareInfo();
        sInfo.setUser(mSelectedUser);
        sInfo.setRole(mRoleSp.getSelectedItemPosition());
        sInfo.setDevice(mDevice);
        return sInfo;
    }

    @Override
    public void onClick(View v) {
        if (v == mCheckbtn) {
            // Neither button does anything beyond hiding the keyboard when no listener is set.
            hideKeyboard();
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(v, getEmail(), Constants.TYPE_CHECK_EMAIL);
            }
        } else if (v == mShareBtn) {
            hideKeyboard();
            if (mOnClickViewListener != null && validate()) {
                mOnClickViewListener.OnClickView(v, getData(), Constants.TYPE_SHARE_DEVICE);
            }
        }
    }
}
