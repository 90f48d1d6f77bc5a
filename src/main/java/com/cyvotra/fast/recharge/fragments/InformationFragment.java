/*
 * Fetches the portal's information list on a background thread and shows each entry as a two-line
 * row, title above detail. A failed or empty reply gives an empty list and a toast with the
 * server's message or a network error.
 */
package com.cyvotra.fast.recharge.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.activity.BaseNavigationActivity;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.CustomHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** The portal's information: its SMS formats, operators and support contact, as title/detail rows. */
public class InformationFragment extends BaseFragment {

    @BindView(R.id.list_information)
    ListView listInformation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information, container, false);
        ButterKnife.bind(this, view);
        // Puts 34 into the shared static AppUtils.position.
        AppUtils.position = 34;
        // The logged-in mobile number and PIN are added as query parameters as they are.
        new GetInformation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtils.RECHARGE_REQUEST_URL1
                + "GetInformation?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN);
        return view;
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.information));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    private class GetInformation extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {
                return CustomHttpClient.executeHttpGet(urls[0]);
            } catch (Exception e) {
                // A failure gives null, which makes the JSON parse throw and leads to the
                // network-error toast.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String res) {
            // The task may finish after the fragment is detached. Without the activity, the toast
            // and SimpleAdapter could not be built.
            if (getActivity() == null) {
                return;
            }
            // Each row is a map whose "title" and "detail" keys must match the from-array given to
            // SimpleAdapter below.
            List<Map<String, String>> rows = new ArrayList<>();
            String message = "Sorry!! Network Error Please Try Again.";
            try {
                JSONObject jsonObj = new JSONObject(res);
                message = jsonObj.getString("Message");
                JSONArray data = jsonObj.getJSONArray("Data");
                for (int i = 0; i < data.length(); i++) {
                    // optString turns a missing Title or Detail into an empty line rather than
                    // dropping the row.
                    Map<String, String> row = new HashMap<>();
                    row.put("title", data.getJSONObject(i).optString("Title"));
                    row.put("detail", data.getJSONObject(i).optString("Detail"));
                    rows.add(row);
                }
            } catch (Exception e) {
                // A failure partway through throws away the rows already built, so a partial list
                // is never shown.
                rows.clear();
            }
            // The toast shows the server's Message when Data was empty, or the network-error text
            // when parsing failed.
            if (rows.isEmpty()) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
            // simple_list_item_2 puts "title" in text1 and "detail" in text2. An empty rows list
            // clears the list on screen.
            listInformation.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                    new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
        }
    }
}
