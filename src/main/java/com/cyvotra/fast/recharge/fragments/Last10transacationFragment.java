/*
 * Loads the account's recent recharge transactions from a web service and shows them as expandable
 * cards in a RecyclerView. The first load starts when the view is created; later loads come from a
 * floating button tap or a swipe-to-refresh, and each first checks for a network connection, then
 * runs a new GetTransactionList task. That task parses the JSON on the UI thread into
 * TranscationModel rows, which go into a list the fragment owns and the adapter reads by
 * reference. Each card can send a complaint or a complaint-status request through Downloader and
 * can write a PDF receipt to external storage, which is then handed to a share chooser. The
 * fragment-level progress dialog must be created before any load starts, because every task shows
 * it in onPreExecute and dismisses it on each onPostExecute path.
 */
package com.cyvotra.fast.recharge.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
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

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.activity.BaseNavigationActivity;
import com.cyvotra.fast.recharge.model.TranscationModel;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.CustomHttpClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns the transaction list, the loading tasks and the card adapter; it depends on
 * its host activity being a BaseNavigationActivity.
 */
public class Last10transacationFragment extends BaseFragment {
    /**
     * Root view inflated in onCreateView and passed to initComponent for view lookups.
     */
    private View view;
    private String TAG = "Last10transacationFragment";
    /**
     * Rows from the last response. The adapter holds this same instance, so clearing or filling it
     * changes what the adapter shows. A new empty list is created each time the view is built.
     */
    private ArrayList<TranscationModel> transctionListArrayList;
    private String transaction_url;
    /**
     * Shared by every GetTransactionList run. It is built as non-cancelable in onCreateView, so
     * the user cannot close it, and each onPostExecute path must dismiss it.
     */
    ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    /**
     * Top-level "Status" of the last response that parsed; here it is only logged.
     */
    String status;
    private android.support.v4.widget.SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Stays null until the first response that yields at least one row, and is replaced by a new
     * adapter on every such response.
     */
    TransactionAdapter transactionAdapter;
    FloatingActionButton fab_refresh;

