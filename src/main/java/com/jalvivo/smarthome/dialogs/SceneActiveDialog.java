/*
 * Runs a scene's sub-scenes one at a time while showing each one's progress in a list. Progress
 * moves through a PublishSubject. start() emits a seed with index -1. The observer set up in
 * onCreateDialog answers each item by calling performAction for the next sub-scene. performAction
 * sends the device commands and, after the sub-scene's delay, emits a SceneActionResult back into
 * the same subject. A PublishSubject drops items that arrive before anyone subscribes, so the
 * subscription must exist before start() runs. When the last sub-scene reports, the subject
 * completes and the loading view is hidden.
 */
package com.jalvivo.smarthome.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.base.BaseDialog;
import com.jalvivo.smarthome.message.MessageControl;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.scenes.VGModelScene;
import com.jalvivo.smarthome.models.scenes.VGModelSceneAction;
import com.jalvivo.smarthome.models.scenes.VGModelSubScene;
import com.jalvivo.smarthome.modules.scene.adapters.ListSceneActiveAdapter;
import com.jalvivo.smarthome.services.VGSocket;
import com.jalvivo.smarthome.utils.Config;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.VGLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneActiveDialog extends BaseDialog {

    private RecyclerView mRecycler;

    private ListSceneActiveAdapter adapter;

    /**
     * Read from the arguments in getArgs(). bindData() and the observer need it, so getArgs() must
     * run before either of them.
     */
    private VGModelScene mScene;

    /**
     * Holds the subscription to publish so that onDestroy can end it.
     */
    private Disposable dispose;

    /**
     * Carries both the -1 seed and every per-step result to a single observer, which chains the
     * steps.
     */
    private PublishSubject<SceneActionResult> publish = PublishSubject.create();

    /**
     * The scene travels in the fragment arguments under the key "scene", so getArgs() can read it
     * back when the fragment is created again.
     */
    public static SceneActiveDialog newInstance(VGModelScene scene) {
        SceneActiveDialog frag = new SceneActiveDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("scene", scene);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_active_scene;
    }

    @Override
    protected void initDialog(View view) {
        // mLoading is not declared in this class; it backs showLoading() and hideLoading().
        mLoading = view.findViewById(R.id.loading);
        mRecycler = view.findViewById(R.id.scene_lv);
        LinearLayoutManager llm;
        llm = new LinearLayoutManager(mContext);
        mRecycler.setLayoutManager(llm);
        // Order matters: the scene must be loaded before the adapter is built, and the adapter
        // must exist before start() sets off results that call adapter.updateStatus.
        getArgs();
        bindData();
        VGLog.eWithTag(TAG, "here");
        start();
    }

    /**
     * Shows the loading view, then emits the sentinel index -1. The observer reads -1 as "begin
     * with the first sub-scene" and not as a finished step.
     */
    private void start() {
        showLoading();
        SceneActionResult result = new SceneActionResult();
        result.index = -1;
        publish.onNext(result);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        VGLog.eWithTag(TAG, "here 2");
        // observeOn(mainThread) makes onNext, and so every adapter update, Toast and performAction
        // call, run on the main thread.
        dispose = publish.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<SceneActionResult>() {
                    @Override
                    public void onNext(SceneActionResult result) {
                        VGLog.eWithTag(TAG, "OnNext " + result.index);
                        // The seed carries no result, so no status is updated; the chain just
                        // starts at sub-scene 0.
                        if (result.index == -1) {

                            VGModelSubScene sub = mScene.getScenes().get(0);
                            performAction(sub, 0);
                            return;
                        }

                        int index = result.index;
                        // Marks the finished sub-scene in the list, as DONE or as ERROR.
                        adapter.updateStatus(mScene.getScenes().get(index), result.result);
                        adapter.notifyDataSetChanged();
                        if (result.result == ListSceneActiveAdapter.SceneActiveStatus.ERROR) {
                            Toast.makeText(mContext, result.error, Toast.LENGTH_SHORT).show();
                        }
                        // An error does not stop the chain; the next sub-scene still runs. For
                        // three sub-scenes the flow is: -1 → run 0, result 0 → run 1, result 1 →
                        // run 2, result 2 → onComplete.
                        if (index < mScene.getScenes().size() - 1) {
                            index++;
                            VGModelSubScene sub = mScene.getScenes().get(index);
                            performAction(sub, index);
                        } else {
                            // Completing the subject calls onComplete below, which hides the
                            // loading view.
                            publish.onComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        VGLog.eWithTag(TAG, "onComplete ");
                    }
                });
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

    }

    private void getArgs() {
        mScene = (VGModelScene) getArguments().getSerializable("scene");
    }


    /**
     * After disposal, results the handler has already posted still reach the subject, but no
     * observer receives them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dispose != null && !dispose.isDisposed()) {
            dispose.dispose();
        }
    }

    private void bindData() {
        adapter = new ListSceneActiveAdapter(mContext, mScene);
        mRecycler.setAdapter(adapter);
    }


    /**
     * Ends in one of three ways, and each posts exactly one result after the delay: the device is
     * not found (ERROR, not owner), the device is offline (ERROR, offline), or the commands are
     * sent (DONE). That single posted result is what moves the chain forward.
     */
    private void performAction(final VGModelSubScene sub, final int position) {
        final String deviceId;
        final int delay;
        List<VGModelSceneAction> tempActions;

        deviceId = sub.getDeviceId();
        delay = sub.getDelay();
        tempActions = sub.getActions();

        // A null here means the device is not in the context's device list. That case is handled
        // in the last else branch.
        final Device device = mContext.getDeviceWith(deviceId);

        if (device != null) {
            if (!device.isStatus()) {
                final SceneActionResult actionResult = new SceneActionResult();
                actionResult.index = position;
                actionResult.sub = sub;
                actionResult.result = ListSceneActiveAdapter.SceneActiveStatus.ERROR;
                actionResult.error = mContext.getString(R.string.msg_device_offline);
                // Delay is in seconds; the long literal keeps the multiplication in long, e.g. a
                // delay of 3 waits 3000 ms. The wait is posted, so the main thread is not held.
                mContext.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        publish.onNext(actionResult);
                    }
                }, 1000L * delay);
                return;
            }

            // Groups the actions by command key. Each key maps to a list of connection indexes
            // with no duplicates. For example, switch actions (0→1), (1→1), (2→0) give {"1":[0,1],
            // "0":[2]}.
            Map<String, ArrayList<Integer>> keys = new HashMap<>();
            for (VGModelSceneAction action : tempActions) {

                int index = action.getIndex();
                String key = String.valueOf(action.getValue());

                // Only actions with a connection index from 0 to 3 are kept; all others are
                // skipped.
                if (index >= 0 && index <= 3) {
                    ArrayList<Integer> indexList = new ArrayList<>();
                    //Handle Switch and Dimmer sub action

                    String cons = device.getConnections().get(index).getType();
                    // Dimmer connections use a key wrapped in "$", built from the value with
                    // leading zeros. That lets the sending loop tell them apart from the on/off
                    // keys "0" and "1".
                    if (cons.equalsIgnoreCase(Config.ConnectionType.TYPE_DIMMER.getName())) {
                        key = "$" + Utils.formatWithZeroLeading(action.getValue(), 3) + "$";
                    }
                    if (keys.containsKey(key)) {
                        indexList = keys.get(key);
                    }

                    if (!indexList.contains(index)) {
                        indexList.add(index);
                    }

                    keys.put(key, indexList);
                }
            }

            String uid = device.getSerialNumber();
            // Only keys "0", "1" or ones beginning with "$" produce messages. Any other key is
            // skipped, so it sends nothing.
            for (String key : keys.keySet()) {
                ArrayList<Integer> indexList = keys.get(key);
                if (indexList.size() > 0) {
                    if (key.equalsIgnoreCase("0") || key.equalsIgnoreCase("1")) {
                        // When every connection of the device shares the same on/off key, a single
                        // message targets "*". For example, a 2-connection device with both set to
                        // "1" sends one message instead of two.
                        if (indexList.size() == device.getConnections().size()) {
                            MessageControl msg = MessageControl.build(Prefs.getAccessToken(), Prefs.getOwnedUser(),
                                    uid, "*", "custom", key
                            );
                            VGSocket.getInstance().sendMessage(msg);
                        } else {
                            for (int index : indexList) {
                                MessageControl msg = MessageControl.build(Prefs.getAccessToken(), Prefs.getOwnedUser(),
                                        uid, String.valueOf(index), "custom", key
                                );
                                VGSocket.getInstance().sendMessage(msg);
                            }
                        }
                    } else if (key.startsWith("$")) {
                        for (int index : indexList) {
                            MessageControl msg = MessageControl.build(Prefs.getAccessToken(), Prefs.getOwnedUser(),
                                    uid, String.valueOf(index), "value", key
                            );
                            VGSocket.getInstance().sendMessage(msg);
                        }
                    }
                }
            }

            // DONE is reported as soon as the messages are handed to the socket. No device reply
            // is awaited.
            final SceneActionResult actionResult = new SceneActionResult();
            actionResult.index = position;
            actionResult.sub = sub;
            actionResult.result = ListSceneActiveAdapter.SceneActiveStatus.DONE;
            mContext.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    publish.onNext(actionResult);
                }
            }, 1000L * delay);
        } else {
            final SceneActionResult actionResult = new SceneActionResult();
            actionResult.index = position;
            actionResult.sub = sub;
            actionResult.result = ListSceneActiveAdapter.SceneActiveStatus.ERROR;
            actionResult.error = mContext.getString(R.string.not_owner_label);
            // Uses the same delayed post as the other branches, so a missing device still holds
            // the chain for the sub-scene's delay.
            mContext.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    publish.onNext(actionResult);
                }
            }, 1000L * delay);
        }
    }

    /**
     * One step's outcome. index is the sub-scene's position, or -1 for the seed. error is set only
     * for ERROR results and is shown as a Toast.
     */
    class SceneActionResult {
        public VGModelSubScene sub;
        public ListSceneActiveAdapter.SceneActiveStatus result;
        public String error;
        public int index;
    }

    private boolean validate() {
        return true;
    }

    @Override
    protected int getAnimation() {
        return 0;
    }
}
