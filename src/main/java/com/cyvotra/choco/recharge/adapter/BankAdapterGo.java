/*
 * Supplies bank rows from a list of BankBeanGo to an ArrayAdapter widget such as a spinner. The
 * closed view reuses the base class's text view, and the open drop-down builds its own row; both
 * show the bank name of the item at the given position.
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
import com.cyvotra.choco.recharge.model.BankBeanGo;

import java.util.List;

public class BankAdapterGo extends ArrayAdapter<BankBeanGo> {
    private Context activity;
    private List<BankBeanGo> data;
    LayoutInflater inflater;

    /**
     * The list is kept both here and in the superclass, so a position from the widget reads the
     * same element from data.
     */
    public BankAdapterGo(Context context, int textViewResourceId, List<BankBeanGo> objects) {
        super(context, textViewResourceId, objects);
        activity = context;
        data = objects;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getCustomView(position, cnvtView, prnt);
    }

    @Override
    public View getView(final int pos, View cnvtView, ViewGroup prnt) {
        // The base class inflates the layout passed as textViewResourceId, whose root must be a
        // TextView for this cast to work; the text it set is then replaced with the bank name.
        TextView tview=(TextView) super.getView(pos, cnvtView, prnt);
        View view = tview;
        tview.setTextColor(Color.parseColor("#000000"));

        String tempValues = data.get(pos).getBank_name();
        tview.setText(tempValues);
        return view;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        // A fresh spinnertitle row is inflated on each call; convertView is not consulted.
        View row=inflater.inflate(R.layout.spinnertitle, parent, false);

        String tempValues = data.get(position).getBank_name();

        TextView label=(TextView)row.findViewById(R.id.spinnerTargetttl);
        label.setText(tempValues);

        return row;

    }
}
