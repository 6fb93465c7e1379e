/*
 * Creates a new scene or edits an existing one from a name field and a list of sub-scenes.
 * newInstance puts an optional scene in the arguments, and initView builds the list and calls
 * getArgs. getArgs fills the name and list from that scene when there is one and subscribes to
 * RxBus so that sub-scenes added on SceneSubScreenAdd are appended here. On save, addClick
 * validates the input, turns the sub-scenes into query objects serialized with Gson and calls the
 * update or add API. onResponse shows a toast by request code and goes back on success.
 */
package com.jalvivo.smarthome.modules.scene.screens;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.HeaderBar;
import com.jalvivo.smarthome.base.Screen;
import com.jalvivo.smarthome.models.BaseResponse;
import com.jalvivo.smarthome.models.scenes.VGModelScene;
import com.jalvivo.smarthome.models.scenes.VGModelSubScene;
import com.jalvivo.smarthome.models.scenes.VGQuerySubScene;
import com.jalvivo.smarthome.modules.scene.adapters.ListSubScenesAdapter;
import com.jalvivo.smarthome.network.ApiHelper;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.RxBus;
import com.jalvivo.smarthome.utils.RxEvent;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.BackView;
import com.jalvivo.smarthome.views.NavigationView;
import com.jalvivo.smarthome.views.SpacesItemDecoration;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SceneScreenAdd extends Screen implements ListSubScenesAdapter.SubSceneItemListener {

    /**
     * Request codes are passed to ApiHelper and come back in onResponse and onFailure, where they
     * pick which toast to show.
     */
    private final int REQ_SCENE_ADD = 0;
    private final int REQ_SCENE_UPDATE = 1;
    private final int REQ_SCENE_DELETE = 2;

    private Button btnAdd;
    private RecyclerView mRecycler;
    private ListSubScenesAdapter mAdapter;
    private NavigationView mNavMv;
    private BackView mBackView;
    private Disposable mDispose;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Starts empty for add mode; in edit mode getArgs swaps in the scene's own list before the
     * adapter is built. Because the adapter and this screen share one reference, mList.add or
     * remove plus a notify is enough to update the rows.
     */
    private List<VGModelSubScene> mList = new ArrayList<>();
    private EditText mNameEd;
    private ImageView mAddSubView;

    public VGModelScene scene;

    /**
     * A null scene stores null under the key, and getArgs then stays in add mode because it checks
     * the value as well as the key.
     */
    public static SceneScreenAdd newInstance(VGModelScene scene) {
        SceneScreenAdd screen = new SceneScreenAdd();
        Bundle args = new Bundle();
        args.putSerializable("scene", scene);
        screen.setArguments(args);
        return screen;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.screen_add_scene;
    }

    @Override
    protected void buildHeader(HeaderBar header) {
        header.setVisibility(View.VISIBLE);

        header.removeAllNavBtn();
        header.removeAllActionBtn();

        mBackView = new BackView(mContext);
        mBackView.setOnClickListener(this);
        header.addBtnNav(mBackView);
        header.setTitle(mContext.getString(R.string.scenes_title));
        mContext.getMainMenu().setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView(View rootView) {
        btnAdd = rootView.findViewById(R.id.scene_add_btn);
        mRecycler = rootView.findViewById(R.id.rv_scenes);
        mAddSubView = rootView.findViewById(R.id.scene_btn_add);
        Utils.changeColor(mAddSubView, getResources().getColor(R.color.color_text_color_def));

        mNameEd = rootView.findViewById(R.id.scene_add_name_tv);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecycler.setLayoutManager(linearLayoutManager);

        int spacingInPixels = 10;
        mRecycler.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        mAddSubView.setOnClickListener(this);
        btnAdd.setOnClickListener(this);

        // getArgs writes to mNameEd, btnAdd and mRecycler, so it must run after the findViewById
        // calls above.
        getArgs();
    }

    @Override
    protected void request() {

    }

    @Override
    public void reload() {
        request();
    }

    private void getArgs() {
        Bundle args = getArguments();
        // The label defaults to add and switches to the edit label only when a non-null scene
        // arrives.
        btnAdd.setText(R.string.add_btn_label);
        if(args != null && args.containsKey("scene")) {
            scene = (VGModelScene) args.getSerializable("scene");
            if(scene != null) {
                mNameEd.setText(scene.getName());
                mList = scene.getScenes();
                btnAdd.setText(R.string.edit_label);
            }
        }

        mAdapter = new ListSubScenesAdapter(mContext, mList, this);
        mRecycler.setAdapter(mAdapter);

        // The null check keeps a single subscription for the screen's life even if getArgs runs
        // again, since mDispose is only disposed in onDestroy.
        if (mDispose == null) {
            mDispose = RxBus.getInstance()
                    .toObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Object>() {
                        @Override
                        public void onNext(Object o) {
                            VGLog.eWithTag(TAG, "onNext " + o);
                            // Only RxEvents carrying a VGModelSubScene are handled, on the main
                            // thread where the adapter reads the list. ADD appends the item, and
                            // any other type still redraws, so changes made to objects already in
                            // the list become visible.
                            if(o instanceof RxEvent) {
                                RxEvent evt = (RxEvent) o;
                                if(evt.object instanceof VGModelSubScene) {
                                    if(evt.type == RxEvent.RxEventType.ADD)
                                        mList.add((VGModelSubScene) evt.object);
                                    mAdapter.notifyDataSetChanged();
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
    public void onClick(View v) {
        // The screen listens to the back, add-sub-scene and save buttons, and tells them apart by
        // view identity.
        if(v == mBackView) {
            back();
        } else {
            if(v == mAddSubView) {
                // A new sub-scene is opened with the current scene (null in add mode) and a null
                // item.
                SceneSubScreenAdd screen = SceneSubScreenAdd.newInstance(scene, null);
                mContext.loadScreen(screen, true);
            } else if(v == btnAdd) {
                addClick();
            }
        }
    }

    @Override
    public <T> void onResponse(boolean success, T response, int request_code) {
        hideLoading();
        // Responses that are not a BaseResponse skip all toasts. A failed result shows the server
        // message, or a generic error when that message is null.
        if(response instanceof BaseResponse || BaseResponse.class.isAssignableFrom(response.getClass())) {
            BaseResponse res = ((BaseResponse) response);
            VGLog.dWithTag(TAG, "onResponse: " + res.toString());
            String msg = res.getMessage();
            if (msg == null)
                msg = mContext.getString(R.string.msg_error);
            if (res.isSuccess()) {
                if(request_code == REQ_SCENE_ADD)
                    Toast.makeText(mContext, R.string.msg_scene_add_api_success, Toast.LENGTH_SHORT).show();
                else if(request_code == REQ_SCENE_UPDATE)
                    Toast.makeText(mContext, R.string.msg_scene_update_api_success, Toast.LENGTH_SHORT).show();
                back();
            } else {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        }

        bindData();
    }

    @Override
    public void onFailure(Throwable t, int request_code) {
        hideLoading();
        // Only add and update failures show a toast; other codes fail silently apart from hiding
        // the loader.
        if(request_code == REQ_SCENE_ADD)
            Toast.makeText(mContext, R.string.msg_scene_add_api_err, Toast.LENGTH_SHORT).show();
        else if(request_code == REQ_SCENE_UPDATE)
            Toast.makeText(mContext, R.string.msg_scene_update_api_err, Toast.LENGTH_SHORT).show();

    }

    private void addClick() {
        hideKeyboard();
        String name = mNameEd.getText().toString();
        // Only an empty string is rejected; there is no trim, so a name made only of spaces
        // passes.
        if(name.isEmpty()) {
            Toast.makeText(mContext, R.string.msg_scene_subscene_no_name, Toast.LENGTH_SHORT).show();
            mNameEd.requestFocus();
            return;
        }

        if(mList == null || mList.size() == 0) {
            Toast.makeText(mContext, R.string.msg_scene_no_subscene, Toast.LENGTH_SHORT).show();
            return;
        }

        // The array has one slot per sub-scene in list order, filled by createFrom. Gson then
        // writes it as a JSON array, so two sub-scenes give "[{...},{...}]".
        VGQuerySubScene   subScenes[] = new VGQuerySubScene [mList.size()];
        int i = 0;
        for(VGModelSubScene item : mList) {
            subScenes[i] = VGQuerySubScene .createFrom(item);
            i++;
        }

        Gson gson = new Gson();
        String scenesJson = gson.toJson(subScenes);

        VGLog.eWithTag(TAG, "addClick " + scenesJson + ", name: " + name);

        if(scene != null) {
            // Only send the name when it actually changed
            String updateName = null;
            // The check is case-sensitive, so a change in letter case alone is also sent.
            if(!name.equals(scene.getName())) {
                updateName = name;
            }
            // On update, the full sub-scene JSON is sent even when only the name changed.
            showLoading();
            ApiHelper.newInstance().updateScene(scene.getId(), Prefs.getAccessToken(), updateName, scenesJson, this, REQ_SCENE_UPDATE);
        } else {
            showLoading();
            // Add mode always sends the name, since nothing exists yet to compare against.
            ApiHelper.newInstance().addScene(Prefs.getAccessToken(), name, scenesJson, this, REQ_SCENE_ADD);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mDispose != null)
            mDispose.dispose();

        // mDispose is also held in disposables, so clear disposes it a second time, which RxJava
        // treats as a no-op.
        disposables.clear();
    }

    private void bindData() {

    }

    @Override
    public void onItemClick(VGModelSubScene item) {
        // Opens the editor with the parent scene and the tapped sub-scene; the edit action below
        // does exactly the same.
        SceneSubScreenAdd screen = SceneSubScreenAdd.newInstance(scene, item);
        mContext.loadScreen(screen, true);
    }

    @Override
    public void onItemEditClick(VGModelSubScene item) {
        SceneSubScreenAdd screen = SceneSubScreenAdd.newInstance(scene, item);
        mContext.loadScreen(screen, true);
    }

    @Override
    public void onItemDeleteClick(VGModelSubScene item) {
        // The sub-scene is removed only from the local list, by equals; the server sees the change
        // only when the scene is saved.
        mList.remove(item);
        mAdapter.notifyDataSetChanged();
    }
}
