/*
 * Shows a form for recording a payment made to a bank account and sends it to a recharge web API
 * as a request to either the parent or the admin. A radio choice sets the mode flag and rebuilds
 * the bank-list URL. GetBankList fetches the bank list in the background and fills the pay-bank
 * spinner from the shared list `listdp`. Submitting checks the fields, builds both request URLs
 * from the encoded input and the selected bank, and runs SendRequestParent or SendRequestAdmin
 * depending on the flag. That task shows the server's raw reply in a dialog.
 */
package com.cyvotra.fast.recharge.fragments;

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

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.adapter.DthPayAdapter;
import com.cyvotra.fast.recharge.model.DthPayBean;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.CustomHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own button and both radio buttons, and tells them apart in onClick by comparing
 * view references.
 */
public class RequestFragment extends Fragment implements View.OnClickListener {

    /**
     * Form inputs; onClick reads them, URL-encodes them and clears them once a request has been
     * started.
     */
    private EditText et_bankname, et_accno, et_amount, et_utr, et_remark;
    private Spinner sp_paybank, sp_payment_type;
    RadioGroup radioGroup;
    /**
     * Banks parsed from the server reply. The pay-bank spinner's adapter wraps this same list, so
     * a spinner position is also an index into it.
     */
    List<DthPayBean> listdp;
    private Button btn_request;
    private View view;
    private String TAG = "RequestFragment";
    private ProgressDialog progressDialog;
    /**
     * Built in onClick and onCreateView and read on worker threads by the AsyncTasks, so each must
     * be assigned before its task is executed.
     */
    String send_request_url_admin, send_request_url_parent, debit_url;
    RadioButton radioButton_admin, getRadioButton_parent;
    /**
     * 0 selects the parent commands (BNM, PayReq); 1 selects the admin commands (BNMADMIN,
     * PayReqAdmin).
     */
    private int flag = 0;

