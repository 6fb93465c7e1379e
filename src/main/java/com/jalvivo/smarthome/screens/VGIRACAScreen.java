/*
 * Remote-control screen for an IR air conditioner. getArgs builds one stepping value per parameter
 * key from the device support data and restores their saved positions from Prefs. Each button
 * press steps the matching value, builds a key/value map from the info view, trims the map by
 * model code, and passes it to control() in the base class. On success the view is rebound. On
 * error the stepped value is moved back one step, against the direction kept in up. On destroy,
 * positions are saved to Prefs as JSON, except power and, for three codes, swing.
 */
package com.jalvivo.smarthome.screens;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.message.IROldData;
import com.jalvivo.smarthome.models.IRDevice;
import com.jalvivo.smarthome.models.IRDeviceParamKey;
import com.jalvivo.smarthome.models.IRModelParamValue;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.AlertDialogConfirm;
import com.jalvivo.smarthome.views.IRACInfo;
import com.jalvivo.smarthome.views.VGIRButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class VGIRACAScreen extends VGIRDeviceABaseScreen {
    /**
     * Maps each parameter key to its stepping value. getArgs replaces it, and restore, save, view
     * binding and the control map all read this same map.
     */
    private Map<String, IRModelParamValue> params = new HashMap<>();
    /**
     * The value stepped by the latest press, kept so handleWsError can undo that step.
     */
    private IRModelParamValue currentKeyControl;
    /**
     * Direction of the latest step: true means next() was called, so an error undoes it with
     * prev(); false means the reverse.
     */
    private boolean up = true;

    /**
     * The device goes under the "device" argument key, which getArgs in the base class reads back.
     */
    public static VGIRACAScreen newInstance(IRDevice device) {
        VGIRACAScreen vgiracScreen = new VGIRACAScreen();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        vgiracScreen.setArguments(bundle);
        return vgiracScreen;
    }

    /**
     * Reads a JSON map of key to IROldData stored under the device id and, for each current
     * parameter with a saved entry, calls loadOldState with the saved currentIndex and index.
     * Saved keys that have no parameter here are ignored.
     */
    private void restoreOldValue() {
        if (id != null && params != null) {
            String json = Prefs.getIROldData(id);
            // Nothing has been saved for this device yet, so every value keeps the state its
            // constructor gave it.
            if (json == null) {
                return;
            }
            Type type = new TypeToken<Map<String, IROldData>>() {
            }.getType();
            Map<String, IROldData> oldDataValue = new Gson().fromJson(json, type);
            for (String key : params.keySet()) {
                // Power is never restored, and swing is skipped for the three codes. This skip
                // list must match saveOldValue so the two stay symmetric.
                if (key.equalsIgnoreCase("power")) {
                    continue;
                }
                if ((code.equalsIgnoreCase("02000F") || code.equalsIgnoreCase("02002B") || code.equalsIgnoreCase("02002C"))
                        && key.equalsIgnoreCase("swing")) {
                    continue;
                }
                if (oldDataValue.containsKey(key)) {
                    IRModelParamValue value = params.get(key);
                    IROldData oldData = oldDataValue.get(key);
                    value.loadOldState(oldData.currentIndex, oldData.index);
                }
            }
        }
    }

    /**
     * Writes one IROldData per parameter into a fresh map, serialises it with Gson, and stores it
     * under the device id, replacing the whole previous entry.
     */
    private void saveOldValue() {
        if (id != null && params != null) {
            Map<String, IROldData> oldDataValue = new HashMap<>();
            for (String key : params.keySet()) {
                if (key.equalsIgnoreCase("power")) {
                    continue;
                }
                if ((code.equalsIgnoreCase("02000F") || code.equalsIgnoreCase("02002B") || code.equalsIgnoreCase("02002C"))
                        && key.equalsIgnoreCase("swing")) {
                    continue;
                }
                IRModelParamValue value = params.get(key);
                // The saved currentKeyIndex is read back as oldData.index in restoreOldValue.
                IROldData oldData = new IROldData(key, value.currentIndex, value.currentKeyIndex);
                oldDataValue.put(key, oldData);
            }
            Gson gson = new Gson();
            String json = gson.toJson(oldDataValue);
            Prefs.setIrOldData(id, json);
        }
    }

    /**
     * Returns null both when params is null and when the key is unknown. onButtonPress then falls
     * back to the button's anotherkey.
     */
    private IRModelParamValue findValueWithKey(String key) {
        if (params != null && params.containsKey(key)) {
            return params.get(key);
        }
        return null;
    }

    /**
     * The key of the last press that had one. It is kept across presses and decides how the
     * control map is trimmed.
     */
    private String currentKey = null;

    @Override
    public void onButtonPress(VGIRButton button) {
        String key = button.key;
        String subKey = button.subkey;
        String anotherKey = button.anotherkey;
        // Only a param stepped by this press may be stepped back by handleWsError.
        currentKeyControl = null;
        if (key != null) {
            currentKey = key;
            // A non-power key while the info view reports the unit off shows an error and sends
            // nothing. The three codes are let through because the branch below forces power on
            // for them.
            if (!key.equalsIgnoreCase("power") && !mViewInfo.isOn(params)) {
                if (!(code.equalsIgnoreCase("02000F") || code.equalsIgnoreCase("02002B") || code.equalsIgnoreCase("02002C"))) {
                    AlertDialogConfirm.showDialogInfor(mContext,
                            mContext.getString(R.string.ir_control_power_off_err));
                    return;
                }
            }
            // The lookup tries key first, then anotherKey. subKey is passed on only to pick the
            // temperature direction.
            IRModelParamValue value = findValueWithKey(key);
            if (value != null) {
                setNextValue(value, key, subKey);
            } else {
                if (anotherKey != null) {
                    value = findValueWithKey(anotherKey);
                    if (value != null) {
                        setNextValue(value, anotherKey, subKey);
                    }
                }
            }
        }
        // The map is built from every parameter and then cut down per model code before it is
        // sent.
        Map<String, String> control = mViewInfo.getKeysAndValues(params);
        // Code 02000A sends key_type 1 with only the pressed key's group. Power, temp, mode and
        // fan go together without swing or air_clean; swing and air_clean each go alone. Example:
        // pressing swing leaves swing, key_type and param_key. Any other key keeps the full map.
        if (code.equalsIgnoreCase("02000A")) {
            control.put("key_type", "1");
            if (currentKey.equalsIgnoreCase("power")
                    || currentKey.equalsIgnoreCase("temp")
                    || currentKey.equalsIgnoreCase("mode")
                    || currentKey.equalsIgnoreCase("fan")
                    ) {
                control.remove("swing");
                control.remove("air_clean");
            } else if (currentKey.equalsIgnoreCase("swing")) {
                control.remove("power");
                control.remove("temp");
                control.remove("mode");
                control.remove("fan");
                control.remove("air_clean");
            } else if (currentKey.equalsIgnoreCase("air_clean")) {
                control.remove("power");
                control.remove("temp");
                control.remove("mode");
                control.remove("fan");
                control.remove("swing");
            }
            control.put("param_key",
                    device.getDeviceSupport().getParam().getKey());

            Gson gson = new Gson();
            String json = gson.toJson(control);
            // The JSON is built only for the debug log and is not what gets sent.
            VGLog.dWithTag(TAG, "LG data " + json);
        } else if (code.equalsIgnoreCase("02000F")
                || code.equalsIgnoreCase("02002B")
                || code.equalsIgnoreCase("02002C")) {
            // These models always send power on, and swing only as its own command
            if (currentKey.equalsIgnoreCase("power")) {
                // When power was pressed and its new value is "0", the message is cut to power=0
                // alone. Any other power value is sent with the full map minus swing.
                IRModelParamValue value = findValueWithKey(currentKey);
                String current = value.getCurrent();
                if (current.equalsIgnoreCase("0")) {
                    control.clear();
                    control.put("power", current);
                } else {
                    if (control.containsKey("swing")) {
                        control.remove("swing");
                    }
                }
            } else {
                // For any other key, a stored power value of "0" is stepped once with next(), and
                // power=1 goes into the map in either case.
                IRModelParamValue value = params.get("power");
                if (value != null) {
                    if (value.getCurrent().equalsIgnoreCase("0")) {
                        value.next();
                    }
                }
                control.put("power", "1");
                // The map is cleared after power=1 was put, so a swing press sends swing=1 alone.
                // If the map showed swing "0", the swing value is stepped once more first.
                if (currentKey.equalsIgnoreCase("swing")) {
                    String _swing = control.get("swing");
                    control.clear();
                    IRModelParamValue valueSwing = params.get("swing");
                    if (_swing.equalsIgnoreCase("0")) {
                        if (valueSwing != null) {
                            valueSwing.next();
                        }
                    }
                    control.put("swing", "1");
                } else if (control.containsKey("swing")) {
                    control.remove("swing");
                }
            }
        } else {
            // Every other code sends the full parameter map plus param_key from the device support
            // data.
            control.put("param_key",
                    device.getDeviceSupport().getParam().getKey());

            Gson gson = new Gson();
            String json = gson.toJson(control);
            VGLog.dWithTag(TAG, "Other data " + json);
        }
        // Sent through the base class, which also shows loading and waits for the socket response.
        control(control);
    }

    /**
     * Records the value for undo, then steps it. For temp with a subKey, "up" calls next() and any
     * other subKey calls prev(). Every other case calls next(). up is set to match.
     */
    private void setNextValue(IRModelParamValue value, String key, String subKey) {
        if (value != null) {
            currentKeyControl = value;
            VGLog.dWithTag(TAG, "value " + value.getCurrent() +", key " + value.currentKey);
            // A subKey on a key other than temp is ignored, and the value just steps forward.
            if (subKey != null && key.equalsIgnoreCase("temp")) {
                if (subKey.equalsIgnoreCase("up")) {
                    up = true;
                    value.next();
                } else {
                    up = false;
                    value.prev();
                }
            } else {
                up = true;
                value.next();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base class has stopped the timer and cleared the IR listener, so
        // positions are saved on every destroy.
        saveOldValue();
    }


    @Override
    protected void initView(View view) {
        // The layout must contain an IRACInfo with id ir_ac_info, or this cast fails.
        mViewInfo = (IRACInfo) view.findViewById(R.id.ir_ac_info);
        // When the device has no mDeviceId, a single space is passed as the third argument.
        mViewInfo.bindNameAndCode(device.getDeviceSupport().getBranch().getName(), code
                , device.getmDeviceId() != null ? device.getmDeviceId().getmName() : " ");
        mViewInfo.bind(params);
    }

    @Override
    protected void getArgs() {
        // The base sets device, id and code first, because the skip rules and restoreOldValue need
        // them.
        super.getArgs();
        params = new HashMap<>();
        for (IRDeviceParamKey key : device.getDeviceSupport().getParam().getParams()) {
            // Parameters without a key are dropped. For a duplicate key, the later entry replaces
            // the earlier one.
            if (key.getKey() != null) {
                IRModelParamValue value = new IRModelParamValue(key);
                params.put(key.getKey(), value);
            }
        }
        // Runs after the rebuild, so saved positions override the fresh starting state.
        restoreOldValue();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.screen_ac_a_device;
    }

    @Override
    public void handleWsSuccess() {
        VGLog.dWithTag(TAG, "handleWsSuccess");
        // The stepped values are kept and the view is redrawn from them.
        mViewInfo.bind(params);
    }

    @Override
    public void handleWsError(String message) {
        VGLog.dWithTag(TAG, "handleWsError");
        // A null message falls back to the string resource, or to a plain literal when there is no
        // context.
        if (message == null) {
            if (mContext != null) {
                message = mContext.getString(R.string.ir_control_err);
            } else {
                message = "Error";
            }
        }
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        // The undo goes against the last direction: a temperature step down is undone with next().
        // Nothing is undone if the press stepped no value.
        if (currentKeyControl != null) {
            if (up) {
                currentKeyControl.prev();
            } else {
                currentKeyControl.next();
            }
            mViewInfo.bind(params);
        }
    }
}
