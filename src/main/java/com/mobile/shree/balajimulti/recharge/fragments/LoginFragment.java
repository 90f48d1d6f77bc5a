/*
 * Shows a login form for a mobile number and PIN and sends an authentication request over HTTP off
 * the main thread. onCreateView binds the views, builds one shared progress dialog and, if asked
 * earlier, refills the form from default shared preferences. onClick checks the input, saves or
 * clears the remembered credentials, builds login_url and starts GetLoginDetails. The task reads
 * login_url from the fragment, fetches the reply in the background and, on a reply containing
 * "True", stores the session in shared preferences and opens NavigationDrawerActivity. userName,
 * pass, login_url and usertype are state shared between the click handler and the task, so onClick
 * must set them before the task runs.
 */
package com.mobile.shree.balajimulti.recharge.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobile.shree.balajimulti.recharge.R;
import com.mobile.shree.balajimulti.recharge.activity.BaseActivity;
import com.mobile.shree.balajimulti.recharge.activity.NavigationDrawerActivity;
import com.mobile.shree.balajimulti.recharge.utils.AppUtils;
import com.mobile.shree.balajimulti.recharge.utils.CustomHttpClient;

import java.net.URLEncoder;

/**
 * A simple {@link BaseFragment} subclass.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Assigned in onCreateView, so saveLoginDetails and removeLoginDetails only work once the view
     * has been created.
     */
    SharedPreferences mPrefs;
    private View view;
    private Button btn_submit;
    private Context cont;
    /**
     * Hold the last submitted values; onClick sets them, and saveLoginDetails and GetLoginDetails
     * read them later.
     */
    private String userName = "", pass = "";
    private String TAG = "LoginFragment";
    /**
     * login_url is written by onClick just before the task starts and is read on a background
     * thread in doInBackground.
     */
    private String login_url, status;
    /**
     * Shown in onPreExecute; every branch of onPostExecute dismisses it, including when the
     * activity is gone or parsing throws.
     */
    ProgressDialog progressDialog;
    @BindView(R.id.login_img)
    ImageView loginImg;
    @BindView(R.id.login_Email)
    TextInputEditText loginEmail;
    @BindView(R.id.input_email)
    TextInputLayout inputEmail;
    @BindView(R.id.login_Password)
    TextInputEditText loginPassword;
    @BindView(R.id.input_password)
    TextInputLayout inputPassword;
    @BindView(R.id.checkbox_remember)
    CheckBox checkboxRemember;
    @BindView(R.id.Login_btn)
    Button LoginBtn;
    @BindView(R.id.scrollView)
    ScrollView scrollView;

    public LoginFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login, container, false);
        cont = container.getContext();
        ButterKnife.bind(this, view);

        AppUtils.pagepos = 1;
        Log.e(TAG, "position : " + AppUtils.pagepos);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        // Sets a permit-all thread policy for the calling main thread, so StrictMode no longer
        // flags network or disk access there.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The flag is written by saveLoginDetails and removeLoginDetails; only when it is true are
        // the stored number and PIN copied back into the form.
        boolean rememberMe = mPrefs.getBoolean("rememberMe", false);

        if (rememberMe) {
            String login = mPrefs.getString("mobile", "");
            String upass = mPrefs.getString("pasw", "");
            System.out.println("Receive Login:--" + login);
            if (login != null && upass != null) {
                loginEmail.setText(login);
                loginPassword.setText(upass);
                checkboxRemember.setChecked(true);

            }
        }
        return view;
    }

    @Override
    @OnClick(R.id.Login_btn)
    public void onClick(View view) {
        // Only Login_btn is handled; clicks on any other id fall through and do nothing.
        switch (view.getId()) {
            case R.id.Login_btn:
                userName = loginEmail.getText().toString();
                // Only the PIN is trimmed; the mobile number goes into the request and into the
                // saved preferences exactly as typed, spaces included.
                pass = loginPassword.getText().toString().trim();

                // The mobile number is checked before the PIN, so when both are blank only the
                // mobile-number toast is shown.
                if (userName != null && !userName.equals("")) {
                    if (pass != null && !pass.equals("")) {
                        // The remember choice is applied before any network call, so credentials
                        // are saved or cleared even if the login later fails.
                        boolean isChecked = checkboxRemember.isChecked();
                        if (isChecked) {

                            //save the login details into shared preferences
                            saveLoginDetails();
                        } else {
                            //remove the login details in shared preferences if already exist

                            removeLoginDetails();
                        }
                        // Publishes the entered number and PIN in static AppUtils fields, where
                        // code outside this fragment can read them.
                        AppUtils.RECHARGE_REQUEST_MOBILENO = userName;
                        AppUtils.RECHARGE_REQUEST_PIN = pass;

                        // The message is "Auth " plus the PIN, URL-encoded so the space becomes
                        // "+"; the number is inserted without encoding. Example: number 98765 and
                        // PIN 1234 give Mob=98765&message=Auth+1234&source=GPRSAPP after the base
                        // URL.
                        String message = "Auth " + pass;
                        String reqURL = new String("http://sms-gateway.example:5062/SmsRechargeRequest?");
                        String parameters = new String("Mob=<mobile_number>&message=<message>&source=GPRSAPP");
                        parameters = parameters.replaceAll("<message>", URLEncoder.encode(message));
                        parameters = parameters.replaceAll("<mobile_number>", userName);
                        Log.i("login", ":" + reqURL);
                        login_url = reqURL + parameters;

                        // On Honeycomb and later the task runs on the thread pool executor, so it
                        // does not wait behind other AsyncTasks in the serial queue.
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            GetLoginDetails taskbalvodabbjk = new GetLoginDetails();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                taskbalvodabbjk.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                taskbalvodabbjk.execute();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(getActivity(), "Password field is blank.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Mobile Number field is blank.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Also stores usertype, which holds whatever the last successful login in this fragment set,
     * or null before any; commit writes synchronously.
     */
    private void saveLoginDetails() {
        SharedPreferences.Editor e = mPrefs.edit();
        e.putBoolean("rememberMe", true);
        e.putString("mobile", userName);
        e.putString("pasw", pass);
        e.putString("ut", usertype);
        System.out.println("in save login: " + userName);
        e.commit();
    }

    /**
     * Clears the number and PIN but leaves the "ut" entry written by saveLoginDetails in place.
     */
    private void removeLoginDetails() {
        SharedPreferences.Editor e = mPrefs.edit();
        e.putBoolean("rememberMe", false);
        e.remove("mobile");
        e.remove("pasw");
        e.commit();
    }

    /**
     * Hides the host's app bar; the host activity must be a BaseActivity or the cast throws
     * ClassCastException.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseActivity) getActivity()).getAppbarLayout().setVisibility(View.GONE);
    }

    String Balance;
    String UserName;
    String usertype;

    /**
     * Runs one login request per instance; onClick creates a new one for every valid submit.
     */
    private class GetLoginDetails extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null when the request throws, which onPostExecute reports as a network error.
            String forecastJsonStr = null;
            try {
                forecastJsonStr = CustomHttpClient.executeHttpGet(login_url);
            } catch (Exception e) {
                Log.e(TAG, "Login :  " + e);
            }
            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG, "response : " + s);
            // If the fragment is no longer attached, the dialog is closed and the reply is
            // ignored, since there is no activity for toasts or intents.
            if (getActivity() == null) {
                progressDialog.dismiss();
                return;
            }
            if (s == null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.",
                        Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // All whitespace is removed first, so "True , R , 5" becomes "True,R,5";
                    // success only means the text contains "True" somewhere, case-sensitively.
                    String strResponse = s.replaceAll("\\s+", "");
                    Log.i("Response :: ", strResponse);
                    if (strResponse != null && !strResponse.equals("")
                            && strResponse.indexOf("True") != -1) {
                        String[] arr = strResponse.split(",");
                        // usertype is taken from the second part only when the reply has exactly
                        // three comma-separated parts; "True,R,5" gives "R", while any other count
                        // keeps the previous usertype.
                        if (arr.length == 3) {
                            usertype = arr[1].trim();
                            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                            SharedPreferences.Editor editor = sharedPrefs.edit();
                            editor.putString("ut_type", usertype);
                            editor.commit();
                        }

                        //Add to Shared Prefs
                        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        // Writes the session under several keys; the ut_type written here replaces
                        // the one committed just above.
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putString(AppUtils.RECHARGE_REQUEST_MOBILENO, userName);
                        editor.putString(AppUtils.RECHARGE_REQUEST_PIN, pass);
                        editor.putString("un_name", userName);
                        editor.putString("un_amt", Balance);
                        editor.putString("ut_type", usertype);
                        editor.putString("username", userName);
                        editor.putString("pin", pass);
                        editor.commit();

                        // Passes usertype to the next screen; this fragment's activity is not
                        // finished.
                        Intent homeScreenIntent = new Intent(getActivity(),
                                NavigationDrawerActivity.class);
                        homeScreenIntent.putExtra("usertype", usertype);
                        startActivity(homeScreenIntent);

                    } else {
                        // Any reply without "True", including an empty one, is treated as wrong
                        // credentials.
                        Toast.makeText(getActivity(), "Sorry!! Incorrect Mobile Number or Password.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Parse failures are only printed; the dialog is still dismissed on the next
                    // step.
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
        }
    }

}
