/*
 * Hosts a three-tab ViewPager of MydownLinePaymentDateFragment pages for one selected day. The day
 * is held in a Calendar that the date picker and the left and right arrows change. On each change,
 * updateLabelStart writes the day as yyyy/MM/dd into the label and into the static AppUtils.date.
 * A new SectionPagerAdapter is then set on the pager and linked to the host activity's second tab
 * strip. The pages get only a tab index from newInstance; the date is not passed to them here,
 * only written to AppUtils.date before the pager is reset.
 */
package com.ralvoro.online.recharge.fragments;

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

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.activity.BaseNavigationActivity;
import com.ralvoro.online.recharge.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateWiseReportFragment extends BaseFragment {

    /**
     * Bound by ButterKnife.bind in onCreateView, so it is null before the view is created.
     */
    @BindView(R.id.pager)
    ViewPager pager;
    /**
     * The selected day, starting at the current date and time when the fragment is created.
     */
    Calendar myCalendar = Calendar.getInstance();
    EditText et_date;
    ImageButton ib_left, ib_right;
    private SectionPagerAdapter sectionPagerAdapter;


    public DateWiseReportFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_datewisereport, container, false);
        ButterKnife.bind(this, view);
        AppUtils.position = 21;
        initComponent(view);
        updateLabelStart();
        // Uses the child fragment manager so that the pages are nested under this fragment rather
        // than the activity.
        sectionPagerAdapter = new SectionPagerAdapter(getChildFragmentManager());
        pager.setAdapter(sectionPagerAdapter);
        ((BaseNavigationActivity) getActivity()).getTabs1().setupWithViewPager(pager);
        return view;
    }

    private void initComponent(View view) {
        et_date = (EditText) view.findViewById(R.id.et_startdate);
        ib_left = (ImageButton) view.findViewById(R.id.iv_left);
        ib_right = (ImageButton) view.findViewById(R.id.iv_right);

        et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Picking a date updates AppUtils.date and rebuilds the pager, like the
                        // arrow buttons, so the tabs show the picked day.
                        updateLabelStart();
                        // The adapter is rebuilt after updateLabelStart, so AppUtils.date already
                        // holds the picked day when the pager is reset.
                        sectionPagerAdapter = new SectionPagerAdapter(getChildFragmentManager());
                        pager.setAdapter(sectionPagerAdapter);
                        ((BaseNavigationActivity) DateWiseReportFragment.this.getActivity()).getTabs1().setupWithViewPager(pager);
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
                // Calendar.add carries across month and year boundaries, so stepping back from the
                // 1st of January lands on the 31st of December of the previous year.
                myCalendar.add(Calendar.DATE, -1);
                updateLabelStart();
                sectionPagerAdapter = new SectionPagerAdapter(getChildFragmentManager());
                pager.setAdapter(sectionPagerAdapter);
                ((BaseNavigationActivity) DateWiseReportFragment.this.getActivity()).getTabs1().setupWithViewPager(pager);
            }
        });
        ib_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myCalendar.add(Calendar.DATE, 1);
                updateLabelStart();
                // Same rebuild as the left arrow: relabel first, then a new adapter and a fresh
                // tab link.
                sectionPagerAdapter = new SectionPagerAdapter(getChildFragmentManager());
                pager.setAdapter(sectionPagerAdapter);
                ((BaseNavigationActivity) DateWiseReportFragment.this.getActivity()).getTabs1().setupWithViewPager(pager);
            }
        });
    }

    private void updateLabelStart() {
        // The 7th of March of year y formats as y/03/07. The commission screen writes MM/dd/yyyy
        // to the same AppUtils.date, so that field's format depends on which of these screens
        // wrote it last.
        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        AppUtils.date = sdf.format(myCalendar.getTime());
        et_date.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Unlike the commission screen, it shows the second tab strip, which onCreateView links to the
     * pager.
     */
    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText("DateWise Report");
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.VISIBLE);
    }

    /**
     * A fixed set of three pages that differ only by the index string given to newInstance.
     */
    public class SectionPagerAdapter extends FragmentPagerAdapter {
        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0–2 would return null; getCount of 3 keeps the pager from asking
            // for them.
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

            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {


            // The titles follow the same order as getItem, so tab 0 is the downline payment page
            // and tab 2 is the commission page.
            String pageTitle = null;
            switch (position) {
                case 0:
                    pageTitle = "MY DOWNLINE PAYMENT";
                    break;

                case 1:
                    pageTitle = "SUMMARY";
                    break;
                case 2:
                    pageTitle = "COMMISSION";

                    break;
            }
            return pageTitle;
        }

    }
}
