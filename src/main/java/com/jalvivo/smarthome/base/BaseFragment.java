package com.jalvivo.smarthome.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Plain fragment (used as a page inside a screen): inflates its layout, then calls initView,
 * initData and onViewCreatedFinish in that order.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutResourceId();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void onViewCreatedFinish();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResourceId(), container, false);
        initView(view);
        initData();
        onViewCreatedFinish();
        return view;
    }
}
