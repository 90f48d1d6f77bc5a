/*
 * Presents a postpaid bill-payment form. The user enters a 10-digit number, typed or picked from
 * the phone's contacts, chooses an operator and an amount, and confirms. A Downloader task then
 * sends the request, shows the reply and returns to RechargeFragment. Choosing BSNL reveals an
 * extra button that fetches customer details on a plain thread and hands the result to a
 * main-thread Handler, which shows each record in a dialog. Every handler relies on the
 * ButterKnife binding and the shared progressDialog that onCreateView sets up.
 */
package com.cyvotra.choco.recharge.fragments;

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
import android.support.v4.app.FragmentManager;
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

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.adapter.CustomAdapter;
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

public class PPrechargeFragment extends Fragment {
    /**
     * Set together when recharge is pressed. The OK listener reads url later, so it must be
     * assigned before the confirm dialog is shown.
     */
    String confirmMessage;
    String url;
    CustomAdapter adapter;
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
    private String TAG = "PPrechargeFragment";
    ProgressDialog progressDialog;

    /**
     * Parallel to ppproviders index by index. Slot 0 holds 0 for the "SELECT OPERATOR" prompt row,
     * so both arrays must keep the same length and order for CustomAdapter.
     */
    static final Integer[] mobileProviderArrayImagesPP = {0,
            R.drawable.vodafone, R.drawable.idea, R.drawable.airtel, R.drawable.docomo, R.drawable.bsnl, R.drawable.reliancejio};

    /**
     * Position 0 is the prompt, not an operator: onClick rejects it and the spinner listener hides
     * the BSNL button for it. The selected text goes verbatim into the request message.
     */
    static final String[] ppproviders = {"SELECT OPERATOR", "VODAFONE", "IDEA", "AIRTEL", "DOCOMO", "BSNL", "RELIANCEJIO"};

    public PPrechargeFragment() {
    }

    /**
     * Rebuilt each time the phonebook opens. contactNames holds the "name\nnumber" rows that the
     * list actually shows.
     */
    private List<ContactBean> contacts = new ArrayList<ContactBean>();
    private List<String> contactNames = new ArrayList<String>();
    private ArrayAdapter<String> contactAdapter;
    /**
     * Scratch values for the contact click handler; fetchedNumber is reset to "" once it has been
     * written into the field.
     */
    private String contactNumber = "";
    private String fetchedNumber = "";
    @BindView(R.id.btn_phonebook)
    Button btn_phonebook;

