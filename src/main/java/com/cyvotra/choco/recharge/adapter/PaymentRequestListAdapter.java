/*
 * Renders each PaymentRequestListModel in the supplied list as one RecyclerView row.
 * onCreateViewHolder inflates request_row, and CreditHolder caches its views once.
 * onBindViewHolder then turns the model's fields into strings, formats the creation time, fills
 * the text views and picks a status icon from the status code. The adapter keeps a reference to
 * the caller's list rather than a copy, so the caller must call the RecyclerView notify methods
 * after changing it.
 */
package com.cyvotra.choco.recharge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.model.PaymentRequestListModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PaymentRequestListAdapter extends RecyclerView.Adapter<PaymentRequestListAdapter.CreditHolder> {
    /**
     * May be null; getItemCount then returns 0, so onBindViewHolder is never asked for a position.
     */
    List<PaymentRequestListModel> requestList;
    Context context;

    String TAG = "CreditListAdapter";

    public PaymentRequestListAdapter(List<PaymentRequestListModel> creditList,Context context) {
        this.requestList = creditList;
        this.context = context;
    }

    @Override
    public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The int argument is not used, so every row is inflated from the same layout using the
        // parent's context.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.request_row, null);
        CreditHolder viewHolder = new CreditHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(CreditHolder holder, int position) {
        // Every getter below is followed by toString(), so a null in any model field throws
        // NullPointerException during binding; the model must be fully populated.
        PaymentRequestListModel model = requestList.get(position);
        final String i = model.getI().toString();



        String txn_type = model.getPaymentType().toString();
        String acc_no = model.getChildAccountNo().toString();

        String childbank = model.getChildBankName().toString();
        final String parentbank = model.getParentBankDetails().toString();

        // Same source as txn_type: tv_txn shows the value as it is, while tv_payment_type shows it
        // upper-cased.
        String paymenttype = model.getPaymentType().toString();
        String remark = model.getRemark().toString();


        // epoch milliseconds embedded in the date string
        long millisecond = Long.parseLong(model.getCreatedDate().toString().substring(6, 19));
        // The parse above needs a created date of at least 19 characters whose indices 6 to 18 are
        // digits; shorter input throws StringIndexOutOfBoundsException and non-digits throw
        // NumberFormatException. The pattern uses the device's default time zone and locale, so 0
        // ms prints as 01/01/1970 00:00:00 only on a UTC device.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String finaldt = df.format(new Date(millisecond)).toString();


        String recharge_amt = model.getAmount().toString();
        String recharge_id = model.getTransferId().toString();

        final String status = model.getPaymetStatus().toString();


        // The view named tv_username shows the parent bank details, upper-cased.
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
        // Concatenating with "" leaves the text unchanged; toString() still throws if the approved
        // or outstanding amount is null.
        holder.tv_appamt1.setText(""+model.getApproveAmount().toString());
        holder.tv_outst1.setText(""+model.getOutstanding().toString());






        // Status codes are compared as strings, ignoring case. "1", "3", "4" and "5" each pick
        // their own drawable, and any other value, such as "2" or "", falls through to the
        // requested icon. Every branch sets a background, so a recycled holder never keeps the
        // previous row's icon.
        if (status.equalsIgnoreCase("1")) {
            holder.imageView.setBackgroundResource(R.drawable.rejected);
        } else if (status.equalsIgnoreCase("3")) {
            holder.imageView.setBackgroundResource(R.drawable.colltfr);
        }else if(status.equalsIgnoreCase("4")){
            holder.imageView.setBackgroundResource(R.drawable.collected);
        }else if(status.equalsIgnoreCase("5")){
            holder.imageView.setBackgroundResource(R.drawable.collpartfr);
        }else {
            holder.imageView.setBackgroundResource(R.drawable.requested);
        }
    }



    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so nothing is bound.
        return (null != requestList ? requestList.size() : 0);
    }

    /**
     * Looks up the row's views once per inflated row so binding does not repeat findViewById. Each
     * id must exist in request_row, or the field is null and binding throws.
     */
    public class CreditHolder extends RecyclerView.ViewHolder {
        private TextView tv_username, tv_payment_type,tv_childbankname,tv_childbankacc,tv_rechargeId,tv_txn,tv_remark,tv_amount,tv_i,tv_date,tv_appamt1,tv_outst1;
        private ImageView imageView;

        public CreditHolder(View view) {
            super(view);
            tv_username = (TextView) view.findViewById(R.id.tv_username1);
            tv_payment_type = (TextView) view.findViewById(R.id.tv_payment_type1);
            tv_childbankname = (TextView) view.findViewById(R.id.tv_childbanknm1);
            tv_childbankacc = (TextView) view.findViewById(R.id.tv_childbankacc1);
            tv_rechargeId = (TextView) view.findViewById(R.id.tv_rechargeId1);
            tv_txn = (TextView) view.findViewById(R.id.tv_txn1);
            tv_remark = (TextView) view.findViewById(R.id.tv_remark1);
            tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            tv_i = (TextView) view.findViewById(R.id.tv_i);
            tv_date = (TextView) view.findViewById(R.id.tv_date1);
            tv_appamt1 = (TextView) view.findViewById(R.id.tv_appamt1);
            tv_outst1 = (TextView) view.findViewById(R.id.tv_outst1);


            imageView = (ImageView) view.findViewById(R.id.iv_status);
        }
    }
}
