/*
 * Builds the recharge screen: a scrolling news ticker, a three-tab pager for mobile, DTH and
 * postpaid recharges, and the account balance. onCreateView binds the views with ButterKnife,
 * fills the ticker from the "newmsg" preference, connects the pager to the activity's tab strip
 * and starts GetBalanceDetails. That task fetches a plain-text reply in the background, then picks
 * the amount out of the text and shows it in tv_rs.
 */
package com.mobile.shree.balajimulti.recharge.fragments;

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

import com.mobile.shree.balajimulti.recharge.R;
import com.mobile.shree.balajimulti.recharge.activity.BaseNavigationActivity;
import com.mobile.shree.balajimulti.recharge.utils.AppUtils;
import com.mobile.shree.balajimulti.recharge.utils.CustomHttpClient;

public class RechargeFragment extends BaseFragment {
    @BindView(R.id.news)
    TextView news;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_rs)
    TextView tv_rs;
    private String TAG = "RechargeFragment";

    private String status;
    private SectionPagerAdapter sectionPagerAdapter;
    private String userName, Balance;
    private String balance_url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge, container, false);
        // Binding has to happen first, because every @BindView field used below is null until
        // then.
        ButterKnife.bind(this,view);
        AppUtils.pagepos = 3;
        String newss = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("newmsg", "");
        // A marquee scrolls only while its view is selected, and a repeat limit of -1 keeps it
        // scrolling without end.
        news.setSelected(true);
        news.setSingleLine(true);
        news.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        news.setMarqueeRepeatLimit(-1);
        news.setHorizontallyScrolling(true);
        news.setFocusableInTouchMode(true);
        // The preference text is repeated four times with wide spacing, so one pass of the marquee
        // shows it several times. An empty preference leaves only spaces.
        news.setText(newss+"                             "+newss+"                             "+newss+"                             "+newss);

        // Using the child fragment manager ties the tab fragments to this fragment's lifecycle.
        // setupWithViewPager then takes the tab titles from getPageTitle.
        sectionPagerAdapter = new SectionPagerAdapter(getChildFragmentManager());
        pager.setAdapter(sectionPagerAdapter);
        ((BaseNavigationActivity) getActivity()).getTabs().setupWithViewPager(pager);

        // The message parameter is "Bal" followed by the PIN, where "+" stands for a space in the
        // query string.
        balance_url = "http://recharge-api.example:5062/SmsRechargeRequest?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=Bal+" + AppUtils.RECHARGE_REQUEST_PIN + "&source=GPRSAPP";

        GetBalanceDetails balanceTask = new GetBalanceDetails();
        if (Build.VERSION.SDK_INT >= 11) {
            balanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            balanceTask.execute();
        }
        return view;
    }

    /**
     * Sets the toolbar title to the recharge string, shows the tab strip this pager feeds and
     * hides the activity's second tab strip.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.recharge));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.VISIBLE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    /**
     * FragmentPagerAdapter calls getItem only for positions it has not built yet and keeps those
     * instances, so each tab fragment is made once per adapter. Each fragment gets its position as
     * a string argument.
     */
    public class SectionPagerAdapter extends FragmentPagerAdapter {

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;

            switch (position) {
                case 0:
                    fragment = MobileFragment.newInstance("" + position);
                    break;
                case 1:
                    fragment = DthFragment.newInstance("" + position);
                    break;
                case 2:
                    fragment = PPrechargeFragment.newInstance("" + position);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            String tabName = null;

            switch (position) {
                case 0:
                    tabName = "MOBILE";
                    break;
                case 1:
                    tabName = "DTH";
                    break;
                case 2:
                    tabName = "POSTPAID";
                    break;
            }
            return tabName;
        }
    }

    public class GetBalanceDetails extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            String forecastJsonStr = null;
            try {
                // the URL carries the PIN, so it is not logged
                Log.d(TAG, "Requesting balance");
                forecastJsonStr = CustomHttpClient.executeHttpGet(balance_url);
            } catch (Exception io) {
                Log.e(TAG, "balance_url  Error :  " + io);
            }
            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            progressBar.setVisibility(View.GONE);
            Log.e(TAG, "response : " + res);
            // The dash is set before the attachment check, and the toast is shown only while an
            // activity is attached.
            if (res == null) {
                tv_rs.setText("-");
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "Network Error,Please try again", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Worked example: "Your Balance is 150.00 and ..." lower-cases to "your
                    // balance is 150.00 and ...". The text before the first "and" is "your balance
                    // is 150.00 ", and removing the prefix and trimming leaves "150.00", shown as
                    // "Rs. 150.00". A reply without both words leaves tv_rs and Balance unchanged.
                    if (!res.equals("")) {
                        String s = res.toLowerCase();
                        if (s.contains("balance") && s.contains("and")) {
                            String balstr = s.substring(0, s.indexOf("and"));
                            Balance = balstr.replace("your balance is", "").trim();
                            if (tv_rs != null) {
                                tv_rs.setText("Rs. " + Balance);
                            }
                        }
                    }
                    Log.e(TAG, "Balance : " + Balance);
                } catch (Exception e) {
                    tv_rs.setText("-");
                    e.printStackTrace();
                }
            }
        }
    }
}
