/*
 * Lets the user pick a start and end date, builds a statement request URL from the stored mobile
 * number, PIN and both dates, and fetches it on a background task. Both date fields open a
 * DatePickerDialog seeded from one shared Calendar, so a dialog opens on whichever date was last
 * chosen in either field. GetStatementReport parses the JSON Data array into ModelClassStatement
 * objects in doInBackground. onPostExecute then hands that list to LazyAdapterStatementGridView on
 * the ListView, or shows a toast when it is empty. A non-cancelable ProgressDialog stays up from
 * task start until the result arrives.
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
import com.cyvotra.fast.recharge.adapter.LazyAdapterStatementGridView;
import com.cyvotra.fast.recharge.model.ModelClassStatement;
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

public class StatementsFragment extends Fragment implements View.OnClickListener {

    private View view;
    private EditText et_startdate;
    private EditText et_enddate;
    private Button btn_submit;

    /**
     * Shared by both date pickers: each onDateSet overwrites year, month and day here before
     * formatting, so both labels and both dialogs read this single instance.
     */
    Calendar myCalendar = Calendar.getInstance();

    String TAG="StatementsFragment";
    String status;
    String Statement_report_url;
    /**
     * Replaced with a fresh list at the start of each fetch; onPostExecute reads its size to
     * choose between the toast and the adapter.
     */
    private ArrayList<ModelClassStatement> statement_report_list;
    LazyAdapterStatementGridView adapterStatementGridView;
    ModelClassStatement modelClassStatement;

    /**
     * Per-row scratch fields, overwritten on every iteration of the parsing loop, so afterwards
     * they hold only the last row's values.
     */
    String CreateDate,Remark,PaymentType,Amount,UserAmount;
    String PaymentTypeId,UserName,MobileNo,RechargeId,PayTrfId;

    ProgressDialog progressDialog;

    ListView lazyList;

    HorizontalScrollView scrollView;

    /**
     * Stores the text under the "msg" argument key; this class never reads it back.
     */
    public static StatementsFragment newInstance(String text) {

        StatementsFragment myFragment = new StatementsFragment();

        Bundle args = new Bundle();
        args.putString("msg", text);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_statements, container, false);

        // Created once per view with setCancelable(false), so back cannot dismiss it; only
        // onPostExecute does.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        initComponents(view);
        addComponents();

        return view;
    }

    private void initComponents(View view) {

        et_startdate  = (EditText) view.findViewById(R.id.et_startdate);
        et_enddate  = (EditText) view.findViewById(R.id.et_enddate);
        btn_submit  = (Button) view.findViewById(R.id.btn_submit);

        lazyList = (ListView) view.findViewById(R.id.lazyList);

        scrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView1);
    }

    private void addComponents() {

        btn_submit.setOnClickListener(this);

        et_startdate.setOnClickListener(this);
        et_enddate.setOnClickListener(this);

    }

    // Hides the PIN before the URL is written to the log
    private static String maskPin(String url) {
        // The regex replaces everything after PinNo= up to the next & or the end, e.g.
        // "...PinNo=1234&StartDate=..." becomes "...PinNo=****&StartDate=..."; null is returned
        // unchanged.
        return url == null ? null : url.replaceAll("PinNo=[^&]*", "PinNo=****");
    }

    @Override
    public void onClick(View v) {

        // Views are compared by identity against the fields set in initComponents, so only those
        // three views react here.
        if (v == et_startdate) {

            DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateLabelStart();
                }

            };
            // The dialog opens on the calendar's current values, which after any earlier pick is
            // the last date chosen in either field.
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

        // Validation stops at the first empty field; the request branch is reached only when both
        // fields have text.
        if (v==btn_submit) {

            String mob = AppUtils.RECHARGE_REQUEST_MOBILENO;
            String pin = AppUtils.RECHARGE_REQUEST_PIN;

            String startdate = et_startdate.getText().toString().trim();
            String enddate = et_enddate.getText().toString().trim();

            if(startdate.length()==0){
                Toast.makeText(getActivity(), "Please select Start Date", Toast.LENGTH_SHORT).show();
            }else if(enddate.length()==0){
                Toast.makeText(getActivity(), "Please select End Date", Toast.LENGTH_SHORT).show();
            }else if(startdate.length()>0 && enddate.length()>0){

                // The dates go in exactly as displayed by updateLabelStart and updateLabelEnd; the
                // URL is kept in a field because the task reads it on its worker thread.
                Statement_report_url = "https://sell.topup-portal.example/ReCharge/AndroidApi.asmx/"+"Statement?MobileNo="+mob +"&PinNo="+pin+"&StartDate="+startdate+"&EndDate="+enddate;

                if (!AppUtils.isNetworkAvailable(getActivity())) {

                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();

                } else {

                    GetStatementReport statementTask = new GetStatementReport();
                    // From API 11 plain execute() runs tasks one at a time on a serial executor,
                    // so the thread pool executor is chosen to let this task run alongside others.
                    if (Build.VERSION.SDK_INT >= 11) {
                        statementTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        statementTask.execute();
                    }

                }
            }

        }
    }

    private void updateLabelStart() {
        String myFormat = "yyyy/MM/dd";
        // Locale.US keeps the digits ASCII whatever the device locale, and MM and dd zero-pad
        // month and day to two digits.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        et_startdate.setText(sdf.format(myCalendar.getTime()));
    }

    private void updateLabelEnd() {
        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        et_enddate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Runs the statement request off the main thread and builds statement_report_list;
     * onPostExecute then updates the UI from that list.
     */
    private class GetStatementReport extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            Log.e("Daily_report_url",maskPin(Statement_report_url));

            ServiceHelper serviceHelper = new ServiceHelper();
            // Assigned before the network call so the list exists even when a JSONException or
            // IOException is caught below and nothing is added.
            statement_report_list = new ArrayList<>() ;

            try {

                String jsondata = serviceHelper.getInfoData(Statement_report_url);
                Log.e("statement_report_url",maskPin(Statement_report_url));
                Log.e("JSON DATA",jsondata);

                JSONObject jsonObj = new JSONObject(jsondata);

                // getString throws JSONException when Status or Message is missing, which skips
                // the Data loop and leaves the list empty.
                status = jsonObj.getString("Status");
                String message = jsonObj.getString("Message");

                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + message);

                JSONArray jsonArray = jsonObj.getJSONArray("Data");

                for (int i=0 ; i<jsonArray.length() ; i++){

                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    // optString returns an empty string for a missing key instead of throwing,
                    // unlike the getString calls above.
                    CreateDate = jsonObject1.optString("CreateDate");
                    Remark = jsonObject1.optString("Remark");
                    PaymentType = jsonObject1.optString("PaymentType");
                    Amount = jsonObject1.optString("Amount");
                    UserAmount = jsonObject1.optString("UserAmount");
                    PaymentTypeId = jsonObject1.optString("PaymentTypeId");
                    UserName = jsonObject1.optString("UserName");
                    MobileNo = jsonObject1.optString("MobileNo");
                    RechargeId = jsonObject1.optString("RechargeId");
                    PayTrfId = jsonObject1.optString("PayTrfId");


                    modelClassStatement = new ModelClassStatement();
                    modelClassStatement.setCreateDate(CreateDate);
                    modelClassStatement.setRemark(Remark);
                    modelClassStatement.setPaymentType(PaymentType);
                    // Amount and UserAmount are parsed into doubles, and RechargeId and PayTrfId
                    // into integers, from their string forms.
                    modelClassStatement.setAmount(Double.valueOf(Amount));
                    modelClassStatement.setUserAmount(Double.valueOf(UserAmount));
                    modelClassStatement.setPaymentTypeId(PaymentTypeId);
                    modelClassStatement.setUserName(UserName);
                    modelClassStatement.setMobileNo(MobileNo);
                    modelClassStatement.setRechargeId(Integer.valueOf(RechargeId));
                    modelClassStatement.setPayTrfId(Integer.valueOf(PayTrfId));

                    // Each row gets its own new ModelClassStatement, so the list holds distinct
                    // objects even though the scratch fields are reused.
                    statement_report_list.add(modelClassStatement);

                }


            }catch (JSONException e1) {
                e1.printStackTrace();
            }  catch (IOException e1) {
                e1.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Dismissed before the detach check so the dialog does not stay up if the fragment
            // lost its activity during the fetch.
            progressDialog.dismiss();
            // getActivity() is null once the fragment is detached; returning here avoids building
            // Toasts or an adapter without a context.
            if (getActivity() == null) {
                return;
            }

            // An empty list covers both a reply with no rows and a caught request or parse error.
            if(statement_report_list.size()<=0){

                Toast.makeText(getActivity(), "No Data Found between Selected Dates..!", Toast.LENGTH_LONG).show();

            }else{

                // The scroll view holding the list is made visible only once there are rows to
                // show.
                scrollView.setVisibility(View.VISIBLE);

                // A new adapter is built for each fetch, replacing any rows shown for an earlier
                // date range.
                adapterStatementGridView = new LazyAdapterStatementGridView(getActivity(), statement_report_list);
                lazyList.setAdapter(adapterStatementGridView);
                adapterStatementGridView.notifyDataSetChanged();

            }

        }

    }


}