    // newInstance constructor for creating fragment with arguments
    public static PPrechargeFragment newInstance(String text) {
        PPrechargeFragment fragmentFirst = new PPrechargeFragment();
        Bundle args = new Bundle();
        args.putString("msg", text);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must come before anything touches the @BindView fields, since the adapter, the
        // spinner listener and the click handlers all use them.
        View view = inflater.inflate(R.layout.fragment_specialrecharge, container, false);
        ButterKnife.bind(this, view);
        initComponent(view);
        adapter = new CustomAdapter(getActivity(), R.layout.spinner, ppproviders, mobileProviderArrayImagesPP);
        spinnerSpecialOperator.setAdapter(adapter);
        // One non-cancelable dialog, reused by every Downloader run; it is created here so it
        // exists before any recharge can start.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        spinnerSpecialOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                // Compared case-insensitively on the label. Example: position 5 gives "BSNL" and
                // shows button_ppbsnl; any other position, including the prompt at 0, hides it.
                if (position != 0) {
                    String opval = ppproviders[position];
                    if (opval.equalsIgnoreCase("BSNL")) {
                        button_ppbsnl.setVisibility(View.VISIBLE);
                    } else {
                        button_ppbsnl.setVisibility(View.GONE);
                    }
                } else {
                    button_ppbsnl.setVisibility(View.GONE);
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        return view;
    }

    private void initComponent(View view) {

    }

    @BindView(R.id.button_ppbsnl)
    Button button_ppbsnl;

    /**
     * All three buttons reach this method through the ButterKnife binding, and the switch picks
     * the branch by view id.
     */
    @OnClick({R.id.button_ppbsnl, R.id.btn_phonebook, R.id.button_specialrecharge})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ppbsnl: {
                // Only the trimmed length is checked, so any 10 characters pass, digits or not.
                String mobv = special.getText().toString().trim();
                if (mobv.length() != 10) {
                    Toast.makeText(getActivity(), "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
                    return;
                }
                getBSNLpostpaid(mobv);
            }

            break;
            case R.id.btn_phonebook: {
                FetchFromContact(special);
            }

            break;
            // Checks run in order (number, operator, amount); the first failure shows a toast and
            // returns without building a request.
            case R.id.button_specialrecharge: {
                int sId = spinnerSpecialOperator.getSelectedItemPosition();
                Log.e(TAG, "SID : " + sId);
                // Measures the untrimmed text, unlike the BSNL branch, so surrounding spaces count
                // toward the 10.
                if (special.getText().length() != 10) {
                    Toast.makeText(getActivity(), "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
                    return;
                }
                if (sId <= 0) {
                    Toast.makeText(getActivity(), "Please Select Operator.", Toast.LENGTH_LONG).show();
                    return;
                }
                if (amountSpecial.getText().length() <= 0) {
                    Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_LONG).show();
                    return;
                }

                if (special.getText().length() == 10 && amountSpecial.getText().length() >= 0 && sId >= 0) {
                    // The message parameter joins "PP", operator, number, amount and PIN with '+',
                    // which a query string reads as spaces. Example: AIRTEL, 9876543210, 199 gives
                    // message=PP+AIRTEL+9876543210+199+PIN. The amount goes in exactly as typed.
                    url = "http://topup-api.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=PP+" + spinnerSpecialOperator.getSelectedItem() + "+" + special.getText().toString() + "+" + amountSpecial.getText().toString() + "+" + AppUtils.RECHARGE_REQUEST_PIN + "&source=ANDROID";
                    // Same fields joined by spaces, with the PIN shown only as **** so it never
                    // appears on screen.
                    confirmMessage = "PP " + spinnerSpecialOperator.getSelectedItem() + " " + special.getText().toString() + " " + amountSpecial.getText().toString() + " ****";


                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                    builder.setTitle("Confirm Details");
                    builder.setMessage(confirmMessage)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Connectivity is checked on confirm, not on the first tap.
                                    // When offline, no request is sent and the inputs are kept.
                                    if (!AppUtils.isNetworkAvailable(getActivity())) {
                                        Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                                    } else {

                                        // A new task each time, because an AsyncTask instance can
                                        // execute only once. From Honeycomb on, the thread-pool
                                        // executor is chosen explicitly instead of the default
                                        // serial one.
                                        Downloader task = new Downloader();
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url});
                                        else
                                            task.execute(new String[]{url});
                                        // The url string was already handed to the task, so
                                        // clearing the inputs here does not change the request in
                                        // flight.
                                        special.setText("");
                                        amountSpecial.setText("");
                                        confirmMessage = "";
                                    }
                                }

                            }

                            )
                            .setNegativeButton("CANCEL",

                                    new DialogInterface.OnClickListener() {
                                        // Cancel only closes the dialog; the number and amount
                                        // stay for editing.
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }

                                    }

                            );
                    android.support.v7.app.AlertDialog alert = builder.create();
                    alert.show();
                }
            }

            break;


        }
    }


    private void getBSNLpostpaid(String mob) {
        String l_url = "http://plan-lookup.example/MPLAN/Services/API.asmx/BSNL?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=Bsnlpost";
        // Every occurrence of the <mobi> marker is replaced with the number.
        l_url = l_url.replaceAll("<mobi>", mob);

        final String requestUrl = l_url;
        // A local dialog separate from the field, shown only for this lookup and dismissed by the
        // handler.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Sending Request!!!");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        // The network call runs off the UI thread, and the result comes back as a single message.
        new Thread() {
            // Written on the worker thread and read in handleMessage, which runs only after
            // sendMessage.
            String resp = "";
            Message response = Message.obtain();

            // Built while the Thread object is constructed, which happens on the calling UI
            // thread. The handler is therefore tied to the main looper, and handleMessage may
            // touch views.
            private Handler messageHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // run always sets what to 2, so this branch handles both success and
                        // failure.
                        case 2:
                            progressDialog.dismiss();
                            // The dialog is dismissed first so it never lingers when the fragment
                            // has already detached.
                            if (getActivity() == null) {
                                break;
                            }

                            // Empty means either an exception in run or an empty body; both end in
                            // the same toast.
                            if (!resp.equalsIgnoreCase("")) {
                                try {

                                    // Wraps the body so a single object parses as a one-element
                                    // array, e.g. {...} becomes [{...}].
                                    resp = "[" + resp + "]";
                                    JSONArray ja = new JSONArray(resp);
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = ja.getJSONObject(i);
                                        // The values are discarded, but getString throws if either
                                        // key is missing, which sends parsing to the catch.
                                        jo.getString("tel").trim();
                                        jo.getString("operator").trim();
                                        String records = jo.getString("records").trim();
                                        // a single record comes as an object; wrap it so it parses as an array
                                        if (!records.contains("[")) {
                                            records = "[" + records + "]";
                                        }
                                        JSONArray jarr = new JSONArray(records);
                                        for (int i5 = 0; i5 < jarr.length(); i5++) {
                                            String CustomerName = jarr.getJSONObject(i5).getString("desc").trim();
                                            String infoText = "BSNL Postpaid" + "\n" +
                                                    mob + "\n" +


                                                    "Desc :" + "\n" +
                                                    CustomerName;
                                            // One dialog per record, so N records open N stacked
                                            // dialogs.
                                            getInfoDialog(infoText);


                                        }


                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Any JSON error, a missing key included, ends here with the
                                    // same message as an empty reply.
                                    Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), "Customer Info Not Available", Toast.LENGTH_LONG).show();
                            }


                            break;
                        default:
                            break;
                    }
                }

            };

            public void run() {
                try {
                    // Set before the call so that the failure path also delivers message 2.
                    response.what = 2;
                    System.out.println("oper==" + requestUrl);
                    resp = CustomHttpClient.executeHttpGet(requestUrl);
                    System.out.println("oper==" + resp);
                    Bundle b = new Bundle();
                    b.putString("text", "");
                    response.setData(b);
                } catch (Exception e) {
                    Bundle b = new Bundle();
                    b.putString("text", "");
                    response.setData(b);
                    e.printStackTrace();
                    // Reset so the handler takes the "not available" branch.
                    resp = "";
                }
                // Sent exactly once, after either path, so the dialog is always dismissed.
                messageHandler.sendMessage(response);
            }

        }.start();

    }

    /**
     * Shows a titleless custom dialog that fills the width. Its text scrolls, and both buttons
     * simply dismiss it. Back and outside taps do nothing, because it is not cancelable.
     */
    private void getInfoDialog(String message) {
        final Dialog infoDialog = new Dialog(getActivity());
        infoDialog.getWindow();
        // Must precede setContentView, since Android rejects window feature requests once content
        // has been added.
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setContentView(R.layout.customdialog);
        (infoDialog.getWindow()).setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textTitle = (TextView) infoDialog.findViewById(R.id.textViewtitle1);
        textTitle.setText("Info");
        TextView textmsg = (TextView) infoDialog.findViewById(R.id.textViewmsg1);
        textmsg.setText(message);
        textmsg.setMovementMethod(new ScrollingMovementMethod());
        infoDialog.setCancelable(false);
        Button buttonOK = (Button) infoDialog.findViewById(R.id.BTN_OK1);
        buttonOK.setText("OK");
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();
            }
        });
        Button buttonCancel = (Button) infoDialog.findViewById(R.id.BTN_CANCEL1);
        buttonCancel.setText("Cancel");
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();
            }
        });
        infoDialog.show();

    }

    /**
     * Sends the confirmed request on a background thread, shows the reply text, and on OK leaves
     * for RechargeFragment.
     */
    class Downloader extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the fragment's shared dialog, so onCreateView must already have run.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the first parameter is used, which is the url passed in at execute time.
            return Download.getText(params[0]);
        }


        @Override
        protected void onPostExecute(final String s) {
            progressDialog.hide();
            System.out.println("------>recharge" + s);
            // If the fragment has detached, the reply is only logged: there is no dialog and no
            // navigation, since both need an activity.
            if (getActivity() == null) {
                return;
            }
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
            builder.setTitle("Info");
            builder.setMessage(s)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Replaces this screen with a new RechargeFragment in R.id.container,
                            // so every completed request, whatever its reply, leads back there.
                            replaceFragment(new RechargeFragment(), R.id.container, RechargeFragment.class.getName());




                        }

                    }

                    );
            android.support.v7.app.AlertDialog alert = builder.create();
            alert.show();

        }


    }

    /**
     * Dereferences getActivity(), so the fragment must be attached. The back-stack entry is named
     * by fragment.toString(), so Back returns to the previous screen.
     */
    void replaceFragment(Fragment fragment, int containerId, String fragmentName) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        fragmentTransaction.replace(containerId, fragment);
        fragmentTransaction.addToBackStack(fragment.toString());
        fragmentTransaction.commit();
    }

    /**
     * Opens a full-screen contact picker with a search box and returns immediately. The picked
     * number is written into edt later, from the item click listener.
     */
    public String FetchFromContact(EditText edt) {
        final Dialog dialogcontactSearch = new Dialog(getActivity());
        // Dims the screen behind the picker.
        dialogcontactSearch.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Must come before setContentView, as in getInfoDialog.
        dialogcontactSearch.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.contactsearch, null);
        dialogcontactSearch.setContentView(v);
        (dialogcontactSearch.getWindow()).setLayout(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        dialogcontactSearch.show();

        ListView listView = (ListView) v.findViewById(R.id.ListView01);

        // Cleared first so reopening the picker does not duplicate rows.
        contacts.clear();
        contactNames.clear();
        // Use the cursor to access the contacts
        Cursor cursor = getActivity().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
                null, null);

        while (cursor.moveToNext()) {

            // Get the field values
            String name = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phone = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            ContactBean contactBean = new ContactBean();

            contactBean.setName(name);
            contactBean.setPhoneNo(phone);

            contacts.add(contactBean);
            // The newline between name and number is what the click handler splits on.
            contactNames.add(name + "\n" + phone);
        }
        // Clean up the cursor
        cursor.close();
        contactAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.contactrow, contactNames);
        listView.setAdapter(contactAdapter);
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Each row is the TextView inflated from R.layout.contactrow, so its text is the
                // "name\nnumber" string.
                TextView t = (TextView) view;
                contactNumber = t.getText().toString();
                // Keeps the part from the newline on; trim then drops the newline. Example:
                // "Name\n+91 98765-43210" becomes "+91 98765-43210", then "919876543210" after
                // digit stripping, then "9876543210" after the last-10 cut.
                contactNumber = contactNumber.substring(contactNumber.indexOf("\n"));
                fetchedNumber = contactNumber;
                fetchedNumber = fetchedNumber.trim();
                fetchedNumber = SplRemoverInt(fetchedNumber);
                dialogcontactSearch.dismiss();
                // Keeps the last 10 digits, dropping country or trunk prefixes; shorter numbers
                // are left as they are.
                if (fetchedNumber.length() > 10) {
                    fetchedNumber = fetchedNumber.substring(fetchedNumber.length() - 10);
                }
                edt.setText(fetchedNumber, TextView.BufferType.EDITABLE);
                fetchedNumber = "";
            }
        });

        EditText inputSearch = (EditText) v.findViewById(R.id.EditText01);
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // Narrows the shown rows by the typed text using the adapter's built-in filter.
                contactAdapter.getFilter().filter(cs);
            }
        });

        if (contacts != null) {
            if (contacts.size() != 0) {
                // String.compareTo orders names case-sensitively, so uppercase initials sort
                // before lowercase ones.
                Collections.sort(contacts, new Comparator<ContactBean>() {
                    @Override
                    public int compare(ContactBean lhs, ContactBean rhs) {
                        return lhs.getName().compareTo(rhs.getName());
                    }
                });
            }

        }
        return contactNumber;
    }

    /**
     * Removes every non-digit, e.g. "+91 98765-43210" gives "919876543210"; input with no digits
     * yields "".
     */
    public String SplRemoverInt(String input) {
        return input.replaceAll("[^\\d]", "");
    }
}
