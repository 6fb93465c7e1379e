/*
 * Shows an infrared air conditioner's state as one horizontal row: temperature, fan, swing and
 * mode as text or icons, plus a name, a code and a link label. bind reads the values from a map
 * keyed by lower-case parameter names and recolours the whole row from the power value, keeping
 * the result in the on field. isOn returns that stored result, so it reflects the most recent
 * bind. getKeysAndValues separately filters a parameter map down to the supported keys.
 */
package com.jalvivo.smarthome.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.interfaces.IIRAcInfo;
import com.jalvivo.smarthome.models.IRModelParamValue;
import com.jalvivo.smarthome.utils.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IRACInfo extends LinearLayout implements IIRAcInfo {

    private TextView
            mTempTv, mModeTv, mSwingTv, mFanTv,
            mNameTv, mCodeTv, textViewLinkTo;
    private ImageView mFanImg, mModeImg, mSwingImg, mTypeImg;

    /**
     * Background colours used by turn() for the on and off states.
     */
    private final int colorOn = Color.parseColor("#28812A");
    private final int colorOff = Color.parseColor("#CB1A11");

    public IRACInfo(Context context) {
        this(context, null);
    }

    public IRACInfo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IRACInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_ac_info, this, true);
        mTempTv = (TextView) findViewById(R.id.ir_ac_info_temp);
        mModeTv = (TextView) findViewById(R.id.ir_ac_info_mode);
        mSwingTv = (TextView) findViewById(R.id.ir_ac_info_swing);
        mFanTv = (TextView) findViewById(R.id.ir_ac_info_fan);

        mNameTv = (TextView) findViewById(R.id.ir_ac_info_name_device);
        mCodeTv = (TextView) findViewById(R.id.ir_ac_info_code);
        textViewLinkTo = (TextView) findViewById(R.id.ir_ac_info_link);

        mFanImg = (ImageView) findViewById(R.id.ir_ac_info_fan_img);
        mModeImg = (ImageView) findViewById(R.id.ir_ac_info_mode_img);
        mSwingImg = (ImageView) findViewById(R.id.ir_ac_info_swing_img);

        // A new view starts with the off background until bind reads a power value.
        turn(false);
    }

    public void bindNameAndCode(String name, String deviceCode, String linkTo) {
        if (mCodeTv != null)
            mCodeTv.setText(deviceCode);
        if (mNameTv != null)
            mNameTv.setText(name);
        if (textViewLinkTo != null)
            textViewLinkTo.setText(linkTo);
    }

    /**
     * With a null value the text is blanked and the image hidden. Otherwise the text or the image
     * is shown depending on the value's vtype and on whether a mipmap named fileName exists.
     */
    private void bindImage(String fileName, String key, IRModelParamValue value, TextView textView, ImageView imageView) {
        if (value == null) {
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);
            textView.setText("");
            return;
        }
        // A result of 0 is treated below as "no such icon", which falls back to text.
        int resId = Utils.getResourceId(getContext(), fileName, "mipmap");

        // For vtype 1 only the "mode" key may show an icon; other keys always show the title, or
        // the raw current value when the title is null. For vtype 2 any key shows its icon when
        // one exists. Any other vtype leaves both views unchanged.
        if (value.currentKey.getVtype() == 1) {
            if (key.equalsIgnoreCase("mode")) {
                if (resId != 0) {
                    textView.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(resId);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.INVISIBLE);
                    if (value.currentKey.getTitle() != null)
                        textView.setText(value.currentKey.getTitle());
                    else
                        textView.setText(value.getCurrent());
                }
            } else {
                textView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.INVISIBLE);
                if (value.currentKey.getTitle() != null)
                    textView.setText(value.currentKey.getTitle());
                else
                    textView.setText(value.getCurrent());
            }
        } else if (value.currentKey.getVtype() == 2) {
            if (resId == 0) {
                textView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.INVISIBLE);
                if (value.currentKey.getTitle() != null)
                    textView.setText(value.currentKey.getTitle());
                else
                    textView.setText(value.getCurrent());
            } else {
                textView.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(resId);
            }
        }
    }

    /**
     * Lower-cases the key before the lookup, so entries in params must use lower-case keys to be
     * found.
     */
    private IRModelParamValue getValue(String key, Map<String, IRModelParamValue> params) {
        key = key.toLowerCase();
        if (params.containsKey(key)) {
            IRModelParamValue value = params.get(key);
            return value;
        } else {
            return null;
        }
    }

    /**
     * Power state from the last bind; false until bind runs.
     */
    private boolean on = false;

    @Override
    public void turn(boolean on) {
        if (on) {
            this.setBackgroundColor(colorOn);
        } else {
            this.setBackgroundColor(colorOff);
        }
    }

    /**
     * Every key is read with getValue, so a missing key blanks its text instead of keeping the old
     * value.
     */
    @Override
    public void bind(Map<String, IRModelParamValue> params) {
        IRModelParamValue temp = getValue("temp", params);
        if (temp != null)
            mTempTv.setText(temp.getCurrent());
        else
            mTempTv.setText("");
        // The icon name is built from the current value. Example: current "2" looks up
        // vg_ic_ir_ac_fan_2; with vtype 2 and that mipmap present the icon appears, while with
        // vtype 1 the text shows the title or "2". A null current uses index "0".
        IRModelParamValue fan = getValue("fan", params);
        if (fan != null) {
            String index = fan.getCurrent();
            if (index == null) index = "0";
            bindImage("vg_ic_ir_ac_fan_" + index,"fan", fan, mFanTv, mFanImg);
        } else {
            mFanTv.setText("");
        }
        // Cleared up front because, when neither swing key is present, nothing below sets this
        // text.
        mSwingTv.setText("");
        IRModelParamValue swing = getValue("swing", params);
        if (swing != null) {
            String index = swing.getCurrent();
            if (index == null) index = "0";
            bindImage("vg_ic_ir_ac_fan_" + index,"swing", swing, mSwingTv, mSwingImg);
        }else {
            // swing_vertical is read only when the plain swing key is absent, and its icon uses
            // the same name prefix as the fan.
            IRModelParamValue swingV = getValue("swing_vertical", params);
            if (swingV != null) {
                String index = swingV.getCurrent();
                if (index == null) index = "0";
                bindImage("vg_ic_ir_ac_fan_" + index,"swing_vertical", swingV, mSwingTv, mSwingImg);
            }
        }
        IRModelParamValue mode = getValue("mode", params);
        if (mode != null) {
            // The mode icon is chosen by the key's title rather than the current value, with
            // "auto" used when the title is null.
            String index = mode.currentKey.getTitle();
            if (index == null) index = "auto";
            bindImage("vg_ic_ac_mode_" + index,"mode", mode, mModeTv, mModeImg);
        } else {
            mModeTv.setText("");
        }

        // Only the current value "0", in any case, counts as off; any other value turns the row
        // on, and a missing power key counts as off.
        IRModelParamValue power = getValue("power", params);
        if (power != null) {
            String index = power.getCurrent();
            if (index.equalsIgnoreCase("0"))
                this.on = false;
            else
                this.on = true;
            turn(on);
        } else {
            this.on = false;
            turn(on);
        }
    }

    private final String[] supports = {"temp", "power", "fan", "mode", "swing","swing_vertical"};

    /**
     * The argument is ignored; the answer comes from the last bind.
     */
    @Override
    public boolean isOn(Map<String, IRModelParamValue> params) {
        return this.on;
    }

    /**
     * Keys are matched exactly against supports, with no lower-casing. A null params gives an
     * empty map.
     */
    @Override
    public Map<String, String> getKeysAndValues(Map<String, IRModelParamValue> params) {
        Map<String, String> kv = new HashMap<>();
        if (params == null) return kv;
        List<String> list = Arrays.asList(supports);
        for (String key : params.keySet()) {
            if (list.contains(key))
                kv.put(key, params.get(key).getCurrent());
        }
        return kv;
    }
}
