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
import com.cyvotra.choco.recharge.model.MydownLinePaymentModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Binds downline payment records to RecyclerView rows, with the same flow as the top-up list.
 * onCreateViewHolder inflates a row and CreditHolder caches its ten text views. onBindViewHolder
 * reads each field with toString, reformats the user name and creation date, and makes the invoice
 * text open the invoice URL with an ACTION_VIEW intent. getItemCount treats a null list as empty.
 */
public class MydownLinePaymentAdapter extends RecyclerView.Adapter<MydownLinePaymentAdapter.CreditHolder> {

    /**
     * The caller's list by reference; rows reflect its contents at bind time.
     */
    List<MydownLinePaymentModel> mydownLinePaymentModelList;

    /**
     * Starts the invoice-viewing activity when an invoice is tapped.
     */
    Context context;
    String TAG = "MydownLinePaymentAdapter";

    public MydownLinePaymentAdapter(List<MydownLinePaymentModel> mydownLinePaymentModelList, Context context) {
        this.mydownLinePaymentModelList = mydownLinePaymentModelList;
        this.context = context;

    }

    /**
     * Called only when no recycled holder is available; the holder constructor then does the
     * findViewById work once.
     */
    @Override
    public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mydownlinepayment_row, null);
        CreditHolder viewHolder = new CreditHolder(view);
        return viewHolder;

    }

    /**
     * Each toString call requires its getter to return non-null, or binding throws a
     * NullPointerException.
     */
    @Override
    public void onBindViewHolder(CreditHolder holder, int position) {
        MydownLinePaymentModel model = mydownLinePaymentModelList.get(position);
        String i = model.getI().toString();
        final String current_amount = model.getCurrentAmount().toString();
        String txn_type = model.getCreditTypeName().toString();
        String username = model.getUserName().toString();
        // Example: "ram (rt01)" becomes "RAM " followed by a line break and "RT01"; upper-casing
        // happens before the replacements.
        final String username1 = username.toUpperCase().replace("(", "\n").replace(")", "");
        String paymenttype = model.getPaymentTypeName().toString();
        String remark = model.getRemark().toString();


        // The thirteen characters at indices 6 to 18 must be digits giving milliseconds; a string
        // shorter than 19 characters throws StringIndexOutOfBoundsException.
        String datetime = model.getCreatedDate().toString().substring(6, 19);
        long millisecond = Long.parseLong(datetime);
        // "HH" is the 24-hour clock, so morning and evening times print apart.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String finaldt = df.format(new Date(millisecond)).toString();

        final String recharge_amt = model.getAmount().toString();
        final String recharge_id = model.getRechargeId().toString();
        final String invoice = model.getInvoiceName().toString();
        // Captured by the click listener below, so it must be final.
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

        // Set anew on every bind, replacing the earlier listener, so a recycled row opens the
        // current record's invoice.
        holder.tv_invoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Parses the URL string as given and leaves the choice of app to the system.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(invoice_url));
                context.startActivity(i);

            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so the view shows no rows instead of failing.
        return (null != mydownLinePaymentModelList ? mydownLinePaymentModelList.size() : 0);

    }

    /**
     * Caches the row's views so binding only sets text and the click listener.
     */
    public class CreditHolder extends RecyclerView.ViewHolder {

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
