/*
 * Lists child user records from ChildFullListModel items and narrows them by a search string. Two
 * list references are kept: items22 stays the full source given to the constructor, while items is
 * what getView and getCount read. The RecordFilter that getFilter builds lazily scans items22 on
 * the Filter's worker thread. Its publishResults then swaps items for the match list and tells the
 * widget to redraw, so callers start a search through getFilter().filter(text).
 */
package com.cyvotra.choco.recharge.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.model.ChildFullListModel;

import java.util.ArrayList;
import java.util.List;

public class FullChildListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Both start as the same list object; filtering only reassigns items, so items22 keeps every
     * record for later searches.
     */
    private List<ChildFullListModel> items, items22;
    private String TAG = "FullChildListAdapter";

    private Filter fRecords;

    private static LayoutInflater inflater = null;

    public FullChildListAdapter(Activity a, List<ChildFullListModel> d) {
        activity = a;
        items = d;
        items22 = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * One filter instance is created on the first call and returned on every later one.
     */
    public Filter getFilter() {
        if (fRecords == null) {
            fRecords = (Filter) new FullChildListAdapter.RecordFilter();
        }

        return fRecords;
    }

    /**
     * Reuses convertView when given, otherwise inflates fullchild_row; the twelve views are looked
     * up on every call.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.fullchild_row, null);
        }
        TextView tv_username = (TextView) vi.findViewById(R.id.tv_username);
        TextView tv_firstname = (TextView) vi.findViewById(R.id.tv_firstname);
        TextView tv_last = (TextView) vi.findViewById(R.id.tv_last);
        TextView tv_email = (TextView) vi.findViewById(R.id.tv_email);
        TextView tv_mobile = (TextView) vi.findViewById(R.id.tv_mobile);
        TextView tv_companyname = (TextView) vi.findViewById(R.id.tv_companyname);
        TextView tv_address = (TextView) vi.findViewById(R.id.tv_address);
        TextView tv_addharNo = (TextView) vi.findViewById(R.id.tv_addharNo);
        TextView tv_panno = (TextView) vi.findViewById(R.id.tv_panno);
        TextView tv_gstno = (TextView) vi.findViewById(R.id.tv_gstno);
        TextView tv_state = (TextView) vi.findViewById(R.id.tv_state);
        TextView tv_city = (TextView) vi.findViewById(R.id.tv_city);

        ChildFullListModel vmpMessage = items.get(position);

        // Logs the user name at error level for every row drawn.
        Log.e(TAG, "getUserName--->" + vmpMessage.getUserName());

        tv_username.setText(vmpMessage.getUserName());
        tv_firstname.setText(vmpMessage.getFirstName());
        tv_last.setText(vmpMessage.getLastName());
        tv_email.setText(vmpMessage.getEmail());
        tv_mobile.setText(vmpMessage.getMobileNo());
        tv_companyname.setText(vmpMessage.getCompanyName());
        tv_address.setText(vmpMessage.getAddress());
        tv_addharNo.setText(vmpMessage.getAddharNo());
        tv_panno.setText(vmpMessage.getPanNo());
        tv_gstno.setText(vmpMessage.getGSTNo());
        tv_state.setText(vmpMessage.getStateName());
        tv_city.setText(vmpMessage.getCityName());


        return vi;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    private class RecordFilter extends Filter {

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults results = new Filter.FilterResults();

            // A null constraint, or the string "-", publishes the full source list, which restores
            // every record after a search.
            if (constraint != null && !constraint.equals("-")) {
                List<ChildFullListModel> fRecords = new ArrayList<ChildFullListModel>();
                for (ChildFullListModel s : items22) {
                    // Matching is a case-insensitive substring search over user name, first name,
                    // last name and mobile number, so "ab" matches a user name "XAB12". A null
                    // value in a field the check reaches throws NullPointerException while
                    // scanning.
                    if (s.getUserName().toUpperCase().contains(constraint.toString().toUpperCase()) || (s.getFirstName().toUpperCase().contains(constraint.toString().toUpperCase())) || (s.getLastName().toUpperCase().contains(constraint.toString().toUpperCase())) || (s.getMobileNo().toUpperCase().contains(constraint.toString().toUpperCase()))) {
                        {
                            fRecords.add(s);
                        }
                    }
                }
                // The match list is a new ArrayList, so changing it does not touch items22.
                results.values = fRecords;
                results.count = fRecords.size();

            } else {
                // Here the source list itself is published, so afterwards items and items22 are
                // again the same object.
                List<ChildFullListModel> fRecords = items22;
                results.values = fRecords;
                results.count = fRecords.size();
            }

            return results;
        }
        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // An empty result, or one with no values because filtering failed, shows an empty list.
            if (results.count == 0) {
                items = results.values != null ? (List<ChildFullListModel>) results.values : new ArrayList<ChildFullListModel>();
                notifyDataSetChanged();
            } else {
                items = (List<ChildFullListModel>) results.values;
                notifyDataSetChanged();
            }
        }
    }

}
