/*
 * Shows a searchable list of user records (ids, names, contact, address, tax numbers, state and
 * city) fetched from a web service. When the view is created it checks connectivity and starts
 * GetFullChildList. That task builds its request from the mobile number and pin that LoginFragment
 * leaves in AppUtils, parses the JSON reply on a worker thread into childlist, and then attaches a
 * FullChildListAdapter on the UI thread. Typing in the search box filters through that adapter,
 * but only after a load has produced at least one entry.
 */
package com.ralvoro.online.recharge.fragments;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.adapter.FullChildListAdapter;
import com.ralvoro.online.recharge.model.ChildFullListModel;
import com.ralvoro.online.recharge.utils.AppUtils;
import com.ralvoro.online.recharge.utils.ServiceHelper;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullChildListFragment extends Fragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Found under R.id.rv_Debit in initComponents; it receives a new adapter each time a download
     * returns a non-empty list.
     */
    private android.widget.ListView mRecyclerView;
    private ProgressDialog progressDialog;
    private String TAG = FullChildListFragment.class.getSimpleName();
    private EditText edtsearchchild;
    /**
     * Null until a download returns at least one record; the search watcher checks this before
     * filtering.
     */
    private FullChildListAdapter fullChildListAdapter;
    /**
     * Stays null until the first download starts. doInBackground replaces it on the worker thread,
     * and onPostExecute and the search watcher then read it on the UI thread.
     */
    private ArrayList<ChildFullListModel> childlist;
    private String childlist_url;
    private String status;

    /**
     * Puts text into the arguments bundle under "msg", so Android restores it when it recreates
     * the fragment.
     */
    public static FullChildListFragment newInstance(String text) {
        FullChildListFragment f = new FullChildListFragment();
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

        View view = inflater.inflate(R.layout.fragment_fullchildlist, container, false);
        AppUtils.position = 28;
        // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        // Has to run before the watcher is attached below, because it is what assigns
        // edtsearchchild.
        initComponents(view);

        // When offline only a toast is shown and no task starts, so childlist stays null and
        // typing in the search box does nothing.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            GetFullChildList task = new GetFullChildList();
            // From API 11, plain execute() runs tasks one at a time on a shared serial executor;
            // the thread pool lets this download run without waiting behind other AsyncTasks.
            if (Build.VERSION.SDK_INT >= 11) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }

        edtsearchchild.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Filtering is skipped until a load has finished with data, because the adapter
                // does not exist before then.
                if (childlist != null && childlist.size() > 0 && fullChildListAdapter != null) {
                    String fil = edtsearchchild.getText().toString().trim();
                    // The query is trimmed, so input of only spaces counts as empty and sends the
                    // fixed string "-" to the filter rather than an empty one.
                    if (fil.length() <= 0) {
                        fullChildListAdapter.getFilter().filter("-");
                    } else {
                        fullChildListAdapter.getFilter().filter(fil);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return view;
    }

    private void initComponents(View view) {

        mRecyclerView = (android.widget.ListView) view.findViewById(R.id.rv_Debit);
        edtsearchchild = (EditText) view.findViewById(R.id.edtsearchchild);
        // Clears the box before the watcher is attached, so this reset triggers no filtering.
        edtsearchchild.setText("");
    }


    /**
     * Downloads and parses the list. onPreExecute and onPostExecute run on the UI thread and
     * doInBackground runs on a worker thread.
     */
    private class GetFullChildList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each value is passed through Uri.encode, so a number or pin containing '&', '=' or
            // spaces cannot break the query string.
            childlist_url = "http://api.service.example/ReCharge/AndroidApi.asmx/GetChildFullDetail?MobileNo="
                    + Uri.encode(AppUtils.RECHARGE_REQUEST_MOBILENO) + "&PinNo="
                    + Uri.encode(AppUtils.RECHARGE_REQUEST_PIN);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ServiceHelper serviceHelper = new ServiceHelper();
            // A fresh list is made on every run, so the results of an earlier run are discarded
            // rather than appended to.
            childlist = new ArrayList<>();
            try {
                // Blocking network call, which is allowed here because doInBackground runs off the
                // UI thread.
                String jsondata = serviceHelper.getInfoData(childlist_url);
                Log.d("JSON DATA",jsondata);

                // getString and getJSONArray throw JSONException when "Status", "Message" or
                // "Data" is missing, which ends parsing with the list still empty.
                JSONObject jsonObj = new JSONObject(jsondata);
                status = jsonObj.getString("Status");
                final String message = jsonObj.getString("Message");
                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + message);

                JSONArray jsonArray = jsonObj.getJSONArray("Data");

                // optString returns an empty string for a missing key, so a record without a field
                // still gets a model with "" in that slot.
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    final String UserId = jsonObject1.optString("UserId");
                    final String UserName = jsonObject1.optString("UserName");
                    final String FirstName = jsonObject1.optString("FirstName");
                    final String LastName = jsonObject1.optString("LastName");
                    final String Email = jsonObject1.optString("Email");
                    final String MobileNo = jsonObject1.optString("MobileNo");
                    final String CompanyName = jsonObject1.optString("CompanyName");
                    final String Address = jsonObject1.optString("Address");
                    final String AddharNo = jsonObject1.optString("AddharNo");
                    final String PanNo = jsonObject1.optString("PanNo");
                    final String GSTNo = jsonObject1.optString("GSTNo");
                    final String StateName = jsonObject1.optString("StateName");
                    final String CityName = jsonObject1.optString("CityName");

                    ChildFullListModel childFullListModel = new ChildFullListModel();
                    childFullListModel.setUserId(UserId);
                    childFullListModel.setUserName(UserName);
                    childFullListModel.setFirstName(FirstName);
                    childFullListModel.setLastName(LastName);
                    childFullListModel.setEmail(Email);
                    childFullListModel.setMobileNo(MobileNo);
                    childFullListModel.setCompanyName(CompanyName);
                    childFullListModel.setAddress(Address);
                    childFullListModel.setAddharNo(AddharNo);
                    childFullListModel.setPanNo(PanNo);
                    childFullListModel.setGSTNo(GSTNo);
                    childFullListModel.setStateName(StateName);
                    childFullListModel.setCityName(CityName);
                    childlist.add(childFullListModel);
                }

            } catch (final JSONException je) {
                // A failure keeps the entries added before it. For example, if the third element
                // of Data is not an object, getJSONObject throws and two models remain to be
                // shown.
                je.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {


            // The dialog is dismissed before the detach check, so it never stays on screen, even
            // when the fragment has left its activity.
            progressDialog.dismiss();
            // The task can finish after the fragment is detached; returning here avoids touching
            // views and a null context.
            if (getActivity() == null) {
                return;
            }
            // An empty list covers three cases: a network failure, a parse failure before the
            // first record, and an empty Data array.
            if (childlist.size() <= 0) {
                Toast.makeText(getActivity(), "No Data Found ..!", Toast.LENGTH_LONG).show();
            } else {
                progressDialog.dismiss();
                // The adapter wraps the list built by this run, and the search watcher filters
                // through this instance from now on.
                fullChildListAdapter = new FullChildListAdapter(getActivity(), childlist);

                mRecyclerView.setAdapter(fullChildListAdapter);
                fullChildListAdapter.notifyDataSetChanged();
            }
        }
    }

}
