/*
 * Hosts a six-page swipeable payment screen inside BaseNavigationActivity. onCreateView inflates
 * the layout, binds the pager and attaches a SectionPagerAdapter built on the child fragment
 * manager. It then links the activity's shared tab strip to the pager, so the tab labels come from
 * getPageTitle. setToolbarForFragment, called through BaseFragment, sets the title and shows that
 * tab strip while hiding the second one.
 */
package com.cyvotra.fast.recharge.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class PaymentFragment extends BaseFragment{


    String TAG = "PaymentFragment";
    private SectionPagerAdapter sectionPagerAdapter;

    @BindView(R.id.pager)
    ViewPager pager;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);

        // Binding must happen before the pager field is used below; until then pager is null.
        ButterKnife.bind(PaymentFragment.this, view);

        // Writes the app-wide static AppUtils.position every time this view is built.
        AppUtils.position = 4;

        // The child fragment manager makes the six pages nested fragments of this one, so they
        // live and are destroyed with it rather than with the activity.
        sectionPagerAdapter = new SectionPagerAdapter(getChildFragmentManager());
        // The adapter is set before the tabs are linked, because setupWithViewPager builds one tab
        // per adapter page; the cast below requires the host activity to be a
        // BaseNavigationActivity.
        pager.setAdapter(sectionPagerAdapter);
        ((BaseNavigationActivity) getActivity()).getTabs().setupWithViewPager(pager);


        return view;
    }

    @Override
    public void setToolbarForFragment() {
            ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.payment));
            ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
            ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.VISIBLE);

    }

    /**
     * Maps pager positions 0 to 5 to their page fragments and tab titles; getCount, getItem and
     * getPageTitle must agree on exactly these six positions.
     */
    public class SectionPagerAdapter extends FragmentPagerAdapter {

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside 0 to 5 falls through the switch and returns null;
            // FragmentPagerAdapter calls getItem only the first time a page is needed and reuses
            // that fragment afterwards.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // Each page receives its own index as a string argument.
                    fragment = TransferFragment.newInstance("0");
                    break;
                case 1:
                    fragment = RevertFragment.newInstance("1");
                    break;
                case 2:
                    fragment = RequestFragment.newInstance("2");
                    break;
                case 3:
                    fragment = ChildListFragment.newInstance("3");
                    break;
                case 4:
                    fragment = PaymentRequestListFragment.newInstance("4");
                    break;
                case 5:
                    fragment=FullChildListFragment.newInstance("5");
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 6;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String pager = null;
            switch (position) {
                case 0:
                    pager = "TRANSFER";
                    break;
                case 1:
                    pager = "REVERT";
                    break;
                case 2:
                    pager = "REQUEST";
                    break;
                case 3:
                    pager = "CHILD LIST";
                    break;
                case 4:
                    // The embedded newline splits the tab label over two lines, MY REQUEST above
                    // LIST.
                    pager="MY REQUEST\n LIST";
                    break;
                case 5:
                    pager="FULL CHILD \nLIST";
                    break;

            }
            return pager;
        }


    }


}
