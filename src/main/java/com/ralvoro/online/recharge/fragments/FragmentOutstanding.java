/*
 * On first view creation, reads "ut_type" from default preferences and replaces the container with
 * OutstandingDownlineActivity when it equals "admin" in any case, or with OutstandingActivity
 * otherwise. The blank view it returns is what shows when the user later comes back to this
 * fragment.
 */
package com.ralvoro.online.recharge.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvoro.online.recharge.R;
import com.ralvoro.online.recharge.activity.BaseNavigationActivity;
import com.ralvoro.online.recharge.utils.AppUtils;

public class FragmentOutstanding extends BaseFragment
{
    /**
     * Set once per instance. When a back press pops to this fragment, onCreateView runs again but
     * returns the blank view instead of redirecting, so the user is not sent forward again.
     */
    private boolean redirected;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_outstandingblank, container, false);
        // Writes this screen's value into the static AppUtils.position field, even when no
        // redirect follows.
        AppUtils.position=21;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A missing preference gives "", which falls to the non-admin branch.
        String utypep = pref.getString("ut_type", "");

        if(redirected)
        {
            return view;
        }
        redirected = true;

        if(utypep.equalsIgnoreCase("admin"))
        {
            OutstandingDownlineActivity transferFragment1 = new OutstandingDownlineActivity();
            // Adding to the back stack is what lets back return here, where the redirected flag
            // then prevents another redirect.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, transferFragment1).addToBackStack(HomeFragment.class.getName()).commit();
        }
        else
        {
            OutstandingActivity transferFragment1 = new OutstandingActivity();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, transferFragment1).addToBackStack(HomeFragment.class.getName()).commit();
        }
        return view;
    }

    @Override
    public void setToolbarForFragment()
    {
        ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.outstanding));
        ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
        ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.GONE);
    }
}
