/*
 * Runs a money-transfer screen: the user enters or picks a 10-digit mobile number and an amount,
 * confirms a masked summary, and a background task sends the transfer request and shows the
 * server's reply. The number can come from the phone's contacts through a searchable dialog, or
 * from a child-account list fetched over HTTP. Child lists can be drilled into level by level, and
 * each level lowers a counter that decides whether a deeper level is offered. All network work
 * runs off the main thread, either on a Thread that posts back through a Handler or in an
 * AsyncTask. Results come back to the main thread, which checks that the fragment is still
 * attached before it builds any dialog.
 */
package com.cyvotra.fast.recharge.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.WindowManager.LayoutParams;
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

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.model.ChildListModel;
import com.cyvotra.fast.recharge.model.ChildNameBean;
import com.cyvotra.fast.recharge.model.ContactBean;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.CustomHttpClient;
import com.cyvotra.fast.recharge.webservices.Download;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment listens for clicks on its three buttons itself, so onClick below tells them apart
 * by comparing the view with each button field.
 */
public class TransferFragment extends Fragment implements OnClickListener {

    View view;
    private String TAG = "TransferFragment";

    private EditText et_mobile, et_amount;
    private Button btn_payment_transfer, btn_phonebook, btn_search;

    /**
     * Holds the contacts read by FetchFromContact as name and number pairs; it is cleared and
     * filled again each time the phonebook dialog opens.
     */
    private List<ContactBean> listc = new ArrayList<ContactBean>();

    /**
     * Backs the phonebook ListView with nameListc; its built-in filter is driven by the dialog's
     * search box.
     */
    private ArrayAdapter<String> adapterc;

    /**
     * One row string per contact, in the form "name\nnumber"; the row click handler depends on
     * that newline to split off the number.
     */
    private List<String> nameListc = new ArrayList<String>();

    /**
     * Shared progress dialog shown by Downloader; it is created once per view and cannot be
     * cancelled, so only onPostExecute removes it.
     */
    private ProgressDialog progressDialog;

    /**
     * Scratch strings for a contact selection. cnumberc keeps the raw text from the newline
     * onward, and fetchednumberc holds the cleaned digits until they are written to the target
     * field.
     */
    private String cnumberc = "", fetchednumberc = "";

    private List<ChildNameBean> chldlist = new ArrayList<ChildNameBean>();

    /**
     * Kept as a field because the confirm dialog's OK handler starts Downloader with it, and
     * Downloader's result dialog logs it later.
     */
    String transfer_url;

    /**
     * Stores the given text under "msg" in the arguments bundle; onCreateView reads only "mobile",
     * so a fragment built here gets null for that key.
     */
    public static TransferFragment newInstance(String msg) {
        TransferFragment fragment = new TransferFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_transfer, container, false);
        // Built here, before any click can run Downloader, because onPreExecute shows this same
        // instance.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        initComponents(view);
        addComponents();

        // Any arguments bundle triggers the prefill: the mobile field takes the "mobile" value and
        // the amount field is cleared.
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

    private void initComponents(View view) {
        et_mobile = view.findViewById(R.id.et_mobile);
        et_amount = view.findViewById(R.id.et_amount);

        btn_payment_transfer = view.findViewById(R.id.btn_paymenttransfer);
        btn_phonebook = view.findViewById(R.id.btn_phonebook);
        btn_search = view.findViewById(R.id.btn_search);
    }

    private void addComponents() {
        btn_payment_transfer.setOnClickListener(this);
        btn_phonebook.setOnClickListener(this);
        btn_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Search path: asks the server for the child accounts of the current user. The user-level
        // value 4 passed below is the starting depth that ChildAdapter counts down.
        if (v == btn_search) {
            String parameter = new String("");

            // UserId and UserMobileNo are left empty for the top-level query; doRequestChildTree
            // fills them when drilling into a child.
            parameter = "http://api.topup-portal.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=&UserMobileNo=";
            parameter = parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
            parameter = parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);

            SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(getActivity());
            sharedPrefsdd.getString("ut_type", "");
            String unm11 = sharedPrefsdd.getString("un_name", "");
            try {
                // doRequestChild only starts a thread and returns, so this catch covers setup
                // failures only; network and parse errors are handled inside its Handler.
                doRequestChild(parameter, et_mobile, 4, AppUtils.RECHARGE_REQUEST_MOBILENO, unm11);
            } catch (Exception e) {
            }


        }

