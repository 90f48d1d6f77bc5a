/*
 * Binds RefundModel records to a RecyclerView, one refund_row per record. onCreateViewHolder
 * inflates the row, and CreditHolder looks up its cells once. onBindViewHolder copies the record's
 * payment type, credit type, amount, current balance, recharge id, creation date and remark into
 * those cells as plain strings, with no formatting. getItemCount reports zero for a null list.
 */
package com.mobile.shree.balajimulti.recharge.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.shree.balajimulti.recharge.R;
import com.mobile.shree.balajimulti.recharge.model.RefundModel;

import java.util.List;

public class RefundListAdapter extends RecyclerView.Adapter<RefundListAdapter.CreditHolder> {
    String TAG="TransactionAdapter1";
    List<RefundModel> refundList;
    Context context;
    ProgressDialog progressDialog;

    public RefundListAdapter(List<RefundModel> refundList, Context context) {
        this.refundList=refundList;
        this.context = context;
    }


    @Override
    public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without a parent, so the row root's layout_ attributes are not resolved against
        // the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.refund_row, null);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        CreditHolder viewHolder = new CreditHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CreditHolder holder, int position) {
        // The strings are set exactly as the model returns them; unlike the downline payment
        // adapter, the created date is not parsed.
        RefundModel rm = refundList.get(position);
        String typ= rm.getPaymentType();
        String crtyp= rm.getCreditType();
        final String amnt= rm.getAmount();
        String curbal= rm.getCurrentBalance();
        String rechid = rm.getRechargeId();
        String crdt = rm.getCreatedDate();
        String rmk = rm.getRemark();



        // The mobile cell is hidden on every refund row, and the payment type is shown in the
        // service-name cell instead.
        holder.tv_mobile.setVisibility(View.GONE);
        holder.tv_serviceName.setText(typ);
        holder.tv_amount.setText(amnt);
        holder.tv_rechargeId.setText(rechid);
        holder.tv_remark.setText(rmk);
        // The current balance from the record is shown as the closing balance.
        holder.tv_closingBal.setText(curbal);
        holder.tv_Date.setText(crdt);
        holder.tv_type.setText(crtyp);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a NullPointerException.
        return (refundList != null ? refundList.size() : 0);
    }
    /**
     * Caches one row's cells so binding only sets text.
     */
    public class CreditHolder extends RecyclerView.ViewHolder {

        private TextView tv_mobile;
        private TextView tv_serviceName;
        private TextView tv_amount;
        private TextView tv_seemore;
        private TextView tv_rechargeId;
        private TextView tv_remark;
        private TextView tv_closingBal;
        private TextView tv_Date;
        private TextView tv_type;

        public CreditHolder(View itemView) {
            super(itemView);
            tv_mobile = (TextView) itemView.findViewById(R.id.tv_mobilenum);
            tv_serviceName = (TextView) itemView.findViewById(R.id.tv_servicename);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            tv_seemore = (TextView) itemView.findViewById(R.id.tv_seemore);
            // Field names and view ids differ here: the recharge id reads tv_id1, the closing
            // balance tv_closingbal1 and the date date1.
            tv_rechargeId = (TextView) itemView.findViewById(R.id.tv_id1);
            tv_remark = (TextView) itemView.findViewById(R.id.tv_remark1);
            tv_closingBal = (TextView) itemView.findViewById(R.id.tv_closingbal1);
            tv_Date = (TextView) itemView.findViewById(R.id.date1);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type1);
        }
    }

}
