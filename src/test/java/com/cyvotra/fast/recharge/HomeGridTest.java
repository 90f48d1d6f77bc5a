/*
 * Clicks every item of the home grid in turn and checks which screen each one opens. For most
 * items that is the fragment in the container, named by its class; the inbox item starts an
 * activity instead. After each click the home page is reopened and idled, so the next click starts
 * from the grid again. The same list runs for two accounts, with item 7 changed for the second.
 */
package com.cyvotra.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.cyvotra.fast.recharge.activity.NavigationDrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.portal.Portal;

/**
 * Home: every item of a distributor's grid opens its screen (an admin's outstanding its own), and
 * the news line shows the portal's news.
 */
@RunWith(PortalTestRunner.class)
public class HomeGridTest extends HomeJobs {

    /**
     * The inbox item starts an activity rather than a fragment, so its class name is compared
     * instead.
     */
    private static final String INBOX = "FCMmessageActivity";

    private static void opensItsScreens(NavigationDrawerActivity home, int grid, String... screens) {
        // The news line must begin with the portal's first news item.
        assertTrue(text(home.findViewById(R.id.container), R.id.news).startsWith(Portal.NEWS.get(0)));
        GridView items = home.findViewById(grid);
        assertEquals(screens.length, items.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            // The grid is looked up again on every pass because home is reopened after each click.
            items = home.findViewById(grid);
            items.performItemClick(null, i, i);
            idle();
            // The short class name can carry a package part. Stripping everything up to the last
            // dot leaves the simple name, so ".activity.FCMmessageActivity" becomes
            // "FCMmessageActivity".
            String opened = INBOX.equals(screens[i])
                    ? shadowOf(home).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", "")
                    : home.getSupportFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName();
            assertEquals("item " + i, screens[i], opened);
            home.openHomePage();
            idle();
        }
    }

    @Test
    public void distributorGridAndTheAdminsOutstanding() {
        String[] screens = {"RechargeFragment", "UtilityFragment", "SearchNumberFragment", "PaymentFragment", "ReportsFragment",
                "Last10transacationFragment", "CreatuserFragment1", "OutstandingActivity", "FragmentDMTValidateGo",
                "DthSchemeFragment", "PaymentRequestChildListFragment", "OfferFragment", "StatementFragment", "ComplaintFragment",
                "ChangepinFragment", "MyCommisionFragment", "DateWiseCommissionFragment", "InformationFragment", "BankFragment",
                "AboutusFragment", "MyProfileFragment", INBOX, "BannersFragment"};
        opensItsScreens(PaymentJobsTest.homeAs("9000000003", "3333"), R.id.grid_home2, screens);
        // Only item 7 differs for the second account.
        screens[7] = "OutstandingDownlineActivity";
        opensItsScreens(PaymentJobsTest.homeAs("9000000001", "1111"), R.id.grid_home2, screens);
    }
}
