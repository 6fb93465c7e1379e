/*
 * Lists users with avatar, name and email, and reports a tapped user to a
 * BaseActivity.OnClickViewListener with the Constants.TYPE_SELECTED_USER type. Each bind attaches
 * a fresh click listener that captures the user at that position. The avatar is loaded with
 * Picasso only when the user has one. Rows alternate backgrounds through ViewCompat, restoring the
 * background each holder captured at creation.
 */
package com.jalvivo.smarthome.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.models.User;
import com.jalvivo.smarthome.utils.Constants;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ListUsersAdapter extends RecyclerView.Adapter<ListUsersAdapter.UserHolder> {
    private final String TAG = ListDevicesAdapter.class.getSimpleName();

    private Context mContext;
    private BaseActivity.OnClickViewListener mOnClickViewListener;

    private List<User> mUsers;

    public ListUsersAdapter(Context mContext, List<User> mUsers, BaseActivity.OnClickViewListener mOnClickViewListener) {
        this.mContext = mContext;
        this.mUsers = mUsers;
        this.mOnClickViewListener = mOnClickViewListener;
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.view_item_user, parent, false);
        return new UserHolder(mView);
    }

    @Override
    public void onBindViewHolder(UserHolder holder, int position) {
        final User user = mUsers.get(position);
        holder.nameTv.setText(user.getName());
        holder.emailTv.setText(user.getEmail());
        // With no avatar, no load starts and the image view keeps whatever it last showed, since
        // holders are reused.
        if (user.getAvatar() != null) {
            Picasso.with(mContext).load(user.getAvatar()).into(holder.mAvatarIv);
        }

        // A new listener on each bind captures this position's user, so a recycled row reports the
        // user it now displays.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickViewListener != null) {
                    // With a null listener, taps are ignored.
                    mOnClickViewListener.OnClickView(v, user, Constants.TYPE_SELECTED_USER);
                }
            }
        });

        if ((position % 2) == 0) {
            // Even positions get the screen colour and odd positions the captured default; both
            // are set because a holder moves between positions.
            ViewCompat.setBackground(holder.itemView, new ColorDrawable(ContextCompat.getColor(mContext, R.color.colorBGScreen)));
        } else {
            ViewCompat.setBackground(holder.itemView, holder.mDefaultBackground);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (mUsers != null) {
            return mUsers.size();
        }else{
            return 0;
        }
    }

    public class UserHolder extends RecyclerView.ViewHolder {
        private ImageView mAvatarIv;
        private TextView nameTv;
        private TextView emailTv;
        private Drawable mDefaultBackground;

        public UserHolder(View itemView) {
            super(itemView);
            // Read before any bind changes the background, so odd rows can restore the layout's
            // own background.
            mDefaultBackground = itemView.getBackground();
            mAvatarIv = itemView.findViewById(R.id.img_avatar);
            nameTv = itemView.findViewById(R.id.name_user);
            emailTv = itemView.findViewById(R.id.mail_user);
        }
    }
}
