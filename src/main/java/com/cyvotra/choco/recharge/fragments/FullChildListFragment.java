/*
 * Shows a searchable list of child accounts fetched from the recharge web service for the
 * signed-in user. onCreateView builds the progress dialog and views, then starts GetFullChildList
 * only when the network is available. That task builds the request URL from the mobile number and
 * PIN held in AppUtils, then downloads and parses the JSON off the main thread. Back on the main
 * thread it gives the parsed list to a new FullChildListAdapter on the ListView. The result
 * travels through the childlist field rather than the task's return value, and the search box
 * filters through the adapter, so searching does nothing until a non-empty list has loaded.
 */
package com.cyvotra.choco.recharge.fragments;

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

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.adapter.FullChildListAdapter;
import com.cyvotra.choco.recharge.model.ChildFullListModel;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.utils.ServiceHelper;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullChildListFragment extends Fragment{
    private String TAG = "FullChildListFragment";

    /**
     * Stores text under the "msg" argument key; nothing in this class reads that argument back.
     */
    public static FullChildListFragment newInstance(String text) {

        FullChildListFragment f = new FullChildListFragment();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;
    }

    private ProgressDialog progressDialog;
    private ListView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EditText edtsearchchild;

    private String childlist_url;
    private String status;
    /**
     * Replaced with a fresh list at the start of each load, filled by the background task, then
     * read by onPostExecute and the search watcher.
     */
    private ArrayList<ChildFullListModel> childlist;
    private FullChildListAdapter fullChildListAdapter;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fullchildlist, container, false);
        // Overwrites the shared static AppUtils.position with this screen's value each time the
        // view is created.
        AppUtils.position = 28;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        // The views must be found before the watcher below is attached to edtsearchchild.
        initComponents(view);


        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            GetFullChildList getFullChildListTask = new GetFullChildList();
            // From API 11, executeOnExecutor runs the task on the thread pool so it is not queued
            // behind other serial AsyncTasks; older versions use plain execute.
            if (Build.VERSION.SDK_INT >= 11) {
                getFullChildListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                getFullChildListTask.execute();
            }
        }

        edtsearchchild.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // onPostExecute creates the adapter only for a non-empty list, and this check
                // mirrors that condition before the adapter is used.
                if (childlist != null && childlist.size() > 0) {
                    String filText = edtsearchchild.getText().toString().trim();

                    // The text is trimmed first, so "  ab " filters on "ab", while "   " sends "-"
                    // to the adapter's filter instead of an empty string.
                    if (filText.length() > 0) {
                        fullChildListAdapter.getFilter().filter(filText);
                    } else {
                        fullChildListAdapter.getFilter().filter("-");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }

    private void initComponents(View view) {
        mRecyclerView = (ListView) view.findViewById(R.id.rv_Debit);
        edtsearchchild = (EditText) view.findViewById(R.id.edtsearchchild);
        // Clearing the box at creation means no stale filter text is present when the list first
        // loads.
        edtsearchchild.setText("");
    }
    private class GetFullChildList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built in onPreExecute on the main thread from the number and PIN that LoginFragment
            // stored in AppUtils; Uri.encode escapes reserved characters, so a PIN such as "12&4"
            // stays one query value.
            childlist_url = "http://api.topupservice.example/ReCharge/AndroidApi.asmx/GetChildFullDetail?MobileNo="+ Uri.encode(AppUtils.RECHARGE_REQUEST_MOBILENO) +"&PinNo="+ Uri.encode(AppUtils.RECHARGE_REQUEST_PIN);
            // The dialog is not cancelable, so it blocks the screen until onPostExecute dismisses
            // it.
            progressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... voids) {

            ServiceHelper serviceHelper = new ServiceHelper();
            // The list is assigned before the request, so it is never null when onPostExecute
            // runs, even after a failed request or parse.
            childlist = new ArrayList<ChildFullListModel>();
            try {
                String jsondata = serviceHelper.getInfoData(childlist_url);

                Log.d("JSON DATA",jsondata);

                JSONObject jsonObj = new JSONObject(jsondata);
                // getString throws if "Status" or "Message" is missing, which jumps to the catch
                // before any entry is parsed and leaves the list empty; status is stored but never
                // checked here.
                status = jsonObj.getString("Status");
                String message = jsonObj.getString("Message");
                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + message);

                // Each Data element becomes one ChildFullListModel; optString gives "" for any
                // missing key, so an incomplete record is still added.
                JSONArray jsonArray = jsonObj.getJSONArray("Data");
                for(int j=0; j<jsonArray.length(); j++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(j);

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
                    String CityName  = jsonObject1.optString("CityName");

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
                // Errors are only printed, and entries parsed before a failure stay in the list;
                // for example, a malformed third element still leaves two rows to show.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            // Dismissed before the getActivity check, so the dialog closes even when the fragment
            // has detached.
            progressDialog.dismiss();
            if (getActivity() == null) {
                return;
            }
            // An empty list covers a failed request, a failed parse and an empty Data array, and
            // all three show the same toast.
            if (childlist.size() <= 0) {
                Toast.makeText(getActivity(), "No Data Found ..!", Toast.LENGTH_LONG).show();
            } else {
                progressDialog.dismiss();
                // Each completed load creates a new adapter, which also replaces the one the
                // search watcher filters through.
                fullChildListAdapter = new FullChildListAdapter(getActivity(), childlist);
                mRecyclerView.setAdapter(fullChildListAdapter);
                fullChildListAdapter.notifyDataSetChanged();
            }
        }
    }
}
