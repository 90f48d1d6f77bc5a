/*
 * Looks up recharge records for a mobile number, typed in or picked from the device contacts, and
 * lists them. The search button builds an inquiry URL from the entered number and the request
 * credentials held in AppUtils, and stores it in number_url. It then starts
 * GetSearchNumberDetails, which fetches JSON off the UI thread, turns each entry into a
 * SearchNumberModel in searchListArrayList and binds that list to the RecyclerView.
 * Pull-to-refresh reruns the request with the last stored URL, so it fetches nothing until one
 * search has been made. The phonebook button opens a full-screen contact picker that writes the
 * chosen number back into the search field.
 */
package com.cyvotra.fast.recharge.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.activity.BaseNavigationActivity;
import com.cyvotra.fast.recharge.adapter.SearchMobileAdapter;
import com.cyvotra.fast.recharge.model.ContactBean;
import com.cyvotra.fast.recharge.model.SearchNumberModel;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.CustomHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound by ButterKnife in onCreateView, so the bound fields are usable only after that
 * call; searchListArrayList and number_url are shared by the click handler, the refresh listener
 * and the background task.
 */
public class SearchNumberFragment extends BaseFragment {
    View view;
    @BindView(R.id.btn_phonebook)
    Button btn_phonebook;
    @BindView(R.id.button_complaintok)
    Button buttonComplaintok;
    @BindView(R.id.edit_complaint)
    EditText editComplaint;
    String status;
    String Message;
    /**
     * Starts empty so a refresh before any search returns early; each search overwrites it with a
     * new query.
     */
    String number_url = "";
    String TAG = SearchNumberFragment.class.getSimpleName();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView recyclerView;
    SearchMobileAdapter searchMobileAdapter;
    ArrayList<SearchNumberModel> searchListArrayList;
    SearchNumberModel searchNumberModel;
    private ArrayAdapter<String> adapter;
    /**
     * listc and nameListc are filled in step from one pass over the contacts cursor and are
     * cleared each time the picker opens, so reopening it does not duplicate rows.
     */
    private List<ContactBean> listc = new ArrayList<ContactBean>();
    private List<String> nameListc = new ArrayList<String>();
    /**
     * cnumberc holds the tapped row's text from the newline on, and fetchednumberc holds the
     * cleaned digits; fetchednumberc is reset to empty once written to the field.
     */
    String cnumberc = "", fetchednumberc = "";
    private ArrayAdapter<String> adapterc;
    ProgressDialog progressDialog;

    /**
     * Stores the given text in the fragment arguments under the key "msg".
     */
    public static SearchNumberFragment newInstance(String text) {
        SearchNumberFragment f = new SearchNumberFragment();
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
        view = inflater.inflate(R.layout.fragment_searchnumber, container, false);
        ButterKnife.bind(this, view);
        AppUtils.position = 12;

        // Created once per view; later adapters receive this same list instance, so clearing it
        // also empties any adapter built from it.
        searchListArrayList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_Debit);

        swiperefresh(view);


