/*
 * Header bar that inflates its own layout into itself and exposes a title plus two button slots: a
 * navigation slot that holds one view at a time and an action slot that can hold several. Every
 * constructor runs init, which inflates and then looks up the slots, so the setters work right
 * after construction. resetHeaderbar clears both slots so the next caller can add its own buttons.
 */
package com.jalvivo.smarthome.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivo.smarthome.R;

public class HeaderBar extends RelativeLayout implements View.OnClickListener {
    private LinearLayout mLayoutNavBtn;
    private LinearLayout mLayoutActionBtn;
    private TextView mTvTitle;
    /**
     * Held only so it can be handed back through getItemClickListener.
     */
    private NavBarButtonClickListener mItemClickListener;

    public interface NavBarButtonClickListener {
        void onNavigationBackButtonClick(View v);

        void onNavigationButtonClick(View v);
    }


    public HeaderBar(Context context) {
        super(context);
        init();
    }

    public HeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeaderBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        // attachToRoot true makes this RelativeLayout the parent of the layout's children, so
        // findView can reach them with findViewById.
        mInflater.inflate(R.layout.header_bar, this, true);
        findView();
        bindListener();
    }

    private void bindListener() {

    }

    private void findView() {
        mLayoutNavBtn = (LinearLayout) findViewById(R.id.navButton);
        mLayoutActionBtn = (LinearLayout) findViewById(R.id.layoutActionBtn);
        mTvTitle = (TextView) findViewById(R.id.title_tv);
    }

    public void addBtnNav(View view) {
        // Clears first so the slot holds only the newest view; adding a back arrow and then a menu
        // icon leaves just the icon.
        removeAllNavBtn();
        // Wrap-content both ways lets each button keep its own size inside the LinearLayout slot.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        mLayoutNavBtn.addView(view, params);
    }

    public void removeAllNavBtn() {
        mLayoutNavBtn.removeAllViews();
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setLogo(String logoPath) {
    }

    /**
     * Unlike addBtnNav this appends without clearing, so repeated calls stack buttons in insertion
     * order.
     */
    public void addBtnAction(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        mLayoutActionBtn.addView(view, params);
    }

    /**
     * For callers that need their own margins, gravity or weight.
     */
    public void addBtnAction(View view, LinearLayout.LayoutParams params) {
        mLayoutActionBtn.addView(view, params);
    }

    public void removeBtnAction(View view) {
    }

    public void removeAllActionBtn() {
        mLayoutActionBtn.removeAllViews();
    }

    public void setTransparent() {
        // Changes only the bar's own background; child views keep theirs.
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Clears both button slots; the title text stays as it was.
     */
    public void resetHeaderbar() {
        removeAllNavBtn();
        removeAllActionBtn();
    }

    @Override
    public void onClick(View v) {
    }

    public void setNavBarButtonClickListener(NavBarButtonClickListener listener) {
        this.mItemClickListener = listener;
    }

    public NavBarButtonClickListener getItemClickListener() {
        return mItemClickListener;
    }

}
