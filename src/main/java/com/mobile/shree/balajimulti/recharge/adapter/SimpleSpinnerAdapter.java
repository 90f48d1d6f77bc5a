/*
 * Feeds PlanListBean entries to a spinner, showing each plan's sname. The closed spinner reuses
 * the superclass view built from the layout given to the constructor and restyles it. Drop-down
 * rows are built by getCustomView from the spinnerwhitedth layout.
 */
package com.mobile.shree.balajimulti.recharge.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.shree.balajimulti.recharge.R;
import com.mobile.shree.balajimulti.recharge.model.PlanListBean;

import java.util.List;

public class SimpleSpinnerAdapter extends ArrayAdapter<PlanListBean> {
    private Context activity;
    private List<PlanListBean> data;

    LayoutInflater inflater;
    public SimpleSpinnerAdapter(
            Context activitySpinner,
            int textViewResourceId,
            List<PlanListBean> values
    ) {
        super(activitySpinner, textViewResourceId, values);

        /********** Take passed values **********/
        activity = activitySpinner;

        // Kept by reference alongside the superclass copy of the list so the views can read sname
        // by position.
        data = values;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    // Called for each row of the drop-down list
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows and the closed spinner use different layouts, so this does not go through
        // getView.
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the layout passed to the constructor to have a TextView as its root.
        TextView v = (TextView) super.getView(position, convertView, parent);

        // Maximum width and padding are in pixels: 110 wide, with 5 above and 5 below.
        v.setMaxWidth(110);
        v.setPadding(0,5,0,5);
        v.setTextColor(Color.parseColor("#000000"));

        PlanListBean dpb = data.get(position);
        String tempValues  = dpb.getSname();
        // Replaces the text that ArrayAdapter set from toString with the plan's sname.
        v.setText(tempValues);
        return  v;
    }

    /**
     * Inflates a new row on every call and ignores convertView, so drop-down rows are never
     * recycled.
     */
    public View getCustomView(
            int position,
            View convertView,
            ViewGroup parent) {

        // Inflate the drop-down row layout for each row
        View row = inflater.inflate(R.layout.spinnerwhitedth, parent, false);


        PlanListBean dpb = data.get(position);
        String tempValues  = dpb.getSname();


        // The spinnerwhitedth layout must contain spinnerTargetwht, or label is null and setText
        // throws.
        TextView label = (TextView) row.findViewById(R.id.spinnerTargetwht);
        label.setText(tempValues);
        return row;
    }

}
