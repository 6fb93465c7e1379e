/*
 * Shows a list of scenes in a RecyclerView where each row is a swipe-reveal layout hiding edit and
 * delete actions behind a card. The adapter keeps the list it was given, inflates one row per item
 * and restores each row's swipe state by scene id. Each view holder remembers the scene it last
 * bound, so card taps and the edit and delete taps forward that scene to the listener. append
 * grows the list and redraws every row.
 */
package com.jalvivo.smarthome.modules.scene.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.models.scenes.VGModelScene;
import com.jalvivo.smarthome.utils.VGLog;

import java.util.ArrayList;
import java.util.List;

public class ListScenesAdapter extends RecyclerView.Adapter<ListScenesAdapter.SceneViewHolder> {

    List<VGModelScene> scenes;
    Context context;
    private IRSceneItemListener listener;
    /**
     * Keeps each row's open or closed swipe state keyed by scene id, so the state follows the
     * scene across recycled holders; two scenes with the same id would share one state.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();

    /**
     * The list is stored as given, not copied, so the caller and the adapter work on one shared
     * list.
     */
    public ListScenesAdapter(Context context, List<VGModelScene> list, IRSceneItemListener listener) {
        this.scenes = list;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Creates the list on first use if none was given, adds at the end and calls
     * notifyDataSetChanged, which rebinds every row rather than only the new one.
     */
    public void append(VGModelScene scene) {
        if(scenes == null) {
            scenes = new ArrayList<>();
        }

        this.scenes.add(scene);
        notifyDataSetChanged();
    }

    @Override
    public ListScenesAdapter.SceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_item_scene, parent, false);
        return new ListScenesAdapter.SceneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListScenesAdapter.SceneViewHolder holder, int position) {
        // A recycled holder may still carry another scene's swipe state; binding by this scene's
        // id restores the right one before the name is shown.
        binderHelper.bind(holder.swipeLayout, scenes.get(position).getId());
        holder.setData(this.scenes.get(position));

    }

    @Override
    public int getItemCount() {
        return this.scenes.size();
    }

    public interface IRSceneItemListener {
        void onItemClick(VGModelScene item);
        void onItemDeleteClick(VGModelScene item);
        void onItemEditClick(VGModelScene item);
    }

    /**
     * The click listeners are attached once in the constructor and read item only when clicked, so
     * they always report whichever scene setData last bound to this holder.
     */
    public class SceneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout relativeLayout;
        public TextView textViewDelete;
        public TextView textViewEdit;
        public View cardView;
        public TextView textViewName;
        VGModelScene item;
        private SwipeRevealLayout swipeLayout;

        public SceneViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.scene_cardView);
            cardView.setOnClickListener(this);
            textViewDelete = itemView.findViewById(R.id.ir_scene_swipe_delete);
            textViewEdit = itemView.findViewById(R.id.ir_scene_swipe_edit);
            textViewName = itemView.findViewById(R.id.ir_scene_textViewName);
            swipeLayout = itemView.findViewById(R.id.swipe_scene_layout);

            textViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VGLog.dWithTag("RuleConnectionViewHolder", "delete");
                    // The row is closed without animation before the listener runs, so it is
                    // already shut if the listener removes or replaces the item.
                    swipeLayout.close(false);
                    if(listener != null)
                        listener.onItemDeleteClick(item);
                }
            });

            textViewEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VGLog.dWithTag("RuleConnectionViewHolder", "edit");
                    swipeLayout.close(false);
                    if(listener != null)
                        listener.onItemEditClick(item);
                }
            });


        }

        public void setData(VGModelScene item) {
            this.item = item;
            textViewName.setText(item.getName());
        }

        @Override
        public void onClick(View view) {
            // A card tap also snaps shut any revealed actions before the scene is reported.
            swipeLayout.close(false);

            if (listener != null)
                listener.onItemClick(this.item);
        }


    }

}
