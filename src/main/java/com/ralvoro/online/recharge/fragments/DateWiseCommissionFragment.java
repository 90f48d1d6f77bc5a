/*
 * Shows, for one selected day, a list of per-service commission rows and the day's totals of
 * recharge amount and commission, fetched as JSON from a web endpoint. The day is held in a
 * Calendar field. The left and right arrows, the date picker and swipe-to-refresh each update that
 * day, rewrite the label through updateLabelStart, zero the two totals and start a new
 * GetCommisionList task. The task builds the URL on the UI thread from the label text, then
 * downloads and parses the response on a worker thread into a new list and the totals.
 * onPostExecute then binds the results to the ListView and the two total TextViews.
 * updateLabelStart must run before each task starts, because the request date is read back from
 * the EditText rather than from the Calendar.
 */
package com.ralvoro.online.recharge.fragments;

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

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.activity.BaseNavigationActivity;
import com.ralvoro.online.recharge.adapter.DatewiseCommissionAdaapter;
import com.ralvoro.online.recharge.model.CommissionModel;
import com.ralvoro.online.recharge.utils.AppUtils;
import com.ralvoro.online.recharge.utils.ServiceHelper;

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
    DatewiseCommissionAdaapter commissionAdapter;
    /**
     * Replaced with a new ArrayList at the start of every doInBackground, so each fetch shows only
     * the rows of its own response; onPostExecute passes this same list to a new adapter.
     */
    List<CommissionModel> commissionArrayList;
    /**
     * Scratch values reused for each JSON row in the parse loop; after the loop they hold only the
     * last row's values.
     */
    CommissionModel commissionModel;
    String servicename, commision, surcharge;
    ProgressDialog progressDialog;
    ListView mRecyclerView;
    /**
     * The selected day, starting at the current date and time when the fragment is created; the
     * arrows shift it by whole days and the picker sets its year, month and day.
     */
    Calendar myCalendar = Calendar.getInstance();
    EditText et_date;
    ImageButton ib_left, ib_right;
    private TextView tv_totalamt, tv_totalcommision;
    private String commission_url;
    private String TAG = DateWiseCommissionFragment.class.getSimpleName();
    /**
     * Sums of RechargeAmount and Commission over the parsed rows, shown by onPostExecute through
     * Double.toString, so a sum of 150 appears as 150.0.
     */
    Double total_recharge_amt = 0.0;
    Double total_commission_amt = 0.0;
    private String status;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public DateWiseCommissionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_datewisecommision, container, false);
        AppUtils.position = 25;
        initComponent(view);
        swiperefresh(view);
        // Fills the label before the first fetch, because onPreExecute reads the request date back
        // from et_date.
        updateLabelStart();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {

            DateWiseCommissionFragment.GetCommisionList commissionTask = new DateWiseCommissionFragment.GetCommisionList();
            // From API 11, execute() runs AsyncTasks one after another on a single background
            // thread; executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside
            // other tasks. Older releases fall back to execute().
            if (Build.VERSION.SDK_INT >= 11) {
                commissionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                commissionTask.execute();
            }
        }
        ib_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add carries across month and year boundaries, so stepping back from the
                // 1st of March gives the last day of February.
                myCalendar.add(Calendar.DATE, -1);
                updateLabelStart();
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    // The totals are cleared here rather than in the task because doInBackground
                    // only adds to them; without the reset a second fetch would add onto the
                    // previous day's sums.
                    total_recharge_amt = 0.0;
                    total_commission_amt = 0.0;
                    GetCommisionList commissionTask = new GetCommisionList();
                    if (Build.VERSION.SDK_INT >= 11) {
                        commissionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        commissionTask.execute();
                    }
                }
            }
        });
        ib_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves forward one day and then, like the left arrow, relabels, clears the totals
                // and refetches.
                myCalendar.add(Calendar.DATE, 1);
                updateLabelStart();
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    total_recharge_amt = 0.0;
                    total_commission_amt = 0.0;
                    GetCommisionList commissionTask = new GetCommisionList();
                    if (Build.VERSION.SDK_INT >= 11) {
                        commissionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        commissionTask.execute();
                    }
                }
            }
        });
        return view;
    }

    private void initComponent(View view) {
        et_date = (EditText) view.findViewById(R.id.et_startdate);
        ib_left = (ImageButton) view.findViewById(R.id.iv_left);
        ib_right = (ImageButton) view.findViewById(R.id.iv_right);
        tv_totalamt = (TextView) view.findViewById(R.id.tv_totalrecharge1);
        tv_totalcommision = (TextView) view.findViewById(R.id.tv_totalcommission1);
        mRecyclerView = (ListView) view.findViewById(R.id.rv_Debit);

        // The date field opens a picker instead of taking typed input, and the picker opens on the
        // currently selected day.
        et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // Picking a date updates the label and AppUtils.date and starts a fetch,
                        // like the arrows, so the list shows the picked day.
                        myCalendar.set(Calendar.YEAR, year);
                        // The picker's monthOfYear is zero-based, the same convention
                        // Calendar.MONTH uses, so it is stored unchanged.
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateLabelStart();
                        if (!AppUtils.isNetworkAvailable(getActivity())) {
                            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                        } else {
                            total_recharge_amt = 0.0;
                            total_commission_amt = 0.0;
                            GetCommisionList commissionTask = new GetCommisionList();
                            if (Build.VERSION.SDK_INT >= 11) {
                                commissionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                commissionTask.execute();
                            }
                        }
                    }

                };

                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

    }

    private void updateLabelStart() {
        // Locale.US keeps the digits ASCII on any device locale; the 7th of March of year y
        // formats as 03/07/y.
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        // The same formatted string is stored in the static AppUtils.date as well as shown in the
        // label.
        AppUtils.date = sdf.format(myCalendar.getTime());
        et_date.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Casts the host to BaseNavigationActivity, so this fragment must be hosted by that activity.
     * It sets the title and hides both tab strips, since this screen has no pager.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText("DateWise Commission");
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    private void swiperefresh(View v) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped after a 100 ms delay, before the fetch starts, so
                // only the task's ProgressDialog shows progress.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (!AppUtils.isNetworkAvailable(getActivity())) {
                            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                        } else {
                            total_recharge_amt=0.0;
                            total_commission_amt=0.0;
                            GetCommisionList commissionTask = new GetCommisionList();
                            if (Build.VERSION.SDK_INT >= 11) {
                                commissionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                commissionTask.execute();
                            }
                        }
                    }
                }, 100L);
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark);
    }

    // Hides the PIN so the request URL can be logged
    private String maskPin(String url) {
        // The regex replaces the value after PinNo= up to the next & or the end of the string, so
        // "...&PinNo=abc&Date=x" becomes "...&PinNo=****&Date=x".
        return url.replaceAll("PinNo=[^&]*", "PinNo=****");
    }

    /**
     * Runs one fetch. The UI thread prepares the URL and the dialog, the worker thread downloads
     * and parses, and the UI thread binds the results. It takes no parameters because all its
     * inputs and outputs are fragment fields.
     */
    private class GetCommisionList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the UI thread because it reads et_date. Only the date is URL-encoded, so
            // the slashes of MM/dd/yyyy are sent as %2F.
            commission_url = "https://recharge-api.example/ReCharge/AndroidApi.asmx/DateWiseCommission?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&Date=" + URLEncoder.encode(et_date.getText().toString());
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            Log.d("Daily_report_url", maskPin(commission_url));
            ServiceHelper serviceHelper = new ServiceHelper();
            // The list is replaced before the request, so when the request or parsing fails early
            // the list stays empty and onPostExecute shows "No Data Found".
            commissionArrayList = new ArrayList<>();
            String jsondata;
            try {
                jsondata = serviceHelper.getInfoData(commission_url);
                Log.d("commission_url", maskPin(commission_url));
                Log.d("JSON DATA", jsondata);
                Log.e("JSON DATA", jsondata);
                // getString and getJSONArray throw JSONException when Status, Message or Data is
                // missing, which ends the parse before any row is added.
                JSONObject jsonObj = new JSONObject(jsondata);
                status = jsonObj.getString("Status");
                String message = jsonObj.getString("Message");
                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + message);
                JSONArray jsonArray = jsonObj.getJSONArray("Data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    servicename = jsonObject1.optString("ServiceName");
                    commision = jsonObject1.optString("Commission");
                    surcharge = jsonObject1.optString("RechargeAmount");

                    // parseDouble throws NumberFormatException on an empty or non-numeric value,
                    // which optString returns when the key is absent. That exception is caught
                    // below and ends the parse.
                    total_recharge_amt = total_recharge_amt + Double.parseDouble(surcharge);
                    // If Commission fails to parse, the recharge total already includes this row's
                    // amount while the row itself is never added to the list.
                    total_commission_amt = total_commission_amt + Double.parseDouble(commision);
                    commissionModel = new CommissionModel();
                    commissionModel.setServiceName(servicename);
                    commissionModel.setCommission(commision);
                    commissionModel.setSurCharge(surcharge);
                    // The RechargeAmount value travels in the surcharge variable and is stored
                    // through setSurCharge.
                    commissionArrayList.add(commissionModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            progressDialog.dismiss();
            // If the fragment was detached while the task ran, getActivity() is null and the UI
            // update is skipped; the dialog has already been dismissed above, so it does not stay
            // on screen.
            if (getActivity() == null) {
                return;
            }
            Log.e(TAG, "total_recharge_amt " + total_recharge_amt);
            Log.e(TAG, "total_commission_amt " + total_commission_amt);

            // An empty result still goes on to bind an empty adapter and the current totals, so
            // the previous day's rows are cleared from the list.
            if (commissionArrayList.size() <= 0) {
                Toast.makeText(getActivity(), "No Data Found ..!", Toast.LENGTH_LONG).show();
            }
            progressDialog.dismiss();
            tv_totalamt.setText(total_recharge_amt.toString());
            tv_totalcommision.setText(total_commission_amt.toString());
            // A new adapter is built on each fetch around the newly created list, rather than
            // updating the old adapter.
            commissionAdapter = new DatewiseCommissionAdaapter(getActivity(), commissionArrayList);
            mRecyclerView.setAdapter(commissionAdapter);
            commissionAdapter.notifyDataSetChanged();
        }
    }
}
