/*
 * Lists the dealers under the user. An empty search loads the full list on open, and the button
 * sends a trimmed name or mobile number through the same search method. Each reply is parsed into
 * one row per dealer. If the reply fails or finds nothing, the list is emptied and a toast shows
 * why.
 */
package com.cyvotra.fast.recharge.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.activity.BaseNavigationActivity;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.CustomHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The dealers below the user: all of them at first, then those a name or mobile search finds. */
public class DealerFragment extends BaseFragment {

    @BindView(R.id.edit_dealer_search)
    EditText editDealerSearch;
    @BindView(R.id.button_dealer_search)
    Button buttonDealerSearch;
    @BindView(R.id.list_dealer)
    ListView listDealer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dealer, container, false);
        ButterKnife.bind(this, view);
        // Puts 37 into the shared static AppUtils.position.
        AppUtils.position = 37;
        // An empty search string loads the full list when the screen opens.
        search("");
        buttonDealerSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editDealerSearch.getText().toString().trim();
                // An empty field is rejected here, so only the first load ever sends an empty
                // search.
                if (text.length() == 0) {
                    Toast.makeText(getActivity(), "Please enter Name or Mobile No.", Toast.LENGTH_LONG).show();
                } else {
                    search(text);
                }
            }
        });
        return view;
    }

    /**
     * Every call starts a new task and does not cancel an earlier one. When two run, the reply
     * that arrives last sets the list.
     */
    private void search(String text) {
        // The search text is URL-encoded, so "Ram Kumar" is sent as "Ram+Kumar". The mobile number
        // and PIN are added as they are.
        new GetDealers().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtils.RECHARGE_REQUEST_URL1
                + "DealerList?MobileNo=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + AppUtils.RECHARGE_REQUEST_PIN
                + "&Search=" + URLEncoder.encode(text));
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.dealer));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    private class GetDealers extends AsyncTask<String, Void, String> {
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
            // This returns when the fragment was detached during the request, because the toast
            // and adapter need the activity.
            if (getActivity() == null) {
                return;
            }
            List<String> rows = new ArrayList<>();
            // This default is shown only if parsing fails before "Message" is read. Otherwise the
            // server's Message is used.
            String message = "Sorry!! Network Error Please Try Again.";
            try {
                JSONObject jsonObj = new JSONObject(res);
                message = jsonObj.getString("Message");
                JSONArray data = jsonObj.getJSONArray("Data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject dealer = data.getJSONObject(i);
                    // Each row reads "Name (mobile)" on the first line and "Under : parent
                    // Balance : Rs.amount" on the second. A missing UserName or MobileNo throws
                    // and clears every row, while a missing Parent or Balance just shows empty.
                    rows.add(dealer.getString("UserName") + " (" + dealer.getString("MobileNo") + ")\nUnder : "
                            + dealer.optString("Parent") + "   Balance : Rs." + dealer.optString("Balance"));
                }
            } catch (Exception e) {
                // Rows built before a failure are thrown away, so the list is either complete or
                // empty.
                rows.clear();
            }
            // The toast shows the server's Message when no dealer matched, or the network-error
            // text when the request failed.
            if (rows.isEmpty()) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
            // The adapter is set even when there are no rows, so results from an earlier search
            // are cleared.
            listDealer.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        }
    }
}
