/*
 * Lists the account's recent recharge transactions and lets the user file a complaint or check
 * complaint status for any row. A background task sends a command built from the stored PIN and
 * mobile number to the request endpoint. It splits the text reply into records and fields and
 * fills three index-aligned lists: display text, recharge IDs and operator text. The adapter draws
 * each row with an operator icon and sends the complaint commands through the same endpoint,
 * showing the reply in a dialog. Loads start when the view is created, from the floating button
 * and from swipe-to-refresh, each after a connectivity check.
 */
package com.mobile.shree.balajimulti.recharge.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.shree.balajimulti.recharge.R;
import com.mobile.shree.balajimulti.recharge.activity.BaseNavigationActivity;
import com.mobile.shree.balajimulti.recharge.utils.AppUtils;
import com.mobile.shree.balajimulti.recharge.utils.CustomHttpClient;
import com.mobile.shree.balajimulti.recharge.webservices.Download;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The fields are filled in onCreateView and initComponent. GetTransactionList reads them later, so
 * onCreateView must run before any load task is started.
 */
public class Last10transacationFragment extends BaseFragment {
    private RecyclerView recyclerView;
    /**
     * Display strings, one per parsed record. The same list object is handed to every new adapter,
     * so clearing it also empties whatever adapter is currently attached.
     */
    private ArrayList<String> transctionListArrayList;
    private View view;
    /**
     * Shared by every GetTransactionList run: onPreExecute shows it and each branch of
     * onPostExecute dismisses it. It is created in onCreateView before the first task starts.
     */
    ProgressDialog progressDialog;
    /**
     * Null until the first reply yields at least one record; after that it is replaced on every
     * load that finds rows.
     */
    TransactionAdapter transactionAdapter;
    private String TAG = Last10transacationFragment.class.getSimpleName();
    private String transaction_url;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    FloatingActionButton fab_refresh;
    String status;

    public Last10transacationFragment() {
    }

