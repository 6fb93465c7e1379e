/*
 * Shows the rule list as swipeable cards, each with name, enable switch, repeat icon, last-run
 * time and counts of conditions and device and notification actions. Row clicks, swipe-revealed
 * edit and delete buttons, and switch toggles are passed to one `RuleItemListener` with the bound
 * rule. A `binding` flag in each holder keeps the switch change made while binding data from being
 * reported as a user toggle. The list is replaced with `changeData` or grown with `append`, and
 * both refresh every row.
 */
package com.jalvivo.smarthome.modules.rule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.models.rules.VGModelRule;
import com.jalvivo.smarthome.models.rules.VGModelRuleAction;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.VGLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListRulesAdapter extends RecyclerView.Adapter<ListRulesAdapter.VGRuleViewHolder> {
    Context context;
    /**
     * Tracks open or closed swipe state by rule id, so recycled views show the state of the rule
     * they now hold.
     */
    private final com.chauthai.swipereveallayout.ViewBinderHelper binderHelper = new ViewBinderHelper();
    List<VGModelRule> rules;
    private RuleItemListener listener;

    public ListRulesAdapter(Context context, List<VGModelRule> rules, RuleItemListener listener) {
        this.rules = rules;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Creates the list on first use so appending works after a null list was given.
     */
    public void append(VGModelRule rule) {
        if (rules == null) rules = new ArrayList<>();
        rules.add(rule);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list reference without copying it; later edits to that list show up after
     * the next notify.
     */
    public void changeData(List<VGModelRule> rules) {
        this.rules = rules;
        notifyDataSetChanged();
    }

    @Override
    public VGRuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_item_rule, parent, false);
        return new VGRuleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VGRuleViewHolder holder, int position) {
        // Binding the swipe layout before `setData` restores that rule's open state for the reused
        // view.
        binderHelper.bind(holder.swipeLayout, rules.get(position).getId());
        holder.setData(rules.get(position));
    }

    @Override
    public int getItemCount() {
        return rules == null ? 0 : rules.size();
    }

    public interface RuleItemListener {
        void onItemClick(VGModelRule item);

        void onItemDeleteClick(VGModelRule item);

        void onItemEditClick(VGModelRule item);

        /**
         * Passes the switch itself so the receiver can act on the view, along with the new checked
         * value.
         */
        void onItemEnableClick(SwitchCompat view, VGModelRule item, boolean b);
    }

    public class VGRuleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View cardView;
        private TextView textViewDelete;
        private TextView textViewEdit;
        private SwipeRevealLayout swipeLayout;

        private TextView textViewName;
        private SwitchCompat swRepeat;
        private ImageView imgRepeat;
        private TextView tvConditionNumber;
        private ImageView imgConditionView;

        private TextView tvActionDeviceNumber;
        private ImageView imgActionDevice;

        private TextView tvActionNotifyNumber;
        private ImageView imgActionNotify;

        private View containerHeader;
        private View containerCondition;
        private View containerAction;
        private TextView tvActive;

        private VGModelRule item;
        /**
         * True only while `setData` sets the switch programmatically, so the change listener
         * ignores that change.
         */
        private boolean binding;

        public VGRuleViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.rule_view_container);
            cardView.setOnClickListener(this);
            textViewDelete = itemView.findViewById(R.id.rule_swipe_delete);
            textViewEdit = itemView.findViewById(R.id.rule_swipe_edit);
            swipeLayout = itemView.findViewById(R.id.swipe_rule_layout);
            // Delete and edit both close the revealed row before notifying the listener about the
            // rule bound to this holder.
            textViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VGLog.dWithTag("RuleConnectionViewHolder", "delete");
                    swipeLayout.close(false);
                    if (listener != null) {
                        listener.onItemDeleteClick(item);
                    }
                }
            });
            textViewEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VGLog.dWithTag("RuleConnectionViewHolder", "edit");
                    swipeLayout.close(false);
                    if (listener != null) {
                        listener.onItemEditClick(item);
                    }
                }
            });
            textViewName = itemView.findViewById(R.id.rule_header_name_tv);
            swRepeat = itemView.findViewById(R.id.rule_enable_sw);
            imgRepeat = itemView.findViewById(R.id.rule_repeat_img);


            tvConditionNumber = itemView.findViewById(R.id.rule_condition_number_tv);
            imgConditionView = itemView.findViewById(R.id.rule_condition_img);


            tvActionDeviceNumber = itemView.findViewById(R.id.rule_action_device_number_tv);
            imgActionDevice = itemView.findViewById(R.id.rule_action_device_img);


            tvActionNotifyNumber = itemView.findViewById(R.id.rule_action_notify_number_tv);
            imgActionNotify = itemView.findViewById(R.id.rule_action_notify_img);


            tvActive = itemView.findViewById(R.id.rule_active_tv);

            swRepeat.setShowText(false);
            swRepeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Without the `binding` check, every bind of an enabled rule would report a
                    // toggle to the listener.
                    if (listener != null && !binding) {
                        listener.onItemEnableClick(swRepeat, item, isChecked);
                    }
                }
            });

        }

        public void setData(VGModelRule item) {
            this.item = item;

            textViewName.setText(item.getName());

            // Status 1 shows the switch on; any other status, such as 0, shows it off.
            binding = true;
            swRepeat.setChecked(item.getStatus() == 1);
            binding = false;
            // A null repeat value, or "false" in any letter case, hides the repeat icon; any other
            // string shows it.
            String loop = item.getRepeat();
            imgRepeat.setVisibility(View.GONE);
            if (loop != null) {
                if (!loop.equalsIgnoreCase("false")) {
                    imgRepeat.setVisibility(View.VISIBLE);
                }
            }

            {
                // Cleared first so a recycled row never keeps the previous rule's last-run text
                // when this rule has none.
                tvActive.setText("");
                String active = context.getString(R.string.rule_actice_title);
                String lastActive = item.getLast_finished();
                if (lastActive != null) {
                    // A parsable time is reformatted for display; if parsing returns null the raw
                    // string is shown after the title instead.
                    Date dateActive = Utils.convertString2Date(lastActive);
                    if (dateActive != null) {
                        lastActive = Utils.convertDate2RuleString(dateActive);
                        tvActive.setText(active + " " + lastActive);
                    } else {
                        tvActive.setText(active + " " + lastActive);
                    }
                }
            }

            {
                // A null condition list shows 0.
                tvConditionNumber.setText("0");

                if (item.getConditions() != null) {
                    tvConditionNumber.setText(String.valueOf(item.getConditions().size()));
                }
            }
            {

                // Counts default to 0 for null or empty action lists. Example: types [1, 1, 0, 2]
                // give device 2 and notify 1, since other types are counted in neither.
                tvActionNotifyNumber.setText("0");
                tvActionDeviceNumber.setText("0");

                List<VGModelRuleAction> actions = item.getActions();
                if (actions != null) {
                    if (actions.size() > 0) {
                        int deviceNum = 0;
                        int notifyNum = 0;

                        // type 1 is a device action, type 0 a notification
                        for (VGModelRuleAction act : actions) {
                            if (act.getType() == 1) {
                                deviceNum++;
                            } else if (act.getType() == 0) {
                                notifyNum++;
                            }
                        }

                        tvActionNotifyNumber.setText(String.valueOf(notifyNum));
                        tvActionDeviceNumber.setText(String.valueOf(deviceNum));
                    }
                }
            }

        }

        @Override
        public void onClick(View v) {
            // A card click closes any revealed swipe buttons before reporting the click.
            swipeLayout.close(false);
            if (listener != null) {
                listener.onItemClick(item);
            }
        }
    }

}
