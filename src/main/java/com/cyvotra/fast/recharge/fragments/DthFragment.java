/*
 * Runs the DTH recharge screen: it reads a customer number, an operator picked from a spinner and
 * an amount, confirms them in a dialog, sends the recharge request through an AsyncTask, shows the
 * server reply and then moves to RechargeFragment. The other buttons query a plans service for
 * heavy refresh, R-Offer, plan lists, channel plans and customer details. Each query checks the
 * spinner position, checks the number length for that operator, fills placeholders in a request
 * URL and hands it to a worker thread. That thread fetches the text with CustomHttpClient and
 * posts a Message to a Handler created on the calling UI thread, so JSON parsing and dialogs
 * happen on the main thread. Plan and offer dialogs write a chosen price back into the amount
 * field. Lookup tables are parallel arrays indexed by spinner position, and the static
 * activityContext set in onCreateView is shared by dialogs, toasts and hideKeyboard, so
 * onCreateView must run before any click.
 */
package com.cyvotra.fast.recharge.fragments;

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
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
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

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.adapter.CustomAdapter;
import com.cyvotra.fast.recharge.model.ContactBean;
import com.cyvotra.fast.recharge.model.ModelChannelDTH;
import com.cyvotra.fast.recharge.model.ModelClassRoffer;
import com.cyvotra.fast.recharge.model.ModelPlanMainDTH;
import com.cyvotra.fast.recharge.model.ModelPlanSubDTH;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.CustomHttpClient;
import com.cyvotra.fast.recharge.webservices.Download;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment whose fields below are injected by ButterKnife.bind in onCreateView, so the views are
 * null before that call and every click handler depends on it having run.
 */
public class DthFragment extends BaseFragment {

    /**
     * Customer number field; its trimmed text is substituted into lookup URLs, and its untrimmed
     * text goes into the recharge message.
     */
    @BindView(R.id.customer)
    TextInputEditText customer;
    @BindView(R.id.input_customer)
    TextInputLayout inputCustomer;
    @BindView(R.id.spinner_dth_operator)
    Spinner spinnerDthOperator;
    /**
     * Amount field; the plan, channel-plan and R-Offer dialogs write a chosen price into it, and a
     * confirmed recharge clears it.
     */
    @BindView(R.id.dth_amount)
    TextInputEditText dthAmount;
    @BindView(R.id.linear_dth)
    LinearLayout linearDth;
    @BindView(R.id.button_dth)
    Button buttonDth;
    @BindView(R.id.input_dth_amount)
    TextInputLayout inputDthAmount;

    /**
     * The heavy refresh and R-Offer buttons are the only ones whose visibility follows the spinner
     * selection; the plan, channel and customer-info buttons stay visible and report an
     * unsupported operator with a toast.
     */
    @BindView(R.id.rechbtdthheavy)
    Button rechbtdthheavy;
    @BindView(R.id.rechbtdthroffer)
    Button rechbtdthroffer;
    @BindView(R.id.rechbtndthchannel)
    Button rechbtndthchannel;
    @BindView(R.id.rechbtprepaidplandth)
    Button rechbtprepaidplandth;
    @BindView(R.id.dthbtncustinfo)
    Button dthbtncustinfo;
    private String TAG = DthFragment.class.getSimpleName();
    /**
     * Static so the static hideKeyboard can reach it; it holds the activity from the latest
     * onCreateView and is the context for the toasts, progress dialogs and result dialogs of every
     * lookup.
     */
    static  Context activityContext;
    /**
     * Holds the last recharge URL built by the recharge button; it stays set after the inputs are
     * cleared and is read again, masked, when the reply dialog's OK is tapped.
     */
    String url, status;
    /**
     * Message_2 is the confirmation text shown to the user, built with the PIN already replaced by
     * asterisks.
     */
    String Message_2, Plan_url;
    /**
     * Shared, non-cancelable dialog that only Downloader shows and hides; each lookup method
     * creates its own local ProgressDialog instead.
     */
    ProgressDialog progressDialog;
    /**
     * Spinner labels; position 0 is a prompt, and every array below is read with the same spinner
     * position, so they must all keep this order and length of seven.
     */
    private final String[] dthProviders = { "Select Operator","AirtelDTH", "RelianceBigTv", "DishTV","TataSky","VideoconD2H","SunDirect"};
    /**
     * Heavy-refresh operator codes by spinner position; an empty entry hides the heavy refresh
     * button. Example: position 3 (DishTV) maps to "Dishtv", which the heavy refresh branch
     * accepts only with an 11-digit number.
     */
    private final String[] dthProvidersheavy = { "","Airteldth", "", "Dishtv","TataSky","Videocon","Sundirect"};

    /**
     * Customer-info operator codes by spinner position; an empty entry makes getCustomerInfo show
     * a "not available" toast instead of sending a request.
     */
    private final String[] dthProvidersInfo = { "","Airteldth", "", "Dishtv","TataSky","Videocon","Sundirect"};
    /**
     * Operator names for the plan and channel-plan requests; they are URL-encoded before use, so
     * "Tata Sky" is sent as "Tata+Sky".
     */
    private final String[] dthProvidersPlans = { "","Airtel dth", "", "Dish TV","Tata Sky","Videocon","Sun Direct"};
    /**
     * R-Offer operator codes; only positions 1 and 6 are non-empty, so the R-Offer button is
     * visible only while AirtelDTH or SunDirect is selected.
     */
    private final String[] dthProvidersOffer = { "","AirtelDTH", "", "","","","Sundirect"};

    /**
     * Icons passed to CustomAdapter next to the labels, one per position; the prompt at position 0
     * holds 0 instead of a drawable id.
     */
    static final Integer[] dthProvidersImages = {0,  R.drawable.airteldth, R.drawable.reliancebigtv, R.drawable.dishtv, R.drawable.tatasky,R.drawable.videocond2h,R.drawable.sundirect};

    /**
     * Builds the fragment with the given text stored in its arguments under the key "msg".
     */
    public static DthFragment newInstance(String msg) {
        DthFragment mFragment = new DthFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("msg", msg);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dth, container, false);
        // Binding has to happen first because the adapter, the listener and the visibility changes
        // below all use injected views.
        ButterKnife.bind(this, v);
        initComponent(v);
        // Set on every view creation, so after the activity is recreated the static field points
        // to the new activity.
        activityContext = getActivity();
        // The adapter gets the labels and icons as two parallel arrays, so position i in the
        // spinner corresponds to index i in every lookup table of this class.
        CustomAdapter adapter = new CustomAdapter(getActivity(), R.layout.spinner, dthProviders, dthProvidersImages) ;
        spinnerDthOperator.setAdapter(adapter);

        // Shown by Downloader before the recharge request and hidden when the reply arrives;
        // setCancelable(false) keeps Back from dismissing it while the request runs.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        // Also runs for the initial selection at position 0, where both tables hold empty strings,
        // so both optional buttons start hidden.
        spinnerDthOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


                // Empty entries mean the operator has no R-Offer lookup. Example: choosing TataSky
                // (position 4) hides the button because dthProvidersOffer[4] is empty.
                if(dthProvidersOffer[i].equalsIgnoreCase("")){
                    rechbtdthroffer.setVisibility(View.GONE);
                }else{
                    rechbtdthroffer.setVisibility(View.VISIBLE);
                }

                // Same rule for heavy refresh: positions 0 and 2 hide the button, all other
                // positions show it.
                if(dthProvidersheavy[i].equalsIgnoreCase("")){
                    rechbtdthheavy.setVisibility(View.GONE);
                }else{
                    rechbtdthheavy.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return v;
    }
    private void initComponent(View v) {

    }

