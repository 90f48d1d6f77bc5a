/*
 * Registers a new child account under either the logged-in user or a child picked from a
 * server-provided tree. The user enters a name and a 10-digit mobile number, which can be filled
 * from the phone's contacts, and may browse the tree to choose a parent; a confirm dialog then
 * sends one GET request. The chosen parent is held in unmforuser, umobforuser and uidforuser. An
 * empty uidforuser stands for the logged-in user and sends a text-style "RegAc" command; a
 * non-empty one calls the CreateUser endpoint with the parent's id and mobile. Requests run on
 * plain threads that post a message to a Handler, which dismisses the progress dialog and shows
 * the reply.
 */
package com.ralvoro.online.recharge.fragments;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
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

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.activity.BaseNavigationActivity;
import com.ralvoro.online.recharge.adapter.CustomAdapter;
import com.ralvoro.online.recharge.model.ChildListModel;
import com.ralvoro.online.recharge.model.ContactBean;
import com.ralvoro.online.recharge.utils.AppUtils;
import com.ralvoro.online.recharge.utils.CustomHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks for its own three buttons and owns every dialog it opens. ChildAdapter, an inner
 * class, writes the chosen parent straight back into this fragment's fields.
 */
public class CreatuserFragment1 extends BaseFragment implements OnClickListener {
    private EditText et_username, et_mobile, et_city, et_email;
    private Button btn_creteuser, btn_contact, btn_search;
    private String selectedState = "";
    /**
     * creteuser_url is the address that CreateUser fetches in doInBackground, so it must be set
     * before that task is executed.
     */
    String creteuser_url, msg, comm;
    /**
     * Non-cancelable progress dialog used only by CreateUser. The thread-based request methods
     * each build a local ProgressDialog that shadows this field.
     */
    ProgressDialog progressDialog;
    CustomAdapter adapter;
    Boolean isState;
    //for contact
    private ArrayAdapter<String> adapterc;
    /**
     * Row labels of the form "name\nnumber" for the contact picker. They are rebuilt from the
     * contacts provider each time FetchFromContact opens.
     */
    private List<String> nameListc = new ArrayList<String>();
    /**
     * Runs parallel to nameListc, one ContactBean per phone row, and is cleared and refilled with
     * it.
     */
    private List<ContactBean> listc = new ArrayList<ContactBean>();
    /**
     * Holds the text of the last tapped contact row, from its newline onward. It is also the value
     * FetchFromContact returns.
     */
    String cnumberc = "";
    /**
     * Scratch buffer for the picked number while it is reduced to digits; it is reset to empty
     * after being written to the field.
     */
    String fetchednumberc = "";
    private TextView textundercreate;
    private TextView textundercreatedelete;
    String TAG = "CreatuserFragment";
    /**
     * The parent for the next account. The onCreateView state, the clear label and every
     * successful create reset it to the logged-in user with an empty id. The SELECT button in
     * ChildAdapter sets all three fields to a child.
     */
    private String unmforuser = "";
    private String umobforuser = "";
    /**
     * Empty means "create under the logged-in user"; onClick uses it to choose between the two
     * request formats.
     */
    private String uidforuser = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must supply every id that initComponents looks up, or the casts there will
        // see null views.
        View view = inflater.inflate(R.layout.fragment_creatuser1, container, false);
        AppUtils.position = 16;

        // Built once per view creation so that CreateUser can show and dismiss the same instance.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        initComponents(view);
        addComponents();

