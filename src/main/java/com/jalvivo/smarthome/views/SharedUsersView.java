/*
 * A RelativeLayout that inflates view_shared_users and fills its RecyclerView with shared users.
 * The constructors inflate the layout and find the list; bindData then attaches a new
 * ListSharedUsersAdapter with a LinearLayoutManager, which lays the rows out vertically by
 * default.
 */
package com.jalvivo.smarthome.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.adapters.ListSharedUsersAdapter;
import com.jalvivo.smarthome.models.SharedUser;

import java.util.List;

public class SharedUsersView extends RelativeLayout {
    private RecyclerView mListUserRv;
    private ListSharedUsersAdapter mListSharedUsersAdapter;

    public SharedUsersView(Context context) {
        super(context);
        initView(context);
    }

    public SharedUsersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public SharedUsersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        findView(LayoutInflater.from(context).inflate(R.layout.view_shared_users, this, true));

    }

    private void findView(View v) {
        mListUserRv = (RecyclerView) v.findViewById(R.id.list_user_shared_rv);
    }

    public void bindData(List<SharedUser> sharedUsers) {
        // A null or empty list returns without touching the RecyclerView, so whatever adapter an
        // earlier call set stays in place.
        if (sharedUsers != null && sharedUsers.size() > 0) {
            // Each non-empty call builds a fresh adapter and layout manager instead of updating
            // the previous ones.
            mListSharedUsersAdapter = new ListSharedUsersAdapter(getContext(), sharedUsers);
            mListUserRv.setHasFixedSize(true);
            mListUserRv.setLayoutManager(new LinearLayoutManager(getContext()));
            mListUserRv.setAdapter(mListSharedUsersAdapter);
        }
    }
}
