/*
 * Hosts the recharge screen: a three-page pager for mobile, DTH and postpaid recharge tied to the
 * activity's tab bar, a scrolling news ticker filled from shared preferences, and the account
 * balance fetched from a web service. onCreateView binds the views with ButterKnife, sets up the
 * ticker and pager, builds balance_url and starts GetBalanceDetails. That task's onPostExecute
 * writes the balance or "-" into tv_rs.
 */
package com.cyvotra.choco.recharge.fragments;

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

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.activity.BaseNavigationActivity;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.utils.CustomHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeFragment extends BaseFragment {
    private String userName;
    private SectionPagerAdapter sectionPagerAdapter;

    private String balance_url;
    private String status, Balance;
    private String TAG = RechargeFragment.class.getSimpleName();
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_rs)
    TextView tv_rs;

    @BindView(R.id.news)
    TextView news;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_recharge, container, false);
        // Binding must come before any use of the annotated views below; until then pager, news,
        // progressBar and tv_rs are null.
        ButterKnife.bind(this, view);
        AppUtils.position = 3;

        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A missing "newmsg" entry yields an empty string, so the ticker then shows only spaces.
        String newss = prefs.getString("newmsg", "");

        // A marquee only scrolls while the TextView is selected, and a repeat limit of -1 makes it
        // loop without end.
        news.setSelected(true);
        news.setSingleLine(true);
        news.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        news.setMarqueeRepeatLimit(-1);
        news.setHorizontallyScrolling(true);
        news.setFocusableInTouchMode(true);
        // The message is repeated four times with wide gaps so the ticker stays filled as it
        // scrolls.
        news.setText(newss + "                             " + newss + "                             " + newss + "                             " + newss);


        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        sectionPagerAdapter = new SectionPagerAdapter(getChildFragmentManager());
        pager.setAdapter(sectionPagerAdapter);
        ((BaseNavigationActivity) getActivity()).getTabs().setupWithViewPager(pager);
        // Built before the task starts because doInBackground reads it.
        balance_url = "http://api.topup-service.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN;
        GetBalanceDetails taskbalvodabbl = new GetBalanceDetails();
        if (Build.VERSION.SDK_INT >= 11) {
            taskbalvodabbl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            taskbalvodabbl.execute();
        }


        return view;
    }

    /**
     * Shows the activity's first tab bar and hides the second. The casts assume the host is a
     * BaseNavigationActivity.
     */
    public void setToolbarForFragment() {

        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.recharge));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.VISIBLE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);

    }


    public class SectionPagerAdapter extends FragmentPagerAdapter {

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 2 match getCount; any other position returns null.
            Fragment frag = null;
            switch (position) {
                case 0:

                    frag = MobileFragment.newInstance("0");

                    break;
                case 1:
                    frag = DthFragment.newInstance("1");
                    break;
                case 2:
                    frag = PPrechargeFragment.newInstance("2");
                    break;
            }
            return frag;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same order as getItem, so the tab labels line up with their pages.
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

    public class GetBalanceDetails extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... arg0) {
            String forecastJsonStr = null;
            try {
                // the PIN is masked so it never reaches the log
                Log.d("balance_url : ", balance_url.replace("PinNo=" + AppUtils.RECHARGE_REQUEST_PIN, "PinNo=****"));

                forecastJsonStr = CustomHttpClient.executeHttpGet(balance_url);

            } catch (Exception e) {
                // Any failure, including a network error, is logged and turned into null, which
                // onPostExecute reports as a network error.
                Log.e(TAG, "balance_url  Error :  " + e);
                return null;
            }

            return forecastJsonStr;
        }

        protected void onPostExecute(final String res) {
            super.onPostExecute(res);
            progressBar.setVisibility(View.GONE);
            Log.e(TAG, "response : " + res);
            // A null response means the request failed: "-" is shown as the balance, and the toast
            // is skipped if the fragment is no longer attached.
            if (res == null) {
                tv_rs.setText("-");
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "Network Error,Please try again", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject jsonobj = null;
                try {

                    // getString and getJSONObject throw JSONException when Status, Message or Data
                    // is missing, and that is caught below. Balance is read with optString, so a
                    // missing Balance key gives an empty string.
                    JSONObject jsonObj = new JSONObject(res);
                    status = jsonObj.getString("Status");
                    String message = jsonObj.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);
                    jsonobj = jsonObj.getJSONObject("Data");
                    Balance = jsonobj.optString("Balance");
                    Log.e(TAG, "Balance : " + Balance);

                } catch (JSONException e1) {
                    tv_rs.setText("-");
                    e1.printStackTrace();
                }
                tv_rs.setText(Balance);


            }

        }
    }
}
