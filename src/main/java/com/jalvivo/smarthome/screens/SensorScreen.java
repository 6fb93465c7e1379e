/*
 * Shows one device's details and its sensors, and lets the user rename the device, change its
 * group and tags, and rename or delete single sensors. initView reads the device and group list
 * from the fragment arguments, fills the name, serial, sensor count, group spinner and tags, and
 * builds the sensor list adapter through bindData. Every server call goes through ApiHelper with
 * one of the request codes below, and onResponse or onFailure applies the result by that code.
 * request registers a websocket listener whose callbacks post sensor readings and newly reported
 * sensors onto the activity's handler. The node-id maps taken from the adapter on each bindData
 * link websocket messages and API results back to list rows.
 */
package com.jalvivo.smarthome.screens;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivo.smarthome.MainActivity;
import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.adapters.ListSSDevicesAdapter;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.base.HeaderBar;
import com.jalvivo.smarthome.base.Screen;
import com.jalvivo.smarthome.dialogs.SensorUpdateDialog;
import com.jalvivo.smarthome.message.DataAddSensorCenterDevice;
import com.jalvivo.smarthome.message.DataSensorCenterDevice;
import com.jalvivo.smarthome.message.MessageConnectionDevice;
import com.jalvivo.smarthome.message.MessageControlResponse;
import com.jalvivo.smarthome.message.MessageSensorCenterDevice;
import com.jalvivo.smarthome.message.MessageSensorCenterDeviceAdd;
import com.jalvivo.smarthome.message.MessageStatusDevice;
import com.jalvivo.smarthome.models.BaseResponse;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.Group;
import com.jalvivo.smarthome.models.SSLayout;
import com.jalvivo.smarthome.models.SSValue;
import com.jalvivo.smarthome.models.SSValueUpdate;
import com.jalvivo.smarthome.models.Sensor;
import com.jalvivo.smarthome.models.UpdateDeviceSensorInfo;
import com.jalvivo.smarthome.network.ApiHelper;
import com.jalvivo.smarthome.services.VGSocket;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.BackView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mabbas007.tagsedittext.TagsEditText;

public class SensorScreen extends Screen {

    private Device mDevice;
    private List<Group> mGroups;

    private RecyclerView mListGroupsRv;
    private Spinner mGroupSp;
    private EditText mName;
    private TextView mSeriaNB;
    private Button mSaveBtn;
    private TagsEditText mTags;
    private TextView mSizeSensor;
    /**
     * Sensor count shown in mSizeSensor; it starts from the device's list size and is raised or
     * lowered when sensors are added or deleted, so the label changes without recounting.
     */
    private int ssizeSensor;

    protected TextView mNoDataTv;

    private ListSSDevicesAdapter mSSAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private List<Sensor> mDevices;
    private List<String> oldTags;

    /**
     * Request codes passed to ApiHelper and matched again in onResponse and onFailure to tell
     * which call has finished.
     */
    private final int REFRESH_SENSOR_DEVICES_REQUEST = 0;

    private final int ADD_IR_DEVICE_REQUEST = 1;

    private final int UPDATE_SS_DEVICE_REQUEST = 2;
    private final int DELETE_mSS_DEVICE_REQUEST = 3;
    private final int UPDATE_NAME_SENSOR = 4;


    /**
     * request does its work only while this is true and clears it at once, so the first call and
     * calls after a swipe-refresh rebind, while a later reload does nothing unless something has
     * set it again.
     */
    private boolean needToRequest = true;

    /**
     * Id of the open sensor rename dialog, used by editss to close that dialog before sending the
     * rename.
     */
    private String mCurrentDialogId;

    private BackView mBackView;

    /**
     * Node id to Sensor, and node id to adapter position; both are replaced by the adapter's own
     * maps on every bindData, so lookups match the rows currently shown.
     */
    private HashMap<Integer,Sensor> mMapposensor = new HashMap<>();
    private HashMap<Integer,Integer> mMapposition = new HashMap<>();
    /**
     * Rename data from the dialog, kept until the UPDATE_NAME_SENSOR response so updatelayoutSS
     * can apply the new name locally.
     */
    private SSLayout layoutss = null;
    int removenode_id;


    /**
     * Device and groups go into the fragment arguments, so each SensorScreen keeps its own and
     * reads them back after being recreated.
     */
    public static SensorScreen newInstance(Device device, List<Group> groups) {
        SensorScreen screen = new SensorScreen();
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        // Copied into an ArrayList because putSerializable needs a Serializable value and the List
        // interface is not one; a null list stays null.
        args.putSerializable("groups", groups != null ? new ArrayList<>(groups) : null);
        screen.setArguments(args);
        return screen;
    }

