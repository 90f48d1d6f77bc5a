/*
 * Sets up the drawer, its toggle and the first page, then sends every drawer choice to one of the
 * open...Page methods. Those methods come from BaseNavigationActivity and are used here as they
 * stand. The "usertype" extra from BaseActivity.openHomePage decides which items are shown. Logout
 * starts a fresh task so that no earlier screen can be reached with Back.
 */
package com.cyvotra.fast.recharge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.fragments.HomeFragment;

/**
 * The screen after login: BaseNavigationActivity's toolbar, tabs and drawer, with the home grid
 * first. The drawer opens pages of the grid and the date-wise report; an FOS user (no recharge rights) gets no
 * recharge or bill items.
 */
public class NavigationDrawerActivity extends BaseNavigationActivity implements NavigationView.OnNavigationItemSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before binding, because ButterKnife looks up drawerLayout,
        // toolbar and navView in it.
        setContentView(R.layout.activity_navigation_drawer);
        ButterKnife.bind(this);
        // The toggle links the toolbar's hamburger icon to the drawer. Both string ids are
        // accessibility descriptions for opening and closing.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState makes the icon match the drawer's current open or closed state, which matters
        // after a recreation.
        toggle.syncState();
        navView.setNavigationItemSelectedListener(this);
        // The comparison ignores case, so "fos" also hides the items. A missing extra (null)
        // leaves every item visible.
        if ("FOS".equalsIgnoreCase(getIntent().getStringExtra("usertype"))) {
            navView.getMenu().findItem(R.id.nav_recharge).setVisible(false);
            navView.getMenu().findItem(R.id.nav_utility).setVisible(false);
        }
        // The home grid is added only on first creation. After a rotation the fragment manager
        // restores the current page by itself, and adding it again would replace that page.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes before the chosen page opens, whichever item was picked.
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.nav_home:
                openHomePage();
                break;
            case R.id.nav_recharge:
                openRechargePage();
                break;
            case R.id.nav_utility:
                openDthBooking();
                break;
            case R.id.nav_payment:
                openPaymentPage();
                break;
            case R.id.nav_reports:
                openReportsPage();
                break;
            case R.id.nav_datewise_report:
                openDateWiseReport();
                break;
            case R.id.nav_last25:
                openLast25Page();
                break;
            case R.id.nav_statement:
                openStatementPage();
                break;
            case R.id.nav_changepin:
                openChangepinPage();
                break;
            case R.id.nav_profile:
                openMyProfile();
                break;
            case R.id.nav_payreq:
                openPaymentrequestPage();
                break;
            case R.id.nav_dealer:
                openDealerPage();
                break;
            case R.id.nav_notification:
                openNotificationPage();
                break;
            case R.id.nav_logout:
                // CLEAR_TASK together with NEW_TASK removes every activity in the task before
                // MainActivity starts, so Back cannot return to a logged-in screen.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
        }
        // Returning true marks the item as selected in the drawer, including ids that match no
        // case.
        return true;
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open, Back only closes it and does not leave the page.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
