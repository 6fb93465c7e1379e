/*
 * Creates or edits one sub-scene: the user picks a controllable device, checks actions for it in a
 * list and names the sub-scene, and the result is published as an RxEvent on RxBus; this screen
 * sends no network request itself. initView builds the device list and preselects its first entry,
 * then getArgs reads the scene and optional sub-scene from the arguments; a sub-scene replaces the
 * default device and name and switches the button to edit. Each device change rebuilds the list
 * adapter, and the save button reads checked actions from whichever adapter is current, sends ADD
 * or UPDATE, then goes back.
 */
package com.jalvivo.smarthome.modules.scene.screens;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.HeaderBar;
import com.jalvivo.smarthome.base.Screen;
import com.jalvivo.smarthome.models.BaseResponse;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.scenes.VGModelScene;
import com.jalvivo.smarthome.models.scenes.VGModelSceneAction;
import com.jalvivo.smarthome.models.scenes.VGModelSceneActionTemp;
import com.jalvivo.smarthome.models.scenes.VGModelSubScene;
import com.jalvivo.smarthome.modules.rule.screens.RuleInfoScreen;
import com.jalvivo.smarthome.modules.scene.adapters.ListSceneDeviceConnectionAdapter;
import com.jalvivo.smarthome.modules.scene.adapters.ListScenesAdapter;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.RxBus;
import com.jalvivo.smarthome.utils.RxEvent;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.utils.ViewPickerUtils;
import com.jalvivo.smarthome.views.BackView;
import com.jalvivo.smarthome.views.NavigationView;

import java.util.ArrayList;
import java.util.List;

public class SceneSubScreenAdd extends Screen implements ListScenesAdapter.IRSceneItemListener {

    private View mAddSubView;
    private NavigationView mNavMv;
    private BackView mBackView;
    private Button mBtnAdd;
    private RecyclerView mRecycler;
    private ListSceneDeviceConnectionAdapter mAdapter;
    private TextView mDeviceNameTv;
    private EditText mNameEd;
    private View subHeaderContainer;
    private Device mCurrentDevice;

    private VGModelScene scence;
    private VGModelSubScene subscene;


    /**
     * Devices offered by the picker; sDevices holds their names in the same order, so one picker
     * index addresses both lists.
     */
    private List<Device> mDevices;
    List<String> sDevices = new ArrayList<>();
    private OptionsPickerView<Device> pickerView;

    public SceneSubScreenAdd() {
    }

    /**
     * Stores both models as Serializable under "scene" and "subscene"; getArgs treats a null
     * sub-scene as add mode.
     */
    public static SceneSubScreenAdd newInstance(VGModelScene scence, VGModelSubScene subscene) {
        SceneSubScreenAdd screen = new SceneSubScreenAdd();
        Bundle args = new Bundle();
        args.putSerializable("scene", scence);
        args.putSerializable("subscene", subscene);
        screen.setArguments(args);
        return screen;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.screen_subscene;
    }

    @Override
    protected void buildHeader(HeaderBar headerBar) {
        headerBar.setVisibility(View.VISIBLE);
        headerBar.removeAllNavBtn();
        headerBar.removeAllActionBtn();
        mBackView = new BackView(mContext);
        mBackView.setOnClickListener(this);
        headerBar.addBtnNav(mBackView);

        headerBar.setTitle(mContext.getString(R.string.subscene_title));
        mContext.getMainMenu().setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView(View view) {
        subHeaderContainer = view.findViewById(R.id.subscene_header_container);
        mRecycler = (RecyclerView) view.findViewById(R.id.rv_subscene);
        mAddSubView = view.findViewById(R.id.scene_btn_add);
        mDeviceNameTv = (TextView) view.findViewById(R.id.subscene_device_name);
        mNameEd = (EditText) view.findViewById(R.id.subscene_add_name_ed);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mBtnAdd = (Button) view.findViewById(R.id.subscene_add_btn);

        mRecycler.setLayoutManager(manager);

        subHeaderContainer.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);

        if (mContext != null) {
            // Builds the device list from the activity's devices and the owned user kept in Prefs.
            mDevices = Utils.controlDevices(mContext.mDevices, Prefs.getOwnedUser(), true);
        }
        // With no devices, mCurrentDevice stays null and the header is disabled, so the device
        // picker cannot be opened.
        if (mDevices.size() > 0) {
            sDevices = new ArrayList<>();
            for (Device device : mDevices) {
                sDevices.add(device.getName());
            }
            subHeaderContainer.setEnabled(true);
            // Default selection; getArgs may replace it with the device of the sub-scene being
            // edited.
            mCurrentDevice = mDevices.get(0);
            mDeviceNameTv.setText(mCurrentDevice.getName());
        } else {
            mDeviceNameTv.setText(R.string.no_data_label);
            subHeaderContainer.setEnabled(false);
        }
        // Must run after the device list and mCurrentDevice are set, because getArgs looks the
        // sub-scene's device up in mDevices and binds the adapter for mCurrentDevice.
        getArgs();
    }

