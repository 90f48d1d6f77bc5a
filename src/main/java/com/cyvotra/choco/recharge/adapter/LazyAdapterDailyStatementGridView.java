/*
 * Builds daily statement rows, one DailyStatementsModel per position, for a list or grid widget.
 * getView reuses or inflates the row layout, looks up fourteen text views and formats the encoded
 * creation time as a 12-hour date with an AM/PM marker. It then writes the opening balance, the
 * booking-in total, the paired in and out totals for company, surcharge, payment, revert and
 * refund, and the closing balance.
 */
package com.cyvotra.choco.recharge.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.model.DailyStatementsModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LazyAdapterDailyStatementGridView extends BaseAdapter {

    private Activity activity;
    private List<DailyStatementsModel> items;
    /**
     * Shared across all instances; each constructor overwrites it with one from its own activity.
     */
    private static LayoutInflater inflater = null;

    /**
     * The parameter type requires an ArrayList, though the field keeps it as a List.
     */
    public LazyAdapterDailyStatementGridView(Activity a, ArrayList<DailyStatementsModel> d) {
        activity = a;
        items = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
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

        // the created date carries a millisecond timestamp at characters 6..19
        String createdDate = vmpMessage.getCreatedDate();
        // A created date shorter than 19 characters throws StringIndexOutOfBoundsException, and a
        // non-digit in the slice makes parseLong throw NumberFormatException.
        String datetime = createdDate.substring(6, 19);
        long timestampString = Long.parseLong(datetime);
        // hh with the a marker gives a 12-hour clock, so 13 hours renders as 01 with PM; the
        // device's default time zone and locale apply.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
        String finaldt = df.format(new Date(timestampString)).toString();

        txtCreatedDate.setText("" + finaldt);
        // Prefixing an empty string turns each value, including null, into text before it reaches
        // setText.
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

    @Override
    public int getCount() {
        // The count comes straight from the list; a null list throws here.
        return items.size();
    }

}
