/*
 * Hosts six statement screens in a ViewPager whose tabs are drawn by the activity's second tab
 * strip. onCreateView attaches a SectionPagerAdapter backed by the child fragment manager and
 * links getTabs1() to the pager. setToolbarForFragment sets the title and shows only that strip.
 * Pages are created on demand by getItem, and getPageTitle gives their titles at the same indexes.
 */
package com.cyvotra.fast.recharge.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.activity.BaseNavigationActivity;
import com.cyvotra.fast.recharge.utils.AppUtils;

public class StatementFragment extends BaseFragment {
    private SectionPagerAdapter sectionPagerAdapter;

    @BindView(R.id.pager)
    ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statement, container, false);
        ButterKnife.bind(this, view);

        AppUtils.position = 9;

        // The child fragment manager makes the page fragments part of this fragment's lifecycle
        // rather than the activity's.
        sectionPagerAdapter = new SectionPagerAdapter(getChildFragmentManager());
        // Set up the ViewPager with the sections adapter.
        pager.setAdapter(sectionPagerAdapter);
        ((BaseNavigationActivity) getActivity()).getTabs1().setupWithViewPager(pager);

        return view;
    }

    @Override
    public void setToolbarForFragment() {

        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.statement));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.VISIBLE);
    }

    public class SectionPagerAdapter extends FragmentPagerAdapter {

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds a new page for index 0 to 5 and passes the index as a string;
         * FragmentPagerAdapter asks only once per position and then reuses the fragment, and any
         * other index gives null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = DailyFragment.newInstance("0");
                    break;
                case 1:
                    fragment = StatementsFragment.newInstance("1");
                    break;
                case 2:
                    fragment = REchargesFragment.newInstance("2");

                    break;
                case 3:
                    fragment = RefundListFragment.newInstance("3");

                    break;
                case 4:
                    fragment = MyTopUpFragment.newInstance("4");

                    break;
                case 5:
                    fragment = MydownLinePaymentFragment.newInstance("5");

                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle; raising it without a new case
            // would yield a null page and a null title.
            return 6;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles line up with getItem by index, e.g. position 4 is "MY TOPUP" for
            // MyTopUpFragment.
            String string = null;
            switch (position) {
                case 0:
                    string = "DAILY";
                    break;
                case 1:
                    string = "STATEMENT";
                    break;
                case 2:
                    string = "RECHARGE";

                    break;
                case 3:
                    string = "REFUND";

                    break;
                case 4:
                    string = "MY TOPUP";

                    break;
                case 5:
                    string = "MY DOWNLINE PAYMENT";

                    break;
                default:
                    break;
            }
            return string;
        }
    }

}
