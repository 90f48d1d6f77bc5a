/*
 * Shows, for one chosen day, a list of per-service commission rows fetched from a remote service,
 * together with the summed recharge amount and summed commission. myCalendar holds the selected
 * day, and updateLabelStart writes it into et_date and AppUtils.date. Every trigger (view
 * creation, the left and right arrows, the date picker and swipe-to-refresh) sets both totals to
 * 0.0 and starts a new GetCommisionList task. That task reads the date back out of et_date to
 * build its request, so updateLabelStart must run before the task starts. It parses the response's
 * Data array off the main thread, adding to the shared total fields, and onPostExecute then shows
 * the totals and binds a fresh adapter.
 */
package com.cyvotra.fast.recharge.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.activity.BaseNavigationActivity;
import com.cyvotra.fast.recharge.adapter.DatewiseCommissionAdaapter;
import com.cyvotra.fast.recharge.model.CommissionModel;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.ServiceHelper;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateWiseCommissionFragment extends BaseFragment {

    /**
     * Rebuilt from scratch by every doInBackground run and handed to the adapter that
     * onPostExecute creates.
     */
    List<CommissionModel> commissionArrayList;
    CommissionModel commissionModel;
    DatewiseCommissionAdaapter commissionAdapter;
    ProgressDialog progressDialog;
    /**
     * Scratch fields overwritten for each JSON row; surcharge actually holds the row's
     * RechargeAmount value.
     */
    String servicename, surcharge, commision;
    ListView mRecyclerView;
    ImageButton ib_left, ib_right;
    EditText et_date;
    /**
     * The selected day, starting at the current date and time; the arrows, the picker and the
     * label all read or change this one instance.
     */
    Calendar myCalendar = Calendar.getInstance();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String TAG = DateWiseCommissionFragment.class.getSimpleName();
    private String status;
    /**
     * Set in onPreExecute on the main thread and read in doInBackground, so each task uses the
     * date shown when it started.
     */
    private String commission_url;
    private TextView tv_totalamt, tv_totalcommision;
    /**
     * Running sums added to row by row in doInBackground; every trigger sets them to 0.0 before
     * starting a task, otherwise one day's totals would carry into the next.
     */
    Double total_recharge_amt = 0.0, total_commission_amt = 0.0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_datewisecommision, container, false);
        AppUtils.position = 25;
        initComponent(view);
        swiperefresh(view);
        // Fills et_date before the first fetch, because onPreExecute builds the request date from
        // et_date's text.
        updateLabelStart();
        // Created before any task starts because onPreExecute shows it; it is not cancelable, so
        // the user waits until onPostExecute dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            DateWiseCommissionFragment.GetCommisionList commissionListTask = new DateWiseCommissionFragment.GetCommisionList();
            // On API 11 and later a plain execute() runs AsyncTasks one after another, so the
            // thread pool executor is chosen to let this fetch run in parallel with other tasks.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                commissionListTask.execute();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                commissionListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }


        ib_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calendar.add rolls over month and year boundaries, so one day back from the
                // first of a month gives the last day of the previous month.
                myCalendar.add(Calendar.DAY_OF_MONTH, -1);
                updateLabelStart();
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    total_recharge_amt=0.0;
                    total_commission_amt=0.0;
                    DateWiseCommissionFragment.GetCommisionList commissionListTask = new DateWiseCommissionFragment.GetCommisionList();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        commissionListTask.execute();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        commissionListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }


            }
        });

        ib_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Moves one day forward, rolling into the next month or year as needed.
                myCalendar.add(Calendar.DAY_OF_MONTH, +1);
                updateLabelStart();
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    total_recharge_amt=0.0;
                    total_commission_amt=0.0;
                    DateWiseCommissionFragment.GetCommisionList commissionListTask = new DateWiseCommissionFragment.GetCommisionList();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        commissionListTask.execute();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        commissionListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        });

        return view;
    }

    private void initComponent(View view) {
        et_date = view.findViewById(R.id.et_startdate);
        ib_left = view.findViewById(R.id.iv_left);
        ib_right = view.findViewById(R.id.iv_right);
        tv_totalamt = view.findViewById(R.id.tv_totalrecharge1);
        tv_totalcommision = view.findViewById(R.id.tv_totalcommission1);
        mRecyclerView = view.findViewById(R.id.rv_Debit);
        et_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker's monthOfYear is zero-based, like Calendar.MONTH, so it is stored
                // without adjustment.
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateLabelStart();
                        if (!AppUtils.isNetworkAvailable(getActivity())) {
                            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                        } else {
                            total_recharge_amt=0.0;
                            total_commission_amt=0.0;
                            GetCommisionList commissionListTask = new GetCommisionList();
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                commissionListTask.execute();
                            } else {
                                commissionListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }
                };
                // The dialog opens on the currently selected day rather than today.
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });
    }

    private void updateLabelStart() {

        String myFormat = "MM/dd/yyyy";
        // Locale.US keeps the digits and separators fixed whatever the device locale, so the
        // request always carries the same MM/dd/yyyy shape.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        AppUtils.date = sdf.format(myCalendar.getTime());
        et_date.setText(sdf.format(myCalendar.getTime()));
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText("DateWise Commission");
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    private void swiperefresh(View v) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.mSwipeRefreshLayout);
        //Setting the SwipeRefreshLayout.OnRefreshListener for SwipeRefreshLayout,
        //this overrides the onRefresh() callback method
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Stops the swipe spinner after 100 ms; from then on the progress dialog
                        // is the only busy indicator while the new fetch runs.
                        mSwipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);

                                if (!AppUtils.isNetworkAvailable(getActivity())) {
                                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                                } else {

                                    total_recharge_amt=0.0;
                                    total_commission_amt=0.0;
                                    GetCommisionList commissionListTask = new GetCommisionList();
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                        commissionListTask.execute();
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        commissionListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }

                                }


                            }
                        }, 100);
                    }
                }
        );
        //Setting the colors of the progress indicator of SwipeRefreshLayout
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);
    }

    /**
     * Fetches and parses one day's commission rows: onPreExecute builds the URL, doInBackground
     * fills commissionArrayList and the totals, and onPostExecute pushes them to the views.
     */
    private class GetCommisionList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The date text is URL-encoded so its slashes are sent as %2F; the one-argument
            // URLEncoder.encode uses the platform default charset.
            commission_url = "https://sell.topupportal.example/ReCharge/AndroidApi.asmx/DateWiseCommission?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&Date=" + URLEncoder.encode(et_date.getText().toString());
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            ServiceHelper serviceHelper = new ServiceHelper();
            commissionArrayList = new ArrayList<CommissionModel>();
            try {
                String jsondata = serviceHelper.getInfoData(commission_url);
                Log.d("JSON DATA", jsondata);
                Log.e("JSON DATA", jsondata);
                JSONObject jsonObj = new JSONObject(jsondata);
                // getString and getJSONArray throw JSONException when a key is missing, which
                // skips every row, leaves the list empty and leads to the "No Data Found" toast.
                status = jsonObj.getString("Status");
                String message = jsonObj.getString("Message");

                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + message);


                JSONArray jsonArray = jsonObj.getJSONArray("Data");

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    // optString gives an empty string for a missing key, and Double.parseDouble
                    // then throws NumberFormatException.
                    servicename = jsonObject1.optString("ServiceName");
                    commision = jsonObject1.optString("Commission");
                    surcharge = jsonObject1.optString("RechargeAmount");
                    // A bad number only skips the totals, never the row. The recharge sum is added
                    // first, so RechargeAmount "100" with Commission "abc" adds 100 to
                    // total_recharge_amt and nothing to total_commission_amt.
                    try {
                        total_recharge_amt=total_recharge_amt+Double.parseDouble(surcharge);
                        total_commission_amt=total_commission_amt+Double.parseDouble(commision);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }


                    commissionModel = new CommissionModel();
                    commissionModel.setServiceName(servicename);
                    commissionModel.setCommission(commision);
                    // The model's surcharge slot receives the RechargeAmount value.
                    commissionModel.setSurCharge(surcharge);

                    commissionArrayList.add(commissionModel);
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
            Log.e(TAG,"total_recharge_amt "+total_recharge_amt);
            Log.e(TAG,"total_commission_amt "+total_commission_amt);
            // Returns before touching any views when the fragment is no longer attached to an
            // activity.
            if (getActivity() == null) {
                return;
            }
            // An empty result still falls through to install an empty adapter, which clears the
            // previous day's rows from the list.
            if (commissionArrayList.size() <= 0) {
                Toast.makeText(getActivity(), "No Data Found ..!", Toast.LENGTH_LONG).show();
            }
            progressDialog.dismiss();
            // Double.toString shows whole sums with a trailing ".0", so a total of 150 appears as
            // "150.0".
            tv_totalamt.setText(total_recharge_amt.toString());
            tv_totalcommision.setText(total_commission_amt.toString());
            // A new adapter is created for each fetch instead of updating the old one, so the list
            // always matches the latest commissionArrayList.
            commissionAdapter = new DatewiseCommissionAdaapter(getActivity(), commissionArrayList);
            mRecyclerView.setAdapter(commissionAdapter);
            commissionAdapter.notifyDataSetChanged();
        }
    }
}
