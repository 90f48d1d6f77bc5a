/*
 * Runs a DTH booking form. When the view is built, it fetches an operator list from the recharge
 * endpoint. Choosing an operator fetches that operator's schemes, and choosing a scheme fills the
 * amount and offer fields. listdp and planListDTH each hold a placeholder at index 0, and every
 * listener and submit check treats position 0 as nothing chosen. Both phone fields can be filled
 * from a searchable contacts dialog. Submitting validates the form, posts it on a worker thread,
 * passes the reply back to the UI through a Handler, shows it in an info dialog, and resets the
 * form.
 */
package com.cyvotra.choco.recharge.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.activity.BaseNavigationActivity;
import com.cyvotra.choco.recharge.adapter.DthPayAdapter;
import com.cyvotra.choco.recharge.adapter.SimpleSpinnerAdapter;
import com.cyvotra.choco.recharge.model.ContactBean;
import com.cyvotra.choco.recharge.model.DthPayBean;
import com.cyvotra.choco.recharge.model.PlanListBean;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.utils.CustomHttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The whole view is built in onCreateView. The anonymous listeners registered there read and
 * replace the list and adapter fields below, so these fields are the state shared by loading,
 * selection and submission.
 */
public class DthSchemeFragment extends BaseFragment {
    private Spinner spindthprovider, spindthscheme;
    private TextView rechedtoffername;
    private EditText rechedtamount, edtdthmob, rechedtmobilealt, edtdthname, edtdthaddress, rechedtpincode;
    private Button rechbtnphbook, rechbtnphbookalt;
    private ArrayAdapter<String> contactAdapter;
    private DthPayAdapter operatorAdapter;
    private SimpleSpinnerAdapter schemeAdapter;

