/*
 * Shows a rule's actions in a vertical list and converts the displayed model objects into query
 * objects. The actions list is handed by reference to the ActionsAdapter built in initData, so
 * addNewItem appends to what the adapter displays, and the change appears only after update()
 * tells the adapter to redraw. getItems builds one query object per action, in list order. Row
 * taps and delete taps in the list go to the listener given to newInstance.
 */
package com.jalvivo.smarthome.modules.rule.screens;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseFragment;
import com.jalvivo.smarthome.interfaces.IRuleInfoActionListener;
import com.jalvivo.smarthome.models.rules.VGModelRuleAction;
import com.jalvivo.smarthome.models.rules.VGQueryRuleAction;
import com.jalvivo.smarthome.modules.rule.IRuleFragmentUpdate;
import com.jalvivo.smarthome.views.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ActionFragment extends BaseFragment implements IRuleFragmentUpdate {
    private RecyclerView recyclerView;
    private ActionsAdapter mAdapter;
    /**
     * This list is public and is passed as-is to the adapter. Nothing in this class assigns it, so
     * it must be set before initData runs or the adapter receives null.
     */
    public List<VGModelRuleAction> actions;
    private IRuleInfoActionListener listener;

    public ActionFragment() {
    }

    /**
     * The listener is stored on the instance itself, while the JSON string goes into the arguments
     * bundle under the key "actions".
     */
    public static ActionFragment newInstance(String conditionsJson, IRuleInfoActionListener listener) {
        Bundle arguments = new Bundle();
        arguments.putString("actions", conditionsJson);
        ActionFragment fragment = new ActionFragment();
        fragment.setActionItemListener(listener);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setActionItemListener(IRuleInfoActionListener listener){
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_action;
    }

    @Override
    protected void onViewCreatedFinish() {

    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.actions_rv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(10));
    }

    @Override
    protected void initData() {
        // initView must run first, because the adapter is attached to the RecyclerView that
        // initView looks up.
        mAdapter = new ActionsAdapter(getContext(), actions, listener);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void update() {
        if(null != mAdapter){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addNewItem(Object item) {
        // Objects of any other type are ignored. A converted action is appended at the end but is
        // not drawn until update() is called.
        if(item instanceof VGQueryRuleAction){
            VGModelRuleAction ruleC = VGModelRuleAction.initFrom((VGQueryRuleAction) item);
            actions.add(ruleC);
        }
    }

    public List<VGQueryRuleAction> getItems() {
        List<VGQueryRuleAction> querys = new ArrayList<>();

        // An empty list gives an empty result, and the output order follows the list order.
        for(VGModelRuleAction action : actions) {
            VGQueryRuleAction query = VGQueryRuleAction.createFrom(action);
            querys.add(query);
        }

        return querys;
    }
}
