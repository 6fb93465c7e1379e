/*
 * Editor for up to four device connections, laid out as four fixed rows plus an add button; each
 * row has a name field, a type spinner, an index label and a delete button. numIndex counts the
 * rows in use: add reveals the next row, and deleting a row shifts the rows below it up one place
 * before the last row is hidden. deviceType sets how getData turns a spinner position back into a
 * connection type string, and getShowTypePos does the reverse when bindData loads existing
 * connections. Subclasses adjust the view from customView, which each constructor calls after
 * initView.
 */
package com.jalvivo.smarthome.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvivo.smarthome.MainActivity;
import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.models.Connection;
import com.jalvivo.smarthome.models.ConnectionAdd;
import com.jalvivo.smarthome.utils.Config;
import com.jalvivo.smarthome.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AddConnectionView extends LinearLayout implements View.OnClickListener{
    private ImageView mAddIv;
    private LinearLayout mConnection1Ll;
    private EditText mName1Et;
    private Spinner mType1Sp;
    private TextView mIndex1Tv;
    private ImageView mDelete1Iv;
    private LinearLayout mConnection2Ll;
    private EditText mName2Et;
    private Spinner mType2Sp;
    private TextView mIndex2Tv;
    private ImageView mDelete2Iv;
    private LinearLayout mConnection3Ll;
    private EditText mName3Et;
    private Spinner mType3Sp;
    private TextView mIndex3Tv;
    private ImageView mDelete3Iv;
    private LinearLayout mConnection4Ll;
    private EditText mName4Et;
    private Spinner mType4Sp;
    private TextView mIndex4Tv;
    private ImageView mDelete4Iv;

    /**
     * Rows in use, counted from 1; it starts at 4 because showViewStart shows all four rows, and
     * enableView and hideView keep it within 1 to 4.
     */
    private int numIndex = 4;//Default
    /**
     * Selects the position-to-type mapping in getTypeConnection and getShowTypePos and the
     * add-button limits in enableView and hideView; it is OTHER until a subclass or bindData
     * changes it.
     */
    private int deviceType;
    /**
     * Returned by getTypeConnection for a deviceType it has no branch for; only
     * showFixTypeConnection assigns it, so it is otherwise null.
     */
    private String typeConnections;
    /**
     * Maps row number (1 to 4) to its row layout; hideView looks up the row to hide here and
     * removes the entry, and the show paths add entries back.
     */
    private Map<Integer, View> mapIndexView = new HashMap<>();
    /**
     * Connections loaded by bindData; getData copies each one's pair connection into the output
     * entry at the same position.
     */
    private List<Connection> mConnections;

    /**
     * initView runs before customView, so the rows, the spinners and the default OTHER type
     * already exist when the subclass customises them.
     */
    public AddConnectionView(Context context) {
        super(context);
        this.initView(context);
        this.customView();
    }

    public AddConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
        this.customView();
    }

    public AddConnectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
        this.customView();

    }

    /**
     * Hook in which a subclass can call the protected setters below, such as showTypeConnections,
     * showFixTypeConnection, showConnections or disableAddConnection.
     */
    protected abstract void customView();

    protected void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Passing true attaches the inflated layout to this view, so its rows become children of
        // this LinearLayout.
        View view = mInflater.inflate(R.layout.add_connection_view, this, true);

        // findView must come first, because bindListener and both show methods use the fields it
        // assigns.
        this.findView(view);
        this.bindListener();
        showViewStart();
        showDefaultConnectionType();
    }

    private void findView(View view) {
        mAddIv = view.findViewById(R.id.add_iv);
        Utils.changeColor(mAddIv, getResources().getColor(R.color.color_text_color_def));

        mConnection1Ll = view.findViewById(R.id.index_1_ll);
        mName1Et = view.findViewById(R.id.name_1_et);
        mType1Sp = view.findViewById(R.id.type_1_sp);
        mIndex1Tv = view.findViewById(R.id.index_1_tv);
        mDelete1Iv = view.findViewById(R.id.delete_1_iv);

        mConnection2Ll = view.findViewById(R.id.index_2_ll);
        mName2Et = view.findViewById(R.id.name_2_et);
        mType2Sp = view.findViewById(R.id.type_2_sp);
        mIndex2Tv = view.findViewById(R.id.index_2_tv);
        mDelete2Iv = view.findViewById(R.id.delete_2_iv);

        mConnection3Ll = view.findViewById(R.id.index_3_ll);
        mName3Et = view.findViewById(R.id.name_3_et);
        mType3Sp = view.findViewById(R.id.type_3_sp);
        mIndex3Tv = view.findViewById(R.id.index_3_tv);
        mDelete3Iv = view.findViewById(R.id.delete_3_iv);

        mConnection4Ll = view.findViewById(R.id.index_4_ll);
        mName4Et = view.findViewById(R.id.name_4_et);
        mType4Sp = view.findViewById(R.id.type_4_sp);
        mIndex4Tv = view.findViewById(R.id.index_4_tv);
        mDelete4Iv = view.findViewById(R.id.delete_4_iv);
    }

    private void bindListener() {
        this.mAddIv.setOnClickListener(this);
        this.mDelete1Iv.setOnClickListener(this);
        this.mDelete2Iv.setOnClickListener(this);
        this.mDelete3Iv.setOnClickListener(this);
        this.mDelete4Iv.setOnClickListener(this);
    }

    private void showViewStart() {
        mConnection1Ll.setVisibility(View.VISIBLE);
        mConnection2Ll.setVisibility(View.VISIBLE);
        mConnection3Ll.setVisibility(View.VISIBLE);
        mConnection4Ll.setVisibility(View.VISIBLE);

        // Registers all four rows, so hideView can look up any of them before bindData or the add
        // button has run.
        this.mapIndexView.put(1, mConnection1Ll);
        this.mapIndexView.put(2, mConnection2Ll);
        this.mapIndexView.put(3, mConnection3Ll);
        this.mapIndexView.put(4, mConnection4Ll);
    }

    private void showDefaultConnectionType() {
        Context context = getContext();

        // The order here is the spinner position that getTypeConnection and getShowTypePos read
        // for OTHER devices: 0 switch, 1 socket, 2 temperature, 3 humidity, 4 AC switch.
        List<String> listType = new ArrayList<>();
        listType.add(context.getString(R.string.switch_label));
        listType.add(context.getString(R.string.socket_label));
        listType.add(context.getString(R.string.temp_label));
        listType.add(context.getString(R.string.humidity_label));
        listType.add(context.getString(R.string.ac_switch_label));

        // Set together with the spinner list, so getTypeConnection decodes positions in the same
        // order as the list.
        this.deviceType = Config.DeviceType.OTHER.getType();

        this.showSpinners(listType);
    }

    /**
     * listType must be ordered to match getTypeConnection for the given deviceType; for example,
     * SENSOR expects temperature at 0 and humidity at 1. The spinners remain editable.
     */
    protected void showTypeConnections(int deviceType, List<String> listType) {
        this.deviceType = deviceType;

        this.showSpinners(listType);
    }

    private void showSpinners(List<String> listType) {
        Context context = getContext();

        // Each spinner gets its own adapter over the same listType, so selections stay independent
        // per row.
        ArrayAdapter adapter1 = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, listType);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mType1Sp.setAdapter(adapter1);

        ArrayAdapter adapter2 = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, listType);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mType2Sp.setAdapter(adapter2);

        ArrayAdapter adapter3 = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, listType);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mType3Sp.setAdapter(adapter3);

        ArrayAdapter adapter4 = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, listType);
        adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mType4Sp.setAdapter(adapter4);
    }

    /**
     * Locks every spinner so the user cannot change types; for a deviceType that getTypeConnection
     * has no branch for, every row reports typeConnections in getData.
     */
    protected void showFixTypeConnection(int deviceType, String typeConnections, List<String> listType) {
        this.deviceType = deviceType;
        this.typeConnections = typeConnections;

        this.showSpinners(listType);

        //Disable spinner
        mType1Sp.setEnabled(false);
        mType2Sp.setEnabled(false);
        mType3Sp.setEnabled(false);
        mType4Sp.setEnabled(false);
    }

    /**
     * Loads connections into rows in list order (item 0 into row 1) and locks their spinners; a
     * null list leaves the rows as they were. In both cases the add button is hidden, so after
     * this the row count can change only through the delete buttons.
     */
    public void bindData(int deviceType, List<Connection> mConnections) {
        if(mConnections != null) {
            this.deviceType = deviceType;
            this.mConnections = mConnections;

            // A size of 0 or above 4 matches no branch in showView, so row visibility stays as it
            // was, yet numIndex still takes the size.
            int size = mConnections.size();

            this.showView(size);
            for (int i = 0; i < size; i++) {
                Connection connection = mConnections.get(i);
                this.showData(connection, i + 1);
            }
        }

        this.invisibleAddBtn();
    }

    /**
     * INVISIBLE keeps the button's space in the layout, unlike the GONE used in enableView and
     * disableAddConnection.
     */
    private void invisibleAddBtn() {
        this.mAddIv.setVisibility(View.INVISIBLE);
    }

    /**
     * Inverse of getTypeConnection for OTHER, SENSOR and SOCKET_SWITCH; any other deviceType or an
     * unmatched type string gives 0. For example, a SENSOR humidity connection gives 1, and a
     * temperature one fails the outer check and stays 0.
     */
    private int getShowTypePos(Connection connection){
        int pos = 0;

        if(this.deviceType == Config.DeviceType.OTHER.getType()){
            if(Config.ConnectionType.TYPE_SOCKET.getName().equals(connection.getType())){
                pos = 1;
            }
            else if(Config.ConnectionType.TYPE_TEMPERATURE.getName().equals(connection.getType())){
                pos = 2;
            }
            else if(Config.ConnectionType.TYPE_HUMIDITY.getName().equals(connection.getType())){
                pos = 3;
            }
            else if(Config.ConnectionType.TYPE_AC_SWITCH.getName().equals(connection.getType())){
                pos = 4;
            }
        }
        else if(this.deviceType == Config.DeviceType.SENSOR.getType()){
            if(!Config.ConnectionType.TYPE_TEMPERATURE.getName().equals(connection.getType())) {
                if (Config.ConnectionType.TYPE_HUMIDITY.getName().equals(connection.getType())) {
                    pos = 1;
                }
            }
        }else if (this.deviceType == Config.DeviceType.SOCKET_SWITCH.getType()) {
            if(!Config.ConnectionType.TYPE_SOCKET.getName().equals(connection.getType())) {
                if (Config.ConnectionType.TYPE_SWITCH.getName().equals(connection.getType())) {
                    pos = 1;
                }
            }
        }

        return pos;
    }

    /**
     * Clears only the name field; the spinner selection and index label keep their values, and an
     * index outside 1 to 4 does nothing.
     */
    private void clearData(int index){
        if (index == 1){
            mName1Et.setText("");
        }else if (index == 2){
            mName2Et.setText("");
        }else if (index == 3){
            mName3Et.setText("");
        }else if (index == 4){
            mName4Et.setText("");
        }
    }

    /**
     * index is the 1-based row and the label shows the zero-based position, so row 2 reads 1; the
     * spinner is disabled so that a loaded connection keeps its type.
     */
    private void showData(Connection connection, int index) {
        int posOption = this.getShowTypePos(connection);

        if (index == 1) {
            mName1Et.setText(connection.getName());
            mType1Sp.setEnabled(false);
            mType1Sp.setSelection(posOption);
            mIndex1Tv.setText(String.valueOf(index - 1));
        }
        else if (index == 2) {
            mName2Et.setText(connection.getName());
            mType2Sp.setEnabled(false);
            mType2Sp.setSelection(posOption);
            mIndex2Tv.setText(String.valueOf(index - 1));
        }
        else if (index == 3) {
            mName3Et.setText(connection.getName());
            mType3Sp.setEnabled(false);
            mType3Sp.setSelection(posOption);
            mIndex3Tv.setText(String.valueOf(index - 1));
        }
        else if (index == 4) {
            mName4Et.setText(connection.getName());
            mType4Sp.setEnabled(false);
            mType4Sp.setSelection(posOption);
            mIndex4Tv.setText(String.valueOf(index - 1));
        }
    }

    /**
     * Row 1 is always shown and is not re-added to mapIndexView here, so it keeps the entry from
     * showViewStart; rows hidden here also keep their map entries.
     */
    private void showView(int size){
        this.numIndex = size;

        if(numIndex == 1){
            mConnection1Ll.setVisibility(View.VISIBLE);
            mConnection2Ll.setVisibility(View.GONE);
            mConnection3Ll.setVisibility(View.GONE);
            mConnection4Ll.setVisibility(View.GONE);
        }
        else if(numIndex == 2){
            mConnection1Ll.setVisibility(View.VISIBLE);
            mConnection2Ll.setVisibility(View.VISIBLE);
            mConnection3Ll.setVisibility(View.GONE);
            mConnection4Ll.setVisibility(View.GONE);

            mapIndexView.put(2, mConnection2Ll);
        }
        else if( numIndex == 3){
            mConnection1Ll.setVisibility(View.VISIBLE);
            mConnection2Ll.setVisibility(View.VISIBLE);
            mConnection3Ll.setVisibility(View.VISIBLE);
            mConnection4Ll.setVisibility(View.GONE);

            mapIndexView.put(2, mConnection2Ll);
            mapIndexView.put(3, mConnection3Ll);
        }
        else if( numIndex == 4){
            mConnection1Ll.setVisibility(View.VISIBLE);
            mConnection2Ll.setVisibility(View.VISIBLE);
            mConnection3Ll.setVisibility(View.VISIBLE);
            mConnection4Ll.setVisibility(View.VISIBLE);

            mapIndexView.put(2, mConnection2Ll);
            mapIndexView.put(3, mConnection3Ll);
            mapIndexView.put(4, mConnection4Ll);
        }
    }

    @Override
    public void onClick(View v) {
        // Add reveals one more row and closes the soft keyboard; each delete button removes its
        // own row through hideView.
        if(v == mAddIv){ //++
            this.enableView();

            hideKeyboard();
        }
        else if(v == mDelete1Iv){ //--
            this.hideView(1);
        }
        else if(v == mDelete2Iv){ //--
            this.hideView(2);
        }
        else if(v == mDelete3Iv){ //--
            this.hideView(3);
        }
        else if(v == mDelete4Iv){ //--
            this.hideView(4);
        }
    }

    protected void hideKeyboard() {
        // The cast requires this view to have been created with a MainActivity context; any other
        // context throws ClassCastException.
        MainActivity activity = (MainActivity) this.getContext();

        View view = activity.getCurrentFocus();
        // With nothing focused there is no window token to pass, so the keyboard is left alone.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the row after the last one in use; with four rows in use nothing is revealed and
     * numIndex stays 4.
     */
    private void enableView() {//++
        if (this.numIndex == 1){
            mConnection2Ll.setVisibility(View.VISIBLE);
            mapIndexView.put(2, mConnection2Ll);
        }
        else if (this.numIndex == 2){
            mConnection3Ll.setVisibility(View.VISIBLE);
            mapIndexView.put(3, mConnection3Ll);
        }
        else if (this.numIndex == 3){
            mConnection4Ll.setVisibility(View.VISIBLE);
            mapIndexView.put(4, mConnection4Ll);
        }

        if(this.numIndex <= 3) {
            this.numIndex = this.numIndex + 1;//TODO DO NOT UPPER 4, num begin at 1 index
        }

        // For AC_SWITCH, add disappears once two rows are shown, which limits that type to two
        // rows through the UI.
        if(this.deviceType == Config.DeviceType.AC_SWITCH.getType()){
            if(this.numIndex >= 2) {
                this.mAddIv.setVisibility(View.GONE);
            }else{
                this.mAddIv.setVisibility(View.VISIBLE);
            }
        }

        // DIMMER has the same two-row limit and also shows row 1's delete button only while a
        // second row exists. Example: from one row, add shows row 2, numIndex becomes 2, add goes
        // GONE and delete 1 appears.
        if(this.deviceType == Config.DeviceType.DIMMER.getType()){
            if(this.numIndex >= 2) {
                this.mAddIv.setVisibility(View.GONE);
                this.mDelete1Iv.setVisibility(View.VISIBLE);
            }else{
                this.mAddIv.setVisibility(View.VISIBLE);

                this.mDelete1Iv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Deletes a row by shifting the contents of later rows up rather than hiding the clicked row,
     * so the visible rows stay contiguous from row 1. Example with numIndex 3 and index 1: row 2
     * is copied into row 1 and row 3 into row 2, the names of rows 3 and 4 are cleared, row 3 is
     * hidden and numIndex becomes 2.
     */
    private void hideView(int index) {//--
        // The only remaining row cannot be deleted.
        if(index == 1 && this.numIndex == 1){
            return;
        }

        if (index < this.numIndex) {
            for(int i = index; i < this.numIndex; i++ ){
                this.changeData(i);
            }

            //Refresh Old connection
            int oldIndex = this.numIndex;
            // Clearing from the old last row through row 4 empties the row about to be hidden, so
            // it comes back blank if shown again.
            for (int i = oldIndex; i <= 4; i++) {
                this.clearData(i);
            }

            // The row being hidden must still be registered in mapIndexView when this runs.
            View view = this.mapIndexView.get(this.numIndex);
            view.setVisibility(View.GONE);
            this.mapIndexView.remove(this.numIndex);
        } else {
            this.clearData(index);
            View view = this.mapIndexView.get(index);
            view.setVisibility(View.GONE);
            this.mapIndexView.remove(index);
        }

        // Keeps numIndex from dropping below 1.
        if(this.numIndex > 1) {
            this.numIndex = this.numIndex - 1;
        }

        // Re-applies the two-row add-button limits from enableView, so a deletion can bring add
        // back for AC_SWITCH and DIMMER.
        if(this.deviceType == Config.DeviceType.AC_SWITCH.getType()){
            if(this.numIndex >= 2) {
                this.mAddIv.setVisibility(View.GONE);
            }else{
                this.mAddIv.setVisibility(View.VISIBLE);
            }
        }

        if(this.deviceType == Config.DeviceType.DIMMER.getType()){
            if(this.numIndex >= 2) {
                this.mAddIv.setVisibility(View.GONE);
                this.mDelete1Iv.setVisibility(View.VISIBLE);
            }else{
                this.mAddIv.setVisibility(View.VISIBLE);

                this.mDelete1Iv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the name and spinner position of row index+1 into row index and rewrites its label to
     * the zero-based position; row 4 has no successor, so index 4 does nothing.
     */
    private void changeData(int index) {
        if (index == 1) {
            mName1Et.setText(mName2Et.getText().toString());
            mType1Sp.setSelection(mType2Sp.getSelectedItemPosition());
            mIndex1Tv.setText(String.valueOf(index - 1));
        }
        else if (index == 2) {
            mName2Et.setText(mName3Et.getText().toString());
            mType2Sp.setSelection(mType3Sp.getSelectedItemPosition());
            mIndex2Tv.setText(String.valueOf(index - 1));
        }
        else if (index == 3) {
            mName3Et.setText(mName4Et.getText().toString());
            mType3Sp.setSelection(mType4Sp.getSelectedItemPosition());
            mIndex3Tv.setText(String.valueOf(index - 1));
        }
    }

    /**
     * Returns one entry per row in use, row 1 first, with index 0 to 3 and value 0; each type is
     * decoded from the spinner position through getTypeConnection.
     */
    public ConnectionAdd[] getData() {
        ConnectionAdd[] connections = new ConnectionAdd[this.numIndex];
        for (int i = 0; i < this.numIndex; i++) {
            ConnectionAdd connection = new ConnectionAdd();
            // After bindData, mConnections must hold at least numIndex items. The pair connection
            // is taken by position, so after a delete has shifted rows up, entry i still gets the
            // pair of the i-th loaded connection.
            if(mConnections  != null) {
                connection.setPairConnection(this.mConnections.get(i).getPairConnection());
            }

            if (i == 0) {
                connection.setName(mName1Et.getText().toString());
                connection.setType(this.getTypeConnection(mType1Sp.getSelectedItemPosition()));
                connection.setIndex(0);
                connection.setValue(0);
                connections[0] = connection;
            }else if (i == 1){
                connection.setName(mName2Et.getText().toString());
                connection.setType(this.getTypeConnection(mType2Sp.getSelectedItemPosition()));
                connection.setIndex(1);
                connection.setValue(0);
                connections[1] = connection;
            }else if (i == 2){
                connection.setName(mName3Et.getText().toString());
                connection.setType(this.getTypeConnection(mType3Sp.getSelectedItemPosition()));
                connection.setIndex(2);
                connection.setValue(0);
                connections[2] = connection;
            }else if (i == 3){
                connection.setName(mName4Et.getText().toString());
                connection.setType(this.getTypeConnection(mType4Sp.getSelectedItemPosition()));
                connection.setIndex(3);
                connection.setValue(0);
                connections[3] = connection;
            }
        }
        return connections;
    }

    /**
     * Each branch has its own fallback. OTHER maps any position outside 1 to 4 to switch, SENSOR
     * maps anything but 1 to temperature, AC_SWITCH gives AC switch except switch at 1, and
     * SOCKET_SWITCH gives socket except switch at 1. DIMMER ignores pos. Example: SENSOR with pos
     * 1 returns the humidity type name.
     */
    private String getTypeConnection(int pos) {
        String type = "";

        if(Config.DeviceType.OTHER.getType() == this.deviceType) {
            type = Config.ConnectionType.TYPE_SWITCH.getName();
            if (pos == 1) {
                type = Config.ConnectionType.TYPE_SOCKET.getName();
            } else if (pos == 2) {
                type = Config.ConnectionType.TYPE_TEMPERATURE.getName();
            } else if (pos == 3) {
                type = Config.ConnectionType.TYPE_HUMIDITY.getName();
            } else if (pos == 4) {
                type = Config.ConnectionType.TYPE_AC_SWITCH.getName();
            }
        }else if(Config.DeviceType.SENSOR.getType() == this.deviceType){
            type = Config.ConnectionType.TYPE_TEMPERATURE.getName();
            if (pos == 1) {
                type = Config.ConnectionType.TYPE_HUMIDITY.getName();
            }
        }else if(Config.DeviceType.AC_SWITCH.getType() == this.deviceType){
            type = Config.ConnectionType.TYPE_AC_SWITCH.getName();

            if (pos == 1) {
                type = Config.ConnectionType.TYPE_SWITCH.getName();
            }
        }else if(Config.DeviceType.DIMMER.getType() == this.deviceType){
            type = Config.ConnectionType.TYPE_DIMMER.getName();
        }else if(Config.DeviceType.SOCKET_SWITCH.getType() == this.deviceType) {
            type = Config.ConnectionType.TYPE_SOCKET.getName();
            if (pos == 1) {
                type = Config.ConnectionType.TYPE_SWITCH.getName();
            }
        }else{
            // Any other device type ignores pos and returns typeConnections.
            return typeConnections;
        }

        return type;
    }

    /**
     * Trims the rows to the requested count by deleting from the bottom, which assumes all four
     * rows are in use when it is called. Example from four rows with connections 1: hideView(4),
     * hideView(3) and hideView(2) take numIndex from 4 to 3, 2 and then 1. A count of 4 or any
     * other value changes nothing.
     */
    protected void showConnections(int connections) {
        if(connections == 1){
            this.hideView(4);

            this.hideView(3);

            this.hideView(2);
        }else if(connections == 2){
            this.hideView(4);

            this.hideView(3);

            // With two rows, these device types get a fixed type per row and locked spinners that
            // match getTypeConnection: SENSOR temperature then humidity, AC_SWITCH AC switch then
            // switch, DIMMER dimmer for both, and SOCKET_SWITCH socket then switch.
            if(this.deviceType == Config.DeviceType.SENSOR.getType()) {
                mType1Sp.setSelection(0);
                mType2Sp.setSelection(1);

                //Disable spinner
                mType1Sp.setEnabled(false);
                mType2Sp.setEnabled(false);
            }else if(deviceType == Config.DeviceType.AC_SWITCH.getType()) {
                mType1Sp.setSelection(0);
                // Only the second row gets a delete button, so the user can remove the switch row
                // but not the AC switch row.
                mDelete1Iv.setVisibility(GONE);
                mDelete2Iv.setVisibility(VISIBLE);

                mType2Sp.setSelection(1);
                //Disable spinner
                mType1Sp.setEnabled(false);
                mType2Sp.setEnabled(false);
            }else if(deviceType == Config.DeviceType.DIMMER.getType()) {
                mType1Sp.setSelection(0);
                mType2Sp.setSelection(0);

                // Both delete buttons show; deleting either leaves one row, after which hideView
                // hides row 1's delete button again for DIMMER.
                mDelete1Iv.setVisibility(VISIBLE);
                mDelete2Iv.setVisibility(VISIBLE);

                //Disable spinner
                mType1Sp.setEnabled(false);
                mType2Sp.setEnabled(false);

            }else if(deviceType == Config.DeviceType.SOCKET_SWITCH.getType()) {
                mType1Sp.setSelection(0);
                mType2Sp.setSelection(1);

                //Disable spinner
                mType1Sp.setEnabled(false);
                mType2Sp.setEnabled(false);
            }
        }else if(connections == 3){
            this.hideView(4);
        }
    }

    /**
     * Hides add and every delete button so the row count the subclass set can no longer change;
     * GONE also removes them from the layout.
     */
    protected void disableAddConnection() {
        this.mAddIv.setVisibility(View.GONE);
        this.mDelete1Iv.setVisibility(View.GONE);
        this.mDelete2Iv.setVisibility(View.GONE);
        this.mDelete3Iv.setVisibility(View.GONE);
        this.mDelete4Iv.setVisibility(View.GONE);
    }
}
