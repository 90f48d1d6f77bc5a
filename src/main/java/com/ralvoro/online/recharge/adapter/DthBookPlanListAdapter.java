/*
 * Shows plan entries in a ListView, one plan_list_raw row per PlanListBean, with its name, price
 * and offer text.
 */
package com.ralvoro.online.recharge.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.model.PlanListBean;

import java.util.List;

/**
 * List Adapter for managing our List-view
 * */
public class DthBookPlanListAdapter   extends BaseAdapter {
	 private String TAG = "DthBookPlanListAdapter";
	private Activity activity;
	private static LayoutInflater inflater=null;
	private List<PlanListBean> items;


	public DthBookPlanListAdapter(Activity a, List<PlanListBean> d) {

		/********** Take passed values **********/
		activity = a;
		items = d;

		inflater = ( LayoutInflater )activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/******** Size of the passed list ************/
	public int getCount() {

		// Follows the list given to the constructor, which is kept by reference; a null list makes
		// this throw.
		return items.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/****** Called for each row, creates each ListView row *****/
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row keeps its old text until the three setText calls below overwrite it.
		View vi = convertView;

		if(convertView==null){

			/****** Inflate plan_list_raw.xml for the row *******/
			vi = inflater.inflate(R.layout.plan_list_raw, null);
		}
		 TextView schemeName = (TextView) vi.findViewById(R.id.schemeName);
		 TextView schemePrice = (TextView) vi.findViewById(R.id.schemePrice);
		 TextView schemeDesc = (TextView) vi.findViewById(R.id.schemeDesc);

		/*************  Set Model values in the row views ***********/

		PlanListBean vmpMessage = items.get(position);

		// Logs each plan name at error level every time a row is drawn, including while scrolling.
		Log.e(TAG, "Name: "+vmpMessage.getSname());
		// Concatenation turns each value into text, so a numeric amount shows as digits and a null
		// value as the word null.
		schemeName.setText(""+vmpMessage.getSname());
		schemePrice.setText(""+vmpMessage.getSamount());
		schemeDesc.setText(""+vmpMessage.getSoffer());


		return vi;
	}

}
