/*
 * Edits the light settings of a device's first connection in one of three modes taken from
 * connection.getMode(): 1 is a single color from the picker, 2 is a list of colors each with a
 * delay, and any other value is a delay time only. initDialog finds the views and reads the device
 * from the arguments. It then shapes the layout for the mode and pre-fills it from the
 * connection's stored mode value when that value was saved in the same mode. On OK,
 * getValueControl encodes the settings as a fixed-width string, which is wrapped in a
 * MessageControl and passed to the listener before the dialog closes. parseColorSet reads that
 * same layout back from the stored value.
 */
package com.jalvivo.smarthome.modules.newdevices.dialogs;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.base.BaseDialog;
import com.jalvivo.smarthome.message.MessageControl;
import com.jalvivo.smarthome.models.Connection;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.modules.newdevices.adapters.ListColorSelectedAdapter;
import com.jalvivo.smarthome.modules.newdevices.models.ColorSelected;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.VGLog;

import java.util.ArrayList;
import java.util.List;

import top.defaults.colorpicker.ColorObserver;
import top.defaults.colorpicker.ColorPickerView;

public class ColorPickerDialog extends BaseDialog {
    private ColorPickerView colorPickerView;
    private Button addBtn, mOkBtn, mExitBtn;
    private RelativeLayout timeRl, listColorRl;
    private RecyclerView listColorsRv;
    private EditText timeTv;
    private EditText colorSelectedEt;
    private SeekBar timeSb;
    private Device device;
    private Connection connection;
    private BaseActivity.OnClickViewListener mOnClickViewListener;
    private LinearLayout colorLl;
    /**
     * Starts empty; the same list object is handed to the adapter, so additions here show up in
     * the list view.
     */
    private List<ColorSelected> colorSelectedList = new ArrayList<>();
    /**
     * Stays null until the first color is added or a stored sequence is shown; getValueControl
     * treats null as "no colors chosen".
     */
    private ListColorSelectedAdapter adapter;

    public ColorPickerDialog() {

    }

    /**
     * Puts the device into the arguments under "device", the key getArgs reads back.
     */
    public static ColorPickerDialog newInstance(Device device) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnClickViewListener(BaseActivity.OnClickViewListener listener) {
        mOnClickViewListener = listener;
    }

