/*
 * Builds the home dashboard: it greets the stored user, shows a scrolling news line, and fills one
 * of three icon grids chosen by the stored user type. Taps are routed to navigation methods on the
 * hosting BaseNavigationActivity, which every listener casts to, so the fragment only works inside
 * that activity. On each view creation a GetBalanceDetails task fetches the balance in the
 * background. When it finishes it shows the balance and then calls updatenews, which fetches the
 * news text and writes it back to the preference that onCreateView reads on the next visit.
 */
package com.cyvotra.choco.recharge.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.activity.BaseNavigationActivity;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.utils.CustomHttpClient;
import com.cyvotra.choco.recharge.utils.ServiceHelper;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds three parallel sets of icon and label arrays, one per user type, with a matching adapter
 * and click listener for each. The grid position is the only link between a tile and the page it
 * opens.
 */
public class HomeFragment extends BaseFragment {

    private String TAG = HomeFragment.class.getSimpleName();

    /**
     * These views are null until ButterKnife.bind runs in onCreateView, so nothing may touch them
     * before the view is inflated.
     */
    @BindView(R.id.news)
    TextView news;
    @BindView(R.id.tv_rs)
    TextView tv_rs;
    @BindView(R.id.grid_home)
    GridView gridHome;
    @BindView(R.id.grid_home1)
    GridView gridHome1;
    @BindView(R.id.grid_home2)
    GridView gridHome2;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.username)
    TextView username;
    public ListView list_plan;
    /**
     * Set on every onCreateView and read only by GetBalanceDetails, so the task must be started
     * after this assignment.
     */
    private String balance_url;
    /**
     * Used as the anchor view for the Snackbars in GetUserDetails; it is looked up by id rather
     * than bound by ButterKnife.
     */
    FrameLayout coordinatorLayout;
    /**
     * Read from the "ut_type" preference; its value picks which grid and adapter are shown.
     */
    String usertype;
    private String userName;
    private String user_details_url;
    /**
     * Filled by GetUserDetails with optString, so a missing key gives an empty string rather than
     * null.
     */
    private String AddharNo, PanNo, GSTNo;

    /**
     * Images and Name must stay the same length and in the same order, because MyAdapter takes its
     * count from Images but indexes Name with the same position. A shorter Name array would throw
     * when the last tiles are drawn.
     */
    int[] Images = {
            R.drawable.recharge, R.drawable.bill, R.drawable.serch,
            R.drawable.payment, R.drawable.reports, R.drawable.lasttentransaction, R.drawable.statement,
            R.drawable.dthbook, R.drawable.money, R.drawable.offfers, R.drawable.complaint,
            R.drawable.changepin, R.drawable.commission, R.drawable.calenderdate, R.drawable.information, R.drawable.bank, R.drawable.about,R.drawable.user,R.drawable.bannericon

    };
    /**
     * Position in this array is what gridHome's click listener switches on. Inserting or
     * reordering a label means renumbering that listener too.
     */
    String[] Name = {
            "Recharge", "Utility Bills",
            "Search Mobile", "Payment", "Report", "Last25", "Statements",
            "DTH Booking", "Money Transfer", "Offers", "Complaint", "Change Pin", "Commission", "DateWise Commission", "Information", "Bank", "About Us","My Profile","Banners"

    };

    /**
     * Images1 and Name1 form the FOS grid; MyAdapter1 counts Images1 and indexes Name1, so both
     * must keep 12 entries in step.
     */
    int[] Images1 = {
            R.drawable.payment, R.drawable.reports, R.drawable.lasttentransaction, R.drawable.adduser, R.drawable.statement,
            R.drawable.changepin, R.drawable.commission, R.drawable.calenderdate, R.drawable.bank, R.drawable.about,R.drawable.user,R.drawable.bannericon

    };
    String[] Name1 = {
            "Payment", "Report", "Last25", "Create User", "Statements",
            "Change Pin", "Commission", "DateWise Commission", "Bank", "About Us","My Profile","Banners"

    };

    /**
     * Images2 and Name2 form the fallback grid with 22 tiles, which gridHome2's listener
     * dispatches as positions 0 to 21.
     */
    int[] Images2 = {
            R.drawable.recharge, R.drawable.bill, R.drawable.serch,
            R.drawable.payment, R.drawable.reports, R.drawable.lasttentransaction, R.drawable.adduser, R.drawable.outstanding, R.drawable.money, R.drawable.dthbook, R.drawable.ic_user_req,
            R.drawable.offer, R.drawable.statement, R.drawable.complaint, R.drawable.changepin, R.drawable.commission, R.drawable.calenderdate, R.drawable.information, R.drawable.bank, R.drawable.about,R.drawable.user,R.drawable.bannericon

    };
    String[] Name2 = {
            "Recharge", "Utility Bills",
            "Search Mobile", "Payment", "Report", "Last25", "Create User", "Outstanding", "Money Transfer", "DTH Booking",
            "Child Pay Req. List", "Offers", "Statements", "Complaint", "Change Pin", "Commission", "DateWise Commission",
            "Information", "Bank", "About Us","My Profile","Banners"

    };
    /**
     * Filled from the same "un_name" preference as userName.
     */
    String userName2 = "";
    String mobNo = "";
    /**
     * Written by both GetBalanceDetails and GetUserDetails, so whichever task finishes last leaves
     * its value here.
     */
    private String status;
    /**
     * Kept after the balance response is parsed; an absent "Balance" key leaves it as an empty
     * string.
     */
    private String Balance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs on every return to this fragment. Each time it re-reads preferences, rebuilds the grid
     * adapter and starts a new balance fetch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Must come before any use of the @BindView fields, which are filled from this inflated
        // view.
        ButterKnife.bind(this, view);

        // Overwrites the shared static AppUtils.position with 2 each time this view is created.
        AppUtils.position = 2;
        Log.e(TAG, "position : "+AppUtils.position);

        coordinatorLayout = view.findViewById(R.id.frame1);

        // Missing keys fall back to an empty string, so usertype and userName are never null here.
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        usertype = mPrefs.getString("ut_type", "");
        userName = mPrefs.getString("un_name", "");

        // With no stored name this shows just "Hello, ".
        username.setText("Hello, "+userName.toUpperCase());


        // Built from the shared AppUtils mobile number and PIN at view creation, so changes to
        // those statics after this point are not seen by the balance task.
        balance_url = "http://api.topup-portal.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN;

        Log.e(TAG, "------>usertypehome   " + usertype);
        Log.e(TAG, "------>user type :   ut_type");
        userName2 = mPrefs.getString("un_name", "");
        mobNo = AppUtils.RECHARGE_REQUEST_MOBILENO;
        Log.e(TAG, "HOMESCREEN==>MOBILE NO: " + mobNo);
        Log.e(TAG, "HOMESCREEN==>ut NO: " + mPrefs.getString("ut_type", ""));


        // The last news text saved by updatenews; on first launch it is empty until a fetch
        // completes.
        String newss = mPrefs.getString("newmsg", "");
        // The marquee only scrolls while the TextView is selected; a repeat limit of -1 makes it
        // loop forever.
        news.setSelected(true);
        news.setSingleLine(true);
        news.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        news.setMarqueeRepeatLimit(-1);
        news.setHorizontallyScrolling(true);
        news.setFocusableInTouchMode(true);
        // The message is repeated four times with wide gaps so the single line stays long enough
        // to keep scrolling.
        news.setText(newss + "                             " + newss + "                             " + newss + "                             " + newss);


        // Checks are case-insensitive. "FOS" gets the 12-tile grid and "user" gets the 19-tile
        // grid. Every other value, including an empty one when the preference is unset, gets the
        // 22-tile grid.
        if (usertype.equalsIgnoreCase("FOS")) {
            gridHome.setVisibility(View.GONE);
            gridHome1.setVisibility(View.VISIBLE);
            gridHome2.setVisibility(View.GONE);
            gridHome1.setAdapter(new MyAdapter1(getActivity()));
        } else if (usertype.equalsIgnoreCase("user")) {
            gridHome.setVisibility(View.VISIBLE);
            gridHome1.setVisibility(View.GONE);
            gridHome2.setVisibility(View.GONE);
            gridHome.setAdapter(new MyAdapter(getActivity()));
        } else {
            // Only the visible grid receives an adapter, so the two hidden grids stay empty and
            // their listeners never fire.
            gridHome.setVisibility(View.GONE);
            gridHome1.setVisibility(View.GONE);
            gridHome2.setVisibility(View.VISIBLE);
            gridHome2.setAdapter(new MyAdapter2(getActivity()));
        }


        // A new task is created per view creation, since an AsyncTask instance can be executed
        // only once.
        GetBalanceDetails taskbalvodabbio = new GetBalanceDetails();

        // From API 11 on, executeOnExecutor with THREAD_POOL_EXECUTOR lets this fetch run in
        // parallel instead of queuing behind other AsyncTasks on the default serial executor.
        if (Build.VERSION.SDK_INT >= 11)
            taskbalvodabbio.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else {
            taskbalvodabbio.execute();
        }

        // Positions 0 to 18 match the 19 entries of Images and Name. Each branch casts the host
        // activity and calls one of its navigation methods; a position above 18 does nothing.
        gridHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    ((BaseNavigationActivity) getActivity()).openRechargePage();
                }
                if (position == 1) {
                    ((BaseNavigationActivity) getActivity()).openDthBooking();
                }
                if (position == 2) {
                    ((BaseNavigationActivity) getActivity()).openSearchNumber();
                }
                if (position == 3) {
                    ((BaseNavigationActivity) getActivity()).openPaymentPage();
                }
                if (position == 4) {
                    ((BaseNavigationActivity) getActivity()).openReportsPage();
                }
                if (position == 5) {
                    ((BaseNavigationActivity) getActivity()).openLast25Page();
                }
                if (position == 6) {
                    ((BaseNavigationActivity) getActivity()).openStatementPage();
                }
                if (position == 7) {
                    ((BaseNavigationActivity) getActivity()).openDTHBookPage();
                }
                if (position == 8) {
                    ((BaseNavigationActivity) getActivity()).openMoneyTransfer();
                }
                if (position == 9) {
                    ((BaseNavigationActivity) getActivity()).openOfferPage();
                }
                if (position == 10) {
                    ((BaseNavigationActivity) getActivity()).openComplaintPage();
                }
                if (position == 11) {
                    ((BaseNavigationActivity) getActivity()).openChangepinPage();
                }
                if (position == 12) {
                    ((BaseNavigationActivity) getActivity()).openMyCommision();
                }
                if (position == 13) {
                    ((BaseNavigationActivity) getActivity()).openMyCommisionDatewise();
                }
                if (position == 14) {
                    ((BaseNavigationActivity) getActivity()).openInformationPage();
                }
                if (position == 15) {
                    ((BaseNavigationActivity) getActivity()).openBankPage();
                }
                if (position == 16) {
                    ((BaseNavigationActivity) getActivity()).openAboutusPage();
                }
                if (position == 17) {
                    ((BaseNavigationActivity) getActivity()).openMyProfile();
                }
                if (position == 18) {
                    ((BaseNavigationActivity) getActivity()).openBannerPage();
                }

            }
        });
        // Dispatches positions 0 to 11 of the FOS grid, in the order of Name1.
        gridHome1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) {
                    ((BaseNavigationActivity) getActivity()).openPaymentPage();
                }
                if (position == 1) {
                    ((BaseNavigationActivity) getActivity()).openReportsPage();
                }
                if (position == 2) {
                    ((BaseNavigationActivity) getActivity()).openLast25Page();
                }
                if (position == 3) {
                    ((BaseNavigationActivity) getActivity()).openCreatuserPage();
                }
                if (position == 4) {
                    ((BaseNavigationActivity) getActivity()).openStatementPage();
                }
                if (position == 5) {
                    ((BaseNavigationActivity) getActivity()).openChangepinPage();
                }
                if (position == 6) {
                    ((BaseNavigationActivity) getActivity()).openMyCommision();
                }
                if (position == 7) {
                    ((BaseNavigationActivity) getActivity()).openMyCommisionDatewise();
                }
                if (position == 8) {
                    ((BaseNavigationActivity) getActivity()).openBankPage();
                }
                if (position == 9) {
                    ((BaseNavigationActivity) getActivity()).openAboutusPage();
                }
                if (position == 10) {
                    ((BaseNavigationActivity) getActivity()).openMyProfile();
                }
                if (position == 11) {
                    ((BaseNavigationActivity) getActivity()).openBannerPage();
                }
            }
        });

        // Dispatches positions 0 to 21 of the fallback grid, in the order of Name2.
        gridHome2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    ((BaseNavigationActivity) getActivity()).openRechargePage();
                }
                if (position == 1) {
                    ((BaseNavigationActivity) getActivity()).openDthBooking();
                }
                if (position == 2) {
                    ((BaseNavigationActivity) getActivity()).openSearchNumber();
                }
                if (position == 3) {
                    ((BaseNavigationActivity) getActivity()).openPaymentPage();
                }
                if (position == 4) {
                    ((BaseNavigationActivity) getActivity()).openReportsPage();
                }
                if (position == 5) {
                    ((BaseNavigationActivity) getActivity()).openLast25Page();
                }
                if (position == 6) {
                    ((BaseNavigationActivity) getActivity()).openCreatuserPage();
                }
                // Outstanding splits again by user type, read fresh from preferences: "admin" in
                // any case opens the admin view and every other type opens the other one.
                if (position == 7) {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    String usertype = sp.getString("ut_type", "");

                    if (usertype.equalsIgnoreCase("admin")) {
                        ((BaseNavigationActivity) getActivity()).openOutstandingAdmin();
                    } else {
                        ((BaseNavigationActivity) getActivity()).openOutstandingElse();
                    }
                }
                if (position == 8) {
                    ((BaseNavigationActivity) getActivity()).openMoneyTransfer();
                }
                if (position == 9) {
                    ((BaseNavigationActivity) getActivity()).openDTHBookPage();
                }
                if (position == 10) {
                    ((BaseNavigationActivity) getActivity()).openPayreqChild();
                }
                if (position == 11) {
                    ((BaseNavigationActivity) getActivity()).openOfferPage();
                }
                if (position == 12) {
                    ((BaseNavigationActivity) getActivity()).openStatementPage();
                }
                if (position == 13) {
                    ((BaseNavigationActivity) getActivity()).openComplaintPage();
                }
                if (position == 14) {
                    ((BaseNavigationActivity) getActivity()).openChangepinPage();
                }
                if (position == 15) {
                    ((BaseNavigationActivity) getActivity()).openMyCommision();
                }
                if (position == 16) {
                    ((BaseNavigationActivity) getActivity()).openMyCommisionDatewise();
                }
                if (position == 17) {
                    ((BaseNavigationActivity) getActivity()).openInformationPage();
                }
                if (position == 18) {
                    ((BaseNavigationActivity) getActivity()).openBankPage();
                }
                if (position == 19) {
                    ((BaseNavigationActivity) getActivity()).openAboutusPage();
                }
                if (position == 20) {
                    ((BaseNavigationActivity) getActivity()).openMyProfile();
                }
                if (position == 21) {
                    ((BaseNavigationActivity) getActivity()).openBannerPage();
                }
            }
        });

        return view;
    }

    /**
     * Called from GetBalanceDetails.onPostExecute, so it runs after every balance attempt, whether
     * it succeeded or failed. The GET and the preference write happen in the calling thread, and
     * the response replaces both the ticker text and the stored "newmsg".
     */
    private void updatenews() {
        // The request text is the word "news" followed by the shared PIN.
        String message = "news " + AppUtils.RECHARGE_REQUEST_PIN;
        String URL = new String("http://api.topup-portal.example/ReCharge/APIs.aspx?");
        // The template uses placeholders that are replaced below. replaceAll treats its first
        // argument as a regex, which is fine here because the placeholders contain no special
        // characters.
        String parameter = new String("Mob=<mobile_number>&message=<message>&source=ANDROID");
        // The message is URL-encoded before insertion, so its space becomes "+". The message is
        // replaced before the mobile number because encoding turns any '<' or '>' into %3C or %3E,
        // so it cannot bring back a placeholder.
        parameter = parameter.replaceAll("<message>", URLEncoder.encode(message));
        // The mobile number goes in without encoding, so it is expected to hold only URL-safe
        // characters.
        parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);

        StringBuilder url = new StringBuilder();
        url.append(URL).append(parameter);
        // the query carries the PIN, so only the endpoint is logged
        Log.e(TAG, "news url : " + URL);

        String response;
        // Any exception from the GET, including a network failure, is swallowed and becomes an
        // empty response.
        try {
            response = CustomHttpClient.executeHttpGet(url.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the empty string is still saved to "newmsg", so the next view shows an
            // empty ticker until a fetch succeeds.
            response = "";
        }
        String res1 = response.toString();

        // Needs getActivity() to be non-null; GetBalanceDetails checks this before calling here.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("newmsg", res1);
        // commit writes synchronously, so the new message is on disk before the next onCreateView
        // reads it.
        editor.commit();

        System.out.println("home news res=" + res1);
        // Uses a narrower gap than onCreateView, so the spacing changes once fresh news arrives.
        news.setText(res1 + "                    " + res1 + "                    " + res1 + "                    " + res1);

    }


    /**
     * Sets the shared toolbar title to the home string and hides both tab rows of the host
     * activity, which other fragments may have shown.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.home));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    /**
     * Adapter for the fallback grid. Each item and its id are simply the position, and the tile
     * content comes from the outer Images2 and Name2 arrays.
     */
    public class MyAdapter2 extends BaseAdapter {
        private Context context;

        public MyAdapter2(Context c) {
            context = c;
        }

        /**
         * The count comes from Images2, so Name2 must be at least as long to avoid an out-of-range
         * index in getView.
         */
        public int getCount() {
            return Images2.length;

        }

        /**
         * Returns the position itself, boxed; the click listeners use only the position argument.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled convertView when the grid supplies one, and inflates design_grid
         * only for new cells. Either way, text and image are reset for this position so a recycled
         * cell never keeps another tile's content.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater lf = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            View view;

            // A null convertView means no cell is available for reuse, so a fresh one is inflated
            // without a parent.
            if (convertView == null) {

                view = new View(context);
                view = lf.inflate(R.layout.design_grid, null);
            } else {
                view = convertView;
            }

            TextView text_grid = view.findViewById(R.id.text_grid);
            ImageView image_grid = view.findViewById(R.id.image_grid);

            // Every cell is expected to contain text_grid and image_grid; without them these calls
            // would hit null views.
            text_grid.setText(Name2[position]);
            image_grid.setImageResource(Images2[position]);

            return view;
        }

    }


    /**
     * Same recycling scheme as MyAdapter2, backed by Images1 and Name1 for the FOS grid.
     */
    public class MyAdapter1 extends BaseAdapter {
        private Context context;

        public MyAdapter1(Context c) {
            context = c;
        }

        public int getCount() {
            return Images1.length;

        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater lf = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            View view;

            if (convertView == null) {

                view = new View(context);
                view = lf.inflate(R.layout.design_grid, null);
            } else {
                view = convertView;
            }

            TextView text_grid = view.findViewById(R.id.text_grid);
            ImageView image_grid = view.findViewById(R.id.image_grid);

            text_grid.setText(Name1[position]);
            image_grid.setImageResource(Images1[position]);

            return view;
        }

    }

    /**
     * Same recycling scheme as MyAdapter2, backed by Images and Name for the "user" grid.
     */
    public class MyAdapter extends BaseAdapter {
        private Context context;

        public MyAdapter(Context c) {
            context = c;
        }

        public int getCount() {
            return Images.length;

        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater lf = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            View view;

            if (convertView == null) {

                view = new View(context);
                view = lf.inflate(R.layout.design_grid, null);
            } else {
                view = convertView;
            }

            TextView text_grid = view.findViewById(R.id.text_grid);
            ImageView image_grid = view.findViewById(R.id.image_grid);

            text_grid.setText(Name[position]);
            image_grid.setImageResource(Images[position]);

            return view;


        }


    }

    /**
     * Fetches the balance off the main thread, then shows it and triggers updatenews. It returns
     * the raw response text, or null when the request throws.
     */
    private class GetBalanceDetails extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar shows from the start of the request until onPostExecute hides it,
            // whatever the outcome.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... strings) {
            String forecastJsonStr = null;
            try {
                // the full URL carries the PIN, so only the mobile number is logged
                Log.d("home balance_url : ", "MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO);
                // balance_url must already be set by onCreateView before execute is called.
                forecastJsonStr = CustomHttpClient.executeHttpGet(balance_url.toString());

            } catch (Exception e) {
                Log.e(TAG, "home balance_url  Error :  " + e);
            }
            // Null here means the request failed; onPostExecute treats that as an unknown balance.
            return forecastJsonStr;
        }

        /**
         * Runs on the main thread. It expects JSON such as
         * {"Status":"True","Message":"ok","Data":{"Balance":"150.00"}}, which would display "Rs.
         * 150.00".
         */
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // Hidden before the attachment check, so the bar never stays visible, even when the
            // result is dropped.
            progressBar.setVisibility(View.GONE);

            Log.e(TAG, "response : " + res);
            // If the fragment was detached while the request ran, there is no activity for the
            // views or preferences, so the result is discarded and updatenews is skipped.
            if (getActivity() == null) {
                return;
            }

            // A failed request shows "Rs. -" but still refreshes the news.
            if(res==null){
                tv_rs.setText("Rs. -");
                updatenews();
            }else{
                // Missing "Status", "Message" or "Data", or text that is not JSON, throws
                // JSONException and falls through to "Rs. -".
                try {
                    JSONObject jsonObj = new JSONObject(res);
                    status = jsonObj.getString("Status");
                    String message = jsonObj.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);

                    JSONObject jsonobj = jsonObj.getJSONObject("Data");
                    // optString does not throw; a Data object without "Balance" shows "Rs. "
                    // followed by nothing.
                    Balance = jsonobj.optString("Balance");

                    Log.e(TAG, "home Balance : " + Balance);
                    tv_rs.setText("Rs. " + Balance);

                } catch (JSONException e) {
                    tv_rs.setText("Rs. -");
                    e.printStackTrace();
                }
                // Runs after both a parsed and an unparsed response, so news refreshes whenever a
                // non-null body arrives.
                updatenews();
            }
        }
    }

    /**
     * Loads the user's Aadhar, PAN and GST values from user_details_url in the background. It then
     * uses a Snackbar to prompt for a profile update when two of them are missing.
     */
    private class GetUserDetails extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The request, and the parsing of "Status", "Message" and "Data", all run in the
            // background thread. Only the resulting fields are used on the main thread.
            ServiceHelper serviceHelper = new ServiceHelper();

            try {
                // On an IOException or JSONException the fields keep whatever values they held
                // before this task ran.
                String jsondata = serviceHelper.getInfoData(user_details_url);
                Log.e("user_details_url", user_details_url);
                Log.e("JSON DATA", jsondata);

                JSONObject jsonObj = new JSONObject(jsondata);

                status = jsonObj.getString("Status");
                String message = jsonObj.getString("Message");
                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + message);

                JSONObject object = jsonObj.getJSONObject("Data");

                // The checks in onPostExecute compare against the text "null", which is what
                // optString gives for a JSON null value.
                AddharNo = object.optString("AddharNo");
                PanNo = object.optString("PanNo");
                GSTNo = object.optString("GSTNo");
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, " JSONException " + e);

            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, " IOException " + e);
            }
            return null;
        }

        /**
         * Acts only when status is "True" in any case. The checks run in order and the first match
         * shows a single Snackbar whose OK action opens the profile page.
         */
        @Override
        protected void onPostExecute(Void aVoid) {

            if (status.equalsIgnoreCase("True")) {
                // The Aadhar-and-PAN case uses LENGTH_INDEFINITE, so that Snackbar stays until it
                // is dismissed; the other cases disappear after LENGTH_LONG.
                if (AddharNo.equalsIgnoreCase("null") && PanNo.equalsIgnoreCase("null")) {
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, "Aadhar number or Pan number must be required", Snackbar.LENGTH_INDEFINITE)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((BaseNavigationActivity) getActivity()).openMyProfile();
                                }
                            });
                    snackbar.show();

                } else if (AddharNo.equalsIgnoreCase("null") && GSTNo.equalsIgnoreCase("null")) {
                    // Reached only when Aadhar and PAN are not both missing, so this fires when
                    // Aadhar and GST are missing and PAN is present.
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, "Aadhar number or GST number must be required", Snackbar.LENGTH_LONG)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((BaseNavigationActivity) getActivity()).openMyProfile();
                                }
                            });
                    snackbar.show();

                } else if (PanNo.equalsIgnoreCase("null") && GSTNo.equalsIgnoreCase("null")) {
                    // Reached only when the two earlier pairs did not match, meaning PAN and GST
                    // are missing while Aadhar is present.
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, "PAN number or GST number must be required", Snackbar.LENGTH_LONG)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((BaseNavigationActivity) getActivity()).openMyProfile();
                                }
                            });
                    snackbar.show();

                } else if (PanNo.equalsIgnoreCase("null") && GSTNo.equalsIgnoreCase("null")) {
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, "PAN number or GST number must be required", Snackbar.LENGTH_LONG)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((BaseNavigationActivity) getActivity()).openMyProfile();
                                }
                            });
                    snackbar.show();
                }
            }

        }
    }
}
