/*
 * Collects a mobile number, operator and amount to send a recharge command, and looks up offers,
 * plans and operator info for prepaid numbers. The radio buttons choose which provider array backs
 * the spinner, and `providers` maps the selected position to the operator name used in URLs and
 * messages. onClick validates the input and then dispatches. A recharge goes through
 * confirmRecharge to Downloader. Lookups go straight to InfoTask, or through pickCircle to
 * InfoTask or PlanTask, and end in an amount picker, an info dialog or the Jio OTP prompt. All
 * three tasks share the one progressDialog built in onCreateView.
 */
package com.cyvotra.fast.recharge.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.adapter.CustomAdapter;
import com.cyvotra.fast.recharge.model.ModelClassRoffer;
import com.cyvotra.fast.recharge.model.ModelPlanMain;
import com.cyvotra.fast.recharge.model.ModelPlanSub;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.CustomHttpClient;
import com.cyvotra.fast.recharge.webservices.Download;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mobile recharge, prepaid and postpaid (the first tab of RechargeFragment). Its views are bound
 * by MobileFragment_ViewBinding; every click comes to onClick. A prepaid operator also offers its
 * R-offers and plans, Jio name and plan check (OTP), and validity / BSNL info.
 */
public class MobileFragment extends Fragment {

    RadioButton radioprepaid;
    RadioButton radiopostpaids;
    RadioGroup rechargegroup;
    TextInputEditText loginMobile;
    TextInputLayout inputEmail;
    Spinner spinnerRechargeOperator;
    TextInputEditText amount;
    TextInputLayout inputAmount;
    /** Bound to R.id.rechargebutton (the recharge button), as named by the binding. */
    Button btn_phonebook;
    /** Bound to R.id.btn_phonebook (the contacts button), as named by the binding. */
    Button rechargebutton;
    LinearLayout linearMobile;
    Button rechbtprepaidroffer;
    Button rechbtprepaidplan;
    TableRow tableRowjiocheck;
    Button rechbtjioname;
    Button rechbtjiootp;
    TableRow tableRowbsnlvalidity;
    Button rechbtnvalidity;
    Button rechbtbsnlprepaid;

    /**
     * Index 0 is the "Select Operator" placeholder, so callers treat position 0 or less as no
     * operator. Each name is sent unchanged as the operator in request URLs and in the recharge
     * message. showOperatorButtons also matches the exact spellings "BSNL", "Vodafone" and
     * "RelianceJio".
     */
    static final String[] prepaidProviders = {"Select Operator", "Airtel", "Vodafone", "Idea", "BSNL", "RelianceJio", "Docomo"};
    /**
     * Runs parallel to prepaidProviders by index, so both arrays must stay in the same order; 0
     * stands for the placeholder row, which has no image.
     */
    static final Integer[] prepaidImages = {0, R.drawable.airtel, R.drawable.vodafone, R.drawable.idea, R.drawable.bsnl,
            R.drawable.reliancejio, R.drawable.docomo};
    /**
     * The order and the upper-case spelling differ from the prepaid list, so the same spinner
     * position means a different operator after the mode switches.
     */
    static final String[] postpaidProviders = {"Select Operator", "VODAFONE", "IDEA", "AIRTEL", "DOCOMO", "BSNL", "RELIANCEJIO"};
    static final Integer[] postpaidImages = {0, R.drawable.vodafone, R.drawable.idea, R.drawable.airtel, R.drawable.docomo,
            R.drawable.bsnl, R.drawable.reliancejio};
    /**
     * Listed by pickCircle. The chosen name is URL-encoded into the request, so "Andhra Pradesh"
     * is sent as "Andhra+Pradesh".
     */
    static final String[] circles = {"Andhra Pradesh", "Assam", "Bihar", "Chennai", "Delhi", "Gujarat", "Haryana",
            "Himachal Pradesh", "Jammu Kashmir", "Karnataka", "Kerala", "Kolkata", "Madhya Pradesh", "Maharashtra",
            "Mumbai", "North East", "Orissa", "Punjab", "Rajasthan", "Tamil Nadu", "UP East", "UP West", "West Bengal"};

    /**
     * The array now behind the spinner. operator() indexes into it, so it must always match the
     * adapter that setOperators installs.
     */
    private String[] providers = prepaidProviders;
    /**
     * One dialog shared by every task: each task shows it in onPreExecute and dismisses it in
     * onPostExecute.
     */
    private ProgressDialog progressDialog;