    @Override
    protected void buildHeader(HeaderBar headerBar) {
        headerBar.setVisibility(View.VISIBLE);
        // The header bar belongs to the activity and is shared with other screens, so old buttons
        // are cleared before this screen's back button is added.
        headerBar.removeAllNavBtn();
        headerBar.removeAllActionBtn();

        mBackView = new BackView(mContext);
        // onClick recognises this view by identity and goes back.
        mBackView.setOnClickListener(this);
        headerBar.addBtnNav(mBackView);

        headerBar.setTitle(mContext.getString(R.string.sensor_screen_title));
        mContext.getMainMenu().setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView(View view) {
        // Expects the arguments written by newInstance; the device must be present, since its
        // fields are read below without a null check.
        mArgs = getArguments();
        mDevice = (Device) mArgs.getSerializable("device");
        mGroups = (List<Group>) mArgs.getSerializable("groups");
        mContext = (MainActivity) getContext();
        mLoading = (RelativeLayout) view.findViewById(R.id.loading);
        mHeaderBar = mContext.getHeaderBar();

        mNoDataTv = (TextView) view.findViewById(R.id.no_data_text);

        mName = (EditText) view.findViewById(R.id.name_device_tv);

        mSaveBtn = (Button) view.findViewById(R.id.edit_device_btn);
        mSaveBtn.setOnClickListener(this);

        mListGroupsRv = (RecyclerView) view.findViewById(R.id.list_ir_rv);
        mListGroupsRv.setHasFixedSize(true);

        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 1);
        mListGroupsRv.setLayoutManager(mLayoutManager);

        mGroupSp = (Spinner) view.findViewById(R.id.group_device_tv);
        mTags = (TagsEditText) view.findViewById(R.id.tagsEditText);

        // getData calls retainAll on a copy of oldTags, and a successful save makes the saved tags
        // the new oldTags, so a later save compares against the tags last saved.
        oldTags = mDevice.getTags();
        if (mDevice.getTags() != null && mDevice.getTags().size() > 0) {
            // toArray with a zero-length array returns a new String array sized to the tag list.
            String[] arrray = new String[0];
            String[] values = mDevice.getTags().toArray(arrray);
            mTags.setTags(values);
        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting the flag first is what lets reload pass the guard in request and rebind
                // the list.
                needToRequest = true;
                reload();
            }
        });

        if (mDevice.getName() != null && !mDevice.getName().isEmpty()) {
            mName.setText(mDevice.getName());
        } else {
            // A single space is shown when there is no name, so saving without editing sends that
            // space as the name.
            mName.setText(" ");
        }
        mSeriaNB = (TextView) view.findViewById(R.id.serial_device_tv);
        if (mDevice.getSerialNumber() != null && !mDevice.getSerialNumber().isEmpty()) {
            mSeriaNB.setText(mDevice.getSerialNumber());
        } else {
            mSeriaNB.setText(" ");
        }
        mSizeSensor = (TextView) view.findViewById(R.id.tv_size_sensor);
        // A missing sensor list counts as zero.
        ssizeSensor = mDevice.getSensors() != null ? mDevice.getSensors().size() : 0;
        mSizeSensor.setText(ssizeSensor + "");

        hideLoading();
        // setGroup needs mGroupSp and mGroups, both assigned above.
        setGroup(mDevice);
        hideNoDataText();
        bindData(mDevice);
    }

    private void handleSSDevices() {
        // Rebinds from mDevice as it is held; the response body is not read.
        bindData(mDevice);
    }

    @Override
    protected void request() {
        if (needToRequest) {
            needToRequest = false;
            showLoading();
            // The socket is set up with the activity, and this screen's listener replaces any
            // listener set before.
            VGSocket.getInstance().init(mContext);
            VGSocket.getInstance().setOnWebsocketListener(mOnWebsocketListener);
            bindData(mDevice);
        }
    }

    /**
     * Builds the spinner with a placeholder at index 0 and the groups after it, so item i is
     * mGroups.get(i - 1). Example: groups A (id 5) and B (id 7) with a device in group 7 give the
     * names [placeholder, A, B] and select 2. A device with no group, or with a group not in the
     * list, keeps index 0.
     */
    private void setGroup(Device device) {
        int size = mGroups != null ? mGroups.size() : 0;
        size++;
        String[] groupNames = new String[size];
        int position = 0;
        int selected = 0;
        groupNames[position] = mContext.getString(R.string.select_group_label);

        if (mGroups != null) {
            for (Group g : mGroups) {
                position++;
                groupNames[position] = g.getName();
                if (device.getGroup() != null && g.getId() != null && g.getId().equals(device.getGroup().getId())) {
                    selected = position;
                }
            }
        }

        ArrayAdapter aa = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item, groupNames);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mGroupSp.setAdapter(aa);
        mGroupSp.setSelection(selected);
    }

    private void bindData(final Device device) {
        // mDevices is the device's own list, so the adapter and mDevice share the same Sensor
        // objects.
        mDevices = device.getSensors();

        mLoading.setVisibility(View.GONE);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new adapter is built each time instead of notifying the old one, and its
                // node-id maps replace this screen's maps so they stay in step with the rows.
                mSSAdapter = new ListSSDevicesAdapter(mContext, mDevices, listener);
                mListGroupsRv.setAdapter(mSSAdapter);
                mMapposensor = mSSAdapter.getmMapposensor();
                mMapposition = mSSAdapter.getmMapposition();
                // Ends a swipe-refresh once the list has been rebound.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private ListSSDevicesAdapter.SSItemListener listener = new ListSSDevicesAdapter.SSItemListener(){
        @Override
        public void onMenuItemClick(int position, Sensor sensor) {
            // Menu position 0 opens the rename dialog and position 1 asks to delete; a null sensor
            // is ignored for both.
            if (position == 0) {
                if (sensor == null) {
                    return;
                }

                // The dialog gets the node id and current name; when it reports TYPE_EDIT_SS, its
                // data is the SSLayout that editss sends.
                final SensorUpdateDialog dialog = SensorUpdateDialog.newInstance(sensor.getNode_id(),sensor.getmName());
                dialog.setOnClickViewListener(new BaseActivity.OnClickViewListener() {
                    @Override
                    public <T> void OnClickView(View var, T data, int position) {
                        if (position == Constants.TYPE_EDIT_SS) {
                            SSLayout layout = (SSLayout) data;
                            editss(layout);
                        }
                    }

                    @Override
                    public void OnRegisterListenerView(View var, String typeDevice, int position) {

                    }
                });
                showDialog(dialog);
                // Kept so editss can close this dialog after the user confirms.
                mCurrentDialogId = dialog.getDialogId();
            } else if (position == 1) {
                if (sensor == null) {
                    return;
                }
                removeSS(mDevice.getId(),sensor.getNode_id(),sensor.getmName());
            }
        }


    };

    @Override
    protected void showLoading() {
        // mLoading is assigned in initView, so the check covers calls that come before it.
        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends name, group and tags for the device. The group is always sent, with an empty string
     * when none is selected, so picking the placeholder clears it. Tags are sent only when getData
     * set them, so unchanged tags are left out. The result comes back in onResponse with
     * UPDATE_SS_DEVICE_REQUEST.
     */
    private void updateDevice(UpdateDeviceSensorInfo data) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", data.getName());
        if (data.getGroupId() != null) {
            params.put("group", data.getGroupId());
        } else if (data.getGroupId() == null) {
            params.put("group", "");
        }
        if (data.getTags() != null) {
            params.put("tags", data.getTags());
        }

        VGLog.dWithTag(TAG, "params: " + params.toString());
        showLoading();
        ApiHelper.newInstance().updateDeviceSensor(data.getId(), Prefs.getAccessToken(), params, this, UPDATE_SS_DEVICE_REQUEST);
    }

    private UpdateDeviceSensorInfo getData() {
        UpdateDeviceSensorInfo device = new UpdateDeviceSensorInfo();
        device.setId(mDevice.getId());
        String groupId = null;
        // Spinner index 0 is the placeholder, so index 2 maps to mGroups.get(1) and index 0 leaves
        // the group null.
        int selectedGroupIndx = mGroupSp.getSelectedItemPosition();
        if (selectedGroupIndx > 0) {
            groupId = mGroups.get(selectedGroupIndx - 1).getId();
        }
        device.setGroupId(groupId);

        String name = mName.getText().toString();
        device.setName(name);
        List<String> list = mTags.getTags();

        // Tags are set only when they differ from oldTags as sets. Example: old [a, b] and new [b,
        // a] have the same size and the common part [a, b] has size 2, so nothing is set and the
        // tags are not sent. Old [a, b] and new [a, c] share only [a], size 1 against 2, so "a,c"
        // is sent.
        if (oldTags == null || oldTags.size() == 0) {
            if (list != null && list.size() > 0) {
                device.setTags(Utils.join(list.toArray(new String[0]), ","));
                String tags = TextUtils.join(",", list);
                // The TextUtils.join value is the one kept, because it is set last.
                device.setTags(tags);
            }
        } else {
            if (list != null && list.size() != 0) {
                if (list.size() != oldTags.size()) {
                    device.setTags(Utils.join(list.toArray(new String[0]), ","));
                    String tags = TextUtils.join(",", list);
                    device.setTags(tags);
                } else {
                    List<String> common = new ArrayList<>(oldTags);
                    // retainAll keeps the old tags that also appear in the new list; a size
                    // mismatch with the new list means at least one tag changed.
                    common.retainAll(list);
                    if (list.size() != common.size()) {
                        device.setTags(Utils.join(list.toArray(new String[0]), ","));
                        String tags = TextUtils.join(",", list);
                        device.setTags(tags);
                    }
                }
            } else {
                // For an empty tag list the kept value is the join of no items, an empty string,
                // so the update clears the tags when old tags existed.
                device.setTags(Utils.join(new String[0], ","));
                String tags = TextUtils.join(",", list);
                device.setTags(tags);
            }
        }
        return device;
    }

    @Override
    public void reload() {
        // Goes through request, so its guard decides whether anything is rebound.
        request();
    }

    @Override
    public void onClick(View view) {
        if (view == mBackView) {
            mContext.back();
        } else if (view == mSaveBtn) {
            updateDevice(getData());
        }
    }

    /**
     * Needs layoutss from editss and its node id in both maps. The name is set on the shared
     * Sensor object, then only that row is notified.
     */
    private void updatelayoutSS() {
        Sensor ssdevice = mMapposensor.get(layoutss.node_id);
        ssdevice.setmName(layoutss.name);
        int posupdate = mMapposition.get(layoutss.node_id);
        updateData(posupdate,ssdevice);
    }
    /**
     * Notifies the removal at the sensor's mapped position, drops the sensor object from the
     * device's list, lowers the shown count, and then rebinds, which rebuilds the adapter and both
     * node-id maps.
     */
    private void deletelayoutSS(int nodeid) {
        mSSAdapter.notifyItemRemoved(mMapposition.get(nodeid));
        mDevice.getSensors().remove(mMapposition.get(nodeid));
        mDevice.getSensors().remove(mMapposensor.get(nodeid));
        ssizeSensor--;
        mSizeSensor.setText(ssizeSensor+"");
        bindData(mDevice);
    }

    private void editss(SSLayout Layoutss) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", Prefs.getAccessToken());
        params.put("name", Layoutss.name);
        // Stored for updatelayoutSS, which runs when the rename succeeds.
        layoutss = Layoutss;
        VGLog.dWithTag(TAG, "Edit SenSor param: " + params.toString());
        // The dialog is closed before the request, so it is gone whether the rename succeeds or
        // fails.
        removeDialog(mCurrentDialogId);
        showLoading();
        ApiHelper.newInstance().updateNamemSensorDevice(mDevice.getId(), Layoutss.node_id, Prefs.getAccessToken(), params, this, UPDATE_NAME_SENSOR);
    }
    private void removeSS(final String id, final int node_id, String name) {
    	// The response callback carries only the request code, so the node id is held once the
    	// removal is confirmed. Only the most recent removal is tracked.
        String m_Name = name;
        if (name == null || name.isEmpty()) {
           // A sensor without a name is shown by its node id, for example "[id:12]" for node 12.
           m_Name = "[id:"+node_id+"]";
        }
        Log.d("node_id",""+node_id);

        String msg = mContext.getString(R.string.msg_delete, m_Name);
        String yes = mContext.getString(R.string.msg_confirm_yes);
        String no = mContext.getString(R.string.msg_confirm_no);

        Utils.showConfirmDialog(mContext, mContext.getString(R.string.msg_title_remove), msg, yes, no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                VGLog.dWithTag(TAG, "removeIR" + which);
                // BUTTON1 has the same value as BUTTON_POSITIVE, so only the positive button
                // records the node id and sends the delete.
                if (which == DialogInterface.BUTTON1) {
                    removenode_id = node_id;
                    Map<String, Object> params = new HashMap<>();
                    params.put("token", Prefs.getAccessToken());
                    ApiHelper.newInstance().deletemSensorDevice(id,node_id,Prefs.getAccessToken(), SensorScreen.this, DELETE_mSS_DEVICE_REQUEST);
                }
            }
        });
    }

    private void updateData(int posisition, Sensor value) {
        // The sensor goes as a payload, so the adapter can rebind just that row.
        mSSAdapter.notifyItemChanged(posisition, value);
    }

    /**
     * Only onSensorUpdate and onDeviceSensorUpdate act; the other callbacks are empty.
     */
    private VGSocket.OnWebsocketListener mOnWebsocketListener = new VGSocket.OnWebsocketListener() {
        @Override
        public void onUpdateDevice(MessageStatusDevice message) {
        }

        @Override
        public void onSensorUpdate(MessageSensorCenterDevice messageSensorCenterDevice) {
            VGLog.dWithTag("VGSocket", "Received message update device: " + messageSensorCenterDevice);

            if (null != messageSensorCenterDevice) {
                final DataSensorCenterDevice data;
                data = messageSensorCenterDevice.getmDataConnectionDevice();
                if (null != data) {
                    int sensorid = data.getNode_id();
                    // Messages for node ids that are not in the current list are dropped.
                    final Sensor sensor = mMapposensor.get(sensorid);
                    if(sensor != null){
						// Changes to the sensor and the adapter run on the activity's handler, not
						// on the socket's callback thread.
						mContext.handler.post(new Runnable() {
							@Override
							public void run() {
								Map<String, Integer> mValue = new HashMap<String, Integer>();

								// Each reading is rounded to the nearest int, so 23.6 becomes 24
								// and 23.4 becomes 23.
								for (String key : data.getmValue().keySet()){
									int value = Math.round((float) data.getmValue().get(key));
									mValue.put(key, value);
								}
								// Only "value" messages change readings. Type 1 gets one "door"
								// value and type 2 one "pir" value, both from "data"; type 4 gets
								// "temp" and "humi". Other types get only the rssi.
								if (data.getProperty().equalsIgnoreCase("value")) {
									if (sensor.getNode_id() == data.getNode_id()) {

										sensor.setRssi(mValue.get("rssi"));
										if (sensor.getmType() == 1) {
											List<SSValue> valuelist = new ArrayList<>();
											SSValue ss = new SSValue();
											ss.setmType("door");
											valuelist.add(ss);
											// The value is set after adding to the list, which
											// still works because the list holds the same SSValue
											// object.
											ss.setmValue(mValue.get("data"));
											sensor.setmSSValues(valuelist);
										}else {
											if (sensor.getmType() == 2) {
												List<SSValue> valuelist = new ArrayList<>();
												SSValue ss = new SSValue();
												ss.setmType("pir");
												valuelist.add(ss);
												ss.setmValue(mValue.get("data"));
												sensor.setmSSValues(valuelist);
											}else {
												if (sensor.getmType() == 4) {
													SSValue temp = new SSValue();
													SSValue humi = new SSValue();
													List<SSValue> valuelist = new ArrayList<>();
													temp.setmType("temp");
													temp.setmValue(mValue.get("temp"));
													humi.setmType("humi");
													humi.setmValue(mValue.get("humi"));
													valuelist.add(temp);
													valuelist.add(humi);
													sensor.setmSSValues(valuelist);
												}
											}
										}
									}
									// The row is looked up by node id in the position map and
									// notified with the changed sensor.
									updateData(mMapposition.get(data.getNode_id()), sensor);
								}
							}
						});
                    }
            	}
            }
        }

        @Override
        public void onDeviceSensorUpdate(MessageSensorCenterDeviceAdd messageSensorCenterDeviceAdd) {
            VGLog.dWithTag("VGSocket", "Received message update device: " + messageSensorCenterDeviceAdd);
            if (null != messageSensorCenterDeviceAdd) {
                final DataAddSensorCenterDevice data;
                data = messageSensorCenterDeviceAdd.getDataAddSensorCenterDevice();
                if (null != data) {

                    mContext.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An "info" message lists sensors by node id and type: known sensors
                            // take the new type, unknown ones are appended and raise the count,
                            // and then the whole list is rebound.
                            if (data.getProperty().equalsIgnoreCase("info")) {
                                List<SSValueUpdate> mssvalue = data.getValue();
                                List<Sensor> mlistss = mDevice.getSensors();
                                for (SSValueUpdate ssvu : mssvalue) {
                                    // Counts matching sensors, so if several share a node id, they
                                    // all take the new type.
                                    int isfind = 0;
                                    for (Sensor ssl : mlistss) {
                                        if(ssvu.getid() == ssl.getNode_id()){
                                            ssl.setmType(ssvu.getType());
                                            isfind++;
                                        }
                                    }
                                    // sensor not known yet: append it to the device
                                    if(isfind == 0){
                                        Sensor ssl = new Sensor();
                                        ssl.setNode_id(ssvu.getid());
                                        ssl.setmType(ssvu.getType());
                                        mlistss.add(ssl);
                                        ssizeSensor++;
                                        mSizeSensor.setText(ssizeSensor + "");
                                    }
                                }
                                // mlistss is the device's own list, so this stores the same list
                                // back; bindData then rebuilds the adapter and maps with the added
                                // sensors.
                                mDevice.setSensors(mlistss);
                                bindData(mDevice);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onUpdateConnection(MessageConnectionDevice messageConnectionDevice) {

        }
        @Override
        public void onControlResponse(MessageControlResponse controlResponse) {

        }
    };

    @Override
    public <T> void onResponse(boolean success, T resp, int requestCode) {
        // Loading is hidden for every response, whatever its result.
        hideLoading();
        // Unsuccessful or null responses hide the loading view, show a failure message for
        // update, rename and delete, and end a refresh.
        if (resp != null && ((BaseResponse) resp).isSuccess()) {
            if (requestCode == UPDATE_SS_DEVICE_REQUEST) {
                Toast.makeText(mContext, R.string.msg_update_ir_success, Toast.LENGTH_SHORT).show();
                VGLog.dWithTag(TAG, "add sensor device response: " + resp.toString());
                // The saved tags become the baseline that getData compares against on the next
                // save.
                oldTags = mTags.getTags();
                // Rebinds only if needToRequest was set, since request checks that flag.
                reload();
                return;
            }

            if (requestCode == REFRESH_SENSOR_DEVICES_REQUEST) {
                VGLog.dWithTag(TAG, "Get list device response: " + resp.toString());
                handleSSDevices();
                return;
            }
            if (requestCode == UPDATE_NAME_SENSOR) {
                Toast.makeText(mContext, R.string.msg_update_ir_success, Toast.LENGTH_SHORT).show();
                VGLog.dWithTag(TAG, "update name sensor device response: " + resp.toString());
                // The name is applied to the row before reload, which by itself may not rebind.
                updatelayoutSS();
                reload();
                return;
            }
            if (requestCode == DELETE_mSS_DEVICE_REQUEST) {
                Toast.makeText(mContext, R.string.msg_delete_mSs_success, Toast.LENGTH_SHORT).show();
                VGLog.dWithTag(TAG, "add ir device response: " + resp.toString());

                // Uses the node id from the last confirmed delete.
                deletelayoutSS(removenode_id);
                return;
            }
        } else if (requestCode == UPDATE_SS_DEVICE_REQUEST || requestCode == UPDATE_NAME_SENSOR) {
            Toast.makeText(mContext, R.string.msg_update_ir_failed, Toast.LENGTH_SHORT).show();
        } else if (requestCode == DELETE_mSS_DEVICE_REQUEST) {
            Toast.makeText(mContext, R.string.msg_delete_mSs_failed, Toast.LENGTH_SHORT).show();
        } else if (requestCode == REFRESH_SENSOR_DEVICES_REQUEST) {
            // A failed refresh only stops the swipe spinner.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onFailure(Throwable throwable, int requestCode) {
        hideLoading();
        // Each failure hides loading; refresh failures are only logged and the list stays as it
        // is.
        if (requestCode == REFRESH_SENSOR_DEVICES_REQUEST) {
            VGLog.dWithTag(TAG, "Get list sensor devices fail. Message " + throwable.getMessage());
            return;
        }
        if (requestCode == UPDATE_SS_DEVICE_REQUEST) {
            Toast.makeText(mContext, R.string.msg_update_ir_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        if (requestCode == UPDATE_NAME_SENSOR) {
            Toast.makeText(mContext, R.string.msg_update_ir_failed, Toast.LENGTH_SHORT).show();
            // Only a rename failure calls reload, which rebinds only when needToRequest is set.
            reload();
            return;
        }
        if (requestCode == DELETE_mSS_DEVICE_REQUEST) {
            Toast.makeText(mContext, R.string.msg_delete_mSs_failed, Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.sensor_screen;
    }

}
