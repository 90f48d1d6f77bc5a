/*
 * Runs a DTH recharge screen: the user picks an operator, enters a customer number and an amount,
 * and submits a recharge request. The request is sent as an HTTP GET to a gateway after a
 * confirmation dialog. The reply is shown in an alert, and confirming it navigates to
 * RechargeFragment. Two lookups, plans and customer info, fetch JSON on a plain worker thread and
 * hand it to a main-thread Handler, which builds full-screen dialogs; tapping a plan price writes
 * it into the amount field. When the view is created, the last 25 transactions are fetched and
 * listed. All lookups rely on the static fragmentContext, so onCreateView must have run before any
 * of them.
 */
package com.mobile.shree.balajimulti.recharge.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobile.shree.balajimulti.recharge.R;
import com.mobile.shree.balajimulti.recharge.adapter.CustomAdapter;
import com.mobile.shree.balajimulti.recharge.model.ContactBean;
import com.mobile.shree.balajimulti.recharge.model.ModelPlanMainDTH;
import com.mobile.shree.balajimulti.recharge.model.ModelPlanSubDTH;
import com.mobile.shree.balajimulti.recharge.utils.AppUtils;
import com.mobile.shree.balajimulti.recharge.utils.CustomHttpClient;
import com.mobile.shree.balajimulti.recharge.webservices.Download;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request details, the contact lists and the tasks' results are kept in fields rather than locals,
 * so anonymous listeners and inner task classes can still read them after the method that set them
 * has returned.
 */
public class DthFragment extends BaseFragment {
    /**
     * The four operator arrays are parallel and indexed by spinner position, so they must keep the
     * same length (7) and order. Index 0 is the "Select Operator" placeholder, which is why its
     * image entry is 0 and not a drawable.
     */
    static final Integer[] dthProvidersImages={0,R.drawable.airteldth,R.drawable.reliancebigtv,R.drawable.dishtv,R.drawable.tatasky,R.drawable.videocond2h,R.drawable.sundirect};
    /**
     * Shown in the spinner and put into the recharge message. getCustomerInfo also compares these
     * exact strings to choose a length rule, so renaming an entry changes which validation
     * applies.
     */
    private final String[] dthProviders = { "Select Operator","AirtelDTH", "RelianceBigTv", "DishTV", "TataSky", "VideoconD2H","SunDirect" };
    /**
     * Operator codes sent to the customer-info service. An empty string marks an operator with no
     * lookup, and getCustomerInfo answers it with a toast instead of a request.
     */
    private final String[] dthProvidersInfo = { "", "Airteldth", "", "Dishtv", "TataSky", "Videocon", "Sundirect" };
    /**
     * Operator codes sent to the plan service. An empty string disables plan lookup for that
     * position. Values are URL-encoded before use, so a space in a code is sent as '+'.
     */
    private final String[] dthProvidersPlans = { "", "Airtel dth", "", "Dish TV", "Tata Sky", "Videocon", "Sun Direct" };
    @BindView(R.id.spinner_dth_operator)
    Spinner spinnerDthOperator;
    @BindView(R.id.customer)
    TextInputEditText customer;
    @BindView(R.id.input_customer)
    TextInputLayout inputCustomer;

    @BindView(R.id.dth_amount)
    TextInputEditText dthAmount;

    @BindView(R.id.input_dth_amount)
    TextInputLayout inputDthAmount;

    @BindView(R.id.button_dth)
    Button buttonDth;

    @BindView(R.id.linear_dth)
    LinearLayout linearDth;

    @BindView(R.id.rechbtprepaidplandth)
    Button rechbtprepaidplandth;

