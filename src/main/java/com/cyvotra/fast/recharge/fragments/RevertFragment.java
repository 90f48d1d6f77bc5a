/*
 * Runs a screen for reverting a payment. The user enters a 10-digit mobile number and an amount,
 * then confirms them in a dialog. A background AsyncTask sends a GET request whose message reads
 * "RET mobile amount PIN", with spaces turned into '+', and the server's reply text is shown in an
 * alert. The mobile field can be filled in four ways: from a "mobile" argument, from a searchable
 * phone-contacts dialog, or from a child-account list that can be drilled into level by level.
 * That list is fetched on a plain Thread, and a Handler on the UI thread parses its JSON and shows
 * a ChildAdapter dialog. State shared across these paths includes revert_url, which onClick writes
 * and the confirm dialog and Downloader read. It also includes the fragment-level progressDialog
 * and the two contact lists that are rebuilt each time the phonebook opens.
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

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.model.ChildListModel;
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
 * One onClick serves all three buttons by comparing the clicked view against each button
 * reference. The fields must therefore be bound in onCreateView before any click can arrive.
 */
public class RevertFragment extends Fragment implements View.OnClickListener {

    /**
     * Evaluated per instance through getClass(), so a subclass would log under its own simple
     * name.
     */
    private String TAG = RevertFragment.this.getClass()
            .getSimpleName();
    private View view;
    private EditText et_mobile, et_amount;
    private Button btn_payment_revert;
    /**
     * Shared with Downloader, which shows it before the request and hides it afterwards.
     * doRequestChild and doRequestChildTree each declare their own local dialog under the same
     * name instead.
     */
    private ProgressDialog progressDialog;
    /**
     * Written just before the confirm dialog opens, then read when OK is tapped and again in
     * Downloader's reply dialog. Starting another revert before then replaces it.
     */
    String revert_url;
    private Button btn_phonebook;
    private Button btn_search;
    /**
     * Filled in step with nameListc, one entry per phone row of the contacts query. It is sorted
     * by name after loading, but only nameListc backs the list that is shown.
     */
    private List<ContactBean> listc = new ArrayList<ContactBean>();
    private ArrayAdapter<String> adapterc;
    /**
     * Each entry is "name\nphone". The row click handler depends on that newline to separate the
     * number from the name.
     */
    private List<String> nameListc = new ArrayList<String>();
    /**
     * Holds the text from the newline onward of the contact row the user last clicked.
     */
    private String cnumberc = "";
    /**
     * Working copy of the picked number, reduced to digits and at most 10 characters. It is reset
     * to "" once it has been written into the target field.
     */
    private String fetchednumberc = "";
    /**
     * Stores the text under the key "msg". onCreateView reads only the key "mobile", so this text
     * does not prefill the mobile field.
     */
    public static RevertFragment newInstance(String text) {

        RevertFragment f = new RevertFragment();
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
        view = inflater.inflate(R.layout.fragment_revert, container, false);
        // Created once per view and made non-cancelable, so the user cannot dismiss it while a
        // revert request is running. Downloader only shows and hides it, so it has to exist before
        // any request starts.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        // Views must be looked up before addComponents attaches listeners to them, or the listener
        // calls would hit null fields.
        initComponents(view);
        addComponents();
        Bundle bundle = getArguments();
        Log.e(TAG,"bundle: "+bundle);
        // getArguments is null when the fragment was built without arguments. In that case the
        // mobile field keeps whatever the layout gives it.
        if (bundle != null) {
            String mobile = bundle.getString("mobile");
            et_mobile.setText(mobile);
            Log.e(TAG,"mobile: "+mobile);
        }

        return view;
    }

    private void initComponents(View view) {
        et_mobile  = (EditText) view.findViewById(R.id.et_mobile);
        et_amount  = (EditText) view.findViewById(R.id.et_amount);
        btn_payment_revert = (Button) view.findViewById(R.id.btn_paymentrevert);
        btn_phonebook=(Button)view.findViewById(R.id.btn_phonebook);
        btn_search = (Button) view.findViewById(R.id.btn_search);

    }

