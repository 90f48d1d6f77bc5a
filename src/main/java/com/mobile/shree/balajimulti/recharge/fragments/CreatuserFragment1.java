/*
 * Collects a username and a 10-digit mobile number, builds a space-separated REG command ending in
 * the stored PIN, and shows it for confirmation with the PIN masked. On confirm, the command is
 * URL-encoded into a GET request. A background thread sends it, and a Handler on the main thread
 * shows the server's reply in an info dialog. The phone-book button opens a searchable dialog of
 * device contacts, and picking a row writes the last ten digits of that number into the mobile
 * field. Both the PIN and the sender number come from the shared static fields in AppUtils.
 */
package com.mobile.shree.balajimulti.recharge.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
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
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.shree.balajimulti.recharge.R;
import com.mobile.shree.balajimulti.recharge.activity.BaseNavigationActivity;
import com.mobile.shree.balajimulti.recharge.adapter.CustomAdapter;
import com.mobile.shree.balajimulti.recharge.model.ContactBean;
import com.mobile.shree.balajimulti.recharge.utils.AppUtils;
import com.mobile.shree.balajimulti.recharge.utils.CustomHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CreatuserFragment1 extends BaseFragment implements View.OnClickListener {

    private EditText et_username, et_mobile;
    private Button btn_creteuser, btn_contact;
    String msg, creteuser_url;
    ProgressDialog progressDialog;

    CustomAdapter adapter;
    private ArrayAdapter<String> adapterc;
    /**
     * nameListc holds one display row "name\nnumber" per phone entry and backs adapterc. listc
     * holds the same entries as ContactBean objects. Both are refilled each time the contact
     * dialog opens.
     */
    private List<String> nameListc = new ArrayList<String>();
    private List<ContactBean> listc = new ArrayList<ContactBean>();
    /**
     * Scratch values for the contact row the user clicks. fetchednumberc is reset to "" after each
     * pick, while cnumberc keeps the raw row text.
     */
    String cnumberc = "";
    String fetchednumberc = "";
    String TAG = "CreatuserFragment";

    public CreatuserFragment1() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_creatuser1, container, false);
        // Writes 16 into the shared static AppUtils.pagepos every time the view is inflated.
        AppUtils.pagepos = 16;

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        // initComponents must run first, because addComponents attaches listeners to the button
        // fields it fills in.
        initComponents(view);
        addComponents();


        return view;
    }

    private void initComponents(View view) {
        et_username = (EditText) view.findViewById(R.id.et_uname);
        et_mobile = (EditText) view.findViewById(R.id.customer);
        btn_creteuser = (Button) view.findViewById(R.id.btn_createuser);
        btn_contact = (Button) view.findViewById(R.id.btn_phonebook);

    }

    private void addComponents() {
        btn_creteuser.setOnClickListener(this);
        btn_contact.setOnClickListener(this);
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.creat_user));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        // These are two separate checks, but a view can match at most one of the buttons.
        if (v == btn_contact) {
            FetchFromContact(et_mobile);
        }
        if (v == btn_creteuser) {
            String userName = et_username.getText().toString().trim();
            String mobileNo = et_mobile.getText().toString().trim();

            // The username must be at least 2 characters after trimming. The mobile number must be
            // exactly 10 characters long, and only its length is checked, not whether it is all
            // digits.
            if (userName.length() <= 1) {
                Toast.makeText(getActivity(), "Invalid Username", Toast.LENGTH_SHORT).show();
            } else if (mobileNo.length() != 10) {
                Toast.makeText(getActivity(), "Invalid Mobileno", Toast.LENGTH_SHORT).show();
            } else {


                // Spaces in the username become underscores so the command keeps four
                // space-separated fields. For example, "Ram Kumar" and 9876543210 become "REG
                // Ram_Kumar 9876543210 " followed by the PIN.
                String showconfirmstr = "REG " + userName.replace(" ", "_") + " " + mobileNo + " " + AppUtils.RECHARGE_REQUEST_PIN;
                // This copy is only for display: it carries a literal "****" in place of the PIN
                // and is what the confirm dialog shows.
                final String mess = "REG " + userName.replace(" ", "_") + " " + mobileNo + " ****";

                String URL = new String("http://sms-gateway.example:5062/SmsRechargeRequest?");
                String parameter = new String("Mob=<mobile_number>&message=<message>&source=GPRSAPP");
                // The whole command is URL-encoded, so spaces become '+'. The sender number from
                // AppUtils is inserted as it is, without encoding.
                parameter = parameter.replaceAll("<message>", URLEncoder.encode(showconfirmstr));
                parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);

                final String creteuserurl = URL + parameter;
                // Both inputs are cleared before the dialog opens, so cancelling the dialog still
                // loses what was typed.
                et_mobile.setText("");
                et_username.setText("");

                createConfirmDialog(mess, creteuserurl);
            }
        }
    }

    /**
     * The request is sent only if the user taps CONFIRM. CANCEL just dismisses the dialog.
     */
    private void createConfirmDialog(String message, final String url) {

        final Dialog dialog2 = new Dialog(getActivity());
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView texttitle = (TextView) dialog2.findViewById(R.id.textViewtitle1);
        texttitle.setText("Confirm Details");

        String maskedPw = "";
        //masking password
        for (int j = 0; j < AppUtils.RECHARGE_REQUEST_PIN.length(); j++)
            maskedPw += "*";
        // Replaces every space-prefixed occurrence of the PIN with one '*' per PIN character. For
        // example, a 4-character PIN becomes " ****".
        message = message.replace(" " + AppUtils.RECHARGE_REQUEST_PIN, " " + maskedPw);

        TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
        textmsg.setText(message);

        dialog2.setCancelable(false);
        Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
        buttonOK.setText("CONFIRM");
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This catch only covers setting up the request. Failures of the HTTP call itself
                // happen on the worker thread and never reach this block.
                try {

                    doRequest(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Error in sending request.", Toast.LENGTH_LONG).show();
                }


                // The dialog is dismissed whether or not the request could be started.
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
     * Shows a themed progress dialog and runs the GET on a new thread. The thread then messages
     * its Handler, which dismisses the progress dialog and shows the reply.
     */
    private void doRequest(final String url) throws Exception {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();


        final Thread thread = new Thread() {
            // Written by the worker thread and read by the Handler. If the GET throws, it stays
            // "", and the info dialog shows empty text.
            String res = "";
            @SuppressLint("HandlerLeak")
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);

                    switch (grpmsg2.what) {

                        case 2: {

                            progressDialog.dismiss();
                            String spli = "\n------------------------\n";
                            // Each "</br>" in the reply becomes a dashed divider line on its own
                            // line.
                            String s1 = res.replace("</br>", spli);
                            res = s1;
                            // The progress dialog is dismissed first, so it closes even when the
                            // fragment has been detached and no info dialog can be shown.
                            if (getActivity() == null) {
                                break;
                            }
                            getInfoDialog(res);


                            break;
                        }
                    }
                }
            };

            public void run() {
                try {
                    // This blocking call runs here on the worker thread, never on the UI thread.
                    res = CustomHttpClient.executeHttpGet(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Message grpresp = Message.obtain();
                grpresp.what = 2;
                String grptext = "done";

                Bundle b = new Bundle();
                b.putString("text", grptext);
                grpresp.setData(b);

                // A message with what = 2 is always sent, on success or failure, so the progress
                // dialog is always closed.
                grpmessageHandler2.sendMessage(grpresp);
            }
        };
        thread.start();

    }

    private void getInfoDialog(String message) {

        final Dialog dialog2 = new Dialog(getActivity());
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView texttitle = (TextView) dialog2.findViewById(R.id.textViewtitle1);
        texttitle.setText("Info");

        TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
        textmsg.setText(message);
        // Lets a long server reply scroll inside the message TextView.
        textmsg.setMovementMethod(new ScrollingMovementMethod());
        dialog2.setCancelable(false);
        Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
        // Both buttons of the info dialog only dismiss it.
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

    //================phone book-fetching number
    public String FetchFromContact(final EditText edt) {
        // Builds a full-screen, dimmed dialog from the contactsearch layout and shows it before
        // the list is filled.
        View dialogView1123;
        final Dialog viewDialog1123 = new Dialog(getActivity());
        viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView1123 = inflater.inflate(R.layout.contactsearch, null);
        viewDialog1123.setContentView(dialogView1123);
        Window window1123 = viewDialog1123.getWindow();
        window1123.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        viewDialog1123.show();

        final ListView listView = (ListView) dialogView1123.findViewById(R.id.ListView01);

        // Clearing both lists first keeps reopened dialogs from showing duplicate rows.
        listc.clear();
        nameListc.clear();
        ContentResolver contentResolver = getActivity().getContentResolver();
        // Queries every phone-number row. A contact with two numbers therefore appears twice, once
        // per number.
        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            ContactBean contactBean = new ContactBean();
            contactBean.setName(name);
            contactBean.setPhoneNo(number);

            listc.add(contactBean);

            // The row text is "name\nnumber". The click handler recovers the number by taking
            // everything from the newline on.
            nameListc.add(name + "\n" + number);
        }
        cursor.close();

        adapterc = new ArrayAdapter<String>(getActivity(), R.layout.contactrow, nameListc);
        listView.setAdapter(adapterc);
        listView.setTextFilterEnabled(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: the row "Ravi\n+91 98765-43210" gives "\n+91 98765-43210". Trimming and
                // stripping non-digits gives "919876543210", and keeping the last ten digits gives
                // "9876543210".
                cnumberc = (((TextView) view).getText()).toString();
                cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
                fetchednumberc = cnumberc;
                fetchednumberc = fetchednumberc.trim();
                fetchednumberc = SplRemoverInt(fetchednumberc);
                viewDialog1123.dismiss();
                if (fetchednumberc.length() > 10)
                    fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);
                edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);
                fetchednumberc = "";
            }
        });

        EditText inputSearch = (EditText) dialogView1123.findViewById(R.id.EditText01);
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke in the search box filters adapterc's rows against the typed text.
                adapterc.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // This sorts listc by name. The adapter was built from nameListc, so the order shown on
        // screen stays the order the query returned.
        if (listc != null && listc.size() != 0) {
            Collections.sort(listc, new Comparator<ContactBean>() {
                @Override
                public int compare(ContactBean lhs, ContactBean rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
        }
        // Returns cnumberc as it stands when the dialog opens: the raw text of the previous pick,
        // or "". The new selection arrives later through the click listener.
        return cnumberc;
    }

    /**
     * Removes every non-digit character. For example, "+91 98765-43210" becomes "919876543210".
     */
    public String SplRemoverInt(String text) {
        return text.replaceAll("[^\\d]", "");
    }

}
