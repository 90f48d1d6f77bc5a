/*
 * Binds mobile recharge search results to RecyclerView rows and lets the user raise a complaint,
 * or check complaint status, for a row's recharge. onBindViewHolder fills the row, shows 0.0 for
 * missing charges, chooses service and status icons, and wires three click handlers: a See More
 * toggle and two buttons. Each button builds a request URL from the recharge id and AppUtils
 * account values, then asks for confirmation in an AlertDialog. On OK, the inner Downloader
 * AsyncTask fetches that URL off the UI thread through Download.getText while the shared progress
 * dialog is up, then shows the reply text in an Info dialog. The URLs, confirmation message and
 * progress dialog live in adapter fields that all rows share.
 */
package com.ralvoro.online.recharge.adapter;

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

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.model.SearchNumberModel;
import com.ralvoro.online.recharge.utils.AppUtils;
import com.ralvoro.online.recharge.webservices.Download;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SearchMobileAdapter extends RecyclerView.Adapter<SearchMobileAdapter.CreditHolder> {

    String TAG = "CreditListAdapter";
    List<SearchNumberModel> debitList;
    Context context;
    /**
     * Written by a button's click handler and read later by its OK handler; because the fields are
     * shared, they always hold the values from the most recent button tap on any row.
     */
    String complaint_url,complainStatus_url;
    String Message;
    /**
     * Replaced on each onCreateViewHolder; Downloader shows and hides whatever dialog the field
     * holds when the task runs, which is always set once a row exists to be tapped.
     */
    ProgressDialog progressDialog;
    public SearchMobileAdapter(List<SearchNumberModel> data, Context context){
        this.debitList = data;
        this.context = context;
    }
    @Override
    public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.searchmobrow, null);
        //progres dialogue
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        //create ViewHolder
        CreditHolder viewHolder = new CreditHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CreditHolder holder, int position) {
        final SearchNumberModel creditListModel = debitList.get(position);

        // These values are final so the anonymous click listeners below can capture this row's
        // recharge id and mobile number; each toString call needs a non-null getter result.
        final String i = creditListModel.getI().toString();
        final String status = creditListModel.getStatus().toString().trim();
        final String recharge_id = creditListModel.getRechargeId().toString();
        final String mobile = creditListModel.getMobileNo().toString();
        final String operator = creditListModel.getServiceName().toString();
        final String opening_bal = creditListModel.getOpeningBal().toString();
        final String amount = creditListModel.getAmount().toString();
        final String closing_bal = creditListModel.getClosingBal().toString();
        final String surchgpp = creditListModel.getPersonalSurcharge().toString();
        final String surchgs = creditListModel.getSurcharge().toString();
        final String comm = creditListModel.getCommission().toString();
        final String txid = creditListModel.getOperatorId().toString();
        // Characters 6 to 18 of the date text must be 13 digits of epoch milliseconds, or the bind
        // throws.
        long millisecond =Long.parseLong(creditListModel.getCreatedDate().toString().substring(6,19));
        // A 12-hour clock with an AM/PM marker, so in an English locale 13:05 is shown as 01:05:00
        // PM.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
        final String finaldt = df.format(new Date(millisecond)).toString();

        holder.tv_mobile.setText(mobile);
        holder.tv_transaction1.setText(txid);
        holder.tv_serviceName.setText(operator);
        holder.tv_amount.setText(amount);
        holder.tv_rechargeId.setText(recharge_id);
        holder.tv_openingBal.setText(opening_bal);
        holder.tv_closingBal.setText(closing_bal);
        holder.tv_Date.setText(finaldt);


        // A missing value arrives here as the text null, so it is compared trimmed and
        // case-insensitively: " NULL " and "null" both display 0.0, and anything else is shown as
        // given; the two surcharge checks below work the same way.
        if(comm.trim().equalsIgnoreCase("null"))
        {
            holder.tv_commis1.setText("0.0");
        }
        else
        {
            holder.tv_commis1.setText(comm);
        }

        if(surchgs.trim().equalsIgnoreCase("null"))
        {
            holder.tv_surchg1.setText("0.0");
        }
        else
        {
            holder.tv_surchg1.setText(surchgs);
        }


        if(surchgpp.trim().equalsIgnoreCase("null"))
        {
            holder.tv_surchg2.setText("0.0");
        }
        else
        {
            holder.tv_surchg2.setText(surchgpp);
        }

        // The icon is looked up by the trimmed, lower-cased operator name; when no drawable of
        // that name exists, a fixed default drawable is used instead.
        String  iv_service  = operator.toLowerCase().trim();
        Log.e(TAG, "iv_service : " + iv_service);
        if (getImage(context, iv_service) == null) {
            holder.iv_service.setBackground(getImage(context, "vodafone"));
        } else {
            holder.iv_service.setBackground(getImage(context, iv_service));
        }

        // setOnClickListener replaces any listener a recycled holder already had, so each bind
        // ties the toggle to the current row; isShown also reports false when an ancestor is
        // hidden, and in that case a tap expands the panel.
        holder.tv_seemore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.relativeLayout.isShown())
                {
                    holder.relativeLayout.setVisibility(View.GONE);
                    holder.tv_seemore.setText("See More Details");
                }
                else{
                    holder.relativeLayout.setVisibility(View.VISIBLE);
                    holder.tv_seemore.setText("See Less Details");
                }


            }
        });

        // Only these three status texts set an image; any other value leaves the view's background
        // as it was. The case-insensitive match runs on the status already trimmed above.
        if(status.equalsIgnoreCase("Requested"))
        {
            holder.iv_status.setBackgroundResource(R.drawable.pending);
        }
        else if(status.equalsIgnoreCase("Fail"))
        {
            holder.iv_status.setBackgroundResource(R.drawable.fail);
        }
        else if(status.equalsIgnoreCase("Success"))
        {
            holder.iv_status.setBackgroundResource(R.drawable.success);
        }

        holder.btn_complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built when the button is tapped, not at confirmation, from the row's recharge id
                // and the AppUtils mobile number and PIN; the message parameter joins com, the
                // recharge id, the PIN and NA with plus signs, which the query string decodes as
                // spaces.
                complaint_url = "http://topup.example/ReCharge/APIs.aspx?Mob="+AppUtils.RECHARGE_REQUEST_MOBILENO+"&message=com+"+recharge_id+"+"+AppUtils.RECHARGE_REQUEST_PIN+"+NA&source=ANDROID";
                // The confirmation text shows the mobile number rather than the recharge id, and
                // shows asterisks in place of the PIN.
                Message  = "com "+mobile+" ****";

                AlertDialog.Builder alertRequest = new AlertDialog.Builder(context);
                alertRequest.setTitle("Confirm Details");
                alertRequest.setMessage(Message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // the URL carries the PIN, so it is not logged
                        Log.e(TAG, "------>mobileurl");
                        // The network is checked at confirmation time; without it only a toast
                        // appears and no request starts.
                        if(!AppUtils.isNetworkAvailable(context))
                        {
                            Toast.makeText(context, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();

                        }
                        else
                        {
                            SearchMobileAdapter.Downloader taskbalvodabbDownloader = new SearchMobileAdapter.Downloader();
                            // From API 11 on, executeOnExecutor with THREAD_POOL_EXECUTOR lets
                            // this task run in parallel with other AsyncTasks instead of queuing
                            // behind them on the default serial executor.
                            if (Build.VERSION.SDK_INT >= 11)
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
                AlertDialog alert = alertRequest.create();
                alert.show();
            }
        });

        holder.btn_complaintStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same shape as the complaint URL, but with comstatus in place of com and without
                // the trailing NA.
                complainStatus_url = "http://topup.example/ReCharge/APIs.aspx?Mob="+AppUtils.RECHARGE_REQUEST_MOBILENO+"&message=comstatus+"+recharge_id+"+"+AppUtils.RECHARGE_REQUEST_PIN+"&source=ANDROID";
                Log.e(TAG, "----->complainStatus_url");
                Message  = "comstatus "+mobile+" ****";

                AlertDialog.Builder alertRequest = new AlertDialog.Builder(context);
                alertRequest.setTitle("Confirm Details");
                alertRequest.setMessage(Message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.out.println("------>complainStatus_url");
                        if(!AppUtils.isNetworkAvailable(context))
                        {
                            Toast.makeText(context, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();

                        }
                        else
                        {
                            SearchMobileAdapter.Downloader taskbalvodabbDownloader = new SearchMobileAdapter.Downloader();
                            // Plain execute uses the default executor, which is serial from API 11
                            // on, so this request waits for any AsyncTask already running there.
                            taskbalvodabbDownloader.execute(complainStatus_url);
                        }
                    }
                }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = alertRequest.create();
                alert.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return (null != debitList ? debitList.size() : 0);
    }
    /**
     * Looks up searchmobrow's child views once per holder; each id used during binding must exist
     * in that layout, or calling methods on the null field throws.
     */
    public class CreditHolder extends RecyclerView.ViewHolder{

        private TextView tv_mobile,tv_transaction1,tv_serviceName,tv_amount,tv_seemore,tv_rechargeId,tv_openingBal,
                         tv_closingBal,tv_Date,tv_type,tv_commis1,tv_surchg1,tv_surchg2;
        private ImageView iv_service,iv_status;
        private LinearLayout relativeLayout;
        private Button btn_complaint, btn_complaintStatus;


        public CreditHolder(View view)  {
            super(view);

            this.tv_mobile = (TextView) view.findViewById(R.id.tv_mobilenum);
            this.tv_transaction1 = (TextView) view.findViewById(R.id.tv_transaction1);

            this.tv_serviceName = (TextView) view.findViewById(R.id.tv_servicename);
            this.tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            this.tv_seemore = (TextView) view.findViewById(R.id.tv_seemore);
            this.tv_rechargeId = (TextView) view.findViewById(R.id.tv_id1);
            this.tv_openingBal = (TextView) view.findViewById(R.id.tv_openingbal1);
            this.tv_closingBal = (TextView) view.findViewById(R.id.tv_closingbal1);
            this.tv_Date = (TextView) view.findViewById(R.id.date1);
            this.tv_type = (TextView) view.findViewById(R.id.tv_type1);
            this.tv_commis1 = (TextView) view.findViewById(R.id.tv_commis1);
            this.tv_surchg1 = (TextView) view.findViewById(R.id.tv_surchg1);
            this.tv_surchg2 = (TextView) view.findViewById(R.id.tv_surchg1pp);
            this.iv_service = (ImageView) view.findViewById(R.id.productImage);
            this.iv_status = (ImageView) view.findViewById(R.id.iv_success);
            this.relativeLayout = (LinearLayout) view.findViewById(R.id.rltv_seemore);
            this.btn_complaint = (Button) view.findViewById(R.id.btn_complaint);
            this.btn_complaintStatus = (Button) view.findViewById(R.id.btn_complainStatus);
        }
    }

    /**
     * Same name-based lookup as in the refund list: null means no drawable with that name exists.
     */
    public static Drawable getImage(Context context, String name){
        Drawable drawable = null;
        try {
            drawable = context.getResources().getDrawable(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
        } catch (Exception e){
        }
        return drawable;
    }
    /**
     * An AsyncTask instance can execute only once, which is why each OK press creates a new
     * Downloader.
     */
    class Downloader extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before the background work, so the non-cancelable
            // dialog is up before the request starts and stays up until onPostExecute.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the first URL argument is used; Download.getText runs on a worker thread, and
            // its return value becomes the argument of onPostExecute.
            return Download.getText(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            // Back on the UI thread: hides the progress dialog, then shows the server's reply text
            // unchanged in an Info dialog whose OK only dismisses it.
            progressDialog.hide();
            System.out.println("------>recharge" + s);
            AlertDialog.Builder alertRequest = new AlertDialog.Builder(context);
            alertRequest.setTitle("Info");
            alertRequest.setMessage(s).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.e(TAG, "------>complaint_url");
                    dialog.dismiss();
                }
            });
            AlertDialog alert = alertRequest.create();
            alert.show();
        }
    }

}
