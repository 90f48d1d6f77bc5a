/*
 * Runs a bill-payment form: Proceed checks the lengths of the number, amount and date, joins them
 * with the spinner's provider and AppUtils.RECHARGE_REQUEST_PIN into one message, clears the form
 * and asks for confirmation. OK starts a Downloader that fetches the built URL off the main
 * thread, shows the returned text and then swaps RechargeFragment into R.id.container. Form views,
 * the progress dialog, the URL and myCalendar live in fields so the nested listeners and the task
 * can reach them after onCreateView returns.
 */
package com.ralvoro.online.recharge.fragments;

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

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.adapter.CustomAdapter;
import com.ralvoro.online.recharge.utils.AppUtils;
import com.ralvoro.online.recharge.webservices.Download;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class UtilityGasBillFragment extends Fragment {

    private String TAG = UtilityGasBillFragment.class.getSimpleName();
    View view;

    /**
     * Holds the current date and time from construction; each pick overwrites year, month and day,
     * and the date dialog opens on whatever it holds, so a second pick starts from the first.
     */
    Calendar myCalendar = Calendar.getInstance();
    private EditText gasedtgroup;
    ProgressDialog progressDialog;
    /**
     * Rebuilt on each valid Proceed and read later by the confirm dialog's OK handler, so OK sends
     * the most recent one.
     */
    String Utility_Url;

    // Spinner Drop down elements
    static final String[] gasProviders = new String[]{"ICICIPrudentialLifeInsurance", "TataAIALifeInsurance"};

    //Array Of Images
    static final Integer[] gasProvidersImages = {R.drawable.iciciprudentiallifeinsurance, R.drawable.tataaialifeinsurance};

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching, since the framework adds the returned view to container;
        // methodGAS finds every form view through this field, so it must run after this line.
        view = inflater.inflate(R.layout.fragment_gas, container, false);
        ButterKnife.bind(this, view);

        Log.e(TAG, AppUtils.RECHARGE_REQUEST_MOBILENO);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        addComponent();
        methodGAS();
        return view;
    }

    private void addComponent() {


    }

    /**
     * Writes myCalendar into the date field as dd-MM-yyyy; 5 March 2020 gives 05-03-2020, ten
     * characters, enough to pass the Proceed check that rejects seven or fewer.
     */
    private void updateLabelStart() {

        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        gasedtgroup.setText(sdf.format(myCalendar.getTime()));

    }

    private void methodGAS() {

        final Spinner gasspinoperator = (Spinner) view.findViewById(R.id.gasspinoperator);
        CustomAdapter adapter = new CustomAdapter(getActivity(), R.layout.spinner, gasProviders, gasProvidersImages);
        gasspinoperator.setAdapter(adapter);
        final EditText gasedtmobile = (EditText) view.findViewById(R.id.gasedtmobile);
        gasedtgroup = (EditText) view.findViewById(R.id.gasedtgroup);
        final EditText gasedtamount = (EditText) view.findViewById(R.id.gasedtamount);
        Button gasbtnproceed = (Button) view.findViewById(R.id.gasbtnproceed);
        Button llinebtndob = (Button) view.findViewById(R.id.llinebtndob);

        // Passes limits 0 and 12 for the number and 0 and 8 for the amount to
        // InputFilterMinMaxLength; setFilters replaces any filters the layout set.
        gasedtmobile.setFilters((new InputFilter[]{new InputFilterMinMaxLength(0, 12)}));
        gasedtamount.setFilters((new InputFilter[]{new InputFilterMinMaxLength(0, 8)}));

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabelStart();
            }
        };


        llinebtndob.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();


            }
        });

        gasbtnproceed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                String mob = gasedtmobile.getText().toString().trim();
                String amnt = gasedtamount.getText().toString().trim();
                String dob = gasedtgroup.getText().toString().trim();
                String opp;
                String showconfirmstr;
                int optselection = gasspinoperator.getSelectedItemPosition();

                // Checks run in order and only the first failure is shown: the number needs at
                // least 2 characters, the amount at least 1, the date at least 8.
                if (mob.length() <= 1) {
                    Toast.makeText(getActivity(), "Invalid Policy Number.", Toast.LENGTH_LONG).show();
                } else if (amnt.length() <= 0)

                {
                    Toast.makeText(getActivity(), "Invalid Amount.", Toast.LENGTH_LONG).show();
                } else if (dob.length() <= 7)

                {
                    Toast.makeText(getActivity(), "Invalid Date of Birth.", Toast.LENGTH_LONG).show();
                } else {

                    // The spinner position indexes gasProviders directly, the array also handed to
                    // the adapter, so both must keep the same order.
                    opp = gasProviders[optselection];
                    // Parts are joined by single spaces: provider TataAIALifeInsurance, number
                    // 9876543210, amount 500 and date 05-03-2020 give "BP TataAIALifeInsurance
                    // 9876543210 500 ", then AppUtils.RECHARGE_REQUEST_PIN, a space and
                    // "05-03-2020".
                    showconfirmstr = "BP " + opp + " " + mob + " " + amnt + " " + AppUtils.RECHARGE_REQUEST_PIN + " " + dob;

                    // The form is cleared before the confirm dialog shows, so cancelling leaves it
                    // empty.
                    gasedtmobile.setText("");
                    gasedtamount.setText("");
                    gasedtgroup.setText("");

                    // The whole message is URL-encoded into the message parameter, spaces becoming
                    // plus signs; Mob carries AppUtils.RECHARGE_REQUEST_MOBILENO as is.
                    Utility_Url = "https://api.example/ReCharge/APIs.aspx?Mob=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "&message=" + URLEncoder.encode(showconfirmstr) + "&source=ANDROID";

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    builder.setTitle("Confirm Details");
                    builder.setMessage(showconfirmstr)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {

                                            // A new task for every OK press, because an AsyncTask
                                            // instance runs only once; from Honeycomb on, the
                                            // thread pool keeps it from queuing behind other
                                            // tasks.
                                            final Downloader taskbalvodabb4r = new Downloader();
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                                taskbalvodabb4r.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Utility_Url);
                                            else
                                                taskbalvodabb4r.execute(Utility_Url);

                                        }
                                    })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();

                }

            }
        });

    }

    /**
     * Inner, not static, so it reaches progressDialog and the fragment's getActivity; only the
     * fetch runs on a worker thread, the dialogs on the main thread.
     */
    class Downloader extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {

            return (Download.getText(params[0]));

        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed before the activity check, so it closes even if the fragment was detached
            // during the request; after detaching there is no context for a dialog, so the reply
            // is dropped.
            progressDialog.dismiss();
            System.out.println("------>recharge" + s);

            if (getActivity() == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Info");
            builder.setMessage(s)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            replaceFragment(new RechargeFragment(), R.id.container, RechargeFragment.class.getName());
                        }
                    });
            builder.create().show();

        }
    }

    /**
     * Replaces the contents of container id with mFragment and adds the transaction to the back
     * stack, so Back returns to this form; needs an attached activity, and here it is only called
     * from the reply dialog built after the null check.
     */
    void replaceFragment(Fragment mFragment, int id, String tag) {
        FragmentTransaction mTransaction;
        mTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        mTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        mTransaction.replace(id, mFragment);
        mTransaction.addToBackStack(mFragment.toString());
        mTransaction.commit();

    }


}
