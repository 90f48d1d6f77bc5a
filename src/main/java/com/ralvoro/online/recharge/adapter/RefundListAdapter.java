/*
 * Binds a list of refund records to RecyclerView rows built from the refund_row layout.
 * onBindViewHolder reads one record, formats its creation date, fills the row's text views, and
 * picks a service icon. The icon is found by looking up a drawable whose name is the trimmed,
 * lower-cased service name through the static helper getImage, with a fixed fallback when no such
 * drawable exists.
 */
package com.ralvoro.online.recharge.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.model.RefundModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RefundListAdapter extends RecyclerView.Adapter<RefundListAdapter.CreditHolder> {


    String TAG = "TransactionAdapter1";
    List<RefundModel> refundList;
    String Message;
    Context context;
    String complaint_url,complainStatus_url;
    ProgressDialog progressDialog;

    public RefundListAdapter(List<RefundModel> data, Context context){
        this.refundList = data;
        this.context = context;
    }

    @Override
    public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.refund_row, null);
        //progres dialogue
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        //create ViewHolder
        CreditHolder viewHolder = new CreditHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CreditHolder holder, int position) {
        RefundModel transactionModel = refundList.get(position);

        final String i = transactionModel.getI().toString();
        final String serviceName = transactionModel.getServiceName().toString();
        final String mobile = transactionModel.getMobileNo().toString();
        // Characters 6 to 18 of the date text must be 13 digits of epoch milliseconds; otherwise
        // parsing throws and the whole bind fails.
        long millisecond =Long.parseLong(transactionModel.getCreatedDate().toString().substring(6,19));
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        final String finaldt = df.format(new Date(millisecond)).toString();
        final String opening = transactionModel.getOpeningBal().toString();
        final String closing = transactionModel.getClosingBal().toString();
        final String recharge_amt = transactionModel.getAmount().toString();
        final String recharge_type = transactionModel.getRechargeType().toString();
        final String recharge_id = transactionModel.getRechargeId().toString();
        final String remark = transactionModel.getOpeningBal().toString();


        holder.tv_mobile.setText(mobile);
        holder.tv_serviceName.setText(serviceName);
        holder.tv_amount.setText(recharge_amt);
        holder.tv_rechargeId.setText(recharge_id);
        holder.tv_remark.setText(remark);
        holder.tv_closingBal.setText(closing);
        holder.tv_Date.setText(finaldt);
        holder.tv_type.setText(recharge_type);

        // The lookup key is the service name trimmed and lower-cased, so " ABC " becomes "abc" and
        // needs a drawable named abc; a name containing spaces or other characters not allowed in
        // resource names never matches.
        String  iv_service  = serviceName.toLowerCase().trim();
        Log.e(TAG, "iv_service : " + iv_service);
        // For a name that exists, getImage runs twice, once to test and once to set; a missing
        // icon falls back to the edtphoto drawable.
        if (getImage(context, iv_service) == null) {
            holder.iv_service.setBackground(getImage(context, "edtphoto"));
        } else {
            holder.iv_service.setBackground(getImage(context, iv_service));
        }
    }
    /**
     * Resolves a drawable by name at runtime: getIdentifier returns 0 for an unknown name,
     * getDrawable then throws, and the empty catch turns that into a null result, which callers
     * use as the not-found signal.
     */
    public static Drawable getImage(Context context, String name){
        Drawable drawable = null;
        try {
            drawable = context.getResources().getDrawable(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
        } catch (Exception e){
        }
        return drawable;
    }
    @Override
    public int getItemCount() {
        // Zero rows when the list is null.
        return (null != refundList ? refundList.size() : 0);
    }
    /**
     * Caches refund_row's child views for reuse across positions; each id used in binding must
     * exist in that layout, or the field is null and the setText call throws.
     */
    public class CreditHolder extends RecyclerView.ViewHolder {

        private TextView tv_mobile,tv_serviceName,tv_amount,tv_seemore,tv_rechargeId,tv_remark,
                         tv_closingBal,tv_Date,tv_type;
        private ImageView iv_status,iv_service;


        public CreditHolder(View view) {
            super(view);

            this.tv_mobile = (TextView) view.findViewById(R.id.tv_mobilenum);
            this.tv_serviceName = (TextView) view.findViewById(R.id.tv_servicename);
            this.tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            this.tv_seemore = (TextView) view.findViewById(R.id.tv_seemore);
            this.tv_rechargeId = (TextView) view.findViewById(R.id.tv_id1);
            this.tv_remark = (TextView) view.findViewById(R.id.tv_remark1);
            this.tv_closingBal = (TextView) view.findViewById(R.id.tv_closingbal1);
            this.tv_Date = (TextView) view.findViewById(R.id.date1);
            this.tv_type = (TextView) view.findViewById(R.id.tv_type1);
            this.iv_service = (ImageView) view.findViewById(R.id.productImage);
        }
    }
}
