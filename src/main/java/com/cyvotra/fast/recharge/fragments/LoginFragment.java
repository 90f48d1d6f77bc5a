/*
 * Runs the login screen. It pre-fills the fields from remembered preferences and scrapes the store
 * listing for a newer version, showing an update dialog when the versions differ. On the login
 * click it checks that both fields are filled, saves or clears the remembered credentials, copies
 * them into AppUtils statics and starts GetLoginDetails. That task's onPostExecute parses the
 * account data, writes it to default preferences, starts sendTokenDetails to register the push
 * token, and opens NavigationDrawerActivity. Fields such as userName, pass, login_url and
 * sendtoken_url are shared between the click handler and the tasks, so each is set before the task
 * that reads it starts.
 */
package com.cyvotra.fast.recharge.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.activity.BaseActivity;
import com.cyvotra.fast.recharge.activity.NavigationDrawerActivity;
import com.cyvotra.fast.recharge.service.MyFirebaseInstanceIDService;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.CustomHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private RadioGroup radioGroup;
    private RadioButton radioButton;
    private Button btn_submit;
    private String userName = "", pass = "";
    private String status;
    private Context cont;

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
    @BindView(R.id.login_forget)
    TextView loginForget;
    @BindView(R.id.Login_btn)
    Button LoginBtn;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    private View view;

    private String TAG = "LoginFragment";
    ProgressDialog progressDialog;
    SharedPreferences mPrefs;
    private String login_url;
    /**
     * The default is replaced in onCreateView by the installed package's versionName, which the
     * update check compares against.
     */
    String app_ver = "4.4";

    public LoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private String sendtoken_url;
    private String regId;
    private String refreshedToken;
    BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login, container, false);
        // Assumes a non-null container; the context is kept for the package lookups below.
        cont = container.getContext();
        // Binding must happen before the remembered credentials are written into loginEmail and
        // loginPassword below.
        ButterKnife.bind(this, view);
        AppUtils.position = 1;
        Log.e(TAG, "position : " + AppUtils.position);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        // Null when no token has been stored under "ah_firebase"; the login success path then
        // falls back to the service's static token.
        regId = getActivity().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null);
        if (android.os.Build.VERSION.SDK_INT > 9) {
            // permitAll turns off StrictMode checks for the calling main thread, so disk or
            // network work done there is not flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The remembered values are restored only when the "rememberMe" flag was saved as true by
        // saveLoginDetails.
        if (mPrefs.getBoolean("rememberMe", false)) {
            String login = mPrefs.getString("mobile", "");
            String upass = mPrefs.getString("pasw", "");
            System.out.println("Receive Login:--" + login);
            if (login != null && upass != null) {
                loginEmail.setText(login);
                loginPassword.setText(upass);
                checkboxRemember.setChecked((true));
            }
        }
        PackageManager m = cont.getPackageManager();
        try {
            app_ver = m.getPackageInfo(cont.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            // The app's own package name should always resolve, so a lookup failure is treated as
            // impossible and crashes the screen.
            throw new AssertionError();
        }
        Downloaderapp downloaderapp = new Downloaderapp();
        if (Build.VERSION.SDK_INT >= 11) {
            downloaderapp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            downloaderapp.execute();
        }
        return view;
    }

    /**
     * Reads the store page in the background. It takes the last div containing "Current Version",
     * moves to its parent and returns the text of that parent's last span. Any failure, including
     * a null from last() when the page layout changes, is caught and returns an empty string,
     * which skips the update check.
     */
    public class Downloaderapp extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... args) {

            String newVersion = "";
            try {
                newVersion = Jsoup.connect("http://play.google.com/store/apps/details?id=com.cyvotra.fast.recharge&hl=en")
                        .timeout(10000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div:contains(Current Version)")
                        .last()
                        .parent()
                        .select("span")
                        .last()
                        .ownText();

            } catch (Exception e) {
                newVersion = "";
                e.printStackTrace();
            }

            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {

            try {
                if (onlineVersion != null && !onlineVersion.equals("")) {

                    try {
                        System.out.println("older==" + app_ver);
                        System.out.println("newver==" + onlineVersion);

                        // Only results of 3 to 5 characters are trusted as version strings: "4.4"
                        // (3) or "4.10" (4) pass, while "4.10.2" (6) is ignored. Any difference
                        // then prompts, so an installed "4.5" against an online "4.4" still shows
                        // the dialog.
                        if (onlineVersion.length() == 3 || onlineVersion.length() == 4 || onlineVersion.length() == 5) {

                            if (!app_ver.trim().equalsIgnoreCase(onlineVersion.trim())) {
                                getInfoDialogapp("Your application running old version (" + app_ver + "). So please update to newer version (" + onlineVersion + ") for new features.");
                            }

                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a non-cancelable dialog, so the user must press Update or Cancel. Update tries the
     * store app's market: scheme first and falls back to the web listing when no activity handles
     * it.
     */
    private void getInfoDialogapp(String strmsg) {
        final Dialog dialog1 = new Dialog(getActivity());
        dialog1.getWindow();
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.customdialog);
        dialog1.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView text = (TextView) dialog1.findViewById(R.id.textViewtitle1);
        text.setText("Update New Version");

        TextView textmsg = (TextView) dialog1.findViewById(R.id.textViewmsg1);
        textmsg.setText(strmsg);
        textmsg.setMovementMethod(new ScrollingMovementMethod());
        dialog1.setCancelable(false);

        Button buttonOK = (Button) dialog1.findViewById(R.id.BTN_OK1);
        buttonOK.setText("Update");
        buttonOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.cyvotra.fast.recharge")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.cyvotra.fast.recharge")));
                }

                dialog1.dismiss();
            }
        });

        Button buttonCancel = (Button) dialog1.findViewById(R.id.BTN_CANCEL1);
        buttonCancel.setText("Cancel");

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog1.dismiss();

            }
        });

        dialog1.show();

    }

    String UserName;
    String Balance;
    String usertype;

    /**
     * The checkbox ID is bound here but has no case, so clicking it does nothing; its state is
     * read only when Login is pressed.
     */
    @OnClick({R.id.Login_btn, R.id.login_forget, R.id.checkbox_remember})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Login_btn:
                // The mobile number is used as typed, while the password is trimmed, so stray
                // spaces around the number reach the request.
                userName = loginEmail.getText().toString();
                pass = loginPassword.getText().toString().trim();
                if (userName != null && !userName.equals("")) {
                    if (pass != null && !pass.equals("")) {
                        boolean checked = checkboxRemember.isChecked();
                        // Remember-me is applied before the server answers, so credentials are
                        // stored or cleared whether or not this login succeeds.
                        if (checked) {
                            saveLoginDetails();
                        } else {
                            removeLoginDetails();
                        }
                        // These statics are what other screens, such as FullChildListFragment, use
                        // to build their authenticated requests.
                        AppUtils.RECHARGE_REQUEST_MOBILENO = userName;
                        AppUtils.RECHARGE_REQUEST_PIN = pass;
                        // Uri.encode percent-escapes the values, so characters such as & or spaces
                        // in the PIN cannot break the query string.
                        login_url = "http://sell.topupportal.example/ReCharge/AndroidApi.asmx/Authentication?" +
                                "&MobileNo=" + Uri.encode(userName) + "&PinNo=" + Uri.encode(pass);
                        if (!AppUtils.isNetworkAvailable(getActivity())) {
                            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                        } else {
                            GetLoginDetails getLoginDetails = new GetLoginDetails();
                            if (Build.VERSION.SDK_INT >= 11) {
                                getLoginDetails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                getLoginDetails.execute();
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "Password field is blank.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Mobile Number field is blank.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.login_forget:
                ((BaseActivity) getActivity()).openForgetPage();
                break;
        }
    }

    private void saveLoginDetails() {
        SharedPreferences.Editor e = mPrefs.edit();
        e.putBoolean("rememberMe", true);
        e.putString("mobile", userName);
        e.putString("pasw", pass);
        // usertype is only set after a successful response, so this stores null on the first login
        // and the previous login's type afterwards.
        e.putString("ut", usertype);
        System.out.println("in save login: " + userName);
        e.commit();
    }

    /**
     * Clears only the mobile and password entries; the "ut" value written by saveLoginDetails is
     * left in place.
     */
    private void removeLoginDetails() {
        SharedPreferences.Editor e = mPrefs.edit();
        e.putBoolean("rememberMe", false);
        e.remove("mobile");
        e.remove("pasw");
        e.commit();
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseActivity) getActivity()).getAppbarLayout().setVisibility(View.GONE);
    }

    /**
     * Sends the authentication request off the main thread. A null result stands for any transport
     * failure, and the parsed Status decides between navigation and an error toast.
     */
    private class GetLoginDetails extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String forecastJsonStr;
            try {
                // Any exception becomes a null result, which onPostExecute reports as a network
                // error instead of a login failure.
                forecastJsonStr = CustomHttpClient.executeHttpGet(login_url);
            } catch (Exception e) {
                forecastJsonStr = null;
                Log.e(TAG, "Login :  " + e);
            }
            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            Log.e(TAG, "response : " + res);
            // The dialog is dismissed on every exit path, including when the fragment is no longer
            // attached.
            if (getActivity() == null) {
                progressDialog.dismiss();
                return;
            }
            if (res == null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                try {

                    JSONObject jsonObj = new JSONObject(res);
                    // Only the exact string "True" counts as success below; any other value,
                    // including "true", is treated as wrong credentials.
                    status = jsonObj.getString("Status");
                    String message = jsonObj.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);

                    JSONArray jsonArray = jsonObj.getJSONArray("Data");
                    // Each entry overwrites the three fields, so when Data holds several entries
                    // the last one wins; an empty array leaves them unchanged.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        usertype = jsonObject1.optString("Type");
                        UserName = jsonObject1.optString("UserName");
                        Balance = jsonObject1.optString("Balance");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
                if ("True".equals(status)) {
                    Toast.makeText(getActivity(), "Welcome To TopUp Portal", Toast.LENGTH_LONG).show();
                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putString(AppUtils.RECHARGE_REQUEST_MOBILENO, userName);
                    editor.putString(AppUtils.RECHARGE_REQUEST_PIN, pass);
                    Log.e(TAG, "usertype : " + usertype);
                    Log.e(TAG, "UserName : " + UserName);
                    Log.e(TAG, "Balance : " + Balance);
                    editor.putString("un_name", UserName);
                    editor.putString("un_amt", Balance);
                    editor.putString("ut_type", usertype);
                    editor.commit();
                    Log.e(TAG, "regId  " + regId);
                    Log.e(TAG, "refreshedToken  " + refreshedToken);
                    // Falls back to the token held statically by MyFirebaseInstanceIDService when
                    // none was saved in preferences.
                    if (regId == null) {
                        regId = MyFirebaseInstanceIDService.refreshedToken;
                    }
                    // Built from the typed mobile number and the server's UserName. The email
                    // value is just the mobile number with a fixed domain appended.
                    sendtoken_url = "http://push.notifyhub.example/register?" +
                            "&defaultAppGrpName=default&" +
                            "mobile_number=" + userName + "&" +
                            "user_name=" + UserName + "&" +
                            "email_id=" + userName + "@gmail.com&" +
                            "client_name=TOPUPPORTAL&" +
                            "regId=" + regId;
                    // Runs without being awaited, in parallel with the activity switch below, so
                    // navigation never waits on token registration.
                    sendTokenDetails sendTokenDetails = new sendTokenDetails();
                    if (Build.VERSION.SDK_INT >= 11) {
                        sendTokenDetails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        sendTokenDetails.execute();
                    }
                    Intent homeScreenIntent = new Intent(getActivity(), NavigationDrawerActivity.class);
                    // The account type from the response goes to the home screen as the "usertype"
                    // extra.
                    homeScreenIntent.putExtra("usertype", usertype);
                    startActivity(homeScreenIntent);
                } else {
                    Toast.makeText(getActivity(), "Sorry!! Incorrect Mobile Number or Password.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Sends the push-registration request in the background and discards the reply. The result is
     * always null, so onPostExecute only ever logs null.
     */
    private class sendTokenDetails extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String forecastJsonStr = null;
            try {
                Log.e("sendtoken_url : ", sendtoken_url);
                CustomHttpClient.executeHttpGet(sendtoken_url);
            } catch (Exception e) {
                forecastJsonStr = null;
                // Errors are only logged; a failed registration has no effect on the login flow.
                Log.e(TAG, "fcm id get loginscreen Error :  " + e);
            }
            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            Log.e(TAG, "response : " + res);
        }
    }
}
