/*
 * Supplies bank entries to a spinner, showing each entry's bank name in black in the closed
 * spinner and through a separate title layout in the drop-down list, where getDropDownView hands
 * every row to getCustomView.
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
import com.ralvoro.online.recharge.model.BankBeanGo;

import java.util.List;

public class BankAdapterGo extends ArrayAdapter<BankBeanGo> {
    private Context activity;
    private List<BankBeanGo> data;
    LayoutInflater inflater;

    public BankAdapterGo(Context activitySpinner, int textViewResourceId, List<BankBeanGo> objects) {
        super(activitySpinner, textViewResourceId, objects);
        activity = activitySpinner;
        data = objects;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent fills the row from the item's toString, which the next lines replace; the
        // cast requires the layout named by the constructor's resource id to have a TextView as
        // its root.
        TextView txt = (TextView) super.getView(position, convertView, parent);
        txt.setTextColor(Color.parseColor("#000000"));
        String tempValues = data.get(position).getBank_name();
        txt.setText(tempValues);
        return txt;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so convertView is never reused for drop-down rows.
        View row = inflater.inflate(R.layout.spinnertitle, parent, false);
        String tempValues = data.get(position).getBank_name();
        TextView label = (TextView) row.findViewById(R.id.spinnerTargetttl);
        label.setText(tempValues);
        return row;
    }
}
