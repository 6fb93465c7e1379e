/*
 * Shows one row per sub-scene of a single scene, with the sub-scene's name and a status icon.
 * Callers report progress through updateStatus, which records the status under the sub-scene's id
 * and rebinds every row. Because binding looks the status up by id and not by position, a row
 * keeps its status when its view is recycled.
 */
package com.jalvivo.smarthome.modules.scene.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.models.scenes.VGModelScene;
import com.jalvivo.smarthome.models.scenes.VGModelSubScene;

import java.util.HashMap;
import java.util.Map;

public class ListSceneActiveAdapter extends RecyclerView.Adapter<ListSceneActiveAdapter.SceneActiveViewHolder> {
    private VGModelScene scene;
    private Context context;
    /**
     * Statuses keyed by sub-scene id. Entries are only added or replaced, so a status stays until
     * updateStatus writes a new one for that id.
     */
    private Map<String, SceneActiveStatus> listStatus = new HashMap<>();

    public ListSceneActiveAdapter(Context context, VGModelScene scene) {
        this.scene = scene;
        this.context = context;
    }

    /**
     * A later call for the same id replaces the earlier status; notifyDataSetChanged then redraws
     * all rows, not just the changed one.
     */
    public void updateStatus(VGModelSubScene scene, SceneActiveStatus status) {
        listStatus.put(scene.getId(), status);
        notifyDataSetChanged();
    }

    @Override
    public SceneActiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_item_active_scene, parent, false);
        return new SceneActiveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SceneActiveViewHolder holder, final int position) {
        VGModelSubScene subscene = (VGModelSubScene) scene.getScenes().get(position);
        // A sub-scene with no recorded status is drawn as NONE, which hides the icon.
        if (listStatus.containsKey(subscene.getId())) {
            holder.setData((VGModelSubScene) scene.getScenes().get(position), listStatus.get(subscene.getId()));
        } else {
            holder.setData((VGModelSubScene) scene.getScenes().get(position), SceneActiveStatus.NONE);
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the scene's sub-scene list, so the scene and that list
        // must not be null.
        return scene.getScenes().size();
    }

    public class SceneActiveViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewName;
        private ImageView imgStatus;
        private VGModelSubScene item;

        public SceneActiveViewHolder(View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.active_scene_tv);
            imgStatus = itemView.findViewById(R.id.active_scene_img);
        }

        public void setData(VGModelSubScene item, SceneActiveStatus status) {
            this.item = item;
            textViewName.setText(item.getName());
            changeStatus(status);
        }

        /**
         * Only DONE and ERROR show an icon. NONE and PROCESSING both fall to the last branch and
         * hide it.
         */
        public void changeStatus(SceneActiveStatus status) {
            if (status == SceneActiveStatus.DONE) {
                imgStatus.setVisibility(View.VISIBLE);
                imgStatus.setImageResource(R.mipmap.vg_ic_check);
            } else if (status == SceneActiveStatus.ERROR) {
                imgStatus.setVisibility(View.VISIBLE);
                imgStatus.setImageResource(R.mipmap.vg_ic_scene_err);
            } else {
                imgStatus.setVisibility(View.GONE);
            }
        }
    }

    public enum SceneActiveStatus {
        NONE,
        PROCESSING,
        DONE,
        ERROR
    }
}
