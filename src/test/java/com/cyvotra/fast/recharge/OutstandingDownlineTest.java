/*
 * Logs in through the AppUtils credentials as the top account and checks the downline outstanding
 * screen, which lists one child with its outstanding amount and a total. It then adds an
 * outstanding entry for that child through the add form, first checking that a missing amount is
 * refused. The entry is confirmed, the test waits for the Info reply, and the screen is reopened
 * to show the new amount. The wait reuses OutstandingExportTest.idleUntil.
 */
package com.cyvotra.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvotra.fast.recharge.activity.NavigationDrawerActivity;
import com.cyvotra.fast.recharge.utils.AppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.portal.Portal;
import stubs.portal.PortalServer;

/** The downline's outstanding balances; an outstanding entry added for a child shows in them. */
@RunWith(PortalTestRunner.class)
public class OutstandingDownlineTest {

    @BeforeClass
    public static void startPortal() throws Exception {
        PortalServer.start();
    }

    private static String text(NavigationDrawerActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Asserts that the downline holds exactly one child and returns that row's amount text,
     * building the row through the adapter so no layout is needed.
     */
    private static String firstChild(NavigationDrawerActivity home) {
        ListView downline = home.findViewById(R.id.list_downline);
        assertEquals(1, downline.getAdapter().getCount());
        return ((TextView) downline.getAdapter().getView(0, null, downline).findViewById(R.id.txt_downline_amount)).getText().toString();
    }

    @Test
    public void addedOutstandingShowsInTheDownline() throws Exception {
        Portal.seed();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppUtils.RECHARGE_REQUEST_MOBILENO = "9000000001";
        AppUtils.RECHARGE_REQUEST_PIN = "1111";
        NavigationDrawerActivity home = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        // Opens the downline outstanding screen; the idle delivers its fetched list.
        home.openOutstandingAdmin();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rs.3000.00 (Dr)", firstChild(home));
        assertEquals("Total Downline Outstanding :\nRs.3000.00 (Dr)", text(home, R.id.txt_downline_total));

        // Opens the add form.
        home.findViewById(R.id.btn_downline_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) home.findViewById(R.id.edtaddoutmobile)).setText("9000000002");
        ((Spinner) home.findViewById(R.id.spinaddoutcrdr)).setSelection(2);
        ((TextView) home.findViewById(R.id.edtaddoutcommadv)).setText("2.5");
        // Mobile, the credit/debit choice at index 2 and a commission are set, but the amount is
        // empty, so the form is refused at once.
        home.findViewById(R.id.btnaddoutok).performClick();
        assertEquals("Invalid Amount.", ShadowToast.getTextOfLatestToast());

        ((TextView) home.findViewById(R.id.edtaddoutamount)).setText("1200");
        ((TextView) home.findViewById(R.id.edtaddoutremark)).setText("Stock on credit");
        home.findViewById(R.id.btnaddoutok).performClick();
        // Submitting shows a confirmation dialog, and its OK button sends the entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.BTN_OK1).performClick();
        // A one-element array lets the wait's lambda keep the dialog it found, since a lambda
        // can't assign a local variable.
        final Dialog[] info = new Dialog[1];
        // Waits until the newest dialog is the Info reply; dialogs without that title view are
        // passed over.
        OutstandingExportTest.idleUntil(() -> (info[0] = ShadowDialog.getLatestDialog()) != null
                && info[0].findViewById(R.id.textViewtitle1) != null
                && "Info".equals(((TextView) info[0].findViewById(R.id.textViewtitle1)).getText().toString()));
        // 3000.00 + 1200.00 = 4200.00, the child's balance after the added debit.
        assertEquals("Outstanding added for Mohan Master. Closing balance Rs.4200.00.",
                ((TextView) info[0].findViewById(R.id.textViewmsg1)).getText().toString());

        // Reopening fetches the list again, which now shows the same 4200.00.
        home.openOutstandingAdmin();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rs.4200.00 (Dr)", firstChild(home));
    }
}
