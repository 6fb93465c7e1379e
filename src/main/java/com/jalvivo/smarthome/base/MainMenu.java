/*
 * Side menu view that shows the signed-in user's avatar, name and email, a server status icon and
 * a sale badge, and turns taps on its rows into screen, dialog, password or logout requests. It
 * does no navigation itself: every row delegates to the OnClickItemMenu host except the shop row,
 * which opens a browser. User data is read from Prefs at construction and replaced, and written
 * back to Prefs, when updateData or a successful profile response arrives. A failed profile
 * response sends the host to the login screen, and websocket sale messages update the badge on the
 * UI thread.
 */
package com.jalvivo.smarthome.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivo.smarthome.MainActivity;
import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.dialogs.ProfileDialog;
import com.jalvivo.smarthome.dialogs.SettingsDialog;
import com.jalvivo.smarthome.message.MessageSaleResponse;
import com.jalvivo.smarthome.models.ProfileResponse;
import com.jalvivo.smarthome.models.User;
import com.jalvivo.smarthome.modules.rule.screens.RuleScreen;
import com.jalvivo.smarthome.modules.scene.screens.ScenesScreen;
import com.jalvivo.smarthome.network.ApiHelper;
import com.jalvivo.smarthome.screens.CustomDeviceScreen;
import com.jalvivo.smarthome.screens.HomeScreen;
import com.jalvivo.smarthome.screens.IRScreen;
import com.jalvivo.smarthome.screens.LoginScreen;
import com.jalvivo.smarthome.services.VGSocket;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.NotificationView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainMenu extends LinearLayout implements View.OnClickListener, ApiHelper.OnRequestCompleted, VGSocket.OnWebsocketSaleListener {
    private CircleImageView mAvatar;
    private TextView mUserName;
    private TextView mMailUser;
    private ImageView mSaleIv;

    private RelativeLayout mSettingItem;
    private RelativeLayout mDashboardItem;
    private RelativeLayout mIRItem;
    private RelativeLayout mRulesItem;
    private RelativeLayout mScenesItem;
    private RelativeLayout mCustomDeviceItem;
    private RelativeLayout mChangePassItem;
    private RelativeLayout mProfileItem;
    private RelativeLayout mLogoutItem;
    private RelativeLayout mShopping;

    private ImageView mStatusIv;
    /**
     * Host that performs navigation; must be set before the home, IR, rules, scenes or custom
     * device rows are tapped or a failed profile response arrives, since those paths call it
     * without a null check.
     */
    private OnClickItemMenu onClickItemMenu;
    /**
     * Set by setUser or updateData; the profile row builds ProfileDialog from whatever is held
     * here, null if neither has run.
     */
    private User mUser;
    private String TAG = MainMenu.class.getSimpleName();

    public MainMenu(Context context) {
        super(context);
        initView(context);
    }

    public MainMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MainMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User mUser) {
        this.mUser = mUser;
    }

    public void setOnClickItemMenu(OnClickItemMenu onClickItemMenu) {
        this.onClickItemMenu = onClickItemMenu;
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated into this LinearLayout itself, so findView can look the children up directly.
        layoutInflater.inflate(R.layout.main_menu, this, true);
        findView();
        bindListener();
        // Runs last because it writes into the views findView has just looked up.
        showUserInfo();
    }

    private void findView() {
        mAvatar = (CircleImageView) findViewById(R.id.img_avatar);
        mUserName = (TextView) findViewById(R.id.name_user);
        mMailUser = (TextView) findViewById(R.id.mail_user);

        mIRItem = (RelativeLayout) findViewById(R.id.ir_device_item);
        mDashboardItem = (RelativeLayout) findViewById(R.id.home_item);
        mRulesItem = (RelativeLayout) findViewById(R.id.rules_item);
        mScenesItem = (RelativeLayout) findViewById(R.id.scenes_item);
        mCustomDeviceItem = (RelativeLayout) findViewById(R.id.custom_device_item);
        mChangePassItem = (RelativeLayout) findViewById(R.id.change_pass_item);
        mProfileItem = (RelativeLayout) findViewById(R.id.profile_item);
        mSettingItem = (RelativeLayout) findViewById(R.id.setting_item);
        mLogoutItem = (RelativeLayout) findViewById(R.id.logout_item);
        mStatusIv = (ImageView) findViewById(R.id.status_iv);

        mShopping = (RelativeLayout) findViewById(R.id.sale_info);
        mSaleIv = (ImageView) findViewById(R.id.sale_iv);
    }

    private void bindListener() {
        setClickable(true);
        mDashboardItem.setOnClickListener(this);
        mIRItem.setOnClickListener(this);
        mCustomDeviceItem.setOnClickListener(this);
        mRulesItem.setOnClickListener(this);
        mScenesItem.setOnClickListener(this);
        mChangePassItem.setOnClickListener(this);
        mProfileItem.setOnClickListener(this);
        mSettingItem.setOnClickListener(this);
        mLogoutItem.setOnClickListener(this);
        mShopping.setOnClickListener(this);
        // The badge starts from the sale flag last stored in Prefs, so it reflects the earlier
        // state before any websocket message arrives.
        displaySale(Prefs.isSale());
    }

    private void showUserInfo() {
        // A null or empty stored avatar falls back to the bundled default image.
        if (Prefs.getAvatar() != null && !Prefs.getAvatar().isEmpty()) {
            Picasso.with(getContext())
                    .load(Prefs.getAvatar())
                    .into(mAvatar);
        } else {
            Picasso.with(getContext())
                    .load(R.mipmap.avatar_default)
                    .into(mAvatar);
        }
        // A null name or email leaves the layout's own text in place.
        if (Prefs.getUserName() != null) {
            mUserName.setText(Prefs.getUserName());
        }
        if (Prefs.getEmail() != null) {
            mMailUser.setText(Prefs.getEmail());
        }

    }

    /**
     * Shows the user and saves each field to Prefs so a later showUserInfo sees it; a null user
     * changes nothing.
     */
    public void updateData(User user) {
        VGLog.dWithTag(TAG, "user: " + user);
        if (user != null) {
            mUser = user;
            if (mUser.getAvatar() != null && !mUser.getAvatar().isEmpty()) {
                Picasso.with(getContext())
                        .load(user.getAvatar())
                        .into(mAvatar);
                // Stored only when non-empty; the default-image branch leaves the Prefs avatar
                // untouched.
                Prefs.setAvatar(user.getAvatar());
            } else {
                Picasso.with(getContext())
                        .load(R.mipmap.avatar_default)
                        .into(mAvatar);
            }
            if (user.getName() != null) {
                mUserName.setText(user.getName());
                Prefs.setUserName(user.getName());
            }
            if (user.getEmail() != null) {
                mMailUser.setText(user.getEmail());
                Prefs.setEmail(user.getEmail());
            }
            // The id is stored on every non-null update, while name and email are skipped when
            // null.
            Prefs.setOwnedUser(mUser.getId());
        }
    }

    @Override
    public void onClick(View view) {
        // Rows are matched by identity and each tap builds a fresh screen; home and IR pass
        // addToBackStack false, while rules, scenes and custom devices pass true.
        if (view == mDashboardItem) {
            HomeScreen homeScreen = new HomeScreen();
            onClickItemMenu.showScreenFromMenu(homeScreen, false);
        } else if (view == mRulesItem) {
            RuleScreen ruleScreen = new RuleScreen();
            onClickItemMenu.showScreenFromMenu(ruleScreen, true);
        } else if (view == mScenesItem) {
            ScenesScreen scenesScreen = new ScenesScreen();
            onClickItemMenu.showScreenFromMenu(scenesScreen, true);
        } else if (view == mCustomDeviceItem) {
            CustomDeviceScreen customDeviceScreen = CustomDeviceScreen.newInstance();
            onClickItemMenu.showScreenFromMenu(customDeviceScreen, true);
        } else if (view == mIRItem) {
            IRScreen irScreen = IRScreen.newInstance();
            onClickItemMenu.showScreenFromMenu(irScreen, false);
        } else if (view == mProfileItem) {
            VGLog.dWithTag(TAG, "show profile item");
            if (onClickItemMenu != null) {
                ProfileDialog profileDialog = ProfileDialog.newInstance(mUser);
                if (onClickItemMenu != null) {
                    onClickItemMenu.showDialogFromMenu(profileDialog);
                }
            }
        } else if (view == mLogoutItem) {
            if (onClickItemMenu != null) {
                onClickItemMenu.logout();
            }
        } else if (view == mChangePassItem) {
            VGLog.dWithTag(TAG, "change pass item");
            if (onClickItemMenu != null) {
                // Accounts signed in through Facebook get a non-error notice instead of the
                // change-password flow.
                if (!Prefs.isLoginFacebook()) {
                    onClickItemMenu.changePass();
                } else {
                    String msg = getContext().getString(R.string.msg_cant_change_pass_facebook);
                    new NotificationView(getContext(), msg, false).show();
                }

            }
        } else if (view == mSettingItem) {
            VGLog.dWithTag(TAG, "setting item");
            SettingsDialog settingsDialog = new SettingsDialog();
            if (onClickItemMenu != null) {
                onClickItemMenu.showDialogFromMenu(settingsDialog);
            }
        } else if (view == mShopping) {
            // Needs no host: it asks the system to open the shop page in whichever app handles
            // ACTION_VIEW.
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://smarthome-shop.example"));
            getContext().startActivity(browse);
        }
    }

    /**
     * A missing badge view is ignored; otherwise the flag maps to VISIBLE or GONE, so a hidden
     * badge takes no layout space.
     */
    private void displaySale(boolean isSale) {
        if (mSaleIv != null) {
            if (isSale) {
                mSaleIv.setVisibility(VISIBLE);
            } else {
                mSaleIv.setVisibility(GONE);
            }
        }
    }

    @Override
    public <T> void onResponse(boolean isSuccess, T data, int requestCode) {
        ProfileResponse profileResponse = (ProfileResponse) data;
        if (isSuccess && profileResponse != null && profileResponse.isSuccess()) {
            VGLog.dWithTag(TAG, "Get user info successful");
            updateData(profileResponse.getUser());

        } else {
            // Any failure, including a null response, is treated as an expired token and routes to
            // login without a back stack entry.
            VGLog.dWithTag(TAG, "Get userinfo fail. Token expired. Please relogin");
            // Token expire
            // Show login screen
            LoginScreen loginScreen = new LoginScreen();
            onClickItemMenu.showScreenFromMenu(loginScreen, false);
        }
    }

    /**
     * Only swaps the status icon between the server-on and server-off images.
     */
    public void setStatus(boolean isOnline) {
        VGLog.dWithTag(TAG, "Update status: " + isOnline);
        if (isOnline) {
            mStatusIv.setImageResource(R.mipmap.ic_server_on);
        } else {
            mStatusIv.setImageResource(R.mipmap.ic_server_off);
        }
    }

    @Override
    public void onSale(final  MessageSaleResponse response) {
        Context context = getContext();
        if (context instanceof  MainActivity) {
            final MainActivity activity = (MainActivity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Messages with no payload, or whose client field does not match the fixed
                    // name ignoring case, are ignored.
                    if (response != null && response.getResponse() != null &&
                            "gonna".equalsIgnoreCase(response.getResponse().getmClient())) {
                        // Stored first so displaySale below reads the new value; a message with
                        // the flag false clears the badge without a notice.
                        Prefs.setSale(response.getResponse().ismSale());
                        if (response.getResponse().ismSale()) {
                            String des = response.getResponse().getmDescription();
                            // A missing description falls back to a generic text, shown through
                            // the current screen, if any, as an error-styled message.
                            if (des == null) {
                                des = "Sale event!!!";
                            }
                            if (activity.getCurrentScreen() != null) {
                                activity.getCurrentScreen().showMessage(des, true);
                            }
                        }

                        displaySale(Prefs.isSale());
                    }
                }
            });
        }
    }

    @Override
    public void onFailure(Throwable t, int requestCode) {

    }


    /**
     * Host contract to which the menu hands every screen, dialog, password and logout request.
     */
    public interface OnClickItemMenu {
        void showScreenFromMenu(Screen screen, boolean addToBackStack);

        void changePass();

        void logout();

        void showDialogFromMenu(BaseDialog dialog);
    }

}
