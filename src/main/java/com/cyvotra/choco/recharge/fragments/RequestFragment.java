/*
 * Builds a screen where the user picks a paying bank and files a payment request with the recharge
 * API. A background task first fetches the bank list with the command chosen by the radio buttons
 * and fills the pay-bank spinner. On submit, the form fields are URL-encoded into two request
 * URLs. The static flag then decides whether the parent task or the admin task sends the GET and
 * shows the server reply in a dialog. The spinner position must index into listdp, so the submit
 * path depends on a bank-list fetch having finished.
 */
package com.cyvotra.choco.recharge.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.adapter.DthPayAdapter;
import com.cyvotra.choco.recharge.model.DthPayBean;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.utils.CustomHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks for the submit button and both radio buttons, so onClick tells the source
 * apart by comparing view references.
 */
public class RequestFragment extends Fragment implements View.OnClickListener {

    private ProgressDialog progressDialog;
    private View view;
    private String TAG = "RequestFragment";
    private EditText et_bankname, et_accno, et_utr, et_amount, et_remark;
    private Button btn_request;
    private Spinner sp_paybank, sp_payment_type;
    /**
     * Holds 0 for the parent path and 1 for the admin path, and only the submit branch reads it.
     * It is static, so every instance shares it, and onCreateView resets it to 0.
     */
    private static int flag = 0;
    /**
     * The two send URLs are rebuilt on every valid submit. debit_url is rebuilt whenever the bank
     * list is refetched, and the background tasks read all three fields.
     */
    String send_request_url_parent, debit_url, send_request_url_admin;
    RadioGroup radioGroup;
    RadioButton radioButton_admin, getRadioButton_parent;
    /**
     * Backs the pay-bank spinner, so spinner positions map directly to list indices when a bank is
     * chosen.
     */
    List<DthPayBean> listdp;

    /**
     * Stores the text under the key "msg" in the arguments bundle before returning the fragment.
     */
    public static RequestFragment newInstance(String text) {

        RequestFragment f = new RequestFragment();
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
        view = inflater.inflate(R.layout.fragment_request, container, false);
        // Resets the shared flag so a recreated view starts on the parent path.
        flag = 0;

        // The progress dialog is not cancelable, so each task's onPostExecute must dismiss it to
        // release the screen.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        initComponents(view);
        addComponents();

        // Without a connection the bank list is never fetched and listdp stays empty, so a later
        // submit stops at the bank-selection check.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {

            String DEBITONLINE_URL = "http://api.topup.example/ReCharge/APIAndroid.aspx" + "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID";
            // Fills the template placeholders with the stored mobile number and pin, and sets the
            // command to "BNM", the same value the parent radio button uses.
            debit_url = DEBITONLINE_URL.replace("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                    .replace("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN).replace("<comm>", "BNM");

            GetBankList getBankList = new GetBankList();
            // From API 11 the task runs on the shared thread pool instead of the default executor,
            // so it can run at the same time as other tasks.
            if (Build.VERSION.SDK_INT >= 11)
                getBankList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                getBankList.execute();
        }

