/*
 * Loads the account's child users into a searchable list and lets the user open a transfer or
 * revert screen for a child, or drill into that child's own children. onCreateView starts
 * SendChildListRequest, whose onPostExecute fills chldlist and attaches a TansAdapter26; the
 * search box then filters that adapter. A row's child-list button calls doRequestChildTree, which
 * fetches on a plain thread and hands the reply to a main-thread Handler that shows a full-screen
 * dialog backed by ChildAdapter. ChildAdapter rows can call doRequestChildTree again with a lower
 * level number, so drilling continues until the level reaches 1. Each adapter keeps a full source
 * list and a shown list, and its RecordFilter swaps the shown one.
 */
package com.cyvotra.choco.recharge.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.model.ChildListModel;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.utils.CustomHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildListFragment extends Fragment {


    private String TAG = "ChildListFragment";
    private ListView listView01;
    /**
     * Built in onCreateView from the stored mobile number and PIN, then read by
     * SendChildListRequest on its worker thread.
     */
    private String Child_list_url;
    /**
     * Set from the reply's Status key in onPostExecute and only logged in this class.
     */
    String status;
    private EditText edtsearchchild;
    /**
     * Top-level children from the latest SendChildListRequest reply, cleared and refilled on each
     * reply. tansAdapter26 holds this same list object as both its shown and its source list.
     */
    private List<ChildListModel> chldlist = new ArrayList<>();
    /**
     * Stays null until a reply yields at least one child, which is why the search listener checks
     * chldlist first.
     */
    TansAdapter26 tansAdapter26;
    /**
     * Must be created before the task starts, because onPreExecute shows it and onPostExecute
     * dismisses it.
     */
    private ProgressDialog progressDialog;
    View view;

    /**
     * Stores param1 in the fragment arguments under "msg", so the value survives when the
     * framework re-creates the fragment.
     */
    public static ChildListFragment newInstance(String param1) {
        ChildListFragment fragment = new ChildListFragment();
        Bundle args = new Bundle();
        args.putString("msg", param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to re-create the fragment; pass values
     * through newInstance instead.
     */
    public ChildListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_childlist, container, false);

        // Not cancelable, so it stays up until onPostExecute dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        // Must run before the text listener is attached below, since edtsearchchild is null until
        // initComponents has looked it up.
        initComponents(view);
        String mob = AppUtils.RECHARGE_REQUEST_MOBILENO;
        String pin = AppUtils.RECHARGE_REQUEST_PIN;

        // UserId and UserMobileNo are left empty here, while doRequestChildTree fills them for the
        // child the user chose.
        Child_list_url = "http://api.topup-portal.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=" + mob + "&PinNo=" + pin + "&UserId=&UserMobileNo=";


        // With no network nothing is fetched, chldlist stays empty, and the search box has no
        // effect.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        }else{
            SendChildListRequest task = new SendChildListRequest();
            // From Honeycomb on, execute() runs tasks one at a time on a shared serial executor;
            // the thread pool lets this fetch run alongside other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }

        edtsearchchild.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // tansAdapter26 is only created after a reply with at least one child, so
                // filtering is skipped while chldlist is empty.
                if (chldlist.size()>0) {
                    String fil = edtsearchchild.getText()
                            .toString().trim();
                    // Empty or whitespace-only text becomes "-", which RecordFilter treats as
                    // "show every child"; for example, typing a single space trims to "" and
                    // restores the full list.
                    if (fil.length() <= 0) {
                        tansAdapter26.getFilter().filter("-");
                    } else {
                        tansAdapter26.getFilter().filter(fil);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {


            }

            @Override
            public void afterTextChanged(Editable arg0) {


            }
        });

        return view;
    }

    private void initComponents(View view) {

        // Both lookups use the inflated fragment view, so this must run after inflation in
        // onCreateView.
        listView01 = (ListView) view.findViewById(R.id.ListView01);
        edtsearchchild = (EditText) view.findViewById(R.id.edtsearchchild);
    }

    /**
     * Fetches the children of the child identified by idd and mmm and shows them in a dialog
     * titled "mmm - unm". usertyp is the remaining drill depth and decides whether each row offers
     * a further child button.
     */
    private void doRequestChildTree(final int usertyp, final String idd, final String mmm, final String unm) throws Exception {
        // This local dialog hides the field of the same name, so each call dismisses only its own
        // spinner.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        // The Handler field initializer runs when this Thread object is constructed, which happens
        // on the calling UI thread. The Handler therefore binds to the main looper, so
        // handleMessage runs on the UI thread while run() does the network work.
        Thread thread = new Thread() {
            // Written by run() on the worker thread and read by the handler only after the message
            // is delivered.
            String res = "";

            @SuppressLint("HandlerLeak")
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    // Only what == 2 is handled; run() sends exactly one such message per call.
                    switch (grpmsg2.what) {
                        case 2: {
                            progressDialog.dismiss();
                            // If the fragment was detached during the fetch, no dialog is built
                            // because building one needs an Activity; the spinner has already been
                            // dismissed.
                            if (getActivity() == null) {
                                break;
                            }
                            String result1 = "", data1 = "";
                            List<ChildListModel> detaillist = new ArrayList<>();
                            if (res == null || res.equals("")) {
                                detaillist.clear();
                            } else {
                                try {
                                    // Wrapping the reply in brackets makes a single JSON object
                                    // parse as a one-element array. For example,
                                    // {"Status":"True","Data":[...]} becomes [{...}]; if the reply
                                    // held several objects, the loop keeps Status and Data from
                                    // the last one.
                                    res = "[" + res + "]";
                                    JSONArray ja = new JSONArray(res);
                                    for (int i = 0; i < ja.length(); i++) {

                                        JSONObject jo = ja.getJSONObject(i);
                                        result1 = jo.getString("Status").trim();
                                        // getString returns the text of Data whether it is a JSON
                                        // string or an array, and that text is parsed again as an
                                        // array below.
                                        data1 = jo.getString("Data").trim();
                                    }
                                    // Any Status other than True (ignoring case) is treated as "no
                                    // children".
                                    if (result1.equalsIgnoreCase("True")) {
                                        detaillist.clear();
                                        JSONArray ja1 = new JSONArray(data1);
                                        for (int i1 = 0; i1 < ja1.length(); i1++) {
                                            JSONObject jo1 = ja1.getJSONObject(i1);
                                            ChildListModel mcc = new ChildListModel();
                                            // optString returns an empty string for a missing key
                                            // instead of throwing, so a child with absent fields
                                            // is still listed.
                                            mcc.setUserId(jo1.optString("UserId").trim());
                                            mcc.setUserName(jo1.optString("UserName").trim());
                                            mcc.setMobileNo(jo1.optString("MobileNo").trim());
                                            try {
                                                mcc.setBalance(jo1.optString("Balance").trim());
                                            } catch (Exception e) {
                                                mcc.setBalance("0");
                                            }
                                            detaillist.add(mcc);
                                        }

                                    } else {
                                        detaillist.clear();
                                    }
                                } catch (Exception ex1) {
                                    // Any parse failure leaves the list empty, which leads to the
                                    // "Child not available." dialog rather than a crash.
                                    detaillist.clear();
                                }
                            }
                            if (detaillist.size() <= 0) {
                                getInfoDialog("Child not available.");
                            } else {
                                // Full-screen, dimmed dialog that lists the fetched children.
                                final Dialog viewDialog1123 = new Dialog(getActivity());
                                viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                LayoutInflater lin1 = (LayoutInflater)
                                        getActivity().
                                                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View dialogView1123 = lin1.inflate(R.layout.contactsearchh, null);
                                viewDialog1123.setContentView(dialogView1123);
                                viewDialog1123.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                                viewDialog1123.show();

                                TextView texttitle110 = (TextView) dialogView1123.findViewById(R.id.texttitle110);
                                final EditText EditText01 = (EditText) dialogView1123.findViewById(R.id.EditText01);
                                Button rechbtnhghtariff = (Button) dialogView1123.findViewById(R.id.rechbtnhghtariff);
                                ListView listView33 = (ListView) dialogView1123.findViewById(R.id.ListView01);
                                EditText01.setText("");


                                texttitle110.setText(mmm + " - " + unm);
                                // detaillist is passed twice, so the shown list and the unfiltered
                                // source start as the same object; filtering replaces only the
                                // shown one.
                                final ChildAdapter adapterChild = new ChildAdapter(getActivity(), detaillist, detaillist, viewDialog1123, usertyp);
                                listView33.setAdapter(adapterChild);
                                adapterChild.notifyDataSetChanged();

                                // In this dialog the search runs when the button is tapped, not on
                                // each keystroke; empty text maps to "-", which shows all
                                // children.
                                rechbtnhghtariff.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        String fil = EditText01.getText()
                                                .toString().trim();
                                        if (fil.length() <= 0) {
                                            adapterChild.getFilter().filter("-");
                                        } else {
                                            adapterChild.getFilter().filter(fil);
                                        }
                                    }
                                });
                            }
                        }
                        break;
                    }
                }
            };

            // Runs on the new thread. It builds the same endpoint as Child_list_url, with each
            // placeholder replaced in turn and the chosen child named by idd and mmm.
            public void run() {
                try {
                    String parameter = new String("http://api.topup-portal.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=<uid>&UserMobileNo=<umob>");
                    parameter = parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
                    parameter = parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                    parameter = parameter.replaceAll("<uid>", idd);
                    parameter = parameter.replaceAll("<umob>", mmm);
                    res = CustomHttpClient.executeHttpGet(parameter);
                } catch (Exception ex) {
                    res = "";
                    ex.printStackTrace();
                }

                // The message is sent whether or not the fetch succeeded, so the spinner is always
                // dismissed. The "text" entry in the bundle is not read by the handler.
                Message grpresp = Message.obtain();
                grpresp.what = 2;
                String grptext = "done";
                Bundle b = new Bundle();
                b.putString("text", grptext);
                grpresp.setData(b);
                grpmessageHandler2.sendMessage(grpresp);
            }
        };
        thread.start();
    }

    /**
     * The dialog is not cancelable, so only OK or Cancel closes it; both buttons just dismiss it.
     */
    private void getInfoDialog(String message) {
        final Dialog dialog2 = new Dialog(getActivity());
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView text1 = (TextView) dialog2.findViewById(R.id.textViewtitle1);
        text1.setText("Info");


        TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
        textmsg.setText(message);
        textmsg.setMovementMethod(new ScrollingMovementMethod());

        dialog2.setCancelable(false);

        Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });

        Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog2.dismiss();
            }
        });
        dialog2.show();
    }

    /**
     * Adapter for a drill-down dialog. items is the shown list, items22 the unfiltered source, and
     * usertyp the remaining depth that controls the child button.
     */
    public class ChildAdapter extends BaseAdapter {
        private Activity activity;
        private LayoutInflater inflater;
        private List<ChildListModel> items;
        private List<ChildListModel> items22;
        private Filter fRecords;
        private Dialog viewDialog112344;
        private int usertyp;

        public ChildAdapter(Activity activity, List<ChildListModel> detaillist, List<ChildListModel> detaillist22, Dialog viewDialog1123, int usertyp22) {
            super();

            this.activity = activity;
            this.items = detaillist;
            this.usertyp = usertyp22;
            this.items22 = detaillist22;
            this.viewDialog112344 = viewDialog1123;
            inflater = (LayoutInflater) this.activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            // Follows the filtered list, so the row count changes with each search.
            return items.size();
        }

        @Override
        public Object getItem(int location) {
            // Returns null; getView reads row data straight from items by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        public Filter getFilter() {
            if (fRecords == null) {
                fRecords = new RecordFilter();

            }
            return fRecords;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            View vi = convertView;

            // Recycled rows are reused, but their views are looked up again on every call.
            if (convertView == null)
                vi = inflater.inflate(R.layout.childtreelistrow, null);
            TextView spinnerTarget1 = (TextView) vi.findViewById(R.id.spinnerTarget1);

            Button btntransfer = (Button) vi.findViewById(R.id.btntransfer);
            Button btnchild = (Button) vi.findViewById(R.id.btnchild);


            final ChildListModel vmp = items.get(position);


            String nmm = vmp.getUserName();

            spinnerTarget1.setText(nmm + "\n" + vmp.getMobileNo() + "\n" + vmp.getBalance());

            // Worked example: a dialog opened with usertyp 3 shows the child button; a tap opens
            // the next dialog with 2, which shows it again; the dialog after that gets 1 and hides
            // it. The transfer button is hidden in both branches.
            if (usertyp > 1) {
                btnchild.setVisibility(View.VISIBLE);
                btntransfer.setVisibility(View.GONE);
            } else {
                btnchild.setVisibility(View.GONE);
                btntransfer.setVisibility(View.GONE);
            }

            btnchild.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Decrements this adapter's own field before the call. The current dialog is
                    // dismissed right after, so this adapter is not used again.
                    usertyp = usertyp - 1;
                    String mmm = vmp.getMobileNo();
                    String idd = vmp.getUserId();
                    String unm = vmp.getUserName();
                    viewDialog112344.dismiss();

                    // Any exception from the drill-down request is swallowed here without notice.
                    try {
                        doRequestChildTree(usertyp, idd, mmm, unm);
                    } catch (Exception ex) {

                    }
                }
            });

            return vi;
        }


        private class RecordFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final FilterResults results = new FilterResults();

                // null or "-" returns the source list object itself, so the full list is shown
                // again.
                if (constraint == null || constraint.equals("-")) {
                    List<ChildListModel> fRecords = items22;
                    results.values = fRecords;
                    results.count = fRecords.size();

                } else {
                    List<ChildListModel> fRecords = new ArrayList<ChildListModel>();
                    for (ChildListModel s : items22) {
                        // Case-insensitive substring match on user name or mobile number, with
                        // upper-casing in the default locale; for example, "98" matches a mobile
                        // number of 9876543210.
                        if (s.getUserName().toUpperCase().contains(constraint.toString().toUpperCase()) || (s.getMobileNo().toUpperCase().contains(constraint.toString().toUpperCase()))) {
                            fRecords.add(s);

                        }
                    }

                    results.values = fRecords;
                    results.count = fRecords.size();


                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Both branches replace the shown list, so a query with zero matches shows an
                // empty list. performFiltering runs on the Filter's worker thread, and
                // publishResults runs on the UI thread.
                if (results.count == 0) {
                    items = (List<ChildListModel>) results.values;
                    ChildAdapter.this.notifyDataSetChanged();

                } else {
                    items = (List<ChildListModel>) results.values;
                    ChildAdapter.this.notifyDataSetChanged();
                }
            }
        }


    }

    /**
     * Fetches the top-level children for onCreateView and fills chldlist and listView01 on the UI
     * thread.
     */
    private class SendChildListRequest extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null if the request throws; the error is only logged.
            String forecastJsonStr = null;

            try {
                forecastJsonStr = CustomHttpClient.executeHttpGet(Child_list_url);
            } catch (Exception e) {
                Log.e(TAG, "Error :  " + e);
            }

            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            progressDialog.dismiss();
            // Cleared first, so a failed or empty reply leaves no stale rows behind.
            chldlist.clear();

            try {
                // A null reply becomes "", which JSONObject rejects with a JSONException that is
                // caught below, leaving the list empty. The reply needs the keys Status, Message
                // and Data; parsing stops at the first missing one, and entries already added are
                // kept.
                JSONObject jsonObj = new JSONObject(res == null ? "" : res);
                status = jsonObj.getString("Status");
                String message = jsonObj.getString("Message");

                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + message);

                JSONArray jsonArray = jsonObj.getJSONArray("Data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    // optString yields "" for absent fields, so a partial entry still becomes a
                    // row.
                    String UserName = jsonObject1.optString("UserName");
                    String MobileNo = jsonObject1.optString("MobileNo");
                    String Balance = jsonObject1.optString("Balance");
                    String UserId = jsonObject1.optString("UserId");

                    ChildListModel childListModel = new ChildListModel();
                    childListModel.setUserName(UserName);
                    childListModel.setMobileNo(MobileNo);
                    childListModel.setBalance(Balance);
                    childListModel.setUserId(UserId);

                    chldlist.add(childListModel);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Checked after parsing and before any UI work, because Toast and the adapter both
            // need the Activity.
            if (getActivity() == null) {
                return;
            }
            // On an empty result no adapter is created, so tansAdapter26 keeps its earlier value,
            // which is null the first time.
            if (chldlist.size() <= 0) {
                Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
            } else {


                // A new adapter is built for each reply; its shown and source lists are chldlist
                // itself.
                tansAdapter26 = new TansAdapter26(getActivity(), chldlist);
                listView01.setAdapter(tansAdapter26);
            }


        }
    }

    /**
     * Adapter for the top-level list. translst11 is the shown list and translst22 the unfiltered
     * source; both start as the list passed in.
     */
    public class TansAdapter26 extends BaseAdapter {
        private Context context;
        private List<ChildListModel> translst11, translst22;
        private LayoutInflater inflater;
        private Filter fRecords;

        public TansAdapter26(Context homeScreenActivity, List<ChildListModel> translst) {

            context = homeScreenActivity;
            this.translst11 = translst;
            this.translst22 = translst;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Caches a row's views on the row through setTag, so recycled rows skip the findViewById
         * calls.
         */
        public class ViewHolder {

            public TextView row11;
            public TextView row22;
            public TextView row33;

            public Button btn_transfer;
            public Button btn_revert;
            public Button btn_childlist;
            public LinearLayout LinearLayout01;
        }

        @Override
        public int getCount() {

            return translst11.size();
        }

        @Override
        public Object getItem(int position) {

            // Returns the position itself, not the model; getView reads the model from translst11.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        public Filter getFilter() {
            if (fRecords == null) {
                fRecords = new RecordFilter();

            }
            return fRecords;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            ViewHolder viewHolder;

            // A new row is inflated and its views cached only when there is nothing to recycle;
            // otherwise the cached holder is reused.
            if (convertView == null) {
                vi = inflater.inflate(R.layout.childrow1, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.LinearLayout01 = (LinearLayout) vi.findViewById(R.id.LinearLayout01);
                viewHolder.row11 = (TextView) vi.findViewById(R.id.tv_username1);
                viewHolder.row22 = (TextView) vi.findViewById(R.id.tv_number1);
                viewHolder.row33 = (TextView) vi.findViewById(R.id.tv_balance1);
                viewHolder.btn_transfer = (Button) vi.findViewById(R.id.btn_transfer);
                viewHolder.btn_revert = (Button) vi.findViewById(R.id.btn_revert);
                viewHolder.btn_childlist = (Button) vi.findViewById(R.id.btn_childlist);
                vi.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) vi.getTag();
            }


            // Listeners are set again on every bind, so a recycled row acts on the child it
            // currently shows.
            final ChildListModel rm = translst11.get(position);

            viewHolder.row11.setText("" + rm.getUserName());
            viewHolder.row22.setText("" + rm.getMobileNo());
            viewHolder.row33.setText("" + rm.getBalance());


            // Replaces the container with TransferFragment and passes the child's mobile number
            // and balance. The back-stack entry is named after this class, so Back returns to this
            // list.
            viewHolder.btn_transfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TransferFragment transferFragment = new TransferFragment();
                    Bundle bundle = new Bundle();
                    Log.e(TAG, "getMobileNo " + rm.getMobileNo());
                    bundle.putString("mobile", rm.getMobileNo());
                    bundle.putString("balance", rm.getBalance());
                    transferFragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, transferFragment)
                            .addToBackStack(ChildListFragment.class.getName())
                            .commit();
                }
            });

            // Same flow as transfer, but opens RevertFragment with the same two arguments.
            viewHolder.btn_revert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RevertFragment revertFragment = new RevertFragment();
                    Bundle bundle = new Bundle();
                    Log.e(TAG, "getMobileNo " + rm.getMobileNo());
                    bundle.putString("mobile", rm.getMobileNo());
                    bundle.putString("balance", rm.getBalance());
                    revertFragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, revertFragment)
                            .addToBackStack(ChildListFragment.class.getName())
                            .commit();
                }
            });


            viewHolder.btn_childlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String mmm = rm.getMobileNo();
                    String idd = rm.getUserId();
                    String unm = rm.getUserName();

                    try {
                        // Level 1 means the dialog's rows hide their child button, so drilling
                        // from the top-level list goes one level deep.
                        doRequestChildTree(1, idd, mmm, unm);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            return vi;
        }

        private class RecordFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Same rules as ChildAdapter's filter, applied to translst22: "-" or null shows
                // all children, anything else keeps case-insensitive name or mobile-number
                // matches.
                final FilterResults results = new FilterResults();

                if (constraint == null || constraint.equals("-")) {
                    List<ChildListModel> fRecords = translst22;
                    results.values = fRecords;
                    results.count = fRecords.size();

                } else {
                    List<ChildListModel> fRecords = new ArrayList<ChildListModel>();
                    for (ChildListModel s : translst22) {
                        if (s.getUserName().toUpperCase().contains(constraint.toString().toUpperCase()) || (s.getMobileNo().toUpperCase().contains(constraint.toString().toUpperCase()))) {
                            fRecords.add(s);

                        }
                    }

                    results.values = fRecords;
                    results.count = fRecords.size();


                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Both branches swap the shown list and refresh, so zero matches shows an empty
                // list.
                if (results.count == 0) {
                    translst11 = (List<ChildListModel>) results.values;
                    TansAdapter26.this.notifyDataSetChanged();

                } else {
                    translst11 = (List<ChildListModel>) results.values;
                    TansAdapter26.this.notifyDataSetChanged();
                }
            }
        }


    }


}
