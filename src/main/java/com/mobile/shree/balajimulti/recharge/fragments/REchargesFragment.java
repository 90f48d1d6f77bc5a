/*
 * Lets the user pick a start date and an end date, fetches the recharge report for that range from
 * the remote service and lists the rows. onClick opens a date picker for either text field. Both
 * pickers share myCalendar, so each one opens on whatever date was picked last. The submit branch
 * checks that both fields hold text, builds the request URL into Recharge_report_url and starts
 * GetRechargeReport. That task shows the progress dialog and parses the JSON array reply into
 * rechargeList on a background thread. Back on the UI thread, it binds the list through
 * LazyAdapterRechargeReportGridView or shows a no-data toast.
 */
package com.mobile.shree.balajimulti.recharge.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

import com.mobile.shree.balajimulti.recharge.R;
import com.mobile.shree.balajimulti.recharge.adapter.LazyAdapterRechargeReportGridView;
import com.mobile.shree.balajimulti.recharge.model.ModelClassRechargeReport;
import com.mobile.shree.balajimulti.recharge.utils.AppUtils;
import com.mobile.shree.balajimulti.recharge.utils.ServiceHelper;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class REchargesFragment extends Fragment implements View.OnClickListener {
    private View view;
    private EditText et_startdate, et_enddate;
    private Button btn_submit;
    LazyAdapterRechargeReportGridView lazyAdapterRechargeReportGridView;
    private ArrayList<ModelClassRechargeReport> rechargeList;
    ProgressDialog progressDialog;
    ListView lazyList;
    HorizontalScrollView scrollView;
    /**
     * Shared by both date pickers: it seeds each dialog's starting date and holds the picked date
     * that updateLabelStart or updateLabelEnd then formats.
     */
    Calendar myCalendar = Calendar.getInstance();
    String Id, ClientTxid, RequestDate, ServiceName, MobileNo, TransactionId, RechargeType, Amount, OpeningBal, Commission, Incentive, Surcharge, PSurcharge, ClosingBal, Status, Circle, status, Source;
    private String TAG = "REchargesFragment";
    /**
     * The submit branch of onClick writes this before the task starts, and GetRechargeReport reads
     * it on its background thread.
     */
    String Recharge_report_url;

    /**
     * Stores text under the "msg" argument key. setArguments keeps the bundle when the fragment is
     * recreated.
     */
    public static REchargesFragment newInstance(String text) {

        REchargesFragment f = new REchargesFragment();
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
        view = inflater.inflate(R.layout.fragment_recharges, container, false);
        // One dialog is made per view, and GetRechargeReport shows and dismisses it.
        // setCancelable(false) stops the back key from closing it while the request runs.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        initComponents(view);
        addComponents();
        return view;
    }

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

        // Views are compared by identity, so each branch handles exactly one of the three views
        // registered in addComponents.
        if (v == et_startdate) {
            DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // DatePicker months count from zero, the same as Calendar.MONTH, so
                    // monthOfYear is stored unchanged.
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateLabelStart();
                }

            };
            new DatePickerDialog(getActivity(), date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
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
            new DatePickerDialog(getActivity(), date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }
        if (v == btn_submit) {
            String startdate = et_startdate.getText().toString().trim();
            String enddate = et_enddate.getText().toString().trim();
            // A missing start date is reported first, then a missing end date. The request is
            // built only when both fields hold text.
            if (startdate.length() == 0) {
                Toast.makeText(getActivity(), "Please select Start Date", Toast.LENGTH_SHORT).show();
            } else if (enddate.length() == 0) {
                Toast.makeText(getActivity(), "Please select End Date", Toast.LENGTH_SHORT).show();
            } else if (startdate.length() > 0 && enddate.length() > 0) {
                // The user type is read from the default shared preferences under "ut_type". When
                // the key is absent the empty default is sent as typename.
                String usertyp = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("ut_type", "");
                String URL = new String("http://recharge-api.example:5062/");
                String parameter = new String("RechargeReport?username=<mobile_number>&typename=<utyp>&fromDate=<dt1>&toDate=<dt2>");
                // replaceAll takes a regular expression, but the angle-bracket placeholders hold
                // no metacharacters, so they match literally. The dates are URL-encoded, which
                // turns each "/" of the dd/MM/yyyy text into %2F. The mobile number is inserted as
                // it is.
                parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                parameter = parameter.replaceAll("<dt1>", URLEncoder.encode(startdate));
                parameter = parameter.replaceAll("<dt2>", URLEncoder.encode(enddate));
                parameter = parameter.replaceAll("<utyp>", URLEncoder.encode(usertyp));
                Recharge_report_url = URL + parameter;
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    GetRechargeReport reportTask = new GetRechargeReport();
                    // From API 11 on, the task runs on the thread pool, so it does not queue
                    // behind other AsyncTasks on the serial default executor.
                    if (Build.VERSION.SDK_INT >= 11) {
                        reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        reportTask.execute();
                    }
                } else {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void updateLabelStart() {

        // Formats the shared calendar as dd/MM/yyyy with Locale.US, so the digits stay ASCII. This
        // text is what the submit branch encodes as fromDate, and updateLabelEnd does the same for
        // toDate.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        et_startdate.setText(sdf.format(myCalendar.getTime()));

    }

    private void updateLabelEnd() {

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        et_enddate.setText(sdf.format(myCalendar.getTime()));
    }

    private class GetRechargeReport extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.d("Daily_report_url", Recharge_report_url);
            ServiceHelper serviceHelper = new ServiceHelper();
            // Each run makes a fresh list, so rows from an earlier query never mix in.
            // onPostExecute reads this same field after the background work ends.
            rechargeList = new ArrayList<>();
            rechargeList.clear();
            try {
                String res = serviceHelper.getInfoData(Recharge_report_url);
                Log.d("Daily_report_url", Recharge_report_url);
                Log.d("JSON DATA", res);
                Log.e("JSON DATA", res);
                if (res != null) {
                    // Only a reply that contains "[" is parsed as a JSON array. Any other reply
                    // leaves the list empty, which ends in the no-data toast.
                    if (res.contains("[")) {
                        // A failure inside the loop, such as a missing key or an unparseable
                        // timestamp, ends parsing at that row and keeps the rows already added.
                        try {
                            JSONArray ja = new JSONArray(res);
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo = (JSONObject) ja.get(i);
                                ModelClassRechargeReport plb = new ModelClassRechargeReport();
                                plb.setAutono(jo.getString("autono"));
                                plb.setMob(jo.getString("mob"));
                                plb.setSer(jo.getString("ser"));
                                plb.setSertyp(jo.getString("sertyp"));
                                plb.setAmt(jo.getString("amt"));
                                plb.setSts(jo.getString("sts"));
                                plb.setTxid(jo.getString("txid"));
                                plb.setUsr(jo.getString("usr"));
                                // timestamp is wrapped like "(<millis>+<offset>)"
                                String dtt = jo.getString("curtimr");
                                // The text between "(" and the first "+" is taken as epoch
                                // milliseconds: for "(1500000000000+0530)", newdt is
                                // "1500000000000". The offset after "+" is dropped, and the time
                                // is shown in the device's default zone. Without a "+", indexOf
                                // returns -1 and substring throws, which the surrounding catch
                                // handles.
                                String newdt = dtt.substring(dtt.indexOf("(") + 1, dtt.indexOf("+")).trim();
                                Long ti = Long.parseLong(newdt);
                                Date date = new Date(ti);

                                Calendar cal = new GregorianCalendar();
                                // hh with aa gives 12-hour time with an AM/PM marker. No locale is
                                // passed, so the device's default locale sets the marker text.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss aa");
                                sdf.setCalendar(cal);
                                cal.setTime(date);
                                plb.setCurtimr(sdf.format(date));
                                rechargeList.add(plb);
                            }
                        } catch (Exception e1) {
                            System.out.println("error in recharge statement----------");
                            e1.printStackTrace();
                        }
                    }
                }
            } catch (Exception io) {
                io.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The dialog is dismissed before the attachment check, so it does not stay on screen
            // when the fragment has already left its activity.
            progressDialog.dismiss();
            if (getActivity() == null) {
                return;
            }
            scrollView.setVisibility(View.VISIBLE);
            // An empty list covers three cases alike: no rows in the reply, a reply that is not an
            // array, and a failed request.
            if (rechargeList.size() > 0) {
                scrollView.setVisibility(View.VISIBLE);
                // Each result set gets a new adapter instead of updating an earlier one.
                lazyAdapterRechargeReportGridView = new LazyAdapterRechargeReportGridView(getActivity(), rechargeList);
                lazyList.setAdapter(lazyAdapterRechargeReportGridView);
                progressDialog.dismiss();
                lazyAdapterRechargeReportGridView.notifyDataSetChanged();
            } else {
                Toast.makeText(getActivity(), "No Data Found between Selected Dates..!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
