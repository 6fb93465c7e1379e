/*
 * Binds a rule's conditions to swipeable RecyclerView rows, all using one layout. Each row looks
 * up its device through the hosting MainActivity to show the device's name and serial number. It
 * shows one checkbox row per device connection, up to four, and ticks those listed in the
 * condition's indexes; for device conditions it also shows the operator title and value. Tapping
 * the row or its delete button reports the condition and its index in the list to the listener;
 * the adapter never removes anything itself.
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
import com.jalvivo.smarthome.interfaces.IRuleInfoConditionListener;
import com.jalvivo.smarthome.models.Connection;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.rules.VGConditionDeviceObject;
import com.jalvivo.smarthome.models.rules.VGModelRuleCondition;
import com.jalvivo.smarthome.models.rules.VGRuleConditionType;

import java.util.ArrayList;
import java.util.List;

public class ConditionsAdapter extends RecyclerView.Adapter<ConditionsAdapter.ConditionsViewHolder> {

    private Context context;
    /**
     * This is the caller's list, read on every bind, count and click. Callers that change it must
     * notify the adapter afterwards.
     */
    private List<VGModelRuleCondition> conditions;
    private IRuleInfoConditionListener listener;


    // Provide a suitable constructor (depends on the kind of dataset)
    public ConditionsAdapter(Context c, List<VGModelRuleCondition> cos, IRuleInfoConditionListener l ) {
        conditions = cos;
        context = c;
        listener = l;
    }

    public void addNewItem(VGModelRuleCondition condition) {
        // A null list is replaced with a new one so the append works; from then on the list is no
        // longer the caller's. No redraw is triggered here.
        if( conditions == null){
            conditions = new ArrayList<>();
        }

        conditions.add(condition);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ConditionsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_item_rule_condition, viewGroup, false);
        ConditionsViewHolder vh = new ConditionsViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ConditionsViewHolder viewHolder, int i) {
        // i comes from RecyclerView and stays below getItemCount, which is the list size.
        VGModelRuleCondition condition = conditions.get(i);
        viewHolder.bindData(condition);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // With a null list this fails until addNewItem has created one.
        return conditions.size();
    }

    public class ConditionsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTvName;
        private TextView mTvOp;
        private TextView mTvSerialNumber;
        private TextView mTvValue;
        private TextView mTvDel;
        private SwipeRevealLayout swipeLayout;
        private VGModelRuleCondition item;
        private View cardView;

        private View rl0;
        private View rl1;
        private View rl2;
        private View rl3;

        private CheckBox cb0;
        private CheckBox cb1;
        private CheckBox cb2;
        private CheckBox cb3;

        public ConditionsViewHolder(View v) {
            super(v);

            // Get all ui ref
            mTvName = (TextView) v.findViewById(R.id.rule_condition_header_name_tv);
            mTvSerialNumber = (TextView) v.findViewById(R.id.rule_condition_header_sn_tv);
            swipeLayout = (SwipeRevealLayout) v.findViewById(R.id.swipe_rule_condition_layout);
            cardView = v.findViewById(R.id.rule_condition_view_container);
            mTvValue = (TextView) v.findViewById(R.id.rule_condition_value_tv);
            mTvOp = (TextView) v.findViewById(R.id.rule_condition_op_tv);
            mTvDel = (TextView) v.findViewById(R.id.rule_condition_swipe_delete);

            rl0 = v.findViewById(R.id.rule_condition_cb_rl_0);
            cb0 = (CheckBox) v.findViewById(R.id.rule_condition_cb_0);

            rl1 = v.findViewById(R.id.rule_condition_cb_rl_1);
            cb1 = (CheckBox) v.findViewById(R.id.rule_condition_cb_1);

            rl2 = v.findViewById(R.id.rule_condition_cb_rl_2);
            cb2 = (CheckBox) v.findViewById(R.id.rule_condition_cb_2);

            rl3 = v.findViewById(R.id.rule_condition_cb_rl_3);
            cb3 = (CheckBox) v.findViewById(R.id.rule_condition_cb_3);

            mTvDel.setOnClickListener(this);
            cardView.setOnClickListener(this);

        }

        /**
         * The condition is stored for onClick first, so even a null condition replaces the
         * previous one.
         */
        private void bindData(VGModelRuleCondition data){
            item = data;
            if(null == item){
                return;
            }

            String deviceID = item.getDeviceId();


            // Without a MainActivity context or a matching device, the name, serial number,
            // operator, value and checkboxes keep whatever they showed before.
            if(context instanceof MainActivity){
                MainActivity mainActivity = (MainActivity)context;
                Device device = mainActivity.getDeviceWith(deviceID);
                if(null != device){
                    mTvName.setText(device.getName());
                    mTvSerialNumber.setText(device.getSerialNumber());

                    List<Connection> cons = device.getConnections();
                    // A null connection list counts as zero, which hides every checkbox row.
                    int numConnect = null == cons ? 0 : cons.size();

                    hideCheckbox(numConnect);


                    // The operator and value are filled in only for DEVICE conditions.
                    if(item.getConditionType() == VGRuleConditionType.DEVICE){
                        VGConditionDeviceObject deviceObject = item.getCDeviceData();

                        mTvOp.setText(deviceObject.getOpTitle());


                        mTvValue.setText(String.valueOf(deviceObject.getValue()));
                    }

                    List<Integer> indexs = item.getIndexes();

                    // The checkboxes are for display only. They are cleared before the indexes are
                    // applied, because this holder may be reused from another condition.
                    cb0.setEnabled(false);
                    cb1.setEnabled(false);
                    cb2.setEnabled(false);
                    cb3.setEnabled(false);

                    cb0.setChecked(false);
                    cb1.setChecked(false);
                    cb2.setChecked(false);
                    cb3.setChecked(false);

                    if(null != indexs){
                        // Indexes 0 to 3 tick the matching box; any other value is ignored.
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
         * Shows the first min(n, 4) rows. For example, n = 3 shows rows 0 to 2 and sets row 3 to
         * GONE so it takes no space; 0 or less hides all four.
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
                    // indexOf returns the first equal element's position, or -1 if the condition
                    // is no longer in the list.
                    int index = conditions.indexOf(item);
                    listener.conditionItemClick(item, index);
                }
            }else if(v == mTvDel){
                // The swiped panel is closed before the listener is told; the listener carries out
                // the removal.
                swipeLayout.close(false);
                if(null != listener){
                    int index = conditions.indexOf(item);
                    listener.conditionItemRemove(item, index);
                }
            }
        }
    }
}
