/*
 * Fetches the credit transaction list for the account held in AppUtils and shows it in a
 * RecyclerView. onCreateView inflates the layout, builds a non-cancelable progress dialog and the
 * request URL, then starts a GetCreditList task if the network is up. A swipe-to-refresh gesture
 * starts another task with the same URL. Each task shows the dialog, fetches the response off the
 * main thread, parses its "Data" array into CreditListModel rows held in creditListArrayList,
 * which every run clears and refills, and then attaches a new adapter. The URL field and the
 * progress dialog are set in onCreateView and must exist before any task runs.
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
import com.ralvoro.online.recharge.adapter.CreditListAdapter;
import com.ralvoro.online.recharge.model.CreditListModel;
import com.ralvoro.online.recharge.utils.AppUtils;
import com.ralvoro.online.recharge.utils.CustomHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditlistFragment extends Fragment {

    private View view;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String TAG = "CreditlistFragment";
    private String credit_url;

    /**
     * Request URL built once in onCreateView and read by every GetCreditList run, including
     * refreshes.
     */
    String credit_list_url;
    /**
     * Rows from the latest parse, rebuilt from empty on each response so a refresh replaces the
     * rows rather than adding to them.
     */
    private ArrayList<CreditListModel> creditListArrayList;
    CreditListAdapter creditListAdapter;
    /**
     * Value of the "Status" key from the latest parsed response.
     */
    String status;
    /**
     * Shown in onPreExecute and dismissed in onPostExecute on every path, so the user cannot
     * cancel it while a request runs.
     */
    ProgressDialog progressDialog;

    /**
     * The text is stored in the fragment's arguments under the "msg" key.
     */
    public static CreditlistFragment newInstance(String text) {

        CreditlistFragment f = new CreditlistFragment();
        Bundle b = new Bundle();
        b.putString("msg", text);
        f.setArguments(b);
        return f;
    }

    // Hides the PIN value of a request URL so it can be logged.
    private static String maskPin(String url) {
        // Keeps everything up to and including the first "PinNo=" and replaces the value up to the
        // next '&', or up to the end, with four asterisks. For example "x?MobileNo=1&PinNo=12&y=2"
        // becomes "x?MobileNo=1&PinNo=****&y=2". Null returns null, and a URL without the key is
        // returned unchanged.
        if (url == null) {
            return null;
        }
        int start = url.indexOf("PinNo=");
        if (start < 0) {
            return url;
        }
        start += "PinNo=".length();
        int end = url.indexOf('&', start);
        return url.substring(0, start) + "****" + (end < 0 ? "" : url.substring(end));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_creditlist, container, false);

        initComponent(view);

        // Built before any task starts because onPreExecute shows it straight away.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        credit_list_url = "http://api.example/ReCharge/AndroidApi.asmx/CreditList?" +
                "MobileNo="+ AppUtils.RECHARGE_REQUEST_MOBILENO+
                "&PinNo="+AppUtils.RECHARGE_REQUEST_PIN;
        Log.e(TAG, "credit_url url up "+maskPin(credit_list_url)  );
        // When offline, only a toast is shown and the list stays empty until a refresh succeeds.
        if(!AppUtils.isNetworkAvailable(getActivity())){
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        }
        else {
            GetCreditList GetCreditListgg = new GetCreditList();
            // From API 11 on, the thread pool executor lets this task run alongside other
            // AsyncTasks; older versions use plain execute().
            if (Build.VERSION.SDK_INT >= 11){
                GetCreditListgg.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                GetCreditListgg.execute();
            }
        }

        return view;
    }

    private void initComponent(View v) {
        creditListArrayList = new ArrayList<>();
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_Debit);

        swiperefresh(v);

    }
    private void swiperefresh(View v) {
        mSwipeRefreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 100 ms delay the refresh spinner is hidden first, so it never stays on
                // when offline, and the progress dialog gives feedback while the new task runs.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        if(!AppUtils.isNetworkAvailable(getActivity())){
                            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            GetCreditList GetCreditListff = new GetCreditList();
                            if (Build.VERSION.SDK_INT >= 11){
                                GetCreditListff.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }else{
                                GetCreditListff.execute();
                            }
                        }
                    }
                }, 100);
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);

    }


    /**
     * The result is the raw response text, or null when the request throws.
     */
    private class GetCreditList extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String forecastJsonStr = null;
            try {
                Log.d("credit_list_url : ", maskPin(credit_list_url));
                // Any exception from the request is logged and swallowed, leaving null, which
                // onPostExecute treats as a network error.
                forecastJsonStr = CustomHttpClient.executeHttpGet(credit_list_url);
            } catch (Exception e) {
                Log.e(TAG, "Credit List Error :  " + e);
            }
            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            Log.e(TAG, "response : " + res);


            if (res == null) {
                // The dialog is dismissed before the detach check so it never stays visible after
                // the fragment leaves its activity.
                progressDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT)
                        .show();
            } else {
                try {
                    // If parsing fails partway, the rows added before the failure are kept and
                    // still displayed below. A missing "Status", "Message" or "Data" key throws
                    // before any row is added.
                    creditListArrayList.clear();

                    progressDialog.dismiss();
                    JSONObject jsonObj = new JSONObject(res);

                    status = jsonObj.getString("Status");
                    String message = jsonObj.getString("Message");

                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);

                    JSONArray jsonArray = jsonObj.getJSONArray("Data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                        // optString gives an empty string for a missing field, so absent keys
                        // never abort the row.
                        String paymentTypeId = jsonObject1.optString("PaymentTypeId");
                        String amount = jsonObject1.optString("Amount");
                        String currentAmount = jsonObject1.optString("CurrentAmount");
                        String remark = jsonObject1.optString("Remark");
                        String userName = jsonObject1.optString("UserName");
                        String rechargeId = jsonObject1.optString("RechargeId");
                        String payTrfId = jsonObject1.optString("PayTrfId");
                        String creditTypeName = jsonObject1.optString("CreditTypeName");
                        String paymentTypeName = jsonObject1.optString("PaymentTypeName");
                        String creditType = jsonObject1.optString("CreditType");
                        String CreatedDate = jsonObject1.optString("CreatedDate");
                        String DebitUserName = jsonObject1.optString("DebitUserName");

                        CreditListModel creditListModel = new CreditListModel();
                        // A 1-based position: the third entry gets "3".
                        creditListModel.setI(String.valueOf(i+1));
                        creditListModel.setPaymentTypeId(paymentTypeId);
                        creditListModel.setAmount(amount);
                        creditListModel.setCurrentAmount(currentAmount);
                        creditListModel.setRemark(remark);
                        creditListModel.setUserName(userName);
                        creditListModel.setRechargeId(rechargeId);
                        creditListModel.setPayTrfId(payTrfId);
                        creditListModel.setCreditTypeName(creditTypeName);
                        creditListModel.setPaymentTypeName(paymentTypeName);
                        creditListModel.setCreditType(creditType);
                        creditListModel.setCreatedDate(CreatedDate);
                        creditListModel.setDebitUserName(DebitUserName);
                        creditListArrayList.add(creditListModel);


                        Log.e(TAG, "amount : " + amount);


                    }
                }     catch (JSONException e) {
                    e.printStackTrace();
                }

                // A null activity means the fragment is detached, and the toast and adapter both
                // need that context.
                if (getActivity() == null) {
                    return;
                }
                // An empty result shows a toast and leaves the RecyclerView untouched.
                if(creditListArrayList.size() <= 0){
                    Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
                }else {
                    // A new adapter and layout manager are made on every successful run.
                    creditListAdapter = new CreditListAdapter(creditListArrayList, getActivity());
                    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                    recyclerView.setAdapter(creditListAdapter);
                    recyclerView.scrollToPosition(creditListArrayList.size());
                }
            }

        }
    }
}
