/*
 * Shows a list of ModelClassStatement entries as rows of eight text cells. getView inflates the
 * statement row layout only when the hosting view supplies no recycled row, keeps the cells in a
 * ViewHolder stored as the view's tag, and writes the date, debit, credit, balance, type,
 * counterpart, recharge id and detail as text. getCount is the size of the list passed in.
 */
package com.mobile.shree.balajimulti.recharge.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.shree.balajimulti.recharge.R;
import com.mobile.shree.balajimulti.recharge.model.ModelClassStatement;

import java.util.ArrayList;
import java.util.List;

public class LazyAdapterStatementGridView extends BaseAdapter {

    private Activity activity;
    private List<ModelClassStatement> items;
    /**
     * Static, so every instance shares it, and each constructor replaces it using its own
     * activity.
     */
    private static LayoutInflater inflater = null;
    /**
     * Reset on every getView call, so it describes only the row being bound at the time.
     */
    private ViewHolder holder;

    public LazyAdapterStatementGridView(Activity act, ArrayList<ModelClassStatement> data) {
        this.activity = act;
        items = data;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Holds the eight cell views of one row so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView row11;
        public TextView row22;
        public TextView row33;
        public TextView row44;
        public TextView row55;
        public TextView row66;
        public TextView row77;
        public TextView row88;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already carries its holder in the tag, so inflation and lookup
        // happen only for new rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_lazy_adapter_statements, parent, false);

            holder = new ViewHolder();

            // The cell ids share names with the daily statement layout; textopnbal here shows the
            // debit and textclsbal the credit.
            holder.row11 = (TextView) convertView.findViewById(R.id.textdate);

            holder.row22 = (TextView) convertView.findViewById(R.id.textopnbal);

            holder.row33 = (TextView) convertView.findViewById(R.id.textclsbal);

            holder.row44 = (TextView) convertView.findViewById(R.id.textrechminus);

            holder.row55 = (TextView) convertView.findViewById(R.id.textpayplus);

            holder.row66 = (TextView) convertView.findViewById(R.id.textpayminus);

            holder.row77 = (TextView) convertView.findViewById(R.id.textrvtplus);

            holder.row88 = (TextView) convertView.findViewById(R.id.textrvtminus);



            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Positions run from 0 to getCount()-1, the range the hosting view requests.
        ModelClassStatement rm = items.get(position);
        // Concatenating with an empty string converts any value to text; null becomes the word
        // null.
        holder.row11.setText("" + rm.getDate());

        holder.row22.setText("" + rm.getDebit());

        holder.row33.setText("" + rm.getCredit());

        holder.row44.setText("" + rm.getBalance());

        holder.row55.setText("" + rm.getType());

        holder.row66.setText("" + rm.getAgainst());

        holder.row77.setText("" + rm.getRechargeId());

        holder.row88.setText("" + rm.getRechargeDetail());


        return convertView;
    }


}
