/*
 * Turns a list of recharge report records into grid cells for an Android adapter view. The
 * constructor keeps the list and fetches a layout inflater. getCount reports the list size.
 * getView inflates or reuses a cell, finds its seventeen text views, converts the record's request
 * date into a readable timestamp and writes every field as text. getItem and getItemId return null
 * and 0 for every position, so row data is reached only through getView's direct list lookup.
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
import com.cyvotra.choco.recharge.model.ModelClassRechargeReport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class handles loading of the data in the grid view.
 */
public class LazyAdapterRechargeReportGridView extends BaseAdapter {

    /**
     * Kept so the constructor can ask it for the layout inflater; it must be non-null, since
     * getSystemService is called on it straight away.
     */
    private Activity activity;
    /**
     * Holds the caller's list by reference. Changes the caller makes to it show up in getCount and
     * getView once the view refreshes.
     */
    private List<ModelClassRechargeReport> items;
    /**
     * Static, so every instance of this class shares the inflater from whichever adapter was
     * constructed most recently.
     */
    private static LayoutInflater inflater = null;

    public LazyAdapterRechargeReportGridView(Activity a, ArrayList<ModelClassRechargeReport> items) {

        activity = a;
        this.items = items;

        //Setting the layout inflater which is responsible for binding data to the grid cell
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Gives no item object for any position; getView reads the list itself instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The list must not be null, or this call throws a NullPointerException; an empty list gives
     * zero cells.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Called once per visible cell. The result depends only on items.get(position), so a recycled
     * cell is fully rewritten with the new record's values.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // A non-null convertView is a cell scrolled off screen and handed back for reuse; only
        // when none is offered is a new one inflated.
        if (convertView == null) {
            //Inflating the layout on view
            vi = inflater.inflate(R.layout.activity_lazy_adapter_recharge_report, null);
        }

        //Getting the View with its id
        TextView txtServiceName = (TextView) vi.findViewById(R.id.txtServiceName);
        TextView txtMobileNo = (TextView) vi.findViewById(R.id.txtMobileNo);
        TextView txtOpeningBal = (TextView) vi.findViewById(R.id.txtOpeningBal);
        TextView txtAmount = (TextView) vi.findViewById(R.id.txtAmount);
        TextView txtClosingBal = (TextView) vi.findViewById(R.id.txtClosingBal);
        TextView txtCommission = (TextView) vi.findViewById(R.id.txtCommission);
        TextView txtSurcharge = (TextView) vi.findViewById(R.id.txtSurcharge);
        TextView txtPSurcharge = (TextView) vi.findViewById(R.id.txtPSurcharge);
        TextView txtIncentive = (TextView) vi.findViewById(R.id.txtIncentive);
        TextView txtRechargeType = (TextView) vi.findViewById(R.id.txtRechargeType);
        TextView txtRequestDate = (TextView) vi.findViewById(R.id.txtRequestDate);
        TextView txtId = (TextView) vi.findViewById(R.id.txtId);
        TextView txtTransactionId = (TextView) vi.findViewById(R.id.txtTransactionId);
        TextView txtClientTxid = (TextView) vi.findViewById(R.id.txtClientTxid);
        TextView txtSource = (TextView) vi.findViewById(R.id.txtSource);
        TextView txtCircle = (TextView) vi.findViewById(R.id.txtCircle);
        TextView txtStatus = (TextView) vi.findViewById(R.id.txtStatus);


        // A position outside 0 to size minus one throws IndexOutOfBoundsException.
        ModelClassRechargeReport vmpMessage = items.get(position);
        String requestDate = vmpMessage.getRequestDate();

        // Takes characters 6 through 18, thirteen in all, as a count of milliseconds. A date
        // string shorter than 19 characters throws StringIndexOutOfBoundsException, and non-digits
        // in that range throw NumberFormatException.
        String datetime = requestDate.substring(6, 19);
        long timestampString = Long.parseLong(datetime);
        // "HH" is the 24-hour clock, so 09:00 and 21:00 print apart; the
        // formatter uses the device time zone and locale.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // A new formatter is built for each cell rather than shared, so no formatter state passes
        // from one cell to the next.
        String finaldt = df.format(new Date(timestampString)).toString();


        //Setting the model class value to textviews
        txtServiceName.setText(vmpMessage.getServiceName() + "");
        // Appending an empty string turns each getter result into text; a null result shows as the
        // word null rather than throwing.
        txtMobileNo.setText(vmpMessage.getMobileNo() + "");
        txtOpeningBal.setText(vmpMessage.getOpeningBal() + "");
        txtAmount.setText(vmpMessage.getAmount() + "");
        txtClosingBal.setText(vmpMessage.getClosingBal() + "");
        txtCommission.setText(vmpMessage.getCommission() + "");
        txtSurcharge.setText(vmpMessage.getSurcharge() + "");
        txtPSurcharge.setText(vmpMessage.getPSurcharge() + "");
        txtIncentive.setText(vmpMessage.getIncentive() + "");
        txtRechargeType.setText(vmpMessage.getRechargeType() + "");
        // finaldt is already a String, so the empty-string append has no effect here.
        txtRequestDate.setText(finaldt + "");
        txtId.setText(vmpMessage.getId() + "");
        txtTransactionId.setText(vmpMessage.getTransactionId() + "");
        txtClientTxid.setText(vmpMessage.getClientTxid() + "");
        txtSource.setText(vmpMessage.getSource() + "");
        txtCircle.setText(vmpMessage.getCircle() + "");
        txtStatus.setText(vmpMessage.getStatus() + "");

        // Returns the reused or newly inflated cell, now holding this record's values.
        return vi;
    }

}
