/*
 * Shows debit ledger entries from DebitlistModel in a RecyclerView, using the same debit_row
 * layout and view IDs as the credit list. onCreateViewHolder inflates a row, and the inner
 * CreditHolder caches its TextViews. onBindViewHolder reads the model at that position, converts
 * each field with toString(), formats the creation time and fills the views. The debit type name
 * goes in the transaction field, and the credit user name goes in the counterpart field. The list
 * is kept by reference; a null list gives zero rows.
 */
package com.cyvotra.fast.recharge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.model.DebitlistModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DebitListAdapter extends RecyclerView.Adapter<DebitListAdapter.CreditHolder>{
    String TAG = "CreditListAdapter";
    List<DebitlistModel> debitList;
    Context context;
    public DebitListAdapter(List<DebitlistModel> creditList, Context context) {
        this.debitList = creditList;
        this.context = context;
    }

    @Override
    public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.debit_row, null);
        CreditHolder viewHolder = new CreditHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CreditHolder holder, int position) {
        // Each getter's value is converted with toString(), so a null field throws
        // NullPointerException during binding.
        DebitlistModel model = debitList.get(position);
        String i=model.getI().toString();
        String current_amount=model.getCurrentAmount().toString();
        String txn_type=model.getDebitTypeName().toString();

        String username=model.getUserName().toString();
        String paymenttype=model.getPaymentTypeName().toString();
        String createdate=model.getCreatedDate().toString();
        // Takes characters 6 to 18 as a 13-digit millisecond timestamp, then formats it with the
        // 12-hour pattern, so 21:05:00 shows as 09:05:00 followed by the PM marker. A short
        // string, or non-digits in that range, throws.
        String str1 = createdate .substring(6,19);
        long millisecond = Long.parseLong(str1);
        // 12-hour "hh" with AM/PM marker; default locale and time zone are used.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
        String finaldt = df.format(new Date(millisecond)).toString();


        String remark=model.getRemark().toString();
        String recharge_amt=model.getAmount().toString();
        String recharge_id=model.getRechargeId().toString();
        String crusr=model.getCreditUserName().toString();
        // Upper-cases and splits at the bracket: "abc(x12)" becomes "ABC" over "X12".
        holder.tv_username.setText(username.toUpperCase().replace("(","\n").replace(")",""));
        holder.tv_payment_type.setText(paymenttype.toUpperCase());
        holder.tv_current_amt.setText(current_amount);
        holder.tv_rechargeId.setText(recharge_id);
        holder.tv_txn.setText(txn_type);
        holder.tv_remark.setText(remark);
        holder.tv_amount.setText(recharge_amt);
        holder.tv_i.setText(i);
        holder.tv_date.setText(String.valueOf(finaldt));
        holder.tv_crdrusr1.setText(crusr.replace("(","\n").replace(")",""));

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return  (null != debitList ? debitList.size() : 0);
    }

    /**
     * Holds the debit row's views; it binds the same IDs as CreditListAdapter's holder, since both
     * inflate debit_row.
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
