/*
 * Fetches a list of account records for the user held in AppUtils from a web service and shows
 * them in a RecyclerView, with pull-to-refresh to fetch again. onCreateView inflates the layout,
 * wires the list and the refresh gesture, builds the progress dialog and the request URL, then
 * starts a GetCreditList task when the network is up. The task shows the dialog and runs the HTTP
 * GET off the main thread. Back on the main thread it parses the JSON Data array into MyTopUpModel
 * rows and installs a fresh adapter. The list, dialog and URL are fragment fields shared by every
 * task, so they must exist before the first task starts.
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
import com.ralvoro.online.recharge.adapter.MyTopUpListAdapter;
import com.ralvoro.online.recharge.model.MyTopUpModel;
import com.ralvoro.online.recharge.utils.AppUtils;
import com.ralvoro.online.recharge.utils.CustomHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTopUpFragment extends Fragment {

    private View view;
    ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    String mytopup_url;
    String status;
    MyTopUpListAdapter mytopupListAdapter;
    private ArrayList<MyTopUpModel> mytopupListArrayList;
    private MyTopUpModel mytopupListModel;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String TAG = "MyTopUpFragment";

    /**
     * Stores text under the "msg" argument key; nothing in this class reads that argument back, so
     * it does not change what the fragment shows.
     */
    public static MyTopUpFragment newInstance(String text) {
        MyTopUpFragment f = new MyTopUpFragment();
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
        view = inflater.inflate(R.layout.fragment_creditlist, container, false);
        // Writes a static field of AppUtils, so the value 25 is seen by any other code that reads
        // AppUtils.position after this view is created.
        AppUtils.position = 25;
        // Must run before any task starts, because onPostExecute writes into the list and
        // RecyclerView that initComponent creates.
        initComponent(view);
        // The dialog is built before the first execute call because the task's onPreExecute shows
        // it; setCancelable(false) keeps it up until onPostExecute dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        // Built once per view creation from the static AppUtils values, and pull-to-refresh reuses
        // this field, so later changes to those values take effect only when the view is created
        // again.
        mytopup_url = "https://api.example/ReCharge/AndroidApi.asmx/MyTopUp?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN;

        // PIN left out of the log
        Log.e(TAG, "mytopup_url " + mytopup_url.split("&PinNo=")[0]);

        // Without a network no task is started, and the list stays empty until a later refresh
        // succeeds.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            GetCreditList getLastFiveRecharge = new GetCreditList();
            // On API 11 and later plain execute() runs tasks one at a time on a shared serial
            // queue, so the thread pool executor lets this request run alongside other AsyncTasks.
            if (Build.VERSION.SDK_INT >= 11) {
                getLastFiveRecharge.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                getLastFiveRecharge.execute();
            }
        }

        return view;
    }

    // Method to initialise components
    private void initComponent(View v) {

        // Created once per view; each task result clears and refills this same list rather than
        // replacing it.
        mytopupListArrayList = new ArrayList<>();
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_Debit);
        swiperefresh(v);
    }


    //swipe refresh
    private void swiperefresh(View v) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After the 100 ms delay the swipe spinner is switched off at once, because the
                // task's progress dialog takes over as the busy indicator.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);

                        if (!AppUtils.isNetworkAvailable(getActivity())) {
                            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                        } else {
                            GetCreditList getLastFiveRecharge = new GetCreditList();
                            if (Build.VERSION.SDK_INT >= 11) {
                                getLastFiveRecharge.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                getLastFiveRecharge.execute();
                            }
                        }

                    }
                }, 100);
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);
    }


    // GetCreditList Async Task Class
    private class GetCreditList extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            // Stays null when the GET throws, and onPostExecute treats null as a network failure;
            // the exception itself is only logged.
            String forecastJsonStr = null;
            try {

                Log.d("mytopup_url : ", mytopup_url.split("&PinNo=")[0]);

                forecastJsonStr = CustomHttpClient.executeHttpGet(mytopup_url);

            } catch (Exception e) {
                Log.e(TAG, "Credit List Error :  " + e);
            }

            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            Log.e(TAG, "response : " + res);

            // If the fragment was detached while the request ran, there is no context for a Toast
            // or adapter, so the dialog is closed and the result dropped.
            if (getActivity() == null) {
                progressDialog.dismiss();
                return;
            }
            if (res == null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Clearing first makes a refresh replace the old rows instead of appending to
                    // them; the dialog is dismissed before parsing so a JSONException below cannot
                    // leave it showing.
                    mytopupListArrayList.clear();
                    progressDialog.dismiss();
                    JSONObject jsonObj = new JSONObject(res);
                    // getString and getJSONArray throw if Status, Message or Data is missing,
                    // which jumps to the catch with the list already cleared, so the user sees
                    // Data Not Found.
                    status = jsonObj.getString("Status");
                    String message = jsonObj.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);

                    JSONArray jsonArray = jsonObj.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {


                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                        // optString yields an empty string for a missing key, so a row with absent
                        // fields is still added rather than aborting the loop.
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
                        String invoice_name = jsonObject1.optString("InvoiceName");
                        String invoice_url = jsonObject1.optString("InvoiceUrl");


                        mytopupListModel = new MyTopUpModel();
                        // Row number is one-based: the first element, i = 0, is stored as "1".
                        mytopupListModel.setI(String.valueOf(i + 1));
                        mytopupListModel.setPaymentTypeId(paymentTypeId);
                        mytopupListModel.setAmount(amount);
                        mytopupListModel.setCurrentAmount(currentAmount);
                        mytopupListModel.setRemark(remark);
                        mytopupListModel.setUserName(userName);
                        mytopupListModel.setRechargeId(rechargeId);
                        mytopupListModel.setPayTrfId(payTrfId);
                        mytopupListModel.setCreditTypeName(creditTypeName);
                        mytopupListModel.setPaymentTypeName(paymentTypeName);
                        mytopupListModel.setCreditType(creditType);
                        mytopupListModel.setCreatedDate(CreatedDate);
                        mytopupListModel.setInvoiceName(invoice_name);
                        mytopupListModel.setInvoiceUrl(invoice_url);




                        // If a later element is not a JSON object, getJSONObject throws and the
                        // rows added so far are still shown.
                        mytopupListArrayList.add(mytopupListModel);

                        Log.e(TAG, "amount : " + amount);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // An empty list here means either an empty Data array or a parse failure before
                // any row was added.
                if (mytopupListArrayList.size() <= 0) {
                    Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    // A new adapter and layout manager are installed on every result, so each
                    // refresh rebuilds the whole list view from the current rows.
                    mytopupListAdapter = new MyTopUpListAdapter(mytopupListArrayList, getActivity());
                    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                    recyclerView.setAdapter(mytopupListAdapter);
                    recyclerView.scrollToPosition(mytopupListArrayList.size());
                }
            }
        }
    }

}
