/*
 * Hosts the start pages and switches between them. The login and forgot-PIN pages are swapped into
 * the container one at a time through showPage. openHomePage leaves this activity for the drawer
 * screen and passes along the user type that was saved at login. The three getters let those pages
 * set up the app bar themselves.
 */
package com.cyvotra.fast.recharge.activity;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.fragments.ForgetFragment;
import com.cyvotra.fast.recharge.fragments.LoginFragment;

/**
 * Base of the start screens (before login). Its layout holds an app bar (appbarLayout with
 * imgToolBarBack and textViewToolBarTitle) and the container the start pages are shown in.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * findViewById runs on every call and nothing is cached, so the layout must be set before this
     * is called.
     */
    public AppBarLayout getAppbarLayout() {
        return (AppBarLayout) findViewById(R.id.appbarLayout);
    }

    public TextView getTextViewToolBarTitle() {
        return (TextView) findViewById(R.id.textViewToolBarTitle);
    }

    public ImageView getImgToolBarBack() {
        return (ImageView) findViewById(R.id.imgToolBarBack);
    }

    /**
     * Each call builds a new LoginFragment, so the page starts with empty state.
     */
    public void openLoginPage() {
        showPage(new LoginFragment());
    }

    public void openForgetPage() {
        showPage(new ForgetFragment());
    }

    /** The home screen is the drawer activity, opened for the user type saved at login. */
    public void openHomePage() {
        // This activity is not finished, so it stays on the back stack under the home screen.
        Intent intent = new Intent(this, NavigationDrawerActivity.class);
        // Reads "ut_type" and falls back to "" when nothing was saved. NavigationDrawerActivity
        // compares this "usertype" extra with "FOS" to hide the recharge and bill items.
        intent.putExtra("usertype", PreferenceManager.getDefaultSharedPreferences(this).getString("ut_type", ""));
        startActivity(intent);
    }

    /**
     * replace removes whatever page the container held, so only one start page is ever shown.
     * commitAllowingStateLoss does not throw once the state has been saved, but a change made then
     * can be lost if the activity is later restored.
     */
    private void showPage(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }
}
