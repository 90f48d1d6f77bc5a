/*
 * Fetches a refund report for the mobile number and PIN held in AppUtils and shows it as a
 * scrolling list. onCreateView builds a progress dialog, wires the views through initComponent,
 * builds the request URL and starts a GetTransactionList task. The refresh button and the swipe
 * gesture start further tasks with the same URL. Each task downloads on a background thread, then
 * on the main thread clears the shared refundListArrayList, parses the JSON "Data" array into
 * RefundModel rows and attaches a new RefundListAdapter. initComponent must run before any task
 * finishes, because it creates the list and finds the RecyclerView that onPostExecute uses.
 */
package com.cyvotra.choco.recharge.fragments;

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

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.adapter.RefundListAdapter;
import com.cyvotra.choco.recharge.model.RefundModel;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.utils.CustomHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefundListFragment extends Fragment {


    private View view;
    /**
     * Built once in onCreateView and read by every task from its background thread; refresh tasks
     * reuse it unchanged.
     */
    String transaction_list_url;
    private String TAG = "RefundLisFragment";
    /**
     * Holds the "Status" field of the last parsed response; it is only logged, and whether the
     * list is shown depends on the row count alone.
     */
    String status;
    private RecyclerView recyclerView;
    RefundListAdapter refundAdapter;
    /**
     * Created in initComponent and reused by every task: each onPostExecute clears it before
     * parsing, and every adapter receives this same list object.
     */
    private ArrayList<RefundModel> refundListArrayList;
    /**
     * Holds the row being built; a fresh RefundModel is assigned for each array element, so rows
     * already added are not overwritten.
     */
    private RefundModel refundModel;
    /**
     * Non-cancelable, shown in onPreExecute and dismissed on every onPostExecute path, so the
     * screen is blocked while a request is in flight.
     */
    ProgressDialog progressDialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;


    /**
     * Factory that stores text under the "msg" argument key; nothing in this class reads that
     * argument back.
     */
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

    FloatingActionButton fab_refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initComponent expects this layout to contain rv_Debit, fab and mSwipeRefreshLayout, and
        // a missing id would fail there with a null view.
        view = inflater.inflate(R.layout.fragment_last10transaction, container, false);
        AppUtils.position = 26;

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        // Must run before the task starts, so that refundListArrayList and recyclerView exist when
        // onPostExecute runs.
        initComponent(view);

        transaction_list_url = "http://new.topup.example/ReCharge/AndroidApi.asmx/RefundReport?MobileNo="
                + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&PageSize=25";
        // The URL carries the PIN, so it is not written to the log
        Log.e(TAG, "transaction_list_url url up");
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            GetTransactionList task = new GetTransactionList();
            // executeOnExecutor exists only from API 11, so older versions fall back to execute();
            // the thread pool lets this request run alongside other AsyncTasks.
            if (Build.VERSION.SDK_INT >= 11)
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                task.execute();

        }

        return view;
    }


    /**
     * Produces the raw response text, or null on any exception; onPostExecute treats null as a
     * network failure.
     */
    private class GetTransactionList extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String forecastJsonStr;
            try {
                Log.d("transaction_list_url : ", "requesting refund report");
                forecastJsonStr = CustomHttpClient.executeHttpGet(transaction_list_url);
            } catch (Exception e) {
                Log.e(TAG, "Credit List Error :  " + e);
                forecastJsonStr = null;
            }

            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            Log.e(TAG, "response : " + res);
            // If the fragment was detached while the request ran, there is no context for toasts
            // or the adapter, so the task only dismisses the dialog.
            if (getActivity() == null) {
                progressDialog.dismiss();
                return;
            }
            if (res == null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Cleared before parsing so a refresh replaces the earlier rows instead of
                    // appending to them. If parsing throws partway, the rows parsed before the
                    // error stay in the list and are still shown.
                    refundListArrayList.clear();
                    JSONObject jsonObj = new JSONObject(res);
                    // getString and getJSONArray throw JSONException when "Status", "Message" or
                    // "Data" is missing, which ends parsing with an empty list and the "Data Not
                    // Found" toast.
                    status = jsonObj.getString("Status");
                    String message = jsonObj.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);
                    JSONArray jsonArray = jsonObj.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                        // optString yields an empty string for a missing or null key, so a row
                        // with absent fields is still added.
                        String RechargeId = jsonObject1.optString("RechargeId");
                        String ServiceName = jsonObject1.optString("ServiceName");
                        String MobileNo = jsonObject1.optString("MobileNo");
                        String Amount = jsonObject1.optString("Amount");
                        String Status = jsonObject1.optString("Status");
                        String Circle = jsonObject1.optString("Circle");
                        String IPAddress = jsonObject1.optString("IPAddress");
                        String OperatorId = jsonObject1.optString("OperatorId");
                        String Surcharge = jsonObject1.optString("Surcharge");
                        String CreatedDate = jsonObject1.optString("CreatedDate");
                        String PersonalSurcharge = jsonObject1.optString("PersonalSurcharge");
                        String Incentive = jsonObject1.optString("Incentive");
                        String Source = jsonObject1.optString("Source");
                        String Reason = jsonObject1.optString("Reason");
                        // Several model fields read differently named keys: RechargeType comes
                        // from CreditTypeName, OpeningBal from Remark, and ClosingBal from
                        // CurrentAmount.
                        String RechargeType = jsonObject1.optString("CreditTypeName");
                        String GateWayName = jsonObject1.optString("GateWayName");
                        String OpeningBal = jsonObject1.optString("Remark");
                        String ClosingBal = jsonObject1.optString("CurrentAmount");
                        String Commission = jsonObject1.optString("Commission");
                        String sStatus = jsonObject1.optString("sStatus");

                        refundModel = new RefundModel();


                        // One-based serial number: the first element (i = 0) is stored as "1", the
                        // third as "3".
                        refundModel.setI(String.valueOf(i + 1));
                        refundModel.setRechargeId(RechargeId);
                        refundModel.setServiceName(ServiceName);
                        refundModel.setMobileNo(MobileNo);
                        refundModel.setAmount(Amount);
                        refundModel.setStatus(Status);
                        refundModel.setIPAddress(IPAddress);
                        refundModel.setOperatorId(OperatorId);
                        refundModel.setSurcharge(Surcharge);
                        refundModel.setPersonalSurcharge(PersonalSurcharge);
                        refundModel.setIncentive(Incentive);
                        refundModel.setCreatedDate(CreatedDate);
                        refundModel.setCircle(Circle);
                        refundModel.setSource(Source);
                        refundModel.setReason(Reason);
                        refundModel.setRechargeType(RechargeType);
                        refundModel.setGateWayName(GateWayName);
                        refundModel.setOpeningBal(OpeningBal);
                        refundModel.setClosingBal(ClosingBal);
                        refundModel.setCommission(Commission);
                        refundModel.setsStatus(sStatus);


                        refundListArrayList.add(refundModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // An empty list covers both a valid response with an empty Data array and a parse
                // failure before any row was added.
                if (refundListArrayList.size() <= 0) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();

                } else {
                    progressDialog.dismiss();
                    // A new adapter is built on each successful load instead of notifying the old
                    // one; it wraps the same list object.
                    refundAdapter = new RefundListAdapter(refundListArrayList, getActivity());
                    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                    recyclerView.setAdapter(refundAdapter);
                    recyclerView.scrollToPosition(refundListArrayList.size());
                }

            }
        }
    }

    private void initComponent(View v) {
        refundListArrayList = new ArrayList<>();
        // Only the view is looked up here; its layout manager and adapter are set after the first
        // non-empty result.
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_Debit);
        fab_refresh = (FloatingActionButton) v.findViewById(R.id.fab);

        // Each tap starts a separate task. Because onPostExecute runs on the main thread,
        // overlapping tasks never interleave their parsing, and the one that finishes last decides
        // what the list shows.
        fab_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    GetTransactionList task = new GetTransactionList();
                    if (Build.VERSION.SDK_INT >= 11)
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else
                        task.execute();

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
                // The swipe spinner is stopped after 100 ms, before the reload begins; from then
                // on the progress dialog shows that a request is running.
                mSwipeRefreshLayout.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                                if (!AppUtils.isNetworkAvailable(getActivity())) {
                                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                                } else {
                                    GetTransactionList task = new GetTransactionList();
                                    if (Build.VERSION.SDK_INT >= 11)
                                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    else
                                        task.execute();

                                }
                            }
                        }
                        , 100L);
            }
        });

        // The same color is passed twice, so the swipe spinner cycles through a single color.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);
    }


}