    /**
     * listc and nameListc are refilled together each time the contact dialog opens, with one entry
     * per phone row. nameListc holds the "name\nnumber" strings that the dialog list actually
     * shows.
     */
    private List<ContactBean> listc = new ArrayList<>();
    private List<String> nameListc = new ArrayList<>();
    /**
     * Scratch values for the contact picker. cnumberc keeps the last tapped row from its newline
     * onward, and fetchednumberc is emptied again once it has been copied into the target field.
     */
    String cnumberc = "", fetchednumberc = "";
    /**
     * Index 0 of listdp and of planListDTH is always a placeholder with an empty id or amount, so
     * spinner position 0 means no choice. Parsed entries start at index 1.
     */
    private List<DthPayBean> listdp = new ArrayList<>();
    private List<PlanListBean> planListDTH = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dth_request, container, false);

        // Sets the shared AppUtils.position to 10 each time this view is created.
        AppUtils.position = 10;
        spindthprovider = (Spinner) view.findViewById(R.id.spindthprovider);
        spindthscheme = (Spinner) view.findViewById(R.id.spindthscheme);
        rechedtoffername = (TextView) view.findViewById(R.id.rechedtoffername);
        rechedtamount = (EditText) view.findViewById(R.id.rechedtamount);
        edtdthmob = (EditText) view.findViewById(R.id.edtdthmob);
        rechbtnphbook = (Button) view.findViewById(R.id.rechbtnphbook);
        rechedtmobilealt = (EditText) view.findViewById(R.id.rechedtmobilealt);
        rechbtnphbookalt = (Button) view.findViewById(R.id.rechbtnphbookalt);
        edtdthname = (EditText) view.findViewById(R.id.edtdthname);
        edtdthaddress = (EditText) view.findViewById(R.id.edtdthaddress);
        rechedtpincode = (EditText) view.findViewById(R.id.rechedtpincode);
        Button BTN_DTHreq = (Button) view.findViewById(R.id.BTN_DTHreq);


        /*************************Contact Fetch button starts here**************/
        rechbtnphbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both phone-book buttons use FetchFromContact and differ only in the EditText
                // that receives the picked number.
                FetchFromContact(edtdthmob);
            }
        });

        /*************************Alternate Contact Fetch button starts here**************/
        rechbtnphbookalt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FetchFromContact(rechedtmobilealt);
            }
        });

        /************************************Default Selection*****************************************/
        planListDTH.clear();
        // Seeds the scheme spinner with just its placeholder, so it is never empty before an
        // operator is picked. Amount and offer start blank to match.
        PlanListBean plb = new PlanListBean();
        plb.setSname("Select Scheme...");
        plb.setSamount("");
        plb.setSoffer("");
        planListDTH.add(plb);
        schemeAdapter = new SimpleSpinnerAdapter(getActivity(), R.layout.spinnerwhite, planListDTH);
        spindthscheme.setAdapter(schemeAdapter);
        spindthscheme.setSelection(0);
        rechedtamount.setText("");
        rechedtoffername.setText("");


        // Same seeding for operators: a placeholder with an empty id at index 0. Loaded operators
        // are appended after it, so list index and spinner position always match.
        listdp.clear();
        DthPayBean defaultOperator = new DthPayBean();
        defaultOperator.setDpid("");
        defaultOperator.setDpname("Select Operator...");
        listdp.add(defaultOperator);
        operatorAdapter = new DthPayAdapter(getActivity(), android.R.layout.simple_spinner_item, listdp);
        spindthprovider.setAdapter(operatorAdapter);
        operatorAdapter.notifyDataSetChanged();


        /********************************DTH Operator Loading*********************************************************************/
        try {
            // The operator list is fetched synchronously here, before the view is returned. The
            // query is built by putting the stored mobile number, the PIN and the DSM command into
            // the template.
            String URL = new String("http://rechargeapi.example/ReCharge/APIAndroid.aspx");
            String parameter = new String("?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID");

            parameter = parameter.replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN);
            parameter = parameter.replaceAll("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO);
            parameter = parameter.replaceAll("<comm>", "DSM");
            // The query holds the PIN, so only the base URL is logged
            System.out.println("url==" + URL);
            String dthnm = CustomHttpClient.executeHttpGet(URL + parameter);
            System.out.println("dth==" + dthnm);
            // The reply is read as records that each end in "#" and have the form "id,name". For
            // example, "12,Alpha#34,Beta#" splits into "12,Alpha", "34,Beta" and a trailing "".
            // The loop stops one short, so the last split piece is always left out, which here
            // yields ids 12 and 34.
            String[] arr = dthnm.split("#");
            for (int i = 0; i < arr.length - 1; i++) {
                // The text before the first comma is the id and the rest is the name. A record
                // with no comma makes indexOf return -1, so substring throws and the loop ends
                // through the catch below.
                String idd = arr[i].substring(0, arr[i].indexOf(",")).trim();
                String nmm = arr[i].substring(arr[i].indexOf(",") + 1, arr[i].length()).trim();

                DthPayBean dpb = new DthPayBean();
                dpb.setDpid(idd);
                dpb.setDpname(nmm);
                listdp.add(dpb);
            }
            // A fresh adapter is set over the now-filled listdp so the spinner shows the loaded
            // operators.
            operatorAdapter = new DthPayAdapter(getActivity(), android.R.layout.simple_spinner_item, listdp);
            spindthprovider.setAdapter(operatorAdapter);
            operatorAdapter.notifyDataSetChanged();
        } catch (Exception e1) {
            e1.printStackTrace();
        }


        spindthprovider.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {

                // The id is read before the branch. For the placeholder it is the empty id.
                final String temp = listdp.get(position).getDpid().trim();
                // Position 0 is also reached when the form is reset after a submission. It
                // restores the placeholder-only scheme list and blanks amount and offer.
                if (position == 0) {
                    planListDTH.clear();
                    PlanListBean plb = new PlanListBean();
                    plb.setSname("Select Scheme...");
                    plb.setSamount("");
                    plb.setSoffer("");
                    planListDTH.add(plb);
                    schemeAdapter = new SimpleSpinnerAdapter(getActivity(), R.layout.spinnerwhite, planListDTH);
                    spindthscheme.setAdapter(schemeAdapter);
                    spindthscheme.setSelection(0);
                    rechedtamount.setText("");
                    rechedtoffername.setText("");
                }

                /*******************************Scheme Loading here********************/
                else {
                    try {
                        // The list is rebuilt from the placeholder on every operator change, so
                        // schemes from an earlier operator never linger.
                        planListDTH.clear();
                        PlanListBean plb = new PlanListBean();
                        plb.setSname("Select Scheme...");
                        plb.setSamount("");
                        plb.setSoffer("");
                        planListDTH.add(plb);

                        String URL = "http://rechargeapi.example/ReCharge/APIAndroid.aspx";
                        // Same query shape as the operator load, but with the DSN command and the
                        // chosen operator id as ServiceId.
                        String parameter = new String("?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&ServiceId=<serviceid>&source=ANDROID");

                        parameter = parameter.replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN);
                        parameter = parameter.replaceAll("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                        parameter = parameter.replaceAll("<comm>", "DSN");
                        parameter = parameter.replaceAll("<serviceid>", temp);

                        // The query holds the PIN, so only the base URL is logged
                        System.out.println("url==" + URL);

                        String schmenm = CustomHttpClient.executeHttpGet(URL + parameter);
                        System.out.println("dth==" + schmenm);

                        // Records again end in "#" and have the form "name,amount,offer". For
                        // example, "Gold,299,Monthly pack#" gives the name "Gold" and the
                        // remainder "299,Monthly pack", which then splits into amount "299" and
                        // offer "Monthly pack". The last split piece is skipped, as in the
                        // operator load.
                        String[] arr = schmenm.split("#");
                        for (int i = 0; i < arr.length - 1; i++) {
                            String name = arr[i].substring(0, arr[i].indexOf(",")).trim();

                            String amt = arr[i].substring(arr[i].indexOf(",") + 1, arr[i].length()).trim();

                            String[] SchemeAmt = amt.replaceAll("", "").split(",");
                            String AmountScheme = SchemeAmt[0];
                            // Only the text between the second and third commas becomes the offer,
                            // so an offer that itself contains commas keeps just its first part. A
                            // record without a third field makes this index throw, which sends
                            // control to the catch.
                            String OfferNameScheme = SchemeAmt[1];

                            PlanListBean plbn = new PlanListBean();
                            plbn.setSname(name);
                            plbn.setSamount(AmountScheme);
                            plbn.setSoffer(OfferNameScheme);
                            planListDTH.add(plbn);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        planListDTH.clear();
                    }
                    // Whether loading succeeded or failed, a new adapter replaces the old one and
                    // the selection returns to index 0, so an earlier scheme cannot stay selected.
                    schemeAdapter = new SimpleSpinnerAdapter(getActivity(), R.layout.spinnerwhite, planListDTH);
                    spindthscheme.setAdapter(schemeAdapter);
                    spindthscheme.setSelection(0);

					/*******************Reset amount and offer fields for scheme*****************************/
                    rechedtamount.setText("");
                    rechedtoffername.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        /**********************Scheme Spinner Listener here*********************************/
        spindthscheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so the fields are blanked instead of read.
                if (position == 0) {
                    rechedtamount.setText("");
                    rechedtoffername.setText("");

                } else {
                    // Position equals the list index because the adapter is built over planListDTH
                    // itself.
                    PlanListBean plb = planListDTH.get(position);
                    String amnt = plb.getSamount();
                    String offf = plb.getSoffer();
                    // The "" + prefix turns a null amount or offer into the text "null" instead of
                    // failing.
                    rechedtamount.setText("" + amnt);
                    rechedtoffername.setText("" + offf);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        /************************DTH Request Button CLick Here************************************/
        BTN_DTHreq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are copied into final locals before the thread starts, so clearing the
                // form at the end of this handler cannot change what is sent.
                final String mob = edtdthmob.getText().toString().trim();
                final String mobalt = rechedtmobilealt.getText().toString().trim();
                final String amnt = rechedtamount.getText().toString().trim();
                final String offr = rechedtoffername.getText().toString().trim();
                final String custnm = edtdthname.getText().toString().trim();
                final String addrs = edtdthaddress.getText().toString().trim();
                final String pincd = rechedtpincode.getText().toString().trim();
                int optselection = spindthprovider.getSelectedItemPosition();
                int schmselection = spindthscheme.getSelectedItemPosition();


                // Checks run in order and only the first failure is shown. Both phone numbers must
                // be exactly 10 characters after trimming. Amount, offer, name and address must be
                // non-empty, and the pincode needs at least 6 characters: "56001" is rejected,
                // "560001" passes.
                if (optselection == 0) {
                    Toast.makeText(getActivity(), "Invalid Operator.", Toast.LENGTH_LONG).show();

                } else if (schmselection == 0) {
                    Toast.makeText(getActivity(), "Invalid Scheme.", Toast.LENGTH_LONG).show();
                } else if (mob.length() != 10) {
                    Toast.makeText(getActivity(), "Invalid Customer Mobile Number.", Toast.LENGTH_LONG).show();
                } else if (mobalt.length() != 10) {
                    Toast.makeText(getActivity(), "Invalid Customer Alternate Mobile Number.", Toast.LENGTH_LONG).show();
                } else if (amnt.length() <= 0) {
                    Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_LONG).show();
                } else if (offr.length() <= 0) {
                    Toast.makeText(getActivity(), "Invalid Offer Name.", Toast.LENGTH_LONG).show();
                } else if (custnm.length() <= 0) {
                    Toast.makeText(getActivity(), "Invalid Customer Name.", Toast.LENGTH_LONG).show();
                } else if (addrs.length() <= 0) {
                    Toast.makeText(getActivity(), "Invalid Address.", Toast.LENGTH_LONG).show();
                } else if (pincd.length() <= 5) {
                    Toast.makeText(getActivity(), "Invalid Pincode.", Toast.LENGTH_LONG).show();
                } else {

                    // The selected positions index listdp and planListDTH directly, because both
                    // share the placeholder at index 0.
                    final String opid = listdp.get(optselection).getDpid().trim();

                    final String schmnm = planListDTH.get(schmselection).getSname();

                    // The progress dialog stays up until the handler receives the reply.
                    final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Sending Request!!!", "Please Wait...");
                    Thread sendDthThread = new Thread() {
                        // A field initializer runs when new Thread() is constructed on the UI
                        // thread inside this click handler. The no-argument Handler therefore
                        // binds to the UI looper, so handleMessage can touch dialogs while run()
                        // executes on the worker.
                        private Handler messageHandler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                switch (msg.what) {
                                    // Code 2 is the only code run() ever sends. The progress
                                    // dialog is dismissed first, so it closes even when the
                                    // fragment is gone.
                                    case 2:
                                        progressDialog.dismiss();
                                        // The reply can arrive after the fragment has left its
                                        // activity. getInfoDialog needs getActivity(), so the
                                        // result is dropped in that case.
                                        if (getActivity() == null) {
                                            break;
                                        }
                                        String res = msg.getData().getString("text").trim();
                                        getInfoDialog(res);
                                        break;
                                }
                            }
                        };

                        @Override
                        public void run() {
                            // Message.obtain takes a pooled message. Its what field is set before
                            // the request so that the success and failure paths send the same
                            // code.
                            Message response = Message.obtain();
                            response.what = 2;

                            String responseText;
                            try {
                                // The form is posted as name-value pairs. The initial capacity of
                                // 1 only sizes the list, which grows to hold all thirteen pairs.
                                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>(1);
                                nameValuePairs.add(new BasicNameValuePair("Mob", AppUtils.RECHARGE_REQUEST_MOBILENO));
                                nameValuePairs.add(new BasicNameValuePair("pin", AppUtils.RECHARGE_REQUEST_PIN));
                                nameValuePairs.add(new BasicNameValuePair("ReqMobileno", mob));
                                nameValuePairs.add(new BasicNameValuePair("AltMobileno", mobalt));
                                nameValuePairs.add(new BasicNameValuePair("Name", custnm));
                                nameValuePairs.add(new BasicNameValuePair("Address", addrs));
                                nameValuePairs.add(new BasicNameValuePair("offerddetails", offr));
                                nameValuePairs.add(new BasicNameValuePair("Amount", amnt));
                                nameValuePairs.add(new BasicNameValuePair("SchemeName", schmnm));
                                nameValuePairs.add(new BasicNameValuePair("Cmd", "DTHBook"));
                                nameValuePairs.add(new BasicNameValuePair("ServiceId", opid));
                                nameValuePairs.add(new BasicNameValuePair("source", "ANDROID"));
                                nameValuePairs.add(new BasicNameValuePair("pincode", pincd));


                                // A blocking POST on the worker thread. Its reply text is later
                                // shown to the user unchanged.
                                responseText = CustomHttpClient.executeHttpPost("http://rechargeapi.example/ReCharge/APIAndroid.aspx", nameValuePairs);
                                System.out.println("url----" + responseText);


                                Bundle b = new Bundle();
                                b.putString("text", responseText);
                                response.setData(b);
                            } catch (Exception ex) {
                                // Any exception replaces the reply with the text "Error", so the
                                // handler always finds a "text" value to trim.
                                responseText = "Error";
                                Bundle b = new Bundle();
                                b.putString("text", responseText);
                                response.setData(b);
                                ex.printStackTrace();
                            }
                            // The message is sent on both paths, so the progress dialog is always
                            // dismissed.
                            messageHandler.sendMessage(response);
                        }
                    };
                    sendDthThread.start();

                    // The form is cleared right after start(). Moving the operator spinner back to
                    // 0 fires its listener, which restores the placeholder-only scheme list.
                    edtdthmob.setText("");
                    rechedtmobilealt.setText("");
                    rechedtamount.setText("");
                    rechedtoffername.setText("");
                    edtdthname.setText("");
                    edtdthaddress.setText("");
                    rechedtpincode.setText("");
                    spindthprovider.setSelection(0);
                    spindthscheme.setSelection(0);
                }
            }
        });


        return view;
    }

    /**
     * Sets the toolbar title to the dthbook string and hides both tab strips. The casts throw
     * ClassCastException unless the host activity is a BaseNavigationActivity.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.dthbook));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    /*****************************************Contact Fetching Starts Here*************************************************/
    public String FetchFromContact(final EditText edt) {
        // Opens a full-screen dialog that lists every phone row from the contacts provider;
        // tapping one writes its last 10 digits into edt. The returned cnumberc is the field's
        // value at the moment the dialog opens, so the picked number reaches the caller only
        // through edt.
        final Dialog viewDialog = new Dialog(getActivity());
        viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.contactsearch, null);
        viewDialog.setContentView(dialogView);
        viewDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewDialog.show();

        ListView listView = (ListView) dialogView.findViewById(R.id.ListView01);
        // Both lists are cleared first so that reopening the dialog does not duplicate rows.
        listc.clear();
        nameListc.clear();

        // Queries the phone data table with all columns, so a contact with several numbers appears
        // once per number.
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            ContactBean contactBean = new ContactBean();
            contactBean.setName(name);
            contactBean.setPhoneNo(phone);
            listc.add(contactBean);
            // The row text is "name\nphone", which the click handler later splits at the newline.
            nameListc.add(name + "\n" + phone);

        }
        // The cursor is closed once its rows have been copied into the two lists.
        cursor.close();

        contactAdapter = new ArrayAdapter<>(
                getActivity(), R.layout.contactrow, nameListc);

        listView.setAdapter(contactAdapter);
        listView.setTextFilterEnabled(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Keeps the text from the newline on, trims it and strips non-digits. For example,
                // "Name\n+91 98765-43210" becomes "\n+91 98765-43210", then "919876543210" (12
                // digits), then the last 10 digits "9876543210".
                cnumberc = ((TextView) view).getText().toString();
                cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
                fetchednumberc = cnumberc;
                fetchednumberc = fetchednumberc.trim();
                fetchednumberc = SplRemoverInt(fetchednumberc);
                viewDialog.dismiss();

                // Only longer numbers are cut. Shorter ones are written unchanged and then fail
                // the 10-character check on submit.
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
            public void afterTextChanged(Editable arg) {
            }

            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int start,
                                          int count) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int start,
                                      int count) {
                // Typing in the search box filters the adapter's strings. Clicks read the tapped
                // row's own text, so rows shifting under the filter do not affect which number is
                // picked.
                contactAdapter.getFilter().filter(cs);
            }
        });

        /**********************************Sort Array List*****************************/
        if (listc != null && listc.size() != 0) {
            // Sorts listc by name with String.compareTo, which is case-sensitive, so names
            // starting with an uppercase letter sort before lowercase ones.
            Collections.sort(listc, new Comparator<ContactBean>() {
                @Override
                public int compare(ContactBean a, ContactBean b) {
                    return a.getName().compareTo(b.getName());
                }
            });
        }
        return cnumberc;
    }

    public String SplRemoverInt(String value) {
        // Removes every character that is not a digit; for example, "+91-98 76" becomes "919876",
        // and input with no digits becomes empty.
        return value.replaceAll("[^\\d]", "");
    }


    private void getInfoDialog(String message) {
        // Shows the server reply in a dialog that cannot be cancelled, so back presses and taps
        // outside do nothing. Only the OK and Cancel buttons close it, and both simply dismiss it.
        final Dialog infoDialog = new Dialog(getActivity());
        infoDialog.getWindow();
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setContentView(R.layout.customdialog);
        infoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView textTitle = (TextView) infoDialog.findViewById(R.id.textViewtitle1);
        textTitle.setText("Info");

        TextView textmsg = (TextView) infoDialog.findViewById(R.id.textViewmsg1);
        textmsg.setText(message);
        // ScrollingMovementMethod lets a long reply scroll inside the message view.
        textmsg.setMovementMethod(new ScrollingMovementMethod());
        infoDialog.setCancelable(false);

        Button buttonOK = (Button) infoDialog.findViewById(R.id.BTN_OK1);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();
            }
        });
        Button buttonCancel = (Button) infoDialog.findViewById(R.id.BTN_CANCEL1);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();
            }
        });
        infoDialog.show();

    }

}
