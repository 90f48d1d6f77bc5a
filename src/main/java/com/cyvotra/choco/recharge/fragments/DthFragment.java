/*
 * Drives a DTH recharge screen: the user picks an operator, enters a customer number and an
 * amount, and can look up plans, channel plans, offers, customer details or a heavy refresh before
 * submitting. The spinner position indexes several parallel code arrays, which decide which
 * lookups each operator offers and what code each request carries. Each lookup validates input,
 * builds a GET URL and starts a worker thread. That thread's Handler, created on the UI thread,
 * parses the JSON and shows a dialog. Plan and offer dialogs write the chosen price back into the
 * amount field, and the final submission goes through a confirmation dialog and the Downloader
 * task.
 */
package com.cyvotra.choco.recharge.fragments;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.adapter.CustomAdapter;
import com.cyvotra.choco.recharge.model.ContactBean;
import com.cyvotra.choco.recharge.model.ModelChannelDTH;
import com.cyvotra.choco.recharge.model.ModelClassRoffer;
import com.cyvotra.choco.recharge.model.ModelPlanMainDTH;
import com.cyvotra.choco.recharge.model.ModelPlanSubDTH;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.utils.CustomHttpClient;
import com.cyvotra.choco.recharge.webservices.Download;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Use the {@link DthFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DthFragment extends BaseFragment {
    /**
     * Set to the hosting Activity in onCreateView and shared by every lookup, dialog and toast
     * below, including the static hideKeyboard. It stays null until the first view is created, so
     * no lookup may run before that. hideKeyboard casts it to Activity.
     */
    static Context contfrggrech;
    /**
     * Operator chooser. Its selected position indexes dthProviders and every code array below.
     * Position 0 is the prompt entry, and every action rejects it.
     */
    @BindView(R.id.spinner_dth_operator)
    Spinner spinnerDthOperator;
    /**
     * Customer number field. Lookups check its length per operator, the phone book picker fills
     * it, and a confirmed submission clears it.
     */
    @BindView(R.id.customer)
    TextInputEditText customer;
    @BindView(R.id.input_customer)
    TextInputLayout inputCustomer;
    /**
     * Amount field. A price tap in the plan, channel plan or offer dialog writes into it, and a
     * confirmed submission clears it.
     */
    @BindView(R.id.dth_amount)
    TextInputEditText dthAmount;
    @BindView(R.id.input_dth_amount)
    TextInputLayout inputDthAmount;
    @BindView(R.id.button_dth)
    Button buttonDth;
    @BindView(R.id.linear_dth)
    LinearLayout linearDth;
    @BindView(R.id.dthbtncustinfo)
    Button dthbtncustinfo;
    /**
     * Visible only when the selected position has a non-empty dthProvidersOffer code; the spinner
     * listener toggles it on each selection.
     */
    @BindView(R.id.rechbtdthroffer)
    Button rechbtdthroffer;
    /**
     * Visible only when the selected position has a non-empty dthProvidersheavy code, toggled by
     * the same listener as the offer button.
     */
    @BindView(R.id.rechbtdthheavy)
    Button rechbtdthheavy;
    @BindView(R.id.rechbtndthchannel)
    Button rechbtndthchannel;
    @BindView(R.id.rechbtprepaidplandth)
    Button rechbtprepaidplandth;
    private String TAG = "DthFragment";
    /**
     * Parallel to dthProviders: entry i is the icon for spinner position i. Position 0, the
     * prompt, carries 0 instead of a drawable id.
     */
    static final Integer[] dthProvidersImages = {0, R.drawable.airteldth, R.drawable.reliancebigtv, R.drawable.dishtv, R.drawable.tatasky, R.drawable.videocond2h, R.drawable.sundirect};

    /**
     * Contacts loaded by FetchFromContact. It is cleared and refilled each time the picker opens,
     * in step with nameListc, which holds the name-newline-number text the list actually displays.
     */
    private List<ContactBean> listc = new ArrayList<ContactBean>();
    private List<String> nameListc = new ArrayList<String>();
    private ArrayAdapter<String> adapterc;
    /**
     * Scratch values for a picked contact: cnumberc holds the row text from the newline on, and
     * fetchednumberc holds its digits-only form, which is reset to empty once written to the
     * field.
     */
    private String cnumberc = "";
    private String fetchednumberc = "";
    /**
     * Submission URL, built when the recharge button passes validation and read later by the
     * confirmation dialog's OK handler.
     */
    String url;
    /**
     * Non-cancelable wait dialog, created in onCreateView and shown and hidden only by Downloader.
     * Each lookup creates its own local progress dialog instead.
     */
    ProgressDialog progressDialog;
    String status;
    /**
     * Spinner labels. Every code array below has the same length and order, so one position picks
     * matching entries in all of them. An empty string in a code array means that lookup is not
     * offered for that position.
     */
    private final String[] dthProviders = {"Select Operator", "AirtelDTH", "RelianceBigTv", "DishTV", "TataSky", "VideoconD2H", "SunDirect"};
    /**
     * Heavy refresh codes per position. They are empty at positions 0 and 2, so the button is
     * hidden there. onClick matches these exact strings to choose the number length rule.
     */
    private final String[] dthProvidersheavy = {"", "Airteldth", "", "Dishtv", "TataSky", "Videocon", "Sundirect"};
    /**
     * Customer info codes. getCustomerInfo rejects a position whose entry is empty (0 and 2)
     * before any length check.
     */
    private final String[] dthProvidersInfo = {"", "Airteldth", "", "Dishtv", "TataSky", "Videocon", "Sundirect"};
    /**
     * Codes for both the plan and channel plan requests. Some contain a space, which URLEncoder
     * turns into '+' before the code goes into the URL.
     */
    private final String[] dthProvidersPlans = {"", "Airtel dth", "", "Dish TV", "Tata Sky", "Videocon", "Sun Direct"};
    /**
     * Offer codes, non-empty only at positions 1 and 6, so the offer button appears just for those
     * two operators.
     */
    private final String[] dthProvidersOffer = {"", "AirtelDTH", "", "", "", "", "Sundirect"};
    String Plan_url;
    /**
     * Confirmation text shown before submitting. It shows a fixed mask where the URL carries the
     * PIN, and it is reset after a confirmed submission.
     */
    String Message_2;

    public DthFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @param text Text stored in the arguments under "msg".
     * @return A new instance of fragment DthFragment.
     */
    public static DthFragment newInstance(String text) {
        DthFragment fragment = new DthFragment();
        Bundle args = new Bundle();
        args.putString("msg", text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself. ButterKnife.bind must run right after, so the @BindView fields exist before the
        // spinner and buttons are used below.
        View view = inflater.inflate(R.layout.fragment_dth, container, false);
        ButterKnife.bind(this, view);
        initComponent(view);
        // Captured after binding. Later helpers use this field instead of calling getActivity, so
        // it must be set before any click can reach them.
        contfrggrech = getActivity();
        // The adapter receives the label array and the icon array, which have equal length, so
        // spinner position i shows label i with icon i.
        CustomAdapter adapter = new CustomAdapter(getActivity(), R.layout.spinner, dthProviders, dthProvidersImages);
        spinnerDthOperator.setAdapter(adapter);
        // Created once per view and reused for every Downloader run. It is non-cancelable, so the
        // user waits for the submission response.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        // Runs on every selection, including the initial position 0 when the adapter is attached.
        // Both optional buttons therefore start hidden, since both codes are empty at position 0.
        spinnerDthOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // An empty code means no lookup exists for that position. For example, position 3
                // hides the offer button but shows heavy refresh, because only its heavy code is
                // set.
                if (dthProvidersOffer[position].equalsIgnoreCase("")) {
                    rechbtdthroffer.setVisibility(View.GONE);
                } else {
                    rechbtdthroffer.setVisibility(View.VISIBLE);
                }
                if (dthProvidersheavy[position].equalsIgnoreCase("")) {
                    rechbtdthheavy.setVisibility(View.GONE);
                } else {
                    rechbtdthheavy.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return view;
    }

    private void initComponent(View v) {


    }

    @Override
    public void setToolbarForFragment() {
    }

    /**
     * One ButterKnife handler for all seven buttons, dispatched by view id. Each branch checks its
     * own inputs and returns with a toast when they fail, so no request is built from a bad state.
     */
    @OnClick({R.id.btn_phonebook, R.id.button_dth, R.id.dthbtncustinfo, R.id.rechbtdthheavy, R.id.rechbtdthroffer, R.id.rechbtndthchannel, R.id.rechbtprepaidplandth})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_phonebook:
                FetchFromContact(customer);
                break;
            case R.id.button_dth:
                // Position, not label, decides validity: the prompt sits at 0, so 0 or below means
                // no operator. A spinner with no selection reports -1, which this check also
                // catches.
                int sId = spinnerDthOperator.getSelectedItemPosition();
                Log.e(TAG, "SID : " + sId);
                // Checks run in a fixed order: customer, then operator, then amount. Only the
                // first failure is reported.
                if (customer.getText().length() == 0) {
                    Toast.makeText(getActivity(), "Invalid Customer Number.", Toast.LENGTH_LONG).show();
                } else if (sId <= 0) {
                    Toast.makeText(getActivity(), "Please Select Operator.", Toast.LENGTH_LONG).show();
                } else if (dthAmount.getText().length() <= 0) {
                    Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_LONG).show();
                }
                else
                {
                    if (customer.getText().length() > 0 && dthAmount.getText().length() >= 0 && sId >= 0)
                    {
                        // Customer and amount are URL-encoded, while the operator label goes in
                        // through its string form. The pieces are joined with '+', which a query
                        // string decodes to spaces, so the server receives a message of DTH,
                        // operator, customer, amount and PIN separated by spaces. For customer
                        // 1234567890 and amount 300 the message part reads
                        // DTH+label+1234567890+300+PIN.
                        url = "http://topup.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=DTH+" + spinnerDthOperator.getSelectedItem() + "+" + URLEncoder.encode(customer.getText().toString()) + "+" + URLEncoder.encode(dthAmount.getText().toString()) + "+" + AppUtils.RECHARGE_REQUEST_PIN + "&source=ANDROID";
                        // Built from the raw, unencoded values, so the user confirms exactly what
                        // they typed.
                        Message_2 = "DTH "+spinnerDthOperator.getSelectedItem()+" "+customer.getText().toString()+" "+dthAmount.getText().toString()+" ****";
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Confirm Details");
                        // Nothing is sent until OK is pressed. CANCEL only dismisses, leaving both
                        // fields filled so the user can edit and retry.
                        builder.setMessage(Message_2).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Network is checked at confirmation time rather than during
                                // validation, so a connection lost while the dialog was open is
                                // still caught.
                                if (!AppUtils.isNetworkAvailable(getActivity())) {
                                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                                } else {
                                    Downloader taskbalvodabbvb = new Downloader();
                                    // From API 11 on, executeOnExecutor with the thread pool keeps
                                    // this task from queueing behind other AsyncTasks on the
                                    // default serial executor. Older versions take plain execute.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        taskbalvodabbvb.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                                    } else {
                                        taskbalvodabbvb.execute(url);
                                    }
                                    // The task already holds url as its argument, so clearing the
                                    // fields here does not change the request it is sending.
                                    dthAmount.setText("");
                                    customer.setText("");
                                    Message_2 = "";
                                }
                            }
                        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
                break;
            case R.id.dthbtncustinfo:
                getCustomerInfo();
                break;
            case R.id.rechbtdthheavy:
                // The number is trimmed before its length is checked, so spaces around it do not
                // count.
                String mob = customer.getText().toString().trim();
                int optselection = spinnerDthOperator.getSelectedItemPosition();
                String opcode22 = dthProvidersheavy[optselection];
                // Position 0 is rejected first. Position 2 has an empty code, matches none of the
                // branches below and reaches the final else, which reports that heavy refresh is
                // not offered.
                if (optselection == 0) {
                    Toast.makeText(contfrggrech, "Please select proper Operator.", Toast.LENGTH_LONG).show();
                } else {
                    // Each heavy code has its own accepted length: 10 for positions 1 and 4, 11
                    // for positions 3 and 6, and 6 to 10 for position 5. A failure shows a toast
                    // and returns from onClick, so no request starts.
                    if (opcode22.equalsIgnoreCase("Airteldth")) {
                        if (mob.length() != 10) {
                            Toast.makeText(contfrggrech, "Please enter 10 digit Number.", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (opcode22.equalsIgnoreCase("TataSky")) {
                        if (mob.length() != 10) {
                            Toast.makeText(contfrggrech, "Please enter 10 digit Number.", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (opcode22.equalsIgnoreCase("Dishtv")) {
                        if (mob.length() != 11) {
                            Toast.makeText(contfrggrech, "Please enter 11 digit Number.", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (opcode22.equalsIgnoreCase("Videocon")) {
                        // Rejects 5 or fewer and 11 or more characters, so lengths 6 through 10
                        // pass. A 7-character number, for example, goes through.
                        if (mob.length() <= 5 || mob.length() >= 11) {
                            Toast.makeText(contfrggrech, "Please enter 6 to 10 digit Number.", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (opcode22.equalsIgnoreCase("Sundirect")) {
                        if (mob.length() != 11) {
                            Toast.makeText(contfrggrech, "Please enter 11 digit Number.", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        Toast.makeText(contfrggrech, "Heavy Refresh not available for this Operator.", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Template with <mobi> and <optr> placeholders. The %7C sequences are
                    // percent-encoded '|' characters that separate the key=value pairs carried
                    // inside the single Url parameter.
                    String jiourloperator = "http://plans.topup.example/MPLAN/Services/API.asmx/DTH_Heavy?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel" +
                            "=<mobi>%7Coperator=<optr>";
                    // replaceAll takes a regular expression, but the placeholders contain no
                    // special characters, so each matches literally. The number is URL-encoded;
                    // the heavy code is inserted unencoded, and none of the heavy codes contains a
                    // space.
                    final String parameter22 = jiourloperator
                            .replaceAll("<mobi>", URLEncoder.encode(mob))
                            .replaceAll("<optr>", opcode22)
                    ;
                    dthHeavyrefresh(parameter22, mob);

                }
                break;
            case R.id.rechbtdthroffer:
                getDTHroffer();
                break;
            case R.id.rechbtndthchannel:
                getDthChannelPlan();
                break;
            case R.id.rechbtprepaidplandth:
                getDthPlan();
                break;
        }
    }

    /**
     * Sends the heavy refresh GET on a new thread and shows one info dialog per record returned.
     * The progress dialog is local and is dismissed first in the handler, so it closes on success
     * and on failure alike.
     */
    protected void dthHeavyrefresh(final String parameter22, String mob) {

        final ProgressDialog progressDialog = new ProgressDialog(contfrggrech);
        progressDialog.setTitle("Sending Request!!!");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        // Field initializers of this anonymous Thread run in its constructor, on the thread that
        // called dthHeavyrefresh. The no-argument Handler therefore binds to that thread's Looper.
        // When the call comes from a click, that is the UI thread, which lets handleMessage touch
        // views and show dialogs.
        Thread nn = new Thread() {
            // Written by run on the worker thread and read by handleMessage after the message
            // arrives. An empty value stands for a failed or empty response.
            String resp = "";
            // Taken from the global message pool at construction. run sets what to 2, the only
            // code the handler acts on.
            Message grpresp = Message.obtain();
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {

                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2: {

                            progressDialog.dismiss();
                            // An empty response skips parsing and goes straight to the
                            // not-available toast.
                            if (!resp.equalsIgnoreCase("")) {
                                try {
                                    // Wrapping the whole body in brackets turns a single JSON
                                    // object into a one-element array, so the loop below can walk
                                    // it.
                                    resp = "[" + resp + "]";
                                    JSONArray ja = new JSONArray(resp);
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = ja.getJSONObject(i);

                                        String records1 = jo.getString("records").trim();

                                        // records may come back as an object or as an array. An
                                        // object is wrapped so both forms parse as an array:
                                        // records text {"desc":"x"} becomes [{"desc":"x"}] with
                                        // one entry.
                                        if (!records1.contains("[")) {
                                            records1 = "[" + records1 + "]";
                                        }
                                        JSONArray jarr = new JSONArray(records1);
                                        for (int i5 = 0; i5 < jarr.length(); i5++) {

                                            JSONObject jorr = jarr.getJSONObject(i5);

                                            String desc = jorr.getString("desc").trim();

                                            // customerName is optional: a missing key makes
                                            // getString throw, and the default NA stays. A missing
                                            // desc, by contrast, aborts the whole parse into the
                                            // outer catch.
                                            String customerName = "NA";
                                            try {
                                                customerName = jorr.getString("customerName").trim();
                                            } catch (Exception ignored) {
                                            }

                                            String fnljio = "DTH Heavy Refresh\n" + mob + "\n" +
                                                    "Desc : " + desc + "\n" +
                                                    "Cust Name : " + customerName;

                                            // One dialog opens per record, so a response with two
                                            // records opens two stacked dialogs.
                                            getInfoDialog(fnljio, "DTH Heavy Refresh");
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any JSON error, including a missing records or desc key,
                                    // ends parsing here. Dialogs already opened for earlier
                                    // records stay on screen.
                                    e.printStackTrace();
                                    Toast.makeText(contfrggrech, "DTH Heavy Refresh Not Available", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(contfrggrech, "DTH Heavy Refresh Not Available", Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    }

                }
            };


            // Runs off the UI thread, so the blocking GET does not freeze the screen. A failure is
            // folded into an empty resp, so the handler always receives exactly one message.
            public void run() {
                try {
                    grpresp.what = 2;
                    System.out.println("oper==" + parameter22);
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
                // Sent after the try/catch in both outcomes, so the handler always runs and the
                // progress dialog always closes.
                grpmessageHandler2.sendMessage(grpresp);
            }
        };
        nn.start();
    }


    /**
     * Shows a message in the custom dialog layout, with msg as the title and fnljio as the body.
     * Both buttons just dismiss it, and it is non-cancelable, so back or an outside tap does not
     * close it. It calls getActivity, so the fragment must still be attached.
     */
    private void getInfoDialog(String fnljio, String msg) {
        final Dialog dialog2 = new Dialog((getActivity()));
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        // setLayout is applied after setContentView, so the window is full width and as tall as
        // its content.
        dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView texttitle = (TextView) dialog2.findViewById(R.id.textViewtitle1);
        texttitle.setText(msg);
        TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
        textmsg.setText(fnljio);
        // Lets a body longer than the visible area scroll inside the TextView instead of being cut
        // off.
        textmsg.setMovementMethod(new ScrollingMovementMethod());
        dialog2.setCancelable(false);
        Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
        buttonOK.setText("OK");
        buttonOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
        buttonCancel.setText("Cancel");
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog2.dismiss();

            }
        });
        dialog2.show();
    }

    /**
     * Checks the operator, then requests channel plans. It uses the same code array as getDthPlan,
     * so both lookups exist for the same positions, and both reject position 2.
     */
    private void getDthChannelPlan() {
        hideKeyboard();
        String opp, opcode;
        int optselection = spinnerDthOperator.getSelectedItemPosition();
        if (optselection == 0) {
            Toast.makeText(contfrggrech, "Please Select Operator.", Toast.LENGTH_LONG).show();
        } else {
            opp = dthProviders[optselection];
            opcode = dthProvidersPlans[optselection];
            if (opcode.equalsIgnoreCase("")) {
                Toast.makeText(contfrggrech, "DTH Channel Plans Not Available For " + opp, Toast.LENGTH_LONG).show();
            } else {
                String urloperator = "http://plans.topup.example/MPLAN/Services/API.asmx/DTHPLANS?Url=apikey=YOUR_API_KEY%7Coperator=<optr>";
                String parameter22 = urloperator
                        .replaceAll("<optr>", URLEncoder.encode(opcode));
                // The amount field is passed down so that a tapped price can be written back into
                // it.
                getDTHchannelplan(parameter22, dthAmount);
            }
        }
    }

    /**
     * Fetches channel plans on a worker thread. On the UI thread it flattens every plan row from
     * all records into one list of ModelChannelDTH and shows it in a full-screen dialog. Errors
     * are caught per record, so other records still contribute. An empty result shows a toast.
     */
    protected void getDTHchannelplan(final String parameter22, final EditText dthedtamount1) {
        final ProgressDialog progressDialog = new ProgressDialog(contfrggrech);
        progressDialog.setIcon(R.drawable.smallicon);
        progressDialog.setTitle("Sending Request!!!");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        Thread nn = new Thread() {
            String resp = "";
            Message grpresp = Message.obtain();
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {

                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2: {

                            // Built fresh for each response and made final so the adapter below
                            // can hold it. It stays empty on any top-level parse error.
                            final List<ModelChannelDTH> mainplanlist = new ArrayList<ModelChannelDTH>();
                            if (!resp.equalsIgnoreCase("")) {
                                try {
                                    JSONObject jo1 = new JSONObject(resp);

                                    // records is read as one object, and wrapping its text in
                                    // brackets makes a one-element array.
                                    String plansDetails = "[" + jo1.getString("records") + "]";
                                    System.out.println("plansDetails==" + plansDetails);
                                    JSONArray japp = new JSONArray(plansDetails);

                                    for (int ii = 0; ii < japp.length(); ii++) {
                                        JSONObject jo = japp.getJSONObject(ii);
                                        try {

                                            // Plan holds a JSON array. getString returns its text,
                                            // which is parsed again here.
                                            String FULLTT = jo.getString("Plan");
                                            System.out.println(ii + "==Plan==" + FULLTT);
                                            JSONArray ja2 = new JSONArray(FULLTT);
                                            for (int i = 0; i < ja2.length(); i++) {

                                                ModelChannelDTH mps = new ModelChannelDTH();

                                                JSONObject jo2 = ja2.getJSONObject(i);
                                                String rs = jo2.getString("rs").trim();

                                                // rs holds an object keyed by duration. Each
                                                // duration is read on its own, so a missing one
                                                // blanks only that cell.
                                                JSONObject ja2rs = new JSONObject(rs);

                                                // A missing key makes getString throw. The catch
                                                // stores an empty label and price, and the adapter
                                                // hides a cell whose label is empty. For rs {"1
                                                // MONTHS":"200"}, only the one-month cell shows,
                                                // reading Rs. 200.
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


                                                // desc, plan_name and last_update are required. A
                                                // missing one throws to the per-record catch,
                                                // dropping this row and the remaining rows of that
                                                // record's Plan array; rows already added stay.
                                                String desc = jo2.getString("desc").trim();
                                                String plan_name = jo2.getString("plan_name").trim();
                                                String last_update = jo2.getString("last_update").trim();

                                                mps.setDesc(desc);
                                                mps.setPlanname(plan_name);
                                                mps.setLast_update(last_update);
                                                mainplanlist.add(mps);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Dismissed only after parsing, so the wait dialog covers the parse as
                            // well as the request.
                            progressDialog.dismiss();
                            if (mainplanlist.size() > 0) {
                                System.out.println("dialog open=========");
                                final Dialog dialog2 = new Dialog((contfrggrech));
                                dialog2.getWindow();
                                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog2.setContentView(R.layout.planlist_channeldth);
                                // Full-screen, so the list uses the whole window. Cancelable, so
                                // back closes it without choosing a price.
                                dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                                dialog2.setCancelable(true);

                                ListView lazyList1 = (ListView) dialog2.findViewById(R.id.lazyList1);


                                // The adapter gets the dialog so a price tap can close it, and the
                                // amount field so it can fill it.
                                TansAdapterchPlanDTH adapteroffhtt = new TansAdapterchPlanDTH(contfrggrech, mainplanlist, dialog2, dthedtamount1);
                                lazyList1.setAdapter(adapteroffhtt);
                                adapteroffhtt.notifyDataSetChanged();

                                dialog2.show();
                            } else {
                                Toast.makeText(contfrggrech, "Channel Plan Not Available", Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    }

                }
            };


            public void run() {
                try {
                    grpresp.what = 2;
                    resp = CustomHttpClient.executeHttpGet(parameter22);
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
        };
        nn.start();
    }


    /**
     * Same operator check as the channel plan lookup, but it calls the DTH plan endpoint. That
     * result is split into Plan and Add-On Pack categories.
     */
    private void getDthPlan() {
        hideKeyboard();
        String opp, opcode;
        int optselection = spinnerDthOperator.getSelectedItemPosition();
        if (optselection == 0) {
            Toast.makeText(contfrggrech, "Please Select Operator.", Toast.LENGTH_LONG).show();
        } else {
            opp = dthProviders[optselection];
            opcode = dthProvidersPlans[optselection];
            if (opcode.equalsIgnoreCase("")) {
                Toast.makeText(contfrggrech, "DTH Plans Not Available For " + opp, Toast.LENGTH_LONG).show();
            } else {
                String urloperator = "http://plans.topup.example/MPLAN/Services/API.asmx/DTH?Url=apikey=YOUR_API_KEY%7Coperator=<optr>";
                String parameter22 = urloperator
                        .replaceAll("<optr>", URLEncoder.encode(opcode));
                getDTHplan(parameter22, dthAmount);
            }
        }
    }

    /**
     * Fetches plans and groups each record's Plan and Add-On Pack arrays into ModelPlanMainDTH
     * entries, each with its own sub-list. It then opens a dialog showing the Plan category first,
     * with two labels to switch between categories. Each category is parsed in its own try, so one
     * missing category leaves the other intact.
     */
    protected void getDTHplan(final String parameter22, final EditText dthedtamount1) {

        final ProgressDialog progressDialog = new ProgressDialog(contfrggrech);
        progressDialog.setIcon(R.drawable.smallicon);
        progressDialog.setTitle("Sending Request!!!");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        Thread nn = new Thread() {
            String resp = "";
            Message grpresp = Message.obtain();
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {

                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2: {

                            // Holds one ModelPlanMainDTH per category per record. With two records
                            // that both have both keys, it holds four entries in the order Plan,
                            // Add-On Pack, Plan, Add-On Pack.
                            final List<ModelPlanMainDTH> mainplanlist = new ArrayList<ModelPlanMainDTH>();
                            if (!resp.equalsIgnoreCase("")) {
                                try {
                                    JSONObject jo1 = new JSONObject(resp);

                                    String plansDetails = "[" + jo1.getString("records") + "]";
                                    System.out.println("plansDetails==" + plansDetails);
                                    JSONArray japp = new JSONArray(plansDetails);

                                    for (int ii = 0; ii < japp.length(); ii++) {
                                        JSONObject jo = japp.getJSONObject(ii);
                                        try {
                                            // A fresh sub-list per category, so rows never mix
                                            // between Plan and Add-On Pack.
                                            List<ModelPlanSubDTH> subplanlist = new ArrayList<ModelPlanSubDTH>();
                                            String FULLTT = jo.getString("Plan");
                                            System.out.println(ii + "==Plan==" + FULLTT);
                                            ModelPlanMainDTH mpm = new ModelPlanMainDTH();
                                            mpm.setCategory("Plan");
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

                                            // The category is added only after all of its rows
                                            // parse. A failure on any row drops the whole category
                                            // for that record.
                                            mpm.setPlandetails(subplanlist);
                                            mainplanlist.add(mpm);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            List<ModelPlanSubDTH> subplanlist = new ArrayList<ModelPlanSubDTH>();
                                            // Parsed like Plan but tagged Add-On Pack. A record
                                            // without this key throws on getString and simply gets
                                            // no add-on entry.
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
                                    // A top-level failure, such as a body that is not a JSON
                                    // object, discards anything collected and reports that no plan
                                    // is available.
                                    mainplanlist.clear();
                                    e.printStackTrace();
                                    Toast.makeText(contfrggrech, "Plan Not Available", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                mainplanlist.clear();
                                Toast.makeText(contfrggrech, "Plan Not Available", Toast.LENGTH_LONG).show();
                            }
                            progressDialog.dismiss();
                            if (mainplanlist.size() > 0) {
                                System.out.println("dialog open=========");
                                final Dialog dialog2 = new Dialog((contfrggrech));
                                dialog2.getWindow();
                                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog2.setContentView(R.layout.planlist_maindth);
                                dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                                dialog2.setCancelable(true);

                                final TextView textViewcategory = (TextView) dialog2.findViewById(R.id.textViewcategory);
                                TextView textViewplan = (TextView) dialog2.findViewById(R.id.textViewplan);
                                TextView textViewaddon = (TextView) dialog2.findViewById(R.id.textViewaddon);

                                final ListView lazyList1 = (ListView) dialog2.findViewById(R.id.lazyList1);

                                // Fills the list with the first Plan category found, and break
                                // stops there. With several records, only the first record's Plan
                                // rows appear.
                                for (int i = 0; i < mainplanlist.size(); i++) {
                                    try {
                                        if (mainplanlist.get(i).getCategory().equalsIgnoreCase("Plan")) {
                                            List<ModelPlanSubDTH> plansub = mainplanlist.get(i).getPlandetails();
                                            textViewcategory.setText("Plan");
                                            TansAdapterPlanDTH adapteroffhtt = new TansAdapterPlanDTH(contfrggrech, plansub, dialog2, dthedtamount1);
                                            lazyList1.setAdapter(adapteroffhtt);
                                            adapteroffhtt.notifyDataSetChanged();
                                            break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }

                                // Switches the list back to the first Plan category. It returns
                                // after the first match, matching the initial fill.
                                textViewplan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            for (int i = 0; i < mainplanlist.size(); i++) {
                                                if (mainplanlist.get(i).getCategory().equalsIgnoreCase("Plan")) {
                                                    List<ModelPlanSubDTH> plansub = mainplanlist.get(i).getPlandetails();
                                                    textViewcategory.setText("Plan");

                                                    TansAdapterPlanDTH adapteroffhtt = new TansAdapterPlanDTH(contfrggrech, plansub, dialog2, dthedtamount1);
                                                    lazyList1.setAdapter(adapteroffhtt);
                                                    adapteroffhtt.notifyDataSetChanged();

                                                    return;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // Shows the first Add-On Pack category. If none exists, the click
                                // changes nothing, and the title keeps its previous text.
                                textViewaddon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            for (int i = 0; i < mainplanlist.size(); i++) {
                                                if (mainplanlist.get(i).getCategory().equalsIgnoreCase("Add-On Pack")) {
                                                    List<ModelPlanSubDTH> plansub = mainplanlist.get(i).getPlandetails();
                                                    textViewcategory.setText("Add-On Pack");

                                                    TansAdapterPlanDTH adapteroffhtt = new TansAdapterPlanDTH(contfrggrech, plansub, dialog2, dthedtamount1);
                                                    lazyList1.setAdapter(adapteroffhtt);
                                                    adapteroffhtt.notifyDataSetChanged();

                                                    return;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });


                                dialog2.show();
                            } else {
                                // No dialog opens when no category parsed. A toast appears only if
                                // the response was empty or the top-level parse failed.
                                System.out.println("list empty=======");
                            }
                        }
                        break;
                    }

                }
            };


            public void run() {
                try {
                    grpresp.what = 2;
                    resp = CustomHttpClient.executeHttpGet(parameter22);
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
        };
        nn.start();
    }

    /**
     * Checks the operator and number before the offer request. Offer codes exist only at positions
     * 1 and 6, whose length rules are 10 and 11.
     */
    private void getDTHroffer() {
        hideKeyboard();
        String opp, opcode;
        String mob = customer.getText().toString().trim();
        int optselection = spinnerDthOperator.getSelectedItemPosition();
        if (optselection == 0) {
            Toast.makeText(contfrggrech, "Please Select Operator.", Toast.LENGTH_LONG).show();
        } else {
            opp = dthProviders[optselection];
            opcode = dthProvidersOffer[optselection];
            if (opcode.equalsIgnoreCase("")) {
                Toast.makeText(contfrggrech, "R-Offer Not Available For " + opp, Toast.LENGTH_LONG).show();
            } else {
                // The length rule is chosen by the display label from dthProviders, not by the
                // offer code.
                if (opp.equalsIgnoreCase("AirtelDTH")) {
                    if (mob.length() != 10) {
                        Toast.makeText(contfrggrech, "Please enter 10 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (opp.equalsIgnoreCase("SunDirect")) {
                    if (mob.length() != 11) {
                        Toast.makeText(contfrggrech, "Please enter 11 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Same pipe-separated key=value layout as the heavy refresh template. Both the
                // number and the code are URL-encoded before replacement.
                String urloperator = "http://plans.topup.example/MPLAN/Services/API.asmx/DTH_ROffer?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel" +
                        "=<mobi>%7Coperator=<optr>";
                String parameter22 = urloperator
                        .replaceAll("<mobi>", URLEncoder.encode(mob))
                        .replaceAll("<optr>", URLEncoder.encode(opcode));
                getDTHrofferf(parameter22, dthAmount);
            }
        }
    }

    /**
     * Fetches offers. Unlike the plan calls, records is parsed directly as an array without
     * wrapping, and each element supplies an rs amount and a desc. An element missing either key
     * is skipped while the others still load.
     */
    protected void getDTHrofferf(final String parameter22, final EditText dthedtamount1) {
        final ProgressDialog progressDialog = new ProgressDialog(contfrggrech);
        progressDialog.setIcon(R.drawable.smallicon);
        progressDialog.setTitle("Sending Request!!!");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        Thread nn = new Thread() {
            String resp = "";
            Message grpresp = Message.obtain();
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {

                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2: {

                            final List<ModelClassRoffer> mainplanlist = new ArrayList<ModelClassRoffer>();
                            if (!resp.equalsIgnoreCase("")) {
                                try {
                                    JSONObject jo1 = new JSONObject(resp);

                                    // records must already be a JSON array here. An object throws
                                    // and leads to the not-available toast.
                                    String plansDetails = jo1.getString("records");
                                    System.out.println("plansDetails==" + plansDetails);
                                    JSONArray japp = new JSONArray(plansDetails);

                                    for (int ii = 0; ii < japp.length(); ii++) {
                                        JSONObject jo = japp.getJSONObject(ii);
                                        try {

                                            String rs = jo.getString("rs").trim();

                                            String desc = jo.getString("desc").trim();


                                            ModelClassRoffer mps = new ModelClassRoffer();

                                            mps.setRs(rs);
                                            mps.setDesc(desc);

                                            mainplanlist.add(mps);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                } catch (Exception e) {
                                    mainplanlist.clear();
                                    e.printStackTrace();
                                    Toast.makeText(contfrggrech, "R-offer Not Available", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                mainplanlist.clear();
                                Toast.makeText(contfrggrech, "R-offer Not Available", Toast.LENGTH_LONG).show();
                            }
                            progressDialog.dismiss();
                            if (mainplanlist.size() > 0) {
                                System.out.println("dialog open=========");
                                final Dialog dialog2 = new Dialog((contfrggrech));
                                dialog2.getWindow();
                                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog2.setContentView(R.layout.planlist_maindthroffer);
                                dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                                dialog2.setCancelable(true);

                                ListView lazyList1 = (ListView) dialog2.findViewById(R.id.lazyList1);

                                // Tapping an amount in this list closes the dialog and writes that
                                // amount into the amount field.
                                TansAdapteroffhdd adapteroffhdd = new TansAdapteroffhdd(contfrggrech, mainplanlist, dialog2, dthedtamount1);
                                lazyList1.setAdapter(adapteroffhdd);
                                adapteroffhdd.notifyDataSetChanged();


                                dialog2.show();
                            } else {
                                System.out.println("list empty=======");
                            }
                        }
                        break;
                    }

                }
            };


            public void run() {
                try {
                    grpresp.what = 2;
                    System.out.println(parameter22);
                    resp = CustomHttpClient.executeHttpGet(parameter22);
                    System.out.println(resp);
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
        };
        nn.start();
    }

    /**
     * Checks the operator and a per-operator number length, then requests customer details.
     * Lengths are 10 for the labels at positions 1 and 4, 11 for positions 3 and 6, and 6 to 9 for
     * position 5.
     */
    private void getCustomerInfo() {
        hideKeyboard();

        String mob = customer.getText().toString().trim();
        String opp, opcode;
        int optselection = spinnerDthOperator.getSelectedItemPosition();
        if (optselection == 0) {
            Toast.makeText(contfrggrech, "Please Select Operator.", Toast.LENGTH_LONG).show();
        } else {
            opp = dthProviders[optselection];
            opcode = dthProvidersInfo[optselection];
            if (opcode.equalsIgnoreCase("")) {
                Toast.makeText(contfrggrech, "Customer Info Not Available For " + opp, Toast.LENGTH_LONG).show();
            } else {
                if (opp.equalsIgnoreCase("AirtelDTH")) {
                    if (mob.length() != 10) {
                        Toast.makeText(contfrggrech, "Please enter 10 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (opp.equalsIgnoreCase("RelianceBigTv")) {
                    if (mob.length() != 12) {
                        Toast.makeText(contfrggrech, "Please enter 12 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (opp.equalsIgnoreCase("DishTV")) {
                    if (mob.length() != 11) {
                        Toast.makeText(contfrggrech, "Please enter 11 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (opp.equalsIgnoreCase("TataSky")) {
                    if (mob.length() != 10) {
                        Toast.makeText(contfrggrech, "Please enter 10 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (opp.equalsIgnoreCase("VideoconD2H")) {
                    // Accepts 6 through 9 characters. This range is narrower than the heavy
                    // refresh check for the same position, which also allows 10.
                    if (mob.length() <= 5 || mob.length() >= 10) {
                        Toast.makeText(contfrggrech, "Please enter 6 to 9 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (opp.equalsIgnoreCase("SunDirect")) {
                    if (mob.length() != 11) {
                        Toast.makeText(contfrggrech, "Please enter 11 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                String urloperator = "http://plans.topup.example/MPLAN/Services/API.asmx/DTH_CUSTOMER_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel" +
                        "=<mobi>%7Coperator=<optr>";
                String parameter22 = urloperator
                        .replaceAll("<mobi>", URLEncoder.encode(mob))
                        .replaceAll("<optr>", URLEncoder.encode(opcode));
                getDTHinfo(parameter22);
            }
        }
    }

    /**
     * Fetches customer details and opens one full-screen dialog per record, filling its labelled
     * fields. Every field except the last recharge amount and date is required; a missing one
     * aborts parsing and shows the not-available toast.
     */
    protected void getDTHinfo(final String parameter22) {
        final ProgressDialog progressDialog = new ProgressDialog(contfrggrech);
        progressDialog.setIcon(R.drawable.smallicon);
        progressDialog.setTitle("Sending Request!!!");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        Thread nn = new Thread() {
            String resp = "";
            Message grpresp = Message.obtain();
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {

                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2: {

                            progressDialog.dismiss();
                            if (!resp.equalsIgnoreCase("")) {
                                try {
                                    // Wraps the single response object so it can be walked as a
                                    // one-element array.
                                    resp = "[" + resp + "]";
                                    JSONArray ja = new JSONArray(resp);
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = ja.getJSONObject(i);
                                        String tel1 = jo.getString("tel").trim();
                                        String operator1 = jo.getString("operator").trim();
                                        String records1 = jo.getString("records").trim();

                                        // Unlike heavy refresh, records is not wrapped here, so it
                                        // must already be a JSON array.
                                        JSONArray jarr = new JSONArray(records1);
                                        for (int i5 = 0; i5 < jarr.length(); i5++) {

                                            JSONObject jorr = jarr.getJSONObject(i5);
                                            String MonthlyRecharge1 = jorr.getString("MonthlyRecharge").trim();
                                            String Balance1 = jorr.getString("Balance").trim();
                                            String customerName1 = jorr.getString("customerName").trim();
                                            String status1 = jorr.getString("status").trim();
                                            String NextRechargeDate1 = jorr.getString("NextRechargeDate").trim();
                                            String planname1 = jorr.getString("planname").trim();
                                            String lastrechargeamount = "";
                                            try {
                                                lastrechargeamount = jorr.getString("lastrechargeamount").trim();
                                            } catch (Exception e) {
                                            }


                                            // Optional. A value longer than 10 characters keeps
                                            // only its first 10, and any T in them is removed, so
                                            // a YYYY-MM-DDThh:mm:ss value shows as YYYY-MM-DD.
                                            String lastrechargedate = "";
                                            try {
                                                lastrechargedate = jorr.getString("lastrechargedate").trim();
                                                if (lastrechargedate.length() > 10) {
                                                    lastrechargedate = lastrechargedate.substring(0, 10).replace("T", "").trim();
                                                }

                                            } catch (Exception e) {
                                            }


                                            // Built inside the loop, so each record opens its own
                                            // dialog, and several records stack them.
                                            final Dialog dialog = new Dialog(contfrggrech);
                                            dialog.getWindow();
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dthcustinfodialog);
                                            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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


                                            // The top line joins the tel and operator values
                                            // echoed back in the response.
                                            textdthoperator.setText(tel1 + " - " + operator1);
                                            textdthcustname.setText("Name : " + customerName1);
                                            textdthstatus.setText("Status : " + status1);
                                            textdthmonthrech.setText("MonthlyRecharge : " + MonthlyRecharge1);
                                            // Minus signs are removed from the balance for
                                            // display, so -150.50 shows as 150.50.
                                            textdthbalance.setText("Balance : " + Balance1.replace("-", ""));
                                            textdthplan.setText("Plan Name : " + planname1);
                                            textdthnextrech.setText("NextRecharge Date : " + NextRechargeDate1);
                                            textlastrechargeamount.setText("LastRecharge Amount : " + lastrechargeamount);
                                            textlastrechargedate.setText("LastRecharge Date : " + lastrechargedate);
                                            textdthcustclose.setOnClickListener(new OnClickListener() {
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
                                    Toast.makeText(contfrggrech, "Customer Info Not Available", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(contfrggrech, "Customer Info Not Available", Toast.LENGTH_LONG).show();
                            }

                        }
                        break;
                    }

                }
            };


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
        };
        nn.start();
    }

    /**
     * Static and based on contfrggrech, so it works only after onCreateView has run. Any failure,
     * such as a null context, is swallowed so callers continue to their lookup. The keyboard is
     * hidden using the decor view's window token.
     */
    public static void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) contfrggrech.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = ((Activity) contfrggrech).getWindow().getDecorView();
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Swaps mFragment into the container id with slide animations. The transaction goes on the
     * back stack under the fragment's toString, so back returns here. It calls getActivity, so it
     * must run while the fragment is attached.
     */
    void replaceFragment(Fragment mFragment, int id, String tag) {
        FragmentTransaction mTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        mTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        mTransaction.replace(id, mFragment);
        mTransaction.addToBackStack(mFragment.toString());
        mTransaction.commit();
    }

    /**
     * Opens a full-screen searchable list of every phone entry in the contacts provider. Choosing
     * a row writes up to the last 10 digits of its number into edt. The choice arrives later
     * through the click listener, so the returned string is whatever cnumberc held when the dialog
     * opened. The query needs the READ_CONTACTS permission.
     */
    public String FetchFromContact(final EditText edt) {
        final Dialog viewDialog1123 = new Dialog(getActivity());
        viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.contactsearch, null);
        viewDialog1123.setContentView(dialogView);
        viewDialog1123.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewDialog1123.show();
        ListView listView = (ListView) dialogView.findViewById(R.id.ListView01);
        listc.clear();
        nameListc.clear();
        // Queries all phone rows with the default columns and order. A contact with several
        // numbers appears once per number.
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            ContactBean contactBean = new ContactBean();
            contactBean.setName(name);
            contactBean.setPhoneNo(number);
            listc.add(contactBean);
            // Each row's text is the name, a newline, then the number. The click handler relies on
            // this newline to find the number.
            nameListc.add(name + "\n" + number);
        }
        cursor.close();

        adapterc = new ArrayAdapter<String>(getActivity(), R.layout.contactrow, nameListc);
        listView.setAdapter(adapterc);
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cnumberc = ((TextView) view).getText().toString();
                // Keeps the text from the newline on, and trim plus SplRemoverInt then leave only
                // digits. A row A\n+00 12345 67890 gives 001234567890, and the 10-digit cut below
                // turns that into 1234567890.
                cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
                fetchednumberc = cnumberc;
                fetchednumberc = fetchednumberc.trim();
                fetchednumberc = SplRemoverInt(fetchednumberc);
                viewDialog1123.dismiss();
                // Keeps the last 10 digits, dropping any leading prefix digits. Numbers of 10
                // digits or fewer pass unchanged.
                if (fetchednumberc.length() > 10) {
                    fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);
                }

                edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);
                fetchednumberc = "";
            }
        });
        EditText inputSearch = (EditText) dialogView.findViewById(R.id.EditText01);
        inputSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the list by the typed text. ArrayAdapter keeps rows whose text, or any
                // space-separated word in it, starts with the query, ignoring case.
                adapterc.getFilter().filter(s);
            }
        });

        if (listc != null && (listc.size() != 0)) {
            Collections.sort(listc, new Comparator<ContactBean>() {
                @Override
                public int compare(ContactBean first, ContactBean second) {
                    return first.getName().compareTo(second.getName());
                }
            });
        }

        return cnumberc;
    }

    /**
     * Removes every character that is not a digit, so +00 (123) 45 becomes 0012345. Empty input
     * returns empty.
     */
    public String SplRemoverInt(String value) {
        return value.replaceAll("[^\\d]", "");
    }

    /**
     * List adapter for channel plan rows. Each row shows up to four duration prices, the plan name
     * and the description. Tapping a price closes the owning dialog and copies that price into the
     * amount field.
     */
    public class TansAdapterchPlanDTH extends BaseAdapter {
        private Context context;
        private List<ModelChannelDTH> detaillist2;
        private Dialog tofrom;
        private EditText dthedtamount12;
        private LayoutInflater inflater;

        public TansAdapterchPlanDTH(Context homeScreenActivity, List<ModelChannelDTH> detaillist, Dialog fromto, EditText dthedtamount120) {
            context = homeScreenActivity;
            tofrom = fromto;
            dthedtamount12 = dthedtamount120;
            detaillist2 = detaillist;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return detaillist2.size();
        }

        /**
         * Returns the position rather than the plan; getView reads detaillist2 directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            final ViewHolder holder;
            // Rows are recycled: a new view gets a ViewHolder stored as its tag, and a reused view
            // gets its holder back, avoiding repeated findViewById calls.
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

            final ModelChannelDTH mlt = detaillist2.get(position);

            String mnt1 = mlt.getMonth1();
            // Visibility is set in both branches because a recycled row may come from a plan that
            // hid or showed this cell. An empty label means that duration was missing from the
            // response.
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


            // Channel plan rows always hide the update line, unlike TansAdapterPlanDTH.
            holder.textlastupdate.setVisibility(View.GONE);

            // Listeners are attached on every getView call, so a recycled row acts on its current
            // plan, captured as mlt, and not on an earlier one.
            holder.text1month.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The dismiss is guarded so the amount is still set even if closing the
                        // dialog fails.
                        tofrom.dismiss();
                    } catch (Exception e) {
                    }

                    String rss = mlt.getMnt1rs().trim();

                    dthedtamount12.setText("" + rss);

                }
            });
            holder.text3month.setOnClickListener(new OnClickListener() {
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
            holder.text6month.setOnClickListener(new OnClickListener() {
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
            holder.text12month.setOnClickListener(new OnClickListener() {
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

        public class ViewHolder {
            public TextView text1month, text3month, text6month, text12month, textplanname, textdesc, textlastupdate;
        }
    }

    /**
     * Same row behaviour as the channel adapter, but over ModelPlanSubDTH and with the update time
     * shown. A new instance is built each time a category label is tapped.
     */
    public class TansAdapterPlanDTH extends BaseAdapter {
        private Context context;
        private List<ModelPlanSubDTH> detaillist2;
        private Dialog tofrom;
        private EditText dthedtamount12;
        private LayoutInflater inflater;

        public TansAdapterPlanDTH(Context homeScreenActivity, List<ModelPlanSubDTH> detaillist, Dialog fromto, EditText dthedtamount120) {
            context = homeScreenActivity;
            tofrom = fromto;
            dthedtamount12 = dthedtamount120;
            detaillist2 = detaillist;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            final ViewHolder holder;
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

            final ModelPlanSubDTH mlt = detaillist2.get(position);

            String mnt1 = mlt.getMonth1();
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


            // Shows the last_update value from the response after a fixed prefix.
            holder.textlastupdate.setText("Updated On : " + mlt.getLast_update());

            holder.text1month.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        tofrom.dismiss();
                    } catch (Exception e) {
                    }

                    String rss = mlt.getMnt1rs().trim();

                    dthedtamount12.setText("" + rss);

                }
            });
            holder.text3month.setOnClickListener(new OnClickListener() {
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
            holder.text6month.setOnClickListener(new OnClickListener() {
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
            holder.text12month.setOnClickListener(new OnClickListener() {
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

        public class ViewHolder {
            public TextView text1month, text3month, text6month, text12month, textplanname, textdesc, textlastupdate;
        }
    }

    /**
     * Adapter for offer rows, each an amount and a description. Only the amount text is clickable:
     * tapping it fills the amount field and closes the dialog.
     */
    public class TansAdapteroffhdd extends BaseAdapter {
        private Context context;
        private List<ModelClassRoffer> detaillist2;
        private Dialog tofrom;
        private EditText rechedtamount1;
        private LayoutInflater inflater;

        public TansAdapteroffhdd(Context homeScreenActivity, List<ModelClassRoffer> detaillist, Dialog fromto, EditText rechedtamount22) {
            context = homeScreenActivity;
            tofrom = fromto;
            rechedtamount1 = rechedtamount22;
            detaillist2 = detaillist;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            final ViewHolder holder;
            if (convertView == null) {
                vi = inflater.inflate(R.layout.rofferrow, parent, false);
                holder = new ViewHolder();
                holder.textrs = (TextView) vi.findViewById(R.id.textrs);
                holder.textdesc = (TextView) vi.findViewById(R.id.textdesc);

                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            final ModelClassRoffer mlt = detaillist2.get(position);

            holder.textrs.setText("" + mlt.getRs());
            holder.textdesc.setText("" + mlt.getDesc());

            holder.textrs.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        tofrom.dismiss();
                    } catch (Exception e) {
                    }

                    String rss = mlt.getRs().trim();

                    rechedtamount1.setText("" + rss);

                }
            });
            return vi;
        }

        public class ViewHolder {
            public TextView textrs, textdesc;

        }
    }

    /**
     * Sends the confirmed submission URL in the background and shows the server's text in an Info
     * dialog. OK on that dialog replaces this screen with RechargeFragment. It shares the
     * fragment's progressDialog, shown before the request and hidden after.
     */
    class Downloader extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Download.getText runs on the background thread, and its returned text goes unchanged
            // to onPostExecute.
            return Download.getText(params[0]);
        }

        @Override
        protected void onPostExecute(final String s) {
            // Hidden rather than dismissed, so the same dialog instance can be shown again by the
            // next submission.
            progressDialog.hide();
            super.onPostExecute(s);
            System.out.println("---->dth" + s);
            // If the fragment was detached during the request, there is no Activity to host a
            // dialog, so the result is dropped.
            if (getActivity() == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Info");
            builder.setMessage(s).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // Checked again because the user may tap OK after the fragment has left its
                    // Activity.
                    if (getActivity() == null) {
                        return;
                    }
                    // Replaces whatever R.id.container holds and adds the step to the back stack,
                    // so back returns to this screen.
                    replaceFragment(new RechargeFragment(),R.id.container,
                            RechargeFragment.class.getName());
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }


}
