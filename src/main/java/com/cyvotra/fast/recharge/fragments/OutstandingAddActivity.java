/*
 * Lets the user record an outstanding amount (a CR or DR entry with amount, advance commission and
 * remark) against another user's mobile number, and sends it to a remote web service after a
 * confirmation step. The target number can be typed, picked from the phone's contacts, or picked
 * from a server-fetched tree of child users that can be walked level by level. Each network call
 * runs on a plain background thread and then hands off to a Handler created on the UI thread,
 * which parses the JSON reply and shows a list or an info dialog. The login PIN and mobile number
 * come from static fields in AppUtils, and the user's type and name come from default
 * SharedPreferences.
 */
package com.cyvotra.fast.recharge.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.activity.BaseNavigationActivity;
import com.cyvotra.fast.recharge.adapter.CustomAdapter;
import com.cyvotra.fast.recharge.model.ChildBean;
import com.cyvotra.fast.recharge.model.ContactBean;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.CustomHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment behind the add-outstanding form; all view fields are bound in onCreateView and must not
 * be touched before it runs.
 */
public class OutstandingAddActivity extends BaseFragment {
    private Button btnaddoutphbook, btnaddoutchild, btnaddoutok, btnaddoutcancel;
    /**
     * Form inputs read by the OK button. edtaddoutmobile is also written by the contact picker and
     * by the SELECT button in the child list.
     */
    private EditText edtaddoutmobile, edtaddoutcommadv, edtaddoutamount, edtaddoutremark;
    /**
     * spinaddoutcrdr must be past its "Select..." entry (position 0) to submit. spinaddoutuser is
     * only ever reset to position 0 here.
     */
    private Spinner spinaddoutuser, spinaddoutcrdr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.outstandingadd, container, false);
        AppUtils.position = 43;

        btnaddoutphbook = (Button) view.findViewById(R.id.btnaddoutphbook);
        btnaddoutchild = (Button) view.findViewById(R.id.btnaddoutchild);
        spinaddoutuser = (Spinner) view.findViewById(R.id.spinaddoutuser);
        spinaddoutcrdr = (Spinner) view.findViewById(R.id.spinaddoutcrdr);
        edtaddoutmobile = (EditText) view.findViewById(R.id.edtaddoutmobile);
        edtaddoutcommadv = (EditText) view.findViewById(R.id.edtaddoutcommadv);
        edtaddoutamount = (EditText) view.findViewById(R.id.edtaddoutamount);
        edtaddoutremark = (EditText) view.findViewById(R.id.edtaddoutremark);
        btnaddoutok = (Button) view.findViewById(R.id.btnaddoutok);
        btnaddoutcancel = (Button) view.findViewById(R.id.btnaddoutcancel);

        // ut_type decides how deep the child tree may be browsed, and un_name is shown in the
        // child dialog title. Both are read once per view creation and captured as finals by the
        // listeners below. A missing key gives "", which falls through to user type 0.
        SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final String utyp11 = sharedPrefsdd.getString("ut_type", "");
        final String unm11 = sharedPrefsdd.getString("un_name", "");

        // Fills the CR/DR spinner from crdrarray with the matching crdrarrayimage entries. Both
        // arrays must stay the same length.
        CustomAdapter adapter = new CustomAdapter(getActivity(), R.layout.spinner, crdrarray, crdrarrayimage);
        spinaddoutcrdr.setAdapter(adapter);
        // Applies InputFilterMinMaxLength with bounds 0 and 10 to the mobile field; the OK handler
        // still requires exactly 10 characters.
        edtaddoutmobile.setFilters(new InputFilter[]{new InputFilterMinMaxLength(0, 10)});

        btnaddoutphbook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FetchFromContact(edtaddoutmobile);
            }
        });

        // Fetches the first level of the caller's child tree. UserId and UserMobileNo are left
        // empty so the request names only the logged-in account.
        btnaddoutchild.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String message = "";
                try {
                    message = "http://api.topupservice.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=&UserMobileNo=";
                    message = message.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
                    message = message.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);

                    // Maps the user type, ignoring case, to a depth level: admin 4,
                    // masterdistributor 3, distributor 2, dealer 1, anything else 0. ChildAdapter
                    // shows the drill-down button only while the level is above 1. For example, a
                    // distributor (2) can open one further level, and that level then has no
                    // drill-down.
                    if (utyp11.toLowerCase().equalsIgnoreCase("admin"))
                        doRequestChild(message, 4, AppUtils.RECHARGE_REQUEST_MOBILENO, unm11);
                    else if (utyp11.toLowerCase().equalsIgnoreCase("masterdistributor"))
                        doRequestChild(message, 3, AppUtils.RECHARGE_REQUEST_MOBILENO, unm11);
                    else if (utyp11.toLowerCase().equalsIgnoreCase("distributor"))
                        doRequestChild(message, 2, AppUtils.RECHARGE_REQUEST_MOBILENO, unm11);
                    else if (utyp11.toLowerCase().equalsIgnoreCase("dealer"))
                        doRequestChild(message, 1, AppUtils.RECHARGE_REQUEST_MOBILENO, unm11);
                    else
                        doRequestChild(message, 0, AppUtils.RECHARGE_REQUEST_MOBILENO, unm11);
                } catch (Exception e) {
                }
            }
        });

        // Validates the form, builds the AddOutstanding URL and asks for confirmation. The request
        // itself is sent only from the confirm dialog's CONFIRM button.
        btnaddoutok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String mob = edtaddoutmobile.getText().toString().trim();
                String advcomm = edtaddoutcommadv.getText().toString().trim();
                String amnt = edtaddoutamount.getText().toString().trim();
                String rmk = edtaddoutremark.getText().toString().trim();
                int crdrpos = spinaddoutcrdr.getSelectedItemPosition();
                // The selected spinner item's text form is what gets sent as the CrDr value, so it
                // depends on what the adapter returns from getItem.
                String crdrstr = spinaddoutcrdr.getSelectedItem().toString().trim();

                // Checks run in order and stop at the first failure with a toast. The mobile
                // number must be exactly 10 characters, the CR/DR position must be above 0
                // ("Select..."), and advance commission and amount must be non-empty. Amount and
                // commission are not checked further here.
                if (mob.length() != 10)
                    Toast.makeText(getActivity(), "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
                else if (crdrpos <= 0)
                    Toast.makeText(getActivity(), "Invalid CR/DR.", Toast.LENGTH_LONG).show();
                else if (advcomm.length() <= 0)
                    Toast.makeText(getActivity(), "Invalid Advance Commission.", Toast.LENGTH_LONG).show();
                else if (amnt.length() <= 0)
                    Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_LONG).show();
                else {
                    // An empty remark is sent as "NA" so the Remark parameter is never blank.
                    if (rmk.length() <= 0)
                        rmk = "NA";
                    // Readable summary shown in the confirm dialog, separate from the URL that is
                    // actually sent.
                    String mess = "Are you sure want to Add Outstanding?\nMobile:" + mob + "\nAmount:" + amnt + "\nAdv Comm:" + advcomm;
                    String message = "http://api.topupservice.example/Recharge/AndroidApi.asmx/AddOutstanding?MobileNo=<mob>&PinNo=<pin>&RequestedMoNo=<rmo>&AdvanceCommision=<adcm>&Amount=<amt>&CrDr=<cd>&Remark=<rmk>";
                    message = message.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
                    message = message.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                    // User-entered values go through encodeParam, which URL-encodes them and
                    // quotes them for replaceAll. Values like "&" or "$" therefore cannot break
                    // the query string or the regex replacement.
                    message = message.replaceAll("<adcm>", encodeParam(advcomm));
                    message = message.replaceAll("<amt>", encodeParam(amnt));
                    message = message.replaceAll("<cd>", encodeParam(crdrstr));
                    // Spaces in the remark become underscores before encoding. For example, "late
                    // fee" is sent as "late_fee" rather than "late+fee".
                    message = message.replaceAll("<rmk>", encodeParam(rmk.replace(" ", "_")));
                    message = message.replaceAll("<rmo>", encodeParam(mob));

                    // The form is cleared before the confirm dialog opens. The URL already holds
                    // the values, so cancelling the confirmation sends nothing and leaves the form
                    // empty.
                    spinaddoutuser.setSelection(0);
                    spinaddoutcrdr.setSelection(0);
                    edtaddoutmobile.setText("");
                    edtaddoutcommadv.setText("");
                    edtaddoutamount.setText("");
                    edtaddoutremark.setText("");

                    createConfirmDialog(mess, message);
                }
            }
        });

        // Cancel only resets the form. Nothing is sent.
        btnaddoutcancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                spinaddoutuser.setSelection(0);
                spinaddoutcrdr.setSelection(0);
                edtaddoutmobile.setText("");
                edtaddoutcommadv.setText("");
                edtaddoutamount.setText("");
                edtaddoutremark.setText("");
            }
        });

        return view;
    }

    /**
     * fetchednumberc is scratch space for a picked contact number and is reset after each pick.
     * cnumberc keeps the raw text after the newline from the last picked row.
     */
    private String fetchednumberc = "", cnumberc = "";
    private ArrayAdapter<String> adapterc;
    /**
     * listc holds one ContactBean per phone row. nameListc holds the matching "name\nnumber"
     * strings, and those strings are what the list actually displays.
     */
    private List<ContactBean> listc = new ArrayList<ContactBean>();
    private List<String> nameListc = new ArrayList<String>();

    /**
     * Opens a full-screen contact search dialog. When a row is tapped, its number is cleaned and
     * written into edt. The method returns as soon as the dialog is shown, so the number reaches
     * the form only through the click listener. The returned string is whatever cnumberc held from
     * an earlier pick.
     */
    public String FetchFromContact(EditText edt) {
        final Dialog viewDialog1123 = new Dialog(getActivity());
        viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater lin1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView1123 = lin1.inflate(R.layout.contactsearch, null);
        viewDialog1123.setContentView(dialogView1123);
        viewDialog1123.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        viewDialog1123.show();

        ListView listView = (ListView) dialogView1123.findViewById(R.id.ListView01);
        // Both lists are cleared on every open so that repeated openings do not duplicate entries.
        listc.clear();
        nameListc.clear();
        // Reads every phone-number row on the device, so a contact with several numbers appears
        // once per number. This needs contacts read permission at runtime.
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        while (cursor.moveToNext()) {
            ContactBean cbb = null;
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            cbb = new ContactBean();
            cbb.setName(name);
            cbb.setPhoneNo(number);
            listc.add(cbb);
            nameListc.add(name + "\n" + number);
        }
        cursor.close();
        // The adapter is built over nameListc, so the display order is the provider's row order.
        adapterc = new ArrayAdapter<String>(getActivity(), R.layout.contactrow, nameListc);
        listView.setAdapter(adapterc);
        // The search box drives ArrayAdapter's built-in filter through the TextWatcher below,
        // matching the display strings by prefix.
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                cnumberc = ((TextView) view).getText().toString();
                // Keeps the text from the first newline onward, which is the number part of
                // "name\nnumber". The leading newline is removed by trim() below.
                cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
                fetchednumberc = cnumberc;
                fetchednumberc = fetchednumberc.trim();
                // Strips every non-digit, then keeps only the last 10 digits. For example, "+1
                // (555) 010-2030" becomes "15550102030" (11 digits) and then "5550102030".
                fetchednumberc = SplRemoverInt(fetchednumberc);

                viewDialog1123.dismiss();

                if (fetchednumberc.length() > 10)
                    fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);

                edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);

                // Cleared so that the next pick starts empty. The value has already been copied
                // into edt.
                fetchednumberc = "";
            }
        });
        EditText inputSearch = (EditText) dialogView1123.findViewById(R.id.EditText01);
        inputSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-filters on every keystroke. The filter runs asynchronously and updates the
                // list when it finishes.
                adapterc.getFilter().filter(s);
            }
        });

        // Sorts listc by name using String.compareTo, which is case-sensitive. Rows are displayed
        // from nameListc.
        if (listc != null && listc.size() != 0) {
            Collections.sort(listc, new Comparator<ContactBean>() {
                public int compare(ContactBean contact1, ContactBean contact2) {
                    int num = contact1.getName().compareTo(contact2.getName());
                    return num;
                }
            });
        }
        return cnumberc;
    }

    /**
     * Removes every character that is not a digit, e.g. "98-76 54" gives "987654". An input with
     * no digits gives an empty string.
     */
    public String SplRemoverInt(String text) {
        return text.replaceAll("[^\\d]", "");
    }

    /**
     * URL-encodes a value as UTF-8, then escapes it with Matcher.quoteReplacement so that a
     * backslash or '$' is inserted literally by String.replaceAll. UTF-8 is always available, so
     * the RuntimeException path is only a checked-exception wrapper.
     */
    private static String encodeParam(String value) {
        try {
            return Matcher.quoteReplacement(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets the toolbar title and hides both tab bars. The host activity must be a
     * BaseNavigationActivity or the cast throws.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.addoutstanding));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    /**
     * Index 0 is the placeholder that the OK handler rejects. Indices 1 and 2 are the values sent
     * to the server.
     */
    private final String[] crdrarray = {"Select...", "CR", "DR"};
    /**
     * One entry per crdrarray item, passed alongside it to CustomAdapter.
     */
    private final Integer[] crdrarrayimage = {
            0, 0, 0,
    };

    /**
     * Fetches the child list from url on a background thread and shows it in a searchable dialog
     * titled with the caller's number and name. usertyp is handed to ChildAdapter to decide
     * whether deeper levels can be opened. The progress dialog is shown here on the UI thread and
     * dismissed by the handler.
     */
    private void doRequestChild(final String url, final int usertyp, final String rECHARGE_REQUEST_MOBILENO, final String unm11) throws Exception {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        // The anonymous Thread's fields are initialised while it is constructed on the calling UI
        // thread. That is why the no-argument Handler below is bound to the main Looper and can
        // safely touch views.
        new Thread() {
            public void run() {
                try {
                    // res is a field of this thread object, shared between run() and the handler
                    // that reads it after the message arrives.
                    res = CustomHttpClient.executeHttpGet(url);
                } catch (Exception e) {
                    // Any network failure becomes an empty reply, which the handler turns into the
                    // "Child not available." dialog.
                    res = "";
                    e.printStackTrace();
                }
                // The handler acts only on what == 2. The "text" bundle entry is not read by it.
                Message grpresp = Message.obtain();
                grpresp.what = 2;
                String grptext = "done";
                Bundle b = new Bundle();
                b.putString("text", grptext);
                grpresp.setData(b);
                grpmessageHandler2.sendMessage(grpresp);
            }

            String res = "";
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2:
                            {
                                // The progress dialog is dismissed first. If the fragment has
                                // since been detached, getActivity() is null and no further UI is
                                // built.
                                progressDialog.dismiss();
                                if (getActivity() == null)
                                    break;
                                String result1 = "", data1 = "";
                                List<ChildBean> detaillist = new ArrayList<ChildBean>();
                                if (res != null && !res.equals("")) {
                                    try {
                                        // The reply is expected to be one JSON object. Wrapping it
                                        // in brackets lets it be parsed as a one-element array. If
                                        // several objects did come back, only the last one's
                                        // Status and Data would be kept.
                                        res = "[" + res + "]";
                                        JSONArray ja = new JSONArray(res);
                                        for (int i = 0; i < ja.length(); i++) {
                                            JSONObject jo = ja.getJSONObject(i);
                                            result1 = jo.getString("Status").trim();
                                            data1 = jo.getString("Data").trim();
                                        }

                                        // Data is itself a JSON array string, parsed in a second
                                        // pass. A Status other than "True", or any parse error,
                                        // leaves the list empty.
                                        if (result1.equalsIgnoreCase("True")) {
                                            detaillist.clear();
                                            JSONArray ja1 = new JSONArray(data1);
                                            for (int i = 0; i < ja1.length(); i++) {
                                                JSONObject jo = ja1.getJSONObject(i);
                                                ChildBean mcc = new ChildBean();
                                                mcc.setUserId(jo.getString("UserId").trim());
                                                mcc.setUserName(jo.getString("UserName").trim());
                                                mcc.setFirstName(jo.getString("FirstName").trim());
                                                mcc.setLastName(jo.getString("LastName").trim());
                                                mcc.setMobileNo(jo.getString("MobileNo").trim());
                                                // A missing or non-string-convertible Balance is
                                                // shown as "0" instead of dropping the whole child.
                                                // The other fields are required, and a missing one
                                                // aborts parsing through the outer catch.
                                                try {
                                                    mcc.setBalance(jo.getString("Balance").trim());
                                                } catch (Exception e) {
                                                    mcc.setBalance("0");
                                                }
                                                detaillist.add(mcc);
                                            }
                                        } else
                                            detaillist.clear();
                                    } catch (Exception e) {
                                        detaillist.clear();
                                    }
                                } else
                                    detaillist.clear();

                                // An empty list from any cause (network error, Status not "True",
                                // bad JSON, or no children) shows the same info message.
                                if (detaillist.size() <= 0) {
                                    getInfoDialog("Child not available.");
                                } else {
                                    // Full-screen dialog from contactsearchh. It is passed into
                                    // ChildAdapter so that the row buttons can close it.
                                    final Dialog viewDialog1123 = new Dialog(getActivity());
                                    viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                                            WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                    viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    LayoutInflater lin1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View dialogView1123 = lin1.inflate(R.layout.contactsearchh, null);
                                    viewDialog1123.setContentView(dialogView1123);
                                    viewDialog1123.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                                            FrameLayout.LayoutParams.MATCH_PARENT);
                                    viewDialog1123.show();

                                    TextView texttitle110 = (TextView) dialogView1123.findViewById(R.id.texttitle110);
                                    final EditText EditText01 = (EditText) dialogView1123.findViewById(R.id.EditText01);
                                    Button rechbtnhghtariff = (Button) dialogView1123.findViewById(R.id.rechbtnhghtariff);
                                    ListView listView33 = (ListView) dialogView1123.findViewById(R.id.ListView01);

                                    EditText01.setText("");
                                    texttitle110.setText(rECHARGE_REQUEST_MOBILENO + " - " + unm11);

                                    // The same list is given as both the shown list and the full
                                    // list that filtering starts from.
                                    final ChildAdapter adapterChild = new ChildAdapter(getActivity(), detaillist, detaillist, viewDialog1123, usertyp);
                                    listView33.setAdapter(adapterChild);
                                    adapterChild.notifyDataSetChanged();

                                    rechbtnhghtariff.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            String fil = EditText01.getText().toString().trim();
                                            // An empty search box sends "-", which RecordFilter
                                            // treats as "show everything", restoring the full
                                            // list.
                                            if (fil.length() <= 0)
                                                adapterChild.getFilter().filter("-");
                                            else
                                                adapterChild.getFilter().filter(fil);
                                        }
                                    });
                                }
                                break;
                            }
                        default:
                            break;
                    }
                }
            };
        }.start();
    }

    /**
     * Same flow as doRequestChild, but the URL names a specific child by UserId (idd) and mobile
     * (mmm). The title shows that child's number and name, so each call shows one level further
     * down the tree.
     */
    private void doRequestChildTree(final int usertyp, final String idd, final String mmm, final String unm) throws Exception {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        new Thread() {
            public void run() {
                try {
                    // The substitutions run inside the background thread, and any failure in them
                    // or in the request yields an empty reply.
                    String message = "http://api.topupservice.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=<uid>&UserMobileNo=<umob>";
                    message = message.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
                    message = message.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                    message = message.replaceAll("<uid>", idd);
                    message = message.replaceAll("<umob>", mmm);
                    res = CustomHttpClient.executeHttpGet(message);
                } catch (Exception e) {
                    res = "";
                    e.printStackTrace();
                }
                Message grpresp = Message.obtain();
                grpresp.what = 2;
                String grptext = "done";
                Bundle b = new Bundle();
                b.putString("text", grptext);
                grpresp.setData(b);
                grpmessageHandler2.sendMessage(grpresp);
            }

            String res = "";
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2:
                            {
                                // Handling below matches doRequestChild: dismiss, bail out if
                                // detached, parse Status and Data, then show either the info
                                // dialog or a new child list.
                                progressDialog.dismiss();
                                if (getActivity() == null)
                                    break;
                                String result1 = "", data1 = "";
                                List<ChildBean> detaillist = new ArrayList<ChildBean>();
                                if (res != null && !res.equals("")) {
                                    try {
                                        res = "[" + res + "]";
                                        JSONArray ja = new JSONArray(res);
                                        for (int i = 0; i < ja.length(); i++) {
                                            JSONObject jo = ja.getJSONObject(i);
                                            result1 = jo.getString("Status").trim();
                                            data1 = jo.getString("Data").trim();
                                        }

                                        if (result1.equalsIgnoreCase("True")) {
                                            detaillist.clear();
                                            JSONArray ja1 = new JSONArray(data1);
                                            for (int i = 0; i < ja1.length(); i++) {
                                                JSONObject jo = ja1.getJSONObject(i);
                                                ChildBean mcc = new ChildBean();
                                                mcc.setUserId(jo.getString("UserId").trim());
                                                mcc.setUserName(jo.getString("UserName").trim());
                                                mcc.setFirstName(jo.getString("FirstName").trim());
                                                mcc.setLastName(jo.getString("LastName").trim());
                                                mcc.setMobileNo(jo.getString("MobileNo").trim());
                                                try {
                                                    mcc.setBalance(jo.getString("Balance").trim());
                                                } catch (Exception e) {
                                                    mcc.setBalance("0");
                                                }
                                                detaillist.add(mcc);
                                            }
                                        } else
                                            detaillist.clear();
                                    } catch (Exception e) {
                                        detaillist.clear();
                                    }
                                } else
                                    detaillist.clear();

                                if (detaillist.size() <= 0) {
                                    getInfoDialog("Child not available.");
                                } else {
                                    final Dialog viewDialog1123 = new Dialog(getActivity());
                                    viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                                            WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                    viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    LayoutInflater lin1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View dialogView1123 = lin1.inflate(R.layout.contactsearchh, null);
                                    viewDialog1123.setContentView(dialogView1123);
                                    viewDialog1123.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                                            FrameLayout.LayoutParams.MATCH_PARENT);
                                    viewDialog1123.show();

                                    TextView texttitle110 = (TextView) dialogView1123.findViewById(R.id.texttitle110);
                                    final EditText EditText01 = (EditText) dialogView1123.findViewById(R.id.EditText01);
                                    Button rechbtnhghtariff = (Button) dialogView1123.findViewById(R.id.rechbtnhghtariff);
                                    ListView listView33 = (ListView) dialogView1123.findViewById(R.id.ListView01);

                                    EditText01.setText("");
                                    texttitle110.setText(mmm + " - " + unm);

                                    // usertyp here is the value already decremented by the row
                                    // that opened this level, so the drill-down button disappears
                                    // once it reaches 1.
                                    final ChildAdapter adapterChild = new ChildAdapter(getActivity(), detaillist, detaillist, viewDialog1123, usertyp);
                                    listView33.setAdapter(adapterChild);
                                    adapterChild.notifyDataSetChanged();

                                    rechbtnhghtariff.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            String fil = EditText01.getText().toString().trim();
                                            if (fil.length() <= 0)
                                                adapterChild.getFilter().filter("-");
                                            else
                                                adapterChild.getFilter().filter(fil);
                                        }
                                    });
                                }
                                break;
                            }
                        default:
                            break;
                    }
                }
            };
        }.start();
    }

    /**
     * List adapter for one level of child users. Each row has a SELECT button that fills the
     * mobile field and a drill-down button that opens that child's own children. It also filters
     * its rows through RecordFilter.
     */
    public class ChildAdapter extends BaseAdapter {
        private Context activity;
        /**
         * items is the list currently displayed and is replaced by every filter run. items22 is
         * the full list that every filter starts from.
         */
        private List<ChildBean> items;
        private List<ChildBean> items22;
        private LayoutInflater inflater;
        private Filter fRecords;
        private Dialog viewDialog112344;
        /**
         * Depth level for this list. Rows show the drill-down button only while it is above 1, and
         * tapping that button decrements this field.
         */
        private int usertyp;

        public ChildAdapter(Context context, List<ChildBean> detaillist, List<ChildBean> detaillist2, Dialog viewDialog1123, int usertyp2) {
            activity = context;
            items = detaillist;
            usertyp = usertyp2;
            items22 = detaillist2;
            viewDialog112344 = viewDialog1123;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * getItem and getItemId are placeholders. Row actions are handled by the buttons inside
         * each row, not by list item clicks.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * The filter is created lazily, and the same instance is reused for the adapter's
         * lifetime.
         */
        public Filter getFilter() {
            if (fRecords == null) {
                fRecords = new RecordFilter();
            }
            return fRecords;
        }

        /**
         * Reuses convertView when given one. Listeners are reattached on every bind so they
         * capture the bean for the current position, not one from a recycled row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;

            if (convertView == null) {
                vi = inflater.inflate(R.layout.childtreelistrow, null);
            }

            TextView spinnerTarget1;
            spinnerTarget1 = (TextView) vi.findViewById(R.id.spinnerTarget1);
            Button btntransfer = (Button) vi.findViewById(R.id.btntransfer);
            Button btnchild = (Button) vi.findViewById(R.id.btnchild);

            final ChildBean vmp = items.get(position);

            btntransfer.setText("SELECT");

            String nmm = vmp.getUserName() + " (" + vmp.getFirstName() + " " + vmp.getLastName() + ")";
            // Each row shows three lines: "username (first last)", mobile and balance.
            spinnerTarget1.setText(nmm + "\n" + vmp.getMobileNo() + "\n" + vmp.getBalance());

            if (usertyp > 1)
                btnchild.setVisibility(View.VISIBLE);
            else
                btnchild.setVisibility(View.GONE);

            // SELECT copies this child's mobile number into the form and closes the dialog.
            btntransfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mmm = vmp.getMobileNo();
                    try {
                        edtaddoutmobile.setText(mmm + "");
                    } catch (Exception e) {
                    }
                    viewDialog112344.dismiss();
                }
            });

            // Drill-down decrements usertyp before passing it on, so the next level gets one less.
            // The current dialog is dismissed before the new request starts. For example, a list
            // at level 3 opens a list at level 2, which still shows the button, and that opens
            // level 1, which does not.
            btnchild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    usertyp--;
                    String mmm = vmp.getMobileNo();
                    String idd = vmp.getUserId();
                    String unm = vmp.getUserName();
                    viewDialog112344.dismiss();
                    try {
                        doRequestChildTree(usertyp, idd, mmm, unm);
                    } catch (Exception e) {
                    }
                }
            });

            return vi;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Filter runs performFiltering on a worker thread and publishResults on the UI thread.
         * Only publishResults changes items.
         */
        private class RecordFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or "-" constraint returns the full list. Anything else keeps rows whose
                // username, first name, last name or mobile contains the text, ignoring case. For
                // example, "ra" matches both "RAJ" and "Kumar".
                if (constraint != null && !constraint.equals("-")) {
                    List<ChildBean> fRecords = new ArrayList<ChildBean>();
                    for (ChildBean s : items22) {
                        if (s.getUserName().toUpperCase().contains(constraint.toString().toUpperCase())
                                || s.getFirstName().toUpperCase().contains(constraint.toString().toUpperCase())
                                || s.getLastName().toUpperCase().contains(constraint.toString().toUpperCase())
                                || s.getMobileNo().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            fRecords.add(s);
                        }
                    }
                    results.values = fRecords;
                    results.count = fRecords.size();
                } else {
                    // The full list is returned as the same object, so items and items22 point to
                    // one list again.
                    List<ChildBean> fRecords = items22;
                    results.values = fRecords;
                    results.count = fRecords.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Both branches replace items and refresh, so a search with no matches shows an
                // empty list rather than keeping the old rows.
                if (results.count == 0) {
                    items = (List<ChildBean>) results.values;
                    notifyDataSetChanged();
                } else {
                    items = (List<ChildBean>) results.values;
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Sends the confirmed AddOutstanding request on a background thread, then shows the server's
     * "Message" text, or the parse error's message, in an info dialog.
     */
    private void doRequest(final String message) throws Exception {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        new Thread() {
            public void run() {
                try {
                    // On failure res keeps its initial empty value. It then becomes "[]", which
                    // parses to an empty array, and the info dialog shows an empty message.
                    res = CustomHttpClient.executeHttpGet(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message grpresp = Message.obtain();
                grpresp.what = 2;
                String grptext = "done";
                Bundle b = new Bundle();
                b.putString("text", grptext);
                grpresp.setData(b);
                grpmessageHandler2.sendMessage(grpresp);
            }

            String res = "";
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2:
                            {
                                progressDialog.dismiss();
                                if (getActivity() == null)
                                    break;
                                String message = "";

                                // The same bracket wrap as the child requests turns a single reply
                                // object into a one-element array. The last element's Message
                                // wins.
                                res = "[" + res + "]";
                                try {
                                    JSONArray ja = new JSONArray(res);
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = ja.getJSONObject(i);
                                        message = jo.getString("Message").trim();
                                    }
                                } catch (Exception e) {
                                    // A non-JSON reply or a missing Message key shows the
                                    // exception's own message text instead.
                                    message = e.getMessage();
                                }

                                getInfoDialog(message);
                                break;
                            }
                        default:
                            break;
                    }
                }
            };
        }.start();
    }

    /**
     * Shows a non-cancelable confirmation of the summary text. Only CONFIRM sends url through
     * doRequest, and both buttons close the dialog.
     */
    private void createConfirmDialog(String message, final String url) {
        final Dialog dialog2 = new Dialog(getActivity());
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        TextView title = (TextView) dialog2.findViewById(R.id.textViewtitle1);
        title.setText("Confirm Details");

        // Builds a run of asterisks the same length as the PIN, e.g. a 4-character PIN gives
        // "****". Any occurrence of the PIN preceded by a space in the displayed text is replaced
        // with that run.
        String maskedPw = "";
        for (int j = 0; j < AppUtils.RECHARGE_REQUEST_PIN.length(); j++) {
            maskedPw += "*";
        }
        message = message.replace(" " + AppUtils.RECHARGE_REQUEST_PIN, " " + maskedPw);

        TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
        textmsg.setText(message);
        // Not cancelable, so only CONFIRM or Cancel can close it.
        dialog2.setCancelable(false);

        Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
        buttonOK.setText("CONFIRM");
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // doRequest itself only fails if dialog or thread setup throws. Network errors
                    // are handled inside its thread and reported in the info dialog.
                    doRequest(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Error in sending request.", Toast.LENGTH_LONG).show();
                }
                dialog2.dismiss();
            }
        });

        Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        dialog2.show();
    }

    /**
     * Shows a non-cancelable message dialog titled "Info". Both buttons only dismiss it.
     */
    private void getInfoDialog(String message) {
        final Dialog dialog2 = new Dialog(getActivity());
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        TextView title = (TextView) dialog2.findViewById(R.id.textViewtitle1);
        title.setText("Info");

        TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
        textmsg.setText(message);
        // Scrolling lets long server messages be read within the wrap-content dialog.
        textmsg.setMovementMethod(new ScrollingMovementMethod());
        dialog2.setCancelable(false);

        Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });

        Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        dialog2.show();
    }
}
