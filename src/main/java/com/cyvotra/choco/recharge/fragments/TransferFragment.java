/*
 * Transfers balance to a 10-digit mobile number. The request is built from the number and amount
 * the user enters plus the stored request mobile number and PIN, and is sent only after the user
 * confirms. The target number can be typed, picked from the phone's contacts in a searchable
 * dialog, or picked from a server-returned list of child accounts that can be walked down level by
 * level. Network work runs off the main thread: the transfer uses an AsyncTask that shares the
 * fragment's progress dialog and shows the server reply. Child lookups use a plain Thread that
 * posts to a Handler on the main thread, which parses the JSON and builds the pick dialog. The
 * target EditText is passed through every child level, so a pick made at any depth lands in
 * et_mobile.
 */
package com.cyvotra.choco.recharge.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.model.ChildListModel;
import com.cyvotra.choco.recharge.model.ChildNameBean;
import com.cyvotra.choco.recharge.model.ContactBean;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.utils.CustomHttpClient;
import com.cyvotra.choco.recharge.webservices.Download;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransferFragment extends Fragment implements OnClickListener {
    private String TAG = "TransferFragment";
    /**
     * One ContactBean per phone row, rebuilt each time the contact picker opens; sorted by name
     * after loading, while the rows on screen come from nameListc in provider order.
     */
    private List<ContactBean> listc = new ArrayList<ContactBean>();
    /**
     * Display strings of the form name + "\n" + number, backing adapterc; the row-click handler
     * relies on the newline to split off the number.
     */
    private List<String> nameListc = new ArrayList<String>();
    /**
     * Text of the last tapped contact row from its newline onward; it is never reset, so it keeps
     * the previous pick between dialogs.
     */
    private String cnumberc = "";
    private String fetchednumberc = "";
    /**
     * Shared between the contact ListView and the search box's TextWatcher, which filters through
     * it.
     */
    private ArrayAdapter<String> adapterc;
    private Button btn_payment_transfer, btn_phonebook, btn_search;
    View view;
    private EditText et_mobile, et_amount;
    /**
     * Built in onClick, then read by the confirm dialog's OK handler when it starts Downloader and
     * again when the reply dialog logs it, so it always holds the most recently built request.
     */
    String transfer_url;
    private List<ChildNameBean> chldlist = new ArrayList<ChildNameBean>();
    /**
     * Fragment-wide, non-cancelable wait dialog shown and hidden by Downloader; the child lookups
     * create their own dialogs instead.
     */
    private ProgressDialog progressDialog;


    /**
     * The text is stored under the "msg" key, but onCreateView reads only "mobile", so a fragment
     * made here starts with an empty number field.
     */
    public static TransferFragment newInstance(String text) {
        TransferFragment f = new TransferFragment();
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
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_transfer, container, false);
        // Created before any Downloader can run, since Downloader.onPreExecute shows this dialog.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        // Views must be looked up before listeners are attached and before the arguments below
        // write into et_mobile.
        initComponents(view);
        addComponents();

        // Callers that pass a "mobile" argument get the number prefilled and the amount cleared.
        Bundle bundle = getArguments();
        Log.e(TAG, "bundle: " + bundle);
        if (bundle != null) {
            String mobile = bundle.getString("mobile");
            et_mobile.setText(mobile);
            et_amount.setText("");
            Log.e(TAG, "mobile: " + mobile);
        }

        return view;
    }

    /**
     * Caches the form's two inputs and three buttons; all later code reaches them through these
     * fields.
     */
    private void initComponents(View view) {
        et_mobile = (EditText) view.findViewById(R.id.et_mobile);
        et_amount = (EditText) view.findViewById(R.id.et_amount);
        btn_payment_transfer = (Button) view.findViewById(R.id.btn_paymenttransfer);
        btn_phonebook = (Button) view.findViewById(R.id.btn_phonebook);
        btn_search = (Button) view.findViewById(R.id.btn_search);
    }

    /**
     * One listener, the fragment itself, serves all three buttons; onClick tells them apart by
     * identity.
     */
    private void addComponents() {
        btn_payment_transfer.setOnClickListener(this);
        btn_phonebook.setOnClickListener(this);
        btn_search.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Search lists the top-level children of the request account: UserId and UserMobileNo are
        // left empty in the query, unlike the drill-down query in doRequestChildTree.
        if (v == btn_search) {
            String parameter = new String("http://api.topup-portal.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=&UserMobileNo=");
            parameter = parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
            parameter = parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);

            SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(getActivity());
            sharedPrefsdd.getString("ut_type", "");
            // The stored user name only labels the child dialog's title.
            String unm11 = sharedPrefsdd.getString("un_name", "");
            {
                try {
                    // The 4 is the starting depth budget. The child button shows while it is above
                    // 1 and each drill-down lowers it by one, so the lists go 4→3→2→1: the top
                    // list plus three deeper levels, where the last hides the button.
                    doRequestChild(parameter, et_mobile, 4, AppUtils.RECHARGE_REQUEST_MOBILENO, unm11);
                } catch (Exception e1) {
                }
            }
        }
        // Opens the contact picker; the chosen number is written into et_mobile from the row
        // click, not through the return value.
        if (v == btn_phonebook) {
            FetchFromContact(et_mobile);
            }
        // Validation is on length only: the trimmed mobile must be exactly 10 characters and the
        // amount non-empty. Neither is checked for digits here.
        if (v == btn_payment_transfer) {
            String mobile = et_mobile.getText().toString().trim();
            String amount = et_amount.getText().toString().trim();
            if(mobile.length()!=10){
                Toast.makeText(getActivity(), "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
            }else if(amount.length() <=0){
                Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_LONG).show();
            }else {
                if (mobile.length() == 10 && amount.length() >= 0) {
                    // Message format is "TFR <mobile> <amount> <pin>", for example "TFR 9876543210
                    // 100 " followed by the PIN.
                    String m = "TFR " + mobile + " " + amount + " " + AppUtils.RECHARGE_REQUEST_PIN;
                    String maskedPw = "";
                    // The mask has one asterisk per PIN character, so a four-character PIN shows
                    // as "****" in the confirmation text and logs.
                    for (int j = 0; j < AppUtils.RECHARGE_REQUEST_PIN.length(); j++) {
                        maskedPw = maskedPw + "*";
                    }
                    final String msg = m.replace(AppUtils.RECHARGE_REQUEST_PIN, maskedPw);
                    // Spaces become '+', the form-encoded space, so the message fits in the query
                    // string, giving "TFR+9876543210+100+" then the PIN. No other characters are
                    // encoded.
                    String send_msg = m.replace(" ", "+");
                    Log.e(TAG, "msg " + msg);
                    // The URL carries the real PIN; only the logged copy below is masked.
                    transfer_url = "http://api.topup-portal.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=" + send_msg + "&source=ANDROID";
                    Log.e(TAG, "Payment Transfer Url : " + transfer_url.replace(AppUtils.RECHARGE_REQUEST_PIN, maskedPw));

                    // Nothing is sent until OK is pressed; the user sees the masked message, never
                    // the URL.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Confirm Details");
                    builder.setMessage(msg)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Connectivity is checked at the moment OK is pressed,
                                            // not when the form was validated.
                                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                                Downloader taskbalvodabb6y = new Downloader();
                                                // On API 11 and up the default execute() queues
                                                // tasks serially, so the thread-pool executor is
                                                // named to let the transfer run beside other
                                                // AsyncTasks.
                                                if (Build.VERSION.SDK_INT >= 11)
                                                    taskbalvodabb6y.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, transfer_url);
                                                else
                                                    taskbalvodabb6y.execute(transfer_url);
                                                // Inputs are cleared as soon as the task starts,
                                                // before any reply; the request itself lives on in
                                                // transfer_url.
                                                et_mobile.setText("");
                                                et_amount.setText("");
                                            } else {
                                                Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    })
                            .setNegativeButton("CANCEL",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }

                                    });

                    builder.create().show();
                }
            }
        }
    }

    /**
     * Shows a full-screen dialog listing every phone number in the contacts provider, with a
     * search box that filters the list. The dialog runs asynchronously, so the returned cnumberc
     * is whatever an earlier pick left, or empty on first use. The chosen number reaches the
     * caller only by being written into edt. Reading the provider needs the contacts read
     * permission.
     */
    public String FetchFromContact(final EditText edt) {
        final Dialog viewDialog1123 = new Dialog(getActivity());
        viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater lin1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView1123 = lin1.inflate(R.layout.contactsearch, null);
        viewDialog1123.setContentView(dialogView1123);
        viewDialog1123.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        viewDialog1123.show();
        ListView listView = (ListView) dialogView1123.findViewById(R.id.ListView01);
        // Cleared so reopening the picker does not append duplicate rows.
        listc.clear();
        nameListc.clear();

        ContentResolver cr = getActivity().getContentResolver();
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

        // The Phone table has one row per number, so a contact with two numbers appears twice.
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            ContactBean cb = new ContactBean();
            cb.setName(name);
            cb.setPhoneNo(phoneNumber);
            listc.add(cb);
            nameListc.add(name + "\n" + phoneNumber);
        }
        cursor.close();
        adapterc = new ArrayAdapter<String>(getActivity(), R.layout.contactrow, nameListc);
        listView.setAdapter(adapterc);

        // Lets typing with the list focused filter it as well as the search box.
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // Example: a row "Name\n+91 98765-43210" gives "\n+91 98765-43210"; trimming and
                // SplRemoverInt give "919876543210", which has 12 digits, so the check below keeps
                // the last ten, "9876543210".
                cnumberc = ((TextView) view).getText().toString();
                cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));

                fetchednumberc = cnumberc;
                fetchednumberc = fetchednumberc.trim();
                fetchednumberc = SplRemoverInt(fetchednumberc);
                viewDialog1123.dismiss();

                // keep only the last 10 digits (drops country code prefixes)
                if (fetchednumberc.length() > 10) {
                    fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);
                }
                edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);
                // Only fetchednumberc is reset; cnumberc keeps the tapped row's text for the next
                // call's return value.
                fetchednumberc = "";
            }

        });

        EditText inputSearch = (EditText) dialogView1123.findViewById(R.id.EditText01);
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable text) {

            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
                // ArrayAdapter's built-in filter runs off the UI thread and matches, ignoring
                // case, rows whose whole text or any space-separated word starts with the typed
                // text.
                adapterc.getFilter().filter(text);
            }
        });
        // Sorting happens after the adapter was built from nameListc, so it changes the order of
        // listc only, not the rows shown.
        if (listc != null && listc.size() != 0) {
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
     * Keeps only digit characters: "+91 (98) 765" becomes "9198765", and a string with no digits
     * becomes empty.
     */
    public String SplRemoverInt(String value) {

        return value.replaceAll("[^\\d]", "");

    }

    /**
     * Fetches the top-level child list from queryurl on a worker thread, then shows it in a pick
     * dialog on the main thread. rechedtmobile2 is the field a picked number is written into.
     * usertyp is the depth budget handed to ChildAdapter. The last two arguments only form the
     * dialog title. This local progress dialog hides the field of the same name and is dismissed
     * by the handler whatever the outcome.
     */
    private void doRequestChild(final String queryurl, final EditText rechedtmobile2, final int usertyp,
                                final String rECHARGE_REQUEST_MOBILENO, final String unm11) throws Exception {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        // res is written by the worker and read by the handler; posting the message after the
        // write hands the value over in order.
        new Thread() {
            String res = "";

            public void run() {
                try {
                    // Any network failure leaves res empty, which the handler turns into the
                    // "Child not available." dialog.
                    res = CustomHttpClient.executeHttpGet(queryurl);
                } catch (Exception e) {
                    res = "";
                    e.printStackTrace();
                }
                // Only what == 2 is acted on; the "done" text in the bundle is not read by the
                // handler.
                Message grpresp = Message.obtain();
                grpresp.what = 2;
                String grptext = "done";
                Bundle b = new Bundle();
                b.putString("text", grptext);
                grpresp.setData(b);
                grpmessageHandler2.sendMessage(grpresp);
            }

            @SuppressLint("HandlerLeak")
            private Handler grpmessageHandler2 = new Handler() {
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2: {
                            progressDialog.dismiss();
                            String result1 = "";
                            String data1 = "";
                            List<ChildListModel> detaillist = new ArrayList<ChildListModel>();
                            if (res != null && !res.equals("")) {
                                try {
                                    // Wrapping in brackets lets a single JSON object parse as a
                                    // one-element array. If the reply holds several objects, the
                                    // loop keeps the Status and Data of the last one.
                                    res = "[" + res + "]";
                                    JSONArray ja = new JSONArray(res);
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = ja.getJSONObject(i);
                                        result1 = jo.getString("Status").trim();
                                        // Data is itself a string holding a JSON array, which is
                                        // parsed a second time below.
                                        data1 = jo.getString("Data").trim();
                                    }
                                    // Any Status other than "True", ignoring case, yields an empty
                                    // list and the info dialog.
                                    if (result1.equalsIgnoreCase("True")) {
                                        detaillist.clear();
                                        JSONArray ja1 = new JSONArray(data1);
                                        for (int i = 0; i < ja1.length(); i++) {
                                            JSONObject jo = ja1.getJSONObject(i);
                                            ChildListModel mcc = new ChildListModel();
                                            mcc.setUserId(jo.getString("UserId").trim());
                                            mcc.setUserName(jo.getString("UserName").trim());
                                            mcc.setFirstName(jo.getString("FirstName").trim());
                                            mcc.setLastName(jo.getString("LastName").trim());
                                            mcc.setMobileNo(jo.getString("MobileNo").trim());
                                            // Balance is optional and defaults to "0". Every other
                                            // field is required: a missing one throws to the outer
                                            // catch, which empties the whole list rather than
                                            // skipping one row.
                                            try {
                                                mcc.setBalance(jo.getString("Balance").trim());
                                            } catch (Exception e) {
                                                mcc.setBalance("0");
                                            }
                                            detaillist.add(mcc);
                                        }

                                    } else {
                                        detaillist.clear();
                                    }
                                } catch (Exception e) {
                                    detaillist.clear();
                                }
                            } else {
                                detaillist.clear();
                            }
                            // The fragment may have been detached while the request ran; all
                            // dialog building below needs an Activity.
                            if (getActivity() == null) {
                                break;
                            }
                            if (detaillist.size() > 0) {
                                final Dialog viewDialog1123 = new Dialog(getActivity());
                                viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                LayoutInflater lin1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                // Full-screen dialog with a title, a search box, a search button
                                // and the child list.
                                View dialogView1123 = lin1.inflate(R.layout.contactsearchh, null);
                                viewDialog1123.setContentView(dialogView1123);
                                viewDialog1123.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                                viewDialog1123.show();
                                TextView texttitle110 = (TextView) dialogView1123.findViewById(R.id.texttitle110);
                                EditText EditText01 = (EditText) dialogView1123.findViewById(R.id.EditText01);
                                Button rechbtnhghtariff = (Button) dialogView1123.findViewById(R.id.rechbtnhghtariff);
                                ListView listView33 = (ListView) dialogView1123.findViewById(R.id.ListView01);
                                EditText01.setText("");
                                texttitle110.setText(rECHARGE_REQUEST_MOBILENO + " - " + unm11);
                                // The same list is passed twice: one reference is shown and
                                // replaced by filter results, the other stays as the unfiltered
                                // source.
                                final ChildAdapter adapterChild = new ChildAdapter(getActivity(), detaillist, detaillist, rechedtmobile2, viewDialog1123, usertyp);
                                listView33.setAdapter(adapterChild);
                                adapterChild.notifyDataSetChanged();

                                // Filtering happens only when this button is tapped, not as the
                                // user types.
                                rechbtnhghtariff.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String fil = EditText01.getText().toString().trim();
                                        // "-" stands for "no filter"
                                        if (fil.length() <= 0) {
                                            adapterChild.getFilter().filter("-");
                                        } else {
                                            adapterChild.getFilter().filter(fil);
                                        }
                                    }
                                });
                            } else {
                                // Reached on an empty reply, a failed parse, a non-True status or
                                // an empty Data array.
                                getInfoDialog("Child not available.");
                            }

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
     * Fetches the children of one chosen child account, identified by idd and mmm. It is called
     * from a row's child button, on the main thread, so the inner Handler again binds to the main
     * Looper. Unlike doRequestChild, it builds the URL on the worker thread and titles the dialog
     * with the child's own mobile and user name.
     */
    private void doRequestChildTree(final EditText rechedtmobile244, final int usertyp, final String idd, final String mmm, final String unm) throws Exception {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        new Thread() {
            String res = "";

            public void run() {
                try {
                    // All four placeholders are filled: the request account's mobile and PIN, plus
                    // the chosen child's user id and mobile.
                    String parameter = new String("http://api.topup-portal.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=<uid>&UserMobileNo=<umob>");
                    parameter = parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
                    parameter = parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                    parameter = parameter.replaceAll("<uid>", idd);
                    parameter = parameter.replaceAll("<umob>", mmm);

                    // As in doRequestChild, a failure leaves res empty and ends in the info
                    // dialog.
                    res = CustomHttpClient.executeHttpGet(parameter);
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

            @SuppressLint("HandlerLeak")
            private Handler grpmessageHandler2 = new Handler() {
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2: {
                            progressDialog.dismiss();
                            String result1 = "";
                            String data1 = "";
                            List<ChildListModel> detaillist = new ArrayList<ChildListModel>();
                            if (res != null && !res.equals("")) {
                                try {
                                    // Same parsing as doRequestChild: the single object is
                                    // wrapped, the last Status/Data pair wins, and Data is parsed
                                    // again as an array.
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
                                            ChildListModel mcc = new ChildListModel();
                                            mcc.setUserId(jo.getString("UserId").trim());
                                            mcc.setUserName(jo.getString("UserName").trim());
                                            mcc.setFirstName(jo.getString("FirstName").trim());
                                            mcc.setLastName(jo.getString("LastName").trim());
                                            mcc.setMobileNo(jo.getString("MobileNo").trim());
                                            // Balance alone may be missing and defaults to "0".
                                            try {
                                                mcc.setBalance(jo.getString("Balance").trim());
                                            } catch (Exception e) {
                                                mcc.setBalance("0");
                                            }
                                            detaillist.add(mcc);
                                        }

                                    } else {
                                        detaillist.clear();
                                    }
                                } catch (Exception e) {
                                    detaillist.clear();
                                }
                            } else {
                                detaillist.clear();
                            }
                            // Skips the dialog when the fragment has left its Activity during the
                            // request.
                            if (getActivity() == null) {
                                break;
                            }
                            if (detaillist.size() > 0) {
                                final Dialog viewDialog1123 = new Dialog(getActivity());
                                viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                LayoutInflater lin1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View dialogView1123 = lin1.inflate(R.layout.contactsearchh, null);
                                viewDialog1123.setContentView(dialogView1123);
                                viewDialog1123.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                                viewDialog1123.show();
                                TextView texttitle110 = (TextView) dialogView1123.findViewById(R.id.texttitle110);
                                EditText EditText01 = (EditText) dialogView1123.findViewById(R.id.EditText01);
                                Button rechbtnhghtariff = (Button) dialogView1123.findViewById(R.id.rechbtnhghtariff);
                                ListView listView33 = (ListView) dialogView1123.findViewById(R.id.ListView01);
                                EditText01.setText("");
                                // The title names the parent whose children are listed, not the
                                // request account.
                                texttitle110.setText(mmm + " - " + unm);
                                // usertyp arrives already lowered by the row that started this
                                // drill-down, so deeper lists may hide the child button.
                                final ChildAdapter adapterChild = new ChildAdapter(getActivity(), detaillist, detaillist, rechedtmobile244, viewDialog1123, usertyp);
                                listView33.setAdapter(adapterChild);
                                adapterChild.notifyDataSetChanged();

                                rechbtnhghtariff.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String fil = EditText01.getText().toString().trim();
                                        // "-" stands for "no filter"
                                        if (fil.length() <= 0) {
                                            adapterChild.getFilter().filter("-");
                                        } else {
                                            adapterChild.getFilter().filter(fil);
                                        }
                                    }
                                });
                            } else {
                                getInfoDialog("Child not available.");
                            }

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
     * Lists child accounts, one row each with a transfer button and a child button. Transfer
     * copies the row's mobile into the target EditText and closes the dialog. Child closes the
     * dialog and requests the next level with a lowered depth. Filtering swaps which list items
     * points to, while items22 keeps the full set.
     */
    public class ChildAdapter extends BaseAdapter {

        private Activity activity;
        private LayoutInflater inflater;
        private List<ChildListModel> items;
        /**
         * Unfiltered source read by RecordFilter; the filter never modifies it.
         */
        private List<ChildListModel> items22;
        private Filter fRecords;
        private EditText rechedtmobile244;
        private int usertyp;
        private Dialog viewDialog112344;

        /**
         * detaillist starts as the shown list and detaillist22 as the filter source; both callers
         * pass the same list for both.
         */
        public ChildAdapter(Activity activity, List<ChildListModel> detaillist, List<ChildListModel> detaillist22, EditText rechedtmobile2, Dialog viewDialog1123, int usertyp22) {
            this.activity = activity;
            this.items = detaillist;
            this.usertyp = usertyp22;
            this.items22 = detaillist22;
            this.viewDialog112344 = viewDialog1123;
            this.rechedtmobile244 = rechedtmobile2;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        /**
         * Counts the current, possibly filtered, list, so it must be refreshed by
         * notifyDataSetChanged after items is replaced.
         */
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int location) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * One RecordFilter is created lazily and reused, so filter calls made in quick succession
         * go through the same Filter instance.
         */
        public Filter getFilter() {
            if (fRecords == null) {
                fRecords = new RecordFilter();
            }
            return fRecords;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are recycled, so listeners are re-attached on every bind and point at the model
            // for the current position.
            View vi = convertView;
            if (convertView == null)
                vi = inflater.inflate(R.layout.childtreelistrow, null);

            TextView spinnerTarget1 = (TextView) vi.findViewById(R.id.spinnerTarget1);
            Button btntransfer = (Button) vi.findViewById(R.id.btntransfer);
            Button btnchild = (Button) vi.findViewById(R.id.btnchild);

            final ChildListModel vmp = items.get(position);
            // Row text reads "username (first last)" then the mobile and balance on separate
            // lines, for example "u1 (A B)\n9876543210\n250".
            String nmm = vmp.getUserName() + " (" + vmp.getFirstName() + " " + vmp.getLastName() + ")";

            spinnerTarget1.setText(nmm + "\n" + vmp.getMobileNo() + "\n" + vmp.getBalance());
            // The child button shows only while depth budget remains above 1; see the starting
            // value of 4 in onClick.
            if (usertyp > 1) {
                btnchild.setVisibility(View.VISIBLE);
            } else {
                btnchild.setVisibility(View.GONE);
            }

            btntransfer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mmm = vmp.getMobileNo();
                    // Concatenating with "" turns the mobile into text before it replaces the
                    // target field's contents.
                    rechedtmobile244.setText("" + mmm);
                    viewDialog112344.dismiss();
                }
            });

            btnchild.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lowers this adapter's own budget, for example from 4 to 3, before passing it
                    // on. The dialog is dismissed next, so this adapter is not shown again at the
                    // old depth.
                    usertyp = usertyp - 1;
                    String mmm = vmp.getMobileNo();
                    String idd = vmp.getUserId();
                    String unm = vmp.getUserName();
                    viewDialog112344.dismiss();
                    try {
                        // Failures starting the next request are swallowed, so the dialog just
                        // closes.
                        doRequestChildTree(rechedtmobile244, usertyp, idd, mmm, unm);
                    } catch (Exception e) {

                    }
                }
            });

            return vi;
        }

        /**
         * Case-insensitive substring search over the four identifying fields. It runs on the
         * Filter's worker thread and reads only items22.
         */
        private class RecordFilter extends Filter {

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint or "-" returns the full source list; any other text, including
                // a single space, is matched.
                if (constraint != null && !constraint.equals("-")) {

                    List<ChildListModel> fRecords = new ArrayList<ChildListModel>();

                    for (ChildListModel s : items22) {
                        // Example: "ku" matches a row whose last name is "Kumar", and "987"
                        // matches any mobile containing those digits.
                        if (s.getUserName().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                                s.getFirstName().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                                s.getLastName().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                                s.getMobileNo().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            fRecords.add(s);
                        }
                    }
                    results.values = fRecords;
                    results.count = fRecords.size();
                } else {
                    // The full list is returned as the same object as items22, so after this items
                    // and items22 refer to one list again.
                    List<ChildListModel> fRecords = items22;
                    results.values = fRecords;
                    results.count = fRecords.size();

                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread. Both branches assign the results and refresh, so zero
                // matches shows an empty list.
                if (results.count == 0) {
                    items = (List<ChildListModel>) results.values;
                    notifyDataSetChanged();
                } else {
                    items = (List<ChildListModel>) results.values;
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Shows msg in a non-cancelable dialog that only its OK or Cancel button closes; both just
     * dismiss. Callers invoke it only after checking that the fragment still has an Activity.
     */
    private void getInfoDialog(String msg) {
        final Dialog dialog2 = new Dialog(getActivity());
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView textviewtitle = (TextView) dialog2.findViewById(R.id.textViewtitle1);
        textviewtitle.setText("Info");
        TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
        textmsg.setText(msg);
        // Long messages scroll inside the text view instead of growing the dialog past the screen.
        textmsg.setMovementMethod(new ScrollingMovementMethod());
        dialog2.setCancelable(false);
        Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
        buttonOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
        buttonCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        dialog2.show();
    }

    /**
     * Sends one transfer request and shows the server's reply. onPreExecute and onPostExecute run
     * on the UI thread around the background fetch. The shared progressDialog is hidden, not
     * dismissed, so the same dialog can be shown again for the next transfer.
     */
    class Downloader extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is transfer_url, the full request URL with the real PIN.
            return Download.getText(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog is hidden before the detach check, so it does not stay on screen when the
            // reply arrives after the fragment has left its Activity.
            progressDialog.hide();
            System.out.println("------>recharge" + s);
            if (getActivity() == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Info");
            // The reply text is shown as-is; this dialog does not interpret the reply, so it looks
            // the same whether the transfer succeeded or failed.
            builder.setMessage(s)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Reads transfer_url at the time OK is tapped and masks the
                                    // PIN with a fixed "****", not the length-matched mask built
                                    // in onClick.
                                    System.out.println("------>transfer_url " + transfer_url.replace(AppUtils.RECHARGE_REQUEST_PIN, "****"));
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton("CANCEL",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                            });

            builder.create().show();
        }
    }
}