        return view;
    }

    private void initComponents(View view) {
        et_bankname = (EditText) view.findViewById(R.id.et_bankname);
        et_accno = (EditText) view.findViewById(R.id.et_acc_no);
        et_utr = (EditText) view.findViewById(R.id.et_utr);
        et_amount = (EditText) view.findViewById(R.id.et_amount);
        et_remark = (EditText) view.findViewById(R.id.et_remark);
        radioGroup = (RadioGroup) view.findViewById(R.id.rechargegroup);
        radioButton_admin = (RadioButton) view.findViewById(R.id.radioadmin);
        getRadioButton_parent = (RadioButton) view.findViewById(R.id.radioparent);
        btn_request = (Button) view.findViewById(R.id.btn_request);
        sp_paybank = (Spinner) view.findViewById(R.id.spinner_paybank);
        sp_payment_type = (Spinner) view.findViewById(R.id.spinner_payment_type);

        // Starts empty so a submit before the list loads fails the index check instead of
        // throwing.
        listdp = new ArrayList<DthPayBean>();
    }

    /**
     * All three listeners point to this fragment, so onClick is the single entry point for user
     * actions.
     */
    private void addComponents() {
        btn_request.setOnClickListener(this);
        radioButton_admin.setOnClickListener(this);
        getRadioButton_parent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each radio button sets the flag and refetches the bank list with its own command, "BNM"
        // for parent and "BNMADMIN" for admin, so the spinner always matches the chosen path.
        if (v == getRadioButton_parent) {
            flag = 0;
            Log.e(TAG, "getRadioButton_parent Flag--->" + flag);
            String DEBITONLINE_URL = "http://api.topup.example/ReCharge/APIAndroid.aspx" + "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID";
            debit_url = DEBITONLINE_URL.replace("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                    .replace("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN).replace("<comm>", "BNM");

            GetBankList getBankList = new GetBankList();
            if (Build.VERSION.SDK_INT >= 11)
                getBankList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                getBankList.execute();
        }

        if (v == radioButton_admin) {
            flag = 1;
            Log.e(TAG, "radioButton_admin Flag--->" + flag);
            String DEBITONLINE_URL = "http://api.topup.example/ReCharge/APIAndroid.aspx" + "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID";
            debit_url = DEBITONLINE_URL.replace("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                    .replace("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN).replace("<comm>", "BNMADMIN");

            GetBankList getBankList = new GetBankList();
            if (Build.VERSION.SDK_INT >= 11)
                getBankList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                getBankList.execute();
        }

        // Validates input, builds both send URLs, then starts only the task that matches the flag.
        if (v == btn_request) {
            String bank_name, accno, utr, amount, remarks, ptyp;
            // Values are encoded before the length checks, so lengths count encoded characters. A
            // single space becomes "+" (length 1), while "&" becomes "%26" (length 3).
            bank_name = URLEncoder.encode(et_bankname.getText().toString());
            accno = URLEncoder.encode(et_accno.getText().toString());
            utr = URLEncoder.encode(et_utr.getText().toString());
            amount = URLEncoder.encode(et_amount.getText().toString());
            remarks = URLEncoder.encode(et_remark.getText().toString());
            ptyp = URLEncoder.encode(sp_payment_type.getSelectedItem().toString().trim());

            String mob, pwd;
            mob = AppUtils.RECHARGE_REQUEST_MOBILENO;
            pwd = AppUtils.RECHARGE_REQUEST_PIN;

            // Bank name and account number are optional: anything of one encoded character or less
            // is replaced with "NA" or "12345" before it reaches the URL.
            if (bank_name.length() <= 1) {
                bank_name = "NA";
            }
            if (accno.length() <= 1) {
                accno = "12345";
            }
            // The UTR needs at least two encoded characters and the amount at least one. Each
            // failure shows a toast and sends nothing.
            if (utr.length() <= 1) {
                Toast.makeText(getActivity(), "Please enter valid UTF/REF No.", Toast.LENGTH_LONG).show();
            } else if (amount.length() <= 0) {
                Toast.makeText(getActivity(), "Please enter valid Amount.", Toast.LENGTH_LONG).show();
            } else {
                if (remarks.length() <= 0) {
                    remarks = "NA";
                }

                int poss = sp_paybank.getSelectedItemPosition();
                // Rejects a submit when no bank is selected or when listdp is empty or shorter
                // than the spinner, for example after a failed fetch.
                if (poss < 0 || poss >= listdp.size()) {
                    Toast.makeText(getActivity(), "Please select a bank.", Toast.LENGTH_LONG).show();
                    return;
                }
                String pbnm;
                // Sends the trimmed, encoded display name of the chosen bank, not its id.
                pbnm = URLEncoder.encode(listdp.get(poss).getDpname().trim());

                // Parent and admin URLs differ only in the Cmd value, PayReq versus PayReqAdmin.
                send_request_url_parent = "http://api.topup.example/ReCharge/APIAndroid.aspx" + "?Mob=" + mob + "&pin="
                        + pwd + "&Cmd=PayReq&Amount="
                        + amount + "&PBank=" + pbnm + "&CBank=" + bank_name + "&CAC="
                        + accno + "&TID=" + utr + "&PType=" + ptyp + "&Remark=" + remarks + "&source=ANDROID";

                send_request_url_admin = "http://api.topup.example/ReCharge/APIAndroid.aspx" + "?Mob=" + mob + "&pin="
                        + pwd + "&Cmd=PayReqAdmin&Amount="
                        + amount + "&PBank=" + pbnm + "&CBank=" + bank_name + "&CAC="
                        + accno + "&TID=" + utr + "&PType=" + ptyp + "&Remark=" + remarks + "&source=ANDROID";

                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    // The task reads the URL field later on a worker thread, and the URL is
                    // already built here, so clearing the inputs below does not change what is
                    // sent.
                    if (flag == 0) {
                        SendRequestParent send = new SendRequestParent();
                        if (Build.VERSION.SDK_INT >= 11)
                            send.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        else
                            send.execute();
                    } else {
                        SendRequestAdmin send = new SendRequestAdmin();
                        if (Build.VERSION.SDK_INT >= 11)
                            send.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        else
                            send.execute();
                    }

                    // The inputs are cleared only once a send has started. The bank and
                    // payment-type spinners keep their selections.
                    et_accno.setText("");
                    et_remark.setText("");
                    et_amount.setText("");
                    et_utr.setText("");
                    et_bankname.setText("");
                }
            }
        }
    }

    /**
     * Sends send_request_url_admin on a worker thread and shows the raw response text in an info
     * dialog, whose two buttons both just close it.
     */
    private class SendRequestAdmin extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null when the request throws, and onPostExecute still runs with that null.
            String response = null;
            try {
                // mask the pin before logging the request URL
                Log.d(TAG, send_request_url_admin.replaceAll("pin=[^&]*", "pin=****"));
                response = CustomHttpClient.executeHttpGet(send_request_url_admin);
            } catch (Exception e) {
                Log.e(TAG, "Error :  " + e);
            }

            return response;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            progressDialog.dismiss();
            // The dialog builder needs a host activity. If the fragment has detached, only the
            // progress dialog is dismissed.
            if (getActivity() == null) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Info");
            builder.setMessage(res)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Works the same way as the admin task but sends send_request_url_parent.
     */
    private class SendRequestParent extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @SuppressLint("LongLogTag")
        @Override
        protected String doInBackground(Void... params) {
            String response = null;
            try {
                // mask the pin before logging the request URL
                Log.e("send_request_url_parent : ", send_request_url_parent.replaceAll("pin=[^&]*", "pin=****"));
                response = CustomHttpClient.executeHttpGet(send_request_url_parent);
            } catch (Exception e) {
                Log.e(TAG, "Error :  " + e);
            }

            return response;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            progressDialog.dismiss();
            if (getActivity() == null) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Info");
            builder.setMessage(res)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Fetches the bank list from debit_url and rebuilds listdp and the spinner adapter. It has no
     * onPreExecute, so it never shows the progress dialog itself.
     */
    private class GetBankList extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String response = null;
            try {
                // mask the pin before logging the request URL
                Log.e("debit_url : ", debit_url.replaceAll("pin=[^&]*", "pin=****"));
                response = CustomHttpClient.executeHttpGet(debit_url);
            } catch (Exception e) {
                Log.e(TAG, "Error :  " + e);
            }

            return response;
        }

        @Override
        protected void onPostExecute(String dthnm) {
            super.onPostExecute(dthnm);
            progressDialog.dismiss();

            try {
                // The old entries are dropped first, so a refetch for the other radio button
                // replaces the list instead of appending to it.
                listdp.clear();
                // entries are "id,name" separated by '#'; the last piece is not an entry
                String[] arr = dthnm.split("#");

                String idd, nmm;
                // For a response "7,Alpha#9,Beta#OK", split gives three pieces and the loop reads
                // the first two: ids "7" and "9", names "Alpha" and "Beta".
                for (int i = 0; i < arr.length - 1; i++) {
                    // Splits at the first comma, so any later commas stay in the name. A piece
                    // with no comma makes indexOf return -1, the substring throws, and the catch
                    // below empties the list.
                    idd = arr[i].substring(0, arr[i].indexOf(",")).trim();
                    nmm = arr[i].substring((arr[i].indexOf(",")) + 1, arr[i].length()).trim();

                    DthPayBean dpb = new DthPayBean();
                    dpb.setDpid(idd);
                    dpb.setDpname(nmm);
                    listdp.add(dpb);
                    Log.e(TAG, "List dp: " + listdp);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "error : " + e);
                // A null response makes split throw here as well, so any failed or malformed fetch
                // leaves an empty spinner rather than a partial list.
                listdp.clear();
            }

            if (getActivity() == null) {
                return;
            }
            // A new adapter is set each time, so the spinner shows exactly the current listdp, or
            // nothing after a parse failure.
            DthPayAdapter adapter = new DthPayAdapter(getActivity(), R.layout.spinner, listdp);
            sp_paybank.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
