/*
 * Binds top-up records to RecyclerView rows. onCreateViewHolder inflates a row and CreditHolder
 * looks up its ten text views once. onBindViewHolder converts each model field to text, reformats
 * the user name and the embedded millisecond date, and wires the invoice text so that a tap opens
 * the invoice URL through an ACTION_VIEW intent. getItemCount returns 0 when the list is null.
 */
package com.cyvotra.choco.recharge.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.model.MyTopUpModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyTopUpListAdapter extends RecyclerView.Adapter<MyTopUpListAdapter.CreditHolder> {

    List<MyTopUpModel> cmytopupList;

    /**
     * Used to start the activity when an invoice is tapped.
     */
    Context context;
    String TAG = "MyTopUpListAdapter";

    public MyTopUpListAdapter(List<MyTopUpModel> cmytopupList, Context context) {
        this.cmytopupList = cmytopupList;
        this.context = context;

    }

    /**
     * Runs only when the RecyclerView has no spare holder to reuse. The view lookups happen once
     * here, in CreditHolder, not on every bind.
     */
    @Override
    public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mytopup_row, null);
        CreditHolder viewHolder = new CreditHolder(view);
        return viewHolder;

    }

    /**
     * Every getter result has toString called on it, so any null field throws a
     * NullPointerException during binding.
     */
    @Override
    public void onBindViewHolder(CreditHolder holder, int position) {
        MyTopUpModel model = cmytopupList.get(position);

        String i = model.getI().toString();
        final String current_amount = model.getCurrentAmount().toString();
        String txn_type = model.getCreditTypeName().toString();
        String username = model.getUserName().toString();
        String paymenttype = model.getPaymentTypeName().toString();
        // Upper-cases the name and turns the bracketed part into a second line: "ram (rt01)"
        // becomes "RAM " then a line break then "RT01".
        String username1 = username.toUpperCase().replace("(", "\n").replace(")", "");
        String remark = model.getRemark().toString();


        // Reads characters 6 to 18 as a thirteen-digit millisecond count; a shorter string or one
        // with non-digits there throws.
        String datetime = model.getCreatedDate().toString().substring(6, 19);
        long millisecond = Long.parseLong(datetime);
        // 24-hour clock, in the device time zone.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String finaldt = df.format(new Date(millisecond)).toString();

        final String recharge_amt = model.getAmount().toString();
        final String recharge_id = model.getRechargeId().toString();
        String invoice = model.getInvoiceName().toString();

        // Final so the click listener below can capture it.
        final String invoice_url = model.getInvoiceUrl().toString();

        holder.tv_username.setText(username1);
        holder.tv_payment_type.setText(paymenttype.toUpperCase());
        holder.tv_current_amt.setText(current_amount);
        holder.tv_rechargeId.setText(recharge_id);
        holder.tv_txn.setText(txn_type);
        holder.tv_remark.setText(remark);
        holder.tv_amount.setText(recharge_amt);
        holder.tv_i.setText(i);
        holder.tv_date.setText(String.valueOf(finaldt));
        holder.tv_invoice.setText(invoice);

        // A new listener is set on each bind and replaces the one before, so a reused holder opens
        // the URL of the row it now shows.
        holder.tv_invoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(invoice_url));
                context.startActivity(i);


            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives an empty RecyclerView instead of an exception.
        return (null != cmytopupList ? cmytopupList.size() : 0);

    }

    /**
     * Inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class CreditHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per holder and reused on every bind.
         */
        private TextView tv_username, tv_payment_type, tv_current_amt, tv_rechargeId, tv_txn, tv_remark, tv_amount, tv_i, tv_date, tv_invoice;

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
