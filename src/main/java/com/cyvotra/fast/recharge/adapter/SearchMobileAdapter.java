/*
 * Lists recharge records (SearchNumberModel) in searchmobrow rows. Each row shows the mobile
 * number, operator, amounts, balances, commission, surcharges, operator transaction id and time,
 * plus an operator logo and a status icon. A link toggles an extra details panel. Two buttons,
 * after a confirmation dialog, send a complaint or a complaint-status query for that row's
 * recharge id over HTTP. The inner Downloader task shows the shared ProgressDialog while it
 * fetches, then shows the returned text in an Info dialog. Message, the request URLs and
 * progressDialog are adapter fields shared by all rows, and each click overwrites them.
 */
package com.cyvotra.fast.recharge.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.model.SearchNumberModel;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.webservices.Download;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SearchMobileAdapter extends RecyclerView.Adapter<SearchMobileAdapter.CreditHolder> {

    String TAG="CreditListAdapter";
    ProgressDialog progressDialog;
    List<SearchNumberModel>  debitList;
    Context context;
    String Message,complaint_url,complainStatus_url;

    public SearchMobileAdapter(List<SearchNumberModel> creditList, Context context) {
        this.debitList=creditList;
        this.context=context;
    }

    @Override
    public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.searchmobrow,null);


        // Rebuilt on every holder creation; Downloader always shows and hides whichever dialog was
        // built last.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        CreditHolder viewHolder=new CreditHolder(view);

        return viewHolder;

    }

    /**
     * holder and position are final because the click listeners created below capture them.
     */
    @Override
    public void onBindViewHolder(final CreditHolder holder, final int position) {
        // Each getter goes through toString(), so a null field throws NullPointerException. status
        // is trimmed so that stray spaces do not break the comparisons further down.
        SearchNumberModel producttypes=debitList.get(position);

        String i = producttypes.getI().toString();
        final String status = producttypes.getStatus().toString().trim();
        final String recharge_id = producttypes.getRechargeId().toString();
        final String mobile = producttypes.getMobileNo().toString();
        String operator=producttypes.getServiceName().toString();
        String opening_bal = producttypes.getOpeningBal().toString();
        String amount = producttypes.getAmount().toString();
        String closing_bal = producttypes.getClosingBal().toString();
        final String surchgpp = producttypes.getPersonalSurcharge().toString();
        String surchgs = producttypes.getSurcharge().toString();
        String comm =  producttypes.getCommission().toString();
        String txid = producttypes.getOperatorId().toString();

        // Indexes 6 to 18 are taken as thirteen digits of epoch milliseconds, e.g.
        // "abcdef1234567890123xy" gives 1234567890123. Shorter strings or non-digits throw and
        // abort the bind.
        String createdDate=producttypes.getCreatedDate().toString().substring(6,19);
        long millisecond=Long.parseLong(createdDate);
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String finaldt = df.format(new Date(millisecond)).toString();


        holder.tv_mobile.setText(mobile);
        holder.tv_transaction1.setText(txid);
        holder.tv_serviceName.setText(operator);
        holder.tv_amount.setText(amount);
        holder.tv_rechargeId.setText(recharge_id);
        holder.tv_openingBal.setText(opening_bal);
        holder.tv_closingBal.setText(closing_bal);
        holder.tv_Date.setText(finaldt);

        // The text "null", in any case and after trimming, is shown as "0.0": " NULL " shows 0.0,
        // while "2.5" is shown as-is. A real null would already have failed at toString().
        if(comm.trim().equalsIgnoreCase("null")){
            holder.tv_commis1.setText("0.0");
        }else
            holder.tv_commis1.setText(comm);

        if(surchgs.trim().equalsIgnoreCase("null")){
            holder.tv_surchg1.setText("0.0");
        }else
            holder.tv_surchg1.setText(surchgs);


        if(surchgpp.trim().equalsIgnoreCase("null")){
            holder.tv_surchg2.setText("0.0");
        }else
            holder.tv_surchg2.setText(surchgpp);

//------------------------- Service set --------------------------------*/

       String iv_service=operator.toLowerCase().trim();

        Log.e(TAG, "iv_service : "+iv_service);

        // The lower-cased, trimmed operator name is used as a drawable resource name. When no such
        // drawable exists, a fixed fallback drawable is shown instead.
        if(   getImage(context,iv_service)==null) {

            holder.iv_service.setBackground(getImage(context, "vodafone"));
        }else
            holder.iv_service.setBackground(getImage(context, iv_service));




//------------------------- see more toggle --------------------------------*/

        holder.tv_seemore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown is false when the panel or any ancestor is hidden, so a tap opens a
                // hidden panel and closes a visible one, relabelling the link each time. The
                // listener is replaced on every bind, so it acts on the current holder.
                if(holder.relativeLayout.isShown()){
                    holder.relativeLayout.setVisibility(View.GONE);
                    holder.tv_seemore.setText("See More Details");

                }else {
                    holder.relativeLayout.setVisibility(View.VISIBLE);
                    holder.tv_seemore.setText("See Less Details");
                }
            }
        });

