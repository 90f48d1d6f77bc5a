/*
 * Blank placeholder that, the first time its view is created, replaces itself with an outstanding
 * screen chosen by the stored user type. Admin users get OutstandingDownlineActivity and everyone
 * else gets OutstandingActivity, each committed into R.id.container with a back-stack entry.
 */
package com.cyvotra.fast.recharge.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.activity.BaseNavigationActivity;
import com.cyvotra.fast.recharge.utils.AppUtils;

public class FragmentOutstanding extends BaseFragment {
    /**
     * Instance flag kept across view re-creation. When Back pops the replacement, this same
     * instance builds its view again; the flag makes it return the blank view instead of
     * redirecting again.
     */
    private boolean outstandingShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_outstandingblank, container, false);

        AppUtils.position = 21;

        if (outstandingShown) {
            return view;
        }
        outstandingShown = true;

        // The "ut_type" key is read from the default shared preferences. A missing key gives "",
        // which takes the non-admin branch.
        String utyempl = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("ut_type", "");

        // Matches "admin" case-insensitively, so "Admin" and "ADMIN" also count.
        if (utyempl.equalsIgnoreCase("admin")) {

            OutstandingDownlineActivity transferFragment1 = new OutstandingDownlineActivity();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, transferFragment1).addToBackStack(HomeFragment.class.getName()).commit();

        } else {

            OutstandingActivity transferFragment1 = new OutstandingActivity();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, transferFragment1).addToBackStack(HomeFragment.class.getName()).commit();
        }

        return view;
    }

    @Override
    public void setToolbarForFragment() {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.outstanding));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }

}
