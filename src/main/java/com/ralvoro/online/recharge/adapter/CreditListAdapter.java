/*
 * Binds a list of credit records to a RecyclerView, one debit_row layout per record.
 * onCreateViewHolder inflates the row and CreditHolder looks up its ten TextViews once.
 * onBindViewHolder then only reads the model at the given position, formats the timestamp and the
 * two user names, and writes text into the held views.
 */
package com.ralvoro.online.recharge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.model.CreditListModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CreditListAdapter extends RecyclerView.Adapter<CreditListAdapter.CreditHolder> {
    String TAG = "CreditListAdapter";

    List<CreditListModel> creditList;
    Context context;

    public CreditListAdapter(List<CreditListModel> creditList, Context context) {
        this.creditList = creditList;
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
        CreditListModel model = creditList.get(position);

        // Each getter here must return a non-null value, because toString is called on every
        // result before it is shown.
        String rowIndex = model.getI().toString();
        String current_amount = model.getCurrentAmount().toString();
        String txn_type = model.getCreditTypeName().toString();
        String username = model.getUserName().toString();
        String paymenttype = model.getPaymentTypeName().toString();
        String remark = model.getRemark().toString();
        String date = model.getCreatedDate().toString();
        // Characters 6 to 18 are read as epoch milliseconds: for a value like
        // /Date(1234567890123)/ the substring is 1234567890123. A string shorter than 19
        // characters throws StringIndexOutOfBoundsException, and non-digits in that range throw
        // NumberFormatException.
        long millisecond = Long.parseLong(date.substring(6, 19));
        // HH is the 24-hour clock, so 09:00 and 21:00 print differently.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // The text follows the device's default time zone and locale.
        String finaldt = df.format(new Date(millisecond)).toString();
        String recharge_amt = model.getAmount().toString();
        String recharge_id = model.getRechargeId().toString();
        String crusr = model.getDebitUserName().toString();

        // Upper-cases the name and moves a bracketed part to a second line: AB (R01) becomes AB on
        // one line and R01 on the next.
        holder.tv_username.setText(username.toUpperCase().replace("(","\n").replace(")",""));
        holder.tv_payment_type.setText(paymenttype.toUpperCase());
        holder.tv_current_amt.setText(current_amount);
        holder.tv_rechargeId.setText(recharge_id);
        holder.tv_txn.setText(txn_type);
        holder.tv_remark.setText(remark);
        holder.tv_amount.setText(recharge_amt);
        holder.tv_i.setText(rowIndex);
        holder.tv_date.setText(String.valueOf(finaldt));
        // Uses the same bracket split as the user name but without upper-casing, so this name
        // keeps its case.
        holder.tv_crdrusr1.setText(crusr.replace("(","\n").replace(")",""));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception.
        return (null != creditList ? creditList.size() : 0);
    }

    public class CreditHolder extends RecyclerView.ViewHolder{
        private TextView tv_username,tv_payment_type,tv_current_amt,tv_rechargeId,tv_txn,tv_remark,tv_amount,tv_i,
                tv_date,tv_crdrusr1;


        /**
         * The ids must exist in debit_row; findViewById returns null for a missing id, and the
         * matching setText in onBindViewHolder would then throw.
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
