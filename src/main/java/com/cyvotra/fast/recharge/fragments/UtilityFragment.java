/*
 * Shows the utility section: a four-tab ViewPager of bill fragments wired to the host activity's
 * tab bar, a marquee news line read from default SharedPreferences, and the account balance.
 * onCreateView binds views with ButterKnife, sets AppUtils.position to 3, builds the pager and
 * starts GetBalanceDetails. That task fetches the balance URL on a worker thread and writes
 * Data.Balance into tv_rs, or "-" on a network or JSON failure. The host activity must be a
 * BaseNavigationActivity, because the tab bar and toolbar title are taken from it by cast.
 */
package com.cyvotra.fast.recharge.fragments;

import android.content.SharedPreferences;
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

public class UtilityFragment extends BaseFragment {

    private String TAG = "RechargeFragment";
    private String balance_url,Balance,userName,status;
    private SectionPagerAdapter sectionPagerAdapter;
    @BindView(R.id.tv_rs)
    TextView tv_rs;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.news)
    TextView news;
    @BindView(R.id.pager)
    ViewPager pager;


    public UtilityFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recharge, container, false);
        // Must run before any @BindView field is used; the news, pager and progressBar calls below
        // rely on it.
        ButterKnife.bind(this, view);


        AppUtils.position=3;
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(getActivity());
        String newss=preferences.getString("newmsg","");

        // A marquee scrolls only while the TextView is selected and single-line; a repeat limit of
        // -1 makes it loop forever.
        news.setSelected(true);
        news.setSingleLine(true);
        news.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        news.setMarqueeRepeatLimit(-1);
        news.setHorizontallyScrolling(true);
        news.setFocusableInTouchMode(true);
        // The message is repeated four times, separated by runs of spaces, into one longer
        // scrolling string.
        news.setText(newss+"                             "+newss+"                             "+newss+"                             "+newss);



        sectionPagerAdapter = new SectionPagerAdapter(getChildFragmentManager());
        // setupWithViewPager fills the activity's tabs from getPageTitle, so titles and getItem
        // must stay aligned by position.
        pager.setAdapter(sectionPagerAdapter);
        ((BaseNavigationActivity) getActivity()).getTabs().setupWithViewPager(pager);

        // Rebuilt on every onCreateView, so the balance is fetched again each time the view is
        // recreated.
        balance_url = "https://sell.topup-portal.example/ReCharge/AndroidApi.asmx/" + "Balance?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN;

        GetBalanceDetails balanceTask = new GetBalanceDetails();
        // From API 11 plain execute() is serial, so the thread pool executor lets this fetch run
        // alongside other tasks.
        if (Build.VERSION.SDK_INT >= 11) {
            balanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            balanceTask.execute();
        }

        return view;
    }

    // Hides the PIN before the URL is written to the log
    private static String maskPin(String url) {
        return url == null ? null : url.replaceAll("PinNo=[^&]*", "PinNo=****");
    }

    public class SectionPagerAdapter extends FragmentPagerAdapter {

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 each map to one bill fragment, given its position as text; any
            // other position returns null, but getCount keeps the pager to these four.
            Fragment fragment = null;

            switch (position) {
                case 0:
                    fragment = UtilityElectricityBillFragment.newInstance("0");

                    break;
                case 1:
                    fragment = UtilityGASFragment.newInstance("1");

                    break;


                case 2:
                    fragment = UtilityGasBillFragment.newInstance("2");

                    break;
                case 3:
                    fragment = UtilityLandlineBillFragment.newInstance("3");

                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the number of cases handled in getItem and getPageTitle.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = "ELECTRICITY";

                    break;
                case 1:
                    title = "GAS";
                    break;
                    case 2:
                    title = "INSURANCE";

                    break;
                case 3:
                    title = "LANDLINE";

                    break;
            }
            return title;
        }
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.utility));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.VISIBLE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }


    /**
     * Fetches the balance reply as raw text in the background; onPostExecute parses it and fills
     * tv_rs.
     */
    public class GetBalanceDetails extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... param) {

            String forecastJsonStr = null;

            try {
                Log.d("balance_url : ", maskPin(balance_url));
                // Any exception is caught and turned into null, which onPostExecute treats as a
                // network error.
                forecastJsonStr = CustomHttpClient.executeHttpGet(balance_url);
            } catch (Exception e) {
                Log.e(TAG, "balance_url  Error :  " + e);
                forecastJsonStr = null;
            }
            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(final String res) {
            super.onPostExecute(res);

            // Hidden before the detach check so the spinner is cleared even when the fragment has
            // lost its activity.
            progressBar.setVisibility(View.GONE);
            if (getActivity() == null) {
                return;
            }

            Log.e(TAG, "response : " + res);
            if (res == null) {
                tv_rs.setText("-");
                Toast.makeText(getActivity(), "Network Error,Please try again", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObj = new JSONObject(res);

                    status = jsonObj.getString("Status");
                    String message = jsonObj.getString("Message");

                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);

                    // The balance sits inside the Data object; a missing Status, Message or Data
                    // throws JSONException, and the label falls back to "-".
                    JSONObject jsonobj = jsonObj.getJSONObject("Data");
                    Balance = jsonobj.optString("Balance");


                    Log.e(TAG, "Balance : " + Balance);

                    tv_rs.setText(Balance);

                } catch (JSONException e) {
                    tv_rs.setText("-");
                    e.printStackTrace();
                }

            }
        }

    }


}
