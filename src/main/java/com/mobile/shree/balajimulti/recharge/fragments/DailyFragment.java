/*
 * Shows a day-by-day balance statement for the mobile number in
 * AppUtils.RECHARGE_REQUEST_MOBILENO. onCreateView inflates the layout, builds Daily_report_url
 * and, when a network is available, starts GetDailyReport. That task fetches the body through
 * ServiceHelper off the main thread and turns each JSON object into a DailyStatementsModel in
 * daily_statement_list. Back on the main thread it hands the list to a
 * LazyAdapterDailyStatementGridView on lazyList. The fragment and the task share progressDialog,
 * Daily_report_url and the list, so the URL must be set before the task starts.
 */
package com.mobile.shree.balajimulti.recharge.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.Toast;

import com.mobile.shree.balajimulti.recharge.R;
import com.mobile.shree.balajimulti.recharge.adapter.LazyAdapterDailyStatementGridView;
import com.mobile.shree.balajimulti.recharge.model.DailyStatementsModel;
import com.mobile.shree.balajimulti.recharge.utils.AppUtils;
import com.mobile.shree.balajimulti.recharge.utils.ServiceHelper;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyFragment extends Fragment {

    /**
     * Created in onCreateView and shown and dismissed by GetDailyReport; it is not cancelable, so
     * the screen stays blocked until the task finishes.
     */
    ProgressDialog progressDialog;
    private View view;
    private String TAG = "DailyFragment";
    HorizontalScrollView scrollView;
    ListView lazyList;
    LazyAdapterDailyStatementGridView adapterDailyStmt;
    /**
     * Replaced with a new list at the start of every fetch and filled on the background thread. It
     * is read only in onPostExecute, which AsyncTask runs after doInBackground has returned.
     */
    private ArrayList<DailyStatementsModel> daily_statement_list;
    private DailyStatementsModel dailyStatementsModel;
    private String Daily_report_url;

    /**
     * Stores text under the "msg" argument key; nothing in this class reads it back.
     */
    public static DailyFragment newInstance(String text) {
        DailyFragment f = new DailyFragment();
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
        view = inflater.inflate(R.layout.fragment_daily, container, false);
        AppUtils.pagepos = 26;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        initComponents(view);
        try {
            String URL = "http://recharge.example:5062/";
            String parameter = "myDailyStatement?user=<mobile_number>";
            // replaceAll treats the placeholder as a regex, which matches it literally here
            // because it has no special characters; the mobile number is inserted as it is,
            // without URL encoding.
            parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
            Daily_report_url = URL + parameter;
            Log.d("Daily_report_url", Daily_report_url);
            // With no network only a toast appears: the list stays unset and no dialog is shown.
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
            } else {
                GetDailyReport dayRep = new GetDailyReport();
                // From Honeycomb on, AsyncTask runs tasks one at a time by default; the thread
                // pool executor lets this fetch run alongside other tasks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    dayRep.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    dayRep.execute();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


    /**
     * Must run before the task can finish, since onPostExecute uses both lazyList and scrollView.
     */
    private void initComponents(View view) {
        lazyList = (ListView) view.findViewById(R.id.lazyList);
        scrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView1);

    }

    private class GetDailyReport extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.d("Daily_report_url", Daily_report_url);
            ServiceHelper serviceAccess = new ServiceHelper();
            // A fresh list for each run, so rows from an earlier fetch are never mixed in.
            daily_statement_list = new ArrayList<>();
            daily_statement_list.clear();
            try {
                String res_string = serviceAccess.getInfoData(Daily_report_url);
                Log.d("Daily_report_url", Daily_report_url);
                Log.d("JSON DATA", String.valueOf(res_string));
                Log.e("JSON DATA", String.valueOf(res_string));
                if (res_string != null) {
                    // Only a body containing '[' is parsed; any other non-null body leaves the
                    // list empty, which the user sees as the no-data toast.
                    if (res_string.contains("[")) {
                        // Drops the first and last characters before parsing, so a body of [{...}]
                        // wrapped in one extra character on each side becomes the bare array
                        // [{...}].
                        String substring = res_string.substring(1, res_string.length() - 1);
                        JSONArray ja = new JSONArray(substring);
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo;
                            jo = (JSONObject) ja.get(i);
                            DailyStatementsModel dailyStatementsModel = new DailyStatementsModel();
                            // getString throws JSONException when a key is missing; that ends the
                            // loop, and the rows already added stay in the list.
                            dailyStatementsModel.setDate(jo.getString("Date"));
                            dailyStatementsModel.setOpenBalance(jo.getString("OpenBalance"));
                            dailyStatementsModel.setCloseBalance(jo.getString("CloseBalance"));
                            dailyStatementsModel.setRechargeMinus(jo.getString("RechargeMinus"));
                            dailyStatementsModel.setPaymentPlus(jo.getString("PaymentPlus"));
                            dailyStatementsModel.setPaymentMinus(jo.getString("PaymentMinus"));
                            dailyStatementsModel.setRevertPlus(jo.getString("RevertPlus"));
                            dailyStatementsModel.setRevertMinus(jo.getString("RevertMinus"));
                            dailyStatementsModel.setRefundPlus(jo.getString("RefundPlus"));
                            dailyStatementsModel.setRefundMinus(jo.getString("RefundMinus"));
                            daily_statement_list.add(dailyStatementsModel);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            // The dialog is dismissed first so it never stays up; if the fragment has since been
            // detached, getActivity() is null and the UI work is skipped.
            if (getActivity() == null) {
                return;
            }
            if (daily_statement_list.size() <= 0) {
                Toast.makeText(getActivity(), "No Data Found between Selected Dates..!", Toast.LENGTH_LONG).show();
            } else {
                // The horizontal scroller is made visible only when there are rows to show.
                scrollView.setVisibility(View.VISIBLE);
                adapterDailyStmt = new LazyAdapterDailyStatementGridView(getActivity(), daily_statement_list);
                lazyList.setAdapter(adapterDailyStmt);
                progressDialog.dismiss();
                adapterDailyStmt.notifyDataSetChanged();
            }
        }
    }
}
