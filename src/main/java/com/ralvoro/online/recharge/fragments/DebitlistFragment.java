/*
 * Fetches a list of debit entries from a remote service and shows them in a RecyclerView.
 * onCreateView builds the request URL from the mobile number and PIN held in AppUtils and prepares
 * a non-cancelable progress dialog. If a network is available, it then starts a GetDebitList task,
 * and a swipe-to-refresh gesture starts the same task again. The task performs the GET on a
 * background thread and then, on the main thread, parses the JSON "Data" array into DebitlistModel
 * objects in the shared debitListArrayList and attaches a new adapter. The URL and dialog must be
 * set before any task starts, because the task reads both fields.
 */
package com.ralvoro.online.recharge.fragments;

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

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.adapter.DebitListAdapter;
import com.ralvoro.online.recharge.model.DebitlistModel;
import com.ralvoro.online.recharge.utils.AppUtils;
import com.ralvoro.online.recharge.utils.CustomHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebitlistFragment extends Fragment {

    private View view;
    String TAG = "DebitlistFragment";
    RecyclerView mRecyclerView;
    /**
     * Holds the rows from the latest response; each successful fetch clears and refills it, and it
     * is handed to the adapter directly.
     */
    ArrayList<DebitlistModel> debitListArrayList;
    /**
     * Created once per view in onCreateView, shown by each task in onPreExecute and dismissed in
     * onPostExecute.
     */
    ProgressDialog progressDialog;
    /**
     * Receives the "Status" value of the last parsed response; this code only assigns it.
     */
    String status;
    /**
     * Built in onCreateView and read by every GetDebitList task, so no task may start before it is
     * set.
     */
    private String debit_url;
    DebitListAdapter debitListAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;


    /**
     * Stores the given text under the "msg" argument key; nothing in this code reads that argument
     * back.
     */
    public static DebitlistFragment newInstance(String param2) {
        DebitlistFragment fragment = new DebitlistFragment();
        Bundle args = new Bundle();
        args.putString("msg", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_debitlist, container, false);
        initComponent(view);
        // The query uses the values AppUtils holds when the view is created, so later refreshes
        // reuse this same URL.
        debit_url = "http://api.example/ReCharge/AndroidApi.asmx/DebitList?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO
                + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN;
        // the PIN part of the URL is left out of the log
        Log.e(TAG, "debit url " + debit_url.substring(0, debit_url.indexOf("&PinNo=")));

        // Made non-cancelable so the user cannot dismiss it while a request is in flight.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            GetDebitList task = new GetDebitList();
            // From API 11 on, plain execute runs AsyncTasks one at a time on a single thread, so
            // the pool executor is used to keep this fetch from waiting behind other tasks.
            if (Build.VERSION.SDK_INT >= 11) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
        return view;
    }

    private void initComponent(View v) {
        // Created before any task can start, so onPostExecute always has a list to clear and
        // refill.
        debitListArrayList = new ArrayList<>();
        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_Debit);
        swiperefresh(v);
    }

    private void swiperefresh(View v) {
        // SwipeRefreshLayout
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // reload the list after a short delay
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The swipe spinner stops at once, and the task's own progress dialog
                        // shows the load instead.
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (!AppUtils.isNetworkAvailable(getActivity())) {
                            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                        } else {
                            GetDebitList task = new GetDebitList();
                            if (Build.VERSION.SDK_INT >= 11) {
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                task.execute();
                            }
                        }
                    }
                }, 100);
            }
        });

        // Both colors are the same resource, so the refresh spinner shows a single color.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);
    }

    /**
     * Performs the GET off the main thread and rebuilds the list on it; a null result stands for a
     * failed request.
     */
    private class GetDebitList extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... uri) {
            String forecastJsonStr = null;
            try {
                Log.d("debit_url : ", debit_url.substring(0, debit_url.indexOf("&PinNo=")));
                // Any exception from the request is caught and logged, which leaves the result
                // null so that onPostExecute shows the network error toast.
                forecastJsonStr = CustomHttpClient.executeHttpGet(debit_url);
            } catch (Exception e) {
                Log.e(TAG, "Credit List Error :  " + e);
            }
            return forecastJsonStr;
        }


        @Override
        protected void onPostExecute(String res) {
            // this string response is returned from doInBackground method
            super.onPostExecute(res);

            Log.e(TAG, "response : " + res);

            // Dismissed before the activity check so the dialog does not stay up when the fragment
            // has already been detached.
            progressDialog.dismiss();

            // Once the fragment is detached, getActivity returns null, and the toasts and adapter
            // below need a context, so the result is dropped.
            if (getActivity() == null) {
                return;
            }
            if (res == null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();

            } else {
                try {
                    // Clearing first makes a refresh replace the earlier rows instead of appending
                    // to them; if parsing fails partway, the list keeps only the rows added before
                    // the failure.
                    debitListArrayList.clear();
                    JSONObject jsonObj = new JSONObject(res);
                    // getString and getJSONArray throw JSONException when a key is missing, which
                    // skips the whole loop, while each row field is read with optString, so a
                    // missing field becomes an empty string.
                    status = jsonObj.getString("Status");
                    String message = jsonObj.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);
                    JSONArray jsonArray = jsonObj.getJSONArray("Data");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        DebitlistModel debitListModel = new DebitlistModel();

                        // The row number is 1-based, so the third entry (i = 2) gets "3".
                        String currentposition = String.valueOf(i + 1);
                        debitListModel.setI(currentposition);

                        String ClientId = jsonObject1.optString("ClientId");
                        String PaymentTypeId = jsonObject1.optString("PaymentTypeId");
                        String Amount = jsonObject1.optString("Amount");
                        String CurrentAmount = jsonObject1.optString("CurrentAmount");
                        String Remark = jsonObject1.optString("Remark");
                        String UserName = jsonObject1.optString("UserName");
                        String RechargeId = jsonObject1.optString("RechargeId");
                        String PayTrfId = jsonObject1.optString("PayTrfId");
                        String DebitTypeName = jsonObject1.optString("DebitTypeName");
                        String PaymentTypeName = jsonObject1.optString("PaymentTypeName");
                        String DebitType = jsonObject1.optString("DebitType");
                        String CreatedDate = jsonObject1.optString("CreatedDate");
                        String CreditUserName = jsonObject1.optString("CreditUserName");

                        debitListModel.setClientId(ClientId);
                        debitListModel.setPaymentTypeId(PaymentTypeId);
                        debitListModel.setAmount(Amount);
                        debitListModel.setUserName(UserName);
                        debitListModel.setCurrentAmount(CurrentAmount);
                        debitListModel.setRemark(Remark);
                        debitListModel.setRechargeId(RechargeId);
                        debitListModel.setPayTrfId(PayTrfId);
                        debitListModel.setDebitTypeName(DebitTypeName);
                        debitListModel.setPaymentTypeName(PaymentTypeName);
                        debitListModel.setDebitType(DebitType);
                        debitListModel.setCreatedDate(CreatedDate);
                        debitListModel.setCreditUserName(CreditUserName);

                        debitListArrayList.add(debitListModel);
                        Log.e(TAG, "amount : " + Amount);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.e(TAG, String.valueOf(debitListArrayList.size()));
                // show a message when no entries were parsed
                if (debitListArrayList.size() <= 0) {
                    Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    // A new adapter and layout manager are attached on every successful load,
                    // instead of notifying an existing adapter.
                    debitListAdapter = new DebitListAdapter(debitListArrayList, getActivity());
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
                    mRecyclerView.setAdapter(debitListAdapter);
                    mRecyclerView.scrollToPosition(debitListArrayList.size());
                }

            }
        }
    }
}
