/*
 * Builds the home screen: a greeting from the stored user name, a scrolling news ticker, an
 * eleven-tile menu grid and a balance label. onCreateView reads SharedPreferences, builds the
 * balance request, attaches MyAdapter and starts GetBalanceDetails on a background thread. When
 * that task finishes, its UI-thread callback parses the reply into the balance label and then
 * calls updatenews. updatenews fetches fresh news and stores it under "newmsg", which the next
 * onCreateView shows before any network reply arrives. Name, Images and the click positions share
 * one index order, so a tile's label, icon and target page all come from the same position.
 */
package com.mobile.shree.balajimulti.recharge.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobile.shree.balajimulti.recharge.R;
import com.mobile.shree.balajimulti.recharge.activity.BaseNavigationActivity;
import com.mobile.shree.balajimulti.recharge.utils.AppUtils;
import com.mobile.shree.balajimulti.recharge.utils.CustomHttpClient;

import java.net.URLEncoder;

public class HomeFragment extends BaseFragment {

    private String TAG = HomeFragment.class.getSimpleName();

    /**
     * Labels by tile position: index 0 is "Recharge" and index 10 is "About Us", matching the
     * position checks in the click listener.
     */
    String[] Name = {"Recharge", "Search Mobile", "Payment",
            "Report", "Last25","Create User", "Statements", "Complaint", "Change Pin","Balance Code","About Us"};
    @BindView(R.id.grid_home)
    GridView gridHome;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_rs)
    TextView tv_rs;
    @BindView(R.id.username)
    TextView username;
    private String userName;
    private String balance_url,Balance;
    FrameLayout coordinatorLayout;

    String usertype;
    /**
     * Icons in the same order as Name; getCount uses this array's length (11), so Name must have
     * at least as many entries.
     */
    int Images[] = {R.drawable.recharge, R.drawable.serch,
            R.drawable.payment, R.drawable.reports, R.drawable.lasttentransaction,R.drawable.adduser,
            R.drawable.statement, R.drawable.complaint, R.drawable.changepin,
            R.drawable.information, R.drawable.about};

    String userName2 = "";
    String mobNo = "";
    @BindView(R.id.news)
    TextView news;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);
        // Records position 0 in the shared AppUtils.pagepos field when the home view is built.
        AppUtils.pagepos = 0;
        Log.e(TAG, "position : " + AppUtils.pagepos);
        coordinatorLayout = (FrameLayout) view.findViewById(R.id.frame1);
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());


        // Missing keys fall back to an empty string, so an unset user type or name never yields
        // null here.
        usertype = mPrefs.getString("ut_type","");

        userName = mPrefs.getString("un_name", "");

        // With no stored name, the label reads just "Hello, ".
        username.setText("Hello, " + userName.toUpperCase());

        // The balance query sends "Bal" plus the request PIN as the message, with "+" standing for
        // a space in the query string. It is built once per view and used later by
        // GetBalanceDetails.
        balance_url = "http://sms-gateway.example:5062/SmsRechargeRequest?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO
                + "&message=Bal+" + AppUtils.RECHARGE_REQUEST_PIN + "&source=GPRSAPP";

        Log.e(TAG, "------>usertypehome   "+usertype);
        Log.e(TAG, "------>user type :   "+ "ut_type");

        userName2 = mPrefs.getString("un_name", "");
        mobNo = AppUtils.RECHARGE_REQUEST_MOBILENO;
        Log.e(TAG,"HOMESCREEN==>MOBILE NO: " + mobNo);
        Log.e(TAG,"HOMESCREEN==>ut NO: " + mPrefs.getString("ut_type","") );

        //News..

        String newss = mPrefs.getString("newmsg", "");

        // A marquee only scrolls while the TextView is selected; a repeat limit of -1 keeps it
        // scrolling forever.
        news.setSelected(true);
        news.setSingleLine(true);
        news.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        news.setMarqueeRepeatLimit(-1);
        news.setHorizontallyScrolling(true);
        news.setFocusableInTouchMode(true);
        // Shows the cached news four times with wide gaps, so the loop reads as a continuous
        // ticker. It is empty on first launch, before updatenews has stored anything.
        news.setText(newss + "                             " + newss
                + "                             " + newss
                + "                             " + newss);

        gridHome.setVisibility(View.VISIBLE);
        gridHome.setAdapter(new MyAdapter(getActivity()));

        GetBalanceDetails taskbalvodabbio = new GetBalanceDetails();

        // From API 11 on, plain execute() runs tasks one at a time on a shared serial executor, so
        // the thread pool lets the balance fetch run alongside other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            taskbalvodabbio.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            taskbalvodabbio.execute();
        }

        // Each position opens one page on the host activity; positions above 10 do nothing. The
        // casts require the host to be a BaseNavigationActivity.
        gridHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) {
                    ((BaseNavigationActivity) getActivity()).openRechargePage();
                }
                if (position == 1) {
                    ((BaseNavigationActivity) getActivity()).openSearchNumber();
                }
                if (position == 2) {
                    ((BaseNavigationActivity) getActivity()).openPaymentPage();
                }
                if (position == 3) {
                    ((BaseNavigationActivity) getActivity()).openReportsPage();
                }
                if (position == 4) {
                    ((BaseNavigationActivity) getActivity()).openLast25Page();
                }
                if (position == 5) {
                    ((BaseNavigationActivity) getActivity()).openCreatuserPage();
                }
                if (position == 6) {
                    ((BaseNavigationActivity) getActivity()).openStatementPage();
                }
                if (position == 7) {
                    ((BaseNavigationActivity) getActivity()).openComplaintPage();
                }
                if (position == 8) {
                    ((BaseNavigationActivity) getActivity()).openChangepinPage();
                }
                if (position == 9) {
                    ((BaseNavigationActivity) getActivity()).openInformationPage();
                }
                if (position == 10) {
                    ((BaseNavigationActivity) getActivity()).openAboutusPage();
                }
            }

        });

        return view;
    }

    /**
     * Called only from GetBalanceDetails.onPostExecute, so the HTTP call below runs on the thread
     * that delivers that callback.
     */
    private void updatenews() {

        String message = "news";

        String URL = new String(
                "http://sms-gateway.example:5062/SmsRechargeRequest?");

        String parameter = new String(
                "Mob=<mobile_number>&message=<message>&source=GPRSAPP");

        // replaceAll treats its first argument as a regex and its second as a replacement pattern,
        // so "$" or "\" in the inserted value would be read specially. The message is URL-encoded,
        // but the mobile number is inserted as it is.
        parameter = parameter.replaceAll("<message>", URLEncoder.encode(message));

        parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);

        Log.e(TAG,"news url : " + URL + parameter);

        String response = "";
        try {

            // On any failure the response becomes "", and that empty string then replaces the
            // cached "newmsg" value.
            response = CustomHttpClient.executeHttpGet(URL + parameter);
        } catch (Exception e) {
            e.printStackTrace();
            response = "";
        }

        String res1 = response.toString();

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("newmsg", res1); // Storing string
        // commit writes synchronously, so the stored news is on disk before the ticker text
        // changes.
        editor.commit();
        System.out.println("home news res=" + res1);

        // Repeats the fresh news four times like onCreateView, but with shorter gaps between
        // copies.
        news.setText(res1 + "                    " + res1
                + "                    " + res1
                + "                    " + res1);
    }

    /**
     * Sets the toolbar title to the home string and hides both tab bars on the host activity.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.home));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    public class MyAdapter extends BaseAdapter {
        private Context context;

        public MyAdapter(Context c) {
            context = c;
        }

        @Override
        public int getCount() {
            return Images.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself; the click listener works from positions, so no real
            // item object is needed.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater lf = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            View grid;
            // Reuses the recycled cell when given one; otherwise it inflates the grid cell layout
            // without a parent.
            if (view == null) {
                grid = new View(context);
                grid = lf.inflate(R.layout.design_grid, null);
            } else {
                grid = view;
            }
            TextView text_grid = (TextView) grid.findViewById(R.id.text_grid);
            ImageView image_grid = (ImageView) grid.findViewById(R.id.image_grid);
            text_grid.setText(Name[i]);
            image_grid.setImageResource(Images[i]);

            return grid;
        }
    }

    // Fetches the balance, shows it and then refreshes the news ticker
    private class GetBalanceDetails extends AsyncTask<Void, Void, String> {
        /**
         * Shows the spinner before the request; onPostExecute hides it whatever the outcome.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null if the request throws, and onPostExecute treats null the same as an empty
            // reply.
            String forecastJsonStr = null;
            try {
                Log.d("home balance_url : ", "requesting balance for " + AppUtils.RECHARGE_REQUEST_MOBILENO);
                forecastJsonStr = CustomHttpClient.executeHttpGet(balance_url);
            } catch (Exception e) {
                Log.e(TAG, "home balance_url  Error :  " + e);
            }
            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            progressBar.setVisibility(View.GONE);
            try {

                Log.e(TAG, "drawer balance response : " + res);
                // With no reply the label shows "Rs. -", and the news is still refreshed.
                if (res == null || res.equals("")) {

                    tv_rs.setText("Rs. -");
                    updatenews();
                } else {
                    // Lowercasing lets the phrase checks ignore case. For example, "Your Balance
                    // is 250.50 and ..." is cut before the first "and" to "your balance is 250.50
                    // ", then stripped and trimmed to "250.50".
                    String s = res.toLowerCase();

                    // If the reply lacks either word, the label keeps its earlier text and
                    // updatenews is not called.
                    if (s.contains("balance") && s.contains("and")) {
                        String balstr = s.substring(0, s.indexOf("and"));
                        Balance = balstr.replace("your balance is", "").trim();

                        tv_rs.setText("Rs. "+Balance);
                        updatenews();

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