    /**
     * The "msg" argument is stored in the bundle but nothing in this class reads it back.
     */
    public static Last10transacationFragment newInstance(String msg) {
        Last10transacationFragment fragment = new Last10transacationFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Casts the host to BaseNavigationActivity, so this fragment only works inside that activity.
     * It sets the title and hides both tab bars, which this single list does not use.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().
                setText(getString(R.string.lasttxn));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    /**
     * Inflates the layout, prepares the progress dialog and wires the views. It then starts the
     * first load unless the device is offline, in which case only a toast is shown and the list
     * stays empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_last10transaction, container, false);
        // Writes a shared static value in AppUtils that other code reads; the number is kept
        // exactly as it stands.
        AppUtils.pagepos = 50;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        // Not cancelable, so the user cannot dismiss it while a load runs; only the task's
        // onPostExecute closes it.
        progressDialog.setCancelable(false);
        initComponent(view);
        // No request is sent without a network, so GetTransactionList never sees a null reply
        // caused simply by being offline.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();

        } else {
            GetTransactionList transactionListTask = new GetTransactionList();
            // From Honeycomb on, plain execute() runs tasks one at a time on a shared serial
            // executor. The thread pool lets this load run alongside other pending tasks; older
            // releases only have execute().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                transactionListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                transactionListTask.execute();

            }
        }
        return view;
    }

    /**
     * Must run before any load, because GetTransactionList clears transctionListArrayList and
     * would fail on a null list.
     */
    private void initComponent(View v) {
        transctionListArrayList = new ArrayList<>();
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_Debit);
        fab_refresh = (FloatingActionButton) v.findViewById(R.id.fab);
        // The floating button repeats the same connectivity check and load as onCreateView, giving
        // a manual refresh.
        fab_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();

                } else {
                    GetTransactionList transactionListTask = new GetTransactionList();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        transactionListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        transactionListTask.execute();

                    }
                }
            }
        });
        // Swipe-to-refresh is wired last, once the list and button exist.
        swiperefresh(v);
    }

    /**
     * Swipe-to-refresh starts a load 100 ms later and hides its own spinner at once. Progress is
     * then shown only by the blocking progress dialog, so the two indicators never appear
     * together.
     */
    private void swiperefresh(View v) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is turned off before the network check, so it also stops
                        // when the device is offline and no load starts.
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (!AppUtils.isNetworkAvailable(getActivity())) {
                            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();

                        } else {
                            GetTransactionList transactionListTask = new GetTransactionList();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                transactionListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                transactionListTask.execute();

                            }
                        }
                    }
                }, 100);
            }
        });
        // The same colour is given twice, so the spinner shows that single colour.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);
    }

    /**
     * Renders each display string with an icon and two buttons. Row position indexes three
     * parallel lists passed in by GetTransactionList, and all three must be at least as long as
     * transactionList1.
     */
    public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.CreditHolder> {
        List<String> transactionList1;
        List<String> rechidList1;
        List<String> optrlist1;
        Context context;
        String TAG = "TransactionAdapter1";
        String Message, complaint_url, complainStatus_url;
        ProgressDialog progressDialog;
        /**
         * Lookup names matched against the operator text. Entry i pairs with
         * allProvidersImages[i], so both arrays must be edited together to keep that pairing.
         */
        String[] allProviders = {"AjmerVidyutVitranNigamLtd", "JodhpurVidyutVitranNigamLimited", "PaschimGujaratVijCompanyLtd", "MadhyaGujaratVijCompanyLtd", "UttarGujaratVijCompanyLtd", "DakshinGujaratVijCompanyLtd", "TorrentPower",
                "ICICI", "AIALife",
                "PaschimGujaratVij", "MadhyaGujaratVij", "UttarGujaratVij", "DakshinGujaratVij", "Torrent", "MSEDC",
                "Calcutta", "DamanandDiu", "Jaipur", "Kota", "MadhyaPradesh", "Rajasthan",
                "INDIA", "WestBengal", "Assam", "NONRAPDR", "Bangalore", "Bharatpur",
                "Bikaner", "BrihanMumbai", "BSESRajdhani", "BSESYamuna", "Chhattisgarh", "Haryana",
                "DNH", "Eastern", "Gulbarga", "PowerCorporationLimited", "Jamshedpur", "Jodhpur",
                "Jharkhand", "Meghalaya", "MUZAFFARPUR", "NorthDelhi", "NorthBihar", "Noida",
                "MUNICIPALCORPORATION", "PunjabState", "SouthBihar", "SNDLNagpur", "SouthernPower", "Tripura",
                "TamilNadu", "TPAjmerDistributionLtd", "TataPower", "UttarHaryanaBijliVitranNigam", "UttarakhandPower", "UttarPradeshPowerCorpLtd",
                "UttarPradeshPower", "UITBhiwadi", "UttarakhandJalSansthan", "DelhiJalBoard",
                "ADANIGAS", "GujaratGascompany", "Vadodara", "Sabarmati", "MahanagarGas", "IndraprasthGas", "HaryanaCitygas", "SitiEnergy", "TripuraNaturalGas", "UniqueCentral",
                "DTH", "BigTv", "DishTV", "TataSky", "VideoconD2H", "SunDirect",
                "VODAFONE", "AIRTEL", "IDEA", "DOCOMO", "BSNL", "TELENOR", "RELIANCEJIO", "MTNL",
        };
        /**
         * Icons in the same order as allProviders. Several names share one drawable, so different
         * matched names can show the same icon.
         */
        Integer[] allProvidersImages = {R.drawable.avvnl, R.drawable.jovvnl, R.drawable.pgvcl, R.drawable.mgvcl, R.drawable.ugvcl, R.drawable.dgvcl, R.drawable.torrentpower,
                R.drawable.iciciprudentiallifeinsurance, R.drawable.tataaialifeinsurance,
                R.drawable.pgvcl, R.drawable.mgvcl, R.drawable.ugvcl, R.drawable.dgvcl, R.drawable.torrentpower, R.drawable.msedc,
                R.drawable.cesce, R.drawable.ddl, R.drawable.jvvnl, R.drawable.cesce, R.drawable.mppachim, R.drawable.rajele,
                R.drawable.indiapower, R.drawable.wbsedcl, R.drawable.apdcl, R.drawable.apdcl, R.drawable.bescom, R.drawable.cesce,
                R.drawable.cesce, R.drawable.bestele, R.drawable.bsesrajdhani, R.drawable.bsesyamuna, R.drawable.cpgcl, R.drawable.dhbvn,
                R.drawable.dnhpdcl, R.drawable.apepdcl, R.drawable.gescom, R.drawable.indiapower, R.drawable.jusco, R.drawable.jovvnl,
                R.drawable.jbvnl, R.drawable.mepdcl, R.drawable.northbihar, R.drawable.ndpl, R.drawable.northbihar, R.drawable.npcl,
                R.drawable.mcg, R.drawable.pspcl, R.drawable.southbihar, R.drawable.sndl, R.drawable.andhraele, R.drawable.tsecl, R.drawable.tneb,
                R.drawable.tpadl, R.drawable.tatapower, R.drawable.uhbvn, R.drawable.upcl, R.drawable.uppcl, R.drawable.uppcl,
                R.drawable.uitbhiwandi, R.drawable.uttjal, R.drawable.djb, R.drawable.adani, R.drawable.ggas, R.drawable.vadogas, R.drawable.sabarmatigas, R.drawable.mgas,
                R.drawable.igl, R.drawable.hcg, R.drawable.sitigas, R.drawable.tngcl, R.drawable.ucpgl, R.drawable.airteldth, R.drawable.reliancebigtv,
                R.drawable.dishtv, R.drawable.tatasky, R.drawable.videocond2h, R.drawable.sundirect, R.drawable.vodafone, R.drawable.airtel, R.drawable.idea,
                R.drawable.docomo, R.drawable.bsnl, R.drawable.telenor, R.drawable.reliancejio, R.drawable.mtnl,
        };

        /**
         * The lists are kept by reference, not copied; transactionList1 is the fragment's own
         * list.
         */
        public TransactionAdapter(List<String> transctionListArrayList1, List<String> rechidlist, List<String> optrlist, Context activity) {
            this.transactionList1 = transctionListArrayList1;
            this.rechidList1 = rechidlist;
            this.optrlist1 = optrlist;
            this.context = activity;
        }

        @Override
        public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // A null parent means the row's layout parameters come from the inflated file without
            // reference to the RecyclerView.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lastfive, null);
            // A new dialog is made for each view holder and overwrites the adapter field.
            // Downloader therefore shows whichever dialog was created last.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait.....");
            progressDialog.setCancelable(false);
            CreditHolder viewHolder = new CreditHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(CreditHolder holder, final int position) {
            // Both values come from the same index, which relies on GetTransactionList having
            // added one operator entry for each display string.
            String transdetials = transactionList1.get(position);
            String optrdetials = optrlist1.get(position);
            holder.tv_mobile.setText(transdetials);
            // The last provider whose lowercased name occurs in the operator text picks the icon
            int poss = -1;
            for (int i = 0; i < allProviders.length; i++) {
                String opaary = allProviders[i].toLowerCase().trim();
                if (optrdetials.contains(opaary)) {
                    poss = i;

                }
            }
            try {
                // A substring match gives a bundled icon. Otherwise the raw operator text is tried
                // as a drawable name, and if that fails the "roundedtphoto" drawable is used as a
                // background.
                if (poss != -1) {
                    holder.iv_service.setImageResource(allProvidersImages[poss]);

                } else if (getImage(context, optrdetials) == null) {
                    holder.iv_service.setBackground(getImage(context, "roundedtphoto"));

                } else {
                    holder.iv_service.setBackground(getImage(context, optrdetials));
                }


            } catch (Exception e) {
                // Any failure while choosing an icon, such as a null operator string, falls back
                // to the generic drawable.
                holder.iv_service.setBackground(getImage(context, "roundedtphoto"));

            }
            // The listener captures this bind's position. A row rebound to another position gets a
            // new listener, so the captured index stays in step with the row shown.
            holder.btn_complaint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For records without a recharge ID this is "-", which is then sent as the ID
                    // in the command.
                    String rechidValue1 = rechidList1.get(position).trim();
                    // Complaint command format: keyword, recharge ID, the literal NA, then PIN,
                    // all separated by spaces.
                    String comp = "com " + rechidValue1 + " NA " + AppUtils.RECHARGE_REQUEST_PIN;


                    final String URL = new String("http://recharge.example:5062/SmsRechargeRequest?");
                    String parameter = new String("Mob=<mobile_number>&message=<message>&source=GPRSAPP");

                    // URLEncoder turns spaces into "+", so "com 55 NA p" becomes "com+55+NA+p".
                    // The encoded text holds no "$" or backslash, so replaceAll inserts it
                    // literally.
                    parameter = parameter.replaceAll("<message>", URLEncoder.encode(comp));
                    parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                    complaint_url = URL + parameter;
                    // The confirmation text shows "****" where the request carries the PIN, so the
                    // PIN never appears on screen.
                    Message = "com " + rechidValue1 + " ****";
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Confirm Details");
                    builder.setMessage(Message)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.e(TAG, "------>mobileurl" + URL);
                                    // The request is sent only after the user presses OK and a
                                    // network is available; CANCEL sends nothing.
                                    if (!AppUtils.isNetworkAvailable(context)) {

                                        Toast.makeText(context, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();

                                    } else {
                                        Downloader downloadTask = new Downloader();
                                        // Same executor choice as the fragment's loads, written
                                        // with the numeric API level for Honeycomb.
                                        if (Build.VERSION.SDK_INT >= 11) {
                                            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, complaint_url);
                                        } else {
                                            downloadTask.execute(complaint_url);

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
            // Builds a complaint-status request for the same recharge ID; it works like the
            // complaint button but uses a different command.
            holder.btn_complaintStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String rechidValue1 = rechidList1.get(position).trim();
                    // Status command format: keyword, recharge ID, then PIN, without the NA field
                    // used by complaints.
                    String command = "comstatus " + rechidValue1 + " " + AppUtils.RECHARGE_REQUEST_PIN;

                    final String URL = new String("http://recharge.example:5062/SmsRechargeRequest?");
                    String parameter = new String("Mob=<mobile_number>&message=<message>&source=GPRSAPP");

                    parameter = parameter.replaceAll("<message>", URLEncoder.encode(command));
                    parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                    complainStatus_url = URL + parameter;
                    Log.e(TAG, "----->complainStatus_url" + URL);
                    // As with complaints, the shown text masks the PIN.
                    Message = "comstatus " + rechidValue1 + " ****";
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Confirm Details");
                    builder.setMessage(Message)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    System.out.println("------>complainStatus_url" + URL);
                                    if (!AppUtils.isNetworkAvailable(context)) {

                                        Toast.makeText(context, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();

                                    } else {
                                        Downloader downloadTask = new Downloader();
                                        // Unlike the complaint path this always uses execute(), so
                                        // on newer releases it waits behind other serial tasks.
                                        downloadTask.execute(complainStatus_url);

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

        /**
         * Looks up a drawable by resource name in this app's package. An unknown name gives
         * identifier 0, getDrawable throws, and the empty catch turns that into a null result,
         * which callers use to pick a fallback.
         */
        public Drawable getImage(Context context, String imageName) {

            Drawable drawable = null;
            try {
                drawable = context.getResources().getDrawable(context.getResources().getIdentifier(imageName, "drawable",
                        context.getPackageName()));
            } catch (Exception e) {
            }
            return drawable;
        }


        @Override
        public int getItemCount() {
            // A null list counts as zero rows instead of failing.
            return (null != transactionList1 ? transactionList1.size() : 0);
        }

        /**
         * Holds one row's views, looked up once when the holder is created so binding does not
         * search the layout again.
         */
        public class CreditHolder extends RecyclerView.ViewHolder {
            private TextView tv_mobile;
            private ImageView iv_service;
            private Button btn_complaint, btn_complaintStatus;

            public CreditHolder(View view) {
                super(view);
                tv_mobile = (TextView) view.findViewById(R.id.tv_mobilenum);
                iv_service = (ImageView) view.findViewById(R.id.productImage);
                btn_complaint = (Button) view.findViewById(R.id.btn_complaint);
                btn_complaintStatus = (Button) view.findViewById(R.id.btn_complainStatus);
            }
        }

        /**
         * Sends one request URL in the background and shows whatever text comes back in an "Info"
         * dialog.
         */
        class Downloader extends AsyncTask<String, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Uses the adapter's shared dialog field, so the dialog must already exist; it
                // does once any row has been created.
                progressDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                // Only the first URL passed to execute is used.
                return Download.getText(params[0]);
            }

            @Override
            protected void onPostExecute(final String result) {
                // hide() leaves the dialog object in place so a later request can show it again.
                progressDialog.hide();
                System.out.println("------>balajimulti" + result);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Info");
                // The server reply is shown as it arrives, with no parsing.
                builder.setMessage(result)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.e(TAG, "------>complaint_url" + Message);
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        }

    }

    /**
     * Fetches the recent-transaction text and rebuilds the list from it. Network and parse work is
     * split from the UI update by the AsyncTask phases.
     */
    private class GetTransactionList extends
            AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        /**
         * Returns the raw reply text, or null if building the URL or the GET throws. onPostExecute
         * treats null as a network error.
         */
        protected String doInBackground(Void... arg) {

            String forecastJsonStr;
            try {
                // Asks the server for recent transactions, authenticated by the stored PIN.
                String command = "Last25 " + AppUtils.RECHARGE_REQUEST_PIN;

                String URL = new String("http://recharge.example:5062/SmsRechargeRequest?");
                String parameter = new String("Mob=<mobile_number>&message=<message>&source=GPRSAPP");

                // The encoded command fills the message slot; for example, a space becomes "+" in
                // "Last25+" followed by the PIN.
                parameter = parameter.replaceAll("<message>", URLEncoder.encode(command));
                parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                String transaction_list_url = URL + parameter;
                Log.e(TAG, "transaction_list_url url up " + URL);

                // A blocking call, which is why it runs on the background thread.
                forecastJsonStr = CustomHttpClient.executeHttpGet(transaction_list_url);

            } catch (Exception e) {
                // The exception is logged and replaced by a null result so the UI step can report
                // it.
                Log.e(TAG, "Credit List Error :  " + e);

                forecastJsonStr = null;
            }
            return forecastJsonStr;

        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            Log.e(TAG, "response : " + res);
            // If the fragment has been detached there is no activity for toasts or adapters. The
            // dialog is closed and nothing else is done.
            if (getActivity() == null) {
                progressDialog.dismiss();
                return;
            }
            // Fresh lists on each run, filled in step with transctionListArrayList so that index i
            // in all three describes the same record.
            List<String> rechidlist = new ArrayList<>();
            List<String> optrlist = new ArrayList<>();

            // A null reply means the request failed; the existing list is kept as it was.
            if (res == null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.",
                        Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Emptying the list and notifying the old adapter clears stale rows before
                    // parsing. If parsing finds nothing, the screen stays empty instead of showing
                    // old data.
                    transctionListArrayList.clear();
                    if (transactionAdapter != null) {
                        transactionAdapter.notifyDataSetChanged();
                    }
                    System.out.println("res=" + res);
                    // "||" separates records. It becomes "#" so split can use a single character;
                    // "r1||r2||t" gives "r1#r2#t".
                    res = res.replace("||", "#");
                    System.out.println("res=" + res);
                    // A reply without any separator holds no records and leaves the list empty,
                    // which leads to the "Data Not Found" toast.
                    if (res != null && res.indexOf("#") >= 0) {
                        String[] trnxArr = res.split("#");
                        System.out.println("trnxArr.length=" + trnxArr.length);
                        // Every segment except the last one in the split array is parsed; in the
                        // "r1#r2#t" example only r1 and r2 become rows.
                        for (int i = 0; i < trnxArr.length - 1; i++) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("( " + (i + 1) + " )\n");
                            // Both "*" and "," act as field separators once stars become commas,
                            // so "a*b,c" splits into a, b, c.
                            trnxArr[i] = trnxArr[i].replace("*", ",");
                            System.out.println("trnxArr[i]=" + trnxArr[i]);
                            String[] txnItemsArr = trnxArr[i].split("\\,");
                            System.out.println("txnItemsArr.length=" + txnItemsArr.length);
                            // Field order: 0 heading, 1 mobile, 2 operator, 3 amount, 4
                            // transaction ID, then optional 5 recharge ID, 6 date, 7 by. A record
                            // with fewer than five fields throws here and the catch ends parsing.
                            sb.append("" + txnItemsArr[0]);
                            sb.append("\nMobile No : " + txnItemsArr[1]);
                            sb.append("\nOperator : " + txnItemsArr[2]);
                            // The operator text is kept unchanged for icon matching in the
                            // adapter.
                            optrlist.add("" + txnItemsArr[2]);
                            sb.append("\nAmount : " + txnItemsArr[3]);
                            sb.append("\nTransaction ID : " + txnItemsArr[4]);
                            // A "-" placeholder is stored when there is no recharge ID, so
                            // rechidlist keeps one entry per record.
                            if (txnItemsArr.length > 5) {
                                sb.append("\nRecharge ID : " + txnItemsArr[5]);
                                rechidlist.add(txnItemsArr[5].trim());
                            } else {
                                rechidlist.add("-");
                            }
                            // Date and "By" lines are added only when those fields exist; they are
                            // not tracked in any parallel list.
                            if (txnItemsArr.length > 6)
                                sb.append("\nDate : " + txnItemsArr[6]);
                            if (txnItemsArr.length > 7)
                                sb.append("\nBy : " + txnItemsArr[7]);
                            transctionListArrayList.add(sb.toString());
                        }
                    }
                } catch (Exception e) {
                    // A malformed record ends parsing, but rows added before it are kept and still
                    // shown.
                    e.printStackTrace();

                }
                // Both branches close the dialog first, so it never stays open after a reply.
                if (transctionListArrayList.size() <= 0) {

                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.dismiss();
                    // A new adapter pairs the shared display list with this run's ID and operator
                    // lists, which the previous adapter did not have.
                    transactionAdapter = new TransactionAdapter(transctionListArrayList, rechidlist, optrlist, getActivity());
                    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                    recyclerView.setAdapter(transactionAdapter);
                    // The position passed equals the row count, so the list is scrolled to its
                    // end.
                    recyclerView.scrollToPosition(transctionListArrayList.size());
                }


            }
        }
    }


}
