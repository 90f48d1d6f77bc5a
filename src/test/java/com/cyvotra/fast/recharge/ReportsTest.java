/*
 * Opens the reports page from the drawer activity and checks that it shows six titled tabs, that
 * every page fragment gets a view, and that the recharge report refuses a search with no start
 * date. AsyncTasks are stubbed out, so no report data ever loads.
 */
package com.cyvotra.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.cyvotra.fast.recharge.activity.NavigationDrawerActivity;
import com.cyvotra.fast.recharge.fragments.REchargesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The reports screen holds the report pages as tabs; the recharge report asks for its dates. */
@RunWith(PortalTestRunner.class)
public class ReportsTest {

    @Test
    public void reportPagesOpenAsTabs() {
        // A no-op executor drops every AsyncTask, so the pages inflate without any network result
        // arriving.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        NavigationDrawerActivity home = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        home.openReportsPage();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = home.getTabs();
        String[] titles = {"RECHARGE", "DAILY", "CREDIT", "DEBIT", "REFUND", "MY TOPUP"};
        assertEquals(titles.length, tabs.getTabCount());
        ViewPager pager = home.findViewById(R.id.pager);
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            // Selecting each page in turn makes the pager create its fragment; each change is
            // idled so the fragment reaches its view.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment reports = home.getSupportFragmentManager().findFragmentById(R.id.container);
        REchargesFragment recharges = null;
        // Every child page must have a view by now; if none is a REchargesFragment, recharges
        // stays null and the click below fails the test.
        for (Fragment page : reports.getChildFragmentManager().getFragments()) {
            assertNotNull(page.getClass().getSimpleName(), page.getView());
            if (page instanceof REchargesFragment) {
                recharges = (REchargesFragment) page;
            }
        }
        // No date was picked, so submitting must stop at the start-date check and show its toast.
        recharges.getView().findViewById(R.id.btn_submit).performClick();
        assertEquals("Please select Start Date", ShadowToast.getTextOfLatestToast());
    }
}
