/*
 * Lets the user pay a landline bill: pick a provider, optionally fetch the customer's bill details
 * from a remote service, then send a payment request after confirming it. The provider spinner's
 * position indexes three parallel static arrays for name, code and icon. The fetch button chooses
 * one of three request shapes by provider and runs the HTTP call on a plain thread, which posts
 * back to a main-thread Handler that fills the form and opens a details dialog. The proceed button
 * checks the form, builds a space-separated command string and hands it to the Downloader
 * AsyncTask. A phone-book dialog fills the landline number field from device contacts.
 */
package com.ralvoro.online.recharge.fragments;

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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.adapter.CustomAdapter;
import com.ralvoro.online.recharge.model.ContactBean;
import com.ralvoro.online.recharge.utils.AppUtils;
import com.ralvoro.online.recharge.utils.CustomHttpClient;
import com.ralvoro.online.recharge.webservices.Download;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One fragment holds the whole landline flow; its fields carry state between the view set-up, the
 * click listeners, the contact picker and Downloader.
 */
public class UtilityLandlineBillFragment extends Fragment {
    private String TAG = "UtilityLandlineBillFragment";

    View view;
    /**
     * Spinner entries; position i here lines up with llProviderscode[i] and llProvidersImages[i],
     * so all three arrays must keep the same length and order. The entry text is also matched with
     * contains() to pick the request and command format.
     */
    static final String[] llProviders1 = {"BSNLLandline", "AirtelLandline", "IDEALANDLINE", "VODAFONELANDLINE", "MTNLLANDLINE"};
    /**
     * Provider codes sent as the Spkey query value in bill-fetch requests, taken from the same
     * index as the selected spinner entry.
     */
    static final String[] llProviderscode = {"BL", "AL", "IL", "VL", "ML"};

    /**
     * Spinner icons, passed with llProviders1 to CustomAdapter; the order must match the provider
     * names.
     */
    static final Integer[] llProvidersImages = {R.drawable.bsnl,
            R.drawable.airtel,
            R.drawable.idea,
            R.drawable.vodafone,
            R.drawable.mtnl};
    /**
     * Row shown only for the first and fifth spinner entries; it must be looked up before
     * methodLANDLINE runs because the spinner listener uses it.
     */
    private LinearLayout linearstdcode;
    /**
     * Payment request URL built by the proceed handler and read later when OK is pressed in the
     * confirmation dialog, so the most recent proceed click decides what is sent.
     */
    String Utility_Url;

    /**
     * Non-cancelable progress dialog made once per view; only Downloader shows and dismisses it.
     * The fetch paths each create their own local dialog instead.
     */
    ProgressDialog progressDialog;
    private ArrayAdapter<String> adapterc;
    /**
     * Contact picker data rebuilt on every FetchFromContact call: listc holds ContactBean objects,
     * and nameListc holds the "name\nphone" strings that the list adapter displays and filters.
     */
    private List<ContactBean> listc = new ArrayList<ContactBean>();
    private List<String> nameListc = new ArrayList<String>();
    /**
     * Scratch strings for the picked contact; cnumberc keeps the text from the newline onward, and
     * fetchednumberc is the digits-only copy written into the target field and then reset.
     */
    private String cnumberc = "", fetchednumberc = "";

    /**
     * Puts the text into the arguments Bundle under "msg", so the framework restores it if the
     * fragment is re-created.
     */
    public static UtilityLandlineBillFragment newInstance(String text) {
        UtilityLandlineBillFragment fragment = new UtilityLandlineBillFragment();
        Bundle args = new Bundle();
        args.putString("msg", text);
        fragment.setArguments(args);
        return fragment;
    }

