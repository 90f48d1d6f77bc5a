/*
 * Renders daily statement rows for an adapter view, one activity_lazy_adapter_daily_statements
 * layout per DailyStatementsModel. getView reuses or inflates the row and looks up fourteen
 * TextViews. It then converts the creation timestamp to a readable date and writes the opening
 * balance, the in and out amounts for each movement type, and the closing balance.
 */
package com.ralvoro.online.recharge.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.model.DailyStatementsModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LazyAdapterDailyStatementGridView extends BaseAdapter {

    private Activity activity;
    private static LayoutInflater inflater = null;
    private List<DailyStatementsModel> items;

    /**
     * The list is kept by reference, not copied, and is read on each getCount and getView call.
     */
    public LazyAdapterDailyStatementGridView(Activity a, ArrayList<DailyStatementsModel> d) {
        activity = a;
        items = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    public int getCount() {

        // The list must be non-null; its size is the row count.
        return items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        // Only a missing convertView is inflated; recycled rows have every field overwritten
        // below.
        if (convertView == null) {

            vi = inflater.inflate(R.layout.activity_lazy_adapter_daily_statements, null);

        }
        TextView txtCreatedDate = (TextView) vi.findViewById(R.id.txtCreatedDate);
        TextView txtOpeningBal = (TextView) vi.findViewById(R.id.txtOpeningBal);
        TextView txtCompayIn = (TextView) vi.findViewById(R.id.txtCompayIn);
        TextView txtCompayOut = (TextView) vi.findViewById(R.id.txtCompayOut);
        TextView txtBookingIn = (TextView) vi.findViewById(R.id.txtBookingIn);
        TextView txtSurchargeIn = (TextView) vi.findViewById(R.id.txtSurchargeIn);
        TextView txtSurchargeOut = (TextView) vi.findViewById(R.id.txtSurchargeOut);
        TextView txtPaymentIn = (TextView) vi.findViewById(R.id.txtPaymentIn);
        TextView txtPaymentOut = (TextView) vi.findViewById(R.id.txtPaymentOut);
        TextView txtRevertIn = (TextView) vi.findViewById(R.id.txtRevertIn);
        TextView txtRevertOut = (TextView) vi.findViewById(R.id.txtRevertOut);
        TextView txtRefundIn = (TextView) vi.findViewById(R.id.txtRefundIn);
        TextView txtRefundOut = (TextView) vi.findViewById(R.id.txtRefundOut);
        TextView txtClosingBal = (TextView) vi.findViewById(R.id.txtClosingBal);

        DailyStatementsModel vmpMessage = items.get(position);

        String createdDate = vmpMessage.getCreatedDate();
        // Characters 6 to 18 hold the epoch milliseconds, so /Date(1234567890123)/ gives
        // 1234567890123. The string must be at least 19 characters long and those characters must
        // be digits, or parsing throws.
        String datetime = createdDate.substring(6, 19);
        long timestampString = Long.parseLong(datetime);
        // 12-hour clock with an AM/PM marker.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
        // Uses the device's default time zone and locale, which also decide the AM/PM text.
        String finaldt = df.format(new Date(timestampString)).toString();
        txtCreatedDate.setText("" + finaldt);
        // Each value becomes text by concatenation, so numbers show as digits and a null getter
        // result shows as the word null.
        txtOpeningBal.setText("" + vmpMessage.getOpeningbal());
        txtCompayIn.setText("" + vmpMessage.getCompayin());
        txtCompayOut.setText("" + vmpMessage.getCompayout());
        txtBookingIn.setText("" + vmpMessage.getBookingin());
        txtSurchargeIn.setText("" + vmpMessage.getSurchargein());
        txtSurchargeOut.setText("" + vmpMessage.getSurchargeout());
        txtPaymentIn.setText("" + vmpMessage.getPaymentin());
        txtPaymentOut.setText("" + vmpMessage.getPaymentout());
        txtRevertIn.setText("" + vmpMessage.getRevertin());
        txtRevertOut.setText("" + vmpMessage.getRevertout());
        txtRefundIn.setText("" + vmpMessage.getRefundin());
        txtRefundOut.setText("" + vmpMessage.getRefundout());
        txtClosingBal.setText("" + vmpMessage.getClosingbal());


        return vi;
    }
}
