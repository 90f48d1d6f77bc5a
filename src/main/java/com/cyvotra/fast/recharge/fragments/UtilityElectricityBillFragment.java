/*
 * Runs the electricity-bill payment screen: the user picks a provider, enters a consumer number
 * and customer details, can look up the bill from a remote service, and then submits a payment
 * request. methodELE wires every view. The provider spinner's position is the shared key into the
 * parallel provider arrays, and it decides which extra input rows are shown and how the payment
 * message is built. The customer-info button fetches bill data on a worker thread, then fills the
 * name and amount fields on the UI thread. The proceed button validates the inputs, builds a
 * space-separated command, asks for confirmation and sends it through Downloader, which shows the
 * server reply and then switches to RechargeFragment.
 */
package com.cyvotra.fast.recharge.fragments;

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

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.adapter.CustomAdapter;
import com.cyvotra.fast.recharge.model.ContactBean;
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
 * Fragment that holds the provider tables and the view references that the listeners built in
 * methodELE read later, after onCreateView has returned.
 */
public class UtilityElectricityBillFragment extends Fragment {
    /**
     * Root of the inflated fragment_electricity layout, kept so methodELE can look up child views
     * after inflation.
     */
    View view;
    /**
     * Non-cancelable "Please wait" dialog created in onCreateView and shown and dismissed by
     * Downloader; the customer-info lookup uses its own local dialog instead.
     */
    ProgressDialog progressDialog;
    private String TAG = "UtilitybillsFragment";
    /**
     * Lookup operator codes, indexed by the same spinner position as eleProviders1; an empty
     * string means the customer-info button only shows a "not available" toast for that provider.
     */
    static final String[] eleProvidersinfo = new String[]{
            "PGVCL", "MGVCL", "UGVCL", "DGVCL", "TorrentPower", "MSEDCL", "CESC", "DNDE", "JVVNL", "KEDL", "MPPKVVCL", "",
            "", "WBSEEDCL", "RAPDR", "NRAPDR", "BESCOM", "KEDL", "KEDL", "BESTMUMBAI", "BSESR", "BSESY", "CSPDCL",
            "DHBVN", "DNHPDCL", "APEPDCL", "GESCOM", "", "", "JDVVNL", "", "", "", "", "NBPDCL", "", "", "PSPCL", "SBPDCL",
            "", "APSPDCL", "", "TNEB", "TPADL", "TATA", "", "", "UPPCL", "", "", "", ""};
    /**
     * Provider names shown in the spinner; the selected entry is also sent verbatim as the
     * operator word of the payment message and decides which extra fields apply.
     */
    static final String[] eleProviders1 = new String[]{
            "PaschimGujaratVijCompanyLimited", "MadhyaGujaratVijCompanyLimited", "UttarGujaratVijCompanyLimited", "DakshinGujaratVijCompanyLimited", "TorrentPower",
            "MSEDCLimited", "CalcuttaElectricitySupplyLtd", "DamanandDiuElectricityDepartment", "JaipurandAjmerViyutVitranNigam", "KotaElectricityDistributionLtd",
            "MadhyaPradeshPaschimKshetraVidyutVitaranLtd", "RajasthanVidyutVitranNigamLimited", "INDIAPOWERCORPORATION-WESTBENGAL", "WestBengalStateElectricity",
            "AssamPowerDistributionCompanyLtd", "AssamPowerDistributionCompanyLtd-NONRAPDR", "BangaloreElectricitySupplyCompany", "BharatpurElectricityServicesLtd",
            "BikanerElectricitySupplyLimited", "BrihanMumbaiElectricSupplyandTransportUndertaking", "BSESRajdhani", "BSESYamuna", "ChhattisgarhStateElectricityBoard",
            "DakshinHaryanaBijliVitranNigam", "DNHPowerDistributionCompanyLimited", "EasternPowerDistributionCompanyofAndhraPradeshLimited",
            "GulbargaElectricitySupplyCompanyLimited", "IndiaPowerCorporationLimited",
            "JamshedpurUtilitiesandServicesCompanyLimited", "JodhpurVidyutVitranNigamLtd", "JharkhandBijliVitranNigamLimited",
            "MeghalayaPowerDistributionCorporationLtd", "MUZAFFARPURVIDYUTVITRANLIMITED", "NorthDelhiPowerLimited",
            "NorthBiharPowerDistributionCompanyLtd", "NoidaPowerCompanyLimited", "MUNICIPALCORPORATIONOFGURUGRAM", "PunjabStatePowerCorporationLtd",
            "SouthBiharPowerDistributionCompanyLtd", "SNDLNagpur", "SouthernPowerDistrofAndhraPradesh",
            "TripuraStateElectricityCorporationLtd", "TamilNaduElectricityBoard", "TPAjmerDistributionLtd", "TataPower", "UttarHaryanaBijliVitranNigam",
            "UttarakhandPowerCorporationLimited", "UttarPradeshPowerCorpLtd", "UttarPradeshPowerCorpLtd-RURAL", "UITBhiwadi", "UttarakhandJalSansthan", "DelhiJalBoard"};
    /**
     * Drawable for each spinner row, paired by index with eleProviders1 inside CustomAdapter, so
     * inserting a provider means inserting at the same index in all three provider arrays.
     */
    static final Integer[] eleProvidersImages = new Integer[]{
            R.drawable.pgvcl, R.drawable.mgvcl, R.drawable.ugvcl, R.drawable.dgvcl, R.drawable.torrentpower, R.drawable.msedc, R.drawable.cesce, R.drawable.ddl, R.drawable.jvvnl, R.drawable.cesce,
            R.drawable.mppachim, R.drawable.rajele, R.drawable.indiapower, R.drawable.wbsedcl, R.drawable.apdcl, R.drawable.apdcl, R.drawable.bescom, R.drawable.cesce, R.drawable.cesce, R.drawable.bestele, R.drawable.bsesrajdhani,
            R.drawable.bsesyamuna, R.drawable.cpgcl, R.drawable.dhbvn, R.drawable.dnhpdcl, R.drawable.apepdcl, R.drawable.gescom,
            R.drawable.indiapower, R.drawable.jusco, R.drawable.jovvnl, R.drawable.jbvnl, R.drawable.mepdcl, R.drawable.northbihar, R.drawable.ndpl,
            R.drawable.northbihar, R.drawable.npcl, R.drawable.mcg, R.drawable.pspcl, R.drawable.southbihar,
            R.drawable.sndl, R.drawable.andhraele, R.drawable.tsecl, R.drawable.tneb, R.drawable.tpadl, R.drawable.tatapower,
            R.drawable.uhbvn, R.drawable.upcl, R.drawable.uppcl, R.drawable.uppcl, R.drawable.uitbhiwandi, R.drawable.uttjal, R.drawable.djb
    };

