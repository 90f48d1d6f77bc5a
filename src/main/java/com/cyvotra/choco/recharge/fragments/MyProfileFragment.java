/*
 * Loads, shows and saves the signed-in user's profile, with state and city picked from
 * server-supplied lists. When the view is created it starts GetStateList and GetUserDetails side
 * by side. Once the profile arrives, GetUserDetails fills the text fields and starts GetCityList
 * for the stored state, and picking a state in the spinner fetches that state's cities again. Save
 * validates the form, builds an UpdateUserInfo GET request from the text and from the ids the
 * spinners last reported, and SendProfileDetails sends it and returns to HomeFragment. Every task
 * shares one progress dialog and writes its results into fragment fields such as status, StateId
 * and CityId, so the order in which they finish decides what the spinners show.
 */
package com.cyvotra.choco.recharge.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.activity.BaseNavigationActivity;
import com.cyvotra.choco.recharge.model.MyProfileCityBean;
import com.cyvotra.choco.recharge.model.MyProfileStateBean;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.utils.CustomHttpClient;
import com.cyvotra.choco.recharge.utils.ServiceHelper;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Log tag used by every Log.e call in this class and its inner classes.
     */
    private String TAG = "MyProfileFragment";
    private TextInputEditText et_username, et_fname, et_lname, et_mob, et_email, et_companyname, et_address,
            et_aadharno, et_panno, et_gstno;
    private Spinner spinner_city, spinner_state;
    private Button btn_cancel, btn_save;
    /**
     * Scratch value reused by both list parsers for each item's "Id"; it only lives from one loop
     * step to the next.
     */
    private int Id;
    /**
     * A single dialog shared by every task: each onPreExecute shows it and each onPostExecute
     * dismisses it, so with tasks running in parallel the first one to finish hides it for the
     * rest.
     */
    private ProgressDialog progressDialog;
    /**
     * Request URLs are set on the UI thread just before a task starts and read in its
     * doInBackground. The profile values are written by GetUserDetails on a background thread and
     * read in its onPostExecute. sendStateId and sendCityId stay null until a spinner reports a
     * selection, and they go straight into the save URL.
     */
    private String status, user_city_list, user_state_list, send_profile_url, CityId, Name, stateIId, stateid,
            cityIId, cityid, user_details_url, UserName, FirstName, LastName, MobileNo, Address, Email,
            CompanyName, AddharNo, PanNo, GSTNo, StateId, PinNumber, UserId, sendStateId, sendCityId, cityName;
    private ArrayList<String> statenameArrayList, stateIdArrayList;
    /**
     * A new adapter is created every time a list response arrives, replacing the one the spinner
     * had.
     */
    protected CityAdapter ctadapter;
    protected StateAdapter stadapter;
    /**
     * The spinner listeners use the position as a direct index into these lists, so each list must
     * be the one backing the adapter that is currently set.
     */
    private List<MyProfileStateBean> statelist = new ArrayList<>();
    /**
     * GetCityList clears and refills this same list object on every run, rather than replacing it.
     */
    private List<MyProfileCityBean> citylist = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myprofile, container, false);
        AppUtils.position = 14;
        // Not cancelable, so the user cannot dismiss it while a request is still pending.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        // Both URLs carry the mobile number and pin from AppUtils. They must be set before the
        // tasks start because doInBackground reads these fields.
        user_state_list = "http://new.topup-portal.example/ReCharge/AndroidApi.asmx/statelist?MobileNo="
                + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN;
        user_details_url = "http://new.topup-portal.example/ReCharge/AndroidApi.asmx/GetUserInfo?MobileNo="
                + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN;
        // Views must be bound before addComponent and the listeners below use them.
        initComponent(view);
        addComponent();
        // When offline, no task starts, so the spinners stay empty and the fields stay blank until
        // the view is created again.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            GetStateList getStateList = new GetStateList();
            // On newer platforms plain execute() runs AsyncTasks one at a time, so the thread-pool
            // executor is used to let the state list and the user details load concurrently.
            if (Build.VERSION.SDK_INT >= 11)
                getStateList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                getStateList.execute();
            // Its onPostExecute selects the saved state only if the state adapter is already set.
            // GetStateList also applies StateId after setting its adapter, which covers either
            // finishing order.
            GetUserDetails getUserDetails = new GetUserDetails();
            if (Build.VERSION.SDK_INT >= 11) {
                getUserDetails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                getUserDetails.execute();
            }
        }

        // A spinner also reports its initial selection after an adapter is set. This therefore
        // runs when the state list first loads as well as on user choice, and each call starts a
        // new GetCityList for that state.
        spinner_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                sendStateId = statelist.get(position).getId();
                // Overwrites the shared city URL before starting the task, which reads it when its
                // background work begins.
                user_city_list = "http://new.topup-portal.example/ReCharge/AndroidApi.asmx/citylist?MobileNo="
                        + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&StateId="
                        + sendStateId;
                GetCityList getCityList = new GetCityList();
                if (Build.VERSION.SDK_INT >= 11) {
                    getCityList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    getCityList.execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Only records the chosen city's id for the save request; no request is made here.
        spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sendCityId = citylist.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        return view;
    }


    /**
     * Java field names and layout ids differ for several widgets, for example et_fname binds
     * R.id.et_name and et_gstno binds R.id.et_gdtno, so check the ids when editing the layout.
     */
    private void initComponent(View view) {
        et_username = (TextInputEditText) view.findViewById(R.id.et_username);
        et_fname = (TextInputEditText) view.findViewById(R.id.et_name);
        et_lname = (TextInputEditText) view.findViewById(R.id.et_lastname);
        et_mob = (TextInputEditText) view.findViewById(R.id.et_mobile);
        et_companyname = (TextInputEditText) view.findViewById(R.id.et_companyname);
        et_address = (TextInputEditText) view.findViewById(R.id.et_address);
        et_aadharno = (TextInputEditText) view.findViewById(R.id.et_aadharno);
        et_panno = (TextInputEditText) view.findViewById(R.id.et_panno);
        et_gstno = (TextInputEditText) view.findViewById(R.id.et_gdtno);
        et_email = (TextInputEditText) view.findViewById(R.id.et_email);
        spinner_city = (Spinner) view.findViewById(R.id.spinner_city);
        spinner_state = (Spinner) view.findViewById(R.id.spinner_state);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_save = (Button) view.findViewById(R.id.btn_save);
    }

    /**
     * The fragment itself handles both buttons; onClick tells them apart by reference.
     */
    private void addComponent() {

        btn_cancel.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Replaces the container with a new HomeFragment using a slide animation and adds a
        // back-stack entry, so Back returns to this screen.
        if (view == btn_cancel) {

            HomeFragment fragment = new HomeFragment();
            FragmentTransaction mTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            mTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
            mTransaction.replace(R.id.container, fragment);
            mTransaction.addToBackStack(HomeFragment.class.getName());
            mTransaction.commit();
        }
        if (view == btn_save) {
            String mobile = AppUtils.RECHARGE_REQUEST_MOBILENO;
            String pin = AppUtils.RECHARGE_REQUEST_PIN;
            String username = et_username.getText().toString().trim();
            String phoneno = et_mob.getText().toString().trim();
            // These values are URL-encoded here, while username, phone and email are encoded later
            // when the URL is built. Single-argument URLEncoder.encode uses the platform's default
            // charset.
            String fname = URLEncoder.encode(et_fname.getText().toString().trim());
            String lname = URLEncoder.encode(et_lname.getText().toString().trim());
            String email = et_email.getText().toString().trim();
            String address = URLEncoder.encode(et_address.getText().toString().trim());
            String companyname = URLEncoder.encode(et_companyname.getText().toString().trim());
            String aadharno = URLEncoder.encode(et_aadharno.getText().toString().trim());
            String panno = URLEncoder.encode(et_panno.getText().toString().trim());
            String gstno = URLEncoder.encode(et_gstno.getText().toString().trim());
            // Checks run in order and stop at the first failure, marking only that field. For
            // example, an empty first name together with a bad mobile number shows only the
            // first-name error. An encoded value is empty only when the trimmed text was empty.
            // Username is not checked.
            if (fname.length() == 0) {
                et_fname.setError("Invalid Firstname");
            } else if (lname.length() == 0) {
                et_lname.setError("Invalid Lastname");
            } else if (phoneno.length() != 10) {
                et_mob.setError("Invalid Mobile Number");
            } else if (email.length() == 0) {
                et_email.setError("Invalid Email");
            } else if (companyname.length() == 0) {
                et_companyname.setError("Invalid Company Name");
            } else if (address.length() == 0) {
                et_address.setError("Invalid Address");
            } else if (aadharno.length() == 0) {
                et_aadharno.setError("Invalid Aadhar Number");
            } else if (panno.length() == 0) {
                et_panno.setError("Invalid PAN Number");
            } else if (gstno.length() == 0) {
                et_gstno.setError("Invalid Gst Number");
            } else {
                // PinNumber repeats the AppUtils pin. StateId and CityId come from the last
                // spinner selections, not from the loaded profile values.
                send_profile_url = "http://new.topup-portal.example/ReCharge/AndroidApi.asmx/UpdateUserInfo?MobileNo="
                        + AppUtils.RECHARGE_REQUEST_MOBILENO
                        + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&UserName=" + URLEncoder.encode(username)
                        + "&PhoneNo=" + URLEncoder.encode(phoneno) + "&FirstName=" + fname + "&LastName=" + lname
                        + "&Email=" + URLEncoder.encode(email) + "&PinNumber=" + AppUtils.RECHARGE_REQUEST_PIN
                        + "&Address=" + address
                        + "&CompanyName=" + companyname + "&AddharNo=" + aadharno + "&PanNo=" + panno
                        + "&GSTNo=" + gstno + "&StateId=" + sendStateId + "&CityId=" + sendCityId + "";
                // Connectivity is checked again at save time because it may have changed since the
                // screen loaded.
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    SendProfileDetails sendProfileDetails = new SendProfileDetails();
                    if (Build.VERSION.SDK_INT >= 11) {
                        sendProfileDetails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        sendProfileDetails.execute();
                    }
                }
            }
        }
    }

    /**
     * Linear scan that casts each spinner item to MyProfileStateBean and compares its parsed id
     * with Semester. It returns 0 when nothing matches, so an unknown id or -1 selects the first
     * entry. For example, with ids "5", "9" and "12", Semester 9 gives 1 and Semester -1 gives 0.
     * The ids are built with String.valueOf of an int, so parseInt always succeeds on them.
     */
    private int getIndex(Spinner spinner, Integer Semester) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            MyProfileStateBean ser = (MyProfileStateBean) spinner.getItemAtPosition(i);
            if (Integer.parseInt(ser.getId()) == Semester) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Same scan as getIndex, but over MyProfileCityBean items, for the city spinner.
     */
    private int getIndexCity(Spinner spinner, Integer Semester) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            MyProfileCityBean cts = (MyProfileCityBean) spinner.getItemAtPosition(i);
            if (Integer.parseInt(cts.getId()) == Semester) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Turns a stored id string into an int for the index lookups. " 7 " becomes 7, while null or
     * non-numeric text becomes -1, which falls through to position 0 unless a listed id is
     * actually -1.
     */
    private int parseId(String id) {
        if (id == null) {
            return -1;
        }
        try {
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Sends the save URL built in onClick and always ends by navigating to HomeFragment once a
     * response body arrives.
     */
    private class SendProfileDetails extends AsyncTask<Void, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String forecastJsonStr = null;

            try {
                // Any failure, including one thrown inside the client, leaves the result null, and
                // onPostExecute reports that as a network error.
                forecastJsonStr = CustomHttpClient.executeHttpGet(send_profile_url);
            } catch (Exception e) {
                Log.e(TAG, "Login :  " + e);
            }


            return forecastJsonStr;
        }


        @Override
        protected void onPostExecute(String res) {

            super.onPostExecute(res);
            Log.e(TAG, "response : " + res);
            // Returns early once the fragment is detached, because the Toasts and the fragment
            // transaction need the activity.
            if (getActivity() == null) {
                return;
            }

            if (res == null) {
                // This means that we did not get any JSON response, so there's no reason to
                // continue.

                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();

            } else {
                // Reset so that a parse failure cannot reuse a status left by another task. A
                // missing "Status" or "Message" key throws, leaves status null and leads to the
                // failure branch.
                status = null;
                try {
                    JSONObject jsonObj = new JSONObject(res);
                    status = jsonObj.getString("Status");
                    String message = jsonObj.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                progressDialog.dismiss();
                // Only the exact string "True" counts as success; "true" goes to the failure
                // branch. Both branches replace the screen with HomeFragment, and only the Toast
                // differs.
                if ("True".equals(status)) {
                    Toast.makeText(getActivity(),"Data Update Successfully.",Toast.LENGTH_LONG).show();
                    HomeFragment fragment = new HomeFragment();
                    FragmentTransaction mTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    mTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                    mTransaction.replace(R.id.container, fragment);
                    mTransaction.addToBackStack(HomeFragment.class.getName());
                    mTransaction.commit();
                } else {
                    Toast.makeText(getActivity(), "Sorry!! Something wrong Please try again.", Toast.LENGTH_SHORT).show();
                    HomeFragment fragment = new HomeFragment();
                    FragmentTransaction mTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    mTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                    mTransaction.replace(R.id.container, fragment);
                    mTransaction.addToBackStack(HomeFragment.class.getName());
                    mTransaction.commit();
                }

            }

        }
    }


    /**
     * The closed spinner view comes from ArrayAdapter's own row, restyled with black text and
     * padding. Drop-down rows are inflated from R.layout.spinner with the name placed in
     * spinnerTarget.
     */
    public class CityAdapter extends ArrayAdapter<MyProfileCityBean> {

        private List<MyProfileCityBean> data;
        private Context activity;
        LayoutInflater inflater;

        public CityAdapter(Context context, int textViewResourceId, List<MyProfileCityBean> values) {
            super(context, textViewResourceId, values);
            activity = context;
            data = values;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast requires the layout passed as textViewResourceId to have a TextView as its
            // root.
            TextView v = (TextView) super.getView(position, convertView, parent);
            v.setPadding(0, 5, 0, 5);
            v.setTextColor(Color.parseColor("#000000"));
            Log.e(TAG, "Adapter: " + data.get(position).getName());
            // Set each time the closed view is drawn, so it holds the id of whichever row was
            // drawn last.
            cityIId = data.get(position).getId().trim();
            v.setText("" + data.get(position).getName().trim());
            return v;
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {

            // convertView is ignored, so a new row is inflated for every drop-down item.
            View row = inflater.inflate(R.layout.spinner, parent, false);
            MyProfileCityBean tempValues = null;
            tempValues = data.get(position);
            TextView label = (TextView) row.findViewById(R.id.spinnerTarget);
            label.setText(tempValues.getName().trim());
            return row;
        }
    }

    /**
     * Mirrors CityAdapter for the state spinner and writes stateIId the same way as CityAdapter
     * writes cityIId.
     */
    public class StateAdapter extends ArrayAdapter<MyProfileStateBean> {

        private List<MyProfileStateBean> data;
        private Context activity;
        LayoutInflater inflater;

        public StateAdapter(Context context, int textViewResourceId, List<MyProfileStateBean> values) {
            super(context, textViewResourceId, values);
            activity = context;
            data = values;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView v = (TextView) super.getView(position, convertView, parent);
            v.setPadding(0, 5, 0, 5);
            v.setTextColor(Color.parseColor("#000000"));
            Log.e(TAG, "Adapter: " + data.get(position).getName());
            stateIId = data.get(position).getId().trim();
            v.setText("" + data.get(position).getName().trim());
            return v;
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {

            View row = inflater.inflate(R.layout.spinner, parent, false);
            MyProfileStateBean tempValues = null;
            tempValues = data.get(position);
            TextView label = (TextView) row.findViewById(R.id.spinnerTarget);
            label.setText(tempValues.getName().trim());
            return row;
        }
    }

    /**
     * Fetches the cities of one state, refills citylist, attaches a new CityAdapter and selects
     * the profile's CityId.
     */
    public class GetCityList extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String forecastJsonStr = null;
            // Will contain the raw JSON response as a string.
            try {
                // Reads user_city_list when the background work starts, so it uses whichever state
                // URL was set last.
                forecastJsonStr = CustomHttpClient.executeHttpGet(user_city_list);
            } catch (Exception e) {
                Log.e(TAG, "AllMyLeadMainFragment :  " + e);
            }
            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            Log.e(TAG, "city response : " + res);
            // Dismissed before the detach check, so the dialog is hidden even when the fragment
            // has gone.
            progressDialog.dismiss();
            if (getActivity() == null) {
                return;
            }
            if (res == null) {
                // This means that we did not get any JSON response, so there's no reason to
                // continue.
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Cleared before parsing, so a failed or empty response leaves the list empty
                    // rather than stale.
                    citylist.clear();
                    MyProfileCityBean myprofilecitybean;
                    JSONObject jsonObj = new JSONObject(res);
                    // Writes the shared status field that the other tasks also read and write.
                    status = jsonObj.getString("Status");
                    String message = jsonObj.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);
                    JSONArray jsonArray = jsonObj.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        myprofilecitybean = new MyProfileCityBean();
                        // optInt gives 0 when "Id" is missing and also accepts numeric strings, so
                        // {"Id":"14"} becomes "14". Ids are therefore always numeric strings.
                        Id = jsonObject1.optInt("Id");
                        cityid = String.valueOf(Id);
                        cityName = jsonObject1.optString("Name");
                        myprofilecitybean.setId(cityid);
                        myprofilecitybean.setName(cityName);
                        citylist.add(myprofilecitybean);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception  " + e);
                    e.printStackTrace();
                }
                try {
                    // An empty result shows a Toast and leaves the spinner's previous adapter in
                    // place.
                    if (citylist.size() <= 0) {
                        Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
                    } else {
                        ctadapter = new CityAdapter(getActivity(), R.layout.spinner, citylist);
                        spinner_city.setAdapter(ctadapter);
                        // Integer.valueOf throws NumberFormatException when CityId is null or
                        // non-numeric, for example before GetUserDetails has finished. The catch
                        // below then shows the fetch-error Toast even though the adapter is
                        // already set.
                        spinner_city.setSelection(getIndexCity(spinner_city,Integer.valueOf(CityId)));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, " response set Exception  " + e);
                    Toast.makeText(getActivity(), "Unable to fetch data from server", Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    /**
     * Fetches all states once per view creation and fills the state spinner. Setting its adapter
     * makes the spinner report a selection, which starts a city fetch.
     */
    public class GetStateList extends AsyncTask<Void, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String forecastJsonStr = null;
            // Will contain the raw JSON response as a string.
            try {
                forecastJsonStr = CustomHttpClient.executeHttpGet(user_state_list);
            } catch (Exception e) {
                Log.e(TAG, "AllMyLeadMainFragment :  " + e);
            }
            return forecastJsonStr;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            Log.e(TAG, "GetAllCategory response : " + res);
            progressDialog.dismiss();
            if (getActivity() == null) {
                return;
            }
            if (res == null) {
                // This means that we did not get any JSON response, so there's no reason to
                // continue.
                Toast.makeText(getActivity(), "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    MyProfileStateBean MyProfileStateBean;
                    JSONObject jsonObj = new JSONObject(res);
                    status = jsonObj.getString("Status");
                    String message = jsonObj.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);
                    JSONArray jsonArray = jsonObj.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        MyProfileStateBean = new MyProfileStateBean();
                        Id = jsonObject1.optInt("Id");
                        stateid = String.valueOf(Id);

                        Name = jsonObject1.optString("Name");
                        MyProfileStateBean.setId(stateid);
                        MyProfileStateBean.setName(Name);
                        // Appends to statelist without clearing it; this task is the only place
                        // that fills the list.
                        statelist.add(MyProfileStateBean);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception  " + e);
                    e.printStackTrace();
                }
                try {
                    if (statelist.size() <= 0) {
                        Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
                    } else {
                        stadapter = new StateAdapter(getActivity(), R.layout.spinner, statelist);
                        spinner_state.setAdapter(stadapter);
                        // Applies the profile's StateId if GetUserDetails finished first;
                        // otherwise parseId returns -1 and the first state is selected.
                        spinner_state.setSelection(getIndex(spinner_state, parseId(StateId)));

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, " response set Exception  " + e);
                    Toast.makeText(getActivity(), "Unable to fetch data from server", Toast.LENGTH_LONG).show();
                }

            }

        }
    }

    /**
     * Fetches the profile through ServiceHelper and parses it on the background thread, storing
     * every value in fragment fields that onPostExecute then reads on the UI thread.
     */
    private class GetUserDetails extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ServiceHelper serviceHelper = new ServiceHelper();
            try {
                String jsondata = serviceHelper.getInfoData(user_details_url);

                JSONObject jsonObj = new JSONObject(jsondata);
                status = jsonObj.getString("Status");
                String message = jsonObj.getString("Message");
                Log.e(TAG, "status : " + status);
                Log.e(TAG, "message : " + message);
                // Every profile value is read with optString, so a missing key becomes an empty
                // string rather than an error.
                JSONObject object = jsonObj.getJSONObject("Data");
                UserId = object.optString("UserId");
                UserName = object.optString("UserName");
                FirstName = object.optString("FirstName");
                LastName = object.optString("LastName");
                MobileNo = object.optString("MobileNo");
                Address = object.optString("Address");
                CompanyName = object.optString("CompanyName");
                AddharNo = object.optString("AddharNo");
                PanNo = object.optString("PanNo");
                GSTNo = object.optString("GSTNo");
                PinNumber = object.optString("PinNumber");
                // The ids are kept as strings; parseId converts them when a spinner selection is
                // needed.
                StateId = object.optString("StateId");
                CityId = object.optString("CityId");
                Email = object.optString("Email");
                Log.e(TAG, "onpost UserName " + CityId);

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, " JSONException " + e);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, " IOException " + e);
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            if (getActivity() == null) {
                return;
            }
            // Unlike the save response, this check ignores case.
            if ("True".equalsIgnoreCase(status)) {
                et_username.setText(UserName);
                et_fname.setText(FirstName);
                et_lname.setText(LastName);
                et_fname.setText(FirstName);
                et_mob.setText(MobileNo);
                et_email.setText(Email);
                et_address.setText(Address);
                et_companyname.setText(CompanyName);
                et_aadharno.setText(AddharNo);
                et_panno.setText(PanNo);
                et_gstno.setText(GSTNo);
                // This selection takes effect only if the state adapter is already set; otherwise
                // the scan finds no items and selects position 0.
                spinner_state.setSelection(getIndex(spinner_state, parseId(StateId)));
                // The city URL uses the profile's StateId directly rather than the spinner's
                // selection, so the saved city list loads even before any state is selected.
                user_city_list = "http://new.topup-portal.example/ReCharge/AndroidApi.asmx/citylist?MobileNo="
                        + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN + "&StateId="
                        + StateId;
                GetCityList getCityList = new GetCityList();
                if (Build.VERSION.SDK_INT >= 11) {
                    getCityList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    getCityList.execute();
                }
                // Runs right after the city fetch starts, so it acts on whatever city adapter is
                // set at that moment. GetCityList applies CityId again once its list arrives.
                spinner_city.setSelection(getIndexCity(spinner_city, parseId(CityId)));
            } else {
                Toast.makeText(getActivity(), "Server not respond...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Casts the host to BaseNavigationActivity, so this fragment must be hosted by that activity.
     * It sets the title and hides both tab bars.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.myprofile));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }
}
