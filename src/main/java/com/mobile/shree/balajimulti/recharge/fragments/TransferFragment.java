/*
 * Runs a balance-transfer screen. It reads a 10-digit mobile number and an amount, builds a "TFR"
 * request that carries the request PIN, asks the user to confirm, then sends the request as an
 * HTTP GET through the Downloader task and shows the gateway's reply. Two helpers fill the mobile
 * field: FetchFromContact lists the device's phone contacts in a searchable dialog, and loadChild
 * asks the gateway for child accounts and lists them with TansAdapter2. Both helpers cut a picked
 * number down to its last ten digits before writing it into the field. The PIN appears in request
 * URLs, so text is masked with stars before it is logged.
 */
package com.mobile.shree.balajimulti.recharge.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.shree.balajimulti.recharge.R;
import com.mobile.shree.balajimulti.recharge.model.ChildNameBean;
import com.mobile.shree.balajimulti.recharge.model.ContactBean;
import com.mobile.shree.balajimulti.recharge.utils.AppUtils;
import com.mobile.shree.balajimulti.recharge.utils.CustomHttpClient;
import com.mobile.shree.balajimulti.recharge.webservices.Download;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class TransferFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = TransferFragment.class.getSimpleName();
    private EditText et_mobile, et_amount;
    private Button btn_payment_transfer, btn_phonebook,btn_search;
    View view;
    /**
     * Created once per view in onCreateView; Downloader shows it before the request and hides it
     * after.
     */
    private ProgressDialog progressDialog;
    /**
     * Full request URL built in onClick; the confirm dialog's OK listener and the reply dialog
     * read it later, so it must be set before either runs.
     */
    String transfer_url;
    /**
     * Rebuilt from the contacts provider each time the picker opens, in step with contactNameList.
     */
    private List<ContactBean> contactList = new ArrayList<ContactBean>();
    private ArrayAdapter<String> contactAdapter;
    /**
     * Row texts for the contact picker, each "name\nnumber"; a click reads the part after the
     * newline.
     */
    private List<String> contactNameList = new ArrayList<String>();
    /**
     * Text of the clicked contact row from the newline onward; it keeps its value across calls.
     */
    private String clickedNumber = "";
    /**
     * Working value for the digits of the clicked number; it is reset to empty once written to the
     * field.
     */
    private String fetchedNumber = "";

    public TransferFragment() {
        // Required empty public constructor
    }

    public static TransferFragment newInstance(String msg) {
        TransferFragment fragment = new TransferFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_transfer, container, false);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);


        initComponents(view);
        addComponents();

        // When arguments exist, the "mobile" entry fills the mobile field and the amount is
        // cleared.
        Bundle bundle = getArguments();
        Log.e(TAG, "bundle: " + bundle);
        if (bundle != null) {
            String mobile = bundle.getString("mobile");
            et_mobile.setText(mobile);
            et_amount.setText("");
            Log.e(TAG, "mobile: " + mobile);
        }
        return view;
    }

    private void initComponents(View view) {
        et_mobile = (EditText) view.findViewById(R.id.et_mobile);
        et_amount = (EditText) view.findViewById(R.id.et_amount);
        btn_payment_transfer = (Button) view.findViewById(R.id.btn_paymenttransfer);
        btn_phonebook = (Button) view.findViewById(R.id.btn_phonebook);
        btn_search = (Button) view.findViewById(R.id.btn_search);
    }

    /**
     * Only the transfer and phonebook buttons get this fragment as their listener.
     */
    private void addComponents() {
        btn_payment_transfer.setOnClickListener(this);
        btn_phonebook.setOnClickListener(this);
    }

    // Hides the request PIN before text is written to logs
    private String maskPin(String text) {
        String pin = AppUtils.RECHARGE_REQUEST_PIN;
        // Each occurrence of the PIN becomes the same number of stars, so a 4-character PIN turns
        // into "****" and the text keeps its length.
        if (text == null || pin == null || pin.length() == 0) {
            return text;
        }
        String masked = "";
        for (int j = 0; j < pin.length(); j++) {
            masked += "*";
        }
        return text.replace(pin, masked);
    }


    @Override
    public void onClick(View v) {
        // Buttons are compared by identity, so at most one of these checks matches a given view.
        if (v == btn_phonebook) {
            FetchFromContact(et_mobile);
        }
        if (v == btn_search){
              loadChild(et_mobile);
        }
        if (v == btn_payment_transfer) {
            String mobile = et_mobile.getText().toString().trim();
            String amount = et_amount.getText().toString().trim();

            // Checks run in order: the trimmed mobile must be exactly 10 characters, then the
            // amount must be non-empty; the amount's format is not checked here.
            if (mobile.length() != 10) {
                Toast.makeText(
                        getActivity(),
                        "Invalid Mobile Number.",
                        Toast.LENGTH_LONG).show();

            } else if (amount.length() <= 0) {
                Toast.makeText(
                        getActivity(),
                        "Invalid Amount.",
                        Toast.LENGTH_LONG).show();
            } else if (mobile.length() == 10 && amount.length() >= 0) {

                // Request body is "TFR <mobile> <amount> <PIN>"; for example, mobile 9876543210
                // and amount 100 give "TFR 9876543210 100 " followed by the PIN.
                String m = "TFR " + mobile + " " + amount + " " + AppUtils.RECHARGE_REQUEST_PIN;
                String maskedPw = "";
                for (int j = 0; j < AppUtils.RECHARGE_REQUEST_PIN.length(); j++) {
                    maskedPw += "*";
                }

                // msg is the readable form shown in the confirm dialog and the log, with the PIN
                // replaced by stars of equal length.
                String msg = m.replace(AppUtils.RECHARGE_REQUEST_PIN,
                        maskedPw);
                // Spaces become "+" so the message can sit in the query string, as in
                // "TFR+9876543210+100+" followed by the PIN.
                String send_msg = m.replace(" ", "+");
                Log.e(TAG, "msg " + msg);
                String URL = new String("http://recharge-gateway.example:5062/SmsRechargeRequest?");
                String parameter = new String("Mob=<mobile_number>&message=<message>&source=GPRSAPP");
                // The template placeholders are swapped for the message and the account's request
                // mobile number.
                parameter = parameter.replaceAll("<message>", send_msg);
                parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                transfer_url = URL + parameter;
                Log.e(TAG, "Payment Transfer Url : " + maskPin(transfer_url));
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setTitle("Confirm Details");
                // The request is sent only after the user confirms; CANCEL just closes the dialog
                // and keeps the entered values.
                builder.setMessage(msg).setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Connectivity is checked at confirm time; without it the fields
                                // keep what was typed so the user can try again.
                                if (!AppUtils.isNetworkAvailable(getActivity())) {
                                    Toast.makeText(
                                            getActivity(),
                                            "Internet Connection Not Available",
                                            Toast.LENGTH_SHORT).show();
                                } else {

                                    Downloader task = new Downloader();
                                    // From Honeycomb on, execute() runs tasks one after another,
                                    // so the thread pool is used to avoid waiting behind other
                                    // AsyncTasks; older versions use plain execute.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, transfer_url);
                                    }else
                                        task.execute(transfer_url);
                                    // The fields are cleared as soon as the task starts, before
                                    // the reply arrives.
                                    et_mobile.setText("");
                                    et_amount.setText("");
                                }
                            }
                        }).setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }


    /**
     * Runs one transfer request off the main thread: it shows the progress dialog, fetches the
     * URL's text with Download.getText, then shows the reply in an Info dialog.
     */
    class Downloader extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the full request URL; whatever text comes back becomes the dialog
            // message.
            return (Download.getText(params[0]));
        }

        @Override
        protected void onPostExecute(String s) {
            // Hidden rather than dismissed, so the same dialog instance can be shown again by the
            // next task.
            progressDialog.hide();
            System.out.println("------>rechargeapp" + s);
            // The fragment may be detached by the time the reply arrives, and without an activity
            // no dialog can be built.
            if (getActivity() == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());
            builder.setTitle("Info");
            // Both buttons only dismiss the dialog; OK also logs the masked URL.
            builder.setMessage(s).setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            System.out.println("------>transfer_url " + maskPin(transfer_url));
                            dialog.dismiss();
                        }
                    }).setNegativeButton("CANCEL",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        }

    }

    /**
     * Asks the gateway for child accounts with a "getChildName <PIN>" message, parses the reply
     * into ChildNameBean entries and lists them in a dialog; picking one puts its last ten digits
     * into et_mobile. The HTTP call completes inside this method before the dialog is built.
     */
    private void loadChild(final EditText et_mobile) {
        final List<ChildNameBean> chldlist = new ArrayList<ChildNameBean>();
        String childMsg = "getChildName " +AppUtils.RECHARGE_REQUEST_PIN ;
        String URL = new String("http://recharge-gateway.example:5062/SmsRechargeRequest?");
        String parameter = new String("Mob=<mobile_number>&message=<message>&source=GPRSAPP");
        // Here the message is URL-encoded, so its space becomes "+" and any other special
        // characters are escaped.
        parameter = parameter.replaceAll("<message>", URLEncoder.encode(childMsg));
        parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
        System.out.println(maskPin(URL + parameter));
        String response = "";
        // Any failure leaves response empty, which leads to the "Data Not Available." toast.
        try {
            String res = CustomHttpClient.executeHttpGet(URL + parameter);
            response = res.toString();
            System.out.println("child=" + response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response != null && !response.equals("")) {
            // Entries come as "name(phone)" separated by "||"
            response = response.replace("||", "#");
            // A reply is parsed only if it contains at least one separator; a single entry without
            // "||" yields no items.
            if (response.contains("#")) {
                chldlist.clear();
                String charr[] = response.split("#");
                // The loop stops before the last piece, so whatever follows the final separator is
                // never parsed. Each piece is cut at its first "(" and ")": "A(9876543210)" gives
                // name "A" and phone "9876543210".
                for (int i = 0; i < charr.length - 1; i++) {
                    String nm = charr[i].trim().substring(0, charr[i].indexOf("(")).trim();
                    String ph = charr[i].trim().substring(charr[i].indexOf("(") + 1, charr[i].indexOf(")")).trim();
                    System.out.println(nm + "=" + ph);
                    // An entry is dropped if its phone part is letters only or has two or fewer
                    // characters.
                    if (!Pattern.matches("[a-zA-Z]+", ph)) {
                        if (ph.length() > 2) {
                            ChildNameBean chb = new ChildNameBean();
                            chb.setName1(nm);
                            chb.setPhoneNo1(ph);
                            chldlist.add(chb);
                        }
                    }
                }
            }
        }
        if (chldlist.size() > 0) {
            final Dialog childDialog = new Dialog(getActivity());
            childDialog.getWindow();
            // The no-title feature has to be requested before setContentView.
            childDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            childDialog.setContentView(R.layout.contactsearch);
            childDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            final ListView childListView = (ListView) childDialog.findViewById(R.id.ListView01);
            final EditText searchInput = (EditText) childDialog.findViewById(R.id.EditText01);
            // The layout is shared with the contact picker; the search box is hidden because this
            // list has no filter.
            searchInput.setVisibility(View.GONE);
            TansAdapter2 adapter2 = new TansAdapter2(getActivity(), chldlist);
            childListView.setAdapter(adapter2);
            adapter2.notifyDataSetChanged();

            childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

                    ChildNameBean chbn = chldlist.get(position);
                    String phn = chbn.getPhoneNo1().trim();
                    // Numbers of ten or more characters keep only their last ten, so
                    // "919876543210" becomes "9876543210"; shorter ones are rejected and the
                    // dialog stays open.
                    if (phn.length() > 9) {
                        phn = phn.substring(phn.length() - 10);
                        String phchild = phn;

                            try {
                                et_mobile.setText("" + phchild);
                            } catch (Exception ex) {
                            }
                            childDialog.dismiss();
                    } else {
                        Toast.makeText(getActivity(), "Invalid Mobile No.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            childDialog.show();
        } else {
            Toast.makeText(getActivity(), "Data Not Available.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a full-screen dialog listing every phone number in the device contacts, with a search
     * box that filters the rows; clicking a row writes its digits into edt. It returns
     * clickedNumber as it stood when called, because the click is handled later by the listener,
     * so the chosen number reaches the caller only through edt.
     */
    public String FetchFromContact(final EditText edt) {
        final Dialog viewDialog = new Dialog(getActivity());
        viewDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater dialoginflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialoglayout = dialoginflater.inflate(R.layout.contactsearch,
                null);
        viewDialog.setContentView(dialoglayout);
        viewDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The dialog is shown before the list is filled; rows appear once the adapter is set
        // below.
        viewDialog.show();
        ListView listView = (ListView) dialoglayout.findViewById(R.id.ListView01);
        String name, number;
        ContactBean contactBean;
        contactList.clear();
        contactNameList.clear();
        // Reads every phone row from the contacts provider with all columns, so a contact with
        // several numbers gives several rows.
        Cursor cursor = getActivity().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                null, null, null);
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            contactBean = new ContactBean();
            contactBean.setName(name);
            contactBean.setPhoneNo(number);
            contactList.add(contactBean);
            // Name and number are joined with a newline, and the click handler relies on that
            // newline to find the number.
            contactNameList.add(name + "\n" + number);
        }
        cursor.close();
        contactAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.contactrow, contactNameList);
        listView.setAdapter(contactAdapter);
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {


                // Everything from the newline on is kept, then trimmed and stripped to digits; for
                // example, "A\n+91 98765-43210" gives "919876543210", then the last ten digits,
                // "9876543210".
                clickedNumber = ((TextView) arg1).getText().toString();
                clickedNumber = clickedNumber.substring(clickedNumber.indexOf("\n"));

                fetchedNumber = clickedNumber;
                fetchedNumber = fetchedNumber.trim();
                fetchedNumber = SplRemoverInt(fetchedNumber);

                viewDialog.dismiss();
                if (fetchedNumber.length() > 10) {
                    fetchedNumber = fetchedNumber.substring(fetchedNumber.length() - 10);
                }

                edt.setText(fetchedNumber,
                        TextView.BufferType.EDITABLE);
                // Cleared after use so a picked value does not carry into the next pick.
                fetchedNumber = "";

            }
        });

        EditText inputSearch = (EditText) dialoglayout
                .findViewById(R.id.EditText01);
        inputSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Typing filters through the ArrayAdapter's own filter, which matches against the
                // "name\nnumber" row text.
                contactAdapter.getFilter().filter(s);
            }
        });
        if (contactList != null && contactList.size() != 0) {

            // Sorting by name reorders contactList only; the adapter shows contactNameList, which
            // keeps the provider's order.
            Collections.sort(contactList, new Comparator<ContactBean>() {
                @Override
                public int compare(ContactBean lhs, ContactBean rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
        }
        return clickedNumber;
    }

    /**
     * Keeps only digits, so "+91 (987) 654-3210" becomes "919876543210".
     */
    public String SplRemoverInt(String s) {
        return s.replaceAll("[^\\d]", "");
    }

    /**
     * Adapter for the child-account list: each row shows the name and phone from a ChildNameBean
     * and hides the third text view.
     */
    public class TansAdapter2 extends BaseAdapter {

        private Context context;
        private List<ChildNameBean> items;
        private LayoutInflater inflater;

        public TansAdapter2(Context context, List<ChildNameBean> items) {
            this.context = context;
            this.items = items;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the bean; the click listener reads chldlist
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holder for the row being bound, reused through the view's tag so findViewById runs only
         * once per inflated row.
         */
        private ViewHolder holder;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.childrow, parent, false);
                holder = new ViewHolder();
                holder.row11 = (TextView) convertView.findViewById(R.id.textname);
                holder.row22 = (TextView) convertView.findViewById(R.id.textphone);
                holder.row33 = (TextView) convertView.findViewById(R.id.textbal);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ChildNameBean rm = items.get(position);
            holder.row11.setText("" + rm.getName1());
            holder.row22.setText("" + rm.getPhoneNo1());
            holder.row33.setVisibility(View.GONE);
            return convertView;
        }

        public class ViewHolder {
            public TextView row11, row22, row33;
        }
    }

}
