/*
 * Lets a user revert a payment by mobile number and amount; the number can be typed, picked from
 * phone contacts, or chosen from a child-user tree fetched from the server. The revert button
 * builds a "RET" message, shows it with the PIN masked for confirmation, and on OK runs Downloader
 * to request the revert URL and display the server's reply. The search button fetches the child
 * list on a worker thread and passes the response to a main-thread Handler. That Handler parses it
 * into ChildListModel rows shown through ChildAdapter, where each row can fill the mobile field or
 * drill one level deeper through doRequestChildTree. The shared progressDialog and revert_url
 * fields connect onClick to Downloader.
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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

/**
 * Fragment acting as its own click listener; onClick tells its three buttons apart by comparing
 * the clicked View with the stored references.
 */
public class RevertFragment extends Fragment implements View.OnClickListener {


    private View view;
    private Button btn_payment_revert, btn_phonebook, btn_search;
    private EditText et_mobile,et_amount;
    /**
     * Created in onCreateView and reused by every Downloader run, so a revert can only start after
     * the view exists.
     */
    private ProgressDialog progressDialog;
    /**
     * Written in onClick just before the confirmation dialog and read later by Downloader's OK
     * button, so it always holds the URL of the most recent revert attempt.
     */
    String revert_url;
    private String TAG = "RevertFragment";

    /**
     * Stores the text under "msg", but onCreateView only reads a "mobile" argument, so this value
     * does not prefill the form.
     */
    public static RevertFragment newInstance(String msg) {
        RevertFragment fragment = new RevertFragment();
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
        view = inflater.inflate(R.layout.fragment_revert, container, false);

        // Non-cancelable, so a running revert request cannot be dismissed by the back button while
        // Downloader shows it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        // initComponents must run before addComponents, because listeners are attached to the
        // button fields it assigns.
        initComponents(view);
        addComponents();

        Bundle bundle = getArguments();
        Log.e(TAG, "bundle: " + bundle);

        // When the fragment was given arguments, a "mobile" entry prefills the number field; a
        // missing key yields null, which setText shows as an empty field.
        if(bundle != null){
            String mobile = bundle.getString("mobile");
            et_mobile.setText(mobile);
            Log.e(TAG, "mobile: " + mobile);
        }
        return view;
    }

    /**
     * Looks views up in the view field rather than the parameter, so it depends on view being
     * inflated first in onCreateView.
     */
    private void initComponents(View v) {
        et_mobile = (EditText) view.findViewById(R.id.et_mobile);
        et_amount = (EditText) view.findViewById(R.id.et_amount);
        btn_payment_revert = (Button) view.findViewById(R.id.btn_paymentrevert);
        btn_phonebook = (Button) view.findViewById(R.id.btn_phonebook);
        btn_search = (Button) view.findViewById(R.id.btn_search);
    }

    private void addComponents() {
        btn_payment_revert.setOnClickListener(this);
        btn_phonebook.setOnClickListener(this);
        btn_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Search opens the root of the child tree, meaning the children of the logged-in account.
        if (v == btn_search) {
            // build child tree request
            String getchildString = new String("http://api.topup.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=&UserMobileNo=");
            // replaceAll takes a regex, but "<pin>" and "<mob>" contain no special characters, so
            // they match literally; UserId and UserMobileNo stay empty to ask for the top level.
            getchildString = getchildString.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
            getchildString = getchildString.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);

            final SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(getActivity());
            sharedPrefsdd.getString("ut_type", "");
            // The stored user name is only used as the list dialog's title next to the account
            // mobile number.
            String unm11 = sharedPrefsdd.getString("un_name", "");
            try {
                // 4 is the starting depth budget passed on to ChildAdapter, where it decides
                // whether rows offer a drill-down button.
                doRequestChild(getchildString, et_mobile, 4,AppUtils.RECHARGE_REQUEST_MOBILENO,unm11);
            } catch (Exception e1) {
            }
        }

        if (v == btn_phonebook) {
            FetchFromContact(et_mobile);
        }

