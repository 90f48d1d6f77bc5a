/*
 * Searches recharge records by mobile number and lists the matches in a RecyclerView. The number
 * field is filled by typing or through a phone-contact picker dialog. The search button builds a
 * query URL from stored credentials and the number, keeps it in number_url, and starts
 * GetSearchNumberDetails. That task fetches the reply off the main thread, parses its Data array
 * into searchListArrayList and binds the list to a new SearchMobileAdapter. Swipe-to-refresh
 * repeats the last query by reusing number_url, so a refresh does nothing until one search has
 * been made.
 */
package com.ralvoro.online.recharge.fragments;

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

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.activity.BaseNavigationActivity;
import com.ralvoro.online.recharge.adapter.SearchMobileAdapter;
import com.ralvoro.online.recharge.model.ContactBean;
import com.ralvoro.online.recharge.model.SearchNumberModel;
import com.ralvoro.online.recharge.utils.AppUtils;
import com.ralvoro.online.recharge.utils.CustomHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchNumberFragment extends BaseFragment {

    View view;
    @BindView(R.id.button_complaintok)
    Button buttonComplaintok;
    @BindView(R.id.btn_phonebook)
    Button btn_phonebook;
    @BindView(R.id.edit_complaint)
    EditText editComplaint;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    String Message;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    /**
     * number_url stays empty until the first valid search, and the refresh handler uses that
     * emptiness to skip; the background task reads whatever URL is stored when it runs. status
     * keeps the Status value of the last parsed response.
     */
    String number_url = "", status;
    String TAG = "SearchNumberFragment";
    /**
     * Shared result list: cleared before each search or refresh, filled in onPostExecute and
     * handed to the adapter as is.
     */
    ArrayList<SearchNumberModel> searchListArrayList;
    SearchMobileAdapter searchMobileAdapter;
    SearchNumberModel searchNumberModel;

    /**
     * Creates the fragment with the given text stored in its arguments under the "msg" key.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_searchnumber, container, false);
        ButterKnife.bind(this, view);
        AppUtils.position = 12;
        // The list must exist before any click or refresh, since both handlers clear it.
        searchListArrayList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_Debit);
        swiperefresh(view);
        // One progress dialog is reused for every search; because it cannot be cancelled, it stays
        // up until onPostExecute dismisses it.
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

                // The reload runs 100 ms later on the layout's message queue, and the spinner is
                // stopped first so it never stays visible, even when there is nothing to reload.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Without a previous search there is no URL to repeat.
                        if (number_url.isEmpty()) return;
                        searchListArrayList.clear();
                        GetSearchNumberDetails task = new GetSearchNumberDetails();
                        // From Honeycomb on, execute() runs tasks one after another on a single
                        // thread, so the thread-pool executor is chosen explicitly to let a lookup
                        // run alongside other AsyncTasks.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        else
                            task.execute();
                    }
                }, 100);
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark);
    }

    @OnClick({R.id.button_complaintok,R.id.btn_phonebook})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.button_complaintok:
                hideKeyboardFrom(getActivity(), view);
                recyclerView.setVisibility(View.VISIBLE);
                // Old results are cleared before the input is checked, so an empty input also
                // empties the list model.
                searchListArrayList.clear();

                // Only an empty field is rejected; input of spaces alone passes and becomes an
                // empty search number after trim.
                if (editComplaint.getText().length() <= 0) {
                    Toast.makeText(getActivity(), "Please Enter Valid Number", Toast.LENGTH_SHORT).show();

                } else {
                    String mobile = editComplaint.getText().toString().trim();
                    progressDialog.show();
                    // The number is URL-encoded so characters such as "+" or spaces survive in the
                    // query string; the account number and PIN come from AppUtils.
                    number_url = "http://api.service.example/ReCharge/AndroidApi.asmx/Inquiry?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&SearchMobileNo=" + URLEncoder.encode(mobile);
                    System.out.println("------>mobile" + mobile);
                    GetSearchNumberDetails task = new GetSearchNumberDetails();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else
                        task.execute();
                    // Clearing the field right after starting the task is harmless because the
                    // task reads number_url, not the field.
                    editComplaint.setText("");
                }
                break;

            case R.id.btn_phonebook:
                hideKeyboardFrom(getActivity(), view);
                FetchFromContact(editComplaint);
                break;



        }
    }

    /**
     * Fetches number_url in the background and turns the JSON reply into list rows on the main
     * thread.
     */
    private class GetSearchNumberDetails extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            // Any failure of the GET leaves this null, which makes the parse in onPostExecute
            // throw and end in the "Data Not Found" path.
            String forecastJsonStr = null;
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
            // The dialog is closed before parsing, so it closes whatever the response holds.
            progressDialog.dismiss();
            try {
                // Status, Message and Data are read with getString and getJSONArray, which throw
                // when a key is missing, so no rows are built in that case.
                JSONObject jsonObj = new JSONObject(res);
                status = jsonObj.getString("Status");
                String message = jsonObj.getString("Message");
                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + message);
                JSONArray jsonArray = jsonObj.getJSONArray("Data");
                // Each array element becomes one SearchNumberModel; optString gives an empty
                // string for an absent field, so missing columns never stop the loop.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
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
                    String OperatorId="";
                    try {
                        OperatorId= jsonObject1.optString("OperatorId");
                    }catch (Exception e){

                    }
                    searchNumberModel = new SearchNumberModel();
                    searchNumberModel.setRechargeId(RechargeId);
                    // Rows are numbered from 1: the element at index 2 gets "3".
                    searchNumberModel.setI(String.valueOf(i+1));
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
            // The view update is skipped once the fragment is detached, since getActivity() then
            // returns null.
            if (getActivity() == null) {
                return;
            }
            Log.e(TAG, String.valueOf(searchListArrayList.size()));
            // Zero rows hides the list and shows a toast instead of binding an empty adapter.
            if(searchListArrayList.size()<=0){
                recyclerView.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
            }else {
                recyclerView.setVisibility(View.VISIBLE);
                // A new adapter and layout manager are set for every result, replacing the
                // previous ones.
                searchMobileAdapter = new SearchMobileAdapter(searchListArrayList, getActivity());
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                recyclerView.setAdapter(searchMobileAdapter);
                recyclerView.scrollToPosition(searchListArrayList.size());
            }

        }
    }


    /**
     * The host must be a BaseNavigationActivity, or the casts throw; it sets the search title and
     * hides both tab bars.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.search));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        (((BaseNavigationActivity) getActivity()).getTabs1()).setVisibility(View.GONE);

    }

    /**
     * Hides the soft keyboard of the window owning the given view; the callers pass the clicked
     * button.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private ArrayAdapter<String> adapter;
    /**
     * Contact beans and display strings, filled side by side by FetchFromContact with one entry
     * per phone row.
     */
    private List<ContactBean> listc = new ArrayList<ContactBean>();
    private List<String> nameListc = new ArrayList<String>();
    /**
     * Scratch values used by the contact row click handler.
     */
    String cnumberc = "";
    private ArrayAdapter<String> adapterc;
    String fetchednumberc = "";

    /**
     * Opens a full-screen dialog listing every phone number in the device contacts, with a search
     * field that filters the rows. Choosing a row writes the number into edt from the click
     * listener, after this method has already returned.
     */
    public String FetchFromContact(final EditText edt) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.contactsearch, null);
        dialog.setContentView(dialogView);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        ListView listView = (ListView) dialogView.findViewById(R.id.ListView01);
        // Both lists are cleared so reopening the dialog does not repeat entries.
        listc.clear();
        nameListc.clear();


        // With no projection or selection this returns every column of every phone row, so a
        // contact with several numbers appears once per number.
        Cursor cursor = getActivity().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

        while (cursor.moveToNext()) {

            String name = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNumber = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            ContactBean contact = new ContactBean();

            contact.setName(name);
            contact.setPhoneNo(phoneNumber);
            listc.add(contact);
            // Each row's text is the name, a line break, then the number; the click handler relies
            // on that line break to cut the name off.
            nameListc.add(name + "\n" + phoneNumber);
        }

        cursor.close();

        adapterc = new ArrayAdapter<String>(getActivity(), R.layout.contactrow, nameListc);
        listView.setAdapter(adapterc);
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                // Takes the clicked row's text from the line break on, trims it and strips
                // non-digits. For example "Name\n+91 98765-43210" becomes "+91 98765-43210", then
                // "919876543210" (12 digits), and the last-10 rule below leaves "9876543210".
                cnumberc = ((TextView) arg1).getText().toString();
                cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
                fetchednumberc = cnumberc;
                fetchednumberc = fetchednumberc.trim();
                fetchednumberc = SplRemoverInt(fetchednumberc);
                dialog.dismiss();
                // keep only the last 10 digits
                if (fetchednumberc.length() > 10)
                    fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);
                edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);
                // Reset so the next pick starts from an empty value.
                fetchednumberc = "";
            }
        });

        EditText inputSearch = (EditText) dialogView.findViewById(R.id.EditText01);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // Each keystroke re-filters the adapter with the typed text, narrowing the visible
                // rows.
                SearchNumberFragment.this.adapterc.getFilter().filter(cs);
            }
        });

        // Sorts the contact beans by name using String.compareTo, which is case-sensitive; the
        // displayed strings in nameListc keep query order.
        if ((this.listc != null) && (this.listc.size() != 0))
            Collections.sort(this.listc, new Comparator<ContactBean>() {
                public int compare(ContactBean lhs, ContactBean rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
        return cnumberc;
    }

    /**
     * Removes every character that is not a digit: "(987) 654-3210" becomes "9876543210", and
     * input with no digits becomes an empty string.
     */
    public String SplRemoverInt(String text) {
        return text.replaceAll("[^\\d]", "");
    }
}
