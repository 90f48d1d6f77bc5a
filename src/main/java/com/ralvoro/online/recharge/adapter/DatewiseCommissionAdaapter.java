/*
 * Fills a ListView with commission rows, one commision_row per CommissionModel, showing the
 * service name, surcharge and commission and hiding the recharge-type field.
 */
package com.ralvoro.online.recharge.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.model.CommissionModel;

import java.util.List;

public class DatewiseCommissionAdaapter extends BaseAdapter {

    private Activity activity;
    private static LayoutInflater inflater=null;
    private List<CommissionModel> items;

    public DatewiseCommissionAdaapter(Activity a, List<CommissionModel> d) {
        activity = a;
        items = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public int getCount() {
        // The row count follows the list passed to the constructor, which is kept by reference and
        // never copied.
        return items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused as it is, so every shown field below is rewritten to avoid
        // leaving a previous record's values.
        if(convertView==null)
            vi = inflater.inflate(R.layout.commision_row, null);

        TextView tv_servicename = (TextView) vi.findViewById(R.id.tv_servicename);
        TextView tv_commision = (TextView) vi.findViewById(R.id.tv_commision);
        TextView tv_surcharge = (TextView) vi.findViewById(R.id.tv_surcharge);
        TextView tv_rechargetype = (TextView) vi.findViewById(R.id.tv_rechargetype);


        // The position comes from the ListView and must be below getCount.
        CommissionModel vmpMessage = items.get(position);
        // The recharge-type view is hidden on every bind, including for recycled rows.
        tv_rechargetype.setVisibility(View.GONE);
        tv_servicename.setText(vmpMessage.getServiceName());
        // The surcharge view receives getSurCharge and the commission view receives getCommission.
        tv_surcharge.setText(vmpMessage.getSurCharge());
        tv_commision.setText(vmpMessage.getCommission());
        return vi;
    }

}
