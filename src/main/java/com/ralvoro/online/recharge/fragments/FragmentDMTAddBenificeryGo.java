/*
 * Registers a money-transfer beneficiary. A form collects the remitter mobile number, a bank, an
 * account number, the holder name and, for some banks, an IFSC code; a GET request adds the
 * beneficiary, and an OTP dialog then confirms it. The bank spinner shows the shared static
 * AppUtils.allbanklistgo list, which DownloadBanksgo downloads only when it is empty, and index 0
 * of that list is always a placeholder. Each network call runs on a worker thread and reports back
 * through a Handler created on the UI thread; that handler unwraps the JSON reply and shows toasts
 * or dialogs. The main path is submit, doRequest, showOTPdialog, doRequestOTP, and on success the
 * beneficiary list fragment replaces this one; the verify button runs a separate IFSC lookup whose
 * branch details appear in an info dialog.
 */
package com.ralvoro.online.recharge.fragments;

import android.annotation.SuppressLint;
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

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.activity.BaseNavigationActivity;
import com.ralvoro.online.recharge.adapter.BankAdapterGo;
import com.ralvoro.online.recharge.model.BankBeanGo;
import com.ralvoro.online.recharge.utils.AppUtils;
import com.ralvoro.online.recharge.utils.CustomHttpClient;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentDMTAddBenificeryGo extends BaseFragment {
    private View rootView;

    /**
     * Form inputs. dmtedtmobilenoadd is prefilled from preferences and is read again when the OTP
     * dialog opens, so the number sent with the OTP is whatever the field held at that moment.
     */
    private EditText dmtedtmobilenoadd, dmtedtifsc, dmtedtaccname, dmtedtaccno;
    private Button dmtbtnsubmitadd, dmtbtnverify;
    private Spinner spinbank;
    /**
     * Wraps the IFSC input row. It is shown together with dmtbtnverify only while the selected
     * bank's is_without_ifsc flag is "0".
     */
    private LinearLayout linlayifsc;
    /**
     * Holds the currently open OTP dialog so that its buttons, and a later showOTPdialog call, can
     * dismiss it; it stays null until the first OTP dialog is built.
     */
    private Dialog viewDialog112;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.frgmntdmtaddbenifgo, container, false);
        AppUtils.position = 19;

        dmtedtmobilenoadd = (EditText) rootView.findViewById(R.id.dmtedtmobilenoadd);
        dmtedtaccno = (EditText) rootView.findViewById(R.id.dmtedtaccno);
        dmtedtaccname = (EditText) rootView.findViewById(R.id.dmtedtaccname);
        linlayifsc = (LinearLayout) rootView.findViewById(R.id.linlayifsc);
        dmtedtifsc = (EditText) rootView.findViewById(R.id.dmtedtifsc);
        dmtbtnsubmitadd = (Button) rootView.findViewById(R.id.dmtbtnsubmitadd);
        dmtbtnverify = (Button) rootView.findViewById(R.id.dmtbtnverify);
        spinbank = (Spinner) rootView.findViewById(R.id.spinbank);

        // The mobile number comes from the default shared preferences under "valimob" and is empty
        // when that key is absent; the other fields start blank.
        final String valdmob = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("valimob", "");
        dmtedtmobilenoadd.setText(valdmob);
        dmtedtaccno.setText("");
        dmtedtaccname.setText("");
        dmtedtifsc.setText("");

        // The bank list is a static shared list, so once it has been downloaded, later instances
        // of this fragment reuse it without another request. An empty list starts the download,
        // which fills the spinner asynchronously when it completes.
        if (AppUtils.allbanklistgo.size() > 0) {
            System.out.println("AppUtils.allbanklistgo.size()==" + AppUtils.allbanklistgo.size());

            BankAdapterGo adapter = new BankAdapterGo(getActivity(), R.layout.spinner, AppUtils.allbanklistgo);
            spinbank.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Position 0 is the placeholder, so the IFSC row stays hidden until a real bank is
            // chosen.
            spinbank.setSelection(0);
        } else {
            loadBanksGo();
        }

        spinbank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Position 0 is the placeholder entry, and it never shows the IFSC row.
                    if (position != 0) {
                        // The position indexes the shared list directly; this works because the
                        // adapter is backed by that same list. A flag of "0" means the bank needs
                        // an IFSC, and any other value, such as the placeholder's "1", hides the
                        // row.
                        if (AppUtils.allbanklistgo.get(position).getIs_without_ifsc().trim().equalsIgnoreCase("0")) {
                            linlayifsc.setVisibility(View.VISIBLE);
                            dmtbtnverify.setVisibility(View.VISIBLE);
                        } else {
                            linlayifsc.setVisibility(View.GONE);
                            dmtbtnverify.setVisibility(View.GONE);
                        }
                    } else {
                        linlayifsc.setVisibility(View.GONE);
                        dmtbtnverify.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    // Any failure here, such as a null flag or a position beyond the list, falls
                    // back to hiding the IFSC row and the verify button.
                    linlayifsc.setVisibility(View.GONE);
                    dmtbtnverify.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        dmtbtnverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ifsc = dmtedtifsc.getText().toString().trim();
                // Codes of four or fewer characters are rejected without a request. For example,
                // "ABCD" is refused, while any trimmed code of five or more characters is sent.
                if (ifsc.length() <= 4) {
                    Toast.makeText(getActivity(), "Invalid IFSC Code.", Toast.LENGTH_SHORT).show();
                } else {
                    // The angle-bracket tokens are replaced through replaceAll. Only the IFSC is
                    // URL-encoded; the stored mobile number and PIN are inserted as they are.
                    String parameter = new String("http://service.example/ReCharge/gomoneytransfer.asmx/VarifyIFSC?MobileNo=<mobile_number>&PinNo=<pinno>&IFSC=<ifsccd>");
                    parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                    parameter = parameter.replaceAll("<ifsccd>", URLEncoder.encode(ifsc));
                    parameter = parameter.replaceAll("<pinno>", AppUtils.RECHARGE_REQUEST_PIN);

                    // The anonymous Thread below can capture only final locals, so the finished
                    // URL is copied into one.
                    final String parameter2 = parameter;
                    // ProgressDialog.show already displays the dialog. The handler dismisses it on
                    // every outcome.
                    final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Sending Request!!!", "Please Wait...");
                    progressDialog.setMessage("Please Wait...");
                    progressDialog.show();
                    // The Handler field of this Thread subclass is initialised when the thread
                    // object is constructed here, on the UI thread. It is therefore bound to the
                    // main looper, so handleMessage runs where toasts and dialogs are allowed.
                    Thread thread = new Thread() {
                        String res = "";

                        @Override
                        public void run() {
                            try {
                                // Any exception leaves res empty. The handler reports an empty or
                                // null res as "Error to get response.".
                                res = CustomHttpClient.executeHttpGet(parameter2);
                            } catch (Exception e) {
                                res = "";
                                e.printStackTrace();
                            }
                            System.out.println("res==" + res);
                            // The handler acts only on what == 2.
                            Message grpresp = Message.obtain();
                            grpresp.what = 2;
                            String grptext = "done";
                            Bundle b = new Bundle();
                            b.putString("text", grptext);
                            grpresp.setData(b);
                            grpmessageHandler2.sendMessage(grpresp);
                        }

                        private Handler grpmessageHandler2 = new Handler() {
                            @Override
                            public void handleMessage(Message grpmsg2) {

                                super.handleMessage(grpmsg2);

                                switch (grpmsg2.what) {
                                    case 2:
                                        // The progress dialog is dismissed before any check, so it
                                        // also closes on the early breaks below.
                                        progressDialog.dismiss();

                                        String data1 = "";
                                        // The fragment may have been detached while the request
                                        // ran. Without an activity, no toast or dialog can be
                                        // built, so the reply is dropped.
                                        if (getActivity() == null) {
                                            break;
                                        }
                                        if (res != null && res.length() > 0) {
                                            // Wrapping the reply in brackets lets a single JSON
                                            // object parse as a one-element array. If there are
                                            // several elements, the loop keeps the last one's
                                            // value.
                                            res = "[" + res + "]";
                                            try {
                                                // The branch details are nested two "Data" levels deep
                                                JSONArray ja = new JSONArray(res);
                                                int len = ja.length();
                                                for (int i = 0; i < len; i++) {
                                                    JSONObject jo = ja.getJSONObject(i);
                                                    // The outer "Data" value is a string that itself
                                                    // holds JSON, so it is wrapped and parsed a second
                                                    // time. The inner loop keeps the last "Data" it
                                                    // finds.
                                                    String data14 = jo.getString("Data").trim();

                                                    data14 = "[" + data14 + "]";
                                                    JSONArray ja3 = new JSONArray(data14);
                                                    int len3 = ja3.length();
                                                    for (int i3 = 0; i3 < len3; i3++) {
                                                        JSONObject jo3 = ja3.getJSONObject(i3);
                                                        data1 = jo3.getString("Data").trim();
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                // A parse error or a missing key leaves data1 empty,
                                                // and the length check below then rejects it.
                                                data1 = "";
                                            }
                                        } else {
                                            Toast.makeText(getActivity(), "Error to get response.", Toast.LENGTH_LONG).show();
                                            break;
                                        }

                                        // The inner payload must be longer than five characters
                                        // and must not be the text "null"; getString turns a JSON
                                        // null into that text.
                                        if (data1 != null && data1.length() > 5 && !data1.equalsIgnoreCase("null")) {
                                        } else {
                                            Toast.makeText(getActivity(), "Error to get response.", Toast.LENGTH_LONG).show();
                                            break;
                                        }

                                        // The same bracket wrapping lets the branch-detail object
                                        // parse as an array.
                                        data1 = "[" + data1 + "]";
                                        String result123 = "";
                                        try {
                                            JSONArray ja = new JSONArray(data1);
                                            int len = ja.length();
                                            for (int i = 0; i < len; i++) {
                                                JSONObject jo = ja.getJSONObject(i);
                                                String bank_name = jo.getString("bank_name").trim();
                                                String ifsc_code = jo.getString("ifsc_code").trim();
                                                String branch_name = jo.getString("branch_name").trim();
                                                String branch_address = jo.getString("branch_address").trim();
                                                String branch_contact_no = jo.getString("branch_contact_no").trim();
                                                String branch_city = jo.getString("branch_city").trim();
                                                String branch_district = jo.getString("branch_district").trim();
                                                String branch_state_name = jo.getString("branch_state_name").trim();

                                                // Only the last record's text survives if the array
                                                // holds several records.
                                                result123 = "BankName : " + bank_name + "\nIfsc Code : " + ifsc_code + "\nBranch Name : " + branch_name + "\nBranch Address : " + branch_address + "\nOther Details : " + branch_city + " - " + branch_district + " - " + branch_state_name + "\nBranch Contact : " + branch_contact_no;
                                            }
                                        } catch (Exception ex) {
                                            // A single missing branch field discards the whole
                                            // result, because getString throws on absent keys.
                                            result123 = "";
                                        }

                                        // The labels alone exceed five characters, so the result
                                        // is this short only after a parse failure.
                                        if (result123.length() > 5) {
                                            getInfoDialog(result123);
                                        } else {
                                            Toast.makeText(getActivity(), "Invalid Information.", Toast.LENGTH_LONG).show();
                                        }
                                        break;
                                }
                            }
                        };
                    };
                    thread.start();
                }
            }
        });

        dmtbtnsubmitadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list means the bank download has not succeeded yet, so not even the
                // placeholder exists.
                if (AppUtils.allbanklistgo.size() <= 0) {
                    Toast.makeText(getActivity(), "Invalid Bank. Please check internet connection and load Bank list.", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    String mobval1 = dmtedtmobilenoadd.getText().toString().trim();
                    String accno = dmtedtaccno.getText().toString().trim();
                    String accnm = dmtedtaccname.getText().toString().trim();
                    int bnkpos = spinbank.getSelectedItemPosition();
                    // The checks run in order. The first one that fails shows its own toast and
                    // stops the submit. The mobile number must have exactly 10 characters (only
                    // its length is checked), the name more than one, and the account number more
                    // than five.
                    if (bnkpos == 0) {
                        Toast.makeText(getActivity(), "Invalid Bank.", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (mobval1.length() != 10) {
                        Toast.makeText(getActivity(), "Invalid Mobile No.", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (accnm.length() <= 1) {
                        Toast.makeText(getActivity(), "Invalid Beneficiary Name.", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (accno.length() <= 5) {
                        Toast.makeText(getActivity(), "Invalid Account Number.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // bnkpos indexes the shared list directly, which relies on the spinner adapter
                    // being backed by that list in the same order.
                    String ifscyn = AppUtils.allbanklistgo.get(bnkpos).getIs_without_ifsc().trim();
                    String bnkcd = AppUtils.allbanklistgo.get(bnkpos).getBank_code().trim();
                    // The placeholder's bank code is empty, so this also catches a placeholder
                    // that slipped past the position check.
                    if (bnkcd.length() <= 0) {
                        Toast.makeText(getActivity(), "Invalid Bank.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The validated mobile number fills MobileNumber, while MobileNo and PinNo
                    // carry the stored request credentials.
                    String parameter = new String("http://service.example/ReCharge/gomoneytransfer.asmx/AddBeneficiary?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&BenName=<bname>&AccountNo=<accno>&IFSC=<ifsccd>&BankCode=<bnkcd>");
                    parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                    parameter = parameter.replaceAll("<validation_mobileno>", mobval1);
                    parameter = parameter.replaceAll("<pinno>", AppUtils.RECHARGE_REQUEST_PIN);
                    parameter = parameter.replaceAll("<bname>", URLEncoder.encode(accnm));
                    parameter = parameter.replaceAll("<accno>", URLEncoder.encode(accno));
                    parameter = parameter.replaceAll("<bnkcd>", URLEncoder.encode(bnkcd));

                    // An IFSC is required and checked only when the bank's flag is "0". Otherwise
                    // the token is blanked, so IFSC= is sent with no value.
                    if (ifscyn.equalsIgnoreCase("0")) {
                        String ifsc = dmtedtifsc.getText().toString().trim();
                        if (ifsc.length() <= 4) {
                            Toast.makeText(getActivity(), "Invalid IFSC Code.", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            parameter = parameter.replaceAll("<ifsccd>", URLEncoder.encode(ifsc));
                        }
                    } else {
                        parameter = parameter.replaceAll("<ifsccd>", "");
                    }
                    try {
                        // doRequest declares Exception, for example if the progress dialog cannot
                        // be created. That failure is shown as a toast instead of crashing the
                        // click.
                        doRequest(parameter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Error in sending request.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * The host activity must be a BaseNavigationActivity or this cast throws. The method sets the
     * toolbar title to the addbeni string and hides both tab bars.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.addbeni));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    /**
     * Sends the add-beneficiary request on a worker thread. On the UI thread it then unwraps up to
     * three JSON layers; only a reply whose innermost status and otp_status are both "1" and whose
     * trans_id is longer than two characters opens the OTP dialog.
     */
    private void doRequest(String message) throws Exception {
        final String msg = message;
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Sending Request!!!", "Please Wait...");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        Thread thread = new Thread() {
            String res = "";

            @Override
            public void run() {
                try {
                    res = CustomHttpClient.executeHttpGet(msg);
                } catch (Exception e) {
                    res = "";
                    e.printStackTrace();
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

            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {

                    super.handleMessage(grpmsg2);

                    switch (grpmsg2.what) {
                        case 2:
                            progressDialog.dismiss();

                            String data1 = "";
                            if (getActivity() == null) {
                                break;
                            }
                            if (res != null && res.length() > 0) {
                                // The reply is bracket-wrapped so that a single object parses as
                                // an array; the last element's value wins.
                                res = "[" + res + "]";
                                try {
                                    JSONArray ja = new JSONArray(res);
                                    int len = ja.length();
                                    for (int i = 0; i < len; i++) {
                                        JSONObject jo = ja.getJSONObject(i);
                                        // This endpoint uses the lowercase key "data", unlike the
                                        // uppercase "Data" of the IFSC lookup and the bank list.
                                        data1 = jo.getString("data").trim();
                                    }
                                } catch (Exception ex) {
                                    data1 = "";
                                }
                            } else {
                                Toast.makeText(getActivity(), "Error to get response.", Toast.LENGTH_LONG).show();
                                break;
                            }

                            // Here any non-empty payload other than the text "null" passes,
                            // whereas the IFSC and OTP handlers require more than five characters.
                            if (data1 != null && data1.length() > 0 && !data1.equalsIgnoreCase("null")) {
                            } else {
                                Toast.makeText(getActivity(), "Invalid Information", Toast.LENGTH_LONG).show();
                                break;
                            }
                            String Status1 = "";
                            String Message1 = "";
                            String fnldata = "";
                            try {
                                // Second layer: a status, a server message and a further nested
                                // data string.
                                data1 = "[" + data1 + "]";
                                JSONArray ja7 = new JSONArray(data1);
                                int len7 = ja7.length();
                                for (int i = 0; i < len7; i++) {
                                    JSONObject jo7 = ja7.getJSONObject(i);
                                    Status1 = jo7.getString("status").trim();
                                    Message1 = jo7.getString("message").trim();
                                    fnldata = jo7.getString("data").trim();
                                }
                            } catch (Exception ex) {
                                // A parse failure clears Status1, so the check below fails.
                                // Message1 keeps whatever was read before the failure, possibly
                                // nothing.
                                Status1 = "";
                            }
                            // Only a status of "True" (in any case) continues. Any other status
                            // shows the server's message.
                            if (Status1.equalsIgnoreCase("True")) {
                            } else {
                                Toast.makeText(getActivity(), Message1, Toast.LENGTH_LONG).show();
                                break;
                            }

                            String Status100 = "";
                            String Message100 = "";
                            String otp_status100 = "";
                            String remarks100 = "";
                            String trans_id100 = "";
                            try {
                                // Third layer: the result of adding the beneficiary, which carries
                                // the OTP state and the transaction id.
                                fnldata = "[" + fnldata + "]";
                                JSONArray ja = new JSONArray(fnldata);
                                int len = ja.length();
                                for (int i = 0; i < len; i++) {
                                    JSONObject jo = ja.getJSONObject(i);
                                    Status100 = jo.getString("status").trim();
                                    Message100 = jo.getString("message").trim();
                                    otp_status100 = jo.getString("otp_status").trim();
                                    remarks100 = jo.getString("remarks").trim();
                                    trans_id100 = jo.getString("trans_id").trim();
                                }
                            } catch (Exception ex) {
                                Status100 = "";
                            }
                            // Both the inner status and otp_status must be exactly "1"; anything
                            // else ends the flow with a generic toast.
                            if (Status100.equalsIgnoreCase("1")) {
                            } else {
                                Toast.makeText(getActivity(), "Invalid Information", Toast.LENGTH_LONG).show();
                                break;
                            }

                            if (otp_status100.equalsIgnoreCase("1")) {
                            } else {
                                Toast.makeText(getActivity(), "Invalid Information", Toast.LENGTH_LONG).show();
                                break;
                            }

                            // The transaction id is handed to the OTP dialog, which sends it back
                            // with the code the user enters.
                            if (trans_id100.length() > 2) {
                                Toast.makeText(getActivity(), Message100 + " " + remarks100, Toast.LENGTH_LONG).show();
                                showOTPdialog(trans_id100);

                            } else {
                                Toast.makeText(getActivity(), "Invalid Information", Toast.LENGTH_LONG).show();
                                break;
                            }
                            break;
                    }
                }
            };
        };
        thread.start();
    }

    private void showOTPdialog(final String trans_id100) {
        // The mobile number is read once when the dialog opens; later edits to the form field do
        // not change what is sent with the OTP.
        final String mobval1 = dmtedtmobilenoadd.getText().toString().trim();
        try {
            // On the first call the field is null and the resulting exception is swallowed. On
            // later calls this closes any earlier OTP dialog, so only one is ever open.
            viewDialog112.dismiss();
        } catch (Exception ex) {
        }

        viewDialog112 = new Dialog(getActivity());
        // FLAG_DIM_BEHIND darkens the screen behind the dialog.
        viewDialog112.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        viewDialog112.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater112 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View dialogView112 = inflater112.inflate(R.layout.otp, null);
        viewDialog112.setContentView(dialogView112);
        // The dialog cannot be cancelled by back or an outside touch, so only its own two buttons
        // close it. Cancelling drops the transaction id, and a new submit is needed to get another
        // OTP dialog.
        viewDialog112.setCancelable(false);
        viewDialog112.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        viewDialog112.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        viewDialog112.show();

        final EditText edtotp = (EditText) dialogView112.findViewById(R.id.edtotp);
        Button btnotpsend = (Button) dialogView112.findViewById(R.id.btnotpsend);
        Button btnotpcancel = (Button) dialogView112.findViewById(R.id.btnotpcancel);

        btnotpsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strotp = edtotp.getText().toString().trim();
                // The checks run in order: a non-empty OTP, a 10-character mobile number and a
                // transaction id longer than three characters. Each failure keeps the dialog open
                // so the user can retry.
                if (strotp.length() <= 0) {
                    Toast.makeText(getActivity(), "Incorrect OTP.", Toast.LENGTH_LONG).show();
                } else if (mobval1.length() != 10) {
                    Toast.makeText(getActivity(), "Invalid Mobile No.", Toast.LENGTH_SHORT).show();
                } else if (trans_id100.length() <= 3) {
                    Toast.makeText(getActivity(), "Invalid Transaction Id.", Toast.LENGTH_SHORT).show();
                } else {
                    String parameter = new String("http://service.example/ReCharge/gomoneytransfer.asmx/VerifyOTP?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&TransactionId=<trid>&OTP=<otp>");
                    parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                    parameter = parameter.replaceAll("<validation_mobileno>", mobval1);
                    parameter = parameter.replaceAll("<pinno>", AppUtils.RECHARGE_REQUEST_PIN);
                    parameter = parameter.replaceAll("<trid>", URLEncoder.encode(trans_id100));
                    parameter = parameter.replaceAll("<otp>", URLEncoder.encode(strotp));

                    // The OTP dialog closes before the request so that only the progress dialog is
                    // showing. If verification then fails, the user has to submit the form again.
                    viewDialog112.dismiss();
                    try {
                        doRequestOTP(parameter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        btnotpcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewDialog112.dismiss();
            }
        });
    }

    /**
     * Sends the OTP verification request on a worker thread and, on the UI thread, reads two JSON
     * layers. A status of "True" shows the server message and moves to the beneficiary list.
     */
    private void doRequestOTP(String message) throws Exception {
        final String msg = message;
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Sending Request!!!", "Please Wait...");
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        Thread thread = new Thread() {
            String res = "";

            @Override
            public void run() {
                try {
                    res = CustomHttpClient.executeHttpGet(msg);
                } catch (Exception e) {
                    res = "";
                    e.printStackTrace();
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

            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {

                    super.handleMessage(grpmsg2);

                    switch (grpmsg2.what) {
                        case 2:
                            progressDialog.dismiss();

                            String data1 = "";
                            if (getActivity() == null) {
                                break;
                            }
                            if (res != null && res.length() > 0) {
                                // The same bracket wrapping is used as in doRequest, again reading
                                // the lowercase "data" key.
                                res = "[" + res + "]";
                                try {
                                    JSONArray ja = new JSONArray(res);
                                    int len = ja.length();
                                    for (int i = 0; i < len; i++) {
                                        JSONObject jo = ja.getJSONObject(i);
                                        data1 = jo.getString("data").trim();
                                    }
                                } catch (Exception ex) {
                                    data1 = "";
                                }
                            } else {
                                Toast.makeText(getActivity(), "Error to get response.", Toast.LENGTH_LONG).show();
                                break;
                            }

                            // The payload must be longer than five characters and not the text
                            // "null" before the second layer is parsed.
                            if (data1 != null && data1.length() > 5 && !data1.equalsIgnoreCase("null")) {
                            } else {
                                Toast.makeText(getActivity(), "Error to get response.", Toast.LENGTH_LONG).show();
                                break;
                            }

                            data1 = "[" + data1 + "]";
                            String result123 = "";
                            String msg123 = "";
                            try {
                                JSONArray ja = new JSONArray(data1);
                                int len = ja.length();
                                for (int i = 0; i < len; i++) {
                                    JSONObject jo = ja.getJSONObject(i);
                                    // If there are several elements, the last status and message
                                    // win. A parse failure clears the status so the reply is
                                    // treated as invalid.
                                    result123 = jo.getString("status").trim();
                                    msg123 = jo.getString("message").trim();
                                }
                            } catch (Exception ex) {
                                result123 = "";
                            }

                            if (result123.equalsIgnoreCase("True")) {
                                Toast.makeText(getActivity(), "" + msg123, Toast.LENGTH_LONG).show();

                                // On success, the beneficiary list replaces this fragment in
                                // R.id.container. The back stack entry is named after
                                // HomeFragment.
                                FragmentDMTBenifiListGo transferFragment1 = new FragmentDMTBenifiListGo();
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, transferFragment1).addToBackStack(HomeFragment.class.getName()).commit();

                            } else {
                                Toast.makeText(getActivity(), "Invalid Information.", Toast.LENGTH_LONG).show();
                            }

                            break;
                    }
                }
            };
        };
        thread.start();
    }

    private void loadBanksGo() {
        DownloadBanksgo taskbanks = new DownloadBanksgo();
        // On API 11 and later the task runs on the shared thread pool, so it does not queue behind
        // other AsyncTasks on the default serial executor. Older versions already run tasks in
        // parallel with execute().
        if (Build.VERSION.SDK_INT >= 11)
            taskbanks.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            taskbanks.execute();
    }

    /**
     * Downloads the bank list in the background. On the UI thread it then rebuilds the shared
     * AppUtils.allbanklistgo list with the placeholder first and attaches a fresh adapter to the
     * spinner.
     */
    public class DownloadBanksgo extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            try {
                String parameter = new String("http://service.example/ReCharge/gomoneytransfer.asmx/BankList?MobileNo=<mobile_number>&PinNo=<pinno>");
                parameter = parameter.replaceAll("<pinno>", AppUtils.RECHARGE_REQUEST_PIN);
                parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);

                String res = CustomHttpClient.executeHttpGet(parameter);
                // A null response throws here and is caught, so the method always returns a string
                // and returns "" on any failure.
                return res.toString();

            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // If the fragment was detached during the download, nothing is updated. The shared
            // list is left unchanged in that case.
            if (getActivity() == null) {
                return;
            }
            String result1 = "";
            String msg1 = "";
            String data1 = "";
            if (result != null && result.length() > 0) {
                // The bracket wrapping lets one reply object parse as an array. This reply uses
                // capitalised keys, and its "Data" is a JSON array string that is parsed only when
                // the status is "True".
                result = "[" + result + "]";
                try {
                    JSONArray ja = new JSONArray(result);
                    int len = ja.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        result1 = jo.getString("Status").trim();
                        msg1 = jo.getString("Message").trim();
                        data1 = jo.getString("Data").trim();
                    }
                } catch (Exception ex) {
                    result1 = "";
                    // The toast shows the raw reply text, already wrapped in brackets.
                    Toast.makeText(getActivity(), "Error!!! " + result, Toast.LENGTH_LONG).show();
                }
            } else {
                result1 = "";
                Toast.makeText(getActivity(), "Error to get response.", Toast.LENGTH_LONG).show();
            }

            // "True" rebuilds the list, "False" shows the server message, and anything else,
            // including a parse failure, shows a generic error.
            if (result1.equalsIgnoreCase("True")) {
                try {
                    // The list is cleared first so that a repeated download does not duplicate
                    // entries.
                    AppUtils.allbanklistgo.clear();
                    // Placeholder at index 0; the spinner treats it as "no bank selected"
                    BankBeanGo bb1 = new BankBeanGo();
                    bb1.setBank_name("Select");
                    bb1.setBank_id("");
                    bb1.setBank_code("");
                    bb1.setIs_without_ifsc("1");
                    AppUtils.allbanklistgo.add(bb1);

                    // If parsing fails partway through, the list keeps the placeholder plus the
                    // banks read so far, and the spinner below is still rebound to it.
                    JSONArray ja = new JSONArray(data1);
                    int len = ja.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        BankBeanGo bb = new BankBeanGo();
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
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
                // The adapter is backed by the shared list itself, so spinner positions equal the
                // list indexes used by the selection listener and the submit button.
                BankAdapterGo adapter = new BankAdapterGo(getActivity(), R.layout.spinner, AppUtils.allbanklistgo);
                spinbank.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                spinbank.setSelection(0);

            } else if (result1.equalsIgnoreCase("False")) {
                // The server's own message explains why the list was refused.
                Toast.makeText(getActivity(), "" + msg1, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "Error to get response.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows text in the custom info dialog under the title "Info". The dialog cannot be cancelled
     * from outside, and both its buttons simply dismiss it; it is used to display the branch
     * details from the IFSC lookup.
     */
    private void getInfoDialog(String message) {
        final Dialog dialog2 = new Dialog(getActivity());
        Window window = dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView textViewtitle2 = (TextView) dialog2.findViewById(R.id.textViewtitle1);
        textViewtitle2.setText("Info");
        TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
        textmsg.setText(message);
        // ScrollingMovementMethod lets a long block of branch details scroll inside the message
        // view instead of being cut off.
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
