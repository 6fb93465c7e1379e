/*
 * Binds a list of Sensor objects to swipeable rows, each showing a name, a signal value and one or
 * two SSConnectionView widgets for the sensor's reported values. onBindViewHolder records every
 * bound sensor and its adapter position in two maps keyed by node id and exposed through getters.
 * It then restores the row's swipe state through ViewBinderHelper and hands the sensor to the
 * holder's setData. The edit and delete buttons in the swipe menu close the row and report a menu
 * index plus the holder's current sensor to the SSItemListener.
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
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.models.SSValue;
import com.jalvivo.smarthome.models.Sensor;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.SSConnectionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListSSDevicesAdapter extends RecyclerView.Adapter<ListSSDevicesAdapter.SSDeviceViewHolder> {

    protected BaseActivity.OnClickViewListener mOnClickViewListener;
    protected SSItemListener listener;
    /**
     * Node id to the sensor last bound with that id; filled only as rows are bound, so it holds
     * only sensors that have been on screen, and a later sensor with the same node id replaces the
     * earlier entry. Nothing here removes entries.
     */
    private  HashMap<Integer , Sensor> mMapposensor = new HashMap<Integer, Sensor>();
    /**
     * Node id to the adapter position of its last bind; it reflects the list only as of that bind,
     * so positions change only when rows are bound again.
     */
    private  HashMap<Integer , Integer> mMapposition = new HashMap<Integer, Integer>();

    public  HashMap<Integer, Integer> getmMapposition() {
        return mMapposition;
    }

    public  HashMap<Integer, Sensor> getmMapposensor() {
        return mMapposensor;
    }

    /**
     * The caller's list is kept by reference, so changes the caller makes to it are what later
     * binds read.
     */
    List<Sensor> devices;

    Context context;
    /**
     * Remembers the open or closed state of each row's SwipeRevealLayout by an id string, so a
     * recycled holder shows the state of the row it now displays.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();

    public ListSSDevicesAdapter(Context context, List<Sensor> listSSDevices,SSItemListener list) {
        this.devices = listSSDevices;
        this.context = context;
        this.listener = list ;
    }
    @Override
    public SSDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_item_ss, parent, false);
        return new SSDeviceViewHolder(view);

    }

    @Override
    public void onBindViewHolder(SSDeviceViewHolder holder, int position) {
        // Swipe state is keyed by the sensor's toString, so that string must differ between rows
        // for each row to keep its own state.
        binderHelper.bind(holder.swipeLayout,devices.get(position).toString());
        // For example, a sensor with node id 7 bound at position 3 leaves 7 -> sensor in
        // mMapposensor and 7 -> 3 in mMapposition.
        mMapposensor.put(devices.get(position).getNode_id() , devices.get(position));
        mMapposition.put(devices.get(position).getNode_id() , position);

        holder.setData(devices.get(position));
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * The int passed is the menu action index (0 for edit, 1 for delete), not the adapter
     * position.
     */
    public interface SSItemListener {
        void onMenuItemClick(int position, Sensor item);
    }

    public class SSDeviceViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {
        public View cardView;
        public TextView textView,textViewEdit, textViewDelete;
        private TextView mRssi;
        public  RelativeLayout relativeLayout;
         public SSConnectionView ssConnectionView1, ssConnectionView2;
         /**
          * The sensor this holder currently shows, set by setData; the menu callbacks read it at
          * click time, so they report whatever sensor the recycled holder is bound to now.
          */
         Sensor item;
        private SwipeRevealLayout swipeLayout;


        public SSDeviceViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            cardView.setOnClickListener(this);
            swipeLayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipe_layout);
            textViewEdit = (TextView) itemView.findViewById(R.id.ss_swipe_edit);
            textViewDelete = (TextView) itemView.findViewById(R.id.ss_swipe_delete);
            textView = (TextView) itemView.findViewById(R.id.name_txt);
            mRssi = (TextView) itemView.findViewById(R.id.rssi_txt);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
            ssConnectionView1 = (SSConnectionView) itemView.findViewById(R.id.connect_view1);
            ssConnectionView2 = (SSConnectionView) itemView.findViewById(R.id.connect_view2);

            textViewEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VGLog.dWithTag("RuleConnectionViewHolder", "edit");
                    // The row is closed without animation before the listener runs, so the menu is
                    // already hidden whatever the listener does next.
                    swipeLayout.close(false);
                    if (listener != null) {
                        // Index 0 marks the edit action.
                        listener.onMenuItemClick(0, SSDeviceViewHolder.this.item);
                    }
                }
            });
            textViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VGLog.dWithTag("RuleConnectionViewHolder", "delete");
                    swipeLayout.close(false);
                    if (listener != null) {
                        // Index 1 marks the delete action.
                        listener.onMenuItemClick(1, SSDeviceViewHolder.this.item);
                    }
                }
            });

        }

        /**
         * Resets both connection views first because the holder is reused, then follows one of
         * three paths: the sensor has values, has an empty list, or has a null list; the last two
         * draw placeholder values.
         */
        public void setData(Sensor item){
            this.item = item;
            List<SSValue> list = this.item.getmSSValues();
            int getmType = this.item.getmType();
            String name;
            if(this.item.getmName() != null && !this.item.getmName().isEmpty()){
                name = this.item.getmName();
            }else{
                // A sensor with no name and node id 12 shows "[id:12]".
                name = "[id:"+this.item.getNode_id()+"]";
            }
            textView.setText(name);
            // Concatenating with an empty string turns the value into text before it is set.
            mRssi.setText(this.item.getRssi()+"");
            this.ssConnectionView1.setVisibility(View.VISIBLE);
            this.ssConnectionView2.setVisibility(View.GONE);

            if (list != null) {

                if (list.size() > 0) {
                    // Type 4 reads index 1, so it shows both views only when at least two values
                    // are reported.
                    if (getmType == 4 && list.size() > 1) {
                        this.ssConnectionView2.setVisibility(View.VISIBLE);
                        // Real values are drawn with a last argument of 0, while the placeholder
                        // paths below pass 1.
                        this.ssConnectionView1.turnNormalConnection(getmType, (SSValue) list.get(0),0);
                        this.ssConnectionView2.turnNormalConnection(getmType, (SSValue) list.get(1),0);
                    } else {
                        // Any type other than 4, or type 4 with only one value, shows just the
                        // first value.
                        this.ssConnectionView2.setVisibility(View.GONE);

                        this.ssConnectionView1.turnNormalConnection(getmType, (SSValue) list.get(0),0);
                    }
                } else if (list.size() == 0) {
                    // no values reported yet: show placeholder values
                    list = new ArrayList();
                    // Only the local variable is replaced; the sensor's own value list stays
                    // empty. data1 is used only for type 4.
                    SSValue data = new SSValue();
                    SSValue data1 = new SSValue();

                    if (this.item.getmType()==1) {
                        // Types 1 and 2 get a placeholder type name; any other type apart from 4
                        // leaves the placeholder's type unset.
                        data.setmType("door");
                    }
                    if (this.item.getmType()==2) {
                        data.setmType("pir");
                    }
                    if (this.item.getmType()==4) {
                        data.setmType("temp");
                        data1.setmType("humi");
                        list.add(data);
                        list.add(data1);
                        this.ssConnectionView2.setVisibility(View.VISIBLE);

                        this.ssConnectionView1.turnNormalConnection(getmType, (SSValue) list.get(0),1);
                        this.ssConnectionView2.turnNormalConnection(getmType, (SSValue) list.get(1),1);
                    } else {
                        // Every non-type-4 sensor gets a placeholder with value 3 in its single
                        // view.
                        data.setmValue(3);
                        list.add(data);
                        this.ssConnectionView2.setVisibility(View.GONE);

                        this.ssConnectionView1.turnNormalConnection(getmType, (SSValue) list.get(0),1);
                    }
                }

            }



            // The empty-list branch above has already replaced list with a non-null list, so this
            // block runs only when the sensor returned null, and it builds the same placeholders.
            if (list == null) {
                list = new ArrayList();
                SSValue data = new SSValue();
                SSValue data1 = new SSValue();

                if (this.item.getmType()==1) {
                    data.setmType("door");
                }
                if (this.item.getmType()==2) {
                    data.setmType("pir");
                }
                if (this.item.getmType()==4) {
                    data.setmType("temp");
                    data1.setmType("humi");
                    list.add(data);
                    list.add(data1);
                    this.ssConnectionView2.setVisibility(View.VISIBLE);

                    this.ssConnectionView1.turnNormalConnection(getmType, (SSValue) list.get(0),1);
                    this.ssConnectionView2.turnNormalConnection(getmType, (SSValue) list.get(1),1);
                } else {
                    data.setmValue(3);
                    list.add(data);
                    this.ssConnectionView2.setVisibility(View.GONE);

                    this.ssConnectionView1.turnNormalConnection(getmType, (SSValue) list.get(0),1);
                }
            }
        }



        @Override
        public void onClick(View v) {
            // A tap on the card closes this row's swipe menu without animation.
            swipeLayout.close(false);
            if (listener != null) {
            }
        }
        private void setImage(boolean isOn1, int type1, int position) {
        }

    }
}
