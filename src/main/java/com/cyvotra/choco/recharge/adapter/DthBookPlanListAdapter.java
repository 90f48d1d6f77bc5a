/*
 * Shows plan entries from PlanListBean items as rows of name, price and offer text in a list
 * widget. getView reuses a recycled row or inflates plan_list_raw, then binds the item at the
 * position.
 */
package com.cyvotra.choco.recharge.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.model.PlanListBean;

import java.util.List;

public class DthBookPlanListAdapter extends BaseAdapter {

    private Activity activity;
    private List<PlanListBean> items;
    private String TAG = "DthBookPlanListAdapter";

    /**
     * Static, so every adapter instance shares whichever inflater the latest constructor stored.
     */
    private static LayoutInflater inflater = null;

    public DthBookPlanListAdapter(Activity a, List<PlanListBean> d) {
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
        if (convertView == null) {
            vi = inflater.inflate(R.layout.plan_list_raw, null);
        }
        TextView schemeName = (TextView) vi.findViewById(R.id.schemeName);
        TextView schemePrice = (TextView) vi.findViewById(R.id.schemePrice);
        TextView schemeDesc = (TextView) vi.findViewById(R.id.schemeDesc);

        PlanListBean vmpMessage = items.get(position);

        // Logs each plan name at error level once per getView call, which runs for every row
        // drawn.
        Log.e(TAG, "Name: " + vmpMessage.getSname());

        // Concatenating with an empty string turns any value into text, so a null field prints as
        // "null" instead of throwing.
        schemeName.setText("" + vmpMessage.getSname());
        schemePrice.setText("" + vmpMessage.getSamount());
        schemeDesc.setText("" + vmpMessage.getSoffer());

        return vi;
    }

    @Override
    public int getCount() {

        return items.size();
    }

}
