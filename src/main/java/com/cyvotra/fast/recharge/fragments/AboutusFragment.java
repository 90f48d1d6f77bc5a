/*
 * Shows the about page. The app name appears right away, and the company name, description and
 * contact text are filled in after a background GET to the AboutUs endpoint. Any failure leaves a
 * network-error message in place of the description.
 */
package com.cyvotra.fast.recharge.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.activity.BaseNavigationActivity;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.CustomHttpClient;

import org.json.JSONObject;

/** About the company: name, what it does and how to reach it, from the portal. */
public class AboutusFragment extends BaseFragment {

    @BindView(R.id.text_about_company)
    TextView textAboutCompany;
    @BindView(R.id.text_about)
    TextView textAbout;
    @BindView(R.id.text_about_contact)
    TextView textAboutContact;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_aboutus, container, false);
        ButterKnife.bind(this, view);
        // Puts 36 into the shared static AppUtils.position. The other screens here each store
        // their own value (31, 34, 35, 37).
        AppUtils.position = 36;
        // The app name is a placeholder until the reply arrives, and stays if CompanyName is
        // missing.
        textAboutCompany.setText(getString(R.string.app_name));
        new GetAbout().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtils.RECHARGE_REQUEST_URL1 + "AboutUs");
        return view;
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.aboutus));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    /**
     * The fetch runs on the thread pool and the result is applied on the main thread in
     * onPostExecute.
     */
    private class GetAbout extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {
                return CustomHttpClient.executeHttpGet(urls[0]);
            } catch (Exception e) {
                // Any failure gives null, which makes parsing throw in onPostExecute and brings up
                // the error text.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String res) {
            try {
                // A missing "Data" or a missing "CompanyName" (getString) sends the whole reply to
                // the error path. The other fields use optString and fall back to "".
                JSONObject data = new JSONObject(res).getJSONObject("Data");
                textAboutCompany.setText(data.getString("CompanyName"));
                textAbout.setText(data.optString("About"));
                // The contact block is three lines: the address, then "Phone : ...", then "Email :
                // ...". A missing field leaves its label with nothing after it.
                textAboutContact.setText(data.optString("Address") + "\nPhone : " + data.optString("Phone")
                        + "\nEmail : " + data.optString("Email"));
            } catch (Exception e) {
                // Only textAbout changes here. The company name keeps the app name and the contact
                // text stays as it was.
                textAbout.setText("Sorry!! Network Error Please Try Again.");
            }
        }
    }
}