        // The default parent is the logged-in user: the name comes from the "un_name" preference,
        // the mobile from AppUtils, and the id is empty.
        unmforuser = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("un_name", "");
        umobforuser = AppUtils.RECHARGE_REQUEST_MOBILENO;
        uidforuser = "";
        textundercreate.setText("You are creating Child under\nMobile=" + umobforuser + "\nUserName=" + unmforuser);
        // Tapping this label discards any child picked through the tree and restores the logged-in
        // user as parent, with the same state and label text as at view creation.
        textundercreatedelete.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                PreferenceManager.getDefaultSharedPreferences(getActivity());
                unmforuser = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("un_name", "");
                umobforuser = AppUtils.RECHARGE_REQUEST_MOBILENO;
                uidforuser = "";
                textundercreate.setText("You are creating Child under\nMobile=" + umobforuser + "\nUserName=" + unmforuser);
            }
        });

        return view;
    }

    private void initComponents(View view) {
        et_username = (EditText) view.findViewById(R.id.et_uname);
        et_mobile = (EditText) view.findViewById(R.id.customer);
        btn_creteuser = (Button) view.findViewById(R.id.btn_createuser);
        btn_contact = (Button) view.findViewById(R.id.btn_phonebook);
        btn_search = (Button) view.findViewById(R.id.btn_search);
        textundercreate = (TextView) view.findViewById(R.id.textundercreate);
        textundercreatedelete = (TextView) view.findViewById(R.id.textundercreatedelete);
    }

    /**
     * Routes all three buttons to this fragment's onClick, which tells them apart by reference.
     */
    private void addComponents() {
        btn_creteuser.setOnClickListener(this);
        btn_contact.setOnClickListener(this);
        btn_search.setOnClickListener(this);
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.creat_user));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The three checks are not chained with else, but a view can match only one of them.
        if (v == btn_contact) {
            FetchFromContact(et_mobile);
        }
        if (v == btn_search) {
            // UserId and UserMobileNo stay blank for the first level. doRequestChildTree fills
            // them with a chosen child's id and mobile to fetch deeper levels.
            String parameter = "http://api.service.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=&UserMobileNo=";
            // replaceAll treats its first argument as a regex, but the angle-bracket placeholders
            // contain no special characters, so they match literally.
            parameter = parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
            parameter = parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);

            SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(getActivity());
            sharedPrefsdd.getString("ut_type", "");
            String unm11 = sharedPrefsdd.getString("un_name", "");
            try {
                // The depth counter starts at 0, and each drill-down in ChildAdapter lowers it by
                // one. The mobile number and user name only build the result dialog's title.
                doRequestChild(parameter, 0, AppUtils.RECHARGE_REQUEST_MOBILENO, unm11);
            } catch (Exception e) {
            }
        }
        if (v == btn_creteuser) {
            String userStr = et_username.getText().toString().trim();
            String mbStr = et_mobile.getText().toString().trim();

            // Both inputs are trimmed first. A username needs at least 2 characters, so "a" is
            // rejected. The mobile check counts characters only, so "98765" fails, while any
            // 10-character string passes, even one with non-digits.
            if (userStr.length() <= 1) {
                Toast.makeText(getActivity(), "Invalid Username", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mbStr.length() != 10) {
                Toast.makeText(getActivity(), "Invalid Mobileno", Toast.LENGTH_SHORT).show();
                return;
            }
            // mess is the readable summary for the confirm dialog. parameter and URL together form
            // the request that is sent on confirm.
            String mess = "";
            String parameter = "";
            String URL = "";
            String showconfirmstr = "";

            SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String unm115 = sharedPrefsdd.getString("un_name", "");

            if (uidforuser.equalsIgnoreCase("")) {
                mess = "You are creating Child under\nMobile=" + umobforuser + "\nUserName=" + unmforuser + "\n\nNew Child Details\nMobile=" + mbStr + "\nUserName=" + userStr.replace(" ", "_");
                // Spaces in the name become underscores so the command stays as four
                // space-separated tokens: "ab cd" gives "RegAc ab_cd <mobile> <pin>".
                showconfirmstr = "RegAc " + userStr.replace(" ", "_") + " " + mbStr + " " + AppUtils.RECHARGE_REQUEST_PIN;

                URL = new String("http://api.service.example/ReCharge/APIs.aspx?");
                parameter = "Mob=<mobile_number>&message=<message>&source=ANDROID";
                // The encoded command has its spaces turned into '+'. Both the command and the
                // caller's mobile go in as query values.
                parameter = parameter.replaceAll("<message>", URLEncoder.encode(showconfirmstr));
                parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);

                // The form and the parent selection are reset before the dialog appears, so Cancel
                // also leaves the logged-in user as parent and empty fields.
                et_mobile.setText("");
                et_username.setText("");
                unmforuser = unm115;
                umobforuser = AppUtils.RECHARGE_REQUEST_MOBILENO;
                uidforuser = "";
                textundercreate.setText("You are creating Child under\nMobile=" + umobforuser + "\nUserName=" + unmforuser);

                // URL and parameter are joined here because the command branch keeps the host part
                // and the query part separate.
                createConfirmDialog(mess, URL + parameter);

            } else {
                // Chosen-child branch: the request names the parent by its id and mobile, taken
                // from the tree selection.
                mess = "You are creating Child under\nMobile=" + umobforuser + "\nUserName=" + unmforuser + "\n\nNew Child Details\nMobile=" + mbStr + "\nUserName=" + userStr.replace(" ", "_");
                parameter = "http://api.service.example/ReCharge/AndroidApi.asmx/CreateUser?MobileNo=<mob>&PinNo=<pin>&ParentId=<pid>&ParentMobileNo=<pmob>&UserName=<uname>&UserMobileNo=<umob>";
                parameter = parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
                parameter = parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                parameter = parameter.replaceAll("<pid>", uidforuser);
                parameter = parameter.replaceAll("<pmob>", umobforuser);
                // Uses literal replace, not replaceAll, for the user-typed values. This keeps
                // characters from the encoded name, such as '%', out of regex handling.
                parameter = parameter.replace("<uname>", URLEncoder.encode(userStr.replace(" ", "_"))).replace("<umob>", URLEncoder.encode(mbStr));

                et_mobile.setText("");
                et_username.setText("");

                // The parent values were already copied into mess and parameter, so resetting the
                // selection now does not change the request.
                unmforuser = unm115;
                umobforuser = AppUtils.RECHARGE_REQUEST_MOBILENO;
                uidforuser = "";
                textundercreate.setText("You are creating Child under\nMobile=" + umobforuser + "\nUserName=" + unmforuser);

                createConfirmDialog(mess, parameter);
            }
        }
    }


    /**
     * Shows the summary and sends url only when the user presses CONFIRM. Masking changes the
     * displayed text only; url is passed on unchanged.
     */
    private void createConfirmDialog(String message, String url) {
        final String url1 = url;
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Set dialog title
        TextView textTitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
        textTitle.setText("Confirm Details");
        String maskedPw = "";
        // One asterisk per PIN character, so a 4-character PIN becomes "****".
        for (int j = 0; j < AppUtils.RECHARGE_REQUEST_PIN.length(); j++) {
            maskedPw = maskedPw + "*";
        }
        // The leading space means only a PIN that stands as its own space-separated word is
        // masked, such as the last token of a "RegAc" command.
        message = message.replace(" " + AppUtils.RECHARGE_REQUEST_PIN, " " + maskedPw);

        TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textmsg.setText(message);
        // the dialog can only be closed with its buttons
        dialog.setCancelable(false);
        // on confirm, send the request and close the dialog
        Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
        buttonOK.setText("CONFIRM");
        buttonOK.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    // Starts the request thread and returns at once; the reply arrives later
                    // through doRequest's handler.
                    doRequest(url1);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Error in sending request.", Toast.LENGTH_LONG).show();
                }
                // The dialog closes after the request starts, and also after a failed start once
                // the toast is shown.
                dialog.dismiss();
            }
        });
        Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        buttonCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends message1 as a GET on a background thread and shows the raw reply in an info dialog.
     * Control returns to the main thread through a what == 2 message.
     */
    private void doRequest(final String message1) throws Exception {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        final String message = message1;
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        // The anonymous Thread's fields are set up while it is constructed on the calling thread.
        // The Handler therefore binds to that thread's looper, which is the main thread because
        // callers are click handlers.
        Thread background = new Thread() {
            public void run() {
                try {
                    // A 300 ms delay on the worker thread before the request; the UI is not
                    // blocked.
                    sleep(300);
                    // If the GET throws, res keeps its starting empty string, and the info dialog
                    // shows no text.
                    res = CustomHttpClient.executeHttpGet(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The Bundle's "text" entry is never read by the handler; only what == 2 causes
                // any action.
                Message resp = Message.obtain();
                resp.what = 2;

                String text = "done";
                Bundle b = new Bundle();
                b.putString("text", text);
                resp.setData(b);
                messageHandler.sendMessage(resp);
            }

            // Written by the worker and read in handleMessage. sendMessage happens after the
            // write, so the handler sees the final value.
            String res = "";
            @SuppressLint("HandlerLeak")
            private Handler messageHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    switch (msg.what) {
                        case 2:

                            // Dismissed before the null-activity check, so the spinner goes away
                            // even if the fragment has been detached.
                            progressDialog.dismiss();
                            String spli = "\n------------------------\n";
                            // Each "</br>" in the reply becomes a dashed divider line, so
                            // "A</br>B" shows as A, the divider, then B.
                            res = res.replace("</br>", spli);

                            // The reply can arrive after the fragment has left its activity;
                            // building a dialog then would need a null context, so it is skipped.
                            if (getActivity() == null) {
                                break;
                            }
                            getInfoDialog(res);
                            break;
                        default:
                            break;
                    }
                }
            };
        };
        //Don't forget to start the thread
        background.start();
    }

    /**
     * Fetches one level of children from url and lists them in a searchable full-screen dialog.
     * From there the user can pick a parent or go one level deeper. mobileNo and unm11 only form
     * the dialog title.
     */
    private void doRequestChild(final String message1, final int usertyp, final String mobileNo, final String unm11) throws Exception {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        final String url = message1;
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        Thread background = new Thread() {
            public void run() {
                try {
                    // A failed request sets res to empty, which leads to the "Child not
                    // available." message.
                    res = CustomHttpClient.executeHttpGet(url);
                } catch (Exception ee) {
                    res = "";
                    ee.printStackTrace();
                }
                Message resp = Message.obtain();
                resp.what = 2;

                String text = "done";
                Bundle b = new Bundle();
                b.putString("text", text);
                resp.setData(b);
                messageHandler.sendMessage(resp);
            }

            String res = "";
            @SuppressLint("HandlerLeak")
            private Handler messageHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    switch (msg.what) {
                        case 2:
                            progressDialog.dismiss();
                            String result1 = "", data1 = "";
                            List<ChildListModel> detaillist = new ArrayList<ChildListModel>();
                            // An empty or missing reply, a Status other than "True", and any parse
                            // error all produce an empty list.
                            if (res != null && !res.equals("")) {
                                try {
                                    // The reply is one JSON object, and wrapping it in brackets
                                    // makes a one-element array. '{"Status":"True","Data":...}'
                                    // becomes '[{...}]', and the loop keeps the last Status and
                                    // Data it reads.
                                    res = "[" + res + "]";
                                    JSONArray ja = new JSONArray(res);
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = ja.getJSONObject(i);
                                        result1 = jo.getString("Status").trim();
                                        data1 = jo.getString("Data").trim();
                                    }
                                    if (result1.equalsIgnoreCase("True")) {
                                        detaillist.clear();
                                        // Data holds a JSON array, either nested or as text;
                                        // getString returns its text in both cases, and it is
                                        // parsed again here.
                                        JSONArray ja1 = new JSONArray(data1);
                                        for (int i = 0; i < ja1.length(); i++) {
                                            JSONObject jo1 = ja1.getJSONObject(i);
                                            ChildListModel mcc = new ChildListModel();
                                            // UserId, UserName, FirstName, LastName and MobileNo
                                            // must all be present. One missing key throws into the
                                            // outer catch, which empties the whole list.
                                            mcc.setUserId(jo1.getString("UserId").trim());
                                            mcc.setUserName(jo1.getString("UserName").trim());
                                            mcc.setFirstName(jo1.getString("FirstName").trim());
                                            mcc.setLastName(jo1.getString("LastName").trim());
                                            mcc.setMobileNo(jo1.getString("MobileNo").trim());
                                            try {
                                                // Balance is optional per child; when it is missing,
                                                // the row shows "0".
                                                mcc.setBalance(jo1.getString("Balance").trim());
                                            } catch (Exception ez) {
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
                            // Checked after parsing so that no dialog is built once the fragment
                            // has detached.
                            if (getActivity() == null) {
                                break;
                            }
                            if (detaillist.size() <= 0) {
                                getInfoDialog("Child not available.");
                                break;
                            }
                            // Full-screen dimmed dialog with a search box, a button and the child
                            // list. It closes when the user picks a row or drills further.
                            final Dialog viewDialog1123 = new Dialog(getActivity());
                            viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            LayoutInflater lin1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View dialogView1123 = lin1.inflate(R.layout.contactsearchh, null);
                            viewDialog1123.setContentView(dialogView1123);
                            viewDialog1123.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            viewDialog1123.show();
                            TextView texttitle110 = (TextView) dialogView1123.findViewById(R.id.texttitle110);
                            final EditText EditText01 = (EditText) dialogView1123.findViewById(R.id.EditText01);
                            final Button rechbtnhghtariff = (Button) dialogView1123.findViewById(R.id.rechbtnhghtariff);
                            ListView listView33 = (ListView) dialogView1123.findViewById(R.id.ListView01);
                            EditText01.setText("");
                            texttitle110.setText(mobileNo + " - " + unm11);

                            // The same list is passed twice. The first copy is what the adapter
                            // shows and the filter replaces; the second is the fixed source that
                            // every search runs against.
                            final ChildAdapter adapterChild = new ChildAdapter(getActivity(), detaillist, detaillist, viewDialog1123, usertyp);
                            listView33.setAdapter(adapterChild);
                            adapterChild.notifyDataSetChanged();

                            // Filtering runs only on the button press, not while typing. Blank
                            // input sends "-", which RecordFilter treats as "show everything".
                            rechbtnhghtariff.setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {
                                    String fil = EditText01.getText().toString().trim();
                                    if (fil.length() <= 0) {
                                        adapterChild.getFilter().filter("-");
                                    } else {
                                        adapterChild.getFilter().filter(fil);
                                    }
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            };
        };
        //Don't forget to start the thread
        background.start();
    }

    /**
     * Same parse-and-show flow as doRequestChild, for the children of the node with id idd and
     * mobile mmm. The URL is built on the worker thread, and the dialog title is "mmm - unm".
     */
    private void doRequestChildTree(final int usertyp, final String idd, final String mmm, final String unm) throws Exception {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        Thread background = new Thread() {
            public void run() {
                try {
                    String parameter = "http://api.service.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=<uid>&UserMobileNo=<umob>";
                    parameter = parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
                    parameter = parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                    // The chosen child's id and mobile replace the placeholders that the top-level
                    // search leaves blank.
                    parameter = parameter.replaceAll("<uid>", idd);
                    parameter = parameter.replaceAll("<umob>", mmm);
                    res = CustomHttpClient.executeHttpGet(parameter);
                } catch (Exception ee) {
                    // A failed request gives an empty res, so this path also ends in "Child not
                    // available.".
                    res = "";
                    ee.printStackTrace();
                }
                Message resp = Message.obtain();
                resp.what = 2;

                String text = "done";
                Bundle b = new Bundle();
                b.putString("text", text);
                resp.setData(b);
                messageHandler.sendMessage(resp);
            }

            String res = "";
            @SuppressLint("HandlerLeak")
            private Handler messageHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    switch (msg.what) {
                        case 2:
                            progressDialog.dismiss();
                            String result1 = "", data1 = "";
                            List<ChildListModel> detaillist = new ArrayList<ChildListModel>();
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
                                            JSONObject jo1 = ja1.getJSONObject(i);
                                            ChildListModel mcc = new ChildListModel();
                                            mcc.setUserId(jo1.getString("UserId").trim());
                                            mcc.setUserName(jo1.getString("UserName").trim());
                                            mcc.setFirstName(jo1.getString("FirstName").trim());
                                            mcc.setLastName(jo1.getString("LastName").trim());
                                            mcc.setMobileNo(jo1.getString("MobileNo").trim());
                                            try {
                                                mcc.setBalance(jo1.getString("Balance").trim());
                                            } catch (Exception ez) {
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
                                break;
                            }
                            final Dialog viewDialog1123 = new Dialog(getActivity());
                            viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            LayoutInflater lin1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View dialogView1123 = lin1.inflate(R.layout.contactsearchh, null);
                            viewDialog1123.setContentView(dialogView1123);
                            viewDialog1123.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            viewDialog1123.show();
                            TextView texttitle110 = (TextView) dialogView1123.findViewById(R.id.texttitle110);
                            final EditText EditText01 = (EditText) dialogView1123.findViewById(R.id.EditText01);
                            final Button rechbtnhghtariff = (Button) dialogView1123.findViewById(R.id.rechbtnhghtariff);
                            ListView listView33 = (ListView) dialogView1123.findViewById(R.id.ListView01);
                            EditText01.setText("");
                            // The title names the node whose children are listed.
                            texttitle110.setText(mmm + " - " + unm);

                            // usertyp here is the already-lowered depth from ChildAdapter, and the
                            // new adapter keeps lowering it on further drill-downs.
                            final ChildAdapter adapterChild = new ChildAdapter(getActivity(), detaillist, detaillist, viewDialog1123, usertyp);
                            listView33.setAdapter(adapterChild);
                            adapterChild.notifyDataSetChanged();

                            rechbtnhghtariff.setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {
                                    String fil = EditText01.getText().toString().trim();
                                    if (fil.length() <= 0) {
                                        adapterChild.getFilter().filter("-");
                                    } else {
                                        adapterChild.getFilter().filter(fil);
                                    }
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            };
        };
        //Don't forget to start the thread
        background.start();
    }

    /**
     * Fetches creteuser_url in the background and shows the reply in an AlertDialog, using the
     * fragment's shared progressDialog while the request runs.
     */
    private class CreateUser extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null if the request throws, and the alert then shows no message text.
            String response = null;
            try {
                Log.d("creteuser_url : ", creteuser_url);
                response = CustomHttpClient.executeHttpGet(creteuser_url);
            } catch (Exception e) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            progressDialog.dismiss();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Info");
            builder.setMessage(res).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int id) {
                    d.dismiss();
                }
            });
            // The input fields are cleared whatever the reply says, as soon as the result arrives.
            et_username.setText("");
            et_mobile.setText("");
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Generic non-cancelable info dialog. The message view scrolls for long replies, and both
     * buttons only dismiss it.
     */
    private void getInfoDialog(String message) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Set dialog title
        TextView textTitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
        textTitle.setText("Info");


        TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textmsg.setText(message);
        textmsg.setMovementMethod(new ScrollingMovementMethod());
        // the dialog can only be closed with its buttons
        dialog.setCancelable(false);
        // if button is clicked, close the custom dialog
        Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
        buttonOK.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        buttonCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens a searchable picker of every phone entry in the contacts provider. A tap writes the
     * last 10 digits of that number into edt. The choice is made later, so the returned value is
     * whatever cnumberc held when the picker opened.
     */
    public String FetchFromContact(final EditText edt) {
        final Dialog viewDialog1123 = new Dialog(getActivity());
        viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater lin1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView1123 = lin1.inflate(R.layout.contactsearch, null);
        viewDialog1123.setContentView(dialogView1123);
        viewDialog1123.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewDialog1123.show();
        ListView listView = (ListView) dialogView1123.findViewById(R.id.ListView01);
        // Both lists are cleared first, so reopening the picker never shows duplicate rows.
        listc.clear();
        nameListc.clear();
        // Reading this provider requires the contacts read permission. Each phone number is its
        // own row, so a contact with two numbers appears twice.
        Cursor cursorc = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        while (cursorc.moveToNext()) {
            String name = cursorc.getString(cursorc.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNo = cursorc.getString(cursorc.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            ContactBean contactBean = new ContactBean();
            contactBean.setName(name);
            contactBean.setPhoneNo(phoneNo);
            listc.add(contactBean);
            nameListc.add(name + "\n" + phoneNo);
        }
        cursorc.close();
        //Filling available contacts into Adapter
        adapterc = new ArrayAdapter<String>(getActivity(), R.layout.contactrow, nameListc);
        //Attaching Adapter to ListView
        listView.setAdapter(adapterc);
        // Filtering is triggered through the search box's watcher below.
        listView.setTextFilterEnabled(true);
        //When a contact is picked, its last 10 digits are put into edt
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                cnumberc = ((TextView) view).getText().toString();
                // The tapped row text is "name\nnumber", and cutting at the first newline keeps
                // "\nnumber". Row "Home\n+44 7700 900123" gives digits "447700900123", and the
                // last 10 kept are "7700900123".
                cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
                fetchednumberc = cnumberc;
                fetchednumberc = fetchednumberc.trim();
                fetchednumberc = SplRemoverInt(fetchednumberc);
                viewDialog1123.dismiss();
                // A number of 10 digits or fewer is written unchanged, so it may then fail the
                // 10-character check in onClick.
                if (fetchednumberc.length() > 10) {
                    fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);
                }
                edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);
                fetchednumberc = "";
            }
        });
        EditText inputSearch = (EditText) dialogView1123.findViewById(R.id.EditText01);
        inputSearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable arg0) {
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // Uses ArrayAdapter's built-in filter on the row strings, re-run on each
                // keystroke.
                adapterc.getFilter().filter(arg0);
            }
        });

        if (listc != null && listc.size() != 0) {
            Collections.sort(listc, new Comparator<ContactBean>() {
                @Override
                public int compare(final ContactBean object1, final ContactBean object2) {
                    return object1.getName().compareTo(object2.getName());
                }
            });
        }
        return cnumberc;
    }

    /**
     * Keeps only the digit characters: "+44 7700-900" becomes "447700900".
     */
    public String SplRemoverInt(String token1) {
        return token1.replaceAll("[^\\d]", "");
    }

    /**
     * Backs the child list dialog. Each row shows one child with a SELECT button, which makes that
     * child the parent for the next create, and a button that opens the child's own children.
     */
    public class ChildAdapter extends BaseAdapter {
        private Activity activity;
        private List<ChildListModel> items;
        /**
         * Unfiltered source list that every search runs against. items can change to a filtered
         * subset, but this list never does.
         */
        private List<ChildListModel> items22;
        private Dialog viewDialog112344;
        /**
         * Depth counter passed down on each drill-down: 0 from the top-level search, -1 after the
         * first level, and so on.
         */
        private int usertyp;
        private LayoutInflater inflater;
        private Filter fRecords;

        public ChildAdapter(Activity a, List<ChildListModel> detaillist, List<ChildListModel> detaillist22, Dialog viewDialog1123, int usertyp22) {

            activity = a;
            items = detaillist;
            usertyp = usertyp22;
            items22 = detaillist22;
            viewDialog112344 = viewDialog1123;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Counts the current, possibly filtered, list, which is what getView indexes into.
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
         * Created once on first use and reused for later searches.
         */
        public Filter getFilter() {
            if (fRecords == null)
                fRecords = new RecordFilter();
            return fRecords;
        }

        private class RecordFilter extends Filter {

            @Override
            protected FilterResults performFiltering(final CharSequence constraint) {

                FilterResults results = new FilterResults();
                // Case-insensitive substring match on username, first name, last name and mobile.
                // "AB" matches username "xaby". A null constraint or the "-" sentinel returns the
                // full list.
                if (constraint != null && !constraint.equals("-")) {
                    List<ChildListModel> fRecords = new ArrayList<ChildListModel>();

                    for (final ChildListModel s : items22) {
                        if (s.getUserName().toUpperCase().contains(constraint.toString().toUpperCase()) || s.getFirstName().toUpperCase().contains(constraint.toString().toUpperCase()) || s.getLastName().toUpperCase().contains(constraint.toString().toUpperCase()) || s.getMobileNo().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            fRecords.add(s);
                        }
                    }
                    results.values = fRecords;
                    results.count = fRecords.size();
                } else {
                    // The full list is returned as is, so after a reset items and items22 are the
                    // same object again.
                    List<ChildListModel> fRecords = items22;
                    results.values = fRecords;
                    results.count = fRecords.size();
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(final CharSequence constraint,
                                          final FilterResults results) {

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
         * Reuses convertView when given and inflates the row layout otherwise. Listeners are set
         * again on every call, so a recycled row acts for its new child.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = inflater.inflate(R.layout.childtreelistrow, null);

            TextView spinnerTarget1 = (TextView) vi.findViewById(R.id.spinnerTarget1);
            final Button btntransfer = (Button) vi.findViewById(R.id.btntransfer);
            final Button btnchild = (Button) vi.findViewById(R.id.btnchild);
            final ChildListModel vmp = items.get(position);

            btntransfer.setText("SELECT");
            // Row text is "user (first last)\nmobile\nbalance", for example "u1 (A
            // B)\n9000000000\n0".
            String nmm = vmp.getUserName() + " (" + vmp.getFirstName() + " " + vmp.getLastName() + ")";
            spinnerTarget1.setText(nmm + "\n" + vmp.getMobileNo() + "\n" + vmp.getBalance());
            // SELECT copies this child's id, mobile and name into the fragment's parent fields and
            // closes the list. The next create then uses the CreateUser endpoint because
            // uidforuser is no longer empty.
            btntransfer.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    String mmm = vmp.getMobileNo();
                    String idd = vmp.getUserId();
                    String unm = vmp.getUserName();
                    unmforuser = unm;
                    umobforuser = mmm;
                    uidforuser = idd;
                    try {
                        // The fragment's views may be gone by the time of the click; any error
                        // while updating the label is ignored, so the dialog still closes.
                        textundercreate.setText("You are creating Child under\nMobile=" + umobforuser + "\nUserName=" + unmforuser);
                    } catch (Exception ee) {
                    }
                    viewDialog112344.dismiss();
                }
            });
            // Lowers the depth counter and closes this list, then fetches this child's own
            // children into a new dialog. The parent selection is left unchanged.
            btnchild.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    usertyp = usertyp - 1;
                    String mmm = vmp.getMobileNo();
                    String idd = vmp.getUserId();
                    String unm = vmp.getUserName();
                    viewDialog112344.dismiss();
                    try {
                        doRequestChildTree(usertyp, idd, mmm, unm);
                    } catch (Exception ee) {
                    }
                }
            });
            return vi;
        }
    }
}