        if (v == btn_payment_revert) {

            String mobile = et_mobile.getText().toString().trim();
            String amount = et_amount.getText().toString().trim();
            String msg = "";

            // Checks run in order: a number not exactly 10 characters is rejected first, then an
            // empty amount, and only then is the message built.
            if (mobile.length() != 10) {
                Toast.makeText(getActivity(), "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
            } else if (amount.length() <= 0) {
                Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_LONG).show();
            } else if (mobile.length() == 10 && amount.length() >= 0) {

                 // Display copy of the command, with the PIN replaced by asterisks before it
                 // reaches the confirmation dialog or the log.
                 msg = "RET " + mobile + " " + amount + " " + AppUtils.RECHARGE_REQUEST_PIN;
                String hide = "";
                // Builds one asterisk per PIN character, e.g. a 4-character PIN gives "****" and
                // the message "RET 9876543210 50 ****".
                for (int j = 0; j < AppUtils.RECHARGE_REQUEST_PIN.length(); j++) {
                    hide = hide + "*";
                }
                msg = msg.replace(AppUtils.RECHARGE_REQUEST_PIN, hide);

                // send request
                String send_msg = "RET " + mobile + " " + amount + " " + AppUtils.RECHARGE_REQUEST_PIN;
                send_msg = send_msg.replace(" ", "+");
                Log.e(TAG, "msg " + msg);

                // Stored in the field so Downloader can reach it after the dialog closes; it is
                // built before confirmation, so cancelling still leaves it set.
                revert_url = "http://api.topup.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=" + send_msg + "&source=ANDROID";
                // The logged form swaps the PIN for asterisks; the request itself keeps the real
                // value.
                Log.e(TAG, "Payment revert Url : " + revert_url.replace(AppUtils.RECHARGE_REQUEST_PIN, hide));

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Confirm Details");

                builder.setMessage(msg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The connectivity check happens only after the user confirms, so an
                        // offline device still sees the confirmation dialog first.
                        if (!AppUtils.isNetworkAvailable(getActivity())) {
                            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                           Downloader taskbalvodabbrf = new Downloader();
                            // From Honeycomb on, plain execute runs tasks one at a time, so the
                            // thread pool executor lets this request run alongside other
                            // AsyncTasks.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                taskbalvodabbrf.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, revert_url);
                            } else {
                                taskbalvodabbrf.execute(revert_url);
                            }
                            // The fields are cleared right after the task starts; this is safe
                            // because the URL was already built from their contents.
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

                AlertDialog alert = builder.create();
                alert.show();

            }

        }
    }


    /**
     * State for the contact picker: listc keeps ContactBean objects, nameListc the "name\nnumber"
     * strings the dialog actually displays; both are cleared on each open.
     */
    private List<ContactBean> listc = new ArrayList<ContactBean>();
    private List<String> nameListc = new ArrayList<String>();
    private ArrayAdapter<String> adapterc;
    /**
     * Holds the text after the newline of the last tapped row; fetchednumberc is the working copy
     * reduced to digits.
     */
    private String cnumberc = "";
    private String fetchednumberc = "";

