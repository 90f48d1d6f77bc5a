/*
 * Shows commission entries in a list or grid, one commision_row layout per entry with service
 * name, commission, surcharge and recharge type. getView reads entries from the list passed to the
 * constructor by position and reuses a passed-in row when there is one.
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
import com.ralvoro.online.recharge.model.CommissionModel;

import java.util.List;

public class MyCommisionAdapter extends BaseAdapter {
	
	private Activity activity;
	/**
	 * Static, so every instance shares it and the newest constructor call sets it.
	 */
	private static LayoutInflater inflater = null;
	private List<CommissionModel> items;

	
	public MyCommisionAdapter(Activity a, List<CommissionModel> items) {
		activity = a;
		this.items = items;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// The list is used as given, with no copy or null check; it sets how many rows the widget
		// asks for.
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

		// Only a missing convertView causes inflation; reused rows get their four fields replaced
		// below.
		if (vi == null)
			vi = inflater.inflate(R.layout.commision_row, null);

		TextView tv_servicename=(TextView) vi.findViewById(R.id.tv_servicename);
		TextView tv_commision=(TextView) vi.findViewById(R.id.tv_commision);
		TextView tv_surcharge=(TextView) vi.findViewById(R.id.tv_surcharge);
		TextView tv_rechargetype=(TextView) vi.findViewById(R.id.tv_rechargetype);
		CommissionModel vmpMessage;
		
		vmpMessage = items.get(position);

		// Unlike the grid adapters, each value goes to setText as returned, with no "" +
		// conversion.
		tv_servicename.setText(vmpMessage.getServiceName());
		tv_commision.setText(vmpMessage.getCommission());
		tv_surcharge.setText(vmpMessage.getSurCharge());
		tv_rechargetype.setText(vmpMessage.getRechargeType());

		return vi;
	}
}
