/*
 * Signs the user in with a mobile number and pin. Field views are bound through ButterKnife, and
 * clicks on the login button, the remember checkbox and the forget link all reach onClick by view
 * id. A valid login click updates or clears the remembered credentials, copies the number and pin
 * into AppUtils for later requests, and starts GetLoginDetails. That task fetches the response on
 * a worker thread and, back on the UI thread, parses the status and the user's type, name and
 * balance. When the status is "True" it stores these in default SharedPreferences and opens
 * NavigationDrawerActivity; otherwise it shows an error toast.
 */
package com.ralvoro.online.recharge.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.activity.BaseActivity;
import com.ralvoro.online.recharge.activity.NavigationDrawerActivity;
import com.ralvoro.online.recharge.utils.AppUtils;
import com.ralvoro.online.recharge.utils.CustomHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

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
    private View view;
    private Context cont;
    /**
     * Captured from the input fields on each login click, and read later by saveLoginDetails and
     * by onPostExecute.
     */
    private String userName = "", pass = "";
    ProgressDialog progressDialog;

    private RadioGroup radioGroup;
    private RadioButton radioButton;
    private String login_url;
    SharedPreferences mPrefs;
    /**
     * Filled from the response's Data entries. They keep their earlier values when the response
     * has no entries or fails to parse.
     */
    String usertype, UserName, Balance;
    private String TAG = LoginFragment.class.getSimpleName();
    /**
     * Holds the last parsed "Status" string. It starts as null and is compared with "True" to
     * decide whether the login succeeded.
     */
    private String status;
    @BindView(R.id.login_forget)
    TextView loginForget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_login, container, false);
        cont = container.getContext();
        // Fills every @BindView field from the inflated layout and wires the @OnClick ids to
        // onClick. The fields below cannot be used before this line.
        ButterKnife.bind(this, view);
        AppUtils.position = 1;
        Log.e(TAG, "position : " + AppUtils.position);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }
        // If remember-me was saved earlier, the stored number and pin are put back into the fields
        // and the box is ticked again. Otherwise the form starts empty.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean rememberMe = mPrefs.getBoolean("rememberMe", false);
        if (rememberMe) {
            String login = mPrefs.getString("mobile", "");
            String upass = mPrefs.getString("pasw","");
            System.out.println("Receive Login:--" + login);
            if(login != null && upass != null){
                loginEmail.setText(login);
                loginPassword.setText(upass);
                checkboxRemember.setChecked(true);
            }

        }

        return view;
    }

    /**
     * The remember checkbox is routed here but has no case, so ticking it does nothing
     * immediately. Its state is read only when the login button is pressed.
     */
    @Override
    @OnClick({R.id.checkbox_remember, R.id.Login_btn, R.id.login_forget})
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.Login_btn:

                // The number is taken as typed, while the pin is trimmed, so a pin of "  1234 " is
                // sent as "1234".
                userName = loginEmail.getText().toString();
                pass = loginPassword.getText().toString().trim();
                if (userName != null && !userName.equals("")) {
                    if (pass != null && !pass.equals("")) {
                        // Remember-me is applied before the connectivity check, so the saved
                        // preferences change even when the request never starts.
                        boolean selected = checkboxRemember.isChecked();
                        if (selected) {
                            saveLoginDetails();
                        } else {
                            removeLoginDetails();
                        }
                        // These shared statics supply the credentials that other screens, such as
                        // FullChildListFragment, use to build their requests.
                        AppUtils.RECHARGE_REQUEST_MOBILENO = userName;
                        AppUtils.RECHARGE_REQUEST_PIN = pass;
                        // Uri.encode keeps characters such as '&' or '=' inside the entered values
                        // from splitting the query parameters.
                        login_url = "http://api.service.example/ReCharge/AndroidApi.asmx/Authentication?&MobileNo="
                                + Uri.encode(userName) + "&PinNo=" + Uri.encode(pass);

                        if (!AppUtils.isNetworkAvailable(getActivity())) {
                            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                        } else {
                            GetLoginDetails task = new GetLoginDetails();
                            // From API 11 the task runs on the thread pool rather than the serial
                            // default executor, so it does not queue behind other AsyncTasks.
                            if (Build.VERSION.SDK_INT >= 11) {
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                task.execute();
                            }
                        }

                    } else {
                        Toast.makeText(getActivity(), "Password field is blank.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getActivity(), "Mobile Number field is blank.", Toast.LENGTH_SHORT).show();
                }
                break;
            // Navigation is handed to the host, which must be a BaseActivity or the cast throws
            // ClassCastException.
            case R.id.login_forget:
                ((BaseActivity) getActivity()).openForgetPage();
                break;
        }


    }

    /**
     * Writes the flag, number, pin and usertype in one commit. It runs before the request, so
     * usertype holds whatever an earlier response in this fragment left, or null if there was
     * none.
     */
    private void saveLoginDetails() {
        final SharedPreferences.Editor e = mPrefs.edit();
        e.putBoolean("rememberMe", true);
        e.putString("mobile", userName);
        e.putString("pasw", pass);
        e.putString("ut",usertype);
        System.out.println("in save login: " + userName);
        // commit writes synchronously, so the values are on disk before the request begins.
        e.commit();
    }

    /**
     * Clears the flag and the stored number and pin, so the next onCreateView leaves the fields
     * empty.
     */
    private void removeLoginDetails() {
        final SharedPreferences.Editor e = mPrefs.edit();
        e.putBoolean("rememberMe", false);
        e.remove("mobile");
        e.remove("pasw");
        e.commit();
    }

    /**
     * Hides the host BaseActivity's app bar while this screen is shown.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseActivity) getActivity()).getAppbarLayout().setVisibility(View.GONE);
    }

    /**
     * Runs the login request. Only doInBackground runs off the UI thread; the pre and post steps
     * run on it.
     */
    private class GetLoginDetails extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String forecastJsonStr = null;

            try {
                // Any exception from the HTTP call is logged and leaves the result null, which
                // onPostExecute reports as a network error.
                forecastJsonStr = CustomHttpClient.executeHttpGet(login_url);
            } catch (Exception e) {
                Log.e(TAG, "Login :  " + e);
            }
            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            Log.e(TAG, "response : " + res);

            // If the fragment was detached during the request, the dialog is closed and nothing
            // else is done.
            if (getActivity() == null) {
                progressDialog.dismiss();
                return;
            }
            if (res == null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {

                try {

                    // A missing "Status", "Message" or "Data" key throws JSONException, which
                    // jumps to the catch and skips the rest of the parsing.
                    JSONObject jsonObj = new JSONObject(res);
                    status = jsonObj.getString("Status");
                    final String message = jsonObj.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);

                    JSONArray jsonArray = jsonObj.getJSONArray("Data");

                    // Each entry overwrites the three fields, so the last one wins. With two
                    // entries, the second entry's Type, UserName and Balance are kept.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        usertype = jsonObject1.optString("Type");
                        UserName = jsonObject1.optString("UserName");
                        Balance = jsonObject1.optString("Balance");

                    }

                } catch (final JSONException je) {
                    je.printStackTrace();
                }

                // The dialog is dismissed in both outcomes before the branch.
                progressDialog.dismiss();
                // Calling equals on the literal means a null status does not throw; it falls
                // through to the error toast.
                if ("True".equals(status)) {

                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    // These keys are the current values of the AppUtils fields, which onClick set
                    // to the entered number and pin.
                    editor.putString(AppUtils.RECHARGE_REQUEST_MOBILENO, userName);
                    editor.putString(AppUtils.RECHARGE_REQUEST_PIN, pass);
                    Log.e(TAG, "usertype : " + usertype);
                    Log.e(TAG, "UserName : " + UserName);
                    Log.e(TAG, "Balance : " + Balance);
                    editor.putString("un_name", UserName);
                    editor.putString("un_amt", Balance);
                    editor.putString("ut_type", usertype);

                    editor.commit();

                    // The parsed usertype also travels as an intent extra, in addition to being
                    // stored under "ut_type".
                    Intent homeScreenIntent = new Intent(getActivity(), NavigationDrawerActivity.class);
                    homeScreenIntent.putExtra("usertype", usertype);
                    startActivity(homeScreenIntent);
                } else {
                    Toast.makeText(getActivity(), "Sorry!! Incorrect Mobile Number or Password.", Toast.LENGTH_SHORT).show();
                }


            }
        }
    }


}
