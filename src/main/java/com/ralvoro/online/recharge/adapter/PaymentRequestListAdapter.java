/*
 * Binds a list of payment request records to RecyclerView rows, one row per list element.
 * onCreateViewHolder inflates the request_row layout, and CreditHolder looks up its text and image
 * views once, so onBindViewHolder only has to copy the record at the bound position into them.
 * Every field is turned into text with toString, the creation date is converted from embedded
 * milliseconds into a formatted string, and the payment status picks the status image. The list
 * and context from the constructor are kept by reference, so a changed list needs the usual
 * RecyclerView notify calls before the rows reflect it.
 */
package com.ralvoro.online.recharge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.model.PaymentRequestListModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PaymentRequestListAdapter extends RecyclerView.Adapter<PaymentRequestListAdapter.CreditHolder> {

    String TAG = "CreditListAdapter";
    List<PaymentRequestListModel> requestList;
    Context context;

    public PaymentRequestListAdapter(List<PaymentRequestListModel> data, Context context){
        this.requestList = data;
        this.context = context;
    }

    @Override
    public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing null as the parent means the row root's layout width and height attributes from
        // the XML are not applied; the holder built here is reused for many positions as the list
        // scrolls.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.request_row, null);
        //create ViewHolder
        CreditHolder viewHolder = new CreditHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CreditHolder holder, int position) {
        // Each getter below must return non-null, since toString is called on every value
        // directly; a null field throws NullPointerException while this row binds.
        PaymentRequestListModel creditListModel = requestList.get(position);

        final String i = creditListModel.getI().toString();
        final String txn_type = creditListModel.getPaymentType().toString();
        final String acc_no = creditListModel.getChildAccountNo().toString();
        final String childbank = creditListModel.getChildBankName().toString();
        final String parentbank = creditListModel.getParentBankDetails().toString();
        final String paymenttype = creditListModel.getPaymentType().toString();
        final String remark = creditListModel.getRemark().toString();
        // Takes the 13 characters at indices 6 through 18 of the date text and parses them as
        // milliseconds since the epoch; text shorter than 19 characters throws
        // StringIndexOutOfBoundsException, and a non-digit in that range throws
        // NumberFormatException.
        long millisecond =Long.parseLong(creditListModel.getCreatedDate().toString().substring(6,19));
        // The 24-hour pattern uses the device's default locale and time zone, so a value of 0
        // milliseconds reads 01/01/1970 00:00:00 only where the zone is UTC.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        final String finaldt = df.format(new Date(millisecond)).toString();
        final String recharge_amt = creditListModel.getAmount().toString();
        final String recharge_id = creditListModel.getTransferId().toString();
        final String status = creditListModel.getPaymetStatus().toString();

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
        holder.tv_appamt1.setText(""+creditListModel.getApproveAmount().toString());
        holder.tv_outst1.setText(""+creditListModel.getOutstanding().toString());

        // Status text is matched exactly apart from case; 1, 3, 4 and 5 each pick their own
        // drawable, and any other value, empty included, falls through to the requested image, so
        // every bind sets a background and a recycled row never keeps the previous row's image.
        if(status.equalsIgnoreCase("1"))
        {
            holder.imageView.setBackgroundResource(R.drawable.rejected);
        }
        else if(status.equalsIgnoreCase("3"))
        {
            holder.imageView.setBackgroundResource(R.drawable.colltfr);
        }
        else if(status.equalsIgnoreCase("4"))
        {
            holder.imageView.setBackgroundResource(R.drawable.collected);
        }
        else if(status.equalsIgnoreCase("5"))
        {
            holder.imageView.setBackgroundResource(R.drawable.collpartfr);
        }
        else{
            holder.imageView.setBackgroundResource(R.drawable.requested);
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows when the list is null, so onBindViewHolder is never called against a
        // missing list.
        return (null != requestList ? requestList.size() : 0);
    }
    /**
     * Caches request_row's child views so binding avoids repeated findViewById calls; each id must
     * exist in that layout, or the field stays null and setText throws during binding.
     */
    public class CreditHolder extends RecyclerView.ViewHolder{

        private TextView tv_username,tv_i,tv_date,tv_payment_type,tv_childbankname,tv_childbankacc,
                tv_rechargeId,tv_txn,tv_remark,tv_amount,tv_appamt1,tv_outst1;
        private ImageView imageView;


        public CreditHolder(View view)  {
            super(view);

            this.tv_username = (TextView) view.findViewById(R.id.tv_username1);
            this.tv_payment_type = (TextView) view.findViewById(R.id.tv_payment_type1);
            this.tv_childbankname = (TextView) view.findViewById(R.id.tv_childbanknm1);
            this.tv_childbankacc = (TextView) view.findViewById(R.id.tv_childbankacc1);
            this.tv_rechargeId = (TextView) view.findViewById(R.id.tv_rechargeId1);
            this.tv_txn = (TextView) view.findViewById(R.id.tv_txn1);
            this.tv_remark = (TextView) view.findViewById(R.id.tv_remark1);
            this.tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            this.tv_i = (TextView)view.findViewById(R.id.tv_i);
            this.tv_date = (TextView)view.findViewById(R.id.tv_date1);
            this.tv_appamt1 = (TextView)view.findViewById(R.id.tv_appamt1);
            this.tv_outst1 = (TextView)view.findViewById(R.id.tv_outst1);
            this.imageView = (ImageView) view.findViewById(R.id.iv_status);
        }
    }
}
