/*
 * Builds a gas-bill payment form and sends the payment request. The provider spinner is backed by
 * three parallel arrays, all indexed by the same spinner position. Proceed checks the fields,
 * builds a space-separated bill-pay message, shows it for confirmation, and on OK hands the
 * request URL to Downloader; the server's reply is shown, and closing it swaps this fragment for
 * RechargeFragment. The customer-info button runs a lookup on a plain Thread whose Handler shows
 * the bill details on the UI thread. The phone-book button fills the consumer field with digits
 * taken from a device contact.
 */
package com.cyvotra.choco.recharge.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.adapter.CustomAdapter;
import com.cyvotra.choco.recharge.model.ContactBean;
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
 * Keeps the form's widgets and the last values read by Proceed in fields, so the dialog callbacks
 * and Downloader can use them after the click handler has returned.
 */
public class UtilityGASFragment extends Fragment {

    /**
     * Holds the inflated layout, which methodELE searches for every widget; it is set in
     * onCreateView before methodELE runs.
     */
    View view;

    /**
     * Display names for the spinner, in the same order as eleProviders1info and
     * eleProvidersImages. The selected name also goes into the payment message as the provider
     * token.
     */
    static final String[] eleProviders1 = {"ADANIGAS", "GujaratGascompanyLimited",
            "VadodaraGasLimited","SabarmatiGasLimited",
            "MahanagarGasLimited","IndraprasthGasLimited",
            "HaryanaCitygas","SitiEnergy","TripuraNaturalGasCompanyLtd",
            "UniqueCentralPipedGasesPvtLtd"
    };

    /**
     * Provider codes for the customer-info lookup, picked by the spinner position in gasCustinfo.
     * It must keep the same length and order as eleProviders1, or a lookup will send another
     * provider's code.
     */
    static final String[] eleProviders1info = {"ADGL", "GJGL",
            "VDGL","SBGL",
            "MHGL","IPGL",
            "HCGL","SIGL","TNGL",
            "UCPG"
    };

    /**
     * Spinner icons, matched to eleProviders1 by index through CustomAdapter.
     */
    static final Integer[] eleProvidersImages = {R.drawable.adani,R.drawable.ggas,R.drawable.vadogas,
            R.drawable.sabarmatigas,R.drawable.mgas,R.drawable.igl,R.drawable.hcg,
            R.drawable.sitigas,R.drawable.tngcl,R.drawable.ucpgl};

    private  String TAG= "UtilitygasbillsFragment";
    private Spinner elespinoperator;
    /**
     * Values read by the Proceed handler. unitb is never assigned in the code shown.
     */
    private String  amnt, mob, cycleb, opp,usermob, username,unitb;
    private int optselection;
    private ArrayAdapter<String> adapterc;
    /**
     * Contacts read by FetchFromContact. It is cleared and refilled each time the picker opens.
     */
    private List<ContactBean> listc = new ArrayList<>();
    /**
     * Row labels shown in the contact picker, each built as name, newline, number. The picker's
     * adapter and its search filter both work on this list.
     */
    private List<String> nameListc = new ArrayList<>();
    private EditText eleedtmobile, eleedtusername,eleedtusermobile,eleedtunit,eleedtcycle;
    private EditText eleedtamount;
    /**
     * Shared wait dialog, built in onCreateView. Downloader shows and dismisses it; gasCustinfo
     * uses its own local dialog instead.
     */
    ProgressDialog progressDialog;

    /**
     * cnumberc holds the raw text of the picked contact row, and fetchednumberc holds its cleaned
     * digits. Both are emptied or overwritten on every pick.
     */
    private String cnumberc = "",fetchednumberc = "";

    /**
     * Kept in a field so the OK button of the confirm dialog can read the URL built just before
     * the dialog was shown.
     */
    private String Utility_Urlgg;

