/*
 * Lists groups as GroupView rows, with an optional shared group shown as one extra row after the
 * user's own groups. getItemCount adds that row only when a shared group was given.
 * onBindViewHolder sends any position past the end of the group list to the shared group, and
 * other positions to the group at that index.
 */
package com.jalvivo.smarthome.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.models.Group;
import com.jalvivo.smarthome.views.GroupView;

import java.util.ArrayList;
import java.util.List;

public class ListGroupAdapter extends RecyclerView.Adapter<ListGroupAdapter.GroupHolder> {

    private final String TAG = ListGroupAdapter.class.getSimpleName();

    private List<Group> mGroups;
    private Group mSharedGroup;
    private Context mContext;
    private BaseActivity.OnClickViewListener mOnClickViewListener;

    public ListGroupAdapter(Context context, List<Group> list, Group sharedGroup , BaseActivity.OnClickViewListener onClickViewListener){
        this.mContext = context;
        this.mGroups = list;
        this.mSharedGroup = sharedGroup;
        mOnClickViewListener = onClickViewListener;
        // A null list is replaced with an empty one, so the size checks below never see null.
        if (mGroups == null) {
            mGroups = new ArrayList<>();
        }
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        GroupView groupView = new GroupView(mContext);
        return new GroupHolder(groupView);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        View view = holder.itemView;
        // With 3 groups and a shared group, the count is 4, positions 0 to 2 bind groups, and
        // position 3 binds the shared group.
        if(position < mGroups.size()) {
            Group group = mGroups.get(position);
            ((GroupView) view).bindData(group, mOnClickViewListener);
        } else {
            ((GroupView) view).bindData(mSharedGroup, mOnClickViewListener);
        }
    }

    @Override
    public int getItemCount() {
        // Without a shared group, no extra row is counted, so the else branch in onBindViewHolder
        // is never reached.
        if(mSharedGroup == null){
            return mGroups.size();
        }
        return mGroups.size() + 1;
    }

    public class GroupHolder extends RecyclerView.ViewHolder{

        public GroupHolder(View itemView) {
            super(itemView);
        }
    }
}
