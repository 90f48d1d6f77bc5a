/*
 * Lets the user pick a start and end date, then fetches the recharge transactions in that range
 * and shows them in a horizontally scrollable list. Both date fields open a DatePickerDialog
 * seeded from one shared Calendar, and each pick is written back into its field as yyyy/MM/dd
 * text. On submit, the fragment checks that both fields are filled and that a network is
 * available, builds the query URL into a field, and starts GetRechargeReport. That task reads the
 * URL on a worker thread and fills rechargeList with one ModelClassRechargeReport per JSON row.
 * Back on the UI thread, it binds the list to a LazyAdapterRechargeReportGridView or shows a
 * no-data toast.
 */
package com.cyvotra.fast.recharge.fragments;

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

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.adapter.LazyAdapterRechargeReportGridView;
import com.cyvotra.fast.recharge.model.ModelClassRechargeReport;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.ServiceHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class REchargesFragment extends Fragment implements View.OnClickListener{

    private View view;
    private EditText et_startdate,et_enddate;

    ListView lazyList;
    private ArrayList<ModelClassRechargeReport> rechargeList;
    ModelClassRechargeReport modelClassRechargeReport;
    LazyAdapterRechargeReportGridView lazyAdapterRechargeReportGridView;

    private Button btn_submit;
    HorizontalScrollView scrollView;
    ProgressDialog progressDialog;

    /**
     * Shared by both date pickers, so each dialog opens on the last date picked in either field,
     * and every pick overwrites it before its label is formatted.
     */
    Calendar myCalendar = Calendar.getInstance();

    /**
     * Set in onClick just before GetRechargeReport starts and read by its doInBackground, so the
     * task must only be started after this is assigned.
     */
    String Recharge_report_url;

    /**
     * Top-level Status string of the report response; here it is only logged.
     */
    String status;

    /**
     * Per-row scratch strings, overwritten on every loop pass in doInBackground and then converted
     * into the model object.
     */
    String RequestDate,ServiceName,MobileNo,OpeningBal,Amount,ClosingBal,Commission,Surcharge,Incentive,
            RechargeType,Id,TransactionId,ClientTxid,Source,Circle,Status,PSurcharge;

    private String TAG = "REchargesFragment";

    /**
     * Stores param1 under the "msg" key of the arguments Bundle; nothing in this class reads it
     * back.
     */
    public static REchargesFragment newInstance(String param1) {
        REchargesFragment fragment = new REchargesFragment();
        Bundle args = new Bundle();
        args.putString("msg", param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty public constructor so the framework can recreate the fragment; arguments go through
     * newInstance instead.
     */
    public REchargesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recharges,container,false);
        // The dialog needs the host Activity and is made non-cancelable, so the user cannot
        // dismiss it while the report request is running.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        // initComponents must run before addComponents, because addComponents attaches listeners
        // to the views looked up here.
        initComponents(view);
        addComponents();

        return view;

    }

    private void initComponents(View view) {
        et_startdate = (EditText)view.findViewById(R.id.et_startdate);
        et_enddate = (EditText)view.findViewById(R.id.et_enddate);

        btn_submit = (Button)view.findViewById(R.id.btn_submit);

        lazyList = (ListView)view.findViewById(R.id.lazyList);
        scrollView = (HorizontalScrollView)view.findViewById(R.id.horizontalScrollView1);
    }


    private void addComponents() {
        btn_submit.setOnClickListener(this);

        et_startdate.setOnClickListener(this);
        et_enddate.setOnClickListener(this);

    }

    /**
     * Dispatches by comparing the clicked view by identity against the three views registered in
     * addComponents, so at most one branch applies.
     */
    @Override
    public void onClick(View v) {

        if (v == et_startdate) {

            DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // DatePicker reports the month 0-based, which matches Calendar.MONTH, so it is
                    // stored unchanged.
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateLabelStart();
                }

            };
            // The dialog opens on whatever myCalendar holds now, which may be the end date if that
            // was picked last.
            new DatePickerDialog(getActivity(), date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();

        }
        if (v == et_enddate) {

            DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

               @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // Same as the start branch, except the result is formatted into the end field.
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

                // The account number and PIN come from static fields in AppUtils and are placed in
                // the query string together with the two dates.
                String mob = AppUtils.RECHARGE_REQUEST_MOBILENO;
                String pin = AppUtils.RECHARGE_REQUEST_PIN;;
                String startdate = et_startdate.getText().toString().trim();
                String enddate = et_enddate.getText().toString().trim();

                // Start date is checked before end date, so only one toast shows per tap; the
                // request is built only when both fields are non-empty.
                if (startdate.length()==0){

                    Toast.makeText(getActivity(),"Please select Start Date",Toast.LENGTH_SHORT).show();

                }else if (enddate.length()==0){

                    Toast.makeText(getActivity(),"Please select End Date",Toast.LENGTH_SHORT).show();

                }else if(startdate.length()>0 && enddate.length()>0){

                    // Dates go out exactly as shown in the fields, in the yyyy/MM/dd form that
                    // updateLabelStart and updateLabelEnd write.
                    Recharge_report_url = "http://api.topup-portal.example/ReCharge/AndroidApi.asmx/RechargeSearch?MobileNo="+mob+"&PinNo="+pin+"&StartDate="+startdate+"&EndDate="+enddate;

                    if (!AppUtils.isNetworkAvailable(getActivity())){
                        Toast.makeText(getActivity(),"Internet Connection Not Available",Toast.LENGTH_SHORT).show();
                    }
                    else {

                        GetRechargeReport taskbalvodabbgt = new GetRechargeReport();
                        // From API 11 on, plain execute runs AsyncTasks one at a time; the thread
                        // pool executor lets this request run alongside other tasks, such as the
                        // balance fetch.
                        if (Build.VERSION.SDK_INT >= 11) {
                            taskbalvodabbgt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            taskbalvodabbgt.execute();
                        }
                    }

                }
            }

    }

    /**
     * Runs the report request off the UI thread and talks to the fragment only through fields: it
     * reads Recharge_report_url and leaves its result in rechargeList for onPostExecute.
     */
    private class GetRechargeReport extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            ServiceHelper serviceHelper = new ServiceHelper();

            // A fresh list on every run keeps rows from an earlier search out of the new result;
            // if parsing stops midway, the rows added before the failure remain.
            rechargeList = new ArrayList<>();

            String jsondata;

            try {

                jsondata = serviceHelper.getInfoData(Recharge_report_url);

                Log.d("JSON DATA", jsondata);
                Log.e("JSON DATA", jsondata);
                // The response must be a JSON object with Status, Message and a Data array; if any
                // of them is missing, getString or getJSONArray throws JSONException and the list
                // stays empty.
                JSONObject jsonObj = new JSONObject(jsondata);
                status = jsonObj.getString("Status");
                String message = jsonObj.getString("Message");

                Log.e(TAG, "status : "+status);
                Log.e(TAG, "message : "+message);

                JSONArray jsonArray = jsonObj.getJSONArray("Data");

                for (int i = 0; i<jsonArray.length(); i++) {

                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    // optString returns an empty string for a missing key, and that value reaches
                    // the numeric conversions below unchanged.
                    ServiceName = jsonObject1.optString("ServiceName");
                    MobileNo = jsonObject1.optString("MobileNo");
                    OpeningBal = jsonObject1.optString("OpeningBal");
                    Amount = jsonObject1.optString("Amount");
                    ClosingBal = jsonObject1.optString("ClosingBal");
                    Commission = jsonObject1.optString("Commission");
                    Surcharge = jsonObject1.optString("Surcharge");
                    PSurcharge = jsonObject1.optString("PSurcharge");
                    Incentive = jsonObject1.optString("Incentive");
                    RechargeType = jsonObject1.optString("RechargeType");
                    // The model's request date is filled from the CreatedDate key.
                    RequestDate = jsonObject1.optString("CreatedDate");
                    Id = jsonObject1.optString("Id");
                    TransactionId = jsonObject1.optString("TransactionId");
                    ClientTxid = jsonObject1.optString("ClientTxid");
                    Source = jsonObject1.optString("Source");
                    Circle = jsonObject1.optString("Circle");
                    Status = jsonObject1.optString("Status");

                    modelClassRechargeReport =  new ModelClassRechargeReport();
                    modelClassRechargeReport.setServiceName(ServiceName);
                    modelClassRechargeReport.setMobileNo(MobileNo);
                    // OpeningBal, Amount, ClosingBal, Surcharge and Incentive become Doubles,
                    // while Id and Status become Integers. For example, "12.50" gives 12.5, but an
                    // empty or non-numeric value such as "7.0" for Id throws NumberFormatException
                    // and ends the whole loop.
                    modelClassRechargeReport.setOpeningBal(Double.valueOf(OpeningBal));
                    modelClassRechargeReport.setAmount(Double.valueOf(Amount));
                    modelClassRechargeReport.setClosingBal(Double.valueOf(ClosingBal));
                    modelClassRechargeReport.setCommission(Commission);
                    modelClassRechargeReport.setSurcharge(Double.valueOf(Surcharge));
                    modelClassRechargeReport.setPSurcharge(PSurcharge);
                    modelClassRechargeReport.setIncentive(Double.valueOf(Incentive));
                    modelClassRechargeReport.setRechargeType(RechargeType);
                    modelClassRechargeReport.setRequestDate(RequestDate);
                    modelClassRechargeReport.setId(Integer.valueOf(Id));
                    modelClassRechargeReport.setTransactionId(TransactionId);
                    modelClassRechargeReport.setClientTxid(ClientTxid);
                    modelClassRechargeReport.setSource(Source);
                    modelClassRechargeReport.setCircle(Circle);
                    modelClassRechargeReport.setStatus(Integer.valueOf(Status));

                    rechargeList.add(modelClassRechargeReport);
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

            // The dialog is dismissed before the attachment check so it never stays on screen; if
            // the fragment has been detached, no views or toasts are touched.
            progressDialog.dismiss();
            if (getActivity() == null) {
                return;
            }
            // The list container is made visible even when no rows came back.
            scrollView.setVisibility(View.VISIBLE);

            if (rechargeList.size()<=0){

                Toast.makeText(getActivity(),"No Data Found between Selected Dates..!",Toast.LENGTH_LONG).show();

            }
            else {
                scrollView.setVisibility(View.VISIBLE);
                // A new adapter is created for every search, bound to the list this run produced.
                lazyAdapterRechargeReportGridView = new LazyAdapterRechargeReportGridView(getActivity(), rechargeList);
                lazyList.setAdapter(lazyAdapterRechargeReportGridView);

                progressDialog.dismiss();

                lazyAdapterRechargeReportGridView.notifyDataSetChanged();
            }

        }
    }

    /**
     * Formats myCalendar as yyyy/MM/dd with Locale.US, so the digits stay ASCII whatever the
     * device locale is; this text is sent unchanged as StartDate.
     */
    private void updateLabelStart() {
        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        et_startdate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Same format as the start label; the result is sent as EndDate.
     */
    private void updateLabelEnd() {
        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        et_enddate.setText(sdf.format(myCalendar.getTime()));
    }

}
