/*
 * A device card that shows a sensor hub: its name, ownership controls, online and enable state, up
 * to three door-sensor slots, up to three PIR slots and one temperature/humidity readout. bindData
 * is the one drawing path: it sorts the device's sensors by type code (1 door, 2 PIR, 4
 * temperature/humidity), sets the counts and section visibility, then feeds each slot its first
 * SSValue. Pushed data comes in through update, which edits the Sensor objects of the device
 * assigned by bindData and then runs bindData again. Taps on the card body and the action icons
 * become listener calls tagged with Constants action codes.
 */
package com.jalvivo.smarthome.modules.newdevices.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.interfaces.SSDeviceUPDATEValue;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.SSValue;
import com.jalvivo.smarthome.models.SSValueUpdate;
import com.jalvivo.smarthome.models.Sensor;
import com.jalvivo.smarthome.models.SharedUser;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.AbstractDeviceView;
import com.jalvivo.smarthome.views.DoorSensorView;
import com.jalvivo.smarthome.views.PIRView;
import com.jalvivo.smarthome.views.RGBColorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implementing SSDeviceUPDATEValue lets pushed node readings and node-list changes reach this card
 * through update.
 */
public class SensorDeviceView extends AbstractDeviceView implements SSDeviceUPDATEValue {
    private LinearLayout viewSensor, viewUP;
    private TextView mNameDeviceTv,mNamePIRTv, mNameDSTv;
    private ImageView modeIv;
    private RelativeLayout mActionRl;
    private TextView mActionTv;

    private ImageView mEnableIv;
    private ImageView mShareIv;
    private ImageView mMoreIv;
    private ImageView mInfoIv;

    private ImageView mOnlineIv;

    /**
     * Set to 1 when the signed-in user owns the device; otherwise taken from the matching
     * shared-user entry, or 0 when none matches.
     */
    private int mRole;

    private LinearLayout mViewDS, mViewPIR, mViewUP;
    private DoorSensorView mDoorSensorView1;
    private DoorSensorView mDoorSensorView2;
    private DoorSensorView mDoorSensorView3;

    private PIRView mPIRView1;
    private PIRView mPIRView2;
    private PIRView mPIRView3;

    private TextView colorTxtView;
    private RGBColorView colorView;
    private TextView  editColorView;
    private Device device;
//Temperature sensor
    private LinearLayout mViewTH;
    private TextView mHTT;
    private TextView mHTH;
    private TextView mNameTHTv;
    private TextView mNameHT;
    /**
     * Set from mDevice.getSensors() on each bind where that list is non-null; a later bind with a
     * null list leaves the old value here.
     */
    private List<Sensor> mSensor;
    /**
     * Type 1 sensors in list order, rebuilt on each bind; only the first three get a slot view.
     */
    private List<Sensor> mMapDoorSensorIndex;
    /**
     * Type 2 sensors in list order, rebuilt on each bind; only the first three get a slot view.
     */
    private List<Sensor> mMapPIRSensorIndex;

    /**
     * Type 4 sensors in list order; only the one at index 0 is displayed.
     */
    private List<Sensor> mMapTHSensorIndex;
    private LinearLayout mLLPIR, mLLDS, mLLTH;

    public SensorDeviceView(Context context) {
        super(context);
    }