    /**
     * Stores msg in the arguments bundle; nothing in this class reads it back.
     */
    public static MobileFragment newInstance(String msg) {
        MobileFragment fragment = new MobileFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile, container, false);
        ButterKnife.bind(this, view);
        // Must exist before any task starts, because every task calls show() on it. It is not
        // cancelable, so the user waits until the response arrives.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        // Fills the spinner with prepaid operators and sets button visibility before the selection
        // listener below is attached.
        setOperators(true);
        spinnerRechargeOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Re-checks the prepaid-only buttons each time the operator changes, for example
                // showing the Jio row once RelianceJio is picked.
                showOperatorButtons();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return view;
    }

    private void setOperators(boolean prepaid) {
        // The array is swapped before the adapter is set, so operator() resolves positions against
        // the new list.
        providers = prepaid ? prepaidProviders : postpaidProviders;
        spinnerRechargeOperator.setAdapter(new CustomAdapter(getActivity(), R.layout.spinner, providers,
                prepaid ? prepaidImages : postpaidImages));
        // Applies the new mode at once; switching to postpaid hides the R-offer, plan, Jio and
        // validity controls.
        showOperatorButtons();
    }

    private String operator() {
        // Position 0 returns "Select Operator", so every caller that sends the name checks the
        // position first.
        return providers[spinnerRechargeOperator.getSelectedItemPosition()];
    }

    /** R-offers, plans, Jio and validity checks are for prepaid numbers of the operators that have them. */
    private void showOperatorButtons() {
        // The mode is read from the radio button, not inferred from which array `providers` holds.
        boolean prepaid = radioprepaid.isChecked();
        String op = operator();
        rechbtprepaidroffer.setVisibility(prepaid ? View.VISIBLE : View.GONE);
        rechbtprepaidplan.setVisibility(prepaid ? View.VISIBLE : View.GONE);
        tableRowjiocheck.setVisibility(prepaid && op.equals("RelianceJio") ? View.VISIBLE : View.GONE);
        // The validity row appears for prepaid BSNL or Vodafone; onClick later chooses between the
        // BSNL and Vodafone URLs on the same basis.
        boolean validity = prepaid && (op.equals("BSNL") || op.equals("Vodafone"));
        tableRowbsnlvalidity.setVisibility(validity ? View.VISIBLE : View.GONE);
        rechbtbsnlprepaid.setVisibility(prepaid && op.equals("BSNL") ? View.VISIBLE : View.GONE);
    }

    public void onClick(View v) {
        // The number is trimmed and only its length is checked; the code never checks that it is
        // all digits.
        String mob = loginMobile.getText().toString().trim();
        int sId = spinnerRechargeOperator.getSelectedItemPosition();
        switch (v.getId()) {
            case R.id.radioprepaid:
                setOperators(true);
                break;
            case R.id.radiopostpaids:
                setOperators(false);
                break;
            case R.id.btn_phonebook:
                fetchFromContact(loginMobile);
                break;
            case R.id.rechargebutton:
                // The checks run in the order number, operator, amount, and only the first failure
                // is reported.
                if (mob.length() != 10) {
                    Toast.makeText(getActivity(), "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
                } else if (sId <= 0) {
                    Toast.makeText(getActivity(), "Please Select Operator.", Toast.LENGTH_LONG).show();
                } else if (amount.getText().toString().trim().length() <= 0) {
                    Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_LONG).show();
                } else {
                    // "RR" for prepaid or "PP" for postpaid becomes the first word of the recharge
                    // message.
                    confirmRecharge(radioprepaid.isChecked() ? "RR" : "PP", operator(), mob, amount.getText().toString().trim());
                }
                break;
            case R.id.rechbtprepaidroffer:
                if (checkNumberAndOperator(mob, sId)) {
                    // offers=true makes InfoTask turn the results into an amount picker instead of
                    // an info dialog; "<mobi>" and "<optr>" are filled in.
                    new InfoTask("R-Offer", true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            AppUtils.ROFFER_URL.replaceAll("<mobi>", mob).replaceAll("<optr>", operator()));
                }
                break;
            case R.id.rechbtprepaidplan:
                // Plans need only an operator, not a number. The circle is asked for next and
                // fills "<cirl>".
                if (sId <= 0) {
                    Toast.makeText(getActivity(), "Please Select Operator.", Toast.LENGTH_LONG).show();
                } else {
                    pickCircle(AppUtils.SIMPLE_PLAN_URL.replaceAll("<optr>", operator()), "<cirl>", "Plans");
                }
                break;
            case R.id.rechbtjioname:
                if (checkNumberAndOperator(mob, sId)) {
                    // The customer lookup shows its records as text in an info dialog.
                    new InfoTask("Jio Customer", false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            AppUtils.JIONAME_INFO_URL.replaceAll("<mobi>", mob));
                }
                break;
            case R.id.rechbtjiootp:
                if (checkNumberAndOperator(mob, sId)) {
                    // The text of this answer is never shown; any non-empty record list makes
                    // InfoTask open askJioOtp.
                    new InfoTask("Jio OTP", false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            AppUtils.JIONAME_GETOTP_URL.replaceAll("<mobi>", mob));
                }
                break;
            case R.id.rechbtnvalidity:
                if (checkNumberAndOperator(mob, sId)) {
                    // BSNL needs a circle (tag "<cir>"). The else branch serves Vodafone, the only
                    // other operator for which this row is visible.
                    if (operator().equals("BSNL")) {
                        pickCircle(AppUtils.VALIDATECHECK_BSNL_URL.replaceAll("<mobi>", mob), "<cir>", "Validity");
                    } else {
                        new InfoTask("Validity", false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                AppUtils.VALIDATECHECK_VODAFONE_URL.replaceAll("<mobi>", mob));
                    }
                }
                break;
            case R.id.rechbtbsnlprepaid:
                if (checkNumberAndOperator(mob, sId)) {
                    // Uses the same circle step as BSNL validity, with its own title for the
                    // result dialog.
                    pickCircle(AppUtils.BSNLPREPAID_INFO_URL.replaceAll("<mobi>", mob), "<cir>", "BSNL Prepaid");
                }
                break;
        }
    }

    /**
     * Shared check for lookups that need both a number and an operator. It returns false after
     * showing the toast for the first failing check.
     */
    private boolean checkNumberAndOperator(String mob, int sId) {
        if (mob.length() != 10) {
            Toast.makeText(getActivity(), "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
            return false;
        }
        if (sId <= 0) {
            Toast.makeText(getActivity(), "Please Select Operator.", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void confirmRecharge(String command, String op, String mob, String amt) {
        // Space-separated command: mode, operator, number, amount, then the PIN, e.g. "RR Airtel
        // 9876543210 100" followed by the PIN. It is URL-encoded into the message parameter.
        String message = command + " " + op + " " + mob + " " + amt + " " + AppUtils.RECHARGE_REQUEST_PIN;
        // The URL is built before the dialog, so it holds the values as they were when the
        // recharge button was pressed.
        final String url = AppUtils.RECHARGE_REQUEST_URL + AppUtils.RECHARGE_REQUEST_URL_PARAMETERS
                .replace("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                .replace("<message>", URLEncoder.encode(message));
        // The dialog repeats the command but masks the PIN as "****".
        new AlertDialog.Builder(getActivity())
                .setTitle("Confirm Details")
                .setMessage(command + " " + op + " " + mob + " " + amt + " ****")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The network is checked when OK is pressed; with no network nothing is
                        // sent and the fields keep their values.
                        if (!AppUtils.isNetworkAvailable(getActivity())) {
                            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                        } else {
                            // The fields are cleared only after the request starts, so cancelling
                            // or having no network leaves the input in place for a retry.
                            new Downloader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                            loginMobile.setText("");
                            amount.setText("");
                        }
                    }
                })
                .setNegativeButton("CANCEL", null)
                .create().show();
    }

    /** Plans and BSNL checks are asked per telecom circle. */
    private void pickCircle(final String url, final String tag, final String title) {
        new AlertDialog.Builder(getActivity())
                .setTitle("Select Circle")
                .setItems(circles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // `which` indexes `circles`, the array the dialog lists. replaceAll reads
                        // the tag as a regex, and "<cir>" and "<cirl>" contain no special
                        // characters.
                        String circleUrl = url.replaceAll(tag, URLEncoder.encode(circles[which]));
                        // The title also chooses the route: "Plans" goes to PlanTask, and any
                        // other title goes to InfoTask as plain info with the same title.
                        if (title.equals("Plans")) {
                            new PlanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, circleUrl);
                        } else {
                            new InfoTask(title, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, circleUrl);
                        }
                    }
                }).create().show();
    }

    private void askJioOtp() {
        final EditText otp = new EditText(getActivity());
        otp.setInputType(InputType.TYPE_CLASS_NUMBER);
        otp.setHint("OTP");
        new AlertDialog.Builder(getActivity())
                .setTitle("Enter OTP")
                .setView(otp)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The number is read from the field when OK is pressed, not when the OTP
                        // was requested, so an edit in between changes which number is sent.
                        String code = otp.getText().toString().trim();
                        // An empty code only shows a toast and the dialog still closes, so the
                        // user must press the Jio OTP button again.
                        if (code.length() == 0) {
                            Toast.makeText(getActivity(), "Please enter OTP.", Toast.LENGTH_LONG).show();
                        } else {
                            // The OTP result is shown as a "Jio Plan" info dialog with one line
                            // per record.
                            new InfoTask("Jio Plan", false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    AppUtils.JIONAME_SENDOTP_URL.replaceAll("<mobi>", loginMobile.getText().toString().trim())
                                            .replaceAll("<otp>", code));
                        }
                    }
                })
                .setNegativeButton("CANCEL", null)
                .create().show();
    }

    private void getInfoDialog(String title, String message) {
        // Custom layout with no title bar, sized full width with its height wrapping the content.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ((TextView) dialog.findViewById(R.id.textViewtitle1)).setText(title);
        TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textmsg.setText(message);
        // Lets a long message scroll inside the TextView instead of being cut off.
        textmsg.setMovementMethod(new ScrollingMovementMethod());
        // Both buttons only close the dialog; neither takes any other action.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };
        Button ok = (Button) dialog.findViewById(R.id.BTN_OK1);
        ok.setText("OK");
        ok.setOnClickListener(dismiss);
        Button cancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        cancel.setText("Cancel");
        cancel.setOnClickListener(dismiss);
        dialog.show();
    }

    /** Lets the user pick an amount; picking writes it into the amount field. */
    private void pickAmount(String title, final List<String> amounts, List<String> rows) {
        // `amounts` and `rows` are parallel lists, so the tapped index picks the amount that
        // belongs to the row shown.
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setItems(rows.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        amount.setText(amounts.get(which));
                    }
                }).create().show();
    }

    private void fetchFromContact(final EditText edt) {
        final Dialog viewDialog = new Dialog(getActivity());
        viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.contactsearch, null);
        viewDialog.setContentView(dialogView);
        viewDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        final List<String> names = new ArrayList<>();
        // Reads every phone row of every contact, sorted by display name; a contact with several
        // numbers appears once per number.
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        // A null cursor leaves the list empty. The cursor is closed after copying, so the list
        // holds only plain strings.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Each entry is "name\nnumber"; the click handler below relies on that newline to
                // find the number.
                names.add(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                        + "\n" + cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            }
            cursor.close();
        }
        ListView listView = (ListView) dialogView.findViewById(R.id.ListView01);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.contactrow, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String number = names.get(position);
                // Keeps the text from the newline onward and strips everything but digits, so "+91
                // 98765-43210" becomes "919876543210".
                number = number.substring(number.indexOf("\n")).replaceAll("[^\\d]", "");
                // Keeps the last ten digits, turning "919876543210" into "9876543210". Shorter
                // numbers stay as they are and fail the later length check.
                if (number.length() > 10) {
                    number = number.substring(number.length() - 10);
                }
                edt.setText(number);
                viewDialog.dismiss();
            }
        });
        viewDialog.show();
    }

    /** The recharge request; the portal answers in one line of text. */
    class Downloader extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // The reply comes back as plain text; onPostExecute treats an empty string as a
            // failure.
            return Download.getText(urls[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog is dismissed before the activity check, so it never stays on screen after
            // a detach.
            progressDialog.dismiss();
            // The fragment may detach while the request runs; without an activity no dialog can be
            // built.
            if (getActivity() == null) {
                return;
            }
            // An empty reply shows a network error. Any other reply is shown word for word as the
            // result.
            new AlertDialog.Builder(getActivity())
                    .setTitle("Info")
                    .setMessage(s.length() == 0 ? "Network Error, Please try again." : s)
                    .setPositiveButton("OK", null)
                    .create().show();
        }
    }

    /** A plan-info request answering {"records":[{"rs"?, "desc", "customerName"?}]}. */
    class InfoTask extends AsyncTask<String, Void, String> {
        /**
         * Used as the dialog and toast title, and also chooses the Jio OTP branch.
         */
        private final String title;
        /**
         * When true, the results become an amount picker instead of text.
         */
        private final boolean offers;

        InfoTask(String title, boolean offers) {
            this.title = title;
            this.offers = offers;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                return CustomHttpClient.executeHttpGet(urls[0]);
            } catch (Exception e) {
                // Any failure becomes "", which fails the JSON parse below and ends in the "Not
                // Available" toast.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String resp) {
            progressDialog.dismiss();
            if (getActivity() == null) {
                return;
            }
            List<ModelClassRoffer> records = new ArrayList<>();
            try {
                JSONArray ja = new JSONObject(resp).getJSONArray("records");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    ModelClassRoffer record = new ModelClassRoffer();
                    // optString gives "" when "rs" is absent, which is the case for info answers
                    // that carry no amount.
                    record.setRs(jo.optString("rs"));
                    String name = jo.optString("customerName");
                    // "desc" is required, and a record without it throws so the catch drops all
                    // records. For example, desc " Validity 28 days " with customerName "A"
                    // becomes "Validity 28 days\nCust Name : A".
                    record.setDesc(jo.getString("desc").trim() + (name.length() > 0 ? "\nCust Name : " + name : ""));
                    records.add(record);
                }
            } catch (Exception e) {
                // Partial results are discarded, so a malformed response never shows half a list.
                records.clear();
            }
            // An empty "records" array and a parse failure look the same to the user.
            if (records.isEmpty()) {
                Toast.makeText(getActivity(), title + " Not Available", Toast.LENGTH_LONG).show();
            } else if (offers) {
                List<String> amounts = new ArrayList<>();
                List<String> rows = new ArrayList<>();
                for (ModelClassRoffer offer : records) {
                    amounts.add(offer.getRs());
                    // Builds a row such as "Rs.199  desc", while `amounts` keeps "199" at the same
                    // index.
                    rows.add("Rs." + offer.getRs() + "  " + offer.getDesc());
                }
                pickAmount(title, amounts, rows);
            } else if (title.equals("Jio OTP")) {
                askJioOtp();
            } else {
                // The info text starts with the number from the field, followed by one desc per
                // line.
                StringBuilder text = new StringBuilder(loginMobile.getText().toString().trim());
                for (ModelClassRoffer record : records) {
                    text.append("\n").append(record.getDesc());
                }
                getInfoDialog(title, text.toString());
            }
        }
    }

    /** The operator's plans in a circle: {"records":{"<category>":[{"rs","desc","validity","last_update"}]}}. */
    class PlanTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                return CustomHttpClient.executeHttpGet(urls[0]);
            } catch (Exception e) {
                // As in InfoTask, a failure becomes "" and ends in the "Plans Not Available"
                // toast.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String resp) {
            progressDialog.dismiss();
            if (getActivity() == null) {
                return;
            }
            List<ModelPlanMain> categories = new ArrayList<>();
            try {
                // Here "records" is an object keyed by category, unlike the array that InfoTask
                // reads.
                JSONObject records = new JSONObject(resp).getJSONObject("records");
                // Categories are added in whatever order keys() returns them.
                for (Iterator<String> keys = records.keys(); keys.hasNext(); ) {
                    String category = keys.next();
                    JSONArray ja = records.getJSONArray(category);
                    List<ModelPlanSub> plans = new ArrayList<>();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        ModelPlanSub plan = new ModelPlanSub();
                        // "rs" and "desc" are required and trimmed. If either is missing, the code
                        // throws and the catch drops every category, not just the bad one.
                        plan.setRs(jo.getString("rs").trim());
                        plan.setDesc(jo.getString("desc").trim());
                        // validity and last_update are optional and become "" when absent;
                        // last_update is stored but never shown here.
                        plan.setValidity(jo.optString("validity"));
                        plan.setLast_update(jo.optString("last_update"));
                        plans.add(plan);
                    }
                    ModelPlanMain main = new ModelPlanMain();
                    main.setCategory(category);
                    main.setPlandetails(plans);
                    categories.add(main);
                }
            } catch (Exception e) {
                categories.clear();
            }
            List<String> amounts = new ArrayList<>();
            List<String> rows = new ArrayList<>();
            // Flattens all categories into one list, with `amounts` kept index-aligned with
            // `rows`.
            for (ModelPlanMain main : categories) {
                for (ModelPlanSub plan : main.getPlandetails()) {
                    amounts.add(plan.getRs());
                    // For example, category "Topup" with rs "10", desc "Talktime" and validity "7
                    // days" gives "Topup  Rs.10  Talktime (7 days)".
                    rows.add(main.getCategory() + "  Rs." + plan.getRs() + "  " + plan.getDesc() + " (" + plan.getValidity() + ")");
                }
            }
            // Tests the rows rather than the categories, so a response holding only empty
            // categories also shows the toast.
            if (rows.isEmpty()) {
                Toast.makeText(getActivity(), "Plans Not Available", Toast.LENGTH_LONG).show();
            } else {
                pickAmount("Plans", amounts, rows);
            }
        }
    }
}
