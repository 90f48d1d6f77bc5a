/*
 * Fetches the user's credit transaction list by sending a "crlist" command with the stored PIN as
 * an HTTP GET, then shows the result in a RecyclerView. The reply holds records separated by
 * "<br>", each with fields separated by '*'. Each record is formatted into one numbered text
 * block. The first load and every pull-to-refresh run the same GetCreditList task. That task
 * shares progressDialog, credit_list_url and creditListArrayList with the fragment.
 */
package com.mobile.shree.balajimulti.recharge.fragments;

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

import com.mobile.shree.balajimulti.recharge.R;
import com.mobile.shree.balajimulti.recharge.adapter.CreditListAdapter;
import com.mobile.shree.balajimulti.recharge.utils.AppUtils;
import com.mobile.shree.balajimulti.recharge.utils.CustomHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;

public class CreditlistFragment extends Fragment {

    ProgressDialog progressDialog;
    CreditListAdapter creditListAdapter;
    String credit_list_url;
    String status;

    private String TAG = "CreditlistFragment";
    private View view;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private ArrayList<String> creditListArrayList;
    private String credit_url;

    public CreditlistFragment() {
        // Required empty public constructor
    }

    /**
     * Stores param1 in the fragment's arguments under the key "msg".
     */
    public static CreditlistFragment newInstance(String param1) {
        CreditlistFragment args = new CreditlistFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", param1);
        args.setArguments(bundle);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_creditlist, container, false);

        // Must run before the task starts, because onPostExecute uses recyclerView and
        // creditListArrayList.
        initComponent(view);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);


        // The command is URL-encoded into the message parameter, and the sender number comes from
        // AppUtils. The URL is built once per view and reused by every refresh.
        String command = "crlist " + AppUtils.RECHARGE_REQUEST_PIN;
        String URL = new String("http://sms-gateway.example:5062/SmsRechargeRequest?");
        String parameter = new String("Mob=<mobile_number>&message=<message>&source=GPRSAPP");
        parameter = parameter.replaceAll("<message>", URLEncoder.encode(command));
        parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);

        credit_list_url = URL + parameter;
        // Only the base URL is logged, not the parameter string that contains the PIN.
        Log.e(TAG, "credit_url url up " + URL);

        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            GetCreditList GetCreditListgg = new GetCreditList();
            // From API 11 on, the task runs on the parallel thread pool. Older versions fall back
            // to execute().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                GetCreditListgg.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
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
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Do work to refresh the list here.

                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The swipe spinner is hidden 100 ms after the pull, and the task's
                        // progress dialog takes its place.
                        mSwipeRefreshLayout.setRefreshing(false);

                        if (!AppUtils.isNetworkAvailable(getActivity())) {
                            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                        } else {
                            GetCreditList GetCreditListff = new GetCreditList();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                GetCreditListff.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                GetCreditListff.execute();
                            }
                        }
                    }
                }, 100);
            }
        });

        // Scheme colors for animation
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);
    }

    private class GetCreditList extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null if the GET throws. onPostExecute treats null as a network error.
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

            Log.e(TAG,"response : "+res);
            // If the fragment has been detached, returns before any UI work.
            if (getActivity() == null) {
                return;
            }
            if(res == null)
            {
                progressDialog.dismiss();
                Toast.makeText(getActivity(),"Sorry!! Network Error Please Try Again.",Toast.LENGTH_SHORT).show();
            }
            else
                {
                    try {
                        // Clearing the list first makes a refresh replace the old rows instead of
                        // adding to them.
                        creditListArrayList.clear();
                        progressDialog.dismiss();
                        if(res != null && res.indexOf("<br>") >= 0)
                        {
                            String [] trnxArr	= res.split("<br>");
                            String [] txnItemsArr;

                            // The loop stops one short of the array's end, so the final split
                            // piece is never shown. For example, "A<br>B<br>C" lists only A and B.
                            for(int i=0; i<trnxArr.length-1; i++)
                            {
                                StringBuilder sb	= new StringBuilder();

                                sb.append("\n( "+(i+1)+" )\n");

                                // '*' is escaped because split takes a regular expression.
                                txnItemsArr	= trnxArr[i].split("\\*");

                                // Exactly 7 fields fill every label. Any other count of 6 or more
                                // uses the first six fields and leaves Remark blank. Fewer than 6
                                // fields leaves only the "( n )" header.
                                if(txnItemsArr.length==7)
                                {
                                    sb.append("Amount : "+txnItemsArr[0]);
                                    sb.append("\nCurrent Amt : "+txnItemsArr[1]);
                                    sb.append("\nTrans.Type : "+txnItemsArr[2]);
                                    sb.append("\nUserName : "+txnItemsArr[3]);
                                    sb.append("\nPaymentType : "+txnItemsArr[4]);
                                    sb.append("\nDate-time : "+txnItemsArr[5]);
                                    sb.append("\nRemark : "+txnItemsArr[6]);
                                }else if(txnItemsArr.length>=6)
                                {
                                    sb.append("Amount : "+txnItemsArr[0]);
                                    sb.append("\nCurrent Amt : "+txnItemsArr[1]);
                                    sb.append("\nTrans.Type : "+txnItemsArr[2]);
                                    sb.append("\nUserName : "+txnItemsArr[3]);
                                    sb.append("\nPaymentType : "+txnItemsArr[4]);
                                    sb.append("\nDate-time : "+txnItemsArr[5]);
                                    sb.append("\nRemark : ");
                                }

                                creditListArrayList.add(sb.toString());
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
            }
            // An empty list also follows a network error, so that case shows both toasts.
            if (creditListArrayList.size() <= 0) {
                Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
            } else {
                creditListAdapter = new CreditListAdapter(creditListArrayList, getActivity());
                // A new layout manager and a new adapter are attached on every load, replacing the
                // previous ones.
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                recyclerView.setAdapter(creditListAdapter);
                recyclerView.scrollToPosition(creditListArrayList.size());
            }
        }
    }

}
