/*
 * Shows the signed-in user's commission list. On view creation it builds a query URL from the
 * mobile number and PIN held in AppUtils. When a network is available, it starts a background task
 * that downloads the JSON reply and parses it into CommissionModel rows. The task's onPostExecute
 * hands those rows to a MyCommisionAdapter on the ListView, or shows "No Data Found" when there
 * are none. Pulling the swipe-refresh layout starts the same task again. The task writes the
 * fragment's list field from its worker thread, and the UI reads it only in onPostExecute, after
 * that work has finished.
 */
package com.cyvotra.choco.recharge.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.activity.BaseNavigationActivity;
import com.cyvotra.choco.recharge.adapter.MyCommisionAdapter;
import com.cyvotra.choco.recharge.model.CommissionModel;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.utils.ServiceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommisionFragment extends BaseFragment{

    String TAG = "DebitlistFragment";


    /**
     * Per-row scratch values reused for each JSON entry; after a load they hold only the last
     * row's values.
     */
    String                         status,commision,surcharge,RechargeType;
    String                         servicename;
    CommissionModel                 commissionModel;
    List<CommissionModel>           commissionArrayList;
    ProgressDialog                 progressDialog;
    MyCommisionAdapter              commissionAdapter;
    ListView                       mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private   String commission_url;
    @BindView(R.id.pager)
    ViewPager pager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mycommision, container, false);
        AppUtils.position = 15;

        initComponent(view);

        // The dialog must exist before any task starts, since onPreExecute shows it. Being
        // non-cancelable, it stays up until onPostExecute dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        // The URL is built once here from the values AppUtils holds at this moment. Refreshes
        // reuse it, so a later change to those values is not seen until the view is created again.
        commission_url = "http://new.mobiletopup.example/ReCharge/AndroidApi.asmx/CommissionList?MobileNo="+AppUtils.RECHARGE_REQUEST_MOBILENO+"&PinNo="+ AppUtils.RECHARGE_REQUEST_PIN;

        if (!AppUtils.isNetworkAvailable(getActivity())) {

            Toast toast = Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT);
            toast.show();

        } else {
            GetCommisionList task = new GetCommisionList();
            // From Honeycomb on, plain execute runs AsyncTasks one at a time on a shared serial
            // queue. The thread pool lets this load run without waiting behind other tasks. Older
            // versions already run execute on a pool.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }

        }

        return view;
    }


    private void initComponent(View v) {

        // Starts empty so the list exists before any load finishes.
        commissionArrayList = new ArrayList<>();

        mRecyclerView = (ListView) v.findViewById(R.id.rv_Debit);
        swiperefresh(v);

    }

    private void swiperefresh(View v) {

        mSwipeRefreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // After the 100 ms delay the swipe spinner is stopped at once, and the new task's
                // progress dialog takes over as the busy indicator. When offline, only a toast
                // appears and the current list stays as it is.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);

                        if (!AppUtils.isNetworkAvailable(getActivity())) {

                            Toast toast = Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT);
                            toast.show();

                        } else {
                            GetCommisionList task = new GetCommisionList();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                task.execute();
                            }

                        }

                    }
                }, 100);
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,R.color.colorPrimaryDark);

    }


    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity)getActivity()).getTextViewToolBarTitle().setText(getString(R.string.commission));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }


    private class GetCommisionList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        /**
         * Replaces the list with a fresh one before parsing, so each load starts from zero rows. A
         * missing "Status", "Message" or "Data" key makes getString or getJSONArray throw
         * JSONException, which is caught and leaves the list empty. A failure inside the loop
         * keeps the rows added before it. Missing per-row keys do not fail, because optString
         * returns a default instead of throwing.
         */
        @Override
        protected Void doInBackground(Void... params) {

            // The PIN is kept out of the log
            Log.d("Daily_report_url", commission_url.split("&PinNo=")[0]);

            ServiceHelper serviceHelper = new ServiceHelper();
            commissionArrayList = new ArrayList<CommissionModel>();

            try {

                String jsondata = serviceHelper.getInfoData(commission_url);

                Log.d("commission_url", commission_url.split("&PinNo=")[0]);
                Log.d("JSON DATA", jsondata);
                Log.e("JSON DATA", jsondata);

                JSONObject jsonObj = new JSONObject(jsondata);

                status = jsonObj.getString("Status");
                String message = jsonObj.getString("Message");
                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + message);
                JSONArray jsonArray = jsonObj.getJSONArray("Data");
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    servicename = jsonObject1.optString("ServiceName");
                    commision =  jsonObject1.optString("Commission");
                    surcharge = jsonObject1.optString("SurCharge");
                    RechargeType = jsonObject1.optString("RechargeType");

                    commissionModel = new CommissionModel();

                    commissionModel.setServiceName(servicename);
                    commissionModel.setCommission(commision);
                    commissionModel.setSurCharge(surcharge);
                    commissionModel.setRechargeType(RechargeType);
                    commissionArrayList.add(commissionModel);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The dialog is dismissed before the activity check, so it comes down even when the
         * fragment has been detached. With no activity there is no context for a toast or an
         * adapter, so the method stops there.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            if (getActivity() == null) {
                return;
            }

            // An empty list covers both a reply with no rows and a download or parse that failed
            // before adding any.
            if (commissionArrayList.size() <= 0){
                Toast.makeText(getActivity(), "No Data Found ..!", Toast.LENGTH_LONG).show();

            }else {
                progressDialog.dismiss();
                // A new adapter is built on each load over the list the task just filled.
                commissionAdapter = new MyCommisionAdapter(getActivity(),commissionArrayList);
                mRecyclerView.setAdapter(commissionAdapter);
                commissionAdapter.notifyDataSetChanged();
            }
        }
    }
}
