/*
 * Fills a ListView with commission rows from a list of CommissionModel, one commision_row layout
 * per item. getView reuses a recycled row when one is given, hides its recharge-type field, and
 * writes the service name, commission and surcharge values into it. getCount is the list size.
 */
package com.cyvotra.fast.recharge.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.model.CommissionModel;

import java.util.List;

public class DatewiseCommissionAdaapter extends BaseAdapter {

    private Activity activity;
    private List<CommissionModel> items;
    /**
     * Static, so every new adapter replaces the inflater that all instances use.
     */
    private static LayoutInflater inflater=null;
    public DatewiseCommissionAdaapter(Activity a, List<CommissionModel> d) {
        activity = a;
        items=d;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public Object getItem(int position) {

        // Returns null for every position; getView reads rows from items directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // Only a fresh row is inflated; a recycled convertView already has this layout.
        if(convertView==null)
            vi = inflater.inflate(R.layout.commision_row, null);
        TextView tv_servicename = (TextView)vi.findViewById(R.id.tv_servicename);
        TextView tv_commision= (TextView)vi.findViewById(R.id.tv_commision);
        TextView tv_surcharge = (TextView)vi.findViewById(R.id.tv_surcharge);

        TextView tv_rechargetype = (TextView)vi.findViewById(R.id.tv_rechargetype);


        CommissionModel vmpMessage = items.get(position);

       tv_rechargetype.setVisibility(View.GONE);
        tv_servicename.setText(vmpMessage.getServiceName());
        tv_surcharge.setText(vmpMessage.getCommission());
        tv_commision.setText(vmpMessage.getSurCharge());


        return vi;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