    @Override
    protected void initDialog(View rootView) {
        timeRl = (RelativeLayout) rootView.findViewById(R.id.time_delay_rl);

        timeSb = (SeekBar) rootView.findViewById(R.id.seekBar);
        // Mirrors seek bar progress into the time field; together with the text watcher below this
        // keeps both controls in step. timeTv is only assigned further down, which works because
        // the first setProgress call comes from showViewByMode, after all views are found.
        timeSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                timeTv.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        timeTv = (EditText) rootView.findViewById(R.id.select_time_et);
        timeTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString();
                if (!TextUtils.isEmpty(value)) {
                    // Clamps typed values to a minimum of 5. Typing "3" while the bar is at 5
                    // rewrites the field to "5" and stops. With the bar at 8, "3" becomes 5: the
                    // bar moves to 5 and its listener rewrites the field.
                    int newValue = Integer.valueOf(value);
                    if (newValue <= 5) {
                        if (newValue < 5 && timeSb.getProgress() == 5) {
                            timeTv.setText(String.valueOf(5));
                            return;
                        }
                        newValue = 5;
                    }
                    // Values above 5 go to the seek bar, and its change listener writes the
                    // progress back into this field.
                    timeSb.setProgress(newValue);
                    // Puts the cursor at the end, because the seek bar listener may have just
                    // replaced the text.
                    timeTv.setSelection(value.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        colorLl = (LinearLayout) rootView.findViewById(R.id.color_picker_ll);
        colorPickerView = (ColorPickerView) rootView.findViewById(R.id.color_picker);
        // Every picker change writes the color's hex text into the selected-color field.
        colorPickerView.subscribe(new ColorObserver() {
            @Override
            public void onColor(int color, boolean fromUser) {
                String hex = Utils.getHexColor(color);
                colorSelectedEt.setText(hex);
            }
        });

        colorSelectedEt = (EditText) rootView.findViewById(R.id.color_selected_et);
        addBtn = (Button) rootView.findViewById(R.id.add_device_btn);
        addBtn.setOnClickListener(this);

        listColorRl = (RelativeLayout) rootView.findViewById(R.id.list_color_rl);
        listColorsRv = (RecyclerView) rootView.findViewById(R.id.list_color_rv);

        mOkBtn = (Button) rootView.findViewById(R.id.ok_btn);
        mOkBtn.setOnClickListener(this);

        mExitBtn = (Button) rootView.findViewById(R.id.exit_btn);
        mExitBtn.setOnClickListener(this);

        // getArgs must run before the two calls below, since both read connection.
        getArgs();

        showViewByMode();

        initialColorPicker();
    }

    private void initialColorPicker() {
        // Only stored values longer than 9 characters are parsed. They are applied only when their
        // stored mode equals the connection's current mode, so settings saved under another mode
        // are not shown.
        if (!TextUtils.isEmpty(connection.getModeValue()) && connection.getModeValue().length() > 9) {
            String[] values = splitValue(connection.getModeValue());
            ColorSet colorSet = parseColorSet(values);
            if (connection.getMode() == colorSet.getMode()) {
                showColorSet(colorSet);
            }
        }
    }

    @Override
    protected int getAnimation() {
        return 0;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_color_picker;
    }

    private void getArgs() {
        device = (Device) getArguments().getSerializable("device");
        // Only the first connection is used; a device with no connections fails here.
        connection = device.getConnections().get(0);
    }

    /**
     * Mode 1 keeps only the picker. Mode 2 shows the add button, starts the delay at 5 and
     * prepares the list. Other modes keep only the delay, hiding the picker and the list. The
     * delay starts at 5 to match the watcher's minimum.
     */
    private void showViewByMode() {
        if (connection.getMode() == 1) {
            timeRl.setVisibility(View.GONE);
            listColorRl.setVisibility(View.GONE);
        } else if (connection.getMode() == 2) {
            timeSb.setProgress(5);
            addBtn.setVisibility(View.VISIBLE);
            setupList();
        } else {
            timeSb.setProgress(5);
            colorLl.setVisibility(View.GONE);
            listColorRl.setVisibility(View.GONE);
        }
    }

    private void setupList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listColorsRv.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onClick(View view) {
        // One listener serves three buttons, so the clicked view is matched by identity.
        if (view == addBtn) {
            addNewColorSelected();
        } else if (view == mOkBtn) {
            handleEditComplete();
        } else if (view == mExitBtn) {
            dismiss();
        }
    }

    private void handleEditComplete() {
        String value = getValueControl();
        // Null comes only from mode 2 before any color has been added or loaded; the toast keeps
        // the dialog open. A list emptied by deletes still encodes, with a count of 000.
        if (value == null) {
            Toast.makeText(mContext, R.string.msg_rgb_no_color_error, Toast.LENGTH_LONG).show();
            return;
        }
        VGLog.dWithTag("iii", "value control: " + value);

        // The message carries the stored token and user, the device serial, the literal "0", the
        // key "value", the encoded string and the current mode.
        MessageControl messageControl = MessageControl.build(Prefs.getAccessToken(), Prefs.getOwnedUser(), device.getSerialNumber(), String.valueOf(0),
                "value", value, connection.getMode());

        // setOnClickViewListener must have been called before OK is pressed, since the listener is
        // not null-checked here.
        mOnClickViewListener.OnClickView(mOkBtn, messageControl, Constants.TYPE_CONNECTION);
        dismiss();
    }

    private void addNewColorSelected() {
        ColorSelected colorSelected = getNewColorSelected();
        colorSelectedList.add(colorSelected);

        if (adapter == null) {
            adapter = new ListColorSelectedAdapter(mContext, colorSelectedList);
            listColorsRv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * An empty time field gives a delay of 1, not the 5 used in random mode; the color is the
     * picker's current color.
     */
    private ColorSelected getNewColorSelected() {
        ColorSelected colorSelected = new ColorSelected();

        String time = timeTv.getText().toString();
        if (!TextUtils.isEmpty(time)) {
            colorSelected.setTimeDelay(Integer.valueOf(time));
        } else {
            colorSelected.setTimeDelay(1);
        }

        colorSelected.setColor(colorPickerView.getColor());

        return colorSelected;
    }

    /**
     * Builds the value sent to the device. Mode 1 is the picker's hex color. Mode 2 is a 3-digit
     * count, then every entry's hex color, then every entry's 4-digit delay, all in list order.
     * Other modes are a 4-digit delay. The widths match what parseColorSet reads back.
     */
    private String getValueControl() {
        StringBuffer buffer = new StringBuffer();
        int mode = connection.getMode();
        if (mode == 1) {
            String colorHex = Utils.getHexColor(colorPickerView.getColor());
            buffer.append(colorHex);
        } else if (mode == 2) {

            if (adapter == null) {
                return null;
            }

            List<ColorSelected> colorSelectedList = adapter.getColorSelectedList();

            String numberItem = Utils.formatWithZeroLeading(colorSelectedList.size(), 3);
            buffer.append(numberItem);
            for (ColorSelected colorSelected : colorSelectedList) {
                buffer.append(colorSelected.getHexColor());
            }
            for (ColorSelected colorSelected : colorSelectedList) {
                buffer.append(Utils.formatWithZeroLeading(colorSelected.getTimeDelay(), 4));
            }
        } else {
            String time = timeTv.getText().toString();
            if (!TextUtils.isEmpty(time)) {
                String timeDelay = Utils.formatWithZeroLeading(Integer.valueOf(time), 4);
                buffer.append(timeDelay);
            } else {
                // An empty field in random mode falls back to a delay of 5.
                buffer.append(Utils.formatWithZeroLeading(5, 4));
            }

        }
        return buffer.toString();
    }

    private String[] splitValue(String value) {
        VGLog.eWithTag("iii", "values: " + value);
        // The "$" must be escaped because split takes a regex; field 0 is not read, field 1 holds
        // the mode and field 2 the payload.
        return value.split("\\$");
    }

    private ColorSet parseColorSet(String[] values) {
        VGLog.eWithTag("iii", "values 0: " + values[1]);
        VGLog.eWithTag("iii", "values 1: " + values[2]);
        ColorSet colorSet = new ColorSet();
        int mode = Integer.valueOf(values[1]);
        colorSet.setMode(mode);
        if (mode == 1) {
            try {
                // The payload has no "#", so one is prefixed for Color.parseColor; an unparseable
                // color falls back to 0.
                int color = Color.parseColor("#" + values[2]);
                colorSet.setColorInFixMode(color);
            } catch (IllegalArgumentException e) {
                colorSet.setColorInFixMode(0);
            }

        } else if (mode == 2) {
            String value = values[2];
            // Example: "002FF00000000FF00050010" has a count of 2, so start is 3+2*6=15. The
            // colors are "FF00000000FF" and the delays "00050010", giving FF0000 with 5 and 0000FF
            // with 10.
            int numberItem = Integer.valueOf(value.substring(0, 3));
            int start = 3 + (numberItem * 6);
            String listColor = value.substring(3, start);
            String listTimeDelay = value.substring(start, value.length());
            List<ColorSelected> colorSelectedList = new ArrayList<>();

            for (int i = 0; i < numberItem; i++) {
                ColorSelected colorSelected = new ColorSelected();
                String hex = listColor.substring(i * 6, (i + 1) * 6);
                String time = listTimeDelay.substring(i * 4, (i + 1) * 4);
                colorSelected.setColor(Color.parseColor("#" + hex));
                colorSelected.setTimeDelay(Integer.valueOf(time));
                colorSelectedList.add(colorSelected);
            }
            colorSet.setColorSelectedListInSequenceMode(colorSelectedList);
        } else {
            // In other modes the whole payload is the delay as an integer.
            colorSet.setDelayTimeInRandomMode(Integer.valueOf(values[2]));
        }

        return colorSet;
    }

    /**
     * Applies a parsed set to the controls. Mode 1 sets the picker's starting color; other
     * non-list modes move the seek bar, whose listener also updates the time field.
     */
    private void showColorSet(ColorSet colorSet) {
        int mode = colorSet.getMode();
        if (mode == 1) {
            colorPickerView.setInitialColor(colorSet.getColorInFixMode());
        } else if (mode == 2) {
            if (adapter == null) {
                // On the initDialog path the adapter is still null, so this branch runs. The
                // parsed list becomes both the dialog's list and the adapter's, so later additions
                // land in the shown list.
                colorSelectedList = colorSet.getColorSelectedListInSequenceMode();
                adapter = new ListColorSelectedAdapter(mContext, colorSelectedList);
                listColorsRv.setAdapter(adapter);
            } else {
                colorSelectedList = colorSet.getColorSelectedListInSequenceMode();
                adapter.notifyDataSetChanged();
            }
        } else {
            timeSb.setProgress(colorSet.getDelayTimeInRandomMode());
        }
    }

    /**
     * Holds one parsed stored value. Only the field that matches its mode is filled; the others
     * keep their defaults.
     */
    private class ColorSet {
        private int mode;
        private int delayTimeInRandomMode;
        private int colorInFixMode;
        private List<ColorSelected> colorSelectedListInSequenceMode;

        public ColorSet() {

        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getDelayTimeInRandomMode() {
            return delayTimeInRandomMode;
        }

        public void setDelayTimeInRandomMode(int delayTimeInRandomMode) {
            this.delayTimeInRandomMode = delayTimeInRandomMode;
        }

        public int getColorInFixMode() {
            return colorInFixMode;
        }

        public void setColorInFixMode(int colorInFixMode) {
            this.colorInFixMode = colorInFixMode;
        }

        public List<ColorSelected> getColorSelectedListInSequenceMode() {
            return colorSelectedListInSequenceMode;
        }

        public void setColorSelectedListInSequenceMode(List<ColorSelected> colorSelectedListInSequenceMode) {
            this.colorSelectedListInSequenceMode = colorSelectedListInSequenceMode;
        }
    }
}
