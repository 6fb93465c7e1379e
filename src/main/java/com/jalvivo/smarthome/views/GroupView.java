/*
 * Shows one device group as a header with a name, a settings icon and an expand icon, above a
 * RecyclerView listing the group's devices. bindData fills the views and restores the expanded or
 * collapsed state from the group ids stored in Prefs. Tapping the expand icon flips that state and
 * writes it back through addState. Tapping the settings icon forwards the group to the listener
 * given in bindData.
 */
package com.jalvivo.smarthome.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.adapters.ListDevicesAdapter;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.models.Group;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.ViewAnimationUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class GroupView extends RelativeLayout implements View.OnClickListener {
    private ListDevicesAdapter mDevicesAdapter;
    private Group mGroup;
    private BaseActivity.OnClickViewListener mOnClickViewListener;

    private RecyclerView mListDeviceRv;
    private TextView mNameGroupTv;
    private ImageView mSettingIv;
    private ImageView mExpandIv;

    public GroupView(Context context) {
        super(context);
        initView(context);
    }

    public GroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public GroupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_group, this, true);
        findView(view);
    }

    private void findView(View view) {
        mNameGroupTv = (TextView) view.findViewById(R.id.name_group_tv);
        mListDeviceRv = (RecyclerView) view.findViewById(R.id.list_device_rv);
        mListDeviceRv.setHasFixedSize(true);
        mListDeviceRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mSettingIv = (ImageView) view.findViewById(R.id.setting_iv);
        Utils.changeColor(mSettingIv, getResources().getColor(R.color.color_text_color_def));
        mSettingIv.setOnClickListener(this);
        mExpandIv = (ImageView) view.findViewById(R.id.expand_iv);
        Utils.changeColor(mExpandIv, getResources().getColor(R.color.color_text_color_def));
        mExpandIv.setOnClickListener(this);
    }

    /**
     * A null group leaves every view as it was. The listener is stored here, so onClick reports
     * nothing before the first non-null bind.
     */
    public void bindData(Group group, BaseActivity.OnClickViewListener onClickViewListener) {
        if (group != null) {
            mGroup = group;

            // The expand icon is INVISIBLE rather than GONE, so the header keeps its layout when
            // there are no devices.
            if (mGroup.getDevices() != null && mGroup.getDevices().size() > 0) {
                mExpandIv.setVisibility(VISIBLE);
            } else {
                mExpandIv.setVisibility(INVISIBLE);
            }
            mOnClickViewListener = onClickViewListener;
            mNameGroupTv.setText(mGroup.getName());
            // With a null device list no adapter is set and the previous one, if any, stays
            // attached.
            if (group.getDevices() != null) {
                if (group.getDevices() != null) {
                    mDevicesAdapter = new ListDevicesAdapter(getContext(), group.getDevices(), onClickViewListener);
                    mListDeviceRv.setAdapter(mDevicesAdapter);
                }
            }
            // Reset to visible first because the view may be rebound to another group; it is
            // hidden again for groups with no id and for the Constants.WITHOUT_GROUP group.
            mSettingIv.setVisibility(VISIBLE);
            if (group.getId() == null) {
                mSettingIv.setVisibility(GONE);
            }
            if (Constants.WITHOUT_GROUP.equals(mGroup.getId())) {
                mSettingIv.setVisibility(GONE);
            }
            // Visibility is set before the animation helper runs so that the later
            // expandOrCollapseView check sees the restored state.
            if (isExpand()) {
                mListDeviceRv.setVisibility(VISIBLE);
                expandView(mListDeviceRv);
            } else {
                mListDeviceRv.setVisibility(GONE);
                collapseView(mListDeviceRv);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Compared by identity, since both icons send their clicks to this one listener.
        if (v == mSettingIv) {
            if (mOnClickViewListener != null) {
                mOnClickViewListener.OnClickView(mSettingIv, mGroup, Constants.TYPE_SETTING_GROUP);
            }
        } else if (v == mExpandIv) {
            // Tapping the icon does nothing for a group with an empty device list.
            if (mGroup.getDevices().size() > 0) {
                expandOrCollapseView(mListDeviceRv);
            }
        }

    }

    /**
     * The current visibility decides the direction. Collapsing removes the id from the stored set
     * and expanding adds it, so the next bindData restores what the user last chose.
     */
    private void expandOrCollapseView(View view) {
        if (view.getVisibility() == VISIBLE) {
            collapseView(view);
            addState(true);
        } else {
            expandView(view);
            addState(false);
        }
    }

    /**
     * Rebuilds the stored id array with this group added or removed. Example: stored ["a","b"],
     * collapsing group "a" stores ["b"]; collapsing "b" as well leaves an empty list, which is
     * saved as null instead of an empty array. Adding an id already present, or removing one that
     * is absent, leaves the set unchanged. Groups without an id are never stored.
     */
    private void addState(boolean remove) {
        if (mGroup != null && mGroup.getId() != null) {
            String currentState = mGroup.getId();
            String[] currentStates = Prefs.getExpandGroup();
            if (currentStates == null) {
                currentStates = new String[0];
            }
            ArrayList<String> groups = new ArrayList<>(Arrays.asList(currentStates));
            if (!groups.contains(currentState)) {
                if (!remove) {
                    groups.add(currentState);
                }
            } else {
                if (remove) {
                    groups.remove(currentState);
                }
            }
            if (groups.size() > 0) {
                String[] newStates = groups.toArray(new String[groups.size()]);
                Prefs.setExpandGroup(newStates);
            } else {
                Prefs.setExpandGroup(null);
            }
        }
    }

    /**
     * True only when this group's id is in the stored array. A null array, a missing id or an
     * unbound group all count as collapsed.
     */
    private boolean isExpand() {
        if (mGroup != null && mGroup.getId() != null) {
            String currentId = mGroup.getId();
            String[] currentStates = Prefs.getExpandGroup();
            if (currentStates == null) {
                currentStates = new String[0];
            }
            ArrayList<String> groups = new ArrayList<>(Arrays.asList(currentStates));
            if (groups.contains(currentId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The icon is swapped together with the animation, so it always matches the last direction
     * applied.
     */
    private void collapseView(View view) {
        ViewAnimationUtils.collapse(view);
        mExpandIv.setImageResource(R.mipmap.ic_collapse);
    }

    private void expandView(View view) {
        ViewAnimationUtils.expand(view);
        mExpandIv.setImageResource(R.mipmap.ic_expand);
    }
}