    /**
     * Factory that stores msg in the arguments under the key "msg"; nothing in this class reads
     * that argument back.
     */
    public static Last10transacationFragment newInstance(String msg) {
        Last10transacationFragment f = new Last10transacationFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        f.setArguments(args);
        return f;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Casts the host activity three times, so a host that is not a BaseNavigationActivity throws
     * ClassCastException. It sets the toolbar title and hides both tab strips.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.lasttxn));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    /**
     * Builds the view, prepares the progress dialog, wires the refresh controls and starts the
     * first load if a network is available.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_last10transaction, container, false);
        AppUtils.position = 50;

        // This must come before any task starts, because GetTransactionList.onPreExecute calls
        // show on this field.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        initComponent(view);
        // When offline, the user only sees a toast; the list stays empty and no task runs until a
        // refresh gesture.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            GetTransactionList taskbalvodabber =
                    new GetTransactionList();
            // From API 11 on, plain execute() runs AsyncTasks one at a time on a shared serial
            // executor. The thread pool lets this load run alongside other tasks, while older
            // platforms fall back to execute().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                taskbalvodabber.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                taskbalvodabber.execute();
            }
        }
        return view;
    }

    /**
     * Creates the empty row list and wires the floating refresh button and the swipe layout.
     */
    private void initComponent(View v) {
        transctionListArrayList = new ArrayList<>();
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_Debit);
        fab_refresh = (FloatingActionButton) v.findViewById(R.id.fab);
        // Each tap repeats the network check and starts a new independent load. Running tasks are
        // neither tracked nor cancelled, so rapid taps can overlap, and each one clears and
        // rebuilds the list when it finishes.
        fab_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    GetTransactionList taskbalvodabbre =
                            new GetTransactionList();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        taskbalvodabbre.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        taskbalvodabbre.execute();
                    }
                }
            }
        });

        swiperefresh(v);
    }


    /**
     * Connects the swipe-to-refresh gesture to the same load sequence used by the floating button.
     */
    private void swiperefresh(View v) {
        mSwipeRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) v.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // The reload runs 100 ms after the gesture, posted to the layout's own handler.
                // The swipe spinner is stopped at once inside the runnable, and the modal progress
                // dialog then acts as the loading indicator.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (!AppUtils.isNetworkAvailable(getActivity())) {
                            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                        } else {
                            GetTransactionList taskbalvodabbtt =
                                    new GetTransactionList();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                taskbalvodabbtt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                taskbalvodabbtt.execute();
                            }

                        }
                    }
                }, 100);
            }

        });
        // Both color slots use the same resource, so the spinner shows a single color.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);
    }

    /**
     * Fetches the transaction JSON on a background thread, then parses it and binds the
     * RecyclerView on the UI thread.
     */
    private class GetTransactionList extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();

        }

        /**
         * Builds the request from the mobile number and PIN stored in AppUtils statics and asks
         * for 25 rows. Any exception, from the HTTP client or elsewhere, becomes a null result,
         * which onPostExecute reports as a network error.
         */
        @Override
        protected String doInBackground(Void... params) {
            String transaction_list_url;
            String forecastJsonStr;

            try {
                transaction_list_url =
                        "http://portal.topupservice.example/ReCharge/AndroidApi.asmx/LastTransaction?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&PageSize=25";
                // The log entry is a fixed marker and does not include the request URL.
                Log.e(TAG, "transaction_list_url url up");
                forecastJsonStr = CustomHttpClient.executeHttpGet(transaction_list_url);

            } catch (Exception e) {
                Log.e(TAG, "Credit List Error :  " + e);
                forecastJsonStr = null;
            }
            return forecastJsonStr;
        }

        /**
         * Handles three outcomes: a null response, a response that yields no rows, and a response
         * with rows.
         */
        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            String RechargeId;
            String ServiceName;
            String MobileNo;
            String Amount;
            String Status;
            String Circle;
            String IPAddress;
            String OperatorId;
            String Surcharge;
            String CreatedDate;
            String PersonalSurcharge;
            String Incentive;
            String Source;
            String Reason;
            String RechargeType;
            String GateWayName;
            String OpeningBal;
            String ClosingBal;
            String Commission;
            String sStatus;
            String message;

            Log.e(TAG, "response : " + res);
            // A null result dismisses the dialog and shows a toast only while the fragment is
            // still attached. The list and adapter are left as they were, so rows from an earlier
            // load stay visible.
            if (res == null) {
                progressDialog.dismiss();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
                }

            } else {
                try {

                    // Clearing and notifying happen before parsing. A malformed response then
                    // leaves the existing adapter showing an empty list rather than the previous
                    // rows.
                    transctionListArrayList.clear();
                    if (transactionAdapter != null) {
                        transactionAdapter.notifyDataSetChanged();
                    }
                    JSONObject jsonObj = new JSONObject(res);
                    // getString and getJSONArray throw JSONException when "Status", "Message" or
                    // an array-valued "Data" is missing. Control then jumps to the catch with no
                    // rows added.
                    status = jsonObj.getString("Status");
                    message = jsonObj.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);
                    JSONArray jsonArray = jsonObj.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // optString returns "" for an absent key and the text "null" for a JSON
                        // null. That is why the binder later compares commission and surcharge
                        // values with "null".
                        RechargeId = jsonObject1.optString("RechargeId");
                        ServiceName = jsonObject1.optString("ServiceName");
                        MobileNo = jsonObject1.optString("MobileNo");
                        Amount = jsonObject1.optString("Amount");
                        Status = jsonObject1.optString("Status");
                        Circle = jsonObject1.optString("Circle");
                        IPAddress = jsonObject1.optString("IPAddress");
                        OperatorId = jsonObject1.optString("OperatorId");
                        Surcharge = jsonObject1.optString("Surcharge");
                        CreatedDate = jsonObject1.optString("CreatedDate");
                        PersonalSurcharge = jsonObject1.optString("PersonalSurcharge");
                        Incentive = jsonObject1.optString("Incentive");
                        Source = jsonObject1.optString("Source");
                        Reason = jsonObject1.optString("Reason");
                        RechargeType = jsonObject1.optString("RechargeType");
                        GateWayName = jsonObject1.optString("GateWayName");
                        OpeningBal = jsonObject1.optString("OpeningBal");
                        ClosingBal = jsonObject1.optString("ClosingBal");
                        Commission = jsonObject1.optString("Commission");
                        sStatus = jsonObject1.optString("sStatus");


                        TranscationModel transcationModel = new TranscationModel();
                        // Stores a 1-based row number as text: the element at i = 0 becomes "1",
                        // and the 25th becomes "25".
                        transcationModel.setI(String.valueOf(i + 1));
                        transcationModel.setRechargeId(RechargeId);
                        transcationModel.setServiceName(ServiceName);
                        transcationModel.setMobileNo(MobileNo);
                        transcationModel.setAmount(Amount);
                        transcationModel.setStatus(Status);
                        transcationModel.setIPAddress(IPAddress);
                        transcationModel.setOperatorId(OperatorId);
                        transcationModel.setSurcharge(Surcharge);
                        transcationModel.setPersonalSurcharge(PersonalSurcharge);
                        transcationModel.setIncentive(Incentive);
                        transcationModel.setCreatedDate(CreatedDate);
                        transcationModel.setCircle(Circle);
                        transcationModel.setSource(Source);
                        transcationModel.setReason(Reason);
                        transcationModel.setRechargeType(RechargeType);
                        transcationModel.setGateWayName(GateWayName);
                        transcationModel.setOpeningBal(OpeningBal);
                        transcationModel.setClosingBal(ClosingBal);
                        transcationModel.setCommission(Commission);
                        transcationModel.setsStatus(sStatus);
                        transctionListArrayList.add(transcationModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // When the fragment has been detached, only the dialog is dismissed, so no toast
                // is made and no view is touched without an activity.
                if (getActivity() == null) {
                    progressDialog.dismiss();
                    return;
                }
                // Covers both an empty "Data" array and a parse failure that happens before the
                // first row.
                if (transctionListArrayList.size() <= 0) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.dismiss();
                    // A new adapter and a new LinearLayoutManager are installed on every non-empty
                    // load, rather than the existing adapter being notified.
                    transactionAdapter = new TransactionAdapter(transctionListArrayList, getActivity());
                    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                    recyclerView.setAdapter(transactionAdapter);
                    recyclerView.scrollToPosition(transctionListArrayList.size());

                }
            }
        }

    }

    /**
     * Binds each TranscationModel to a card. It also starts complaint requests through Downloader
     * and builds a PDF receipt for a single row.
     */
    public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.CreditHolder> {
        List<TranscationModel> transactionList;
        Context context;
        /**
         * Separate from the fragment's dialog. It is reassigned each time a row view is created
         * and shown by Downloader.
         */
        ProgressDialog progressDialog;
        String Message;
        /**
         * Built in a click handler and read later by the dialog's OK handler, so OK always uses
         * the URL built most recently.
         */
        String complaint_url;
        String complainStatus_url;
        String TAG = "TransactionAdapter1";


        /**
         * Keeps the caller's list reference without copying it, so item count and content follow
         * the fragment's list.
         */
        public TransactionAdapter(List<TranscationModel> transactionList, Context context) {
            this.transactionList = transactionList;
            this.context = context;
        }

        /**
         * Each new row view also replaces progressDialog with a fresh instance, so Downloader
         * shows whichever dialog was created last.
         */
        @Override
        public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflating with a null parent means the row root's layout parameters are not resolved
            // against the RecyclerView.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lastfive, null);
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait.....");
            progressDialog.setCancelable(false);
            CreditHolder viewHolder = new CreditHolder(view);
            return viewHolder;
        }

        /**
         * Caches the card's views so binding does not repeat findViewById calls.
         */
        public class CreditHolder extends RecyclerView.ViewHolder {
            private TextView tv_mobile, tv_transaction1, tv_serviceName, tv_amount, tv_seemore, tv_rechargeId, tv_openingBal, tv_closingBal, tv_Date, tv_type, tv_commis1, tv_surchg1, tv_surchg2;
            private ImageView iv_service, iv_status;
            private LinearLayout relativeLayout;
            private Button btn_complaint, btn_complaintStatus, btn_printrec;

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
                btn_printrec = (Button) itemView.findViewById(R.id.btn_printrec);

            }
        }

        /**
         * Lowercased names are matched as substrings of the lowercased service name. Entry i pairs
         * with allProvidersImages[i], so both arrays must stay the same length and in the same
         * order, and a name added here needs its image at the same index there.
         */
        String[] allProviders = new String[]{"ICICI", "AIALife", "PaschimGujaratVij", "MadhyaGujaratVij", "UttarGujaratVij", "DakshinGujaratVij", "Torrent", "MSEDC", "Calcutta", "DamanandDiu", "Jaipur", "Kota", "MadhyaPradesh", "Rajasthan", "INDIA", "WestBengal", "Assam", "NONRAPDR", "Bangalore", "Bharatpur", "Bikaner", "BrihanMumbai", "BSESRajdhani", "BSESYamuna", "Chhattisgarh", "Haryana", "DNH", "Eastern", "Gulbarga", "PowerCorporationLimited", "Jamshedpur", "Jodhpur", "Jharkhand", "Meghalaya", "MUZAFFARPUR", "NorthDelhi", "NorthBihar", "Noida", "MUNICIPALCORPORATION", "PunjabState", "SouthBihar", "SNDLNagpur", "SouthernPower", "Tripura", "TamilNadu", "TPAjmerDistributionLtd", "TataPower", "UttarHaryanaBijliVitranNigam", "UttarakhandPower", "UttarPradeshPowerCorpLtd", "UttarPradeshPower", "UITBhiwadi", "UttarakhandJalSansthan", "DelhiJalBoard", "ADANIGAS", "GujaratGascompany", "Vadodara", "Sabarmati", "MahanagarGas", "IndraprasthGas", "HaryanaCitygas", "SitiEnergy", "TripuraNaturalGas", "UniqueCentral", "DTH", "BigTv", "DishTV", "TataSky", "VideoconD2H", "SunDirect", "VODAFONE", "AIRTEL", "IDEA", "DOCOMO", "BSNL", "TELENOR", "RELIANCEJIO",  "MTNL"
        };

        /**
         * Drawables aligned index for index with allProviders; several entries share the same
         * drawable.
         */
        Integer[] allProvidersImages = new Integer[]{R.drawable.iciciprudentiallifeinsurance, R.drawable.tataaialifeinsurance, R.drawable.pgvcl, R.drawable.mgvcl, R.drawable.ugvcl, R.drawable.dgvcl, R.drawable.torrentpower, R.drawable.msedc, R.drawable.cesce, R.drawable.ddl, R.drawable.jvvnl, R.drawable.cesce, R.drawable.mppachim, R.drawable.rajele, R.drawable.indiapower, R.drawable.wbsedcl, R.drawable.apdcl, R.drawable.apdcl, R.drawable.bescom, R.drawable.cesce, R.drawable.cesce, R.drawable.bestele, R.drawable.bsesrajdhani, R.drawable.bsesyamuna, R.drawable.cpgcl, R.drawable.dhbvn, R.drawable.dnhpdcl, R.drawable.apepdcl, R.drawable.gescom, R.drawable.indiapower, R.drawable.jusco, R.drawable.jovvnl, R.drawable.jbvnl, R.drawable.mepdcl, R.drawable.northbihar, R.drawable.ndpl, R.drawable.northbihar, R.drawable.npcl, R.drawable.mcg, R.drawable.pspcl, R.drawable.southbihar, R.drawable.sndl, R.drawable.andhraele, R.drawable.tsecl, R.drawable.tneb, R.drawable.tpadl, R.drawable.tatapower, R.drawable.uhbvn, R.drawable.upcl, R.drawable.uppcl, R.drawable.uppcl, R.drawable.uitbhiwandi, R.drawable.uttjal, R.drawable.djb, R.drawable.adani, R.drawable.ggas, R.drawable.vadogas, R.drawable.sabarmatigas, R.drawable.mgas, R.drawable.igl, R.drawable.hcg, R.drawable.sitigas, R.drawable.tngcl, R.drawable.ucpgl, R.drawable.airteldth, R.drawable.reliancebigtv, R.drawable.dishtv, R.drawable.tatasky, R.drawable.videocond2h, R.drawable.sundirect, R.drawable.vodafone, R.drawable.airtel, R.drawable.idea, R.drawable.docomo, R.drawable.bsnl, R.drawable.telenor, R.drawable.reliancejio,R.drawable.mtnl
        };

        /**
         * Fills the card's texts, picks the service logo and status icon, and installs the click
         * handlers for the details toggle, the two complaint actions and the receipt.
         */
        @Override
        public void onBindViewHolder(final CreditHolder holder, final int position) {
            final TranscationModel model = transactionList.get(position);

            model.getI().toString();
            String serviceName = model.getServiceName().toString();
            final String mobile = model.getMobileNo().toString();
            // extract the epoch milliseconds from the date string
            long millisecond = Long.parseLong(model.getCreatedDate().toString().substring(6, 19));
            // Uses a 12-hour clock with an AM/PM marker in the device's default time zone, so
            // 14:05:09 shows as 02:05:09 PM.
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
            String finaldt = df.format(new Date(millisecond)).toString();
            String openingbal = model.getOpeningBal().toString();
            String closing = model.getClosingBal().toString();
            final String recharge_amt = model.getAmount().toString();
            String recharge_type = model.getRechargeType().toString();
            final String recharge_id = model.getRechargeId().toString();
            String status = model.getStatus().toString();
            String txid = model.getOperatorId().toString();
            String surchg2 = model.getPersonalSurcharge().toString();
            String surchg1 = model.getSurcharge().toString();
            final String comm = model.getCommission().toString();
            holder.tv_mobile.setText(mobile);
            holder.tv_transaction1.setText(txid);
            holder.tv_serviceName.setText(serviceName);
            holder.tv_amount.setText(recharge_amt);
            holder.tv_rechargeId.setText(recharge_id);
            holder.tv_openingBal.setText(openingbal);
            holder.tv_closingBal.setText(closing);
            holder.tv_Date.setText(finaldt);
            holder.tv_type.setText(recharge_type);

            // The text "null" (from a JSON null) is shown as "0.0", while an absent key arrives as
            // "" and is shown blank.
            if (comm.trim().equalsIgnoreCase("null")) {
                holder.tv_commis1.setText("0.0");
            } else {
                holder.tv_commis1.setText(comm);
            }
            if (surchg1.trim().equalsIgnoreCase("null")) {
                holder.tv_surchg1.setText("0.0");
            } else {
                holder.tv_surchg1.setText(surchg1);
            }
            if (surchg2.trim().equalsIgnoreCase("null")) {
                holder.tv_surchg2.setText("0.0");
            } else {
                holder.tv_surchg2.setText(surchg2);
            }

            // Logo lookup tries the fixed provider table first, then a drawable named after the
            // service, then a default drawable.
            String iv_service = serviceName.toLowerCase().trim();
            Log.e(TAG, "iv_service : " + iv_service);
            int poss = -1;
            // The loop has no break, so the last matching entry wins. For example, if "ab" sits at
            // index 7 and "abc" at index 3, a service named "abcd" matches both and gets image 7.
            for (int i9 = 0; i9 < allProviders.length; i9++) {
                String opaary = allProviders[i9].toLowerCase().trim();

                if (iv_service.contains(opaary)) {
                    poss = i9;
                }
            }

            if (poss != -1) {
                holder.iv_service.setImageResource(allProvidersImages[poss]);

            } else {
                // The fallback looks for a drawable named exactly after the lowercased, trimmed
                // service name; a name with spaces or other characters not allowed in resource
                // names finds nothing. When a match exists, getImage runs twice.
                if (getImage(context, iv_service) == null) {
                    holder.iv_service.setBackground(getImage(context, "roundedtphoto"));

                } else {
                    holder.iv_service.setBackground(getImage(context, iv_service));

                }
            }

            holder.tv_seemore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The toggle is decided by the details layout's current visibility, and the
                    // link text is flipped to match.
                    if (holder.relativeLayout.isShown()) {
                        holder.relativeLayout.setVisibility(View.GONE);
                        holder.tv_seemore.setText("See More Details");
                    } else {
                        holder.relativeLayout.setVisibility(View.VISIBLE);
                        holder.tv_seemore.setText("See Less Details");
                    }
                }
            });

            // Comparisons are exact and case-sensitive; any other status leaves the icon's
            // background as it was.
            if (status.equals("Requested")) {
                holder.iv_status.setBackgroundResource(R.drawable.pending);
            } else if (status.equals("Fail")) {
                holder.iv_status.setBackgroundResource(R.drawable.fail);
            } else if (status.equals("Success")) {
                holder.iv_status.setBackgroundResource(R.drawable.success);
            }

            // Builds the complaint request for this row's recharge id and asks for confirmation;
            // only OK sends it.
            holder.btn_complaint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The PIN is embedded in the query string, with "+" acting as the space
                    // separator between words.
                    complaint_url = "http://portal.topupservice.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=com+" + recharge_id + "+" + AppUtils.RECHARGE_REQUEST_PIN + "+NA&source=ANDROID";
                    // The confirmation text shows asterisks where the PIN goes in the request.
                    Message = "com " + mobile + " ****";
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Confirm Details");
                    builder.setMessage(Message).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.e(TAG, "------>mobileurl");
                            // Uses the same network check and executor choice as the fragment's
                            // loads before running Downloader.
                            if (!AppUtils.isNetworkAvailable(context)) {
                                Toast.makeText(context, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                            } else {
                                Downloader taskbalvodabb5 = new Downloader();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    taskbalvodabb5.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, complaint_url);
                                } else {
                                    taskbalvodabb5.execute(complaint_url);
                                }
                            }
                        }

                    }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });

            // Same flow as the complaint button, but with the "comstatus" command and no trailing
            // "NA" word.
            holder.btn_complaintStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    complainStatus_url = "http://portal.topupservice.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=comstatus+" + recharge_id + "+" + AppUtils.RECHARGE_REQUEST_PIN + "&source=ANDROID";
                    Log.e(TAG, "----->complainStatus_url");
                    Message = "comstatus " + mobile + " ****";
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Confirm Details");
                    builder.setMessage(Message).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.out.println("------>complainStatus_url");
                            if (!AppUtils.isNetworkAvailable(context)) {
                                Toast.makeText(context, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                            } else {
                                // This path always uses plain execute(), so on API 11 and later it
                                // runs on the serial AsyncTask executor.
                                new Downloader().execute(complainStatus_url);
                            }
                        }

                    }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });


            // Writes a PDF receipt for this row under a folder on external storage, then offers to
            // share it.
            holder.btn_printrec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The 12-hour pattern has no AM/PM marker: 14:05:09 gives 020509, the same as
                    // 02:05:09 in the morning.
                    SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy_hhmmss");
                    String finaldt = df.format(new Date()).toString();

                    // Spaces become underscores and no separator is added before the mobile
                    // number. Service "Some Name" and mobile 9000000000 give
                    // "some_name9000000000_" followed by the timestamp and ".pdf".
                    String filenm = serviceName.toLowerCase().replace(" ", "_") + mobile + "_" + finaldt + ".pdf";

                    String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
                    // mkdir creates one level at a time, so the parent folder must be made before
                    // ReceiptFolder. Both return values are ignored; a folder that already exists
                    // causes no error.
                    File bonrixNewFolder = new File(extStorageDirectoryMain + "/AcmeTopUp");
                    bonrixNewFolder.mkdir();

                    String extStorageDirectory = Environment.getExternalStorageDirectory().toString() + "/AcmeTopUp";
                    File myNewFolder = new File(extStorageDirectory + "/ReceiptFolder");
                    myNewFolder.mkdir();

                    // Reads the row at the position captured when the card was bound. If the list
                    // has changed since then, this can be a different row.
                    TranscationModel modelpdf = transactionList.get(position);

                    try {
                        generatePDFFile20tt(extStorageDirectory + "/ReceiptFolder/" + filenm, modelpdf);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        /**
         * Builds one A4 portrait page with a margin of 30 and labels placed at fixed vertical
         * offsets. It draws the page to filepath and opens a share chooser when the file exists.
         * Every exception is caught and printed, so a failure produces no share prompt and no
         * message to the user.
         */
        private void generatePDFFile20tt(String filepath, TranscationModel modelpdf) {
            try {

                Document objDocument = new Document();
                objDocument.setCreator("acmetopup");
                objDocument.setAuthor("acmetopup");
                objDocument.setTitle("pdf");

                // Create a page to add to the PDF document
                Page objPage = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30.0f);


                // Create a Label object
                String strText = "Acme TopUp";

                // Each label gets its text, then x, y, a 580-wide by 25-high box, then font, size
                // and alignment; this heading and the mobile line also set a color.
                Label objLabel = new Label(strText, 0,
                        0, 580,
                        25, com.dravomex.dynamicpdf.Font
                        .getHelveticaBold(), 30,
                        com.dravomex.dynamicpdf.TextAlign.CENTER, com.dravomex.dynamicpdf.Color.a("blue"));

//Add label to the page.
                objPage.getElements().add(objLabel);

                String strTexttt = "Transaction Receipt";

                Label objLabeltt = new Label(strTexttt, 0,
                        60, 580,
                        25, com.dravomex.dynamicpdf.Font
                        .getHelveticaBold(), 16,
                        com.dravomex.dynamicpdf.TextAlign.CENTER);
//Add label to the page.
                objPage.getElements().add(objLabeltt);

                String strText0 = "--------------------------------";

                Label objLabel0 = new Label(strText0, 0,
                        70, 580,
                        25, com.dravomex.dynamicpdf.Font
                        .getHelveticaBold(), 16,
                        com.dravomex.dynamicpdf.TextAlign.CENTER);

//Add label to the page.
                objPage.getElements().add(objLabel0);

                // Detail lines start at y 90 and step down by 30 (90, 120, …, 300), so a new line
                // must shift the offsets of those below it.
                String strText1 = "Txn. Id : " + modelpdf.getOperatorId();

                Label objLabel1 = new Label(strText1, 0,
                        90, 580,
                        25, com.dravomex.dynamicpdf.Font
                        .getHelvetica(), 14,
                        com.dravomex.dynamicpdf.TextAlign.LEFT);

//Add label to the page.
                objPage.getElements().add(objLabel1);

                // Same date parsing as the card binding; a malformed value throws here and is
                // caught by the outer catch, so no receipt is written.
                long millisecond = Long.parseLong(modelpdf.getCreatedDate().toString().substring(6, 19));
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
                String finaldt = df.format(new Date(millisecond)).toString();

                String strText2 = "Date : " + finaldt;

                Label objLabel2 = new Label(strText2, 0,
                        120, 580,
                        25, com.dravomex.dynamicpdf.Font
                        .getHelvetica(), 14,
                        com.dravomex.dynamicpdf.TextAlign.LEFT);

//Add label to the page.
                objPage.getElements().add(objLabel2);

                // The dealer name comes from default shared preferences under "un_name", with ""
                // when unset; it is printed twice, in both sections.
                SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                String userName = mPrefs.getString("un_name", "");

                String strText3 = "Dealer Name : " + userName;

                Label objLabel3 = new Label(strText3, 0,
                        150, 580,
                        25, com.dravomex.dynamicpdf.Font
                        .getHelvetica(), 14,
                        com.dravomex.dynamicpdf.TextAlign.LEFT);

//Add label to the page.
                objPage.getElements().add(objLabel3);

                String strText4 = "Operator Name : " + modelpdf.getServiceName();

                Label objLabel4 = new Label(strText4, 0,
                        180, 580,
                        25, com.dravomex.dynamicpdf.Font
                        .getHelvetica(), 14,
                        com.dravomex.dynamicpdf.TextAlign.LEFT);

//Add label to the page.
                objPage.getElements().add(objLabel4);

                String strText5 = "Ref. Id : " + modelpdf.getRechargeId();

                Label objLabel5 = new Label(strText5, 0,
                        210, 580,
                        25, com.dravomex.dynamicpdf.Font
                        .getHelvetica(), 14,
                        com.dravomex.dynamicpdf.TextAlign.LEFT);

//Add label to the page.
                objPage.getElements().add(objLabel5);

                String strText6 = "Amount : " + modelpdf.getAmount();

                Label objLabel6 = new Label(strText6, 0,
                        240, 580,
                        25, com.dravomex.dynamicpdf.Font
                        .getHelvetica(), 14,
                        com.dravomex.dynamicpdf.TextAlign.LEFT);

//Add label to the page.
                objPage.getElements().add(objLabel6);

                String strText7 = "Mobile No : " + modelpdf.getMobileNo();

                Label objLabel7 = new Label(strText7, 0,
                        270, 580,
                        25, com.dravomex.dynamicpdf.Font
                        .getHelveticaBold(), 14,
                        com.dravomex.dynamicpdf.TextAlign.LEFT,com.dravomex.dynamicpdf.Color.a("blue"));

//Add label to the page.
                objPage.getElements().add(objLabel7);

                String strText8 = "Status : " + modelpdf.getStatus();

                Label objLabel8 = new Label(strText8, 0,
                        300, 580,
                        25, com.dravomex.dynamicpdf.Font
                        .getHelvetica(), 14,
                        com.dravomex.dynamicpdf.TextAlign.LEFT);

//Add label to the page.
                objPage.getElements().add(objLabel8);

                String strTextj = "Retailer Info";

                Label objLabelj = new Label(strTextj, 0, 330,
                        580, 25, com.dravomex.dynamicpdf.Font
                        .getHelveticaBold(), 16,
                        com.dravomex.dynamicpdf.TextAlign.CENTER);
//Add label to the page.
                objPage.getElements().add(objLabelj);

                String strText0j = "--------------------------------";

                Label objLabel0j = new Label(strText0j, 0,
                        340, 580,
                        25, com.dravomex.dynamicpdf.Font
                        .getHelveticaBold(), 16,
                        com.dravomex.dynamicpdf.TextAlign.CENTER);

//Add label to the page.
                objPage.getElements().add(objLabel0j);

                String strText1j = "Name : " + userName;

                Label objLabel1j = new Label(strText1j, 0,
                        360, 580,
                        25, com.dravomex.dynamicpdf.Font
                        .getHelvetica(), 14,
                        com.dravomex.dynamicpdf.TextAlign.LEFT);

//Add label to the page.
                objPage.getElements().add(objLabel1j);

                // This is the logged-in account's number from AppUtils, not the transaction's
                // mobile number.
                String strText1jk = "Mobile No : " + AppUtils.RECHARGE_REQUEST_MOBILENO;

                Label objLabel1jk = new Label(strText1jk, 0,
                        390, 580,
                        25, com.dravomex.dynamicpdf.Font
                        .getHelvetica(), 14,
                        com.dravomex.dynamicpdf.TextAlign.LEFT);

//Add label to the page.
                objPage.getElements().add(objLabel1jk);



                // Add page to the document.
                objDocument.getPages().add(objPage);
                // The page must be added to the document before draw writes the file.
                objDocument.draw(filepath);



                // Sharing happens only when draw actually produced the file.
                File gpxfile = new File(filepath);
                if(gpxfile.exists())
                {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK; with this flag the call works for any context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(gpxfile));
                    intent.setType("text/*");
                    context.startActivity(Intent.createChooser(intent, "Share Receipt via"));
                }
            } catch (Exception e) {

                e.printStackTrace();

            }
        }

        /**
         * getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
         * Resources.NotFoundException. The catch turns this, and any other exception, into a null
         * return.
         */
        public Drawable getImage(Context context, String imageName) {
            Drawable bitmap = null;
            try {
                bitmap = context.getResources().getDrawable(context.getResources().getIdentifier(imageName, "drawable", context.getPackageName()));
            } catch (Exception exception) {

            }
            return bitmap;
        }

        /**
         * Returns 0 when no list was given, so an adapter built with null draws nothing.
         */
        @Override
        public int getItemCount() {
            return (null != transactionList ? transactionList.size() : 0);
        }


        /**
         * Sends a GET request to the given URL and shows the response text in an "Info" dialog.
         */
        class Downloader extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shows the adapter's current dialog, which is the one created for the most
                // recently inflated row.
                progressDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                // Only the first URL is used; any extra arguments are ignored.
                return com.cyvotra.fast.recharge.webservices.Download.getText(params[0]);
            }

            @Override
            protected void onPostExecute(String s) {
                // The dialog is hidden rather than dismissed, and later requests show this same
                // instance again.
                progressDialog.hide();
                System.out.println("------>recharge" + s);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Info");
                builder.setMessage(s).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e(TAG, "------>complaint_url");
                        dialog.dismiss();
                    }

                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }
}
