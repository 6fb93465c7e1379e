/*
 * Dialog that shows profile details. initDialog binds the avatar, name, phone and email views,
 * registers the cancel and edit buttons, reads the User argument, then fills the views from values
 * stored in Prefs.
 */
package com.jalvivo.smarthome.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseDialog;
import com.jalvivo.smarthome.models.User;
import com.jalvivo.smarthome.utils.Prefs;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileDialog extends BaseDialog {
    private CircleImageView mAvatarCiv;
    private EditText mNameEt;
    private EditText mPhoneEt;
    private TextView mEmailTv;
    private User mUser;

    /**
     * The user is stored as a Serializable argument under the key that getArgs reads back.
     */
    public static ProfileDialog newInstance(User user) {
        ProfileDialog profileDialog = new ProfileDialog();
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        profileDialog.setArguments(args);
        return profileDialog;
    }

    @Override
    protected int getAnimation() {
        return 0;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_profile;
    }

    @Override
    protected void initDialog(View view) {
        mAvatarCiv = view.findViewById(R.id.avatar_civ);
        mNameEt = view.findViewById(R.id.name_et);
        mPhoneEt = view.findViewById(R.id.phone_et);
        mEmailTv = view.findViewById(R.id.email_tv);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.edit_btn).setOnClickListener(this);
        getArgs();
        showUserInfo();
    }

    /**
     * The avatar is loaded through Picasso only for a non-null, non-empty URL string from Prefs. A
     * null name or email leaves that view's text as it is, and the phone field is not filled here.
     */
    private void showUserInfo() {
        if(Prefs.getAvatar() != null && !Prefs.getAvatar().isEmpty()){
            Picasso.with(getContext()).load(Prefs.getAvatar()).into(mAvatarCiv);
        }
        if(Prefs.getUserName() != null){
            mNameEt.setText(Prefs.getUserName());
        }
        if(Prefs.getEmail() != null){
            mEmailTv.setText(Prefs.getEmail());
        }
    }

    private void getArgs() {
        mUser = (User) getArguments().getSerializable("user");
    }

    /**
     * Only the cancel button's id is matched, and it closes the dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn) {
            dismiss();
        }
    }
}