    /**
     * Opens a full-screen contact picker, and a tapped row's number is written into edt.
     */
    public String FetchFromContact(final EditText edt) {

        final Dialog viewDialog1123 = new Dialog(getActivity());
        viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater lin1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView1123 = lin1.inflate(R.layout.contactsearch, null);
        viewDialog1123.setContentView(dialogView1123);
        viewDialog1123.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewDialog1123.show();

        ListView listView = (ListView) (dialogView1123.findViewById(R.id.ListView01));

        listc.clear();
        nameListc.clear();

        ContentResolver crc = getActivity().getContentResolver();
        // Queries every phone-number row, so a contact with two numbers appears twice, once per
        // number; a null projection returns all columns.
        Cursor cursorc = crc.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        while (cursorc.moveToNext()) {
            String name = cursorc.getString(cursorc.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNumber = cursorc.getString(cursorc.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            ContactBean objectc = new ContactBean();
            objectc.setName(name);
            objectc.setPhoneNo(phoneNumber);

            listc.add(objectc);
            nameListc.add(name + "\n" + phoneNumber);

        }

        cursorc.close();

        // The adapter is backed by nameListc, so the displayed rows and their order come from that
        // list.
        adapterc = new ArrayAdapter<String>(getActivity(), R.layout.contactrow, nameListc);

        listView.setAdapter(adapterc);
        // Enables ListView text filtering; the typing-based narrowing itself comes from the
        // TextWatcher below.
        listView.setTextFilterEnabled(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: the row "Name\n+91 98765-43210" is cut at the newline, trimmed to "+91
                // 98765-43210", and stripped to the digits "919876543210".
                cnumberc = ((TextView) view).getText().toString();

                // Every row was built as name + "\n" + number, so indexOf finds the newline and
                // the substring keeps only the number part.
                cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
                fetchednumberc = cnumberc;
                fetchednumberc = fetchednumberc.trim();

                fetchednumberc = SplRemoverInt(fetchednumberc);

                viewDialog1123.dismiss();

                // Keeps the last 10 digits to drop a country or trunk prefix, e.g. "919876543210"
                // becomes "9876543210"; shorter numbers pass through unchanged.
                if (fetchednumberc.length() > 10)
                    fetchednumberc = fetchednumberc.substring((fetchednumberc.length() - 10));

                edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);
                // Reset so the next pick starts from an empty working value.
                fetchednumberc = "";
            }
        });

