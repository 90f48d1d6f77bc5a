/*
 * Shows the signed-in user's outstanding balance by fetching it with an HTTP GET on a background
 * thread and rendering the reply into a list and a total line. onCreateView builds the request and
 * calls doRequest, which shows a progress dialog, runs the GET, and hands control back through a
 * Handler that parses the JSON, fills detaillist and sets the adapter. The adapter and the row
 * click handler share that list, and they pass a selected ParentId to the statement screen through
 * default SharedPreferences under AppUtils.Outstanding_PID_PREF.
 */
package com.ralvoro.online.recharge.fragments;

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

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.activity.BaseNavigationActivity;
import com.ralvoro.online.recharge.model.ModelClassOutstanding;
import com.ralvoro.online.recharge.utils.AppUtils;
import com.ralvoro.online.recharge.utils.CustomHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OutstandingActivity extends BaseFragment {
    /**
     * Filled only by the response handler and passed by reference to each adapter, so clearing or
     * adding here changes what the list shows.
     */
    private List<ModelClassOutstanding> detaillist = new ArrayList<ModelClassOutstanding>();
    private ListView ListViewcrdr;
    private TextView textttlrechamt;
    private Button btndownoutstanding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflaters, ViewGroup conatainers,
                             Bundle savedInstanceState) {
        View view = inflaters.inflate(R.layout.fragment_myoutstanding,
                conatainers, false);

        AppUtils.position = 40;

        ListViewcrdr = (ListView) view.findViewById(R.id.ListViewout);
        textttlrechamt = (TextView) view.findViewById(R.id.textttlout);
        // Placeholder total shown until the response handler overwrites it.
        textttlrechamt
                .setText("Total Outstanding Balance :\nRs.0.00 (Dr)");
        btndownoutstanding = (Button )view.findViewById(R.id.btndownoutstanding);

        SharedPreferences sharedPrefsdd = PreferenceManager
                .getDefaultSharedPreferences(getActivity());


        String parameter =new String( "http://api.example/Recharge/AndroidApi.asmx/OutstadingBalance?MobileNo=<mob>&PinNo=<pin>");
        // The PIN and mobile number are inserted as given, with no URL encoding; replaceAll also
        // treats any $ or \ in them as replacement syntax.
        parameter=parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
        parameter=parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);

        try {
            // Returns as soon as the thread starts; network and parse errors are handled inside
            // the thread and handler, so this catch only covers failures in starting the dialog or
            // thread.
            doRequest(parameter);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error in sending request.",
                    Toast.LENGTH_LONG).show();
        }


        // show downline button concept
        String utyp = sharedPrefsdd.getString("ut_type", "");

        // Dealers never see the downline button; every other user type, including an empty or
        // missing ut_type, sees it.
        if (utyp.toLowerCase().equalsIgnoreCase("dealer")) {
            btndownoutstanding.setVisibility(View.GONE);
        } else {
            btndownoutstanding.setVisibility(View.VISIBLE);
        }

        btndownoutstanding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OutstandingDownlineActivity transferFragment1 = new OutstandingDownlineActivity();
                // The downline screen replaces this one in R.id.container and is added to the back
                // stack, so Back returns here.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, transferFragment1).addToBackStack(HomeFragment.class.getName()).commit();
            }
        });

        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity());

        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Resets the selected parent id each time the view is built, so a stale id from an earlier
        // row click does not remain; a row click stores a fresh one.
        editor.putString(AppUtils.Outstanding_PID_PREF, "");
        editor.commit();

        return view;
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.myoutstanding));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    /**
     * The dialog is dismissed only by the handler below, after a response has been processed while
     * the fragment is still attached.
     */
    private void doRequest(final String fnlurl) throws Exception {
        // ---show a progress dialog---
        final ProgressDialog progDialog = ProgressDialog.show(getActivity(),
                "Sending Request!!!", "Please Wait...");
        new Thread() {
            // Stays empty if the GET throws, which the handler treats the same as an empty reply.
            String res = "";

            public void run() {

                try {
                    res = CustomHttpClient.executeHttpGet(fnlurl);

                    System.out.println(res);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A message is always sent, even after a failed GET, so the handler runs and can
                // dismiss the dialog.
                Message grpresp = Message.obtain();
                Bundle grbundle = new Bundle();
                grpresp.what = 2;

                String grptext = "done";
                grbundle.putString("text", grptext);
                grpresp.setData(grbundle);
                grpmessageHandler2.sendMessage(grpresp);

            }

            // This field is initialized when the Thread object is constructed on the calling UI
            // thread, so the no-argument Handler binds to that thread's Looper and handleMessage
            // can update views.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);

                    switch (grpmsg2.what) {
                        case 2: {
                            // If the fragment is detached, nothing is updated and the dialog is
                            // left as is.
                            if (getActivity() == null) {
                                break;
                            }
                            String result1 = "";
                            String msg1 = "";
                            String data1 = "";
                            detaillist.clear();
                            double totalrech = 0.0;
                            if (res != null && !res.equals("")) {


                                try {

                                    // Wrapping the reply in brackets lets a single JSON object
                                    // parse as a one-element array; if several elements came back,
                                    // only the last one's Status, Message and Data would be kept.
                                    // For example, {"Status":"True",...} becomes
                                    // [{"Status":"True",...}].
                                    res = "[" + res + "]";
                                    JSONArray ja = new JSONArray(res);
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = ja.getJSONObject(i);
                                        result1 = jo.getString("Status").trim();
                                        msg1 = jo.getString("Message").trim();
                                        data1 = jo.getString("Data").trim();

                                    }

                                    // Case-insensitive, so "true" and "TRUE" also count as
                                    // success; otherwise the server's Message is shown as a toast.
                                    if (result1.equalsIgnoreCase("True")) {
                                        detaillist.clear();
                                        // Data holds the rows as a JSON array in string form,
                                        // which is parsed a second time here.
                                        JSONArray ja1 = new JSONArray(data1);
                                        for (int i = 0; i < ja1.length(); i++) {
                                            JSONObject jo = ja1.getJSONObject(i);

                                            String ParentId = jo.getString(
                                                    "ParentId").trim();
                                            String ChildId = jo.getString("ChildId")
                                                    .trim();
                                            String ParentUsername = jo.getString(
                                                    "ParentUsername").trim();
                                            String ChildUsername = jo.getString(
                                                    "ChildUsername").trim();
                                            String Outstatding = jo.getString(
                                                    "Outstatding").trim();


                                            ModelClassOutstanding mcc = new ModelClassOutstanding();
                                            mcc.setParentId(ParentId);
                                            mcc.setChildId(ChildId);
                                            mcc.setParentUsername(ParentUsername);
                                            mcc.setChildUsername(ChildUsername);
                                            mcc.setOutstatding(Outstatding);


                                            // The row is added before its amount is parsed, so an
                                            // amount that does not parse still appears in the list
                                            // but is left out of the total.
                                            detaillist.add(mcc);

                                            try {
                                                // Any dash marks a credit: every dash is stripped
                                                // and the value is subtracted. For example,
                                                // "-150.50" and "200" give 0 - 150.5 + 200 = 49.5.
                                                if (Outstatding.contains("-")) {

                                                    double bll = Double.parseDouble(Outstatding
                                                            .replace("-", "").trim());
                                                    System.out.println("bll==" + bll);
                                                    totalrech = totalrech - bll;

                                                } else {
                                                    double bll = Double.parseDouble(Outstatding);
                                                    System.out.println("bll==" + bll);
                                                    totalrech = totalrech + bll;
                                                }
                                            }catch (Exception e)
                                            {
                                                // amounts that don't parse are left out of the total
                                            }
                                        }
                                    } else {
                                        detaillist.clear();
                                        Toast.makeText(getActivity(), "" + msg1,
                                                Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    // Any JSON error empties the list, so the "Data Not Available"
                                    // toast below follows.
                                    detaillist.clear();
                                }


                            }
                            // Also reached when the request failed or the status was not "True".
                            if (detaillist.size() <= 0) {
                                Toast.makeText(getActivity(),
                                        "Data Not Available.", Toast.LENGTH_LONG)
                                        .show();
                            }

                            // The double is concatenated as is, so a total of -49.5 shows
                            // "Rs.-49.5 (Cr)" and zero shows "Rs.0.0 (Dr)".
                            if (totalrech < 0) {
                                textttlrechamt
                                        .setText("Total Outstanding Balance :\nRs."
                                                + totalrech + " (Cr)");
                            } else {
                                textttlrechamt
                                        .setText("Total Outstanding Balance :\nRs."
                                                + totalrech + " (Dr)");
                            }

                            // A new adapter is built for each response and wraps the same
                            // detaillist instance.
                            CommsimpleAdapter2 adapterDailyStmt = new CommsimpleAdapter2(
                                    getActivity(), detaillist);
                            ListViewcrdr.setAdapter(adapterDailyStmt);

                            adapterDailyStmt.notifyDataSetChanged();
                            progDialog.dismiss();

                        }
                    }
                }
            };
        }.start();
    }

    /**
     * Binds one ModelClassOutstanding per row, showing the parent username in upper case and the
     * outstanding amount with a Cr or Dr suffix that follows the same dash rule as the total. Rows
     * are looked up directly in items by position.
     */
    public class CommsimpleAdapter2 extends BaseAdapter {

        private Context activity;
        private List<ModelClassOutstanding> items;
        private LayoutInflater inflater;

        public CommsimpleAdapter2(Context a,
                                  List<ModelClassOutstanding> detaillist) {
            activity = a;
            items = detaillist;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // Reuses a recycled row view when one is offered and inflates a new one only
            // otherwise.
            if (convertView == null)
                vi = inflater.inflate(R.layout.outstandinglistrow, null);

            TextView txtOpeningBal = (TextView) vi
                    .findViewById(R.id.txtOpeningBal);
            TextView txtCompayIn = (TextView) vi.findViewById(R.id.txtCompayIn);
            TextView txtCompayOut = (TextView) vi
                    .findViewById(R.id.txtCompayOut);


            // Declared final so the click listener below captures this row's model.
            final ModelClassOutstanding vmpMessage = items.get(position);

            txtOpeningBal.setText(""
                    + vmpMessage.getParentUsername().trim().toUpperCase());

            String outcrdr = vmpMessage.getOutstatding().trim();
            if (outcrdr.contains("-")) {
                txtCompayIn.setText(outcrdr + " (Cr)");
            } else {
                txtCompayIn.setText(outcrdr + " (Dr)");
            }

            // The listener is set again on every bind, so a recycled row always opens the
            // statement for the row it now shows.
            txtCompayOut.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SharedPreferences sharedPrefs = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());

                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    // The id is committed synchronously before the statement fragment is created,
                    // so the value is stored by the time that screen starts.
                    editor.putString(AppUtils.Outstanding_PID_PREF,
                            vmpMessage.getParentId());
                    editor.commit();

                    OutstandingStatementMyActivity transferFragment1 = new OutstandingStatementMyActivity();
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, transferFragment1).addToBackStack(HomeFragment.class.getName()).commit();
                }
            });

            return vi;

        }

        @Override
        public int getCount() {
            // Follows the shared list, so the row count changes whenever the handler clears or
            // refills detaillist.
            return items.size();
        }
    }

}
