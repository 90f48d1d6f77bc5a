/*
 * Shows two tabs in a ViewPager tied to the activity's shared tab strip. Position 0 builds a
 * RequestFragment with "0", and position 1 builds a PaymentRequestListFragment with "1".
 * setToolbarForFragment makes that strip visible and hides the second strip, since onCreateView
 * fills the first one through setupWithViewPager.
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

/** A payment request to the parent or the admin (RequestFragment), and the user's requests so far. */
public class PaymentRequestFragment extends BaseFragment {

    @BindView(R.id.pager)
    ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paymentrequest, container, false);
        ButterKnife.bind(this, view);
        AppUtils.position = 33;
        // The child fragment manager makes the pages belong to this fragment, so they go away with
        // it instead of staying in the activity's manager.
        pager.setAdapter(new SectionPagerAdapter(getChildFragmentManager()));
        ((BaseNavigationActivity) getActivity()).getTabs().setupWithViewPager(pager);
        return view;
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.paymentrequest));
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.VISIBLE);
    }

    public class SectionPagerAdapter extends FragmentPagerAdapter {

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every position except 0 gives the list page, and getCount keeps positions to 0 and
            // 1.
            return position == 0 ? RequestFragment.newInstance("0") : PaymentRequestListFragment.newInstance("1");
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same position rule as getItem, and the tab strip shows them once
            // setupWithViewPager has run.
            return position == 0 ? "REQUEST" : "MY REQUEST LIST";
        }
    }
}
