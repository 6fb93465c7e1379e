/*
 * Inflates a layout holding a RecyclerView and fills it with a device's shared users through
 * ListEditSharedUsersAdapter, passing the caller's click listener down to the rows. bindData has
 * to run before removeSharedUser can change anything, because the adapter only exists after a
 * bind.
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
import com.jalvivo.smarthome.adapters.ListEditSharedUsersAdapter;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.SharedUser;

public class EditSharedUsersView extends RelativeLayout {
    private ListEditSharedUsersAdapter mListEditSharedUsersAdapter;

    private RecyclerView mListUserRv;

    public EditSharedUsersView(Context context) {
        super(context);
        initView(context);
    }

    public EditSharedUsersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditSharedUsersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_shared_users, this, true);

        findView(view);
    }

    private void findView(View view) {
        mListUserRv = (RecyclerView) view.findViewById(R.id.list_user_shared_rv);
    }

    /**
     * An adapter is built only when the device has at least one shared user. With none, no adapter
     * is set and any adapter from an earlier bind stays in place, so removeSharedUser still acts
     * on that older list.
     */
    public void bindData(Device device, BaseActivity.OnClickViewListener clickViewListener) {
        if (device.getSharedUser() != null && device.getSharedUser().size() > 0) {
            mListEditSharedUsersAdapter = new ListEditSharedUsersAdapter(getContext(), device, clickViewListener);
            mListUserRv.setHasFixedSize(true);
            mListUserRv.setLayoutManager(new LinearLayoutManager(getContext()));
            mListUserRv.setAdapter(mListEditSharedUsersAdapter);

        }
    }

    /**
     * Does nothing until bindData has created an adapter; otherwise the removal is left to the
     * adapter.
     */
    public void removeSharedUser(SharedUser sharedUser) {
        if (mListEditSharedUsersAdapter != null) {
            mListEditSharedUsersAdapter.removeSharedUser(sharedUser);
        }
    }


}
