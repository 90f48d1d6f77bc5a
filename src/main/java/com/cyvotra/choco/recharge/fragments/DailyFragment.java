/*
 * Lets the user pick a start and end date, then shows the daily balance statement for that range
 * in a ListView inside a horizontal scroll view. Tapping either date field opens a
 * DatePickerDialog seeded from the shared myCalendar and writes the chosen date back as
 * yyyy/MM/dd. The submit button checks that both fields are filled, builds Daily_report_url from
 * the dates and the AppUtils mobile number and PIN, and starts GetDailyReport. The task and the
 * fragment exchange data only through fields: the task reads the URL and fills
 * daily_statement_list in doInBackground. onPostExecute then either binds that list to a new
 * adapter or shows a no-data toast.
 */
package com.cyvotra.choco.recharge.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.adapter.LazyAdapterDailyStatementGridView;
import com.cyvotra.choco.recharge.model.DailyStatementsModel;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.utils.ServiceHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyFragment extends Fragment implements View.OnClickListener {
    private View view;
    private String TAG = "DailyFragment";
    private EditText et_startdate, et_enddate;
    private Button btn_submit;
    ProgressDialog progressDialog;
    /**
     * Holds the "Status" value of the latest response; it is only logged.
     */
    private String status;

    private DailyStatementsModel dailyStatementsModel;
    private ArrayList<DailyStatementsModel> daily_statement_list;
    private String Daily_report_url;

    /**
     * Scratch fields for the parse loop, which writes each JSON string here before converting it.
     * After a run they hold the last row's values.
     */
    String CreatedDate;
    String openingbal;
    String compayin;
    String compayout;
    String Bookingin;
    String surchargein;
    String surchargeout;
    String paymentin;
    String paymentout;
    String revertin;
    String revertout;
    String refundin;
    String refundout;
    String closingbal;

    ListView lazyList;
    LazyAdapterDailyStatementGridView adapterDailyStmt;
    HorizontalScrollView scrollView;

    /**
     * One calendar serves both pickers, so the date chosen for one field is where the other picker
     * opens.
     */
    Calendar myCalendar = Calendar.getInstance();

    public DailyFragment() {
        // Required empty public constructor
    }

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

    // PERFORMING FUNCTIONALITY OF DAILY STATEMENT
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_daily, container, false);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        initComponents(view);

        addComponents();

        return view;
    }

    /**
     * Must run before addComponents, which attaches listeners to these views.
     */
    private void initComponents(View view) {
        et_startdate = (EditText) view.findViewById(R.id.et_startdate);
        et_enddate = (EditText) view.findViewById(R.id.et_enddate);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        lazyList = (ListView) view.findViewById(R.id.lazyList);
        scrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView1);
    }

    private void addComponents() {
        btn_submit.setOnClickListener(this);
        et_startdate.setOnClickListener(this);
        et_enddate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched by identity against the views stored in initComponents.
        if (v == et_startdate) {
            DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // The dialog's month is zero-based like Calendar.MONTH, so it is stored
                    // unchanged; March arrives as 2.
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateLabelStart();
                }
            };
            // The picker opens at the date last stored in myCalendar, which is today until a date
            // is chosen.
            new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }

        if (v == et_enddate) {
            DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateLabelEnd();
                }
            };
            new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }

        if (v == btn_submit) {
            String startdate = et_startdate.getText().toString().trim();
            String enddate = et_enddate.getText().toString().trim();
            String mob = AppUtils.RECHARGE_REQUEST_MOBILENO;
            String pin = AppUtils.RECHARGE_REQUEST_PIN;


            // Only emptiness is checked. The dates go into the URL as they appear in the fields,
            // and nothing compares start with end.
            if (startdate.length() == 0) {
                Toast.makeText(getActivity(), "Please select Start Date", Toast.LENGTH_SHORT).show();
            } else if (enddate.length() == 0) {
                Toast.makeText(getActivity(), "Please select End Date", Toast.LENGTH_SHORT).show();
            } else if (startdate.length() > 0 && enddate.length() > 0) {
                // Stored in a field because the background task reads it when it runs.
                Daily_report_url = "http://api.topup.example/ReCharge/AndroidApi.asmx/DailyStatement?"
                                    + "MobileNo=" + mob + "&PinNo=" + pin
                                    + "&StartDate=" + startdate + "&EndDate=" + enddate;
                if (!AppUtils.isNetworkAvailable(getActivity())){
                    Toast.makeText(getActivity(),"Internet Connection Not Available",Toast.LENGTH_SHORT).show();

                }else {
                    GetDailyReport dailyReportTask = new GetDailyReport();
                    // From HONEYCOMB on, execute() runs AsyncTasks one at a time on a single
                    // background thread. The thread pool lets this request run alongside other
                    // tasks.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        dailyReportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        dailyReportTask.execute();
                    }
                }
            }
        }
    }

    /**
     * Locale.US makes the date format the same whatever the device locale is.
     */
    private void updateLabelStart() {
        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        et_startdate.setText(sdf.format(myCalendar.getTime()));
    }

    private void updateLabelEnd() {
        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        et_enddate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Uses no parameters and returns no result. It reads Daily_report_url and writes
     * daily_statement_list.
     */
    private class GetDailyReport extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            ServiceHelper serviceHelper = new ServiceHelper();
            // Each run gets a new list, assigned before the try, so onPostExecute sees an empty
            // list rather than null when the fetch fails.
            daily_statement_list = new ArrayList<>();
            try {

                String jsondata = serviceHelper.getInfoData(Daily_report_url);
                Log.d("JSON DATA", jsondata);
                Log.e("JSON DATA", jsondata);

                JSONObject jsonObj = new JSONObject(jsondata);
                // If "Status", "Message" or "Data" is missing, getString or getJSONArray throws
                // and parsing stops with no rows.
                status = jsonObj.getString("Status");
                String message = jsonObj.getString("Message");
                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + message);

                JSONArray jsonArray = jsonObj.getJSONArray("Data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    CreatedDate = jsonObject1.optString("CreatedDate");
                    openingbal = jsonObject1.optString("openingbal");
                    compayin = jsonObject1.optString("compayin");
                    compayout = jsonObject1.optString("compayout");
                    Bookingin = jsonObject1.optString("Bookingin");
                    surchargein = jsonObject1.optString("surchargein");
                    surchargeout = jsonObject1.optString("surchargeout");
                    paymentin = jsonObject1.optString("paymentin");
                    paymentout = jsonObject1.optString("paymentout");
                    revertin = jsonObject1.optString("revertin");
                    revertout = jsonObject1.optString("revertout");
                    refundin = jsonObject1.optString("refundin");
                    refundout = jsonObject1.optString("refundout");
                    closingbal = jsonObject1.optString("closingbal");

                    dailyStatementsModel = new DailyStatementsModel();

                    dailyStatementsModel.setCreatedDate(CreatedDate);
                    // Double.valueOf parses the numeric text, so "1250.50" becomes 1250.5. An
                    // empty string from a missing field throws NumberFormatException, which the
                    // catch below logs, keeping only the rows added before it.
                    dailyStatementsModel.setOpeningbal(Double.valueOf(openingbal));
                    dailyStatementsModel.setCompayin(Double.valueOf(compayin));
                    dailyStatementsModel.setCompayout(Double.valueOf(compayout));
                    dailyStatementsModel.setBookingin(Double.valueOf(Bookingin));
                    dailyStatementsModel.setSurchargein(Double.valueOf(surchargein));
                    dailyStatementsModel.setSurchargeout(Double.valueOf(surchargeout));
                    dailyStatementsModel.setPaymentin(Double.valueOf(paymentin));
                    dailyStatementsModel.setPaymentout(Double.valueOf(paymentout));
                    dailyStatementsModel.setRevertin(Double.valueOf(revertin));
                    dailyStatementsModel.setRevertout(Double.valueOf(revertout));
                    dailyStatementsModel.setRefundin(Double.valueOf(refundin));
                    dailyStatementsModel.setRefundout(Double.valueOf(refundout));
                    dailyStatementsModel.setClosingbal(Double.valueOf(closingbal));

                    daily_statement_list.add(dailyStatementsModel);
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
        protected void onPostExecute(Void aVoid) {
            // The dialog is dismissed before the detached check, so it closes even when the result
            // is dropped.
            progressDialog.dismiss();
            if (getActivity() == null) {
                return;
            }

            // The list is empty when no rows came back or the first row failed to parse. Only a
            // toast is shown then, so any earlier adapter stays on lazyList.
            if (daily_statement_list.size() <= 0) {
                Toast.makeText(getActivity(), "No Data Found between Selected Dates..!", Toast.LENGTH_LONG).show();
            } else {
                // SHOWING DATA IN LISTVIEW
                scrollView.setVisibility(View.VISIBLE);
                // Every successful run binds a new adapter over the list built by that run.
                adapterDailyStmt = new LazyAdapterDailyStatementGridView(getActivity(), daily_statement_list);
                lazyList.setAdapter(adapterDailyStmt);

                progressDialog.dismiss();
                adapterDailyStmt.notifyDataSetChanged();
            }
        }
    }

}