    /**
     * Static and overwritten with the host activity on every onCreateView. The plan, info and
     * keyboard helpers use it as their Context, and hideKeyboard also casts it to Activity.
     */
    static Context fragmentContext;
    /**
     * Shared by every Downloader run, which shows it in onPreExecute and hides it in
     * onPostExecute. The plan and info lookups create their own local dialogs instead.
     */
    ProgressDialog progressDialog;
    /**
     * Filled by DownloadLast251 with HTML-formatted rows through TansAdapter.
     */
    @BindView(R.id.lvtransaction123)
    ListView lvtransaction123;
    String Plan_url;
    /**
     * Builds the fragment with the given text stored under the "msg" key of its arguments bundle.
     */
    public static DthFragment newInstance(String text) {
        DthFragment f = new DthFragment();
        Bundle b = new Bundle();
        b.putString("msg", text);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    /**
     * Tapping this button routes through onClick to getCustomerInfo.
     */
    @BindView(R.id.dthbtncustinfo)
    Button dthbtncustinfo;
    /**
     * Order matters here: bind first so the spinner exists, then set fragmentContext, then build
     * progressDialog before any Downloader can use it. The last-25 fetch starts only after all of
     * that is in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dth, container, false);
        ButterKnife.bind(this, view);
        fragmentContext = getActivity();
        // CustomAdapter receives the names and images by index, so spinner position n shows
        // dthProviders[n] with dthProvidersImages[n].
        CustomAdapter adapter=new CustomAdapter(getActivity(),R.layout.spinner,dthProviders,dthProvidersImages);
        spinnerDthOperator.setAdapter(adapter);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        // Not cancelable, so the user cannot dismiss it while a recharge request is running; it
        // goes away only when Downloader hides it.
        progressDialog.setCancelable(false);

        // fetch last 25 request
        DownloadLast251 tasklst = new DownloadLast251();
        // From API 11, plain execute() runs AsyncTasks one at a time. The thread-pool executor
        // lets this fetch run alongside a recharge Downloader instead of waiting behind it.
        if (Build.VERSION.SDK_INT >= 11) {
            tasklst.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            tasklst.execute();
        }

        return view;
    }
    @OnClick({R.id.btn_phonebook, R.id.button_dth, R.id.rechbtprepaidplandth,R.id.dthbtncustinfo})
    public void onClick(View view) {
        switch (view.getId ()) {
            case R.id.btn_phonebook:
                // The picked number reaches the customer field through the dialog's item click.
                // The String this method returns is not what fills the field.
                FetchFromContact(customer);
                break;
            case R.id.button_dth:
                // Position 0 is the placeholder, so any value of 0 or less means no operator was
                // chosen.
                int sId = spinnerDthOperator.getSelectedItemPosition();
                Log.e(TAG, "SID : " + sId);

                // Checks run in order: customer, then operator, then amount, and only the first
                // failure is reported. For example, with both the customer and the amount empty,
                // only "Invalid Customer Number." appears.
                if (customer.getText().length()==0) {
                    Toast.makeText(getActivity(), "Invalid Customer Number.", Toast.LENGTH_LONG).show();
                } else if (sId <= 0) {
                    Toast.makeText(getActivity(), "Please Select Operator.", Toast.LENGTH_LONG).show();
                } else if (dthAmount.getText().length() <= 0) {
                    Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_LONG).show();
                }else if(customer.getText().length()>0 && dthAmount.getText().length()>=0 && sId>=0){
                    // Builds a space-separated request text: "DTH", the operator name, the
                    // customer number, the amount and the PIN. With operator position 1, customer
                    // "1234567890" and amount "300", it reads "DTH <name at 1> 1234567890 300
                    // <pin>".
                    String showconfirmstr = "DTH " + spinnerDthOperator.getSelectedItem() + " " + customer.getText().toString() + " " + dthAmount.getText().toString() + " " + AppUtils.RECHARGE_REQUEST_PIN;
                    String URL = new String("http://sms-gateway.example:5062/SmsRechargeRequest?");
                    String parameter = new String("Mob=<mobile_number>&message=<message>&source=GPRSAPP");
                    // The message is URL-encoded before it goes into the query string, so spaces
                    // travel as '+'. Because '$' and '\' also come out escaped, replaceAll cannot
                    // read the inserted text as a regex group reference.
                    parameter = parameter.replaceAll("<message>", URLEncoder.encode(showconfirmstr));
                    parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                    // Kept in a field because the dialog's OK listener reads it later, when the
                    // user confirms, not now.
                    url  = URL + parameter;
                    // the full url carries the PIN, so only the base address is logged
                    Log.e(TAG, "----->url" + URL);
                    // Same text as the request, but with the PIN masked as "****" so the
                    // confirmation dialog never shows it.
                    Message_2 = "DTH " + spinnerDthOperator.getSelectedItem() + " " + customer.getText().toString() + " " + dthAmount.getText().toString() + " ****";
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Confirm Details");
                    builder.setMessage(Message_2)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    System.out.println("------>mobileurl" + URL);
                                    // Connectivity is checked only when the user presses OK.
                                    // Without a network, the inputs are kept so the user can
                                    // retry.
                                    if (!AppUtils.isNetworkAvailable(getActivity())) {
                                        Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Downloader sends url in the background, shows the shared
                                        // progress dialog and then reports the gateway's reply.
                                        Downloader taskbalvodabbvb = new Downloader();
                                        if (Build.VERSION.SDK_INT >= 11) {
                                            taskbalvodabbvb.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                                        } else {
                                            taskbalvodabbvb.execute(url);
                                        }
                                        // The inputs are cleared only after a request has been
                                        // started, so a cancel or a missing connection leaves them
                                        // in place.
                                        dthAmount.setText("");
                                        customer.setText("");
                                        Message_2="";
                                    }
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                // Cancelling sends nothing and leaves every field unchanged.
                                public void onClick(DialogInterface dialog, final int id) {
                                    dialog.dismiss();

                                }
                            });
                    builder.create().show();
                }
                break;
            case R.id.dthbtncustinfo:
                getCustomerInfo();
                break;
            case R.id.rechbtprepaidplandth:
                getDthPlan();
                break;
        }

    }

    /**
     * Checks the operator choice, maps the position to its plan code, builds the plan URL and
     * hands the amount field to getDTHplan, so that a tapped price can be written into it.
     */
    private void getDthPlan() {
        hideKeyboard();
        int optselection = spinnerDthOperator.getSelectedItemPosition();
        if (optselection == 0) {
            Toast.makeText(DthFragment.fragmentContext, "Please Select Operator.", Toast.LENGTH_LONG).show();
        } else {
            String opp = dthProviders[optselection];
            String opcode = dthProvidersPlans[optselection];
            // An empty code means plans are not offered for that operator, and a toast is shown
            // instead of a request.
            if(opcode.equalsIgnoreCase("")){
                Toast.makeText(DthFragment.fragmentContext, "DTH Plans Not Available For "+opp, Toast.LENGTH_LONG).show();
            }else{
            // The <optr> placeholder inside the query is replaced with the encoded plan code on
            // the next line.
            String urloperator = "http://plans.example/MPLAN/Services/API.asmx/DTH?Url=apikey=YOUR_API_KEY%7Coperator=<optr>";
            urloperator = urloperator.replaceAll("<optr>", URLEncoder.encode(opcode));
            getDTHplan(urloperator, dthAmount);
            }
        }
    }

    /**
     * Shows a local progress dialog, then fetches on a new Thread. The anonymous Thread's fields,
     * including the Handler, are created in its constructor on the calling main thread, so the
     * Handler is tied to the main looper. That is what lets handleMessage touch dialogs and views.
     */
    protected void getDTHplan(String parameter22, final EditText dthedtamount1) {
        final ProgressDialog progressDialog = new ProgressDialog(DthFragment.fragmentContext);
        progressDialog.setIcon(R.drawable.smallicon);
        progressDialog.setTitle("Sending Request!!!");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        new Thread() {
            public void run() {
                try {
                    // what is set before the request, so it stays 2 even when the request throws,
                    // and the handler always reaches case 2.
                    grpresp.what = 2;
                    // resp is written on the worker thread before sendMessage, and the handler
                    // reads it only after the message arrives.
                    resp = CustomHttpClient.executeHttpGet(parameter22);

                    Bundle b = new Bundle();
                    b.putString("text", "");
                    grpresp.setData(b);

                } catch (Exception e) {

                    Bundle b = new Bundle();
                    b.putString("text", "");
                    grpresp.setData(b);
                    e.printStackTrace();
                    // On any failure resp becomes "", which the handler reports as "Plan Not
                    // Available".
                    resp = "";
                }
                // Exactly one message is sent per request, on both the success and the failure
                // path, so the progress dialog is always dismissed.
                grpmessageHandler2.sendMessage(grpresp);
            }

            // The Message is obtained when the Thread object is constructed and is sent exactly
            // once, from run().
            Message grpresp = Message.obtain();
            String resp = "";
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(final Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2:
                            // final so the tab listeners below can still read the parsed
                            // categories after the handler has returned.
                            final List<ModelPlanMainDTH> mainplanlist = new ArrayList<>();
                            if (!resp.equalsIgnoreCase("")) {
                                try {
                                    JSONObject jo1 = new JSONObject(resp);
                                    // The records value is wrapped in brackets so that a single
                                    // object parses as a one-element array. If records is already
                                    // an array, the result is an array of arrays; getJSONObject
                                    // then throws, and the outer catch reports "Plan Not
                                    // Available".
                                    String plansDetails = "[" + jo1.getString("records") + "]";
                                    System.out.println("plansDetails==" + plansDetails);

                                    JSONArray japp = new JSONArray(plansDetails);
                                    for (int ii = 0; ii < japp.length(); ii++) {
                                        JSONObject jo = japp.getJSONObject(ii);
                                        // category Plan
                                        try {
                                            List<ModelPlanSubDTH> subplanlist = new ArrayList<>();
                                            // org.json's getString returns the text of any value,
                                            // including a nested array. The next step can
                                            // therefore reparse it whether the server sent the
                                            // plans as a real array or as a JSON string.
                                            String FULLTT = jo.getString("Plan");
                                            System.out.println(ii + "==Plan==" + FULLTT);
                                            ModelPlanMainDTH mpm = new ModelPlanMainDTH();
                                            mpm.setCategory("Plan");
                                            JSONArray ja2 = new JSONArray(FULLTT);
                                            for (int i = 0; i < ja2.length(); i++) {
                                                ModelPlanSubDTH mps = new ModelPlanSubDTH();
                                                JSONObject jo2 = ja2.getJSONObject(i);
                                                // rs maps duration labels to prices, and each
                                                // duration is read independently of the others.
                                                String rs = jo2.getString("rs").trim();
                                                JSONObject ja2rs = new JSONObject(rs);
                                                // A missing duration key sets both its label and its
                                                // price to "". The adapter then hides that cell. For
                                                // example, rs {"1 MONTHS":"250","1 YEAR":"2500"}
                                                // shows only the 1-month and 1-year cells.
                                                try {
                                                    String mnt1rs = ja2rs.getString("1 MONTHS").trim();
                                                    mps.setMonth1("1 MONTHS");
                                                    mps.setMnt1rs(mnt1rs);
                                                } catch (Exception e) {
                                                    mps.setMonth1("");
                                                    mps.setMnt1rs("");
                                                }
                                                try {
                                                    String mnt3rs = ja2rs.getString("3 MONTHS").trim();
                                                    mps.setMonth3("3 MONTHS");
                                                    mps.setMnt3rs(mnt3rs);
                                                } catch (Exception e) {
                                                    mps.setMonth3("");
                                                    mps.setMnt3rs("");
                                                }
                                                try {
                                                    String mnt6rs = ja2rs.getString("6 MONTHS").trim();
                                                    mps.setMonth6("6 MONTHS");
                                                    mps.setMnt6rs(mnt6rs);
                                                } catch (Exception e) {
                                                    mps.setMonth6("");
                                                    mps.setMnt6rs("");
                                                }
                                                try {
                                                    String mnt12rs = ja2rs.getString("1 YEAR").trim();
                                                    mps.setMonth12("1 YEAR");
                                                    mps.setMnt12rs(mnt12rs);
                                                } catch (Exception e) {
                                                    mps.setMonth12("");
                                                    mps.setMnt12rs("");
                                                }
                                                // desc, plan_name and last_update are required. If
                                                // any one is missing, the throw abandons this whole
                                                // category for the current record, not just this
                                                // row.
                                                String desc = jo2.getString("desc").trim();
                                                String plan_name = jo2.getString("plan_name").trim();
                                                String last_update = jo2.getString("last_update").trim();
                                                mps.setDesc(desc);
                                                mps.setPlanname(plan_name);
                                                mps.setLast_update(last_update);

                                                subplanlist.add(mps);
                                            }
                                            // The category is added only after every row parsed,
                                            // so a partial list is never shown for it.
                                            mpm.setPlandetails(subplanlist);
                                            mainplanlist.add(mpm);
                                        } catch (Exception e) {

                                            e.printStackTrace();
                                        }
                                        // category Add-On Pack
                                        try {
                                            List<ModelPlanSubDTH> subplanlist = new ArrayList<>();
                                            String FULLTT = jo.getString("Add-On Pack");
                                            System.out.println(ii + "==Add-On Pack==" + FULLTT);
                                            ModelPlanMainDTH mpm = new ModelPlanMainDTH();
                                            mpm.setCategory("Add-On Pack");
                                            JSONArray ja2 = new JSONArray(FULLTT);
                                            for (int i = 0; i < ja2.length(); i++) {
                                                ModelPlanSubDTH mps = new ModelPlanSubDTH();
                                                JSONObject jo2 = ja2.getJSONObject(i);
                                                String rs = jo2.getString("rs").trim();
                                                JSONObject ja2rs = new JSONObject(rs);
                                                try {
                                                    String mnt1rs = ja2rs.getString("1 MONTHS").trim();
                                                    mps.setMonth1("1 MONTHS");
                                                    mps.setMnt1rs(mnt1rs);
                                                } catch (Exception e) {
                                                    mps.setMonth1("");
                                                    mps.setMnt1rs("");
                                                }
                                                try {
                                                    String mnt3rs = ja2rs.getString("3 MONTHS").trim();
                                                    mps.setMonth3("3 MONTHS");
                                                    mps.setMnt3rs(mnt3rs);
                                                } catch (Exception e) {
                                                    mps.setMonth3("");
                                                    mps.setMnt3rs("");
                                                }
                                                try {
                                                    String mnt6rs = ja2rs.getString("6 MONTHS").trim();
                                                    mps.setMonth6("6 MONTHS");
                                                    mps.setMnt6rs(mnt6rs);
                                                } catch (Exception e) {
                                                    mps.setMonth6("");
                                                    mps.setMnt6rs("");
                                                }
                                                try {
                                                    String mnt12rs = ja2rs.getString("1 YEAR").trim();
                                                    mps.setMonth12("1 YEAR");
                                                    mps.setMnt12rs(mnt12rs);
                                                } catch (Exception e) {
                                                    mps.setMonth12("");
                                                    mps.setMnt12rs("");
                                                }
                                                String desc = jo2.getString("desc").trim();
                                                String plan_name = jo2.getString("plan_name").trim();
                                                String last_update = jo2.getString("last_update").trim();
                                                mps.setDesc(desc);
                                                mps.setPlanname(plan_name);
                                                mps.setLast_update(last_update);

                                                subplanlist.add(mps);
                                            }
                                            mpm.setPlandetails(subplanlist);
                                            mainplanlist.add(mpm);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any failure outside the per-category blocks discards
                                    // whatever was already parsed, so no dialog opens.
                                    mainplanlist.clear();
                                    e.printStackTrace();
                                    Toast.makeText(DthFragment.fragmentContext, "Plan Not Available", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                mainplanlist.clear();
                                Toast.makeText(DthFragment.fragmentContext, "Plan Not Available", Toast.LENGTH_LONG).show();
                            }
                            // Dismissed on every path before the result dialog, or nothing, is
                            // shown.
                            progressDialog.dismiss();
                            // The dialog opens only when at least one category survived. If
                            // parsing succeeded but yielded no categories, nothing is shown and no
                            // toast appears.
                            if (mainplanlist.size() > 0) {
                                System.out.println("dialog open=========");
                                final Dialog dialog2 = new Dialog(DthFragment.fragmentContext);
                                dialog2.getWindow();
                                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog2.setContentView(R.layout.planlist_maindth);
                                // Full-screen on both axes, which has to be set after
                                // setContentView for the window to take the size.
                                dialog2.getWindow().setLayout(
                                        WindowManager.LayoutParams.MATCH_PARENT,
                                        WindowManager.LayoutParams.MATCH_PARENT);
                                dialog2.setCancelable(true);

                                final TextView textViewcategory = (TextView) dialog2.findViewById(R.id.textViewcategory);
                                final TextView textViewplan = (TextView) dialog2.findViewById(R.id.textViewplan);
                                final TextView textViewaddon = (TextView) dialog2.findViewById(R.id.textViewaddon);
                                final ListView lazyList1 = (ListView) dialog2.findViewById(R.id.lazyList1);

                                // Opens on the first "Plan" category. If only add-ons were parsed,
                                // the list starts empty until the add-on tab is tapped.
                                try {
                                    for (int i = 0; i < mainplanlist.size(); i++) {
                                        if (mainplanlist.get(i).getCategory().equalsIgnoreCase("Plan")) {
                                            List<ModelPlanSubDTH> plansub = mainplanlist.get(i).getPlandetails();
                                            textViewcategory.setText("Plan");
                                            // The adapter gets the dialog and the amount field so
                                            // that a tapped price can close the dialog and fill
                                            // the amount in one step.
                                            TansAdapterPlanDTH adapteroffhtt = new TansAdapterPlanDTH(DthFragment.fragmentContext, plansub, dialog2, dthedtamount1);
                                            lazyList1.setAdapter(adapteroffhtt);
                                            adapteroffhtt.notifyDataSetChanged();
                                            // break keeps only the first match, so when records
                                            // holds several entries only the first entry's plans
                                            // are shown.
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Each tab rescans mainplanlist and replaces the adapter, instead
                                // of switching to a stored one.
                                textViewplan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            for (int i = 0; i < mainplanlist.size(); i++) {
                                                if (mainplanlist.get(i).getCategory().equalsIgnoreCase("Plan")) {
                                                    List<ModelPlanSubDTH> plansub = mainplanlist.get(i).getPlandetails();
                                                    textViewcategory.setText("Plan");
                                                    TansAdapterPlanDTH adapteroffhtt = new TansAdapterPlanDTH(DthFragment.fragmentContext, plansub, dialog2, dthedtamount1);
                                                    lazyList1.setAdapter(adapteroffhtt);
                                                    adapteroffhtt.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // Same as the Plan tab, but it selects the first "Add-On Pack"
                                // category.
                                textViewaddon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            for (int i = 0; i < mainplanlist.size(); i++) {
                                                if (mainplanlist.get(i).getCategory().equalsIgnoreCase("Add-On Pack")) {
                                                    List<ModelPlanSubDTH> plansub = mainplanlist.get(i).getPlandetails();
                                                    textViewcategory.setText("Add-On Pack");
                                                    TansAdapterPlanDTH adapteroffhtt = new TansAdapterPlanDTH(DthFragment.fragmentContext, plansub, dialog2, dthedtamount1);
                                                    lazyList1.setAdapter(adapteroffhtt);
                                                    adapteroffhtt.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                dialog2.show();
                            } else {
                                System.out.println("list empty=======");
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }.start();
    }

    /**
     * Reads the trimmed customer number, checks the operator choice and lookup code, applies that
     * operator's length rule and then requests the info. The length rules are keyed by the spinner
     * display name, not by position.
     */
    private void getCustomerInfo() {
        hideKeyboard();
        String mob = customer.getText().toString().trim();
        int optselection = spinnerDthOperator.getSelectedItemPosition();
        if (optselection == 0) {
            Toast.makeText(DthFragment.fragmentContext, "Please Select Operator.", Toast.LENGTH_LONG).show();
        } else {
            String opp = dthProviders[optselection];
            String opcode = dthProvidersInfo[optselection];
            if(opcode.equalsIgnoreCase("")){
                Toast.makeText(DthFragment.fragmentContext, "Customer Info Not Available For "+opp, Toast.LENGTH_LONG).show();
            }else {
            // check validation
            if (opp.equalsIgnoreCase("AirtelDTH")) {
                if (mob.length() != 10) {
                    Toast.makeText(DthFragment.fragmentContext, "Please enter 10 digit Number.", Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (opp.equalsIgnoreCase("RelianceBigTv")) {
                if (mob.length() != 12) {
                    Toast.makeText(DthFragment.fragmentContext, "Please enter 12 digit Number.", Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (opp.equalsIgnoreCase("DishTV")) {
                if (mob.length() != 11) {
                    Toast.makeText(DthFragment.fragmentContext, "Please enter 11 digit Number.", Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (opp.equalsIgnoreCase("TataSky")) {
                if (mob.length() != 10) {
                    Toast.makeText(DthFragment.fragmentContext, "Please enter 10 digit Number.", Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (opp.equalsIgnoreCase("VideoconD2H")) {
                // Rejects 5 characters or fewer and 10 or more, so only 6 to 9 pass. For example,
                // 8 characters pass and 10 fail.
                if (mob.length() <= 5 || mob.length() >= 10) {
                    Toast.makeText(DthFragment.fragmentContext, "Please enter 6 to 9 digit Number.", Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (opp.equalsIgnoreCase("SunDirect")) {
                if (mob.length() != 11) {
                    Toast.makeText(DthFragment.fragmentContext, "Please enter 11 digit Number.", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            String urloperator = "http://plans.example/MPLAN/Services/API.asmx/DTH_CUSTOMER_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
            // The customer number is inserted as typed (trimmed); only the operator code is
            // URL-encoded.
            urloperator = urloperator.replaceAll("<mobi>", mob).replaceAll("<optr>", URLEncoder.encode(opcode));
            getDTHinfo(urloperator);
             }
        }
    }

    /**
     * Uses the same worker-thread and main-thread Handler pattern as getDTHplan, then shows one
     * info dialog per returned record.
     */
    protected void getDTHinfo(String parameter22) {
        final ProgressDialog progressDialog = new ProgressDialog(DthFragment.fragmentContext);
        progressDialog.setIcon(R.drawable.smallicon);
        progressDialog.setTitle("Sending Request!!!");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        new Thread() {
            public void run() {
                try {
                    grpresp.what = 2;
                    resp = CustomHttpClient.executeHttpGet(parameter22);
                    System.out.println("oper==" + resp);

                    Bundle b = new Bundle();
                    b.putString("text", "");
                    grpresp.setData(b);

                } catch (Exception e) {
                    Bundle b = new Bundle();
                    b.putString("text", "");
                    grpresp.setData(b);
                    e.printStackTrace();
                    resp = "";
                }
                grpmessageHandler2.sendMessage(grpresp);
            }

            Message grpresp = Message.obtain();
            String resp = "";

            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(final Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {

                        case 2:
                            // Dismissed before parsing, so a parse failure shows only the toast.
                            progressDialog.dismiss();
                            if(!resp.equalsIgnoreCase("")) {
                                try {
                                    // The reply is expected to be a single JSON object carrying
                                    // tel, operator and records, and it is wrapped so it parses as
                                    // a one-element array.
                                    resp = "[" + resp + "]";
                                    JSONArray ja = new JSONArray(resp);
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = ja.getJSONObject(i);
                                        String tel1 = jo.getString("tel").trim();
                                        String operator1 = jo.getString("operator").trim();
                                        String records1 = jo.getString("records").trim();
                                        // Every record opens its own full-screen dialog, so two
                                        // records stack two dialogs, with the last one on top.
                                        JSONArray jarr = new JSONArray(records1);
                                        for (int i5 = 0; i5 < jarr.length(); i5++) {
                                            JSONObject jorr = jarr.getJSONObject(i5);
                                            // These six fields are required. If one is missing in
                                            // a later record, parsing stops with a toast, but the
                                            // dialogs already opened for earlier records stay
                                            // open.
                                            String MonthlyRecharge1 = jorr.getString("MonthlyRecharge").trim();
                                            String Balance1 = jorr.getString("Balance").trim();
                                            String customerName1 = jorr.getString("customerName").trim();
                                            String status1 = jorr.getString("status").trim();
                                            String NextRechargeDate1 = jorr.getString("NextRechargeDate").trim();
                                            String planname1 = jorr.getString("planname").trim();
                                            String lastrechargeamount = "";
                                            // Optional; a missing value leaves it "" and the label
                                            // shows with nothing after it.
                                            try {
                                                lastrechargeamount = jorr.getString("lastrechargeamount").trim();
                                            } catch (Exception e) {}
                                            String lastrechargedate = "";
                                            try {
                                                lastrechargedate = jorr.getString("lastrechargedate").trim();
                                                // Keeps only the first 10 characters and removes any
                                                // "T" among them. For example, a value shaped
                                                // "YYYY-MM-DDThh:mm:ss" becomes "YYYY-MM-DD".
                                                if (lastrechargedate.length() > 10) {
                                                    lastrechargedate = lastrechargedate.substring(0, 10).replace("T", "").trim();
                                                }
                                            } catch (Exception e) {
                                            }
                                            final Dialog dialog = new Dialog(DthFragment.fragmentContext);
                                            dialog.getWindow();
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dthcustinfodialog);
                                            dialog.getWindow().setLayout(
                                                    WindowManager.LayoutParams.MATCH_PARENT,
                                                    WindowManager.LayoutParams.MATCH_PARENT);
                                            dialog.setCancelable(true);
                                            TextView textdthoperator = (TextView) dialog.findViewById(R.id.textdthoperator);
                                            TextView textdthcustname = (TextView) dialog.findViewById(R.id.textdthcustname);
                                            TextView textdthstatus = (TextView) dialog.findViewById(R.id.textdthstatus);
                                            TextView textdthmonthrech = (TextView) dialog.findViewById(R.id.textdthmonthrech);
                                            TextView textdthbalance = (TextView) dialog.findViewById(R.id.textdthbalance);
                                            TextView textdthplan = (TextView) dialog.findViewById(R.id.textdthplan);
                                            TextView textdthnextrech = (TextView) dialog.findViewById(R.id.textdthnextrech);
                                            TextView textlastrechargeamount = (TextView) dialog.findViewById(R.id.textlastrechargeamount);
                                            TextView textlastrechargedate = (TextView) dialog.findViewById(R.id.textlastrechargedate);
                                            Button textdthcustclose = (Button) dialog.findViewById(R.id.textdthcustclose);
                                            textdthoperator.setText("" + tel1 + " - " + operator1);
                                            textdthcustname.setText("Name : " + customerName1);
                                            textdthstatus.setText("Status : " + status1);
                                            textdthmonthrech.setText("MonthlyRecharge : " + MonthlyRecharge1);
                                            // Every '-' is removed, so a balance of "-150.00" is
                                            // shown as "150.00".
                                            textdthbalance.setText("Balance : " + Balance1.replace("-", ""));
                                            textdthplan.setText("Plan Name : " + planname1);
                                            textdthnextrech.setText("NextRecharge Date : " + NextRechargeDate1);
                                            textlastrechargeamount.setText("LastRecharge Amount : " + lastrechargeamount);
                                            textlastrechargedate.setText("LastRecharge Date : " + lastrechargedate);
                                            textdthcustclose.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(DthFragment.fragmentContext, "Customer Info Not Available", Toast.LENGTH_LONG).show();
                                }
                            }else{
                                Toast.makeText(DthFragment.fragmentContext, "Customer Info Not Available", Toast.LENGTH_LONG).show();
                            }
                            break;

                        default:
                            break;
                    }
                }
            };
        }.start();
    }

    @Override
    public void setToolbarForFragment() {

    }

    /**
     * Static, so it depends on fragmentContext and not on this instance. Any exception, such as a
     * null context before onCreateView has run, is swallowed and the call does nothing.
     */
    public static void hideKeyboard() {
        try{
            InputMethodManager imm = (InputMethodManager) DthFragment.fragmentContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) DthFragment.fragmentContext).getWindow().getDecorView().getWindowToken(), 0);
        }catch (Exception e){
        }
    }

    /**
     * Replaces the contents of the given container and adds the change to the back stack under the
     * fragment's toString(), so Back returns to this screen.
     */
    void replaceFragment(Fragment mFragment, int id, String tag) {
        FragmentTransaction mTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        mTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        mTransaction.replace(id, mFragment);
        mTransaction.addToBackStack(mFragment.toString());
        mTransaction.commit();
    }

    /* Edit Text Mobile Number Contact Read statements */
    private String TAG = "DthFragment";
    /**
     * Rebuilt on every FetchFromContact call; the search box's watcher filters this adapter.
     */
    private ArrayAdapter<String> adapterc;
    /**
     * Cleared and refilled on every picker open. It is sorted by name afterwards, but the click
     * handler reads the number from the row text, so its order does not affect what gets picked.
     */
    private List<ContactBean> listc = new ArrayList<ContactBean>();
    /**
     * Opens a full-screen contact picker and returns at once, before the user has chosen anything.
     * The selected number reaches the caller by being written into edt.
     */
    public String FetchFromContact(final EditText edt) {
        final Dialog viewDialog1123 = new Dialog(getActivity());
        viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView1123 = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.contactsearch, null);
        viewDialog1123.setContentView(dialogView1123);
        viewDialog1123.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        viewDialog1123.show();

        ListView listView = (ListView) dialogView1123.findViewById(R.id.ListView01);
        // Clears both lists so reopening the picker does not duplicate rows.
        listc.clear();
        nameListc.clear();
        // One row comes back per phone entry, so a contact with two numbers appears twice. The
        // query needs the READ_CONTACTS permission.
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        while (cursor.moveToNext()) {

            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            ContactBean contactBean = new ContactBean();
            contactBean.setName(name);
            contactBean.setPhoneNo(number);
            listc.add(contactBean);
            // The row text is "name\nnumber", and the click handler relies on that newline to find
            // the number.
            nameListc.add(name + "\n" + number);
        }
        cursor.close();

        adapterc = new ArrayAdapter<String>(getActivity(), R.layout.contactrow, nameListc);
        listView.setAdapter(adapterc);
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row's own text is used, so the pick stays correct when the list is filtered.
                cnumberc = ((TextView) view).getText().toString();
                // Cuts from the first newline onward, then trims it, strips non-digits and keeps
                // the last 10 digits. For example, "+1 (555) 010-0199" becomes "15550100199" and
                // then "5550100199".
                cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
                fetchednumberc = cnumberc;
                fetchednumberc = fetchednumberc.trim();
                fetchednumberc = SplRemoverInt(fetchednumberc);
                viewDialog1123.dismiss();
                if(fetchednumberc.length()>10){
                    fetchednumberc = fetchednumberc.substring(fetchednumberc.length()-10);
                }
                edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);
                // Reset so the next pick starts empty; cnumberc is left holding the previous
                // selection.
                fetchednumberc = "";
            }

        });
        // Each keystroke filters the adapter's rows against the typed text.
        EditText inputSearch = (EditText) dialogView1123.findViewById(R.id.EditText01);
        inputSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                DthFragment.this.adapterc.getFilter().filter(s);
            }
        });
        // Sorted after the adapter was built from nameListc, so the displayed order stays the
        // cursor's order.
        if (listc != null && listc.size() != 0) {
            Collections.sort(listc, new Comparator<ContactBean>() {
                public int compare(ContactBean lhs, ContactBean rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }

            });
        }
        return cnumberc;
    }

    private List<String> nameListc = new ArrayList<String>();
    private String cnumberc = "";
    private String fetchednumberc = "";

    /**
     * Keeps digits only; for example, "(555) 010-0199" becomes "5550100199".
     */
    public String SplRemoverInt(String text) {
        return text.replaceAll("[^\\d]", "");
    }
    /**
     * Sends one recharge URL on a background thread and shows the returned text in an alert. The
     * OK button moves the user to RechargeFragment.
     */
    class Downloader extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog built in onCreateView, which must therefore already exist.
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            return Download.getText(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            // hide rather than dismiss keeps the same dialog reusable for the next request.
            progressDialog.hide();
            super.onPostExecute(s);
            System.out.println("---->dth" + s);
            // getActivity() is null once the fragment is detached, and building the alert without
            // a context would fail, so the result is dropped.
            if (getActivity() == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Info");
            builder.setMessage(s).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.out.println("------>mobileurl");
                    dialog.dismiss();
                    // The tag argument is passed along, but the back-stack entry is named from the
                    // fragment's toString().
                    replaceFragment(new RechargeFragment(),R.id.container, RechargeFragment.class.getName());
                }
            });
            builder.create().show();
        }
    }
    /**
     * Lists the rows of one plan category. Each duration cell whose label is empty is hidden, and
     * tapping a visible cell closes the plan dialog and writes that price into the amount field.
     */
    public class TansAdapterPlanDTH extends BaseAdapter {
        /**
         * Reassigned on every getView call, so it holds only the row currently being bound.
         */
        private ViewHolder holder;
        private Context context;
        private List<ModelPlanSubDTH> detaillist2;
        private LayoutInflater inflater;
        private Dialog tofrom;
        private EditText dthedtamount12;

        public TansAdapterPlanDTH(Context homeScreenActivity, List<ModelPlanSubDTH> detaillist, Dialog fromto, EditText dthedtamount120) {
            context = homeScreenActivity;
            tofrom = fromto;
            dthedtamount12 = dthedtamount120;
            this.detaillist2 = detaillist;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        public int getCount() {
            return detaillist2.size();
        }

        /**
         * Returns the position, not the plan model; callers read the model from detaillist2
         * directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            public TextView text1month;
            public TextView text3month;
            public TextView text6month;
            public TextView text12month;
            public TextView textplanname;
            public TextView textdesc;
            public TextView textlastupdate;

        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // Inflates and caches the views only for a new row; a recycled row reuses its
            // ViewHolder from the tag.
            if (convertView == null) {
                vi = inflater.inflate(R.layout.dthplanrow, parent, false);
                holder = new ViewHolder();
                holder.text1month = (TextView) vi.findViewById(R.id.text1month);
                holder.text3month = (TextView) vi.findViewById(R.id.text3month);
                holder.text6month = (TextView) vi.findViewById(R.id.text6month);
                holder.text12month = (TextView) vi.findViewById(R.id.text12month);
                holder.textplanname = (TextView) vi.findViewById(R.id.textplanname);
                holder.textdesc = (TextView) vi.findViewById(R.id.textdesc);
                holder.textlastupdate = (TextView) vi.findViewById(R.id.textlastupdate);

                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }
            // Listeners are reattached on every bind, so a recycled row's cells always point at
            // the model for the current position.
            final ModelPlanSubDTH mlt = detaillist2.get(position);
            String mnt1 = mlt.getMonth1();
            // VISIBLE is set explicitly in the else branch because a recycled row may have this
            // cell GONE from an earlier item without a 1-month price.
            if (mnt1.equalsIgnoreCase("")) {
                holder.text1month.setVisibility(View.GONE);
            } else {
                holder.text1month.setVisibility(View.VISIBLE);
                holder.text1month.setText(mnt1 + "\nRs. " + mlt.getMnt1rs());
            }
            String mnt3 = mlt.getMonth3();
            if (mnt3.equalsIgnoreCase("")) {
                holder.text3month.setVisibility(View.GONE);
            } else {
                holder.text3month.setVisibility(View.VISIBLE);
                holder.text3month.setText(mnt3 + "\nRs. " + mlt.getMnt3rs());
            }
            String mnt6 = mlt.getMonth6();
            if (mnt6.equalsIgnoreCase("")) {
                holder.text6month.setVisibility(View.GONE);
            } else {
                holder.text6month.setVisibility(View.VISIBLE);
                holder.text6month.setText(mnt6 + "\nRs. " + mlt.getMnt6rs());
            }
            String mnt12 = mlt.getMonth12();
            if (mnt12.equalsIgnoreCase("")) {
                holder.text12month.setVisibility(View.GONE);
            } else {
                holder.text12month.setVisibility(View.VISIBLE);
                holder.text12month.setText(mnt12 + "\nRs. " + mlt.getMnt12rs());
            }
            holder.textplanname.setText("" + mlt.getPlanname());
            holder.textdesc.setText("" + mlt.getDesc());
            holder.textlastupdate.setText("Updated On : " + mlt.getLast_update());

            holder.text1month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Dismiss errors are ignored, so the amount is always written even if the
                        // dialog is already gone.
                        tofrom.dismiss();
                    } catch (Exception e) {
                    }
                    // The price text is written as the server sent it, only trimmed.
                    String rss = mlt.getMnt1rs().trim();
                    dthedtamount12.setText("" + rss);
                }
            });
            holder.text3month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        tofrom.dismiss();
                    } catch (Exception e) {
                    }
                    String rss = mlt.getMnt3rs().trim();
                    dthedtamount12.setText("" + rss);
                }
            });
            holder.text6month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        tofrom.dismiss();
                    } catch (Exception e) {
                    }
                    String rss = mlt.getMnt6rs().trim();
                    dthedtamount12.setText("" + rss);
                }
            });
            holder.text12month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        tofrom.dismiss();
                    } catch (Exception e) {
                    }
                    String rss = mlt.getMnt12rs().trim();
                    dthedtamount12.setText("" + rss);
                }
            });
            return vi;
        }
    }
    /**
     * Set by the submit branch of onClick and read by the confirmation listener when OK is
     * pressed.
     */
    String url;
    /**
     * Cleared after a request starts.
     */
    String Message_2;
    String status;

    /**
     * Renders each string with Html.fromHtml, so the font-color tags and <br> built by
     * DownloadLast251 appear as colors and line breaks.
     */
    public class TansAdapter extends BaseAdapter {
        private ViewHolder holder;
        private Context context;
        private List<String> translst11;
        private LayoutInflater inflater;

        public TansAdapter(Context homeScreenActivity, List<String> translst) {
            context = homeScreenActivity;
            this.translst11 = translst;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        public int getCount() {
            return translst11.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            public TextView row00;
        }

        public View getView(int position, View convertView, ViewGroup parent) {


            if (convertView == null) {
                convertView = inflater.inflate(R.layout.translist, parent,
                        false);
                holder = new ViewHolder();
                holder.row00 = (TextView) convertView.findViewById(R.id.txtrow1);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Concatenating with "" makes a null entry render as the text "null" instead of
            // throwing.
            holder.row00.setText(Html.fromHtml("" + translst11.get(position)));

            return convertView;
        }
    }
    /**
     * Sends "Last25" with the PIN through the same gateway as a recharge, then turns the reply
     * into numbered, color-coded rows for lvtransaction123.
     */
    private class DownloadLast251 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            String message="";
            String response;
            try {

                message="Last25 " + AppUtils.RECHARGE_REQUEST_PIN;

                String URL = new String("http://sms-gateway.example:5062/SmsRechargeRequest?");
                String parameter = new String("Mob=<mobile_number>&message=<message>&source=GPRSAPP");
                // Encoded like the recharge message, so the space between "Last25" and the PIN
                // travels as '+'.
                parameter = parameter.replaceAll("<message>", URLEncoder.encode(message));
                parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                String res = CustomHttpClient.executeHttpGet(URL + parameter);
                // A null reply throws here and is caught, which leaves the response as "".
                response = res.toString();
                System.out.println("last25=" + response);

            } catch (Exception e) {

                response = "";
                e.printStackTrace();
            }
            return response;
        }


        /**
         * "||" separates transactions, and the piece after the last separator is never shown. For
         * example, "A||B||C" becomes ["A","B","C"], and only A and B get rows. A reply with no
         * separator produces an empty list, which clears the view.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                String res = result;
                String spli="#";
                res = res.replace("||",spli);
                List<String> detaillist = new ArrayList<>();
                if (res != null && res.indexOf("#") >= 0) {
                    String[] trnxArr = res.split("#");
                    for (int i = 0; i < trnxArr.length - 1; i++) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("( " + (i + 1) + " ). ");
                        String spli1=",";
                        // Within a transaction, '*' and ',' both separate fields. Index 0 is the
                        // status, indexes 1 to 3 are shown as "<2> : <1> : <3>", and index 6, when
                        // present, gets its own line. Fewer than 4 fields throws, and the outer
                        // catch abandons the whole list.
                        trnxArr[i] = trnxArr[i].replace("*",spli1);
                        String[] txnItemsArr = trnxArr[i].split("\\,");
                        // Removes the word "Status" and every colon. For example, "Status :
                        // Success" becomes "Success".
                        String stt = txnItemsArr[0].trim().replace("Status","").replace(":","").trim();
                        // The first matching keyword wins and the comparison ignores case. Only a
                        // status containing "time" is replaced, by the fixed text "InProcess"; the
                        // others show their own text.
                        if (stt.toLowerCase().contains("succ")) {
                            sb.append("Status : <font color=#00b200>" + stt + "</font>");
                        } else if (stt.toLowerCase().contains("fail")) {
                            sb.append("Status : <font color=#e50000>" + stt + "</font>");
                        } else if (stt.toLowerCase().contains("pend")) {
                            sb.append("Status : <font color=#ffa500>" + stt + "</font>");
                        } else if (stt.toLowerCase().contains("time")) {
                            sb.append("Status : <font color=#0000ff>InProcess</font>");
                        } else {
                            sb.append("Status : <font color=#000000>" + stt + "</font>");
                        }
                        if (txnItemsArr.length > 6) {
                            sb.append("<br>" + txnItemsArr[6]);
                        }
                        sb.append("<br>" + txnItemsArr[2]);
                        sb.append(" : " + txnItemsArr[1].trim());
                        sb.append(" : " + txnItemsArr[3]);
                        detaillist.add(sb.toString());
                    }
                }
                // The list is filled only if its view was bound; otherwise the parsed rows are
                // dropped.
                if (lvtransaction123 != null) {
                    TansAdapter adapter = new TansAdapter(getActivity(), detaillist);
                    lvtransaction123.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
