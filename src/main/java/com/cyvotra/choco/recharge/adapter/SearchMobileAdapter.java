/*
 * Shows mobile recharge search results as expandable rows and lets the user file a complaint, or
 * query complaint status, for a row's recharge. onBindViewHolder fills the row, shows a literal
 * "null" charge as 0.0, picks operator and status icons, and wires a See More toggle and two
 * buttons. Each button builds a request URL from the recharge id and AppUtils constants into a
 * shared field, asks for confirmation, and on OK checks connectivity before starting a Downloader.
 * Downloader shows the shared progress dialog, fetches the URL's text off the main thread through
 * Download.getText, and then shows the reply in an Info dialog.
 */
package com.cyvotra.choco.recharge.adapter;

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

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.model.SearchNumberModel;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.webservices.Download;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SearchMobileAdapter extends RecyclerView.Adapter<SearchMobileAdapter.CreditHolder> {
    /**
     * Held by reference; a null list means no rows.
     */
    List<SearchNumberModel> debitList;
    Context context;
    String TAG = "CreditListAdapter";
    /**
     * Shared across all rows. Each button click overwrites the URL and Message, and the OK handler
     * reads the URL field at the moment it is tapped.
     */
    String complainStatus_url, complaint_url, Message;

    /**
     * Reassigned whenever a holder is created, so every Downloader shows and hides the dialog
     * belonging to the most recently inflated row.
     */
    ProgressDialog progressDialog;

    public SearchMobileAdapter(List<SearchNumberModel> creditList, Context context) {
        this.debitList = creditList;
        this.context = context;
    }

    @Override
    public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.searchmobrow, null);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        CreditHolder viewHolder = new CreditHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final CreditHolder holder, int position) {
        // Fields are converted with toString(), so a null field throws. The status is trimmed so a
        // padded value still matches the icon checks below.
        final SearchNumberModel model = debitList.get(position);
        model.getI().toString();
        final String status = model.getStatus().toString().trim();
        final String recharge_id = model.getRechargeId().toString();
        final String mobile = model.getMobileNo().toString();
        final String operator = model.getServiceName().toString();
        String opening_bal = model.getOpeningBal().toString();
        String amount = model.getAmount().toString();
        String closing_bal = model.getClosingBal().toString();
        String surchgpp = model.getPersonalSurcharge().toString();
        String surchgs = model.getSurcharge().toString();
        String comm = model.getCommission().toString();
        String txid=model.getOperatorId().toString();

        // epoch milliseconds embedded in the date string
        long millisecond = Long.parseLong(model.getCreatedDate().toString().substring(6, 19));
        // Indices 6 to 18 of the created date must be digits; for example, 3600000 ms formats as
        // 01/01/1970 01:00:00 on a UTC device.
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

        // Charges arrive as text. The word null in any case, with surrounding spaces, is shown as
        // 0.0; for example, " NULL " becomes 0.0, while "12.5" is shown as it is.
        if(comm.trim().equalsIgnoreCase("null"))
        {
            holder.tv_commis1.setText("0.0");
        }
        else {
            holder.tv_commis1.setText(comm);

        }
        if(surchgs.trim().equalsIgnoreCase("null"))
        {
            holder.tv_surchg1.setText("0.0");
        }
        else {
            holder.tv_surchg1.setText(surchgs);
        }if(surchgpp.trim().equalsIgnoreCase("null"))
        {
            // Same rule for the personal surcharge, which is shown in tv_surchg2 (view id
            // tv_surchg1pp).
            holder.tv_surchg2.setText("0.0");
        }
        else {
            holder.tv_surchg2.setText(surchgpp);
        }
        // The lower-cased, trimmed operator name is used as a drawable name; when no drawable
        // matches, the vodafone drawable is shown instead.
        String iv_service = operator.toLowerCase().trim();

        Log.e(TAG, "iv_service : " + iv_service);
        if (getImage(context, iv_service) == null) {
            holder.iv_service.setBackground(getImage(context, "vodafone"));
        } else {
            holder.iv_service.setBackground(getImage(context, iv_service));
        }

        // A new listener replaces the previous one on every bind, so it always refers to this
        // holder. isShown is true only when the details layout and all its ancestors are visible.
        // Switching between VISIBLE and GONE also gives back the space the layout takes while
        // hidden.
        holder.tv_seemore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.relativeLayout.isShown()) {
                    holder.relativeLayout.setVisibility(View.GONE);
                    holder.tv_seemore.setText("See More Details");
                }else {
                    holder.relativeLayout.setVisibility(View.VISIBLE);
                    holder.tv_seemore.setText("See Less Details");

                }
            }
        });



        // Case-insensitive match on the trimmed status: Requested, Fail and Success each set their
        // own drawable, and other values set nothing here.
        if (status.equalsIgnoreCase("Requested")) {
            holder.iv_status.setBackgroundResource(R.drawable.pending);
        }else if (status.equalsIgnoreCase("Fail")) {
            holder.iv_status.setBackgroundResource(R.drawable.fail);
        }else if (status.equalsIgnoreCase("Success")) {
            holder.iv_status.setBackgroundResource(R.drawable.success);
        }


        holder.btn_complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built at click time from the recharge id captured at bind, so the request
                // targets this row even after other rows are bound. The confirmation text shows
                // the mobile number followed by ****, while the URL itself carries the recharge
                // id.
                complaint_url = "http://api.topup-provider.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=com+" + recharge_id + "+" + AppUtils.RECHARGE_REQUEST_PIN + "+NA&source=ANDROID";
                Message = "com "+mobile+" ****";
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Confirm Details");
                builder.setMessage(Message)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Log.e(TAG,"------>mobileurl");

                                // When offline nothing is sent; a short toast explains why, and
                                // the confirmation dialog closes as its button is pressed.
                                if (!AppUtils.isNetworkAvailable(context)) {
                                    Toast.makeText(context, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                                } else {
                                    Downloader taskbalvodabbDownloader = new Downloader();
                                    // On API 11 and later, execute() runs tasks one at a time, so
                                    // the thread pool executor lets this request run alongside
                                    // other AsyncTasks. executeOnExecutor does not exist before
                                    // API 11, so older releases fall back to execute().
                                    if (Build.VERSION.SDK_INT >= 11) {
                                        taskbalvodabbDownloader
                                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, complaint_url);
                                    } else {
                                        taskbalvodabbDownloader.execute(complaint_url);
                                    }
                                }
                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builder.create().show();
            }
        });
        holder.btn_complaintStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complainStatus_url = "http://api.topup-provider.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=comstatus+" + recharge_id + "+" + AppUtils.RECHARGE_REQUEST_PIN + "&source=ANDROID";
                Log.e(TAG, "----->complainStatus_url");
                Message ="comstatus "+mobile+" ****";
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Confirm Details");
                builder.setMessage(Message)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.out.println("------>complainStatus_url");
                                if (!AppUtils.isNetworkAvailable(context)) {
                                    Toast.makeText(context, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Uses plain execute(), so on API 11 and later this request
                                    // waits behind any other AsyncTask on the serial executor.
                                    new Downloader().execute(complainStatus_url);
                                }
                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builder.create().show();
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (null != debitList ? debitList.size() : 0);
    }

    /**
     * Looks up the details layout, both buttons and both icons once per inflated row so binding
     * only sets content and listeners.
     */
    public class CreditHolder extends RecyclerView.ViewHolder {
        private TextView tv_mobile,tv_transaction1, tv_serviceName, tv_amount, tv_seemore, tv_rechargeId, tv_openingBal
                , tv_closingBal, tv_Date, tv_type,tv_commis1,tv_surchg1,tv_surchg2;
        private ImageView iv_service, iv_status;
        private LinearLayout relativeLayout;
        private Button btn_complaint, btn_complaintStatus;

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
     * Returns null rather than throwing when no drawable has the given name: getIdentifier gives
     * 0, and the resulting NotFoundException is swallowed.
     */
    public static Drawable getImage(Context context, String name) {
        Drawable drawable = null;
        try {
            drawable = context.getResources().getDrawable(
                    context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
        } catch (Exception e) {
        }
        return drawable;
    }


    /**
     * Each instance runs once. onPreExecute, on the main thread, shows the shared dialog;
     * doInBackground fetches params[0] on a worker thread; and onPostExecute, back on the main
     * thread, hides the dialog and shows the reply.
     */
    class Downloader extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the first URL is used; both callers pass exactly one.
            return Download.getText(params[0]);

        }

        @Override
        protected void onPostExecute(String s) {
            // hide() keeps the dialog object, so the next Downloader can show the same dialog
            // again.
            progressDialog.hide();
            System.out.println("------>recharge" + s);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Info");
            // The text returned by Download.getText is shown as it is, with only an OK button to
            // close it.
            builder.setMessage(s).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.e(TAG,"------>complaint_url");

                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }
}