    /**
     * Creates a new instance carrying the given message in its arguments.
     */
    public static UtilityGASFragment newInstance(String msg) {
        // The text is stored only in the arguments Bundle under "msg". Nothing in this fragment
        // reads it back.
        UtilityGASFragment fragment = new UtilityGASFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        fragment.setArguments(args);
        return fragment;
    }

    public UtilityGASFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_electricity, container, false);

        ButterKnife.bind(this, view);
        // Logs the account mobile number that Proceed later puts in the request URL's Mob
        // parameter.
        Log.e(TAG, AppUtils.RECHARGE_REQUEST_MOBILENO);

        // Created once per view and not cancelable, so the user can't dismiss it while a
        // Downloader request is running.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        // addComponent has an empty body, so all of the setup happens in methodELE.
        addComponent();
        methodELE();
        return view;
    }

    /**
     * Looks up every widget and wires the spinner and the three buttons. The row layouts are local
     * finals captured by the listeners; only eleedtcycle among the optional fields is read back at
     * Proceed.
     */
    private void methodELE() {
        elespinoperator = (Spinner) view.findViewById(R.id.elespinoperator);
        CustomAdapter adapter1 = new CustomAdapter(getActivity(),
                R.layout.spinner, eleProviders1, eleProvidersImages);
        elespinoperator.setAdapter(adapter1);

        eleedtmobile = (EditText) view.findViewById(R.id.eleedtmobile);
        final LinearLayout linearcity  = (LinearLayout) view.findViewById(R.id.linearcity);
         // The city spinner is looked up but never given an adapter or a listener; its row is
         // always hidden.
         Spinner spinner = (Spinner) view.findViewById(R.id.elespincity);
        linearcity.setVisibility(View.GONE);


        LinearLayout linearcycle  = (LinearLayout) view.findViewById(R.id.linearcycle);
        eleedtcycle = (EditText) view.findViewById(R.id.eleedtcycle);

        LinearLayout linearbillunit  = (LinearLayout) view.findViewById(R.id.linearbillunit);
        eleedtunit = (EditText) view.findViewById(R.id.eleedtunit);



        eleedtamount = (EditText) view.findViewById(R.id.eleedtamount);
        eleedtusername = (EditText) view.findViewById(R.id.eleedtusername);
        eleedtusermobile = (EditText) view.findViewById(R.id.eleedtusermobile);

        final Button elebtnphbook = (Button) view.findViewById(R.id.elebtnphbook);
        final Button elebtnproceed = (Button) view.findViewById(R.id.elebtnproceed);
        Button elebtncustinfo = (Button) view.findViewById(R.id.elebtncustinfo);


        // Applies InputFilterMinMaxLength with bounds 0 and 8 to the amount field.
        eleedtamount.setFilters(new InputFilter[]{new InputFilterMinMaxLength(0, 8)});

        // Changes which optional rows are visible for the chosen provider. The city and bill-unit
        // rows are hidden in every case, and only the one provider named below also shows the
        // bill-group row.
        elespinoperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // This local opp shadows the field of the same name; only the Proceed handler
                // writes the field.
                String opp = eleProviders1[position];
                eleedtmobile.setHint("Consumer No");

                if(opp.equalsIgnoreCase("MahanagarGasLimited")){
                    linearcity.setVisibility(View.GONE);
                    linearcycle.setVisibility(View.VISIBLE);
                    eleedtcycle.setHint("Bill Group");
                    linearbillunit.setVisibility(View.GONE);

                }
                else{
                    linearcity.setVisibility(View.GONE);
                    linearcycle.setVisibility(View.GONE);
                    linearbillunit.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Opens the contact picker. The chosen number is written straight into eleedtmobile from
        // inside the picker, so the String that FetchFromContact returns is ignored here.
        elebtnphbook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FetchFromContact(eleedtmobile);
            }
        });

        elebtncustinfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String accno =eleedtmobile.getText().toString().trim();

                // An empty or blank account number stops here with a toast, and no lookup thread
                // is started.
                if (accno.length() <= 0) {
                    Toast.makeText(getActivity(), "Invalid Account/Service No.",
                            Toast.LENGTH_LONG).show();
                } else {
                    // The spinner position becomes the index into eleProviders1info inside
                    // gasCustinfo.
                    int loptselection = elespinoperator.getSelectedItemPosition();
                    gasCustinfo(accno,loptselection);
                }
            }
        });

        // The checks run in order: consumer number, name, customer mobile, amount, then bill group
        // for one provider. Only the first empty field gets a toast, and nothing is sent until
        // every check passes.
        elebtnproceed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String showconfirmstr;
                // Spaces in the name become underscores, so the name stays one token in the
                // space-separated message. For example, "Ram Lal" becomes "Ram_Lal".
                username = eleedtusername.getText().toString().trim().replace(" ","_");
                usermob = eleedtusermobile.getText().toString().trim();

                mob = eleedtmobile.getText().toString().trim();
                amnt = eleedtamount.getText().toString().trim();
                optselection = elespinoperator.getSelectedItemPosition();


                if (mob.length() <= 0) {

                    Toast.makeText(getActivity(), "Invalid Number.",
                            Toast.LENGTH_LONG).show();

                }
                else if (username.length() <= 0) {

                    Toast.makeText(getActivity(), "Invalid Customer Name.",
                            Toast.LENGTH_LONG).show();
                }
                else if (usermob.length() <= 0) {

                    Toast.makeText(getActivity(), "Invalid Customer Mobile.",
                            Toast.LENGTH_LONG).show();

                }
                else if (amnt.length() <= 0) {
                    Toast.makeText(getActivity(), "Invalid Amount.",
                            Toast.LENGTH_LONG).show();
                }


                else {
                    // Writes the provider name into the field opp; the spinner listener only ever
                    // sets a local copy.
                    opp = eleProviders1[optselection];

                    if(opp.equalsIgnoreCase("MahanagarGasLimited")){

                        cycleb = eleedtcycle.getText().toString().trim();

                        // A blank bill group returns before the fields are cleared or any dialog
                        // opens, so the user can correct the entry.
                        if(cycleb.length()<=0){
                            Toast.makeText(getActivity(), "Invalid Bill Group.",
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The segment always has five dash-joined parts: consumer number, bill
                        // group, "NA", name and mobile. For example, consumer "12345", group "G1",
                        // name "A_B" and mobile "9876543210" give "12345-G1-NA-A_B-9876543210".
                        String  mmsg = mob + "-" + cycleb + "-" + "NA" + "-"+ username+"-"+usermob;
                        Log.e(TAG, "mmsg  "+mmsg);
                        showconfirmstr="BP "+opp+" "+mmsg+" "+amnt+" "+ AppUtils.RECHARGE_REQUEST_PIN;

                    }
                    else {
                        // Every other provider sends "NA" in place of the bill group. The same
                        // example gives "12345-NA-NA-A_B-9876543210", and the full text becomes
                        // "BP <provider> <segment> <amount> <pin>".
                        String  mmsg = mob + "-" + "NA" + "-" + "NA" + "-"+ username+"-"+usermob;
                        Log.e(TAG, "mmsg  "+mmsg);
                         showconfirmstr="BP "+opp+" "+mmsg+" "+amnt+" "+ AppUtils.RECHARGE_REQUEST_PIN;
                    }
                    // The consumer and amount fields are cleared before the confirm dialog opens,
                    // so pressing CANCEL still leaves them empty.
                    eleedtmobile.setText("");
                    eleedtamount.setText("");



                    // The whole confirm text is URL-encoded into a single message parameter, so
                    // its spaces and dashes reach the server as one value. The sender is
                    // identified by AppUtils.RECHARGE_REQUEST_MOBILENO.
                    Utility_Urlgg = "http://new.billpay-gateway.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=" + URLEncoder.encode(showconfirmstr) + "&source=ANDROID";
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Confirm Details");

                    builder.setMessage(showconfirmstr)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // A fresh task is made on every OK, because an AsyncTask
                                    // instance can run only once.
                                    Downloader ds = new Downloader();
                                    // executeOnExecutor exists only from API 11 on, where it runs
                                    // the task on the shared thread pool. Older versions fall back
                                    // to execute.
                                    if (Build.VERSION.SDK_INT >= 11) {
                                        ds.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{Utility_Urlgg});
                                    } else
                                        ds.execute(new String[]{Utility_Urlgg});
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();

                                }
                            });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

            }

        });
    }

    /**
     * Fetches the bill details for the account from the lookup service, then shows each returned
     * record in its own full-screen dialog. The network call runs on a background thread and all
     * UI work runs in the Handler.
     */
    private void gasCustinfo(String accno, int loptselection) {



        // The spinner position picks the provider code. It must be a valid index into
        // eleProviders1info.
        String selectedinfoele = eleProviders1info[loptselection];
        final String request_urlele = "http://submplan.billpay-gateway.example/MPLAN/Services/API.asmx/GAS_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
        // Fills the two placeholders with the URL-encoded account number and provider code.
        // replaceAll treats each placeholder as a regex, which is harmless here because "<mobi>"
        // and "<optr>" contain no special characters.
        String urloperator = request_urlele.replaceAll("<mobi>", URLEncoder.encode(accno)).replaceAll("<optr>",URLEncoder.encode(selectedinfoele));

        final String requestUrl = urloperator;

        // This local dialog hides the progressDialog field, so a lookup and a payment request each
        // manage their own wait dialog.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        progressDialog.setIcon(R.drawable.smallicon);
        progressDialog.setTitle("Sending Request!!!");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        // The anonymous Thread is constructed on the caller's (UI) thread, so the Handler in its
        // field initializer is tied to the UI looper. resp is written in run() and read in
        // handleMessage, and the message send passes it across.
        new Thread() {
            Message response = Message.obtain();
            String resp = "";

            private Handler messageHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Only what 2 is handled, and run() always sets it, on both the success path
                    // and the failure path.
                    switch (msg.what) {
                        case 2:
                            progressDialog.dismiss();
                            // If the fragment has been detached while the request ran, there is no
                            // Activity to build dialogs or toasts from, so the reply is dropped
                            // after the wait dialog closes.
                            if (getActivity() == null) {
                                break;
                            }

                            // An empty reply, including the empty string set when the request
                            // throws, leads straight to the "not available" toast.
                            if (!resp.equalsIgnoreCase("")) {

                                try {
                                    // Wrapping the body in brackets lets a single JSON object
                                    // parse as an array of one. For example, {"status":"1",...}
                                    // becomes [{"status":"1",...}]. A reply that is already an
                                    // array becomes nested, getJSONObject then throws, and the
                                    // catch below shows the toast.
                                    resp = "[" + resp + "]";
                                    JSONArray res = new JSONArray(resp);
                                    for (int k = 0; k < res.length(); k++) {
                                        JSONObject reader = res.getJSONObject(k);

                                        String mobile = reader.getString("tel").trim();
                                        String operator = reader.getString("operator").trim();
                                        String Records = reader.getString("records").trim();
                                        String status = reader.getString("status").trim();

                                        // Only status "1" counts as found. For that, "records"
                                        // must itself be a JSON array string, which is parsed
                                        // again on the next line.
                                        if (status.equalsIgnoreCase("1")) {

                                            JSONArray recordsar = new JSONArray(Records);
                                            for (int p = 0; p < recordsar.length(); p++) {
                                                JSONObject recordl = recordsar.getJSONObject(p);

                                                String  Billamount= recordl.getString("Billamount").trim();
                                                String CustomerName= recordl.getString("CustomerName").trim();
                                                String duedate = recordl.getString("Duedate").trim();
                                                String billdate= recordl.getString("Billdate").trim();




                                                // One dialog is opened per record, so a reply with
                                                // several records stacks that many dialogs. The
                                                // dialog reuses a layout whose view IDs are named
                                                // for DTH info.
                                                final Dialog dialog = new Dialog(getActivity());
                                                Window window = dialog.getWindow();
                                                // requestFeature must run before setContentView, or
                                                // the window has already been built and the call
                                                // throws.
                                                window.requestFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.dthcustinfodialog);
                                                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                                dialog.setCancelable(true);

                                                TextView textcustinfottl = (TextView) dialog.findViewById(R.id.textcustinfottl);
                                                TextView textdthoperator = (TextView) dialog.findViewById(R.id.textdthoperator);
                                                TextView textdthcustname = (TextView) dialog.findViewById(R.id.textdthcustname);
                                                TextView textdthstatus = (TextView) dialog.findViewById(R.id.textdthstatus);
                                                TextView textdthmonthrech = (TextView) dialog.findViewById(R.id.textdthmonthrech);
                                                TextView textdthbalance = (TextView) dialog.findViewById(R.id.textdthbalance);
                                                TextView textdthplan = (TextView) dialog.findViewById(R.id.textdthplan);
                                                TextView textdthnextrech = (TextView) dialog.findViewById(R.id.textdthnextrech);
                                                Button textdthcustclose = (Button) dialog.findViewById(R.id.textdthcustclose);

                                                textcustinfottl.setText("GAS Customer Info");
                                                textdthoperator.setText(mobile + " - " + operator);
                                                textdthcustname.setText("Name : " + CustomerName);

                                                // The status and next-recharge slots of the shared
                                                // layout are blanked, because the gas reply has no
                                                // values for them.
                                                textdthstatus.setText("");
                                                textdthmonthrech.setText("Bill Amount : " + Billamount.replace("\\u00a0", ""));
                                                textdthbalance.setText("Bill Date : " + billdate);
                                                textdthplan.setText("Due Date : " + duedate);
                                                textdthnextrech.setText("");

                                                textdthcustclose.setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                dialog.show();
                                            }
                                        } else {
                                            Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();
                            }
                            break;

                    }
                }
            };

            // Always sends exactly one message. A failed request resets resp to "", so the Handler
            // shows the "not available" toast instead of stale data.
            public void run() {
                try {
                    response.what = 2;
                    // Blocks this background thread until the GET completes, which is why the call
                    // must stay off the UI thread.
                    resp = CustomHttpClient.executeHttpGet(requestUrl);
                    System.out.println("oper==" + resp);
                    Bundle b = new Bundle();
                    b.putString("text", "");
                    response.setData(b);

                } catch (Exception e) {
                    Bundle b = new Bundle();
                    b.putString("text", "");
                    response.setData(b);
                    e.printStackTrace();
                    resp = "";
                }

                // Hands the message to the UI thread. The Bundle put on it is never read there;
                // the Handler uses only resp.
                messageHandler.sendMessage(response);
            }

        }.start();
    }

    private void addComponent() {


    }

    /**
     * Swaps the fragment in the given container with a slide animation and pushes the change on
     * the back stack under fragment.toString(), so Back returns to this form. It needs
     * getActivity() to be non-null.
     */
    void replaceFragment(Fragment fragment, int layout, String tag) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(layout, fragment);
        transaction.addToBackStack(fragment.toString());
        transaction.commit();
    }
    /**
     * Shows a full-screen, searchable list of the device's phone numbers. Tapping a row writes up
     * to the last ten digits of its number into edt. The return value is whatever cnumberc held
     * when the dialog opened, because the pick happens later in the click listener.
     */
    public String FetchFromContact(final EditText edt) {
        final Dialog dialog = new Dialog(getActivity());
        // Setting the flag twice, as both the value and the mask, turns dimming on for the area
        // behind the dialog.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater formInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View form = formInflater.inflate(R.layout.contactsearch,
                null);
        dialog.setContentView(form);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

        final ListView lv = (ListView) form.findViewById(R.id.ListView01);

        // Both lists are cleared before the reload, so reopening the picker doesn't duplicate
        // rows.
        listc.clear();
        nameListc.clear();
        // This reads every phone row with no filter or sort order. A contact with several numbers
        // therefore appears once per number.
        Cursor cursor = getActivity().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

        // Each row adds to listc and nameListc at the same time, so both lists hold the same
        // entries in the same order.
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(
                    ContactsContract.Contacts.DISPLAY_NAME));
            String phoneNumber = cursor.getString(cursor.getColumnIndex(
                    ContactsContract.CommonDataKinds.Phone.NUMBER));
            ContactBean contactlist = new ContactBean();
            contactlist.setName(name);
            contactlist.setPhoneNo(phoneNumber);
            listc.add(contactlist);
            nameListc.add(name + "\n" + phoneNumber);
        }
        cursor.close();
        adapterc = new ArrayAdapter<String>(getActivity(), R.layout.contactrow, nameListc);
        lv.setAdapter(adapterc);
        // Lets the list filter by typed text. The actual filtering is driven by the search box's
        // watcher below, through the adapter's filter.
        lv.setTextFilterEnabled(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Row text is "name\nnumber"; keep only the last 10 digits of the number
                cnumberc = ((TextView) arg1).getText().toString();
                // The index of the newline is always found, because every label is built with one.
                // The substring keeps the newline, and the trim on the next steps removes it.
                cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
                fetchednumberc = cnumberc;
                fetchednumberc = fetchednumberc.trim();
                fetchednumberc = SplRemoverInt(fetchednumberc);
                dialog.dismiss();
                // Numbers longer than ten digits keep only the last ten. For example, "+91 98765
                // 43210" is stripped to "919876543210" and then cut to "9876543210". Shorter
                // numbers are written unchanged.
                if (fetchednumberc.length() > 10) {
                    fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);
                }
                edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);
                // Cleared after use, so the next pick starts from an empty value.
                fetchednumberc ="";

            }
        });

        EditText inputSearch = (EditText) form.findViewById(R.id.EditText01);
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Filters the adapter's list by the typed text on each change. The list shows only
                // matching rows until the text is cleared.
                adapterc.getFilter().filter(cs);
            }

        });

        // Sorts listc by name. The picker rows come from nameListc, whose order this sort does not
        // change.
        if (listc != null && listc.size()!= 0){
            Collections.sort(listc, new Comparator<ContactBean>() {
                @Override
                public int compare(ContactBean lhs, ContactBean rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
        }
        return cnumberc;
    }

    /**
     * Strips every character that isn't an ASCII digit. For example, "+1 (555) 010-99" gives
     * "155501099", and input with no digits gives an empty string.
     */
    public String SplRemoverInt(String input){
        return input.replaceAll("[^\\d]", "");

    }

    /**
     * Sends the payment URL off the UI thread and shows the server's raw reply. It uses the
     * fragment's shared progressDialog and replaceFragment.
     */
    class Downloader extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request starts. The dialog is not cancelable, so it
            // stays up until onPostExecute.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... k) {
            // Download.getText receives only the first URL passed to execute.
            String data = Download.getText(k[0]);
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            // The wait dialog is dismissed before the Activity check, so it closes even when the
            // fragment has been detached.
            progressDialog.dismiss();
            System.out.println("------>recharge" + result);
            // Without an attached Activity no AlertDialog can be built, so the reply is only
            // printed.
            if (getActivity() == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Info");

            builder.setMessage(result)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();
                            // After the user acknowledges the reply, the form is replaced by
                            // RechargeFragment in R.id.container, with this fragment kept on the
                            // back stack.
                            replaceFragment(new RechargeFragment(), R.id.container, RechargeFragment.class.getName());
                        }
                    });


            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

}
