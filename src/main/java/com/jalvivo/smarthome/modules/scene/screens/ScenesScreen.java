/*
 * Lists the user's scenes in a grid and lets the user run, edit, delete or add one. request shows
 * loading and fetches scenes with the stored access token; onResponse and onFailure branch on the
 * request id, storing the fetched list or removing the deleted scene, and bindData rebuilds the
 * adapter or shows the no-data text. currentItem holds the scene whose delete is pending so the
 * list can drop it once the server reports success. Pull-to-refresh calls reload, which repeats
 * the fetch.
 */
package com.jalvivo.smarthome.modules.scene.screens;

import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.HeaderBar;
import com.jalvivo.smarthome.base.Screen;
import com.jalvivo.smarthome.dialogs.SceneActiveDialog;
import com.jalvivo.smarthome.models.BaseResponse;
import com.jalvivo.smarthome.models.scenes.VGModelScene;
import com.jalvivo.smarthome.models.scenes.VGScenesResponse;
import com.jalvivo.smarthome.modules.scene.adapters.ListScenesAdapter;
import com.jalvivo.smarthome.network.ApiHelper;
import com.jalvivo.smarthome.utils.IRAutoFitGridLayoutManager;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.AddView;
import com.jalvivo.smarthome.views.AlertDialogConfirm;
import com.jalvivo.smarthome.views.NavigationView;

import java.util.ArrayList;
import java.util.List;

public class ScenesScreen extends Screen implements ListScenesAdapter.IRSceneItemListener {

    /**
     * Request ids passed to ApiHelper and handed back in the callbacks to tell the fetch from the
     * delete.
     */
    private final int SCENES_GET_REQ = 0;
    private final int SCENES_REMOVE_REQ = 1;
    private AddView mAddView;
    private NavigationView mNavMv;
    private RecyclerView mRecycler;
    private ListScenesAdapter mAdapter;
    private VGModelScene currentItem;
    private List<VGModelScene> scences;
    private SwipeRefreshLayout mRefreshLayout;

    public ScenesScreen() {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.scenes_screen;
    }

    @Override
    protected void buildHeader(HeaderBar headerBar) {
        headerBar.setVisibility(View.VISIBLE);
        headerBar.removeAllNavBtn();
        headerBar.removeAllActionBtn();
        mNavMv = new NavigationView(mContext);
        mNavMv.setOnClickListener(this);
        headerBar.addBtnNav(mNavMv);
        mAddView = new AddView(mContext);
        mAddView.setOnClickListener(this);
        headerBar.addBtnAction(mAddView);
        headerBar.setTitle(mContext.getString(R.string.scenes_title));
        mContext.getMainMenu().setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView(View view) {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        mRecycler = (RecyclerView) view.findViewById(R.id.rv_scenes);

        RecyclerView.LayoutManager linearLayoutManager = new IRAutoFitGridLayoutManager(mContext, 300);

        mRecycler.setLayoutManager(linearLayoutManager);
        // A swipe repeats the fetch; bindData turns the refresh spinner off when the result
        // arrives.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

    }

    @Override
    protected void request() {
        showLoading();
        ApiHelper.newInstance().getScenes(Prefs.getAccessToken(), this, SCENES_GET_REQ);
    }

    @Override
    public void reload() {
        request();
    }

    @Override
    public void onClick(View v) {
        if (v == mNavMv) {
            // Forwards the navigation tap to the header bar's listener, and does nothing when none
            // is set.
            if (mHeaderBar.getItemClickListener() != null) {
                mHeaderBar.getItemClickListener().onNavigationButtonClick(mNavMv);
            }
        } else if (v == mAddView) {

            // Adding opens SceneScreenAdd without arguments, while editing uses
            // SceneScreenAdd.newInstance(item).
            SceneScreenAdd screenAdd = new SceneScreenAdd();
            mContext.loadScreen(screenAdd, true);

        }
    }

    @Override
    public <T> void onResponse(boolean success, T data, int requestId) {
        hideLoading();
        if (data instanceof BaseResponse || BaseResponse.class.isAssignableFrom(data.getClass())) {
            BaseResponse response = (BaseResponse) data;
            VGLog.dWithTag(TAG, "Get list scenes response: " + response.toString());
            // On success a fetch replaces the whole list with the response data, and a delete
            // removes the remembered scene from the list.
            if (response.isSuccess()) {
                if (requestId == SCENES_GET_REQ) {
                    VGScenesResponse resp = (VGScenesResponse) response;
                    scences = resp.getData();
                } else if (requestId == SCENES_REMOVE_REQ) {
                    Toast.makeText(mContext, R.string.msg_scene_delete_api_success, Toast.LENGTH_SHORT).show();
                    if (currentItem != null && scences != null) {
                        // List.remove drops the first element equal to currentItem, so the result
                        // depends on VGModelScene's equals.
                        scences.remove(currentItem);
                    }
                    // bindData below then builds a new adapter from the same list.
                    mAdapter.notifyDataSetChanged();
                }

            } else {
                // Shows the server's message, or the generic error text when the message is null.
                String message = response.getMessage();
                String msg = null;
                if (message == null) {
                    msg = mContext.getString(R.string.msg_error);
                } else {
                    msg = message;
                }
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        }
        // Runs after every response, successful or not, so the spinner stops and the grid or
        // no-data text matches the current list.
        bindData();
    }

    @Override
    public void onFailure(Throwable error, int requestId) {
        hideLoading();
        // A failed fetch shows an empty list, hence the no-data text; a failed delete only shows a
        // toast and leaves the list unchanged.
        if (requestId == SCENES_GET_REQ) {
            scences = new ArrayList<>();
            bindData();
        } else if (requestId == SCENES_REMOVE_REQ) {
            Toast.makeText(mContext, R.string.msg_scene_delete_api_err, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Non-empty list: new adapter and visible grid; null or empty list: grid hidden and no-data
     * text shown.
     */
    private void bindData() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (scences != null && scences.size() > 0) {
            hideNoDataText();
            mRecycler.setVisibility(View.VISIBLE);
            mAdapter = new ListScenesAdapter(mContext, scences, this);
            mRecycler.setAdapter(mAdapter);
        } else {
            showNoDataText();
            mRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(final VGModelScene item) {
        VGLog.dWithTag(TAG, "onItemClick");
        // The confirm text is formatted with the scene name; choosing OK opens SceneActiveDialog
        // for that scene.
        String message = String.format(mContext.getString(R.string.msg_confirm_control_scene), item.getName());
        AlertDialogConfirm.showDialogConfirm(mContext, mContext.getString(R.string.scenes_title), message, "OK", mContext.getString(R.string.cancel_label), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                SceneActiveDialog sceneActiveDialog = SceneActiveDialog.newInstance(item);
                showDialog(sceneActiveDialog);
            }
        });
    }

    @Override
    public void onItemDeleteClick(VGModelScene item) {
        VGLog.dWithTag(TAG, "onItemDeleteClick");
        // A null item is ignored; otherwise the scene is remembered for onResponse and deleted by
        // id.
        if (item != null) {
            showLoading();
            currentItem = item;
            ApiHelper.newInstance().removeScene(Prefs.getAccessToken(), item.getId(), this, SCENES_REMOVE_REQ);
        }
    }

    @Override
    public void onItemEditClick(VGModelScene item) {
        SceneScreenAdd screen = SceneScreenAdd.newInstance(item);
        mContext.loadScreen(screen, true);
    }
}
