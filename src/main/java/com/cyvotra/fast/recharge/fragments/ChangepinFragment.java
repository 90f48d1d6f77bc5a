/*
 * Lets the user change the recharge PIN. The form checks the old PIN against
 * AppUtils.RECHARGE_REQUEST_PIN, asks for confirmation with the PINs masked, and then sends a
 * "Chgpin old new" command to the server through Downloader. The command is kept in the comm field
 * so that, once the reply reports success, the new PIN can be taken back out of it. The new PIN is
 * then saved to shared preferences before MainActivity is restarted.
 */
package com.cyvotra.fast.recharge.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.activity.BaseNavigationActivity;
import com.cyvotra.fast.recharge.activity.MainActivity;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.webservices.Download;

import java.net.URLEncoder;

public class ChangepinFragment extends BaseFragment implements
		View.OnClickListener {
	private Button btn_changepin;
	private String TAG = "ChangepinFragment";
	private View view;
	private EditText et_oldpin, et_newpin;
	private String changepin_url;
	/**
	 * Created in onCreateView and shown by Downloader for the whole request; it is not cancelable,
	 * so the user waits for the reply.
	 */
	ProgressDialog progressDialog;
	/**
	 * Written in onClick before the request starts and read back in Downloader.onPostExecute to
	 * recover the new PIN.
	 */
	String comm;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_changepin, container, false);

		AppUtils.position = 11;

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Please wait.....");
		progressDialog.setCancelable(false);
		initComponent(view);
		addComponent();
		return view;
	}

	private void initComponent(View view) {
		this.et_oldpin = (EditText) view.findViewById(R.id.et_oldpin);
		this.et_newpin = (EditText) view.findViewById(R.id.et_newpin);
		this.btn_changepin = (Button) view.findViewById(R.id.btn_submit);
	}

	private void addComponent() {
		this.btn_changepin.setOnClickListener(this);
	}

	@Override
	public void setToolbarForFragment() {
		((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle()
				.setText(getString(R.string.changepin));

		((BaseNavigationActivity) getActivity()).getTabs().setVisibility(
				View.GONE);
		((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(
				View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_changepin) {
			String oldpin = et_oldpin.getText().toString();
			String newpin = et_newpin.getText().toString();
			// The old PIN must match the stored one, ignoring letter case; the new PIN only needs
			// to be non-empty.
			if (!oldpin.equalsIgnoreCase(AppUtils.RECHARGE_REQUEST_PIN)) {
				et_oldpin.setError("Please Enter Correct Pin");
			} else if (newpin.length() <= 0) {
				et_newpin.setError("Please Enter Pin");
			} else {
				comm = "Chgpin " + oldpin + " " + newpin;
				// One star per character of the current PIN, so a 4-character PIN gives "****". It
				// replaces every occurrence of the current PIN in the dialog text and of the new
				// PIN in the log.
				String masked_pwd = "";
				for (int i = 0; i < AppUtils.RECHARGE_REQUEST_PIN.length(); i++) {
					masked_pwd = masked_pwd + "*";
				}
				String msg = comm.replace(AppUtils.RECHARGE_REQUEST_PIN,
						masked_pwd);
				// The whole command, spaces included, is URL-encoded and sent as the message
				// parameter.
				String send_msg = URLEncoder.encode(comm);
				Log.e(TAG, "msg " + msg.replace(newpin, masked_pwd));

				changepin_url = "http://api.topup-portal.example/ReCharge/APIs.aspx?Mob="
						+ AppUtils.RECHARGE_REQUEST_MOBILENO
						+ "&message="
						+ send_msg
						+ "&source=ANDROID";
				Log.e(TAG, "changepin_url  " + changepin_url.replace(send_msg, "****"));

				AlertDialog.Builder alert = new AlertDialog.Builder(
						getActivity());
				alert.setTitle("Confirm Details");
				alert.setMessage(msg)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {

										System.out
												.println("------>changepin_url");

										// The network check runs only after confirmation; when it
										// fails nothing is sent and the fields keep their text.
										if (!AppUtils
												.isNetworkAvailable(getActivity())) {

											Toast.makeText(getActivity(),
													"Internet Connection Not Available",
													Toast.LENGTH_SHORT).show();

										} else {

											Downloader downloader = new Downloader();
											if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
												downloader
														.executeOnExecutor(
																AsyncTask.THREAD_POOL_EXECUTOR,
																changepin_url);
											} else {
												downloader
														.execute(changepin_url);
											}

											// The fields are cleared as soon as the request
											// starts, not when it succeeds.
											et_oldpin.setText("");
											et_newpin.setText("");

										}

									}
								})
						.setNegativeButton("CANCEL",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});

				AlertDialog alert1 = alert.create();
				alert1.show();
			}

		}
	}

	/**
	 * Sends the request with Download.getText on a background thread, with the progress dialog
	 * shown from onPreExecute until the reply arrives.
	 */
	class Downloader extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String res = Download.getText(params[0]);

			return res;
		}

		@Override
		protected void onPostExecute(String res) {
			progressDialog.hide();
			Log.e(TAG, "------>recharge" + res);
			// The fragment may have been detached while waiting; without an activity no dialog can
			// be built, so the reply is dropped after the progress dialog is hidden.
			if (getActivity() == null) {
				return;
			}

			// Success is recognised only by this phrase appearing in the reply text; a null reply
			// takes the failure branch.
			if (res != null && res.contains("change successfully")) {
				String command = comm.trim();

				// the new pin is the last word of the command
				StringBuffer reverse = new StringBuffer(command).reverse();
				String reversedCommand = reverse.toString().trim();
				String reversedPin = reversedCommand.substring(0, reversedCommand.indexOf(' ')).trim();

				StringBuffer reverse1 = new StringBuffer(reversedPin).reverse();
				String newPin = reverse1.toString().trim();

				SharedPreferences sharedPrefs1 = PreferenceManager
						.getDefaultSharedPreferences(getActivity());
				SharedPreferences.Editor edit = sharedPrefs1.edit();
				// commit writes synchronously, so the value is stored before the activity is
				// restarted.
				edit.putString(AppUtils.RECHARGE_REQUEST_PIN, newPin);
				edit.commit();

				AlertDialog.Builder alert = new AlertDialog.Builder(
						getActivity());
				alert.setTitle("Info");
				alert.setMessage(res)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										System.out
												.println("------>changepin_url");
										dialog.dismiss();
										// On success, OK leads straight to a fresh MainActivity
										// and closes the current activity; this dialog offers no
										// cancel button.
										Intent mainIntent = new Intent(
												getActivity(),
												MainActivity.class);
										startActivity(mainIntent);
										getActivity().finish();

									}
								});

				AlertDialog alert1 = alert.create();
				alert1.show();

			} else {

				// On any other reply, including null, the server text is shown and both buttons
				// only dismiss it, leaving the stored PIN unchanged.
				AlertDialog.Builder alert = new AlertDialog.Builder(
						getActivity());
				alert.setTitle("Info");
				alert.setMessage(res)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										System.out
												.println("------>changepin_url");
										dialog.dismiss();

									}
								})
						.setNegativeButton("CANCEL",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});

				AlertDialog alert1 = alert.create();
				alert1.show();

			}

		}

	}
}
