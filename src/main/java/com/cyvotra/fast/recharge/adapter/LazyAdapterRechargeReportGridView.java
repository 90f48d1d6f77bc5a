/*
 * Binds a list of recharge report records to the rows of a list or grid view. For each position,
 * getView reuses or inflates a row layout, looks up its seventeen text fields and copies one
 * record's values into them. The request date arrives as text wrapping a millisecond count, so it
 * is cut out, parsed and reformatted before display. The constructor keeps the list it is given
 * rather than a copy, so the row count and contents follow whatever that list holds when the view
 * asks.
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
import com.cyvotra.fast.recharge.model.ModelClassRechargeReport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LazyAdapterRechargeReportGridView extends BaseAdapter {

    private Activity activity;
    
    /**
     * Static, so every instance shares it; each constructor call replaces it with an inflater
     * obtained from that instance's activity.
     */
    private static LayoutInflater inflater = null;
    private List<ModelClassRechargeReport> items;

    public LazyAdapterRechargeReportGridView(Activity a, ArrayList<ModelClassRechargeReport> b) {
        activity = a;
        // The adapter keeps this same list object, and getCount and getView read it directly, so
        // it must not be null.
        items = b;

        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // Row count is the list's size at the moment the view asks, so the list must hold every
        // record that should be shown.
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
        // A recycled row from the view is reused as is, and only a missing row is inflated; the
        // text fields are looked up again on every call either way.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.activity_lazy_adapter_recharge_report, null);
        }
        TextView  txtServiceName = (TextView) vi.findViewById(R.id.txtServiceName);
        TextView  txtMobileNo = (TextView) vi.findViewById(R.id.txtMobileNo);
        TextView  txtOpeningBal = (TextView)vi.findViewById(R.id.txtOpeningBal);
        TextView  txtAmount = (TextView) vi.findViewById(R.id.txtAmount);
        TextView  txtClosingBal = (TextView) vi.findViewById(R.id.txtClosingBal);
        TextView  txtCommission = (TextView)vi.findViewById(R.id.txtCommission);
        TextView  txtSurcharge = (TextView) vi.findViewById(R.id.txtSurcharge);
        TextView  txtPSurcharge = (TextView) vi.findViewById(R.id.txtPSurcharge);
        TextView  txtIncentive = (TextView)vi.findViewById(R.id.txtIncentive);
        TextView  txtRechargeType = (TextView) vi.findViewById(R.id.txtRechargeType);
        TextView  txtRequestDate = (TextView) vi.findViewById(R.id.txtRequestDate);
        TextView  txtId = (TextView)vi.findViewById(R.id.txtId);
        TextView  txtTransactionId = (TextView) vi.findViewById(R.id.txtTransactionId);
        TextView  txtClientTxid = (TextView) vi.findViewById(R.id.txtClientTxid);
        TextView  txtSource = (TextView)vi.findViewById(R.id.txtSource);
        TextView  txtCircle = (TextView) vi.findViewById(R.id.txtCircle);
        TextView  txtStatus = (TextView) vi.findViewById(R.id.txtStatus);


        // Position runs from 0 to getCount() - 1, so it always indexes a record in the list.
        ModelClassRechargeReport vmpMessage = items.get(position);

        // Extracts the millisecond timestamp from a "/Date(...)/" value
        String date = vmpMessage.getRequestDate();
        // For "/Date(1500000000000)/" characters 6 to 18 give "1500000000000". The text must have
        // at least 19 characters with those 13 being digits, or substring or parseLong throws;
        // anything after them, such as an offset, is ignored.
        String datetime= date.substring(6, 19);
        long timestampString=Long.parseLong(datetime);
        // "HH" is the 24-hour clock, so 09:00 and 21:00 print differently; the
        // device's default time zone is used.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String finaldt = df.format(new Date(timestampString)).toString();
        // Prefixing "" turns each getter result into a String, so a null field shows as the text
        // "null" and numbers show in their default Java form.
        txtServiceName.setText(""+vmpMessage.getServiceName());
        txtMobileNo.setText(""+vmpMessage.getMobileNo());
        txtOpeningBal.setText(""+vmpMessage.getOpeningBal());
        txtAmount.setText(""+vmpMessage.getAmount());
        txtClosingBal.setText(""+vmpMessage.getClosingBal());
        txtCommission.setText(""+vmpMessage.getCommission());
        txtSurcharge.setText(""+vmpMessage.getSurcharge());
        txtPSurcharge.setText(""+vmpMessage.getPSurcharge());
        txtIncentive.setText(""+vmpMessage.getIncentive());
        txtRechargeType.setText(""+vmpMessage.getRechargeType());
        // Only the formatted date is shown here; the raw wrapped value from the record is never
        // displayed.
        txtRequestDate.setText(""+ ""+finaldt);
        txtId.setText(""+vmpMessage.getId());
        txtTransactionId.setText(""+vmpMessage.getTransactionId());
        txtClientTxid.setText(""+vmpMessage.getClientTxid());
        txtSource.setText(""+vmpMessage.getSource());
        txtCircle.setText(""+vmpMessage.getCircle());
        txtStatus.setText(""+vmpMessage.getStatus());


        return vi;
    }
}