    /**
     * Cities offered only for TorrentPower; the selected name is sent in the payment message and
     * chooses the operator code for the bill lookup.
     */
    static final String[] cityarray = new String[]{"Agra", "Ahmedabad", "Bhiwandi", "Surat"};
    /**
     * Drawables for the city spinner, paired by index with cityarray.
     */
    static final Integer[] cityarrayImages = new Integer[]{R.drawable.aaa, R.drawable.aaa, R.drawable.bbb, R.drawable.sss};
    /**
     * Full payment request URL, stored in a field so the confirmation dialog's OK listener can
     * read it after the click handler has returned.
     */
    private String Utility_Urlee;
    /**
     * Adapter for the contact-picker list, kept as a field so the search box's TextWatcher can
     * filter it.
     */
    private ArrayAdapter<String> adapterc;
    private Spinner elespinoperator;
    private EditText eleedtmobile;
    private EditText eleedtcycle, eleedtunit;
    private EditText eleedtamount, eleedtusername, eleedtusermobile;


    /**
     * Contacts read from the phone book on each FetchFromContact call; the list is cleared first,
     * so contacts never pile up across calls.
     */
    private List<ContactBean> listc = new ArrayList<ContactBean>();
    /**
     * Display rows in the form name, newline, number, which the item click handler splits to get
     * the number.
     */
    private List<String> nameListc = new ArrayList<String>();
    /**
     * Text of the last clicked contact row, cut from the newline onward.
     */
    private String cnumberc = "";
    /**
     * Digits-only copy of the picked number, reset to empty once it has been written into the
     * target field.
     */
    private String fetchednumberc = "";


