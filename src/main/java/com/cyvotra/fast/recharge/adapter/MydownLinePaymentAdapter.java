/*
 * Shows payments made to downline accounts in a RecyclerView. onCreateViewHolder inflates a row
 * and CreditHolder keeps its ten text fields, and onBindViewHolder copies the record at each
 * position into them. While binding, it turns the created date from a wrapped millisecond value
 * into a 12-hour string and sets a click handler that opens the record's invoice URL through the
 * stored context. The list is kept by reference, and a null list yields zero rows.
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
import com.cyvotra.fast.recharge.model.MydownLinePaymentModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MydownLinePaymentAdapter extends RecyclerView.Adapter<MydownLinePaymentAdapter.CreditHolder> {

    String TAG = "MydownLinePaymentAdapter";
    List<MydownLinePaymentModel> mydownLinePaymentModelList;
    /**
     * Needed to start the invoice viewer from the click handler, so it must be able to start
     * activities.
     */
    Context context;

    public MydownLinePaymentAdapter(List<MydownLinePaymentModel> mydownLinePaymentModelList, Context context) {
        this.mydownLinePaymentModelList = mydownLinePaymentModelList;
        this.context = context;
    }


    @Override
    public CreditHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating without a parent means the row root's layout_ attributes are not measured
        // against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mydownlinepayment_row,null);
        CreditHolder viewHolder = new CreditHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CreditHolder holder, int position) {
        final MydownLinePaymentModel model = mydownLinePaymentModelList.get(position);
        // Each field is read through toString(), so none of these model values may be null when
        // the row binds.
        final String i = model.getI().toString();
        final String current_amount = model.getCurrentAmount().toString();
        final String txn_type = model.getCreditTypeName().toString();
        final String username = model.getUserName().toString();
        final String paymenttype = model.getPaymentTypeName().toString();
        final String remark = model.getRemark().toString();
        // Extracts the millisecond timestamp from a "/Date(...)/" value
        final String date = model.getCreatedDate().toString().substring(6,19);
        final long  millisecond = Long.parseLong(date);
        // 12-hour "hh" with an AM/PM marker, in the default time zone.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
        // A time of 00:30:00 appears as "12:30:00 AM" under this pattern.
        final String finaldt = df.format(new Date(millisecond)).toString();
        final String recharge_amt = model.getAmount().toString();
        final String recharge_id = model.getRechargeId().toString();
        final String invoice = model.getInvoiceName().toString();
        final String invoice_url = model.getInvoiceUrl().toString();

        // The username is upper-cased, its "(" turned into a line break and its ")" removed, so
        // "abc (x1)" shows the bracketed part "X1" on a second line.
        holder.tv_username.setText(username.toUpperCase().replace("(", "\n").replace(")", ""));
        holder.tv_payment_type.setText(paymenttype.toUpperCase());
        holder.tv_current_amt.setText( current_amount);
        holder.tv_rechargeId.setText( recharge_id);
        holder.tv_txn.setText(txn_type);
        holder.tv_remark.setText(remark);
        holder.tv_amount.setText(recharge_amt);
        holder.tv_i.setText(i);
        holder.tv_date.setText(String.valueOf(finaldt));
        holder.tv_invoice.setText(invoice);
        // The listener is replaced on every bind, so a recycled holder opens the URL captured for
        // the record it now shows rather than an earlier one.
        holder.tv_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Intent named i here is local to onClick and hides the outer string i inside
                // this handler. If no installed app handles ACTION_VIEW for the URI, startActivity
                // throws ActivityNotFoundException.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(invoice_url));
                context.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount()
    {
        // Returns 0 for a null list, so the RecyclerView draws no rows instead of failing.
        return (mydownLinePaymentModelList !=null ? mydownLinePaymentModelList.size() :0);
    }



    /**
     * Looks up the ten text fields once per inflated row, so a bind only sets text and listeners.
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