        if (v == btn_phonebook) {
            FetchFromContact(et_mobile);
        }
        if (v == btn_payment_transfer) {
            // Both inputs are trimmed before checking. The mobile must be exactly 10 characters
            // and the amount must not be empty, and only then is a confirm dialog built.
            String mobile = et_mobile.getText().toString().trim();
            String amount = et_amount.getText().toString().trim();
            if (mobile.length() != 10) {
                Toast.makeText(getActivity(), "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
            } else if (amount.length() <= 0) {
                Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_LONG).show();
            } else if (mobile.length() == 10 && amount.length() >= 0) {
                // Builds the command text "TFR <mobile> <amount> <pin>". For example, mobile
                // 9876543210 and amount 100 give "TFR 9876543210 100 " followed by the PIN.
                String m = "TFR " + mobile + " " + amount + " " + AppUtils.RECHARGE_REQUEST_PIN;
                String maskedPw = "";
                // Makes one '*' per PIN character, so a 4-character PIN becomes "****" and the
                // masked message keeps the same length.
                for (int j = 0; j < AppUtils.RECHARGE_REQUEST_PIN.length(); j++) {
                    maskedPw = maskedPw + "*";
                }
                // msg is the masked copy shown in the confirm dialog; the PIN stays unmasked only
                // in m and the values built from it.
                String msg = m.replace(AppUtils.RECHARGE_REQUEST_PIN, maskedPw);
                // Spaces become '+' so the command can go into the query string, for example
                // "TFR+9876543210+100+" followed by the PIN.
                String send_msg = m.replace(" ", "+");
                Log.e(TAG, "msg " + msg);

                transfer_url = "http://api.topup-portal.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=" + send_msg + "&source=ANDROID";
                // the PIN is masked before logging
                Log.e(TAG, "Payment Transfer Url : " + transfer_url.replace(AppUtils.RECHARGE_REQUEST_PIN, maskedPw));

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setTitle("Confirm Details");
                builder.setMessage(msg).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The network is checked when OK is pressed, not earlier, so a dialog left
                        // open while the connection drops still sees the current state.
                        if (!AppUtils.isNetworkAvailable(getActivity())) {
                            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                        } else {
                            Downloader taskbalvodabb6y = new Downloader();
                            // From API 11, AsyncTask runs serially by default, so the thread pool
                            // is named explicitly to run this task in parallel. Older versions use
                            // plain execute.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                taskbalvodabb6y.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, transfer_url);
                            } else
                                taskbalvodabb6y.execute(transfer_url);
                            // The fields are cleared right after the task starts, so they are
                            // empty before any reply arrives, and even if the request later fails.
                            et_mobile.setText("");
                            et_amount.setText("");
                        }
                    }
                }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            }
        }

    }

    /**
     * Opens a full-screen dialog listing every phone contact, with a search box. Picking a row
     * writes that contact's last 10 digits into edt. The method returns right after showing the
     * dialog, so its return value is whatever cnumberc held before this call, not the new
     * selection.
     */
    public String FetchFromContact(final EditText edt) {
        final Dialog viewDialog1123 = new Dialog(getActivity());
        viewDialog1123.getWindow().setFlags(LayoutParams.FLAG_DIM_BEHIND, LayoutParams.FLAG_DIM_BEHIND);
        viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final LayoutInflater lin1 = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View dialogView1123 = lin1.inflate(R.layout.contactsearch, null);
        viewDialog1123.setContentView(dialogView1123);
        viewDialog1123.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        viewDialog1123.show();

        ListView listView = (ListView) dialogView1123.findViewById(R.id.ListView01);
        listc.clear();
        nameListc.clear();
        // Queries every phone-number row with no projection, selection or sort. A contact with
        // several numbers therefore shows up once per number.
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            ContactBean contact = new ContactBean();
            contact.setName(name);
            contact.setPhoneNo(phone);
            listc.add(contact);
            nameListc.add(name + "\n" + phone);
        }
        cursor.close();

        // Rows are taken from nameListc in cursor order.
        adapterc = new ArrayAdapter<String>(getActivity(), R.layout.contactrow, nameListc);
        listView.setAdapter(adapterc);
        // Lets the ListView filter while typing; the TextWatcher below also feeds the adapter
        // filter directly.
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's text is read from the view itself, so the choice follows what
                // is on screen even while a filter is active.
                cnumberc = ((TextView) view).getText().toString();
                // Cuts from the newline on, which drops the name. For example, "Asha\n+91
                // 98765-43210" becomes "\n+91 98765-43210".
                cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
                fetchednumberc = cnumberc;
                fetchednumberc = fetchednumberc.trim();
                // Trimming and then removing every non-digit turns "+91 98765-43210" into
                // "919876543210".
                fetchednumberc = SplRemoverInt(fetchednumberc);
                viewDialog1123.dismiss();
                // Longer numbers keep their last 10 digits, so "919876543210" becomes
                // "9876543210". Numbers of 10 digits or fewer pass through unchanged.
                if (fetchednumberc.length() > 10)
                    fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);
                edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);
                // The field is reset after use; cnumberc is not, and it is what the next call
                // returns.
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
                // Every keystroke refilters the rows with the ArrayAdapter's default filter, which
                // matches against each row string.
                adapterc.getFilter().filter(s);
            }
        });
        // This sort reorders only listc; the rows shown come from nameListc and keep cursor order.
        if ((listc != null) && (listc.size() != 0)) {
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
     * Keeps only the characters 0 to 9. For example, "(+91) 98-76" becomes "919876", and a string
     * with no digits becomes "".
     */
    public String SplRemoverInt(String text) {
        return text.replaceAll("[^\\d]", "");
    }

    /**
     * Starts a background GET for url and, on the main thread, shows the child list in a
     * searchable dialog, or an info dialog if there is nothing to show. usertyp is passed on to
     * ChildAdapter, which uses it to decide whether each row offers a drill-down. The other two
     * strings only build the dialog title.
     */
    private void doRequestChild(String url, EditText rechedtmobile2, int usertyp, String rECHARGE_REQUEST_MOBILENO, String unm11) throws Exception {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        final String urlll = url;
        final EditText rechedtmobile22 = rechedtmobile2;
        final int usertype = usertyp;


        // The Handler below is created while this Thread object is being built, which is on the
        // caller's thread, so handleMessage runs on the main thread. res is shared: run() sets it
        // before sending the message, and the handler reads it afterwards.
        Thread thread = new Thread() {
            String res = "";

            @SuppressLint("HandlerLeak")
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2:
                            progressDialog.dismiss();
                            String result1 = "";
                            String data1 = "";
                            List<ChildListModel> detaillist = new ArrayList<ChildListModel>();
                            // A null or empty reply, a Status other than "True" (compared ignoring
                            // case), or any JSON error all end with an empty list and the "Child
                            // not available." message.
                            if ((res != null) && (!res.equals(""))) {
                                try {
                                    // the response is a single object; wrap it to parse as an array
                                    res = "[" + res + "]";
                                    JSONArray ja = new JSONArray(res);
                                    JSONObject jo;

                                    // Only the last object's Status and Data are kept. After the
                                    // wrapping above, that is the one reply object.
                                    for (int i = 0; i < ja.length(); i++) {
                                        jo = ja.getJSONObject(i);

                                        String status = jo.getString("Status").trim();
                                        result1 = status;

                                        String msg = jo.getString("Data").trim();
                                        data1 = msg;
                                    }
                                    if (result1.equalsIgnoreCase("True")) {
                                        detaillist.clear();
                                        // Data is itself a JSON array held in a string, so it is
                                        // parsed a second time. Each element must have UserId,
                                        // UserName, FirstName, LastName and MobileNo, or the whole
                                        // list is dropped by the outer catch.
                                        JSONArray ja1 = new JSONArray(data1);
                                        JSONObject jo1;
                                        for (int i = 0; i < ja1.length(); i++) {
                                            jo1 = ja1.getJSONObject(i);

                                            ChildListModel mcc = new ChildListModel();
                                            mcc.setUserId(jo1.getString("UserId").trim());
                                            mcc.setUserName(jo1.getString("UserName").trim());
                                            mcc.setFirstName(jo1.getString("FirstName").trim());
                                            mcc.setLastName(jo1.getString("LastName").trim());
                                            mcc.setMobileNo(jo1.getString("MobileNo").trim());

                                            // Balance is the only optional field; when it is
                                            // missing or unreadable, the row shows "0".
                                            try {
                                                mcc.setBalance(jo1.getString("Balance").trim());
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


                            // The reply can arrive after the fragment has been detached;
                            // getActivity() is then null and no dialog is built.
                            if (getActivity() == null) {
                                break;
                            }
                            if (detaillist.size() <= 0) {
                                getInfoDialog("Child not available.");
                            } else {
                                final Dialog viewDialog1123 = new Dialog(getActivity());
                                viewDialog1123.getWindow().setFlags(LayoutParams.FLAG_DIM_BEHIND, LayoutParams.FLAG_DIM_BEHIND);
                                viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                final LayoutInflater lin1 = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                                final View dialogView1123 = lin1.inflate(R.layout.contactsearchh, null);
                                viewDialog1123.setContentView(dialogView1123);
                                viewDialog1123.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                                viewDialog1123.show();

                                final TextView texttitle110 = (TextView) dialogView1123.findViewById(R.id.texttitle110);
                                final EditText EditText01 = (EditText) dialogView1123.findViewById(R.id.EditText01);
                                Button rechbtnhghtariff = (Button) dialogView1123.findViewById(R.id.rechbtnhghtariff);

                                ListView listView33 = (ListView) dialogView1123.findViewById(R.id.ListView01);

                                EditText01.setText("");
                                // The title shows the logged-in mobile number and the user name
                                // read from preferences in onClick.
                                texttitle110.setText(rECHARGE_REQUEST_MOBILENO + " - " + unm11);

                                // The same list is passed as both the shown list and the full
                                // list; filtering later replaces only the shown one.
                                final ChildAdapter adapterChild = new ChildAdapter(getActivity(), detaillist, detaillist, rechedtmobile22, viewDialog1123, usertype);

                                listView33.setAdapter(adapterChild);
                                adapterChild.notifyDataSetChanged();
                                // With an empty search box, filtering with "-" brings back the
                                // full list, because RecordFilter treats "-" as show all.
                                rechbtnhghtariff.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final String fil = EditText01.getText().toString().trim();
                                        if (fil.length() <= 0) {
                                            adapterChild.getFilter().filter("-");
                                        } else {
                                            adapterChild.getFilter().filter(fil);
                                        }
                                    }
                                });
                            }
                            break;
                    }
                }
            };

            // Runs on the worker thread. Any exception from the GET leaves res empty, which the
            // handler turns into "Child not available."
            public void run() {
                try {

                    res = CustomHttpClient.executeHttpGet(urlll);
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
        };
        thread.start();
    }

    /**
     * Same flow as doRequestChild, but the query is for one child's subtree: idd and mmm fill
     * UserId and UserMobileNo, and the dialog title shows that child's mobile and user name.
     * usertyp has already been lowered by the caller, which limits how deep the chain can go.
     */
    private void doRequestChildTree(EditText rechedtmobile244, int usertyp, String idd, String mmm, String unm) throws Exception {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        final EditText rechedtmobile22 = rechedtmobile244;
        final int usertype = usertyp;

        final String m11 = mmm;
        final String unm11 = unm;


        Thread thread = new Thread() {
            String res = "";

            @SuppressLint("HandlerLeak")
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2:
                            progressDialog.dismiss();
                            String result1 = "";
                            String data1 = "";
                            List<ChildListModel> detaillist = new ArrayList<ChildListModel>();
                            if ((res != null) && (!res.equals(""))) {
                                try {
                                    // the response is a single object; wrap it to parse as an array
                                    res = "[" + res + "]";
                                    JSONArray ja = new JSONArray(res);
                                    JSONObject jo;

                                    for (int i = 0; i < ja.length(); i++) {
                                        jo = ja.getJSONObject(i);

                                        String status = jo.getString("Status").trim();
                                        result1 = status;

                                        String msg = jo.getString("Data").trim();
                                        data1 = msg;
                                    }
                                    if (result1.equalsIgnoreCase("True")) {
                                        detaillist.clear();
                                        JSONArray ja1 = new JSONArray(data1);
                                        JSONObject jo1;
                                        for (int i = 0; i < ja1.length(); i++) {
                                            jo1 = ja1.getJSONObject(i);

                                            ChildListModel mcc = new ChildListModel();
                                            mcc.setUserId(jo1.getString("UserId").trim());
                                            mcc.setUserName(jo1.getString("UserName").trim());
                                            mcc.setFirstName(jo1.getString("FirstName").trim());
                                            mcc.setLastName(jo1.getString("LastName").trim());
                                            mcc.setMobileNo(jo1.getString("MobileNo").trim());

                                            try {
                                                mcc.setBalance(jo1.getString("Balance").trim());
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


                            if (getActivity() == null) {
                                break;
                            }
                            if (detaillist.size() <= 0) {
                                getInfoDialog("Child not available.");
                            } else {
                                final Dialog viewDialog1123 = new Dialog(getActivity());
                                viewDialog1123.getWindow().setFlags(LayoutParams.FLAG_DIM_BEHIND, LayoutParams.FLAG_DIM_BEHIND);
                                viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                final LayoutInflater lin1 = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                                final View dialogView1123 = lin1.inflate(R.layout.contactsearchh, null);
                                viewDialog1123.setContentView(dialogView1123);
                                viewDialog1123.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                                viewDialog1123.show();

                                final TextView texttitle110 = (TextView) dialogView1123.findViewById(R.id.texttitle110);
                                final EditText EditText01 = (EditText) dialogView1123.findViewById(R.id.EditText01);
                                Button rechbtnhghtariff = (Button) dialogView1123.findViewById(R.id.rechbtnhghtariff);

                                ListView listView33 = (ListView) dialogView1123.findViewById(R.id.ListView01);

                                EditText01.setText("");
                                // The title names the child being drilled into, not the logged-in
                                // user.
                                texttitle110.setText(m11 + " - " + unm11);

                                final ChildAdapter adapterChild = new ChildAdapter(getActivity(), detaillist, detaillist, rechedtmobile22, viewDialog1123, usertype);

                                listView33.setAdapter(adapterChild);
                                adapterChild.notifyDataSetChanged();
                                rechbtnhghtariff.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final String fil = EditText01.getText().toString().trim();
                                        if (fil.length() <= 0) {
                                            adapterChild.getFilter().filter("-");
                                        } else {
                                            adapterChild.getFilter().filter(fil);
                                        }
                                    }
                                });
                            }
                            break;
                    }
                }
            };

            // Unlike doRequestChild, the query URL is built here on the worker thread, so errors
            // while filling the template are also caught and become an empty reply.
            public void run() {
                try {
                    String parameter = new String("");

                    parameter = "http://api.topup-portal.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=<uid>&UserMobileNo=<umob>";
                    parameter = parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
                    parameter = parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                    // The placeholders are filled one after another in a fixed order; each
                    // replaceAll swaps every match of its tag.
                    parameter = parameter.replaceAll("<uid>", idd);
                    parameter = parameter.replaceAll("<umob>", mmm);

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
        };
        thread.start();
    }

    /**
     * Shows child accounts with a Transfer button that fills the target mobile field and a Child
     * button that drills one level deeper. It is an inner class because the Child button calls
     * doRequestChildTree on the fragment.
     */
    public class ChildAdapter extends BaseAdapter {
        private Activity activity;
        /**
         * items is what the list shows right now, and filtering swaps it out. items22 is the full
         * list, which is never changed, so every search runs against all children.
         */
        private List<ChildListModel> items;
        private List<ChildListModel> items22;
        private LayoutInflater inflater;
        /**
         * Created lazily by getFilter and reused for every search in this dialog.
         */
        private Filter fRecords;
        /**
         * Remaining depth. The Child button is shown only while it is above 1, and each drill-down
         * passes on a value one lower. Starting from 4, levels 4, 3 and 2 offer the button, and
         * level 1 hides it.
         */
        private int usertyp;

        private Dialog viewDialog112344;
        private EditText rechedtmobile244;

        public ChildAdapter(Activity a, List<ChildListModel> detaillist, List<ChildListModel> detaillist22, EditText rechedtmobile2, Dialog viewDialog1123, int usertyp22) {
            activity = a;
            items = detaillist;
            usertyp = usertyp22;
            items22 = detaillist22;
            viewDialog112344 = viewDialog1123;
            rechedtmobile244 = rechedtmobile2;

            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public Filter getFilter() {
            if (fRecords == null)
                fRecords = new RecordFilter();
            return fRecords;
        }

        private class RecordFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint or the exact string "-" returns items22 itself, not a copy, so
                // the shown list becomes the full list again.
                if ((constraint == null) || (constraint.equals("-"))) {
                    List<ChildListModel> fRecords = items22;
                    results.values = fRecords;
                    results.count = fRecords.size();

                } else {
                    List<ChildListModel> fRecords = new ArrayList<ChildListModel>();

                    for (ChildListModel s : items22) {

                        // Matching is a case-insensitive substring test on user name, first name,
                        // last name and mobile. For example, "ram" matches a first name of
                        // "Ramesh".
                        if (s.getUserName().toUpperCase().contains(constraint.toString().toUpperCase()) || s.getFirstName().toUpperCase().contains(constraint.toString().toUpperCase())
                                || s.getLastName().toUpperCase().contains(constraint.toString().toUpperCase()) || s.getMobileNo().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            fRecords.add(s);
                        }
                    }
                    results.values = fRecords;
                    results.count = fRecords.size();
                }
                return results;
            }

            /**
             * Both branches do the same thing: the shown list becomes the filter result, even when
             * it is empty, and the ListView redraws.
             */
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                if (results.count == 0) {
                    items = (List<ChildListModel>) results.values;
                    notifyDataSetChanged();
                } else {
                    items = (List<ChildListModel>) results.values;
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Views may be reused, so the text, the Child button's visibility and both click listeners
         * are set again on every call for the item at this position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = inflater.inflate(R.layout.childtreelistrow, null);

            TextView spinnerTarget1 = (TextView) vi.findViewById(R.id.spinnerTarget1);
            Button btntransfer = (Button) vi.findViewById(R.id.btntransfer);
            Button btnchild = (Button) vi.findViewById(R.id.btnchild);
            final ChildListModel vmp = items.get(position);
            String nmm = "" + vmp.getUserName() + " (" + vmp.getFirstName() + " " + vmp.getLastName() + ")";
            // A row has three lines: "UserName (First Last)", the mobile number, and the balance.
            spinnerTarget1.setText("" + nmm + "\n" + vmp.getMobileNo() + "\n" + vmp.getBalance());

            if (usertyp > 1) {
                btnchild.setVisibility(View.VISIBLE);
            } else {
                btnchild.setVisibility(View.GONE);
            }

            // Picking a child only copies its mobile number into the transfer form's field and
            // closes the list; nothing is sent.
            btntransfer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String mmm = vmp.getMobileNo();
                    rechedtmobile244.setText("" + mmm);
                    viewDialog112344.dismiss();
                }
            });
            btnchild.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lowers this adapter's own depth before passing it on. The dialog is closed
                    // just after, so the lower value only matters for the next level.
                    usertyp = usertyp - 1;
                    final String mmm = vmp.getMobileNo();
                    final String idd = vmp.getUserId();
                    final String unm = vmp.getUserName();
                    viewDialog112344.dismiss();
                    try {
                        // The new level opens in a separate dialog once its reply arrives; errors
                        // there show an info dialog instead of reaching this catch.
                        doRequestChildTree(rechedtmobile244, usertyp, idd, mmm, unm);
                    } catch (Exception e) {
                    }
                }
            });
            return vi;
        }
    }

    /**
     * Shows message under the heading "Info" in a dialog that cannot be cancelled. It closes only
     * through its OK or Cancel button, and both just dismiss it. The message scrolls if it is
     * long.
     */
    private void getInfoDialog(String message) {
        final Dialog dialog2 = new Dialog(getActivity());
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        TextView textHead = (TextView) dialog2.findViewById(R.id.textViewtitle1);
        textHead.setText("Info");

        TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
        textmsg.setText(message);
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
     * Sends the transfer request given as the single URL parameter and shows the server's text
     * reply in an alert.
     */
    class Downloader extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        /**
         * Only params[0] is used; onClick always passes exactly transfer_url.
         */
        @Override
        protected String doInBackground(String... params) {
            return Download.getText(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            // hide() keeps the dialog so onPreExecute can show the same instance for the next
            // transfer. It runs before the detach check, so the dialog goes away even when no
            // reply is shown.
            progressDialog.hide();
            if (getActivity() == null) {
                return;
            }
            System.out.println("------>recharge" + s);

            // The server's reply is shown exactly as received; OK and Cancel both just close the
            // alert.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle("Info");
            builder.setMessage(s).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                // The log line masks the PIN with a fixed "****" whatever its length, unlike the
                // length-matched mask used in onClick.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // the PIN is masked before logging
                    System.out.println("------>transfer_url " + transfer_url.replace(AppUtils.RECHARGE_REQUEST_PIN, "****"));
                    dialog.dismiss();
                }
            }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        }
    }
}
