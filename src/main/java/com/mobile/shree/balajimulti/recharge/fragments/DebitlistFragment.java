/*
 * Fetches the user's debit transactions with a text command and shows one formatted entry per
 * transaction in a RecyclerView. onCreateView builds debit_url from the PIN and mobile number in
 * AppUtils and starts GetDebitList. A swipe-to-refresh gesture starts another GetDebitList with
 * the same URL. The task fetches the body with CustomHttpClient on a background thread. On the
 * main thread it then splits the body into "<br>"-separated records and '*'-separated fields,
 * rebuilds debitListArrayList and installs a new DebitListAdapter.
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
import com.mobile.shree.balajimulti.recharge.adapter.DebitListAdapter;
import com.mobile.shree.balajimulti.recharge.utils.AppUtils;
import com.mobile.shree.balajimulti.recharge.utils.CustomHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;

public class DebitlistFragment extends Fragment {
    String TAG ="DebitlistFragment";
    /**
     * Built in onCreateView before any task starts; it is not cancelable, so it blocks input until
     * onPostExecute dismisses it.
     */
    ProgressDialog progressDialog;
    private View view;
    String status;
    private String debit_url;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView mRecyclerView;
    /**
     * Created once in initComponent and reused: each successful response clears and refills it, so
     * a refresh replaces the entries instead of appending to them.
     */
    ArrayList<String> debitListArrayList;
    DebitListAdapter debitListAdapter;
    public static DebitlistFragment newInstance(String text) {

        DebitlistFragment f = new DebitlistFragment();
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
        view = inflater.inflate(R.layout.fragment_debitlist, container, false);
        initComponent(view);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);


        // The command text is "drlist", a space and the PIN; URLEncoder turns the space into '+',
        // so the whole command travels as one query value.
        String msg = new String("drlist " + AppUtils.RECHARGE_REQUEST_PIN);
        String URL = new String("http://recharge.example:5062/SmsRechargeRequest?");
        String parameter = new String("Mob=<mobile_number>&message=<message>&source=GPRSAPP");
        parameter = parameter.replaceAll("<message>", URLEncoder.encode(msg));
        parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
        // Built only here, and every refresh reuses this URL, so a change to the PIN or number in
        // AppUtils takes effect only when the view is created again.
        debit_url = URL + parameter;

        // The URL carries the PIN, so it is not logged
        Log.e(TAG, "debit_url url up");
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            // Each run needs a new task object, because an AsyncTask instance can execute only
            // once; on Honeycomb and later the thread pool lets it run alongside other tasks.
            DebitlistFragment.GetDebitList getDebitList = new DebitlistFragment.GetDebitList();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                getDebitList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                getDebitList.execute();
        }
        return view;
    }

    /**
     * Must run before any task can finish: it creates the list and finds the RecyclerView that
     * onPostExecute fills.
     */
    private void initComponent(View v) {
        debitListArrayList = new ArrayList<>();
        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_Debit);
        swiperefresh(v);
    }

    private void swiperefresh(View v) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                     @Override
                                                     public void onRefresh() {
                                                         // After 100 ms the swipe spinner is hidden at once,
                                                         // and the blocking progress dialog takes over for
                                                         // the new fetch.
                                                         mSwipeRefreshLayout.postDelayed(
                                                                 new Runnable() {
                                                                     @Override
                                                                     public void run() {
                                                                         mSwipeRefreshLayout.setRefreshing(false);
                                                                         if (!AppUtils.isNetworkAvailable(getActivity())) {
                                                                             Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                                                                         } else {
                                                                             DebitlistFragment.GetDebitList getDebitList = new DebitlistFragment.GetDebitList();
                                                                             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                                                                 getDebitList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                                             else
                                                                                 getDebitList.execute();
                                                                         }
                                                                     }
                                                                 },
                                                                 100
                                                         );
                                                     }
                                                 }
        );
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark);
    }

    private class GetDebitList extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Stays null if the request throws, which onPostExecute reports as a network error.
            String forecastJsonStr = null;

            try {
                Log.d("debit_url : ", "requesting debit list");
                forecastJsonStr = CustomHttpClient.executeHttpGet(debit_url);
            } catch (Exception e) {
                Log.e(TAG, "Credit List Error :  " + e);
            }
            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            Log.e(TAG, "response : " + res);
            progressDialog.dismiss();
            // The dialog is dismissed before this check, so it closes even when the fragment has
            // been detached and no toast or list update can be shown.
            if (getActivity() == null) return;

            if (res == null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                progressDialog.dismiss();
                // Cleared only once a response arrives, so a failed refresh keeps showing the
                // previous entries.
                debitListArrayList.clear();
                StringBuilder sb = null;
                try {
                    if (res != null) {
                        // A body with no "<br>" yields no entries and ends in the "Data Not Found"
                        // toast.
                        if (res.indexOf("<br>") >= 0) {
                            String[] trnxArr = res.split("<br>");

                            // The loop stops one element short, so the text after the last "<br>"
                            // is never listed; for "A<br>B" only A becomes an entry. Each entry
                            // starts with a header numbered from 1.
                            for (int i = 0; i < trnxArr.length - 1; i++) {
                                sb = new StringBuilder();
                                sb.append("\n( " + (i + 1) + " )\n");
                                // The '*' is escaped because split takes a regex; a record such as
                                // a*b*c*d*e*f*g gives seven fields.
                                String[] txnItemsArr = trnxArr[i].split("\\*");
                                if (txnItemsArr.length == 7) {
                                    sb.append("Amount : " + txnItemsArr[0]);
                                    sb.append("\nCurrent Amt : " + txnItemsArr[1]);
                                    sb.append("\nTrans.Type : " + txnItemsArr[2]);
                                    sb.append("\nUserName : " + txnItemsArr[3]);
                                    sb.append("\nPaymentType : " + txnItemsArr[4]);
                                    sb.append("\nDate-time : " + txnItemsArr[5]);
                                    sb.append("\nRemark : " + txnItemsArr[6]);
                                } else if (txnItemsArr.length > 0) {
                                    sb.append("Amount : " + txnItemsArr[0]);
                                    sb.append("\nCurrent Amt : " + txnItemsArr[1]);
                                    sb.append("\nTrans.Type : " + txnItemsArr[2]);
                                    sb.append("\nUserName : " + txnItemsArr[3]);
                                    sb.append("\nPaymentType : " + txnItemsArr[4]);
                                    sb.append("\nDate-time : " + txnItemsArr[5]);
                                    sb.append("\nRemark : ");
                                }
                                debitListArrayList.add(sb.toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e(TAG, String.valueOf(debitListArrayList.size()));
                // A response with no usable record ends here with a toast and leaves any earlier
                // adapter in place.
                if (debitListArrayList.size() <= 0) {
                    Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    // A new adapter and layout manager are installed on each successful load, and
                    // then the list is scrolled to its end.
                    debitListAdapter = new DebitListAdapter(debitListArrayList, getActivity());
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
                    mRecyclerView.setAdapter(debitListAdapter);
                    mRecyclerView.scrollToPosition(debitListArrayList.size());
                }
            }
        }
    }

}
