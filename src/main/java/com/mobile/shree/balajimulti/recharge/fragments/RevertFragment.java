/*
 * Lets a user send a payment-revert request for a 10-digit mobile number and amount to a recharge
 * gateway over HTTP GET, and pick that number from the device phonebook or from a child list
 * fetched from the same gateway. Clicks go through onClick. The revert button validates the
 * fields, builds a "RET" command carrying the PIN and shows a confirmation with the PIN masked. On
 * OK it hands revert_url to Downloader, whose response appears in an info alert. The phonebook and
 * search buttons open full-screen list dialogs whose item clicks write the chosen number into
 * et_mobile. onCreateView creates progressDialog, and it must exist before any Downloader runs.
 */
package com.mobile.shree.balajimulti.recharge.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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

public class RevertFragment extends Fragment implements View.OnClickListener {

    private String TAG = "RevertFragment";
    private EditText et_mobile,et_amount;
    private View view;
    private Button btn_payment_revert,btn_phonebook,btn_search;
    private ProgressDialog progressDialog;
    /**
     * Written when the revert button is validated and read later by the confirmation's OK
     * listener, so the listener sends the URL built by the most recent valid click.
     */
    String revert_url;



    public RevertFragment() {
        // Required empty public constructor
    }

    /**
     * Stores msg under the key "msg", but onCreateView reads only "mobile", so et_mobile is
     * prefilled only when a caller puts that key into the arguments.
     */
    public static RevertFragment newInstance(String msg) {
        RevertFragment fragment = new RevertFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_revert, container, false);

        // Created once per view and reused by every Downloader, which shows it in onPreExecute and
        // hides it in onPostExecute.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        // Views must be looked up before listeners are attached and before et_mobile is prefilled
        // below.
        initComponents(view);
        addComponents();

        Bundle bundle = getArguments();
        Log.e(TAG, "bundle: " +bundle );
        if (bundle != null) {
            String mobile = bundle.getString("mobile");
            et_mobile.setText(mobile);
            Log.e(TAG, "mobile: " +mobile);
        }

