/*
 * Backs a RecyclerView of top-up entries. onCreateViewHolder inflates mytopup_row and wraps it in
 * a CreditHolder, which looks up its ten TextViews once. onBindViewHolder converts the entry's
 * fields to strings, formats its creation date on a 24-hour clock and fills the holder. It also
 * attaches a click listener that opens the entry's invoice link. The list and context are kept as
 * passed, so changes to the list appear only after the owner notifies the adapter.
 */
package com.ralvoro.online.recharge.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.model.MyTopUpModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyTopUpListAdapter extends RecyclerView.Adapter<MyTopUpListAdapter.CreditHolder>
{
    String TAG ="MyTopUpListAdapter";

    Context context;
    List<MyTopUpModel> cmytopupList;


    public MyTopUpListAdapter(List<MyTopUpModel> cmytopupList, Context context) {
        this.cmytopupList = cmytopupList;
        this.context = context;

    }



    @Override
    public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // With a null root, the row's root layout attributes have no parent to build LayoutParams
        // from.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mytopup_row,null);
        CreditHolder viewHolder =new CreditHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CreditHolder holder, int position) {

        MyTopUpModel model = cmytopupList.get(position);

        // Each getter result is dereferenced with toString, so a null in any of these fields
        // throws NullPointerException and the bind fails.
        final String i= model.getI().toString();
        final String current_amount= model.getCurrentAmount().toString();
        final String txn_type= model.getCreditTypeName().toString();
        final String username= model.getUserName().toString();
        final String paymenttype=model.getPaymentTypeName().toString();
        final String remark=model.getRemark().toString();


        // the date string holds epoch milliseconds at characters 6..19
        final long millisecond = Long.parseLong(model.getCreatedDate().toString().substring(6,19));
        // 24-hour clock, in the device's time zone.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        final String finaldt = df.format(new Date(millisecond)).toString();



        final String recharge_amt= model.getAmount().toString();
        final String recharge_id= model.getRechargeId().toString();
        final String invoice= model.getInvoiceName().toString();
        final String invoice_url= model.getInvoiceUrl().toString();


        // Upper-cases the name and moves a bracketed suffix onto its own line: "shop (42)" becomes
        // "SHOP (42)", then "SHOP \n42)", then "SHOP \n42".
        holder.tv_username.setText(username.toUpperCase().replace("(","\n").replace(")",""));
        holder.tv_payment_type.setText(paymenttype.toUpperCase());
        holder.tv_current_amt.setText(current_amount);
        holder.tv_rechargeId.setText(recharge_id);
        holder.tv_txn.setText(txn_type);
        holder.tv_remark.setText(remark);
        holder.tv_amount.setText(recharge_amt);
        holder.tv_i.setText(i);
        holder.tv_date.setText(String.valueOf(finaldt));
        holder.tv_invoice.setText(invoice);

        // A new listener is set on every bind. A recycled holder therefore opens the URL of the
        // entry it now shows, captured through the final invoice_url.
        holder.tv_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uri.parse does not validate the text. If no installed app handles the resulting
                // VIEW intent, startActivity throws ActivityNotFoundException. When context is not
                // an Activity, Android also requires FLAG_ACTIVITY_NEW_TASK for this call.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(invoice_url));
                context.startActivity(i);


            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called while it is null.
        return (null!= cmytopupList ? cmytopupList.size():0);

    }

    /**
     * Inner class, so each holder keeps a reference to its adapter. The views are found once in
     * the constructor and reused on every bind, with no repeated lookups.
     */
    public class CreditHolder extends RecyclerView.ViewHolder
    {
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

        public CreditHolder(View itemView)
        {
            super(itemView);

            tv_username=(TextView)itemView.findViewById(R.id.tv_username1);
            tv_payment_type=(TextView)itemView.findViewById(R.id.tv_payment_type1);
            tv_current_amt=(TextView)itemView.findViewById(R.id.tv_current_amt1);
            tv_rechargeId=(TextView)itemView.findViewById(R.id.tv_rechargeId1);
            tv_txn=(TextView)itemView.findViewById(R.id.tv_txn1);
            tv_remark=(TextView)itemView.findViewById(R.id.tv_remark1);
            tv_amount=(TextView)itemView.findViewById(R.id.tv_amount);
            tv_i=(TextView)itemView.findViewById(R.id.tv_i);
            tv_date=(TextView)itemView.findViewById(R.id.tv_date1);
            tv_invoice=(TextView)itemView.findViewById(R.id.tv_invoice1);
        }
    }
}
