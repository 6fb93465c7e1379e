/*
 * Shows one rule for creating or editing, with a name field, a repeat checkbox and a pager holding
 * condition and action pages. A rule passed through newInstance fills the screen's lists, which
 * the pager adapter shares by reference. The header add button and item clicks open add or edit
 * dialogs. RxBus events carrying a query condition or action then update the selected page. The
 * bottom button checks the pages' items and sends an add or update request, and a successful
 * response broadcasts UPDATE_VIEW and closes the screen.
 */
package com.jalvivo.smarthome.modules.rule.screens;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.HeaderBar;
import com.jalvivo.smarthome.base.Screen;
import com.jalvivo.smarthome.interfaces.IRuleInfoActionListener;
import com.jalvivo.smarthome.interfaces.IRuleInfoConditionListener;
import com.jalvivo.smarthome.models.BaseResponse;
import com.jalvivo.smarthome.models.rules.VGModelRule;
import com.jalvivo.smarthome.models.rules.VGModelRuleAction;
import com.jalvivo.smarthome.models.rules.VGModelRuleCondition;
import com.jalvivo.smarthome.models.rules.VGQueryRuleAction;
import com.jalvivo.smarthome.models.rules.VGQueryRuleCondition;
import com.jalvivo.smarthome.modules.rule.dialogs.DialogAddActionRule;
import com.jalvivo.smarthome.modules.rule.dialogs.DialogAddConditionRule;
import com.jalvivo.smarthome.network.ApiHelper;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.RxBus;
import com.jalvivo.smarthome.utils.RxEvent;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.AddView;
import com.jalvivo.smarthome.views.BackView;
import com.jalvivo.smarthome.views.NavigationView;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RuleInfoScreen extends Screen implements IRuleInfoConditionListener, IRuleInfoActionListener {
    /**
     * These request ids go to ApiHelper and come back in onResponse and onFailure to tell an add
     * from an update.
     */
    private static final int REQ_ADD = 0;
    private static final int REQ_UPDATE = 1;
    private BackView backView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentPagerAdapter adapter;
    private VGModelRule rule;
    private Button btnAdd;
    private AddView mAddView;
    private EditText mNameEd;
    private CheckBox cb;
    /**
     * This mirrors the checkbox through its listener, but the request reads cb.isChecked()
     * directly.
     */
    private boolean repeat = false;

    private NavigationView mNavMv;
    /**
     * Holds the selected page index, 0 for conditions and 1 for actions. The pager listener sets
     * it, and dialogs and RxBus events use it to choose a page.
     */
    private int inView = 0;
    private Disposable mDispose;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * These lists go to the adapter by reference, so adding or removing items here changes what
     * the adapter and its fragments hold.
     */
    private List<VGModelRuleAction> actions = new ArrayList<>();
    private List<VGModelRuleCondition> conditions = new ArrayList<>();

    public static RuleInfoScreen newInstance(VGModelRule object) {
        Bundle args = new Bundle();
        RuleInfoScreen fragment = new RuleInfoScreen();
        // The rule is stored under the key "rule", which onCreate reads back. When no rule is
        // given, the field stays null and the screen works in add mode.
        args.putSerializable("rule", object);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("rule")) {
            rule = (VGModelRule) getArguments().getSerializable("rule");
        }


        // The null check keeps this fragment instance at one subscription if onCreate runs again.
        if (mDispose == null) {
            mDispose = RxBus.getInstance()
                    .toObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Object>() {
                        @Override
                        public void onNext(Object o) {
                            VGLog.eWithTag(TAG, "onNext " + o);
                            if (o instanceof RxEvent) {
                                RxEvent event = (RxEvent) o;
                                // Only events whose object is a query condition or action are
                                // handled. Other events are ignored here, including the
                                // UPDATE_VIEW event this screen posts after saving.
                                if (event.object instanceof VGQueryRuleCondition || event.object instanceof VGQueryRuleAction) {
                                    VGLog.eWithTag(TAG, "VGQueryRuleCondition "+event.object+" "+((RxEvent) o).other);
                                    if (event.type == RxEvent.RxEventType.UPDATE) {
                                        // Both branches target the page in inView, so an event
                                        // applies to whichever tab is selected when it arrives.
                                        adapter.notifyDataChanged(inView);
                                    } else if (event.type == RxEvent.RxEventType.ADD) {
                                        // For ADD, the object is first handed to the fragment and
                                        // then the fragment is asked to refresh.
                                        adapter.addNewItem(event.object, inView);
                                        adapter.notifyDataChanged(inView);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            VGLog.eWithTag(TAG, "onError " + e);
                        }

                        @Override
                        public void onComplete() {
                            VGLog.eWithTag(TAG, "onComplete ");
                        }
                    });
            disposables.add(mDispose);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mDispose is also inside disposables. clear disposes every member, and disposing an
        // already disposed observer has no further effect.
        if (mDispose != null) {
            mDispose.dispose();
        }
        disposables.clear();
    }

    @Override
    protected void buildHeader(HeaderBar mHeaderBar) {
        mHeaderBar.setVisibility(View.VISIBLE);
        // Old nav and action buttons are removed first, so the header holds only this screen's
        // back and add buttons.
        mHeaderBar.removeAllNavBtn();
        mHeaderBar.removeAllActionBtn();
        backView = new BackView(mContext);
        backView.setOnClickListener(this);
        mHeaderBar.addBtnNav(backView);
        mAddView = new AddView(mContext);
        mAddView.setOnClickListener(this);
        mHeaderBar.addBtnAction(mAddView);
        mHeaderBar.setTitle(mContext.getString(R.string.rule_info_title));
        mContext.getMainMenu().setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.rule_info_screen;
    }

    @Override
    protected void initView(View view) {
        tabLayout = view.findViewById(R.id.rule_content_tl);
        viewPager = view.findViewById(R.id.rule_content_vp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                inView = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mNameEd = view.findViewById(R.id.rule_info_name_et);
        btnAdd = view.findViewById(R.id.rule_info_add_btn);
        cb = view.findViewById(R.id.rule_info_repeat_cb);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                repeat = b;
            }
        });
        // getArgs fills the shared lists before the adapter exists, so fragments built from those
        // lists start with the rule's items.
        getArgs();
        // This screen is passed as both listeners, so it receives item clicks and removals from
        // both pages.
        adapter = new FragmentPagerAdapter(mContext, getChildFragmentManager(), actions, conditions, this, this);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        btnAdd.setOnClickListener(this);
    }

    @Override
    public void reload() {

    }

    @Override
    protected void request() {

    }

    private void getArgs() {
        // These defaults describe add mode, and the branch below switches to edit mode when a rule
        // was passed.
        btnAdd.setText(R.string.add_btn_label);
        repeat = false;
        if (rule != null) {
            // Items are copied into the existing lists instead of replacing them, which keeps the
            // list objects the adapter will share.
            for (VGModelRuleAction action : rule.getActions()) {
                actions.add(action);
            }

            for (VGModelRuleCondition condition : rule.getConditions()) {
                conditions.add(condition);
            }

            mNameEd.setText(rule.getName());
            btnAdd.setText(R.string.edit_label);
            repeat = Utils.isRepeat(rule.getRepeat());
        }

        // Checking the box also fires its listener, which writes the same value back into repeat.
        cb.setChecked(repeat);
    }

    @Override
    public void onClick(View view) {
        if (view == mAddView) {
            // The add button opens the dialog for the selected page. The null argument means there
            // is no existing item to edit.
            if (inView == 0) {
                // The dialog checks against the conditions on the page, converted to query objects.
                ArrayList<VGQueryRuleCondition> conditions = new ArrayList<>();
                for (VGModelRuleCondition condition : this.conditions) {
                    conditions.add(VGQueryRuleCondition.createFrom(condition));
                }

                DialogAddConditionRule dialog = DialogAddConditionRule.newInstance(null);
                dialog.conditions = conditions;
                showDialog(dialog);
            } else {
                ArrayList<VGQueryRuleAction> actions = new ArrayList<>();
                for (VGModelRuleAction action : this.actions) {
                    actions.add(VGQueryRuleAction.createFrom(action));
                }

                DialogAddActionRule dialog = DialogAddActionRule.newInstance(null);
                dialog.actions = actions;
                showDialog(dialog);
            }
        } else if (view == backView) {
            back();
        } else if (view == btnAdd) {
            add();
        }
    }

    private void add() {
        // The pages' own getItems lists are sent, not this screen's lists. getItem builds either
        // fragment if it does not exist yet.
        ConditionFragment fragment = (ConditionFragment) adapter.getItem(0);
        ActionFragment actFrag = (ActionFragment) adapter.getItem(1);
        if (fragment != null && actFrag != null) {
            List conditions = fragment.getItems();
            List actions = actFrag.getItems();
            VGLog.eWithTag(TAG, "actions " + actions);
            VGLog.eWithTag(TAG, "conditions " + conditions);
            String name = mNameEd.getText().toString();
            if (name.isEmpty()) {
                Toast.makeText(mContext, R.string.msg_rule_name_validate, Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            // a rule needs between 1 and 20 conditions and actions
            if (actions.size() == 0 || actions.size() > 20 || conditions.size() == 0 || conditions.size() > 20) {
                // For example, 3 conditions and 21 actions fail on actions.size() > 20 and show
                // the same message as an empty page would.
                Toast.makeText(mContext, R.string.msg_rule_no_connections, Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            String s_repeat;
            // The repeat flag is sent as the text "true" or "false", taken from the checkbox
            // itself.
            if (cb.isChecked()) {
                s_repeat = "true";
            } else {
                s_repeat = "false";
            }
            // onResponse or onFailure hides this loading indicator again.
            showLoading();
            // When a rule was passed in, this is an edit, so its id goes with REQ_UPDATE.
            // Otherwise a new rule is posted with REQ_ADD.
            if (rule != null) {
                ApiHelper.newInstance().updateRule(rule.getId(), Prefs.getAccessToken(), name
                        , new Gson().toJson(conditions), new Gson().toJson(actions), s_repeat
                        , this, REQ_UPDATE);
            } else {
                ApiHelper.newInstance().addRule(Prefs.getAccessToken(), name
                        , new Gson().toJson(conditions), new Gson().toJson(actions), s_repeat
                        , this, REQ_ADD);
            }
        }
    }

    @Override
    public <T> void onResponse(boolean isSuccess, T t, int requestId) {
        hideLoading();
        // Only BaseResponse results are handled. With any other type the screen stays as it is,
        // with loading already hidden.
        if (t instanceof BaseResponse || BaseResponse.class.isAssignableFrom(t.getClass())) {
            BaseResponse baseResponse = (BaseResponse) t;
            VGLog.dWithTag(TAG, "onResponse: " + baseResponse.toString());
            String msg = baseResponse.getMessage();
            // The server's message is shown on failure, and the generic error text is used when
            // the server gives none.
            if (msg == null) {
                msg = mContext.getString(R.string.msg_error);
            }
            if (baseResponse.isSuccess()) {
                if (requestId == REQ_ADD) {
                    Toast.makeText(mContext, R.string.msg_success, Toast.LENGTH_SHORT)
                            .show();
                } else if (requestId == REQ_UPDATE) {
                    Toast.makeText(mContext, R.string.msg_success, Toast.LENGTH_SHORT)
                            .show();
                }
                // UPDATE_VIEW goes out on RxBus before the screen navigates back, so other
                // subscribers can refresh.
                RxEvent event = new RxEvent();
                event.type = RxEvent.RxEventType.UPDATE_VIEW;
                RxBus.getInstance().sendEvent(event);
                back();
            } else {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void onFailure(Throwable t, int requestId) {
        hideLoading();
        // Both request ids show the same generic error, and any other id only hides the loading
        // indicator.
        if (requestId == REQ_ADD) {
            Toast.makeText(mContext, R.string.msg_error, Toast.LENGTH_SHORT)
                    .show();
        } else if (requestId == REQ_UPDATE) {
            Toast.makeText(mContext, R.string.msg_error, Toast.LENGTH_SHORT)
                    .show();
        }

    }

    @Override
    public void actionItemClick(VGModelRuleAction item, final int position) {
        // The edit dialog gets the clicked item, its position, and the page's actions as query
        // objects.
        ArrayList<VGQueryRuleAction> actions = new ArrayList<>();
        for (VGModelRuleAction action : this.actions) {
            actions.add(VGQueryRuleAction.createFrom(action));
        }
        // The action dialog also receives the clicked item's position through index, which the
        // condition dialog does not.
        DialogAddActionRule dialog = DialogAddActionRule.newInstance(item);
        dialog.actions = actions;
        dialog.index = position;
        showDialog(dialog);
    }

    @Override
    public void actionItemRemove(VGModelRuleAction item, int position) {
        // Removal uses equality on the shared list, so the adapter's list changes too. The page at
        // inView is then told to update.
        actions.remove(item);
        adapter.notifyDataChanged(inView);
    }

    @Override
    public void conditionItemClick(VGModelRuleCondition item, int position) {
        ArrayList<VGQueryRuleCondition> conditions = new ArrayList<>();
        for (VGModelRuleCondition condition : this.conditions) {
            conditions.add(VGQueryRuleCondition.createFrom(condition));
        }

        // The edit dialog gets the clicked item plus the page's conditions as query objects.
        DialogAddConditionRule dialog = DialogAddConditionRule.newInstance(item);
        dialog.conditions = conditions;
        showDialog(dialog);
    }

    @Override
    public void conditionItemRemove(VGModelRuleCondition item, int position) {
        // As with actions, the shared list shrinks and then the page at inView is refreshed.
        conditions.remove(item);
        adapter.notifyDataChanged(inView);
    }
}
