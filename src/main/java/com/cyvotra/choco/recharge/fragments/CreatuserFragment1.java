/*
 * Lets the user register a new child account under a chosen parent account, and browse the
 * existing child tree to pick that parent. onCreateView sets the parent to the logged-in user,
 * taken from the "un_name" preference and AppUtils.RECHARGE_REQUEST_MOBILENO. The search button
 * and ChildAdapter rows can then move the parent to any child in the tree, through the shared
 * fields unmforuser, umobforuser and uidforuser. The create button checks the input and builds one
 * of two request URLs, depending on whether a child was picked as parent. It then shows a
 * confirmation dialog whose CONFIRM button runs doRequest on a worker thread and reports the
 * server text in an info dialog. The phonebook button fills the mobile field from the device
 * contacts.
 */
package com.cyvotra.choco.recharge.fragments;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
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
import com.cyvotra.choco.recharge.activity.BaseNavigationActivity;
import com.cyvotra.choco.recharge.adapter.CustomAdapter;
import com.cyvotra.choco.recharge.model.ChildListModel;
import com.cyvotra.choco.recharge.model.ContactBean;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.utils.CustomHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, so the single onClick method handles the create,
 * phonebook and search buttons by comparing the clicked view against each field.
 */
public class CreatuserFragment1 extends BaseFragment implements View.OnClickListener {
    private EditText et_username, et_mobile, et_email, et_city;
    private Button btn_creteuser, btn_contact, btn_search;
    ProgressDialog progressDialog;
    private String selectedState = "";
    private ArrayAdapter<String> adapterc;
    /**
     * Holds one "name\nnumber" string per contact phone row, in query order. It is the list shown
     * by the phonebook dialog, and FetchFromContact clears and refills it every time that dialog
     * opens.
     */
    private List<String> nameListc = new ArrayList<>();
    /**
     * Holds ContactBean objects built from the same cursor rows as nameListc. It is cleared and
     * refilled together with nameListc.
     */
    private List<ContactBean> listc = new ArrayList<>();
    /**
     * Holds the text of the last tapped phonebook row, cut down to its number part.
     * FetchFromContact returns it, and the value is not reset afterwards.
     */
    String cnumberc = "";
    String fetchednumberc = "";
    String TAG = "CreatuserFragment";

    /**
     * The URL that CreateUser.doInBackground requests.
     */
    String creteuser_url;
    CustomAdapter adapter;
    String msg, comm;
    Boolean isState;

    private TextView textundercreate, textundercreatedelete;