    public SensorDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SensorDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resolves each child view after inflation, tints the four action icons with the default text
     * colour, and registers this view as click listener on them and the card body, so
     * OnClickOnDevice can tell the sources apart by reference.
     */
    private void findView(View rootView) {
        mNameDeviceTv = (TextView) rootView.findViewById(R.id.name_device_tv);

        mNameTHTv = (TextView) rootView.findViewById(R.id.name1);

        mNameDSTv = (TextView) rootView.findViewById(R.id.name3);

        mNamePIRTv = (TextView) rootView.findViewById(R.id.name2);

        mNameHT = (TextView) rootView.findViewById(R.id.th_name);

        mHTT = (TextView) rootView.findViewById(R.id.th_temp);

        mHTH = (TextView) rootView.findViewById(R.id.th_humi);

        viewSensor = (LinearLayout) rootView.findViewById(R.id.view_sensor);

        viewSensor.setOnClickListener(this);

        mLLTH = (LinearLayout) rootView.findViewById(R.id.viewTH);
        mLLPIR = (LinearLayout) rootView.findViewById(R.id.viewPIR);
        mLLDS = (LinearLayout) rootView.findViewById(R.id.viewDS);


        mNameDeviceTv = (TextView) rootView.findViewById(R.id.name_device_tv);

        mActionRl = (RelativeLayout) rootView.findViewById(R.id.action_rl);
        mEnableIv = (ImageView) rootView.findViewById(R.id.enable_iv);
        Utils.changeColor(mEnableIv, getResources().getColor(R.color.color_text_color_def));
        mEnableIv.setOnClickListener(this);

        mShareIv = (ImageView) rootView.findViewById(R.id.share_iv);
        Utils.changeColor(mShareIv, getResources().getColor(R.color.color_text_color_def));
        mShareIv.setOnClickListener(this);

        mMoreIv = (ImageView) rootView.findViewById(R.id.more_iv);
        Utils.changeColor(mMoreIv, getResources().getColor(R.color.color_text_color_def));
        mMoreIv.setOnClickListener(this);

        mInfoIv = (ImageView) rootView.findViewById(R.id.info_iv);
        Utils.changeColor(mInfoIv, getResources().getColor(R.color.color_text_color_def));
        mInfoIv.setOnClickListener(this);

        mDoorSensorView1 = (DoorSensorView) rootView.findViewById(R.id.doorsensor1);
        mDoorSensorView2 = (DoorSensorView) rootView.findViewById(R.id.doorsensor2);
        mDoorSensorView3 = (DoorSensorView) rootView.findViewById(R.id.doorsensor3);

        mPIRView1 = (PIRView) rootView.findViewById(R.id.pirview1);
        mPIRView2 = (PIRView) rootView.findViewById(R.id.pirview2);
        mPIRView3 = (PIRView) rootView.findViewById(R.id.pirview3);


        mOnlineIv = (ImageView) rootView.findViewById(R.id.online_iv);
        mActionTv = (TextView) rootView.findViewById(R.id.action_tv);

        viewUP = (LinearLayout) rootView.findViewById(R.id.viewup);

        mViewTH = (LinearLayout) rootView.findViewById(R.id.view_TH);

        mViewPIR = (LinearLayout) rootView.findViewById(R.id.view_PIR);

        mViewDS = (LinearLayout) rootView.findViewById(R.id.viewDoorSensor);

        // viewUP and mViewUP both point at the same layout node; bindData toggles it through
        // viewUP.
        mViewUP= (LinearLayout) rootView.findViewById(R.id.viewup);

    }