        EditText inputSearch = (EditText) (dialogView1123.findViewById(R.id.EditText01));
        inputSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Delegates to ArrayAdapter's built-in filter over the "name\nnumber" strings as
                // the user types.
                adapterc.getFilter().filter(cs);
            }
        });

        // Sorts listc by name with case-sensitive String.compareTo; nameListc, which the adapter
        // shows, keeps the query's order.
        if (listc != null && listc.size() != 0)
            Collections.sort(listc, new Comparator<ContactBean>() {
                public int compare(ContactBean firstvisittime, ContactBean secondvisittime) {
                    return firstvisittime.getName().compareTo(secondvisittime.getName());
                }
            });

        // Returns right after the dialog opens, so this is whatever cnumberc held from an earlier
        // pick; the chosen number reaches the caller only through edt.
        return cnumberc;

    }

    /**
     * Drops every non-digit character, e.g. "+91 (987) 654-3210" becomes "919876543210".
     */
    public String SplRemoverInt(String fetchednumber) {
        return fetchednumber.replaceAll("[^\\d]", "");
    }


    // shows a simple info dialog with the given message
    private void getInfoDialog(String msg) {

        // Not cancelable, so only the OK or CANCEL button closes it; both just dismiss.
        final Dialog d2 = new Dialog(getActivity());
        Window window = d2.getWindow();
        d2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d2.setContentView(R.layout.customdialog);

        // The width fills the screen while the height wraps the message, and the scrolling
        // movement method lets long text scroll inside the fixed view.
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        TextView heading = (TextView) d2.findViewById(R.id.textViewtitle1);
        heading.setText("Info");
        TextView textmsg = (TextView) d2.findViewById(R.id.textViewmsg1);
        textmsg.setText(msg);
        textmsg.setMovementMethod(new ScrollingMovementMethod());

        d2.setCancelable(false);

        Button ok_button = (Button) d2.findViewById(R.id.BTN_OK1);
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d2.dismiss();
            }
        });

        Button cancel = (Button) d2.findViewById(R.id.BTN_CANCEL1);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d2.dismiss();
            }
        });


        d2.show();
    }


    /**
     * Fetches the root child list and shows it; the parameters are captured as finals so the
     * worker thread and the Handler can use them later.
     */
    private void doRequestChild(final String grpurl, final EditText rechedtmobile2, final int usertyp, final String rECHARGE_REQUEST_MOBILENO, final String unm11) throws Exception {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        // The network call runs on this thread; the response is kept in the res field and read by
        // the Handler once the message arrives.
        new Thread() {
            String res = "";

            public void run() {

                try {
                    // Any failure leaves res empty, which the Handler turns into the "Child not
                    // available." dialog.
                    res = CustomHttpClient.executeHttpGet(grpurl);
                } catch (Exception e) {
                    res = "";
                    e.printStackTrace();
                }
                // The Handler checks only what == 2; the "text" bundle entry is not read.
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
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2:
                            // The progress dialog is dismissed before parsing, so it closes on
                            // both success and failure.
                            progressDialog.dismiss();
                            String result1 = "";
                            String data1 = "";
                            List<ChildListModel> detaillist = new ArrayList<ChildListModel>();
                            detaillist.clear();
                            if (res != null && !res.equals("")) {
                                try {
                                    // Wrapping in brackets lets a single top-level JSON object be
                                    // read through JSONArray.
                                    res = "[" + res + "]";
                                    JSONArray ja = new JSONArray(res);
                                    // Only the last object's Status and Data survive the loop;
                                    // with the wrapped single object that is the whole response.
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = ja.getJSONObject(i);
                                        result1 = jo.getString("Status").trim();
                                        data1 = jo.getString("Data").trim();
                                    }
                                    // Data is itself a JSON array in string form and is parsed
                                    // again; any Status other than "True", ignoring case, gives an
                                    // empty list.
                                    if (result1.equalsIgnoreCase("True")) {
                                        JSONArray ja1 = new JSONArray(data1);
                                        for (int i = 0; i < ja1.length(); i++) {
                                            JSONObject jo1 = ja1.getJSONObject(i);
                                            ChildListModel mcc = new ChildListModel();
                                            mcc.setUserId(jo1.getString("UserId").trim());
                                            mcc.setUserName(jo1.getString("UserName").trim());
                                            mcc.setFirstName(jo1.getString("FirstName").trim());
                                            mcc.setLastName(jo1.getString("LastName").trim());
                                            mcc.setMobileNo(jo1.getString("MobileNo").trim());
                                            // A missing or unreadable Balance becomes "0" for that
                                            // row only; a missing UserId, UserName, FirstName,
                                            // LastName or MobileNo falls to the outer catch and
                                            // empties the whole list.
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

                            // Stops if the fragment was detached while the request ran, since the
                            // dialogs below need an Activity.
                            if (getActivity() == null) break;
                            if (detaillist.size() <= 0) {
                                getInfoDialog("Child not available.");
                            } else {
                                final Dialog viewDialog1123 = new Dialog(getActivity());
                                viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                LayoutInflater lin1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View dialogView1123 = lin1.inflate(R.layout.contactsearchh, null);
                                viewDialog1123.setContentView(dialogView1123);
                                viewDialog1123.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                                viewDialog1123.show();

                                TextView texttitle110 = (TextView) dialogView1123.findViewById(R.id.texttitle110);
                                final EditText EditText01 = (EditText) dialogView1123.findViewById(R.id.EditText01);
                                Button rechbtnhghtariff = (Button) dialogView1123.findViewById(R.id.rechbtnhghtariff);
                                ListView listView33 = (ListView) (dialogView1123.findViewById(R.id.ListView01));
                                EditText01.setText("");
                                texttitle110.setText(rECHARGE_REQUEST_MOBILENO + " - " + unm11);

                                // The same list goes in as both the displayed and the full list;
                                // filtering assigns a new list to the displayed one, so the full
                                // list stays intact for resets.
                                final ChildAdapter adapterChild = new ChildAdapter(getActivity(), detaillist, detaillist, rechedtmobile2, viewDialog1123, usertyp);
                                listView33.setAdapter(adapterChild);
                                adapterChild.notifyDataSetChanged();

                                rechbtnhghtariff.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String fil = EditText01.getText().toString().trim();

                                        // "-" resets the filter to the full list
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

        }.start();

    }

    /**
     * Lists child users, each row with a REVERT button that copies its mobile number into the form
     * and closes the dialog, and an optional button that opens that user's own children.
     */
    public class ChildAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Activity activity;
        /**
         * Rows currently shown; RecordFilter replaces this reference with each filter result.
         */
        private List<ChildListModel> items;
        /**
         * Full unfiltered list; RecordFilter always searches this one, so narrowing twice starts
         * from every child again.
         */
        private List<ChildListModel> items22;
        private Dialog viewDialog112344;
        private EditText rechedtmobile244;
        /**
         * Remaining drill-down budget; rows offer the child button only while it is above 1.
         */
        private int usertyp;
        /**
         * Created lazily on first use and then reused.
         */
        private Filter fRecords;

        public ChildAdapter(Activity parentActivity, List<ChildListModel> detaillist, List<ChildListModel> detaillist22, EditText rechedtmobile2, Dialog viewDialog1123, int usertyp22) {
            super();
            this.activity = parentActivity;
            this.items = detaillist;
            this.usertyp = usertyp22;
            this.items22 = detaillist22;
            this.viewDialog112344 = viewDialog1123;
            this.rechedtmobile244 = rechedtmobile2;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Counts the filtered list, so the ListView shrinks and grows with each filter result.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public Filter getFilter() {
            if (fRecords == null)
                fRecords = new RecordFilter();
            return fRecords;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // Reuses a recycled row when the ListView offers one; listeners are set again on every
            // call, so a recycled row never keeps an old child's handlers.
            if (convertView == null)
                vi = inflater.inflate(R.layout.childtreelistrow, null);

            TextView spinnerTarget1 = (TextView) vi.findViewById(R.id.spinnerTarget1);
            Button btntransfer = (Button) vi.findViewById(R.id.btntransfer);
            Button btnchild = (Button) vi.findViewById(R.id.btnchild);

            final ChildListModel vmp = items.get(position);
            String nmm = vmp.getUserName() + " (" + vmp.getFirstName() + " " + vmp.getLastName() + ")";

            // Shows three lines: "UserName (FirstName LastName)", then the mobile number, then the
            // balance.
            spinnerTarget1.setText("" + nmm + "\n" + vmp.getMobileNo() + "\n" + vmp.getBalance());

            // Example: the root list starts at 4, so its rows show the button; drilling gives 3,
            // then 2, then 1, where the button hides, which allows three levels below the root.
            if (usertyp > 1) {
                btnchild.setVisibility(View.VISIBLE);
            } else {
                btnchild.setVisibility(View.GONE);
            }
            btntransfer.setText("REVERT");

            // vmp is captured per row, so each button acts on its own child even after the row
            // view is recycled.
            btntransfer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String mmm = vmp.getMobileNo();
                    rechedtmobile244.setText("" + mmm);
                    viewDialog112344.dismiss();
                }
            });

            btnchild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decrements this adapter's own field before passing it on; the dialog closes
                    // right after, so the new adapter gets the reduced budget.
                    usertyp = usertyp - 1;
                    String mmm = vmp.getMobileNo();
                    String idd = vmp.getUserId();
                    String unm = vmp.getUserName();
                    viewDialog112344.dismiss();
                    try {
                        doRequestChildTree(rechedtmobile244, usertyp, idd, mmm, unm);
                    } catch (Exception e1) {
                    }
                }


            });

            return vi;
        }

        private class RecordFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // A null constraint or the "-" sentinel returns the full list; the click handler
                // sends "-" for an empty search box.
                if (constraint == null || constraint.equals("-")) {
                    List<ChildListModel> fRecords = items22;
                    results.values = fRecords;
                    results.count = fRecords.size();
                } else {
                    List<ChildListModel> fRecords = new ArrayList<ChildListModel>();

                    // Case-insensitive substring match on user name, first name, last name or
                    // mobile, e.g. "ram" matches a UserName "RAMESH".
                    for (ChildListModel record : items22) {
                        if (record.getUserName().toUpperCase().contains(constraint.toString().toUpperCase())
                                || record.getFirstName().toUpperCase().contains(constraint.toString().toUpperCase())
                                || record.getLastName().toUpperCase().contains(constraint.toString().toUpperCase())
                                || record.getMobileNo().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            fRecords.add(record);
                        }
                    }

                    results.values = fRecords;
                    results.count = fRecords.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Both branches install the result list and redraw, so an empty match shows an
                // empty list.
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
     * Same flow as doRequestChild but for one child: the URL also carries that child's UserId and
     * mobile, and the list dialog is titled with the child's mobile and name.
     */
    private void doRequestChildTree(final EditText rechedtmobile244, final int usertyp, final String idd, final String mmm, final String unm) throws Exception {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        new Thread() {
            String res = "";

            public void run() {

                try {
                    // Building the URL inside the try means a failed substitution is handled like
                    // a failed request and leaves res empty.
                    String getchildString = new String("http://api.topup.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=<uid>&UserMobileNo=<umob>");
                    getchildString = getchildString.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
                    getchildString = getchildString.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                    // idd and mmm come straight from the tapped ChildListModel row.
                    getchildString = getchildString.replaceAll("<uid>", idd);
                    getchildString = getchildString.replaceAll("<umob>", mmm);
                    res = CustomHttpClient.executeHttpGet(getchildString);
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
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2:
                            progressDialog.dismiss();
                            String result1 = "";
                            String data1 = "";
                            List<ChildListModel> detaillist = new ArrayList<ChildListModel>();
                            detaillist.clear();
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
                                        JSONArray ja1 = new JSONArray(data1);
                                        for (int i = 0; i < ja1.length(); i++) {
                                            JSONObject jo1 = ja1.getJSONObject(i);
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

                            // Guards against a detached fragment before any dialog is built from
                            // getActivity().
                            if (getActivity() == null) break;
                            if (detaillist.size() <= 0) {
                                getInfoDialog("Child not available.");
                            } else {
                                final Dialog viewDialog1123 = new Dialog(getActivity());
                                viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                LayoutInflater lin1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View dialogView1123 = lin1.inflate(R.layout.contactsearchh, null);
                                viewDialog1123.setContentView(dialogView1123);
                                viewDialog1123.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                                viewDialog1123.show();

                                TextView texttitle110 = (TextView) dialogView1123.findViewById(R.id.texttitle110);
                                final EditText EditText01 = (EditText) dialogView1123.findViewById(R.id.EditText01);
                                Button rechbtnhghtariff = (Button) dialogView1123.findViewById(R.id.rechbtnhghtariff);
                                ListView listView33 = (ListView) (dialogView1123.findViewById(R.id.ListView01));
                                EditText01.setText("");
                                texttitle110.setText(mmm + " - " + unm);

                                // Passes the already decremented usertyp, so each deeper level
                                // offers the child button only while budget remains.
                                final ChildAdapter adapterChild = new ChildAdapter(getActivity(), detaillist, detaillist, rechedtmobile244, viewDialog1123, usertyp);
                                listView33.setAdapter(adapterChild);
                                adapterChild.notifyDataSetChanged();

                                rechbtnhghtariff.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String fil = EditText01.getText().toString().trim();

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

        }.start();

    }

    /**
     * Sends the revert request off the UI thread and shows the server's reply text in an alert.
     */
    class Downloader extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses the fragment's shared non-cancelable dialog, so it needs onCreateView to have
            // run.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // Only the first argument is used; onClick passes exactly one URL.
            return Download.getText(args[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is hidden before the Activity check, so it is never left showing
            // when the fragment has been detached.
            progressDialog.hide();
            if (getActivity() == null) return;
            System.out.println("------>recharge" + result);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle("Info");

            builder.setMessage(result).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Logs the URL with the PIN replaced by a fixed "****", whatever the PIN's
                    // length.
                    System.out.println("------>revert_url " + revert_url.replace(AppUtils.RECHARGE_REQUEST_PIN, "****"));

                    dialog.dismiss();
                }
            }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }

    }

}
