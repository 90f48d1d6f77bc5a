/*
 * Loads the list of offers from a remote endpoint and shows them in a RecyclerView with
 * pull-to-refresh. The request URL is built from the stored mobile number and PIN, fetched through
 * ServiceHelper, and parsed in doInBackground into a fresh list. onPostExecute then only binds
 * that list to the view or shows a toast. The task starts when the view is created and again on
 * every refresh. setToolbarForFragment overrides the BaseFragment hook to set the host activity's
 * title and hide both tab bars.
 */
package com.cyvotra.choco.recharge.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.activity.BaseNavigationActivity;
import com.cyvotra.choco.recharge.adapter.OfferAdapter;
import com.cyvotra.choco.recharge.model.OfferModel;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.utils.ServiceHelper;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferFragment extends BaseFragment {

    private RecyclerView rv_offer;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced with a new list at the start of each doInBackground; onPostExecute reads whichever
     * list was assigned last.
     */
    private ArrayList<OfferModel> offerlist;
    OfferAdapter offerAdapter;
    OfferModel offerModel;
    View view;
    ProgressDialog progressDialog;
    private String TAG = "OfferFragment";
    /**
     * Per-row parse values kept as instance fields; each row overwrites them, so after the loop
     * they hold the last row's values.
     */
    String status,Id,ItemName,ItemDescription,ItemUrl,ItemImage,Price,SellerName,MinQty,OfferState,IsActive;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_offer, container, false);
        initComponents(view);
        // Writes the shared static AppUtils.position, as MydownLinePaymentFragment does with its
        // own value.
        AppUtils.position = 7;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        // Not cancelable, so only onPostExecute can close the dialog once it is shown.
        progressDialog.setCancelable(false);
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            GetOfferData offerDataTask = new GetOfferData();
            // executeOnExecutor exists only from API 11, hence the version check; the pool lets
            // this task run beside other AsyncTasks.
            if (Build.VERSION.SDK_INT >= 11) {
                offerDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                offerDataTask.execute();
            }
        }
        // Attaches pull-to-refresh; each refresh starts a new GetOfferData the same way as above.
        swiperefresh(view);
        return view;
    }


    private void initComponents(View view) {

        rv_offer=(RecyclerView) view.findViewById(R.id.rv_offer);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
    }
    /**
     * Casts the host to BaseNavigationActivity, so the fragment must be attached to that activity
     * type or the cast throws.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity)getActivity()).getTextViewToolBarTitle().setText(getString(R.string.offer));
        ((BaseNavigationActivity)getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity)getActivity()).getTabs1().setVisibility(View.GONE);

    }

    private void swiperefresh(View v)
    {
        swipeRefreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.mSwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The swipe spinner is stopped after 100 ms, leaving the progress
                                // dialog as the only busy indicator.
                                swipeRefreshLayout.setRefreshing(false);

                                if (!AppUtils.isNetworkAvailable(getActivity())) {
                                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                                } else {
                                    GetOfferData offerDataTask = new GetOfferData();
                                    if (Build.VERSION.SDK_INT >= 11) {
                                        offerDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        offerDataTask.execute();
                                    }
                                }
                            }
                        }, 100);
                    }
                }
        );
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);
    }

    /**
     * Produces no result value; the parsed list is passed to onPostExecute through the offerlist
     * field.
     */
    private class GetOfferData extends AsyncTask<Void, Void, Void> {


        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Built on every run, so each refresh uses the current AppUtils mobile number and PIN.
            String offer_url = "http://api.topup-portal.example/ReCharge/AndroidApi.asmx/OfferList?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO +
                    "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN;
            ServiceHelper serviceHelper = new ServiceHelper();
            // A fresh empty list before the request means a failed request or parse leaves nothing
            // to show, which onPostExecute reports as no data.
            offerlist = new ArrayList<OfferModel>();
            try {
                String jsondata = serviceHelper.getInfoData(offer_url);
                Log.e("JSON DATA", jsondata);
                // A malformed body or a missing Status, Message or Data key throws JSONException
                // and ends parsing; rows already added stay in the list.
                JSONObject jsonObj = new JSONObject(jsondata);
                status = jsonObj.getString("Status");
                String message = jsonObj.getString("Message");
                Log.e(TAG,"status : "+status);
                Log.e(TAG,"message : "+message);
                JSONArray jsonArray = jsonObj.getJSONArray("Data");
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    // optString gives an empty string for an absent key, so rows with missing
                    // fields are still added.
                    Id = jsonObject1.optString("Id");
                    ItemName = jsonObject1.optString("ItemName");
                    ItemDescription = jsonObject1.optString("ItemDescription");
                    ItemUrl = jsonObject1.optString("ItemUrl");
                    ItemImage = jsonObject1.optString("ItemImage");
                    Price = jsonObject1.optString("Price");
                    SellerName = jsonObject1.optString("SellerName");
                    MinQty = jsonObject1.optString("MinQty");
                    OfferState = jsonObject1.optString("OfferState");
                    IsActive = jsonObject1.optString("IsActive");
                    Log.e(TAG,"Id  "+Id);
                    offerModel = new OfferModel();
                    offerModel.setId(Id);
                    offerModel.setItemName(ItemName);
                    offerModel.setItemDescription(ItemDescription);
                    offerModel.setItemUrl(ItemUrl);
                    offerModel.setItemImage(ItemImage);
                    offerModel.setPrice(Price);
                    offerModel.setSellerName(SellerName);
                    offerModel.setMinQty(MinQty);
                    offerModel.setOfferState(OfferState);
                    offerModel.setIsActive(IsActive);
                    offerlist.add(offerModel);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // If the fragment is no longer attached, the dialog is hidden and binding is skipped.
            if (getActivity() == null) {
                progressDialog.hide();
                return;
            }
            // An empty list covers no Data rows, a failed request and a parse failure before the
            // first row.
            if (offerlist.size() <= 0) {
                progressDialog.hide();
                Toast.makeText(getActivity(), "No Data Found between Selected Dates..!", Toast.LENGTH_LONG).show();
            } else {
                // A new adapter and layout manager are attached on every successful load.
                offerAdapter = new OfferAdapter(offerlist, getActivity());
                rv_offer.setLayoutManager(new LinearLayoutManager(rv_offer.getContext()));
                rv_offer.setAdapter(offerAdapter);
                offerAdapter.notifyDataSetChanged();
                // Passes the row count as the target position, asking the list to scroll to its
                // end.
                rv_offer.scrollToPosition(offerlist.size());
                // hide keeps the same dialog object, which the next task's onPreExecute shows
                // again.
                progressDialog.hide();
            }
        }
    }

}
