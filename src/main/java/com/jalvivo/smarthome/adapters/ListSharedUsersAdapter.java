/*
 * Lists the users something is shared with, showing each user's name, email and an access label
 * chosen from the role. Role 1 shows the control label and every other role shows the view label.
 * Rows alternate between a screen-colour background and the layout's own background, which each
 * holder captures when it is created.
 */
package com.jalvivo.smarthome.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.models.SharedUser;

import java.util.List;

public class ListSharedUsersAdapter extends RecyclerView.Adapter<ListSharedUsersAdapter.SharedUserHolder> {
    private final String TAG = ListDevicesAdapter.class.getSimpleName();

    private Context mContext;

    private List<SharedUser> mSharedUsers;


    public ListSharedUsersAdapter(Context mContext, List<SharedUser> mUsers) {
        this.mContext = mContext;
        this.mSharedUsers = mUsers;
    }

    @Override
    public SharedUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.view_shared_user, parent, false);
        return new SharedUserHolder(mView);
    }

    @Override
    public void onBindViewHolder(SharedUserHolder holder, int position) {
        final SharedUser sharedUser = mSharedUsers.get(position);
        // With no user, the three texts are not set, so a recycled holder keeps the text from its
        // previous row.
        if (sharedUser.getUser() != null) {
            holder.nameTv.setText(sharedUser.getUser().getName());
            String action = mContext.getString(R.string.view_label);
            // Any role other than 1, including unknown values, keeps the view label.
            if (sharedUser.getRole() == 1) {
                action = mContext.getString(R.string.control_label);
            }
            holder.actionTv.setText(action);
            holder.emailTv.setText(sharedUser.getUser().getEmail());
        }

        // Positions 0, 2, 4 get the screen colour and 1, 3, 5 the original background; both
        // branches set a background because a holder can move between even and odd positions.
        if ((position % 2) == 0) {
            holder.itemView.setBackground(new ColorDrawable(ContextCompat.getColor(mContext, R.color.colorBGScreen)));
        } else {
            holder.itemView.setBackground(holder.defaultBackground);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (mSharedUsers != null) {
            return mSharedUsers.size();
        }else{
            return 0;
        }
    }

    public class SharedUserHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private TextView actionTv;
        private TextView emailTv;
        private Drawable defaultBackground;

        public SharedUserHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_shared_tv);
            actionTv = itemView.findViewById(R.id.action_shared_tv);
            emailTv = itemView.findViewById(R.id.email_shared_tv);
            // Captured before any bind changes it, so odd rows can restore the layout's own
            // background.
            defaultBackground = itemView.getBackground();
        }
    }
}