    private void addComponents() {
        btn_payment_revert.setOnClickListener(this);
        btn_phonebook.setOnClickListener(this);
        btn_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Fills the template with the PIN and the logged-in mobile, leaving UserId and
        // UserMobileNo empty. This fetches the top level of the child tree. The value 4 sets how
        // many drill-down levels the list offers, because each level passes one less and the child
        // button shows only above 1.
        if(v== btn_search){
            String parameter = new String("http://api.topup-portal.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=&UserMobileNo=");
            parameter = parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
            parameter = parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
            SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(getActivity());
            sharedPrefsdd.getString("ut_type", "");
            // The stored user name appears in the child dialog's title after the mobile number. It
            // is empty if the preference was never saved.
            String unm11 = sharedPrefsdd.getString("un_name", "");
            // Only exceptions thrown before the worker thread starts reach this catch and are
            // ignored. Network and parsing failures are handled inside the thread and handler.
            try {
                doRequestChild(parameter, et_mobile, 4,AppUtils.RECHARGE_REQUEST_MOBILENO,unm11);
            } catch (Exception e) {

            }

        }
        if(v==btn_phonebook){
            FetchFromContact(et_mobile);

        }
        if(v== btn_payment_revert){

            String mobile = et_mobile.getText().toString().trim();
            String amount = et_amount.getText().toString().trim();

            // The trimmed mobile must be exactly 10 characters long. Its content is not checked
            // for digits, so "12345abcde" passes.
            if(mobile.length()!=10){
                Toast.makeText(getActivity(),"Invalid Mobile Number.",Toast.LENGTH_LONG).show();
            }else if(amount.length()<=0 ){
                Toast.makeText(getActivity(),"Invalid Amount.",Toast.LENGTH_LONG).show();
            }else if(mobile.length()==10 && amount.length()>=0){
                // For example, mobile 9876543210 and amount 50 give "RET 9876543210 50" followed
                // by a space and the PIN.
                String msg = "RET"+" "+mobile+" "+amount+" "+ AppUtils.RECHARGE_REQUEST_PIN;
                // the PIN is shown and logged masked with asterisks
                String emsg = "";
                // The mask has one asterisk per PIN character, so a four-character PIN becomes
                // "****".
                for(int i=0;i<AppUtils.RECHARGE_REQUEST_PIN.length();i++){
                    emsg +="*";
                }
                // String.replace swaps every literal occurrence. Digits in the mobile number or
                // amount that happen to match the PIN are therefore masked in the confirm text as
                // well.
                String msg_ = msg.replace(AppUtils.RECHARGE_REQUEST_PIN,emsg);
                // Built from msg rather than the masked copy, so the real PIN is sent. Spaces
                // become '+', which a query string decodes back to spaces, giving
                // "RET+9876543210+50+" followed by the PIN.
                String send_msg = msg.replace(" ","+");
                Log.e(TAG,"msg "+msg_);
                revert_url = "http://api.topup-portal.example/ReCharge/APIs.aspx?Mob="+AppUtils.RECHARGE_REQUEST_MOBILENO+"&message="+send_msg+"&source=ANDROID";
                Log.e(TAG,"Payment revert Url : "+revert_url.replace(AppUtils.RECHARGE_REQUEST_PIN,emsg));
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Confirm Details");
                builder.setMessage(msg_)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Connectivity is checked only when OK is tapped. On failure the
                                // fields stay filled so the user can try again.
                                if(!AppUtils.isNetworkAvailable(getActivity())){
                                    Toast.makeText(getActivity(),"Internet Connection Not Available",Toast.LENGTH_SHORT).show();
                                }else {
                                    // A new task is created for every confirm because an AsyncTask
                                    // instance can execute only once.
                                    Downloader taskbalvodabbrf = new Downloader();
                                    // From Honeycomb onward, plain execute runs tasks one after
                                    // another on a single serial executor. The thread pool lets
                                    // this request run without waiting behind other AsyncTasks.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        taskbalvodabbrf.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, revert_url);
                                    } else {
                                        taskbalvodabbrf.execute(revert_url);
                                    }
                                    // The fields are cleared as soon as the task starts, before
                                    // any reply arrives. The request already has its values in
                                    // revert_url.
                                    et_mobile.setText("");
                                    et_amount.setText("");
                                }
                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();

            }
        }
    }
    /**
     * Takes the URL as params[0]. onPreExecute and onPostExecute run on the UI thread, and the
     * download itself runs on a worker thread.
     */
    class Downloader extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The downloaded text is passed unchanged to onPostExecute as the message for the
            // reply dialog.
            return Download.getText(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {

            // The dialog is hidden before the detach check so it does not stay on screen when the
            // fragment has already left its activity.
            progressDialog.hide();
            System.out.println("------>recharge" + s);
            // getActivity returns null once the fragment is detached. In that case no reply dialog
            // is built, because the builder needs a context.
            if (getActivity() == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Info");
            // The server's reply is shown as-is, and both buttons only dismiss the dialog.
            builder.setMessage(s)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // This log masks the PIN with a fixed four asterisks, whatever the
                            // PIN's length, unlike the length-matched mask in onClick.
                            System.out.println("------>revert_url " + revert_url.replace(AppUtils.RECHARGE_REQUEST_PIN, "****"));
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();




        }
    }

    /**
     * Opens a full-screen dialog that lists every phone row as "name\nphone". A search box filters
     * the list as the user types. Clicking a row writes at most the last 10 digits of its number
     * into edt and closes the dialog. The contacts query runs synchronously on the calling thread
     * and needs contacts read permission. The string is returned before the user can pick anything
     * from this dialog, and onClick ignores it.
     */
    public String FetchFromContact(EditText edt)
    {

        final Dialog viewDialog1123 = new Dialog(getActivity());
        viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // requestWindowFeature must come before setContentView, which is why the title is removed
        // at this point.
        viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater lin1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView1123 = lin1.inflate(R.layout.contactsearch, null);
        viewDialog1123.setContentView(dialogView1123);
        viewDialog1123.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        viewDialog1123.show();

        ListView listView = (ListView) dialogView1123.findViewById(R.id.ListView01);
        // Both lists are cleared so that opening the phonebook again does not duplicate entries
        // from the previous load.
        this.listc.clear();
        this.nameListc.clear();
        // The null projection and selection return every column of every phone row. A contact with
        // several numbers therefore appears once per number.
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        // Reads rows until moveToNext fails. Only then does it close the cursor, build the
        // adapter, attach the listeners and break out, so the list is wired up once with all rows
        // loaded.
        while (true)
        {
            if (!cursor.moveToNext())
            {
                cursor.close();
                // The adapter wraps nameListc directly. ArrayAdapter's filter keeps entries where
                // the whole text, or any space-separated word in it, starts with the typed text,
                // ignoring case.
                this.adapterc = new ArrayAdapter<String>(getActivity(), R.layout.contactrow, this.nameListc);
                listView.setAdapter(this.adapterc);
                listView.setTextFilterEnabled(true);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // The cast relies on each row of the contactrow layout being a TextView.
                        RevertFragment.this.cnumberc = ((TextView)view).getText().toString();
                        // Example: a row "Name\n+91 98765-43210" yields "\n+91 98765-43210". After
                        // trimming it is "+91 98765-43210", SplRemoverInt turns it into
                        // "919876543210", and the length check below keeps the last 10 digits,
                        // "9876543210".
                        RevertFragment.this.cnumberc = RevertFragment.this.cnumberc.substring(RevertFragment.this.cnumberc.indexOf("\n"));
                        RevertFragment.this.fetchednumberc = RevertFragment.this.cnumberc;
                        RevertFragment.this.fetchednumberc = RevertFragment.this.fetchednumberc.trim();
                        RevertFragment.this.fetchednumberc = RevertFragment.this.SplRemoverInt(RevertFragment.this.fetchednumberc);

                        viewDialog1123.dismiss();

                        if(RevertFragment.this.fetchednumberc.length()>10)
                        {
                            RevertFragment.this.fetchednumberc = RevertFragment.this.fetchednumberc.substring(RevertFragment.this.fetchednumberc.length()-10);
                        }
                        // BufferType.EDITABLE leaves the number editable in the field after it is
                        // filled in.
                        edt.setText(RevertFragment.this.fetchednumberc, TextView.BufferType.EDITABLE);
                        RevertFragment.this.fetchednumberc = "";
                    }
                });
                EditText inputSearch = (EditText)dialogView1123.findViewById(R.id.EditText01);
                inputSearch.addTextChangedListener(new TextWatcher()
                {
                    public void afterTextChanged(Editable s) {}

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {
                        // Each keystroke starts a new filter pass. The filter runs asynchronously
                        // and then refreshes the list.
                        RevertFragment.this.adapterc.getFilter().filter(s);
                    }
                });
                break;
            }
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            ContactBean contact = new ContactBean();
            contact.setName(name);
            contact.setPhoneNo(phone);
            this.listc.add(contact);
            this.nameListc.add(name + "\n" + phone);
        }
        // Sorts listc by display name using case-sensitive String.compareTo.
        if ((this.listc != null) && (this.listc.size() != 0)) {
            Collections.sort(this.listc, new Comparator<ContactBean>()
            {
                public int compare(ContactBean contact1, ContactBean contact2)
                {
                    int num = contact1.getName().compareTo(contact2.getName());
                    return num;
                }
            });
        }
        return this.cnumberc;
    }

    /**
     * Removes every non-digit character. For example, "(987) 654-3210" becomes "9876543210", and
     * input with no digits becomes "".
     */
    public String SplRemoverInt(String text)
    {
        return text.replaceAll("[^\\d]", "");
    }

    /**
     * Shows a message in the customdialog layout with both buttons dismissing it. Because the
     * dialog is non-cancelable, back presses and outside taps do not close it, so only a button
     * does.
     */
    private void getInfoDialog(String message)
    {
        final Dialog dialog2 = new Dialog(getActivity());
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView texttitle1 = (TextView)dialog2.findViewById(R.id.textViewtitle1);
        texttitle1.setText("Info");

        final TextView textmsg = (TextView)dialog2.findViewById(R.id.textViewmsg1);
        textmsg.setText(message);
        // ScrollingMovementMethod lets a long message scroll inside the TextView instead of being
        // cut off.
        textmsg.setMovementMethod(new ScrollingMovementMethod());

        dialog2.setCancelable(false);

        Button buttonOK = (Button)dialog2.findViewById(R.id.BTN_OK1);
        buttonOK.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog2.dismiss();
            }
        });

        Button buttonCancel = (Button)dialog2.findViewById(R.id.BTN_CANCEL1);
        buttonCancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog2.dismiss();
            }
        });
        dialog2.show();
    }

    /**
     * Shows a progress dialog, fetches the child list on a new thread and posts what=2 to the
     * Handler. The Handler parses the response and shows either the child list dialog or "Child
     * not available.". usertyp sets the drill-down depth, and the mobile number and name fill the
     * dialog title.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void doRequestChild(final String url,final EditText rechedtmobile2,final int usertyp,final String rECHARGE_REQUEST_MOBILENO,final String unm11) throws Exception {

        // A local dialog that shadows the field. It is dismissed by the handler whatever the
        // outcome, and unlike the fragment's dialog it is cancelable.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        new Thread() {
            // Written by the worker thread before sendMessage and read in handleMessage. Passing
            // the message through the looper orders the write before the read.
            String res = "";
            @SuppressLint("HandlerLeak")
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch ((grpmsg2.what)) {
                        case 2: {
                            progressDialog.dismiss();
                            // Runs after the progress dialog is dismissed. If the fragment has
                            // been detached, nothing else is shown.
                            if (getActivity() == null) {
                                break;
                            }
                            JSONArray ja = null;
                            JSONObject jo = null;

                            String result1 = "";
                            String data1 = "";

                            List<ChildListModel> detaillist = new ArrayList<ChildListModel>();
                            detaillist.clear();

                            if (res != null && !res.equals("")) {
                                try {
                                    // Wrapping the response in brackets lets a single JSON object
                                    // parse as a one-element array. The loop keeps Status and Data
                                    // from the last element only.
                                    res = "[" + res + "]";
                                    ja = new JSONArray(res);
                                    for (int i = 0; i < ja.length(); i++) {
                                        jo = ja.getJSONObject(i);
                                        result1 = jo.getString("Status").trim();
                                        // getString returns the text of either a string value or a
                                        // nested array, so Data parses again at the next step
                                        // either way.
                                        data1 = jo.getString("Data").trim();
                                    }
                                    // Status is compared to "True" ignoring case. Any other value
                                    // leaves the list empty.
                                    if (result1.equalsIgnoreCase("True")) {

                                        JSONArray ja1 = new JSONArray(data1);
                                        for (int i1 = 0; i1 < ja1.length(); i1++) {
                                            jo = ja1.getJSONObject(i1);
                                            ChildListModel mcc = new ChildListModel();
                                            mcc.setUserId(jo.getString("UserId").trim());
                                            mcc.setUserName(jo.getString("UserName").trim());
                                            mcc.setFirstName(jo.getString("FirstName").trim());
                                            mcc.setLastName(jo.getString("LastName").trim());
                                            mcc.setMobileNo(jo.getString("MobileNo").trim());
                                            // A missing Balance key shows as "0". Any of the other
                                            // five keys missing throws, and the outer catch then
                                            // empties the whole list.
                                            try {
                                                mcc.setBalance(jo.getString("Balance").trim());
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

                            // Any non-empty list opens the dialog. A failed request, a false
                            // status or a parse error all end in the "Child not available."
                            // message.
                            if (detaillist.size() > 0)
                            {
                                final Dialog viewDialog1123 = new Dialog(getActivity());
                                viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                LayoutInflater lin1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                View dialogView1123 = lin1.inflate(R.layout.contactsearchh, null);
                                viewDialog1123.setContentView(dialogView1123);
                                viewDialog1123.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
                                viewDialog1123.show();
                                TextView texttitle110 = (TextView) dialogView1123.findViewById(R.id.texttitle110);
                                final EditText EditText01 = (EditText) dialogView1123.findViewById(R.id.EditText01);
                                Button rechbtnhghtariff = (Button) dialogView1123.findViewById(R.id.rechbtnhghtariff);
                                final ListView listView33 = (ListView) dialogView1123.findViewById(R.id.ListView01);
                                EditText01.setText("");
                                // The title names the account whose children are listed, as
                                // "mobile - name".
                                texttitle110.setText(rECHARGE_REQUEST_MOBILENO + " - " + unm11);
                                // The same list is passed twice. The adapter shows one reference
                                // and restores from the other when filtering, and a filter
                                // replaces only the first.
                                final ChildAdapter adapterChild = new ChildAdapter(getActivity(), detaillist, detaillist, rechedtmobile2, viewDialog1123,usertyp);
                                listView33.setAdapter(adapterChild);
                                adapterChild.notifyDataSetChanged();

                                rechbtnhghtariff.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String fil = EditText01.getText().toString().trim();
                                        if (fil.length() <= 0) {
                                            // An empty search sends "-", which RecordFilter treats
                                            // as a request to restore the full list.
                                            adapterChild.getFilter().filter("-");
                                        } else {
                                            adapterChild.getFilter().filter(fil);
                                        }
                                    }
                                });

                            } else {
                                getInfoDialog("Child not available.");
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            };




            @SuppressWarnings({ "unused", "unchecked" })
            @Override
            public void run() {
                try {

                    res = CustomHttpClient.executeHttpGet(url);
                } catch (Exception e) {
                    res = "";
                    e.printStackTrace();
                }
                // Message.obtain takes a message from the global pool instead of allocating a new
                // one.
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
     * Same flow and response handling as doRequestChild, but for one child account. idd and mmm
     * are the child's UserId and mobile, which fill the request and, with unm, the dialog title.
     * The caller has already decremented usertyp, which limits how much deeper the list can go.
     */
    private void doRequestChildTree(final EditText rechedtmobile244,final int usertyp,final String idd,final String mmm,final String unm) throws Exception {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        new Thread() {
            String res = "";
            @SuppressLint("HandlerLeak")
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch ((grpmsg2.what)) {
                        case 2: {
                            progressDialog.dismiss();
                            if (getActivity() == null) {
                                break;
                            }
                            JSONArray ja = null;
                            JSONObject jo = null;

                            String result1 = "";
                            String data1 = "";

                            List<ChildListModel> detaillist = new ArrayList<ChildListModel>();
                            detaillist.clear();

                            if (res != null && !res.equals("")) {
                                try {
                                    res = "[" + res + "]";
                                    ja = new JSONArray(res);
                                    for (int i = 0; i < ja.length(); i++) {
                                        jo = ja.getJSONObject(i);
                                        result1 = jo.getString("Status").trim();
                                        data1 = jo.getString("Data").trim();
                                    }
                                    if (result1.equalsIgnoreCase("True")) {

                                        JSONArray ja1 = new JSONArray(data1);
                                        for (int i1 = 0; i1 < ja1.length(); i1++) {
                                            jo = ja1.getJSONObject(i1);
                                            ChildListModel mcc = new ChildListModel();
                                            mcc.setUserId(jo.getString("UserId").trim());
                                            mcc.setUserName(jo.getString("UserName").trim());
                                            mcc.setFirstName(jo.getString("FirstName").trim());
                                            mcc.setLastName(jo.getString("LastName").trim());
                                            mcc.setMobileNo(jo.getString("MobileNo").trim());
                                            try {
                                                mcc.setBalance(jo.getString("Balance").trim());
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

                            if (detaillist.size() > 0)
                            {
                                final Dialog viewDialog1123 = new Dialog(getActivity());
                                viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                LayoutInflater lin1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                View dialogView1123 = lin1.inflate(R.layout.contactsearchh, null);
                                viewDialog1123.setContentView(dialogView1123);
                                viewDialog1123.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
                                viewDialog1123.show();
                                TextView texttitle110 = (TextView) dialogView1123.findViewById(R.id.texttitle110);
                                final EditText EditText01 = (EditText) dialogView1123.findViewById(R.id.EditText01);
                                Button rechbtnhghtariff = (Button) dialogView1123.findViewById(R.id.rechbtnhghtariff);
                                final ListView listView33 = (ListView) dialogView1123.findViewById(R.id.ListView01);
                                EditText01.setText("");
                                texttitle110.setText(mmm + " - " + unm);
                                final ChildAdapter adapterChild = new ChildAdapter(getActivity(), detaillist, detaillist, rechedtmobile244, viewDialog1123,usertyp);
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

                            } else {
                                getInfoDialog("Child not available.");
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            };




            @SuppressWarnings({ "unused", "unchecked" })
            @Override
            public void run() {
                try {

                    // Unlike doRequestChild, the URL is built here on the worker thread. The
                    // UserId and UserMobileNo placeholders are filled from the clicked child.
                    String parameter = new String("http://api.topup-portal.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=<uid>&UserMobileNo=<umob>");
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
     * Shows one row per child account. items is the list currently displayed, items22 is the full
     * list the filter searches, and a filter run replaces items. Each row's REVERT button copies
     * the child's mobile into the target field. Its child button opens the next level down.
     */
    @SuppressWarnings({ "unused", "rawtypes" })
    public class ChildAdapter extends BaseAdapter

    {
        private Activity activity;
        private EditText rechedtmobile244;
        private List<ChildListModel> items;
        private List<ChildListModel> items22;
        private Dialog viewDialog112344;
        // Remaining drill-down depth. Starting from 4, the child button shows at depths 4, 3 and
        // 2, so at most three levels can be opened below the first list.
        private int usertyp;
        private LayoutInflater inflater;
        private Filter fRecords;

        public ChildAdapter(Activity a, List<ChildListModel> detaillist, List<ChildListModel> detaillist22,EditText rechedtmobile2, Dialog viewDialog1123,int usertyp22) {
            activity = a;
            this.items = detaillist;
            this.usertyp = usertyp22;
            this.items22 = detaillist22;
            this.viewDialog112344 = viewDialog1123;
            this.rechedtmobile244 = rechedtmobile2;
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

        // Reuses convertView when it is given, and reattaches both listeners on every bind so they
        // always act on the row's current model.
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi=convertView;
            if(convertView==null)
                vi = inflater.inflate(R.layout.childtreelistrow, null);

            final TextView spinnerTarget1 = (TextView)vi.findViewById(R.id.spinnerTarget1);
            final Button btntransfer = (Button)vi.findViewById(R.id.btntransfer);
            final Button btnchild = (Button)vi.findViewById(R.id.btnchild);

            final ChildListModel vmp = items.get(position);
            String nmm = vmp.getUserName()+" (" + vmp.getFirstName()+" "+vmp.getLastName()+")";
            // A row reads "username (first last)" on the first line, then the mobile number, then
            // the balance.
            spinnerTarget1.setText(nmm + "\n" + vmp.getMobileNo() + "\n" + vmp.getBalance());

            // The drill-down button appears only while more than one level remains. A list built
            // with depth 1 hides it.
            if (usertyp > 1) {
                btnchild.setVisibility(View.VISIBLE);
            } else {
                btnchild.setVisibility(View.GONE);
            }

            btntransfer.setText("REVERT");

            // Copies the child's mobile into the target field and closes the list dialog. It does
            // not start a revert.
            btntransfer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String mmm = vmp.getMobileNo();
                    rechedtmobile244.setText(""+mmm);
                    viewDialog112344.dismiss();
                }
            });

            btnchild.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Decrements this adapter's own field before passing it on. For example, a
                    // depth-4 list requests its children at depth 3. The dialog closes right away,
                    // so only the value passed on matters.
                    usertyp = usertyp-1;
                    String mmm = vmp.getMobileNo();
                    String idd = vmp.getUserId();
                    String unm = vmp.getUserName();
                    viewDialog112344.dismiss();
                    try {
                        doRequestChildTree(rechedtmobile244, usertyp, idd, mmm,unm);
                    } catch (Exception e) {
                    }
                }
            });

            return vi;
        }

        @SuppressWarnings({ "unchecked", "rawtypes" })
        private class RecordFilter extends Filter {
            // Filter runs this on a worker thread. A null or "-" constraint returns the full
            // items22 list. Otherwise it keeps the accounts whose user name, first name, last name
            // or mobile number contains the text, ignoring case, so "abc" matches "xABCy".
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null && !constraint.equals("-")) {
                    List<ChildListModel> fRecords = new ArrayList<ChildListModel>();
                    for (ChildListModel s : items22) {
                        if (s.getUserName().toUpperCase().contains(constraint.toString().toUpperCase()) || s.getFirstName().toUpperCase().contains(constraint.toString().toUpperCase()) || s.getLastName().toUpperCase().contains(constraint.toString().toUpperCase()) || s.getMobileNo().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            fRecords.add(s);
                        }
                    }
                    results.values = fRecords;
                    results.count = fRecords.size();
                } else {
                    List<ChildListModel> fRecords = items22;
                    results.values = fRecords;
                    results.count = fRecords.size();
                }
                return results;
            }

            // Runs on the UI thread and replaces items with the result. No match leaves an empty
            // list rather than restoring the full one.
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
    }
}
