/*
 * Lists the users a Device is shared with and lets the owner change each user's role or remove the
 * share. Role changes from the spinner and taps on the delete icon each build an EditShareInfo
 * with the device id and the SharedUser. That info goes to the OnClickViewListener with
 * TYPE_CHANGE_ROLE or TYPE_UNSHARED. The spinner position is used directly as the role value:
 * index 0 is the view label and index 1 is the control label.
 */
package com.jalvivo.smarthome.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.EditShareInfo;
import com.jalvivo.smarthome.models.SharedUser;
import com.jalvivo.smarthome.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class ListEditSharedUsersAdapter extends RecyclerView.Adapter<ListEditSharedUsersAdapter.EditSharedUserHolder> {

    private final String TAG = ListDevicesAdapter.class.getSimpleName();

    private List<SharedUser> mSharedUsers;
    private Context mContext;
    private Device mDevice;
    private BaseActivity.OnClickViewListener mOnClickViewListener;

    /**
     * The device must be non-null, since its shared-user list is read here at once; a null list
     * from getSharedUser gives zero rows.
     */
    public ListEditSharedUsersAdapter(Context context, Device device, BaseActivity.OnClickViewListener onClickViewListener){
        this.mContext = context;
        this.mDevice = device;
        this.mSharedUsers = mDevice.getSharedUser();
        this.mOnClickViewListener = onClickViewListener;
    }

    /**
     * Removes from the list that getSharedUser returned. List.remove takes out only the first
     * equal entry, and when nothing matches the list stays the same but the rows are still
     * rebound.
     */
    public void removeSharedUser(SharedUser sharedUser){
        mSharedUsers.remove(sharedUser);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EditSharedUserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_edit_shared_user, parent, false);
        return new EditSharedUserHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EditSharedUserHolder holder, final int position) {
        final SharedUser sharedUser = mSharedUsers.get(position);
        // A shared user with no user object has the row's name, spinner, listeners and background
        // cleared in this bind.
        if(sharedUser.getUser() != null){
            holder.nameTv.setText(sharedUser.getUser().getName());
            // The order of these labels matters, because the selection below and the listener
            // treat the index as the role, so a role outside 0 to 1 has no matching entry.
            List<String> spinnerArray =  new ArrayList<String>();
            spinnerArray.add(mContext.getString(R.string.view_label));
            spinnerArray.add(mContext.getString(R.string.control_label));
            // A new ArrayAdapter is built on every bind, so a recycled spinner never shows the
            // entries of another row.
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    mContext, android.R.layout.simple_spinner_item, spinnerArray);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
            holder.actionSp.setAdapter(spinnerArrayAdapter);
            holder.actionSp.setSelection(sharedUser.getRole());
            holder.actionSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // A bind selects the stored role and fires this too: only a real change is
                    // sent, and the row keeps the role that was sent.
                    if(mOnClickViewListener != null && pos != sharedUser.getRole()){
                        sharedUser.setRole(pos);
                        // The change is sent as a new EditShareInfo holding the device id, the
                        // SharedUser just updated and the new position as its role.
                        EditShareInfo editShareInfo = new EditShareInfo();
                        editShareInfo.setDeviceId(mDevice.getId());
                        editShareInfo.setSharedUser(sharedUser);
                        editShareInfo.setRole(pos);
                        mOnClickViewListener.OnClickView(view, editShareInfo, Constants.TYPE_CHANGE_ROLE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // The tap only reports the request; the row stays until removeSharedUser is called.
            holder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnClickViewListener != null){
                        // No role is set on this info, because an unshare needs only the device id
                        // and the user.
                        EditShareInfo editShareInfo = new EditShareInfo();
                        editShareInfo.setDeviceId(mDevice.getId());
                        editShareInfo.setSharedUser(sharedUser);
                        mOnClickViewListener.OnClickView(v, editShareInfo, Constants.TYPE_UNSHARED);
                    }
                }
            });

            // Even positions (0, 2, 4…) get colorBGScreen. Odd positions get the layout's white
            // background back here.
            if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorBGScreen));
            } else {
                holder.itemView.setBackgroundColor(Color.WHITE);
            }
        } else {
            holder.nameTv.setText("");
            holder.actionSp.setOnItemSelectedListener(null);
            holder.actionSp.setAdapter(null);
            holder.deleteIv.setOnClickListener(null);
            holder.itemView.setBackgroundColor(Color.WHITE);
        }

    }

    @Override
    public int getItemCount() {
        // A device with no shared-user list shows zero rows.
        if(mSharedUsers != null){
            return mSharedUsers.size();
        }
        return 0;
    }

    /**
     * Keeps the name, role spinner and delete icon found once at creation, so each bind can set
     * them without searching the layout again.
     */
    public class EditSharedUserHolder extends RecyclerView.ViewHolder{

        private TextView nameTv;
        private Spinner actionSp;
        private ImageView deleteIv;

        public EditSharedUserHolder(View itemView) {
            super(itemView);
            this.nameTv = itemView.findViewById(R.id.name_shared_tv);
            this.actionSp = itemView.findViewById(R.id.action_shared_sp);
            this.deleteIv = itemView.findViewById(R.id.delete_iv);
        }
    }
}
