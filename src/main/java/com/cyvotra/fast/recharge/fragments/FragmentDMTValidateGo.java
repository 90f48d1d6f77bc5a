/*
 * Validates a customer's 10-digit mobile number against a remote service and then opens one of
 * three follow-up fragments, chosen by the nested status and data in the reply. It also offers a
 * contact picker that fills the number field, and a full-screen dialog that lists transactions
 * between two picked dates, where each row can trigger a status check. Every network call follows
 * the same pattern. A progress dialog is shown and an anonymous Thread fetches a URL into its own
 * res field. The thread then posts a message with what = 2 to a Handler, which dismisses the
 * dialog, parses the JSON and updates the UI. Results are kept in shared fields (the date parts,
 * the dialog views and transbeanlistall) and in default SharedPreferences keys.
 */
package com.cyvotra.fast.recharge.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.activity.BaseNavigationActivity;
import com.cyvotra.fast.recharge.model.ContactBean;
import com.cyvotra.fast.recharge.model.DMTTransBeanNewAll;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.CustomHttpClient;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick serves the proceed, phonebook and transaction-list buttons. The host activity is
 * cast to BaseNavigationActivity throughout, so attaching this fragment elsewhere would throw
 * ClassCastException.
 */
public class FragmentDMTValidateGo extends BaseFragment implements View.OnClickListener{

    private View view;
    /**
     * Field holding the number to validate; it is cleared on creation and on every resume, and the
     * contact picker writes its chosen number into it.
     */
    private EditText dmtedtmobile;
    public Button dmtbtnproceed,dmtbtntranslist;
    public Button btn_contactList;
    /**
     * Parallel to nameListc: both are filled row by row from the same contacts cursor, and both
     * are cleared each time the picker opens.
     */
    private List<ContactBean> listc=new ArrayList<ContactBean>();
    private ArrayAdapter<String> adapterc;
    /**
     * Display strings for the picker list, each as name, newline, phone; the item click handler
     * depends on that newline to split off the number.
     */
    private List<String> nameListc = new ArrayList<String>();
    String TAG = "FragmentDMTValidateGo";
    /**
     * Scratch strings for the picked contact number. fetchednumberc is reset to "" right after it
     * is written into the target field.
     */
    String cnumberc="",fetchednumberc="";

    /**
     * Assigned only when the transaction dialog is built, so they stay null until openDialogList
     * runs; the date listeners check for that.
     */
    private EditText edtStartDTdmr,edtEndDTdmr;
    /**
     * Start date parts (no suffix) and end date parts (suffix 1). The month is zero-based, as
     * Calendar and DatePicker give it, and the day runs from 1 to 31.
     */
    private int pYear,pMonth,pDay,pYear1,pMonth1,pDay1;
    /**
     * Two-digit day strings indexed by day minus one, so day 9 maps to arrDay[8] = "09".
     */
    private String[] arrDay = { "01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31" };
    /**
     * Two-digit month strings indexed by the zero-based month, so Calendar.MONTH 0 maps to "01".
     */
    private String[] arrMonth = {"01", "02", "03","04","05","06", "07", "08", "09", "10", "11","12" };
    private TransAdapterAll adaptertransall;
    private ListView lazyListdmr;
    /**
     * A single list instance shared with whichever TransAdapterAll is current. It is cleared and
     * refilled in place, so the adapter sees changes without a copy.
     */
    private List<DMTTransBeanNewAll> transbeanlistall=new ArrayList<DMTTransBeanNewAll>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tab bar of the host activity is hidden as soon as the fragment is created.
        super.onCreate(savedInstanceState);
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching; the fragment framework adds the returned view to the
        // container.
        view = inflater.inflate(R.layout.fragment_dmtvalidate, container, false);
        // Shared static field in AppUtils that other code may read; the value is set here on every
        // view creation.
        AppUtils.position = 17;
        initComponent(view);
        addComponents();

        //call to check dmr gateway
        try {
            // Runs the gateway availability check each time the view is created. Only failures
            // while starting the request reach this catch; network and parse errors are reported
            // inside the handler.
            checkRequestDMRStatus2();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error in sending request."	, Toast.LENGTH_LONG).show();
        }

