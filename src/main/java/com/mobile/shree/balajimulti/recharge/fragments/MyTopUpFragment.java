/*
 * Fetches the user's top-up and balance history over HTTP GET, parses the JSON array in the reply
 * into MyTopUpModel rows and lists them in a RecyclerView. onCreateView builds the request URL and
 * starts a GetCreditList task, and a swipe-to-refresh gesture starts a new task against the same
 * URL. The fragment and its inner task share the row list, the progress dialog, the RecyclerView
 * and the URL field. Because of that, initComponent and the URL assignment must both run before
 * any task is started.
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
import com.mobile.shree.balajimulti.recharge.adapter.MyTopUpListAdapter;
import com.mobile.shree.balajimulti.recharge.model.MyTopUpModel;
import com.mobile.shree.balajimulti.recharge.utils.AppUtils;
import com.mobile.shree.balajimulti.recharge.utils.CustomHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyTopUpFragment extends Fragment {

    private View view;
    /**
     * The same instance is cleared and refilled on every successful response, and it is handed
     * directly to each new adapter.
     */
    private ArrayList<MyTopUpModel> mytopupListArrayList;
    private RecyclerView recyclerView;
    MyTopUpListAdapter mytopupListAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressDialog progressDialog;
    String status;
    /**
     * Built only once, in onCreateView, so a refresh reuses the mobile number that was read when
     * the view was created.
     */
    String mytopup_url;
    private String TAG = "MyTopUpFragment";

    /**
     * Stores the text under the "msg" argument key, but nothing in this class reads it back.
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
        AppUtils.pagepos = 25;
        initComponent(view);


        // The dialog cannot be cancelled, so it stays on screen until onPostExecute dismisses it,
        // which both the null and non-null response branches do.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);


        String URL = new String("http://topup.service.example:5062/");
        String parameter = new String("myBalanceUpdate?user=<mobile_number>");

        // Puts the mobile number held in AppUtils in place of the placeholder; for example,
        // 9876543210 yields myBalanceUpdate?user=9876543210.
        parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);

        mytopup_url = URL + parameter;
        Log.e(TAG, "mytopup_url " + mytopup_url);

        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            GetCreditList getCreditList = new GetCreditList();
            // From API 11 the default executor is serial, so the thread pool executor is chosen to
            // let this request run alongside other AsyncTasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getCreditList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else getCreditList.execute();
        }

        return view;

    }

    private void initComponent(View view) {
        mytopupListArrayList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_Debit);
        swiperefresh(view);
    }

    private void swiperefresh(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 100 ms the swipe spinner is stopped, and the progress dialog shown by the
                // new task then covers the loading wait.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (!AppUtils.isNetworkAvailable(getActivity())) {
                            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                        } else {
                            GetCreditList getCreditList = new GetCreditList();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                getCreditList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else getCreditList.execute();
                        }
                    }
                }, 100);
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark);
    }

    /**
     * Loads the top-up list from the server and shows it in the RecyclerView.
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
                Log.d("mytopup_url : ", mytopup_url);
                // Any exception from the request becomes a null result, which onPostExecute
                // reports as a network error.
                forecastJsonStr = CustomHttpClient.executeHttpGet(mytopup_url);
            } catch (Exception e) {
                Log.e(TAG, "Credit List Error :  " + e);
                return null;
            }

            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.e(TAG, "response : " + response);

            if (response == null) {
                progressDialog.dismiss();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
                }
            } else {
                try {
                    String res = "";

                    // clear array list before add
                    mytopupListArrayList.clear();

                    progressDialog.dismiss();
                    try {
                        // A reply with no '[' leaves the list empty, so the user sees "Data Not
                        // Found".
                        if (response != null && response.contains("[")) {
                            // strip the surrounding quotes of the returned string
                            res = response.substring(1, response.length() - 1);

                            JSONArray jsonArray = new JSONArray(res);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element must be a JSON object that has all nine keys. A
                                // missing key makes getString throw, the inner catch ends the
                                // loop, and the rows already added are kept.
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                MyTopUpModel creditListModel = new MyTopUpModel();

                                creditListModel.setDate(jsonObject.getString("Date"));
                                creditListModel.setUName(jsonObject.getString("UName"));
                                creditListModel.setPaymentType(jsonObject.getString("PaymentType"));
                                creditListModel.setCreditType(jsonObject.getString("CreditType"));
                                creditListModel.setAmount(jsonObject.getString("Amount"));
                                creditListModel.setCrName(jsonObject.getString("CrName"));
                                creditListModel.setDrName(jsonObject.getString("DrName"));
                                creditListModel.setBeforeBalance(jsonObject.getString("BeforeBalance"));
                                creditListModel.setAfterBalance(jsonObject.getString("AfterBalance"));

                                mytopupListArrayList.add(creditListModel);
                            }
                        }
                    } catch (Exception ex) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The task can finish after the fragment has been detached, and returning here
                // keeps a null Activity out of the Toast and the adapter.
                if (getActivity() == null) {
                    return;
                }
                if (mytopupListArrayList.size() <= 0) {
                    Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
                } else {

                    // A new adapter and layout manager are attached on each load, wrapping the
                    // shared list, and the view is then scrolled toward its end.
                    mytopupListAdapter = new MyTopUpListAdapter(mytopupListArrayList, getActivity());
                    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                    recyclerView.setAdapter(mytopupListAdapter);
                    recyclerView.scrollToPosition(mytopupListArrayList.size());
                }
            }
        }
    }
}
