/*
 * Lists the rules returned by getRules for the stored access token in a swipe-to-refresh
 * RecyclerView, and lets the user add, open, delete and enable or disable them. Each server call
 * goes through ApiHelper with this screen as the callback and one of three request tags.
 * onResponse and onFailure use the tag to decide how to update the list. Delete and enable store
 * the affected rule and the requested switch state in fields, because the callback only receives
 * the tag. An event-bus subscription sets needReload when an UPDATE_VIEW event arrives.
 */
package com.jalvivo.smarthome.modules.rule.screens;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Toast;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.HeaderBar;
import com.jalvivo.smarthome.base.NewScreen;
import com.jalvivo.smarthome.models.BaseResponse;
import com.jalvivo.smarthome.models.rules.VGModelRule;
import com.jalvivo.smarthome.models.rules.VGRulesResponse;
import com.jalvivo.smarthome.modules.rule.adapters.ListRulesAdapter;
import com.jalvivo.smarthome.network.ApiHelper;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.RxBus;
import com.jalvivo.smarthome.utils.RxEvent;
import com.jalvivo.smarthome.views.AddView;
import com.jalvivo.smarthome.views.AlertDialogConfirm;
import com.jalvivo.smarthome.views.NavigationView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RuleScreen extends NewScreen implements ListRulesAdapter.RuleItemListener {
    /**
     * Request tags 0, 1 and 2 are passed to ApiHelper and come back as the tag argument of
     * onResponse or onFailure, which tells the callbacks which request finished.
     */
    private final int REQ_RULE_GET = 0;
    private final int REQ_RULE_REMOVE = REQ_RULE_GET + 1;
    private final int REQ_RULE_ENABLE = REQ_RULE_REMOVE + 1;
    private SwipeRefreshLayout mRefreshLayout;
    private AddView mAddView;
    private RecyclerView mRecycler;
    private ListRulesAdapter mAdapter;
    /**
     * Starts as an empty list so the adapter has a non-null list before the first load; a
     * successful load replaces this reference.
     */
    private List<VGModelRule> mRules = new ArrayList<>();
    private NavigationView mNavMv;
    private Disposable dispose;
    /**
     * The rule targeted by the last delete or enable request; a later request overwrites it, so a
     * response is applied to the rule clicked most recently.
     */
    private VGModelRule currentItem;
    private final CompositeDisposable disposes = new CompositeDisposable();
    /**
     * The switch state sent with the last enable request, applied as status 1 or 0 when that
     * request succeeds.
     */
    private boolean check;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Disposing an earlier subscription first keeps a repeated onCreate on the same instance
        // from leaving two bus listeners active.
        if (null != dispose && !dispose.isDisposed()) {
            dispose.dispose();
        }
        // Bus events are delivered on the main thread, so the observer can set screen state
        // directly.
        dispose = RxBus.getInstance()
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        if (o instanceof RxEvent) {
                            RxEvent event = (RxEvent) o;
                            if (event.type == RxEvent.RxEventType.UPDATE_VIEW) {
                                // Only UPDATE_VIEW events matter; they just flag the screen for
                                // reload, and any other object on the bus is ignored.
                                needReload = true;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Holding the subscription in the composite lets onDestroy end it with the screen.
        disposes.add(dispose);
    }

    @Override
    protected void buildHeader(HeaderBar bar) {
        bar.setVisibility(View.VISIBLE);
        // Existing header buttons are removed first so that building the header again does not
        // stack duplicate buttons.
        bar.removeAllNavBtn();
        bar.removeAllActionBtn();
        mNavMv = new NavigationView(mContext);
        // Both header buttons use this screen as their listener, and onClick tells them apart by
        // comparing view identity.
        mNavMv.setOnClickListener(this);
        bar.addBtnNav(mNavMv);
        mAddView = new AddView(mContext);
        mAddView.setOnClickListener(this);
        bar.addBtnAction(mAddView);
        bar.setTitle(mContext.getString(R.string.rules_title));
        mContext.getMainMenu().setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.swipeContainer);
        //init recycler view
        mRecycler = view.findViewById(R.id.rv_list_rules);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecycler.setLayoutManager(manager);
        // The adapter reports row clicks, delete, edit and switch changes back through the
        // RuleItemListener methods below.
        mAdapter = new ListRulesAdapter(mContext, mRules, RuleScreen.this);
        mRecycler.setAdapter(mAdapter);
        // bind swipe refresh
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped right away, and request() shows the screen's own
                // loading indicator instead.
                if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                request();
            }
        });
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.rule_screen;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != disposes) {
            disposes.clear();
        }
    }

    @Override
    protected void request() {
        showLoading();
        // The result arrives in onResponse or onFailure with tag REQ_RULE_GET, and both callbacks
        // hide the loading indicator first.
        ApiHelper.newInstance().getRules(Prefs.getAccessToken(), this, REQ_RULE_GET);
    }

    @Override
    public void reload() {
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        request();
    }

    @Override
    public void onClick(View v) {
        // The navigation button is forwarded to the header's item listener only when one is set;
        // the add button opens the rule editor.
        if (v == mNavMv) {
            if (mHeaderBar.getItemClickListener() != null)
                mHeaderBar.getItemClickListener().onNavigationButtonClick(mNavMv);
        } else if (v == mAddView) {
            // Passing null opens the editor with no existing rule.
            RuleInfoScreen ruleInfoScreen = RuleInfoScreen.newInstance(null);
            mContext.loadScreen(ruleInfoScreen, true);
        }
    }

    @Override
    public <T> void onResponse(boolean success, T response, int tag) {
        hideLoading();
        // Only BaseResponse results are handled. A response whose isSuccess() is false produces no
        // list change; for an enable request the rows are rebound and a message is shown.
        if (response instanceof BaseResponse || BaseResponse.class.isAssignableFrom(response.getClass())) {
            BaseResponse mResponse = (BaseResponse) response;
            if (mResponse.isSuccess()) {
                if (tag == REQ_RULE_GET) {
                    // A list request's response is cast to VGRulesResponse, and its rules replace
                    // mRules before being pushed to the adapter.
                    VGRulesResponse roomsResponse = (VGRulesResponse) response;
                    mRules = roomsResponse.getRules();
                    bindData();
                } else if (tag == REQ_RULE_REMOVE) {
                    Toast.makeText(mContext, R.string.msg_rule_delete_api_success, Toast.LENGTH_SHORT).show();
                    if (currentItem != null && mRules != null) {
                        // List.remove(Object) removes the first element equal to the stored rule;
                        // afterwards the whole list is rebound.
                        mRules.remove(currentItem);
                    }
                    mAdapter.notifyDataSetChanged();
                } else if (tag == REQ_RULE_ENABLE) {
                    if (currentItem != null) {
                        // Status 1 means enabled and 0 disabled. Row clicks and edits check this
                        // same value.
                        currentItem.setStatus(check ? 1 : 0);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            } else if (tag == REQ_RULE_ENABLE) {
                Toast.makeText(mContext, R.string.msg_error, Toast.LENGTH_SHORT).show();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void bindData() {
        // Stops any running swipe spinner, hands the new list to the adapter, then switches
        // between the list and the empty text.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        mAdapter.changeData(mRules);
        displayNoText();
    }

    private void displayNoText() {
        // A null or empty list hides the RecyclerView and shows the no-data text; any other list
        // shows the RecyclerView.
        if (mRules == null || mRules.size() == 0) {
            mRecycler.setVisibility(View.GONE);
            showNoDataText();
        } else {
            mRecycler.setVisibility(View.VISIBLE);
            hideNoDataText();
        }
    }

    @Override
    public void onFailure(Throwable throwable, int tag) {
        hideLoading();
        if (tag == REQ_RULE_REMOVE) {
            Toast.makeText(mContext, R.string.msg_rule_delete_api_err, Toast.LENGTH_SHORT).show();
        } else if (tag == REQ_RULE_ENABLE) {
            Toast.makeText(mContext, R.string.msg_error, Toast.LENGTH_SHORT).show();
            // The switch has already flipped before the request is sent. Rebinding from the
            // unchanged status sets it back without sending the request again.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(VGModelRule item) {
        // Only rules with status 1 can be opened. For example, a rule just switched off has status
        // 0, so only a toast is shown.
        if (item.getStatus() != 1) {
            Toast.makeText(mContext, R.string.msg_rule_disable_err, Toast.LENGTH_SHORT).show();
            return;
        }
        RuleInfoScreen ruleInfoScreen = RuleInfoScreen.newInstance(item);
        mContext.loadScreen(ruleInfoScreen, true);
    }

    @Override
    public void onItemDeleteClick(VGModelRule item) {
        if (item != null) {
            // A final copy is kept so the dialog's click handler can use the rule after this
            // method returns.
            final VGModelRule m = item;
            String msg = String.format(mContext.getString(R.string.msg_delete), item.getName());
            AlertDialogConfirm.showDialogConfirm(mContext, mContext.getString(R.string.rules_title), msg, "OK", mContext.getString(R.string.cancel_label),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Nothing is sent unless the user confirms. The rule is stored only
                            // then, so cancelling leaves currentItem unchanged.
                            showLoading();
                            currentItem = m;
                            ApiHelper.newInstance().removeRule(Prefs.getAccessToken(), m.getId(), RuleScreen.this, REQ_RULE_REMOVE);
                        }
                    });
        }
    }

    @Override
    public void onItemEditClick(VGModelRule item) {
        if (item.getStatus() != 1) {
            Toast.makeText(mContext, R.string.msg_rule_disable_err, Toast.LENGTH_SHORT).show();
            return;
        }
        RuleInfoScreen ruleInfoScreen = RuleInfoScreen.newInstance(item);
        mContext.loadScreen(ruleInfoScreen, true);
    }

    @Override
    public void onItemEnableClick(SwitchCompat sw, VGModelRule currentItem, boolean check) {
        showLoading();
        // The parameters shadow the fields of the same names, so this. is needed to store them for
        // onResponse.
        this.check = check;
        this.currentItem = currentItem;
        ApiHelper.newInstance().enableRule(currentItem.getId(), Prefs.getAccessToken(), check ? 1 : 0, RuleScreen.this, REQ_RULE_ENABLE);
    }
}
