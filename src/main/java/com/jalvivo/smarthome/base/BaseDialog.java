/*
 * Base for the app's dialog fragments: a subclass supplies a layout, a setup hook and a window
 * animation, and gets a shared back button, loading overlay, message helper and keyboard hiding.
 * onCreate fixes a no-title style, onCreateDialog puts the animation on the dialog window, and
 * onCreateView inflates the layout, binds the host activity and back view, then hands the view to
 * initDialog. Results go back through whatever BaseDialogCallbackContract was registered.
 */
package com.jalvivo.smarthome.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.jalvivo.smarthome.MainActivity;
import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.views.BackView;
import com.jalvivo.smarthome.views.NotificationView;

public abstract class BaseDialog extends DialogFragment implements View.OnClickListener  {
    /**
     * Runtime simple class name, so each subclass gets its own tag; getDialogId returns it, which
     * means two dialogs of the same class share one id.
     */
    protected String TAG = getClass().getSimpleName();
    protected MainActivity mContext;
    protected BackView mBackView;
    /**
     * Not assigned here, so showLoading and hideLoading do nothing until a subclass sets it.
     */
    protected RelativeLayout mLoading;
    protected BaseDialogCallbackContract mBaseDialogCallbackContract;
    protected Dialog mDialog;



    protected abstract int getLayoutResourceId();
    protected abstract void initDialog(View view);
    protected abstract int getAnimation();

    protected void showLoading() {
        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        if(mLoading !=null) {
            mLoading.setVisibility(View.GONE);
        }
    }

    public interface BaseDialogCallbackContract {
        /**
         * Generic in T so one callback can carry any result type; requestCode tells the receiver
         * which request the data answers.
         */
        public <T> void OnDataReturn(int requestCode, T data);
    }

    public void setBaseDialogCallbackContract(BaseDialogCallbackContract baseDialogCallbackContract) {
        this.mBaseDialogCallbackContract = baseDialogCallbackContract;
    }

    public String getDialogId() {
        return TAG;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because DialogFragment reads the style when onCreateDialog builds the dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomeThemeDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutResourceId(), container);
        // The cast assumes the host is MainActivity; showMessage and hideKeyboard use the mContext
        // set here.
        mContext = (MainActivity) getActivity();
        mBackView = (BackView) view.findViewById(R.id.backView);
        // The back view is optional in a layout; when present, tapping it dismisses the dialog.
        if (mBackView != null) {
            mBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // Runs last so subclasses can use mContext and mBackView already bound.
        initDialog(view);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // getAnimation must return a style resource id, used as the window's enter and exit
        // animations.
        dialog.getWindow().getAttributes().windowAnimations = getAnimation();
        mDialog = dialog;
        return dialog;
    }

    public void showMessage(String message, boolean isError) {
        new NotificationView(mContext, message, isError).show();
    }

    protected void hideKeyboard() {
        // The focused view supplies the window token; with nothing focused the method does
        // nothing.
        View view = mContext.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
