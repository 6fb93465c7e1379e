/*
 * Drives the remote screen of a supported AC model and checks each vg:ir:control event that the
 * test server records. It covers the full stepped state sent with every key, the rule that keys
 * need power, stepping back after a failed send, and which state survives reopening the remote. It
 * also checks how IRModelParamValue wraps or stops at the ends of a range. openAC creates one hub
 * account and one IR device tied to irsupport-1 and opens it. The assertions then read the last
 * recorded event.
 */
package com.jalvivo.smarthome;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.jalvivo.smarthome.models.IRDeviceParamKey;
import com.jalvivo.smarthome.models.IRModelParamValue;
import com.jalvivo.smarthome.screens.VGIRACAScreen;
import com.jalvivo.smarthome.views.BackView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A remote of a supported AC model (VGIRACAScreen) and the stepping rules of its values. */
public class IRACTest extends IRTestSupport {

    private String openAC() {
        account("Living hub");
        // irsupport-1 is the supported model whose params the screen loads. The returned id is the
        // new IR device's id.
        String id = post("api/ir/devices", "name", "Office AC", "device_id", hubId(), "device_support", "irsupport-1")
                .get("id").getAsString();
        openIRScreen();
        openRemote(0);
        assertTrue(screen() instanceof VGIRACAScreen);
        return id;
    }

    private List<JsonObject> controls() {
        synchronized (mServer) {
            return mServer.received("vg:ir:control");
        }
    }

    /** The last vg:ir:control's info as key=value pairs, keys sorted. */
    private String lastInfo() {
        // Only the newest event is read. Calling this with no events recorded throws.
        JsonObject info = controls().get(controls().size() - 1).getAsJsonObject("info");
        // A TreeMap sorts the keys, so the string compares exactly, starting with code=, then
        // fan=, mode= and so on.
        Map<String, String> m = new java.util.TreeMap<>();
        for (Map.Entry<String, JsonElement> e : info.entrySet()) m.put(e.getKey(), e.getValue().getAsString());
        return m.toString();
    }

    private String panel(int id) {
        return ((TextView) screen().getView().findViewById(id)).getText().toString();
    }

    private int panelColor() {
        return ((ColorDrawable) screen().getView().findViewById(R.id.ir_ac_info).getBackground()).getColor();
    }

    @Test
    public void powerModeTempFanSwingSendTheSteppedState() {
        String id = openAC();
        // The panel is #CB1A11 while the AC is off and #28812A once it is powered on.
        assertEquals(Color.parseColor("#CB1A11"), panelColor());
        press("power");
        // The first power press sends every param at its starting value, with temp at 16.
        assertEquals("{code=020001, fan=0, mode=0, param_key=ac_coolair_1, power=1, swing=0, temp=16, type=2}", lastInfo());
        assertEquals(id, controls().get(0).get("ir_id").getAsString());
        assertEquals("IR-1", controls().get(0).get("serial_number").getAsString());
        assertEquals(Color.parseColor("#28812A"), panelColor());
        assertEquals("16", panel(R.id.ir_ac_info_temp));

        // Trace: temp goes 16, 17, 18, 17, and mode, fan and swing each step from 0 to 1. The
        // seventh event therefore holds temp 17 and 1 for the others.
        press("temp", "up");
        press("temp", "up");
        press("temp", "down");
        press("mode");
        press("fan");
        press("swing");
        assertEquals(7, controls().size());
        assertEquals("{code=020001, fan=1, mode=1, param_key=ac_coolair_1, power=1, swing=1, temp=17, type=2}", lastInfo());
        assertEquals("17", panel(R.id.ir_ac_info_temp));
        // The titles come from the param values: mode 1 reads cool, fan 1 reads low, swing 1 reads
        // on.
        assertEquals("cool", panel(R.id.ir_ac_info_mode));
        assertEquals("low", panel(R.id.ir_ac_info_fan));
        assertEquals("on", panel(R.id.ir_ac_info_swing));
        assertEquals("CoolAir", panel(R.id.ir_ac_info_name_device));
        assertEquals("Living hub", panel(R.id.ir_ac_info_link));
    }

    @Test
    public void keysNeedPowerAndAFailedAnswerStepsBack() {
        openAC();
        // Before power is on, a key only shows an error dialog and sends nothing.
        press("mode");
        assertEquals(string(R.string.ir_control_power_off_err),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(controls().isEmpty());

        press("power");
        press("temp", "up");
        // With the hub offline, the event is still recorded with the stepped value 18, but the
        // failed answer puts the panel back to 17.
        mServer.setOnline("IR-1", false);
        press("temp", "up");
        assertEquals("temp=18", lastInfo().replaceAll(".*(temp=\\d+).*", "$1"));
        assertEquals("IR hub is offline", toast());
        assertEquals("17", panel(R.id.ir_ac_info_temp));
        // Pressing down from 17 sends 16, which shows the step-back reset the value itself and not
        // just the panel.
        press("temp", "down");
        assertEquals("temp=16", lastInfo().replaceAll(".*(temp=\\d+).*", "$1"));
        // A failed key that this model has no param for steps back nothing, not the earlier key.
        mServer.setOnline("IR-1", true);
        press("temp", "up");
        assertEquals("18", panel(R.id.ir_ac_info_temp));
        mServer.setOnline("IR-1", false);
        press("air_clean");
        assertEquals("IR hub is offline", toast());
        assertEquals("18", panel(R.id.ir_ac_info_temp));
    }

    @Test
    public void stateIsKeptWhenReopenedButPowerIsNot() {
        openAC();
        press("power");
        press("temp", "up");
        press("fan");
        // Leaves through the header's back button, then reopens the same remote.
        views(mActivity.getWindow().getDecorView(), BackView.class).get(0).performClick();
        settle();
        openRemote(0);
        assertEquals("17", panel(R.id.ir_ac_info_temp));
        assertEquals("low", panel(R.id.ir_ac_info_fan));
        // After reopening, temp and fan are kept, but the panel is red because power starts off
        // again.
        assertEquals(Color.parseColor("#CB1A11"), panelColor());
        press("power");
        // The next power press sends the kept fan 1 and temp 17, with mode and swing still at 0.
        assertEquals("{code=020001, fan=1, mode=0, param_key=ac_coolair_1, power=1, swing=0, temp=17, type=2}", lastInfo());
    }

    @Test
    public void valuesWrapAndRangesStopAtTheirEnds() {
        Map<String, IRModelParamValue> p = new HashMap<>();
        // Builds the params straight from the server's first supported model, with no screen
        // involved.
        for (JsonElement e : mServer.supportDevices.get(0).getAsJsonObject().getAsJsonObject("param").getAsJsonArray("params")) {
            IRDeviceParamKey key = new Gson().fromJson(e, IRDeviceParamKey.class);
            p.put(key.getKey(), new IRModelParamValue(key));
        }
        IRModelParamValue temp = p.get("temp"), mode = p.get("mode");
        // temp stops at its lower end: prev at 16 stays 16. Fourteen nexts reach 30, and one more
        // wraps back to 16. mode wraps both ways: prev from 0 gives 4 (heat), and next returns to
        // 0.
        temp.prev();
        assertEquals("16", temp.getCurrent());
        for (int i = 0; i < 14; i++) temp.next();
        assertEquals("30", temp.getCurrent());
        temp.next();
        assertEquals("16", temp.getCurrent());
        mode.prev();
        assertEquals("4", mode.getCurrent());
        assertEquals("heat", mode.getTitle());
        mode.next();
        assertEquals("0", mode.getCurrent());
    }
}
