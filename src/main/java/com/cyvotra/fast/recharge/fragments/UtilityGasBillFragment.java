/*
 * Collects a provider, a number, an amount and a date, joins them into a space-separated message
 * and, once the user confirms, sends it as a URL query on a background task, then shows the reply
 * and swaps in RechargeFragment. onCreateView must run first, since it stores the inflated view
 * and the progress dialog that methodGAS and Downloader read. methodGAS wires the spinner and both
 * buttons; the proceed handler validates, builds Utility_Url and opens a confirmation dialog whose
 * OK button starts Downloader. The date field, Calendar and URL are instance fields so nested
 * listeners and the task share them.
 */
package com.cyvotra.fast.recharge.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.adapter.CustomAdapter;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.webservices.Download;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class UtilityGasBillFragment extends Fragment {
	static final String[] gasProviders = new String[] { "ICICIPrudentialLifeInsurance", "TataAIALifeInsurance" };
    /**
     * Parallel to gasProviders: entry n is the image for provider n, so both arrays need the same
     * length and order.
     */
    static final Integer[] gasProvidersImages = { R.drawable.iciciprudentiallifeinsurance, R.drawable.tataaialifeinsurance };

   /**
    * Rebuilt on each valid proceed press and read later by the confirm dialog's OK listener, which
    * runs after the click handler has returned.
    */
   String Utility_Url;
   private String TAG = "UtilityGasBillFragment";
    ProgressDialog progressDialog;
    /**
     * Starts at the current time, so the first date picker opens on today; later pickers open on
     * the last chosen date because onDateSet writes back here.
     */
    Calendar myCalendar = Calendar.getInstance();
    private EditText gasedtgroup;
    View view;

    public static UtilityGasBillFragment newInstance(String text) {

        UtilityGasBillFragment f = new UtilityGasBillFragment();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_gas, container, false);
        ButterKnife.bind(this, view);
        Log.e(TAG, AppUtils.RECHARGE_REQUEST_MOBILENO);
        // Created before methodGAS so it exists when Downloader's onPreExecute shows it;
        // setCancelable(false) keeps back press from dismissing it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        addComponent();
        methodGAS();

        return view;
    }
    /**
     * Uses a fixed US locale so digits do not vary with device settings, giving ten characters for
     * any four-digit year, which clears the length check in the proceed handler.
     */
    private void updateLabelStart() {

        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        gasedtgroup.setText(sdf.format(myCalendar.getTime()));
    }



    private void methodGAS() {
        final Spinner gasspinoperator = (Spinner) view.findViewById(R.id.gasspinoperator);
        // Built from the same gasProviders array, so spinner position n lines up with
        // gasProviders[n] in the proceed handler.
        final  CustomAdapter adapter = new CustomAdapter(getActivity(),R.layout.spinner, gasProviders, gasProvidersImages);
        gasspinoperator.setAdapter(adapter);

			final EditText gasedtmobile = (EditText) view.findViewById(R.id.gasedtmobile);
			gasedtgroup = (EditText) view.findViewById(R.id.gasedtgroup);
			final EditText gasedtamount = (EditText) view.findViewById(R.id.gasedtamount);

			Button gasbtnproceed = (Button) view.findViewById(R.id.gasbtnproceed);
        Button llinebtndob = (Button) view.findViewById(R.id.llinebtndob);

        gasedtmobile.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 12) });
        gasedtamount.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 8) });
        llinebtndob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // DatePicker reports monthOfYear zero-based, the same as Calendar.MONTH,
                        // so it is stored without adjustment; the label is refreshed only after
                        // all three fields are set.
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateLabelStart();
                    }

                };

                new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR), myCalendar
                        .get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

			gasbtnproceed.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String mob = gasedtmobile.getText().toString().trim();
					String amnt = gasedtamount.getText().toString().trim();
					String dob = gasedtgroup.getText().toString().trim();

					int optselection = gasspinoperator.getSelectedItemPosition();

					// Checks run in order and the first failure shows one toast and stops: a
					// number of zero or one character, an empty amount, or date text of seven
					// characters or fewer. A date picked through the dialog is ten characters, so
					// it passes while an empty field fails.
					if (mob.length() <= 1) {

						Toast.makeText(getActivity(), "Invalid Policy Number.", Toast.LENGTH_LONG).show();

					} else if (amnt.length() <= 0) {

						Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_LONG).show();

					} else if (dob.length() <= 7) {

						Toast.makeText(getActivity(), "Invalid Date of Birth.", Toast.LENGTH_LONG).show();

					} else {
						String opp = gasProviders[optselection];

						// Fields are joined by single spaces, e.g. position 0, number 123456 and
						// amount 500 give BP ICICIPrudentialLifeInsurance 123456 500, followed by
						// the PIN from AppUtils and the date.
						final String showconfirmstr = "BP " + opp + " " + mob + " " + amnt + " " + AppUtils.RECHARGE_REQUEST_PIN
								+ " " + dob;
						// Inputs are cleared before the confirmation shows, so choosing CANCEL
						// leaves an empty form and the values survive only in showconfirmstr and
						// Utility_Url.
						gasedtmobile.setText("");
						gasedtamount.setText("");
						gasedtgroup.setText("");

						Utility_Url = "http://sell.recharge-api.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO
								+ "&message=" + URLEncoder.encode(showconfirmstr) + "&source=ANDROID";
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle("Confirm Details");
						builder.setMessage(showconfirmstr)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {

										Downloader mDownloader = new Downloader();
										// From HONEYCOMB on, THREAD_POOL_EXECUTOR lets this task
										// run alongside other AsyncTasks instead of queuing behind
										// them on the default serial executor; older versions only
										// have execute.
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                            mDownloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Utility_Url);
                                        } else {
                                            mDownloader.execute(Utility_Url);
                                        }
									}
								}).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {

										dialog.dismiss();
									}
								});
						AlertDialog alert = builder.create();

						alert.show();

					}
				}
			});
		

	}

	private void addComponent() {
		

	}

    /* Replace The Current Fragment*/


    void replaceFragment(Fragment mFragment, int id, String tag)
	{

		// setCustomAnimations must precede replace, because it applies only to operations added
		// after it in the transaction.
		FragmentTransaction mTransaction =getActivity().getSupportFragmentManager().beginTransaction();

		mTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);

		mTransaction.replace(id, mFragment);
		mTransaction.addToBackStack(mFragment.toString());
		mTransaction.commit();
	}


	class Downloader extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            progressDialog.show();
		}

        @Override
        protected String doInBackground(String... param) {
            // Only the first argument is used, so the task must be given at least one URL; an
            // empty call would throw ArrayIndexOutOfBoundsException.
            return Download.getText(param[0]);
        }

		@Override
		protected void onPostExecute(String result) {
		   progressDialog.dismiss();

            System.out.println("------>recharge"+result);
            // If the fragment has detached while the request ran there is no context for a dialog,
            // so the result is dropped after printing.
            if (getActivity() == null) return;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Info");
            builder.setMessage(result)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();
                            // Swaps whatever occupies R.id.container for a new RechargeFragment
                            // and pushes that swap onto the back stack, so back returns here.
                            replaceFragment(new RechargeFragment(), R.id.container, RechargeFragment.class.getName());
                        }
                    })
            ;
            AlertDialog alert = builder.create();

            alert.show();
		}
	}

}
