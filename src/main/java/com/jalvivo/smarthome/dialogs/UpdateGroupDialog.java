/*
 * Dialog for renaming a group. newInstance stores the Group under "group", initDialog finds the
 * name field and the button, getArgs reads the group back, and bindData fills the field with the
 * group's current name. On the update press the keyboard is hidden and the field's text, not the
 * Group, is passed to the listener with TYPE_UPDATE_GROUP.
 */
package com.jalvivo.smarthome.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.base.BaseDialog;
import com.jalvivo.smarthome.models.Group;
import com.jalvivo.smarthome.utils.Constants;

public class UpdateGroupDialog extends BaseDialog {

  private Group mGroup;
  private EditText mNameEt;
  private Button mUpdateGroupBtn;

  private BaseActivity.OnClickViewListener mOnClickViewListener;


  public UpdateGroupDialog() {
  }

  public void setOnClickViewListener(BaseActivity.OnClickViewListener onClickViewListener) {
    this.mOnClickViewListener = onClickViewListener;
  }

  public static UpdateGroupDialog newInstance(Group group) {

    UpdateGroupDialog updateGroupDialog = new UpdateGroupDialog();
    Bundle args = new Bundle();
    args.putSerializable("group", group);
    updateGroupDialog.setArguments(args);
    return updateGroupDialog;
  }

  @Override
  protected int getAnimation() {
    return 0;
  }

  @Override
  protected void initDialog(View view) {
    mNameEt = (EditText) view.findViewById(R.id.group_name_et);
    mUpdateGroupBtn = (Button) view.findViewById(R.id.update_group_btn);
    mUpdateGroupBtn.setOnClickListener(this);

    // getArgs must run first, because bindData reads mGroup's name.
    getArgs();
    bindData();

  }

  private void getArgs() {
    mGroup = (Group) getArguments().getSerializable("group");
  }

  private void bindData() {
    mNameEt.setText(mGroup.getName());
  }

  @Override
  protected int getLayoutResourceId() {
    return R.layout.dialog_update_group;
  }

  @Override
  public void onClick(View v) {
    if (v == mUpdateGroupBtn) {
      // validate() always returns true, so the keyboard is hidden on every press, even when no
      // listener is set.
      if (validate()) {
        hideKeyboard();
        String value = mNameEt.getText().toString();
        if (mOnClickViewListener != null) {
          mOnClickViewListener.OnClickView(v, value, Constants.TYPE_UPDATE_GROUP);
        }
      }

    }
  }

  private boolean validate() {
    return true;
  }
}
