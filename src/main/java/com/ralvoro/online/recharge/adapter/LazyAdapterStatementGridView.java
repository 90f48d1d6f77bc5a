/*
 * Feeds account statement entries into the rows of a list or grid, reusing a passed-in row view
 * when the widget supplies one. For each position getView takes the entry from the list, turns its
 * creation date into a 12-hour timestamp and fills ten text views. It also maps the numeric
 * payment type code to a readable label.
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
import com.ralvoro.online.recharge.model.ModelClassStatement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LazyAdapterStatementGridView extends BaseAdapter {
	
	private Activity activity;
	/**
	 * Static and shared across instances; each constructor call overwrites it.
	 */
	private static LayoutInflater inflater = null;
	private List<ModelClassStatement> items;
	
	public LazyAdapterStatementGridView(Activity a, ArrayList<ModelClassStatement> items) {
		activity = a;
		this.items = items;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		View vi = convertView;
		
		// Inflation happens only when the widget has no old row to hand back; a recycled row keeps
		// its views, and getView overwrites their text.
		if (vi == null)
			vi = inflater.inflate(R.layout.activity_lazy_adapter_statements, null);
		
		TextView txtCreatedDate=(TextView) vi.findViewById(R.id.txtCreatedDate);
		TextView txtRemark=(TextView) vi.findViewById(R.id.txtRemark);
		TextView txtPaymentType=(TextView) vi.findViewById(R.id.txtPaymentType);
		TextView txtAmount=(TextView) vi.findViewById(R.id.txtAmount);
		TextView txtUserAmount=(TextView) vi.findViewById(R.id.txtUserAmount);
		TextView txtPaymentTypeId=(TextView) vi.findViewById(R.id.txtPaymentTypeId);
		TextView txtUserName=(TextView) vi.findViewById(R.id.txtUserName);
		TextView txtMobileNo=(TextView) vi.findViewById(R.id.txtMobileNo);
		TextView txtRechargeId=(TextView) vi.findViewById(R.id.txtRechargeId);
		TextView txtPayTrfId=(TextView) vi.findViewById(R.id.txtPayTrfId);

		ModelClassStatement vmpMessage;
		
		vmpMessage = items.get(position);

		// the date string holds epoch milliseconds at characters 6..19
		String datetime=vmpMessage.getCreateDate();
		// Takes the same 13-character slice as the other date fields; a too-short or non-numeric
		// string throws before any view is filled.
		datetime = datetime.substring(6, 19);

		long timestampString = Long.parseLong(datetime);
		// 12-hour clock with an AM/PM marker, in the device's time zone.
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
		String finaldt = df.format(new Date(timestampString)).toString();


		// Setting all values in listview
		txtCreatedDate.setText(""+finaldt);
		txtRemark.setText(""+vmpMessage.getRemark());
		txtPaymentType.setText(""+vmpMessage.getPaymentType());
		txtAmount.setText(""+vmpMessage.getAmount());
		txtUserAmount.setText(""+vmpMessage.getUserAmount());

		// equals is called on typeID itself, so a null code throws NullPointerException here.
		String typeID = vmpMessage.getPaymentTypeId();

		// The codes "1" to "6" map to Balance, Recharge, Commission, Revert, Refund and Surcharge.
		// Matching is exact text, so "01" or " 1" match nothing. An unmatched code leaves
		// txtPaymentTypeId with whatever text it already had.
		if(typeID.equals("1")){
			txtPaymentTypeId.setText("Balance");
		}else if(typeID.equals("2")){
			txtPaymentTypeId.setText("Recharge");
		}else if(typeID.equals("3")){
			txtPaymentTypeId.setText("Commission");
		}else if(typeID.equals("4")){
			txtPaymentTypeId.setText("Revert");
		}else if(typeID.equals("5")){
			txtPaymentTypeId.setText("Refund");
		}else if(typeID.equals("6")){
			txtPaymentTypeId.setText("Surcharge");
		}

		txtUserName.setText(""+vmpMessage.getUserName());
		txtMobileNo.setText(""+vmpMessage.getMobileNo());
		txtRechargeId.setText(""+vmpMessage.getRechargeId());
		txtPayTrfId.setText(""+vmpMessage.getPayTrfId());
		
		return vi;
	}
}
