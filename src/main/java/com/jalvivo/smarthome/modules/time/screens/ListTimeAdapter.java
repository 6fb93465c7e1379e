/*
 * A RecyclerView adapter that shows one row per timer rule. Each row holds the rule name, the
 * on/off action and the time and repeat text parsed from the rule's first action and condition
 * JSON, plus an enable switch. Taps on the name or the action label report the rule to the
 * OnClickViewListener as TYPE_EDIT. Switch changes write status 1 or 0 into the rule and report
 * TYPE_ENABLE, and the swipe delete button calls TimerItemListener. ViewBinderHelper ties each
 * row's swipe state to its rule id across recycled holders.
 */
package com.jalvivo.smarthome.modules.time.screens;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.adapters.ListDevicesAdapter;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.modules.time.models.TimeResponse;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.VGLog;
import com.google.gson.Gson;

import java.util.List;

public class ListTimeAdapter extends RecyclerView.Adapter<ListTimeAdapter.RuleHolder> {
    private final String TAG = ListDevicesAdapter.class.getSimpleName();

    private Context mContext;
    private List<TimeResponse.Rule> mRules;
    private BaseActivity.OnClickViewListener mOnClickViewListener;
    /**
     * Binding by rule id makes a swipe panel's open or closed state follow the rule rather than
     * the recycled view.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    /**
     * Set by the owner; delete taps do nothing while it is null.
     */
    public TimerItemListener listener;

    public ListTimeAdapter(Context context, List<TimeResponse.Rule> rules,
                           BaseActivity.OnClickViewListener onClickViewListener) {
        this.mContext = context;
        this.mRules = rules;
        this.mOnClickViewListener = onClickViewListener;
    }

    @Override
    public RuleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_time_detail, parent, false);

        return new RuleHolder(view);
    }

    /**
     * Returns null only when the list itself is null; a position out of range still throws from
     * List.get.
     */
    public TimeResponse.Rule getRuleItem(int position) {
        if (mRules != null)
            return mRules.get(position);
        return null;
    }

    @Override
    public void onBindViewHolder(RuleHolder holder, int position) {
        binderHelper.bind(holder.swipeLayout, mRules.get(position).getId());

        final TimeResponse.Rule rule = mRules.get(position);
        holder.rule = rule;
        holder.nameTv.setText(rule.getName());
        holder.nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditScreen(view, rule);
            }
        });
        // The old listener is removed before setChecked so that restoring a recycled row's state
        // doesn't report a spurious TYPE_ENABLE; a fresh listener is attached at the end of the
        // bind.
        holder.onOffSw.setOnCheckedChangeListener(null);
        // Cleared so that a rule without an action or condition doesn't keep the text of the rule
        // this holder showed before.
        holder.actionNameTv.setText("");
        holder.timeTv.setText("");
        holder.repeatTv.setText("");
        // Status 1 checks the switch; any other value leaves it unchecked.
        if (rule.getStatus().intValue() == 1) {
            holder.onOffSw.setChecked(true);
        } else {
            holder.onOffSw.setChecked(false);
        }

        List<TimeResponse.Action> actions = rule.getActions();
        if (actions != null && actions.size() > 0) {
            String data = actions.get(0).getData();

            Gson gson = new Gson();
            TimeResponse.ValueData valueData = gson.fromJson(data, TimeResponse.ValueData.class);
            if (valueData != null) {
                // An action value of 1 shows the on label; any other value shows off.
                if (valueData.getValue().intValue() == 1)
                    holder.actionNameTv.setText(mContext.getString(R.string.on_label));
                else
                    holder.actionNameTv.setText(mContext.getString(R.string.off_label));
            }
        }
        holder.actionNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditScreen(view, rule);
            }
        });

        List<TimeResponse.Condition> conditions = rule.getConditions();
        if (conditions != null && conditions.size() > 0) {
            TimeResponse.Condition condition = conditions.get(0);
            if (condition != null) {
                String data = condition.getDataCondition();

                Gson gson = new Gson();
                TimeResponse.DataCondition dataCondition = gson.fromJson(data, TimeResponse.DataCondition.class);
                if (dataCondition != null) {
                    holder.timeTv.setText(Utils.getTime(dataCondition));
                    // The repeat text depends on whether the rule's repeat string counts as
                    // repeating.
                    holder.repeatTv.setText(Utils.getRepeatStr(mContext, dataCondition, Utils.isRepeat(rule.getRepeat())));
                }
            }
        }

        holder.onOffSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The status is written into the rule object held in the list, so later binds show
                // the new state; nothing is reported when no click listener was given.
                if (null != mOnClickViewListener) {
                    if (isChecked)
                        rule.setStatus(1);
                    else
                        rule.setStatus(0);
                    mOnClickViewListener.OnClickView(compoundButton, rule, TimeScreen.TYPE_ENABLE);
                }
            }
        });
    }

    private void showEditScreen(View view, TimeResponse.Rule rule) {
        mOnClickViewListener.OnClickView(view, rule, TimeScreen.TYPE_EDIT);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows; every call also logs the size.
        if (mRules != null) {
            int size = mRules.size();
            VGLog.dWithTag(TAG, "Size: " + size);
            return size;
        }

        return 0;
    }

    /**
     * Views are looked up once per holder. The rule field is reassigned on every bind, so the
     * delete click built here always reports the rule currently shown.
     */
    public class RuleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textViewDelete, textViewEdit;
        private View cardView;
        private SwipeRevealLayout swipeLayout;

        public View foregroundView;
        private TextView nameTv;
        private Switch onOffSw;
        private TextView timeTv, actionNameTv, repeatTv;

        private TimeResponse.Rule rule;

        public RuleHolder(final View view) {
            super(view);

            cardView = view.findViewById(R.id.timer_view_container);
            cardView.setOnClickListener(this);

            swipeLayout = (SwipeRevealLayout) view.findViewById(R.id.swipe_timer_layout);
            textViewDelete = (TextView) view.findViewById(R.id.timer_swipe_delete);
            textViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VGLog.dWithTag("RuleConnectionViewHolder", "delete");
                    // Closes the panel before reporting so the row doesn't stay swiped open.
                    swipeLayout.close(false);
                    if (listener != null) {
                        listener.onItemDeleteClick(rule);
                    }
                }
            });

            foregroundView = view.findViewById(R.id.view_foreground);
            nameTv = (TextView) view.findViewById(R.id.name_time_tv);
            onOffSw = (Switch) view.findViewById(R.id.turn_on_off_sw);
            timeTv = (TextView) view.findViewById(R.id.time_tv);
            actionNameTv = (TextView) view.findViewById(R.id.action_name_tv);
            repeatTv = (TextView) view.findViewById(R.id.repeat_tv);
        }

        @Override
        public void onClick(View view) {
            swipeLayout.close(false);
        }
    }

    public interface TimerItemListener {
        void onItemDeleteClick(TimeResponse.Rule rule);
    }
}
