/*
 * Turns a list of account statement entries into grid cells. The constructor keeps the list and
 * the inflater. getView inflates or reuses a cell, converts the entry's creation date from an
 * embedded millisecond count into a dd/MM/yyyy HH:mm:ss string, and maps the numeric payment type
 * id to a label before filling ten text views. getItem and getItemId return null and 0 for every
 * position, so getCount and getView are the only members that read the list.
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
import com.cyvotra.choco.recharge.model.ModelClassStatement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class handles loading of the data in the grid view.
 */
public class LazyAdapterStatementGridView extends BaseAdapter {

    private Activity activity;
    /**
     * The caller's list, used as is. getCount needs it non-null.
     */
    private List<ModelClassStatement> items;
    /**
     * Static and shared by all instances; each constructor call replaces it.
     */
    private static LayoutInflater inflater = null;

    /**
     * Needs a non-null activity, since getSystemService is called on it during construction.
     */
    public LazyAdapterStatementGridView(Activity a, ArrayList<ModelClassStatement> items) {

        activity = a;
        this.items = items;

        //Setting the layout inflater which is responsible for binding data to the grid cell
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
     * Rewrites every text view except the payment type label on each call, so a reused cell shows
     * the new entry's values.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // Only inflates when no recycled cell is offered; otherwise the old cell's views are
        // reused in place.
        if (convertView == null) {
            //Inflating the layout on view
            vi = inflater.inflate(R.layout.activity_lazy_adapter_statements, null);
        }

        //Getting the View with its id
        TextView txtCreatedDate = (TextView) vi.findViewById(R.id.txtCreatedDate);
        TextView txtRemark = (TextView) vi.findViewById(R.id.txtRemark);
        TextView txtPaymentType = (TextView) vi.findViewById(R.id.txtPaymentType);
        TextView txtAmount = (TextView) vi.findViewById(R.id.txtAmount);
        TextView txtUserAmount = (TextView) vi.findViewById(R.id.txtUserAmount);
        TextView txtPaymentTypeId = (TextView) vi.findViewById(R.id.txtPaymentTypeId);
        TextView txtUserName = (TextView) vi.findViewById(R.id.txtUserName);
        TextView txtMobileNo = (TextView) vi.findViewById(R.id.txtMobileNo);
        TextView txtRechargeId = (TextView) vi.findViewById(R.id.txtRechargeId);
        TextView txtPayTrfId = (TextView) vi.findViewById(R.id.txtPayTrfId);


        // Throws IndexOutOfBoundsException for a position beyond the list.
        ModelClassStatement vmpMessage = items.get(position);
        String createDate = vmpMessage.getCreateDate();

        // Characters 6 to 18, thirteen digits, are read as milliseconds. A string under 19
        // characters or with non-digits there makes getView throw.
        String datetime = createDate.substring(6, 19);
        long timestampString = Long.parseLong(datetime);
        // 24-hour "HH" clock, formatted in the device time zone.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String finaldt = df.format(new Date(timestampString)).toString();


        //Setting the model class value to textviews
        txtCreatedDate.setText(finaldt + "");
        txtRemark.setText(vmpMessage.getRemark() + "");
        txtPaymentType.setText(vmpMessage.getPaymentType() + "");
        txtAmount.setText(vmpMessage.getAmount() + "");
        txtUserAmount.setText(vmpMessage.getUserAmount() + "");
        // equals is called on this value, so getPaymentTypeId must not return null.
        String typeID = vmpMessage.getPaymentTypeId();
        // Ids 1 to 6 each get a fixed label; any other id, such as "7", leaves this text view's
        // current text unchanged.
        if (typeID.equals("1")) {
            txtPaymentTypeId.setText("Balance");
        } else if (typeID.equals("2")) {
            txtPaymentTypeId.setText("Recharge");
        } else if (typeID.equals("3")) {
            txtPaymentTypeId.setText("Commission");
        } else if (typeID.equals("4")) {
            txtPaymentTypeId.setText("Revert");
        } else if (typeID.equals("5")) {
            txtPaymentTypeId.setText("Refund");
        } else if (typeID.equals("6")) {
            txtPaymentTypeId.setText("Surcharge");
        }
        // A null getter result shows as the text null because of the empty-string append.
        txtUserName.setText(vmpMessage.getUserName() + "");
        txtMobileNo.setText(vmpMessage.getMobileNo() + "");
        txtRechargeId.setText(vmpMessage.getRechargeId() + "");
        txtPayTrfId.setText(vmpMessage.getPayTrfId() + "");


        // Returns the filled cell to the grid.
        return vi;


    }
}
