/*
 * Shows a top-up history in a RecyclerView. onCreateViewHolder inflates a row, and CreditHolder
 * looks up its ten text fields once; onBindViewHolder then fills those cached fields from the
 * record at the bound position. Each bind formats the created date from a wrapped millisecond
 * value and sets a click handler that opens the row's invoice link through the stored context. The
 * list is kept as given, and a null list gives zero rows instead of an error.
 */
package com.cyvotra.fast.recharge.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.model.MyTopUpModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyTopUpListAdapter extends RecyclerView.Adapter<MyTopUpListAdapter.CreditHolder> {
    String TAG = "MyTopUpListAdapter";
    List<MyTopUpModel> cmytopupList;
    /**
     * Used to start the invoice viewer, so it must be able to start activities.
     */
    Context context;
    public MyTopUpListAdapter(List<MyTopUpModel> cmytopupList, Context context ){
        this.cmytopupList = cmytopupList;
        this.context = context;
    }
    @Override
    public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With no parent passed, the layout_ attributes on the row's root element are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mytopup_row,null);
        CreditHolder viewHolder = new CreditHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CreditHolder creditHolder, int i) {
        final MyTopUpModel model = cmytopupList.get(i);
        // Every getter is followed by toString(), so each of these model fields must be non-null
        // for the row to bind.
        final String i1 = model.getI().toString();
        final String current_amount = model.getCurrentAmount().toString();
        final String txn_type = model.getCreditTypeName().toString();
        final String username = model.getUserName().toString();
        final String paymenttype = model.getPaymentTypeName().toString();
        final String remark = model.getRemark().toString();
        // Extracts the millisecond timestamp from a "/Date(...)/" value
        final String date = model.getCreatedDate().toString().substring(6,19);
        final long  millisecond = Long.parseLong(date);
        // "hh" is a 12-hour clock with an AM/PM marker, in the device's default time zone.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
        final String finaldt = df.format(new Date(millisecond)).toString();
        final String recharge_amt = model.getAmount().toString();
        final String recharge_id = model.getRechargeId().toString();
        final String invoice = model.getInvoiceName().toString();
        final String invoice_url = model.getInvoiceUrl().toString();

        // The text is upper-cased, "(" becomes a line break and ")" is dropped, so "abc (x1)"
        // shows as "ABC " over "X1".
        creditHolder.tv_username.setText(username.toUpperCase().replace("(", "\n").replace(")", ""));
        creditHolder.tv_payment_type.setText(paymenttype.toUpperCase());
        creditHolder.tv_current_amt.setText( current_amount);
        creditHolder.tv_rechargeId.setText( recharge_id);
        creditHolder.tv_txn.setText(txn_type);
        creditHolder.tv_remark.setText(remark);
        creditHolder.tv_amount.setText(recharge_amt);
        creditHolder.tv_i.setText(i1);
        creditHolder.tv_date.setText(String.valueOf(finaldt));
        creditHolder.tv_invoice.setText(invoice);
        // A new listener is set on every bind and replaces the one left from the holder's previous
        // row, so a recycled row opens the URL captured for its current record.
        creditHolder.tv_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the link in whatever app handles ACTION_VIEW for that URI; if no app does,
                // startActivity throws ActivityNotFoundException.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(invoice_url));
                context.startActivity(i);

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports 0 so the RecyclerView shows nothing instead of failing.
        return (cmytopupList !=null ? cmytopupList.size() :0);
    }


    /**
     * Caches the row's text fields so the lookups run once per inflated row, not on every bind.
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
