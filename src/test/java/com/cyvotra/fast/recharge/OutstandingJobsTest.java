/*
 * Checks a master account's outstanding screens and how they are shared. It covers the account's
 * own balance with its parent, the statement behind that balance, and a child's statement reached
 * from the downline list. Sharing goes out as text through a chooser or as a WhatsApp link. The
 * static helpers are also used by PdfReceiptTest; they open screens on another logged-in home and
 * wait first for the expected fragment, then for the list to reach an exact row count, since the
 * rows arrive from a worker thread.
 */
package com.cyvotra.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.cyvotra.fast.recharge.activity.NavigationDrawerActivity;
import com.cyvotra.fast.recharge.fragments.OutstandingStatementActivity;
import com.cyvotra.fast.recharge.fragments.OutstandingStatementMyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My outstanding with the parent and its statement, a child's statement, shared by SMS/text and WhatsApp. */
@RunWith(PortalTestRunner.class)
public class OutstandingJobsTest extends HomeJobs {

    /**
     * The count must match exactly; if the fragment or the count never appears, waitFor fails the
     * test after its time limit.
     */
    static ListView rows(NavigationDrawerActivity home, Class<?> screen, int count) {
        waitFor(() -> screen.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.container)));
        ListView list = home.findViewById(R.id.ListViewout);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /** Opens the statement of the only downline (Dinesh) from the outstanding screen and waits for its rows. */
    static ListView downlineStatement(NavigationDrawerActivity home, int count) {
        // Assumes the logged-in account has exactly one downline, and presses the statement button
        // on its row 0.
        PaymentJobsTest.open(home, PaymentJobsTest.OUTSTANDING);
        home.findViewById(R.id.btndownoutstanding).performClick();
        idle();
        ListView downline = home.findViewById(R.id.list_downline);
        waitFor(() -> downline.getAdapter() != null && downline.getAdapter().getCount() == 1);
        downline.getAdapter().getView(0, null, downline).findViewById(R.id.btn_downline_statement).performClick();
        return rows(home, OutstandingStatementActivity.class, count);
    }

    /**
     * Returns the share dialog, whose rows choose PDF, text or WhatsApp.
     */
    static Dialog share(NavigationDrawerActivity home) {
        home.findViewById(R.id.imageViewshare).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void masterSharesItsOwnStatementAndAChildsOnWhatsApp() {
        NavigationDrawerActivity mohan = PaymentJobsTest.homeAs("9000000002", "2222");
        PaymentJobsTest.open(mohan, PaymentJobsTest.OUTSTANDING);
        ListView mine = rows(mohan, com.cyvotra.fast.recharge.fragments.OutstandingActivity.class, 1);
        // Matches the two statement entries: a purchase of 5000.00 less a payment of 2000.00
        // leaves 3000.0 owed (Dr).
        assertEquals("Total Outstanding Balance :\nRs.3000.0 (Dr)", text(mohan.findViewById(android.R.id.content), R.id.textttlout));
        View parent = mine.getAdapter().getView(0, null, mine);
        assertEquals("ASHA ADMIN", text(parent, R.id.txtOpeningBal));
        assertEquals("3000.00 (Dr)", text(parent, R.id.txtCompayIn));

        parent.findViewById(R.id.txtCompayOut).performClick();
        rows(mohan, OutstandingStatementMyActivity.class, 2);
        share(mohan).findViewById(R.id.tblsharetextoth).performClick();
        Intent chooser = shadowOf(mohan).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sms = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        String text = sms.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Dear Mohan Master\n") && text.contains("Purchase of Rs.5000.00")
                && text.contains("Payment of Rs.2000.00"));
        ShadowToast.reset();
        mohan.findViewById(R.id.btnSubmit).performClick(); // today only: the entries are older
        waitFor(() -> ShadowToast.showedToast("No statement found."));
        // With no rows left after the filter, the share icon only shows a toast.
        assertEquals("You can not Share. Data Not Available.", clickForToast(mohan.findViewById(R.id.imageViewshare)));

        mohan.openHomePage();
        idle();
        ListView lines = downlineStatement(mohan, 1);
        share(mohan).findViewById(R.id.tblsharetextwhats).performClick();
        Uri whatsApp = shadowOf(mohan).getNextStartedActivity().getData();
        assertEquals("api.whatsapp.com", whatsApp.getHost());
        // The link's phone is 91 followed by the child's mobile.
        assertEquals("919000000003", whatsApp.getQueryParameter("phone"));
        assertTrue(whatsApp.getQueryParameter("text").startsWith("Dear Dinesh Distributor\n"));

        // Each statement row has its own share icon, whose message ends with that row's purchase
        // amount.
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.imageViewsharewhats).performClick();
        Uri line = shadowOf(mohan).getNextStartedActivity().getData();
        assertTrue(line.getQueryParameter("text"), line.getQueryParameter("text").endsWith("Thank you for your Purchase of Rs.1500.00"));
    }
}
