/*
 * Collects a new money-transfer beneficiary (mobile number, name, account number, bank and
 * sometimes an IFSC code) and registers it with the remote service in two steps: an add request,
 * then OTP confirmation. The bank spinner is filled from the static list AppUtils.allbanklistgo,
 * which DownloadBanksgo downloads when it is empty; the chosen bank's is_without_ifsc flag shows
 * or hides the IFSC field and its verify button. Each network call builds a GET URL by filling
 * placeholders, runs it on a worker thread that stores the reply in a field, and posts message 2
 * to a Handler that runs on the main thread. That Handler dismisses the progress dialog, unwraps
 * the nested JSON, and then shows a toast, a dialog or the next screen. The OTP step works only
 * with the trans_id returned by a successful add request, and success replaces the container with
 * FragmentDMTBenifiListGo.
 */
package com.cyvotra.fast.recharge.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.activity.BaseNavigationActivity;
import com.cyvotra.fast.recharge.adapter.BankAdapterGo;
import com.cyvotra.fast.recharge.model.BankBeanGo;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.CustomHttpClient;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentDMTAddBenificeryGo extends BaseFragment {

    private View rootView;
    /**
     * Input fields. dmtedtifsc is read only when the selected bank's is_without_ifsc flag is "0".
     */
    private EditText dmtedtmobilenoadd,dmtedtaccno,dmtedtaccname,dmtedtifsc;
    private Button dmtbtnsubmitadd,dmtbtnverify;
    /**
     * Holds the OTP dialog currently shown, so showOTPdialog can dismiss an earlier one and the
     * send and cancel buttons can close it. It stays null until the first OTP dialog is built.
     */
    private Dialog viewDialog112;
    private Spinner spinbank;
    /**
     * Wraps the IFSC input. The spinner listener toggles it together with dmtbtnverify, so both
     * are always shown or hidden together.
     */
    private LinearLayout linlayifsc;

    public FragmentDMTAddBenificeryGo() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.frgmntdmtaddbenifgo, container, false);

        AppUtils.position=19;

        dmtedtmobilenoadd=(EditText)rootView.findViewById(R.id.dmtedtmobilenoadd);
        dmtedtaccno=(EditText)rootView.findViewById(R.id.dmtedtaccno);
        dmtedtaccname=(EditText)rootView.findViewById(R.id.dmtedtaccname);

        linlayifsc=(LinearLayout)rootView.findViewById(R.id.linlayifsc);
        dmtedtifsc=(EditText)rootView.findViewById(R.id.dmtedtifsc);
        dmtbtnsubmitadd=(Button)rootView.findViewById(R.id.dmtbtnsubmitadd);
        dmtbtnverify=(Button)rootView.findViewById(R.id.dmtbtnverify);

        spinbank = (Spinner) rootView.findViewById(R.id.spinbank);

        // Prefills the mobile number from the default shared preferences under "valimob", or
        // leaves it empty when nothing is stored. The other fields are cleared so a recreated view
        // starts blank.
        String valdmob= PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("valimob", "");
        dmtedtmobilenoadd.setText(valdmob);
        dmtedtaccno.setText("");
        dmtedtaccname.setText("");
        dmtedtifsc.setText("");

        // The bank list is static and outlives this fragment, so a list loaded earlier is reused
        // without a network call. When it is filled, index 0 is always the "Select" placeholder
        // that DownloadBanksgo inserts.
        if(AppUtils.allbanklistgo.size()>0){
            System.out.println("AppUtils.allbanklistgo.size()=="+AppUtils.allbanklistgo.size());
            BankAdapterGo adapter = new BankAdapterGo(getActivity(),R.layout.spinner,AppUtils.allbanklistgo);
            spinbank.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            spinbank.setSelection(0);
        }else{
            // The download fills the list and sets the spinner adapter later, on the main thread,
            // in onPostExecute. Until then the spinner has no adapter.
            loadBanksGo();
        }

        spinbank.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View parent, int pos, long id) {
                try{
                    // Position 0 is the placeholder, so it always hides the IFSC controls. Any
                    // other position shows them only when its flag is "0". For example, a bank
                    // whose is_without_ifsc is "1" hides them and the submit request then sends an
                    // empty IFSC.
                    if(pos!=0){
                        String ifsccode=AppUtils.allbanklistgo.get(pos).getIs_without_ifsc().trim();
                        if(ifsccode.equalsIgnoreCase("0")){
                            linlayifsc.setVisibility(View.VISIBLE);
                            dmtbtnverify.setVisibility(View.VISIBLE);
                        }else{
                            linlayifsc.setVisibility(View.GONE);
                            dmtbtnverify.setVisibility(View.GONE);
                        }
                    }else{
                        linlayifsc.setVisibility(View.GONE);
                        dmtbtnverify.setVisibility(View.GONE);
                    }
                }catch(Exception e1){
                    linlayifsc.setVisibility(View.GONE);
                    dmtbtnverify.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });


        dmtbtnverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String ifsc=dmtedtifsc.getText().toString().trim();
                // Codes of four characters or fewer are rejected before any request. For example,
                // "ABCD" is refused and "ABCDE" goes on to the server.
                if(ifsc.length()<=4){
                    Toast.makeText(getActivity(), "Invalid IFSC Code.",Toast.LENGTH_SHORT).show();
                }else{
                    // IFSC verification request
                    String parameter = new String("http://api.topup.example/ReCharge/gomoneytransfer.asmx/VarifyIFSC?MobileNo=<mobile_number>&PinNo=<pinno>&IFSC=<ifsccd>");
                    // Only the IFSC is URL-encoded. The account mobile number and PIN from
                    // AppUtils are inserted as they are.
                    parameter  =  parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                    parameter  =  parameter.replaceAll("<ifsccd>", URLEncoder.encode(ifsc));
                    parameter  =  parameter.replaceAll("<pinno>", AppUtils.RECHARGE_REQUEST_PIN);

                    final String finalparameter=parameter;

                    // Kept final so the Handler inside the thread below can dismiss it when the
                    // reply arrives.
                    final ProgressDialog progressDialog =ProgressDialog.show(getActivity(),  "Sending Request!!!","Please Wait..." ) ;
                    progressDialog.setMessage("Please Wait...");
                    progressDialog.show();

                    // The worker writes the reply into res, then signals the Handler. The Handler
                    // reads res only after the message arrives, so it always sees the finished
                    // reply.
                    Thread grpth2 = new Thread(){

                        String res="";
                        public void run() {


                            try {
                                // A thrown exception and an empty reply both end as an empty res,
                                // which the Handler reports as "Error to get response.".
                                res= CustomHttpClient.executeHttpGet(finalparameter.toString());
                            }catch(Exception e){
                                res="";
                                e.printStackTrace();
                            }
                            System.out.println("res=="+res);
                            // The Handler only switches on what == 2. The bundle text is carried
                            // along but never decides the branch.
                            Message grpresp = Message.obtain();
                            grpresp.what = 2;
                            String grptext = "done";
                            Bundle b = new Bundle();
                            b.putString("text", grptext);
                            grpresp.setData(b);
                            grpmessageHandler2.sendMessage(grpresp);

                        }
                        // Instance initializers run when the Thread object is constructed, which
                        // happens in the click handler on the main thread. So this no-argument
                        // Handler is bound to the main looper, and handleMessage may touch views
                        // and show toasts.
                        private Handler grpmessageHandler2 = new Handler() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void handleMessage(Message msg) {

                                super.handleMessage(msg);
                                switch (msg.what) {


                                    case 2:

                                        progressDialog.dismiss();

                                        String globalresult="";

                                        if (res != null && res.length() > 0) {

                                            // Wrapping the reply in brackets lets it parse as a
                                            // one-element array. The payload is nested twice: the
                                            // outer object's "Data" is a JSON string holding an
                                            // object whose own "Data" is again a string. That
                                            // inner string holds the branch details, so
                                            // {"Data":"{\"Data\":\"{...}\"}"} ends with
                                            // globalresult set to the innermost {...} text.
                                            res="["+res+"]";

                                            try {


                                                JSONArray ja = null;

                                                ja = new JSONArray(res);

                                                JSONObject jo = null;
                                                // With several elements, only the last one's value
                                                // survives in globalresult.
                                                for (int i = 0; i < ja.length(); i++) {
                                                    jo = ja.getJSONObject(i);
                                                    String Data = jo.getString("Data").trim();

                                                    Data="["+Data+"]";

                                                    JSONArray ja3 = new JSONArray(Data);

                                                    JSONObject jo3 = null;
                                                    for (int i3 = 0; i3 < ja3.length(); i3++) {
                                                        jo3 = ja3.getJSONObject(i3);
                                                        globalresult = jo3.getString("Data").trim();
                                                    }
                                                }
                                            }catch (Exception e){
                                                globalresult="";
                                            }
                                        }

                                        // A detached fragment has no context for toasts or
                                        // dialogs, so the reply is dropped here. The progress
                                        // dialog has already been dismissed above.
                                        if (getActivity() == null) {
                                            break;
                                        }
                                        // Results of five characters or fewer, or the literal text
                                        // "null", count as no data.
                                        if(globalresult!=null && globalresult.length() >5 &&!globalresult.equalsIgnoreCase("null")){


                                            globalresult="["+globalresult+"]";

                                            String bank_name ="", ifsc_code="",branch_name= "",branch_address = "", branch_city = "", branch_district= "", branch_state_name= "", branch_contact_no = "";

                                            String result123;

                                            try {

                                                result123="";

                                                JSONArray jaa = null;

                                                jaa = new JSONArray(globalresult);

                                                JSONObject jo1 = null;
                                                // Every one of the eight keys must be present. A
                                                // single missing key throws, result123 is cleared,
                                                // and the user sees "Invalid Information.".
                                                for (int h = 0; h < jaa.length(); h++) {
                                                    jo1 = jaa.getJSONObject(h);

                                                    bank_name = jo1.getString("bank_name").trim();
                                                    ifsc_code = jo1.getString("ifsc_code").trim();
                                                    branch_name = jo1.getString("branch_name").trim();
                                                    branch_address = jo1.getString("branch_address").trim();
                                                    branch_contact_no = jo1.getString("branch_contact_no").trim();
                                                    branch_city = jo1.getString("branch_city").trim();
                                                    branch_district = jo1.getString("branch_district").trim();
                                                    branch_state_name = jo1.getString("branch_state_name").trim();


                                                    result123="BankName : "+bank_name
                                                            +"\n"+"Ifsc Code : "+ifsc_code
                                                            +"\n"+"Branch Name : "+branch_name
                                                            +"\n"+"Branch Address : "+branch_address
                                                            +"\n"+"Other Details : "+branch_city+" - "+branch_district+" - "+branch_state_name
                                                            +"\n"+"Branch Contact : "+branch_contact_no;


                                                }
                                            }catch (Exception e){
                                                result123="";
                                            }

                                            // Any complete parse produces text far longer than
                                            // five characters, so this separates success from a
                                            // cleared result.
                                            if(result123.length()>5){
                                                getInfoDialog(result123);
                                            }else {
                                                Toast.makeText(getActivity(),"Invalid Information.", Toast.LENGTH_LONG).show();
                                            }



                                        }else{
                                            Toast.makeText(getActivity(),"Error to get response.", Toast.LENGTH_LONG).show();
                                        }
                                        break;



                                }



                            }
                        };
                    };
                    grpth2.start();
                }
            }
        });

        dmtbtnsubmitadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty static list means the bank download never succeeded, so no bank
                // position can be checked.
                if(AppUtils.allbanklistgo.size()<=0) {
                    Toast.makeText(getActivity(), "Invalid Bank. Please check internet connection and load Bank list.", Toast.LENGTH_SHORT).show();
                }else{

                    String mobval1=dmtedtmobilenoadd.getText().toString().trim();
                    final String accno=dmtedtaccno.getText().toString().trim();
                    final String accnm=dmtedtaccname.getText().toString().trim();
                    final int bnkpos=spinbank.getSelectedItemPosition();

                    // Checks run in this order and the first failure wins. Placeholder bank, then
                    // a mobile number of exactly 10 characters (length only, not digits), then a
                    // name of at least 2 characters, then an account number of at least 6. For
                    // example, account "12345" is refused.
                    if(bnkpos==0){
                        Toast.makeText(getActivity(), "Invalid Bank.",Toast.LENGTH_SHORT).show();
                    }else if(mobval1.length()!=10){
                        Toast.makeText(getActivity(), "Invalid Mobile No.", Toast.LENGTH_SHORT).show();
                    }else if(accnm.length()<=1){
                        Toast.makeText(getActivity(), "Invalid Beneficiary Name.",Toast.LENGTH_SHORT).show();
                    }else if(accno.length()<=5){
                        Toast.makeText(getActivity(), "Invalid Account Number.",Toast.LENGTH_SHORT).show();
                    }else{

                        // The spinner's adapter is built over this same list, so the selected
                        // position indexes straight into it.
                        String ifscyn=AppUtils.allbanklistgo.get(bnkpos).getIs_without_ifsc().trim();
                        String bnkcd=AppUtils.allbanklistgo.get(bnkpos).getBank_code().trim();

                        // An empty bank code is refused. The placeholder entry always has one, and
                        // a downloaded bank with an empty code is refused the same way.
                        if(bnkcd.length()<=0){
                            Toast.makeText(getActivity(), "Invalid Bank.",Toast.LENGTH_SHORT).show();
                        }else{

                            String parameter = new String("http://api.topup.example/ReCharge/gomoneytransfer.asmx/AddBeneficiary?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&BenName=<bname>&AccountNo=<accno>&IFSC=<ifsccd>&BankCode=<bnkcd>");
                            parameter  =  parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                            // The beneficiary-side mobile number is inserted unencoded. Name,
                            // account number and bank code are URL-encoded because they may hold
                            // spaces or symbols.
                            parameter  =  parameter.replaceAll("<validation_mobileno>", mobval1);
                            parameter  =  parameter.replaceAll("<pinno>", AppUtils.RECHARGE_REQUEST_PIN);
                            parameter  =  parameter.replaceAll("<bname>", URLEncoder.encode(accnm));
                            parameter  =  parameter.replaceAll("<accno>", URLEncoder.encode(accno));
                            parameter  =  parameter.replaceAll("<bnkcd>", URLEncoder.encode(bnkcd));

                            // The IFSC is checked here only when the bank needs one. Returning
                            // ends the click without sending anything, and the progress dialog has
                            // not yet been created.
                            if(ifscyn.equalsIgnoreCase("0")){
                                String ifsc=dmtedtifsc.getText().toString().trim();
                                if(ifsc.length()<=4){
                                    Toast.makeText(getActivity(), "Invalid IFSC Code.",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                parameter  =  parameter.replaceAll("<ifsccd>", URLEncoder.encode(ifsc));
                            }else{
                                // Banks that need no IFSC still send the IFSC parameter, with an
                                // empty value.
                                parameter  =  parameter.replaceAll("<ifsccd>", "");
                            }


                            String searchResult=parameter;
                            try {
                                // Network failures are handled inside doRequest's worker thread.
                                // This catch only covers errors raised while setting it up, such
                                // as a missing activity.
                                doRequest(searchResult);
                            }catch (Exception e){
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Error in sending request.", Toast.LENGTH_LONG).show();
                            }

                        }
                    }

                }

            }
        });


        return rootView;
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.addbeni));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    /**
     * Sends the add-beneficiary request on a worker thread and interprets the reply on the main
     * thread. The reply is three-level nested JSON: the outer "data" string holds status, message
     * and a further "data" string. That last string holds status, otp_status, remarks and
     * trans_id. Only a fully successful chain opens the OTP dialog.
     */
    private void doRequest(String message) throws Exception {
        final String finalMessage=message;
        final ProgressDialog progressDialog =ProgressDialog.show(getActivity(),  "Sending Request!!!","Please Wait..." ) ;
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        Thread grpth2 = new Thread(){

            String res="";
            public void run() {


                try {
                    res= CustomHttpClient.executeHttpGet(finalMessage.toString());
                }catch(Exception e){
                    res="";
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
            private Handler grpmessageHandler2 = new Handler() {
                @SuppressWarnings("unchecked")
                @Override
                public void handleMessage(Message msg) {

                    super.handleMessage(msg);
                    switch (msg.what) {


                        case 2:

                            progressDialog.dismiss();

                            String Data="";

                            // Unlike the IFSC check, this handler tests for a detached fragment
                            // before parsing. An empty reply returns straight from handleMessage
                            // after its toast.
                            if (getActivity() == null) {
                                break;
                            }
                            if (res != null && res.length() > 0) {

                                res="["+res+"]";

                                try {


                                    JSONArray ja = null;

                                    ja = new JSONArray(res);
                                    JSONObject jo = null;
                                    for (int i = 0; i < ja.length(); i++) {
                                        jo = ja.getJSONObject(i);
                                        // This service uses a lowercase "data" key, while the IFSC
                                        // and bank-list replies use "Data".
                                        Data = jo.getString("data").trim();
                                    }
                                }catch (Exception e){
                                    Data="";
                                }
                            }else {
                                Toast.makeText(getActivity(),"Error to get response.", Toast.LENGTH_LONG).show();
                                return;
                            }

                            // A missing, empty or literal "null" payload shows "Invalid
                            // Information" rather than a server message.
                            if(Data!=null && Data.length() >0 &&!Data.equalsIgnoreCase("null")){

                                String Status1="",Message1="",fnldata="";



                                    try {
                                        Data="["+Data+"]";

                                        JSONArray jaa = null;

                                        jaa = new JSONArray(Data);

                                        JSONObject jo1 = null;
                                        for (int h = 0; h < jaa.length(); h++) {
                                            jo1 = jaa.getJSONObject(h);

                                            Status1 = jo1.getString("status").trim();
                                            Message1 = jo1.getString("message").trim();
                                            fnldata = jo1.getString("data").trim();

                                        }
                                    }catch (Exception e){
                                        // Only Status1 is cleared on a parse failure. The else
                                        // branch then shows whatever Message1 already holds, which
                                        // may be empty.
                                        Status1="";
                                    }

                                    // Matching ignores case, so "true" and "TRUE" also count as
                                    // accepted at the outer level.
                                    if (Status1.equalsIgnoreCase("True")) {


                                        String Status100 = "",Message100 = "",otp_status100 = "";
                                        String remarks100 = "", trans_id100 = "";

                                            try {

                                                fnldata="["+fnldata+"]";

                                                JSONArray jaa100 = null;

                                                jaa100 = new JSONArray(fnldata);

                                                JSONObject jo100 = null;
                                                for (int h100 = 0; h100 < jaa100.length(); h100++) {
                                                    jo100 = jaa100.getJSONObject(h100);

                                                    Status100 = jo100.getString("status").trim();
                                                    Message100 = jo100.getString("message").trim();
                                                    otp_status100 = jo100.getString("otp_status").trim();
                                                    remarks100 = jo100.getString("remarks").trim();
                                                    trans_id100 = jo100.getString("trans_id").trim();

                                                }
                                            }catch (Exception e){
                                                // A failure in the inner parse clears Status100, so
                                                // the "1" check below fails and "Invalid
                                                // Information" is shown.
                                                Status100="";
                                            }

                                        // All three conditions must hold to reach the OTP step:
                                        // inner status "1", otp_status "1", and a trans_id longer
                                        // than two characters. For example, trans_id "AB" is
                                        // refused here.
                                        if (Status100.equalsIgnoreCase("1")) {


                                           if (otp_status100.equalsIgnoreCase("1")) {
                                            if(trans_id100.length()>2){
                                                    Toast.makeText(getActivity(),  Message100+" "+remarks100, Toast.LENGTH_LONG).show();
                                                    //sending otp dialog

                                                    showOTPdialog(trans_id100);

                                                }else{
                                                    Toast.makeText(getActivity(),"Invalid Information", Toast.LENGTH_LONG).show();
                                                }

                                            } else {
                                                Toast.makeText(getActivity(),"Invalid Information", Toast.LENGTH_LONG).show();
                                            }

                                        }else{
                                            Toast.makeText(getActivity(),"Invalid Information", Toast.LENGTH_LONG).show();
                                        }



                                    }else {
                                        Toast.makeText(getActivity(),Message1, Toast.LENGTH_LONG).show();
                                    }


                            }else{
                                Toast.makeText(getActivity(),"Invalid Information", Toast.LENGTH_LONG).show();
                            }
                            break;



                    }



                }
            };
        };
        grpth2.start();
    }

    /**
     * Builds the modal OTP dialog for one add request. Its send button checks the input and passes
     * a VerifyOTP URL to doRequestOTP. The trans_id and mobile number are fixed when the dialog
     * opens.
     */
    private void showOTPdialog(final String trans_id100) {

        // Read once when the dialog opens, so editing the mobile field while the dialog is up does
        // not change the number sent with the OTP.
        final String mobval1=dmtedtmobilenoadd.getText().toString().trim();

        // Closes any earlier OTP dialog first. On the first call viewDialog112 is still null, and
        // the exception this causes is deliberately swallowed.
        try{
            viewDialog112.dismiss();
        }catch (Exception e1){

        }

        viewDialog112 = new Dialog(getActivity());

        viewDialog112.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The Android framework requires window features to be requested before setContentView
        // adds content, so this order must be kept.
        viewDialog112.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater112 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView112 = inflater112.inflate(R.layout.otp, null);
        viewDialog112.setContentView(dialogView112);
        // Back and outside touches do not close it, so the send and cancel buttons are the only
        // ways out.
        viewDialog112.setCancelable(false);
        viewDialog112.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewDialog112.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        viewDialog112.show();

        final EditText edtotp=(EditText)dialogView112.findViewById(R.id.edtotp);
        Button btnotpsend=(Button)dialogView112.findViewById(R.id.btnotpsend);
        Button btnotpcancel=(Button)dialogView112.findViewById(R.id.btnotpcancel);


        btnotpsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strotp=edtotp.getText().toString().trim();
                 if(strotp.length()<=0){
                    Toast.makeText(getActivity(), "Incorrect OTP.",Toast.LENGTH_LONG).show();
                }else if (mobval1.length() != 10) {
                    Toast.makeText(getActivity(), "Invalid Mobile No.",Toast.LENGTH_SHORT).show();
                } else if (trans_id100.length()<=3) {
                    Toast.makeText(getActivity(), "Invalid Transaction Id.",Toast.LENGTH_SHORT).show();
                }else{
                     // OTP verification request
                     String parameter = new String("http://api.topup.example/ReCharge/gomoneytransfer.asmx/VerifyOTP?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&TransactionId=<trid>&OTP=<otp>");
                     parameter  =  parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                     parameter  =  parameter.replaceAll("<validation_mobileno>", mobval1);
                     parameter  =  parameter.replaceAll("<pinno>", AppUtils.RECHARGE_REQUEST_PIN);
                     parameter  =  parameter.replaceAll("<trid>", URLEncoder.encode(trans_id100));
                     parameter  =  parameter.replaceAll("<otp>", URLEncoder.encode(strotp));


                    // The dialog closes before the request starts. A failed verification leaves no
                    // OTP dialog, and a new add request is needed to get one back.
                    viewDialog112.dismiss();



                     try {
                         doRequestOTP(parameter);
                     }catch (Exception e){
                         e.printStackTrace();
                     }




                 }

            }
        });

        btnotpcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewDialog112.dismiss();
            }
        });

    }

    /**
     * Sends the OTP verification on a worker thread and handles the reply on the main thread,
     * using the same Handler pattern as doRequest. A "True" status means the beneficiary is
     * confirmed, and the screen moves to the beneficiary list.
     */
    private void doRequestOTP(String message) throws Exception {
       final String finalMessage=message;
        final ProgressDialog progressDialog =ProgressDialog.show(getActivity(),  "Sending Request!!!","Please Wait..." ) ;
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

        Thread grpth2 = new Thread(){

            String res="";
            public void run() {


                try {
                    res= CustomHttpClient.executeHttpGet(finalMessage.toString());
                }catch(Exception e){
                    res="";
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
            private Handler grpmessageHandler2 = new Handler() {
                @SuppressWarnings("unchecked")
                @Override
                public void handleMessage(Message msg) {

                    super.handleMessage(msg);
                    switch (msg.what) {


                        case 2:

                            progressDialog.dismiss();

                            String Data="";

                            if (getActivity() == null) {
                                break;
                            }
                            // An empty reply returns after the toast, skipping the payload checks
                            // below.
                            if (res != null && res.length() > 0) {

                                res="["+res+"]";

                                try {


                                    JSONArray ja = null;

                                    ja = new JSONArray(res);

                                    JSONObject jo = null;
                                    for (int i = 0; i < ja.length(); i++) {
                                        jo = ja.getJSONObject(i);
                                        Data = jo.getString("data").trim();

                                    }

                                }catch (Exception e){
                                    Data="";
                                }
                            }else {
                                Toast.makeText(getActivity(),"Error to get response.", Toast.LENGTH_LONG).show();
                                return;
                            }


                            // This payload needs more than five characters, a stricter bar than
                            // doRequest's non-empty check.
                            if(Data!=null && Data.length() >5 &&!Data.equalsIgnoreCase("null")){


                                Data="["+Data+"]";

                                String result123 ="", msg123 ="";
                                try {
                                    JSONArray jaa = null;

                                    jaa = new JSONArray(Data);

                                    JSONObject jo1 = null;
                                    for (int h = 0; h < jaa.length(); h++) {
                                        jo1 = jaa.getJSONObject(h);

                                        result123 = jo1.getString("status").trim();
                                        msg123 = jo1.getString("message").trim();

                                    }
                                }catch (Exception e){
                                    result123="";
                                }

                                // On success the list fragment replaces this one in
                                // R.id.container. The transaction is added to the back stack under
                                // HomeFragment's class name, so Back returns to this screen.
                                if (result123.equalsIgnoreCase("True")) {

                                    Toast.makeText(getActivity(),""+msg123, Toast.LENGTH_LONG).show();

                                    FragmentDMTBenifiListGo transferFragment = new FragmentDMTBenifiListGo();
                                    getActivity().getSupportFragmentManager()
                                            .beginTransaction()
                                            .replace(R.id.container, transferFragment)
                                            .addToBackStack(HomeFragment.class.getName()).commit();
                                } else {
                                    Toast.makeText(getActivity(),"Invalid Information.", Toast.LENGTH_LONG).show();
                                }


                            }else {
                                Toast.makeText(getActivity(),"Error to get response.", Toast.LENGTH_LONG).show();
                            }
                            break;



                    }



                }
            };
        };
        grpth2.start();

    }

    private void loadBanksGo() {

        final DownloadBanksgo taskbanks = new DownloadBanksgo();
        // On API 11 and above, AsyncTask's default executor is serial. The thread pool lets this
        // download run alongside other tasks instead of queuing behind them.
        if (Build.VERSION.SDK_INT >= 11) {
            taskbanks.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            taskbanks.execute();
        }

    }

    /**
     * Downloads the bank list off the main thread and rebuilds AppUtils.allbanklistgo in
     * onPostExecute on the main thread. The reply is {"Status","Message","Data"}, where Data is a
     * JSON array string of banks.
     */
    public class DownloadBanksgo extends AsyncTask<String, Void, String> {

        /**
         * The urls argument is ignored, and the URL is built here from the shared mobile number
         * and PIN.
         */
        @Override
        protected String doInBackground(String... urls) {

            String response = "";
            try {
                String parameter = new String("http://api.topup.example/ReCharge/gomoneytransfer.asmx/BankList?MobileNo=<mobile_number>&PinNo=<pinno>");
                parameter = parameter.replaceAll("<pinno>", AppUtils.RECHARGE_REQUEST_PIN);
                parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);

                // A null reply fails on toString, and the catch turns it into an empty response
                // just like a network error.
                String res =CustomHttpClient.executeHttpGet(parameter.toString());
                response=res.toString();


            } catch (Exception e) {
                response="";
                e.printStackTrace();
            }

            return response;
        }


        @Override
        protected void onPostExecute(String result) {

            String result1 = "",msg1 = "",data1 = "";

            // onPostExecute can run after the fragment detaches. Returning early avoids toasts and
            // spinner updates without an activity.
            if (getActivity() == null) {
                return;
            }
            if (result != null && result.length() > 0) {

                result="["+result+"]";
                try {
                    JSONArray ja = new JSONArray(result);
                    JSONObject jo = null;

                    for (int i = 0; i < ja.length(); i++) {

                        jo = ja.getJSONObject(i);

                        // The bank-list reply uses capitalized keys, unlike the lowercase keys of
                        // the add and OTP replies.
                        result1 = jo.getString("Status").trim();
                        msg1 = jo.getString("Message").trim();
                        data1 = jo.getString("Data").trim();

                    }
                } catch (Exception e) {
                    result1 = "";
                    // The error toast shows the raw reply, already wrapped in brackets, to help
                    // with diagnosis.
                    Toast.makeText(getActivity(),"Error!!! "+result,Toast.LENGTH_LONG).show();
                }

            } else {
                result1 = "";
                Toast.makeText(getActivity(),"Error to get response.", Toast.LENGTH_LONG).show();
            }




            // Only "True" rebuilds the list. "False" shows the server message, and anything else,
            // including parse failures, shows a generic error. The existing list is left untouched
            // in both cases.
            if (result1.equalsIgnoreCase("True")) {



                try{
                    // Clearing before adding keeps exactly one placeholder at index 0. Its empty
                    // bank code and flag "1" make position 0 hide the IFSC controls and fail the
                    // bank checks on submit.
                    AppUtils.allbanklistgo.clear();
                    BankBeanGo bb1=new BankBeanGo();
                    bb1.setBank_name("Select");
                    bb1.setBank_id("");
                    bb1.setBank_code("");
                    bb1.setIs_without_ifsc("1");
                    AppUtils.allbanklistgo.add(bb1);



                    // Data is parsed directly as an array, with no bracket wrapping, so each
                    // element is one bank object.
                    JSONArray ja = new JSONArray(data1);

                    for (int i = 0; i < ja.length(); i++) {

                        JSONObject jo = ja.getJSONObject(i);

                        BankBeanGo bb=new BankBeanGo();

                        String bank_id = jo.getString("bank_id").trim();
                        String bank_name = jo.getString("bank_name").trim();
                        String bank_code = jo.getString("bank_code").trim();
                        String is_without_ifsc = jo.getString("is_without_ifsc").trim();

                        bb.setBank_name(bank_name);
                        bb.setBank_id(bank_id);
                        bb.setBank_code(bank_code);
                        bb.setIs_without_ifsc(is_without_ifsc);

                        AppUtils.allbanklistgo.add(bb);

                    }

                }catch (Exception e){
                    Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_LONG).show();
                }

                // The adapter is set even after a partial parse, so the spinner always reflects
                // the list's current contents.
                BankAdapterGo adapter = new BankAdapterGo(getActivity(),R.layout.spinner,AppUtils.allbanklistgo);
                spinbank.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                spinbank.setSelection(0);

            }else if (result1.equalsIgnoreCase("False")) {
                // A "False" status shows the server's own message unchanged.
                Toast.makeText(getActivity(),""+msg1, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(),"Error to get response.", Toast.LENGTH_LONG).show();
            }



        }


    }

    /**
     * Shows text in a non-cancelable info dialog. Both buttons simply dismiss it.
     */
    private void getInfoDialog(String message) {

        final Dialog dialog2 = new Dialog(getActivity());
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textViewtitle = (TextView) dialog2.findViewById(R.id.textViewtitle1);
        textViewtitle.setText("Info");


        TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
        textmsg.setText(message);
        // Lets long branch details scroll inside the message view instead of being cut off.
        textmsg.setMovementMethod(new ScrollingMovementMethod());
        dialog2.setCancelable(false);

        Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();

            }
        });


        Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();

            }
        });
        dialog2.show();
    }


}
