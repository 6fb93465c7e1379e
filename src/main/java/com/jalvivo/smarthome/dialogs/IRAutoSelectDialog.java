/*
 * Fetches the list of supported IR devices from the API and shows it in a pull-to-refresh list;
 * tapping an entry opens IRAddManualDialog in add mode with that support. request shows the
 * loading view and calls ApiHelper with the stored access token. onResponse and onFailure both
 * route into handleIRDevices, which fills mDevices, or an empty list plus an error message on
 * failure. bindData then rebuilds the adapter on the UI thread.
 */
package com.jalvivo.smarthome.dialogs;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.adapters.ListIRDeviceSupportsAdapter;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.base.BaseDialog;
import com.jalvivo.smarthome.models.BaseResponse;
import com.jalvivo.smarthome.models.IRDeviceSupport;
import com.jalvivo.smarthome.models.IRDeviceSupportResponse;
import com.jalvivo.smarthome.network.ApiHelper;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.VGLog;

import java.util.ArrayList;
import java.util.List;

public class IRAutoSelectDialog extends BaseDialog implements ApiHelper.OnRequestCompleted {
    private RecyclerView mRecyclerView;
    private ListIRDeviceSupportsAdapter mIRAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private BaseActivity.OnClickViewListener mOnClickViewListener;
    protected TextView mNoDataTv;
    private List<IRDeviceSupport> mDevices;
    private final int GET_IR_DEVICES_REQUEST = 0;
    /**
     * Opens the add dialog with no id or name (so edit stays false), type 0, the tapped support,
     * and the placeholder link label, which ends up first in that dialog's link spinner. The
     * listener is passed on so the new dialog reports to the same receiver; mOnClickViewListener
     * is read at tap time, so it must be set by then.
     */
    private ListIRDeviceSupportsAdapter.IRSupportItemListener listener = new ListIRDeviceSupportsAdapter.IRSupportItemListener() {
        @Override
        public void onItemClick(IRDeviceSupport item) {
            IRAddManualDialog dialog = IRAddManualDialog.newInstance(null, null, 0, item, mContext.getString(R.string.ir_device_add_layout_link_to_null));
            dialog.setOnClickViewListener(mOnClickViewListener);
            mContext.showDialog(dialog);
        }
    };

    public static IRAutoSelectDialog newInstance() {
        IRAutoSelectDialog dialog = new IRAutoSelectDialog();

        return dialog;
    }

    /**
     * For the device request, a failure is shown the same way as an empty or unsuccessful
     * response.
     */
    @Override
    public void onFailure(Throwable e, int requestCode) {
        hideLoading();
        if (requestCode == GET_IR_DEVICES_REQUEST) {
            handleIRDevices(null);
        }
    }

    public void setOnClickViewListener(BaseActivity.OnClickViewListener listener) {
        mOnClickViewListener = listener;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_ir_auto_select;
    }

    @Override
    protected int getAnimation() {
        return 0;
    }

    /**
     * Pull-to-refresh reuses request. The loading view is hidden and then request shows it again
     * at once.
     */
    @Override
    protected void initDialog(View v) {
        mRecyclerView = (RecyclerView) v.findViewById(R.id.list_ir_rv);
        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
        mLoading = (RelativeLayout) v.findViewById(R.id.loading);
        mNoDataTv = (TextView) v.findViewById(R.id.no_data_text);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        hideLoading();
        request();
    }

    private void request() {
        showLoading();
        ApiHelper.newInstance().getIRSupportDevices(Prefs.getAccessToken(), this, GET_IR_DEVICES_REQUEST);
    }

    private void reload() {
        request();
    }

    /**
     * Any click is forwarded with null data and the edit constant.
     */
    @Override
    public void onClick(View v) {
        if (mOnClickViewListener != null) {
            mOnClickViewListener.OnClickView(v, null, Constants.TYPE_EDIT_IR_MANUAL);
        }
    }

    @Override
    public <T> void onResponse(boolean success, T data, int request) {
        hideLoading();
        // A null or unsuccessful response shows the failure message and stops here.
        if (data == null || !((BaseResponse) data).isSuccess()) {
            if (request == GET_IR_DEVICES_REQUEST) {
                handleIRDevices(null);
            }
            return;
        }

        // At this point data is a successful BaseResponse, so the cast to IRDeviceSupportResponse
        // depends on ApiHelper returning that type for this request code.
        if (request == GET_IR_DEVICES_REQUEST) {
            VGLog.dWithTag(TAG, "Get list device response: " + data.toString());
            IRDeviceSupportResponse devices = (IRDeviceSupportResponse) data;
            handleIRDevices(devices);
        }
    }

    /**
     * A null response stands for failure and always yields an empty list plus a message, so the
     * list view is still reset.
     */
    private void handleIRDevices(IRDeviceSupportResponse response) {
        if (response != null && response.isSuccess()) {
            mDevices = response.getDevices();
        } else {
            mDevices = new ArrayList<>();
            showMessage(mContext.getString(R.string.msg_get_list_device_fail), false);
        }
        bindData();
    }

    /**
     * A new adapter is built on each load instead of updating the old one. The work is posted to
     * the UI thread so the view changes happen there whichever thread calls this, and an active
     * refresh spinner is stopped once the list is in place.
     */
    private void bindData() {
        mLoading.setVisibility(View.GONE);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIRAdapter = new ListIRDeviceSupportsAdapter(mContext, mDevices, listener);
                mRecyclerView.setAdapter(mIRAdapter);
                //check if it is in update state
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });

    }
}
