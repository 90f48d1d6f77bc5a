package com.cyvotra.fast.recharge.fragments;

import android.support.v4.app.Fragment;

/**
 * Base of the app's screens. Each screen sets up the host activity's toolbar (title, tabs, back
 * arrow) for itself whenever it comes to the front.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        setToolbarForFragment();
    }

    public abstract void setToolbarForFragment();
}
