/*
 * Fetches the seller's bank list on a background thread and shows each account as one multi-line
 * row. Blank fields are shown as "-". The server's Message becomes the title. A failure at any
 * step shows the network-error title, an empty list and a toast.
 */
package com.cyvotra.fast.recharge.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.activity.BaseNavigationActivity;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.CustomHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The bank accounts of the seller the user pays for its balance (GetMyBankDetail). */
public class BankFragment extends BaseFragment {

    @BindView(R.id.text_bank_title)
    TextView textBankTitle;
    @BindView(R.id.list_bank)
    ListView listBank;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank, container, false);
        ButterKnife.bind(this, view);
        // Puts 35 into the shared static AppUtils.position.
        AppUtils.position = 35;
        // The <mob> and <pin> placeholders in BANKDETAIL_URL are filled with the logged-in mobile
        // number and PIN.
        new GetBankDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtils.BANKDETAIL_URL
                .replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).replace("<pin>", AppUtils.RECHARGE_REQUEST_PIN));
        return view;
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.bank));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    /**
     * Turns a missing, blank or literal "null" value into "-". optString gives "" for a missing
     * key and "null" for a JSON null, so " null " trims to "null" and becomes "-".
     */
    private static String field(JSONObject bank, String name) {
        String value = bank.optString(name).trim();
        return value.length() == 0 || value.equalsIgnoreCase("null") ? "-" : value;
    }

    private class GetBankDetails extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {
                return CustomHttpClient.executeHttpGet(urls[0]);
            } catch (Exception e) {
                // A failure gives null, which makes the JSON parse throw and leads to the
                // network-error path below.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String res) {
            // The fragment may have been detached while the request ran. Without the activity, the
            // toast and adapter below could not be created.
            if (getActivity() == null) {
                return;
            }
            List<String> rows = new ArrayList<>();
            // This default stays only if parsing fails before "Message" is read.
            String message = "Sorry!! Network Error Please Try Again.";
            try {
                JSONObject jsonObj = new JSONObject(res);
                // When Message is read but Data is missing or broken, the title still shows the
                // server's Message.
                message = jsonObj.getString("Message");
                JSONArray data = jsonObj.getJSONArray("Data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject bank = data.getJSONObject(i);
                    rows.add(field(bank, "BankName") + "\nA/C Name : " + field(bank, "AccountName")
                            + "\nA/C No : " + field(bank, "AccountNo") + "\nIFSC : " + field(bank, "IFSC")
                            + "\nBranch : " + field(bank, "Branch"));
                }
            } catch (Exception e) {
                // A failure partway through the loop throws away any rows already built, so a
                // partial list is never shown.
                rows.clear();
            }
            // The title is always set, either to the server's Message or to the network-error
            // text.
            textBankTitle.setText(message);
            // The toast appears both when the server returned no accounts and when any step
            // failed.
            if (rows.isEmpty()) {
                Toast.makeText(getActivity(), "Bank Details Not Available", Toast.LENGTH_SHORT).show();
            }
            // The adapter is set even when the list is empty, so the list is cleared in every
            // case.
            listBank.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        }
    }
}
