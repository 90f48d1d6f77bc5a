/*
 * Lists user records in a ListView and supports text search over them. The constructor stores the
 * same list both as items, which getCount and getView read, and as items22, the unfiltered source.
 * RecordFilter builds a subset from items22 on a background thread, and publishResults swaps that
 * subset into items before notifying the view. Calls to getFilter return one shared RecordFilter,
 * created on first use.
 */
package com.ralvoro.online.recharge.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.model.ChildFullListModel;

import java.util.ArrayList;
import java.util.List;

public class FullChildListAdapter extends BaseAdapter {

    private String TAG = "FullChildListAdapter";
    private Activity activity;
    private static LayoutInflater inflater;
    /**
     * items is what the list shows and is replaced by each filter result; items22 keeps the full
     * list, so each new search starts from every record rather than from the previous result.
     */
    private List<ChildFullListModel> items,items22;
    private Filter fRecords;

    public FullChildListAdapter(Activity a, List<ChildFullListModel> d) {
        activity = a;
        items = d;
        items22 = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public Filter getFilter() {
        // Created lazily and kept, so repeated calls reuse one filter instance.
        if (fRecords == null)
            fRecords = new RecordFilter();
        return fRecords;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Recycled rows are reused without re-inflating, and all twelve fields are rewritten
        // below.
        if (convertView == null)
            vi = inflater.inflate(R.layout.fullchild_row, null);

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
        // Logs every bound user name at error level.
        Log.e(TAG,"getUserName--->"+vmpMessage.getUserName());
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

    private class RecordFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null constraint, or one equal to "-", skips matching and returns the full list.
            if (constraint != null && !constraint.equals("-")) {
                List<ChildFullListModel> fRecords = new ArrayList<>();
                // Matching is a case-insensitive substring test, and the else-if chain adds each
                // record at most once: with constraint ab, a user name XABY matches and the other
                // fields are not checked. An empty constraint matches every record that has at
                // least one of the four fields non-null.
                for (ChildFullListModel s : items22) {
                    // A null user name, first name, last name or mobile is skipped and does not
                    // match.
                    if (s.getUserName() != null && s.getUserName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        fRecords.add(s);
                    } else if (s.getFirstName() != null && s.getFirstName().toUpperCase()
                            .contains(constraint.toString().toUpperCase())) {
                        fRecords.add(s);
                    } else if (s.getLastName() != null && s.getLastName().toUpperCase()
                            .contains(constraint.toString().toUpperCase())) {
                        fRecords.add(s);
                    } else if (s.getMobileNo() != null && s.getMobileNo().toUpperCase()
                            .contains(constraint.toString().toUpperCase())) {
                        fRecords.add(s);
                    }
                }
                results.values = fRecords;
                results.count = fRecords.size();
            } else {
                // The unfiltered list itself is returned, not a copy, so afterwards items and
                // items22 refer to the same list again.
                List<ChildFullListModel> fRecords = items22;
                results.values = fRecords;
                results.count = fRecords.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Both branches replace the shown list and refresh it; an empty result simply shows no
            // rows.
            if (results.count == 0) {
                items = (List<ChildFullListModel>) results.values;
                FullChildListAdapter.this.notifyDataSetChanged();

            } else {
                items = (List<ChildFullListModel>) results.values;
                FullChildListAdapter.this.notifyDataSetChanged();
            }
        }
    }
}
