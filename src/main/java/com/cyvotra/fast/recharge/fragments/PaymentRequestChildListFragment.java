/*
 * Shows the payment requests fetched from the server for a date range and lets the user approve or
 * reject the ones still open. onCreateView fills the date fields, wires the row clicks and runs
 * the first load. The search button and every finished decision call loadRequests again, so the
 * list is fetched again after each change. GetRequests refills the shared requests list and builds
 * a new adapter on it, while row clicks index into that same list by adapter position.
 * ProcessRequest sends one decision, shows the server's reply and reloads, and both tasks use the
 * one shared progress dialog.
 */
package com.cyvotra.fast.recharge.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.activity.BaseNavigationActivity;
import com.cyvotra.fast.recharge.adapter.PaymentRequestListAdapter;
import com.cyvotra.fast.recharge.model.PaymentRequestListModel;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.CustomHttpClient;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The payment requests of the user's children between two dates. Tapping a request still open
 * lets the user approve it (the amount collected and the balance to transfer) or reject it.
 */
public class PaymentRequestChildListFragment extends BaseFragment {

    @BindView(R.id.edt_payreq_from)
    EditText edtFrom;
    @BindView(R.id.edt_payreq_to)
    EditText edtTo;
    @BindView(R.id.btn_payreq_search)
    Button btnSearch;
    @BindView(R.id.rv_payreq_child)
    RecyclerView recyclerView;

