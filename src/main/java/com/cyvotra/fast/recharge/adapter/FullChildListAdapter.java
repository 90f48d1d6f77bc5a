/*
 * Shows full profile rows for ChildFullListModel users in a ListView and lets the user search
 * them. It keeps two references: items is what getCount and getView show, and items22 is the list
 * given to the constructor, which every search scans. getFilter hands out one RecordFilter. Its
 * performFiltering builds the matching sublist, and its publishResults swaps that sublist into
 * items and calls notifyDataSetChanged, so filtering never changes the source list.
 */
package com.cyvotra.fast.recharge.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.model.ChildFullListModel;

import java.util.ArrayList;
import java.util.List;

public class FullChildListAdapter extends BaseAdapter {
    private String TAG = "FullChildListAdapter";
    private Activity activity;
    /**
     * Both start as the same list object passed in; only items is reassigned, and only by
     * publishResults.
     */
    private List<ChildFullListModel> items,items22;
    private static LayoutInflater inflater=null;
    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private Filter fRecords;
    public FullChildListAdapter(Activity a, List<ChildFullListModel> d) {

        activity = a;
        items=d;
        items22 = d;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public Filter getFilter()
    {
        if(fRecords==null) {
            fRecords=new FullChildListAdapter.RecordFilter();
        }
        return fRecords;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.fullchild_row, null);
        TextView tv_username = (TextView)vi.findViewById(R.id.tv_username);
        TextView tv_firstname = (TextView)vi.findViewById(R.id.tv_firstname);
        TextView tv_last = (TextView)vi.findViewById(R.id.tv_last);

        TextView tv_email = (TextView)vi.findViewById(R.id.tv_email);
        TextView tv_mobile = (TextView)vi.findViewById(R.id.tv_mobile);
        TextView tv_companyname = (TextView)vi.findViewById(R.id.tv_companyname);

        TextView tv_address = (TextView)vi.findViewById(R.id.tv_address);
        TextView tv_addharNo= (TextView)vi.findViewById(R.id.tv_addharNo);
        TextView tv_panno= (TextView)vi.findViewById(R.id.tv_panno);

        TextView tv_gstno= (TextView)vi.findViewById(R.id.tv_gstno);
        TextView tv_state = (TextView)vi.findViewById(R.id.tv_state);
        TextView tv_city = (TextView)vi.findViewById(R.id.tv_city);

        ChildFullListModel vmpMessage = items.get(position);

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

    @Override
    public int getCount() {
        return items.size();
    }

    private class RecordFilter extends Filter
    {

        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            FilterResults results=new FilterResults();
            // A null constraint or the String "-" restores the full list. An empty string is not
            // caught here: it reaches the loop, where contains("") is true, so every record with
            // at least one of the four fields non-null is kept.
            if ((constraint != null) && ( !constraint.equals("-")))
            {
                // This local list shadows the fRecords Filter field, which stays untouched.
                List<ChildFullListModel> fRecords=new ArrayList<ChildFullListModel>();
                // For example, the constraint "ra" keeps a record whose user name is "xRA01",
                // since both sides are upper-cased before contains.
                for (ChildFullListModel s:items22)
                {
                    // Case-insensitive substring match on user name, first name, last name or
                    // mobile; a null field never matches.
                    if ((s.getUserName() != null && s.getUserName().toUpperCase().contains(constraint.toString().toUpperCase()))
                                ||(s.getFirstName() != null && s.getFirstName().toUpperCase().contains(constraint.toString().toUpperCase()))
                                ||(s.getLastName() != null && s.getLastName().toUpperCase().contains(constraint.toString().toUpperCase()))
                                ||(s.getMobileNo() != null && s.getMobileNo().toUpperCase().contains(constraint.toString().toUpperCase())))
                    {
                        fRecords.add(s);
                    }
                }
                results.values=fRecords;
                results.count=fRecords.size();
            }
            else
            {
                // Returns items22 itself, not a copy, so after publishing, items and items22 are
                // the same object again.
                List<ChildFullListModel> fRecords=items22;
                results.values=fRecords;
                results.count=fRecords.size();
            }
            return results;
        }

        /**
         * Filter calls this on the UI thread after running performFiltering on a worker thread, so
         * items is only reassigned on the UI thread.
         */
        @Override
        protected void publishResults(CharSequence constraint,FilterResults results)
        {
            // When nothing matches, items becomes the empty result list and the view shows no
            // rows; otherwise items becomes the list of matches.
            if (results.count==0)
            {

                items = (List<ChildFullListModel>) results.values;
                FullChildListAdapter.this.notifyDataSetChanged();
            }
            else
            {

                items = (List<ChildFullListModel>) results.values;
                FullChildListAdapter.this.notifyDataSetChanged();
            }
        }
    }
}
