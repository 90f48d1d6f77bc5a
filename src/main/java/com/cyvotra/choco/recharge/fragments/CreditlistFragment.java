/*
 * Fetches the user's credit transactions from the recharge service and shows them in a
 * RecyclerView. onCreateView inflates the layout and lets initComponent wire the list and the
 * swipe-to-refresh handler. It then builds the request URL from the mobile number and PIN held in
 * AppUtils and starts a GetCreditList task if the network is up. The task shows the shared
 * progress dialog and downloads the JSON off the main thread. Back on the main thread it parses
 * the "Data" array into creditListArrayList and installs a new adapter. Pull-to-refresh runs the
 * same task with the URL built at view creation.
 */
package com.cyvotra.choco.recharge.fragments;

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

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.adapter.CreditListAdapter;
import com.cyvotra.choco.recharge.model.CreditListModel;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.utils.CustomHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditlistFragment extends Fragment {
    private View view;
    private String TAG = "CreditlistFragment";
    /**
     * Rows shown by the adapter. It is created once in initComponent, then cleared and refilled by
     * every response that is not null, so every adapter built here shares this one list.
     */
    private ArrayList<CreditListModel> creditListArrayList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Shared with the task, whose onPreExecute shows it, so it must exist before any task starts.
     */
    ProgressDialog progressDialog;
    /**
     * credit_list_url is built once per view. status is overwritten from each response's "Status"
     * field and is only logged.
     */
    String credit_list_url, status;
    CreditListAdapter creditListAdapter;
    private String credit_url;

    public CreditlistFragment() {
        // Required empty public constructor
    }


    /**
     * Puts text in the arguments under "msg". Nothing in this class reads it back.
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

    // PERFORMING FUNCTIONALITY OF CREDIT LIST
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_creditlist, container, false);

        initComponent(view);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
        progressDialog.setCancelable(false);

        // The mobile number and PIN are read from AppUtils at this moment. Refreshes reuse this
        // string, so later changes to those values take effect only when the view is recreated.
        credit_list_url = "http://api.topup.example/ReCharge/AndroidApi.asmx/CreditList?MobileNo="
                + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo="+ AppUtils.RECHARGE_REQUEST_PIN;

        // With no connection only a toast is shown and no request is made.
        if (!AppUtils.isNetworkAvailable(getActivity())){
            Toast.makeText(getActivity(),"Internet Connection Not Available",Toast.LENGTH_SHORT).show();

        }else {
            GetCreditList creditListTask = new GetCreditList();
            // From HONEYCOMB on, execute() runs AsyncTasks one at a time on a single background
            // thread. The thread pool lets this fetch run alongside other tasks; older versions
            // already run plain execute() in parallel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                creditListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                creditListTask.execute();
            }
        }
        return view;
    }

    /**
     * Must run before any task starts, because onPostExecute uses both creditListArrayList and
     * recyclerView.
     */
    private void initComponent(View v) {
        creditListArrayList = new ArrayList<>();
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_Debit);

        swiperefresh(v);
    }

    private void swiperefresh(View v) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // After a 100 ms delay on the UI thread, the swipe spinner is hidden and
                        // the reload begins. From then on the progress dialog shows the fetch
                        // instead.
                        mSwipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);

                                // Reload the credit list
                                if (!AppUtils.isNetworkAvailable(getActivity())){
                                    Toast.makeText(getActivity(),"Internet Connection Not Available",Toast.LENGTH_SHORT).show();

                                }else {
                                    // A new task is needed for each refresh because an AsyncTask
                                    // instance can be executed only once.
                                    GetCreditList creditListTask = new GetCreditList();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        creditListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        creditListTask.execute();
                                    }
                                }
                            }
                        }, 100);
                    }
                }
        );

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark);
    }


    /**
     * Returns the raw response body from the background thread, or null when the request threw.
     */
    private class GetCreditList extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null if executeHttpGet throws, which onPostExecute reports as a network error.
            String forecastJsonStr = null;

            try {
                forecastJsonStr = CustomHttpClient.executeHttpGet(credit_list_url);
            } catch (Exception ex) {
                Log.e(TAG, "Credit List Error :  " + ex);
            }
            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            Log.e(TAG, "response : " + res);

            // If the fragment was detached while the request ran, there is no context for toasts
            // or adapters, so the result is dropped.
            if (getActivity() == null) {
                return;
            }

            if (res == null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Clearing first makes a refresh replace the old rows instead of appending to
                    // them.
                    creditListArrayList.clear();
                    progressDialog.dismiss();

                    JSONObject jsonObj = new JSONObject(res);
                    // getString and getJSONArray throw if "Status", "Message" or "Data" is
                    // missing. Control then jumps to the catch with the list already empty, and
                    // "Data Not Found" is shown.
                    status = jsonObj.getString("Status");
                    String message = jsonObj.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);

                    JSONArray jsonArray = jsonObj.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                        // optString returns an empty string for a missing field, so an incomplete
                        // row is still added.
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
                        // The row number is 1-based: the first element (i = 0) is stored as "1".
                        creditListModel.setI(String.valueOf(i + 1));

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
                } catch (JSONException e) {
                    // If parsing fails partway through the array, the rows parsed before the
                    // failure are kept and shown.
                    e.printStackTrace();
                }

                // The list is empty when "Data" had no elements or parsing failed before the first
                // row.
                if (creditListArrayList.size() <= 0) {
                    Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    // Each successful load builds a new adapter and layout manager over the
                    // refilled list.
                    creditListAdapter = new CreditListAdapter(creditListArrayList, getActivity());
                    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                    recyclerView.setAdapter(creditListAdapter);
                    recyclerView.scrollToPosition(creditListArrayList.size());
                }
            }
        }
    }
}
