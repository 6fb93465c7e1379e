/*
 * Screen listing a device's learned raw IR codes in a grid. The header has back and add buttons;
 * add opens the learn dialog with no preset key. Tapping an item sends its code through control,
 * and the delete action calls the base delete. The adapter is built on device.getRaws() and is
 * notified whenever the base class changes that list after learning or deleting.
 */
package com.jalvivo.smarthome.screens;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.adapters.ListIRRawsAdapter;
import com.jalvivo.smarthome.base.HeaderBar;
import com.jalvivo.smarthome.models.IRDevice;
import com.jalvivo.smarthome.models.IRDeviceRaw;
import com.jalvivo.smarthome.utils.IRAutoFitGridLayoutManager;
import com.jalvivo.smarthome.views.AddView;
import com.jalvivo.smarthome.views.BackView;

public class VGIRRawScreen extends VGIRDeviceBaseScreen implements ListIRRawsAdapter.IRRawItemListener {
    public static VGIRRawScreen newInstance(IRDevice device, boolean isRaw) {
        VGIRRawScreen vgKsScreen = new VGIRRawScreen();

        Bundle args = new Bundle();
        args.putSerializable("device", device);
        args.putBoolean("raw", isRaw);
        vgKsScreen.setArguments(args);

        return vgKsScreen;
    }

    protected AddView mAddView;

    private RecyclerView mRawsRv;
    private ListIRRawsAdapter mRawsAdapter;

    private TextView textView;

    /**
     * Replaces the base header with an add button instead of edit, so edit mode is never toggled
     * here. The adapter is rebuilt after getArgs, once the list view exists, so it uses the device
     * from the arguments.
     */
    @Override
    protected void buildHeader(HeaderBar headerBar) {
        headerBar.setVisibility(View.VISIBLE);

        headerBar.removeAllNavBtn();
        headerBar.removeAllActionBtn();

        mBackView = new BackView(mContext);
        mBackView.setOnClickListener(this);
        headerBar.addBtnNav(mBackView);

        mAddView = new AddView(mContext);
        mAddView.setOnClickListener(this);
        headerBar.addBtnAction(mAddView, new LinearLayout.LayoutParams(-1, -1));

        headerBar.setTitle(mContext.getString(R.string.ir_screen_title));

        mContext.getMainMenu().setVisibility(View.VISIBLE);

        getArgs();

        if (mRawsRv != null) {
            mRawsAdapter = new ListIRRawsAdapter(mContext, device.getRaws(), this);
            mRawsRv.setAdapter(mRawsAdapter);
        }
    }

    /**
     * Does not call super, whose version is empty. Uses device before any item is shown, so it
     * must already be set.
     */
    @Override
    protected void initView(View view) {
        mRawsRv = (RecyclerView) view.findViewById(R.id.list_ir_rv);

        textView = (TextView) view.findViewById(R.id.ir_raw_info_link);
        textView.setText(device.getmDeviceId() != null ? device.getmDeviceId().getmName() :
                mContext.getString(R.string.ir_device_add_layout_link_to_null));

        IRAutoFitGridLayoutManager layoutManager = new IRAutoFitGridLayoutManager(mContext, 300);
        mRawsRv.setLayoutManager(layoutManager);

        mRawsAdapter = new ListIRRawsAdapter(mContext, device.getRaws(), this);
        mRawsRv.setAdapter(mRawsAdapter);
    }

    /**
     * super handles the back button; the add button opens the learn dialog with a null key for a
     * new code.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view == mAddView) {
            showLearnDialog(null);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.screen_raw_device;
    }

    @Override
    void numberHandle(String key) {

    }

    /**
     * Sends the code with live 0 through the shared control path, including its selected-device
     * check and timeout.
     */
    @Override
    public void onItemClick(IRDeviceRaw deviceRaw) {
        control(deviceRaw.getKey(), 0);
    }

    @Override
    public void onItemDeleteClick(IRDeviceRaw deviceRaw) {
        delete(deviceRaw.getKey());
    }

    /**
     * super appends the raw to the list first, so the adapter refresh shows the new item.
     */
    @Override
    public void onLearnUpdate(IRDeviceRaw deviceRaw, boolean isAdded) {
        super.onLearnUpdate(deviceRaw, isAdded);
        mRawsAdapter.notifyDataSetChanged();
    }

    /**
     * Runs after onResponse has removed the raw, so the grid drops the deleted item.
     */
    @Override
    protected void updateViewAfterDelete() {
        super.updateViewAfterDelete();
        mRawsAdapter.notifyDataSetChanged();
    }
}