    @Override
    public void setToolbarForFragment() {

    }
    /**
     * One handler for every button; ButterKnife wires the listed ids, including btn_phonebook,
     * which has no field of its own.
     */
    @OnClick({R.id.dthbtncustinfo, R.id.rechbtdthheavy, R.id.rechbtdthroffer, R.id.rechbtprepaidplandth, R.id.rechbtndthchannel,R.id.button_dth,R.id.btn_phonebook})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_phonebook:
                FetchFromContact(customer);
                break;
            case R.id.button_dth:
                // Position 0 is the prompt, so any position of 0 or below means no operator was
                // chosen.
                final int sId = spinnerDthOperator.getSelectedItemPosition();
                Log.e(TAG,"SID : "+sId);
                // Checks run in this order and stop at the first failure: empty customer number,
                // then no operator, then empty amount; each failure only shows a toast.
                if (customer.getText().length() == 0) {
                    Toast.makeText(getActivity(), "Invalid Customer Number.", Toast.LENGTH_LONG).show();
                } else if (sId <= 0) {
                    Toast.makeText(getActivity(), "Please Select Operator.", Toast.LENGTH_LONG).show();
                } else if (dthAmount.getText().length() <= 0) {
                    Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_LONG).show();
                } else {
                    if (customer.getText().length() > 0 && dthAmount.getText().length() >= 0 && sId >= 0) {
                        // Builds the recharge request; the message parameter joins "DTH", the
                        // selected spinner item, the customer number, the amount and the PIN with
                        // '+', which a form-decoding server reads as spaces. Example: customer
                        // 1234567890 and amount 250 give "DTH+<item>+1234567890+250+<PIN>".
                        url = "https://topup-service.example/ReCharge/APIs.aspx?Mob="+ AppUtils.RECHARGE_REQUEST_MOBILENO+"&message=DTH+"+spinnerDthOperator.getSelectedItem()+"+"+customer.getText().toString()+"+"+dthAmount.getText().toString()+"+"+ AppUtils.RECHARGE_REQUEST_PIN+"&source=ANDROID";
                        // Logs the URL with the "+PIN&" part replaced by "+****&", so the PIN
                        // itself is not written to the log.
                        Log.e(TAG,"----->url"+url.replace("+"+ AppUtils.RECHARGE_REQUEST_PIN+"&", "+****&"));
                        // Same fields joined by spaces for the confirmation dialog, with asterisks
                        // in place of the PIN.
                        Message_2 = "DTH " + spinnerDthOperator.getSelectedItem() + " " + customer.getText().toString() + " " + dthAmount.getText().toString() + " ****";
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                        mBuilder.setTitle("Confirm Details");
                        mBuilder.setMessage(Message_2).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                System.out.println("------>mobileurl" + url.replace("+" + AppUtils.RECHARGE_REQUEST_PIN + "&", "+****&"));

                                // Connectivity is checked only after OK, so the confirmation
                                // dialog appears even offline and the request is skipped with a
                                // toast.
                                if (!AppUtils.isNetworkAvailable(getActivity())) {
                                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                                } else {
                                    Downloader downloader = new Downloader();
                                    // From Honeycomb on, AsyncTask.execute runs tasks one at a
                                    // time on a serial executor; the thread-pool executor lets
                                    // this request start without waiting behind other AsyncTasks.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                                    } else {
                                        downloader.execute(url);
                                    }
                                    // The task already holds the URL string, so clearing the
                                    // inputs here does not change the request in flight; the url
                                    // field itself is kept.
                                    dthAmount.setText("");
                                    customer.setText("");
                                    Message_2 = "";

                                }
                            }
                        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        AlertDialog mDialog = mBuilder.create();
                        mDialog.show();
                    }
                }
                break;
            case R.id.rechbtdthheavy:

                // Heavy refresh uses the trimmed customer number and the code from
                // dthProvidersheavy at the current spinner position.
                final String mob = customer.getText().toString().trim();
                final int optselection = spinnerDthOperator.getSelectedItemPosition();
                final String opcode = dthProvidersheavy[optselection];
                // Checked before the code table is used, because position 0 holds an empty code
                // that would otherwise fall into the "not available" branch.
                if (optselection == 0) {
                    Toast.makeText(activityContext, "Please select proper Operator.", Toast.LENGTH_LONG).show();
                } else {
                    // Each operator group has its own number length rule; only the rule differs,
                    // the request URL and the call are the same in every group.
                    if (opcode.equalsIgnoreCase("Airteldth") || (opcode.equalsIgnoreCase("TataSky"))) {

                        // Airteldth and TataSky accept exactly 10 characters.
                        if (mob.length() != 10) {
                            Toast.makeText(activityContext, "Please enter 10 digit Number.", Toast.LENGTH_LONG).show();
                        } else {

                            // The %7C sequences are percent-encoded '|' characters, so the Url
                            // query value carries pipe-separated key=value pairs; <mobi> and
                            // <optr> are replaced with the number and operator code.
                            String jiourloperator ="https://plans.topup-service.example/MPLAN/Services/API.asmx/DTH_Heavy?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
                            jiourloperator = jiourloperator.replaceAll("<mobi>", mob).replaceAll("<optr>", opcode);
                            final String parameter22 = jiourloperator;

                            dthHeavyrefresh(parameter22, mob);
                        }
                    }
                    else if (opcode.equalsIgnoreCase("Dishtv") || (opcode.equalsIgnoreCase("Sundirect"))) {
                        // Dishtv and Sundirect accept exactly 11 characters.
                        if (mob.length() != 11) {
                            Toast.makeText(activityContext, "Please enter 11 digit Number.", Toast.LENGTH_LONG).show();
                        } else {

                            String jiourloperator ="https://plans.topup-service.example/MPLAN/Services/API.asmx/DTH_Heavy?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
                            jiourloperator = jiourloperator.replaceAll("<mobi>", mob).replaceAll("<optr>", opcode);
                            final String parameter22 = jiourloperator;

                            dthHeavyrefresh(parameter22, mob);


                        }
                    }
                    else if (opcode.equalsIgnoreCase("Videocon")) {

                        // Videocon accepts 6 to 10 characters: a length of 5 or less, or of 11 or
                        // more, is rejected.
                        if (mob.length() <= 5 || mob.length() >= 11) {
                            Toast.makeText(activityContext, "Please enter 6 to 10 digit Number.", Toast.LENGTH_LONG).show();
                        } else {

                            String jiourloperator ="https://plans.topup-service.example/MPLAN/Services/API.asmx/DTH_Heavy?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
                            jiourloperator = jiourloperator.replaceAll("<mobi>", mob).replaceAll("<optr>", opcode);
                            final String parameter22 = jiourloperator;

                            dthHeavyrefresh(parameter22, mob);

                        }

                    }

                    else {
                        // Reached for codes outside the three groups, such as the empty code at
                        // position 2.
                        Toast.makeText(activityContext, "Heavy Refresh not available for this Operator.", Toast
                                .LENGTH_LONG).show();
                    }
                }
                    break;

            case R.id.rechbtdthroffer:

                    // R-Offer, plan, channel-plan and customer-info lookups each do their own
                    // operator and length checks before starting a request.
                    getDTHroffer();
                    break;

            case R.id.rechbtprepaidplandth:

                    getDthPlan();

                    break;

            case R.id.rechbtndthchannel:

                    getDthChannelPlan();
                    break;
            case R.id.dthbtncustinfo:

                getCustomerInfo();
                break;



        }
    }

    /**
     * Sends the heavy refresh request on a worker thread and shows one info dialog per returned
     * record, or a toast when the reply is empty or cannot be parsed; the number is passed in only
     * to be printed in the dialog text.
     */
    protected void dthHeavyrefresh(String requestUrl, final String mob) {

        // Local dialog that hides the shared field of the same name; it is dismissed by the
        // handler when the reply arrives, successful or not.
        final ProgressDialog progressDialog = new ProgressDialog(activityContext);
        progressDialog.setTitle("Sending Request!!!");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        // The anonymous Thread's fields are initialised in its constructor, which runs on the
        // calling UI thread; that is why the Handler below belongs to the main looper and can
        // touch views.
        new Thread() {
            // resp is written by run on the worker thread and read by the handler after the
            // message is delivered; both see the same Thread instance.
            String resp="";
            // The Message is taken from the pool once per request and sent exactly once, from
            // either the success or the failure path.
            Message grpresp=Message.obtain();
            public void run() {
                try {
                    // Set before the request, so a failed request still produces code 2 and the
                    // handler still dismisses the progress dialog.
                    grpresp.what=2;
                    System.out.println("oper=="+requestUrl);
                    // Runs off the main thread because it performs a network call; the reply text
                    // is kept in resp for the handler.
                    resp = CustomHttpClient.executeHttpGet(requestUrl);
                    System.out.println("oper=="+resp);

                    Bundle b=new Bundle();
                    b.putString("text", "");
                    grpresp.setData(b);

                } catch (Exception e) {
                    Bundle b=new Bundle();
                    b.putString("text", "");
                    grpresp.setData(b);
                    e.printStackTrace();
                    resp="";
                }

                // Hands control back to the UI thread; everything after this, including parsing,
                // runs in handleMessage.
                grpmessageHandler2.sendMessage(grpresp);

            }

            // Created with the no-argument constructor, so it is bound to the looper of the thread
            // that built this Thread object, here the main thread.
            private Handler grpmessageHandler2 = new Handler() {
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);

                    switch (grpmsg2.what) {
                        case 2:
                            // Dismissed before parsing so it closes even when parsing throws.
                            progressDialog.dismiss();


                            // An empty resp comes from a failed request or an empty reply; both
                            // end in the same toast.
                            if (!resp.equalsIgnoreCase("")) {
                                try {

                                    // Wrapping the reply in brackets turns a single JSON object
                                    // into a one-element array, so the loop below handles one
                                    // object or several in the same way.
                                    resp="["+resp+"]";

                                    JSONArray ja=new JSONArray(resp);
                                    for (int i = 0; i < ja.length(); i++) {


                                        // getString returns the records value as text whether it
                                        // is an object or an array; a missing key throws and ends
                                        // in the "not available" toast.
                                        String records=ja.getJSONObject(i).getString("records").trim();
                                        // A single record object has no '[', so it is wrapped to
                                        // form a one-element array; a text that already holds an
                                        // array is parsed as is.
                                        if(!records.contains("[")){
                                            records="["+records+"]";
                                        }
                                        JSONArray jarr=new JSONArray(records);



                                        for (int i5 = 0; i5 < jarr.length(); i5++) {
                                            JSONObject jorr = jarr.getJSONObject(i5);
                                            // desc is required: a record without it throws, and
                                            // the outer catch shows the toast, while dialogs
                                            // already opened for earlier records stay on screen.
                                            String desc=jorr.getString("desc").trim();

                                            // customerName is optional; when absent or unreadable
                                            // the dialog shows "NA".
                                            String customerName="NA";
                                            try {
                                                customerName = jorr.getString("customerName").trim();
                                            }catch (Exception e){

                                            }


                                            // Example: number 1234567890 with desc "Done" and no
                                            // name gives the lines "DTH Heavy Refresh",
                                            // "1234567890", "Desc : Done", "Cust Name : NA".
                                            String fnljio="DTH Heavy Refresh"+"\n"+mob+"\nDesc : "+desc+"\nCust Name : "+customerName;
                                            // Called once per record, so a reply with three
                                            // records opens three dialogs stacked on top of each
                                            // other.
                                            getInfoDialog(fnljio,"DTH Heavy Refresh");

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(activityContext, "DTH Heavy Refresh Not Available", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(activityContext, "DTH Heavy Refresh Not Available", Toast.LENGTH_LONG).show();
                            }

                            break;
                    }
                    ;
                }


            };


        }.start();

    }
    /**
     * Shows a full-width message dialog with a title and a scrollable body; it cannot be closed by
     * Back or by touching outside, only by its OK or Cancel button, and both just dismiss it.
     */
    private void getInfoDialog(String fnljio, String message) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow();
        // The title feature has to be removed before setContentView, because window features
        // cannot be requested once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        // Set after the content so the custom layout fills the screen width while its height
        // follows the text.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView texttitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
        texttitle.setText(message);
        TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textmsg.setText(fnljio);
        // Lets a long message scroll inside the TextView instead of being cut off.
        textmsg.setMovementMethod(new ScrollingMovementMethod());

        dialog.setCancelable(false);
        Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
        buttonOK.setText("OK");
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        buttonCancel.setText("Cancel");
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }
    /**
     * Starts the channel-plan lookup for the selected operator; the amount field is passed on so a
     * price tapped in the result list is written back into it.
     */
    private void getDthChannelPlan() {
        hideKeyboard();
        final int optselection = spinnerDthOperator.getSelectedItemPosition();
        if (optselection == 0) {
            Toast.makeText(activityContext, "Please Select Operator.", Toast.LENGTH_LONG).show();
        }
        else {

            // opp is the spinner label, used only in the toast; opcode is the name the service
            // expects.
            final String opp = dthProviders[optselection];
            String opcode = dthProvidersPlans[optselection];

            // Position 2 has no plan name and ends here with a toast; the other positions, 1 and 3
            // to 6, go on to the request.
            if (opcode.equalsIgnoreCase("")) {
                Toast.makeText(activityContext, "DTH Channel Plans Not Available For " + opp, Toast.LENGTH_LONG).show();
            } else {
                String urloperator ="https://plans.topup-service.example/MPLAN/Services/API.asmx/DTHPLANS?Url=apikey=YOUR_API_KEY%7Coperator=<optr>";
                // URLEncoder.encode turns spaces into '+', so "Sun Direct" is sent as
                // "Sun+Direct"; the placeholder itself contains no regex metacharacters, so
                // replaceAll replaces it literally.
                urloperator = urloperator.replaceAll("<optr>", URLEncoder.encode(opcode));
                getDTHchannelplan(urloperator, dthAmount);
            }
        }



    }
    /**
     * Fetches channel plans on a worker thread and, on the main thread, flattens every entry of
     * every "Plan" array into one list shown in a full-screen dialog whose rows write a chosen
     * price into dthedtamount1.
     */
    protected void getDTHchannelplan(String requestUrl, final EditText dthedtamount1) {

        final ProgressDialog progressDialog = new ProgressDialog(activityContext);
        progressDialog.setIcon(R.drawable.smallicon);
        progressDialog.setTitle("Sending Request!!!");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        // Same worker and handler pattern as heavy refresh: the handler is created on the calling
        // UI thread and handles only message code 2.
        new Thread() {
            String resp="";
            Message grpresp=Message.obtain();
            public void run() {
                try {
                    grpresp.what=2;
                    resp = CustomHttpClient.executeHttpGet(requestUrl);

                    Bundle b=new Bundle();
                    b.putString("text", "");
                    grpresp.setData(b);

                } catch (Exception e) {
                    Bundle b=new Bundle();
                    b.putString("text", "");
                    grpresp.setData(b);
                    e.printStackTrace();
                    resp="";
                }

                grpmessageHandler2.sendMessage(grpresp);

            }

            private Handler grpmessageHandler2 = new Handler() {
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);

                    switch (grpmsg2.what) {
                        case 2:


                            // Built fresh for each reply and filled while parsing; only a
                            // non-empty list opens the dialog.
                            List<ModelChannelDTH> mainplanlist=new ArrayList<>();
                            if (!resp.equalsIgnoreCase("")) {
                                try {

                                    JSONObject jo1=new JSONObject(resp);
                                    // Expects records to be a single object; the brackets make it
                                    // a one-element array, so the loop below usually runs once.
                                    String  plansDetails = "["+jo1.getString("records")+"]";

                                    System.out.println("plansDetails=="+plansDetails);

                                    JSONArray japp=new JSONArray(plansDetails);


                                    for (int ii = 0; ii < japp.length(); ii++) {


                                        JSONObject jo=japp.getJSONObject(ii);
                                        try{
                                            // The "Plan" value is read as text and parsed as a
                                            // JSON array of plan entries.
                                            String FULLTT=jo.getString("Plan");
                                            System.out.println(ii+"==Plan=="+FULLTT);

                                            JSONArray ja2=new JSONArray(FULLTT);
                                            for (int i = 0; i < ja2.length(); i++) {

                                                ModelChannelDTH mps=new ModelChannelDTH();
                                                JSONObject jo2=ja2.getJSONObject(i);
                                                // Each entry's "rs" holds an object that maps
                                                // duration keys to prices; it is read as text and
                                                // parsed again.
                                                String rs=jo2.getString("rs").trim();

                                                JSONObject ja2rs=new JSONObject(rs);

                                                // Each duration key is optional; when it is missing,
                                                // both label and price are set to empty strings,
                                                // which makes the adapter hide that cell. Example:
                                                // rs {"1 MONTHS":"299"} fills only month1 with "1
                                                // MONTHS" and mnt1rs with "299".
                                                try {
                                                    String mnt1rs = ja2rs.getString("1 MONTHS").trim();
                                                    mps.setMonth1("1 MONTHS");
                                                    mps.setMnt1rs(mnt1rs);
                                                }catch (Exception e){
                                                    mps.setMonth1("");
                                                    mps.setMnt1rs("");
                                                }
                                                try {
                                                    String mnt3rs=ja2rs.getString("3 MONTHS").trim();
                                                    mps.setMonth3("3 MONTHS");
                                                    mps.setMnt3rs(mnt3rs);
                                                }catch (Exception e){
                                                    mps.setMonth3("");
                                                    mps.setMnt3rs("");
                                                }                                                try {
                                                    String mnt6rs=ja2rs.getString("6 MONTHS").trim();
                                                    mps.setMonth6("6 MONTHS");
                                                    mps.setMnt6rs(mnt6rs);
                                                }catch (Exception e){
                                                    mps.setMonth6("");
                                                    mps.setMnt6rs("");
                                                }
                                                try {
                                                    String mnt12rs=ja2rs.getString("1 YEAR").trim();
                                                    mps.setMonth12("1 YEAR");
                                                    mps.setMnt12rs(mnt12rs);
                                                }catch (Exception e){
                                                    mps.setMonth12("");
                                                    mps.setMnt12rs("");
                                                }

                                                // desc, plan_name and last_update are required: a
                                                // missing one throws into the catch below, which
                                                // drops the remaining entries of this Plan array,
                                                // while entries already added stay in the list.
                                                String desc=jo2.getString("desc").trim();
                                                String plan_name=jo2.getString("plan_name").trim();
                                                String last_update=jo2.getString("last_update").trim();

                                                mps.setDesc(desc);
                                                mps.setPlanname(plan_name);
                                                mps.setLast_update(last_update);

                                                mainplanlist.add(mps);



                                            }

                                        }catch (Exception e){
                                            // Failures inside one records element are only logged,
                                            // so other elements can still add their entries.
                                            e.printStackTrace();
                                        }





                                    }
                                } catch (Exception e) {
                                    // Failure to parse the reply or records leaves the list as
                                    // filled so far; no toast is shown here, only the single one
                                    // below when the list is empty.
                                    e.printStackTrace();
                                }
                            }

                            // Dismissed after parsing and before the result dialog is built, on
                            // success and failure alike.
                            progressDialog.dismiss();



                            // Example: one Plan array with four entries gives a list of four rows;
                            // an empty reply or no parsable entries gives the "Channel Plan Not
                            // Available" toast.
                            if (mainplanlist.size() > 0) {
                                System.out.println("dialog open=========");
                                final Dialog dialog = new Dialog(activityContext);
                                dialog.getWindow();
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                dialog.setContentView(R.layout.planlist_channeldth);
                                // The dialog fills the whole screen, and setCancelable(true) lets
                                // Back close it without choosing a price.
                                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                dialog.setCancelable(true);
                                ListView lazyList1 = (ListView) dialog.findViewById(R.id.lazyList1);
                                // The adapter gets the dialog so a tapped price can close it, and
                                // the amount field so the price lands there.
                                TansAdapterchPlanDTH adapteroffhtt = new TansAdapterchPlanDTH(activityContext, mainplanlist, dialog, dthedtamount1);
                                lazyList1.setAdapter(adapteroffhtt);
                                adapteroffhtt.notifyDataSetChanged();




                                dialog.show();
                            }else {

                                Toast.makeText(activityContext, "Channel Plan Not Available", Toast.LENGTH_LONG).show();

                            }

                            break;
                    }
                    ;
                }
            };

        }.start();

    }
    /**
     * Starts the plan lookup for the selected operator, using the same name table and the same
     * position-2 exclusion as the channel-plan lookup but a different endpoint.
     */
    private void getDthPlan() {
        hideKeyboard();
        final int optselection = spinnerDthOperator.getSelectedItemPosition();
        if (optselection == 0) {
            Toast.makeText(activityContext, "Please Select Operator.", Toast.LENGTH_LONG).show();
        }
        else {

            final String opp = dthProviders[optselection];
            String opcode = dthProvidersPlans[optselection];

            if (opcode.equalsIgnoreCase("")) {
                Toast.makeText(activityContext, "DTH Plans Not Available For " + opp, Toast.LENGTH_LONG).show();
            } else {
                String urloperator ="https://plans.topup-service.example/MPLAN/Services/API.asmx/DTH?Url=apikey=YOUR_API_KEY%7Coperator=<optr>";
                // Example: position 5 yields "Videocon", which needs no encoding; position 6
                // yields "Sun+Direct".
                urloperator = urloperator.replaceAll("<optr>", URLEncoder.encode(opcode));
                getDTHplan(urloperator, dthAmount);
            }
        }


    }
    /**
     * Fetches plans on a worker thread and builds, for each records element, a "Plan" category and
     * an "Add-On Pack" category of ModelPlanSubDTH rows; the dialog lets the user switch between
     * the two categories and write a tapped price into dthedtamount1.
     */
    protected void getDTHplan(String requestUrl, final EditText dthedtamount1) {
        final ProgressDialog progressDialog = new ProgressDialog(activityContext);
        progressDialog.setIcon(R.drawable.smallicon);
        progressDialog.setTitle("Sending Request!!!");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        new Thread() {
            String resp="";
            Message grpresp=Message.obtain();
            public void run() {
                try {
                    grpresp.what=2;
                    resp = CustomHttpClient.executeHttpGet(requestUrl);

                    Bundle b=new Bundle();
                    b.putString("text", "");
                    grpresp.setData(b);

                } catch (Exception e) {
                    Bundle b=new Bundle();
                    b.putString("text", "");
                    grpresp.setData(b);
                    e.printStackTrace();
                    resp="";
                }

                grpmessageHandler2.sendMessage(grpresp);

            }

            private Handler grpmessageHandler2 = new Handler() {
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);

                    switch (grpmsg2.what) {
                        case 2:


                            // Holds one ModelPlanMainDTH per category found; its "Plan" and
                            // "Add-On Pack" labels are what the dialog searches for later.
                            List<ModelPlanMainDTH> mainplanlist=new ArrayList<>();
                            if (!resp.equalsIgnoreCase("")) {
                                try {

                                    JSONObject jo1=new JSONObject(resp);
                                    String  plansDetails = "["+jo1.getString("records")+"]";

                                    System.out.println("plansDetails=="+plansDetails);

                                    JSONArray japp=new JSONArray(plansDetails);


                                    for (int ii = 0; ii < japp.length(); ii++) {


                                        JSONObject jo=japp.getJSONObject(ii);
                                        try{

                                            // A new sublist per category; a category is added to
                                            // the main list only if its whole array parsed without
                                            // an exception.
                                            List<ModelPlanSubDTH> subplanlist=new ArrayList<>();

                                            String FULLTT=jo.getString("Plan");
                                            System.out.println(ii+"==Plan=="+FULLTT);


                                            // The category label must match the strings compared
                                            // in the dialog code below, ignoring case, or that
                                            // category can never be shown.
                                            ModelPlanMainDTH mpm=new ModelPlanMainDTH();
                                            mpm.setCategory("Plan");

                                            JSONArray ja2=new JSONArray(FULLTT);
                                            for (int i = 0; i < ja2.length(); i++) {

                                                ModelPlanSubDTH mps=new ModelPlanSubDTH();
                                                JSONObject jo2=ja2.getJSONObject(i);
                                                String rs=jo2.getString("rs").trim();

                                                JSONObject ja2rs=new JSONObject(rs);

                                                try {
                                                    String mnt1rs = ja2rs.getString("1 MONTHS").trim();
                                                    mps.setMonth1("1 MONTHS");
                                                    mps.setMnt1rs(mnt1rs);
                                                }catch (Exception e){
                                                    mps.setMonth1("");
                                                    mps.setMnt1rs("");
                                                }
                                                try {
                                                    String mnt3rs=ja2rs.getString("3 MONTHS").trim();
                                                    mps.setMonth3("3 MONTHS");
                                                    mps.setMnt3rs(mnt3rs);
                                                }catch (Exception e){
                                                    mps.setMonth3("");
                                                    mps.setMnt3rs("");
                                                }                                                try {
                                                    String mnt6rs=ja2rs.getString("6 MONTHS").trim();
                                                    mps.setMonth6("6 MONTHS");
                                                    mps.setMnt6rs(mnt6rs);
                                                }catch (Exception e){
                                                    mps.setMonth6("");
                                                    mps.setMnt6rs("");
                                                }
                                                try {
                                                    String mnt12rs=ja2rs.getString("1 YEAR").trim();
                                                    mps.setMonth12("1 YEAR");
                                                    mps.setMnt12rs(mnt12rs);
                                                }catch (Exception e){
                                                    mps.setMonth12("");
                                                    mps.setMnt12rs("");
                                                }

                                                String desc=jo2.getString("desc").trim();
                                                String plan_name=jo2.getString("plan_name").trim();
                                                String last_update=jo2.getString("last_update").trim();

                                                mps.setDesc(desc);
                                                mps.setPlanname(plan_name);
                                                mps.setLast_update(last_update);

                                                subplanlist.add(mps);



                                            }

                                            mpm.setPlandetails(subplanlist);
                                            mainplanlist.add(mpm);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }



                                        // Parsed in its own try block, so a reply without "Add-On
                                        // Pack" still keeps the Plan category, and the reverse.
                                        try{
                                            List<ModelPlanSubDTH> subplanlist=new ArrayList<>();

                                            String FULLTT=jo.getString("Add-On Pack");
                                            System.out.println(ii+"==Add-On Pack=="+FULLTT);

                                            ModelPlanMainDTH mpm=new ModelPlanMainDTH();
                                            mpm.setCategory("Add-On Pack");

                                            JSONArray ja2=new JSONArray(FULLTT);
                                            for (int i = 0; i < ja2.length(); i++) {

                                                ModelPlanSubDTH mps=new ModelPlanSubDTH();
                                                JSONObject jo2=ja2.getJSONObject(i);
                                                String rs=jo2.getString("rs").trim();

                                                JSONObject ja2rs=new JSONObject(rs);

                                                try {
                                                    String mnt1rs = ja2rs.getString("1 MONTHS").trim();
                                                    mps.setMonth1("1 MONTHS");
                                                    mps.setMnt1rs(mnt1rs);
                                                }catch (Exception e){
                                                    mps.setMonth1("");
                                                    mps.setMnt1rs("");
                                                }
                                                try {
                                                    String mnt3rs=ja2rs.getString("3 MONTHS").trim();
                                                    mps.setMonth3("3 MONTHS");
                                                    mps.setMnt3rs(mnt3rs);
                                                }catch (Exception e){
                                                    mps.setMonth3("");
                                                    mps.setMnt3rs("");
                                                }                                                try {
                                                    String mnt6rs=ja2rs.getString("6 MONTHS").trim();
                                                    mps.setMonth6("6 MONTHS");
                                                    mps.setMnt6rs(mnt6rs);
                                                }catch (Exception e){
                                                    mps.setMonth6("");
                                                    mps.setMnt6rs("");
                                                }
                                                try {
                                                    String mnt12rs=ja2rs.getString("1 YEAR").trim();
                                                    mps.setMonth12("1 YEAR");
                                                    mps.setMnt12rs(mnt12rs);
                                                }catch (Exception e){
                                                    mps.setMonth12("");
                                                    mps.setMnt12rs("");
                                                }

                                                String desc=jo2.getString("desc").trim();
                                                String plan_name=jo2.getString("plan_name").trim();
                                                String last_update=jo2.getString("last_update").trim();

                                                mps.setDesc(desc);
                                                mps.setPlanname(plan_name);
                                                mps.setLast_update(last_update);

                                                subplanlist.add(mps);



                                            }

                                            mpm.setPlandetails(subplanlist);
                                            mainplanlist.add(mpm);

                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }





                                    }
                                } catch (Exception e) {
                                    // Any failure in the outer parse discards everything collected
                                    // so far, so a partly read reply opens no dialog, only this
                                    // toast.
                                    mainplanlist.clear();
                                    e.printStackTrace();
                                    Toast.makeText(activityContext, "Plan Not Available", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // Empty reply text, whether from a failed request or an empty
                                // body.
                                mainplanlist.clear();
                                Toast.makeText(activityContext, "Plan Not Available", Toast.LENGTH_LONG).show();
                            }

                            // Dismissed once parsing has finished, before the result dialog is
                            // built.
                            progressDialog.dismiss();



                            // A successful parse that found no category leaves the list empty
                            // without a toast; only the log line in the else branch marks that
                            // case.
                            if (mainplanlist.size() > 0) {
                                System.out.println("dialog open=========");
                                final Dialog dialog = new Dialog(activityContext);
                                dialog.getWindow();
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                dialog.setContentView(R.layout.planlist_maindth);
                                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                dialog.setCancelable(true);

                                TextView textViewcategory=(TextView)dialog.findViewById(R.id.textViewcategory);

                                TextView textViewplan=(TextView)dialog.findViewById(R.id.textViewplan);
                                TextView textViewaddon=(TextView)dialog.findViewById(R.id.textViewaddon);
                                ListView lazyList1 = (ListView) dialog.findViewById(R.id.lazyList1);

                                // Opens on the first "Plan" category in the list; if there is only
                                // an "Add-On Pack" category, the list stays without an adapter
                                // until that tab is tapped.
                                try {
                                    for (int i = 0; i < mainplanlist.size(); i++) {

                                        if(mainplanlist.get(i).getCategory().equalsIgnoreCase("Plan")){
                                            List<ModelPlanSubDTH> plansub = mainplanlist.get(i).getPlandetails();
                                            textViewcategory.setText("Plan");

                                            TansAdapterPlanDTH adapteroffhtt = new TansAdapterPlanDTH(activityContext, plansub, dialog, dthedtamount1);
                                            lazyList1.setAdapter(adapteroffhtt);
                                            adapteroffhtt.notifyDataSetChanged();

                                            break;
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                // Tapping the Plan label rebuilds the adapter from the first
                                // "Plan" category and updates the heading.
                                textViewplan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            for (int i = 0; i < mainplanlist.size(); i++) {

                                                if(mainplanlist.get(i).getCategory().equalsIgnoreCase("Plan")){
                                                    List<ModelPlanSubDTH> plansub = mainplanlist.get(i).getPlandetails();
                                                    textViewcategory.setText("Plan");

                                                    TansAdapterPlanDTH adapteroffhtt = new TansAdapterPlanDTH(activityContext, plansub, dialog, dthedtamount1);
                                                    lazyList1.setAdapter(adapteroffhtt);
                                                    adapteroffhtt.notifyDataSetChanged();

                                                    break;
                                                }
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // Tapping the Add-On label does the same for the first "Add-On
                                // Pack" category; with several records elements, later categories
                                // of the same kind are never shown.
                                textViewaddon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            for (int i = 0; i < mainplanlist.size(); i++) {

                                                if(mainplanlist.get(i).getCategory().equalsIgnoreCase("Add-On Pack")){
                                                    List<ModelPlanSubDTH> plansub = mainplanlist.get(i).getPlandetails();
                                                    textViewcategory.setText("Add-On Pack");

                                                    TansAdapterPlanDTH adapteroffhtt = new TansAdapterPlanDTH(activityContext, plansub, dialog, dthedtamount1);
                                                    lazyList1.setAdapter(adapteroffhtt);
                                                    adapteroffhtt.notifyDataSetChanged();

                                                    break;
                                                }
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });


                                dialog.show();
                            }else {
                                System.out.println("list empty=======");
                            }

                            break;
                    }
                    ;
                }
            };

        }.start();

    }


    /**
     * Starts the R-Offer lookup; only operators with a non-empty code in dthProvidersOffer get
     * past the first check, and the length rule is picked by the spinner label.
     */
    private void getDTHroffer() {
        hideKeyboard();
        String mob = customer.getText().toString().trim();
        final int optselection = spinnerDthOperator.getSelectedItemPosition();
        if (optselection == 0) {
            Toast.makeText(activityContext, "Please Select Operator.", Toast.LENGTH_LONG).show();
        }
        else {

            final String opp = dthProviders[optselection];
            // Positions 1 and 6 are the only ones with a code, so every other operator ends in the
            // "not available" toast.
            final String opcode = dthProvidersOffer[optselection];

            if (opcode.equalsIgnoreCase("")) {
                Toast.makeText(activityContext, "R-Offer Not Available For " + opp, Toast.LENGTH_LONG).show();
            } else {

                // AirtelDTH needs exactly 10 characters and SunDirect exactly 11; any other label
                // with a code would skip the length check.
                if (opp.equalsIgnoreCase("AirtelDTH")) {

                    if(mob.length()!=10){
                        Toast.makeText(activityContext, "Please enter 10 digit Number.", Toast.LENGTH_LONG).show();
                        // return leaves the whole method, so no request is built or sent.
                        return;
                    }
                } else if (opp.equalsIgnoreCase("SunDirect")) {

                    if(mob.length()!=11){
                        Toast.makeText(activityContext, "Please enter 11 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }


                }

                String urloperator ="https://plans.topup-service.example/MPLAN/Services/API.asmx/DTH_ROffer?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
                // Only the operator code is URL-encoded; the number is inserted as typed after
                // trimming.
                urloperator = urloperator.replaceAll("<mobi>", mob).replaceAll("<optr>", URLEncoder.encode(opcode));
                getDTHrofferf(urloperator, dthAmount);
            }
        }
    }
    /**
     * Fetches R-Offers on a worker thread and shows each entry's price and description in a
     * full-screen list; tapping a price closes the list and writes it into dthedtamount1.
     */
    protected void getDTHrofferf(String requestUrl, final EditText dthedtamount1) {
        final ProgressDialog progressDialog = new ProgressDialog(activityContext);
        progressDialog.setIcon(R.drawable.smallicon);
        progressDialog.setTitle("Sending Request!!!");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        new Thread() {
            String resp="";
            Message grpresp=Message.obtain();
            public void run() {
                try {
                    grpresp.what=2;
                    System.out.println(requestUrl);
                    resp = CustomHttpClient.executeHttpGet(requestUrl);
                    System.out.println(resp);

                    Bundle b=new Bundle();
                    b.putString("text", "");
                    grpresp.setData(b);

                } catch (Exception e) {
                    Bundle b=new Bundle();
                    b.putString("text", "");
                    grpresp.setData(b);
                    e.printStackTrace();
                    resp="";
                }

                grpmessageHandler2.sendMessage(grpresp);

            }

            private Handler grpmessageHandler2 = new Handler() {
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);

                    switch (grpmsg2.what) {
                        case 2:


                            // Filled by the handler; its size decides between the dialog and the
                            // log line.
                            List<ModelClassRoffer> mainplanlist=new ArrayList<>();

                            if (!resp.equalsIgnoreCase("")) {
                                try {

                                    JSONObject jo1=new JSONObject(resp);
                                    // Unlike the plan lookups, records is parsed directly as an
                                    // array, without being wrapped in brackets.
                                    String  plansDetails = jo1.getString("records");

                                    System.out.println("plansDetails=="+plansDetails);

                                    JSONArray japp=new JSONArray(plansDetails);

                                    for (int ii = 0; ii < japp.length(); ii++) {

                                        JSONObject jo=japp.getJSONObject(ii);
                                        // rs and desc are required per entry; an entry missing
                                        // either is logged and skipped while the others are kept.
                                        try{
                                            String rs=jo.getString("rs").trim();
                                            String desc=jo.getString("desc").trim();

                                            ModelClassRoffer mps=new ModelClassRoffer();

                                            mps.setRs(rs);
                                            mps.setDesc(desc);
                                            mainplanlist.add(mps);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                } catch (Exception e) {
                                    // A reply that is not an object with a records array clears
                                    // the list and shows the toast, so no dialog opens.
                                    mainplanlist.clear();
                                    e.printStackTrace();
                                    Toast.makeText(activityContext, "R-offer Not Available", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                mainplanlist.clear();
                                Toast.makeText(activityContext, "R-offer Not Available", Toast.LENGTH_LONG).show();
                            }

                            progressDialog.dismiss();



                            // Example: records with three entries, one of them missing desc, give
                            // a two-row list.
                            if (mainplanlist.size() > 0) {
                                System.out.println("dialog open=========");
                                final Dialog dialog = new Dialog(activityContext);
                                dialog.getWindow();
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                dialog.setContentView(R.layout.planlist_maindthroffer);
                                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                dialog.setCancelable(true);

                                ListView lazyList1 = (ListView) dialog.findViewById(R.id.lazyList1);
                                TansAdapteroffhdd adapteroffhdd = new TansAdapteroffhdd(activityContext, mainplanlist, dialog, dthedtamount1);
                                lazyList1.setAdapter(adapteroffhdd);
                                adapteroffhdd.notifyDataSetChanged();

                                dialog.show();
                            }else {
                                System.out.println("list empty=======");
                            }

                            break;
                    }
                    ;
                }
            };

        }.start();

    }

    /**
     * Starts the customer-info lookup: checks the operator, applies that operator's number length
     * rule chosen by spinner label, then requests the record with the info code.
     */
    private void getCustomerInfo() {
        hideKeyboard();
        String mob = customer.getText().toString().trim();
        final int optselection = spinnerDthOperator.getSelectedItemPosition();
        if (optselection == 0) {
            Toast.makeText(activityContext, "Please Select Operator.", Toast.LENGTH_LONG).show();
        }
        else {

            final String opp = dthProviders[optselection];
            // An empty code, as at position 2, ends in the toast before any length check.
            final String opcode = dthProvidersInfo[optselection];

            if (opcode.equalsIgnoreCase("")) {
                Toast.makeText(activityContext, "Customer Info Not Available For " + opp, Toast.LENGTH_LONG).show();
            } else {

                // Length rules by label: AirtelDTH and TataSky need exactly 10 characters, DishTV
                // and SunDirect exactly 11, VideoconD2H 6 to 9.
                if (opp.equalsIgnoreCase("AirtelDTH")) {

                    if(mob.length()!=10){
                        Toast.makeText(activityContext, "Please enter 10 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (opp.equalsIgnoreCase("RelianceBigTv")) {

                    if(mob.length()!=12){
                        Toast.makeText(activityContext, "Please enter 12 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                else if (opp.equalsIgnoreCase("DishTV")) {

                    if(mob.length()!=11){
                        Toast.makeText(activityContext, "Please enter 11 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                else if (opp.equalsIgnoreCase("TataSky")) {

                    if(mob.length()!=10){
                        Toast.makeText(activityContext, "Please enter 10 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                else if (opp.equalsIgnoreCase("VideoconD2H")) {

                    // Rejects lengths of 5 or less and of 10 or more, which leaves 6 to 9; this
                    // range differs from the heavy refresh rule for the same operator.
                    if(mob.length()<=5 || mob.length()>=10){
                        Toast.makeText(activityContext, "Please enter 6 to 9 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                else if (opp.equalsIgnoreCase("SunDirect")) {

                    if(mob.length()!=11){
                        Toast.makeText(activityContext, "Please enter 11 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                }


                String urloperator ="https://plans.topup-service.example/MPLAN/Services/API.asmx/DTH_CUSTOMER_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
                // Fills the customer number and the encoded info code into the request, then hands
                // it to getDTHinfo, which shows the result.
                urloperator = urloperator.replaceAll("<mobi>", mob).replaceAll("<optr>", URLEncoder.encode(opcode));
                getDTHinfo(urloperator);
            }
        }
    }
    /**
     * Fetches customer details on a worker thread and shows one full-screen details dialog per
     * returned record, or a toast when the reply is empty or cannot be parsed.
     */
    protected void getDTHinfo(String requestUrl) {

        final ProgressDialog progressDialog = new ProgressDialog(activityContext);
        progressDialog.setIcon(R.drawable.smallicon);
        progressDialog.setTitle("Sending Request!!!");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        new Thread() {
            String resp="";
            Message grpresp=Message.obtain();
            public void run() {
                try {
                    grpresp.what=2;
                    resp = CustomHttpClient.executeHttpGet(requestUrl);
                    System.out.println("oper=="+resp);

                    Bundle b=new Bundle();
                    b.putString("text", "");
                    grpresp.setData(b);

                } catch (Exception e) {
                    Bundle b=new Bundle();
                    b.putString("text", "");
                    grpresp.setData(b);
                    e.printStackTrace();
                    resp="";
                }

                grpmessageHandler2.sendMessage(grpresp);

            }

            private Handler grpmessageHandler2 = new Handler() {
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);

                    switch (grpmsg2.what) {
                        case 2:
                            // Dismissed before parsing so it closes even when parsing throws.
                            progressDialog.dismiss();

                            if (!resp.equalsIgnoreCase("")) {
                                try {

                                    // Wrapping in brackets turns a single reply object into a
                                    // one-element array for the loop.
                                    resp="["+resp+"]";

                                    JSONArray ja=new JSONArray(resp);
                                    for (int i = 0; i < ja.length(); i++) {


                                        JSONObject jo = ja.getJSONObject(i);

                                        String tel=jo.getString("tel").trim();
                                        String operator=jo.getString("operator").trim();
                                        // tel, operator and records are required; records must
                                        // hold an array, as it is parsed without wrapping.
                                        String records=jo.getString("records").trim();

                                        JSONArray jarr=new JSONArray(records);

                                        for (int i5 = 0; i5 < jarr.length(); i5++) {
                                            JSONObject jorr = jarr.getJSONObject(i5);
                                            // These six fields are required; a missing one throws
                                            // to the outer catch, which shows the toast, while
                                            // dialogs already opened for earlier records stay on
                                            // screen.
                                            String MonthlyRecharge=jorr.getString("MonthlyRecharge").trim();
                                            String Balance=jorr.getString("Balance").trim();
                                            String customerName=jorr.getString("customerName").trim();
                                            String status=jorr.getString("status").trim();
                                            String NextRechargeDate=jorr.getString("NextRechargeDate").trim();
                                            String planname=jorr.getString("planname").trim();


                                            // Optional: stays empty when the key is missing.
                                            String lastrechargeamount="";
                                            try {
                                                lastrechargeamount = jorr.getString("lastrechargeamount").trim();
                                            }catch (Exception e){

                                            }

                                            // Optional; a value longer than 10 characters is cut
                                            // to its first 10 characters and any 'T' among them is
                                            // removed. Example: a 19-character value keeps only
                                            // its first 10 characters.
                                            String lastrechargedate="";
                                            try {
                                                lastrechargedate = jorr.getString("lastrechargedate").trim();
                                                if(lastrechargedate.length()>10){
                                                    lastrechargedate= lastrechargedate.substring(0,10).replace("T","").trim();
                                                }
                                            }catch (Exception e){

                                            }

                                            // A new dialog per record, so a reply with several
                                            // records opens several dialogs stacked over each
                                            // other.
                                            final Dialog dialog = new Dialog(activityContext);
                                            dialog.getWindow();
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dthcustinfodialog);
                                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                            dialog.setCancelable(true);

                                            TextView textdthoperator = (TextView) dialog.findViewById(R.id.textdthoperator);
                                            TextView textdthcustname= (TextView) dialog.findViewById(R.id.textdthcustname);
                                            TextView textdthstatus= (TextView) dialog.findViewById(R.id.textdthstatus);
                                            TextView textdthmonthrech= (TextView) dialog.findViewById(R.id.textdthmonthrech);
                                            TextView textdthbalance= (TextView) dialog.findViewById(R.id.textdthbalance);
                                            TextView textdthplan= (TextView) dialog.findViewById(R.id.textdthplan);
                                            TextView textdthnextrech= (TextView) dialog.findViewById(R.id.textdthnextrech);
                                            TextView textlastrechargeamount= (TextView) dialog.findViewById(R.id.textlastrechargeamount);
                                            TextView textlastrechargedate= (TextView) dialog.findViewById(R.id.textlastrechargedate);
                                            Button textdthcustclose= (Button) dialog.findViewById(R.id.textdthcustclose);





                                            textdthoperator.setText(tel +" - "+operator);
                                            textdthcustname.setText("Name : "+customerName);
                                            textdthstatus.setText("Status : "+status);
                                            textdthmonthrech.setText("MonthlyRecharge : "+MonthlyRecharge);
                                            // Every '-' is removed from the balance, so "-150.00"
                                            // is shown as "150.00".
                                            textdthbalance.setText("Balance : "+Balance.replace("-",""));
                                            textdthplan.setText("Plan Name : "+planname);
                                            textdthnextrech.setText("NextRecharge Date : "+NextRechargeDate);
                                            textlastrechargeamount.setText("LastRecharge Amount : "+lastrechargeamount);
                                            textlastrechargedate.setText("LastRecharge Date : "+lastrechargedate);



                                            textdthcustclose.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });



                                            // Shown inside the record loop; the close button only
                                            // dismisses this one dialog.
                                            dialog.show();


                                        }



                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(activityContext, "Customer Info Not Available", Toast.LENGTH_LONG).show();

                                }
                            } else {
                                Toast.makeText(activityContext, "Customer Info Not Available", Toast.LENGTH_LONG).show();
                            }

                            break;
                    }
                    ;
                }
            };

        }.start();

    }
    /**
     * List adapter for the R-Offer dialog; it reads ModelClassRoffer items from the list it was
     * given and, on a tap of a price, closes the dialog and writes that price into the amount
     * field.
     */
    public class TansAdapteroffhdd extends BaseAdapter {
        private EditText rechedtamount1;
        private Context context;
        private List<ModelClassRoffer> detaillist2;
        private LayoutInflater inflater;
        private Dialog tofrom;
        /**
         * Keeps references to the list, the dialog and the field; the rows read from the list at
         * bind time.
         */
        public TansAdapteroffhdd(Context homeScreenActivity, List<ModelClassRoffer> detaillist, Dialog fromto, EditText rechedtamount22) {

            context = homeScreenActivity;
            tofrom = fromto;
            rechedtamount1 = rechedtamount22;
            detaillist2 = detaillist;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }
        @Override
        public int getCount() {
            return detaillist2.size();
        }
        @Override
        public Object getItem(int position) {
            // getItem and getItemId both return the position; getView reads the model from the
            // list instead of using getItem.
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Recycles row views: a new row is inflated and its holder stored as the tag only when
         * convertView is null, otherwise the stored holder is reused.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent){
            View vi=convertView;
            ViewHolder holder;
            if(convertView==null) {
                vi = inflater.inflate(R.layout.rofferrow, parent, false);
                holder=new ViewHolder();

                holder.textrs = (TextView) vi.findViewById(R.id.textrs);
                holder.textdesc = (TextView) vi.findViewById(R.id.textdesc);


                vi.setTag(holder);
            }
            else {
                holder=(ViewHolder)vi.getTag();
            }

            // Read on every bind, because a recycled row may have shown a different entry before.
            final ModelClassRoffer mlt =detaillist2.get(position);

            holder.textrs.setText(""+ mlt.getRs());
            holder.textdesc.setText(""+mlt.getDesc());
            // The listener is set again on every bind so a recycled row writes the price of its
            // current entry, not of the one it showed earlier.
            holder.textrs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception from dismiss is ignored so the price is still written into the
                    // field.
                    try {
                        tofrom.dismiss();
                    }catch (Exception e){}

                    String rss = mlt.getRs().trim();
                    rechedtamount1.setText(""+rss);

                }
            });

            return vi;
        }

        public class ViewHolder {
            public TextView textrs;

            public TextView textdesc;
        }
    }
    /**
     * List adapter for the plan dialog; each row shows up to four duration prices, and tapping one
     * closes the dialog and writes that price, trimmed, into the amount field.
     */
    public class TansAdapterPlanDTH extends BaseAdapter {
        private EditText dthedtamount12;
        private Context context;
        private List<ModelPlanSubDTH> detaillist2;
        private LayoutInflater inflater;
        private Dialog tofrom;
        public TansAdapterPlanDTH(Context homeScreenActivity, List<ModelPlanSubDTH> detaillist, Dialog fromto, EditText dthedtamount120) {

            context = homeScreenActivity;
            tofrom = fromto;
            dthedtamount12 = dthedtamount120;
            detaillist2 = detaillist;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }
        @Override
        public int getCount() {
            return detaillist2.size();
        }
        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Same recycling as the R-Offer adapter: inflate and store a holder only when there is no
         * view to reuse.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent){
            View vi=convertView;
            ViewHolder holder;
            if(convertView==null) {
                vi = inflater.inflate(R.layout.dthplanrow, parent, false);
                holder=new ViewHolder();

                holder.text1month = (TextView) vi.findViewById(R.id.text1month);
                holder.text3month = (TextView) vi.findViewById(R.id.text3month);
                holder.text6month= (TextView) vi.findViewById(R.id.text6month);
                holder.text12month = (TextView) vi.findViewById(R.id.text12month);

                holder.textplanname = (TextView) vi.findViewById(R.id.textplanname);
                holder.textdesc = (TextView) vi.findViewById(R.id.textdesc);
                holder.textlastupdate = (TextView) vi.findViewById(R.id.textlastupdate);


                vi.setTag(holder);
            }
            else {
                holder=(ViewHolder)vi.getTag();
            }

            final ModelPlanSubDTH mlt =detaillist2.get(position);
            // An empty label means the reply had no price for that duration, so the cell is
            // hidden. Visibility is set in both branches because a recycled row may carry the
            // state of another entry. Example: an entry with only "1 MONTHS" at "299" shows "1
            // MONTHS" over "Rs. 299" and hides the other three cells.
            final String mnt1=mlt.getMonth1();
            if(mnt1.equalsIgnoreCase("")){
                holder.text1month.setVisibility(View.GONE);
            }else{
                holder.text1month.setVisibility(View.VISIBLE);
                holder.text1month.setText(mnt1+"\nRs. "+ mlt.getMnt1rs());
            }
            final String mnt3=mlt.getMonth3();
            if(mnt3.equalsIgnoreCase("")){
                holder.text3month.setVisibility(View.GONE);
            }else{
                holder.text3month.setVisibility(View.VISIBLE);
                holder.text3month.setText(mnt3+"\nRs. "+ mlt.getMnt3rs());
            }
            final String mnt6=mlt.getMonth6();
            if(mnt6.equalsIgnoreCase("")){
                holder.text6month.setVisibility(View.GONE);
            }else{
                holder.text6month.setVisibility(View.VISIBLE);
                holder.text6month.setText(mnt6+"\nRs. "+ mlt.getMnt6rs());
            }
            final String mnt12=mlt.getMonth12();
            if(mnt12.equalsIgnoreCase("")){
                holder.text12month.setVisibility(View.GONE);
            }else{
                holder.text12month.setVisibility(View.VISIBLE);
                holder.text12month.setText(mnt12+"\nRs. "+ mlt.getMnt12rs());
            }


            holder.textplanname.setText(""+ mlt.getPlanname());
            holder.textdesc.setText(""+mlt.getDesc());
            holder.textlastupdate.setText("Updated On : "+mlt.getLast_update());

            // Listeners are set on all four cells, hidden ones included; a hidden cell cannot be
            // tapped, so only visible prices can be chosen.
            holder.text1month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        tofrom.dismiss();
                    }catch (Exception e){}

                    String rss = mlt.getMnt1rs().trim();
                    dthedtamount12.setText(""+rss);

                }
            });
            holder.text3month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        tofrom.dismiss();
                    }catch (Exception e){}

                    String rss = mlt.getMnt3rs().trim();
                    dthedtamount12.setText(""+rss);

                }
            });
            holder.text6month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        tofrom.dismiss();
                    }catch (Exception e){}

                    String rss = mlt.getMnt6rs().trim();
                    dthedtamount12.setText(""+rss);

                }
            });
            holder.text12month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        tofrom.dismiss();
                    }catch (Exception e){}

                    String rss = mlt.getMnt12rs().trim();
                    dthedtamount12.setText(""+rss);

                }
            });



            return vi;
        }

        public class ViewHolder {
            public TextView text1month,text3month,text6month,text12month;

            public TextView textplanname,textdesc,textlastupdate;
        }
    }

    /**
     * List adapter for the channel-plan dialog; it matches the plan adapter cell for cell but
     * reads ModelChannelDTH items and hides the last-update line.
     */
    public class TansAdapterchPlanDTH extends BaseAdapter {
        private EditText dthedtamount12;
        private Context context;
        private List<ModelChannelDTH> detaillist2;
        private LayoutInflater inflater;
        private Dialog tofrom;
        public TansAdapterchPlanDTH(Context homeScreenActivity, List<ModelChannelDTH> detaillist, Dialog fromto, EditText dthedtamount120) {

            context = homeScreenActivity;
            tofrom = fromto;
            dthedtamount12 = dthedtamount120;
            detaillist2 = detaillist;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }
        @Override
        public int getCount() {
            return detaillist2.size();
        }
        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent){
            View vi=convertView;
            ViewHolder holder;
            if(convertView==null) {
                vi = inflater.inflate(R.layout.dthplanrow, parent, false);
                holder=new ViewHolder();

                holder.text1month = (TextView) vi.findViewById(R.id.text1month);
                holder.text3month = (TextView) vi.findViewById(R.id.text3month);
                holder.text6month= (TextView) vi.findViewById(R.id.text6month);
                holder.text12month = (TextView) vi.findViewById(R.id.text12month);

                holder.textplanname = (TextView) vi.findViewById(R.id.textplanname);
                holder.textdesc = (TextView) vi.findViewById(R.id.textdesc);
                holder.textlastupdate = (TextView) vi.findViewById(R.id.textlastupdate);


                vi.setTag(holder);
            }
            else {
                holder=(ViewHolder)vi.getTag();
            }

            final ModelChannelDTH mlt =detaillist2.get(position);
            final String mnt1=mlt.getMonth1();
            if(mnt1.equalsIgnoreCase("")){
                holder.text1month.setVisibility(View.GONE);
            }else{
                holder.text1month.setVisibility(View.VISIBLE);
                holder.text1month.setText(mnt1+"\nRs. "+ mlt.getMnt1rs());
            }
            final String mnt3=mlt.getMonth3();
            if(mnt3.equalsIgnoreCase("")){
                holder.text3month.setVisibility(View.GONE);
            }else{
                holder.text3month.setVisibility(View.VISIBLE);
                holder.text3month.setText(mnt3+"\nRs. "+ mlt.getMnt3rs());
            }
            final String mnt6=mlt.getMonth6();
            if(mnt6.equalsIgnoreCase("")){
                holder.text6month.setVisibility(View.GONE);
            }else{
                holder.text6month.setVisibility(View.VISIBLE);
                holder.text6month.setText(mnt6+"\nRs. "+ mlt.getMnt6rs());
            }
            final String mnt12=mlt.getMonth12();
            if(mnt12.equalsIgnoreCase("")){
                holder.text12month.setVisibility(View.GONE);
            }else{
                holder.text12month.setVisibility(View.VISIBLE);
                holder.text12month.setText(mnt12+"\nRs. "+ mlt.getMnt12rs());
            }


            holder.textplanname.setText(""+ mlt.getPlanname());
            holder.textdesc.setText(""+mlt.getDesc());
            // The update line is hidden in every row of this list, as channel-plan rows do not
            // show it.
            holder.textlastupdate.setVisibility(View.GONE);


            holder.text1month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        tofrom.dismiss();
                    }catch (Exception e){}

                    String rss = mlt.getMnt1rs().trim();
                    dthedtamount12.setText(""+rss);

                }
            });
            holder.text3month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        tofrom.dismiss();
                    }catch (Exception e){}

                    String rss = mlt.getMnt3rs().trim();
                    dthedtamount12.setText(""+rss);

                }
            });
            holder.text6month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        tofrom.dismiss();
                    }catch (Exception e){}

                    String rss = mlt.getMnt6rs().trim();
                    dthedtamount12.setText(""+rss);

                }
            });
            holder.text12month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        tofrom.dismiss();
                    }catch (Exception e){}

                    String rss = mlt.getMnt12rs().trim();
                    dthedtamount12.setText(""+rss);

                }
            });



            return vi;
        }

        public class ViewHolder {
            public TextView text1month,text3month,text6month,text12month;

            public TextView textplanname,textdesc,textlastupdate;
        }
    }

    /**
     * Hides the soft keyboard using the window token of the activity held in activityContext; any
     * failure, such as a context that is not an Activity, is swallowed and the keyboard just stays
     * open.
     */
    public static void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activityContext
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(((Activity) activityContext).getWindow()
                    .getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }
    /**
     * Sends the recharge request off the main thread, then shows the reply in an "Info" dialog
     * whose OK replaces this fragment with RechargeFragment.
     */
    class Downloader extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared non-cancelable dialog created in onCreateView, so onCreateView must
            // have run before the task starts.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the first argument is used; the click handler passes the single recharge URL.
            return Download.getText(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            // The progress dialog is hidden before the reply is shown, even if the fragment has
            // since been detached.
            progressDialog.hide();
            super.onPostExecute(s);
            System.out.println("---->dth" + s);
            // If the fragment is no longer attached, there is no activity to build a dialog on, so
            // the reply is only printed.
            if (getActivity() == null) {
                return;
            }
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
            mBuilder.setTitle("Info");
            mBuilder.setMessage(s).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    System.out.println("------>mobileurl" + url.replace("+" + AppUtils.RECHARGE_REQUEST_PIN + "&", "+****&"));
                    dialogInterface.dismiss();
                    // Leaves this screen only after the user acknowledges the reply; the
                    // transaction is added to the back stack.
                    replaceFragment(new RechargeFragment(), R.id.container, RechargeFragment.class.getName());

                }
            });
            AlertDialog mDialog = mBuilder.create();
            mDialog.show();
        }
    }

    /**
     * Replaces whatever fragment sits in the given container; needs an attached activity to reach
     * its fragment manager.
     */
    void replaceFragment(Fragment mFragment, int id, String tag) {
        FragmentTransaction mTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Animations apply only to operations added after this call, which is why they come before
        // replace.
        mTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        mTransaction.replace(id, mFragment);
        // Putting the transaction on the back stack lets Back return to this fragment.
        mTransaction.addToBackStack(mFragment.toString());
        mTransaction.commit();
    }


    /**
     * Opens a full-screen, searchable list of every phone number in the contacts and, when one is
     * tapped, writes its last 10 digits into edt. It returns at once after opening the dialog, so
     * its return value is whatever an earlier pick left in cnumberc, or "" if there was none.
     */
    public String FetchFromContact(EditText edt) {
        final Dialog viewDialog1123 = new Dialog(getActivity());
        viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater1123 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView1123 = inflater1123.inflate(R.layout.contactsearch, null);

        viewDialog1123.setContentView(dialogView1123);
        viewDialog1123.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewDialog1123.show();

        ListView listView = (ListView) dialogView1123.findViewById(R.id.ListView01);

        // Both lists are cleared so that reopening the picker does not show every contact twice.
        listc.clear();
        nameListc.clear();

        // A null projection, selection and sort order return all phone rows, so a contact with
        // several numbers gets one entry per number.
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        while (cursor.moveToNext()) {

            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            ContactBean contact = new ContactBean();
            contact.setName(name);
            contact.setPhoneNo(phone);
            listc.add(contact);
            // The display text is the name and number separated by a newline; the click handler
            // relies on that newline to cut off the name.
            nameListc.add(name + "\n" + phone);

        }
        cursor.close();

        // The adapter displays nameListc; the search box below filters through this adapter.
        adapterc = new ArrayAdapter<>(getActivity(), R.layout.contactrow, nameListc);
        listView.setAdapter(adapterc);

        // The search box drives the filtering through the adapter's filter.
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // With a single layout resource, ArrayAdapter expects the row's root view to be a
                // TextView, which makes this cast hold.
                cnumberc = ((TextView) view).getText().toString();
                // The cut starts at the first newline, so the name is dropped; the newline itself
                // is removed by the trim below.
                cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
                fetchednumberc = cnumberc;
                fetchednumberc = fetchednumberc.trim();
                // Removes every non-digit. Example: "+12 345 678 9012" becomes "123456789012", 12
                // digits, which the length check cuts to "3456789012".
                fetchednumberc = SplRemoverInt(fetchednumberc);
                viewDialog1123.dismiss();

                // Numbers of 10 digits or fewer are kept whole; longer ones keep their last 10
                // digits.
                if (fetchednumberc.length() > 10) {

                    fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);

                }

                edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);
                // Reset after use; cnumberc keeps the raw text of this pick, and the next call
                // returns it.
                fetchednumberc = "";
            }
        });

        EditText inputSearch = (EditText) dialogView1123.findViewById(R.id.EditText01);

        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke re-runs the adapter's filter on the name-and-number text.
                DthFragment.this.adapterc.getFilter().filter(s);
            }
        });

        if (listc != null && listc.size() != 0) {
            // Orders listc by String.compareTo on the names, which is case-sensitive, so uppercase
            // initials sort before lowercase ones.
            Collections.sort(listc, new Comparator<ContactBean>() {
                @Override
                public int compare(ContactBean contact1, ContactBean contact2) {
                    int num = contact1.getName().compareTo(contact2.getName());
                    return num;
                }
            });
        }

        return cnumberc;
    }

    /**
     * Rebuilt by FetchFromContact on each call; it holds one ContactBean per phone row.
     */
    private List<ContactBean> listc = new ArrayList();

    /**
     * Keeps only digit characters. Example: "(345) 678-90" becomes "34567890"; a text without
     * digits becomes "".
     */
    public String SplRemoverInt(String text) {
        return text.replaceAll("[^\\d]", "");
    }

    /**
     * Backing list of the contact picker; each entry is a name and a number joined by a newline.
     */
    private List<String> nameListc = new ArrayList();
    /**
     * Raw text from the last contact pick, starting at its newline; FetchFromContact returns it.
     */
    private String cnumberc = "";
    private String fetchednumberc = "";
    /**
     * Created by each FetchFromContact call and read by that picker's search listener through
     * DthFragment.this.
     */
    private ArrayAdapter<String> adapterc;

}
