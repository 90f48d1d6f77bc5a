/*
 * Runs two Robolectric scenarios against the shared portal server, which the runner keeps outside
 * the sandbox and reseeds per test through Portal.seed. Each scenario logs in by setting the
 * static AppUtils credentials before building a NavigationDrawerActivity, then drives views and
 * reads the resulting dialogs. The first test sends a child request, has the parent approve it,
 * and checks both account balances. The second checks where a request goes after the admin radio
 * was chosen on an earlier screen. Background tasks run inline, and idle() then delivers their
 * posted results.
 */
package com.cyvotra.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cyvotra.fast.recharge.activity.NavigationDrawerActivity;
import com.cyvotra.fast.recharge.utils.AppUtils;

import java.math.BigDecimal;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.portal.Portal;
import stubs.portal.PortalServer;

/** A child sends a payment request and lists its requests; the parent approves one, collecting less than it transfers. */
@RunWith(PortalTestRunner.class)
public class PaymentRequestTest {

    /**
     * Runs once for the class, so both tests share one server; they rely on Portal.seed rather
     * than a restart to reset data.
     */
    @BeforeClass
    public static void startPortal() throws Exception {
        PortalServer.start();
    }

    /**
     * Every click that starts a request is followed by idle(), because the AsyncTask results are
     * posted to the paused main looper and only appear once it is advanced.
     */
    private static void idle() {
        // long enough for a layout frame, so the list's rows exist
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** The latest message box (the progress dialogs shown since are skipped). */
    private static Dialog alert() {
        // Walks every dialog shown so far and keeps the last AlertDialog, so a later message box
        // shadows an earlier one; with none it returns null and the caller's findViewById throws.
        Dialog info = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof android.support.v7.app.AlertDialog) {
                info = shown;
            }
        }
        return info;
    }

    /** Logs in as the child (Mohan Master's downline) on a fresh portal and opens the payment request screen. */
    private static NavigationDrawerActivity childOnPaymentRequest() {
        // Reseeds the portal accounts, which makes the fixed balances asserted later (49000.00,
        // 21000.00) independent of test order.
        Portal.seed();
        // Background work of AsyncTasks runs on the calling thread, so the network call finishes
        // during the click itself.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The activity reads these static credentials during setup, so they must be set before
        // buildActivity; changing them later does not affect an activity already built.
        AppUtils.RECHARGE_REQUEST_MOBILENO = "9000000003";
        AppUtils.RECHARGE_REQUEST_PIN = "3333";
        NavigationDrawerActivity child = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        child.onNavigationItemSelected(new RoboMenuItem(R.id.nav_payreq));
        idle();
        return child;
    }

    /** Fills and sends a cash-deposit request from HDFC Bank; returns the message box's text. */
    private static String sendRequest(NavigationDrawerActivity child, String utr, String amount) {
        ((TextView) child.findViewById(R.id.et_bankname)).setText("HDFC Bank");
        ((TextView) child.findViewById(R.id.et_acc_no)).setText("501000123456");
        ((TextView) child.findViewById(R.id.et_utr)).setText(utr);
        ((TextView) child.findViewById(R.id.et_amount)).setText(amount);
        ((TextView) child.findViewById(R.id.et_remark)).setText("Cash deposit");
        // The message box text is read only after idle(), once the response has been handled on
        // the main looper.
        child.findViewById(R.id.btn_request).performClick();
        idle();
        return ((TextView) alert().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void parentApprovesAChildsPaymentRequest() {
        NavigationDrawerActivity child = childOnPaymentRequest();
        assertEquals("REQUEST", child.getTabs().getTabAt(0).getText().toString());
        String sent = sendRequest(child, "UTR990011", "1500");
        // The request number is matched with \d+ because the portal assigns it; the amount 1500
        // comes back formatted as 1500.00.
        assertTrue(sent, sent.matches("Payment request \\d+ of Rs.1500.00 sent to Mohan Master."));
        // The screen is selected again so it reloads and shows the second tab with the request
        // just sent.
        child.onNavigationItemSelected(new RoboMenuItem(R.id.nav_payreq));
        idle();
        assertEquals("MY REQUEST LIST", child.getTabs().getTabAt(1).getText().toString());
        ((ViewPager) child.findViewById(R.id.pager)).setCurrentItem(1, false);
        idle();
        RecyclerView mine = child.findViewById(R.id.rv_Debit);
        // Expects three entries in the child's own list after the send.
        assertEquals(3, mine.getAdapter().getItemCount());

        // The credentials switch to the parent, and a second activity is built that logs in with
        // them while the child activity stays alive.
        AppUtils.RECHARGE_REQUEST_MOBILENO = "9000000002";
        AppUtils.RECHARGE_REQUEST_PIN = "2222";
        NavigationDrawerActivity parent = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        parent.openPayreqChild();
        idle();
        RecyclerView requests = parent.findViewById(R.id.rv_payreq_child);
        assertEquals(3, requests.getAdapter().getItemCount());
        // The first row is the Rs.1000.00 request, as the detail text checked next confirms.
        requests.getChildAt(0).performClick();
        Dialog process = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) process.findViewById(R.id.txt_payreq_detail)).getText().toString().contains("Rs.1000.00"));
        ((TextView) process.findViewById(R.id.edt_payreq_approve)).setText("");
        // With the amount empty the click only shows a toast, so no idle() is needed before
        // reading it.
        process.findViewById(R.id.btn_payreq_approve).performClick();
        assertEquals("Please enter Amount Collected.", ShadowToast.getTextOfLatestToast());

        ((TextView) process.findViewById(R.id.edt_payreq_approve)).setText("600");
        // Collecting 600 against the 1000 transferred leaves an outstanding of 1000 - 600 =
        // 400.00, which the same row shows after the refresh.
        process.findViewById(R.id.btn_payreq_approve).performClick();
        idle();
        String answer = ((TextView) alert().findViewById(android.R.id.message)).getText().toString();
        assertTrue(answer, answer.endsWith("processed: collected Rs.600.00, transferred Rs.1000.00."));
        // The parent pays out 1000, giving 49000.00, and the child's balance rises by the same
        // amount to 21000.00.
        assertEquals(new BigDecimal("49000.00"), Portal.ACCOUNTS.get("9000000002").balance);
        assertEquals(new BigDecimal("21000.00"), Portal.ACCOUNTS.get("9000000003").balance);
        TextView outstanding = requests.getChildAt(0).findViewById(R.id.tv_outst1);
        assertEquals("400.00", outstanding.getText().toString());
    }

    /**
     * Picking the admin radio and then reopening the screen must reset the recipient, so the new
     * request still goes to Mohan Master.
     */
    @Test
    public void aNewRequestScreenSendsToTheParentAfterAdminWasPickedBefore() {
        NavigationDrawerActivity child = childOnPaymentRequest();
        child.findViewById(R.id.radioadmin).performClick();
        idle();
        child.onNavigationItemSelected(new RoboMenuItem(R.id.nav_payreq));
        idle();
        String sent = sendRequest(child, "UTR990012", "700");
        assertTrue(sent, sent.matches("Payment request \\d+ of Rs.700.00 sent to Mohan Master."));
    }
}
