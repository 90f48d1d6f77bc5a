/*
 * Binds a list of recharge report records to the rows of a list or grid, one inflated row layout
 * per record. The constructor stores the list and fetches a LayoutInflater. The widget then asks
 * getCount for the row total and calls getView for each position. getView reuses a passed-in row
 * when there is one, fills seventeen text views from the record at that position and formats its
 * request date. The list is read directly by index, so it must be non-null and must not shrink
 * while the widget is showing it.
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
import com.ralvoro.online.recharge.model.ModelClassRechargeReport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LazyAdapterRechargeReportGridView extends BaseAdapter {
	
	private Activity activity;
	/**
	 * Static, so all instances share it, and each new adapter replaces it with the inflater from
	 * its own activity.
	 */
	private static LayoutInflater inflater = null;
	private List<ModelClassRechargeReport> items;
	
	public LazyAdapterRechargeReportGridView(Activity a, ArrayList<ModelClassRechargeReport> items) {
		activity = a;
		this.items = items;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// The widget passes getView positions from 0 to this size minus one; a null list throws
		// here.
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns null for every position; getView reads the list by index and does not go through
		// this method.
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		
		// A non-null convertView is a row inflated earlier for another position; it is reused, and
		// every field is overwritten below. Passing a null root means the row's own layout_width
		// and layout_height have no parent to build LayoutParams from.
		if (vi == null)
			vi = inflater.inflate(R.layout.activity_lazy_adapter_recharge_report, null);
		
		TextView txtServiceName = (TextView) vi.findViewById(R.id.txtServiceName);
		TextView txtMobileNo = (TextView) vi.findViewById(R.id.txtMobileNo);
		TextView txtOpeningBal = (TextView) vi.findViewById(R.id.txtOpeningBal);
		TextView txtAmount = (TextView) vi.findViewById(R.id.txtAmount);
		TextView txtClosingBal = (TextView) vi.findViewById(R.id.txtClosingBal);
		TextView txtCommission = (TextView) vi.findViewById(R.id.txtCommission);
		TextView txtSurcharge = (TextView) vi.findViewById(R.id.txtSurcharge);
		TextView txtPSurcharge = (TextView) vi.findViewById(R.id.txtPSurcharge);
		TextView txtIncentive = (TextView) vi.findViewById(R.id.txtIncentive);
		TextView txtRechargeType = (TextView) vi.findViewById(R.id.txtRechargeType);
		TextView txtRequestDate = (TextView) vi.findViewById(R.id.txtRequestDate);
		TextView txtId = (TextView) vi.findViewById(R.id.txtId);
		TextView txtTransactionId = (TextView) vi.findViewById(R.id.txtTransactionId);
		TextView txtClientTxid = (TextView) vi.findViewById(R.id.txtClientTxid);
		TextView txtSource = (TextView) vi.findViewById(R.id.txtSource);
		TextView txtCircle = (TextView) vi.findViewById(R.id.txtCircle);
		TextView txtStatus = (TextView) vi.findViewById(R.id.txtStatus);

		ModelClassRechargeReport vmpMessage;
		
		vmpMessage = items.get(position);

		// the date string holds epoch milliseconds at characters 6..19
		String datetime=vmpMessage.getRequestDate();
		// Exactly 13 characters are kept, enough for a millisecond value such as 1500000000000. A
		// string shorter than 19 characters throws StringIndexOutOfBoundsException, and a
		// non-digit in that range makes parseLong throw NumberFormatException.
		datetime = datetime.substring(6, 19);

		long timestampString = Long.parseLong(datetime);
		// "HH" is the 24-hour clock, so 09:00 and 21:00 print apart; the
		// device's default time zone is used.
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String finaldt = df.format(new Date(timestampString)).toString();


		// Setting all values in listview
		txtServiceName.setText("" + vmpMessage.getServiceName());
		txtMobileNo.setText("" + vmpMessage.getMobileNo());
		txtOpeningBal.setText("" + vmpMessage.getOpeningBal());
		txtAmount.setText(""+vmpMessage.getAmount());
		txtClosingBal.setText(""+vmpMessage.getClosingBal());
		txtCommission.setText(""+vmpMessage.getCommission());
		txtSurcharge.setText(""+vmpMessage.getSurcharge());
		txtPSurcharge.setText(""+vmpMessage.getPSurcharge());
		txtIncentive.setText(""+vmpMessage.getIncentive());
		txtRechargeType.setText(""+vmpMessage.getRechargeType());
		txtRequestDate.setText(""+finaldt);
		txtId.setText(""+vmpMessage.getId());
		txtTransactionId.setText(""+vmpMessage.getTransactionId());
		txtClientTxid.setText(""+vmpMessage.getClientTxid());
		txtSource.setText(""+vmpMessage.getSource());
		txtCircle.setText(""+vmpMessage.getCircle());
		txtStatus.setText(""+vmpMessage.getStatus());
		
		return vi;
	}
}
