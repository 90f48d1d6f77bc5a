/*
 * Fills an adapter view with daily statement rows from DailyStatementsModel, one
 * activity_lazy_adapter_daily_statements layout per record. getView reuses a recycled row when one
 * is passed and looks up its fourteen TextViews. It then formats the record's creation timestamp
 * and writes the opening balance, the in and out amounts and the closing balance. The list is held
 * by reference, and getCount reads its size on each call.
 */
package com.cyvotra.fast.recharge.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.model.DailyStatementsModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LazyAdapterDailyStatementGridView extends BaseAdapter {
    private Activity activity;
    private List<DailyStatementsModel> items;
    /**
     * Static, so each new adapter replaces the inflater that every instance uses.
     */
    private static LayoutInflater inflater=null;
    public LazyAdapterDailyStatementGridView(Activity a, ArrayList<DailyStatementsModel> array_daily_statements) {
        activity = a;
        items=array_daily_statements;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public Object getItem(int position) {

        // Returns null for every position; getView reads items directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // Only inflates when no recycled row is given; the view lookups below still run on every
        // call.
        if(convertView==null)
            vi = inflater.inflate(R.layout.activity_lazy_adapter_daily_statements, null);
        TextView txtCreatedDate = (TextView)vi.findViewById(R.id.txtCreatedDate);
        TextView txtOpeningBal = (TextView)vi.findViewById(R.id.txtOpeningBal);

        TextView txtCompayIn = (TextView)vi.findViewById(R.id.txtCompayIn);
        TextView txtCompayOut = (TextView)vi.findViewById(R.id.txtCompayOut);
        TextView txtBookingIn = (TextView)vi.findViewById(R.id.txtBookingIn);

        TextView txtSurchargeIn = (TextView)vi.findViewById(R.id.txtSurchargeIn);
        TextView txtSurchargeOut= (TextView)vi.findViewById(R.id.txtSurchargeOut);
        TextView txtPaymentIn= (TextView)vi.findViewById(R.id.txtPaymentIn);

        TextView txtPaymentOut= (TextView)vi.findViewById(R.id.txtPaymentOut);
        TextView txtRevertIn = (TextView)vi.findViewById(R.id.txtRevertIn);
        TextView txtRevertOut = (TextView)vi.findViewById(R.id.txtRevertOut);

        TextView txtRefundIn = (TextView)vi.findViewById(R.id.txtRefundIn);
        TextView txtRefundOut = (TextView)vi.findViewById(R.id.txtRefundOut);
        TextView txtClosingBal = (TextView)vi.findViewById(R.id.txtClosingBal);

        DailyStatementsModel vmpMessage = items.get(position);

        // Must not be null, since the substring call below would throw NullPointerException.
        String createdDate = vmpMessage.getCreatedDate();

        // Characters 6 to 18 must hold a 13-digit epoch millisecond value; for example,
        // 1600000000000 there becomes the Date formatted below. A shorter string throws
        // StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        String datetime = createdDate.substring(6,19);

        long timestampString = Long.parseLong(datetime);
        // 12-hour "hh" with an AM/PM marker; default locale and time zone apply.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
        String finaldt = df.format(new Date(timestampString)).toString();

        txtCreatedDate.setText(""+finaldt);
        // Each value is concatenated with "", so numbers and strings both become text, and a null
        // shows as "null".
        txtOpeningBal.setText(""+vmpMessage.getOpeningbal());
        txtCompayIn.setText(""+vmpMessage.getCompayin());
        txtCompayOut.setText(""+vmpMessage.getCompayout());
        txtBookingIn.setText(""+vmpMessage.getBookingin());
        txtSurchargeIn.setText(""+vmpMessage.getSurchargein());
        txtSurchargeOut.setText(""+vmpMessage.getSurchargeout());
        txtPaymentIn.setText(""+vmpMessage.getPaymentin());
        txtPaymentOut.setText(""+vmpMessage.getPaymentout());
        txtRevertIn.setText(""+vmpMessage.getRevertin());
        txtRevertOut.setText(""+vmpMessage.getRevertout());
        txtRefundIn.setText(""+vmpMessage.getRefundin());
        txtRefundOut.setText(""+vmpMessage.getRefundout());
        txtClosingBal.setText(""+vmpMessage.getClosingbal());

        return vi;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