        return view;
    }

    @Override
    public void onResume() {
        // Clears the number whenever the fragment resumes, including when it returns from the back
        // stack after a validation, so the previous customer's number is never shown again.
        super.onResume();
        try {
            dmtedtmobile.setText("");
        } catch (Exception e) {
        }
    }

    private void initComponent(View view) {
        // All four views must exist in fragment_dmtvalidate, or the calls in addComponents would
        // throw NullPointerException.
        dmtedtmobile = (EditText) view.findViewById(R.id.dmtedtmobile);
        dmtbtnproceed = (Button) view.findViewById(R.id.dmtbtnproceed);
        dmtbtntranslist = (Button) view.findViewById(R.id.dmtbtntranslist);
        btn_contactList = (Button) view.findViewById(R.id.btn_phonebook);

        dmtedtmobile.setText("");
    }

    private void addComponents() {
        // The fragment itself is the listener; onClick tells the three buttons apart by reference.
        dmtbtnproceed.setOnClickListener(this);
        btn_contactList.setOnClickListener(this);
        dmtbtntranslist.setOnClickListener(this);
    }

    /**
     * Called by the host to set the toolbar title from the moneyval string resource and hide the
     * tabs while this screen shows.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.moneyval));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        // The three checks are independent ifs compared by reference, so exactly one branch
        // matches a given button.
        if(v == dmtbtntranslist){
            openDialogList();
        }

        if(v == btn_contactList){

            // Opens the picker dialog; the chosen number arrives later through the item click
            // listener, not through the return value.
            FetchFromContact(dmtedtmobile);

        }

        if(v == dmtbtnproceed){

            String mobile = dmtedtmobile.getText().toString();

            // Only the length is checked here. Any string of exactly ten characters goes to the
            // server, and anything else only shows a toast.
            if(mobile.length() != 10){
                Toast.makeText(getActivity(), "Invalid Mobile Number",Toast.LENGTH_SHORT).show();
            }else{

                if(AppUtils.isNetworkAvailable(getActivity())){

                    // The typed number is saved under "valimob" before the request starts. commit
                    // writes synchronously, so the value is stored by the time any response is
                    // handled.
                    SharedPreferences sharedPrefs1 = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor editor1=sharedPrefs1.edit();
                    editor1.putString("valimob", mobile);
                    editor1.commit();

                    try {
                        // The first argument is the logged-in number from AppUtils and the second
                        // is the customer number being validated; doRequest places them in
                        // different query parameters.
                        doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO, mobile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Error in sending request."	, Toast.LENGTH_LONG).show();
                    }

                }else{
                    Toast.makeText(getActivity(), "Internet Connection Not Available",Toast.LENGTH_SHORT).show();
                }

            }
        }

    }


    /**
     * Builds a full-screen dialog with start and end date fields, a submit button and a list. Both
     * dates default to today, and the list starts empty until submit fetches data.
     */
    private void openDialogList(){
        final Dialog dialog2 = new Dialog(this.getActivity());
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.dmrtrans_listforvalidatescreen);
        dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Uses the DialogAnimation_2 style for the window's enter and exit animations.
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        dialog2.setCancelable(true);

        edtStartDTdmr = (EditText) dialog2.findViewById(R.id.edtStartDTdmr);
        edtEndDTdmr = (EditText) dialog2.findViewById(R.id.edtEndDTdmr);
        Button btnSubmitdmr=(Button) dialog2.findViewById(R.id.btnSubmitdmr);
        lazyListdmr = (ListView) dialog2.findViewById(R.id.lazyListdmr);

        // Both the start and end parts are reset to today on every opening, so dates picked in an
        // earlier dialog are not carried over.
        final Calendar c = Calendar.getInstance();
        pYear = c.get(Calendar.YEAR);
        pMonth = c.get(Calendar.MONTH);
        pDay = c.get(Calendar.DAY_OF_MONTH);
        pYear1 = c.get(Calendar.YEAR);
        pMonth1 = c.get(Calendar.MONTH);
        pDay1 = c.get(Calendar.DAY_OF_MONTH);

        // Formats the date as year-month-day with zero padding through the lookup arrays. For
        // example, Calendar.MONTH 2 and day 5 give arrMonth[2] = "03" and arrDay[4] = "05", so the
        // text ends in "-03-05".
        edtStartDTdmr.setText( new StringBuilder().append(pYear).append("-").append(arrMonth[pMonth]).append("-").append(arrDay[pDay-1]));
        edtEndDTdmr.setText( new StringBuilder().append(pYear1).append("-").append(arrMonth[pMonth1]).append("-").append(arrDay[pDay1-1]));

        edtStartDTdmr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Seeds the picker with the current start parts, so reopening it shows the last
                // chosen start date.
                DatePickerDialog dialog = new DatePickerDialog(getActivity(),datePickerListener1,pYear,pMonth,pDay);
                dialog.show();
            }
        });

        edtEndDTdmr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The end picker uses the suffix-1 fields, which stay independent of the start
                // date.
                DatePickerDialog dialog = new DatePickerDialog(getActivity(),datePickerListener2,pYear1,pMonth1,pDay1);
                dialog.show();
            }
        });

        // The shared list is emptied before it is bound, so results from a previously opened
        // dialog do not appear in the new one.
        transbeanlistall.clear();
        adaptertransall = new TransAdapterAll(getActivity(), transbeanlistall);
        lazyListdmr.setAdapter(adaptertransall);
        adaptertransall.notifyDataSetChanged();

        btnSubmitdmr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The dates are sent exactly as shown in the fields, in yyyy-MM-dd form; nothing
                // checks that the start is not after the end.
                String startDT = edtStartDTdmr.getText().toString().trim();
                String endDT = edtEndDTdmr.getText().toString().trim();

                // Placeholders are replaced as literal text. The dates are URL-encoded, while the
                // mobile number and pin from AppUtils are inserted as they are, and the gateway
                // filter is fixed to All.
                String daily_stmt = "http://api.topupportal.example/ReCharge/AndroidApi.asmx/DMRTransactionListByDateIdandGateWay?MobileNo=<mobile_number>&PinNo=<pinno>&StartDate=<dt1>&EndDate=<dt2>&DMRGateway=All".replace("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO).replace("<pinno>", AppUtils.RECHARGE_REQUEST_PIN)
                        .replace("<dt1>",URLEncoder.encode(startDT)).replace("<dt2>",URLEncoder.encode(endDT));

                try {
                    // The response refills transbeanlistall and rebinds lazyListdmr, which is the
                    // list inside this dialog.
                    doRequestTransAll(daily_stmt);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Error in sending request."	, Toast.LENGTH_LONG).show();
                }

            }
        });

        // The dialog is shown last, after all listeners and the adapter are in place.
        dialog2.show();

    }



    /**
     * Shows a full-screen, searchable list of every phone entry on the device. Picking a row
     * writes that row's digits, cut to the last ten, into edt and closes the dialog. The return
     * value is cnumberc as it stands when the dialog opens, because the pick happens later in the
     * listener. Reading contacts needs the contacts permission at runtime.
     */
    public String FetchFromContact(final EditText edt)  {

        final Dialog viewDialog1123 = new Dialog(getActivity());
        // Dims the activity behind the dialog window.
        viewDialog1123.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View dialogView1123 = inflater.inflate(R.layout.contactsearch,
                null);
        viewDialog1123.setContentView(dialogView1123);
        viewDialog1123.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        viewDialog1123.show();
        ListView listView = (ListView) dialogView1123.findViewById(R.id.ListView01);
        // Both lists are cleared so that opening the picker again does not duplicate entries.
        listc.clear();
        nameListc.clear();

        // Queries every phone-number row with no filter or order, so a contact with several
        // numbers appears once per number.
        Cursor cursor = getActivity().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
                null);
        // The loop ends when moveToNext returns false; an empty contacts table leaves both lists
        // empty and shows an empty dialog.
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            ContactBean contact = new ContactBean();
            contact.setName(name);
            contact.setPhoneNo(phone);

            // fill the Array List
            listc.add(contact);
            // The newline separator is what the item click handler splits on to get the number.
            nameListc.add(name + "\n" + phone);
        }

        // Closed once all rows are copied into the lists; nothing reads the cursor afterwards.
        cursor.close();

        adapterc = new ArrayAdapter<String>(
                getActivity(), R.layout.contactrow, nameListc);
        listView.setAdapter(adapterc);
        // The visible list is filtered by the adapter's own filter, which the search field's
        // watcher drives.
        listView.setTextFilterEnabled(true);

        listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        // Reads the tapped row's text rather than indexing listc, so it stays
                        // correct when the adapter shows a filtered subset.
                        cnumberc = ((TextView) view).getText().toString();

                        // Keeps the text from the newline onward, dropping the name; the leading
                        // newline is removed by the trim that follows.
                        cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
                        fetchednumberc = cnumberc;

                        fetchednumberc = fetchednumberc.trim();
                        // Strips everything but digits. For example, "\n+91 98765 43210" becomes
                        // "919876543210".
                        fetchednumberc = SplRemoverInt(fetchednumberc);
                        viewDialog1123.dismiss();

                        // keep only the last 10 digits
                        int size = fetchednumberc.length();
                        // Longer numbers keep their last ten digits, so the twelve-digit
                        // "919876543210" becomes "9876543210". Shorter results are written
                        // unchanged and are later rejected by the ten-character check.
                        if (size > 10) {
                            fetchednumberc = fetchednumberc
                                    .substring(fetchednumberc.length() - 10);
                        }
                        edt.setText(fetchednumberc, BufferType.EDITABLE);
                        // Cleared after use so the next pick starts fresh; cnumberc is not cleared
                        // and keeps its value.
                        fetchednumberc = "";
                    }

                });

        EditText inputSearch = (EditText) dialogView1123.findViewById(R.id.EditText01);
        inputSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
                // Each keystroke re-filters the adapter's backing strings, and the ListView then
                // shows only the matches.
                adapterc.getFilter().filter(s);
            }
        });

        // using comparator

        if (listc != null && listc.size() != 0)
            Collections.sort(listc, new Comparator<ContactBean>() {
                @Override
                public int compare(ContactBean contact1,
                                   ContactBean contact2) {
                    // case-sensitive comparison
                    int num = contact1.getName().compareTo(contact2.getName());
                    return num;
                }
            });

        return cnumberc;
    }
    /**
     * Removes every character that is not a decimal digit. For example, "+91-98765 43210" gives
     * "919876543210", and a string with no digits gives "".
     */
    public String SplRemoverInt(String text) {
        String digits = text.replaceAll("[^\\d]", "");

        return digits;
    }



    /**
     * Fetches the transaction list for the given URL in the background and refills
     * transbeanlistall on the UI thread. It then shows a toast if nothing came back and rebinds
     * lazyListdmr.
     */
    private void doRequestTransAll( final String urll) throws Exception {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        Thread t1 = new Thread() {

            // Per-request response holder. run writes it before posting the message, and only the
            // handler reads it afterwards.
            String res = "";

            public void run() {
                try
                {
                    // Any exception, including a network failure, leaves res empty, which the
                    // handler treats as an empty list.
                    res=CustomHttpClient.executeHttpGet(urll);
                }
                catch(Exception e) {
                    res = "";
                    e.printStackTrace();
                }
                System.out.println("res=="+res);

                Message grpresp = Message.obtain();
                // The handler acts only on what == 2. The "text" bundle entry is set here but
                // never read by the handler.
                grpresp.what = 2;
                String grptext = "done";
                Bundle b = new Bundle();
                b.putString("text", grptext);
                grpresp.setData(b);
                grpmessageHandler2.sendMessage(grpresp);
            }

            // Created in a field initializer while the anonymous Thread is being constructed, so
            // the Handler binds to the calling thread's Looper. Because the thread is built on the
            // UI thread, handleMessage runs there and can touch views.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {

                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {

                        case 2:
                            progressDialog.dismiss();

                            // Brackets let a single JSON object parse as a one-element array. An
                            // empty response becomes "[]", which parses to no rows and ends in the
                            // "Data Not Available." toast.
                            res="["+res+"]";

                            transbeanlistall.clear();
                            try {
                                if (res != null && res.length() > 0) {

                                    JSONArray ja = new JSONArray(res);

                                    for (int i = 0; i < ja.length(); i++) {

                                        JSONObject jo = (JSONObject)ja.get(i);

                                        // Data is read as text and parsed a second time as an
                                        // array of transaction objects. Each top-level element
                                        // adds its rows to the same list.
                                        String data=jo.getString("Data").trim();

                                        // If Data is not array text, this throws and the outer
                                        // catch clears the whole list, including rows already
                                        // added.
                                        JSONArray ja1 = new JSONArray(data);

                                        for(int j=0;j<ja1.length();j++) {

                                            jo = (JSONObject)ja1.get(j);

                                            DMTTransBeanNewAll dtb=new DMTTransBeanNewAll();

                                            // Each field sits in its own try, so a missing or null
                                            // key gives a default and never drops the row. Id and
                                            // Amount default to "0", and every other field
                                            // defaults to "NA".
                                            try {
                                                String Id=jo.getString("Id").trim();
                                                System.out.println("Id=="+Id);
                                                dtb.setId(Id);
                                            } catch (Exception e) {
                                                System.out.println("error to get id-------------");
                                                dtb.setId("0");
                                            }

                                            try {
                                                String MobileNo=jo.getString("MobileNo").trim();
                                                dtb.setMobileNo(MobileNo);
                                            } catch (Exception e) {
                                                dtb.setMobileNo("NA");
                                            }

                                            try {
                                                String RecipientId=jo.getString("RecipientId").trim();
                                                dtb.setRecipientId(RecipientId);
                                            } catch (Exception e) {
                                                dtb.setRecipientId("NA");
                                            }

                                            try {
                                                String recipient_mobile=jo.getString("recipient_mobile").trim();
                                                dtb.setRecipient_mobile(recipient_mobile);
                                            } catch (Exception e) {
                                                dtb.setRecipient_mobile("NA");
                                            }

                                            try {
                                                String recipient_name=jo.getString("recipient_name").trim();
                                                dtb.setRecipient_name(recipient_name);
                                            } catch (Exception e) {
                                                dtb.setRecipient_name("NA");
                                            }

                                            try {
                                                String accountno=jo.getString("accountno").trim();
                                                dtb.setAccountno(accountno);
                                            } catch (Exception e) {
                                                dtb.setAccountno("NA");
                                            }

                                            try {
                                                String bankName=jo.getString("bankName").trim();
                                                dtb.setBankName(bankName);
                                            } catch (Exception e) {
                                                dtb.setBankName("NA");
                                            }

                                            try {
                                                String ifsc=jo.getString("ifsc").trim();
                                                dtb.setIfsc(ifsc);
                                            } catch (Exception e) {
                                                dtb.setIfsc("NA");
                                            }

                                            try {
                                                String Amount=jo.getString("Amount").trim();
                                                System.out.println("Amount=="+Amount);
                                                dtb.setAmount(Amount);
                                            } catch (Exception e) {
                                                System.out.println("error to get amount----------");
                                                dtb.setAmount("0");
                                            }

                                            try {
                                                String ServiceName=jo.getString("ServiceName").trim();
                                                dtb.setServiceName(ServiceName);
                                            } catch (Exception e) {
                                                dtb.setServiceName("NA");
                                            }

                                            try {
                                                String MDSName=jo.getString("MDSName").trim();
                                                dtb.setMDSName(MDSName);
                                            } catch (Exception e) {
                                                dtb.setMDSName("NA");
                                            }

                                            try {
                                                String DistName=jo.getString("DistName").trim();
                                                dtb.setDistName(DistName);
                                            } catch (Exception e) {
                                                dtb.setDistName("NA");
                                            }

                                            try {
                                                String CreateByUserName=jo.getString("CreateByUserName").trim();
                                                dtb.setCreateByUserName(CreateByUserName);
                                            } catch (Exception e) {
                                                dtb.setCreateByUserName("NA");
                                            }

                                            try {
                                                String CreatedDate=jo.getString("CreatedDate").trim();
                                                dtb.setCreatedDate(CreatedDate);
                                            } catch (Exception e) {
                                                dtb.setCreatedDate("NA");
                                            }

                                            try {
                                                String RechargeId=jo.getString("RechargeId").trim();
                                                dtb.setRechargeId(RechargeId);
                                            } catch (Exception e) {
                                                dtb.setRechargeId("NA");
                                            }

                                            try {
                                                String TransactionId=jo.getString("TransactionId").trim();
                                                dtb.setTransactionId(TransactionId);
                                            } catch (Exception e) {
                                                dtb.setTransactionId("NA");
                                            }

                                            try {
                                                String BankRefrenceNo=jo.getString("BankRefrenceNo").trim();
                                                dtb.setBankRefrenceNo(BankRefrenceNo);
                                            } catch (Exception e) {
                                                dtb.setBankRefrenceNo("NA");
                                            }

                                            try {
                                                String TransactionStatus=jo.getString("TransactionStatus").trim();
                                                dtb.setTransactionStatus(TransactionStatus);
                                            } catch (Exception e) {
                                                dtb.setTransactionStatus("NA");
                                            }

                                            try {
                                                String recipient_id_type=jo.getString("recipient_id_type").trim();
                                                dtb.setRecipient_id_type(recipient_id_type);
                                            } catch (Exception e) {
                                                dtb.setRecipient_id_type("NA");
                                            }

                                            // A row is added only after all its fields are set, so
                                            // every bean in the list is fully filled.
                                            transbeanlistall.add(dtb);

                                        }

                                    }

                                }else {
                                    transbeanlistall.clear();
                                }

                            }catch (Exception e) {
                                // Any parse failure empties the list completely rather than
                                // keeping a partial result.
                                transbeanlistall.clear();
                            }

                            // When the fragment has detached during the request, getActivity is
                            // null, and the handler stops before the toasts and the adapter, which
                            // both need a Context.
                            if (getActivity() == null) {
                                break;
                            }
                            // An empty result, whether from no data, an empty response or a parse
                            // error, always ends in the same toast.
                            if(transbeanlistall.size()>0) {
                            }else{
                                Toast.makeText(getActivity(),
                                        "Data Not Available.", Toast.LENGTH_LONG).show();
                            }

                            // A new adapter is bound to the ListView of the dialog opened most
                            // recently, because lazyListdmr is reassigned on each opening.
                            adaptertransall = new TransAdapterAll(getActivity(), transbeanlistall);
                            lazyListdmr.setAdapter(adaptertransall);
                            adaptertransall.notifyDataSetChanged();

                            break;
                        default:
                            break;
                    }
                }
            };
        };
        t1.start();

    }


    /**
     * Stores the picked start date and rewrites the start field. DatePicker gives a zero-based
     * month, matching arrMonth, and a day from 1 to 31, matching arrDay[day - 1].
     */
    private DatePickerDialog.OnDateSetListener datePickerListener1  = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            pYear = selectedYear;
            pMonth = selectedMonth;
            pDay = selectedDay;

            // set selected date into textview
            if(edtStartDTdmr!=null){
                edtStartDTdmr.setText( new StringBuilder()
                        .append(pYear).append("-").append(arrMonth[pMonth]).append("-").append(arrDay[pDay-1]));
            }

        }
    };

    /**
     * Same as the start listener but for the end date and its suffix-1 fields. For example,
     * picking month 11 and day 31 gives "-12-31".
     */
    private DatePickerDialog.OnDateSetListener datePickerListener2  = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            pYear1 = selectedYear;
            pMonth1 = selectedMonth;
            pDay1 = selectedDay;

            // set selected date into textview
            if(edtEndDTdmr!=null){
                edtEndDTdmr.setText( new StringBuilder()
                        .append(pYear1).append("-").append(arrMonth[pMonth1]).append("-").append(arrDay[pDay1-1]));
            }

        }
    };




    /**
     * List adapter over transaction beans. It keeps a reference to the list it is given, so
     * clearing or refilling that list changes what getCount and getView see.
     */
    public class TransAdapterAll extends BaseAdapter {

        private List<DMTTransBeanNewAll> translst11;
        /**
         * One holder field is reused across getView calls and reassigned at the start of each
         * call, so it is valid only within a single call.
         */
        private ViewHolder holder;
        private LayoutInflater inflater;
        private Context context;
        public TransAdapterAll(Context homeScreenActivity,List<DMTTransBeanNewAll> translst) {
            this.context = homeScreenActivity;
            translst11 = translst;
            inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            // The row count follows the shared list directly, so notifyDataSetChanged is enough
            // after the list changes in place.
            return translst11.size();
        }

        public Object getItem(int position) {
            // Returns the position index itself rather than the bean; getView reads the bean from
            // translst11.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Fills one row with a multi-line summary of the transaction and wires its status-check
         * icon. Recycled row views reuse the holder stored in their tag.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid
            // unneccessary calls;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.transrowdmt,parent, false);
                holder = new ViewHolder();

                holder.row00 = (TextView) convertView.findViewById(R.id.transTarget1);

                holder.imagechkst = (ImageView) convertView.findViewById(R.id.imagechkst);
                holder.imagerefund = (ImageView) convertView.findViewById(R.id.imagerefund);
                holder.imagecomplaint = (ImageView) convertView.findViewById(R.id.imagecomplaint);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final DMTTransBeanNewAll bb = translst11.get(position);

            // toUpperCase is called on recipient name, bank name, IFSC and service name, so those
            // values must not be null; the parser fills missing keys with "NA".
            String bbstr1 = bb.getRecipient_name().toUpperCase();
            String bbstr20 = bb.getMobileNo();
            String bbstr2 = bb.getRecipient_mobile();
            String bbstr3 = bb.getBankName().toUpperCase();
            String bbstr30 = bb.getCreatedDate();
            String bbstr4 = bb.getIfsc().toUpperCase();
            String bbstr5 = bb.getAccountno();
            String bbstr6 = bb.getServiceName().toUpperCase();
            String bbstr7 = bb.getAmount();
            String bbstr8 = bb.getRechargeId();
            String bbstr9 = bb.getTransactionId();
            String bnkref = bb.getBankRefrenceNo();

            String stid = bb.getTransactionStatus();
            String finalst = "Unknown";
            // The code maps status "7" to Success, "6" to Fail and "5" to Pending. Any other
            // value, including the "NA" default, shows as Unknown.
            if (stid.equalsIgnoreCase("7")){
                finalst="Success";//success
            }else if(stid.equalsIgnoreCase("6")){
                finalst="Fail";//failure
            }else if (stid.equalsIgnoreCase("5")){
                finalst="Pending";//pending
            }

            String stidff = bb.getRecipient_id_type().trim();

            // The complaint and refund icons are always hidden in this list, whatever the row's
            // status.
            holder.imagecomplaint.setVisibility(View.GONE);
            holder.imagerefund.setVisibility(View.GONE);

            // The check-status icon appears on every row that is not Success, so Pending, Fail and
            // Unknown rows can all be queried again.
            if(finalst.equalsIgnoreCase("Success")){
                holder.imagechkst.setVisibility(View.GONE);
            }else{
                holder.imagechkst.setVisibility(View.VISIBLE);
            }

            // extract the millisecond value between the parentheses, if present
            String ndt = bbstr30;
            // Uses the text between the last "(" and the last ")" when both exist in that order.
            // For example, "x(1234567890123)y" gives "1234567890123"; otherwise the whole string
            // is kept.
            int openIdx = bbstr30.lastIndexOf( "(" );
            int closeIdx = bbstr30.lastIndexOf( ")" );
            if (openIdx >= 0 && closeIdx > openIdx) {
                ndt = bbstr30.substring(openIdx + 1, closeIdx).trim();
            }
            // Only strings longer than 8 characters are treated as epoch milliseconds; shorter
            // ones are shown as they are.
            if(ndt.length()>8){

                try{
                    // SimpleDateFormat and Calendar use the device's default locale and time zone,
                    // so the same value can display differently on different devices.
                    DateFormat formatter = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
                    long dtlng = Long.parseLong(ndt);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(dtlng);
                    ndt = formatter.format(calendar.getTime());
                }catch(Exception e){
                }

            }

            // The row text has twelve lines in fixed order: date, source, status, sender, amount,
            // name, recipient mobile, bank with IFSC, account with service, recharge id,
            // transaction id and bank reference.
            holder.row00.setText(new StringBuilder().append(ndt).append('\n')
                    .append("From: ").append(stidff).append('\n')
                    .append("Status: ").append(finalst).append('\n')
                    .append("Sender Mobile: ").append(bbstr20).append('\n')
                    .append("Amount: ").append(bbstr7).append('\n')
                    .append("Name: ").append(bbstr1).append('\n')
                    .append("Recipient Mobile: ").append(bbstr2).append('\n')
                    .append("Bank: ").append(bbstr3).append(" (").append(bbstr4).append(")").append('\n')
                    .append("Acc: ").append(bbstr5).append(" (").append(bbstr6).append(")").append('\n')
                    .append("RechargeId: ").append(bbstr8).append('\n')
                    .append("TransactionId: ").append(bbstr9).append('\n')
                    .append("BankRefrenceNo: ").append(bnkref).toString()
            );

            // The listener is replaced on every getView call, so a recycled icon always acts on
            // the bean now shown in that row.
            holder.imagechkst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final String bbstr81 = bb.getRechargeId();
                    final String bbstr91 = bb.getTransactionId();

                    // The template is filled with the logged-in number, the pin, and this row's
                    // transaction and recharge ids; the result is passed to doRequestCheckStatus.
                    String parameter = new String("http://api.topupportal.example/ReCharge/gomoneytransfer.asmx/StatusCheck?MobileNo=<mobile_number>&PinNo=<pinno>&TransactionId=<tid>&RechargeId=<rid>");
                    parameter = parameter.replaceAll("<mobile_number>",AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<tid>",bbstr91);
                    parameter = parameter.replaceAll("<pinno>",AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<rid>",bbstr81);

                    try {
                        doRequestCheckStatus(parameter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Error in sending request."	, Toast.LENGTH_LONG).show();
                    }

                }
            });

            return convertView;
        }

        /**
         * Caches the row's text view and its three icons so recycled views skip the lookups.
         */
        public class ViewHolder {
            public ImageView imagechkst,imagerefund,imagecomplaint;
            public TextView row00;
        }

    }



    /**
     * Sends the status-check URL in the background and shows the server's message in the info
     * dialog. The reply's Status field chooses whether the message comes from the nested Data or
     * from the top level.
     */
    private void doRequestCheckStatus( final String message) throws Exception {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Sending Request!!!",
                "Please Wait...");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        Thread t1 = new Thread() {

            String res = "";

            public void run() {
                try
                {
                    // A failed call leaves res empty; after bracket wrapping, that parses to no
                    // elements.
                    res=CustomHttpClient.executeHttpGet(message);
                }
                catch(Exception e) {
                    res = "";
                    e.printStackTrace();
                }
                System.out.println("res=="+res);

                Message grpresp = Message.obtain();
                grpresp.what = 2;
                String grptext = "done";
                Bundle b = new Bundle();
                b.putString("text", grptext);
                grpresp.setData(b);
                grpmessageHandler2.sendMessage(grpresp);
            }

            // Bound to the Looper of the thread that constructs this Thread, so the UI work below
            // runs on that thread.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {

                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {

                        case 2:
                            progressDialog.dismiss();

                            // Wrapping in brackets lets a single object parse as an array. Since
                            // res is then never empty, the length check below always passes.
                            res = "["+res+"]";
                            String result1 = "", msg1 = "", data1 = "";
                            // Stops before any Toast or Dialog when the fragment has detached,
                            // because both need the activity.
                            if (getActivity() == null) {
                                break;
                            }
                            if(res != null && res.length() > 0) {

                                try{
                                    JSONArray ja = new JSONArray(res);
                                    // With several elements, only the last one's Status, Message
                                    // and Data are kept.
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = (JSONObject) ja.get(i);
                                        // A missing Status, Message or Data key throws into the
                                        // outer catch, which shows the whole raw response in the
                                        // info dialog.
                                        result1 = jo.getString("Status").trim();
                                        msg1 = jo.getString("Message").trim();
                                        data1 = jo.getString("Data").trim();
                                    }

                                    // When Status is "True", the message comes from inside Data;
                                    // for any other Status, the top-level Message is shown.
                                    if (result1.equalsIgnoreCase("True")) {

                                        String Message = "";

                                        try {
                                            // Data is wrapped in brackets so that a single object
                                            // parses. If several objects are present, the last
                                            // one's Message is kept.
                                            String data_details = "[" + data1 + "]";
                                            JSONArray ja1 = new JSONArray(data_details);
                                            for (int j = 0; j < ja1.length(); j++) {
                                                JSONObject jo1 =  (JSONObject) ja1.get(j);
                                                Message = jo1.getString("Message").trim();
                                            }


                                            getInfoDialog(Message);

                                        } catch (Exception e) {
                                            // Reached when Data cannot be parsed or lacks a
                                            // Message key; the exception text is shown as a toast
                                            // instead of the dialog.
                                            Toast.makeText(getActivity(),
                                                    "Error!!! " +e.getMessage(),
                                                    Toast.LENGTH_LONG).show();
                                        }

                                    } else{

                                        getInfoDialog(msg1);

                                    }

                                }catch (Exception e) {

                                    // Shows the bracket-wrapped response text so the user still
                                    // sees what the server returned.
                                    getInfoDialog(res);

                                }

                            }else {
                                Toast.makeText(getActivity(),
                                        "Error to get response.", Toast.LENGTH_LONG).show();
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        };
        t1.start();

    }


    /**
     * Shows message in a non-cancelable info dialog whose OK and Cancel buttons both just dismiss
     * it. Long text scrolls inside the message view.
     */
    private void getInfoDialog(String message) {

        final Dialog dialog2 = new Dialog(FragmentDMTValidateGo.this.getActivity());
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        // Full width with height fitting the content, unlike the full-screen transaction dialog.
        dialog2.getWindow().setLayout(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        TextView textTitle = (TextView) dialog2.findViewById(R.id.textViewtitle1);
        textTitle.setText("Info");

        TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
        textmsg.setText(message);
        // Lets a long message scroll inside the TextView instead of being cut off.
        textmsg.setMovementMethod(new ScrollingMovementMethod());


        // The back key and outside touches do not close the dialog; only the two buttons do.
        dialog2.setCancelable(false);
        Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });

        Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
        buttonCancel.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });

        dialog2.show();
    }


    //for get dmr gateway
    private void checkRequestDMRStatus2() throws Exception {
        // Asks the server for gateway entries, saves the verification charge text of the entry
        // named "GO", and shows a toast when that gateway is missing or inactive. It is called
        // from onCreateView.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Sending Request!!!",
                "Please Wait...");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        Thread t1 = new Thread() {

            String res = "";

            public void run() {

                // Builds the URL inside the background thread using the AppUtils login number and
                // pin; note the query key here is spelled Pinno.
                String parameter = new String("http://api.topupportal.example/Recharge/MoneyTransfer.asmx/DMRGateWay?MobileNo=<mobile_number>&Pinno=<pinno>");
                parameter=parameter.replaceAll("<mobile_number>",AppUtils.RECHARGE_REQUEST_MOBILENO);
                parameter=parameter.replaceAll("<pinno>",AppUtils.RECHARGE_REQUEST_PIN);

                try
                {
                    res=CustomHttpClient.executeHttpGet(parameter);
                    System.out.println("res=="+res);
                }
                catch(Exception e) {
                    res = "";
                    e.printStackTrace();
                }
                System.out.println("res=="+res);

                Message grpresp = Message.obtain();
                grpresp.what = 2;
                String grptext = "done";
                Bundle b = new Bundle();
                b.putString("text", grptext);
                grpresp.setData(b);
                grpmessageHandler2.sendMessage(grpresp);
            }

            // Bound to the constructing thread's Looper, which is the UI thread when this runs
            // from onCreateView.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {

                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {

                        case 2:
                            progressDialog.dismiss();

                            // Stays false unless an entry named GO is found, so a missing entry,
                            // an error or an empty reply all end in the not-active toast.
                            boolean IsActive = false;
                            if (getActivity() == null) {
                                break;
                            }
                            if(res != null && res.length() > 0) {

                                try{
                                    // The response is not bracket-wrapped here, so it must already
                                    // be a JSON array; a plain object throws into the catch, which
                                    // shows the raw reply.
                                    JSONArray ja = new JSONArray(res);
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = (JSONObject) ja.get(i);

                                        // The name is matched case-insensitively after trimming.
                                        // If several GO entries exist, the last one sets IsActive
                                        // and the saved charge.
                                        if(jo.getString("DMRGatewayName").trim().equalsIgnoreCase("GO")){
                                            IsActive = jo.getBoolean("IsActive");
                                            String DMRVerificationCharges = jo.getString("DMRVerificationCharges").trim();

                                            SharedPreferences sharedPrefs1 = PreferenceManager
                                                    .getDefaultSharedPreferences(FragmentDMTValidateGo.this.getActivity());
                                            SharedPreferences.Editor editor1=sharedPrefs1.edit();
                                            // Saved as ready-to-show text with the "DMR
                                            // Verification Charges = Rs." prefix under
                                            // DMRVerificationChargespref. A missing GO entry
                                            // leaves any earlier value in place.
                                            editor1.putString("DMRVerificationChargespref", "DMR Verification Charges = Rs."+DMRVerificationCharges);
                                            editor1.commit();

                                        }

                                    }


                                }catch (Exception e) {
                                    // After a parse error, both the error toast and the not-active
                                    // toast below are shown.
                                    IsActive = false;

                                    Toast.makeText(FragmentDMTValidateGo.this.getActivity(),
                                            "Error!!! " +res, Toast.LENGTH_LONG).show();

                                }

                            }else {
                                IsActive = false;
                                Toast.makeText(FragmentDMTValidateGo.this.getActivity(),
                                        "Error to get response.", Toast.LENGTH_LONG).show();
                            }

                            // Runs for every outcome, so an error reply produces two toasts: the
                            // error and "DMT 2 is not Active."
                            if(!IsActive){
                                Toast.makeText(FragmentDMTValidateGo.this.getActivity(),
                                        "DMT 2 is not Active.", Toast.LENGTH_LONG).show();
                            }

                            break;
                        default:
                            break;
                    }
                }
            };
        };
        t1.start();

    }



    /**
     * Validates the customer number message for the logged-in number mobileNumber, then routes by
     * the reply. An outer status of True followed by an inner status of True opens the beneficiary
     * list or the add-beneficiary screen, depending on the beneficiary text. An inner False opens
     * registration, and anything else shows the server message.
     */
    private void doRequest(final String mobileNumber, final String message) throws Exception {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Sending Request!!!",
                "Please Wait...");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        Thread t1 = new Thread() {

            String res = "";

            public void run() {

                try {
                    // Placeholders are filled inside the try, so an exception while building the
                    // URL is treated the same as a failed request.
                    String parameter = new String("http://api.topupportal.example/ReCharge/gomoneytransfer.asmx/ValidateCustomer?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>");
                    parameter = parameter.replaceAll("<mobile_number>", mobileNumber);
                    parameter = parameter.replaceAll("<validation_mobileno>", message);
                    parameter = parameter.replaceAll("<pinno>", AppUtils.RECHARGE_REQUEST_PIN);

                    res=CustomHttpClient.executeHttpGet(parameter);
                    System.out.println("res=="+res);

                } catch (Exception e) {
                    res = "";
                    e.printStackTrace();
                }
                System.out.println("res=="+res);

                Message grpresp = Message.obtain();
                grpresp.what = 2;
                String grptext = "done";
                Bundle b = new Bundle();
                b.putString("text", grptext);
                grpresp.setData(b);
                grpmessageHandler2.sendMessage(grpresp);
            }


            // Bound to the UI thread's Looper, because the Thread is constructed from onClick on
            // the UI thread.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {

                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {

                        case 2:
                            progressDialog.dismiss();

                            String result17 = "", msg17 = "", data17 = "";
                            // Unlike the other handlers, res is wrapped only when non-empty. An
                            // empty reply leaves result17 empty and ends in "Error to get
                            // response."
                            if(res != null && res.length() > 0) {
                                res="["+res+"]";

                                try{

                                    JSONArray ja = new JSONArray(res);
                                    for (int i = 0; i < ja.length(); i++) {

                                        JSONObject jo = (JSONObject) ja.get(i);

                                        // This reply uses lowercase keys: status and message are
                                        // required, while data is optional and defaults to "".
                                        result17 = jo.getString("status").trim();
                                        msg17 = jo.getString("message").trim();
                                        try {
                                            data17 = jo.getString("data").trim();
                                        }catch (Exception e) {
                                            data17 = "";
                                        }

                                    }

                                }catch (Exception e) {
                                    // A parse error clears result17, which routes to the generic
                                    // error toast below.
                                    result17 = "";
                                }

                            }else {
                                result17 = "";
                            }

                            // Checked only after parsing, just before any toast or fragment
                            // transaction needs the activity.
                            if (getActivity() == null) {
                                break;
                            }
                            if (result17.equalsIgnoreCase("True")) {


                                // data17 is parsed again as the inner reply. An empty data17
                                // becomes "[]", leaving result123 empty, so msg17 is shown.
                                String data_details = "["+ data17 +"]";

                                String result123 = "", data133 = "";


                                try{

                                    JSONArray ja = new JSONArray(data_details);
                                    for (int i = 0; i < ja.length(); i++) {

                                        JSONObject jo = (JSONObject) ja.get(i);

                                        // The inner reply needs a status key; its data key is
                                        // optional and defaults to "".
                                        result123 = jo.getString("status").trim();
                                        try {
                                            data133 = jo.getString("data").trim();
                                        }catch (Exception e) {
                                            data133 = "";
                                        }

                                    }

                                }catch (Exception e) {
                                    result123 = "";
                                }


                                // Inner True means the customer exists, so the remaining limit and
                                // beneficiary text are read from the innermost data.
                                if (result123.equalsIgnoreCase("True")) {
                                    String remaining_limit = "";
                                    String beneficiary = "";

                                    String data_details2 = "["+ data133 +"]";

                                    try{
                                        JSONArray ja2 = new JSONArray(data_details2);
                                        for (int j = 0; j < ja2.length(); j++) {
                                            JSONObject jo2 = (JSONObject) ja2.get(j);
                                            // Both keys are required. If either is missing, both
                                            // values are reset to "" and the exception message is
                                            // shown as a toast.
                                            remaining_limit = jo2.getString("remaining_limit").trim();
                                            beneficiary = jo2.getString("beneficiary").trim();
                                        }

                                    }catch (Exception e) {
                                        remaining_limit = "";
                                        beneficiary = "";
                                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                                    }

                                    // The limit is saved as display text under limitamount only
                                    // when present; otherwise the previous value stays.
                                    if(remaining_limit.length()>0){
                                        SharedPreferences sharedPrefs1 = PreferenceManager
                                                .getDefaultSharedPreferences(FragmentDMTValidateGo.this.getActivity());
                                        SharedPreferences.Editor editor1=sharedPrefs1.edit();
                                        editor1.putString("limitamount", "Limit : Rs."+remaining_limit);
                                        editor1.commit();
                                    }


                                    // Text longer than 3 characters opens the beneficiary list,
                                    // and anything shorter opens the add-beneficiary screen. For
                                    // example, the two-character "[]" or an empty value leads to
                                    // the add screen.
                                    if (beneficiary.length()>3) {

                                        FragmentDMTBenifiListGo transferFragment = new FragmentDMTBenifiListGo();
                                        // Replaces the container content and records the
                                        // transaction on the back stack, so Back returns to this
                                        // screen, where onResume clears the number.
                                        FragmentDMTValidateGo.this.getActivity().getSupportFragmentManager().beginTransaction()
                                                .replace(R.id.container, transferFragment).addToBackStack(HomeFragment.class.getName()).commit();

                                    } else {

                                        //call for add beneficery
                                        FragmentDMTAddBenificeryGo transferFragment = new FragmentDMTAddBenificeryGo();
                                        FragmentDMTValidateGo.this.getActivity().getSupportFragmentManager().beginTransaction()
                                                .replace(R.id.container, transferFragment).addToBackStack(HomeFragment.class.getName()).commit();

                                    }

                                }else if (result123.equalsIgnoreCase("False")) {

                                    //call for customer registration
                                    FragmentDMTRegistrationGo transferFragment = new FragmentDMTRegistrationGo();
                                    // Inner status False leads to the registration screen, using
                                    // the same back-stack handling as the other routes.
                                    FragmentDMTValidateGo.this.getActivity().getSupportFragmentManager().beginTransaction()
                                            .replace(R.id.container, transferFragment).addToBackStack(HomeFragment.class.getName()).commit();

                                }else {
                                    // An inner status that is neither True nor False shows the
                                    // outer message as a toast.
                                    Toast.makeText(FragmentDMTValidateGo.this.getActivity(),
                                            ""+msg17, Toast.LENGTH_LONG)
                                            .show();
                                }

                            }else if (result17.equalsIgnoreCase("False")) {
                                // Outer status False shows the server's message without navigating
                                // away.
                                Toast.makeText(FragmentDMTValidateGo.this.getActivity(),
                                        ""+msg17, Toast.LENGTH_LONG)
                                        .show();
                            } else{
                                // Reached when the reply was empty or unparseable, or when it had
                                // any other status value.
                                Toast.makeText(FragmentDMTValidateGo.this.getActivity(),
                                        "Error to get response.", Toast.LENGTH_LONG)
                                        .show();
                            }

                            break;
                        default:
                            break;
                    }
                }
            };
        };
        // The thread starts only after its Handler field exists, so the message posted at the end
        // of run always has a receiver.
        t1.start();

    }



}
