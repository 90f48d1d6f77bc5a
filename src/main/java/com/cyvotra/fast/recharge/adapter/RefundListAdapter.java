/*
 * Shows a list of RefundModel entries in refund_row views. Each row has the mobile number, service
 * name, amount, id, closing balance, type and a formatted creation time. onBindViewHolder turns
 * the model's fields into text and then picks a service logo. It uses getImage to look up a
 * drawable named after the lower-cased, trimmed service name, and falls back to the edtphoto
 * drawable when no resource has that name.
 */
package com.cyvotra.fast.recharge.adapter;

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

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.model.RefundModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RefundListAdapter extends RecyclerView.Adapter<RefundListAdapter.CreditHolder> {

    String TAG="TransactionAdapter1";
    ProgressDialog progressDialog;
    List<RefundModel>  refundList;
    Context context;
    String Message,complaint_url,complainStatus_url;

    public RefundListAdapter(List<RefundModel> creditList, Context context) {
        this.refundList=creditList;
        this.context=context;
    }

    @Override
    public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.refund_row,null);


        // A ProgressDialog for the adapter's context is built each time a holder is created, and
        // it replaces the previous one in the shared field.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        CreditHolder viewHolder=new CreditHolder(view);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(CreditHolder holder, int position) {
        RefundModel producttypes=refundList.get(position);

        String i = producttypes.getI().toString();
        final String serviceName = producttypes.getServiceName().toString();
        String mobile = producttypes.getMobileNo().toString();
        // Indexes 6 to 18 are parsed as thirteen digits of epoch milliseconds; a shorter string or
        // any non-digit throws and aborts the bind.
        String createdDate=producttypes.getCreatedDate().toString().substring(6,19);
        long millisecond=Long.parseLong(createdDate);
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String finaldt = df.format(new Date(millisecond)).toString();
        String opening = producttypes.getOpeningBal().toString();
        String  closing = producttypes.getClosingBal().toString();
        String recharge_amt = producttypes.getAmount().toString();
        String recharge_type = producttypes.getRechargeType().toString();
        final String recharge_id = producttypes.getRechargeId().toString();
        String remark = producttypes.getOpeningBal().toString();


        holder.tv_mobile.setText(mobile);
        holder.tv_serviceName.setText(serviceName);
        holder.tv_amount.setText(recharge_amt);
        holder.tv_rechargeId.setText(recharge_id);
        holder.tv_remark.setText(remark);
        holder.tv_closingBal.setText(closing);
        holder.tv_Date.setText(finaldt);

         holder.tv_type.setText(recharge_type);

//--------------- service image ----------------------------
        String iv_service=serviceName.toLowerCase().trim();

        // The lower-cased, trimmed service name becomes a resource name, e.g. " ABC " is looked up
        // as "abc". A name with spaces or other characters not allowed in resource names finds
        // nothing.
        Log.e(TAG, "iv_service : "+iv_service);

        // When the lookup succeeds, getImage runs twice, once to test and once to set. A missing
        // name yields null, and the fallback drawable is used instead. setBackground needs API 16
        // or higher.
        if(   getImage(context,iv_service)==null) {

            holder.iv_service.setBackground(getImage(context, "edtphoto"));
        }else
            holder.iv_service.setBackground(getImage(context, iv_service));

    }

    /**
     * Resolves a drawable by resource name in this app's package. For an unknown name
     * getIdentifier returns 0 and getDrawable throws; the empty catch turns that into a null
     * return, so callers must check for null.
     */
    public static Drawable getImage(Context context, String imageName) {
        Drawable drawable = null;

        try {
            drawable = context.getResources().getDrawable(context.getResources().getIdentifier(imageName, "drawable", context.getPackageName()));
        } catch (Exception e) {
        }

        return drawable;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows; otherwise the list's current size is used.
        return (null != refundList ? refundList.size() : 0);
    }


    /**
     * Looks up each row view once when the holder is made, and recycled rows reuse these
     * references.
     */
    public  class CreditHolder extends RecyclerView.ViewHolder {

        private TextView tv_mobile,tv_serviceName,tv_amount,tv_seemore,tv_rechargeId,tv_remark;
        private TextView tv_closingBal,tv_Date,tv_type;
        private ImageView   iv_service,iv_status;

        public CreditHolder(View itemView) {
            super(itemView);
            tv_mobile = (TextView) itemView.findViewById(R.id.tv_mobilenum);
            tv_serviceName = (TextView) itemView.findViewById(R.id.tv_servicename);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            tv_seemore = (TextView) itemView.findViewById(R.id.tv_seemore);
            tv_rechargeId = (TextView) itemView.findViewById(R.id.tv_id1);
            tv_remark = (TextView) itemView.findViewById(R.id.tv_remark1);
            tv_closingBal = (TextView) itemView.findViewById(R.id.tv_closingbal1);
            tv_Date = (TextView) itemView.findViewById(R.id.date1);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type1);
            iv_service = (ImageView) itemView.findViewById(R.id.productImage);

        }
    }



}
