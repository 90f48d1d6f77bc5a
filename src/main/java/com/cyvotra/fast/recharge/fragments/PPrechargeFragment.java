/*
 * Builds a prepaid top-up screen where the user enters a 10-digit number (typed or picked from the
 * phone's contacts), chooses an operator in a spinner and enters an amount. After a confirmation
 * dialog, a Downloader AsyncTask sends the request and shows the server's reply. For one operator
 * the spinner also reveals an extra button, which runs a customer-info lookup on a plain Thread
 * and hands the result to a Handler on the UI thread. Views only exist after onCreateView has
 * called ButterKnife.bind, so every click path depends on it. The progressDialog field is also
 * created there and is reused by every Downloader.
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
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.adapter.CustomAdapter;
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

public class PPrechargeFragment extends Fragment {

    @BindView(R.id.special)
    TextInputEditText special;
    @BindView(R.id.input_special)
    TextInputLayout inputSpecial;
    @BindView(R.id.spinner_special_operator)
    Spinner spinnerSpecialOperator;
    @BindView(R.id.amount_special)
    TextInputEditText amountSpecial;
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

    private String TAG = "PPrechargeFragment";
    /**
     * url and Message_2 are written when the recharge button is clicked and read later in the
     * confirmation dialog's OK callback, so they carry the request from the click to the dialog.
     */
    String url, Message_2;
    ProgressDialog progressDialog;

    CustomAdapter adapter;
    /**
     * Index 0 is a prompt row, not an operator, and validation rejects it. This array and
     * mobileProviderArrayImagesPP are both indexed by spinner position, so they must keep the same
     * length and order.
     */
    static final String[] ppproviders={"SELECT OPERATOR","VODAFONE","IDEA","AIRTEL","DOCOMO","BSNL","RELIANCEJIO"};
    /**
     * The 0 at index 0 pairs with the prompt row in ppproviders, which has no image.
     */
    static final  Integer[] mobileProviderArrayImagesPP = {0,R.drawable.vodafone, R.drawable.idea, R.drawable.airtel,
            R.drawable.docomo,R.drawable.bsnl,R.drawable.reliancejio };

    /**
     * Stores message in the arguments Bundle under the key "msg", so it survives fragment
     * re-creation.
     */
    public static PPrechargeFragment newInstance(String message) {
        PPrechargeFragment fragment = new PPrechargeFragment();
        Bundle args = new Bundle();
        args.putString("msg", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * listc and nameListc are rebuilt from scratch each time the contact picker opens. nameListc
     * holds the "name\nnumber" strings that the picker list displays.
     */
    private List<ContactBean> listc = new ArrayList<ContactBean>();
    private List<String> nameListc = new ArrayList<String>();
    private ArrayAdapter<String> adapterc;
    /**
     * cnumberc and fetchednumberc are scratch strings for the row the user picked. fetchednumberc
     * is reset to empty after each pick.
     */
    private String cnumberc = "";
    private String fetchednumberc = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_specialrecharge, container, false);
        // The bind must come before any use of the annotated fields, because they stay null until
        // ButterKnife assigns them.
        ButterKnife.bind(this, view);
        initComponent(view);
        adapter=new CustomAdapter(getActivity(),R.layout.spinner,ppproviders,mobileProviderArrayImagesPP);
        spinnerSpecialOperator.setAdapter(adapter);

        // A single dialog is shared by every Downloader, which shows it in onPreExecute and hides
        // it in onPostExecute. Because it is not cancelable, the user cannot dismiss it while a
        // request is running.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        spinnerSpecialOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 (the prompt) always hides the lookup button. Any other position shows
                // it only when that operator's name matches the single name compared here,
                // ignoring case; for example, position 5 shows it and position 1 hides it.
                if(position!=0)
                {
                    if (ppproviders[position].equalsIgnoreCase("BSNL")) {
                        button_ppbsnl.setVisibility(View.VISIBLE);
                    } else {
                        button_ppbsnl.setVisibility(View.GONE);
                    }

                }else{
                    button_ppbsnl.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        return view;
    }

    private void initComponent(View v) {
    }

    @OnClick({R.id.button_ppbsnl,R.id.btn_phonebook, R.id.button_specialrecharge})
    public void onClick(View v) {
        // One handler serves all three bound buttons and dispatches on the clicked view's id.
        switch (v.getId()) {
            case R.id.button_specialrecharge:
                int sId = spinnerSpecialOperator.getSelectedItemPosition();
                Log.e(TAG, "SID : " + sId);

                // The checks run in a fixed order: number length exactly 10, then an operator
                // other than the prompt, then a non-empty amount. The first failure shows its
                // toast and stops. For example, a 9-character number with a valid operator only
                // reports "Invalid Mobile Number.". These are length checks only; the characters
                // themselves are not inspected.
                if (special.getText().length() != 10) {
                    Toast.makeText(getActivity(), "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
                } else if (sId <= 0) {
                    Toast.makeText(getActivity(), "Please Select Operator.", Toast.LENGTH_LONG).show();
                } else if (amountSpecial.getText().length() <= 0) {
                    Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_LONG).show();
                } else if (special.getText().length() == 10 && amountSpecial.getText().length() >= 0 && sId >= 0) {
                    // Fields in the message parameter are joined with '+', which a query string
                    // decodes as spaces. The server therefore receives "PP <operator> <number>
                    // <amount> <pin>", with the operator taken from the spinner's selected item.
                    url = "http://sell.topupportal.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=PP+" + spinnerSpecialOperator.getSelectedItem() + "+" + special.getText().toString() + "+" + amountSpecial.getText().toString() + "+" + AppUtils.RECHARGE_REQUEST_PIN+"&source=ANDROID";
                    // The confirmation text mirrors the request, but the last field shows ****
                    // instead of the PIN.
                    Message_2= "PP " + spinnerSpecialOperator.getSelectedItem() + " " + special.getText().toString() + " " + amountSpecial.getText().toString() + " ****";

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Confirm Details");
                    builder.setMessage(Message_2)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Connectivity is checked only when the user confirms. If
                                    // there is no network, the inputs are kept so the user can try
                                    // again.
                                    if (!AppUtils.isNetworkAvailable(getActivity())) {
                                        Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Downloader taskbalvodabbbg = new Downloader();
                                        // From API 11 onward, plain execute() runs tasks one at a
                                        // time on a serial executor. The thread pool lets this
                                        // request run without waiting behind other tasks.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                            taskbalvodabbbg.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                                        else
                                            taskbalvodabbbg.execute(url);
                                        // The inputs are cleared as soon as the task starts, not
                                        // when it finishes. url was already built and passed to
                                        // the task, so clearing them does not change the request
                                        // in flight.
                                        special.setText("");
                                        amountSpecial.setText("");
                                        Message_2="";
                                    }
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();

                }
                break;
            case R.id.btn_phonebook:
                FetchFromContact(special);
                break;

            case R.id.button_ppbsnl:
                // Only the trimmed number is validated here. The operator needs no check, because
                // this button is visible only when the matching operator is selected.
                String mobv=special.getText().toString().trim();
                if(mobv.length()!=10)
                {
                    Toast.makeText(getActivity(), "Invalid Mobile Number.", Toast.LENGTH_LONG).show();

                }else {
                    getBSNLpostpaid(mobv);
                }

                break;
        }
    }
    /**
     * Fetches customer details for mob. It substitutes the number into the request template, runs
     * a GET on a new Thread, and lets a Handler parse the reply and show an info dialog for each
     * record.
     */
    private void getBSNLpostpaid(String mob)
    {
        String jiourloperator="http://submplan.sell.topupportal.example/MPLAN/Services/API.asmx/BSNL?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=Bsnlpost";
        // replaceAll treats "<mobi>" as a regex, but it contains no special characters, so it
        // matches literally. mob has already been validated to 10 characters.
        jiourloperator=jiourloperator.replaceAll("<mobi>",mob);
        final String requestUrl=jiourloperator;

        // This local dialog is separate from the progressDialog field. Only the handler's case 2
        // dismisses it.
        ProgressDialog progressDialog=new ProgressDialog(getActivity());
        progressDialog.setTitle("Sending Request!!!");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        Thread t = new Thread() {
            // resp and grpresp are fields of the thread object, shared by run() on the worker
            // thread and handleMessage on the UI thread. The message is sent only at the end of
            // run(), so the handler always sees the final resp.
            String resp="";
            Message grpresp = Message.obtain();

            public void run() {
                try {
                    // what is set before the request, so both success and failure arrive at case
                    // 2. On failure, resp is reset to "" and the handler shows the "not available"
                    // toast.
                    grpresp.what = 2;
                    resp = CustomHttpClient.executeHttpGet(requestUrl);
                    System.out.println("oper==" + resp);
                    Bundle b = new Bundle();
                    b.putString("text", "");
                    grpresp.setData(b);
                } catch (Exception e) {
                    Bundle b = new Bundle();
                    b.putString("text", "");
                    grpresp.setData(b);
                    e.printStackTrace();
                    resp="";
                }
                // Runs on both the success and the exception path, so the progress dialog is
                // always dismissed.
                grpmessageHandler2.sendMessage(grpresp);
            }

            // Created while the thread object is built, so it handles the result on the calling (UI) thread
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2)
                {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2:
                            // The dialog is dismissed before the activity check, so it never stays
                            // up. When the fragment has lost its activity, the toasts and dialogs,
                            // which need it as a context, are skipped.
                            progressDialog.dismiss();
                            if (getActivity() == null) {
                                break;
                            }
                            if (!resp.equalsIgnoreCase("")) {
                                try {
                                    // Wrapping the reply in brackets lets a single JSON object
                                    // parse as a one-element array. For example, {"records":...}
                                    // becomes [{"records":...}] and the loop runs once.
                                    resp="["+resp+"]";
                                    JSONArray ja=new JSONArray(resp);
                                    for(int i=0;i<ja.length();i++)
                                    {
                                        JSONObject jo=ja.getJSONObject(i);
                                        // These values are discarded. getString still throws if
                                        // either key is missing, so a reply without "tel" or
                                        // "operator" ends in the catch and its toast.
                                        jo.getString("tel").trim();
                                        jo.getString("operator").trim();
                                        String records=jo.getString("records").trim();
                                        // "records" may hold a single object or an array. It is
                                        // wrapped only when no '[' appears anywhere in the text,
                                        // so both forms reach the inner loop as an array.
                                        if(!records.contains("["))
                                        {
                                            records="["+records+"]";
                                        }
                                        JSONArray jarr=new JSONArray(records);
                                        for(int j=0;j<jarr.length();j++)
                                        {
                                            JSONObject jobj=jarr.getJSONObject(j);
                                            String CustomerName = jobj.getString("desc").trim();
                                            String fnljio= "BSNL Postpaid" + "\n"+mob + "\nDesc :\n" + CustomerName;
                                            // Each record opens its own dialog, so a reply with
                                            // three records stacks three info dialogs.
                                            getInfoDialog(fnljio);

                                        }
                                    }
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
        };
        t.start();
    }
    /**
     * Shows message in the custom dialog layout with a title of "Info". Because the dialog is not
     * cancelable, back presses and outside taps do not close it, and both buttons simply dismiss
     * it.
     */
    private void getInfoDialog(String message) {
        final Dialog infoDialog = new Dialog(getActivity());
        infoDialog.getWindow();
        // The platform requires window features to be requested before setContentView, so this
        // order must be kept.
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setContentView(R.layout.customdialog);
        // The window size is set after the content, stretching the dialog to full width while the
        // height follows its content.
        infoDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView infotitle = (TextView) infoDialog.findViewById(R.id.textViewtitle1);
        infotitle.setText("Info");
        TextView textmsg = (TextView) infoDialog.findViewById(R.id.textViewmsg1);
        textmsg.setText(message);
        textmsg.setMovementMethod(new ScrollingMovementMethod());
        infoDialog.setCancelable(false);
        Button buttonOK = (Button) infoDialog.findViewById(R.id.BTN_OK1);
        buttonOK.setText("OK");
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoDialog.dismiss();
            }
        });

        Button buttonCancel = (Button) infoDialog.findViewById(R.id.BTN_CANCEL1);
        buttonCancel.setText("Cancel");
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoDialog.dismiss();
            }
        });
        infoDialog.show();
    }

    /**
     * Swaps the fragment in container id for mFragment with slide animations. The transaction is
     * added to the back stack under mFragment.toString(), so pressing back restores the current
     * screen.
     */
    void replaceFragment(Fragment mFragment, int id, String tag) {
        FragmentTransaction mTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        mTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        mTransaction.replace(id, mFragment);
        mTransaction.addToBackStack(mFragment.toString());
        mTransaction.commit();
    }

    /**
     * Opens a full-screen dialog listing every phone entry from the contacts provider, with a
     * search box that filters it. Picking a row writes its last 10 digits into edt. The method
     * returns right after building the dialog, before the user picks anything, so the returned
     * cnumberc is whatever an earlier pick left there.
     */
    public String FetchFromContact(final EditText edt) {
        final Dialog viewDialog = new Dialog(getActivity());
        viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater vd = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = vd.inflate(R.layout.contactsearch, null);
        viewDialog.setContentView(dialogView);
        viewDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        viewDialog.show();
        final ListView listView = (ListView) dialogView.findViewById(R.id.ListView01);

        // The lists are cleared so that reopening the picker does not append duplicate rows.
        listc.clear();
        nameListc.clear();

        // This queries phone rows, not contacts, so a contact with two numbers appears twice.
        // Reading this URI requires the contacts read permission.
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            ContactBean contact = new ContactBean();
            contact.setName(name);
            contact.setPhoneNo(number);
            listc.add(contact);
            nameListc.add(name + "\n" + number);
        }
        cursor.close();
        // The adapter is built on nameListc, and its built-in filter matches the typed text
        // against these display strings. contactrow must be a TextView, because the click handler
        // casts the row view to one.
        adapterc = new ArrayAdapter<>(getActivity(), R.layout.contactrow, nameListc);
        listView.setAdapter(adapterc);
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The row text is "name\nnumber". The substring from the newline keeps only
                // "\nnumber", and the steps below trim it and strip non-digits. For example, "+91
                // 12345 67890" becomes "911234567890" (12 digits), which the length check cuts to
                // "1234567890".
                cnumberc = ((TextView) view).getText().toString();
                cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
                fetchednumberc = cnumberc;
                fetchednumberc = fetchednumberc.trim();
                fetchednumberc = SplRemoverInt(fetchednumberc);

                viewDialog.dismiss();
                if (fetchednumberc.length() > 10) {
                    fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);
                }
                edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);
                fetchednumberc = "";
            }
        });
        EditText inputSearch = (EditText) dialogView.findViewById(R.id.EditText01);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override

            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // The list is re-filtered on every keystroke in the search box.
                adapterc.getFilter().filter(arg0);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // listc is sorted by name, but the list shows nameListc, so sorting does not change the
        // order on screen.
        if (listc != null && listc.size() != 0) {
            Collections.sort(listc, new Comparator<ContactBean>() {
                @Override
                public int compare(ContactBean m1, ContactBean m2) {
                    int num = m1.getName().compareTo(m2.getName());
                    return num;
                }
            });
        }
        return cnumberc;
    }

    /**
     * Removes every character that is not a digit 0-9. For example, "+91-98 76" becomes "919876".
     */
    public String SplRemoverInt(String str) {
        str = str.replaceAll("[^\\d]", "");
        return str;
    }

    // >>>>>>>>>>>>>> Recharge Async <<<<<<<<<<<<<<
    class Downloader extends AsyncTask<String, Void, String> {
        /**
         * Downloader sends one recharge request off the UI thread and shows the reply. This step
         * shows the shared progress dialog before the background work starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs on a background thread. The only argument is the request URL built in onClick.
            String str = Download.getText(strings[0]);
            return str;
        }

        @Override
        protected void onPostExecute(String s) {
            // hide() keeps the shared dialog instance usable, so the next Downloader can show it
            // again. The dialog is hidden before the activity check so it never stays visible.
            progressDialog.hide();
            System.out.println("------>recharge"+s);
            if (getActivity() == null) return;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Info");
            builder.setMessage(s)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // After the user acknowledges the reply, the screen moves to
                            // RechargeFragment in R.id.container. That transaction is on the back
                            // stack, so pressing back returns here.
                            replaceFragment(new RechargeFragment(), R.id.container, RechargeFragment.class.getName());
                        }
                    });
            builder.create().show();
        }
    }

}
