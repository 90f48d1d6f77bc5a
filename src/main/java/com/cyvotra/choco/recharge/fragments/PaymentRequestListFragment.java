/*
 * Fetches the payment request list for the mobile number and PIN held in AppUtils and shows it in
 * a pull-to-refresh list. onCreateView builds the request URL and starts a GetCreditList task if
 * the network is up, and a swipe starts a fresh task the same way. The task downloads on a
 * background thread. Back on the main thread, it parses the JSON Data array into
 * PaymentRequestListModel objects in the shared list and builds a new adapter on that list. The
 * blocking progress dialog is shown before each fetch and dismissed on every outcome path.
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
import com.cyvotra.choco.recharge.adapter.PaymentRequestListAdapter;
import com.cyvotra.choco.recharge.model.PaymentRequestListModel;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.utils.CustomHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRequestListFragment extends Fragment {

    private String TAG = "PaymentRequestListFragment";
    private View view;
    private RecyclerView recyclerView;
    /**
     * Built once in onCreateView; every later fetch, refreshes included, reuses this value.
     */
    String paymentrequest_list_url;
    /**
     * Non-cancelable, so the user cannot dismiss it while a fetch runs; GetCreditList shows it and
     * dismisses it.
     */
    ProgressDialog progressDialog;
    String status;
    PaymentRequestListAdapter requestListAdapter;
    private PaymentRequestListModel creditListModel;
    /**
     * Created empty in initComponent and cleared at the start of each non-null response, so a
     * refresh replaces the rows rather than appending to them.
     */
    private ArrayList<PaymentRequestListModel> paymentRequesttListArrayList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String credit_url;

    public PaymentRequestListFragment() {

    }

    /**
     * Stores the given text under the "msg" argument key, where it survives the system recreating
     * the fragment; the pager passes its tab index here.
     */
    public static PaymentRequestListFragment newInstance(String text) {
        PaymentRequestListFragment fragment = new PaymentRequestListFragment();
        Bundle args = new Bundle();
        args.putString("msg", text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_creditlist, container, false);
        initComponent(view);
        // The dialog needs the activity as context, so it is made here, once the fragment is
        // attached and before any task can show it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        paymentrequest_list_url = "http://new.recharge-service.example/ReCharge/AndroidApi.asmx/PaymentRequestList?MobileNo="
                + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN;
        // Without a connection only a toast is shown and the list stays empty; nothing retries
        // until the user swipes.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            GetCreditList getCreditList = new GetCreditList();
            // From API 11 the task runs on the shared thread pool instead of queuing behind other
            // AsyncTasks on the default serial executor.
            if (Build.VERSION.SDK_INT >= 11) {
                getCreditList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                getCreditList.execute();
            }
        }
        return view;
    }

    /**
     * Must run before any task starts, because onPostExecute clears and fills this list and reads
     * recyclerView.
     */
    private void initComponent(View v) {
        paymentRequesttListArrayList = new ArrayList<>();
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_Debit);
        swiperefresh(v);
    }

    /**
     * On a swipe, the listener waits 100 ms, stops the swipe spinner and leaves the progress
     * dialog to show the fetch. Each refresh builds a new GetCreditList, because an AsyncTask
     * instance can execute only once.
     */
    private void swiperefresh(View v) {

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mSwipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                mSwipeRefreshLayout.setRefreshing(false);
                                if (!AppUtils.isNetworkAvailable(getActivity())) {
                                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                                } else {
                                    GetCreditList getCreditList = new GetCreditList();
                                    if (Build.VERSION.SDK_INT >= 11) {
                                        getCreditList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        getCreditList.execute();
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
     * Returns the raw response body, or null when the HTTP call threw; onPostExecute treats null
     * as a network error.
     */
    private class GetCreditList extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the dialog is up before the
            // request is sent.
            progressDialog.show();
        }


        @Override
        protected String doInBackground(Void... voids) {

            String forecastJsonStr = null;
            // Will contain the raw JSON response as a string.
            try {
                // Any exception, a failed connection included, is only logged and leaves the
                // result null.
                forecastJsonStr = CustomHttpClient.executeHttpGet(paymentrequest_list_url);

            } catch (Exception ex) {
                Log.e(TAG, "Credit List Error :  " + ex);
            }
            return forecastJsonStr;
        }


        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            Log.e(TAG, "response : " + res);

            // The fragment may have been detached while the request ran; in that case only the
            // dialog is closed and no toast or view is touched.
            if (getActivity() == null) {
                progressDialog.dismiss();
                return;
            }
            if (res == null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // The list is cleared only once a non-null response arrives, so a network
                    // failure leaves the rows shown before in place.
                    paymentRequesttListArrayList.clear();
                    progressDialog.dismiss();
                    JSONObject jsonObj = new JSONObject(res);
                    // getString and getJSONArray throw JSONException when Status, Message or Data
                    // is missing, which skips the whole loop.
                    status = jsonObj.getString("Status");
                    String message = jsonObj.getString("Message");

                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);
                    JSONArray jsonArray = jsonObj.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // A fresh model is made for each entry; reusing one object would make
                        // every row show the last entry.
                        creditListModel = new PaymentRequestListModel();
                        // optString gives an empty string for a missing key, so none of these
                        // fields is ever null.
                        String parentBankDetails = jsonObject1.optString("parentBankDetails");
                        String ChildBankName = jsonObject1.optString("ChildBankName");
                        String ChildAccountNo = jsonObject1.optString("ChildAccountNo");
                        String TransferId = jsonObject1.optString("TransferId");
                        String PaymentType = jsonObject1.optString("PaymentType");
                        String Amount = jsonObject1.optString("Amount");
                        String Remark = jsonObject1.optString("Remark");
                        String CreatedDate = jsonObject1.optString("CreatedDate");
                        String PaymetStatus = jsonObject1.optString("PaymetStatus");
                        try
                        {
                            // A missing ApproveAmount arrives as an empty string and trim keeps it
                            // empty; "0" is set only if the read itself throws.
                            creditListModel.setApproveAmount(jsonObject1.optString("ApproveAmount").trim());
                        }
                        catch (Exception e)
                        {
                            creditListModel.setApproveAmount("0");
                        }
                        try
                        {
                            creditListModel.setOutstanding(jsonObject1.optString("Outstanding").trim());
                        }
                        catch (Exception e)
                        {
                            creditListModel.setOutstanding("0");
                        }
                        try
                        {
                            // The server key is spelled CreatedBY, with a capital Y, unlike the
                            // setter name.
                            creditListModel.setCreatedBy(jsonObject1.optString("CreatedBY").trim());
                        }
                        catch (Exception e)
                        {
                            creditListModel.setCreatedBy("");
                        }
                        // Gives a 1-based row number, so the first entry gets "1" and the third
                        // gets "3".
                        creditListModel.setI(String.valueOf(i + 1));
                        creditListModel.setParentBankDetails(parentBankDetails);
                        creditListModel.setChildBankName(ChildBankName);
                        creditListModel.setChildAccountNo(ChildAccountNo);
                        creditListModel.setRemark(Remark);
                        creditListModel.setTransferId(TransferId);
                        creditListModel.setPaymentType(PaymentType);
                        creditListModel.setAmount(Amount);
                        creditListModel.setCreatedDate(CreatedDate);
                        creditListModel.setPaymetStatus(PaymetStatus);

                        paymentRequesttListArrayList.add(creditListModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached both for a valid but empty Data array and for a parse failure before the
                // first row; either way only a toast appears and no new adapter is set.
                if (paymentRequesttListArrayList.size() <= 0) {
                    Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    // A new adapter and layout manager are installed on every fetch that yields
                    // rows, rather than the old adapter being told of the change.
                    requestListAdapter = new PaymentRequestListAdapter(paymentRequesttListArrayList, getActivity());
                    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                    recyclerView.setAdapter(requestListAdapter);
                    recyclerView.scrollToPosition(paymentRequesttListArrayList.size());
                }
            }
        }
    }
}
