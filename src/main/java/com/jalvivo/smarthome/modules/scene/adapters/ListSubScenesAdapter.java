/*
 * Shows the sub-scenes of one scene as swipeable rows, each revealing edit and delete actions
 * behind a card. It works like the scene list: it keeps the caller's list, binds each row's swipe
 * state by sub-scene id and shows the name. Every holder keeps the sub-scene it last bound and
 * passes it to the listener on a card tap, an edit tap or a delete tap. append adds one item and
 * refreshes the whole list.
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
import com.jalvivo.smarthome.models.scenes.VGModelSubScene;
import com.jalvivo.smarthome.utils.VGLog;

import java.util.ArrayList;
import java.util.List;

public class ListSubScenesAdapter extends RecyclerView.Adapter<ListSubScenesAdapter.SubSceneViewHolder> {

    List<VGModelSubScene> scenes;
    Context context;
    private SubSceneItemListener listener;
    /**
     * Remembers which rows are swiped open, keyed by sub-scene id; if ids repeat, those rows share
     * one remembered state.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();

    /**
     * No copy is made: items the caller adds to or removes from its list show up here after the
     * next notify call.
     */
    public ListSubScenesAdapter(Context context, List<VGModelSubScene> list, SubSceneItemListener listener) {
        this.scenes = list;
        this.context = context;
        this.listener = listener;
    }

    /**
     * A null list is replaced by a new empty one before adding; the full refresh that follows
     * redraws all rows.
     */
    public void append(VGModelSubScene scene) {
        if(scenes == null) {
            scenes = new ArrayList<>();
        }

        this.scenes.add(scene);
        notifyDataSetChanged();
    }

    @Override
    public ListSubScenesAdapter.SubSceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_item_subscene, parent, false);
        return new ListSubScenesAdapter.SubSceneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListSubScenesAdapter.SubSceneViewHolder holder, int position) {
        // Swipe state is restored from the id before setData, so a reused holder does not show the
        // previous sub-scene's open actions.
        binderHelper.bind(holder.swipeLayout, scenes.get(position).getId());
        holder.setData(this.scenes.get(position));

    }

    @Override
    public int getItemCount() {
        return this.scenes.size();
    }


    public interface SubSceneItemListener {
        void onItemClick(VGModelSubScene item);
        void onItemDeleteClick(VGModelSubScene item);
        void onItemEditClick(VGModelSubScene item);
    }

    /**
     * item is set only in setData; the three listeners set up in the constructor read it at click
     * time and hand it to the outer adapter's listener.
     */
    public class SubSceneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout relativeLayout;
        public TextView textViewDelete;
        public TextView textViewEdit;
        public View cardView;
        public TextView textViewName;
        VGModelSubScene item;
        private SwipeRevealLayout swipeLayout;

        public SubSceneViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.subscene_cardView);
            cardView.setOnClickListener(this);
            textViewDelete = itemView.findViewById(R.id.subscene_swipe_delete);
            textViewEdit = itemView.findViewById(R.id.subscene_swipe_edit);
            textViewName = itemView.findViewById(R.id.subscene_name_tv);
            swipeLayout = itemView.findViewById(R.id.swipe_subscene_layout);

            textViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VGLog.dWithTag("RuleConnectionViewHolder", "delete");
                    // Closing instantly, without animation, leaves the row shut before the
                    // listener acts, even if the listener deletes the item.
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

        public void setData(VGModelSubScene item) {
            this.item = item;
            textViewName.setText(item.getName());
        }

        @Override
        public void onClick(View view) {
            // Tapping the card closes any open actions first, then reports the bound sub-scene.
            swipeLayout.close(false);

            if (listener != null)
                listener.onItemClick(this.item);
        }


    }

}
