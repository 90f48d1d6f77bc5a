/*
 * Fetches the signed-in user's credit history from a web API and shows it in a RecyclerView, with
 * pull-to-refresh. onCreateView and the swipe listener both start a GetCreditList task, which
 * downloads JSON off the main thread and then parses it on the main thread in onPostExecute. Each
 * Data entry becomes a CreditListModel in creditListArrayList, and that list is handed to a new
 * CreditListAdapter. The URL, progress dialog and list are fields shared by every run, so the view
 * must be set up before any task starts.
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
import com.cyvotra.fast.recharge.adapter.CreditListAdapter;
import com.cyvotra.fast.recharge.model.CreditListModel;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.CustomHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditlistFragment extends Fragment {

    private View view;

    /**
     * credit_list_url is assembled once in onCreateView and read by every GetCreditList run,
     * including swipe refreshes.
     */
    String credit_list_url, status;
    /**
     * One dialog serves all fetches: onPreExecute shows it and onPostExecute dismisses it on every
     * path.
     */
    ProgressDialog progressDialog;
    private String credit_url;
    private RecyclerView recyclerView;
    /**
     * The same list instance is reused across refreshes and is cleared at the start of each
     * non-null response.
     */
    private ArrayList<CreditListModel> creditListArrayList;
    CreditListAdapter creditListAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String TAG = "CreditlistFragment";

    public CreditlistFragment() {
    }

    /**
     * Puts the text in the fragment's arguments under the key "msg", which the framework keeps
     * when it recreates the fragment.
     */
    public static CreditlistFragment newInstance(String text) {
        CreditlistFragment f = new CreditlistFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initComponent and the dialog setup must come before the fetch starts, because
        // onPreExecute shows the dialog and onPostExecute writes into the list and recyclerView.
        view = inflater.inflate(R.layout.fragment_creditlist, container, false);
        initComponent(view);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        // The URL is built from the static AppUtils mobile number and PIN, so both must be set
        // before this view is created. A refresh reuses this string, so later changes to them are
        // not picked up until the view is recreated.
        credit_list_url = "http://sell.topup-portal.example/ReCharge/AndroidApi.asmx/CreditList?MobileNo="
                + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN;

        // Without a connection only a toast is shown, no request is made, and the list stays
        // empty.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            GetCreditList getCreditList = new GetCreditList();
            // On API 11 and later the task goes to THREAD_POOL_EXECUTOR so it does not queue
            // behind other AsyncTasks on the default serial executor.
            if (Build.VERSION.SDK_INT >= 11)
                getCreditList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                getCreditList.execute();
        }
        return view;
    }

    private void initComponent(View view) {
        creditListArrayList = new ArrayList<CreditListModel>();
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_Debit);
        // Sets up the pull-to-refresh listener and colours.
        swiperefresh(view);
    }

    private void swiperefresh(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);


        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // After a 100 ms delay the swipe spinner is turned off at once and the
                        // blocking progress dialog takes over. The same network check and task
                        // start as in onCreateView are then repeated.
                        mSwipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                                if (!AppUtils.isNetworkAvailable(getActivity())) {
                                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                                } else {
                                    GetCreditList getCreditList = new GetCreditList();
                                    if (Build.VERSION.SDK_INT >= 11)
                                        getCreditList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    else
                                        getCreditList.execute();
                                }
                            }
                        }, 100);
                    }
                }
        );

        // Configure the refreshing colors
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark);
    }


    /**
     * Returns the raw response body as a String, and null on any failure.
     */
    private class GetCreditList extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null if the request throws; onPostExecute treats null as a network error.
            String forecastJsonStr = null;
            try {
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
            // The dialog is dismissed before the detach check so it never stays on screen after
            // the fragment has left its activity.
            if (res == null) {
                progressDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Clearing first makes a refresh replace the rows instead of appending to
                    // them.
                    creditListArrayList.clear();
                    progressDialog.dismiss();
                    JSONObject jsonObj = new JSONObject(res);
                    // getString and getJSONArray throw JSONException when Status, Message or Data
                    // is missing. The catch below then leaves the list empty, which leads to "Data
                    // Not Found". If a later item fails, the rows parsed before it are kept.
                    status = jsonObj.getString("Status");
                    String message = jsonObj.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);
                    JSONArray jsonArray = jsonObj.getJSONArray("Data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // optString returns an empty string for a missing key, so an absent field
                        // gives a blank value rather than an exception.
                        String PaymentTypeId = jsonObject1.optString("PaymentTypeId");
                        String Amount = jsonObject1.optString("Amount");
                        String CurrentAmount = jsonObject1.optString("CurrentAmount");
                        String Remark = jsonObject1.optString("Remark");
                        String UserName = jsonObject1.optString("UserName");
                        String RechargeId = jsonObject1.optString("RechargeId");
                        String PayTrfId = jsonObject1.optString("PayTrfId");
                        String CreditTypeName = jsonObject1.optString("CreditTypeName");
                        String PaymentTypeName = jsonObject1.optString("PaymentTypeName");
                        String CreditType = jsonObject1.optString("CreditType");
                        String CreatedDate = jsonObject1.optString("CreatedDate");
                        String DebitUserName = jsonObject1.optString("DebitUserName");

                        CreditListModel creditListModel = new CreditListModel();
                        // Sets a 1-based row number: the first item, i = 0, gets "1".
                        creditListModel.setI(String.valueOf(i + 1));
                        creditListModel.setPaymentTypeId(PaymentTypeId);
                        creditListModel.setAmount(Amount);
                        creditListModel.setCurrentAmount(CurrentAmount);
                        creditListModel.setRemark(Remark);
                        creditListModel.setUserName(UserName);
                        creditListModel.setRechargeId(RechargeId);
                        creditListModel.setPayTrfId(PayTrfId);
                        creditListModel.setCreditTypeName(CreditTypeName);
                        creditListModel.setPaymentTypeName(PaymentTypeName);
                        creditListModel.setCreditType(CreditType);
                        creditListModel.setCreatedDate(CreatedDate);
                        creditListModel.setDebitUserName(DebitUserName);

                        creditListArrayList.add(creditListModel);
                        Log.e(TAG, "amount : " + Amount);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // getActivity() is null once the fragment is detached; the toast and adapter both
                // need a Context, so processing stops here.
                if (getActivity() == null) {
                    return;
                }
                if (creditListArrayList.size() <= 0) {
                    Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    // A new adapter and layout manager are attached on every successful fetch,
                    // replacing whatever the RecyclerView showed before.
                    creditListAdapter = new CreditListAdapter(creditListArrayList, getActivity());
                    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                    recyclerView.setAdapter(creditListAdapter);
                    recyclerView.scrollToPosition(creditListArrayList.size());
                }
            }
        }
    }
}
