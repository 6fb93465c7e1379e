/*
 * Builds option pickers from the Android-PickerView library around a caller's selection listener.
 * Each buildPickerView overload configures an OptionsPickerBuilder, builds the view and loads the
 * data with setPicker before returning it, so the caller only has to show it. The shorter
 * overloads delegate to the styled ones with fixed styling. buildPickerViewOpts instead returns
 * the configured builder before build(), so the caller must finish it.
 */
package com.jalvivo.smarthome.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.jalvivo.smarthome.R;

import java.util.List;

public class ViewPickerUtils {

    /**
     * Sets only the decor view and title, so divider, colours, text size and the cancel and submit
     * labels stay at the library defaults; the returned view already holds options1Items.
     */
    public static <T> OptionsPickerView buildPickerView1(Activity context, ViewGroup decorView, String title,
                                                        OnOptionsSelectListener onOptionsSelectListener, List<T> options1Items) {

        OptionsPickerView pickerView = new OptionsPickerBuilder(context, onOptionsSelectListener)
                .setDecorView(decorView)
                .setTitleText(title)
                .build();
        pickerView.setPicker(options1Items);//ADD DATA

        return pickerView;
    }

    /**
     * Single-column picker with explicit styling; the cancel and submit labels are read from the
     * cancel_label and done_label string resources, so the context must be able to resolve them.
     */
    public static <T> OptionsPickerView buildPickerView(Context context, ViewGroup decorView, String title, int dividerColor, int textColorCenter, int contentTextSize,
                                      OnOptionsSelectListener onOptionsSelectListener, List<T> options1Items) {

        OptionsPickerView pickerView = new OptionsPickerBuilder(context, onOptionsSelectListener)
                .setTitleText(title)
                .setDecorView(decorView)
                .setDividerColor(dividerColor)
                .setTextColorCenter(textColorCenter)
                .setCancelText(context.getString(R.string.cancel_label))
                .setSubmitText(context.getString(R.string.done_label))
                .setContentTextSize(contentTextSize)
                .build();
        pickerView.setPicker(options1Items);//ADD DATA

        return pickerView;
    }

    /**
     * Two-column variant: options2Items holds one inner list per entry of options1Items, giving
     * the second-column choices for that first-column item.
     */
    public static <T> OptionsPickerView buildPickerView(Context context, ViewGroup decorView, String title, int dividerColor, int textColorCenter, int contentTextSize,
                                      OnOptionsSelectListener onOptionsSelectListener, List<T> options1Items, List<List<T>> options2Items) {
        OptionsPickerView pickerView = new OptionsPickerBuilder(context, onOptionsSelectListener)
                .setTitleText(title)
                .setDecorView(decorView)
                .setDividerColor(dividerColor)
                .setTextColorCenter(textColorCenter)
                .setCancelText(context.getString(R.string.cancel_label))
                .setSubmitText(context.getString(R.string.done_label))
                .setContentTextSize(contentTextSize)
                .build();
        pickerView.setPicker(options1Items, options2Items);//ADD DATA

        return pickerView;
    }

    /**
     * Delegates with fixed styling: divider #ffffff, centre text #000000 and content text size 16.
     */
    public static <T> OptionsPickerView buildPickerView(Context context, ViewGroup decorView, String title,
                                                        OnOptionsSelectListener onOptionsSelectListener, List<T> options1Items) {

        return buildPickerView(context, decorView, title, Color.parseColor("#ffffff"),
                Color.parseColor("#000000"),16, onOptionsSelectListener,
                options1Items);
    }

    /**
     * Uses the same defaults as the single-column shortcut and forwards both option levels to the
     * two-column builder.
     */
    public static <T> OptionsPickerView buildPickerView(Context context, ViewGroup decorView, String title,
                            OnOptionsSelectListener onOptionsSelectListener, List<T> options1Items, List<List<T>> options2Items) {

        return buildPickerView(context, decorView, title, Color.parseColor("#ffffff"),
                Color.parseColor("#000000"),16, onOptionsSelectListener,
                options1Items, options2Items);
    }

    /**
     * Returns the builder without a decor view, cancel and submit labels or data, so the caller
     * must configure it further, call build() and then call setPicker on the result.
     */
    public static <T> OptionsPickerBuilder buildPickerViewOpts(Context context, String title, int dividerColor, int textColorCenter, int contentTextSize,
                                                                OnOptionsSelectListener onOptionsSelectListener) {
        return new OptionsPickerBuilder(context, onOptionsSelectListener)
                .setTitleText(title)
                .setDividerColor(dividerColor)
                .setTextColorCenter(textColorCenter)
                .setContentTextSize(contentTextSize);
    }
}