    @Override
    protected void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // With attachToRoot true the layout's children are added to this view and rootView is this
        // view itself.
        View rootView = mInflater.inflate(R.layout.view_sensor_device, this, true);
        findView(rootView);
    }

    @Override
    public void bindData(final Device mDevice) {
        // Registers this card with the listener under the device serial and code 0 on every bind,
        // including each rebind started from update.
        if (mOnClickViewListener != null) {
            mOnClickViewListener.OnRegisterListenerView(this, mDevice.getSerialNumber(), 0);
        }
        VGLog.dWithTag("Socket view", "Socketview");
        if (mDevice != null) {
            this.mDevice = mDevice;
            mNameDeviceTv.setText(mDevice.getName());

            // Owner check compares the stored signed-in user id with the device's user id: owners
            // get role 1 and the action row, others get the info icon and a role label set by
            // showPermissionShare.
            if (mDevice.getUser() != null && Prefs.getOwnedUser() != null && Prefs.getOwnedUser().equals(mDevice.getUser().getId())) {
                mRole = 1;
                mActionRl.setVisibility(VISIBLE);
                mInfoIv.setVisibility(GONE);
                mActionTv.setVisibility(GONE);

            } else {
                mActionRl.setVisibility(GONE);
                mInfoIv.setVisibility(VISIBLE);
                mActionTv.setVisibility(VISIBLE);
                showPermissionShare();
            }

            // These stay 0 when the sensor list is null, which later hides the three group views
            // and viewUP.
            int countSensors = 0, countNS = 0, countTH = 0;


            if (mDevice.getSensors() != null) {
                mSensor = mDevice.getSensors();
                mMapTHSensorIndex = new ArrayList<>();
                mMapPIRSensorIndex = new ArrayList<>();
                mMapDoorSensorIndex = new ArrayList<>();


                // A sensor with any type code other than 1, 2 or 4 is neither counted nor shown.
                for (int i = 0; i < mSensor.size(); i++) {
                    if (mSensor.get(i).getmType() == 1) {
                        mMapDoorSensorIndex.add(mSensor.get(i));
                        countSensors++;
                    }
                    if (mSensor.get(i).getmType() == 2) {
                        mMapPIRSensorIndex.add(mSensor.get(i));
                        countNS++;
                    }

                    if (mSensor.get(i).getmType() == 4) {
                        mMapTHSensorIndex.add(mSensor.get(i));
                        countTH++;
                    }
                }

                // Headers show the full count even past three, e.g. five door sensors give "Door
                // sensor (5)" while only three slots are filled.
                mNameDSTv.setText("Door sensor (" + countSensors + ")");
                mNamePIRTv.setText("PIR (" + countNS + ")");
                mNameTHTv.setText("Temperature Humidity (" + countTH + ")");
                // With a count of 0 none of these branches runs, so the slots keep their earlier
                // visibility; the whole door section is hidden further down instead.
                if (countSensors==1) {
                    mDoorSensorView1.setVisibility(VISIBLE);
                    mDoorSensorView2.setVisibility(GONE);
                    mDoorSensorView3.setVisibility(GONE);
                } else if (countSensors==2){
                    mDoorSensorView1.setVisibility(VISIBLE);
                    mDoorSensorView2.setVisibility(VISIBLE);
                    mDoorSensorView3.setVisibility(GONE);
                } else if (countSensors>=3){
                    mDoorSensorView1.setVisibility(VISIBLE);
                    mDoorSensorView2.setVisibility(VISIBLE);
                    mDoorSensorView3.setVisibility(VISIBLE);
                }

                if (countNS==1) {
                    mPIRView1.setVisibility(VISIBLE);
                    mPIRView2.setVisibility(GONE);
                    mPIRView3.setVisibility(GONE);
                } else if (countNS==2){
                    mPIRView1.setVisibility(VISIBLE);
                    mPIRView2.setVisibility(VISIBLE);
                    mPIRView3.setVisibility(GONE);
                } else if (countNS>=3){
                    mPIRView1.setVisibility(VISIBLE);
                    mPIRView2.setVisibility(VISIBLE);
                    mPIRView3.setVisibility(VISIBLE);
                }

               // Door Sensor
                if (countSensors > 0) {
                    mLLDS.setVisibility(VISIBLE);
                    int j;
                    int mSizeLoop;
                    // Caps the loop at the three slot views, e.g. four door sensors fill slots 0
                    // to 2 and the fourth is not drawn.
                    if (mMapDoorSensorIndex.size() > 3) {
                        j = 0;
                        mSizeLoop = 3;
                    } else {
                        j = 0;
                        mSizeLoop = mMapDoorSensorIndex.size();
                    }
                    for (; j < mSizeLoop; j++) {
                        Sensor mSensor = mMapDoorSensorIndex.get(j);
                        String mName = null;

                        // A null or empty name falls back to the node id, e.g. node 12 is labelled
                        // "[id:12]".
                        if (mSensor.getmName() != null && !mSensor.getmName().isEmpty()) {
                            mName = mSensor.getmName();
                        } else {
                            mName = "[id:" + mSensor.getNode_id() + "]";
                        }
                        if (mSensor != null) {
                            List<SSValue> mValue = null;
                            mValue = mSensor.getmSSValues();
                            if (mValue != null) {
                                // Only the first value of a door sensor is drawn.
                                if (mValue.size() > 0) {
                                    turnDoor(j, mValue.get(0), mName);
                                } else if (mValue.size() == 0) {
                                    SSValue mSSValue = new SSValue();
                                    mSSValue.setmValue(3);
                                    mSSValue.setmType("door");
                                    if (mValue == null) mValue = new ArrayList<SSValue>();
                                    mValue.add(mSSValue);
                                    turnDoor(j, mValue.get(0), mName);
                                }
                            } else if (mValue == null) {
                                SSValue mSSValue = new SSValue();
                                mSSValue.setmValue(3);
                                mSSValue.setmType("door");
                                if (mValue == null) mValue = new ArrayList<SSValue>();
                                mValue.add(mSSValue);
                                turnDoor(j, mValue.get(0), mName);
                            }
                        }
                    }
                } else
                    mLLDS.setVisibility(GONE);


                // PIR

                if (countNS > 0) {
                    // viewUP is also shown by the TH branch; it is hidden only at the end, when
                    // both PIR and TH counts are 0.
                    viewUP.setVisibility(VISIBLE);
                    mLLPIR.setVisibility(VISIBLE);
                    int j;
                    int mSizeLoop;
                    if (mMapPIRSensorIndex.size() > 3) {
                        j = 0;
                        mSizeLoop = 3;
                    } else {
                        j = 0;
                        mSizeLoop = mMapPIRSensorIndex.size();
                    }
                    // Same three-slot mapping as the door loop, driving the PIR views by index
                    // through turnPIR.
                    for (; j < mSizeLoop; j++) {
                        Sensor mSensor = mMapPIRSensorIndex.get(j);
                        String mName = null;

                        if (mSensor.getmName() != null && !mSensor.getmName().isEmpty()) {
                            mName = mSensor.getmName();
                        } else {
                            mName = "[id:" + mSensor.getNode_id() + "]";
                        }
                        if (mSensor != null) {
                            List<SSValue> mValue = null;
                            mValue = mSensor.getmSSValues();
                            if (mValue != null) {
                                if (mValue.size() > 0) {
                                    turnPIR(j, mValue.get(0), mName);
                                } else if (mValue.size() == 0) {
                                    SSValue mSSValue = new SSValue();
                                    mSSValue.setmValue(3);
                                    mSSValue.setmType("pir");
                                    if (mValue == null) mValue = new ArrayList<SSValue>();
                                    mValue.add(mSSValue);
                                    turnPIR(j, mValue.get(0), mName);
                                }
                            } else if (mValue == null) {
                                SSValue mSSValue = new SSValue();
                                mSSValue.setmValue(3);
                                mSSValue.setmType("pir");
                                if (mValue == null) mValue = new ArrayList<SSValue>();
                                mValue.add(mSSValue);
                                turnPIR(j, mValue.get(0), mName);
                            }
                        }
                    }
                } else
                    mLLPIR.setVisibility(GONE);


                // TH
                if (countTH > 0) {
                    viewUP.setVisibility(VISIBLE);
                    mLLTH.setVisibility(VISIBLE);
                    int j;
                    // There is a single TH readout, so only the first type 4 sensor is drawn even
                    // when countTH is larger.
                    int size = 1;
                    for (j = 0; j < size; j++) {
                        Sensor mSensor = mMapTHSensorIndex.get(j);
                        String mName = null;

                        if (mSensor != null) {
                            if (mSensor.getmName() != null && !mSensor.getmName().isEmpty()) {
                                mName = mSensor.getmName();
                            } else {
                                mName = "[id:" + mSensor.getNode_id() + "]";
                            }

                            mNameHT.setText(mName);
                            if (mSensor.getmSSValues() != null) {
                                // Text is written only when exactly two values exist with "temp"
                                // first and "humi" second, the order update builds; any other size
                                // leaves the previous text in place.
                                if (mSensor.getmSSValues().size() == 2) {
                                    if (mSensor.getmSSValues().get(0).getmType().equals("temp"))
                                        mHTT.setText((String.valueOf(mSensor.getmSSValues().get(0).getmValue())) + "ᵒC");
                                    if (mMapTHSensorIndex.get(0).getmSSValues().get(1).getmType().equals("humi"))
                                        mHTH.setText((String.valueOf(mSensor.getmSSValues().get(1).getmValue())) + "%");
                                }
                            } else if (null == mSensor.getmSSValues()) {
                                mHTT.setText("---");
                                mHTH.setText("---");
                            }
                        }
                    }
                } else
                    mLLTH.setVisibility(GONE);

            }
            // Shown again when nodes of that kind joined after an earlier bind hid the section.
            mViewDS.setVisibility(countSensors == 0 ? GONE : VISIBLE);
            mViewPIR.setVisibility(countNS == 0 ? GONE : VISIBLE);
            mViewTH.setVisibility(countTH == 0 ? GONE : VISIBLE);
            // Door sensors alone leave viewUP in whatever state an earlier bind left it.
            if (countTH == 0 && countNS == 0)
                viewUP.setVisibility(GONE);

        }

        // Online and enable state are read from the device on each bind; hasSocket gates the
        // enable icon, which otherwise keeps its layout visibility.
        updateOnlineMode(mDevice.isStatus());
        if (mDevice.hasSocket()) {
            mEnableIv.setVisibility(VISIBLE);
            updateEnableMode(mDevice.isEnable());
        }
    }

    /**
     * Maps slot index 0 to 2 onto the three door views; any other index falls back to the first
     * view, though bindData only passes 0 to 2.
     */
    private void turnDoor(int j, SSValue sSValue, String name) {
        DoorSensorView doorSensorView = mDoorSensorView1;
        switch (j) {
            case 0:
                doorSensorView = mDoorSensorView1;
                break;
            case 1:
                doorSensorView = mDoorSensorView2;
                break;
            case 2:
                doorSensorView = mDoorSensorView3;
                break;
            default:
                break;
        }
        doorSensorView.turnNormalConnection(name, sSValue);
    }

    /**
     * Maps slot index 0 to 2 onto the three PIR views, with the first view as fallback for any
     * other index.
     */
    private void turnPIR(int j, SSValue sSValue, String name) {
        PIRView pirView = mPIRView1;
        switch (j) {
            case 0:
                pirView = mPIRView1;
                break;
            case 1:
                pirView = mPIRView2;
                break;
            case 2:
                pirView = mPIRView3;
                break;

            default:
                break;
        }
        pirView.turnNormalConnection(name, sSValue);
    }


    @Override
    protected void OnClickOnDevice(View v) {
        Context mContext = getContext();


        if (v == mShareIv) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(mShareIv, mDevice, Constants.TYPE_SHOW_SHARE_POPUP);
            }
        } else if (v == mMoreIv) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(mMoreIv, mDevice, Constants.TYPE_SETTING_DEVICE);
            }

        } else if (v == mInfoIv) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(mInfoIv, mDevice, Constants.TYPE_SHOW_SHARED_DEVICE);
            }
        } else if (v == mEnableIv) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(mEnableIv, mDevice, Constants.TYPE_ENABLE_DEVICE);
            }
        } else if (v == viewSensor) {
            if (mOnClickViewListener != null) {
                // A tap on the card body passes this whole card rather than the tapped layout.
                mOnClickViewListener.OnClickView(this, mDevice, Constants.TYPE_DEVICE);
            }
        }
    }

    /**
     * Looks up the signed-in user in the device's shared list and stops at the first match. If
     * there is no match, mRole is 0.
     */
    private void showPermissionShare() {
        mRole = 0;
        List<SharedUser> sharedUsers = mDevice.getSharedUser();
        if (sharedUsers != null) {
            for (SharedUser sharedUser : sharedUsers) {
                if (Prefs.getOwnedUser() != null && Prefs.getOwnedUser().equals(sharedUser.getUser().getId())) {
                    mRole = sharedUser.getRole();
                    break;
                }
            }
        }

        Context mContext = getContext();
        // 1 = control permission, 0 = view-only permission
        if (mRole == 1) {
            mActionTv.setText(mContext.getString(R.string.control_label));
        } else if (mRole == 0) {
            mActionTv.setText(mContext.getString(R.string.view_label));
        }
    }

    @Override
    public void updateOnlineMode(boolean isStatus) {
        // Writing the flag into the device makes the next bindData, which reads isStatus, draw the
        // same state.
        mDevice.setStatus(isStatus);
        if (isStatus) {
            mOnlineIv.setImageResource(R.mipmap.vg_ic_wifi);
        } else {
            mOnlineIv.setImageResource(R.mipmap.vg_ic_wifi_off);
        }
    }

    public void updateEnableMode(boolean isEnable) {
        // The flag is stored on the device; an enabled device gets the vg_disable image and a
        // disabled one gets vg_enable.
        mDevice.setEnable(isEnable);
        if (isEnable) {
            mEnableIv.setImageResource(R.mipmap.vg_disable);
        } else {
            mEnableIv.setImageResource(R.mipmap.vg_enable);
        }
    }

    @Override
    public void update(String serialNumber, int node_id, String type, HashMap<String, Integer> rData, List<SSValueUpdate> ssValueUpdates) {

        if (ssValueUpdates == null && node_id != 0) {
            // Edits the bound device's Sensor objects in place, then rebinds to redraw.
            List<Sensor> mSensor = mDevice.getSensors();
            if (mSensor == null) return;
            for (Sensor sensor : mSensor) {
                // Each sensor with a matching node id is updated; rssi comes from rData and the
                // new values replace the whole value list.
                if (sensor.getNode_id() == node_id) {
                    sensor.setRssi(rData.get("rssi"));
                    if (sensor.getmType() == 1) {
                        SSValue mSSValue = new SSValue();
                        mSSValue.setmType("door");
                        List<SSValue> mSSV = new ArrayList<>();
                        mSSV.add(mSSValue);
                        // rData "data" becomes the single value, which bindData reads as the first
                        // value of the door slot.
                        mSSValue.setmValue(rData.get("data"));
                        sensor.setmSSValues(mSSV);

                    } else if (sensor.getmType() == 2) {
                        SSValue mSSValue = new SSValue();
                        mSSValue.setmType("pir");
                        List<SSValue> mSSV = new ArrayList<>();
                        mSSV.add(mSSValue);
                        mSSValue.setmValue(rData.get("data"));
                        sensor.setmSSValues(mSSV);

                    } else if (sensor.getmType() == 4) {
                        // Built as [temp, humi] in that order, which is the order bindData's
                        // two-value check expects.
                        SSValue mSSValueT = new SSValue();
                        SSValue mSSValueH = new SSValue();
                        mSSValueT.setmType("temp");
                        mSSValueT.setmValue(rData.get("temp"));
                        mSSValueH.setmType("humi");
                        mSSValueH.setmValue(rData.get("humi"));
                        List<SSValue> mSSV = new ArrayList<>();
                        mSSV.add(mSSValueT);
                        mSSV.add(mSSValueH);
                        sensor.setmSSValues(mSSV);

                    }
                }
            }
            // Rebinding redraws every section, not just the changed slot, and registers the
            // listener again.
            mDevice.setSensors(mSensor);
            bindData(mDevice);
        } else if (ssValueUpdates != null && node_id == 0) {



            List<Sensor> mSensor = mDevice.getSensors();
            // A null list starts empty so the node list can seed the device's sensors.
            if (mSensor == null) mSensor = new ArrayList<>();
            for(SSValueUpdate ssValueUpdate : ssValueUpdates){
                   // i counts sensors that already carry this id; those only get their type
                   // replaced, e.g. an existing node 7 reported with type 2 becomes a PIR sensor.
                   int i = 0;
                for (Sensor sensor : mSensor) {
                    if (ssValueUpdate.getid() == sensor.getNode_id()) {
                        sensor.setmType(ssValueUpdate.getType());
                        i = i+1;
                    }
                }

                // An unknown id becomes a new sensor with no name or values, which bindData labels
                // "[id:n]"; door and PIR slots then get the placeholder and a TH sensor shows
                // dashes.
                if(i == 0){
                    Sensor sensor =  new Sensor();
                    sensor.setNode_id(ssValueUpdate.getid());
                    sensor.setmType(ssValueUpdate.getType());

                    mSensor.add(sensor);
                }

            }

            // Needed when the device's list was null, since the new list is not on the device
            // until this call.
            mDevice.setSensors(mSensor);
            bindData(mDevice);
        }
    }
}