    public UtilityLandlineBillFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, prepares the shared progress dialog, then wires every widget through
     * methodLANDLINE; the view is stored in a field because methodLANDLINE and its listeners look
     * up children from it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_landline, container, false);
        ButterKnife.bind(this, view);
        Log.e(TAG, AppUtils.RECHARGE_REQUEST_MOBILENO);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        // Found before methodLANDLINE, because the spinner's selection listener fires on the first
        // layout and toggles this row.
        linearstdcode = (LinearLayout) view.findViewById(R.id.linearstdcode);
        addComponent();
        methodLANDLINE();
        return view;
    }

    /**
     * Binds all form widgets and installs three button listeners and the spinner listener. The
     * EditTexts are final locals captured by the listeners and by the background fetch handlers,
     * which write the customer name and amount back into them.
     */
    private void methodLANDLINE() {
        final Spinner spinnerlline = (Spinner) view.findViewById(R.id.llinespinoperator);
        CustomAdapter adapter = new CustomAdapter(getActivity(), R.layout.spinner, llProviders1, llProvidersImages);
        spinnerlline.setAdapter(adapter);

        final EditText edtstdcode = (EditText) view.findViewById(R.id.edtstdcode);
        final EditText llineedtmobile = (EditText) view.findViewById(R.id.llineedtmobile);
        final EditText llineedtstdcode = (EditText) view.findViewById(R.id.llineedtstdcode);
        final EditText llineedtamount = (EditText) view.findViewById(R.id.llineedtamount);
        final EditText llineedtcustname = (EditText) view.findViewById(R.id.llineedtcustname);
        final EditText llineedtmobno = (EditText) view.findViewById(R.id.llineedtmobno);

        Button llinebtnphbook = (Button) view.findViewById(R.id.llinebtnphbook);
        Button llinebtnproceed = (Button) view.findViewById(R.id.llinebtnproceed);

        Button llbtncustinfo = (Button) view.findViewById(R.id.llbtncustinfo);


        // Shows the STD-code row for "BSNLLandline" (position 0) and "MTNLLANDLINE" (position 4)
        // and hides it for the other three; the name is read from llProviders1 by position, so
        // reordering that array changes which rows appear.
        spinnerlline.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String check = llProviders1[pos];
                if (check.contains("BSNLLandline")) {
                    linearstdcode.setVisibility(View.VISIBLE);
                } else if (check.contains("MTNLLANDLINE")) {
                    linearstdcode.setVisibility(View.VISIBLE);
                } else {
                    linearstdcode.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //set filter for mobile text box.
        llineedtmobile.setFilters(new InputFilter[]{new InputFilterMinMaxLength(0, 20)});
        //set filter for amount text box.
        llineedtamount.setFilters(new InputFilter[]{new InputFilterMinMaxLength(0, 8)});

        // Opens the contact picker; the chosen number arrives later, when a list row is tapped,
        // and is written into llineedtmobile.
        llinebtnphbook.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FetchFromContact(llineedtmobile);
            }
        });

        // Bill fetch. The selected position gives both the provider name, which picks one of three
        // request formats, and the provider code. Each branch checks its inputs and returns early
        // with a toast, so no request is sent on bad input.
        llbtncustinfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same position indexes both arrays, which relies on their order matching the
                // spinner adapter.
                int optselection = spinnerlline.getSelectedItemPosition();
                String lnlop =  llProviders1[optselection];
                String llcode =  llProviderscode[optselection];

                // First-provider path: it calls a separate plans service whose query carries the
                // number and the STD code, with no provider code.
                if (lnlop.contains("BSNLLandline")) {
                    final String accno = llineedtmobile.getText().toString().trim();
                    // Number must be longer than 4 characters and the STD code longer than 1; for
                    // example "1234" is rejected but "12345" passes.
                    if (accno.length() <= 4) {
                        Toast.makeText(getActivity(), "Invalid Landline Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    final String stdccd = edtstdcode.getText().toString().trim();
                    if (stdccd.length() <= 1) {
                        Toast.makeText(getActivity(), "Invalid STD Code.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Display form of the full number, used only as the dialog header. For
                    // example, STD "22" and number "12345" give "02212345".
                    final String whlno = "0" + stdccd + accno;

                    String apiUrl = "http://plans.topup-service.example/MPLAN/Services/API.asmx/BSNL?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlLL%7Cstdcode=<stdcd>";

                    // Fills the placeholders. replaceAll treats the input as a regex replacement,
                    // so digit-only input is inserted as is. With the example above the query gets
                    // tel=12345 and stdcode=022.
                    apiUrl = apiUrl.replaceAll("<mobi>", accno);
                    apiUrl = apiUrl.replaceAll("<stdcd>", "0" + stdccd);

                    final String requestUrl = apiUrl;
                    // A local dialog that shadows the field of the same name; the inner handler
                    // captures this one and dismisses it when the response arrives.
                    final ProgressDialog progressDialog = new ProgressDialog(
                            getActivity());
                    progressDialog.setIcon(R.drawable.smallicon);
                    progressDialog.setTitle("Sending Request!!!");
                    progressDialog.setMessage("Please Wait...");
                    progressDialog.show();

                    // Anonymous Thread subclass: run does the blocking GET off the UI thread, and
                    // its field resp passes the response body to the handler.
                    new Thread() {
                        String resp = "";
                        // Obtained from the Message pool; it is sent exactly once at the end of
                        // run.
                        Message response = Message.obtain();

                        public void run() {
                            try {

                                // Set before the request, so an exception in the GET still leaves
                                // what at 2 and the handler still runs and closes the progress
                                // dialog.
                                response.what = 2;
                                // On any exception resp is reset to "", which the handler treats
                                // as "Customer Info Not Available".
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

                            // Sending the message after resp is assigned means the handler always
                            // reads the final value.
                            responseHandler.sendMessage(response);
                        }

                        // Field initializers run while the Thread object is built in onClick on
                        // the UI thread, so this Handler binds to the main looper and
                        // handleMessage can touch views.
                        private Handler responseHandler = new Handler() {

                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                switch (msg.what) {
                                    case 2:
                                        // The dialog is dismissed first so it closes even when the
                                        // fragment has been detached and the view updates below
                                        // are skipped.
                                        progressDialog.dismiss();
                                        if (getActivity() == null) {
                                            break;
                                        }
                                        if (!resp.equalsIgnoreCase("")) {
                                            try {
                                                // Wraps the body in brackets so a single JSON object
                                                // parses as a one-element array. For example
                                                // {"tel":"1"} becomes [{"tel":"1"}].
                                                resp = "[" + resp + "]";
                                                JSONArray ja = new JSONArray(resp);
                                                for (int i = 0; i < ja.length(); i++) {
                                                    JSONObject jo = ja.getJSONObject(i);
                                                    // The values are discarded, but getString throws if
                                                    // "tel" or "operator" is missing, which sends
                                                    // control to the catch toast before any dialog
                                                    // opens.
                                                    jo.getString("tel").trim();
                                                    jo.getString("operator").trim();
                                                    String records = jo.getString("records").trim();
                                                    // "records" is read as a string and parsed again as
                                                    // an array; each record yields its own dialog, so
                                                    // several records stack several dialogs, and the
                                                    // form keeps the name and amount from the last one.
                                                    JSONArray jarr = new JSONArray(records);
                                                    for (int i5 = 0; i5 < jarr.length(); i5++) {
                                                        JSONObject jorr = jarr.getJSONObject(i5);
                                                        String customerName = jorr.getString("customerName").trim();
                                                        String dueAmount = jorr.getString("dueAmount").trim();
                                                        String dueDate = jorr.getString("dueDate").trim();


                                                        try {
                                                            // Fills the form's customer name from the fetched
                                                            // record, so the proceed check on the name passes
                                                            // without typing.
                                                            llineedtcustname.setText(customerName + "");
                                                        } catch (Exception e) {
                                                            e.printStackTrace();

                                                        }

                                                        // Reuses the details layout: this path hides the
                                                        // status, next-recharge and balance rows and puts
                                                        // the due amount and due date in the other slots.
                                                        final Dialog dialog = new Dialog(getActivity());
                                                        dialog.getWindow();
                                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        dialog.setContentView(R.layout.dthcustinfodialog);
                                                        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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

                                                        textcustinfottl.setText("BSNL Customer Info");
                                                        textdthoperator.setText(whlno + "");
                                                        textdthcustname.setText("Name : " + customerName);
                                                        textdthstatus.setVisibility(View.GONE);
                                                        textdthnextrech.setVisibility(View.GONE);
                                                        textdthmonthrech.setText("Due Amount : " + dueAmount);
                                                        textdthbalance.setVisibility(View.GONE);
                                                        textdthplan.setText("Due Date : " + dueDate);
                                                        // Copies the due amount into the amount field after
                                                        // removing "Rs." and spaces, e.g. "Rs. 450" gives
                                                        // "450"; other characters such as commas are kept.
                                                        llineedtamount.setText(dueAmount.replace("\\u00a0", "") .replace("Rs.", "") .replace(" ", "").trim() + "");
                                                        textdthcustclose.setOnClickListener(new OnClickListener() {

                                                            @Override
                                                            public void onClick(View arg0) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                        dialog.show();
                                                    }
                                                }
                                                // Leaves the switch on success so the fallback toast
                                                // after the try block is not shown.
                                                break;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                // Any parse or missing-key failure shows one generic
                                                // toast; dialogs already opened for earlier records
                                                // stay open.
                                                Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();
                                        }
                                        break;

                                }
                            }


                        };

                    }.start();

                } else {
                    // Path for every other provider: a billing service keyed by provider code,
                    // with the account formed as STD code followed by number.
                    final String stdccd = edtstdcode.getText().toString().trim();
                    if (stdccd.length() <= 1) {
                        Toast.makeText(getActivity(), "Invalid STD Code.", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Only emptiness is checked here, unlike the more-than-4-character rule on the
                    // first path.
                    final String mob = llineedtmobile.getText().toString().trim();
                    if (mob.length() == 0) {
                        Toast.makeText(getActivity(), "Invalid Landline Number.", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Fifth-provider path: needs an extra account value, taken from
                    // llineedtstdcode and sent as Field1.
                    if (lnlop.contains("MTNLLANDLINE")) {
                        final String std = llineedtstdcode.getText().toString().trim();
                        if (std.length() == 0) {
                            Toast.makeText(getActivity(), "Invalid Account Number.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        String apiUrl = "http://api.topup-service.example/ReCharge/utilityautobillpayone.asmx/BillFetch?Spkey=<opcode>&Account=<accno>&Field1=<opt1>&Field2=<opt2>";

                        // Each part is URL-encoded before substitution. For example STD "11",
                        // number "2345678", code "ML", account "A1" give Account=112345678,
                        // Spkey=ML, Field1=A1, Field2=NA.
                        apiUrl = apiUrl.replaceAll("<accno>", URLEncoder.encode(stdccd + mob));
                        apiUrl = apiUrl.replaceAll("<opcode>", URLEncoder.encode(llcode));
                        apiUrl = apiUrl.replaceAll("<opt1>", URLEncoder.encode(std));
                        apiUrl = apiUrl.replaceAll("<opt2>", "NA");

                        final String requestUrl = apiUrl;
                        final ProgressDialog progressDialog = new ProgressDialog(
                                getActivity());
                        progressDialog.setIcon(R.drawable.smallicon);
                        progressDialog.setTitle("Sending Request!!!");
                        progressDialog.setMessage("Please Wait...");
                        progressDialog.show();

                        // Same thread-and-handler pattern as the first path; only the response
                        // parsing differs.
                        new Thread() {
                            String resp = "";
                            Message response = Message.obtain();

                            public void run() {
                                try {
                                    response.what = 2;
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

                                responseHandler.sendMessage(response);
                            }

                            private Handler responseHandler = new Handler() {

                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    switch (msg.what) {
                                        case 2:
                                            progressDialog.dismiss();
                                            if (getActivity() == null) {
                                                break;
                                            }
                                            if (!resp.equalsIgnoreCase("")) {
                                                try {
                                                    // The response is one flat object; all eight keys
                                                    // must be present or getString throws and the catch
                                                    // toast appears.
                                                    resp = "[" + resp + "]";
                                                    JSONArray ja = new JSONArray(resp);
                                                    for (int i = 0; i < ja.length(); i++) {
                                                        JSONObject jo = ja.getJSONObject(i);
                                                        String dueamount = jo.getString("dueamount").trim();
                                                        String duedate = jo.getString("duedate").trim();
                                                        String customername = jo.getString("customername").trim();
                                                        String billnumber = jo.getString("billnumber").trim();
                                                        String billdate = jo.getString("billdate").trim();
                                                        String billperiod = jo.getString("billperiod").trim();
                                                        String status1 = jo.getString("Status").trim();
                                                        String ipay_errordesc = jo.getString("ipay_errordesc").trim();
                                                        // Status "0" opens the bill dialog; any other value
                                                        // shows the service's ipay_errordesc text as a toast
                                                        // instead.
                                                        if (status1.equalsIgnoreCase("0")) {

                                                            final Dialog dialog = new Dialog(getActivity());
                                                            dialog.getWindow();
                                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                            dialog.setContentView(R.layout.dthcustinfodialog);
                                                            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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

                                                            textcustinfottl.setText("Customer Info");
                                                            textdthoperator.setText("Bill No : " + billnumber);
                                                            textdthcustname.setText("Name : " + customername);
                                                            textdthstatus.setText("Bill Period : " + billperiod);
                                                            textdthnextrech.setText("");
                                                            textdthmonthrech.setText("Due Amount : " + dueamount);
                                                            textdthbalance.setText("Bill Date : " + billdate);
                                                            textdthplan.setText("Due Date : " + duedate);
                                                            // Same amount cleanup as the first path, so the
                                                            // fetched due amount pre-fills the payment amount.
                                                            llineedtamount.setText(dueamount.replace("\\u00a0", "") .replace("Rs.", "") .replace(" ", "").trim() + "");
                                                            textdthcustclose.setOnClickListener(new OnClickListener() {

                                                                @Override
                                                                public void onClick(View arg0) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                                            dialog.show();

                                                        } else {

                                                            Toast.makeText(getActivity(), "" + ipay_errordesc, Toast.LENGTH_LONG).show();

                                                        }
                                                    }
                                                    break;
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

                        }.start();

                    } else {
                        // Providers two to four send no extra fields: both Field1 and Field2 are
                        // "NA".
                        String apiUrl = "http://api.topup-service.example/ReCharge/utilityautobillpayone.asmx/BillFetch?Spkey=<opcode>&Account=<accno>&Field1=<opt1>&Field2=<opt2>";

                        // Example: STD "80", number "1234567", code "AL" give Account=801234567
                        // and Spkey=AL.
                        apiUrl = apiUrl.replaceAll("<accno>", URLEncoder.encode(stdccd+mob));
                        apiUrl = apiUrl.replaceAll("<opcode>", URLEncoder.encode(llcode));
                        apiUrl = apiUrl.replaceAll("<opt1>", "NA");
                        apiUrl = apiUrl.replaceAll("<opt2>", "NA");

                        final String requestUrl = apiUrl;
                        final ProgressDialog progressDialog = new ProgressDialog(
                                getActivity());
                        progressDialog.setIcon(R.drawable.smallicon);
                        progressDialog.setTitle("Sending Request!!!");
                        progressDialog.setMessage("Please Wait...");
                        progressDialog.show();

                        // Identical to the fifth-provider fetch apart from the URL, so changes to
                        // response handling must be made in all three copies.
                        new Thread() {
                            String resp = "";
                            Message response = Message.obtain();

                            public void run() {
                                try {
                                    response.what = 2;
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

                                responseHandler.sendMessage(response);
                            }

                            private Handler responseHandler = new Handler() {

                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    switch (msg.what) {
                                        case 2:
                                            progressDialog.dismiss();
                                            if (getActivity() == null) {
                                                break;
                                            }
                                            // An empty body, whether from the service or from a
                                            // failed GET, skips parsing and goes straight to the
                                            // fallback toast.
                                            if (!resp.equalsIgnoreCase("")) {
                                                try {
                                                    resp = "[" + resp + "]";
                                                    JSONArray ja = new JSONArray(resp);
                                                    for (int i = 0; i < ja.length(); i++) {
                                                        JSONObject jo = ja.getJSONObject(i);
                                                        String dueamount = jo.getString("dueamount").trim();
                                                        String duedate = jo.getString("duedate").trim();
                                                        String customername = jo.getString("customername").trim();
                                                        String billnumber = jo.getString("billnumber").trim();
                                                        String billdate = jo.getString("billdate").trim();
                                                        String billperiod = jo.getString("billperiod").trim();
                                                        String status1 = jo.getString("Status").trim();
                                                        String ipay_errordesc = jo.getString("ipay_errordesc").trim();
                                                        // A "0" status is the only case that fills the
                                                        // amount field; any other status leaves the form
                                                        // untouched.
                                                        if (status1.equalsIgnoreCase("0")) {

                                                            final Dialog dialog = new Dialog(getActivity());
                                                            dialog.getWindow();
                                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                            dialog.setContentView(R.layout.dthcustinfodialog);
                                                            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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

                                                            textcustinfottl.setText("Customer Info");
                                                            textdthoperator.setText("Bill No : " + billnumber);
                                                            textdthcustname.setText("Name : " + customername);
                                                            textdthstatus.setText("Bill Period : " + billperiod);
                                                            textdthnextrech.setText("");
                                                            textdthmonthrech.setText("Due Amount : " + dueamount);
                                                            textdthbalance.setText("Bill Date : " + billdate);
                                                            textdthplan.setText("Due Date : " + duedate);
                                                            llineedtamount.setText(dueamount.replace("\\u00a0", "") .replace("Rs.", "") .replace(" ", "").trim() + "");
                                                            textdthcustclose.setOnClickListener(new OnClickListener() {

                                                                @Override
                                                                public void onClick(View arg0) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                                            dialog.show();

                                                        } else {

                                                            Toast.makeText(getActivity(), "" + ipay_errordesc, Toast.LENGTH_LONG).show();

                                                        }
                                                    }
                                                    break;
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

                        }.start();
                    }
                }

            }
        });

        // Payment. It checks the fields in a fixed order and stops at the first failure, builds
        // the command string, clears the form, then asks for confirmation before anything is sent.
        llinebtnproceed.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final String mob = llineedtmobile.getText().toString().trim();
                final String std = llineedtstdcode.getText().toString().trim();
                final String amnt = llineedtamount.getText().toString().trim();
                final String custnm = llineedtcustname.getText().toString().trim();
                final String custmob = llineedtmobno.getText().toString().trim();
                // Read before validation; it indexes llProviders1 later to choose the command
                // format.
                int optselection = spinnerlline.getSelectedItemPosition();
                if (mob.length() == 0) {
                    Toast.makeText(getActivity(), "Invalid Landline Number.", Toast.LENGTH_LONG).show();
                    return;
                }
                if (amnt.length() <= 0) {
                    Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_LONG).show();
                    return;
                }
                if (custnm.length() <= 0) {
                    Toast.makeText(getActivity(), "Invalid Customer Name.", Toast.LENGTH_LONG).show();
                    return;
                }
                // The contact mobile must be exactly 10 characters after trimming; for example 11
                // digits are rejected.
                if (custmob.length() != 10) {
                    Toast.makeText(getActivity(), "Invalid Mobile No.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Required for every provider, even those whose STD-code row the spinner hides.
                final String stdccd = edtstdcode.getText().toString().trim();
                if (stdccd.length() <= 1) {
                    Toast.makeText(getActivity(), "Invalid STD Code.", Toast.LENGTH_LONG).show();
                    return;
                }


                String showconfirmstr;
                // Provider name sent verbatim as the second token of the command.
                String lnlop =  llProviders1[optselection];
                if (lnlop.contains("BSNLLandline")) {
                    if (std.length() == 0) {
                        Toast.makeText(getActivity(), "Invalid Account Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Format "BP <name> <std><number>-<account>-LLI-<customer>-<mobile> <amount>
                    // <pin>"; spaces in the customer name become underscores so they do not split
                    // the space-separated command.
                    showconfirmstr = "BP " + lnlop + " " + stdccd + mob + "-" + std + "-LLI-" + custnm.replace(" ", "_") + "-" + custmob + " " + amnt + " " + AppUtils.RECHARGE_REQUEST_PIN;
                } else if (lnlop.contains("MTNLLANDLINE")) {
                    if (std.length() == 0) {
                        Toast.makeText(getActivity(), "Invalid Account Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Like the first provider's format but with "NA" in place of "LLI" as the
                    // third hyphen field.
                    showconfirmstr = "BP " + lnlop + " " + stdccd + mob + "-" + std + "-NA-" + custnm.replace(" ", "_") + "-" + custmob + " " + amnt + " " + AppUtils.RECHARGE_REQUEST_PIN;
                } else {
                    // No account field for the remaining providers. Example: STD "80", number
                    // "1234567", name "A B", mobile "9876543210", amount "500" give "BP <name>
                    // 801234567-NA-NA-A_B-9876543210 500 <pin>".
                    showconfirmstr = "BP " + lnlop + " " + stdccd + mob + "-NA-NA-" + custnm.replace(" ", "_") + "-" + custmob + " " + amnt + " " + AppUtils.RECHARGE_REQUEST_PIN;
                }
                // The form is cleared before the dialog appears, so pressing CANCEL also leaves it
                // empty.
                llineedtmobile.setText("");
                edtstdcode.setText("");
                llineedtstdcode.setText("");
                llineedtamount.setText("");
                llineedtcustname.setText("");
                llineedtmobno.setText("");

                // The whole command travels URL-encoded in the message parameter, alongside the
                // stored account mobile number and a fixed source value.
                Utility_Url = "http://api.topup-service.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=" + URLEncoder.encode(showconfirmstr) + "&source=" + "ANDROID";
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Confirm Details");
                builder.setMessage(showconfirmstr).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Downloader downloader = new Downloader();
                        // From API 11 on, executeOnExecutor with the thread pool lets the task run
                        // alongside other AsyncTasks instead of waiting in the default serial
                        // queue; older releases only have execute.
                        if (Build.VERSION.SDK_INT >= 11) {
                            downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Utility_Url);
                        } else {
                            downloader.execute(Utility_Url);
                        }
                    }
                }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

    }

    private void addComponent() {
    }

    /**
     * Replaces the view in container id with the given fragment, using slide animations and adding
     * the change to the back stack so Back returns here.
     */
    void replaceFragment(Fragment mFragment, int id, String tag) {
        FragmentTransaction mTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        mTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        mTransaction.replace(id, mFragment);
        // The back-stack entry is named with the fragment's toString(), not with the tag argument.
        mTransaction.addToBackStack(mFragment.toString());
        mTransaction.commit();
    }
    /**
     * Shows a full-screen searchable list of every phone number on the device. The returned string
     * is whatever cnumberc holds when the dialog opens; the picked number is delivered only later,
     * when a row is tapped and written into edt.
     */
    public String FetchFromContact(final EditText edt) {
        final Dialog viewDialog = new Dialog(getActivity());
        // Dims the activity behind the dialog; the window flags are set before show.
        viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.contactsearch, null);
        viewDialog.setContentView(dialogView);
        viewDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewDialog.show();
        final ListView listView = (ListView) dialogView
                .findViewById(R.id.ListView01);
        // Both lists are cleared so repeated opens do not duplicate entries.
        listc.clear();
        nameListc.clear();

        // Queries phone data rows, so a contact with two numbers appears twice, once per number.
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null, null);

        // Iterate every contact in the phone
        while (cursor.moveToNext()) {
            String name = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phone = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            ContactBean contact = new ContactBean();
            contact.setName(name);
            contact.setPhoneNo(phone);
            listc.add(contact);
            // Row text "name\nphone" is both what the list shows and what the click handler
            // parses, so the format must stay in step with the substring logic below.
            nameListc.add(name + "\n" + phone);
        }
        cursor.close();

        // The adapter shares nameListc, and its filter narrows the visible rows as the user types
        // in the search box.
        adapterc = new ArrayAdapter<String>(getActivity(),
                R.layout.contactrow, nameListc);
        listView.setAdapter(adapterc);

        listView.setTextFilterEnabled(true);
        // Turns a tapped row into at most 10 digits. For example "Home\n+91 98765 43210" becomes
        // "\n+91 98765 43210", then "919876543210", then "9876543210".
        listView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, final View v,
                                    final int position, long id) {

                cnumberc = ((TextView) v).getText().toString();

                // Keeps from the newline onward, so the name is dropped; the leading newline is
                // removed by the trim that follows.
                cnumberc = cnumberc
                        .substring(cnumberc.indexOf("\n"));

                fetchednumberc = cnumberc;

                fetchednumberc = fetchednumberc.trim();

                // Strips all non-digits such as "+", spaces and hyphens before the length cut.
                fetchednumberc = SplRemoverInt(fetchednumberc);

                viewDialog.dismiss();

                // Keeps the last 10 digits, which drops a country prefix; shorter numbers pass
                // through unchanged.
                if (fetchednumberc.length() > 10) {
                    fetchednumberc = fetchednumberc
                            .substring(fetchednumberc.length() - 10);
                }

                edt.setText(fetchednumberc,
                        TextView.BufferType.EDITABLE);

                // Reset after use so the next pick starts from an empty value.
                fetchednumberc = "";
            }
        });

        EditText inputSearch = (EditText) dialogView.findViewById(R.id.EditText01);
        // Each text change reruns the adapter's filter on the row strings; the other two callbacks
        // are empty.
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // When user changed the Text
                UtilityLandlineBillFragment.this.adapterc.getFilter().filter(
                        s);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sorts listc by name in place; the displayed rows come from nameListc, which this sort
        // leaves untouched.
        if (listc != null && listc.size() != 0) {
            Collections.sort(listc, new Comparator<ContactBean>() {
                public int compare(ContactBean one, ContactBean other) {

                    return one.getName().compareTo(other.getName());
                }
            });
        }
        // The dialog is still open at this point, so this value is set before any selection in the
        // current dialog.
        return cnumberc;
    }

    /**
     * Removes every character that is not a digit, e.g. "(022) 555-01" gives "02255501"; an empty
     * or digit-free input returns "".
     */
    public String SplRemoverInt(String input) {
        return input.replaceAll("[^\\d]", "");
    }


    /**
     * Sends the payment URL off the UI thread and shows the service's reply; it uses the
     * fragment's shared progress dialog, so only one payment should run at a time.
     */
    class Downloader extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the background work starts; it is non-cancelable and
            // closes only in onPostExecute.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the first URL is used, and the returned text is passed unchanged to
            // onPostExecute.
            return Download.getText(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before the detach check so the dialog never stays up after the request
            // ends.
            progressDialog.dismiss();
            System.out.println("------>recharge" + result);
            // If the fragment left its activity during the request, the reply is dropped with no
            // dialog.
            if (getActivity() == null) return;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Info");
            builder.setMessage(result).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // After the reply is acknowledged, the view switches to RechargeFragment in
                    // R.id.container, and this screen stays on the back stack.
                    replaceFragment(new RechargeFragment(), R.id.container, RechargeFragment.class.getName());
                }
            });
            builder.create().show();
        }
    }
}
