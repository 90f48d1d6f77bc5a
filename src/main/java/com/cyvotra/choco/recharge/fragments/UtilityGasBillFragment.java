/*
 * Builds a bill-payment form with a provider spinner, a number field, an amount field and a date
 * field, checks the inputs, and sends them as one space-separated message to a web endpoint once
 * the user confirms. methodGAS wires the views. The date button opens a DatePickerDialog that
 * fills gasedtgroup through myCalendar and updateLabelStart. The proceed button validates the
 * inputs, builds the message and the request URL in Utility_Url, and asks for confirmation. On OK
 * a Downloader task fetches the URL in the background behind the shared progressDialog, shows the
 * reply, then swaps in RechargeFragment through replaceFragment.
 */
package com.cyvotra.choco.recharge.fragments;

import android.annotation.SuppressLint;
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

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.adapter.CustomAdapter;
import com.cyvotra.choco.recharge.utils.AppUtils;
import com.cyvotra.choco.recharge.webservices.Download;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class UtilityGasBillFragment extends Fragment {
    private String TAG = UtilityGasBillFragment.class.getSimpleName();
    View view;
    /**
     * Created in onCreateView and shared with Downloader, which shows it before the request and
     * dismisses it after; it is not cancelable, so only onPostExecute closes it.
     */
    ProgressDialog progressDialog;
    /**
     * Set by the proceed handler and read later by the OK button's listener, so it holds the URL
     * of the most recent proceed click; each click overwrites it.
     */
    String Utility_Url;


    /**
     * Stores text in the arguments Bundle under the key "msg"; Fragment arguments are kept when
     * the system recreates the fragment, unlike constructor parameters.
     */
    public static UtilityGasBillFragment newInstance(String text) {
        UtilityGasBillFragment f = new UtilityGasBillFragment();

        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);
        return f;
    }

    /**
     * Provider codes shown in the spinner and written into the message; gasProvidersImages lists
     * drawables in the same order and both go to CustomAdapter, so a selected spinner position
     * indexes this array directly.
     */
    static final String[] gasProviders = {"ICICIPrudentialLifeInsurance", "TataAIALifeInsurance"
    };
    static final Integer[] gasProvidersImages = {R.drawable.iciciprudentiallifeinsurance,
            R.drawable.tataaialifeinsurance
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_gas, container, false);
        ButterKnife.bind(this, view);
        Log.e(TAG, AppUtils.RECHARGE_REQUEST_MOBILENO);
        // The dialog needs the activity context, so it is built here and before methodGAS wires
        // the handlers that use it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);
        addComponent();
        methodGAS();
        return view;
    }

    /**
     * Holds the chosen date; it starts at the current time and keeps the last picked date, so the
     * picker reopens on it.
     */
    Calendar myCalendar = Calendar.getInstance();
    private EditText gasedtgroup;

    /**
     * Formats myCalendar as dd-MM-yyyy, always 10 characters, which passes the proceed check that
     * the date text be longer than 7; Locale.US keeps the digits ASCII whatever the device locale.
     */
    private void updateLabelStart() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        gasedtgroup.setText(sdf.format(myCalendar.getTime()));
    }


    private void addComponent() {
    }

    private void methodGAS() {
        final Spinner gasspinoperator = view.findViewById(R.id.gasspinoperator);
        CustomAdapter adapter = new CustomAdapter(getActivity(), R.layout.spinner, gasProviders, gasProvidersImages);
        gasspinoperator.setAdapter(adapter);

        final EditText gasedtmobile = view.findViewById(R.id.gasedtmobile);
        gasedtgroup = view.findViewById(R.id.gasedtgroup);
        final EditText gasedtamount = view.findViewById(R.id.gasedtamount);
        Button gasbtnproceed = view.findViewById(R.id.gasbtnproceed);
        Button llinebtndob = view.findViewById(R.id.llinebtndob);


        gasedtmobile.setFilters(new InputFilter[]{new InputFilterMinMaxLength(0, 12)});
        gasedtamount.setFilters(new InputFilter[]{new InputFilterMinMaxLength(0, 8)});
        llinebtndob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months are 0-based like Calendar.MONTH, so the values are stored as
                // they come; March arrives as 2 and is formatted back as 03.
                final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateLabelStart();
                    }

                };
                // The picker opens on myCalendar's current fields, so on first use it shows today.
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        gasbtnproceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mob = gasedtmobile.getText().toString().trim();
                String amnt = gasedtamount.getText().toString().trim();
                String dob = gasedtgroup.getText().toString().trim();
                final int optselection = gasspinoperator.getSelectedItemPosition();
                // Checks run in order and stop at the first failure, each with its own toast:
                // after trimming, the number needs at least 2 characters, the amount at least 1
                // and the date at least 8.
                if (mob.length() <= 1) {
                    Toast.makeText(getActivity(), "Invalid Policy Number.", Toast.LENGTH_LONG).show();
                } else if (amnt.length() <= 0) {
                    Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_LONG).show();
                } else if (dob.length() <= 7) {
                    Toast.makeText(getActivity(), "Invalid Date of Birth.", Toast.LENGTH_LONG).show();
                } else {
                    // Example: position 1, number 12345 and amount 500 give "BP
                    // TataAIALifeInsurance 12345 500 " followed by RECHARGE_REQUEST_PIN, a space
                    // and the date text.
                    final String opp = gasProviders[optselection];
                    final String showconfirmstr = "BP " + opp + " "
                            + mob + " " + amnt + " " + AppUtils.RECHARGE_REQUEST_PIN + " " + dob;
                    // The inputs are cleared before the dialog appears, so the form is empty
                    // whether the user then presses OK or CANCEL.
                    gasedtmobile.setText("");
                    gasedtamount.setText("");
                    gasedtgroup.setText("");
                    // The message is URL-encoded so its spaces and other reserved characters fit
                    // in one query parameter; the sender number comes from AppUtils, not from the
                    // form.
                    Utility_Url = "https://api.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=" + URLEncoder.encode(showconfirmstr) + "&source=ANDROID";
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Confirm Details");
                    builder.setMessage(showconfirmstr)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @SuppressLint("NewApi")
                                public void onClick(DialogInterface dialog, int id) {
                                    Downloader downloader = new Downloader();
                                    // From HONEYCOMB on, plain execute runs AsyncTasks one at a
                                    // time on a serial executor, so the thread pool is chosen to
                                    // let this request run alongside other tasks.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Utility_Url);
                                    } else {
                                        downloader.execute(Utility_Url);
                                    }
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    // Create the AlertDialog object and show it
                    builder.create().show();
                }

            }
        });
    }

    /**
     * Inner, non-static task so it can reach the fragment's progressDialog, getActivity and
     * replaceFragment; an AsyncTask runs only once, which is why each OK press creates a new
     * Downloader.
     */
    class Downloader extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread and returns whatever Download.getText yields for the URL;
            // onPostExecute shows that text unchanged.
            return Download.getText(params[0]);

        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog is dismissed before the activity check, so it never stays up; if the
            // fragment has lost its activity in the meantime, no reply dialog is shown.
            progressDialog.dismiss();
            System.out.println("------>recharge" + s);
            if (getActivity() == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Info");
            builder.setMessage(s)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @SuppressLint("NewApi")
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // Once the reply is acknowledged, the form is replaced by
                            // RechargeFragment in R.id.container.
                            replaceFragment(new RechargeFragment(), R.id.container, RechargeFragment.class.getName());

                        }
                    });
            // Create the AlertDialog object and show it
            builder.create().show();
        }
    }

    /**
     * Replaces the content of the container id with mFragment, animates the swap and adds it to
     * the back stack under mFragment.toString(), so Back returns to this screen; getActivity must
     * be non-null when this runs.
     */
    void replaceFragment(Fragment mFragment, int id, String tag) {
        FragmentTransaction mTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        mTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        mTransaction.replace(id, mFragment);
        mTransaction.addToBackStack(mFragment.toString());
        mTransaction.commit();
    }
}