    /**
     * Describes the parent the new child will be created under. An empty uidforuser means the
     * logged-in account is the parent and selects the "RegAc" request path. A ChildAdapter SELECT
     * fills all three fields from one child row.
     */
    private String unmforuser = "", umobforuser = "", uidforuser = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_creatuser1, container, false);
        AppUtils.position = 16;
        // This shared, non-cancelable dialog is used only by the CreateUser task. doRequest and
        // the child lookups each create their own local progress dialog.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        // initComponents must run before addComponents and before textundercreate is used below,
        // because both of those read the view fields it assigns.
        initComponents(view);
        addComponents();

        // Starts with the logged-in account as parent. An empty uidforuser makes the create button
        // use the path that sends no ParentId.
        unmforuser = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("un_name", "");
        umobforuser = AppUtils.RECHARGE_REQUEST_MOBILENO;
        uidforuser = "";
        textundercreate.setText("You are creating Child under\nMobile=" + umobforuser
                + "\nUserName=" + unmforuser);

        // Tapping this label discards any parent picked from the child tree and restores the
        // logged-in account as parent, using the same three assignments as onCreateView.
        textundercreatedelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getDefaultSharedPreferences(getActivity());
                unmforuser = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("un_name", "");
                umobforuser = AppUtils.RECHARGE_REQUEST_MOBILENO;
                uidforuser = "";
                textundercreate.setText("You are creating Child under\nMobile=" + umobforuser
                        + "\nUserName=" + unmforuser);
            }

        });


        return view;
    }

    /**
     * Looks up the widgets from the inflated layout. The fields stay null until this has run, and
     * every click handler depends on them.
     */
    private void initComponents(View view) {
        et_username = (EditText) view.findViewById(R.id.et_uname);
        et_mobile = (EditText) view.findViewById(R.id.customer);

        btn_creteuser = (Button) view.findViewById(R.id.btn_createuser);
        btn_contact = (Button) view.findViewById(R.id.btn_phonebook);
        btn_search = (Button) view.findViewById(R.id.btn_search);

        textundercreate = (TextView) view.findViewById(R.id.textundercreate);
        textundercreatedelete = (TextView) view.findViewById(R.id.textundercreatedelete);
    }

    private void addComponents() {
        btn_creteuser.setOnClickListener(this);
        btn_contact.setOnClickListener(this);
        btn_search.setOnClickListener(this);
    }

    /**
     * Casts the host to BaseNavigationActivity, so this fragment only works inside that activity.
     * It sets the toolbar title and hides both tab strips on this screen.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.creat_user));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // FetchFromContact's return value is ignored here. The picked number reaches et_mobile
        // later, from the list's item click listener.
        if (v == btn_contact) {
            FetchFromContact(et_mobile);
        }


        if (v == btn_search) {
            // Child tree lookup for the root level: the logged-in mobile and PIN are filled in,
            // and UserId and UserMobileNo are left blank. Deeper levels go through
            // doRequestChildTree instead.
            String parameter = new String("http://api.topup.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=&UserMobileNo=");
            parameter = parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
            parameter = parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);

            SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(getActivity());
            sharedPrefsdd.getString("ut_type", "");
            String unm = sharedPrefsdd.getString("un_name", "");

            try {
                // Passes 0 as usertyp; ChildAdapter lowers it by one on each drill-down. Any
                // exception thrown while starting the request is caught here and nothing is shown
                // to the user.
                doRequestChild(parameter, 0, AppUtils.RECHARGE_REQUEST_MOBILENO, unm);
            } catch (Exception e) {

            }

        }


        if (v == btn_creteuser) {

            String userName = et_username.getText().toString().trim();
            String mobileNo = et_mobile.getText().toString().trim();


            // Checks only lengths, after trimming. A username needs at least two characters, so
            // "A" fails and "Al" passes. The mobile number must be exactly 10 characters, but they
            // are not checked to be digits.
            if (userName.length() <= 1) {
                Toast.makeText(getActivity(), "Invalid Username", Toast.LENGTH_SHORT).show();
            } else if (!(mobileNo.length() == 10)) {
                Toast.makeText(getActivity(), "Invalid Mobileno", Toast.LENGTH_SHORT).show();
            } else {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String unm = sharedPrefs.getString("un_name", "");
                // Chooses the request form. With no child selected, a "RegAc" command goes to
                // APIs.aspx for the logged-in account. With a child selected, CreateUser is called
                // with that child as ParentId.
                if (uidforuser.equalsIgnoreCase("")) {
                    final String mess = "You are creating Child under\nMobile=" + umobforuser + "\nUserName=" + unmforuser
                            + "\n\nNew Child Details\nMobile=" + mobileNo
                            + "\nUserName=" + userName.replace(" ", "_");

                    // Builds a space-separated command of four fields. Spaces inside the username
                    // become underscores, so "Ram Kumar" is sent as "Ram_Kumar" and the field
                    // count does not change. The whole command is URL-encoded into the message
                    // parameter below.
                    final String showconfirmstr = "RegAc " + userName.replace(" ", "_") + " " + mobileNo + " " + AppUtils.RECHARGE_REQUEST_PIN;
                    String URL = new String("http://api.topup.example/ReCharge/APIs.aspx?");
                    String parameter = new String("Mob=<mobile_number>&message=<message>&source=ANDROID");
                    parameter = parameter.replaceAll("<message>", URLEncoder.encode(showconfirmstr));
                    parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);

                    // The inputs are cleared and the parent is reset to the logged-in account
                    // before the dialog appears. As a result, pressing CANCEL also loses the typed
                    // values and the selected parent, while CONFIRM uses the URL already built
                    // above.
                    et_mobile.setText("");
                    et_username.setText("");
                    unmforuser = unm;
                    umobforuser = AppUtils.RECHARGE_REQUEST_MOBILENO;
                    uidforuser = "";
                    textundercreate.setText("You are creating Child under\nMobile=" + umobforuser
                            + "\nUserName=" + unmforuser);
                    createConfirmDialog(mess, URL + parameter);


                } else {
                    // The confirmation text names the selected parent, umobforuser and unmforuser,
                    // which are captured here before the reset below overwrites them.
                    final String mess = "You are creating Child under\nMobile=" + umobforuser + "\nUserName=" + unmforuser
                            + "\n\nNew Child Details\nMobile=" + mobileNo
                            + "\nUserName=" + userName.replace(" ", "_");

                    // The account making the request is identified by MobileNo and PinNo. The
                    // parent comes from the ChildAdapter selection: ParentId is uidforuser and
                    // ParentMobileNo is umobforuser.
                    String parameter = new String("http://api.topup.example/ReCharge/AndroidApi.asmx/CreateUser?MobileNo=<mob>&PinNo=<pin>&ParentId=<pid>&ParentMobileNo=<pmob>&UserName=<uname>&UserMobileNo=<umob>");
                    parameter = parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
                    parameter = parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                    parameter = parameter.replaceAll("<pid>", uidforuser);
                    parameter = parameter.replaceAll("<pmob>", umobforuser);
                    // user input is encoded so it cannot alter the query string
                    parameter = parameter.replace("<uname>", URLEncoder.encode(userName.replace(" ", "_")));
                    parameter = parameter.replace("<umob>", URLEncoder.encode(mobileNo));


                    et_mobile.setText("");
                    et_username.setText("");
                    // The parent state is reset after the URL is built, so the next create starts
                    // from the logged-in account again unless another child is selected.
                    unmforuser = unm;
                    umobforuser = AppUtils.RECHARGE_REQUEST_MOBILENO;
                    uidforuser = "";
                    textundercreate.setText("You are creating Child under\nMobile=" + umobforuser
                            + "\nUserName=" + unmforuser);
                    createConfirmDialog(mess, parameter);

                }

            }

        }
    }

    /**
     * Shows the request summary and sends the prebuilt URL only when CONFIRM is pressed. Any text
     * equal to the PIN with a space before it is masked with one asterisk per character, so a
     * four-character PIN becomes "****".
     */
    private void createConfirmDialog(final String message, final String url) {
        final Dialog dialog = new Dialog(this.getActivity());
        dialog.getWindow();

        // Android needs requestWindowFeature to be called before setContentView. Calling it
        // afterwards throws an exception.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        TextView titleView = (TextView) dialog.findViewById(R.id.textViewtitle1);
        titleView.setText("Confirm Details");

        String maskedPw = "";
        // Builds a mask with the same length as the PIN, so the dialog does not reveal the PIN's
        // length any differently from the original text.
        for (int i = 0; i < AppUtils.RECHARGE_REQUEST_PIN.length(); i++) {
            maskedPw = maskedPw + "*";
        }

        String msg = message.replace(" " + AppUtils.RECHARGE_REQUEST_PIN, " " + maskedPw);
        TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textmsg.setText(msg);
        dialog.setCancelable(false);


        Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
        buttonOK.setText("CONFIRM");
        buttonOK
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        try {
                            // doRequest only starts a thread and returns at once. This catch
                            // therefore covers only the setup, and the dialog closes while the
                            // request is still running.
                            doRequest(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Error in sending request.", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                });

        Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        buttonCancel
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });

        dialog.show();
    }

    /**
     * The parameter is a full request URL, despite its name. The Handler is created while the
     * thread object is being constructed on the calling UI thread, so it is bound to the main
     * looper. That lets handleMessage touch views after run() posts what=2.
     */
    private void doRequest(final String message) throws Exception {

        // Create a progress dialog
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        progressDialog.setMessage("Please Wait...");

        progressDialog.show();

        // Wait briefly in a background thread, send the request there, then show the result from the handler
        new Thread() {
            // Written by run() on the worker thread and read by the handler once the message
            // arrives. The message post orders the write before the read.
            String res = "";

            @SuppressLint("HandlerLeak")
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {

                        case 2:
                            progressDialog.dismiss();
                            // If the fragment has been detached while the request ran, no dialog
                            // is shown, but the progress dialog above has already been dismissed.
                            if (getActivity() == null) {
                                break;
                            }
                            String spli = "\n------------------------\n";
                            // Turns each "</br>" in the server reply into a dashed separator line.
                            // For example, "OK</br>Done" becomes "OK", a dashed line, then "Done".
                            res = res.replace("</br>", spli);

                            getInfoDialog(res);
                            break;
                        default:
                            break;
                    }
                }
            };

            public void run() {
                int waited = 0;
                // Waits three 100 ms steps, 300 ms in total, before sending the request. An
                // interrupt stops the wait early and the request is still sent.
                while (waited < 300) {
                    try {
                        sleep(100);
                        waited += 100;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
                try {
                    // On failure, res keeps its initial "" and the info dialog opens with no text.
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
        }.start();
    }

    /**
     * Fetches one level of the child tree and shows it in a searchable full-screen dialog, or
     * shows "Child not available." usertyp is passed through to ChildAdapter unchanged. The title
     * shows mobileNo and unm.
     */
    private void doRequestChild(final String url, final int usertyp, final String mobileNo, final String unm) throws Exception {

        // Create a progress dialog
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        progressDialog.setMessage("Please Wait...");

        progressDialog.show();

        // Start lengthy operation in a background thread
        new Thread() {
            String res = "";

            @SuppressLint("HandlerLeak")
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {

                        case 2:

                            progressDialog.dismiss();
                            if (getActivity() == null) {
                                break;
                            }
                            String result1 = "", data1 = "";
                            List<ChildListModel> detaillist = new ArrayList<ChildListModel>();
                            // Both an empty reply and a failed request lead to the "Child not
                            // available." dialog.
                            if (res == null || res.equals("")) {
                                detaillist.clear();
                            } else {
                                try {
                                    // Wrapping the reply in brackets lets a single JSON object be
                                    // parsed as a one-element array. For example,
                                    // {"Status":"True","Data":"[...]"} becomes
                                    // [{"Status":"True","Data":"[...]"}]. If several elements are
                                    // present, only the last one's Status and Data are kept.
                                    res = "[" + res + "]";
                                    JSONArray ja = new JSONArray(res);
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = ja.getJSONObject(i);
                                        result1 = jo.getString("Status").trim();
                                        data1 = jo.getString("Data").trim();

                                    }

                                    // Status is compared case-insensitively with "True". Data
                                    // holds a JSON array as a string and is parsed a second time
                                    // to get the child rows.
                                    if (result1.equalsIgnoreCase("True")) {
                                        detaillist.clear();
                                        JSONArray ja1 = new JSONArray(data1);
                                        for (int k = 0; k < ja1.length(); k++) {
                                            JSONObject jo1 = ja1.getJSONObject(k);
                                            ChildListModel mcc = new ChildListModel();
                                            mcc.setUserId(jo1.getString("UserId").trim());
                                            mcc.setUserName(jo1.getString("UserName").trim());
                                            mcc.setFirstName(jo1.getString("FirstName").trim());
                                            mcc.setLastName(jo1.getString("LastName").trim());
                                            mcc.setMobileNo(jo1.getString("MobileNo").trim());
                                            // A missing or unreadable Balance shows as "0" instead
                                            // of dropping the row. A missing UserId, UserName,
                                            // FirstName, LastName or MobileNo throws, and the
                                            // outer catch empties the whole list.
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
                            }

                            if (detaillist.size() <= 0) {

                                getInfoDialog("Child not available.");
                            } else {


                                final Dialog viewDialog1123 = new Dialog(getActivity());
                                viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                LayoutInflater lin1 = (LayoutInflater) getActivity()
                                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                final View dialogView1123 = lin1.inflate(R.layout.contactsearchh, null);

                                viewDialog1123.setContentView(dialogView1123);
                                viewDialog1123.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                                viewDialog1123.show();
                                final TextView texttitle110 = (TextView) dialogView1123.findViewById(R.id.texttitle110);
                                final EditText EditText01 = (EditText) dialogView1123.findViewById(R.id.EditText01);
                                final Button rechbtnhghtariff = (Button) dialogView1123.findViewById(R.id.rechbtnhghtariff);
                                final ListView listView33 = (ListView) dialogView1123.findViewById(R.id.ListView01);

                                EditText01.setText("");

                                texttitle110.setText(mobileNo + " - " + unm);


                                // The same list is passed twice. items is the list currently shown
                                // and gets replaced by filter results, while items22 stays the
                                // full source that every search runs against. The dialog is passed
                                // so rows can close it.
                                final ChildAdapter adapterChild = new ChildAdapter(
                                        getActivity(), detaillist, detaillist,
                                        viewDialog1123, usertyp);

                                listView33.setAdapter(adapterChild);
                                adapterChild.notifyDataSetChanged();

                                rechbtnhghtariff.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        String fil = EditText01.getText().toString().trim();


                                        // An empty search box is sent as "-", which RecordFilter
                                        // treats as "show everything". This restores the full list
                                        // after a search.
                                        if (fil.length() <= 0) {
                                            adapterChild.getFilter().filter("-");
                                        } else {
                                            adapterChild.getFilter().filter(fil);
                                        }

                                    }
                                });

                            }

                            break;
                        default:
                            break;
                    }
                }
            };

            public void run() {
                try {
                    // Any failure sets res to "", so the handler shows "Child not available."
                    // instead of a stale result.
                    res = CustomHttpClient.executeHttpGet(url);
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
        }.start();
    }

    /**
     * Does the same parse and display as doRequestChild, for the children of one selected child.
     * It is started from ChildAdapter's child button, so each level opens a new dialog after the
     * previous one has been dismissed.
     */
    private void doRequestChildTree(final int usertyp, final String idd, final String mmm, final String unm) throws Exception {

        // Create a progress dialog
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        progressDialog.setMessage("Please Wait...");

        progressDialog.show();

        // Start lengthy operation in a background thread
        new Thread() {
            String res = "";

            @SuppressLint("HandlerLeak")
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {

                        case 2:

                            progressDialog.dismiss();
                            if (getActivity() == null) {
                                break;
                            }
                            String result1 = "", data1 = "";
                            List<ChildListModel> detaillist = new ArrayList<ChildListModel>();
                            if (res == null || res.equals("")) {
                                detaillist.clear();
                            } else {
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
                                        for (int k = 0; k < ja1.length(); k++) {
                                            JSONObject jo1 = ja1.getJSONObject(k);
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
                            }

                            if (detaillist.size() <= 0) {

                                getInfoDialog("Child not available.");
                            } else {


                                final Dialog viewDialog1123 = new Dialog(getActivity());
                                viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                LayoutInflater lin1 = (LayoutInflater) getActivity()
                                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                final View dialogView1123 = lin1.inflate(R.layout.contactsearchh, null);

                                viewDialog1123.setContentView(dialogView1123);
                                viewDialog1123.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                                viewDialog1123.show();
                                final TextView texttitle110 = (TextView) dialogView1123.findViewById(R.id.texttitle110);
                                final EditText EditText01 = (EditText) dialogView1123.findViewById(R.id.EditText01);
                                final Button rechbtnhghtariff = (Button) dialogView1123.findViewById(R.id.rechbtnhghtariff);
                                final ListView listView33 = (ListView) dialogView1123.findViewById(R.id.ListView01);

                                EditText01.setText("");

                                // The title shows the mobile number and username of the child
                                // whose children are listed.
                                texttitle110.setText(mmm + " - " + unm);


                                final ChildAdapter adapterChild = new ChildAdapter(
                                        getActivity(), detaillist, detaillist,
                                        viewDialog1123, usertyp);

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
                        default:
                            break;
                    }
                }
            };

            public void run() {
                try {
                    // The URL is built on the worker thread from the selected child's id and
                    // mobile number, together with the logged-in account's mobile number and PIN.
                    String parameter = new String("http://api.topup.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=<uid>&UserMobileNo=<umob>");
                    parameter = parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
                    parameter = parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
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
        }.start();
    }


    /**
     * Lists child accounts, each with a SELECT button that makes the child the parent for
     * creation, and a child button that opens the next level down. Because it is an inner class,
     * it writes the fragment's parent fields directly.
     */
    public class ChildAdapter extends BaseAdapter {
        private Activity activity;
        /**
         * The rows currently shown. It starts as the full list and is replaced by each filter
         * result.
         */
        private List<ChildListModel> items;
        /**
         * The unfiltered list that RecordFilter always searches, so narrowing a search repeatedly
         * never loses rows.
         */
        private List<ChildListModel> items22;

        private Dialog viewDialog112344;

        private LayoutInflater inflater = null;
        /**
         * Decremented on each drill-down click and passed on to the next level. Starting from 0,
         * the first drill-down passes -1.
         */
        private int usertyp;


        public ChildAdapter(Activity hostActivity,
                            List<ChildListModel> detaillist,
                            List<ChildListModel> detaillist22, Dialog viewDialog1123, int userType) {
            activity = hostActivity;
            items = detaillist;
            usertyp = userType;
            items22 = detaillist22;
            viewDialog112344 = viewDialog1123;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Counts items rather than items22, so the list length follows the current filter.
         */
        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are recycled, so the text and both click listeners are bound again on every call to
         * match the row at this position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null) {
                vi = inflater.inflate(R.layout.childtreelistrow, null);
            }

            final TextView spinnerTarget1 = (TextView) vi.findViewById(R.id.spinnerTarget1);
            final Button btntransfer = (Button) vi.findViewById(R.id.btntransfer);
            final Button btnchild = (Button) vi.findViewById(R.id.btnchild);
            final ChildListModel vmp = items.get(position);
            btntransfer.setText("SELECT");
            // For example, user "ram", first name "Ram" and last name "Kumar" show as "ram (Ram
            // Kumar)", followed by the mobile number and balance on their own lines.
            String nmm = vmp.getUserName() + " (" + vmp.getFirstName() + " " + vmp.getLastName() + ")";

            spinnerTarget1.setText(nmm + "\n" + vmp.getMobileNo() + "\n" + vmp.getBalance());


            // Makes this child the parent for the next create. All three parent fields are set, so
            // uidforuser is no longer empty and the create button will send this child as
            // ParentId.
            btntransfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    final String mmm = vmp.getMobileNo();
                    final String idd = vmp.getUserId();
                    final String unm = vmp.getUserName();
                    unmforuser = unm;
                    umobforuser = mmm;
                    uidforuser = idd;
                    // textundercreate belongs to the fragment's view and is written from inside
                    // the adapter. Any exception here is caught, so the dialog below is always
                    // dismissed.
                    try {
                        textundercreate.setText("You are creating Child under\nMobile=" + umobforuser
                                + "\nUserName=" + unmforuser);
                    } catch (Exception e) {

                    }


                    viewDialog112344.dismiss();
                }
            });


            // Closes this level's dialog before asking for the next one. Because
            // doRequestChildTree builds a new adapter, the lowered usertyp value is carried down
            // into it.
            btnchild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    usertyp = usertyp - 1;

                    final String mmm = vmp.getMobileNo();
                    final String idd = vmp.getUserId();
                    final String unm = vmp.getUserName();
                    viewDialog112344.dismiss();
                    try {
                        doRequestChildTree(usertyp, idd, mmm, unm);
                    } catch (Exception e) {

                    }


                }
            });


            return vi;
        }

        /**
         * Creates the filter once and reuses it, so every search in a dialog goes through the same
         * RecordFilter.
         */
        public Filter getFilter() {
            if (fRecords == null)
                fRecords = new RecordFilter();
            return fRecords;
        }

        private Filter fRecords;

        /**
         * Does a case-insensitive substring search over the username, first name, last name and
         * mobile number. For example, "kum" matches a row whose last name is "Kumar", and "9876"
         * matches any mobile number containing those digits.
         */
        private class RecordFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                // "-" stands for an empty search and shows the full list
                if ((constraint != null) && (!constraint.equals("-"))) {

                    List<ChildListModel> fRecords = new ArrayList<ChildListModel>();
                    for (ChildListModel s : items22) {

                        if (s.getUserName().toUpperCase().contains(constraint.toString().toUpperCase()) || s.getFirstName().toUpperCase().contains(constraint.toString().toUpperCase()) || s.getLastName().toUpperCase().contains(constraint.toString().toUpperCase()) || s.getMobileNo().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            fRecords.add(s);
                        }
                    }
                    results.values = fRecords;
                    results.count = fRecords.size();

                } else {
                    // The "-" case, or a null constraint, returns the full list itself rather than
                    // a copy.
                    List<ChildListModel> fRecords = items22;
                    results.values = fRecords;
                    results.count = fRecords.size();

                }
                return results;

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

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
     * Shows a message in the shared custom dialog layout. The text can scroll for long server
     * replies. Since the dialog cannot be cancelled by tapping outside it, both buttons only
     * dismiss it.
     */
    private void getInfoDialog(final String message) {
        final Dialog dialog = new Dialog(this.getActivity());
        dialog.getWindow();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        TextView titleView = (TextView) dialog.findViewById(R.id.textViewtitle1);
        titleView.setText("Info");

        TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textmsg.setText(message);
        textmsg.setMovementMethod(new ScrollingMovementMethod());
        dialog.setCancelable(false);


        Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
        buttonOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        buttonCancel
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });

        dialog.show();
    }

    /**
     * Shows every phone row from the device contacts in a searchable full-screen dialog. Tapping a
     * row writes the last ten digits of its number into edt. The value returned is cnumberc as it
     * stood when the dialog opened, because the tap happens later.
     */
    public String FetchFromContact(final EditText edt) {

        final Dialog viewDialog1123 = new Dialog(getActivity());
        viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater lin1 = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView1123 = lin1.inflate(R.layout.contactsearch, null);

        viewDialog1123.setContentView(dialogView1123);
        viewDialog1123.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        viewDialog1123.show();

        ListView listView = (ListView) dialogView1123.findViewById(R.id.ListView01);
        listc.clear();
        nameListc.clear();
        // Reads every phone number row, so a contact with two numbers appears twice. The query
        // needs contacts read permission to succeed.
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                null, null, null);

        while (cursor.moveToNext()) {
            String name = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String number = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));


            ContactBean contactBean = new ContactBean();
            contactBean.setName(name);
            contactBean.setPhoneNo(number);

            listc.add(contactBean);

            nameListc.add(name + "\n" + number);


        }
        cursor.close();
        // The adapter shows nameListc, which stays in cursor order.
        adapterc = new ArrayAdapter<String>(getActivity(), R.layout.contactrow, nameListc);
        listView.setAdapter(adapterc);
        // Each keystroke in the search box calls adapterc's filter, which narrows the shown
        // "name\nnumber" strings.
        listView.setTextFilterEnabled(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                cnumberc = ((TextView) view).getText().toString();
                // Keeps the text from the newline onward, newline included, so the trim below is
                // needed before the digits are pulled out.
                cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
                fetchednumberc = cnumberc;
                fetchednumberc = fetchednumberc.trim();
                // Removes every non-digit character. For example, "+91 98765-43210" becomes
                // "919876543210".
                fetchednumberc = SplRemoverInt(fetchednumberc);
                viewDialog1123.dismiss();

                // Keeps only the last ten digits, so "919876543210" becomes "9876543210", which
                // matches the exactly-10 check in onClick. Shorter numbers are kept as they are.
                if (fetchednumberc.length() > 10) {
                    fetchednumberc = fetchednumberc.substring(fetchednumberc
                            .length() - 10);
                }
                edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);
                fetchednumberc = "";
            }
        });

        final EditText inputSearch = (EditText) dialogView1123.findViewById(R.id.EditText01);
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // When user changed the Text
                adapterc.getFilter().filter(cs);

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }


            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        if (listc != null && listc.size() != 0) {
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
     * Removes every character that is not a digit. For example, "(987) 654" becomes "987654".
     */
    public String SplRemoverInt(String value) {
        return value.replaceAll("[^\\d]", "");
    }


    /**
     * Sends creteuser_url off the UI thread and shows the raw server reply in an AlertDialog. It
     * relies on the shared progressDialog and on et_username and et_mobile, both set up in
     * onCreateView.
     */
    private class CreateUser extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            // If the request throws, the exception is caught silently and null is returned, so
            // onPostExecute receives null.
            String forecastJsonStr = null;
            try {

                Log.d("creteuser_url : ", creteuser_url);
                forecastJsonStr = CustomHttpClient.executeHttpGet(creteuser_url);

            } catch (Exception e) {

            }

            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            progressDialog.dismiss();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Info");
            builder.setMessage(res).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The inputs are cleared after every reply, whether the creation succeeded or failed.
            et_username.setText("");
            et_mobile.setText("");
            builder.create().show();
        }
    }

}
