/*
 * Binds each PaymentRequestListModel in a list to a request_row view for a RecyclerView. Each row
 * shows bank and account details, amounts, the remark, a formatted creation time and a status
 * image. onCreateViewHolder inflates a row, and CreditHolder looks up its views once.
 * onBindViewHolder then copies one model's fields into those cached views each time a row is shown
 * or recycled. The list is kept by reference, so the caller must notify the adapter after changing
 * it.
 */
package com.cyvotra.fast.recharge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.model.PaymentRequestListModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PaymentRequestListAdapter extends RecyclerView.Adapter<PaymentRequestListAdapter.CreditHolder> {

    String TAG="CreditListAdapter";
    List<PaymentRequestListModel>  requestList;
    Context context;

    /**
     * A null list is allowed here; getItemCount then reports zero rows, so no bind ever runs.
     */
    public PaymentRequestListAdapter(List<PaymentRequestListModel> requestList, Context activity) {
        this.requestList=requestList;
        this.context=activity;
    }

    @Override
    public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // No parent is passed to inflate, so the layout_ attributes on the row's root are not
        // resolved against the RecyclerView.
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.request_row,null);

        CreditHolder viewHolder=new CreditHolder(view);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(CreditHolder holder, int position) {
        // Every getter below is turned into text with toString(), so any null field in the model
        // throws NullPointerException and aborts binding for this row.
        PaymentRequestListModel producttypes=  requestList.get(position);

        String i = producttypes.getI().toString();
        String txn_type = producttypes.getPaymentType().toString();
        String acc_no = producttypes.getChildAccountNo().toString();
        String childbank = producttypes.getChildBankName().toString();
        String parentbank = producttypes.getParentBankDetails().toString();
        // The payment type is read twice: it is shown as-is in tv_txn and upper-cased in
        // tv_payment_type.
        String paymenttype =  producttypes.getPaymentType().toString();
        String remark = producttypes.getRemark().toString();
        // Indexes 6 through 18 are cut out as thirteen digits of epoch milliseconds; e.g.
        // "abcdef1234567890123xy" gives "1234567890123". A string shorter than 19 characters
        // throws StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        String createdDate=producttypes.getCreatedDate().toString().substring(6,19);
        long millisecond=Long.parseLong(createdDate);
        // A new formatter is built on every bind and uses the device's default time zone and
        // locale, so one timestamp can display differently on different devices.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String finaldt = df.format(new Date(millisecond)).toString();

        String recharge_amt = producttypes.getAmount().toString();
        String recharge_id = producttypes.getTransferId().toString();
        String status = producttypes.getPaymetStatus().toString();



        holder.tv_username.setText(parentbank.toUpperCase());
        holder.tv_payment_type.setText(paymenttype.toUpperCase());
        holder.tv_rechargeId.setText(recharge_id);
        holder.tv_txn.setText(txn_type);
        holder.tv_remark.setText(remark);
        holder.tv_amount.setText(recharge_amt);
        holder.tv_i.setText(i);
        holder.tv_date.setText(finaldt);
        holder.tv_childbankacc.setText(acc_no);
        holder.tv_childbankname.setText(childbank);
        holder.tv_appamt1.setText(producttypes.getApproveAmount().toString());
        holder.tv_outst1.setText(producttypes.getOutstanding().toString());
        //------------------------- status set --------------------------------

        if(status.equalsIgnoreCase("1")){
            // Status codes 1, 3, 4 and 5 each pick their own drawable, and every other value,
            // including an empty string, falls to the requested image. Every bind therefore sets a
            // background, and a recycled row never keeps its old icon.
            holder.imageView.setBackgroundResource(R.drawable.rejected);

        }
        else if(status.equalsIgnoreCase("3")){
            holder.imageView.setBackgroundResource(R.drawable.colltfr);

        }
        else if(status.equalsIgnoreCase("4")){
            holder.imageView.setBackgroundResource(R.drawable.collected);

        }
        else if(status.equalsIgnoreCase("5")){
            holder.imageView.setBackgroundResource(R.drawable.collpartfr);

        }
        else
            holder.imageView.setBackgroundResource(R.drawable.requested);


    }

    @Override
    public int getItemCount() {
        // Guards a null list; otherwise the row count follows the list's current size.
        return (null != requestList ? requestList.size() : 0);
    }


    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter. It caches the
     * row's view lookups so binding makes no findViewById calls.
     */
    public  class CreditHolder extends RecyclerView.ViewHolder {

        private TextView tv_username,tv_payment_type,tv_rechargeId,tv_txn,tv_remark,tv_amount,tv_i;
        private TextView tv_date,tv_childbankacc,tv_childbankname,tv_appamt1,tv_outst1;
        private ImageView imageView;



        public CreditHolder(View itemView) {
            super(itemView);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username1);
            tv_payment_type = (TextView) itemView.findViewById(R.id.tv_payment_type1);
            tv_childbankname = (TextView) itemView.findViewById(R.id.tv_childbanknm1);
            tv_childbankacc = (TextView) itemView.findViewById(R.id.tv_childbankacc1);
            tv_rechargeId = (TextView) itemView.findViewById(R.id.tv_rechargeId1);
            tv_txn = (TextView) itemView.findViewById(R.id.tv_txn1);
            tv_remark = (TextView) itemView.findViewById(R.id.tv_remark1);
            tv_amount = (TextView)itemView.findViewById(R.id.tv_amount);
            tv_i = (TextView)itemView.findViewById(R.id.tv_i);
            tv_date= (TextView)itemView.findViewById(R.id.tv_date1);
            tv_appamt1= (TextView)itemView.findViewById(R.id.tv_appamt1);
            tv_outst1= (TextView)itemView.findViewById(R.id.tv_outst1);
            imageView = (ImageView) itemView.findViewById(R.id.iv_status);
        }
    }
}
