/*
 * Shows six report tabs in a ViewPager tied to the activity's shared tab strip and sets the
 * toolbar for them. The adapter maps each position to one report fragment and passes the position
 * itself, as a string, as that fragment's argument. For example, position 3 builds
 * DebitlistFragment with "3". The titles array sets how many pages exist, so a new tab needs both
 * a title and a matching case in getItem.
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

/** The reports as tabs: recharges, daily, credit, debit, refunds and top-ups. */
public class ReportsFragment extends BaseFragment {

    @BindView(R.id.pager)
    ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reports, container, false);
        ButterKnife.bind(this, view);
        AppUtils.position = 5;
        // The child fragment manager ties the report pages to this fragment's lifecycle.
        pager.setAdapter(new SectionPagerAdapter(getChildFragmentManager()));
        ((BaseNavigationActivity) getActivity()).getTabs().setupWithViewPager(pager);
        return view;
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.reports));
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.VISIBLE);
    }

    public class SectionPagerAdapter extends FragmentPagerAdapter {

        /**
         * The order must match the cases in getItem, because titles[i] labels the page that
         * getItem(i) builds.
         */
        private final String[] titles = {"RECHARGE", "DAILY", "CREDIT", "DEBIT", "REFUND", "MY TOPUP"};

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            String tab = String.valueOf(position);
            switch (position) {
                case 0:
                    return REchargesFragment.newInstance(tab);
                case 1:
                    return DailyFragment.newInstance(tab);
                case 2:
                    return CreditlistFragment.newInstance(tab);
                case 3:
                    return DebitlistFragment.newInstance(tab);
                case 4:
                    return RefundListFragment.newInstance(tab);
                // The default branch serves position 5, the last title, and any position past it.
                default:
                    return MyTopUpFragment.newInstance(tab);
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
