/*
 * Shows credit ledger entries in a RecyclerView, one debit_row layout per CreditListModel.
 * onCreateViewHolder inflates the row, and CreditHolder looks up its ten TextViews once.
 * onBindViewHolder then reads the model at that position, turns each field into a string, formats
 * the creation timestamp and fills the holder's views. The list is held by reference, so a caller
 * that changes it must notify the adapter itself. A null list shows no rows.
 */
package com.cyvotra.fast.recharge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.model.CreditListModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CreditListAdapter extends RecyclerView.Adapter<CreditListAdapter.CreditHolder>{
    String TAG = "CreditListAdapter";
    List<CreditListModel> creditList;
    Context context;
    public CreditListAdapter(List<CreditListModel> creditList, Context context) {
        this.creditList = creditList;
        this.context = context;
    }

    @Override
    public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated without a parent, so the row is not attached here; RecyclerView attaches it
        // when it places the holder.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.debit_row, null);
        CreditHolder viewHolder = new CreditHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CreditHolder holder, int position) {
        // Every field read below is turned into text with toString(), so each one must be non-null
        // or binding throws NullPointerException.
        CreditListModel model = creditList.get(position);
        String i=model.getI().toString();
        String current_amount=model.getCurrentAmount().toString();
        String txn_type=model.getCreditTypeName().toString();
        String username=model.getUserName().toString();
        String paymenttype=model.getPaymentTypeName().toString();
        String remark=model.getRemark().toString();
        String createdate=model.getCreatedDate().toString();

        // Characters 6 to 18 of the date string must hold a 13-digit count of milliseconds since
        // the epoch. For example, if they are 1500000000000, that is parsed as the long used for
        // the Date. A shorter string throws StringIndexOutOfBoundsException, and non-digits throw
        // NumberFormatException.
        String str1 = createdate .substring(6,19);
        long millisecond = Long.parseLong(str1);
        // "HH" is the 24-hour clock, so 09:00 and 21:00 show apart; the
        // device's default locale and time zone apply.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String finaldt = df.format(new Date(millisecond)).toString();

        String recharge_amt=model.getAmount().toString();
        String recharge_id=model.getRechargeId().toString();
        String crusr=model.getDebitUserName().toString();
        // Upper-cases the name and moves a bracketed part onto its own line: "abc(x12)" becomes
        // "ABC", then "X12" on the next line.
        holder.tv_username.setText(username.toUpperCase().replace("(","\n").replace(")",""));
        holder.tv_payment_type.setText(paymenttype.toUpperCase());
        holder.tv_current_amt.setText(current_amount);
        holder.tv_rechargeId.setText(recharge_id);
        holder.tv_txn.setText(txn_type);
        holder.tv_remark.setText(remark);
        holder.tv_amount.setText(recharge_amt);
        holder.tv_i.setText(i);
        holder.tv_date.setText(String.valueOf(finaldt));
        // Same bracket rewrite as the user name, but the letter case is kept.
        holder.tv_crdrusr1.setText(crusr.replace("(","\n").replace(")",""));

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return  (null != creditList ? creditList.size() : 0);
    }

    /**
     * Caches the row's TextViews so findViewById runs once per inflated row, not on every bind.
     */
    public class CreditHolder extends RecyclerView.ViewHolder {
        private TextView  tv_username,tv_payment_type,tv_current_amt,tv_rechargeId,tv_txn,tv_remark,tv_amount,tv_i,tv_date,tv_crdrusr1;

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
            tv_date= (TextView)itemView.findViewById(R.id.tv_date1);
            tv_crdrusr1= (TextView)itemView.findViewById(R.id.tv_crdrusr1);

        }
    }
}
