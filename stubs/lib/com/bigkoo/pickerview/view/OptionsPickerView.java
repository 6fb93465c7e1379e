// Stand-in for OptionsPickerView of Android-PickerView (com.bigkoo.pickerview).
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * show() opens an android.app.Dialog: the title, one NumberPicker per column (the second column's
 * items follow the first column's choice) and cancel/submit Buttons. Submit closes it and calls
 * onOptionsSelect(column 1, column 2 or 0, 0, the view given to show).
 */
public class OptionsPickerView<T> {

    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private final String mTitle;
    private final String mCancelText;
    private final String mSubmitText;
    private final int mTextColor;
    private final int mTextSize;
    private List<T> mOptions1;
    private List<List<T>> mOptions2;
    private int mSelect1;
    private int mSelect2;
    private NumberPicker mWheel1;
    private NumberPicker mWheel2;
    private View mClickView;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, String cancelText,
                             String submitText, int textColor, int textSize) {
        mContext = context;
        mListener = listener;
        mTitle = title;
        mCancelText = cancelText;
        mSubmitText = submitText;
        mTextColor = textColor;
        mTextSize = textSize;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        mOptions1 = options1;
        mOptions2 = options2;
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        mSelect1 = option1;
        mSelect2 = option2;
        if (mWheel1 != null) {
            fill(mWheel1, mOptions1, option1);
            fillSecond(option1, option2);
        }
    }

    public void show(View v) {
        mClickView = v;
        show();
    }

    public void show() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        if (mTitle != null && !mTitle.isEmpty()) {
            TextView title = new TextView(mContext);
            title.setText(mTitle);
            title.setTextColor(Color.BLACK);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            root.addView(title);
        }
        LinearLayout wheels = new LinearLayout(mContext);
        mWheel1 = newWheel(wheels);
        mWheel2 = mOptions2 != null ? newWheel(wheels) : null;
        root.addView(wheels);
        mWheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillSecond(newVal, 0);
            }
        });
        setSelectOptions(mSelect1, mSelect2);

        LinearLayout buttons = new LinearLayout(mContext);
        Button cancel = new Button(mContext);
        cancel.setText(mCancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button submit = new Button(mContext);
        submit.setText(mSubmitText);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                int option1 = mWheel1.getValue();
                int option2 = 0;
                if (mWheel2 != null && option1 < mOptions2.size()) {
                    option2 = Math.max(0, Math.min(mWheel2.getValue(), mOptions2.get(option1).size() - 1));
                }
                if (mOptions1 != null && !mOptions1.isEmpty()) {
                    // The third index is always 0 because this stub builds at most two columns,
                    // whereas the library's setPicker also accepts a third linked list.
                    mListener.onOptionsSelect(option1, option2, 0, mClickView);
                }
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        dialog.setContentView(root);
        dialog.show();
    }

    private NumberPicker newWheel(LinearLayout parent) {
        NumberPicker wheel = new NumberPicker(mContext);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        // NumberPicker gained setTextColor and setTextSize only at API 29, so below that level
        // this stub's wheels ignore the builder's centre text colour and content size, which the
        // library's own wheel views apply.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(mTextColor);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize,
                    mContext.getResources().getDisplayMetrics()));
        }
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private void fillSecond(int option1, int option2) {
        if (mWheel2 != null) {
            fill(mWheel2, option1 >= 0 && option1 < mOptions2.size() ? mOptions2.get(option1) : null, option2);
        }
    }

    private static void fill(NumberPicker wheel, List<?> items, int selected) {
        int count = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(1, count)];
        labels[0] = "";
        for (int i = 0; i < count; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(Math.max(0, Math.min(selected, labels.length - 1)));
    }
}
