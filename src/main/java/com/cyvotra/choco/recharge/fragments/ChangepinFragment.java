/*
 * Lets the user change the recharge PIN. The submit button checks the old PIN against
 * AppUtils.RECHARGE_REQUEST_PIN, builds a "Chgpin old new" command, and asks for confirmation with
 * the PIN masked. On OK, Downloader sends the command as a request while a progress dialog blocks
 * the screen. A reply containing "change successfully" stores the new PIN in default shared
 * preferences and starts MainActivity; any other reply is only shown. The fields comm, newpinValue
 * and changepin_url carry the request from the click handler to the dialog and the task.
 */
package com.cyvotra.choco.recharge.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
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

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.activity.BaseNavigationActivity;
import com.cyvotra.choco.recharge.activity.MainActivity;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.webservices.Download;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ChangepinFragment extends BaseFragment implements
		View.OnClickListener {

	private View view;
	private EditText et_oldpin, et_newpin;
	private Button btn_changepin;
	String comm;
	/**
	 * Kept for Downloader.onPostExecute, which runs after the text fields have been cleared.
	 */
	String newpinValue;
	ProgressDialog progressDialog;
	private String changepin_url;

	private String TAG = "ChangepinFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_changepin, container, false);
		AppUtils.position = 11;

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Please wait.....");
		// Not cancelable, so back presses and outside touches do not dismiss it while the request
		// runs; onPostExecute hides it.
		progressDialog.setCancelable(false);
		initComponent(view);
		addComponent();
		return view;
	}

	private void initComponent(View view) {
		et_oldpin = (EditText) view.findViewById(R.id.et_oldpin);
		et_newpin = (EditText) view.findViewById(R.id.et_newpin);

		btn_changepin = (Button) view.findViewById(R.id.btn_submit);
	}

	private void addComponent() {
		btn_changepin.setOnClickListener(this);
	}

	@Override
	public void setToolbarForFragment() {
		((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle()
				.setText(getString(R.string.changepin));
		((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
		((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_changepin) {
			final String oldpin = et_oldpin.getText().toString();
			String newpin = et_newpin.getText().toString();
			// The old PIN must equal the current one, ignoring case, while the new PIN is only
			// checked for being non-empty.
			if (!oldpin.equalsIgnoreCase(AppUtils.RECHARGE_REQUEST_PIN)) {
				et_oldpin.setError("Please Enter Correct Pin");
			} else if (newpin.length() <= 0) {
				et_newpin.setError("Please Enter Pin");
			} else {

				comm = "Chgpin " + oldpin + " " + newpin;
				newpinValue = newpin;
				String maskedPw = "";
				// Builds one asterisk per character of the current PIN. With PIN "1234" and new
				// PIN "5678", comm "Chgpin 1234 5678" becomes "Chgpin **** 5678" in the confirm
				// dialog, and the log line also masks the new PIN as "****".
				for (int j = 0; j < AppUtils.RECHARGE_REQUEST_PIN.length(); j++) {
					maskedPw = maskedPw + "*";
				}
				String msg = comm.replace(AppUtils.RECHARGE_REQUEST_PIN, maskedPw);
				String send_msg;
				try {
					// URLEncoder turns the spaces into "+", giving "Chgpin+1234+5678"; the
					// fallback does the same for spaces but leaves other characters unencoded.
					send_msg = URLEncoder.encode(comm, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					send_msg = comm.replace(" ", "+");
				}
				Log.e(TAG, "msg " + msg.replace(newpin, maskedPw));
				changepin_url = "http://api.topup-portal.example/ReCharge/APIs.aspx?Mob="
						+ AppUtils.RECHARGE_REQUEST_MOBILENO
						+ "&message="
						+ send_msg
						+ "&source=ANDROID";

				// The encoded message is replaced in the logged URL so that neither PIN appears in
				// the log.
				Log.e(TAG, "changepin_url  " + changepin_url.replace(send_msg, "****"));

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());

				builder.setTitle("Confirm Details");
				builder.setMessage(msg)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										if (!AppUtils.isNetworkAvailable(getActivity())) {
											Toast.makeText(
													getActivity(),
													"Internet Connection Not Available",
													Toast.LENGTH_SHORT).show();

										} else {
											Downloader downloader = new Downloader();
											if (Build.VERSION.SDK_INT >= 11) {
												downloader
														.executeOnExecutor(
																AsyncTask.THREAD_POOL_EXECUTOR,
																changepin_url);
											} else {
												downloader
														.execute(changepin_url);
											}

											// The fields are cleared right after the task starts,
											// so the new PIN survives only in newpinValue.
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
										// User cancelled the dialog
									}
								});

				// Create the AlertDialog
				AlertDialog dialog = builder.create();

				dialog.show();

			}

		}
	}

	class Downloader extends AsyncTask<String, Void, String> {

		private Context appContext;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The application context is captured before the request, so preferences can still be
			// written if the fragment has lost its activity by the time the reply arrives.
			appContext = getActivity().getApplicationContext();
			progressDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			return Download.getText(params[0]);
		}

		@Override
		protected void onPostExecute(String res) {
			progressDialog.hide();

			Log.e(TAG, "------>recharge" + res);
			// Success is recognised only by this substring in the reply; a null reply goes to the
			// else branch.
			if (res != null && res.contains("change successfully")) {

				// The new pin as entered by the user
				String sec = newpinValue;

				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(appContext);
				SharedPreferences.Editor editor = sharedPrefs.edit();
				// Stored through appContext and before the activity check below, so the new PIN is
				// saved even when no dialog can be shown.
				editor.putString(AppUtils.RECHARGE_REQUEST_PIN, sec);
				editor.commit();

				if (getActivity() == null) {
					return;
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());

				builder.setTitle("Info");

				builder.setMessage(res)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();


										// Once the user acknowledges the message, MainActivity is
										// started and the current activity is finished.
										Intent intent = new Intent(getActivity(), MainActivity.class);
										startActivity(intent);
										getActivity().finish();
									}
								});

				// Create the AlertDialog
				AlertDialog dialog = builder.create();

				dialog.show();

			} else {

				// The reply is shown as it is, and nothing is stored.
				if (getActivity() == null) {
					return;
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());

				builder.setTitle("Info");

				builder.setMessage(res)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
						.setNegativeButton("CANCEL",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										// User cancelled the dialog
									}
								});

				// Create the AlertDialog
				AlertDialog dialog = builder.create();

				dialog.show();

			}
		}

	}
}
