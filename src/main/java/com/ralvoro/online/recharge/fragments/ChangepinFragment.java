/*
 * Lets the user change the account PIN. The entered old PIN is checked against
 * AppUtils.RECHARGE_REQUEST_PIN, a "Chgpin <old> <new>" command is built and shown for
 * confirmation with the old PIN masked, and on OK the Downloader task sends it as a GET request.
 * The command stays in the field comm between the click and the reply. A reply containing "change
 * successfully" stores the new PIN in default shared preferences and restarts MainActivity; any
 * other reply is only shown.
 */
package com.ralvoro.online.recharge.fragments;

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

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.activity.BaseNavigationActivity;
import com.ralvoro.online.recharge.activity.MainActivity;
import com.ralvoro.online.recharge.utils.AppUtils;
import com.ralvoro.online.recharge.webservices.Download;

import java.net.URLEncoder;

public class ChangepinFragment extends BaseFragment implements View.OnClickListener {

	private EditText et_oldpin, et_newpin;
	private Button btn_changepin;
	private View view;
	private String changepin_url;
	/**
	 * Created non-cancelable in onCreateView, so the user cannot dismiss it while Downloader runs;
	 * Downloader shows and hides it.
	 */
	ProgressDialog progressDialog;
	/**
	 * The last confirmed command text. onClick writes it before the task starts, and
	 * Downloader.onPostExecute reads it to recover the new PIN.
	 */
	String comm;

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
		progressDialog.setCancelable(false);

		// initComponent must run first, because addComponent attaches the listener to the button
		// it looks up.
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
		((BaseNavigationActivity) getActivity()).getTabs().setVisibility(
				View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(
                View.GONE);
	}

