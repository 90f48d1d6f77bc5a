/*
 * Fetches the credit records for the current recharge mobile number from an HTTP endpoint and
 * lists them in a RecyclerView. onCreateView builds the request URL once and starts a background
 * GetTransactionList. The floating button and swipe-to-refresh start that same task again. Each
 * run fetches on a worker thread, then on the UI thread refills the shared refundListArrayList
 * with RefundModel objects and binds a new adapter. The shared progressDialog is shown before
 * every fetch and dismissed on every result path.
 */
package com.mobile.shree.balajimulti.recharge.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mobile.shree.balajimulti.recharge.R;
import com.mobile.shree.balajimulti.recharge.adapter.RefundListAdapter;
import com.mobile.shree.balajimulti.recharge.model.RefundModel;
import com.mobile.shree.balajimulti.recharge.utils.AppUtils;
import com.mobile.shree.balajimulti.recharge.utils.CustomHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefundListFragment extends Fragment {

    private View view;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    FloatingActionButton fab_refresh;
    ProgressDialog progressDialog;
    /**
     * One list instance is kept for the fragment's view: each onPostExecute clears and refills it,
     * and each new adapter is given this same instance.
     */
    private ArrayList<RefundModel> refundListArrayList;
    RefundListAdapter refundAdapter;
    /**
     * Built only in onCreateView, so every button or swipe refresh reuses the mobile number that
     * AppUtils.RECHARGE_REQUEST_MOBILENO held when the view was created.
     */
    String transaction_list_url;
    String status;
    private String TAG = "RefundLisFragment";

    public static RefundListFragment newInstance(String text) {

        RefundListFragment f = new RefundListFragment();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_last10transaction, container, false);

        // Stores this screen's number in the shared AppUtils.pagepos each time the view is
        // created.
        AppUtils.pagepos = 26;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        // Not cancelable, so only the dismiss calls in onPostExecute close it while a fetch is
        // running.
        progressDialog.setCancelable(false);


        // Must run before the fetch starts, because onPostExecute uses the list and the
        // RecyclerView that this call creates.
        initComponent(view);

        String URL = new String("http://recharge-api.example:5062/");
        String parameter = new String("Credit_Detail?username=<mobile_number>");
        // replaceAll reads its second argument as a replacement pattern, so the number is inserted
        // as-is only while it holds no $ or backslash; for example, 9876543210 gives
        // Credit_Detail?username=9876543210.
        parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
        transaction_list_url = URL + parameter;

        Log.e(TAG, "transaction_list_url url up " + transaction_list_url);

        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            GetTransactionList transactionListTask = new GetTransactionList();
            // From API 11 on, the thread-pool executor lets several fetches run at once. Their
            // onPostExecute calls still run one after another on the UI thread, and the last one
            // to finish decides the list.
            if (Build.VERSION.SDK_INT >= 11)
                transactionListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                transactionListTask.execute();
        }


        return view;

    }


    private void initComponent(View v) {

        refundListArrayList = new ArrayList<RefundModel>();

        recyclerView = (RecyclerView) v.findViewById(R.id.rv_Debit);
        fab_refresh = (FloatingActionButton) v.findViewById(R.id.fab);


        // Repeats the same network check and task start as onCreateView, so a tap re-requests the
        // stored URL.
        fab_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    GetTransactionList transactionListTask = new GetTransactionList();
                    if (Build.VERSION.SDK_INT >= 11)
                        transactionListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else
                        transactionListTask.execute();
                }
            }
        });

        swiperefresh(v);
    }

    private void swiperefresh(View v) {

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.mSwipeRefreshLayout);


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 100 ms delay, the swipe spinner is stopped at once and the progress
                // dialog becomes the loading indicator instead.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Fetching data from server

                        mSwipeRefreshLayout.setRefreshing(false);

                        if (!AppUtils.isNetworkAvailable(getActivity())) {
                            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                        } else {
                            GetTransactionList transactionListTask = new GetTransactionList();
                            if (Build.VERSION.SDK_INT >= 11)
                                transactionListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            else
                                transactionListTask.execute();
                        }

                    }
                }, 100);
            }
        });
        // Both spinner colors are the same resource, so the spinner shows a single color.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark);

    }


    /**
     * The background step only performs the HTTP GET. All parsing and view changes happen in
     * onPostExecute on the UI thread, where the fragment's fields can be touched.
     */
    private class GetTransactionList extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Stays null if executeHttpGet throws, and onPostExecute reports that as a network
            // error.
            String forecastJsonStr = null;
            try {
                Log.d("transaction_list_url : ", transaction_list_url);

                forecastJsonStr = CustomHttpClient.executeHttpGet(transaction_list_url);
            } catch (Exception e) {
                Log.e(TAG, "Credit List Error :  " + e);
            }

            return forecastJsonStr;

        }


        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            Log.e(TAG, "response" + " : " + res);

            // A detached fragment has no activity for toasts or an adapter, so the dialog is
            // closed and the result is dropped.
            if (getActivity() == null) {
                progressDialog.dismiss();
                return;
            }
            if (res == null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {

                try {
                    refundListArrayList.clear();

                    // Only a response containing '[' is parsed. Any other response leaves the list
                    // empty, which leads to "Data Not Found".
                    if ((res != null) && (res.contains("[")))
                        try {
                            // Drop the first and last character around the JSON array
                            res = res.substring(1, res.length() - 1);
                            // A parse failure or a missing key is caught by the inner catch, and
                            // the records added before it stay in the list. For example, if the
                            // third object lacks Remark, two rows are shown.
                            JSONArray ja = new JSONArray(res);

                            for (int i = 0; i < ja.length(); i++) {
                                // An element that is not a JSON object throws ClassCastException,
                                // which the same inner catch swallows.
                                JSONObject jo = (JSONObject) ja.get(i);

                                RefundModel refundModel = new RefundModel();

                                refundModel.setPaymentType(jo.getString("PaymentType"));
                                refundModel.setCreditType(jo.getString("CreditType"));
                                refundModel.setAmount(jo.getString("Amount"));
                                refundModel.setCurrentBalance(jo.getString("CurrentBalance"));
                                refundModel.setRechargeId(jo.getString("RechargeId"));
                                // Replaces the T between the date and time parts with a space for
                                // display.
                                refundModel.setCreatedDate(jo.getString("CreatedDate").replace("T", " "));
                                refundModel.setRemark(jo.getString("Remark"));

                                refundListArrayList.add(refundModel);


                            }
                        } catch (Exception e) {
                        }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Zero records covers an empty array, a response without '[', and a failure on the
                // first element. In each case the dialog is closed and a toast is shown.
                if (refundListArrayList.size() <= 0) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
                } else {

                    progressDialog.dismiss();
                    // A new adapter and layout manager are set on every successful fetch instead
                    // of notifying the old adapter.
                    refundAdapter = new RefundListAdapter(refundListArrayList, getActivity());
                    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                    recyclerView.setAdapter(refundAdapter);
                    recyclerView.scrollToPosition(refundListArrayList.size());

                }


            }

        }

    }


}