    public UtilityElectricityBillFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with the given text stored under the "msg" argument key; the shown code
     * never reads that argument back.
     */
    public static UtilityElectricityBillFragment newInstance(String text) {
        UtilityElectricityBillFragment f = new UtilityElectricityBillFragment();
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
     * Inflates the layout, binds ButterKnife, prepares the shared progress dialog and then builds
     * all views and listeners through methodELE.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_electricity, container, false);
        ButterKnife.bind(this, view);
        // Writes the logged-in recharge mobile number to the log under TAG.
        Log.e(TAG, AppUtils.RECHARGE_REQUEST_MOBILENO);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        // Prevents the user from closing the wait dialog while a payment request is running; only
        // Downloader.onPostExecute dismisses it.
        progressDialog.setCancelable(false);

        addComponent();
        methodELE();
        return view;
    }

    /**
     * Finds every input view, fills both spinners and attaches the listeners for provider change,
     * phone book, customer info and proceed. It must run after view is inflated because every
     * lookup goes through view.
     */
    private void methodELE() {
        elespinoperator = (Spinner) view.findViewById(R.id.elespinoperator);

        // The provider spinner shows name and image pairs, and getSelectedItemPosition later
        // indexes straight into the provider arrays.
        CustomAdapter adapter = new CustomAdapter(getActivity(), R.layout.spinner, eleProviders1, eleProvidersImages);
        elespinoperator.setAdapter(adapter);

        eleedtmobile = (EditText) view.findViewById(R.id.eleedtmobile);

        // The city, cycle and billing-unit rows are final locals because the anonymous listeners
        // below change their visibility.
        final LinearLayout linearcity = (LinearLayout) view.findViewById(R.id.linearcity);
        final Spinner elespincity = (Spinner) view.findViewById(R.id.elespincity);
        CustomAdapter adaptercc = new CustomAdapter(getActivity(), R.layout.spinner, cityarray, cityarrayImages);
        elespincity.setAdapter(adaptercc);

        final LinearLayout linearcycle = (LinearLayout) view.findViewById(R.id.linearcycle);
        eleedtcycle = (EditText) view.findViewById(R.id.eleedtcycle);
        final LinearLayout linearbillunit = (LinearLayout) view.findViewById(R.id.linearbillunit);
        eleedtunit = (EditText) view.findViewById(R.id.eleedtunit);


        eleedtamount = (EditText) view.findViewById(R.id.eleedtamount);
        eleedtusername = (EditText) view.findViewById(R.id.eleedtusername);
        eleedtusermobile = (EditText) view.findViewById(R.id.eleedtusermobile);

        final Button elebtnphbook = (Button) view.findViewById(R.id.elebtnphbook);
        final Button elebtnproceed = (Button) view.findViewById(R.id.elebtnproceed);
        final Button elebtncustinfo = (Button) view.findViewById(R.id.elebtncustinfo);

        // Limits the amount field through InputFilterMinMaxLength built with the bounds 0 and 8.
        eleedtamount.setFilters(new InputFilter[]{new InputFilterMinMaxLength(0, 8)});

        // Whenever the provider changes, the consumer-number hint and the optional input rows are
        // switched to fit that provider.
        elespinoperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                String opp = eleProviders1[position];
                // TorrentPower asks for a service number; every other provider asks for a consumer
                // number.
                if (opp.equalsIgnoreCase("TorrentPower"))
                    eleedtmobile.setHint("Service No");
                else
                    eleedtmobile.setHint("Consumer No");

                // TorrentPower shows only the city row, MSEDCLimited shows the cycle and
                // billing-unit rows, JharkhandBijliVitranNigamLimited reuses the cycle row for a
                // sub-division number, and every other provider hides all three rows.
                if (opp.equalsIgnoreCase("TorrentPower")) {
                    linearcity.setVisibility(View.VISIBLE);
                    linearcycle.setVisibility(View.GONE);
                    linearbillunit.setVisibility(View.GONE);
                } else if (opp.equalsIgnoreCase("MSEDCLimited")) {
                    linearcity.setVisibility(View.GONE);
                    linearcycle.setVisibility(View.VISIBLE);
                    linearbillunit.setVisibility(View.VISIBLE);
                } else if (opp.equalsIgnoreCase("JharkhandBijliVitranNigamLimited")) {
                    linearcity.setVisibility(View.GONE);
                    linearcycle.setVisibility(View.VISIBLE);
                    eleedtcycle.setHint("Sub Division No");
                    linearbillunit.setVisibility(View.GONE);
                } else {
                    linearcity.setVisibility(View.GONE);
                    linearcycle.setVisibility(View.GONE);
                    linearbillunit.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        elebtnphbook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the contact picker, which writes the chosen number into the
                // consumer-number field.
                FetchFromContact(eleedtmobile);
            }
        });
        // Looks up the bill for the entered consumer number and, on success, prefills the customer
        // name and amount fields.
        elebtncustinfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                int posselection = elespinoperator.getSelectedItemPosition();
                String stropp = eleProviders1[posselection];
                // Reads the lookup code at the same spinner position as the provider name; an
                // empty code ends the lookup with a toast.
                String stroppinfo = eleProvidersinfo[posselection];
                if (stroppinfo.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Customer Info not available for " + stropp, Toast.LENGTH_LONG).show();
                } else {
                    String mob3 = eleedtmobile.getText().toString().trim();
                    // The lookup needs a non-blank consumer number after trimming.
                    if (mob3.length() <= 0) {
                        Toast.makeText(getActivity(), "Invalid Number.", Toast.LENGTH_LONG).show();
                    } else {
                        String urloperator = "";
                        // For TorrentPower the operator code depends on the chosen city rather
                        // than on eleProvidersinfo; the code starts empty and gets its value from
                        // the city branch.
                        if (stropp.equalsIgnoreCase("TorrentPower")) {
                            int ctyselection = elespincity.getSelectedItemPosition();
                            String selectedCirclenm = cityarray[ctyselection];
                            // The trimmed consumer number replaces the <mobi> token and a
                            // URL-encoded, city-specific operator code replaces <optr> in the
                            // lookup URL.
                            if (selectedCirclenm.equalsIgnoreCase("Agra"))
                                urloperator = "http://plans.billpay.example/MPLAN/Services/API.asmx/ELECTRICITY_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>".replaceAll("<mobi>", mob3).replaceAll("<optr>", URLEncoder.encode("TORRENTAGRA"));
                            else if (selectedCirclenm.equalsIgnoreCase("Ahmedabad"))
                                urloperator = "http://plans.billpay.example/MPLAN/Services/API.asmx/ELECTRICITY_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>".replaceAll("<mobi>", mob3).replaceAll("<optr>", URLEncoder.encode("TORRENTAHME"));
                            else if (selectedCirclenm.equalsIgnoreCase("Bhiwandi"))
                                urloperator = "http://plans.billpay.example/MPLAN/Services/API.asmx/ELECTRICITY_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>".replaceAll("<mobi>", mob3).replaceAll("<optr>", URLEncoder.encode("TORRENTBHIVA"));
                            else if (selectedCirclenm.equalsIgnoreCase("Surat"))
                                urloperator = "http://plans.billpay.example/MPLAN/Services/API.asmx/ELECTRICITY_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>".replaceAll("<mobi>", mob3).replaceAll("<optr>", URLEncoder.encode("TORRENTSURAT"));
                        } else {
                            // Other providers put their eleProvidersinfo code, URL-encoded, in
                            // place of <optr>.
                            urloperator = "http://plans.billpay.example/MPLAN/Services/API.asmx/ELECTRICITY_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>".replaceAll("<mobi>", mob3).replaceAll("<optr>", URLEncoder.encode(stroppinfo));
                        }
                        final String parameter22 = urloperator;

                        // A separate dialog, local to this lookup, stays on screen until the
                        // handler receives the result.
                        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setIcon(R.drawable.smallicon);
                        progressDialog.setTitle("Sending Request!!!");
                        progressDialog.setMessage("Please Wait...");
                        progressDialog.show();

                        // The network call runs on a plain thread so the UI thread does not block,
                        // and the result returns through a Message to the handler below.
                        new Thread() {
                            // Raw response text, written by run and read by the handler; it is an
                            // empty string if the request threw.
                            String resp = "";
                            Message grpresp = Message.obtain();

                            public void run() {

                                try {
                                    // The message type is set before the request so that a failed
                                    // request still reaches case 2 and dismisses the dialog.
                                    grpresp.what = 2;
                                    resp = CustomHttpClient
                                            .executeHttpGet(parameter22);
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
                                // Posts the result in every case, success or failure, so the
                                // progress dialog is always dismissed.
                                grpmessageHandler2.sendMessage(grpresp);
                            }

                            // Created on the UI thread, so the result is handled there
                            private Handler grpmessageHandler2 = new Handler() {

                                @Override
                                public void handleMessage(Message grpmsg2) {
                                    super.handleMessage(grpmsg2);
                                    // Only message type 2 is handled; run sets that type on every
                                    // path.
                                    switch (grpmsg2.what) {

                                        case 2:
                                            progressDialog.dismiss();
                                            // The fragment may have been detached while the
                                            // request ran, and in that case no dialog or toast is
                                            // built.
                                            if (getActivity() == null)
                                                break;
                                            if (!resp.equalsIgnoreCase("")) {
                                                try {
                                                    // Wraps the body in brackets so a single JSON object
                                                    // parses as a one-element array and the same loop
                                                    // handles both shapes.
                                                    resp = "[" + resp + "]";
                                                    JSONArray ja = new JSONArray(resp);
                                                    for (int i = 0; i < ja.length(); i++) {
                                                        JSONObject jo = ja.getJSONObject(i);
                                                        // Each entry must carry tel, operator, records and
                                                        // status; a missing key throws and falls through to
                                                        // the "not available" toast.
                                                        String tel1 = jo.getString("tel").trim();
                                                        String operator1 = jo.getString("operator").trim();
                                                        String records1 = jo.getString("records").trim();
                                                        String status1 = jo.getString("status").trim();

                                                        // Only status "1" counts as success; records is read
                                                        // as a string and parsed again as a JSON array of
                                                        // bill records.
                                                        if (status1.equalsIgnoreCase("1")) {
                                                            JSONArray jarr = new JSONArray(records1);
                                                            for (int i5 = 0; i5 < jarr.length(); i5++) {
                                                                JSONObject jorr = jarr.getJSONObject(i5);

                                                                // Each record must hold Billamount, CustomerName,
                                                                // Duedate and Billdate, and each record opens its
                                                                // own full-screen dialog, so several records stack
                                                                // several dialogs.
                                                                String Balance1 = jorr.getString("Billamount").trim();
                                                                System.out.println("Balance1==" + Balance1);
                                                                String customerName1 = jorr.getString("CustomerName").trim();
                                                                String NextRechargeDate1 = jorr.getString("Duedate").trim();
                                                                String planname1 = jorr.getString("Billdate").trim();

                                                                final Dialog dialog = new Dialog(getActivity());
                                                                dialog.getWindow();
                                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                                dialog.setContentView(R.layout.dthcustinfodialog);
                                                                // Stretches the reused customer-info layout to fill
                                                                // the screen; the label text set below fits it to
                                                                // electricity bills.
                                                                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                                                                dialog.setCancelable(true);

                                                                final TextView textcustinfottl = (TextView) dialog.findViewById(R.id.textcustinfottl);
                                                                final TextView textdthoperator = (TextView) dialog.findViewById(R.id.textdthoperator);
                                                                final TextView textdthcustname = (TextView) dialog.findViewById(R.id.textdthcustname);
                                                                final TextView textdthstatus = (TextView) dialog.findViewById(R.id.textdthstatus);
                                                                final TextView textdthmonthrech = (TextView) dialog.findViewById(R.id.textdthmonthrech);
                                                                final TextView textdthbalance = (TextView) dialog.findViewById(R.id.textdthbalance);
                                                                final TextView textdthplan = (TextView) dialog.findViewById(R.id.textdthplan);
                                                                final TextView textdthnextrech = (TextView) dialog.findViewById(R.id.textdthnextrech);
                                                                final Button textdthcustclose = (Button) dialog.findViewById(R.id.textdthcustclose);

                                                                textcustinfottl.setText("Electricity Customer Info");
                                                                textdthoperator.setText(tel1 + " - " + operator1);
                                                                textdthcustname.setText("Name : " + customerName1);
                                                                textdthstatus.setText("");
                                                                // The amount label strips the six-character text
                                                                // backslash-u-00a0 before showing the bill amount.
                                                                textdthmonthrech.setText("Bill Amount : " + Balance1.replace("\\u00a0", "").trim());
                                                                System.out.println("text==" + Balance1.replace("\\u00a0", "").trim());
                                                                textdthbalance.setText("Bill Date : " + planname1);
                                                                textdthplan.setText("Due Date : " + NextRechargeDate1);
                                                                textdthnextrech.setText("");

                                                                // Prefill customer name and amount from the fetched bill
                                                                eleedtusername.setText(customerName1.trim());
                                                                // Removes spaces, commas and "Rs." and trims
                                                                // horizontal whitespace at both ends to get a
                                                                // numeric string; for example "Rs. 1,234.50" becomes
                                                                // "1234.50".
                                                                String amtwithdot = "" + Balance1.replace("\\u00a0", "").replace(" ", "").replace(",", "").replace("Rs.", "").trim().replaceAll("(^\\h*)|(\\h*$)", "");
                                                                try {
                                                                    // Rounds up to whole units, so "1234.50" becomes
                                                                    // 1235 and "1234" stays 1234; if there are several
                                                                    // records, the last one's amount is the one left in
                                                                    // the field.
                                                                    double mtroun = Math.ceil(Double.parseDouble(amtwithdot));
                                                                    int xval = (int) mtroun;
                                                                    eleedtamount.setText("" + xval);
                                                                } catch (Exception ew) {
                                                                    // If the cleaned text is not a number, it goes into
                                                                    // the amount field unchanged.
                                                                    eleedtamount.setText(amtwithdot);
                                                                }

                                                                System.out.println("amttext==" + amtwithdot);

                                                                textdthcustclose.setOnClickListener(new View.OnClickListener() {

                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });

                                                                // The dialog can be closed with the close button or,
                                                                // since it is cancelable, with back.
                                                                dialog.show();
                                                            }
                                                        } else
                                                            Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();
                                                    }

                                                } catch (Exception er1) {
                                                    er1.printStackTrace();
                                                    Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();
                                                }
                                            } else
                                                Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();

                                            break;

                                    }
                                }
                            };
                        }.start();
                    }
                }
            }

        });

        // Validates the form, builds the payment command, clears some fields, and sends the
        // request only after the user confirms.
        elebtnproceed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Spaces in the customer name become underscores, so the name adds no extra
                // space-separated words to the command.
                String username = eleedtusername.getText().toString().trim().replace(" ", "_");
                String usermob = eleedtusermobile.getText().toString().trim();
                String mob = eleedtmobile.getText().toString().trim();
                String amnt = eleedtamount.getText().toString().trim();
                String showconfirmstr = "";
                int optselection = elespinoperator.getSelectedItemPosition();

                // The four checks run in order and only the first failure is reported: consumer
                // number, customer name, customer mobile, then amount.
                if (mob.length() <= 0) {
                    Toast.makeText(getActivity(), "Invalid Number.", Toast.LENGTH_LONG).show();
                } else if (username.length() <= 0) {
                    Toast.makeText(getActivity(), "Invalid Customer Name.", Toast.LENGTH_LONG).show();
                } else if (usermob.length() <= 0) {
                    Toast.makeText(getActivity(), "Invalid Customer Mobile.", Toast.LENGTH_LONG).show();
                } else if (amnt.length() <= 0) {
                    Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_LONG).show();
                } else {
                    String opp = eleProviders1[optselection];
                    // The middle part of the command is consumer number, extra field 1, extra
                    // field 2, customer name and customer mobile joined by hyphens, with "NA" in
                    // any slot the provider does not use.
                    if (opp.equalsIgnoreCase("TorrentPower")) {
                        int ctyselection = elespincity.getSelectedItemPosition();
                        String selectedCirclenm = cityarray[ctyselection];
                        // Example: consumer number 12345, city Surat, name A_B, mobile 9876543210
                        // and amount 500 give "BP TorrentPower 12345-Surat-NA-A_B-9876543210 500"
                        // followed by the PIN.
                        String mmsg = mob + "-" + selectedCirclenm + "-NA-" + username + "-" + usermob;
                        Log.e(TAG, "mmsg  " + mmsg);
                        showconfirmstr = "BP " + opp + " " + mmsg + " " + amnt + " " + AppUtils.RECHARGE_REQUEST_PIN;
                    } else if (opp.equalsIgnoreCase("MSEDCLimited")) {
                        // MSEDCLimited needs both the cycle and the billing unit, which take the
                        // two extra slots; a blank one stops with a toast before anything is sent
                        // or cleared.
                        String cycleb = eleedtcycle.getText().toString().trim();
                        String unitb = eleedtunit.getText().toString().trim();
                        if (cycleb.length() <= 0) {
                            Toast.makeText(getActivity(), "Invalid Cycle.", Toast.LENGTH_LONG).show();
                            return;
                        } else if (unitb.length() <= 0) {
                            Toast.makeText(getActivity(), "Invalid Billing Unit.", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            String mmsg = mob + "-" + cycleb + "-" + unitb + "-" + username + "-" + usermob;
                            Log.e(TAG, "mmsg  " + mmsg);
                            showconfirmstr = "BP " + opp + " " + mmsg + " " + amnt + " " + AppUtils.RECHARGE_REQUEST_PIN;

                            // Keeps the cycle and billing-unit rows visible, as the provider
                            // listener already set them.
                            linearcity.setVisibility(View.GONE);
                            linearcycle.setVisibility(View.VISIBLE);
                            linearbillunit.setVisibility(View.VISIBLE);
                        }
                    } else if (opp.equalsIgnoreCase("JharkhandBijliVitranNigamLimited")) {
                        // For JharkhandBijliVitranNigamLimited the cycle field holds the
                        // sub-division number, which takes the first extra slot, and the second
                        // slot is "NA".
                        String cycleb = eleedtcycle.getText().toString().trim();
                        if (cycleb.length() <= 0) {
                            Toast.makeText(getActivity(), "Invalid Sub Division No.", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            String mmsg = mob + "-" + cycleb + "-NA-" + username + "-" + usermob;
                            Log.e(TAG, "mmsg  " + mmsg);
                            showconfirmstr = "BP " + opp + " " + mmsg + " " + amnt + " " + AppUtils.RECHARGE_REQUEST_PIN;

                            linearcity.setVisibility(View.GONE);
                            linearcycle.setVisibility(View.VISIBLE);
                            eleedtcycle.setHint("Sub Division No");
                            linearbillunit.setVisibility(View.GONE);
                        }
                    } else {
                        // Every other provider sends "NA" in both extra slots.
                        String mmsg = mob + "-NA-NA-" + username + "-" + usermob;
                        Log.e(TAG, "mmsg  " + mmsg);
                        showconfirmstr = "BP " + opp + " " + mmsg + " " + amnt + " " + AppUtils.RECHARGE_REQUEST_PIN;
                    }


                    // Clears the consumer number and amount as soon as the command is built,
                    // whether or not the user then confirms.
                    eleedtmobile.setText("");
                    eleedtamount.setText("");
                    // The request puts AppUtils.RECHARGE_REQUEST_MOBILENO in Mob, the URL-encoded
                    // command in message and ANDROID in source.
                    Utility_Urlee = "http://api.billpay.example/ReCharge/APIs.aspx?Mob="
                            + AppUtils.RECHARGE_REQUEST_MOBILENO
                            + "&message=" + URLEncoder.encode(showconfirmstr) + "&source=ANDROID";

                    // Shows the exact command text, PIN included, so the user can check it before
                    // it is sent.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Confirm Details");
                    builder.setMessage(showconfirmstr)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Downloader task = new Downloader();
                                    // On Honeycomb and later, uses the thread-pool executor so the
                                    // request runs in parallel instead of waiting behind other
                                    // AsyncTasks on the serial default executor.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                                Utility_Urlee);
                                    else
                                        task.execute(Utility_Urlee);


                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                // Cancel only closes the dialog; nothing is sent, and the cleared
                                // fields stay empty.
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();

                                }

                            });
                    // Create the AlertDialog

                    AlertDialog dialog = builder.create();

                    dialog.show();
                }
            }

        });


    }

    private void addComponent() {


    }


    /**
     * Swaps the fragment in the container id with a slide animation and adds the swap to the back
     * stack, using the new fragment's toString as the entry name, so back returns to this screen;
     * the tag argument is not used.
     */
    void replaceFragment(android.support.v4.app.Fragment mFragment, int id, String tag) {
        FragmentTransaction mTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Custom animations must be set before replace so that they apply to this transaction.
        mTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);

        mTransaction.replace(id, mFragment);
        mTransaction.addToBackStack(mFragment.toString());


        mTransaction.commit();
    }

    /**
     * Sends the payment URL on a background thread and shows the server's reply text.
     */
    class Downloader extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared non-cancelable dialog created in onCreateView, which onPostExecute
            // always dismisses.
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            // Fetches the response body of the URL given to execute, which is the first and only
            // parameter.
            return Download.getText(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismisses the dialog before the activity check, so it never stays on screen even
            // when the fragment has been detached.
            progressDialog.dismiss();
            System.out.println("------>recharge" + s);
            if (getActivity() == null) {
                return;
            }

            // Shows the raw server reply; pressing OK then moves to RechargeFragment in
            // R.id.container.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Info");
            builder.setMessage(s)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                            replaceFragment(new RechargeFragment(), R.id.container,
                                    RechargeFragment.class.getName());


                        }
                    });
            // Create the AlertDialog
            AlertDialog dialog = builder.create();

            dialog.show();


        }
    }


    // Get Phonebook
    public String FetchFromContact(final EditText edt) {


        // Builds a full-screen, untitled dialog with a dimmed background that lists every phone
        // number in the contacts provider and can be filtered by text.
        final Dialog viewDialog1123 = new Dialog(getActivity());
        viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The no-title feature must be requested before setContentView, or the dialog window
        // rejects it.
        viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater1123 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView1123 = inflater1123.inflate(R.layout.contactsearch, null);

        viewDialog1123.setContentView(dialogView1123);
        viewDialog1123.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Shown before the list is filled; the rows appear once the adapter is set later in this
        // method.
        viewDialog1123.show();


        ListView listView = (ListView) dialogView1123.findViewById(R.id.ListView01);

        // Both lists are cleared so reopening the picker does not duplicate rows.
        listc.clear();
        nameListc.clear();

        // Queries every phone-number row, so a contact with several numbers shows up once per
        // number.
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null, null);

        // Reads name and number by column name for each row, pairing each ContactBean with one
        // display string.
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            ContactBean contact = new ContactBean();
            contact.setName(name);
            contact.setPhoneNo(phone);
            listc.add(contact);
            nameListc.add(name + "\n" + phone);
        }
        // Closes the cursor once all rows have been copied into memory.
        cursor.close();


        adapterc = new ArrayAdapter<String>(getActivity(), R.layout.contactrow, nameListc);
        listView.setAdapter(adapterc);
        // Enables type-to-filter on the list; the search box below also drives the adapter's
        // filter.
        listView.setTextFilterEnabled(true);


        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int arg2,

                                    long arg3) {

                // Reads the number from the clicked row's own text rather than by position, so the
                // right number is taken even when a filter has narrowed or reordered the list.
                cnumberc = ((TextView) itemView).getText().toString();
                // Keeps everything from the first newline onward, which is the number part of a
                // "name, newline, number" row.
                cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));

                fetchednumberc = cnumberc;
                fetchednumberc = fetchednumberc.trim();
                // Keeps only digits, so "+91 98765-43210" becomes "919876543210".
                fetchednumberc = SplRemoverInt(fetchednumberc);

                viewDialog1123.dismiss();
                // Keeps the last ten digits, so "919876543210" becomes "9876543210"; shorter
                // numbers are kept whole.
                if (fetchednumberc.length() > 10)
                    fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);

                // Writes the digits into the field passed in and then clears the temporary value
                // for the next pick.
                edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);
                fetchednumberc = "";

            }
        });

        EditText inputSearch = (EditText) dialogView1123.findViewById(R.id.EditText01);
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Each keystroke in the search box filters the adapter by its text.
                adapterc.getFilter().filter(cs);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable et) {
            }
        });

        // Sorts the ContactBean list by name; the list on screen uses nameListc and keeps its
        // query order.
        if (listc != null && listc.size() != 0) {
            Collections.sort(listc, new Comparator<ContactBean>() {
                @Override
                public int compare(ContactBean contact1, ContactBean contact2) {
                    int num = contact1.getName().compareTo(contact2.getName());
                    return num;
                }
            });
        }

        // Returns at once with the current cnumberc, because the actual pick happens later in the
        // click listener.
        return cnumberc;
    }

    /**
     * Removes every character that is not a digit; for example "+91-98 765" becomes "9198765", and
     * input with no digits becomes an empty string.
     */
    public String SplRemoverInt(String trim) {
        return trim.replaceAll("[^\\d]", "");
    }


}
