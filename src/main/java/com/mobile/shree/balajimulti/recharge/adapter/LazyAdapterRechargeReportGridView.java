/*
 * Shows a list of ModelClassRechargeReport entries as rows of nine text cells in a grid or list
 * view. getView inflates the row layout only when no recycled row is passed in, caches the cells
 * in a ViewHolder kept as the view's tag, and writes each model value as text. getCount is the
 * size of the list given to the constructor.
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
import com.mobile.shree.balajimulti.recharge.model.ModelClassRechargeReport;

import java.util.ArrayList;
import java.util.List;

public class LazyAdapterRechargeReportGridView extends BaseAdapter {

    private Activity activity;
    private List<ModelClassRechargeReport> items;
    /**
     * Static, so all instances share one inflater, and each constructor overwrites it with one
     * from its own activity.
     */
    private static LayoutInflater inflater = null;
    /**
     * Reassigned on every getView call; it is meaningful only while that call binds its row.
     */
    private ViewHolder holder;

    public LazyAdapterRechargeReportGridView(Activity act, ArrayList<ModelClassRechargeReport> data) {
        this.activity = act;
        items = data;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Caches the nine cell views of one row so that recycled rows skip the lookups.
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
        public TextView row99;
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
        // Only a null convertView triggers inflation and lookup; a recycled view brings its holder
        // back through getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_lazy_adapter_recharge_report, parent, false);

            holder = new ViewHolder();

            // The view ids match those of the statement layouts, but here textdate receives the
            // auto number, textopnbal the mobile, and so on down to textrvtafterbal, which
            // receives the time value.
            holder.row11 = (TextView) convertView.findViewById(R.id.textdate);

            holder.row22 = (TextView) convertView.findViewById(R.id.textopnbal);

            holder.row33 = (TextView) convertView.findViewById(R.id.textclsbal);

            holder.row44 = (TextView) convertView.findViewById(R.id.textrechminus);

            holder.row55 = (TextView) convertView.findViewById(R.id.textpayplus);

            holder.row66 = (TextView) convertView.findViewById(R.id.textpayminus);

            holder.row77 = (TextView) convertView.findViewById(R.id.textrvtplus);

            holder.row88 = (TextView) convertView.findViewById(R.id.textrvtminus);

            holder.row99 = (TextView) convertView.findViewById(R.id.textrvtafterbal);

            // Without this tag, the else branch would read no holder from a recycled view.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        ModelClassRechargeReport rm = items.get(position);
        // The empty-string prefix turns each value into text; a null value prints as null.
        holder.row11.setText("" + rm.getAutono());

        holder.row22.setText("" + rm.getMob());

        holder.row33.setText("" + rm.getSer());

        holder.row44.setText("" + rm.getSertyp());

        holder.row55.setText("" + rm.getAmt());

        holder.row66.setText("" + rm.getSts());

        holder.row77.setText("" + rm.getTxid());

        holder.row88.setText("" + rm.getUsr());

        holder.row99.setText("" + rm.getCurtimr());

        return convertView;
    }


}
