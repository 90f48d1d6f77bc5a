/*
 * Presents a special-recharge form where the user enters a 10-digit mobile number, either typed or
 * picked from the phone's contacts, chooses an operator from a spinner with logos, and enters an
 * amount. onCreateView binds the views, fills the spinner and shows the BSNL lookup button only
 * while BSNL is selected. onClick dispatches the three buttons. A recharge builds a request URL
 * and a masked summary, asks for confirmation, then runs Downloader off the main thread;
 * Downloader shows the shared progressDialog and finally an info dialog whose OK replaces this
 * screen with RechargeFragment. The BSNL button instead queries a customer-info service on a plain
 * thread and shows each returned description in a custom dialog.
 */
package com.ralvoro.online.recharge.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.adapter.CustomAdapter;
import com.ralvoro.online.recharge.model.ContactBean;
import com.ralvoro.online.recharge.utils.AppUtils;
import com.ralvoro.online.recharge.utils.CustomHttpClient;
import com.ralvoro.online.recharge.webservices.Download;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PPrechargeFragment extends Fragment {

    /**
     * Both are set only when the recharge button passes validation, and url is read later by the
     * confirm dialog's OK handler, so the request sent is the one built at validation time.
     */
    String Message_2, url;

    private String TAG = PPrechargeFragment.class.getSimpleName();

    /**
     * Shared progress dialog created in onCreateView and shown and hidden by Downloader; the BSNL
     * lookup uses its own local dialog instead.
     */
    ProgressDialog progressDialog;
    @BindView(R.id.special)
    TextInputEditText special;
    @BindView(R.id.spinner_special_operator)
    Spinner spinnerSpecialOperator;
    @BindView(R.id.amount_special)
    TextInputEditText amountSpecial;
    @BindView(R.id.input_special)
    TextInputLayout inputSpecial;
    @BindView(R.id.input_special_amount)
    TextInputLayout inputSpecialAmount;
    @BindView(R.id.button_specialrecharge)
    Button buttonSpecialrecharge;
    @BindView(R.id.linear_special)
    LinearLayout linearSpecial;
    @BindView(R.id.btn_phonebook)
    Button btn_phonebook;
    @BindView(R.id.button_ppbsnl)
    Button button_ppbsnl;

    CustomAdapter adapter;

    /**
     * ppproviders and mobileProviderArrayImagesPP are parallel arrays indexed by spinner position.
     * Index 0 is the prompt with image 0, so a real operator is always at position 1 or above. The
     * selected string is also placed verbatim into the request message.
     */
    static final String[] ppproviders = new String[]{"SELECT OPERATOR", "VODAFONE", "IDEA", "AIRTEL", "DOCOMO", "BSNL", "RELIANCEJIO"};
    static final Integer[] mobileProviderArrayImagesPP = {0, R.drawable.vodafone, R.drawable.idea, R.drawable.airtel, R.drawable.docomo, R.drawable.bsnl, R.drawable.reliancejio};

    /**
     * State for the contact picker: listc holds ContactBean entries, nameListc holds the
     * "name\nnumber" strings shown in the list, and cnumberc and fetchednumberc hold the picked
     * number while it is cleaned.
     */
    private ArrayAdapter<String> adapterc;
    private List<ContactBean> listc = new ArrayList<>();
    private List<String> nameListc = new ArrayList<>();
    private String cnumberc = "";
    private String fetchednumberc = "";


    /**
     * Stores text under the "msg" key of the arguments bundle; the code in this class never reads
     * it back.
     */
    public static PPrechargeFragment newInstance(String text) {

        PPrechargeFragment f = new PPrechargeFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_specialrecharge, container, false);

        // Binding must happen before the adapter and listener setup below, because that setup uses
        // the bound spinnerSpecialOperator and button_ppbsnl fields.
        ButterKnife.bind(this, view);
        initComponent(view);

        adapter = new CustomAdapter(getActivity(), R.layout.spinner, ppproviders, mobileProviderArrayImagesPP);
        spinnerSpecialOperator.setAdapter(adapter);

        // Created once per view and made non-cancelable, so the user cannot dismiss it while
        // Downloader runs.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);


        spinnerSpecialOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt, so it also hides the button; position 5 maps to BSNL
                // and shows it.
                if (position != 0) {
                    if (ppproviders[position].equalsIgnoreCase("BSNL")) {
                        button_ppbsnl.setVisibility(View.VISIBLE);
                    } else {
                        button_ppbsnl.setVisibility(View.GONE);
                    }
                } else {
                    button_ppbsnl.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;

    }

    /**
     * One handler serves all three buttons, wired through ButterKnife, and the view id chooses the
     * action.
     */
    @OnClick({R.id.button_ppbsnl, R.id.btn_phonebook, R.id.button_specialrecharge})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_phonebook:
                FetchFromContact(special);
                break;
            case R.id.button_ppbsnl:

                // Only the trimmed length is checked before the lookup; its value goes straight
                // into the lookup URL.
                String mobv = special.getText().toString().trim();

                if (mobv.length() != 10) {
                    Toast.makeText(getActivity(), "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
                } else {
                    getBSNLpostpaid(mobv);
                }

                break;
            case R.id.button_specialrecharge:
                // Checks run in this order: number length, then operator, then amount. The first
                // failure shows a toast and nothing is sent.
                final int sId = spinnerSpecialOperator.getSelectedItemPosition();
                Log.e(TAG, "SID : " + sId);
                if (special.getText().length() != 10) {
                    Toast.makeText(getActivity(), "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
                } else if (sId <= 0) {
                    Toast.makeText(getActivity(), "Please Select Operator.", Toast.LENGTH_LONG).show();
                } else if (amountSpecial.getText().length() <= 0) {
                    Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_LONG).show();
                } else if (special.getText().length() == 10 && amountSpecial.getText().length() >= 0 && (sId >= 0)) {
                    // The message is the PP command followed by operator, number, amount and PIN,
                    // joined with + signs that stand for URL-encoded spaces. For example, AIRTEL,
                    // 9876543210 and 100 give PP+AIRTEL+9876543210+100+ followed by the PIN.
                    url = "http://recharge.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=PP+" + spinnerSpecialOperator.getSelectedItem() + "+" + special.getText().toString() + "+" + amountSpecial.getText().toString() + "+" + AppUtils.RECHARGE_REQUEST_PIN;
                    url += "&source=ANDROID";
                    // Readable copy of the same command for the confirm dialog, with the PIN
                    // replaced by ****, e.g. "PP AIRTEL 9876543210 100 ****".
                    Message_2 = "PP " + spinnerSpecialOperator.getSelectedItem() + " " + special.getText().toString() + " " + amountSpecial.getText().toString() + " ****";
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Confirm Details");
                    builder.setMessage(Message_2).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The network is checked only when the user confirms. Without a
                            // connection the dialog closes and the form keeps its input.
                            if (!AppUtils.isNetworkAvailable(getActivity())) {
                                Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                            } else {
                                Downloader taskbalvodabbbg = new Downloader();
                                // From Honeycomb on, plain execute runs AsyncTasks one at a time,
                                // so the thread pool executor lets this request run alongside
                                // other tasks.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    taskbalvodabbbg.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                                } else {
                                    taskbalvodabbbg.execute(url);
                                }
                                // The fields are cleared right after the task starts; the task
                                // already received url as its parameter, so clearing them does not
                                // change the request.
                                special.setText("");
                                amountSpecial.setText("");
                                Message_2 = "";
                            }
                        }
                    }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                break;
        }

    }

    private void initComponent(View v) {

    }

    /**
     * Looks up BSNL postpaid customer info for mob on a background thread and reports the result
     * on the main thread through a Handler.
     */
    private void getBSNLpostpaid(final String mob) {

        String jiourloperator = "http://submplan.recharge.example/MPLAN/Services/API.asmx/BSNL?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=Bsnlpost";

        jiourloperator = jiourloperator.replaceAll("<mobi>", mob);

        final String parameter22 = jiourloperator;

        // This local dialog shadows the field, so the lookup never shows or hides the recharge
        // progress dialog.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Sending Request!!!");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        Thread td = new Thread() {
            // resp and grpresp belong to this thread object; the handler reads resp only after run
            // has posted the message.
            String resp = "";
            Message grpresp = Message.obtain();

            public void run() {

                try {

                    // what is set to 2 before the request, so the handler's case 2 runs on both
                    // success and failure. An exception leaves resp empty, which the handler
                    // reports as no info.
                    grpresp.what = 2;
                    resp = CustomHttpClient.executeHttpGet(parameter22);
                    System.out.println("oper==" + resp);
                    Bundle b = new Bundle();
                    b.putString("text", "");
                    grpresp.setData(b);
                } catch (Exception ae) {
                    Bundle b = new Bundle();
                    b.putString("text", "");
                    grpresp.setData(b);
                    ae.printStackTrace();
                    resp = "";

                }

                grpmessageHandler2.sendMessage(grpresp);

            }

            // Created as a field initializer while the Thread object is built on the calling main
            // thread, so the Handler binds to the main Looper and handleMessage may touch the UI.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);

                    switch (grpmsg2.what) {

                        case 2:

                            // The dialog is dismissed first in every case; if the fragment has
                            // detached, nothing else is shown.
                            progressDialog.dismiss();
                            if (getActivity() == null) {
                                break;
                            }
                            if (!resp.equalsIgnoreCase("")) {

                                try {

                                    // Brackets are added so that a single JSON object parses as a
                                    // one-element array.
                                    resp = "[" + resp + "]";

                                    JSONArray ja = new JSONArray(resp);

                                    for (int i = 0; i < ja.length(); i++) {

                                        JSONObject jo = ja.getJSONObject(i);
                                        jo.getString("tel").trim();
                                        jo.getString("operator").trim();
                                        String records1 = jo.getString("records").trim();

                                        // records may be a single object or an array. Brackets are
                                        // added only when none are present, so both forms parse as
                                        // an array.
                                        if (!records1.contains("[")) {
                                            records1 = "[" + records1 + "]";
                                        }

                                        JSONArray jarr = new JSONArray(records1);

                                        // Each record opens its own dialog, so several records
                                        // stack several dialogs on top of each other.
                                        for (int i5 = 0; i5 < jarr.length(); i5++) {

                                            JSONObject js = jarr.getJSONObject(i5);

                                            String CustomerName = js.getString("desc").trim();

                                            String fnljio = "BSNL Postpaid" + "\n" + mob + "\nDesc :\n" + CustomerName;

                                            getInfoDialog(fnljio);

                                        }

                                    }

                                } catch (Exception ex) {
                                    // Any parse failure, including a missing tel, operator,
                                    // records or desc key, ends here and shows the same message as
                                    // an empty response.
                                    ex.printStackTrace();
                                    Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();
                            }

                            break;

                    }
                }
            };
        };
        td.start();

    }

    /**
     * Shows message in a full-width custom dialog whose message view scrolls for long text. Both
     * buttons only dismiss it, and back or outside taps cannot close it.
     */
    private void getInfoDialog(final String message) {

        final Dialog dialog2 = new Dialog(getActivity());
        dialog2.getWindow();
        // requestWindowFeature must be called before setContentView; Android throws if the feature
        // is requested after content is added.
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textViewTitle = (TextView) dialog2.findViewById(R.id.textViewtitle1);

        textViewTitle.setText("Info");
        TextView textViewMsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
        textViewMsg.setText(message);
        textViewMsg.setMovementMethod(new ScrollingMovementMethod());
        dialog2.setCancelable(false);
        Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
        buttonOK.setText("OK");
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });

        Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
        buttonCancel.setText("Cancel");
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });

        dialog2.show();

    }

    /**
     * Sends the recharge URL through Download.getText on a worker thread and shows the returned
     * text to the user.
     */
    class Downloader extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response;
            response = Download.getText(params[0]);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            // hide keeps the shared dialog for reuse on the next recharge. The detach check below
            // avoids building a dialog with no activity.
            progressDialog.hide();
            System.out.println("------>recharge" + s);
            if (getActivity() == null) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Info");
            builder.setMessage(s).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // Once the user acknowledges the result, the form is replaced by
                    // RechargeFragment.
                    replaceFragment(new RechargeFragment(), R.id.container, RechargeFragment.class.getName());
                }
            });
            builder.create().show();
        }
    }

    /**
     * Replaces whatever is in container id with mFragment and adds the transaction to the back
     * stack, so the back button returns to this form.
     */
    void replaceFragment(android.support.v4.app.Fragment mFragment, int id, String tag) {
        android.support.v4.app.FragmentTransaction mTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        mTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        mTransaction.replace(id, mFragment);
        mTransaction.addToBackStack(mFragment.toString());
        mTransaction.commit();
    }

    /**
     * Opens a full-screen, searchable list of every phone number in the contacts. The picked
     * number reaches edt through the click listener when the user taps a row.
     */
    public String FetchFromContact(final EditText edt) {
        Dialog viewDialog123 = new Dialog(getActivity());
        viewDialog123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        viewDialog123.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater1123 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView1123 = inflater1123.inflate(R.layout.contactsearch, null);
        viewDialog123.setContentView(dialogView1123);
        viewDialog123.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewDialog123.show();

        final Dialog viewDialog1123 = viewDialog123;
        ListView listView = (ListView) dialogView1123.findViewById(R.id.ListView01);
        // Both lists are cleared each time, so reopening the picker does not duplicate entries.
        listc.clear();
        nameListc.clear();
        ContentResolver cr = getActivity().getContentResolver();
        // Querying Phone.CONTENT_URI returns one row per number, so a contact with two numbers
        // appears twice.
        Cursor people = cr.query(CommonDataKinds.Phone.CONTENT_URI, null,
                null, null, null);
        while (people.moveToNext()) {
            String name = people
                    .getString(people
                            .getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));
            String number = people
                    .getString(people
                            .getColumnIndex(CommonDataKinds.Phone.NUMBER));

            ContactBean contactBean = new ContactBean();
            contactBean.setName(name);
            contactBean.setPhoneNo(number);
            listc.add(contactBean);
            nameListc.add(name + "\n" + number);
        }
        people.close();

        adapterc = new ArrayAdapter<String>(getActivity(), R.layout.contactrow,
                nameListc);

        listView.setAdapter(adapterc);
        listView.setTextFilterEnabled(true);

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> a, View v, int position,
                                    long id) {

                // Row text is name, newline, number. Cutting at the first newline keeps only the
                // number, which is then trimmed and stripped to digits.
                cnumberc = ((TextView) v).getText().toString();
                cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
                fetchednumberc = cnumberc;
                fetchednumberc = fetchednumberc.trim();

                fetchednumberc = SplRemoverInt(fetchednumberc);

                viewDialog1123.dismiss();
                // Keeps the last 10 digits, which drops a country prefix; e.g. 919876543210
                // becomes 9876543210. Shorter numbers are written unchanged.
                if (fetchednumberc.length() > 10) {
                    fetchednumberc = fetchednumberc.substring(fetchednumberc
                            .length() - 10);

                }
                edt.setText(fetchednumberc, BufferType.EDITABLE);
                // Reset so that the next pick starts from an empty value.
                fetchednumberc = "";
            }
        });

        EditText inputSearch = (EditText) dialogView1123
                .findViewById(R.id.EditText01);
        inputSearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // do nothing
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // do nothing
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Filters the shown rows by the typed text, matching against the strings in
                // nameListc.
                adapterc.getFilter().filter(s);
            }
        });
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
     * Removes every non-digit character, e.g. "+91 98765-43210" becomes 919876543210.
     */
    public String SplRemoverInt(String par1) {
        return par1.replaceAll("[^\\d]", "");
    }

}
