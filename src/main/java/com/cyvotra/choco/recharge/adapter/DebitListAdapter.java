/*
 * Binds debit transaction records to RecyclerView rows, one DebitlistModel per position. It reuses
 * the debit_row layout and a holder class named CreditHolder with the same ten text views as the
 * credit list. onBindViewHolder stringifies each model field, converts the encoded creation time
 * to a date string and writes everything into the holder's views. The transaction label comes from
 * the debit type name, and the counterpart column from the credit user name; the list is held by
 * reference.
 */
package com.cyvotra.choco.recharge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.model.DebitlistModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DebitListAdapter extends RecyclerView.Adapter<DebitListAdapter.CreditHolder> {

    String TAG = "CreditListAdapter";

    Context context;
    List<DebitlistModel> debitList;

    public DebitListAdapter(List<DebitlistModel> creditListModel, Context context) {
        this.debitList = creditListModel;
        this.context = context;
    }

    @Override
    public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // With a null root, the inflater ignores the row root's layout_ parameters.
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.debit_row, null);
        CreditHolder viewHolder = new CreditHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CreditHolder holder, int position) {
        // Every field goes through toString, so any null value from the model throws
        // NullPointerException while binding.
        final DebitlistModel creditListModel = debitList.get(position);

        String i = creditListModel.getI().toString();
        String current_amount = creditListModel.getCurrentAmount().toString();
        String txn_type = creditListModel.getDebitTypeName().toString();
        String username = creditListModel.getUserName().toString();
        String paymenttype = creditListModel.getPaymentTypeName().toString();

        // the created date carries a millisecond timestamp at characters 6..19
        long millisecond = Long.parseLong(creditListModel.getCreatedDate().toString().substring(6, 19));
        // Formatting uses the device's default time zone and a 24-hour clock. Fewer than 19
        // characters, or a non-digit in the slice, raises StringIndexOutOfBoundsException or
        // NumberFormatException.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String finaldt = df.format(new Date(millisecond)).toString();
        String remark = creditListModel.getRemark().toString();
        String recharge_amt = creditListModel.getAmount().toString();
        String recharge_id = creditListModel.getRechargeId().toString();
        String crusr = creditListModel.getCreditUserName().toString();


        // Parentheses are rewritten after upper-casing, so "ab(7)" becomes "AB", a line break,
        // then "7".
        holder.tv_username.setText(username.toUpperCase().replace("(", "\n").replace(")", ""));
        holder.tv_payment_type.setText(paymenttype.toUpperCase());
        holder.tv_current_amt.setText(current_amount);
        holder.tv_rechargeId.setText(recharge_id);
        holder.tv_txn.setText(txn_type);
        holder.tv_remark.setText(remark);
        holder.tv_amount.setText(recharge_amt);
        holder.tv_i.setText(i);
        holder.tv_date.setText(String.valueOf(finaldt));
        // The counterpart name gets the same rewrite but keeps its original case.
        holder.tv_crdrusr1.setText(crusr.replace("(", "\n").replace(")", ""));
    }

    @Override
    public int getItemCount() {
        // Zero when the list is null, so an adapter built before data arrives draws nothing.
        return debitList != null ? debitList.size() : 0;
    }


    /**
     * Holds the looked-up views so binding does not search the row each time.
     */
    public class CreditHolder extends RecyclerView.ViewHolder{

        private TextView  tv_username, tv_payment_type, tv_current_amt, tv_rechargeId, tv_txn, tv_remark,tv_amount,tv_i,tv_date,tv_crdrusr1;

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
            tv_crdrusr1 = (TextView) itemView.findViewById(R.id.tv_crdrusr1);

        }
    }

}
