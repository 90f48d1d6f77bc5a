/*
 * Builds the "com <id> <pin> <remark>" complaint message after checking for a recharge id and a
 * network connection. It sends the message with a background GET and shows the portal's reply in a
 * dialog. A progress dialog stays up while the request runs.
 */
package com.cyvotra.fast.recharge.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.webservices.Download;

import java.net.URLEncoder;

/**
 * A complaint on a recharge: its recharge id and a remark go to the portal as "com <id> <pin>
 * <remark>". Its views are bound by ComplaintinFragment_ViewBinding; shown by ComplaintFragment.
 */
public class ComplaintinFragment extends Fragment {

    EditText editRecharge;
    EditText editRemarks;
    Button buttonComplaint;

    /**
     * It is created once per view in onCreateView and is not cancelable, so the user waits for the
     * reply.
     */
    private ProgressDialog progressDialog;

    /**
     * The text is stored under the "msg" argument. ComplaintFragment passes "0".
     */
    public static ComplaintinFragment newInstance(String msg) {
        ComplaintinFragment fragment = new ComplaintinFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complaintin, container, false);
        ButterKnife.bind(this, view);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        return view;
    }

    /**
     * Checks run in order: the recharge id first, then the network, and the request goes out only
     * when both pass. The remarks may be empty.
     */
    public void onClick() {
        String rechargeId = editRecharge.getText().toString().trim();
        String remarks = editRemarks.getText().toString().trim();
        if (rechargeId.length() == 0) {
            Toast.makeText(getActivity(), "Please enter Recharge Id.", Toast.LENGTH_LONG).show();
        } else if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            // An empty remark becomes "NA" so the message always ends with a remark. For id 98765
            // with no remark this gives "com 98765 <pin> NA".
            String message = "com " + rechargeId + " " + AppUtils.RECHARGE_REQUEST_PIN + " " + (remarks.length() == 0 ? "NA" : remarks);
            // The whole message is URL-encoded and placed in the <message> placeholder, next to
            // the logged-in mobile number.
            String url = AppUtils.RECHARGE_REQUEST_URL + AppUtils.RECHARGE_REQUEST_URL_PARAMETERS
                    .replace("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                    .replace("<message>", URLEncoder.encode(message));
            new SendComplaint().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        }
    }

    private class SendComplaint extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // The dialog opens on the main thread before the request starts.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            return Download.getText(urls[0]);
        }

        @Override
        protected void onPostExecute(String res) {
            // The dialog is dismissed before the detach check, so it is never left on screen.
            progressDialog.dismiss();
            // If the fragment was detached while the request ran, the toast and dialog below are
            // skipped because they need the activity.
            if (getActivity() == null) {
                return;
            }
            // An empty reply counts as a failure. The entered fields are kept so the user can try
            // again.
            if (res.length() == 0) {
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The fields are cleared only after a non-empty reply, and then the reply is shown in
            // an Info dialog.
            editRecharge.setText("");
            editRemarks.setText("");
            new AlertDialog.Builder(getActivity()).setTitle("Info").setMessage(res).setPositiveButton("OK", null).create().show();
        }
    }
}
