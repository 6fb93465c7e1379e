/*
 * Dialog that lists up to four connections of one device and pairs or unpairs each with a
 * connection on another owned device through the server. newInstance stores the device and the
 * device list as arguments. initDialog binds the views, then getArgs builds the owned-device map
 * that bindData needs to name each current partner. A row's action icon either sends an unpair
 * request at once or opens a two-level picker of owned devices and their connections, whose choice
 * sends a pair request. ApiHelper reports to onResponse or onFailure, matched by request code;
 * success posts an UPDATE_VIEW event and closes the dialog.
 */
package com.jalvivo.smarthome.dialogs;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.base.BaseDialog;
import com.jalvivo.smarthome.models.Connection;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.PairConnection;
import com.jalvivo.smarthome.models.PairInfo;
import com.jalvivo.smarthome.network.ApiHelper;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.RxBus;
import com.jalvivo.smarthome.utils.RxEvent;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.utils.ViewPickerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PairDeviceDialog extends BaseDialog implements ApiHelper.OnRequestCompleted{

    private TextView mNameDeviceTv;
    private Button mExitBtn;
    private BaseActivity.OnClickViewListener mOnClickViewListener;
    private LinearLayout mPairActionLl;
    private Button mExitPairBtn;
    private Button mPairBtn;
    private ViewGroup connectionLL;
    private LinearLayout mConnection1Ll;
    private TextView mName1Tv;
    private TextView mStatus1Tv;
    private ImageView mAction1Iv;
    private LinearLayout mConnection2Ll;
    private TextView mName2Tv;
    private TextView mStatus2Tv;
    private ImageView mAction2Iv;
    private LinearLayout mConnection3Ll;
    private TextView mName3Tv;
    private TextView mStatus3Tv;
    private ImageView mAction3Iv;
    private LinearLayout mConnection4Ll;
    private TextView mName4Tv;
    private TextView mStatus4Tv;
    private ImageView mAction4Iv;
    /**
     * Id of the device shown in this dialog, the local side of every pair or unpair request.
     */
    private String mDeviceWantedPairId;
    private Device mDevice;
    /**
     * Row position (0 to 3) of the tapped connection in mDevice's list; pair and unpair turn it
     * into that connection's own index.
     */
    private int mConnectionWantPairIndex;
    /**
     * Partner device id. showPairView clears it, and it is set again by a picker choice or, for
     * unpair, from the existing PairConnection.
     */
    private String mDevicePairId;
    /**
     * Partner connection's own index value from Connection.getIndex, not its position in the
     * partner's connection list.
     */
    private int mConnectionPairIndex = 0;
    /**
     * Request codes passed to ApiHelper and handed back to onResponse and onFailure to tell the
     * two calls apart.
     */
    private final int PAIR_DEVICE_REQUEST = 0;
    private final int UNPAIR_DEVICE_REQUEST = 1;
    private List<Device> mMyDevices;
    private List<Device> mOwnerDevices;
    /**
     * Owned devices keyed by id, used to turn a PairConnection's device id into a name; built only
     * when a device list was passed.
     */
    private Map<String, Device> mapMyDevices;
    /**
     * Paired flag for each row position 0 to 3, filled by the showInfoConnection methods and read
     * by onClick to choose unpair or pair.
     */
    private Map<Integer, Boolean> mMapStatusPairedConnection = new HashMap<>();
    private int mCurrentDeviceIndex = 0;
    /**
     * Partner device last chosen in the picker.
     */
    private Device mCurrentDevicePair;

    /**
     * Both values go into the arguments Bundle as Serializable, under the keys that getArgs reads
     * back.
     */
    public static PairDeviceDialog newInstance(Device device, ArrayList<Device> myDevices) {
        PairDeviceDialog pairDeviceDialog = new PairDeviceDialog();
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        args.putSerializable("myDevices", myDevices);
        pairDeviceDialog.setArguments(args);
        return pairDeviceDialog;
    }

    public void setOnClickViewListener(BaseActivity.OnClickViewListener onClickViewListener) {
        mOnClickViewListener = onClickViewListener;
    }

    @Override
    protected int getAnimation() {
        return 0;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_pair;
    }

    /**
     * Views are bound and listeners set before getArgs and bindData, because binding writes into
     * these views. The loading indicator starts hidden.
     */
    @Override
    protected void initDialog(View view) {
        mNameDeviceTv = view.findViewById(R.id.name_device_tv);
        connectionLL = view.findViewById(R.id.content_layout);

        mConnection1Ll = view.findViewById(R.id.connection1_ll);
        mName1Tv = view.findViewById(R.id.name_connection1_tv);
        mStatus1Tv = view.findViewById(R.id.status_connection1_tv);
        mAction1Iv = view.findViewById(R.id.action_connection1_iv);
        mAction1Iv.setOnClickListener(this);

        mConnection2Ll = view.findViewById(R.id.connection2_ll);
        mName2Tv = view.findViewById(R.id.name_connection2_tv);
        mStatus2Tv = view.findViewById(R.id.status_connection2_tv);
        mAction2Iv = view.findViewById(R.id.action_connection2_iv);
        mAction2Iv.setOnClickListener(this);

        mConnection3Ll = view.findViewById(R.id.connection3_ll);
        mName3Tv = view.findViewById(R.id.name_connection3_tv);
        mStatus3Tv = view.findViewById(R.id.status_connection3_tv);
        mAction3Iv = view.findViewById(R.id.action_connection3_iv);
        mAction3Iv.setOnClickListener(this);

        mConnection4Ll = view.findViewById(R.id.connection4_ll);
        mName4Tv = view.findViewById(R.id.name_connection4_tv);
        mStatus4Tv = view.findViewById(R.id.status_connection4_tv);
        mAction4Iv = view.findViewById(R.id.action_connection4_iv);
        mAction4Iv.setOnClickListener(this);

        mExitBtn = view.findViewById(R.id.exit_btn);
        mExitBtn.setOnClickListener(this);
        mPairActionLl = view.findViewById(R.id.pair_action_ll);
        mExitPairBtn = view.findViewById(R.id.exit_show_device_pair_btn);
        mExitPairBtn.setOnClickListener(this);
        mPairBtn = view.findViewById(R.id.pair_btn);
        mPairBtn.setOnClickListener(this);

        mLoading = view.findViewById(R.id.loading);
        hideLoading();

        getArgs();
        bindData();
    }

    /**
     * Reads the arguments written by newInstance. The device argument must be present, since its
     * id is read at once.
     */
    private void getArgs() {
        mDevice = (Device) getArguments().getSerializable("device");
        mDeviceWantedPairId = mDevice.getId();
        mMyDevices = (ArrayList<Device>) getArguments().getSerializable("myDevices");
        handleData();
    }

    /**
     * Keeps only the devices that Utils.controlDevices returns for the owned user from Prefs, and
     * indexes them by id. These same devices are the picker's choices and the only partners whose
     * names can be shown.
     */
    private void handleData() {
        if(mMyDevices != null){
            if(mOwnerDevices == null){
                mOwnerDevices = new ArrayList<>();
            }
            mapMyDevices = new HashMap<>();
            mOwnerDevices = Utils.controlDevices(mMyDevices, Prefs.getOwnedUser(), false);
            for (Device device : mOwnerDevices){
                mapMyDevices.put(device.getId(), device);
            }
        }
    }

    private void bindData() {
        if (mDevice != null) {
            bindConnection();
        }
    }

    /**
     * The connection count both sets how many of the four rows are visible and how many are
     * filled, so getConnections must return a list.
     */
    private void bindConnection() {
        mNameDeviceTv.setText(mDevice.getName());
        int numberOfConnection = mDevice.getConnections().size();
        showConnectionView(numberOfConnection);
        showInfoConnection(numberOfConnection);
    }

    /**
     * Builds parallel lists for a linked picker. Entry i of deviceNameList is the name of
     * mOwnerDevices[i], and entry i of connectionNameList holds that device's connection names in
     * list order, so options1 and option2 are positions in those lists. For example, devices
     * Hall(A, B) and Kitchen(C) give [Hall, Kitchen] and [[A, B], [C]]; choosing Kitchen then C
     * gives options1 1 and option2 0.
     */
    private void createPickerView(int currentDeviceIndex, int connectionPairIndex) {
        List<String> deviceNameList = new ArrayList<>();
        List<List<String>> connectionNameList = new ArrayList<>();
        for (int i = 0; i < mOwnerDevices.size(); i++) {
            Device device = mOwnerDevices.get(i);
            List<Connection> connections = device.getConnections();
            List<String> connectionName = new ArrayList<>();
            deviceNameList.add(device.getName());
            for (int j = 0; j < connections.size(); j++) {
                connectionName.add(connections.get(j).getName());
            }
            connectionNameList.add(connectionName);
        }
        OptionsPickerView pickerView = ViewPickerUtils.buildPickerView(mContext, connectionLL, "", new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The device position is range-checked before lookup. A valid choice sets the
                // partner fields and sends the pair request straight away, without waiting for the
                // Pair button.
                if(options1 < mOwnerDevices.size()){
                    mCurrentDevicePair = mOwnerDevices.get(options1);
                    mDevicePairId = mCurrentDevicePair.getId();
                    // option2 is the position in the partner's connection list; the connection's
                    // own index is sent as the partner index.
                    mConnectionPairIndex = mCurrentDevicePair.getConnections().get(option2).getIndex();
                    PairDeviceDialog.this.pair();
                }
            }
        }, deviceNameList, connectionNameList);
        // The arguments give the device and connection positions highlighted at first; onClick
        // always starts at the first of each.
        pickerView.setSelectOptions(currentDeviceIndex, connectionPairIndex);
        pickerView.show();
    }

    private Integer getConnectionPairIndex(String connectName){
        if(mCurrentDevicePair != null){
            List<Connection> connections = mCurrentDevicePair.getConnections();
            for (int i = 0; i < connections.size(); i++) {
                if(connectName.equals(connections.get(i).getName())){
                    return i;
                }
            }
        }
        return null;
    }

    /**
     * Fills the first numberOfConnection rows in order, taking connection i of mDevice into row i.
     * Any count outside 1 to 4 leaves every row unfilled.
     */
    private void showInfoConnection(int numberOfConnection) {
        if (numberOfConnection == 1) {
            Connection connection = mDevice.getConnections().get(0);
            showInfoConnection1(connection);
        } else if (numberOfConnection == 2) {
            Connection connection1 = mDevice.getConnections().get(0);
            showInfoConnection1(connection1);
            Connection connection2 = mDevice.getConnections().get(1);
            showInfoConnection2(connection2);
        } else if (numberOfConnection == 3) {
            Connection connection1 = mDevice.getConnections().get(0);
            showInfoConnection1(connection1);
            Connection connection2 = mDevice.getConnections().get(1);
            showInfoConnection2(connection2);
            Connection connection3 = mDevice.getConnections().get(2);
            showInfoConnection3(connection3);
        } else if (numberOfConnection == 4) {
            Connection connection1 = mDevice.getConnections().get(0);
            showInfoConnection1(connection1);
            Connection connection2 = mDevice.getConnections().get(1);
            showInfoConnection2(connection2);
            Connection connection3 = mDevice.getConnections().get(2);
            showInfoConnection3(connection3);
            Connection connection4 = mDevice.getConnections().get(3);
            showInfoConnection4(connection4);
        }
    }

    /**
     * Row 0: a paired connection shows its partner's name and a delete icon, and an unpaired one
     * shows the not-paired label and a pair icon. The flag stored under key 0 decides what onClick
     * does; the three methods below repeat this for rows and keys 1 to 3.
     */
    private void showInfoConnection1(Connection connection) {
        mName1Tv.setText(connection.getName());
        PairConnection pairConnection = connection.getPairConnection();
        if (pairConnection != null) {
            String connectPairName = getNameConnectionPair(connection);
            mStatus1Tv.setText(connectPairName);
            mAction1Iv.setImageResource(R.mipmap.vg_ic_delete);
            mMapStatusPairedConnection.put(0, true);
        } else {
            mStatus1Tv.setText(mContext.getString(R.string.status_not_pair_label));
            mAction1Iv.setImageResource(R.mipmap.vg_ic_pair);
            mMapStatusPairedConnection.put(0, false);
        }
    }

    private void showInfoConnection2(Connection connection) {
        mName2Tv.setText(connection.getName());
        PairConnection pairConnection = connection.getPairConnection();
        if (pairConnection != null) {
            String connectPairName = getNameConnectionPair(connection);
            mStatus2Tv.setText(connectPairName);
            mAction2Iv.setImageResource(R.mipmap.vg_ic_delete);
            mMapStatusPairedConnection.put(1, true);
        } else {
            mStatus2Tv.setText(mContext.getString(R.string.status_not_pair_label));
            mAction2Iv.setImageResource(R.mipmap.vg_ic_pair);
            mMapStatusPairedConnection.put(1, false);
        }
    }

    private void showInfoConnection3(Connection connection) {
        mName3Tv.setText(connection.getName());
        PairConnection pairConnection = connection.getPairConnection();
        if (pairConnection != null) {
            String connectPairName = getNameConnectionPair(connection);
            mStatus3Tv.setText(connectPairName);
            mAction3Iv.setImageResource(R.mipmap.vg_ic_delete);
            mMapStatusPairedConnection.put(2, true);
        } else {
            mStatus3Tv.setText(mContext.getString(R.string.status_not_pair_label));
            mAction3Iv.setImageResource(R.mipmap.vg_ic_pair);
            mMapStatusPairedConnection.put(2, false);
        }
    }

    private void showInfoConnection4(Connection connection) {
        mName4Tv.setText(connection.getName());
        PairConnection pairConnection = connection.getPairConnection();
        if (pairConnection != null) {
            String connectPairName = getNameConnectionPair(connection);
            mStatus4Tv.setText(connectPairName);
            mAction4Iv.setImageResource(R.mipmap.vg_ic_delete);
            mMapStatusPairedConnection.put(3, true);
        } else {
            mStatus4Tv.setText(mContext.getString(R.string.status_not_pair_label));
            mAction4Iv.setImageResource(R.mipmap.vg_ic_pair);
            mMapStatusPairedConnection.put(3, false);
        }
    }

    /**
     * Looks up the partner device among the owned devices, then finds the partner connection whose
     * own index equals PairConnection.getIndex. With partner device Hall and a matching connection
     * Light, the result is Hall and Light joined by Constants.SPACE. With no matching index it is
     * just Hall, and if the partner device is not in mapMyDevices the result is null.
     */
    private String getNameConnectionPair(Connection connection) {
        String nameConnectionPair = null;
        PairConnection pairConnection = connection.getPairConnection();
        String deviceIdPair = pairConnection.getDeviceId();
        int indexPair = pairConnection.getIndex();
        Device devicePair = mapMyDevices.get(deviceIdPair);
        if (devicePair != null) {
            String nameDevice = devicePair.getName();
            List<Connection> connections = devicePair.getConnections();
            Connection connectionPair = null;
            for (Connection connection1 : connections) {
                if (connection1.getIndex() == indexPair) {
                    connectionPair = connection1;
                    break;
                }
            }
            if (connectionPair != null) {
                nameConnectionPair = nameDevice + Constants.SPACE + connectionPair.getName();
            } else {
                nameConnectionPair = nameDevice;
            }
            return nameConnectionPair;
        }
        return nameConnectionPair;
    }

    /**
     * Unused rows become INVISIBLE rather than GONE, so they keep their space in the layout. Any
     * count outside 1 to 4 changes no visibility.
     */
    private void showConnectionView(int numberOfConnection) {
        if (numberOfConnection == 1) {
            mConnection1Ll.setVisibility(View.VISIBLE);
            mConnection2Ll.setVisibility(View.INVISIBLE);
            mConnection3Ll.setVisibility(View.INVISIBLE);
            mConnection4Ll.setVisibility(View.INVISIBLE);
        } else if (numberOfConnection == 2) {
            mConnection1Ll.setVisibility(View.VISIBLE);
            mConnection2Ll.setVisibility(View.VISIBLE);
            mConnection3Ll.setVisibility(View.INVISIBLE);
            mConnection4Ll.setVisibility(View.INVISIBLE);
        } else if (numberOfConnection == 3) {
            mConnection1Ll.setVisibility(View.VISIBLE);
            mConnection2Ll.setVisibility(View.VISIBLE);
            mConnection3Ll.setVisibility(View.VISIBLE);
            mConnection4Ll.setVisibility(View.INVISIBLE);
        } else if (numberOfConnection == 4) {
            mConnection1Ll.setVisibility(View.VISIBLE);
            mConnection2Ll.setVisibility(View.VISIBLE);
            mConnection3Ll.setVisibility(View.VISIBLE);
            mConnection4Ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each action icon first records its row position, then reads that row's paired flag. A paired
     * row is unpaired at once with no picker; an unpaired row opens the pair controls and the
     * picker.
     */
    @Override
    public void onClick(View v) {
        if (v == mAction1Iv) {
            mConnectionWantPairIndex = 0;
            boolean isPairedConnection = mMapStatusPairedConnection.get(0);
            if(isPairedConnection){
                unpair();
            }else {
                showPairView();
                createPickerView(0,0);
            }
        } else if (v == mAction2Iv) {
            mConnectionWantPairIndex = 1;
            boolean isPairedConnection = mMapStatusPairedConnection.get(1);
            if(isPairedConnection){
                unpair();
            }else {
                showPairView();
                createPickerView(0,0);
            }
        } else if (v == mAction3Iv) {
            mConnectionWantPairIndex = 2;
            boolean isPairedConnection = mMapStatusPairedConnection.get(2);
            if(isPairedConnection){
                unpair();
            }else {
                showPairView();
                createPickerView(0,0);
            }
        } else if (v == mAction4Iv) {
            mConnectionWantPairIndex = 3;
            boolean isPairedConnection = mMapStatusPairedConnection.get(3);
            if(isPairedConnection){
                unpair();
            }else {
                showPairView();
                createPickerView(0,0);
            }
        } else if (v == mExitBtn) {
            dismiss();
        }else if (v == mExitPairBtn) {
            hidePairView();
        }else if (v == mPairBtn){
            // showPairView clears the partner id, so the Pair button sends only after a picker
            // choice has set it, and then resends that last choice.
            if (mDevicePairId != null) {
                pair();
            }
        }
    }

    /**
     * Takes the partner device and index from the row's stored PairConnection, not from the
     * picker, so the request names the pairing held in the device data. If the row has no
     * PairConnection, nothing is sent and no loading indicator shows.
     */
    private void unpair() {
        Connection connection = mDevice.getConnections().get(mConnectionWantPairIndex);
        PairConnection pairConnection = connection.getPairConnection();
        if(pairConnection != null){
            mDevicePairId = pairConnection.getDeviceId();
            mConnectionPairIndex = pairConnection.getIndex();
            // PairInfo takes, in order, the local device id, the local connection index, the
            // partner device id and the partner connection index, the same order that pair uses.
            PairInfo pairInfo = new PairInfo(mDeviceWantedPairId, connection.getIndex(), mDevicePairId, mConnectionPairIndex);
            showLoading();
            VGLog.dWithTag(TAG,"Unpair info: " + pairInfo.toString());
            ApiHelper.newInstance().unpair(pairInfo, Prefs.getAccessToken(), this, UNPAIR_DEVICE_REQUEST);
        }
    }


    /**
     * For example, with local device D and row 0 holding index 1, choosing partner D index 1 is
     * refused with a message, while D index 2 or another device's index 1 is sent. Comparing from
     * mDeviceWantedPairId means a null partner id does not throw here.
     */
    private void pair() {
        // Stops a connection from being paired with itself, meaning the same device and the same
        // index. The row position picks the connection, whose own index is sent.
        int connectionWantIndex = mDevice.getConnections().get(mConnectionWantPairIndex).getIndex();
        if(mDeviceWantedPairId.equals(mDevicePairId) && mConnectionPairIndex == connectionWantIndex) {
            showMessage(mContext.getString(R.string.msg_not_pair_same_index), false);
        }else {
            PairInfo pairInfo = new PairInfo(mDeviceWantedPairId, connectionWantIndex, mDevicePairId, mConnectionPairIndex);
            VGLog.dWithTag(TAG,"Pair info: " + pairInfo.toString());
            showLoading();
            ApiHelper.newInstance().pair(pairInfo,  Prefs.getAccessToken(), this, PAIR_DEVICE_REQUEST);
        }
    }

    /**
     * Clears any earlier partner choice so the Pair button cannot resend it, then swaps the exit
     * button for the pair controls; hidePairView reverses the swap.
     */
    private void showPairView() {
        mDevicePairId = null;
        mPairActionLl.setVisibility(View.VISIBLE);
        mExitBtn.setVisibility(View.GONE);
    }

    private void hidePairView() {
        mPairActionLl.setVisibility(View.GONE);
        mExitBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public <T> void onResponse(boolean status, T response, int request) {
        if (request == PAIR_DEVICE_REQUEST) {
            hideLoading();
            VGLog.dWithTag(TAG, "Pair device response: " + response.toString());
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMessage(mContext.getString(R.string.msg_pair_success), true);
                    RxEvent updateViewEvent = new RxEvent();
                    updateViewEvent.type = RxEvent.RxEventType.UPDATE_VIEW;
                    RxBus.getInstance().sendEvent(updateViewEvent);
                    PairDeviceDialog.this.dismiss();
                }
            });
        }else if (request == UNPAIR_DEVICE_REQUEST) {
            hideLoading();
            VGLog.dWithTag(TAG, "Unpair device response: " + response.toString());
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMessage(mContext.getString(R.string.msg_unpair_success), true);
                    RxEvent updateViewEvent = new RxEvent();
                    updateViewEvent.type = RxEvent.RxEventType.UPDATE_VIEW;
                    RxBus.getInstance().sendEvent(updateViewEvent);
                    PairDeviceDialog.this.dismiss();
                }
            });
        }
    }

    @Override
    public void onFailure(Throwable t, int request) {
        if (request == PAIR_DEVICE_REQUEST) {
            hideLoading();
            VGLog.dWithTag(TAG, "Pair device fail: " + t.getMessage());
            showMessage(mContext.getString(R.string.msg_pair_fail), false);
        }else if (request == UNPAIR_DEVICE_REQUEST) {
            hideLoading();
            VGLog.dWithTag(TAG, "Unpair device fail: " + t.getMessage());
            showMessage(mContext.getString(R.string.msg_unpair_fail), false);
        }
    }
}
