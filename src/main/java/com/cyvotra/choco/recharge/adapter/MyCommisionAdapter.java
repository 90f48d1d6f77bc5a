/*
 * Shows commission rows, one per CommissionModel, with a service name, commission, surcharge and
 * recharge type each. getView inflates a row only when no recycled one is offered, then copies the
 * four getter results straight into the text views with no conversion. getItem and getItemId
 * return null and 0 for every position.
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

public class MyCommisionAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Stored by reference; getCount throws if it is null.
     */
    private List<CommissionModel> items;

    /**
     * Shared by all instances of this class and overwritten by each constructor.
     */
    private static LayoutInflater inflater = null;

    /**
     * The activity is used right away to fetch the inflater, so it must not be null.
     */
    public MyCommisionAdapter(Activity a, List<CommissionModel> items) {
        activity = a;
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }


    /**
     * Every one of the four text views is set on each call, so a reused row holds no values from
     * its earlier record.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.commision_row, null);

        }

        TextView tv_servicename = (TextView) vi.findViewById(R.id.tv_servicename);
        TextView tv_commision = (TextView) vi.findViewById(R.id.tv_commision);
        TextView tv_surcharge = (TextView) vi.findViewById(R.id.tv_surcharge);
        TextView tv_rechargetype = (TextView) vi.findViewById(R.id.tv_rechargetype);


        // A position outside the list throws IndexOutOfBoundsException.
        CommissionModel vmpMessage = items.get(position);

        tv_servicename.setText(vmpMessage.getServiceName());
        tv_commision.setText(vmpMessage.getCommission());
        tv_surcharge.setText(vmpMessage.getSurCharge());
        tv_rechargetype.setText(vmpMessage.getRechargeType());


        return vi;


    }


}
