/*
 * Lets the user file a payment request. When the view is created, it fetches a "#"-separated bank
 * list from the recharge API into the paying-bank spinner. The radio buttons pick the parent path
 * (commands BNM and PayReq) or the admin path (BNMADMIN and PayReqAdmin); each pick reloads the
 * list for that path. The request button checks the form, builds both request URLs and sends one
 * of them on a background task, then shows the server's text reply in a dialog. The URL fields,
 * listdp and the static flag are written on the UI thread before a task starts, and the tasks read
 * them later.
 */
package com.ralvoro.online.recharge.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.adapter.DthPayAdapter;
import com.ralvoro.online.recharge.model.DthPayBean;
import com.ralvoro.online.recharge.utils.AppUtils;
import com.ralvoro.online.recharge.utils.CustomHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestFragment extends Fragment implements View.OnClickListener {

	private View view;
	private EditText et_bankname, et_accno, et_utr, et_amount, et_remark;
	private Spinner sp_paybank, sp_payment_type;
	private Button btn_request;
	private ProgressDialog progressDialog;
	/**
	 * The tasks read these fields when they run, not when they are created, so each URL must be
	 * set before its task is executed.
	 */
	String debit_url, send_request_url_parent, send_request_url_admin;
	private String TAG = "RequestFragment";
	/**
	 * Filled only by GetBankList.onPostExecute and handed to the spinner adapter, so spinner
	 * position i maps to listdp.get(i) when the request is built.
	 */
	List<DthPayBean> listdp;
	RadioGroup radioGroup;
	RadioButton radioButton_admin, getRadioButton_parent;
	/**
	 * Static, so all instances share it. 0 selects the parent request and 1 selects the admin
	 * request. onCreateView sets it to 0, the radio clicks set it, and the request button reads
	 * it.
	 */
	private static int flag = 0;

	public RequestFragment() {
		// required empty constructor
	}

	/**
	 * Stores msg in the arguments under "msg"; nothing in this class reads it back.
	 */
	public static RequestFragment newInstance(String msg) {
		RequestFragment fragment = new RequestFragment();
		Bundle args = new Bundle();
		args.putString("msg", msg);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_request, container, false);
		// A new view always starts in parent mode, which matches the BNM list loaded below.
		flag = 0;
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Please wait.....");
		progressDialog.setCancelable(false);
		initComponents(view);
		addComponents();
		if (!AppUtils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(),
					"Internet Connection Not Available", Toast.LENGTH_SHORT)
					.show();
		} else {
			// Fills the placeholders with the mobile number and PIN from AppUtils and the command
			// BNM, which asks for the parent bank list.
			debit_url = "http://api.topup.example/ReCharge/APIAndroid.aspx?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID"
					.replace("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO)
					.replace("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN)
					.replace("<comm>", "BNM");
			GetBankList parent = new GetBankList();
			// From Honeycomb on, the default AsyncTask executor is serial, so the thread pool lets
			// this load run alongside other tasks; older versions run it with plain execute.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				parent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new Void[] {});

			else
				parent.execute(new Void[] {});
		}

		return view;
	}

	private void initComponents(View v) {
		et_bankname = (EditText) v.findViewById(R.id.et_bankname);
		et_accno = (EditText) v.findViewById(R.id.et_acc_no);
		et_utr = (EditText) v.findViewById(R.id.et_utr);
		et_amount = (EditText) v.findViewById(R.id.et_amount);
		et_remark = (EditText) v.findViewById(R.id.et_remark);
		radioGroup = (RadioGroup) view.findViewById(R.id.rechargegroup);
		radioButton_admin = (RadioButton) v.findViewById(R.id.radioadmin);
		getRadioButton_parent = (RadioButton) v.findViewById(R.id.radioparent);
		btn_request = (Button) v.findViewById(R.id.btn_request);

		sp_paybank = (Spinner) v.findViewById(R.id.spinner_paybank);
		sp_payment_type = (Spinner) v
				.findViewById(R.id.spinner_payment_type);
		listdp = new ArrayList<DthPayBean>();
	}

	private void addComponents() {
			btn_request.setOnClickListener(this);
			radioButton_admin.setOnClickListener(this);
			getRadioButton_parent.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Each radio click rebuilds debit_url for its path and reloads the list, so the spinner
		// entries belong to the path that will receive the request.
		if (v == getRadioButton_parent) {
			flag = 0;
			Log.e(TAG, "getRadioButton_parent Flag--->" + flag);
			debit_url = "http://api.topup.example/ReCharge/APIAndroid.aspx?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID"
					.replace("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO)
					.replace("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN)
					.replace("<comm>", "BNM");
			GetBankList parent = new GetBankList();
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				parent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new Void[] {});

			else
				parent.execute(new Void[] {});
		}

		if (v == radioButton_admin) {
			flag = 1;
			Log.e(TAG, "radioButton_admin Flag--->" + flag);
			debit_url = "http://api.topup.example/ReCharge/APIAndroid.aspx?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID"
					.replace("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO)
					.replace("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN)
					.replace("<comm>", "BNMADMIN");
			GetBankList parent = new GetBankList();
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				parent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new Void[] {});

			else
				parent.execute(new Void[] {});

		}

		if (v == btn_request) {
			// The one-argument URLEncoder.encode uses the platform default charset. The checks
			// below measure these encoded strings.
			String bank_nm = URLEncoder.encode(et_bankname.getText().toString());
			String ac_no = URLEncoder.encode(et_accno.getText().toString());
			String utfno = URLEncoder.encode(et_utr.getText().toString());
			String amt = URLEncoder.encode(et_amount.getText().toString());
			String remark = URLEncoder.encode(et_remark.getText().toString());
			String ptyp = URLEncoder.encode(sp_payment_type.getSelectedItem()
					.toString().trim());

			String mob = AppUtils.RECHARGE_REQUEST_MOBILENO;
			String pwd = AppUtils.RECHARGE_REQUEST_PIN;

			// A length of 0 or 1 counts as missing: "" or "A" becomes "NA", and a missing account
			// number becomes "12345". UTR gets the same test but is rejected instead. Amount is
			// rejected only when empty, so "5" passes.
			if (bank_nm.length() <= 1) {
				bank_nm = "NA";
			}
			if (ac_no.length() <= 1) {
				ac_no = "12345";
			}
			if (utfno.length() <= 1) {
				Toast.makeText(getActivity(),
						"Please enter valid UTF/REF No.", Toast.LENGTH_LONG)
						.show();
			} else if (amt.length() <= 0) {
				Toast.makeText(getActivity(), "Please enter valid Amount.",
						Toast.LENGTH_LONG).show();
			} else if (sp_paybank.getSelectedItemPosition() < 0
					|| sp_paybank.getSelectedItemPosition() >= listdp.size()) {
				Toast.makeText(getActivity(), "Please select a bank.",
						Toast.LENGTH_LONG).show();
			} else {
				if (remark.length() <= 0) {
					remark = "NA";
				}
				int poss = sp_paybank.getSelectedItemPosition();
				String pbnm = URLEncoder.encode(listdp.get(poss).getDpname()
						.trim());
				// Both URLs are always built, but flag decides which single one is sent.
				send_request_url_parent = "http://api.topup.example/ReCharge/APIAndroid.aspx?Mob=" + mob
						+ "&pin=" + pwd + "&Cmd=PayReq&Amount=" + amt
						+ "&PBank=" + pbnm + "&CBank=" + bank_nm
						+ "&CAC=" + ac_no + "&TID=" + utfno
						+ "&PType=" + ptyp + "&Remark=" + remark + "&source=ANDROID";

				send_request_url_admin = "http://api.topup.example/ReCharge/APIAndroid.aspx?Mob=" + mob
						+ "&pin=" + pwd + "&Cmd=PayReqAdmin&Amount=" + amt
						+ "&PBank=" + pbnm + "&CBank=" + bank_nm
						+ "&CAC=" + ac_no + "&TID=" + utfno
						+ "&PType=" + ptyp + "&Remark=" + remark + "&source=ANDROID";

				if (!AppUtils.isNetworkAvailable(getActivity())) {
					Toast.makeText(getActivity(),
							"Internet Connection Not Available",
							Toast.LENGTH_SHORT).show();
				} else {
					if (flag == 0) {

						
							SendRequestParent parent = new SendRequestParent();
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
								parent.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										new Void[] {});

							else
								parent.execute(new Void[] {});
						
					} else {
						

							SendRequestAdmin admin = new SendRequestAdmin();
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
								admin.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										new Void[] {});

							else
								admin.execute(new Void[] {});
						 
					}
					// The task has already been told which field to read, so clearing the inputs
					// here does not change the request. The spinners keep their selections.
					et_accno.setText("");
					et_remark.setText("");
					et_amount.setText("");
					et_utr.setText("");
					et_bankname.setText("");
				}
			}
		}
	}

	/**
	 * Shows the progress dialog, sends a GET to send_request_url_admin, then shows the reply in an
	 * Info dialog. Any exception is logged and null is returned, so the dialog then opens with no
	 * message.
	 */
	private class SendRequestAdmin extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String responseString = null;
			try {
				// the URL carries the PIN, so it is not logged
				Log.d(TAG, "Sending admin payment request");
				responseString = CustomHttpClient
						.executeHttpGet(send_request_url_admin);
			} catch (Exception e) {
				Log.e(TAG, "Error :  " + e);
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// The reply can arrive after the fragment is detached. getActivity() is then null and
			// no dialog can be built, so the method stops after dismissing the progress dialog.
			if (getActivity() == null) {
				return;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Info");
			builder.setMessage(result)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setNegativeButton("CANCEL",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	/**
	 * Same flow as SendRequestAdmin, but sends send_request_url_parent, which is built with
	 * Cmd=PayReq.
	 */
	private class SendRequestParent extends
			AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@SuppressLint("LongLogTag")
		@Override
		protected String doInBackground(Void... params) {
			String responseString = null;
			try {
				// the URL carries the PIN, so it is not logged
				Log.e("send_request_url_parent : ", "Sending parent payment request");
				responseString = CustomHttpClient
						.executeHttpGet(send_request_url_parent);
			} catch (Exception e) {
				Log.e(TAG, "Error :  " + e);
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (getActivity() == null) {
				return;
			}
			

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Info");
			builder.setMessage(result)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setNegativeButton("CANCEL",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	/**
	 * Loads the paying-bank list from debit_url and binds it to sp_paybank. It has no
	 * onPreExecute, so it never shows the progress dialog itself, although onPostExecute dismisses
	 * it.
	 */
	private class GetBankList extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			String responseString = null;
			try {
				// the URL carries the PIN, so it is not logged
				Log.e("debit_url : ", "Loading bank list");
				responseString = CustomHttpClient.executeHttpGet(debit_url);
			} catch (Exception e) {
				Log.e(TAG, "Error :  " + e);
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			try {

				// Cleared first so that repeated loads from radio switches replace the list
				// instead of appending to it.
				listdp.clear();
				// A null result (failed request) throws here, and the catch leaves the list empty.
				// Example: "1,A#2,B#x" splits into three parts; the loop parses two entries and
				// skips "x". Java's split drops trailing empty strings, so in "1,A#2,B#" only
				// "1,A" is parsed.
				String[] arr = result.split("#");

				// entries are "id,name"; the last split part is skipped
				for (int i = 0; i < arr.length - 1; i++) {
					// The id is the text before the first comma and the name is everything after
					// it, both trimmed; "12, Bank One" gives id "12" and name "Bank One". A part
					// with no comma makes indexOf return -1, substring throws, and the catch
					// empties the whole list.
					String idd = arr[i].substring(0,
							arr[i].indexOf(",")).trim();
					String nmm = arr[i].substring(arr[i].indexOf(",") + 1,
							arr[i].length()).trim();

					DthPayBean dpb = new DthPayBean();
					dpb.setDpid(idd);
					dpb.setDpname(nmm);
					listdp.add(dpb);
					Log.e(TAG, "List dp: " + listdp);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "error : " + e);
				listdp.clear();

			}

			// The adapter needs a live context, so binding is skipped when the fragment has been
			// detached. The list itself is still updated.
			if (getActivity() == null) {
				return;
			}
			DthPayAdapter adapter = new DthPayAdapter(getActivity(),
					R.layout.spinner, listdp);
			sp_paybank.setAdapter(adapter);
			adapter.notifyDataSetChanged();

		}
	}

}
