/*
 * Shows a rule's conditions in a vertical list and converts them into query objects. The
 * conditions list is handed by reference to the ConditionsAdapter created in initData, so
 * addNewItem appends to what the adapter displays; the change becomes visible once update() calls
 * notifyDataSetChanged. getItems builds one query per condition, in list order. Row clicks and
 * deletions are reported to the listener given to newInstance.
 */
package com.jalvivo.smarthome.modules.rule.screens;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseFragment;
import com.jalvivo.smarthome.interfaces.IRuleInfoConditionListener;
import com.jalvivo.smarthome.models.rules.VGModelRuleCondition;
import com.jalvivo.smarthome.models.rules.VGQueryRuleCondition;
import com.jalvivo.smarthome.modules.rule.IRuleFragmentUpdate;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ConditionFragment extends BaseFragment implements IRuleFragmentUpdate {
    private RecyclerView recyclerView;
    private ConditionsAdapter mAdapter;
    /**
     * This field is package-private and is never assigned in this class. It must be filled before
     * initData, which passes it straight to the adapter.
     */
    List<VGModelRuleCondition> conditions;
    private IRuleInfoConditionListener listener;

    public ConditionFragment() {
    }

    /**
     * The JSON goes into the arguments bundle under the key "conditions", and the listener is
     * stored on the instance.
     */
    public static ConditionFragment newInstance(String conditionsJson, IRuleInfoConditionListener listener) {
        Bundle arguments = new Bundle();
        arguments.putString("conditions", conditionsJson);
        ConditionFragment fragment = new ConditionFragment();
        fragment.listener = listener;
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * This variant never calls setArguments, so getArguments() returns null for fragments created
     * here.
     */
    public static ConditionFragment newInstance(IRuleInfoConditionListener l) {
        ConditionFragment fragment = new ConditionFragment();
        fragment.listener = l;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rule_conditions_rv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(10));
    }

    @Override
    protected void initData() {
        // Depends on initView having already located the RecyclerView.
        mAdapter = new ConditionsAdapter(getContext(), conditions, listener);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs under a fixed tag each time the fragment resumes.
        VGLog.eWithTag("iii", "runOnResume");
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_condition;
    }

    @Override
    protected void onViewCreatedFinish() {

    }

    @Override
    public void update(){
        if(null != mAdapter){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addNewItem(Object item){
        // Objects that are not condition queries are dropped without notice. Added items appear
        // only after update().
        if(item instanceof VGQueryRuleCondition){
            VGModelRuleCondition ruleC = VGModelRuleCondition.initFrom((VGQueryRuleCondition) item);
            conditions.add(ruleC);
        }
    }

    public List<VGQueryRuleCondition> getItems() {
        List<VGQueryRuleCondition> querys = new ArrayList<>();

        // An empty list gives an empty result, and the output order follows the list order.
        for(VGModelRuleCondition condition : conditions) {
            VGQueryRuleCondition query = VGQueryRuleCondition.createFrom(condition);
            querys.add(query);
        }

        return querys;
    }
}
