/*
 * Binds account statement records to list rows. getView reuses or inflates a row, looks up ten
 * text fields and fills them from the record at that position. The created date is cut out of a
 * wrapped millisecond value and reformatted, and the payment type id is turned into a word label.
 * The list given to the constructor is kept as is, so changes made to it later appear the next
 * time the view asks for rows.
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
import com.cyvotra.fast.recharge.model.ModelClassStatement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LazyAdapterStatementGridView extends BaseAdapter {

    private Activity activity;
    private List<ModelClassStatement> items;

    /**
     * Shared by all instances through the static field and overwritten by each new adapter's
     * constructor.
     */
    private static LayoutInflater inflater = null;

    public LazyAdapterStatementGridView(Activity a, ArrayList<ModelClassStatement> b) {
        activity = a;
        items = b;

        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // Size of the caller's list; the list must be non-null from construction on.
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
        // Inflates only when no recycled row is supplied, so reused rows keep the text from their
        // last bind until it is overwritten below.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.activity_lazy_adapter_statements, null);
        }
        TextView  txtCreatedDate = (TextView) vi.findViewById(R.id.txtCreatedDate);
        TextView  txtRemark = (TextView) vi.findViewById(R.id.txtRemark);
        TextView  txtPaymentType = (TextView)vi.findViewById(R.id.txtPaymentType);
        TextView  txtAmount = (TextView) vi.findViewById(R.id.txtAmount);
        TextView  txtUserAmount = (TextView) vi.findViewById(R.id.txtUserAmount);
        TextView  txtPaymentTypeId = (TextView)vi.findViewById(R.id.txtPaymentTypeId);
        TextView  txtUserName = (TextView) vi.findViewById(R.id.txtUserName);
        TextView  txtMobileNo = (TextView) vi.findViewById(R.id.txtMobileNo);
        TextView  txtRechargeId = (TextView) vi.findViewById(R.id.txtRechargeId);
        TextView  txtPayTrfId = (TextView)vi.findViewById(R.id.txtPayTrfId);


        ModelClassStatement vmpMessage = items.get(position);

        // Extracts the millisecond timestamp from a "/Date(...)/" value
        String date = vmpMessage.getCreateDate();
        // Cuts out the 13 digits at indexes 6 to 18, for example "1500000000000" from
        // "/Date(1500000000000)/". Shorter text or non-digits there make substring or parseLong
        // throw.
        String datetime= date.substring(6, 19);
        long timestampString=Long.parseLong(datetime);
        // 24-hour "HH" clock, in the default time zone.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String finaldt = df.format(new Date(timestampString)).toString();
        // The double "" prefix yields just the formatted date string.
        txtCreatedDate.setText(""+ ""+finaldt);
        txtRemark.setText(""+vmpMessage.getRemark());
        txtPaymentType.setText(""+vmpMessage.getPaymentType());
        txtAmount.setText(""+vmpMessage.getAmount());
        txtUserAmount.setText(""+vmpMessage.getUserAmount());
        // The id is compared as exact text, so "1" gives "Balance" but "01" or " 1" matches
        // nothing. For any id outside "1" to "6" no branch runs and the field keeps the text it
        // already held. A null id throws at equals.
        String typeID = vmpMessage.getPaymentTypeId();
        if(typeID.equals("1")){
            txtPaymentTypeId.setText("Balance");
        } else if(typeID.equals("2")){
            txtPaymentTypeId.setText("Recharge");
        } else if(typeID.equals("3")){
            txtPaymentTypeId.setText("Commission");
        } else if(typeID.equals("4")){
            txtPaymentTypeId.setText("Revert");
        } else if(typeID.equals("5")){
            txtPaymentTypeId.setText("Refund");
        } else if(typeID.equals("6")){
            txtPaymentTypeId.setText("Surcharge");
        }

        // The "" prefix makes a null getter result display as "null".
        txtUserName.setText(""+vmpMessage.getUserName());
        txtMobileNo.setText(""+vmpMessage.getMobileNo());
        txtRechargeId.setText(""+vmpMessage.getRechargeId());
        txtPayTrfId.setText(""+vmpMessage.getPayTrfId());

        return vi;
    }
}
