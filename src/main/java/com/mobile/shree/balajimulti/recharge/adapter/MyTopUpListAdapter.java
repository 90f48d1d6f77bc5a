/*
 * Binds MyTopUpModel records to a RecyclerView, one mytopup_row per record. onCreateViewHolder
 * inflates the row and CreditHolder looks up its ten TextViews once. onBindViewHolder then reads
 * the record's string fields and formats them into those cells, numbering rows from 1.
 * getItemCount treats a null list as empty.
 */
package com.mobile.shree.balajimulti.recharge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.shree.balajimulti.recharge.R;
import com.mobile.shree.balajimulti.recharge.model.MyTopUpModel;

import java.util.List;

public class MyTopUpListAdapter extends RecyclerView.Adapter<MyTopUpListAdapter.CreditHolder> {
    String TAG="MyTopUpListAdapter";
    List<MyTopUpModel> cmytopupList;
    Context context;

    public MyTopUpListAdapter(List<MyTopUpModel> cmytopupLists, Context context) {
        this.cmytopupList=cmytopupLists;
        this.context = context;
    }


    @Override
    public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with no parent, so the layout_ attributes on the row's root are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mytopup_row, null);

        CreditHolder viewHolder = new CreditHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CreditHolder holder, int position) {
        // Each getter below is a String used as-is, except the name and payment type, which are
        // dereferenced and so must be non-null.
        MyTopUpModel rm = cmytopupList.get(position);

        // One-based serial number for tv_i: position 0 shows 1 and position 4 shows 5.
        int poo = position+1;

        String dtt= rm.getDate();
        String unm= rm.getUName();
        String typ= rm.getPaymentType();
        String crtyp= rm.getCreditType();
        String amnt= rm.getAmount();
        String crnm= rm.getCrName();
        String drnm= rm.getDrName();
        String bfrbal= rm.getBeforeBalance();
        String aftrbal= rm.getAfterBalance();

        // Upper-cases the name, turns each opening parenthesis into a line break and drops closing
        // ones, so "abc (12)" shows as "ABC " with "12" on the next line.
        holder.tv_username.setText(unm.toUpperCase().replace("(", "\n").replace(")", ""));
        holder.tv_payment_type.setText(typ.toUpperCase());
        // Shows the balances as "before / after", for example 500 / 450.
        holder.tv_current_amt.setText(bfrbal+" / "+aftrbal);
        holder.tv_rechargeId.setText(crtyp);
        // The transaction cell is hidden on every top-up row; the credit type is shown in the
        // recharge-id cell instead.
        holder.tv_txn.setVisibility(View.GONE);
        // The creditor name goes into the remark cell and the debtor name into the invoice cell.
        holder.tv_remark.setText(crnm);
        holder.tv_amount.setText(amnt);
        holder.tv_i.setText(""+poo);
        holder.tv_date.setText(dtt);
        holder.tv_invoice.setText(drnm);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return (cmytopupList != null ? cmytopupList.size() : 0);
    }
    /**
     * Caches the ten cell views of one row so binding only sets text; the ids match those of the
     * downline payment row.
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
