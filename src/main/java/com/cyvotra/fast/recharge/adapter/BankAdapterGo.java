package com.cyvotra.fast.recharge.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.model.BankBeanGo;

import java.util.List;

/**
 * Spinner adapter over bank entries; the closed spinner and each drop-down row both show only
 * getBank_name().
 */
public class BankAdapterGo extends ArrayAdapter<BankBeanGo>{
    private Context activity;
    private List<BankBeanGo> data;
    LayoutInflater inflater;

    /*************  CustomAdapter Constructor *****************/
    public BankAdapterGo(Context activitySpinner, int textViewResourceId,
                         List<BankBeanGo> objects ) {
        super(activitySpinner, textViewResourceId ,objects);

        /********** Take passed values **********/
        activity = activitySpinner;
        // Keeps the same list the superclass holds, so get(position) here and in the superclass
        // read the same items.
        data     = objects;

        /***********  Layout inflator to call external xml layout () **********************/
        inflater = ( LayoutInflater )activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // This funtion called for each row ( Called data.size() times )
    public View getCustomView(int position, View convertView, ViewGroup parent)
    {

        /********** Inflate spinnertitle.xml file for each row ************/
        View row = inflater.inflate(R.layout.spinnertitle, parent, false);

        /***** Get each Model object from Arraylist ********/

        BankBeanGo tempValues = data.get(position);
        // spinnertitle must contain a TextView with id spinnerTargetttl, or setText below throws a
        // NullPointerException.
        TextView label        = (TextView)row.findViewById(R.id.spinnerTargetttl);

        label.setText(tempValues.getBank_name());

        return row;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        // Drop-down rows use the custom layout; convertView is ignored, so every row is inflated
        // anew.
        return getCustomView(position, convertView, parent);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Cast the item view as text view

        TextView v = (TextView) super.getView(position, convertView, parent);

        // Change the item text color
        v.setTextColor(Color.parseColor("#000000"));

        // Get the current item from ListView
        BankBeanGo tempValues = data.get(position);

        // super.getView already set text from the item's toString(); this overwrites it with the
        // bank name.
        String str=tempValues.getBank_name();

        v.setText(str);
        // Return the view
        return v;

    }

}
