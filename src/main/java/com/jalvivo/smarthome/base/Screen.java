/*
 * Base fragment for the app's full screens. onCreateView inflates the subclass layout, binds the
 * host activity, the shared header bar and the optional loading and no-data views, then calls
 * buildHeader, initView and request in that order, so header and views exist before the data
 * request starts. Navigation, dialogs and the side menu are reached through MainActivity, and
 * subclasses receive request results through ApiHelper.OnRequestCompleted.
 */
package com.jalvivo.smarthome.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivo.smarthome.MainActivity;
import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.network.ApiHelper;
import com.jalvivo.smarthome.screens.LoginScreen;
import com.jalvivo.smarthome.views.NotificationView;

public abstract class Screen extends Fragment implements ApiHelper.OnRequestCompleted, View.OnClickListener {
    /**
     * Runtime class name, so each subclass logs under its own name.
     */
    public String TAG = getClass().getName();

    /*-----------Variables----------*/
    protected MainActivity mContext;
    protected Bundle mArgs;
    protected HeaderBar mHeaderBar;
    protected RelativeLayout mLoading;
    protected TextView mNoDataTv;

    /*-----------abstract function----------*/
    protected abstract int getLayoutResourceId();

    protected abstract void initView(View view);

    protected abstract void buildHeader(HeaderBar mHeaderBar);

    protected abstract void request();

    public abstract void reload();

    /**
     * Fully qualified class name, so every instance of one screen class has the same id.
     */
    public String getScreenId() {
        String screenName = getClass().getName();
        return screenName;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResourceId(), container, false);
        init(view);
        buildHeader(mHeaderBar);
        initView(view);
        // Runs on every view creation, including a return from the back stack; NewScreen moves it
        // so it runs once.
        request();
        return view;
    }


    private void init(View view) {
        mArgs = getArguments();
        // Assumes the host is MainActivity; the header bar belongs to the activity, so every
        // screen's buildHeader configures the same instance.
        mContext = (MainActivity) getContext();
        // Loading and no-data views are optional per layout; the show and hide helpers skip them
        // when absent.
        mLoading = (RelativeLayout) view.findViewById(R.id.loading);
        mHeaderBar = mContext.getHeaderBar();
        mNoDataTv = (TextView) view.findViewById(R.id.no_data_text);
        hideLoading();
        hideNoDataText();
    }

    protected void showLoginScreen() {
        Screen loginScreen = new LoginScreen();
        // Opened with no back stack entry and isNewFlow true, followed by a non-error
        // token-expired notice.
        loadScreen(loginScreen, false, true);
        showMessage(mContext.getString(R.string.msg_token_expired), false);
    }

    protected void showMessage(String message, boolean isError) {
        new NotificationView(mContext, message, isError).show();
    }

    protected void loadScreen(Screen screen, boolean addToBackStack) {
        mContext.loadScreen(screen, addToBackStack);
    }

    protected void loadScreen(Screen screen, boolean addToBackStack, boolean isNewFlow) {
        mContext.loadScreen(screen, addToBackStack, isNewFlow);
    }

    protected void back() {
        mContext.back();
    }

    protected void showNoDataText() {
        if (mNoDataTv != null) {
            mNoDataTv.setVisibility(View.VISIBLE);
        }
    }

    protected void hideNoDataText() {
        if (mNoDataTv != null) {
            mNoDataTv.setVisibility(View.GONE);
        }
    }

    protected void showLoading() {
        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
    }

    protected void hideKeyboard() {
        // Only hide when some view has focus:
        View view = mContext.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getSystemService may return null, in which case nothing is hidden.
            if(inputManager != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

        }
    }

    protected void showDialog(BaseDialog dialog) {
        mContext.showDialog(dialog);
    }

    protected void hideDialog(String id) {
        mContext.hideDialog(id);
    }

    protected void removeDialog(String id) {
        mContext.removeDialog(id);
    }

    protected MainMenu getMainMenu() {
        return mContext.getMainMenu();
    }
}
