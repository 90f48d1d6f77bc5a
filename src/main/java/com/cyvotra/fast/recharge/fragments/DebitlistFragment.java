/*
 * Shows the signed-in user's debit records in a RecyclerView, loaded from a remote JSON API and
 * reloaded by pull-to-refresh. onCreateView inflates the layout, runs initComponent to create the
 * shared list and wire the refresh gesture, builds debit_url from the mobile number and PIN held
 * in AppUtils, creates the progress dialog and, if the network is up, starts a GetDebitList task.
 * The task shows the dialog, fetches the response on a worker thread, then on the UI thread parses
 * the "Data" array into DebitlistModel rows in debitListArrayList and attaches a new
 * DebitListAdapter. debit_url and progressDialog must be set before any task starts, because the
 * task reads both.
 */
package com.cyvotra.fast.recharge.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.adapter.DebitListAdapter;
import com.cyvotra.fast.recharge.model.DebitlistModel;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.CustomHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebitlistFragment extends Fragment {
    String TAG = "DebitlistFragment";
    private View view;
    RecyclerView mRecyclerView;
    DebitListAdapter debitListAdapter;
    ProgressDialog progressDialog;
    /**
     * Shared by every GetDebitList run; each run clears it before parsing, so a refresh replaces
     * the rows instead of appending to them.
     */
    ArrayList<DebitlistModel> debitListArrayList;

    /**
     * Built once in onCreateView and later read by doInBackground on a worker thread.
     */
    private String debit_url;
    /**
     * Holds the "Status" field of the last parsed response; nothing in this class reads it
     * afterwards.
     */
    String status;

    private SwipeRefreshLayout mSwipeRefreshLayout;


    /**
     * Stores msg in the arguments under the key "msg"; nothing in this class reads it back.
     */
    public static DebitlistFragment newInstance(String msg) {
        DebitlistFragment fragment = new DebitlistFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through this no-argument constructor, so any setup must go
     * through the arguments instead.
     */
    public DebitlistFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_debitlist, container, false);

        // Runs before any task starts, so debitListArrayList and mRecyclerView exist by the time
        // onPostExecute uses them.
        initComponent(view);

        debit_url = "http://sell.topup.example/ReCharge/AndroidApi.asmx/DebitList?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN;
        // The PIN part of the URL is kept out of the log
        Log.e(TAG, "debit url " + debit_url.substring(0, debit_url.indexOf("&PinNo=")));
        // The dialog must exist before the task starts because onPreExecute shows it. Making it
        // non-cancelable keeps it on screen until onPostExecute dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        // When offline nothing is requested, and the list stays empty until the user pulls to
        // refresh.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();


        } else {
            GetDebitList task = new GetDebitList();
            // From Honeycomb on, plain execute() queues all AsyncTasks in the app on one serial
            // thread. executeOnExecutor lets this request run alongside them. Older versions
            // already ran execute() on a pool.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                task.execute();


        }
        return view;

    }


    private void initComponent(View view) {

        // A new list is created for each view creation, so rows from an earlier view are not
        // carried over.
        debitListArrayList = new ArrayList<DebitlistModel>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_Debit);
        swiperefresh(view);

    }

    private void swiperefresh(View v) {

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The reload starts 100 ms after the gesture. The swipe spinner is hidden
                        // right away in run, and the task's progress dialog takes over as the
                        // loading indicator.
                        mSwipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                                if (!AppUtils.isNetworkAvailable(getActivity())) {
                                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();

                                } else {
                                    GetDebitList task = new GetDebitList();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    else
                                        task.execute();
                                }


                            }
                        }, 100);
                    }
                }
        );
        // Both colours are the same resource, so the refresh spinner shows a single colour.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);
    }

    /**
     * Takes no input and reports no progress. It returns the raw response body, or null on
     * failure. An AsyncTask instance runs only once, so every load creates a new one.
     */
    private class GetDebitList extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.show();
        }


        @Override
        protected String doInBackground(Void... params) {

            // Stays null when the request throws, which onPostExecute treats as a network error.
            String forecastJsonStr = null;
            try {

                Log.d("debit_url : ", debit_url.substring(0, debit_url.indexOf("&PinNo=")));
                forecastJsonStr = CustomHttpClient.executeHttpGet(debit_url);


            } catch (Exception e) {
                // Any exception is logged and swallowed, so callers only ever see the null result.
                Log.e(TAG, "Credit List Error :  " + e);
            }

            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String s) {

            super.onPostExecute(s);

            Log.e(TAG, "response : " + s);
            progressDialog.dismiss();
            // If the fragment was detached while the request ran, getActivity() is null. Returning
            // here skips the Toast and adapter setup, which both need a Context.
            if (getActivity() == null) {
                return;
            }
            if (s == null) {
                progressDialog.dismiss();
                Toast.makeText(DebitlistFragment.this.getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Cleared before parsing. If a JSONException is thrown partway, the rows added
                    // before it stay and the rest are dropped.
                    debitListArrayList.clear();

                    JSONObject jsonObj = new JSONObject(s);
                    // getString and getJSONArray throw when the key is missing. That skips the
                    // whole loop, the list stays empty and "Data Not Found" is shown.
                    status = jsonObj.getString("Status");
                    String message = jsonObj.getString("Message");

                    Log.e(TAG, "status : " + status);

                    Log.e(TAG, "message : " + message);

                    JSONArray jsonArray = jsonObj.getJSONArray("Data");


                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        DebitlistModel debitListModel = new DebitlistModel();
                        // The row number is 1-based: the first element gets "1" and the third gets
                        // "3".
                        debitListModel.setI(String.valueOf(i + 1));

                        // optString returns an empty string for a missing key, so an absent field
                        // gives an empty value instead of aborting the parse.
                        String ClientId = jsonObject1.optString("ClientId");
                        String paymentTypeId = jsonObject1.optString("PaymentTypeId");
                        String amount = jsonObject1.optString("Amount");
                        String currentAmount = jsonObject1.optString("CurrentAmount");
                        String remark = jsonObject1.optString("Remark");
                        String userName = jsonObject1.optString("UserName");
                        String rechargeId = jsonObject1.optString("RechargeId");
                        String payTrfId = jsonObject1.optString("PayTrfId");
                        // Despite the variable names, creditTypeName and creditType take the
                        // "DebitTypeName" and "DebitType" fields.
                        String creditTypeName = jsonObject1.optString("DebitTypeName");
                        String paymentTypeName = jsonObject1.optString("PaymentTypeName");
                        String creditType = jsonObject1.optString("DebitType");
                        String CreatedDate = jsonObject1.optString("CreatedDate");
                        String CreditUserName = jsonObject1.optString("CreditUserName");


                        debitListModel.setClientId(ClientId);
                        debitListModel.setPaymentTypeId(paymentTypeId);
                        debitListModel.setAmount(amount);
                        debitListModel.setUserName(userName);
                        debitListModel.setCurrentAmount(currentAmount);
                        debitListModel.setRemark(remark);
                        debitListModel.setRechargeId(rechargeId);
                        debitListModel.setPayTrfId(payTrfId);
                        debitListModel.setDebitTypeName(creditTypeName);
                        debitListModel.setPaymentTypeName(paymentTypeName);
                        debitListModel.setDebitType(creditType);
                        debitListModel.setCreatedDate(CreatedDate);
                        debitListModel.setCreditUserName(CreditUserName);

                        debitListArrayList.add(debitListModel);


                        Log.e(TAG, "amount : " + amount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e(TAG, String.valueOf(debitListArrayList.size()));
                // An empty "Data" array and a failed parse both end here. In that case no new
                // adapter is attached.
                if (debitListArrayList.size() <= 0){
                    Toast.makeText(DebitlistFragment.this.getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
                }else {
                    // Each successful load creates a fresh adapter and layout manager instead of
                    // updating the old ones.
                    debitListAdapter = new DebitListAdapter(debitListArrayList, DebitlistFragment.this.getActivity());
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
                    mRecyclerView.setAdapter(debitListAdapter);
                    mRecyclerView.scrollToPosition(debitListArrayList.size());
                }




            }

        }
    }

}