//------------------------- status set --------------------------------*/

        if(status.equalsIgnoreCase("Requested")){
            // Only Requested, Fail and Success, ignoring case, set an icon; any other status
            // leaves iv_status as it was.
            holder.iv_status.setBackgroundResource(R.drawable.pending);

        }
        else if(status.equalsIgnoreCase("Fail")){
            holder.iv_status.setBackgroundResource(R.drawable.fail);

        }

        else if(status.equalsIgnoreCase("Success")){
            holder.iv_status.setBackgroundResource(R.drawable.success);

        }
       //------------------------- complaint btn --------------------------------*/


        holder.btn_complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The request URL combines the AppUtils mobile-number and PIN constants with this
                // row's recharge id. It is then passed to the task as an argument, so a later
                // click that overwrites complaint_url cannot change a request already started.
                complaint_url = "http://portal.topup-service.example/ReCharge/APIs.aspx?Mob="+AppUtils.RECHARGE_REQUEST_MOBILENO+"&message=com+"+recharge_id+"+"+AppUtils.RECHARGE_REQUEST_PIN+"+NA&source=ANDROID";
                // The confirmation text shows the row's mobile number with a masked tail, e.g.
                // mobile "12345" gives "com 12345 ****".
                Message="com "+mobile+" ****";



                AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(context);
                dlgAlert.setTitle("Confirm Details");
                dlgAlert.setMessage(Message)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // the URL carries the PIN, so only the masked message is logged
                                Log.e(TAG, "------>mobileurl"+Message);

                                // Without a network no request starts; the user only sees a short
                                // toast.
                                if(!AppUtils.isNetworkAvailable(context))
                                    Toast.makeText(context,"Internet Connection Not Available",Toast.LENGTH_SHORT).show();
                                else{

                                    Downloader taskbalvodabbDownloader=new Downloader();
                                    // From API 11 on, execute runs tasks one at a time on a serial
                                    // executor, so THREAD_POOL_EXECUTOR is chosen to let this
                                    // request run alongside other AsyncTasks.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                        taskbalvodabbDownloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, complaint_url);
                                    else
                                        taskbalvodabbDownloader.execute(complaint_url);


                                }




                            }
                        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        dialog.dismiss();
                    }
                });
                dlgAlert.create().show();
            }
        });


        //------------------------- complaint status --------------------------------*/
        holder.btn_complaintStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Differs from the complaint URL only in the comstatus keyword and in having no
                // trailing NA field; it uses the same AppUtils constants and this row's recharge
                // id.
                complainStatus_url = "http://portal.topup-service.example/ReCharge/APIs.aspx?Mob="+AppUtils.RECHARGE_REQUEST_MOBILENO+"&message=comstatus+"+recharge_id+"+"+AppUtils.RECHARGE_REQUEST_PIN+"&source=ANDROID";
                Message="comstatus "+mobile+" ****";
                Log.e(TAG, "----->complainStatus_url"+Message);


                AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(context);
                dlgAlert.setTitle("Confirm Details");
                dlgAlert.setMessage(Message)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.out.println("------>complainStatus_url"+Message);

                                if(!AppUtils.isNetworkAvailable(context))
                                    Toast.makeText(context,"Internet Connection Not Available",Toast.LENGTH_SHORT).show();
                                else{

                                    Downloader taskbalvodabbDownloader=new Downloader();

                                    // Started with plain execute, so on API 11 and above it waits
                                    // on the default serial executor behind any other running
                                    // AsyncTask.
                                    taskbalvodabbDownloader.execute(complainStatus_url);


                                }




                            }
                        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        dialog.dismiss();
                    }
                });
                dlgAlert.create().show();
            }
        });



    }



    @Override
    public int getItemCount() {
        // A null list counts as zero rows; otherwise the list's current size is used.
        return (null != debitList ? debitList.size() : 0);
    }


    /**
     * Caches every row view once. relativeLayout is the collapsible details panel that the
     * see-more link shows and hides, and iv_status is the status icon.
     */
    public  class CreditHolder extends RecyclerView.ViewHolder {

        private TextView tv_mobile,tv_transaction1,tv_serviceName,tv_amount,tv_seemore,tv_rechargeId;
        private TextView tv_openingBal,tv_closingBal,tv_Date,tv_type,tv_commis1,tv_surchg1,tv_surchg2;
        private ImageView   iv_service,iv_status;
        private LinearLayout relativeLayout;
        private Button btn_complaint,btn_complaintStatus;

        public CreditHolder(View itemView) {
            super(itemView);
            tv_mobile = (TextView) itemView.findViewById(R.id.tv_mobilenum);
            tv_transaction1 = (TextView) itemView.findViewById(R.id.tv_transaction1);
            tv_serviceName = (TextView) itemView.findViewById(R.id.tv_servicename);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            tv_seemore = (TextView) itemView.findViewById(R.id.tv_seemore);
            tv_rechargeId = (TextView) itemView.findViewById(R.id.tv_id1);
            tv_openingBal = (TextView) itemView.findViewById(R.id.tv_openingbal1);
            tv_closingBal = (TextView) itemView.findViewById(R.id.tv_closingbal1);
            tv_Date = (TextView) itemView.findViewById(R.id.date1);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type1);
            tv_commis1 = (TextView) itemView.findViewById(R.id.tv_commis1);
            tv_surchg1 = (TextView) itemView.findViewById(R.id.tv_surchg1);
            tv_surchg2 = (TextView) itemView.findViewById(R.id.tv_surchg1pp);
            iv_service = (ImageView) itemView.findViewById(R.id.productImage);
            iv_status = (ImageView) itemView.findViewById(R.id.iv_success);
            relativeLayout = (LinearLayout) itemView.findViewById(R.id.rltv_seemore);
            btn_complaint = (Button) itemView.findViewById(R.id.btn_complaint);
            btn_complaintStatus = (Button) itemView.findViewById(R.id.btn_complainStatus);

        }
    }


    /**
     * Fetches one URL off the UI thread. onPreExecute and onPostExecute run on the main thread
     * around doInBackground, so the dialogs are only touched there. Only params[0] is read, so
     * starting the task without an argument throws ArrayIndexOutOfBoundsException.
     */
    class Downloader extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // All tasks share this one dialog, so when requests overlap, the first to finish hides
            // it for all of them.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Whatever Download.getText returns for the URL becomes the message of the Info
            // dialog.
            return Download.getText(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {


            // hide keeps the dialog object alive for the next request to show again, unlike
            // dismiss.
            progressDialog.hide();

            System.out.println("------>recharge" + s);

            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
            dlgAlert.setTitle("Info");

            dlgAlert.setMessage(s)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {



                            // Message holds the text from the most recent click on any row, which
                            // is not necessarily the request that just finished.
                            Log.e(TAG, "------>complaint_url"+Message);
                            dialog.dismiss();

                        }
                    });
            dlgAlert.create().show();

        }
    }


    /**
     * Returns null when no drawable has this name: getIdentifier gives 0, and the exception
     * getDrawable then throws is swallowed.
     */
    public static Drawable getImage(Context context, String imageName) {
        Drawable drawable = null;

        try {
            drawable = context.getResources().getDrawable(context.getResources().getIdentifier(imageName, "drawable", context.getPackageName()));
        } catch (Exception e) {
        }

        return drawable;
    }

}
