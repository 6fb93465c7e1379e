/*
 * Custom RelativeLayout that inflates the add_connection_view layout into itself, whichever of its
 * three constructors is used. It then runs its setup steps in a fixed order: find views, bind
 * listeners, show the start state, bind data.
 */
package com.jalvivo.smarthome.modules.rule.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvivo.smarthome.R;

public class RuleItemView extends RelativeLayout implements View.OnClickListener {
    public RuleItemView(Context context) {
        super(context);
        initView(context);

    }

    public RuleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RuleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the inflated views become children of this layout, and the
        // returned view is this layout itself.
        View rootView = inflater.inflate(R.layout.add_connection_view, this, true);
        findView(rootView);
        bindListener();
        showViewStart();
        bindData();
    }

    private void findView(View rootView) {

    }

    private void bindData() {

    }

    private void bindListener() {
    }

    @Override
    public void onClick(View v) {

    }

    private void showViewStart() {

    }
}