    /**
     * Backs both the adapter and the row clicks. GetRequests clears and refills it in place, so a
     * position taken from the RecyclerView matches the entry the adapter drew for it.
     */
    private final List<PaymentRequestListModel> requests = new ArrayList<>();
    /**
     * The pattern is fixed and uses Locale.US, so the date text does not follow the device locale.
     * datePicker builds the same year-month-day shape by hand, so default and picked dates reach
     * the URL in one form.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Built once in onCreateView and shared by both tasks. It cannot be cancelled, so the screen
     * stays blocked until an onPostExecute dismisses it.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payreqchild, container, false);
        ButterKnife.bind(this, view);
        // PaymentRequestFragment and ReportsFragment also write this static when they are created,
        // so it holds the number of whichever screen was created last.
        AppUtils.position = 32;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        // The To field is formatted before the same Calendar is moved back 30 days for From, so
        // the first load spans today and the thirty days before it. Swapping these steps would put
        // the earlier date in both fields.
        Calendar calendar = Calendar.getInstance();
        edtTo.setText(dateFormat.format(calendar.getTime()));
        calendar.add(Calendar.DATE, -30);
        edtFrom.setText(dateFormat.format(calendar.getTime()));
        edtFrom.setOnClickListener(datePicker(edtFrom));
        edtTo.setOnClickListener(datePicker(edtTo));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Click handlers are set as each row view attaches, and the position is read at click
        // time. A recycled view therefore opens the request it shows now, not the one it was first
        // bound to.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View row) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = recyclerView.getChildAdapterPosition(row);
                        // getChildAdapterPosition gives NO_POSITION, which is -1, while a row is
                        // being removed or the adapter is being replaced after a reload. The check
                        // keeps requests.get from being called with -1.
                        if (position != RecyclerView.NO_POSITION) {
                            processDialog(requests.get(position));
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View row) {
                // Removes the handler when the view leaves the window. The view gets a new one the
                // next time it attaches.
                row.setOnClickListener(null);
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRequests();
            }
        });
        loadRequests();
        return view;
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.payreqchild));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    /**
     * Returns a click handler that opens a date picker at today's date, not at the date already in
     * the field, and writes the chosen date back into the given field.
     */
    private View.OnClickListener datePicker(final EditText field) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months count from zero, hence month + 1. Picking the fifth of
                        // March gives month 2, and the field gets year-03-05 with padded digits.
                        field.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        };
    }

    /**
     * Fills the placeholders of the list URL template with the stored mobile number and pin and
     * the trimmed text of both date fields. The dates go in as the fields hold them, and their
     * order is not checked here.
     */
    private void loadRequests() {
        String url = AppUtils.PAYREQLIST_PARAMETERS.replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                .replace("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
                .replace("<dt1>", edtFrom.getText().toString().trim()).replace("<dt2>", edtTo.getText().toString().trim());
        // Runs on the thread pool instead of the default serial executor, so this load does not
        // wait behind other AsyncTasks.
        new GetRequests().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    private void processDialog(final PaymentRequestListModel request) {
        String status = request.getPaymetStatus();
        // Only the statuses "0" and "2" open the dialog. Any other value, including the "1" that
        // reject sends, ends with the toast.
        if (!status.equals("0") && !status.equals("2")) {
            Toast.makeText(getActivity(), "This request is already processed.", Toast.LENGTH_SHORT).show();
            return;
        }
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_payreq_process);
        ((TextView) dialog.findViewById(R.id.txt_payreq_detail)).setText("Request " + request.getId() + " : Rs."
                + request.getAmount() + "\n" + request.getPaymentType() + " " + request.getTransferId() + "\n"
                + request.getChildBankName() + " " + request.getChildAccountNo() + "\n" + request.getRemark());
        final EditText approve = (EditText) dialog.findViewById(R.id.edt_payreq_approve);
        final EditText transfer = (EditText) dialog.findViewById(R.id.edt_payreq_transfer);
        // Both fields start at the requested amount, so approving without edits sends the full
        // amount both as collected and as the balance to transfer.
        approve.setText(request.getAmount());
        transfer.setText(request.getAmount());
        dialog.findViewById(R.id.btn_payreq_approve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appamt = approve.getText().toString().trim();
                String btamt = transfer.getText().toString().trim();
                // Only emptiness is checked, and the text goes into the URL as typed.
                if (appamt.length() == 0) {
                    Toast.makeText(getActivity(), "Please enter Amount Collected.", Toast.LENGTH_LONG).show();
                } else if (btamt.length() == 0) {
                    Toast.makeText(getActivity(), "Please enter Balance To Transfer.", Toast.LENGTH_LONG).show();
                } else {
                    // The dialog closes before the call starts, so only the progress dialog is on
                    // screen while the request runs.
                    dialog.dismiss();
                    process(request, "2", appamt, btamt);
                }
            }
        });
        dialog.findViewById(R.id.btn_payreq_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Reject sends status "1" and zero for both amounts, without reading the two
                // fields.
                process(request, "1", "0", "0");
            }
        });
        dialog.findViewById(R.id.btn_payreq_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the decision URL from the stored mobile number and pin, the request id and its
     * original amount, the chosen status and amounts, and the saved un_name preference. Only that
     * last value is URL-encoded, and the rest go in as they are.
     */
    private void process(PaymentRequestListModel request, String status, String approve, String transfer) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String url = AppUtils.PAYPARTIALTFR_URL_PARAMETERS.replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                .replace("<pin>", AppUtils.RECHARGE_REQUEST_PIN).replace("<pid>", request.getId())
                .replace("<st>", status).replace("<ramt>", request.getAmount()).replace("<appamt>", approve)
                .replace("<btamt>", transfer).replace("<cby>", URLEncoder.encode(prefs.getString("un_name", "")));
        new ProcessRequest().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    private class GetRequests extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Any exception from the HTTP call becomes null, which onPostExecute reports as a
                // network error.
                return CustomHttpClient.executeHttpGet(urls[0]);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String res) {
            // The dialog is dismissed before the activity check, so it never stays up even if the
            // fragment was detached while the request ran.
            progressDialog.dismiss();
            // The fragment may have left its activity while the request ran. Without this check
            // the Toast and the adapter would get a null context.
            if (getActivity() == null) {
                return;
            }
            // Old rows go first, so a failed load ends with an empty list and not with rows from
            // an earlier range.
            requests.clear();
            if (res == null) {
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // The reply must be an object whose "Data" key holds an array. A missing key
                    // or bad JSON throws and lands in the catch below.
                    JSONArray data = new JSONObject(res).getJSONArray("Data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jo = data.getJSONObject(i);
                        PaymentRequestListModel model = new PaymentRequestListModel();
                        // A serial number that counts from 1 by the row's place in the reply, so
                        // the first row gets "1".
                        model.setI(String.valueOf(i + 1));
                        model.setId(jo.optString("Id"));
                        // Joins the UserName and parentBankDetails values with " - ".
                        model.setParentBankDetails(jo.optString("UserName") + " - " + jo.optString("parentBankDetails"));
                        model.setChildBankName(jo.optString("ChildBankName"));
                        model.setChildAccountNo(jo.optString("ChildAccountNo"));
                        model.setTransferId(jo.optString("TransferId"));
                        model.setPaymentType(jo.optString("PaymentType"));
                        model.setAmount(jo.optString("Amount"));
                        model.setRemark(jo.optString("Remark"));
                        model.setCreatedDate(jo.optString("CreatedDate"));
                        model.setPaymetStatus(jo.optString("PaymetStatus"));
                        // These two fall back to "0" when the key is absent. Every other field
                        // falls back to the empty string that optString returns.
                        model.setApproveAmount(jo.optString("ApproveAmount", "0"));
                        model.setOutstanding(jo.optString("Outstanding", "0"));
                        model.setCreatedBy(jo.optString("CreatedBY"));
                        requests.add(model);
                    }
                } catch (Exception e) {
                    // One bad element discards every row parsed before it, and the empty list then
                    // brings up the Data Not Found toast.
                    requests.clear();
                }
                if (requests.isEmpty()) {
                    Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
                }
            }
            // A new adapter is set on every outcome, including network errors, so the screen
            // always matches the current contents of requests.
            recyclerView.setAdapter(new PaymentRequestListAdapter(requests, getActivity()));
        }
    }

    private class ProcessRequest extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Any failure in the call or in parsing, including a reply without a "Message"
                // key, returns the fixed network error text instead.
                return new JSONObject(CustomHttpClient.executeHttpGet(urls[0])).getString("Message");
            } catch (Exception e) {
                return "Sorry!! Network Error Please Try Again.";
            }
        }

        @Override
        protected void onPostExecute(String message) {
            progressDialog.dismiss();
            if (getActivity() == null) {
                return;
            }
            // The OK button has no listener, so it only closes the alert.
            new AlertDialog.Builder(getActivity()).setTitle("Info").setMessage(message).setPositiveButton("OK", null).create().show();
            // Reloads after every call, failed or not, so the statuses in the list come from the
            // server again.
            loadRequests();
        }
    }
}
