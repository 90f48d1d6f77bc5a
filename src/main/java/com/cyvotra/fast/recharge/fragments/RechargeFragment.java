/*
 * Builds the recharge screen: a scrolling news line, three tabs (mobile, DTH and postpaid) backed
 * by child fragments, and the account balance fetched in the background. onCreateView binds the
 * views with ButterKnife, repeats the saved news text so the marquee reads as a continuous line,
 * attaches the pager to the activity's tab bar, and then starts GetBalanceDetails. That task
 * fetches the balance on a worker thread and, on the UI thread, shows Data.Balance in tv_rs, or
 * "-" on network failure. The host must be a BaseNavigationActivity, because the fragment casts to
 * it to reach the tabs and the toolbar title.
 */
package com.cyvotra.fast.recharge.fragments;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.activity.BaseNavigationActivity;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.CustomHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeFragment extends BaseFragment {

    @BindView(R.id.news)
    TextView news;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.tv_rs)
    TextView tv_rs;

    private SectionPagerAdapter sectionPagerAdapter;
    private String Balance,status;
    private String TAG = "RechargeFragment";

    private String balance_url,userName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge,container,false);
        // Must run before any @BindView field is used; every field access below depends on it.
        ButterKnife.bind(this, view);

        AppUtils.position =3;
        // Reads the "newmsg" preference, falling back to an empty string when it has never been
        // saved.
        String newss= PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("newmsg","");
        // A TextView marquee scrolls only while selected, and a repeat limit of -1 makes it repeat
        // without end.
        news.setSelected(true);
        news.setSingleLine(true);
        news.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        news.setMarqueeRepeatLimit(-1);
        news.setHorizontallyScrolling(true);
        news.setFocusableInTouchMode(true);
        // Four copies separated by wide gaps make the line long enough to keep scrolling with text
        // always in view.
        news.setText(newss+"                             "+newss+"                             "+newss+"                             "+newss);
        // The pages are nested inside this fragment, so they are managed by the child fragment
        // manager rather than the activity's.
        sectionPagerAdapter = new SectionPagerAdapter(getChildFragmentManager());
        pager.setAdapter(sectionPagerAdapter);
        ((BaseNavigationActivity)getActivity()).getTabs().setupWithViewPager(pager);


        // The account number and PIN come from static fields in AppUtils and are sent as query
        // parameters.
        balance_url = "http://api.topup-portal.example/ReCharge/AndroidApi.asmx/Balance?MobileNo="+ AppUtils.RECHARGE_REQUEST_MOBILENO+"&PinNo="+AppUtils.RECHARGE_REQUEST_PIN;

        RechargeFragment.GetBalanceDetails taskbalvodabbl = new RechargeFragment.GetBalanceDetails();
        // The thread pool executor lets this fetch run alongside other AsyncTasks instead of
        // waiting in the serial queue used from API 11 on.
        if (Build.VERSION.SDK_INT >= 11) {
            taskbalvodabbl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {
            taskbalvodabbl.execute();
        }
        return view;
    }


    /**
     * Sets the toolbar title to the recharge string, shows the primary tab bar that the pager is
     * attached to, and hides the second tab bar.
     */
    @Override
    public void setToolbarForFragment() {

        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.recharge));
        ((BaseNavigationActivity)getActivity()).getTabs().setVisibility(View.VISIBLE);
        ((BaseNavigationActivity)getActivity()).getTabs1().setVisibility(View.GONE);

    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */

    public class SectionPagerAdapter extends FragmentPagerAdapter {

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Positions 0 to 2 map to the mobile, DTH and postpaid fragments, each given its index as
         * a string; any other position yields null, which the pager never requests because
         * getCount is 3.
         */
        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = MobileFragment.newInstance("0");
                    break;
                case 1:
                    fragment = DthFragment.newInstance("1");
                    break;
                case 2:
                    fragment = PPrechargeFragment.newInstance("2");
                    break;

            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * Titles are shown in the tab bar through setupWithViewPager and follow the same position
         * order as getItem.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = "MOBILE";
                    break;
                case 1:
                    title = "DTH";
                    break;
                case 2:
                    title = "POSTPAID";
                    break;

            }
            return title;
        }
    }

    /**
     * Fetches the balance off the UI thread and writes it into tv_rs, toggling the progress bar
     * around the request.
     */
    public class GetBalanceDetails extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Background services should be performed here, as the AsyncTask executes on a different thread

            String forecastJsonStr = null;

            try {

                // Any exception, including a failed connection, is logged and leaves the result
                // null, which onPostExecute treats as a network error.
                forecastJsonStr = CustomHttpClient.executeHttpGet(balance_url);

            }catch (Exception e){

                Log.e(TAG,"balance_url  Error :  "+e);

            }

            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.setVisibility(View.GONE);
            Log.e(TAG, "response : " + s);

            if (s == null) {

                // The dash is written before the attachment check; the toast, which needs the
                // Activity, shows only while the fragment is attached.
                tv_rs.setText("-");
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "Network Error,Please try again", Toast.LENGTH_SHORT).show();

            } else {

                try {

                    JSONObject jsonObj = new JSONObject(s);
                    status = jsonObj.getString("Status");
                    String message = jsonObj.getString("Message");

                    Log.e(TAG, "status : "+status);
                    Log.e(TAG, "message : "+message);

                    // Unlike the report response, Data here is a single object; a missing Data,
                    // Status or Message key throws JSONException and shows "-".
                    JSONObject jsonobj = jsonObj.getJSONObject("Data");

                    Balance = jsonobj.optString("Balance");

                    Log.e(TAG, "Balance : "+Balance);


                } catch (JSONException e) {
                    tv_rs.setText("-");
                    e.printStackTrace();
                }


                // Balance comes from optString, so a missing Balance key inside Data shows as
                // empty text.
                tv_rs.setText(Balance);


            }
        }
    }
}
