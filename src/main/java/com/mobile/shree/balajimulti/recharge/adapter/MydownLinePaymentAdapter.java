/*
 * Binds MydownLinePaymentModel records to a RecyclerView, one mydownlinepayment_row per record.
 * CreditHolder looks up the ten cells once per inflated row. onBindViewHolder converts every field
 * to a string, turns the serialized creation date into readable local time, and makes the invoice
 * cell open the invoice URL when tapped. getItemCount treats a null list as empty.
 */
package com.mobile.shree.balajimulti.recharge.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.shree.balajimulti.recharge.R;
import com.mobile.shree.balajimulti.recharge.model.MydownLinePaymentModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MydownLinePaymentAdapter extends RecyclerView.Adapter<MydownLinePaymentAdapter.CreditHolder> {
    String TAG = "MydownLinePaymentAdapter";
    List<MydownLinePaymentModel> mydownLinePaymentModelList;
    Context context;

    public MydownLinePaymentAdapter(List<MydownLinePaymentModel> mydownLinePaymentModelList, Context context) {
        this.mydownLinePaymentModelList = mydownLinePaymentModelList;
        this.context = context;
    }

    @Override


    public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without a parent, so the layout_ attributes on the row root are not applied
        // against the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mydownlinepayment_row, null);

        CreditHolder viewHolder = new CreditHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CreditHolder holder, int position) {
        MydownLinePaymentModel model = mydownLinePaymentModelList.get(position);
        // Every getter result is dereferenced with toString, so a null field throws while binding
        // this row.
        final String i = model.getI().toString();
        String current_amount = model.getCurrentAmount().toString();
        String txn_type = model.getCreditTypeName().toString();
        String username = model.getUserName().toString();
        String paymenttype = model.getPaymentTypeName().toString();
        String remark = model.getRemark().toString();
        // Created date arrives as "/Date(<millis>)/"; take the 13-digit millisecond part
        long millisecond = Long.parseLong(model.getCreatedDate().toString().substring(6, 19));
        // The HH pattern gives a 24-hour clock, so morning and evening times print apart. The
        // zone and locale are the device defaults.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        // Formats the parsed instant; for example, millisecond 0 prints as 01/01/1970 00:00:00
        // only on a device set to UTC, because the default zone applies.
        String finaldt = df.format(new Date(millisecond)).toString();
        String recharge_amt = model.getAmount().toString();
        String recharge_id = model.getRechargeId().toString();
        String invoice = model.getInvoiceName().toString();
        // Final so the click listener can capture it.
        final String invoice_url = model.getInvoiceUrl().toString();

        // Upper-cases the user name and moves the part inside parentheses onto its own line
        // without the closing bracket, so "abc (12)" shows as "ABC " then "12".
        holder.tv_username.setText(username.toUpperCase().replace("(", "\n").replace(")", ""));
        holder.tv_payment_type.setText(paymenttype.toUpperCase());
        holder.tv_current_amt.setText(current_amount);
        holder.tv_rechargeId.setText(recharge_id);
        holder.tv_txn.setText(txn_type);
        holder.tv_remark.setText(remark);
        holder.tv_amount.setText(recharge_amt);
        holder.tv_i.setText(i);
        // finaldt is already a String, so valueOf leaves it unchanged.
        holder.tv_date.setText(String.valueOf(finaldt));
        holder.tv_invoice.setText(invoice);
        // Each bind installs a new listener, replacing the one left by the row's previous record,
        // so a tap opens the URL of the record currently shown.
        holder.tv_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW hands the invoice URL to whichever installed app handles it.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(invoice_url));
                context.startActivity(i);

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return (mydownLinePaymentModelList != null ? mydownLinePaymentModelList.size() : 0);
    }

    /**
     * Holds the ten cells of one row; the ids match those of the top-up row.
     */
    public class CreditHolder extends RecyclerView.ViewHolder {

        private TextView tv_username;
        private TextView tv_payment_type;
        private TextView tv_current_amt;
        private TextView tv_rechargeId;
        private TextView tv_txn;
        private TextView tv_remark;
        private TextView tv_amount;
        private TextView tv_i;
        private TextView tv_date;
        private TextView tv_invoice;

        public CreditHolder(View itemView) {
            super(itemView);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username1);
            tv_payment_type = (TextView) itemView.findViewById(R.id.tv_payment_type1);
            tv_current_amt = (TextView) itemView.findViewById(R.id.tv_current_amt1);
            tv_rechargeId = (TextView) itemView.findViewById(R.id.tv_rechargeId1);
            tv_txn = (TextView) itemView.findViewById(R.id.tv_txn1);
            tv_remark = (TextView) itemView.findViewById(R.id.tv_remark1);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            tv_i = (TextView) itemView.findViewById(R.id.tv_i);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date1);
            tv_invoice = (TextView) itemView.findViewById(R.id.tv_invoice1);
        }
    }

}
