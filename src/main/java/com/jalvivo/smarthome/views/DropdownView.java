/*
 * Wraps a spinner that takes its items from either a string-array resource or a String array and
 * reports each selection through a single BaseActivity.OnClickViewListener. Both setData overloads
 * install an adapter, select position 0 and register the view itself as the item-selected
 * listener. onItemSelected then forwards the position to whatever listener setOnClickViewListener
 * stored. clear() only rebuilds the list when mAdapter was set, which only the String[] overload
 * does.
 */
package com.jalvivo.smarthome.views;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseActivity;

public class DropdownView extends AppCompatSpinner implements AdapterView.OnItemSelectedListener {

    /**
     * Written only through SelectedContent.setSelectItem and read by getSelectItem; the spinner's
     * own selection callbacks never update it.
     */
    private String mSelectItem;

    public String getSelectItem() {
        return mSelectItem;
    }

    private ArrayAdapter<String> mAdapter;
    private String[] mData;
    private BaseActivity.OnClickViewListener mOnClickViewListener;

    public DropdownView(Context context) {
        super(context);
        init(context);
    }

    public DropdownView(Context context, int mode) {
        super(context, mode);
        init(context);
    }

    public DropdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DropdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DropdownView(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(R.drawable.border_spinner);
    }

    /**
     * Uses the platform's simple_spinner_item for the closed state. This adapter is not kept in
     * mAdapter, so a later clear() leaves these resource items showing.
     */
    public void setData(int idArr) {
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), idArr, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.pair_spinner_dropdown_item);
        setAdapter(adapter);
        setSelection(0);
        setOnItemSelectedListener(this);
    }

    /**
     * Keeps both the array and its adapter in fields, which is what lets clear() replace the list
     * later.
     */
    public void setData(String[] items) {
        mData = items;
        mAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, mData);
        mAdapter.setDropDownViewResource(R.layout.pair_spinner_dropdown_item);
        setAdapter(mAdapter);
        setOnItemSelectedListener(this);
        setSelection(0);
    }

    /**
     * mData is always reset to an empty array, but the spinner is only emptied when the String[]
     * overload built mAdapter; after setData(int) or before any setData it keeps its items.
     */
    public void clear() {
        mData = new String[0];
        if (mAdapter != null) {
            mAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, mData);
            mAdapter.setDropDownViewResource(R.layout.pair_spinner_dropdown_item);
            setAdapter(mAdapter);
        }
    }

    /**
     * Reports only the position, with 0 as the third argument; the listener has to map the index
     * back to its own data.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (mOnClickViewListener != null) {
            mOnClickViewListener.OnClickView(this, position, 0);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Non-static, so every instance belongs to one DropdownView, and setSelectItem writes that
     * outer view's mSelectItem rather than a field of its own.
     */
    public class SelectedContent {
        private String mDisplaySelectedItem;

        public void setSelectItem(String selectItem) {
            mSelectItem = selectItem;
        }

        private int mSelectedIndex;

        public SelectedContent(String displaySelectedItem, int selectedIndex) {
            mDisplaySelectedItem = displaySelectedItem;
            mSelectedIndex = selectedIndex;
        }

        public String getDisplaySelectedItem() {
            return mDisplaySelectedItem;
        }

        public int getSelectedIndex() {
            return mSelectedIndex;
        }
    }

    public void setOnClickViewListener(BaseActivity.OnClickViewListener onClickViewListener) {
        mOnClickViewListener = onClickViewListener;
    }

}
