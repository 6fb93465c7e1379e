/*
 * Binds a rule's actions to RecyclerView rows, choosing between two row layouts by each action's
 * type. getItemViewType reports the type's ordinal, onCreateViewHolder inflates a device row for
 * DEVICE and a notify row for anything else, and onBindViewHolder hands the action at that
 * position to whichever holder it received. Device rows look up their device through the hosting
 * MainActivity to show its name and one checkbox row per connection, up to four. Row taps and
 * delete taps pass the action and its index in the list to the listener; the adapter itself never
 * removes items.
 */
package com.jalvivo.smarthome.modules.rule.screens;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.jalvivo.smarthome.MainActivity;
import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.interfaces.IRuleInfoActionListener;
import com.jalvivo.smarthome.models.Connection;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.rules.VGActionDeviceObject;
import com.jalvivo.smarthome.models.rules.VGActionNotifyObject;
import com.jalvivo.smarthome.models.rules.VGModelRuleAction;
import com.jalvivo.smarthome.models.rules.VGRuleActionType;

import java.util.ArrayList;
import java.util.List;

public class ActionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * This is the same list object the caller passed in. The adapter reads it on every bind, count
     * and click, so callers that change it must notify the adapter afterwards.
     */
    private List<VGModelRuleAction> actions;
    private IRuleInfoActionListener listener;


    // Provide a suitable constructor (depends on the kind of dataset)
    public ActionsAdapter(Context c, List<VGModelRuleAction> cos, IRuleInfoActionListener l ) {
        actions = cos;
        context = c;
        listener = l;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is the ordinal returned by getItemViewType. Only DEVICE gets the device layout;
        // every other type falls through to the notify layout.
        VGRuleActionType actionType = VGRuleActionType.newInstace(viewType);
        if(actionType == VGRuleActionType.DEVICE){
            View v = LayoutInflater.from(context).inflate(R.layout.view_item_rule_action, viewGroup, false);
            return new ActionViewHolder(v);
        }else{
            View v = LayoutInflater.from(context).inflate(R.layout.view_item_rule_action_notify, viewGroup, false);
            return new ActionNotifyViewHolder(v);
        }

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        VGModelRuleAction action = actions.get(i);

        // Dispatches on the holder's class rather than on the action's type, so each holder binds
        // with the method that matches its own layout.
        if(viewHolder instanceof ActionViewHolder){
            ((ActionViewHolder) viewHolder).bindData(action);
        }else if(viewHolder instanceof ActionNotifyViewHolder){
            ((ActionNotifyViewHolder) viewHolder).bindData(action);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The action type's ordinal serves as the view type, so RecyclerView keeps device rows and
        // notify rows in separate pools.
        return actions.get(position).getActionType().ordinal();
    }

    public void addNewItem(VGModelRuleAction action) {
        // A null list is replaced with a new empty one so the append cannot fail. After that, the
        // adapter no longer shares a list with the caller. This method does not notify the
        // adapter.
        if( actions == null){
            actions = new ArrayList<>();
        }

        actions.add(action);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The list is read directly, so a null list passed to the constructor fails here unless
        // addNewItem has run first.
        return actions.size();
    }

    public class ActionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private View cardView;
        private TextView mTvName;
        private TextView mTvValue;
        private TextView mTvDel;
        private SwipeRevealLayout swipeLayout;

        private VGModelRuleAction item;

        /**
         * These are containers for the four connection checkboxes; hideCheckbox shows only the
         * first few of them.
         */
        private View rl0;
        private View rl1;
        private View rl2;
        private View rl3;

        private CheckBox cb0;
        private CheckBox cb1;
        private CheckBox cb2;
        private CheckBox cb3;

        public ActionViewHolder(View v) {
            super(v);

            // Get all ui ref
            mTvName = (TextView) v.findViewById(R.id.rule_action_name_tv);
            swipeLayout = (SwipeRevealLayout) v.findViewById(R.id.swipe_rule_action_layout);
            cardView = v.findViewById(R.id.rule_action_view_container);
            mTvValue = (TextView) v.findViewById(R.id.rule_action_value_tv);
            mTvDel = (TextView) v.findViewById(R.id.rule_action_swipe_delete);

            rl0 = (View)v.findViewById(R.id.rule_action_cb_rl_0);
            cb0 = (CheckBox) v.findViewById(R.id.rule_action_cb_0);

            rl1 = v.findViewById(R.id.rule_action_cb_rl_1);
            cb1 = (CheckBox) v.findViewById(R.id.rule_action_cb_1);

            rl2 = v.findViewById(R.id.rule_action_cb_rl_2);
            cb2 = (CheckBox) v.findViewById(R.id.rule_action_cb_2);

            rl3 = v.findViewById(R.id.rule_action_cb_rl_3);
            cb3 = (CheckBox) v.findViewById(R.id.rule_action_cb_3);

            // Action
            mTvDel.setOnClickListener(this);
            cardView.setOnClickListener(this);
        }

        /**
         * The action is stored for onClick before anything else, so even a null action replaces
         * the previous one.
         */
        private void bindData(VGModelRuleAction data) {
            item = data;
            if(null == item){
                return;
            }

            String deviceID = item.getDeviceId();

            // The device lookup goes through the host activity. If the context is not a
            // MainActivity, or no device matches the ID, the row's text and checkboxes are left as
            // they were.
            if(context instanceof MainActivity){
                MainActivity mainActivity = (MainActivity)context;
                Device device = mainActivity.getDeviceWith(deviceID);
                if(null != device){
                    mTvName.setText(device.getName());

                    List<Connection> cons = device.getConnections();
                    // A null connection list counts as zero, which hides all four checkbox rows.
                    int numConnect = null == cons ? 0 : cons.size();

                    hideCheckbox(numConnect);

                    if(item.getActionType() == VGRuleActionType.DEVICE){
                        VGActionDeviceObject deviceObject = item.getADeviceData();

                        // The value is shown only for DEVICE actions; for any other type the value
                        // text is not touched.
                        mTvValue.setText(String.valueOf(deviceObject.getValue()));
                    }

                    List<Integer> indexs = item.getIndexes();

                    // The checkboxes are for display only. All four are cleared before the indexes
                    // are applied, because a recycled holder may still show ticks from another
                    // action.
                    cb0.setEnabled(false);
                    cb1.setEnabled(false);
                    cb2.setEnabled(false);
                    cb3.setEnabled(false);

                    cb0.setChecked(false);
                    cb1.setChecked(false);
                    cb2.setChecked(false);
                    cb3.setChecked(false);

                    if(null != indexs){
                        // Each index from 0 to 3 ticks the matching checkbox. Other values are
                        // ignored, and a repeated index just ticks the same box again.
                        for(Integer index : indexs){
                            if(index == 0){
                                cb0.setChecked(true);
                            }else if(index == 1){
                                cb1.setChecked(true);
                            }else if(index == 2){
                                cb2.setChecked(true);
                            }else if(index == 3){
                                cb3.setChecked(true);
                            }
                        }
                    }
                }
            }
        }


        /**
         * Shows the first min(n, 4) checkbox rows and removes the rest from the layout. For
         * example, n = 2 leaves rows 0 and 1 visible and sets rows 2 and 3 to GONE, while 0 or
         * less hides all four.
         */
        private void hideCheckbox(int invisible) {
            if(invisible >= 4){
                rl0.setVisibility(View.VISIBLE);
                rl1.setVisibility(View.VISIBLE);
                rl2.setVisibility(View.VISIBLE);
                rl3.setVisibility(View.VISIBLE);
            }else if(invisible >= 3){
                rl0.setVisibility(View.VISIBLE);
                rl1.setVisibility(View.VISIBLE);
                rl2.setVisibility(View.VISIBLE);
                rl3.setVisibility(View.GONE);
            }else if(invisible >= 2){
                rl0.setVisibility(View.VISIBLE);
                rl1.setVisibility(View.VISIBLE);
                rl2.setVisibility(View.GONE);
                rl3.setVisibility(View.GONE);
            }else if(invisible >= 1){
                rl0.setVisibility(View.VISIBLE);
                rl1.setVisibility(View.GONE);
                rl2.setVisibility(View.GONE);
                rl3.setVisibility(View.GONE);
            }else{
                rl0.setVisibility(View.GONE);
                rl1.setVisibility(View.GONE);
                rl2.setVisibility(View.GONE);
                rl3.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if(v == cardView){
                if(null != listener){
                    // The position comes from indexOf on the current list, not from the adapter
                    // position, so it is -1 when the action is no longer in the list.
                    int index = actions.indexOf(item);
                    listener.actionItemClick(item, index);
                }
            }else if(v == mTvDel){
                // The revealed delete panel is closed before the listener is told; the removal
                // itself is left to the listener.
                swipeLayout.close(false);
                if(null != listener){
                    int index = actions.indexOf(item);
                    listener.actionItemRemove(item,index);
                }
            }
        }
    }


    /**
     * This row is used for every non-DEVICE action type and shows a notify action's value and
     * subject.
     */
    public class ActionNotifyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private View cardView;
        private TextView mTvEmail;
        private TextView mTvDel;
        private TextView mTvSubject;
        private SwipeRevealLayout swipeLayout;

        private VGModelRuleAction item;


        public ActionNotifyViewHolder(View v) {
            super(v);

            // Get all ui ref
            mTvEmail = (TextView) v.findViewById(R.id.rule_action_email_tv);
            swipeLayout = (SwipeRevealLayout) v.findViewById(R.id.swipe_rule_action_notify_layout);
            cardView = v.findViewById(R.id.rule_action_notify_view_container);
            mTvSubject = (TextView) v.findViewById(R.id.rule_action_subject_tv);
            mTvDel = (TextView) v.findViewById(R.id.rule_action_notify_swipe_delete);

            // Action
            mTvDel.setOnClickListener(this);
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(v == cardView){
                if(null != listener){
                    int index = actions.indexOf(item);
                    listener.actionItemClick(item, index);
                }
            }else if(v == mTvDel){
                swipeLayout.close(false);
                if(null != listener){
                    int index = actions.indexOf(item);
                    listener.actionItemRemove(item, index);
                }
            }
        }

        private void bindData(VGModelRuleAction data) {
            item = data;
            if(null == item){
                return;
            }

            // Text is set only for NOTIFY actions; any other type that reaches this holder leaves
            // the views as they were.
            if(item.getActionType() == VGRuleActionType.NOTIFY){
                VGActionNotifyObject notifyObject = item.getANotifyData();
                mTvEmail.setText(String.valueOf(notifyObject.getValue()));
                mTvSubject.setText(String.valueOf(notifyObject.getSubject()));
            }
        }
    }
}
