/*
 * Lists downline payment records for a single date, using JSON fetched from the
 * MydownLinePaymentDate endpoint and shown in a RecyclerView. onCreateView inflates the shared
 * credit-list layout and sets up the list and pull-to-refresh. It then builds the request URL from
 * the AppUtils credentials and AppUtils.date and launches GetCreditList when a network is
 * available. That task shows a non-cancelable progress dialog, downloads the body on a background
 * thread, maps each Data entry into a MydownLinePaymentModel and replaces the adapter. Refreshing
 * reruns the task with the URL built at view creation.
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
import com.cyvotra.choco.recharge.adapter.MydownLinePaymentAdapter;
import com.cyvotra.choco.recharge.model.MydownLinePaymentModel;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.utils.CustomHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MydownLinePaymentDateFragment extends Fragment {
    /**
     * Fixed log tag, not derived from the class name, so log lines appear under
     * MydownLinePaymentFragment.
     */
    private String TAG = "MydownLinePaymentFragment";
    private View view;
    String mydownLinePayment_list_url,status;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    MydownLinePaymentAdapter mydownLinePaymentListAdapter;
    /**
     * Rows for the adapter, allocated in initComponent and emptied at the start of each non-null
     * response so that reloads do not duplicate entries.
     */
    private ArrayList<MydownLinePaymentModel> mydownLinePaymentArrayList;
    private MydownLinePaymentModel mydownLinePaymentListModel;
    ProgressDialog progressDialog;


    /**
     * Stores text under the "msg" argument key; the framework keeps the arguments bundle when it
     * re-creates the fragment.
     */
    public static MydownLinePaymentDateFragment newInstance(String text) {
        MydownLinePaymentDateFragment fragment = new MydownLinePaymentDateFragment();
        Bundle args = new Bundle();
        args.putString("msg", text);
        fragment.setArguments(args);
        return fragment;
    }

    public MydownLinePaymentDateFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the credit-list layout, which supplies the rv_Debit list and the
        // mSwipeRefreshLayout container looked up in initComponent.
        view = inflater.inflate(R.layout.fragment_creditlist, container, false);

        AppUtils.position = 24;
        initComponent(view);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        // StartDate and EndDate are both AppUtils.date, so the request covers a single day; the
        // value is captured now and reused by every refresh.
        mydownLinePayment_list_url = "http://api.topup-service.example/ReCharge/AndroidApi.asmx/MydownLinePaymentDate?MobileNo="
                + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&StartDate=" + AppUtils.date +
                "&EndDate="+AppUtils.date;

        if (!AppUtils.isNetworkAvailable(getActivity()))
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        else {
            GetCreditList task = new GetCreditList();
            // HONEYCOMB is API 11; from that level execute() serializes all AsyncTasks, so the
            // thread-pool executor lets this request run without waiting behind others.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                task.execute();
        }

        return view;
    }

    private void initComponent(View v) {
        mydownLinePaymentArrayList = new ArrayList<>();
        /*
        * initialize recycler view
        * */
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_Debit);
        /*
        * refresh recycler view
        * */
        swiperefresh(v);
    }


    /**
     * On a pull, the handler posts a runnable 100 ms later that ends the swipe animation and, if
     * online, starts another GetCreditList; the modal dialog then signals loading.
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
                                if (!AppUtils.isNetworkAvailable(getActivity()))
                                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                                else {
                                    GetCreditList task = new GetCreditList();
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
        // Configure the refreshing colors
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark);
    }

    private class GetCreditList extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground starts; progressDialog must already
            // exist, which onCreateView ensures by creating it before launching the task.
            progressDialog.show();
        }

        /**
         * Returns the raw response body, or null if executeHttpGet throws; the exception is only
         * logged here.
         */
        protected String doInBackground(Void... arg0) {

            String forecastJsonStr = null;
            try {
                forecastJsonStr = CustomHttpClient.executeHttpGet(mydownLinePayment_list_url);
            } catch (Exception e) {
                Log.e(TAG, "Credit List Error :  " + e);
            }
            return forecastJsonStr;
        }

        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            Log.e(TAG, "response : " + res);
            // When the fragment has lost its activity, the dialog is closed and parsing is
            // skipped, since toasts and list updates need a context.
            if (getActivity() == null) {
                progressDialog.dismiss();
                return;
            }
            if (res == null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                try {

                    // The list is emptied before the JSON is parsed; if the constructor or a
                    // required key throws, the list stays empty and the user sees "Data Not
                    // Found".
                    mydownLinePaymentArrayList.clear();
                    progressDialog.dismiss();
                    JSONObject jsonObj = new JSONObject(res);
                    // Status, Message and Data are mandatory here: getString and getJSONArray
                    // throw JSONException when the key is missing, while row fields read with
                    // optString default to empty strings.
                    status = jsonObj.getString("Status");
                    String message = jsonObj.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);
                    JSONArray jsonArray = jsonObj.getJSONArray("Data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String paymentTypeId = jsonObject1.optString("PaymentTypeId");
                        String amount = jsonObject1.optString("Amount");
                        String currentAmount = jsonObject1.optString("CurrentAmount");
                        String remark = jsonObject1.optString("Remark");
                        // The server's keys differ from the top-up feed: CreditUserName fills
                        // userName, and the Debit* keys are read into the credit-named locals.
                        String userName = jsonObject1.optString("CreditUserName");
                        String rechargeId = jsonObject1.optString("RechargeId");
                        String payTrfId = jsonObject1.optString("PayTrfId");
                        String creditTypeName = jsonObject1.optString("DebitTypeName");
                        String paymentTypeName = jsonObject1.optString("PaymentTypeName");
                        String creditType = jsonObject1.optString("DebitType");
                        String CreatedDate = jsonObject1.optString("CreatedDate");
                        String invoice_name = jsonObject1.optString("InvoiceName");
                        String invoice_url = jsonObject1.optString("InvoiceUrl");

                        mydownLinePaymentListModel = new MydownLinePaymentModel();
                        // The row index shown in the list is i + 1; for example, the third entry,
                        // i = 2, becomes "3".
                        mydownLinePaymentListModel.setI(String.valueOf(i + 1));
                        mydownLinePaymentListModel.setPaymentTypeId(paymentTypeId);
                        mydownLinePaymentListModel.setAmount(amount);
                        mydownLinePaymentListModel.setCurrentAmount(currentAmount);
                        mydownLinePaymentListModel.setRemark(remark);
                        mydownLinePaymentListModel.setUserName(userName);
                        mydownLinePaymentListModel.setRechargeId(rechargeId);
                        mydownLinePaymentListModel.setPayTrfId(payTrfId);
                        mydownLinePaymentListModel.setDebitTypeName(creditTypeName);
                        mydownLinePaymentListModel.setPaymentTypeName(paymentTypeName);
                        // The DebitType value goes into setCreditType, while DebitTypeName goes
                        // into setDebitTypeName.
                        mydownLinePaymentListModel.setCreditType(creditType);
                        mydownLinePaymentListModel.setCreatedDate(CreatedDate);
                        mydownLinePaymentListModel.setInvoiceName(invoice_name);
                        mydownLinePaymentListModel.setInvoiceUrl(invoice_url);

                        mydownLinePaymentArrayList.add(mydownLinePaymentListModel);
                        Log.e(TAG, "amount : " + amount);
                    }

                } catch (JSONException e) {
                    // Rows parsed before a failing entry stay in the list and are still displayed.
                    e.printStackTrace();
                }

                if (mydownLinePaymentArrayList.size() <= 0)
                    Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
                else {

                    // Each successful load builds a new adapter over the same list instance and
                    // resets the layout manager.
                    mydownLinePaymentListAdapter = new MydownLinePaymentAdapter(mydownLinePaymentArrayList, getActivity());
                    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                    recyclerView.setAdapter(mydownLinePaymentListAdapter);
                    recyclerView.scrollToPosition(mydownLinePaymentArrayList.size());
                }

            }
        }
    }
}
