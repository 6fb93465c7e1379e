/*
 * Screen variant that moves the first data request from view creation to onActivityCreated and
 * runs it once per instance. needReload starts true and is cleared before request runs, so later
 * view recreations, such as returning from the back stack, redraw without fetching again unless a
 * subclass sets the flag back to true.
 */
package com.jalvivo.smarthome.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivo.smarthome.MainActivity;
import com.jalvivo.smarthome.R;

public abstract class NewScreen extends Screen{
    public String TAG = getClass().getName();
    protected boolean needReload = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needReload) {
            needReload = false;
            request();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same setup order as Screen.onCreateView but without request, which here waits for
        // onActivityCreated.
        View view = inflater.inflate(getLayoutResourceId(), container, false);
        init(view);
        buildHeader(mHeaderBar);
        initView(view);
        return view;
    }


    /**
     * Repeats Screen.init, which is private, so the shared fields are filled here too and the
     * loading and no-data views start hidden.
     */
    private void init(View view) {
        mArgs = getArguments();
        mContext = (MainActivity) getContext();
        mLoading = (RelativeLayout) view.findViewById(R.id.loading);
        mHeaderBar = mContext.getHeaderBar();
        mNoDataTv = (TextView) view.findViewById(R.id.no_data_text);
        hideLoading();
        hideNoDataText();
    }
}
