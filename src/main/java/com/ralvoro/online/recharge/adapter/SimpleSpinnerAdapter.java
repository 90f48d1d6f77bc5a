/*
 * Supplies spinner views for a list of plan beans, showing each bean's getSname text rather than
 * its toString. The closed spinner reuses ArrayAdapter's own item view and restyles it, while each
 * dropdown row is inflated fresh from the spinnerwhitedth layout by getCustomView.
 */
package com.ralvoro.online.recharge.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.model.PlanListBean;

import java.util.List;

public class SimpleSpinnerAdapter extends ArrayAdapter<PlanListBean> {

    private Context activity;
    private List<PlanListBean> data;
    LayoutInflater inflater;

    public SimpleSpinnerAdapter(Context context, int textViewResourceId, List<PlanListBean> objects){
        super(context, textViewResourceId, objects);

        activity = context;
        // The same list given to super, so positions from the adapter index the matching bean.
        data     = objects;

        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // super.getView inflates or reuses the textViewResourceId layout, whose root must be a
        // TextView for this cast to work; the width cap and padding are pixel values, not dp.
        TextView v = (TextView)super.getView(position, convertView, parent);
        v.setMaxWidth(110);
        v.setPadding(0,5,0,5);
        v.setTextColor(Color.parseColor("#000000"));
        PlanListBean dpb = data.get(position);
        String  tempValues = dpb.getSname();
        v.setText(tempValues);
        return v;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so a new row is inflated on every call; attachToRoot is false,
        // so the parent only supplies layout parameters and the adapter view attaches the row
        // itself.
        View row = inflater.inflate(R.layout.spinnerwhitedth, parent, false);

        PlanListBean dpb = data.get(position);
        String  tempValues = dpb.getSname();
        TextView label = (TextView) row.findViewById(R.id.spinnerTargetwht);
        label.setText(tempValues);

        return row;
    }
}
