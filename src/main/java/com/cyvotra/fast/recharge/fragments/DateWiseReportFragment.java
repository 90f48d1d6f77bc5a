/*
 * Shows a day-based report as a three-tab pager under a date selector. myCalendar holds the chosen
 * day, and updateLabelStart writes it as yyyy/MM/dd into et_date and into the shared
 * AppUtils.date. Each date change (picker, left arrow, right arrow) first updates that label. It
 * then installs a new SectionPagerAdapter on the pager and reconnects the activity's second tab
 * strip. All three pages are MydownLinePaymentDateFragment instances that differ only by the index
 * string passed to newInstance; the date itself is not passed as an argument.
 */
package com.cyvotra.fast.recharge.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.activity.BaseNavigationActivity;
import com.cyvotra.fast.recharge.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateWiseReportFragment extends BaseFragment {
    /**
     * The selected day, starting at the current date; every date control reads or changes this one
     * instance.
     */
    Calendar myCalendar = Calendar.getInstance();
    EditText et_date;
    ImageButton ib_left, ib_right;
    @BindView(R.id.pager)
    ViewPager pager;
    private SectionPagerAdapter sectionPagerAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_datewisereport, container, false);
        // Must run before pager is used, because ButterKnife fills the @BindView pager field here.
        ButterKnife.bind(this, view);
        AppUtils.position = 21;
        initComponent(view);
        // Runs before the adapter is created so AppUtils.date already holds the initial day when
        // the pages are built.
        updateLabelStart();
       sectionPagerAdapter = new SectionPagerAdapter(getChildFragmentManager());
        pager.setAdapter(sectionPagerAdapter);
        ((BaseNavigationActivity) getActivity()).getTabs1().setupWithViewPager(pager);
        return view;


    }

    private void initComponent(View view) {
        et_date = view.findViewById(R.id.et_startdate);
        ib_left = view.findViewById(R.id.iv_left);
        ib_right = view.findViewById(R.id.iv_right);
        et_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // The picker's zero-based monthOfYear matches Calendar.MONTH and is stored
                        // as is.
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateLabelStart();
                        // After the label is updated, a fresh adapter is installed and the tabs
                        // are reconnected to it.
                        sectionPagerAdapter = new SectionPagerAdapter(getChildFragmentManager());
                        pager.setAdapter(sectionPagerAdapter);
                        ((BaseNavigationActivity) getActivity()).getTabs1().setupWithViewPager(pager);
                    }
                };
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });


         ib_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Steps one day back, rolling over month and year boundaries, and then reinstalls
                // the pager the same way the picker does.
                myCalendar.add(Calendar.DAY_OF_MONTH, -1);
                updateLabelStart();
                sectionPagerAdapter = new SectionPagerAdapter(getChildFragmentManager());
                pager.setAdapter(sectionPagerAdapter);
                ((BaseNavigationActivity) getActivity()).getTabs1().setupWithViewPager(pager);
            }
        });

        ib_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myCalendar.add(Calendar.DAY_OF_MONTH, +1);
                updateLabelStart();
                sectionPagerAdapter = new SectionPagerAdapter(getChildFragmentManager());
               pager.setAdapter(sectionPagerAdapter);
                ((BaseNavigationActivity) getActivity()).getTabs1().setupWithViewPager(pager);
            }
        });
    }
    private void updateLabelStart() {

        // Uses yyyy/MM/dd, unlike the commission screen's MM/dd/yyyy, although both write to the
        // same AppUtils.date field.
        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        AppUtils.date = sdf.format(myCalendar.getTime());
        et_date.setText(sdf.format(myCalendar.getTime()));
    }
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText("DateWise Report");
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.VISIBLE);
    }
    /**
     * Supplies the three report pages and their tab titles to the pager.
     */
    public class SectionPagerAdapter extends FragmentPagerAdapter {
        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Stays null for any position outside 0 to 2, but getCount limits requests to exactly
            // those three positions.
            Fragment fragment = null;

            switch (position) {
                case 0:
                    fragment = MydownLinePaymentDateFragment.newInstance("0");
                    break;
                case 1:
                    fragment = MydownLinePaymentDateFragment.newInstance("1");
                    break;
                case 2:
                    fragment = MydownLinePaymentDateFragment.newInstance("2");
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle; a larger count would hand the
            // pager a null fragment.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = "MY DOWNLINE PAYMENT";
                    break;
                case 1:
                    title = "SUMMARY";
                    break;
                case 2:
                    title = "COMMISSION";
                    break;

            }
            return title;
        }
    }

}
