/*
 * Hosts six statement pages in a ViewPager and attaches them to the host activity's second tab
 * strip. onCreateView builds a SectionPagerAdapter on the child fragment manager.
 * setToolbarForFragment shows that tab strip and hides the first one, so the pager's tabs are the
 * only ones visible.
 */
package com.cyvotra.choco.recharge.fragments;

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

import com.cyvotra.choco.recharge.R;
import com.cyvotra.choco.recharge.activity.BaseNavigationActivity;
import com.cyvotra.choco.recharge.utils.AppUtils;

public class StatementFragment extends BaseFragment {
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
        View view = inflater.inflate(R.layout.fragment_statement, container, false);
        ButterKnife.bind(this, view);
        // Stores 9 in the shared static AppUtils.position.
        AppUtils.position = 9;
        // The child manager ties the page fragments to this fragment's lifecycle, so the pages are
        // removed along with it.
        sectionPagerAdapter = new SectionPagerAdapter(getChildFragmentManager());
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

    /**
     * Maps each page index to a fragment and its tab title; getItem, getPageTitle and getCount
     * must agree on the same six indices, 0 to 5.
     */
    public class SectionPagerAdapter extends FragmentPagerAdapter {
        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives its own index as a string argument. An index outside 0 to 5 would
            // yield null, but getCount keeps the pager from asking for one.
            Fragment fragment = null;
            switch (position) {
                case 0:
                     fragment= DailyFragment.newInstance("0");
                     return fragment;

                case 1:
                    fragment = StatementsFragment.newInstance("1");
                    return fragment;
                case 2:
                    fragment = REchargesFragment.newInstance("2");
                    return fragment;
                case 3:
                    fragment = RefundListFragment.newInstance("3");
                    return fragment;
                case 4:
                    fragment = MyTopUpFragment.newInstance("4");
                    return fragment;
                case 5:
                    fragment = MydownLinePaymentFragment.newInstance("5");
                    return fragment;

            }
            return fragment;
        }


        @Override
        public int getCount() {
            return 6;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles appear on the tabs in index order, so tab 2 reads "RECHARGE" and shows
            // REchargesFragment.
            String title = null;
            switch (position) {
                case 0:
                    title = "DAILY";
                    break;
                case 1:
                    title = "STATEMENT";
                    break;
                case 2:
                    title = "RECHARGE";
                    break;

                case 3:
                    title = "REFUND";
                    break;
                case 4:
                    title = "MY TOPUP";
                    break;
                case 5:
                    title = "MY DOWNLINE PAYMENT";
                    break;

            }
            return title;
        }
    }
}
