/*
 * Shows up to four connections of a device in fixed rows from its inflated layout, each row
 * holding a name, a type and a zero-based index label. bindData first sets how many rows are
 * visible from the list size and then fills the rows in order through showData.
 */
package com.jalvivo.smarthome.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.models.Connection;

import java.util.List;

public class InfoConnectionsView extends LinearLayout {
    /**
     * Rows 1 to 4 each have one container and three text views; the number in the field name is
     * the row's position in the list, counted from 1.
     */
    private LinearLayout mConnection1Ll;
    private TextView mName1Tv;
    private TextView mType1Tv;
    private TextView mIndex1Tv;

    private LinearLayout mConnection2Ll;
    private TextView mName2Tv;
    private TextView mType2Tv;
    private TextView mIndex2Tv;
    private LinearLayout mConnection3Ll;
    private TextView mName3Tv;
    private TextView mType3Tv;
    private TextView mIndex3Tv;
    private LinearLayout mConnection4Ll;
    private TextView mName4Tv;
    private TextView mType4Tv;
    private TextView mIndex4Tv;

    public InfoConnectionsView(Context context) {
        super(context);
        initView(context);
    }

    public InfoConnectionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InfoConnectionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public InfoConnectionsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_info_connections_device, this, true);
        findView(view);
    }

    private void findView(View view) {
        mConnection1Ll = (LinearLayout) view.findViewById(R.id.connection1_ll);
        mName1Tv = (TextView) view.findViewById(R.id.name_connection1_tv);
        mType1Tv = (TextView) view.findViewById(R.id.type_connection1_tv);
        mIndex1Tv = (TextView) view.findViewById(R.id.index_connection1_tv);

        mConnection2Ll = (LinearLayout) view.findViewById(R.id.connection2_ll);
        mName2Tv = (TextView) view.findViewById(R.id.name_connection2_tv);
        mType2Tv = (TextView) view.findViewById(R.id.type_connection2_tv);
        mIndex2Tv = (TextView) view.findViewById(R.id.index_connection2_tv);

        mConnection3Ll = (LinearLayout) view.findViewById(R.id.connection3_ll);
        mName3Tv = (TextView) view.findViewById(R.id.name_connection3_tv);
        mType3Tv = (TextView) view.findViewById(R.id.type_connection3_tv);
        mIndex3Tv = (TextView) view.findViewById(R.id.index_connection3_tv);

        mConnection4Ll = (LinearLayout) view.findViewById(R.id.connection4_ll);
        mName4Tv = (TextView) view.findViewById(R.id.name_connection4_tv);
        mType4Tv = (TextView) view.findViewById(R.id.type_connection4_tv);
        mIndex4Tv = (TextView) view.findViewById(R.id.index_connection4_tv);
    }

    /**
     * A null list changes nothing. An empty list or one longer than four matches no branch in
     * showView, so the row visibility stays as it was, and entries after the fourth are not shown.
     */
    public void bindData(List<Connection> connections) {
        if (connections != null) {
            int index = 0;
            int size = connections.size();
            showView(size);
            while (index < size) {
                Connection connection = connections.get(index);
                // Incremented before showData, so rows are addressed from 1: the first connection
                // goes to row 1.
                index++;
                showData(connection, index);
            }
        }
    }

    /**
     * Index labels show the position counted from 0, one less than the row number: a three-item
     * list fills rows 1 to 3 with labels 0, 1 and 2.
     */
    private void showData(Connection connection, int index) {
        if (index == 1) {
            mName1Tv.setText(connection.getName());
            mType1Tv.setText(connection.getType());
            mIndex1Tv.setText(String.valueOf(0));
        } else if (index == 2) {
            mName2Tv.setText(connection.getName());
            mType2Tv.setText(connection.getType());
            mIndex2Tv.setText(String.valueOf(1));
        } else if (index == 3) {
            mName3Tv.setText(connection.getName());
            mType3Tv.setText(connection.getType());
            mIndex3Tv.setText(String.valueOf(2));
        } else if (index == 4) {
            mName4Tv.setText(connection.getName());
            mType4Tv.setText(connection.getType());
            mIndex4Tv.setText(String.valueOf(3));
        }
    }

    /**
     * Shows rows 1 to numberConnect and hides the rest; for example 2 shows rows 1 and 2 and hides
     * rows 3 and 4. Values outside 1 to 4 leave every row unchanged.
     */
    private void showView(int numberConnect) {
        if (numberConnect == 1) {
            mConnection1Ll.setVisibility(VISIBLE);
            mConnection2Ll.setVisibility(GONE);
            mConnection3Ll.setVisibility(GONE);
            mConnection4Ll.setVisibility(GONE);
        } else if (numberConnect == 2) {
            mConnection1Ll.setVisibility(VISIBLE);
            mConnection2Ll.setVisibility(VISIBLE);
            mConnection3Ll.setVisibility(GONE);
            mConnection4Ll.setVisibility(GONE);
        } else if (numberConnect == 3) {
            mConnection1Ll.setVisibility(VISIBLE);
            mConnection2Ll.setVisibility(VISIBLE);
            mConnection3Ll.setVisibility(VISIBLE);
            mConnection4Ll.setVisibility(GONE);
        } else if (numberConnect == 4) {
            mConnection1Ll.setVisibility(VISIBLE);
            mConnection2Ll.setVisibility(VISIBLE);
            mConnection3Ll.setVisibility(VISIBLE);
            mConnection4Ll.setVisibility(VISIBLE);
        }
    }
}