	@Override
	public void onClick(View v) {

		// One listener serves the fragment, and only the submit button is handled.
		if (v == btn_changepin) {
			String oldpin = et_oldpin.getText().toString();
			String newpin = et_newpin.getText().toString();

			// equalsIgnoreCase also demands equal length, which Downloader.onPostExecute relies on
			// when it skips the old PIN by the length of AppUtils.RECHARGE_REQUEST_PIN.
			if (!oldpin.equalsIgnoreCase(AppUtils.RECHARGE_REQUEST_PIN)) {
				et_oldpin.setError("Please Enter Correct Pin");

			} else if (newpin.length() <= 0) {
				// Only emptiness is checked; length and characters of the new PIN are left to the
				// server.
				et_newpin.setError("Please Enter Pin");

			} else {

				// Space-separated command; old 1234 and new 5678 give "Chgpin 1234 5678".
				comm = "Chgpin " + oldpin + " " + newpin;

				// One asterisk per character of the current PIN, so "1234" becomes "****".
				String maskedPw = "";

				for (int j = 0; j < AppUtils.RECHARGE_REQUEST_PIN.length(); j++) {
					maskedPw = maskedPw + "*";
				}

				// Every occurrence of the current PIN is masked, but the new PIN stays readable in
				// the confirmation text.
				String msg = comm.replace(AppUtils.RECHARGE_REQUEST_PIN, maskedPw);

				// The full unmasked command goes into the request, URL-encoded so its spaces
				// survive in the query string as '+'.
				String send_msg=URLEncoder.encode(comm);

				// For the log both PINs are masked; old 1234 and new 5678 print "msg Chgpin ****
				// ****".
				Log.e(TAG,"msg "+msg.replace(newpin, maskedPw));

				changepin_url ="http://service.example/ReCharge/APIs.aspx?Mob="+AppUtils.RECHARGE_REQUEST_MOBILENO+"&message="+send_msg+"&source=ANDROID";

						// Only the part before "&message=" is logged, so the PINs stay out of the
						// log; the later println calls cut the URL the same way.
						Log.e(TAG, "changepin_url  " + changepin_url.substring(0, changepin_url.indexOf("&message=")));

					// Nothing is sent until the user confirms, and CANCEL only closes the dialog
					// and leaves the fields filled.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setTitle("Confirm Details")
				
							.setMessage(msg)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											System.out
													.println("------>changepin_url"
															+ changepin_url.substring(0, changepin_url.indexOf("&message=")));

											// With no network a toast is shown and the typed PINs
											// are kept, so the user can retry.
											if (!AppUtils
													.isNetworkAvailable(getActivity())) {
												Toast.makeText(
														getActivity(),
														"Internet Connection Not Available",
														Toast.LENGTH_SHORT)
														.show();
											} else {

												Downloader task = new Downloader();
												if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
													task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
															changepin_url);
												} else {
													task.execute(changepin_url);
												}

                                                // The fields are cleared right after the task
                                                // starts, before any reply, so a failed change means
                                                // typing both PINs again.
                                                et_oldpin.setText("");
                                                et_newpin.setText("");
											}

										}
									})
							.setNegativeButton("CANCEL",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int id) {

											dialog.dismiss();
										}
									});
					builder.create().show();
		
		
			}
		}
	}

    /**
     * Sends one request URL through Download.getText in the background and handles the reply on
     * the UI thread, using the outer fields comm and progressDialog.
     */
    class Downloader extends AsyncTask<String, Void, String> {

        private Context appContext;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            // The application context is taken here, on the UI thread while the fragment is
            // attached, so the preference write in onPostExecute works even if getActivity() is
            // null by then.
            appContext = getActivity().getApplicationContext();
        }

        @Override
        protected String doInBackground(String... params) {

            return Download.getText(params[0]);

        }

        @Override
        protected void onPostExecute(String res) {
            // Hidden before either branch, so it does not stay up after a reply, including a null
            // one.
            progressDialog.hide();
            Log.e(TAG, "------>recharge" + res);

            // Success is recognized only by this phrase in the reply; a null reply or any other
            // wording takes the failure branch and is shown as it is.
            if (res != null && res
                    .contains("change successfully")) {

				// The new pin is taken as the text that follows the old pin in the command.
				String trimmedComm=comm.trim();

				String rev_str=new StringBuffer(trimmedComm).reverse().toString().trim();

				// Cuts off "Chgpin " plus the current PIN plus a space; the lengths match because
				// onClick required the typed old PIN to equal it ignoring case. With "Chgpin 1234
				// 5678" the cut is 12 characters, leaving "5678", and reversing twice with trims
				// gives the same as trimming that rest.
				String newstr=new StringBuffer(comm.substring(("Chgpin " + AppUtils.RECHARGE_REQUEST_PIN + " ").length())).reverse().toString().trim();
				String newpin=new StringBuffer(newstr).reverse().toString().trim();

				// Uses the context saved in onPreExecute and runs before the getActivity() check,
				// so the new PIN is stored even if the fragment has been detached; commit writes
				// synchronously.
				SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(appContext);
				SharedPreferences.Editor editor = sharedPrefs1.edit();
				editor.putString(AppUtils.RECHARGE_REQUEST_PIN, newpin);
				editor.commit();

				// If the fragment is detached, the preference is already saved but no dialog is
				// shown.
				if (getActivity() == null) {
					return;
				}

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setTitle("Info")
                        .setMessage(res)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {

                                        System.out
                                                .println("------>changepin_url"
                                                        + changepin_url.substring(0, changepin_url.indexOf("&message=")));

										dialog.dismiss();

										// OK starts MainActivity and finishes the current activity
										// instead of returning to this screen.
										Intent ChangepinResultFragment = null;
										ChangepinResultFragment = new Intent(
												getActivity(),
												MainActivity.class);
										startActivity(ChangepinResultFragment);
										getActivity().finish();
                                    }
                                });
                builder.create().show();


            } else {
                if (getActivity() == null) {
                    return;
                }
                // On failure the server's reply text is shown with OK and CANCEL, both of which
                // only close the dialog, and the stored PIN stays unchanged.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setTitle("Info")
                        .setMessage(res)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {

                                        System.out
                                                .println("------>changepin_url"
                                                        + changepin_url.substring(0, changepin_url.indexOf("&message=")));

								   dialog.dismiss();

                                    }
                                });
                builder.setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                dialog.dismiss();
                            }
                        });
                builder.create().show();

            }

        }
    }

}
