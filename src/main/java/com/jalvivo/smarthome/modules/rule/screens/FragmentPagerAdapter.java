/*
 * Provides a two-page pager for a rule, with conditions on page 0 and actions on page 1. Each page
 * is served by a single cached fragment. The caller's non-null lists are kept by reference, so the
 * adapter, the caller and the fragments all see the same list objects. Each fragment also gets a
 * Gson JSON copy of its list when it is built. Callers refresh or extend a page through
 * notifyDataChanged and addNewItem, which reach the fragment through IRuleFragmentUpdate.
 */
package com.jalvivo.smarthome.modules.rule.screens;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.interfaces.IRuleInfoActionListener;
import com.jalvivo.smarthome.interfaces.IRuleInfoConditionListener;
import com.jalvivo.smarthome.models.rules.VGModelRule;
import com.jalvivo.smarthome.models.rules.VGModelRuleAction;
import com.jalvivo.smarthome.models.rules.VGModelRuleCondition;
import com.jalvivo.smarthome.modules.rule.IRuleFragmentUpdate;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private Context mContext;
    private VGModelRule rule;
    private IRuleInfoActionListener actionListener;
    private IRuleInfoConditionListener conListener;
    private ActionFragment actionFragment;
    private ConditionFragment conditionFragment;
    /**
     * Empty lists are used when the caller passes null, so getItem and removeItem always have a
     * list to work on.
     */
    private List<VGModelRuleAction> actions = new ArrayList<>();
    private List<VGModelRuleCondition> conditions = new ArrayList<>();

    public FragmentPagerAdapter(Context context, FragmentManager fm, List<VGModelRuleAction> actionItems, List<VGModelRuleCondition> conditionItems, IRuleInfoActionListener actionListener, IRuleInfoConditionListener conditionListener) {
        super(fm);
        mContext = context;
        this.rule = rule;
        this.actionListener = actionListener;
        this.conListener = conditionListener;
        // A non-null list is kept as the same object, so later changes made by the caller show up
        // here and in the fragments.
        if (actionItems != null) {
            actions = actionItems;
        }
        if (conditionItems != null) {
            conditions = conditionItems;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the condition page and every other position is the action page. A fragment
        // is built once and then reused, so repeated calls, such as those from notifyDataChanged,
        // return the same instance.
        if (position == 0) {
            if (conditionFragment == null) {
                conditionFragment = ConditionFragment.newInstance(new Gson().toJson(conditions), conListener);
                // Setting the list directly makes the fragment share the adapter's list, beside
                // the JSON taken at creation time.
                conditionFragment.conditions = conditions;
            }
            return conditionFragment;
        } else {
            if (actionFragment == null) {
                actionFragment = ActionFragment.newInstance(new Gson().toJson(actions), actionListener);
                actionFragment.actions = actions;
            }
            return actionFragment;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The FragmentManager may return a fragment it already holds instead of calling getItem.
        // Caching that instance keeps getItem and the update helpers aimed at the fragment
        // actually attached.
        Object item = super.instantiateItem(container, position);
        if (item instanceof ConditionFragment) {
            conditionFragment = (ConditionFragment) item;
        } else if (item instanceof ActionFragment) {
            actionFragment = (ActionFragment) item;
        }
        return item;
    }


    /**
     * This goes through getItem, so a page whose fragment does not exist yet is created here
     * before update runs.
     */
    public void notifyDataChanged(int position) {
        Fragment fragment = getItem(position);
        if (fragment instanceof IRuleFragmentUpdate) {
            ((IRuleFragmentUpdate) fragment).update();
        }
    }

    public void addNewItem(Object obj, int position) {
        Fragment fragment = getItem(position);
        if (fragment instanceof IRuleFragmentUpdate) {
            ((IRuleFragmentUpdate) fragment).addNewItem(obj);
        }
    }

    /**
     * Removal is by equality from the shared list, with position 0 meaning conditions. The object
     * must match that page's model type, or the cast throws ClassCastException.
     */
    public void removeItem(Object object,int position){
        if (position==0){
            conditions.remove((VGModelRuleCondition)object);
        }else {
            actions.remove((VGModelRuleAction)object);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return mContext.getString(R.string.condition_rule_label);
            case 1:
                return mContext.getString(R.string.action_rule_label);
        }
        // Positions other than 0 and 1 have no title.
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged treat every page as changed, so the pager asks
        // for each page again.
        return POSITION_NONE;
    }
}