        // A single dialog is reused for every request. It is non-cancelable so the user waits, and
        // onPostExecute dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        return view;
    }

    private void swiperefresh(View v) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                // The spinner is stopped before the URL check, so a refresh with no prior search
                // just ends quietly after 100 ms.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        mSwipeRefreshLayout.setRefreshing(false);
                        if (number_url.isEmpty()) return;
                        // Cleared before refetching so the repeated response replaces the old rows
                        // instead of being appended to them.
                        searchListArrayList.clear();

                        GetSearchNumberDetails task = new GetSearchNumberDetails();
                        // From Honeycomb on, the task runs on the thread pool rather than the
                        // default serial executor, so it is not queued behind other AsyncTasks.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        else
                            task.execute();
                    }
                }, 100);

            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);
    }


    @OnClick({R.id.button_complaintok, R.id.btn_phonebook})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.button_complaintok:
                hideKeyboardFrom(getActivity(), view);
                recyclerView.setVisibility(View.VISIBLE);
                // Earlier results are dropped before the new request so two searches never mix.
                searchListArrayList.clear();
                String mobile = null;
                // Only an empty field is rejected; text of spaces alone passes this check and
                // becomes an empty search number after trim.
                if (editComplaint.getText().length() > 0) {
                    mobile = editComplaint.getText().toString().trim();


                    progressDialog.show();
                    // The typed number is URL-encoded so characters such as '+' or spaces survive
                    // as one query value, e.g. "+91 98" becomes "%2B91+98".
                    number_url = "http://api.topup-portal.example/ReCharge/AndroidApi.asmx/Inquiry?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&SearchMobileNo=" + URLEncoder.encode(mobile);

                    GetSearchNumberDetails task = new GetSearchNumberDetails();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else
                        task.execute();
                    // Clearing the field right away does not affect the task, which reads only
                    // number_url.
                    editComplaint.setText("");

                } else {
                    Toast.makeText(getActivity(), "Please Enter Valid Number", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_phonebook:
                hideKeyboardFrom(getActivity(), view);
                FetchFromContact(editComplaint);
                break;
        }
    }

    /**
     * The picked number reaches the caller only through edt, set in the item click handler. The
     * return value is whatever cnumberc held when the dialog opened, because the user picks later.
     */
    public String FetchFromContact(final EditText edt) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater1 = (LayoutInflater) getActivity()
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View promptView = inflater1.inflate(R.layout.contactsearch, null);
        dialog.setContentView(promptView);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
        ListView lView = (ListView) promptView.findViewById(R.id.ListView01);
        listc.clear();
        nameListc.clear();
        // No projection, selection or sort order is passed, so a contact with several numbers
        // yields one row per number, in the provider's default order.
        Cursor phones = getActivity().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
                null, null);

        while (phones.moveToNext()) {
            String name = phones
                    .getString(phones
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNumber = phones
                    .getString(phones
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            ContactBean cb = new ContactBean();
            cb.setName(name);
            cb.setPhoneNo(phoneNumber);
            listc.add(cb);
            // Each row is shown as name, newline, number; the click handler depends on this
            // newline to split the number from the name.
            nameListc.add(name + '\n' + phoneNumber);
        }

        phones.close();

        adapterc = new ArrayAdapter<String>(getActivity(), R.layout.contactrow, nameListc);
        lView.setAdapter(adapterc);

		/* Enable Text filtering for the view. */
        lView.setTextFilterEnabled(true);

        lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                cnumberc = ((TextView) view).getText().toString();
                // Keeps the text from the newline onward; trim and SplRemoverInt then drop the
                // newline and punctuation. Example: "Name\n+91 98765-43210" becomes
                // "919876543210", and the length check below cuts it to "9876543210".
                cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));

                fetchednumberc = cnumberc;
                fetchednumberc = fetchednumberc.trim();
                fetchednumberc = SplRemoverInt(fetchednumberc);
                dialog.dismiss();
                // keep only the last 10 digits of the number
                if (fetchednumberc.length() > 10) {
                    fetchednumberc = fetchednumberc.substring(fetchednumberc
                            .length() - 10);
                }
                edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);
                fetchednumberc = "";
            }
        });
        final EditText inputSearch = (EditText) promptView
                .findViewById(R.id.EditText01);
        inputSearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Uses ArrayAdapter's built-in filter on the row strings, so typing narrows the
                // visible rows by the name-and-number text.
                adapterc.getFilter().filter(s);

            }
        });
        if (listc != null && listc.size() != 0) {
            // Only listc is reordered by name, with case-sensitive String.compareTo; the displayed
            // rows come from nameListc, which keeps cursor order.
            Collections.sort(listc, new Comparator<ContactBean>() {
                public int compare(ContactBean emp1, ContactBean emp2) {
                    int num1 = emp1.getName().compareTo(emp2.getName());
                    return num1;
                }
            });
        }

        return cnumberc;
    }

    /**
     * Removes every non-digit character, e.g. "(555) 010-1234" becomes "5550101234"; an input with
     * no digits returns "".
     */
    public String SplRemoverInt(String txt) {
        return txt.replaceAll("[^\\d]", "");
    }

    /**
     * The cast requires the host activity to be a BaseNavigationActivity and throws
     * ClassCastException otherwise; the fragment sets the search title and hides both tab bars.
     */
    @Override
    public void setToolbarForFragment() {

        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.search));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    /**
     * doInBackground performs the GET on a worker thread, and onPostExecute parses and updates the
     * views on the main thread, where touching the RecyclerView and the dialog is allowed.
     */
    private class GetSearchNumberDetails extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {


            String forecastJsonStr = null;
            // Any network exception is swallowed and null is returned. onPostExecute turns null
            // into "", on which new JSONObject throws JSONException, so the list stays empty and
            // "Data Not Found" is shown.
            try {
                forecastJsonStr = CustomHttpClient.executeHttpGet(number_url);
            } catch (Exception e) {

            }

            return forecastJsonStr;
        }


        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            Log.e(TAG, "response : " + res);
            progressDialog.dismiss();
            try {
                JSONObject jsonObj = new JSONObject(res == null ? "" : res);

                // getString and getJSONArray throw if "Status", "Message" or "Data" is missing,
                // which skips all rows. A malformed array element stops the loop but keeps the
                // rows already added.
                status = jsonObj.getString("Status");
                String message = jsonObj.getString("Message");

                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + message);

                JSONArray jsonArray = jsonObj.getJSONArray("Data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    // optString returns "" for missing keys, so an entry with absent fields is
                    // still added with blanks.
                    String RechargeId = jsonObject1.optString("RechargeId");
                    String ServiceName = jsonObject1.optString("ServiceName");
                    String MobileNo = jsonObject1.optString("MobileNo");
                    String Status = jsonObject1.optString("Status");
                    String CreatedDate = jsonObject1.optString("CreatedDate");
                    String Surcharge = jsonObject1.optString("Surcharge");
                    String PersonalSurcharge = jsonObject1.optString("PersonalSurcharge");
                    String Incentive = jsonObject1.optString("Incentive");
                    String OpeningBal = jsonObject1.optString("OpeningBal");
                    String Amount = jsonObject1.optString("Amount");
                    String ClosingBal = jsonObject1.optString("ClosingBal");
                    String Commission = jsonObject1.optString("Commission");
                    String sStatus = jsonObject1.optString("sStatus");
                    String OperatorId = "";
                    try {
                        OperatorId = jsonObject1.optString("OperatorId");
                    } catch (Exception ex) {
                    }

                    // A new model is made for each entry; the field only holds the current one
                    // while it is filled in.
                    searchNumberModel = new SearchNumberModel();

                    searchNumberModel.setRechargeId(RechargeId);

                    // Gives each row a one-based serial number in response order: 1, 2, 3 and so
                    // on.
                    searchNumberModel.setI(String.valueOf(i + 1));
                    searchNumberModel.setServiceName(ServiceName);

                    searchNumberModel.setOperatorId(OperatorId);
                    searchNumberModel.setMobileNo(MobileNo);
                    searchNumberModel.setStatus(Status);
                    searchNumberModel.setCreatedDate(CreatedDate);
                    searchNumberModel.setSurcharge(Surcharge);
                    searchNumberModel.setPersonalSurcharge(PersonalSurcharge);
                    searchNumberModel.setIncentive(Incentive);
                    searchNumberModel.setOpeningBal(OpeningBal);
                    searchNumberModel.setAmount(Amount);
                    searchNumberModel.setClosingBal(ClosingBal);
                    searchNumberModel.setCommission(Commission);
                    searchNumberModel.setsStatus(sStatus);

                    searchListArrayList.add(searchNumberModel);

                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
            // The fragment may have been detached while the request ran; returning here avoids a
            // Toast with a null context. The progress dialog has already been dismissed above.
            if (getActivity() == null) {
                return;
            }
            Log.e(TAG, String.valueOf(searchListArrayList.size()));
            if (searchListArrayList.size() <= 0) {
                recyclerView.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                // Each result set gets a new adapter and layout manager instead of a refresh of an
                // existing adapter.
                searchMobileAdapter = new SearchMobileAdapter(searchListArrayList, getActivity());
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                recyclerView.setAdapter(searchMobileAdapter);
                recyclerView.scrollToPosition(searchListArrayList.size());
            }

        }
    }

    /**
     * Hides the soft keyboard through the window token of the given view, with no extra flags.
     */
    public static void hideKeyboardFrom(Context context, View view) {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
