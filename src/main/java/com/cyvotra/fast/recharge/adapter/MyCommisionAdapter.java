/*
 * Fills the rows of a commission list. getView reuses or inflates the commission row layout and
 * writes one record's service name, commission, surcharge and recharge type into four text fields.
 * The item count comes straight from the list passed to the constructor, which is kept rather than
 * copied.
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

public class MyCommisionAdapter extends BaseAdapter {

    private Activity activity;

    /**
     * Static, so the most recently constructed adapter's inflater serves every instance.
     */
    private static LayoutInflater inflater = null;
    private List<CommissionModel> items;
    public MyCommisionAdapter(Activity a, List<CommissionModel> b) {
        activity = a;
        items = b;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // The list must be non-null, since its size is read directly.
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
        // Inflates only when the view has no recycled row to hand back.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.commision_row, null);
        }
        TextView tv_servicename = (TextView) vi.findViewById(R.id.tv_servicename);
        TextView tv_commision = (TextView)vi.findViewById(R.id.tv_commision);
        TextView tv_surcharge = (TextView) vi.findViewById(R.id.tv_surcharge);
        TextView tv_rechargetype = (TextView) vi.findViewById(R.id.tv_rechargetype);

        CommissionModel vmpMessage = items.get(position);
        // Getter results go to setText without any conversion, unlike fields built with a ""
        // prefix.
        tv_servicename.setText(vmpMessage.getServiceName());
        tv_commision.setText(vmpMessage.getCommission());
        tv_surcharge.setText(vmpMessage.getSurCharge());
        tv_rechargetype.setText(vmpMessage.getRechargeType());
        return vi;
    }
}
