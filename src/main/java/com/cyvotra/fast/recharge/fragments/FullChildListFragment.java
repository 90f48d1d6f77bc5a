/*
 * Fetches the logged-in account's child accounts from a web service and shows them in a ListView
 * with a search box that filters the adapter. onCreateView builds the progress dialog and views,
 * then starts GetFullChildList only when a network is available. The task builds its URL from the
 * mobile number and PIN held in AppUtils statics, which LoginFragment sets on login. It parses the
 * JSON off the main thread into the childlist field, and onPostExecute creates the adapter on the
 * UI thread. The search watcher reads childlist and the adapter field, so it does nothing until a
 * non-empty list has loaded.
 */
package com.cyvotra.fast.recharge.fragments;

import android.app.ProgressDialog;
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

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.adapter.FullChildListAdapter;
import com.cyvotra.fast.recharge.model.ChildFullListModel;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.ServiceHelper;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullChildListFragment extends Fragment {

    private ListView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressDialog progressDialog;
    private ArrayList<ChildFullListModel> childlist;
    private String status;
    private String TAG = "FullChildListFragment";
    private String childlist_url;
    private FullChildListAdapter fullChildListAdapter;
    private EditText edtsearchchild;

    public FullChildListFragment() {
        // Required empty public constructor
    }

    public static FullChildListFragment newInstance(String msg) {
        FullChildListFragment fragment = new FullChildListFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fullchildlist, container, false);
        // Overwrites the shared static position each time this view is built.
        AppUtils.position = 28;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        // Must run before the text listener is attached below, because edtsearchchild stays null
        // until initComponents assigns it.
        initComponents(view);
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            GetFullChildList getFullChildList = new GetFullChildList();
            // On API 11 and later the thread-pool executor lets this task run alongside other
            // AsyncTasks instead of queuing behind them on the serial default; older APIs only
            // offer execute().
            if (Build.VERSION.SDK_INT >= 11) {
                getFullChildList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                getFullChildList.execute();
            }
        }

        edtsearchchild.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // The search box can be typed in before the download finishes, and the adapter
                // only exists after a non-empty load, so filtering is skipped until then.
                if (childlist != null && fullChildListAdapter != null && childlist.size() > 0) {
                    String search = edtsearchchild.getText().toString().trim();
                    if (search.length() > 0) {
                        fullChildListAdapter
                                .getFilter()
                                .filter(search);
                    } else {
                        // An empty or whitespace-only query is sent as "-" instead of an empty
                        // string; what that value matches is decided by the adapter's filter.
                        fullChildListAdapter
                                .getFilter()
                                .filter("-");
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
        mRecyclerView = (ListView) view.findViewById(R.id.rv_Debit);
        edtsearchchild = (EditText) view.findViewById(R.id.edtsearchchild);
        // Cleared before the listener is attached in onCreateView, so this reset never triggers a
        // filter call.
        edtsearchchild.setText("");
    }

    /**
     * Downloads and parses the child list. onPreExecute builds the URL and shows the dialog on the
     * UI thread, doInBackground fills childlist, and onPostExecute binds the adapter or reports
     * that no data was found.
     */
    private class GetFullChildList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            childlist_url = "http://sell.topupportal.example/ReCharge/AndroidApi.asmx/GetChildFullDetail?" +
                    "MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO +
                    "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN;
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ServiceHelper serviceHelper = new ServiceHelper();
            // A fresh empty list replaces any earlier one before the request, so a failed request
            // leaves it empty and onPostExecute shows the "No Data Found" toast.
            childlist = new ArrayList<>();
            try {
                String jsondata = serviceHelper.getInfoData(childlist_url);
                Log.d("JSON DATA", jsondata);
                JSONObject jsonObj = new JSONObject(jsondata);
                // getString and getJSONArray throw JSONException when a key is missing, which ends
                // parsing. Records already added before the error stay in the list.
                status = jsonObj.getString("Status");
                String message = jsonObj.getString("Message");
                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + message);
                JSONArray jsonArray = jsonObj.getJSONArray("Data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    // optString returns an empty string for a missing key, so a record with absent
                    // fields is still added with blanks.
                    String UserId = jsonObject1.optString("UserId");
                    String UserName = jsonObject1.optString("UserName");
                    String FirstName = jsonObject1.optString("FirstName");
                    String LastName = jsonObject1.optString("LastName");
                    String Email = jsonObject1.optString("Email");
                    String MobileNo = jsonObject1.optString("MobileNo");
                    String CompanyName = jsonObject1.optString("CompanyName");
                    String Address = jsonObject1.optString("Address");
                    String AddharNo = jsonObject1.optString("AddharNo");
                    String PanNo = jsonObject1.optString("PanNo");
                    String GSTNo = jsonObject1.optString("GSTNo");
                    String StateName = jsonObject1.optString("StateName");
                    String CityName = jsonObject1.optString("CityName");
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
            } catch (JSONException e) {
                // Failures are only logged; the UI learns of them solely through an empty or
                // partial childlist.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Dismissed before the detach check so the dialog is not left on screen when the
            // fragment has lost its activity.
            progressDialog.dismiss();
            if (getActivity() == null) {
                return;
            }
            if (childlist.size() <= 0) {
                Toast.makeText(getActivity(), "No Data Found ..!", Toast.LENGTH_LONG).show();
            } else {
                progressDialog.dismiss();
                // A new adapter is built on every load and given the same list instance the search
                // watcher checks.
                fullChildListAdapter = new FullChildListAdapter(getActivity(), childlist);
                mRecyclerView.setAdapter(fullChildListAdapter);
                fullChildListAdapter.notifyDataSetChanged();
            }
        }
    }
}
