/*
 * Lists plan offers from PlanListBean in a ListView using the plan_list_raw layout, showing each
 * plan's name, amount and offer text. getView reuses a recycled row when one is passed, and it
 * logs each plan name at error level as it binds.
 */
package com.cyvotra.fast.recharge.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.model.PlanListBean;

import java.util.List;

public class DthBookPlanListAdapter extends BaseAdapter {
    private String TAG = "DthBookPlanListAdapter";
    private Activity activity;
    private List<PlanListBean> items;
    /**
     * Static and reassigned by each constructor, so all instances share the latest inflater.
     */
    private static LayoutInflater inflater=null;
    public DthBookPlanListAdapter(Activity a, List<PlanListBean> d) {
        activity = a;
        items=d;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.plan_list_raw, null);
TextView schemeName = (TextView)vi.findViewById(R.id.schemeName);
        TextView schemePrice = (TextView)vi.findViewById(R.id.schemePrice);
        TextView schemeDesc = (TextView)vi.findViewById(R.id.schemeDesc);


        PlanListBean vmpMessage = items.get(position);

        Log.e(TAG,"Name: "+vmpMessage.getSname());


        // Concatenating with "" turns any value into text, and a null becomes the word "null"
        // rather than causing an exception.
        schemeName.setText(""+vmpMessage.getSname());
        schemePrice.setText(""+vmpMessage.getSamount());
        schemeDesc.setText(""+vmpMessage.getSoffer());


        return vi;
    }

    @Override
    public int getCount() {
        // Reads the list by reference on each call; a null list throws NullPointerException here.
        return items.size();
    }
}