    /**
     * Creates a new adapter on every call, so checks made for a previously shown device are
     * discarded; the sub-scene passed is the one being edited, or null when adding.
     */
    private void bindData(Device device, VGModelSubScene subscene) {
        mAdapter = new ListSceneDeviceConnectionAdapter(mContext, device);
        mAdapter.changeDevice(device, subscene);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void request() {

    }

    private void getArgs(){
        Bundle args = getArguments();
        if(args!=null && args.containsKey("scene")){
            this.scence = (VGModelScene) args.getSerializable("scene");
        }

        // Add label by default; only a non-null sub-scene in the arguments switches it to the edit
        // label.
        mBtnAdd.setText(R.string.add_btn_label);

        if(args!=null && args.containsKey("subscene")){
            this.subscene = (VGModelSubScene) args.getSerializable("subscene");
            if(this.subscene != null){
                // If the sub-scene's device id is not found in mDevices, the first device stays
                // selected while the name and edit mode still come from the sub-scene.
                Device d = Utils.getDevice(this.subscene.getDeviceId(), mDevices);
                if(d!=null){
                    mCurrentDevice = d;
                    mDeviceNameTv.setText(mCurrentDevice.getName());
                }
                mNameEd.setText(this.subscene.getName());
                mBtnAdd.setText(R.string.edit_label);
            }
        }
        // Runs in both modes; in add mode the adapter receives a null sub-scene.
        bindData(mCurrentDevice, this.subscene);
    }

    @Override
    public void reload() {
        request();
    }

    @Override
    public void onClick(View v) {
        if (v == mBackView) {
            back();
        } else if (v == mAddSubView) {
            RuleInfoScreen screen = new RuleInfoScreen();
            mContext.loadScreen(screen, true);
        } else if (v == subHeaderContainer) {
            // Picker entries are sDevices; options1 indexes sDevices and mDevices alike because
            // both were filled in the same order, so picking the third entry (index 2) shows
            // sDevices.get(2) and selects mDevices.get(2) before rebinding.
            OptionsPickerView picker = ViewPickerUtils.buildPickerView(mContext, null, mContext.getString(R.string.subscene_title), new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    VGLog.eWithTag(TAG, "onOptionsSelect " + options1);
                    mDeviceNameTv.setText(sDevices.get(options1));
                    SceneSubScreenAdd.this.mCurrentDevice = SceneSubScreenAdd.this.mDevices.get(options1);
                    bindData(mCurrentDevice, SceneSubScreenAdd.this.subscene);
                }
            }, sDevices);
            picker.show();
            // Opens the picker positioned on the device currently shown.
            if (mCurrentDevice != null) {
                picker.setSelectOptions(mDevices.indexOf(mCurrentDevice));
            }
        } else if (v == mBtnAdd) {
            hideKeyboard();
            // Checked actions come from the adapter built for mCurrentDevice.
            ArrayList<VGModelSceneActionTemp> checkedAction = mAdapter.getChecked();
            VGLog.eWithTag(TAG, "list checked " + checkedAction);
            if(checkedAction != null && checkedAction.size() != 0){

                ArrayList<VGModelSceneAction> actions = new ArrayList<>();

                // Only index and value are copied from each checked entry into a new
                // VGModelSceneAction.
                for (VGModelSceneActionTemp temp:checkedAction) {
                    VGModelSceneAction action = new VGModelSceneAction();
                    action.setIndex(temp.getIndex());
                    action.setValue(temp.getValue());
                    actions.add(action);
                }
                String name = mNameEd.getText().toString();
                // Checked after the actions, so a sub-scene with actions but no name shows a
                // toast, focuses the field and sends nothing; a name of spaces is not empty and
                // passes.
                if(name.isEmpty()){
                    Toast.makeText(mContext, R.string.msg_scene_subscene_no_name, Toast.LENGTH_SHORT).show();
                    mNameEd.requestFocus();
                    return;
                }
                VGModelSubScene vgModelSubScene = new VGModelSubScene();
                vgModelSubScene.setName(name);
                vgModelSubScene.setDeviceId(mCurrentDevice.getId());
                vgModelSubScene.setActions(actions);
                // ADD unless an existing sub-scene is being edited.
                RxEvent ev = new RxEvent();
                ev.type = RxEvent.RxEventType.ADD;
                // Editing keeps the existing id, turns the event into UPDATE and hands the new
                // object to clone on the sub-scene held by this screen.
                if(this.subscene != null){
                    vgModelSubScene.setId(this.subscene.getId());
                    ev.type = RxEvent.RxEventType.UPDATE;
                    this.subscene.clone(vgModelSubScene);
                }

                // The event carries the newly built object in both add and edit mode.
                ev.object = vgModelSubScene;
                RxBus.getInstance().sendEvent(ev);
                back();
            }else{
                Toast.makeText(mContext, R.string.msg_scene_subscene_no_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public <T> void onResponse(boolean success, T data, int requestId) {
        hideLoading();
        if (data instanceof BaseResponse || BaseResponse.class.isAssignableFrom(data.getClass())) {
            BaseResponse response = (BaseResponse) data;
            VGLog.dWithTag(TAG, "Get list scenes response: " + response.toString());
        }
        bindData();
    }

    @Override
    public void onFailure(Throwable error, int requestId) {
        hideLoading();
        bindData();
    }

    private void bindData() {

    }


    @Override
    public void onItemClick(VGModelScene item) {
        VGLog.dWithTag(TAG, "onItemClick");
    }

    @Override
    public void onItemDeleteClick(VGModelScene item) {
        VGLog.dWithTag(TAG, "onItemDeleteClick");
    }

    @Override
    public void onItemEditClick(VGModelScene item) {
    }
}
