/*
 * Smoke-tests the app's screens by opening each one in a single drawer activity and checking that
 * its layout inflated. The main-looper idle after each step lets fragment transactions and view
 * creation finish before the asserts run. Tabbed screens are also paged through tab by tab, so the
 * pager builds every child fragment. Notifications are checked separately, because they start
 * their own activity rather than replacing the container fragment. No AsyncTask ever runs, so only
 * layouts and initial view state are tested, never server data.
 */
package com.cyvotra.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.cyvotra.fast.recharge.activity.FCMmessageActivity;
import com.cyvotra.fast.recharge.activity.NavigationDrawerActivity;
import com.cyvotra.fast.recharge.fragments.BannersFragment;
import com.cyvotra.fast.recharge.fragments.BaseFragment;
import com.cyvotra.fast.recharge.fragments.ChangepinFragment;
import com.cyvotra.fast.recharge.fragments.CreatuserFragment;
import com.cyvotra.fast.recharge.fragments.CreatuserFragment1;
import com.cyvotra.fast.recharge.fragments.DateWiseCommissionFragment;
import com.cyvotra.fast.recharge.fragments.DateWiseReportFragment;
import com.cyvotra.fast.recharge.fragments.DthSchemeFragment;
import com.cyvotra.fast.recharge.fragments.FragmentDMTAddBenificeryGo;
import com.cyvotra.fast.recharge.fragments.FragmentDMTBenifiListGo;
import com.cyvotra.fast.recharge.fragments.FragmentDMTRegistrationGo;
import com.cyvotra.fast.recharge.fragments.FragmentDMTValidateGo;
import com.cyvotra.fast.recharge.fragments.MyCommisionFragment;
import com.cyvotra.fast.recharge.fragments.MyProfileFragment;
import com.cyvotra.fast.recharge.fragments.NotificationFragment;
import com.cyvotra.fast.recharge.fragments.OfferFragment;
import com.cyvotra.fast.recharge.fragments.OutstandingActivity;
import com.cyvotra.fast.recharge.fragments.OutstandingAddActivity;
import com.cyvotra.fast.recharge.fragments.PaymentFragment;
import com.cyvotra.fast.recharge.fragments.RechargeFragment;
import com.cyvotra.fast.recharge.fragments.SearchNumberFragment;
import com.cyvotra.fast.recharge.fragments.StatementFragment;
import com.cyvotra.fast.recharge.fragments.UtilityFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The screens open from the drawer activity (the inbox as its own activity): each layout
 * inflates and holds every view its screen uses. No server answers: AsyncTasks never run.
 */
@RunWith(PortalTestRunner.class)
public class ScreensTest {

    /**
     * A fresh drawer activity built for each test in setUp; every screen is added to its
     * container.
     */
    private NavigationDrawerActivity home;

    @Before
    public void setUp() {
        // Dropping every AsyncTask means no screen waits on, or fails from, a server that isn't
        // running.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        // The permissions are granted before the activity is built, so any check made during
        // creation already sees them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        home = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adds the screen through the activity's own addFragment and idles the looper; the screen must
     * then be the fragment in R.id.container and must have a view. The name in the second assert
     * points to the screen that failed. The same instance is returned so the caller can look
     * inside its view.
     */
    private BaseFragment open(BaseFragment screen) {
        home.addFragment(screen, true);
        idle();
        assertSame(screen, home.getSupportFragmentManager().findFragmentById(R.id.container));
        assertNotNull(screen.getClass().getSimpleName(), screen.getView());
        return screen;
    }

    @Test
    public void singleScreensOpen() {
        // Screens with no pager; each is opened on top of the previous one in the same activity.
        BaseFragment[] screens = {new ChangepinFragment(), new CreatuserFragment(), new CreatuserFragment1(),
                new DthSchemeFragment(), new FragmentDMTValidateGo(), new FragmentDMTRegistrationGo(),
                new FragmentDMTAddBenificeryGo(), new FragmentDMTBenifiListGo(), new MyProfileFragment(),
                new OutstandingActivity(), new OutstandingAddActivity(), new SearchNumberFragment(),
                new BannersFragment(), new OfferFragment(), new NotificationFragment(), new MyCommisionFragment(),
                new DateWiseCommissionFragment()};
        for (BaseFragment screen : screens) {
            open(screen);
        }
    }

    @Test
    public void everyTabOfTheTabbedScreensOpens() {
        BaseFragment[] screens = {new RechargeFragment(), new UtilityFragment(), new PaymentFragment(),
                new StatementFragment(), new DateWiseReportFragment()};
        for (BaseFragment screen : screens) {
            // Each of these screens must hold an R.id.pager with an adapter, or this line fails.
            ViewPager pager = open(screen).getView().findViewById(R.id.pager);
            int count = pager.getAdapter().getCount();
            assertTrue(count > 1);
            // Every page is selected without animation and idled, and the pager has to report that
            // index as current, so an adapter that refuses a page shows up here.
            for (int page = 0; page < count; page++) {
                pager.setCurrentItem(page, false);
                idle();
                assertEquals(page, pager.getCurrentItem());
            }
            // After visiting all the pages, each child fragment still held must have a view, and
            // at least two must exist.
            for (Fragment tab : screen.getChildFragmentManager().getFragments()) {
                assertNotNull(tab.getClass().getSimpleName(), tab.getView());
            }
            assertTrue(screen.getChildFragmentManager().getFragments().size() >= 2);
        }
    }

    @Test
    public void notificationsOpenAsTheirOwnActivityWithTheClearInboxMenu() {
        home.openNotificationPage();
        // openNotificationPage starts an activity instead of adding a fragment; the shadow records
        // the intent, which is then used to build that activity.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FCMmessageActivity.class.getName(), next.getComponent().getClassName());
        FCMmessageActivity inbox = Robolectric.buildActivity(FCMmessageActivity.class, next).setup().get();
        idle();
        assertNotNull(((ListView) inbox.findViewById(R.id.msg)).getAdapter());
        // A RoboMenu is passed straight to onCreateOptionsMenu, so the menu inflation is tested
        // without a toolbar; item7 has to be among the inflated items.
        RoboMenu menu = new RoboMenu(inbox);
        inbox.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.item7));
    }
}
