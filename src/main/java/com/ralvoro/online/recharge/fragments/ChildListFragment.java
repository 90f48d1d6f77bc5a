/*
 * Loads the current account's child accounts over HTTP, shows them in a searchable list, and lets
 * the user open transfer or revert screens or look one level further down the tree. When the view
 * is created, SendChildListRequest fetches the list in the background, parses it into chldlist and
 * binds it to TansAdapter26; the search box then filters that adapter by name or mobile substring.
 * A row's child-list button calls doRequestChildTree, which fetches that user's children on a
 * plain thread, hands the result to a Handler on the UI thread, and shows it in a full-screen
 * dialog backed by ChildAdapter. Both adapters keep the complete list beside the displayed one, so
 * every filter starts again from the full data.
 */
package com.ralvoro.online.recharge.fragments;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.model.ChildListModel;
import com.ralvoro.online.recharge.utils.AppUtils;
import com.ralvoro.online.recharge.utils.CustomHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildListFragment extends Fragment {
    View view;
    private ListView listView01;
    /**
     * Holds the Status value of the last top-level response; it is written and logged in
     * onPostExecute and not read elsewhere in this class.
     */
    String status;
    private ProgressDialog progressDialog;
    private String Child_list_url;
    /**
     * Stays null until a load returns at least one row; the search watcher only uses it once
     * chldlist is non-empty, which is when onPostExecute builds it.
     */
    TansAdapter26 tansAdapter26;
    private EditText edtsearchchild;
    private String TAG = "ChildListFragment";
    /**
     * The same list object is given to TansAdapter26 as both its shown and its full list, so
     * clearing and refilling it here changes what that adapter filters from.
     */
    private List<ChildListModel> chldlist = new ArrayList<ChildListModel>();
    public ChildListFragment() {
    }

    public static ChildListFragment newInstance(String text) {

        ChildListFragment f = new ChildListFragment();
        Bundle b = new Bundle();
        // The text is stored under "msg", but nothing in this class reads the arguments back.
        b.putString("msg", text);

        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_childlist, container, false);

        // Built before the task starts because SendChildListRequest shows and dismisses this
        // shared dialog; it cannot be dismissed by the user while loading.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        initComponents(view);

        String mob = AppUtils.RECHARGE_REQUEST_MOBILENO;
        String pin = AppUtils.RECHARGE_REQUEST_PIN;

        // UserId and UserMobileNo are left empty here, while doRequestChildTree fills them with a
        // chosen child's id and mobile number.
        Child_list_url = "http://service.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=" + mob + "&PinNo=" + pin + "&UserId=&UserMobileNo=";

        // When offline only a toast is shown, chldlist stays empty, and the search box then does
        // nothing.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            SendChildListRequest taskbalvodabbh = new SendChildListRequest();
            // From API 11 the default execute() runs tasks one after another, so the thread pool
            // lets this request run without waiting behind other tasks.
            if (Build.VERSION.SDK_INT >= 11) {
                taskbalvodabbh.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                taskbalvodabbh.execute();
            }
        }

        edtsearchchild.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence mobb, int i, int i1, int i2) {

                // Skips filtering until data has loaded, which also keeps tansAdapter26 from being
                // used while it is still null.
                if (chldlist.size() > 0) {
                    String fil = edtsearchchild.getText().toString().trim();
                    if (fil.length() > 0) {
                        tansAdapter26.getFilter().filter(fil);
                    } else {
                        // An empty box sends "-" because RecordFilter treats that exact string as
                        // "show the full list"; typing a lone "-" resets the list the same way.
                        tansAdapter26.getFilter().filter("-");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        return view;
    }


    private void initComponents(View view) {
        listView01 = (ListView) view.findViewById(R.id.ListView01);
        edtsearchchild = (EditText) view.findViewById(R.id.edtsearchchild);
    }

    /**
     * usertyp is the tree level handed to ChildAdapter and decides whether its rows offer a
     * further child button; network and parse failures are caught inside, so the declared
     * exception comes only from building the dialog.
     */
    private void doRequestChildTree(final int usertyp, final String idd, final String mmm, final String unm) throws Exception {
        // This local dialog hides the field of the same name, so each drill-down gets its own
        // spinner, independent of the initial load.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        Thread thread = new Thread() {
            // Written by the worker thread in run() and read afterwards by the handler, which only
            // runs after the message sent at the end of run().
            String res = "";

            @Override
            public void run() {
                try {
                    // Placeholders in the template are replaced with the signed-in user's mobile
                    // number and PIN and with the chosen child's id and mobile number; unm is used
                    // only for the dialog title.
                    String parameter = new String("http://service.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=<uid>&UserMobileNo=<umob>");

                    parameter = parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
                    parameter = parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                    parameter = parameter.replaceAll("<uid>", idd);
                    parameter = parameter.replaceAll("<umob>", mmm);
                    res = CustomHttpClient.executeHttpGet(parameter);

                } catch (Exception e) {
                    // A failed request leaves res empty, which leads to the "Child not available."
                    // dialog.
                    res = "";
                    e.printStackTrace();
                }
                //handler for grp message
                Message grpresp = Message.obtain();
                // The what value 2 is the only case the handler acts on; the "done" text in the
                // bundle is not read.
                grpresp.what = 2;
                String grptext = "done";
                Bundle b = new Bundle();
                b.putString("text", grptext);
                grpresp.setData(b);
                grpmessageHandler2.sendMessage(grpresp);
            }

            @SuppressLint("HandlerLeak")
            private Handler grpmessageHandler2 = new Handler() {
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2:

                            progressDialog.dismiss();
                            String result1 = "", data1 = "";

                            List<ChildListModel> detaillist = new ArrayList<ChildListModel>();

                            if (res != null && !res.equals("")) {
                                try {
                                    // Wrapping in brackets turns a single object into a
                                    // one-element array, for example {"Status":"True",...} becomes
                                    // [{...}]; if several elements come back, only the last one's
                                    // Status and Data are kept.
                                    res = "[" + res + "]";
                                    JSONArray ja = new JSONArray(res);
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = ja.getJSONObject(i);
                                        result1 = jo.getString("Status").trim();
                                        data1 = jo.getString("Data").trim();
                                    }
                                    // Status is compared ignoring case, so "true" and "TRUE" also
                                    // count; Data is then parsed a second time as an array of
                                    // child records.
                                    if (result1.equalsIgnoreCase("True")) {
                                        detaillist.clear();
                                        JSONArray ja1 = new JSONArray(data1);
                                        for (int i = 0; i < ja1.length(); i++) {
                                            JSONObject jo1 = ja1.getJSONObject(i);
                                            ChildListModel mcc = new ChildListModel();
                                            mcc.setUserId((jo1.optString("UserId").trim()));
                                            mcc.setUserName((jo1.optString("UserName").trim()));
                                            mcc.setMobileNo((jo1.optString("MobileNo").trim()));
                                            try {
                                                // If setting the balance throws, "0" is stored
                                                // instead, so one bad balance does not drop the row.
                                                mcc.setBalance((jo1.optString("Balance").trim()));
                                            } catch (Exception e) {
                                                mcc.setBalance(("0"));
                                            }
                                            detaillist.add(mcc);
                                        }
                                    } else {
                                        detaillist.clear();
                                    }

                                } catch (Exception e) {
                                    // Any JSON error throws away partly built rows, so the user
                                    // gets the info dialog instead of half a list.
                                    detaillist.clear();
                                }


                            } else {
                                detaillist.clear();
                            }
                            // The response can arrive after the fragment has been detached; with
                            // no activity no dialog can be built, so the result is dropped.
                            if (getActivity() == null) {
                                break;
                            }
                            if (detaillist.size() > 0) {

                                    final Dialog viewDialog1123 = new Dialog(getActivity());
                                    viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                                            WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                    viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    LayoutInflater lin1 = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                                    View dialogView1123 = lin1.inflate(R.layout.contactsearchh, null);
                                    viewDialog1123.setContentView(dialogView1123);
                                    // Dialog width and height are set to match the parent, so the
                                    // dialog covers the screen.
                                    viewDialog1123.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                                    viewDialog1123.show();
                                    final TextView texttitle110 = (TextView) dialogView1123.findViewById(R.id.texttitle110);
                                    final EditText EditText01 = (EditText) dialogView1123.findViewById(R.id.EditText01);
                                    Button rechbtnhghtariff = (Button) dialogView1123.findViewById(R.id.rechbtnhghtariff);
                                    final ListView listView33 = (ListView) dialogView1123.findViewById(R.id.ListView01);
                                    EditText01.setText("");
                                    texttitle110.setText(mmm + " - " + unm);

                                    // The same list is passed as both the shown and the full list,
                                    // so filtering starts from every fetched child.
                                    final ChildAdapter adapterChild = new ChildAdapter(getActivity(), detaillist, detaillist, viewDialog1123, usertyp);
                                    listView33.setAdapter(adapterChild);
                                    adapterChild.notifyDataSetChanged();
                                    // In this dialog filtering runs only when the button is
                                    // pressed, not while typing; an empty field sends "-" to show
                                    // everything again.
                                    rechbtnhghtariff.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            String fil = EditText01.getText().toString().trim();
                                            if (fil.length() > 0) {
                                                adapterChild.getFilter().filter(fil);
                                            } else {
                                                adapterChild.getFilter().filter("-");
                                            }
                                        }
                                    });

                            } else {
                                getInfoDialog("Child not available.");
                            }
                            break;
                        default:
                            break;
                    }
                }


            };

        };
        thread.start();
    }

    /**
     * Both OK and Cancel only dismiss, and setCancelable(false) means back or an outside tap
     * cannot close it.
     */
    private void getInfoDialog(String message) {

        final Dialog dialog2 = new Dialog(getActivity());
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView title = (TextView) dialog2
                .findViewById(R.id.textViewtitle1);
        title.setText("Info");
        TextView textmsg = ((TextView) dialog2
                .findViewById(R.id.textViewmsg1));
        textmsg.setText(message);

        textmsg.setMovementMethod(new ScrollingMovementMethod());
        dialog2.setCancelable(false);
        Button buttonOK = ((Button) dialog2.findViewById(R.id.BTN_OK1));
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        Button buttonCancel = ((Button) dialog2.findViewById(R.id.BTN_CANCEL1));
        buttonCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();

            }
        });

        dialog2.show();
    }


    /**
     * Backs the drill-down dialog: items is what is displayed and changes with each filter,
     * items22 stays the full fetched list, and usertyp is the level that controls the child
     * button.
     */
    public class ChildAdapter extends BaseAdapter {
        private int usertyp;
        private Dialog viewDialog112344;
        private Activity activity;
        private LayoutInflater inflater;
        private List<ChildListModel> items, items22;
        private Filter fRecords;

        public ChildAdapter(Activity act, List<ChildListModel> detaillist,
                            List<ChildListModel> detaillist22, Dialog viewDialog1123, int usertyp22) {
            activity = act;
            items = detaillist;
            usertyp = usertyp22;
            items22 = detaillist22;
            viewDialog112344 = viewDialog1123;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return items.size();
        }

        /**
         * getView reads rows from items by position directly, so these two methods give no item
         * data.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public Filter getFilter() {
            if (fRecords == null) {
                fRecords = new RecordFilter();
            }
            return fRecords;
        }


        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = inflater.inflate(R.layout.childtreelistrow, null);

            TextView spinnerTarget1 = (TextView) vi.findViewById(R.id.spinnerTarget1);
            Button btntransfer = (Button) vi.findViewById(R.id.btntransfer);
            Button btnchild = (Button) vi.findViewById(R.id.btnchild);


            final ChildListModel vmp = items.get(position);
            String nmm = vmp.getUserName();

            spinnerTarget1.setText(nmm
                    + "\n" + vmp.getMobileNo()
                    + "\n" + vmp.getBalance());

            // Only a level above 1 shows the child button; the transfer button is hidden in this
            // dialog at every level.
            if (usertyp > 1) {
                btnchild.setVisibility(View.VISIBLE);
                btntransfer.setVisibility(View.GONE);
            } else {
                btnchild.setVisibility(View.GONE);
                btntransfer.setVisibility(View.GONE);
            }
            btnchild.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {


                    // The level goes down by one per step, e.g. a dialog at 3 opens one at 2,
                    // which still shows child buttons, and that one opens a dialog at 1, which
                    // does not.
                    usertyp = usertyp - 1;
                    String mmm = vmp.getMobileNo();
                    String idd = vmp.getUserId();
                    String unm = vmp.getUserName();
                    // The current dialog closes before the request, so only one tree dialog is
                    // open at a time and the next one appears when its response arrives.
                    viewDialog112344.dismiss();
                    try {
                        // Any exception while starting the request is swallowed, so the click then
                        // just closes the dialog.
                        doRequestChildTree(usertyp, idd, mmm, unm);
                    } catch (Exception e) {
                    }
                }
            });

            return vi;
        }


        private class RecordFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // NOTE: this function is *always* called from a background
                // thread, and
                // not the UI thread.
                FilterResults results = new FilterResults();

                // Null or the "-" sentinel returns the full list; any other text is matched,
                // ignoring case, against user name or mobile number.
                if (constraint != null
                        && !constraint.equals("-")) {
                    List<ChildListModel> fRecords = new ArrayList<ChildListModel>();
                    for (ChildListModel s : items22) {

                        // Both sides are upper-cased, so "ab" matches a user named "Abc", and a
                        // digit string matches anywhere inside a mobile number.
                        if (s.getUserName().toUpperCase()
                                .contains(constraint.toString().toUpperCase()) || s.getMobileNo().toUpperCase()
                                .contains(constraint.toString().toUpperCase())) {
                            fRecords.add(s);
                        }
                    }

                    results.values = fRecords;
                    results.count = fRecords.size();
                } else {
                    results.values = items22;
                    results.count = items22.size();
                }
                return results;

            }

            // Invoked in the UI thread to publish the filtering results in the
            // user interface.
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Both branches replace the shown list with the result, so zero matches shows an
                // empty list rather than keeping the old rows.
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

    /**
     * Backs the main list: translst11 is what is shown and changes with each filter, translst22
     * keeps the full list; both start as the list passed in, which is chldlist.
     */
    public class TansAdapter26 extends BaseAdapter {
        private Context context;
        private List<ChildListModel> translst11;
        private List<ChildListModel> translst22;
        private LayoutInflater inflater;
        private Filter fRecords;

        public TansAdapter26(Context homeScreenActivity,
                             List<ChildListModel> translst) {
            this.context = homeScreenActivity;
            this.translst11 = translst;
            this.translst22 = translst;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return translst11.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public Filter getFilter() {
            if (fRecords == null) {
                fRecords = new TansAdapter26.RecordFilter();
            }
            return fRecords;
        }


        /**
         * Caches a row's child views in the view tag so recycled rows skip findViewById.
         */
        public class ViewHolder {
            public TextView row11, row22, row33;
            public Button btn_transfer, btn_revert, btn_childlist;
            public LinearLayout LinearLayout01;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;

            ViewHolder holder;
            if (convertView == null) {
                // inflate the layout
                vi = inflater.inflate(
                        R.layout.childrow1, parent, false);

                holder = new ViewHolder();
                holder.LinearLayout01 = (LinearLayout) vi.findViewById(R.id.LinearLayout01);
                holder.row11 = (TextView) vi.findViewById(R.id.tv_username1);
                holder.row22 = (TextView) vi.findViewById(R.id.tv_number1);
                holder.row33 = (TextView) vi.findViewById(R.id.tv_balance1);
                holder.btn_transfer = (Button) vi.findViewById(R.id.btn_transfer);
                holder.btn_revert = (Button) vi.findViewById(R.id.btn_revert);
                holder.btn_childlist = (Button) vi.findViewById(R.id.btn_childlist);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();

            }

            final ChildListModel rm = translst11.get(position);
            // Concatenating with "" turns any value, null included, into text for setText.
            holder.row11.setText("" + rm.getUserName());
            holder.row22.setText("" + rm.getMobileNo());
            holder.row33.setText("" + rm.getBalance());


            // Listeners are set again on every bind because rows are recycled, and each one
            // captures rm for the position now shown.
            holder.btn_transfer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TransferFragment transferFragment = new TransferFragment();
                    Bundle bundle = new Bundle();
                    Log.e(TAG, "getMobileNo " + rm.getMobileNo());
                    bundle.putString("mobile", rm.getMobileNo());
                    bundle.putString("balance", rm.getBalance());
                    transferFragment.setArguments(bundle);
                    // Replaces the container with the transfer screen, passing this child's mobile
                    // number and balance; the back-stack entry lets back return to this list.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, transferFragment).
                            addToBackStack(ChildListFragment.class.getName()).commit();
                }
            });
            holder.btn_revert.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RevertFragment revertFragment = new RevertFragment();
                    Bundle bundle = new Bundle();
                    Log.e(TAG, "getMobileNo " + rm.getMobileNo());
                    bundle.putString("mobile", rm.getMobileNo());
                    bundle.putString("balance", rm.getBalance());
                    revertFragment.setArguments(bundle);
                    // Works like the transfer button but opens the revert screen with the same two
                    // arguments.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, revertFragment).
                            addToBackStack(ChildListFragment.class.getName()).commit();
                }
            });
            holder.btn_childlist.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String mmm = rm.getMobileNo();
                    String idd = rm.getUserId();
                    String unm = rm.getUserName();
                    try {
                        // Level 1 is passed, so the dialog's rows hide their child button and this
                        // list only ever opens one level below.
                        doRequestChildTree(1, idd, mmm, unm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return vi;
        }

        private class RecordFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // NOTE: this function is *always* called from a background
                // thread, and
                // not the UI thread.
                FilterResults results = new FilterResults();

                // Same rule as ChildAdapter's filter: null or "-" gives the full list, otherwise a
                // case-insensitive substring match on user name or mobile number.
                if (constraint != null
                        && !constraint.equals("-")) {
                    List<ChildListModel> fRecords = new ArrayList<ChildListModel>();
                    for (ChildListModel s : translst22) {
                        if (s.getUserName().toUpperCase()
                                .contains(constraint.toString().toUpperCase()) || s.getMobileNo().toUpperCase()
                                .contains(constraint.toString().toUpperCase())) {
                            fRecords.add(s);
                        }
                    }
                    results.values = fRecords;
                    results.count = fRecords.size();
                } else {
                    results.values = translst22;
                    results.count = translst22.size();
                }

                return results;
            }

            // Invoked in the UI thread to publish the filtering results in the
            // user interface.
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Both branches install the result as the shown list, so an empty match empties
                // the view until the search changes.
                if (results.count == 0) {
                    translst11 = (List<ChildListModel>) results.values;
                    notifyDataSetChanged();
                } else {
                    translst11 = (List<ChildListModel>) results.values;
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Background MAIN Process  ASYNC TASK
     */
    private class SendChildListRequest extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared dialog created in onCreateView; onPostExecute dismisses it whether
            // or not the request succeeded.
            progressDialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {
            String forecastJsonStr;
            try {
                // Any network failure is logged and becomes null, which onPostExecute treats as no
                // data.
                forecastJsonStr = CustomHttpClient.executeHttpGet(Child_list_url);
            } catch (Exception e) {
                Log.e(TAG, "Error :  " + e);
                forecastJsonStr = null;
            }

            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            progressDialog.dismiss();
            // Cleared before parsing so that a failed reload leaves an empty list, not the
            // previous rows.
            chldlist.clear();
            try {
                // a failed request yields no data
                JSONObject jsonObj = new JSONObject(res != null ? res : "");
                // Status and Message are only stored and logged; rows are built from Data whatever
                // Status says, and a missing Status or Message throws and leaves the list empty.
                status = jsonObj.getString("Status");
                String message = jsonObj.getString("Message");
                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + message);
                // Getting JSON Array node
                JSONArray jsonArray = jsonObj.getJSONArray("Data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    // optString gives "" for a missing key, so a partial record still becomes a
                    // row with blank fields.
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
            // Stops before any UI work if the fragment was detached while the request ran.
            if (getActivity() == null) {
                return;
            }
            if (chldlist.size() <= 0) {
                Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
            } else {

                // A new adapter is built for every completed load, and its filter starts from the
                // freshly filled chldlist.
                tansAdapter26 = new TansAdapter26(
                        getActivity(), chldlist);
                listView01.setAdapter(tansAdapter26);
            }


        }
    }

}