        return view;
    }

    private void initComponents(View view) {

        et_mobile = (EditText)view.findViewById(R.id.et_mobile);
        et_amount = (EditText)view.findViewById(R.id.et_amount);
        btn_payment_revert = (Button)view.findViewById(R.id.btn_paymentrevert);
        btn_phonebook = (Button)view.findViewById(R.id.btn_phonebook);
        btn_search = (Button)view.findViewById(R.id.btn_search);
    }

    private void addComponents() {
        btn_payment_revert.setOnClickListener(this);
        btn_phonebook.setOnClickListener(this);
        btn_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three checks are independent, but a click comes from one view, so at most one branch
        // runs.
        if(v==btn_phonebook)
        {
            FetchFromContact(et_mobile);
        }
        if(v==btn_search)
        {
            loadChild(et_mobile);
        }
        if (v == btn_payment_revert) {
            String mobile = et_mobile.getText().toString().trim();
            String amount = et_amount.getText().toString().trim();

            // Only the trimmed length is checked, so ten characters of any kind pass, while
            // "98765" or an empty field is rejected.
            if (mobile.length() != 10) {
                Toast.makeText(getActivity(), "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
            } else if (amount.length() <= 0) {
                Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_LONG).show();
            } else if (mobile.length()==10 && amount.length()>=0) {
                // With mobile 9876543210 and amount 50 this gives "RET 9876543210 50 " followed by
                // the PIN.
                String m = "RET " + mobile + " " + amount + " " + AppUtils.RECHARGE_REQUEST_PIN;
                String pw = "";
                // Builds a mask with one '*' per PIN character, so a four-character PIN becomes
                // "****".
                for (int j = 0; j < AppUtils.RECHARGE_REQUEST_PIN.length(); j++) {
                    pw += "*";
                }
                // replace masks every occurrence of the PIN text in m, and the result is used only
                // for display and logging.
                String msg = m.replace(AppUtils.RECHARGE_REQUEST_PIN, pw);

                // Spaces become '+', which the query string decodes back to spaces, for example
                // "RET+9876543210+50+" followed by the PIN.
                String send_msg = m.replace(" ", "+");

                Log.e(TAG, "msg " + msg);

                String URL = new String("http://recharge-gateway.example:5062/SmsRechargeRequest?");
                String parameter = new String("Mob=<mobile_number>&message=<message>&source=GPRSAPP").replaceAll("<message>", send_msg);
                // Sends as the gateway mobile from AppUtils, not the number typed in et_mobile,
                // which travels inside the message.
                parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                revert_url = URL + parameter;
                // The PIN is masked before the URL is logged
                Log.e(TAG, "Payment revert Url : " + revert_url.replace(send_msg, msg.replace(" ", "+")));

                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Confirm Details");
                builder.setMessage(msg)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Connectivity is checked when OK is pressed, not when the form is
                                // validated, so a connection lost while the dialog is open is
                                // still caught.
                                if (!AppUtils.isNetworkAvailable(getActivity())) {
                                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                                } else {
                                    RevertFragment.Downloader downloader = new RevertFragment.Downloader();
                                    // From API 11 the thread-pool executor lets several reverts
                                    // run in parallel; plain execute is used on older versions.
                                    if (android.os.Build.VERSION.SDK_INT >= 11)
                                        downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, revert_url);
                                    else
                                        downloader.execute(revert_url);

                                    // The fields are cleared as soon as the task starts, before
                                    // any response arrives, so the user cannot tell from the form
                                    // whether the request succeeded.
                                    et_mobile.setText("");
                                    et_amount.setText("");
                                }
                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }

    }
    /**
     * Performs the HTTP GET on the calling thread and parses the response before building the
     * dialog. When nothing parses, it shows a "Data Not Available." toast instead.
     */
    private void loadChild(EditText et_mobile) {
        List<ChildNameBean> childList = new ArrayList<>();

        String msg33 = "getChildName "+ AppUtils.RECHARGE_REQUEST_PIN;

        String URL = new String("http://recharge-gateway.example:5062/SmsRechargeRequest?");
        String parameter33 = new String("Mob=<mobile_number>&message=<message>&source=GPRSAPP");
        // URLEncoder turns the space after "getChildName" into '+', matching the manual encoding
        // used for the revert message.
        parameter33 = parameter33.replaceAll("<message>",URLEncoder.encode(msg33));
        parameter33 = parameter33.replaceAll("<mobile_number>",AppUtils.RECHARGE_REQUEST_MOBILENO);
        System.out.println(URL);

        String response="";
        try  {
            String res = CustomHttpClient.executeHttpGet(URL+parameter33);
            response=res.toString();
            System.out.println("child="+response);
        } catch (Exception e) {
            // Any failure, including a null result whose toString throws, leaves response empty,
            // so the "Data Not Available." toast is shown.
            response="";
            e.printStackTrace();
        }


        if (response != null && !response.equals("")) {
            // Entries look like "name (phone)" and are separated by "||"
            response = response.replace("||","#");

            // A response without any separator yields no entries, even if it holds a single "name
            // (phone)" item.
            if(response.contains("#"))
            {
                childList.clear();
                String[] parts = response.split("#");
                // The loop stops before the final element of parts. For "Ram (9876543210)||Shyam
                // (9123456789)||", split drops the trailing empty string, leaving two parts, and
                // only Ram is parsed.
                for(int i=0;i<parts.length-1;i++)
                {
                    // Each entry needs both '(' and ')' in the right order; otherwise substring
                    // throws, and nothing catches it here.
                    String name = parts[i].trim().substring(0, parts[i].indexOf("(")).trim();
                    String phone = parts[i].trim().substring(parts[i].indexOf("(") + 1, parts[i].indexOf(")")).trim();


                    System.out.println(name+"="+phone);

                    // Entries whose phone text is letters only are dropped, as are phones of two
                    // characters or fewer.
                    if(Pattern.matches("[a-zA-Z]+", phone)){
                    }
                    else
                    {
                        if(phone.length()>2)
                        {
                            ChildNameBean chb = new ChildNameBean();
                            chb.setName1(name);
                            chb.setPhoneNo1(phone);
                            childList.add(chb);
                        }
                    }
                }

            }

        }
        if(childList.size()>0)
        {
            final Dialog dialog = new Dialog(getActivity());
            dialog.getWindow();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.contactsearch);
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT );
            ListView ListView01=(ListView)dialog.findViewById(R.id.ListView01);
            final EditText EditText01=(EditText)dialog.findViewById(R.id.EditText01);

            // The layout's filter box is hidden because this list has no filter wired to it.
            EditText01.setVisibility(View.GONE);
            TansAdapter2 adapter=new TansAdapter2(getActivity(),childList);
            ListView01.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            ListView01.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {

                    ChildNameBean chbn = childList.get(arg2);
                    String phn = chbn.getPhoneNo1().trim();
                    // Numbers shorter than 10 characters are refused and the dialog stays open.
                    // Longer ones keep their last 10 characters, so "+919876543210" becomes
                    // "9876543210".
                    if(phn.length()<=9)
                    {
                        Toast.makeText(getActivity(), "Invalid Mobile No.", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        phn = phn.substring(phn.length() - 10);
                        final String phchild = phn;
                        try
                        {
                            et_mobile.setText(""+ phchild);

                        }catch(Exception e1){}

                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
        else
        {
            Toast.makeText(getActivity(), "Data Not Available.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Scratch state for the phonebook picker. It is shared by every picker opening, and the lists
     * are cleared at the start of each.
     */
    private String fetchednumberc="";
    private String cnumberc="";
    private ArrayAdapter<String> adapterc;

    private List<ContactBean> listc = new ArrayList<>();
    private List<String> nameListc = new ArrayList<>();



    public String FetchFromContact(final EditText edt) {

        final Dialog vd = new Dialog(getActivity());
        // The window must be fetched and flagged before requestWindowFeature and setContentView,
        // as Dialog requires features to be set before content.
        vd.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        vd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = li.inflate(R.layout.contactsearch, null);
        vd.setContentView(view);
        vd.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT );
        vd.show();
        final ListView listView = (ListView) view.findViewById(R.id.ListView01);

        listc.clear();
        nameListc.clear();
        Cursor phones = getActivity().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
                null, null);
        // Reads every phone row. A contact with several numbers appears once per number, each row
        // as "name\nnumber".
        while (phones.moveToNext()) {
            String name = phones
                    .getString(phones
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNumber = phones
                    .getString(phones
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            ContactBean cb = new ContactBean();
            cb.setName(name);
            cb.setPhoneNo(phoneNumber);
            listc.add(cb);
            nameListc.add(name + "\n" + phoneNumber);

        }
        phones.close();
        adapterc = new ArrayAdapter<String>(getActivity(), R.layout.contactrow, nameListc);
        listView.setAdapter(adapterc);
        listView.setTextFilterEnabled(true);

        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The click reads the row's text rather than listc, so it stays correct after
                // filtering reorders the visible rows. For "Ram\n+91 98765-43210", trimming after
                // the newline and stripping non-digits gives "919876543210", cut to "9876543210".
                cnumberc = ((TextView) arg1).getText().toString();
                cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
                fetchednumberc = cnumberc;
                fetchednumberc = fetchednumberc.trim();
                fetchednumberc = SplRemoverInt(fetchednumberc);
                vd.dismiss();
                if (fetchednumberc.length() > 10) {
                    fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);
                }
                edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);
                // Reset so the next pick starts empty; cnumberc still holds the last picked row
                // text.
                fetchednumberc = "";
            }
        });
        EditText theFilter = (EditText) view.findViewById(R.id.EditText01);
        theFilter.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Typing in the dialog's filter box narrows the adapter to rows matching the text,
                // through ArrayAdapter's built-in filter.
                adapterc.getFilter().filter(s);
            }
        });
        if (listc != null && listc.size() != 0) {

            // Sorts the bean list by name; the adapter displays nameListc, which keeps cursor
            // order.
            Collections.sort(listc, new Comparator<ContactBean>() {
                public int compare(ContactBean b1, ContactBean b2) {

                    return b1.getName().compareTo(b2.getName());
                }
            });
        }
        return cnumberc;
    }

    /**
     * Keeps only digit characters, so "+91 (987) 654-3210" becomes "919876543210".
     */
    public String SplRemoverInt(String input) {
        return input.replaceAll("[^\\d]", "");
    }


    /**
     * Runs one revert URL: shows progress on the UI thread, fetches the body in the background and
     * reports it in an alert.
     */
    class Downloader extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return Download.getText(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {

            progressDialog.hide();
            System.out.println("------>balajimulti"+s);
            // Once the fragment is detached there is no activity to host a dialog, so the response
            // is only printed.
            if (getActivity() == null) {
                return;
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Info");
            builder.setMessage(s)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Feeds ChildNameBean rows into the childrow layout, showing name and phone and hiding the
     * third field.
     */
    public class TansAdapter2 extends BaseAdapter {
        private Context context ;
        private List<ChildNameBean> translst11;
        private LayoutInflater inflater;
        private ViewHolder holder;

        public TansAdapter2(Context homeScreenActivity,List<ChildNameBean> translst) {
            context = homeScreenActivity;
            translst11= translst;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        }

        @Override
        public int getCount() {
            return translst11.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the bean, so callers look the item up in the list
            // themselves, as loadChild does.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the ViewHolder stored in their tag and skip the findViewById
            // calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.childrow, parent, false);
                holder = new TansAdapter2.ViewHolder();

                holder.row11 = (TextView) convertView.findViewById(R.id.textname);
                holder.row22 = (TextView) convertView.findViewById(R.id.textphone);
                holder.row33 = (TextView) convertView.findViewById(R.id.textbal);

                convertView.setTag(holder);
            }
            else
            {
                holder = (TansAdapter2.ViewHolder) convertView.getTag();
            }

            ChildNameBean rm = translst11.get(position);

            holder.row11.setText(""+rm.getName1());
            holder.row22.setText(""+rm.getPhoneNo1());
            holder.row33.setVisibility(View.GONE);

            return convertView;
        }

        public class ViewHolder
        {
            public TextView row11,row22, row33;
        }
    }

    /**
     * Shows message in a scrollable, non-cancelable dialog titled "Info". Both buttons only
     * dismiss it, so back-press cannot close it.
     */
    private void getInfoDialog(String message)
    {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT );
        TextView mktitle=(TextView)dialog.findViewById(R.id.textViewtitle1);
        mktitle.setText("Info");
        TextView textmsg=(TextView)dialog.findViewById(R.id.textViewmsg1);
        textmsg.setText(message);
        textmsg.setMovementMethod(new ScrollingMovementMethod());
        dialog.setCancelable(false);

        Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
        buttonOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
