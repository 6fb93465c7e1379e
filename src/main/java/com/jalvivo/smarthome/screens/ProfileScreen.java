/*
 * Shows the signed-in user's avatar, name and email. initView first fills the views from values
 * stored in Prefs. If a User was passed through newInstance, its non-null fields then overwrite
 * those values, so the passed user wins. The header is hidden, and the back view in the layout
 * returns to the previous screen.
 */
package com.jalvivo.smarthome.screens;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.HeaderBar;
import com.jalvivo.smarthome.base.Screen;
import com.jalvivo.smarthome.models.User;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.BackView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileScreen extends Screen {

    private BackView mBackView;
    private TextView mNameTv;
    private TextView mEmailTv;
    private CircleImageView mAvatarCiv;
    private User mUser;

    /**
     * Stores the user in the argument bundle under "user", the key that getArgs reads back.
     */
    public static ProfileScreen newInstance(User user) {
        ProfileScreen profileScreen = new ProfileScreen();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        profileScreen.setArguments(bundle);
        return profileScreen;
    }

    @Override
    protected void buildHeader(HeaderBar headerBar) {
        headerBar.setVisibility(View.GONE);
        headerBar.removeAllNavBtn();
        headerBar.removeAllActionBtn();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.profile_screen;
    }

    @Override
    protected void initView(View view) {
        mBackView = (BackView) view.findViewById(R.id.backView);
        mBackView.setOnClickListener(this);
        mAvatarCiv = (CircleImageView) view.findViewById(R.id.avatar_civ);
        mNameTv = (TextView) view.findViewById(R.id.name_user_tv);
        mEmailTv = (TextView) view.findViewById(R.id.email_tv);

        // Order matters: Prefs values go in first so that bindData's user values replace them.
        getArgs();
        showUserInfo();
        bindData();
    }

    private void showUserInfo() {
        // Picasso loads the avatar address asynchronously; a null or empty value skips loading and
        // keeps the layout's image.
        if (Prefs.getAvatar() != null && !Prefs.getAvatar().isEmpty())
            Picasso.with(getContext()).load(Prefs.getAvatar()).into(mAvatarCiv);
        if (Prefs.getUserName() != null) mNameTv.setText(Prefs.getUserName());
        if (Prefs.getEmail() != null) mEmailTv.setText(Prefs.getEmail());
    }

    private void getArgs() {
        mUser = (User) getArguments().getSerializable("user");
    }

    private void bindData() {
        // Without a passed user, the Prefs values shown by showUserInfo stay in place.
        if (mUser == null) {
            return;
        }
        VGLog.dWithTag(TAG, "user name: " + mUser.toString());
        if (mUser.getAvatar() != null && !mUser.getAvatar().isEmpty())
            Picasso.with(mContext).load(mUser.getAvatar()).into(mAvatarCiv);
        if (mUser.getName() != null) mNameTv.setText(mUser.getName());
        if (mUser.getEmail() != null) mEmailTv.setText(mUser.getEmail());
    }

    @Override
    protected void request() {

    }

    @Override
    public void onClick(View v) {
        if (v == mBackView) {
            back();
        }
    }

    @Override
    public void reload() {

    }

    @Override
    public <T> void onResponse(boolean success, T data, int requestCode) {

    }

    @Override
    public void onFailure(Throwable t, int requestCode) {

    }
}
