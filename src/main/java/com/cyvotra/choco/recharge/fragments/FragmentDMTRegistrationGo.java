/*
 * Runs a customer-registration form for a money-transfer web service. When the view is created it
 * fetches a state list on a background thread and fills the state spinner from it. On submit it
 * validates the typed fields, sends them as a GET request, and on a "True" status replaces itself
 * with FragmentDMTAddBenificeryGo. Each request thread posts back to a Handler on the main thread,
 * and the UI is only touched there. The spinner and the submit listener share statelist by index,
 * so a state code exists only after the state request has returned and been parsed.
 */
package com.cyvotra.choco.recharge.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.activity.BaseNavigationActivity;
import com.cyvotra.choco.recharge.model.ModelClassStateGo;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.utils.CustomHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentDMTRegistrationGo extends BaseFragment {

    /**
     * Filled only by the state-list handler and passed by reference to the spinner adapter, so
     * spinner position i always maps to statelist.get(i) when the submit listener reads the state
     * code.
     */
    private List<ModelClassStateGo> statelist=new ArrayList<ModelClassStateGo>();
    private Dialog viewDialog112;
    private Spinner spinstate;
    private EditText dmtedtmobileno,dmtedtfirstname,dmtedtaddress,dmtedtcity,dmtedtpincode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgmntdmtregigo, container, false);
        AppUtils.position = 18;

        dmtedtmobileno=(EditText)view.findViewById(R.id.dmtedtmobileno);
        dmtedtfirstname=(EditText)view.findViewById(R.id.dmtedtfirstname);
        dmtedtaddress=(EditText)view.findViewById(R.id.dmtedtaddress);
        dmtedtcity=(EditText)view.findViewById(R.id.dmtedtcity);
        dmtedtpincode=(EditText)view.findViewById(R.id.dmtedtpincode);

        spinstate=(Spinner)view.findViewById(R.id.spinstate);

        Button dmtbtnsubmitreg=(Button)view.findViewById(R.id.dmtbtnsubmitreg);


        // Pre-fills the mobile field from the default shared preferences key "valimob", falling
        // back to an empty string when the key was never stored.
        String valdmob=PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("valimob","");

        // Builds the state-list URL by swapping the placeholders for the stored account mobile
        // number and PIN.
        String parameter5 = new String("http://new.topupportal.example/ReCharge/gomoneytransfer.asmx/StateList?MobileNo=<mobile_number>&PinNo=<pinno>");
        parameter5 = parameter5.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
        parameter5 = parameter5.replaceAll("<pinno>", AppUtils.RECHARGE_REQUEST_PIN);

        try {
            // Returns at once after starting the worker thread; the spinner is filled later, when
            // the handler receives the response.
            doRequestState(parameter5);

        } catch (Exception e11) {
            e11.printStackTrace();
            Toast.makeText(getActivity(), "Error in sending request." ,Toast.LENGTH_LONG).show();
        }

        dmtedtmobileno.setText(""+valdmob);
        dmtedtfirstname.setText("");
        dmtedtaddress.setText("");
        dmtedtcity.setText("");
        dmtedtpincode.setText("");


        dmtbtnsubmitreg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


                String mobval=dmtedtmobileno.getText().toString().trim();
                String fstval=dmtedtfirstname.getText().toString().trim();
                String adrsval=dmtedtaddress.getText().toString().trim();
                String ctyval=dmtedtcity.getText().toString().trim();
                String pncdval=dmtedtpincode.getText().toString().trim();

                // Spinner returns -1 when nothing is selected, for example before the state list
                // arrives, and the lookup below then throws and is caught.
                int stposval=spinstate.getSelectedItemPosition();

                String stcode="";

                // Checks run in order and only the first failure is reported: a 9-digit mobile
                // with an empty name shows only "Invalid Mobile No.". Only the length is checked,
                // not whether the characters are digits.
                if(mobval.length()!=10){
                    Toast.makeText(getActivity(), "Invalid Mobile No." ,Toast.LENGTH_SHORT).show();
                }
                else if(fstval.length()<=0){
                    Toast.makeText(getActivity(), "Invalid User Name." ,Toast.LENGTH_SHORT).show();
                }
                else if(adrsval.length()<=0){
                    Toast.makeText(getActivity(), "Invalid Address." ,Toast.LENGTH_SHORT).show();
                }
                else if(ctyval.length()<=0){
                    Toast.makeText(getActivity(), "Invalid City." ,Toast.LENGTH_SHORT).show();
                }
                else if(pncdval.length()<=0){
                    Toast.makeText(getActivity(), "Invalid Pincode." ,Toast.LENGTH_SHORT).show();
                }
                else {

                    try {
                        // An empty list or position -1 throws here; the catch leaves stcode as "",
                        // so the user sees "Invalid State." instead of a crash.
                        stcode=statelist.get(stposval).getState_code();

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    if(stcode.length()<=0){
                        Toast.makeText(getActivity(), "Invalid State." ,Toast.LENGTH_SHORT).show();
                    }
                    else {

                        String parameter = new String("http://new.topupportal.example/ReCharge/gomoneytransfer.asmx/RegisterCustomer?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&UserName=<cname>&Address=<cadrs>&City=<ccity>&StateCode=<cstcd>&PinCode=<cpincd>");
                        // The customer's mobile number is inserted without URL encoding, while the
                        // free-text fields below are passed through URLEncoder.
                        parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<validation_mobileno>", mobval);
                        parameter = parameter.replaceAll("<pinno>", AppUtils.RECHARGE_REQUEST_PIN);
                        parameter = parameter.replaceAll("<cname>", URLEncoder.encode(fstval));
                        parameter = parameter.replaceAll("<cadrs>", URLEncoder.encode(adrsval));
                        parameter = parameter.replaceAll("<ccity>", URLEncoder.encode(ctyval));
                        parameter = parameter.replaceAll("<cstcd>", URLEncoder.encode(stcode));
                        parameter = parameter.replaceAll("<cpincd>", URLEncoder.encode(pncdval));

                        try {
                            doRequest(parameter);

                        } catch (Exception e11) {
                            e11.printStackTrace();
                            Toast.makeText(getActivity(), "Error in sending request." ,Toast.LENGTH_LONG).show();
                        }

                    }
                }

            }
        });

        return view;
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.moneyregister));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity)getActivity()).getTabs1().setVisibility(View.GONE);
    }

    /**
     * Sends the registration URL on a new thread and handles the reply on the main thread: it
     * shows a progress dialog, stores the HTTP body in res, and posts a message with what=2. The
     * handler then unwraps a two-level JSON reply and either moves on to the beneficiary screen or
     * shows the server message.
     */
    private void doRequest(final String message) throws Exception {

        // ProgressDialog.show already displays the dialog. The dialog is dismissed only in the
        // handler, so it stays up until the worker posts its message, even when the request fails.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Sending Request!!!", "Please Wait...");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        Thread t = new Thread() {
            // Written by the worker thread and read by the handler only after sendMessage, so the
            // handler sees the finished response.
            String res = "";

            // Created while the Thread subclass is built on the calling (main) thread, so this
            // Handler binds to the main looper and handleMessage can touch views.
            private Handler grpmessageHandler2 = new Handler() {

                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2: {
                            progressDialog.dismiss();
                            // Skips all UI work when the fragment has been detached while the
                            // request was running.
                            if (getActivity() == null) {
                                break;
                            }

                            String data1="";

                            if (res != null && res.length() > 0) {
                                // Wraps the reply so a single JSON object parses as a one-element
                                // array. The loop keeps the "data" string of the last element.
                                // Example: {"data":"{\"status\":\"True\",\"message\":\"OK\"}"}
                                // gives data1 = {"status":"True","message":"OK"}.
                                res = "["+res+"]";

                                JSONArray ja;
                                try {

                                    ja = new JSONArray(res);
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = ja.getJSONObject(i);
                                        data1=jo.getString("data").trim();

                                    }
                                } catch (Exception e) {

                                    data1="";
                                }

                            }
                            // An empty data1 becomes "[]", the loop runs zero times, result123
                            // stays "", and the else branch shows a toast with an empty message.
                            data1 = "["+data1+"]";
                            String result123="",message123="";
                            JSONArray ja = null;
                            try {

                                ja = new JSONArray(data1);
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jo = ja.getJSONObject(i);
                                    result123=jo.getString("status").trim();
                                    message123=jo.getString("message").trim();
                                }
                            } catch (Exception e) {

                                result123="";
                            }

                            // Compares without regard to case, so "true" and "TRUE" both count as
                            // success.
                            if(result123.equalsIgnoreCase("True")){
                                Toast.makeText(getActivity(),"Registration done. "+message123,Toast.LENGTH_LONG).show();

                                FragmentDMTAddBenificeryGo transferFragment2 = new FragmentDMTAddBenificeryGo();
                                // Swaps the container content for the beneficiary screen and
                                // records the back-stack entry under HomeFragment's class name.
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.container, transferFragment2)
                                        .addToBackStack(HomeFragment.class.getName())
                                        .commit();
                            }
                            else {
                                Toast.makeText(getActivity(),""+message123,Toast.LENGTH_LONG).show();
                            }




                        }
                }
            }

        };

        @Override
        public void run() {
            try {

                // Any network or client exception leaves res as "", which the handler treats as a
                // failed registration.
                res = CustomHttpClient.executeHttpGet(message);

            } catch (Exception e1) {
                res = "";
                e1.printStackTrace();
            }
            System.out.println("res==" + res);
            // Only what=2 is read by the handler; the "text" bundle entry is never looked at
            // there.
            Message grpresp = Message.obtain();
            grpresp.what = 2;
            String grptext = "done";
            Bundle b = new Bundle();
            b.putString("text", grptext);
            grpresp.setData(b);
            grpmessageHandler2.sendMessage(grpresp);
        }
    };
    t.start();

}

    /**
     * Fetches the state list the same way doRequest sends a registration. The handler rebuilds
     * statelist from the nested "data" array and installs a new adapter on the spinner, so the
     * spinner is emptied even when the reply is an error.
     */
    private void doRequestState(final String message) throws Exception {

        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Sending Request!!!", "Please Wait...");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        Thread t = new Thread() {
            String res = "";

            private Handler grpmessageHandler2 = new Handler() {

                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2: {
                            // Clearing happens before the detach check, so the list is emptied
                            // even if the fragment is gone and no adapter is installed.
                            statelist.clear();

                            progressDialog.dismiss();
                            if (getActivity() == null) {
                                break;
                            }

                            // Wrapping comes before the length check, so res is never empty there:
                            // an empty reply becomes "[]", the loop runs zero times, result1 stays
                            // "", and "Error to get response." is shown.
                            res = "["+res+"]";
                            String data1 = "",result1="";
                            JSONArray ja;
                            if(res!=null&&res.length()>0){
                                try {


                                    ja = new JSONArray(res);
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = ja.getJSONObject(i);
                                        result1 = jo.getString("status").trim();
                                        data1 = jo.getString("data").trim();
                                    }
                                } catch (Exception e) {
                                    result1 = "";
                                    // Shows the whole wrapped response text, brackets included,
                                    // when it is not valid JSON.
                                    Toast.makeText(getActivity(), "Error!!! " + res, Toast.LENGTH_LONG).show();
                                }
                            }
                            else {
                                result1="";
                            }
                            if (result1.equalsIgnoreCase("True"))  {

                                try {
                                    // Here "data" must itself be a JSON array string whose objects
                                    // carry state_name and state_code. A parse error midway keeps
                                    // the states already added, in order.
                                    ja = new JSONArray(data1);
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = ja.getJSONObject(i);
                                        ModelClassStateGo mcs=new ModelClassStateGo();
                                        String state_name1=jo.getString("state_name").trim();
                                        String state_code1=jo.getString("state_code").trim();

                                        mcs.setState_name(state_name1);
                                        mcs.setState_code(state_code1);
                                        statelist.add(mcs);
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                                }

                            }
                            else {
                                Toast.makeText(getActivity(), "Error to get response.", Toast.LENGTH_LONG).show();
                            }


                            // A new adapter is built on every reply, backed by the same statelist
                            // instance the submit listener indexes.
                            StatePayAdapter adapter11 = new StatePayAdapter(getActivity(), R.layout.spinner, statelist);
                            spinstate.setAdapter(adapter11);
                            adapter11.notifyDataSetChanged();
                        }
                    }
                }

            };

            @Override
            public void run() {
                try {

                    res = CustomHttpClient.executeHttpGet(message);

                } catch (Exception e1) {
                    res = "";
                    e1.printStackTrace();
                }
                System.out.println("res==" + res);
                Message grpresp = Message.obtain();
                grpresp.what = 2;
                String grptext = "done";
                Bundle b = new Bundle();
                b.putString("text", grptext);
                grpresp.setData(b);
                grpmessageHandler2.sendMessage(grpresp);
            }
        };
        t.start();

    }


    /**
     * Shows each state by its state_name and ignores the model's toString. The closed spinner uses
     * the layout passed to the constructor, and the open list uses a separate row layout.
     */
    public class StatePayAdapter extends ArrayAdapter<ModelClassStateGo> {
        private Context activity;
        private List<ModelClassStateGo> data;
        private LayoutInflater inflater;



        public StatePayAdapter(Context activitySpinner, int textViewResourceId,
                               List<ModelClassStateGo> objects1) {
            super(activitySpinner, textViewResourceId, objects1);
            activity = activitySpinner;
            data = objects1;

            // The inflater is obtained once here and reused for every drop-down row.
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            // Drop-down rows come from getCustomView, so the open list looks different from the
            // closed spinner.
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ArrayAdapter inflates the constructor's layout and casts its root to TextView, so
            // R.layout.spinner must have a TextView as its root.
            TextView v = (TextView) super.getView(position, convertView, parent);
            v.setPadding(0, 5, 0, 5);
            // Forces black text on the closed spinner whatever the theme colour is.
            v.setTextColor(Color.parseColor("#000000"));

            final ModelClassStateGo dpb = data.get(position);
            String tempValues = dpb.getState_name();
            v.setText(tempValues);

            return v;
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {

            // convertView is ignored, so a fresh row is inflated for every position shown.
            View row = inflater.inflate(R.layout.spinnerimage, parent, false);
            final ModelClassStateGo dpb = data.get(position);
            String tempValues = dpb.getState_name();
            TextView label = (TextView) row.findViewById(R.id.spinnerTarget1);
            ImageView companyLogo = (ImageView) row.findViewById(R.id.imageView11);

            label.setText(tempValues);

            // INVISIBLE, unlike GONE, keeps the image's space in the row, so labels stay aligned.
            companyLogo.setVisibility(View.INVISIBLE);

            return row;

        }
    }


}
