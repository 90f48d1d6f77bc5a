/*
 * Binds debit records to a RecyclerView with the same debit_row layout and field ids as the credit
 * list. The holder, named CreditHolder, finds its ten TextViews once. onBindViewHolder reads the
 * DebitlistModel at the position, turns the creation timestamp into dd/MM/yyyy HH:mm:ss, and
 * writes the debit type and the credit-side user name where the credit list shows the credit type
 * and the debit-side user.
 */
package com.ralvoro.online.recharge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.model.DebitlistModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DebitListAdapter extends RecyclerView.Adapter<DebitListAdapter.CreditHolder> {
    String TAG = "CreditListAdapter";

    List<DebitlistModel> debitList;
    Context context;

    public DebitListAdapter(List<DebitlistModel> creditList, Context context) {
        this.debitList = creditList;
        this.context = context;
    }

    @Override
    public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.debit_row, null);
        CreditHolder viewHolder = new CreditHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CreditHolder holder, int position) {
        DebitlistModel model = debitList.get(position);

        // toString is called on every getter result, so a null field in the model throws
        // NullPointerException while binding.
        String rowIndex = model.getI().toString();
        String current_amount = model.getCurrentAmount().toString();
        String txn_type = model.getDebitTypeName().toString();
        String username = model.getUserName().toString();
        String paymenttype = model.getPaymentTypeName().toString();
        String date = model.getCreatedDate().toString();
        // Reads characters 6 to 18 as milliseconds, so a value shaped like /Date(1234567890123)/
        // gives 1234567890123. Strings shorter than 19 characters, or non-digits in that range,
        // throw.
        long millisecond = Long.parseLong(date.substring(6, 19));
        // 24-hour format, so morning and evening times stay distinct.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // Formatted in the device's default time zone.
        String finaldt = df.format(new Date(millisecond)).toString();
        String remark = model.getRemark().toString();
        String recharge_amt = model.getAmount().toString();
        String recharge_id = model.getRechargeId().toString();
        String crusr = model.getCreditUserName().toString();

        // A name such as AB (R01) is upper-cased and becomes AB and R01 on two lines.
        holder.tv_username.setText(username.toUpperCase().replace("(","\n").replace(")",""));
        holder.tv_payment_type.setText(paymenttype.toUpperCase());
        holder.tv_current_amt.setText(current_amount);
        holder.tv_rechargeId.setText(recharge_id);
        holder.tv_txn.setText(txn_type);
        holder.tv_remark.setText(remark);
        holder.tv_amount.setText(recharge_amt);
        holder.tv_i.setText(rowIndex);
        holder.tv_date.setText(String.valueOf(finaldt));
        // The counterpart name is split the same way but keeps its case.
        holder.tv_crdrusr1.setText(crusr.replace("(","\n").replace(")",""));
    }

    @Override
    public int getItemCount() {
        // Returns zero when no list was given.
        return (null != debitList ? debitList.size() : 0);
    }
    public class CreditHolder extends RecyclerView.ViewHolder{
        private TextView tv_username,tv_payment_type,tv_current_amt,tv_rechargeId,tv_txn,tv_remark,tv_amount,tv_i,tv_date,
                tv_crdrusr1;


        /**
         * Each id is looked up once here, so binding does no view searches; a missing id leaves
         * its field null.
         */
        public CreditHolder(View itemView) {
            super(itemView);
            tv_username = (TextView)itemView.findViewById(R.id.tv_username1);
            tv_payment_type = (TextView)itemView.findViewById(R.id.tv_payment_type1);
            tv_current_amt = (TextView)itemView.findViewById(R.id.tv_current_amt1);
            tv_rechargeId = (TextView)itemView.findViewById(R.id.tv_rechargeId1);
            tv_txn = (TextView)itemView.findViewById(R.id.tv_txn1);
            tv_remark = (TextView)itemView.findViewById(R.id.tv_remark1);
            tv_amount = (TextView)itemView.findViewById(R.id.tv_amount);
            tv_i = (TextView)itemView.findViewById(R.id.tv_i);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date1);
            tv_crdrusr1 = (TextView)itemView.findViewById(R.id.tv_crdrusr1);
        }
    }
}