    /**
     * Creates the fragment with the given text stored under the "msg" argument.
     *
     * @param sValues
     */
    public static RequestFragment newInstance(String sValues) {
        RequestFragment bFragment = new RequestFragment();
        Bundle args = new Bundle();
        args.putString("msg", sValues);
        bFragment.setArguments(args);
        return bFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_request, container, false);
        // The one progress dialog is shared by all three tasks; it is non-cancelable, so only a
        // task's onPostExecute can close it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        // Views must be looked up before addComponents attaches listeners to them.
        initComponents(view);
        addComponents();
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            // Replaces the placeholders in the query template with the stored mobile number, the
            // PIN and a command chosen by the current flag, giving the URL that lists banks.
            debit_url = "http://sell.topup.example/ReCharge/APIAndroid.aspx" + "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID".replace("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO).replace("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN).replace("<comm>", flag == 1 ? "BNMADMIN" : "BNM");
            GetBankList getBankList = new GetBankList();
            // On Honeycomb and later, executeOnExecutor with the thread pool lets this task run
            // alongside others instead of waiting on the serial executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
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
        listdp = new ArrayList<>();

    }

    private void addComponents() {
        btn_request.setOnClickListener(this);
        radioButton_admin.setOnClickListener(this);
        getRadioButton_parent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Choosing parent resets the flag and reloads the bank list with the BNM command, so the
        // spinner shows the banks for that mode.
        if (v == getRadioButton_parent) {
            flag = 0;
            Log.e(TAG, "getRadioButton_parent Flag--->" + flag);
            debit_url = "http://sell.topup.example/ReCharge/APIAndroid.aspx" + "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID".replace("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO).replace("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN).replace("<comm>", "BNM");
            GetBankList getBankList = new GetBankList();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                getBankList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                getBankList.execute();
        }

        // Choosing admin sets flag 1 and reloads the list with BNMADMIN; this reload replaces the
        // contents of listdp and the spinner adapter.
        if (v == radioButton_admin) {
            flag = 1;
            Log.e(TAG, "radioButton_admin Flag--->" + flag);
            debit_url = "http://sell.topup.example/ReCharge/APIAndroid.aspx" + "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID".replace("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO).replace("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN).replace("<comm>", "BNMADMIN");
            GetBankList getBankList = new GetBankList();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                getBankList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                getBankList.execute();
        }

        if (v == btn_request) {
            // Each value is encoded before it is concatenated into the query string, so spaces and
            // '&' in user text do not break the parameters.
            String bank_name = URLEncoder.encode(et_bankname.getText().toString());
            String accno = URLEncoder.encode(et_accno.getText().toString());
            String utr = URLEncoder.encode(et_utr.getText().toString());
            String amount = URLEncoder.encode(et_amount.getText().toString());
            String remarks = URLEncoder.encode(et_remark.getText().toString());
            // getSelectedItem returns null when the spinner is empty, so toString would throw
            // here.
            String ptyp = URLEncoder.encode(sp_payment_type.getSelectedItem().toString().trim());
            String mob = AppUtils.RECHARGE_REQUEST_MOBILENO;
            String pwd = AppUtils.RECHARGE_REQUEST_PIN;
            // Length is measured after encoding, so a one-character bank name, account or UTR is
            // rejected, while a one-character amount such as "5" passes. An empty amount or remark
            // is rejected. Only the first failing field gets a toast.
            if (bank_name.length() <= 1) {
                Toast.makeText(getActivity(), "Please enter valid Bank Name.", Toast.LENGTH_LONG).show();
            } else if (accno.length() <= 1) {
                Toast.makeText(getActivity(), "Please enter valid Account No.", Toast.LENGTH_LONG).show();
            } else if (utr.length() <= 1) {

                Toast.makeText(getActivity(), "Please enter valid UTF/REF No.", Toast.LENGTH_LONG).show();
            } else if (amount.length() <= 0) {
                Toast.makeText(getActivity(), "Please enter valid Amount.", Toast.LENGTH_LONG).show();
            } else if (remarks.length() <= 0) {
                Toast.makeText(getActivity(), "Please enter valid Remarks.", Toast.LENGTH_LONG).show();
            } else {
                // Spinner.INVALID_POSITION (-1) means nothing is selected. The upper bound matters
                // because listdp may have been cleared or refilled by a reload.
                int poss = sp_paybank.getSelectedItemPosition();
                if (poss < 0 || poss >= listdp.size()) {
                    Toast.makeText(getActivity(), "Please select a valid Bank.", Toast.LENGTH_LONG).show();
                    return;
                }
                String pbnm = URLEncoder.encode(listdp.get(poss).getDpname().trim());
                // Both URLs are built every time, but only the one that matches the flag is sent.
                send_request_url_parent = "http://sell.topup.example/ReCharge/APIAndroid.aspx" + "?Mob=" + mob + "&pin=" + pwd + "&Cmd=PayReq&Amount=" + amount + "&PBank=" + pbnm + "&CBank=" + bank_name + "&CAC=" + accno + "&TID=" + utr + "&PType=" + ptyp + "&Remark=" + remarks + "&source=ANDROID";
                send_request_url_admin = "http://sell.topup.example/ReCharge/APIAndroid.aspx" + "?Mob=" + mob + "&pin=" + pwd + "&Cmd=PayReqAdmin&Amount=" + amount + "&PBank=" + pbnm + "&CBank=" + bank_name + "&CAC=" + accno + "&TID=" + utr + "&PType=" + ptyp + "&Remark=" + remarks + "&source=ANDROID";
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    // The flag as it stands at click time decides the endpoint, even if the
                    // spinner still holds banks loaded for the other mode.
                    if(flag == 0){
                        SendRequestParent send_req_parent = new SendRequestParent();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            send_req_parent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        else
                            send_req_parent.execute();
                    }else{
                        SendRequestAdmin send_req_admin = new SendRequestAdmin();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            send_req_admin.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        else
                            send_req_admin.execute();
                    }

                    // Clearing happens right after the task starts. This is harmless because the
                    // URL strings have already been built. The spinners keep their selections.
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
     * Sends the admin payment request and shows whatever text the server returns.
     */
    private class SendRequestAdmin extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String forecastJsonStr = null;
            try {
                // Any exception is logged and leaves the result null, so onPostExecute still runs
                // and dismisses the progress dialog.
                forecastJsonStr = CustomHttpClient.executeHttpGet(send_request_url_admin);
            } catch (Exception e) {
                Log.e(TAG, "Error :  " + e);
            }
            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(final String res) {
            super.onPostExecute(res);
            progressDialog.dismiss();
            // If the fragment is detached there is no context for the dialog, so the reply is
            // dropped once the progress dialog is closed.
            if (getActivity() == null) return;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Info");
            builder.setMessage(res)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // Create the AlertDialog object and show it
            builder.create().show();
        }
    }


    /**
     * Same flow as SendRequestAdmin but uses the parent URL; the two differ only in the URL they
     * read.
     */
    private class SendRequestParent extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String forecastJsonStr = null;
            try {
                forecastJsonStr = CustomHttpClient.executeHttpGet(send_request_url_parent);
            } catch (Exception e) {
                Log.e(TAG, "Error :  " + e);
            }
            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(final String res) {
            super.onPostExecute(res);
            progressDialog.dismiss();
            if (getActivity() == null) return;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Info");
            builder.setMessage(res)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // Create the AlertDialog object and show it
            builder.create().show();
        }
    }

    /**
     * Downloads the bank list from debit_url and rebuilds listdp and the spinner adapter on the
     * main thread.
     */
    private class GetBankList extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String forecastJsonStr = null;
            try {
                forecastJsonStr = CustomHttpClient.executeHttpGet(debit_url);
            } catch (Exception e) {
                Log.e(TAG, "Error :  " + e);
            }
            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(final String dthnm) {
            super.onPostExecute(dthnm);
            // Dismisses the shared dialog even though this task never shows it; that is harmless
            // when the dialog is not showing.
            progressDialog.dismiss();
            try {
                // Clearing first means a failed or empty reply leaves the spinner empty, not
                // showing banks from the other mode.
                listdp.clear();
                // Entries are "id,name" separated by '#'; the last piece is skipped
                String[] arr = dthnm.split("#");
                // The final split piece is never parsed. For example, "1,A#2,B#X" splits into
                // three pieces, giving banks 1/A and 2/B and ignoring "X".
                for (int i = 0; i < arr.length - 1; i++) {
                    // Everything before the first comma is the id and everything after it is the
                    // name, so a name may contain commas. A piece without a comma makes indexOf
                    // return -1, and substring then throws.
                    String idd = arr[i].substring(0, arr[i].indexOf(",")).trim();
                    String nmm = arr[i].substring(arr[i].indexOf(",") + 1, arr[i].length()).trim();
                    DthPayBean dpb = new DthPayBean();
                    dpb.setDpid(idd);
                    dpb.setDpname(nmm);
                    listdp.add(dpb);
                    Log.e(TAG, "List dp: " + listdp);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "error : " + e);
                listdp.clear();
            }
            // Building the adapter needs an attached activity; after a detach, listdp has still
            // been updated but the spinner is not rebound.
            if (getActivity() == null) {
                return;
            }
            // A new adapter is set on each load, which resets the spinner selection to the first
            // bank if there is one.
            DthPayAdapter adp_dth = new DthPayAdapter(getActivity(), R.layout.spinner, listdp);
            sp_paybank.setAdapter(adp_dth);
            adp_dth.notifyDataSetChanged();
        }
    }
}
