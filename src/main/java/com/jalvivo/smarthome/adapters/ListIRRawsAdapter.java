/*
 * Shows IRDeviceRaw entries as swipeable rows from view_item_raw, each with the raw entry's name
 * and key. ViewBinderHelper remembers each row's swipe state by raw id across recycling. Tapping
 * the card closes the swipe and reports the entry through onItemClick. The delete button revealed
 * by swiping reports it through onItemDeleteClick. append adds to the same list that the count and
 * bind methods read.
 */
package com.jalvivo.smarthome.adapters;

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
import com.jalvivo.smarthome.models.IRDeviceRaw;
import com.jalvivo.smarthome.utils.VGLog;

import java.util.ArrayList;
import java.util.List;

public class ListIRRawsAdapter extends RecyclerView.Adapter<ListIRRawsAdapter.IRRawViewHolder> {

    /**
     * One helper per adapter, so a row's open or closed state is kept while it scrolls out of view
     * and back.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    List<IRDeviceRaw> raws;
    Context context;
    protected IRRawItemListener listener;

    public ListIRRawsAdapter(Context context, List<IRDeviceRaw> devices, IRRawItemListener listener) {
        this.raws = devices;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Creates the backing list if the adapter was built with null, then adds the entry at the end.
     * No notify method is called here, so the new row appears after the caller notifies the
     * adapter.
     */
    public void append(IRDeviceRaw device) {
        if (raws == null)
            raws = new ArrayList<>();
        raws.add(device);
    }

    @Override
    public ListIRRawsAdapter.IRRawViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_item_raw, parent, false);
        ListIRRawsAdapter.IRRawViewHolder vHolder = new ListIRRawsAdapter.IRRawViewHolder(v);
        return vHolder;
    }

    @Override
    public void onBindViewHolder(final ListIRRawsAdapter.IRRawViewHolder holder, int position) {
        // Binds the reused swipe layout to this entry's id before filling in its texts, restoring
        // the state remembered for that id.
        binderHelper.bind(holder.swipeLayout, raws.get(position).getId());
        holder.setData(raws.get(position));
    }

    @Override
    public int getItemCount() {
        return raws.size();
    }

    /**
     * Keeps the bound entry in item, so the card tap and the delete button both act on the entry
     * currently shown.
     */
    public class IRRawViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        IRDeviceRaw item;
        public View cardView;
        private SwipeRevealLayout swipeLayout;
        public TextView textViewDelete;
        public TextView textViewEdit;
        public TextView textViewName;
        public TextView textViewKey;
        public RelativeLayout relativeLayout;

        public IRRawViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.ir_raw_cardView);
            cardView.setOnClickListener(this);
            swipeLayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipe_raw_layout);
            textViewDelete = (TextView) itemView.findViewById(R.id.ir_raw_swipe_delete);
            textViewEdit = (TextView) itemView.findViewById(R.id.ir_raw_swipe_delete);
            textViewName = (TextView) itemView.findViewById(R.id.ir_raw_textViewName);
            textViewKey = (TextView) itemView.findViewById(R.id.ir_raw_textViewKey);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.ir_raw_relativeLayout);
            // The delete button closes the row without animation, then passes the holder's current
            // entry to onItemDeleteClick.
            textViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VGLog.dWithTag("RuleConnectionViewHolder", "delete");
                    swipeLayout.close(false);
                    if (listener != null) {
                        listener.onItemDeleteClick(item);
                    }
                }
            });
        }

        public void setData(IRDeviceRaw item) {
            this.item = item;
            textViewName.setText(item.getName());
            // The key is shown as returned by getKey, with no formatting.
            textViewKey.setText(item.getKey());
        }

        @Override
        public void onClick(View v) {
            // A card tap also closes any open swipe before the listener is called.
            swipeLayout.close(false);
            if (listener != null) {
                listener.onItemClick(item);
            }
        }
    }

    public interface IRRawItemListener {
        public void onItemClick(IRDeviceRaw device);

        public void onItemDeleteClick(IRDeviceRaw devicee);
    }
}
