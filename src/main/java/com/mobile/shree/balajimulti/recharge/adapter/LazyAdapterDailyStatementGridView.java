/*
 * Shows a list of DailyStatementsModel entries as rows of ten text cells in a grid or list view.
 * getView inflates the row layout only when the hosting view passes no recycled row, and caches
 * the ten TextViews in a ViewHolder stored as the view's tag. Each cell then receives one model
 * value turned into text. getCount reports the size of the list passed to the constructor, which
 * is kept by reference rather than copied.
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
import com.mobile.shree.balajimulti.recharge.model.DailyStatementsModel;

import java.util.ArrayList;
import java.util.List;

public class LazyAdapterDailyStatementGridView extends BaseAdapter {

    private Activity activity;
    private List<DailyStatementsModel> items;
    /**
     * Static, so every instance of this adapter shares one inflater, and each constructor replaces
     * it with one taken from its own activity.
     */
    private static LayoutInflater inflater = null;
    /**
     * Reassigned on every getView call, so it refers to the row being bound only during that call.
     */
    private ViewHolder holder;

    public LazyAdapterDailyStatementGridView(Activity act, ArrayList<DailyStatementsModel> data) {
        this.activity = act;
        items = data;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Caches the ten cell views of one row so that a recycled row skips findViewById; row11 to
     * row1010 follow the order of the model getters bound in getView.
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
        public TextView row1010;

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
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // cells are looked up once; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_lazy_adapter_daily_statements, parent, false);

            holder = new ViewHolder();

            holder.row11 = (TextView) convertView.findViewById(R.id.textdate);

            holder.row22 = (TextView) convertView.findViewById(R.id.textopnbal);

            holder.row33 = (TextView) convertView.findViewById(R.id.textclsbal);

            holder.row44 = (TextView) convertView.findViewById(R.id.textrechminus);

            holder.row55 = (TextView) convertView.findViewById(R.id.textpayplus);

            holder.row66 = (TextView) convertView.findViewById(R.id.textpayminus);

            holder.row77 = (TextView) convertView.findViewById(R.id.textrvtplus);

            holder.row88 = (TextView) convertView.findViewById(R.id.textrvtminus);

            holder.row99 = (TextView) convertView.findViewById(R.id.textrefplus);

            holder.row1010 = (TextView) convertView.findViewById(R.id.textrefminus);

            // Saves the holder in the view so the else branch can get it back when this view
            // returns recycled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The hosting view asks only for positions 0 to getCount()-1, which items.get accepts.
        DailyStatementsModel rm = items.get(position);
        // Prefixing with an empty string turns any getter result into text, so a null value prints
        // as the word null instead of throwing.
        holder.row11.setText("" + rm.getDate());

        holder.row22.setText("" + rm.getOpenBalance());

        holder.row33.setText("" + rm.getCloseBalance());

        holder.row44.setText("" + rm.getRechargeMinus());

        holder.row55.setText("" + rm.getPaymentPlus());
        
        holder.row66.setText("" + rm.getPaymentMinus());

        holder.row77.setText("" + rm.getRevertPlus());

        holder.row88.setText("" + rm.getRevertMinus());

        holder.row99.setText("" + rm.getRefundPlus());

        holder.row1010.setText("" + rm.getRefundMinus());

        return convertView;
    }


}
