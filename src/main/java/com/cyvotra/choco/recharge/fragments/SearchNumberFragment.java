/*
 * Shows a search screen that looks up recharge records for a mobile number and lists them. The
 * number can be typed or picked from a dialog that lists the phone's contacts. Pressing the submit
 * button builds the request URL into number_url and starts GetSearchNumberDetails. That task
 * fetches JSON on a background thread, then fills searchListArrayList on the UI thread and binds
 * it to the RecyclerView. A swipe-to-refresh gesture reruns the same request, so it does nothing
 * until a search has set number_url.
 */
package com.cyvotra.choco.recharge.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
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

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.activity.BaseNavigationActivity;
import com.cyvotra.choco.recharge.adapter.SearchMobileAdapter;
import com.cyvotra.choco.recharge.model.ContactBean;
import com.cyvotra.choco.recharge.model.SearchNumberModel;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.utils.CustomHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchNumberFragment extends BaseFragment {
    RecyclerView recyclerView;
    /**
     * Stays empty until the first search builds it; the refresh handler reads that emptiness as
     * "no search yet", and the background task reads whatever URL was last stored here.
     */
    String number_url = "";
    String TAG = "SearchNumberFragment";
    View view;
    SearchNumberModel searchNumberModel;
    /**
     * Shared between the click handler and refresh, which clear it, and onPostExecute, which
     * appends to it; the adapter is built on this same list instance.
     */
    ArrayList<SearchNumberModel> searchListArrayList;
    String status;
    SearchMobileAdapter searchMobileAdapter;
    ProgressDialog progressDialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.btn_phonebook)
    Button btn_phonebook;
    @BindView(R.id.edit_complaint)
    EditText editComplaint;
    @BindView(R.id.button_complaintok)
    Button buttonComplaintok;
    /**
     * Filled together with nameListc, one entry per phone row, each time the contact dialog opens.
     */
    private List<ContactBean> listc = new ArrayList<ContactBean>();
    private List<String> nameListc = new ArrayList<String>();
    String cnumberc = "";
    private ArrayAdapter<String> adapter;
    String fetchednumberc = "";
    private ArrayAdapter<String> adapterc;
    String Message;

    public SearchNumberFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the given text under the key "msg" in the arguments bundle, so the framework can hand
     * it back if it recreates the fragment.
     */
    public static SearchNumberFragment newInstance(String messageText) {
        SearchNumberFragment searchNumberFragment = new SearchNumberFragment();
        Bundle args = new Bundle();
        args.putString("msg", messageText);
        searchNumberFragment.setArguments(args);
        return searchNumberFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_searchnumber, container, false);
        ButterKnife.bind(this, view);
        // Writes this screen's value into the static AppUtils.position, which is shared with the
        // rest of the app.
        AppUtils.position = 12;
        searchListArrayList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_Debit);
        swiperefresh(view);
        // Built once per view and shown only when a search starts; onPostExecute dismisses it
        // whether or not the request worked.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        return view;
    }

    /**
     * Hooks pull-to-refresh so that it repeats the last search rather than starting a new one.
     */
    private void swiperefresh(View v) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once inside a 100 ms delayed task, and the query then
                // runs again with the stored number_url and no progress dialog.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A refresh before any search returns here, so no request is made with an
                        // empty URL.
                        if (number_url.isEmpty()) return;
                        searchListArrayList.clear();
                        GetSearchNumberDetails getSearchNumberDetails = new GetSearchNumberDetails();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            // Functionality for Android version 3.0 and above
                            getSearchNumberDetails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    new Void[0]);
                        } else {
                            // Functionality for Android version lower than 3.0
                            getSearchNumberDetails.execute(new Void[0]);

                        }
                    }
                }, 100);
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark);
    }

    /**
     * Parses the response into SearchNumberModel rows; network and parse errors never escape the
     * task, and either kind simply leaves the list empty.
     */
    private class GetSearchNumberDetails extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String forecastJsonStr = null;
            try {

                // Any exception is swallowed, so a failed request returns null and onPostExecute
                // then takes the "Data Not Found" branch.
                forecastJsonStr = CustomHttpClient.executeHttpGet(number_url);
            } catch (Exception e) {
            }
            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG, "response : " + s);
            progressDialog.dismiss();

            try {
                String ServiceName, OperatorId, MobileNo, Status, CreatedDate, Surcharge, PersonalSurcharge, Incentive, OpeningBal, Amount, ClosingBal, Commission, RechargeId, sStatus, message;
                // A null or non-JSON response makes this constructor throw, and a missing Status,
                // Message or Data key makes the getters below throw; either way the catch block
                // leaves the list empty.
                JSONObject jsonObj = new JSONObject(s);
                status = jsonObj.getString("Status");
                message = jsonObj.getString("Message");
                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + message);
                JSONArray jsonArray = jsonObj.getJSONArray("Data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    // optString yields an empty string for any key a record lacks, so a record
                    // with missing fields still becomes a row.
                    RechargeId = jsonObject1.optString("RechargeId");
                    ServiceName = jsonObject1.optString("ServiceName");
                    MobileNo = jsonObject1.optString("MobileNo");
                    Status = jsonObject1.optString("Status");
                    CreatedDate = jsonObject1.optString("CreatedDate");
                    Surcharge = jsonObject1.optString("Surcharge");
                    PersonalSurcharge = jsonObject1.optString("PersonalSurcharge");
                    Incentive = jsonObject1.optString("Incentive");
                    OpeningBal = jsonObject1.optString("OpeningBal");
                    Amount = jsonObject1.optString("Amount");
                    ClosingBal = jsonObject1.optString("ClosingBal");
                    Commission = jsonObject1.optString("Commission");
                    sStatus = jsonObject1.optString("sStatus");
                    OperatorId = "";
                    try {
                        OperatorId = jsonObject1.optString("OperatorId");
                    } catch (Exception ee) {
                    }

                    searchNumberModel = new SearchNumberModel();
                    searchNumberModel.setRechargeId(RechargeId);
                    // A 1-based display number: the first record gets "1" and the third gets "3".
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

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after parsing but before any view is touched, so a fragment that was detached
            // while the request ran stops here without a toast or adapter update.
            if (getActivity() == null) {
                return;
            }
            Log.e(TAG, String.valueOf(searchListArrayList.size()));
            if (searchListArrayList.size() <= 0) {
                recyclerView.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
            } else {


                recyclerView.setVisibility(View.VISIBLE);
                // A new adapter is created on every result instead of updating an existing one,
                // and the list is scrolled toward its end.
                searchMobileAdapter = new SearchMobileAdapter(searchListArrayList, getActivity());
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                recyclerView.setAdapter(searchMobileAdapter);
                recyclerView.scrollToPosition(searchListArrayList.size());
            }


        }
    }
    /**
     * Handles both bound buttons: the phonebook button fills the input from a contact, and the
     * submit button runs a search.
     */
    @OnClick({ R.id.btn_phonebook, R.id.button_complaintok })
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_phonebook:
                hideKeyboardFrom(getActivity(), view);
                FetchFromContact(editComplaint);
                break;


            case R.id.button_complaintok:

                hideKeyboardFrom(getActivity(), view);
                recyclerView.setVisibility(View.VISIBLE);
                // Old results are cleared before the length check, so an empty input both shows
                // the toast and leaves the previous rows gone.
                searchListArrayList.clear();

                if (editComplaint.getText().length() <= 0)
                    Toast.makeText(getActivity(), "Please Enter Valid Number", Toast.LENGTH_SHORT).show();
                else {
                    String mobile = editComplaint.getText().toString().trim();
                    progressDialog.show();
                    // The typed number is URL-encoded before it goes into the query; the sender's
                    // number and PIN come from static AppUtils fields.
                    number_url = "http://api.example/ReCharge/AndroidApi.asmx/Inquiry?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" +
                            AppUtils.RECHARGE_REQUEST_PIN + "&SearchMobileNo=" + URLEncoder.encode(mobile);
                    GetSearchNumberDetails getSearchNumberDetails = new GetSearchNumberDetails();
                    // On Honeycomb and later the thread-pool executor lets this task run alongside
                    // other AsyncTasks instead of waiting in the default serial queue.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // Functionality for Android version 3.0 and above
                        getSearchNumberDetails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                new Void[0]);
                    } else {
                        // Functionality for Android version lower than 3.0
                        getSearchNumberDetails.execute(new Void[0]);
                    }
                    // Clearing the field is safe here because number_url has already captured the
                    // number.
                    editComplaint.setText("");

                }

                break;

        }
    }

    /**
     * Opens a full-screen dialog listing every phone number from the contacts provider as
     * "name\nnumber", with a search box that filters the list. The chosen number reaches the
     * caller only through edt, later, when a row is tapped. The returned value is cnumberc as it
     * stands when the dialog opens.
     */
    public String FetchFromContact(final EditText edt) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View DialogView = factory.inflate(R.layout.contactsearch, null);
        dialog.setContentView(DialogView);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        final ListView lst = (ListView) DialogView.findViewById(R.id.ListView01);
        listc.clear();
        nameListc.clear();
        ContentResolver cr = getActivity().getContentResolver();
        // Queries the phone-number table, so a contact with two numbers gives two rows.
        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                null, null, null);
        while (cur.moveToNext()) {
            String name = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNumber = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            ContactBean bean = new ContactBean();
            bean.setName(name);

            bean.setPhoneNo(phoneNumber);
            listc.add(bean);
            nameListc.add(name + "\n" + phoneNumber);
        }
        // The cursor is closed once every row has been copied into the two lists.
        cur.close();
        adapterc = new ArrayAdapter<>(getActivity(), R.layout.contactrow, nameListc);
        lst.setAdapter(adapterc);
        // Text filtering is driven by the search box's watcher further down, which passes each
        // change to the adapter's filter.
        lst.setTextFilterEnabled(true);
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                cnumberc = ((TextView) itemView).getText().toString();
                // Keeps everything from the newline on, which drops the name. The newline itself
                // is removed by the trim below.
                cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
                fetchednumberc = cnumberc;
                fetchednumberc = fetchednumberc.trim();
                fetchednumberc = SplRemoverInt(fetchednumberc);
                dialog.dismiss();
                // Keeps the last ten digits. For example, "Home\n+91 98765-43210" becomes "+91
                // 98765-43210", then "919876543210", then "9876543210".
                if (fetchednumberc.length() > 10)
                    fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);
                edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);
                // Reset so that a later pick starts from an empty value.
                fetchednumberc = "";
            }
        });
        // filter contact
        EditText inputSearch = (EditText) DialogView.findViewById(R.id.EditText01);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before,
                                      int count) {
                adapterc.getFilter().filter(cs);
            }

            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        if (listc != null && listc.size() != 0) {
            // Sorts listc by name with String.compareTo; nameListc, which backs the adapter, keeps
            // query order.
            Collections.sort(listc, new Comparator<ContactBean>() {

                public int compare(ContactBean bean1, ContactBean bean2) {

                    return bean1.getName().compareTo(bean2.getName());
                }
            });
        }
        return cnumberc;
    }


    /**
     * Removes every non-digit character, so "+91 98765-43210" becomes "919876543210" and a string
     * with no digits becomes "".
     */
    public String SplRemoverInt(String cnum) {
        return cnum.replaceAll("[^\\d]", "");
    }

    /**
     * Sets the toolbar title to the search string and hides both tab bars. It casts the host to
     * BaseNavigationActivity, so any other host activity would throw ClassCastException.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.search));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);

    }


    /**
     * Any view attached to the window supplies a usable token, so the clicked button is enough to
     * close the keyboard opened for the text field.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


}
