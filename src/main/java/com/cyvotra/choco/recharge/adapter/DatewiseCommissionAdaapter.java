/*
 * Fills a list or grid of commission rows from CommissionModel items, showing service name,
 * surcharge and commission while hiding the recharge-type field. getView reuses a passed-in row
 * when there is one and otherwise inflates commision_row. It then looks up the four text views and
 * binds the item at the position.
 */
package com.cyvotra.choco.recharge.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.model.CommissionModel;

import java.util.List;

public class DatewiseCommissionAdaapter extends BaseAdapter {

    private Activity activity;
    private List<CommissionModel> items;
    /**
     * The inflater is static, so each new adapter replaces the one that every instance uses.
     */
    private static LayoutInflater inflater = null;


    public DatewiseCommissionAdaapter(Activity a, List<CommissionModel> d) {
        activity = a;
        items = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.commision_row, null);

        TextView tv_servicename = (TextView) vi.findViewById(R.id.tv_servicename);
        TextView tv_commision = (TextView) vi.findViewById(R.id.tv_commision);
        TextView tv_surcharge = (TextView) vi.findViewById(R.id.tv_surcharge);
        TextView tv_rechargetype = (TextView) vi.findViewById(R.id.tv_rechargetype);

        CommissionModel vmpMessage = items.get(position);
        // The view is hidden on every bind, including recycled rows, so the layout's recharge-type
        // field never shows through this adapter.
        tv_rechargetype.setVisibility(View.GONE);

        tv_servicename.setText(vmpMessage.getServiceName());
        tv_surcharge.setText(vmpMessage.getSurCharge());
        tv_commision.setText(vmpMessage.getCommission());


        return vi;
    }

    @Override
    public int getCount() {
        // The count reads the list passed in; a null list throws NullPointerException here.
        return items.size();
    }
}
