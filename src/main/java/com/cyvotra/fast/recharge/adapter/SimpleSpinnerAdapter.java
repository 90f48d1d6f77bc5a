/*
 * A spinner adapter for PlanListBean items that shows each item's getSname() text instead of its
 * toString(). The closed spinner reuses ArrayAdapter's own view built from the resource id given
 * to the constructor. The open list inflates a spinnerwhitedth row for every item.
 */
package com.cyvotra.fast.recharge.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.model.PlanListBean;

import java.util.List;

public class SimpleSpinnerAdapter extends ArrayAdapter<PlanListBean> {
	// Your sent context
	private Context activity;
	// Your custom values for the spinner
	private List<PlanListBean> data;
	LayoutInflater inflater;

	public SimpleSpinnerAdapter(Context context, int textViewResourceId,
			List<PlanListBean> values) {
		super(context, textViewResourceId, values);
		activity = context;
		data = values;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Drop-down rows go through getCustomView, which ignores convertView and inflates a fresh
		// row for every position.
		return getCustomView(position, convertView, parent);
	}

	// The closed spinner shows the plan name in black
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView inflates the constructor's resource, whose view must be a TextView or the
		// cast fails. The max width is 110 pixels, with 5 pixels of padding top and bottom.
		TextView v = (TextView) super.getView(position, convertView, parent);
		v.setMaxWidth(110);
		v.setPadding(0, 5, 0, 5);
		v.setTextColor(Color.parseColor("#000000"));
		PlanListBean dpb = data.get(position);
		String tempValues = dpb.getSname(); // this is the value you want that
		// is shown by drop down
		v.setText(tempValues);
		return v;
	}

	// And here is when the "chooser" is popped up
	// Normally is the same view, but you can customize it if you want
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		// Passing parent with attachToRoot false lets the row's layout params resolve without
		// adding the row to the list.
		View row = inflater.inflate(R.layout.spinnerwhitedth, parent, false);

		PlanListBean dpb = data.get(position);
		String tempValues = dpb.getSname(); // this is the value you want that
												// is shown by drop down
		TextView label = (TextView) row.findViewById(R.id.spinnerTargetwht);
		label.setText(tempValues);
		return row;
	}
}
