/*
 * Shows the user's outstanding balance rows from a web service in a ListView, together with a
 * running total marked Cr or Dr. onCreateView builds the request URL from the stored mobile number
 * and PIN and calls doRequest, which shows a dialog and fetches on a plain worker Thread. The
 * worker hands control back through a Handler to the UI thread, where the JSON is parsed into
 * detaillist, the total is summed and a CommsimpleAdapter2 is attached. Tapping a row stores that
 * row's ParentId in shared preferences and opens the statement fragment; a separate button, hidden
 * for dealer accounts, opens the downline fragment.
 */
package com.cyvotra.fast.recharge.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.activity.BaseNavigationActivity;
import com.cyvotra.fast.recharge.model.ModelClassOutstanding;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.CustomHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OutstandingActivity extends BaseFragment {

    private TextView textttlrechamt;
    private Button btndownoutstanding;
    private ListView ListViewcrdr;

    /**
     * The same list object is handed to every CommsimpleAdapter2, so clearing and refilling it in
     * the handler changes the adapter's data directly; all of that happens on the UI thread.
     */
    private List<ModelClassOutstanding> detaillist = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myoutstanding, container, false);

        // Writes 40 into the shared static AppUtils.position for this screen.
        AppUtils.position = 40;

        ListViewcrdr = view.findViewById(R.id.ListViewout);
        textttlrechamt = view.findViewById(R.id.textttlout);
        // Placeholder total shown until the response arrives and the handler overwrites it.
        textttlrechamt.setText("Total Outstanding Balance :\n" + "Rs." + "0.00" + " (Dr)");
        btndownoutstanding = view.findViewById(R.id.btndownoutstanding);

        SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String fnlurl1 = new String("https://sell.topupservice.example/Recharge/AndroidApi.asmx/OutstadingBalance?MobileNo=<mob>&PinNo=<pin>");

        fnlurl1 = fnlurl1.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
        fnlurl1 = fnlurl1.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
        // Network failures are caught inside the worker thread, so this catch only covers setting
        // up the dialog and thread.
        try {
            doRequest(fnlurl1);
        } catch (Exception d) {
            d.printStackTrace();
            Toast.makeText(getActivity(), "Error in sending request.", Toast.LENGTH_LONG).show();
        }
        String utyp = sharedPrefsdd.getString("ut_type", "");

        // The match is case-insensitive; a missing ut_type preference reads as an empty string, so
        // the downline button is shown.
        if(utyp.toLowerCase().equalsIgnoreCase("dealer"))
        {
            btndownoutstanding.setVisibility(View.GONE);
        }
        else
        {
            btndownoutstanding.setVisibility(View.VISIBLE);
        }

        btndownoutstanding.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                OutstandingDownlineActivity transferFragment1 = new OutstandingDownlineActivity();
                // The back-stack entry is named after HomeFragment, and the current fragment is
                // replaced in R.id.container.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, transferFragment1).addToBackStack(HomeFragment.class.getName())
                        .commit();
            }
        });



        // Clears the stored parent id on every view creation, so the preference holds a ParentId
        // only after a row's link is tapped.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor1 = sharedPrefs.edit();
        editor1.putString(AppUtils.Outstanding_PID_PREF, "");
        editor1.commit();

        return view;
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.myoutstanding));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    /**
     * Shows a dialog, fetches the URL on a new thread and finishes the work in messageHandler on
     * the UI thread; the method returns immediately after starting the thread.
     */
    private void doRequest(String outurl) throws Exception {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "Sending Request!!!", "Please Wait...");
        Thread thread = new Thread() {
            // Written by run() on the worker thread and read by handleMessage after sendMessage,
            // which orders the write before the read.
            String res = "";
            // This field initializer runs when new Thread() is constructed on the calling UI
            // thread, so the Handler binds to the main looper and handleMessage may update views.
            private Handler messageHandler = new Handler() {
                // callback after executing the thread
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 2:
                            // If the fragment is detached, only the dialog is dismissed and no
                            // views are touched.
                            if (getActivity() == null) {
                                dialog.dismiss();
                                break;
                            }
                            String result = "";
                            String msg1 = "";
                            String data1 = "";
                            double totalrech = 0;
                            detaillist.clear();
                            if (res != null && !res.equals("")) {
                                try {
                                    // Wrapping the body in brackets lets a single JSON object
                                    // parse as a one-element array; with several objects, the loop
                                    // keeps only the last one's Status, Message and Data.
                                    res = "[" + res + "]";
                                    JSONArray ja = new JSONArray(res);
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = ja.getJSONObject(i);
                                        result = jo.getString("Status").trim();
                                        msg1 = jo.getString("Message").trim();
                                        // getString on an array value returns its JSON text, which
                                        // is parsed again below as jaa1.
                                        data1 = jo.getString("Data").trim();
                                    }

                                    // Any Status other than "True" (case-insensitive) clears the
                                    // rows and shows the server's Message as a toast.
                                    if (result.equalsIgnoreCase("True")) {
                                        detaillist.clear();
                                        JSONArray jaa1 = new JSONArray(data1);
                                        for (int i = 0; i < jaa1.length(); i++) {

                                            JSONObject jo1qq = jaa1.getJSONObject(i);
                                            String ParentId = jo1qq.getString("ParentId").trim();
                                            String ChildId = jo1qq.getString("ChildId").trim();
                                            String ParentUsername = jo1qq.getString("ParentUsername").trim();
                                            String ChildUsername = jo1qq.getString("ChildUsername").trim();
                                            String Outstatding = jo1qq.getString("Outstatding").trim();

                                            ModelClassOutstanding mcc = new ModelClassOutstanding();
                                            mcc.setParentId(ParentId);
                                            mcc.setChildId(ChildId);
                                            mcc.setParentUsername(ParentUsername);
                                            mcc.setChildUsername(ChildUsername);
                                            mcc.setOutstatding(Outstatding);

                                            detaillist.add(mcc);

                                            try {
                                                // A value containing "-" is subtracted as its
                                                // absolute amount; for example, rows "-150.5" and
                                                // "200" give 0 - 150.5 + 200 = 49.5.
                                                if (Outstatding.contains("-")) {
                                                    double bll = Double.parseDouble(Outstatding.replace("-", "").trim());
                                                    System.out.println("bll==" + bll);

                                                    totalrech = totalrech - bll;
                                                } else {
                                                    double bll = Double.parseDouble(Outstatding);

                                                    System.out.println("bll==" + bll);
                                                    totalrech = totalrech + bll;
                                                }
                                            } catch (Exception nfe) {
                                            }

                                        }

                                    } else {
                                        detaillist.clear();
                                        Toast.makeText(getActivity(), "" + msg1, Toast.LENGTH_LONG).show();
                                    }

                                } catch (Exception je) {
                                    detaillist.clear();
                                }

                            }

                            // Even with no rows, the total text and an empty adapter are still
                            // set, and the dialog is still dismissed.
                            if (detaillist.size() <= 0) {
                                Toast.makeText(getActivity(), "Data Not Available.", Toast.LENGTH_LONG).show();
                            }
                            // Only a negative sum is labelled Cr; zero and positive sums show Dr.
                            // The double is concatenated as-is, so 49.5 shows as "Rs.49.5 (Dr)".
                            if (totalrech < 0) {
                                textttlrechamt.setText("Total Outstanding Balance :\n" + "Rs." + totalrech + " (Cr)");
                            } else {
                                textttlrechamt.setText("Total Outstanding Balance :\n" + "Rs." + totalrech + " (Dr)");
                            }

                            // A new adapter is attached on every response rather than reusing the
                            // old one.
                            CommsimpleAdapter2 adapterDailyStmt = new CommsimpleAdapter2(getActivity(), detaillist);
                            ListViewcrdr.setAdapter(adapterDailyStmt);
                            adapterDailyStmt.notifyDataSetChanged();

                            dialog.dismiss();
                            break;
                    }
                }
            };

            public void run() {
                try {
                    // the PIN is masked before printing
                    System.out.println(outurl.replaceAll("PinNo=[^&]*", "PinNo=****"));
                    res = CustomHttpClient.executeHttpGet(outurl);
                    System.out.println(res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The message is always sent, even after an exception, so the dialog is always
                // dismissed; after a failed fetch res is still "" and the handler takes the empty
                // path.
                Message msg = Message.obtain();
                msg.what = 2;
                // The "text" extra is never read by messageHandler, which checks only msg.what.
                String responseText = "done";
                Bundle b = new Bundle();
                b.putString("text", responseText);
                msg.setData(b);
                messageHandler.sendMessage(msg);
            }
        };
        thread.start();
    }


    /**
     * Binds each ModelClassOutstanding to a row showing the parent username and the signed
     * outstanding amount, plus a link that opens that parent's statement.
     */
    public class CommsimpleAdapter2 extends BaseAdapter {
        private List<ModelClassOutstanding> items;
        private Context activity;
        private LayoutInflater inflater;


        public CommsimpleAdapter2(Context context, List<ModelClassOutstanding> detaillist) {
            this.activity = context;
            items = detaillist;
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

        public View getView(int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            // A recycled row is reused as-is; only a missing one is inflated, and every field is
            // rebound below.
            if (convertView == null)
                vi = inflater.inflate(R.layout.outstandinglistrow, null);

            TextView txtOpeningBal = (TextView) vi.findViewById(R.id.txtOpeningBal);
            TextView txtCompayIn = (TextView) vi.findViewById(R.id.txtCompayIn);
            TextView txtCompayOut = (TextView) vi.findViewById(R.id.txtCompayOut);


            final ModelClassOutstanding vmpMessage = items.get(position);


            txtOpeningBal.setText("" + vmpMessage.getParentUsername().trim().toUpperCase());

            final String outcrdr = vmpMessage.getOutstatding().trim();

            // The raw text is kept and only a suffix is added, so "-150.5" shows as "-150.5 (Cr)"
            // and "200" as "200 (Dr)".
            if(outcrdr.contains("-"))
            {
                txtCompayIn.setText(outcrdr+" (Cr)");
            }
            else
            {
                txtCompayIn.setText(outcrdr+" (Dr)");
            }

            // The listener captures this row's model; the ParentId is committed to preferences
            // before the statement fragment is created and swapped in.
            txtCompayOut.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {

                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor editor1 = sharedPrefs.edit();
                    editor1.putString(AppUtils.Outstanding_PID_PREF, vmpMessage.getParentId());
                    editor1.commit();

                    OutstandingStatementMyActivity transferFragment1 = new OutstandingStatementMyActivity();
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, transferFragment1).addToBackStack(HomeFragment.class.getName()).commit();
                }
            });



            return vi;

        }
    }



}
