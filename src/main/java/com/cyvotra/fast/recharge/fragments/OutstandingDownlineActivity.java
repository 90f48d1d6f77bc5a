/*
 * Loads the downline's outstanding balances from the portal each time the view is created, and
 * lists each child's balance and advance commission under a Dr/Cr total. GetDownline fills
 * detaillist and childInfo, sums the balances with BigDecimal, then installs a fresh
 * DownlineAdapter that reads both collections. A row's statement button saves the child's id and
 * mobile in default shared preferences, then switches screens through open().
 */
package com.cyvotra.fast.recharge.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.activity.BaseNavigationActivity;
import com.cyvotra.fast.recharge.model.ModelClassOutstanding;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.CustomHttpClient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The outstanding balances of the user's downline (its children). A child's statement opens
 * OutstandingStatementActivity for it; "Add Outstanding" opens OutstandingAddActivity.
 * A positive balance is what the child owes (Dr), a negative one what it has paid ahead (Cr).
 */
public class OutstandingDownlineActivity extends BaseFragment {

    @BindView(R.id.txt_downline_total)
    TextView txtTotal;
    @BindView(R.id.btn_downline_add)
    Button btnAdd;
    @BindView(R.id.list_downline)
    ListView listDownline;

    private final List<ModelClassOutstanding> detaillist = new ArrayList<>();
    /** The child's mobile number and advance commission, by child id. */
    private final Map<String, String[]> childInfo = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_outstandingdownline, container, false);
        ButterKnife.bind(this, view);
        AppUtils.position = 41;
        // Placeholder shown until the response arrives, in the same format as the computed total.
        txtTotal.setText("Total Downline Outstanding :\nRs.0.00 (Dr)");
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new OutstandingAddActivity());
            }
        });
        // The request carries the stored mobile number and PIN; String.replace substitutes them
        // literally, not as a regex.
        new GetDownline().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtils.OUTSTANDINGDOWNLINE_URL
                .replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).replace("<pin>", AppUtils.RECHARGE_REQUEST_PIN));
        return view;
    }

    /**
     * Sets the toolbar title to the downline outstanding string and hides both tab bars.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.outstandingdownline));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

    private void open(Fragment screen) {
        // Swaps the container's content, and the back-stack entry lets Back return to this list.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, screen)
                .addToBackStack(HomeFragment.class.getName()).commit();
    }

    private static String drCr(String amount) {
        // The sign picks the side: "-150.50" becomes "150.50 (Cr)", "200.00" becomes "200.00
        // (Dr)", and "0.00" counts as Dr.
        return amount.contains("-") ? amount.replace("-", "") + " (Cr)" : amount + " (Dr)";
    }

    private class GetDownline extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {
                return CustomHttpClient.executeHttpGet(urls[0]);
            } catch (Exception e) {
                // null makes the JSONObject constructor throw below, so the default network error
                // message stays.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String res) {
            // If the fragment detached during the request, the view cannot be updated, so the
            // result is dropped.
            if (getActivity() == null) {
                return;
            }
            detaillist.clear();
            BigDecimal total = BigDecimal.ZERO;
            // Replaced by the server's "Message" once that is read; it is shown only when the list
            // ends up empty.
            String message = "Sorry!! Network Error Please Try Again.";
            try {
                JSONObject jsonObj = new JSONObject(res);
                message = jsonObj.getString("Message");
                JSONArray data = jsonObj.getJSONArray("Data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jo = data.getJSONObject(i);
                    ModelClassOutstanding mcc = new ModelClassOutstanding();
                    mcc.setParentId(jo.getString("ParentId").trim());
                    mcc.setChildId(jo.getString("ChildId").trim());
                    mcc.setParentUsername(jo.getString("ParentUsername").trim());
                    mcc.setChildUsername(jo.getString("ChildUsername").trim());
                    // The key is spelled "Outstatding" and must match the response exactly.
                    mcc.setOutstatding(jo.getString("Outstatding").trim());
                    // The optional fields default to "". The map is keyed by child id so the
                    // adapter can find them from a row's item; a repeated id overwrites the
                    // earlier entry.
                    childInfo.put(mcc.getChildId(), new String[]{jo.optString("ChildMobileNo").trim(),
                            jo.optString("AdvanceCommision").trim()});
                    detaillist.add(mcc);
                    // BigDecimal keeps the sum of the decimal strings exact; a non-numeric balance
                    // throws and clears everything in the catch.
                    total = total.add(new BigDecimal(mcc.getOutstatding()));
                }
            } catch (Exception e) {
                // On any error the screen shows zero and no rows, rather than a partial total.
                detaillist.clear();
                total = BigDecimal.ZERO;
            }
            // The toast appears only when nothing is listed, showing either the server message or
            // the network error.
            if (detaillist.isEmpty()) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
            // Rounds to two places half up, e.g. a total of 100.005 shows "Rs.100.01 (Dr)" and
            // -20.5 shows "Rs.20.50 (Cr)".
            txtTotal.setText("Total Downline Outstanding :\nRs." + drCr(total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()));
            // A new adapter is set on each load; it reads detaillist and childInfo directly, not
            // copies of them.
            listDownline.setAdapter(new DownlineAdapter(getActivity()));
        }
    }

    private class DownlineAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        DownlineAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return detaillist.size();
        }

        @Override
        public Object getItem(int position) {
            return detaillist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given. Every text and listener is set again below,
            // so a reused row never shows an old child.
            View row = convertView == null ? inflater.inflate(R.layout.outstandingdownlinerow, parent, false) : convertView;
            final ModelClassOutstanding item = detaillist.get(position);
            // Each listed child has an entry because both collections are filled in the same loop;
            // info[0] is the mobile and info[1] the commission.
            final String[] info = childInfo.get(item.getChildId());
            ((TextView) row.findViewById(R.id.txt_downline_child)).setText(item.getChildUsername().toUpperCase()
                    + (info[0].length() > 0 ? " (" + info[0] + ")" : ""));
            ((TextView) row.findViewById(R.id.txt_downline_amount)).setText("Rs." + drCr(item.getOutstatding()));
            ((TextView) row.findViewById(R.id.txt_downline_comm)).setText("Adv. Commission : " + info[1] + "%");
            // The listener is replaced on every bind, so it always captures this row's item and
            // info.
            row.findViewById(R.id.btn_downline_statement).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // commit() writes synchronously, so the child id and mobile are stored before
                    // the statement screen is created.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString(AppUtils.Outstanding_CID_PREF, item.getChildId())
                            .putString(AppUtils.Outstanding_MOB_PREF, info[0]).commit();
                    open(new OutstandingStatementActivity());
                }
            });
            return row;
        }
    }
}
