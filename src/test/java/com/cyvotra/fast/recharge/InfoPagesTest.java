/*
 * Takes the distributor through four drawer pages in one activity: the information list, the
 * parent's bank details, the about page and the dealer list with its search. It skips the login
 * screen, setting the AppUtils request credentials and building the home activity directly. Each
 * page is opened and the main looper idled before its views are read. The dealer search is checked
 * both for the empty-field refusal and for a name with no match.
 */
package com.cyvotra.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotra.fast.recharge.activity.NavigationDrawerActivity;
import com.cyvotra.fast.recharge.utils.AppUtils;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.portal.Portal;
import stubs.portal.PortalServer;

/** Information, the seller's bank details, about us and the dealer list (with its search). */
@RunWith(PortalTestRunner.class)
public class InfoPagesTest {

    @BeforeClass
    public static void startPortal() throws Exception {
        // Started once for the class, before the test reseeds the data.
        PortalServer.start();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(NavigationDrawerActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void informationBankAboutAndDealers() {
        Portal.seed();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The home activity's requests take their number and PIN from these static fields, so
        // setting them before building it skips the login screen.
        AppUtils.RECHARGE_REQUEST_MOBILENO = "9000000003";
        AppUtils.RECHARGE_REQUEST_PIN = "3333";
        NavigationDrawerActivity home = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();

        home.openInformationPage();
        idle();
        ListView info = home.findViewById(R.id.list_information);
        // Seven entries; each list item is a map whose detail key holds the text shown.
        assertEquals(7, info.getAdapter().getCount());
        assertEquals("RR <operator> <mobile> <amount> <pin>", ((Map<?, ?>) info.getAdapter().getItem(0)).get("detail"));

        home.openBankPage();
        idle();
        // The bank page shows the parent account's details, so its title names the distributor's
        // parent.
        assertEquals("Bank details of Mohan Master", text(home, R.id.text_bank_title));
        ListView banks = home.findViewById(R.id.list_bank);
        assertEquals(1, banks.getAdapter().getCount());
        assertTrue(banks.getAdapter().getItem(0).toString().contains("IFSC : SBIN0001002"));

        home.openAboutusPage();
        idle();
        assertEquals("Fast Recharge", text(home, R.id.text_about_company));
        assertTrue(text(home, R.id.text_about_contact).contains("support@fastrecharge.example"));

        // The dealer page is reached through the drawer's item-selected handler, called with a
        // fake menu item.
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_dealer));
        idle();
        ListView dealers = home.findViewById(R.id.list_dealer);
        assertEquals(1, dealers.getAdapter().getCount());
        assertTrue(dealers.getAdapter().getItem(0).toString().startsWith("Ravi Traders (9000000004)"));
        home.findViewById(R.id.button_dealer_search).performClick();
        // No idle is needed because the empty-field check shows its toast within the click.
        assertEquals("Please enter Name or Mobile No.", ShadowToast.getTextOfLatestToast());
        ((TextView) home.findViewById(R.id.edit_dealer_search)).setText("sita");
        home.findViewById(R.id.button_dealer_search).performClick();
        idle();
        // The list is looked up again after the search; a name matching no dealer empties it and
        // shows a toast.
        assertEquals(0, ((ListView) home.findViewById(R.id.list_dealer)).getAdapter().getCount());
        assertEquals("No dealer found.", ShadowToast.getTextOfLatestToast());
    }
}
