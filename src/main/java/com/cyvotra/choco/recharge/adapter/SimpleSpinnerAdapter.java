/*
 * Adapts a list of PlanListBean objects for a Spinner, showing each item's getSname text instead
 * of its toString. The closed spinner reuses ArrayAdapter's own view from textViewResourceId and
 * restyles it, while each drop-down row is inflated fresh from spinnerwhitedth.
 */
package com.cyvotra.choco.recharge.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.model.PlanListBean;

import java.util.List;

public class SimpleSpinnerAdapter extends ArrayAdapter<PlanListBean> {

    private Context activity;
    private List<PlanListBean> data;
    LayoutInflater inflater;


    /************
     * CustomAdapter Constructor
     *****************/
    public SimpleSpinnerAdapter(Context context, int textViewResourceId, List<PlanListBean> objects) {
        // The same list goes to the superclass, so getCount and the positions passed in line up
        // with data.get(position).
        super(context, textViewResourceId, objects);

        /********** Take passed values **********/
        activity = context;
        data = objects;

        /***********  Layout inflator to call external xml layout () **********************/
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    // This funtion called for each row ( Called data.size() times )
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // The resource given to the constructor must have a TextView as its root, or this cast
        // throws ClassCastException. The max width and padding are raw pixels, so they look
        // smaller on denser screens.
        TextView v = (TextView) super.getView(position, convertView, parent);
        v.setMaxWidth(110);
        v.setPadding(0, 5, 0, 5);
        v.setTextColor(Color.parseColor("#000000"));

        // Replaces the text ArrayAdapter set from toString() with the item's getSname value.
        PlanListBean dpb = data.get(position);
        String tempValues = dpb.getSname();
        v.setText(tempValues);


        return v;
    }

    // This funtion called for each row ( Called data.size() times )
       public View getCustomView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so a new row is inflated on every call. Passing false leaves the
        // row unattached, and the spinner adds it to parent itself.
        View row = inflater.inflate(R.layout.spinnerwhitedth, parent, false);

        PlanListBean dpb = data.get(position);
        String tempValues = dpb.getSname();
        TextView label = (TextView) row.findViewById(R.id.spinnerTargetwht);
        label.setText(tempValues);
        return row;
    }

}
