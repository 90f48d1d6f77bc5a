/*
 * Drives a prepaid recharge on the mobile tab of the recharge screen. It sets the account's
 * credentials in AppUtils and builds the home activity directly, without the login screen. The
 * test first checks the empty-number refusal, then fills the number, picks an operator and fetches
 * the number's offers, choosing one to fill the amount. It then confirms the recharge and checks
 * both the reply dialog and the account's balance in the portal's data.
 */
package com.cyvotra.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvotra.fast.recharge.activity.NavigationDrawerActivity;
import com.cyvotra.fast.recharge.fragments.MobileFragment;
import com.cyvotra.fast.recharge.utils.AppUtils;

import java.math.BigDecimal;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.portal.Portal;
import stubs.portal.PortalServer;

/** A prepaid recharge from the MOBILE tab, its amount picked from the number's R-offers. */
@RunWith(PortalTestRunner.class)
public class MobileRechargeTest {

    @BeforeClass
    public static void startPortal() throws Exception {
        PortalServer.start();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Casts the latest dialog to the support AlertDialog, so every dialog read through it must be
     * one.
     */
    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void prepaidRechargeWithAnROffer() {
        Portal.seed();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppUtils.RECHARGE_REQUEST_MOBILENO = "9000000004";
        AppUtils.RECHARGE_REQUEST_PIN = "4444";
        NavigationDrawerActivity home = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        // The recharge screen holds its tabs as child fragments of the container's fragment.
        home.openRechargePage();
        idle();
        MobileFragment mobile = null;
        // Searches those tabs for the mobile one; if none is found, mobile stays null and the next
        // lines fail.
        for (Fragment tab : home.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().getFragments()) {
            if (tab instanceof MobileFragment) {
                mobile = (MobileFragment) tab;
            }
        }
        TextView number = mobile.getView().findViewById(R.id.login_mobile);
        TextView amount = mobile.getView().findViewById(R.id.amount);

        mobile.getView().findViewById(R.id.rechargebutton).performClick();
        // The empty number is refused within the click, before any fetch.
        assertEquals("Invalid Mobile Number.", ShadowToast.getTextOfLatestToast());
        idle(); // ButterKnife's click debouncing lets the next click through after the frame

        number.setText("9812345678");
        ((Spinner) mobile.getView().findViewById(R.id.spinner_recharge_operator)).setSelection(1);
        // With the second operator selected, the offers button fetches the number's offers, and
        // idling shows them in a list dialog.
        mobile.getView().findViewById(R.id.rechbtprepaidroffer).performClick();
        idle();
        AlertDialog offers = latest();
        assertEquals(2, offers.getListView().getAdapter().getCount());
        // Picking the first offer writes its price, 149, into the amount field without any idle.
        offers.getListView().performItemClick(null, 0, 0);
        assertEquals("149", amount.getText().toString());

        // Needed again before the next click on the same form, for the same debouncing.
        idle();
        mobile.getView().findViewById(R.id.rechargebutton).performClick();
        // The recharge click raises a confirmation dialog, and its positive button sends the
        // request.
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String answer = ((TextView) latest().findViewById(android.R.id.message)).getText().toString();
        assertTrue(answer, answer.startsWith("Prepaid recharge successful."));
        // The account held 5000.00, so 5000.00 − 149 = 4851.00; BigDecimal.equals also compares
        // scale, so the balance must keep two decimals.
        assertEquals(new BigDecimal("4851.00"), Portal.ACCOUNTS.get("9000000004").balance);
    }
}
