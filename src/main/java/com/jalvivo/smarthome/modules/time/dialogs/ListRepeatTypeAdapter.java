/*
 * A RecyclerView adapter that shows RepeatTypeInfo rows as a label with a check icon, which is
 * visible only when the entry is selected. Each row tap is forwarded to the listener with the
 * row's item and the fixed mTypeDetail tag in place of the row position. The adapter never changes
 * a selection itself: the owner edits the shared list and then calls notifyDataSetChanged.
 */
package com.jalvivo.smarthome.modules.time.dialogs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.adapters.ListDevicesAdapter;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.modules.time.models.RepeatTypeInfo;
import com.jalvivo.smarthome.utils.VGLog;

import java.util.List;

public class ListRepeatTypeAdapter extends RecyclerView.Adapter<ListRepeatTypeAdapter.RepeatTypeHolder> {
    // Used to log
    private final String TAG = ListDevicesAdapter.class.getSimpleName();

    // Context used to inflate item views
    private Context mContext;
    // Repeat type items shown in the list
    private List<RepeatTypeInfo> mRepeatTypeInfos;

    // Used for listener
    private BaseActivity.OnClickViewListener mOnClickViewListener;
    /**
     * Passed as the position argument on every tap, so one listener can serve several adapters and
     * tell them apart.
     */
    private int mTypeDetail;

    /**
     * Keeps the caller's list object, so the owner's edits to it appear on the next refresh.
     */
    public ListRepeatTypeAdapter(Context context, List<RepeatTypeInfo> typeInfos, BaseActivity.OnClickViewListener listener, int typeDetail) {
        mContext = context;
        mRepeatTypeInfos = typeInfos;
        mOnClickViewListener = listener;
        mTypeDetail = typeDetail;
    }

    @Override
    public RepeatTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating the layout
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_repeat_type_item, parent, false);
        // The holder looks up the label and icon views once, so binding does not search the layout
        // again.
        return new RepeatTypeHolder(view);
    }


    @Override
    public void onBindViewHolder(final RepeatTypeHolder holder, int position) {
        final RepeatTypeInfo repeatTypeInfo = mRepeatTypeInfos.get(position);
        // Set data
        holder.nameTv.setText(repeatTypeInfo.getNameType());
        if (repeatTypeInfo.isSelected()) {
            holder.selectIv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space reserved, unlike GONE.
            holder.selectIv.setVisibility(View.INVISIBLE);
        }

        // Set listener
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickViewListener != null) {
                    // The item is captured at bind time, so a tap reports the entry shown in that
                    // row.
                    mOnClickViewListener.OnClickView(v, repeatTypeInfo, mTypeDetail);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows; the size is logged on every call.
        if (mRepeatTypeInfos != null) {
            VGLog.dWithTag(TAG, "Size: " + mRepeatTypeInfos.size());
            return mRepeatTypeInfos.size();
        }
        return 0;
    }

    /**
     *  Holds the views of a repeat type item
     */
    public class RepeatTypeHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private ImageView selectIv;

        public RepeatTypeHolder(View itemView) {
            super(itemView);
            // Init View
            nameTv = (TextView) itemView.findViewById(R.id.name_repeat_type_tv);
            selectIv = (ImageView) itemView.findViewById(R.id.selected_iv);
        }
    }
}
