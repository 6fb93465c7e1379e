/*
 * Binds a list of ColorSelected entries to rows that show the hex text, the delay in seconds and a
 * color swatch, each row with a delete icon. The constructor keeps the caller's list itself rather
 * than a copy, so the creator and the adapter share one list. Deleting a row removes it from that
 * shared list and redraws everything. getColorSelectedList hands the same list back so the caller
 * can read the result.
 */
package com.jalvivo.smarthome.modules.newdevices.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.modules.newdevices.models.ColorSelected;

import java.util.List;

public class ListColorSelectedAdapter extends RecyclerView.Adapter<ListColorSelectedAdapter.ColorSelectedHolder> {
    private Context mContext;
    /**
     * Shared with the creating dialog; a null list is allowed and simply shows no rows.
     */
    private List<ColorSelected> colorSelectedList;
    private final String TAG = ListColorSelectedAdapter.class.getSimpleName();

    public ListColorSelectedAdapter(Context mContext, List<ColorSelected> colorSelectedList) {
        this.mContext = mContext;
        this.colorSelectedList = colorSelectedList;
    }

    @Override
    public ColorSelectedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_color_selected, parent, false);
        return new ColorSelectedHolder(view);
    }

    @Override
    public void onBindViewHolder(final ColorSelectedHolder holder, final int position) {
        // Rows whose entry has no hex color are left unbound here: no text, no swatch and no
        // delete listener are set.
        final ColorSelected colorSelected = colorSelectedList.get(position);
        String colorHex = colorSelected.getHexColor();
        if (colorHex != null) {
            holder.colorTv.setText(colorHex);
            // The delay is printed with an " s" suffix, e.g. a delay of 10 shows "10 s".
            holder.timeTv.setText(String.valueOf(colorSelected.getTimeDelay()) + " s");
            holder.colorView.setBackgroundColor(colorSelected.getColor());
            holder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes from the shared list, so the dialog sees the deletion when it reads
                    // the list back; the full refresh rebinds every row, giving each delete
                    // listener its new position.
                    colorSelectedList.remove(position);
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        if (colorSelectedList != null) {
            return colorSelectedList.size();
        }
        return 0;
    }

    public List<ColorSelected> getColorSelectedList() {
        return colorSelectedList;
    }

    /**
     * Looks up the row's four views once per inflated row so binding only sets their content.
     */
    public class ColorSelectedHolder extends RecyclerView.ViewHolder {
        private TextView colorTv;
        private TextView timeTv;
        private View colorView;
        private ImageView deleteIv;

        public ColorSelectedHolder(View itemView) {
            super(itemView);
            colorTv = (TextView) itemView.findViewById(R.id.color_tv);
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            colorView = itemView.findViewById(R.id.colorView);
            deleteIv = (ImageView) itemView.findViewById(R.id.delete_iv);
        }
    }
}
