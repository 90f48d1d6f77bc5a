/*
 * Checks that a last-25 receipt and the outstanding statements are written as PDF files and
 * shared. Each test clicks through to a share; sharedPdf then takes the file path from the last
 * started chooser and PDFBox reads the file back. Expected values come from the portal's own
 * transaction record or from the rows the screen shows.
 */
package com.cyvotra.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.cyvotra.fast.recharge.activity.NavigationDrawerActivity;
import com.cyvotra.fast.recharge.fragments.OutstandingStatementMyActivity;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.cyvotra.fast.recharge.utils.CustomHttpClient;

import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import stubs.portal.RechargeApi;

/** The last-25 screen's receipt and the outstanding statement are PDF files a reader opens. */
@RunWith(PortalTestRunner.class)
public class PdfReceiptTest extends HomeJobs {

    /** The text of the file that the screen last shared (ACTION_SEND in a chooser), read as a PDF, lines joined by spaces. */
    static String sharedPdfText(Activity screen) throws Exception {
        try (PDDocument pdf = PDDocument.load(sharedPdf(screen))) {
            // Every run of whitespace, including line breaks, becomes one space, so a label and
            // value wrapped onto two lines still match "label : value".
            return new PDFTextStripper().getText(pdf).replaceAll("\\s+", " ");
        }
    }

    /** The file that the screen last shared (ACTION_SEND in a chooser), a PDF. */
    static File sharedPdf(Activity screen) {
        Intent chooser = null;
        // Drains every started activity and keeps the last, so intents started earlier in the test
        // are skipped; if none was started, chooser stays null and the next line fails.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            chooser = next;
        }
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream extra is read as a file URI whose path names the written PDF.
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(file.getName().endsWith(".pdf"));
        return file;
    }

    @Test
    public void receiptOfTheNewestTransactionHoldsItsDetails() throws Exception {
        RecyclerView list = openFromHome(LAST25).getView().findViewById(R.id.rv_Debit);
        listRow(list, 0).findViewById(R.id.btn_printrec).performClick();
        // Transaction 0 of the portal's list for the seller is expected to be the same newest row
        // that the screen shows at row 0.
        RechargeApi.Txn txn = RechargeApi.transactionsOf(SELLER).get(0);
        String text = sharedPdfText(home);
        assertTrue(text, text.contains("Transaction Receipt") && text.contains("Ref. Id : " + txn.id)
                && text.contains("Txn. Id : " + txn.operatorRef)
                && text.contains("Amount : " + txn.amount) && text.contains("Mobile No : " + txn.number)
                && text.contains("Status : " + txn.status));
    }

    @Test
    public void statementPdfHoldsItsRows() throws Exception {
        NavigationDrawerActivity mohan = PaymentJobsTest.homeAs("9000000002", "2222");
        PaymentJobsTest.open(mohan, PaymentJobsTest.OUTSTANDING);
        ListView mine = mohan.findViewById(R.id.ListViewout);
        waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.txtCompayOut).performClick();
        // The statement replaces the outstanding screen in the same container and reuses the
        // ListViewout id, so the list is looked up again after the switch.
        waitFor(() -> mohan.getSupportFragmentManager().findFragmentById(R.id.container) instanceof OutstandingStatementMyActivity);
        ListView rows = mohan.findViewById(R.id.ListViewout);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        mohan.findViewById(R.id.imageViewshare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tblsharepdf).performClick();
        String text = sharedPdfText(mohan);
        assertTrue(text, text.startsWith("Date, Parent Username, Child Username, Txn Type"));
        for (int i = 0; i < 2; i++) { // each row as the screen shows it: date, names, type, balances, amount, CR/DR, ids, remark
            android.view.View row = rows.getAdapter().getView(i, null, rows);
            // Two columns are expected to be empty, and the " (Dr)" markers the screen adds are
            // left out of the PDF text.
            String line = text(row, R.id.txtCreatedDate) + ", " + text(row, R.id.txtOpeningBal) + ", " + text(row, R.id.txtCompayIn)
                    + ", " + text(row, R.id.txtCompayOut) + ", " + text(row, R.id.txtBookingIn).replace(" (Dr)", "") + ", "
                    + text(row, R.id.txtSurchargeIn) + ", " + text(row, R.id.txtSurchargeOut).replace(" (Dr)", "") + ", "
                    + text(row, R.id.txtPaymentIn) + ", , , " + text(row, R.id.txtRevertOut);
            assertTrue(line + " in " + text, text.contains(line));
        }
    }

    @Test
    public void longDownlineStatementPdfGoesOnToASecondPage() throws Exception {
        for (int i = 1; i <= 20; i++) { // Dinesh's statement: the seeded line and 20 more, more than an A4 page holds
            // Each GET adds a DR line of 10, remarked line1 to line20, straight to the downline
            // statement through the outstanding URL, so the statement then holds 21 rows.
            CustomHttpClient.executeHttpGet(AppUtils.ADDOUTSTANDING_URL.replace("<mob>", "9000000002").replace("<pin>", "2222")
                    .replace("<rmo>", "9000000003").replace("<adcm>", "0").replace("<amt>", "10").replace("<cd>", "DR")
                    .replace("<rmk>", "line" + i));
        }
        NavigationDrawerActivity mohan = PaymentJobsTest.homeAs("9000000002", "2222");
        OutstandingJobsTest.downlineStatement(mohan, 21);
        OutstandingJobsTest.share(mohan).findViewById(R.id.tblsharepdf).performClick();
        try (PDDocument pdf = PDDocument.load(sharedPdf(mohan))) {
            // 21 rows overflow the first page, and the text of page 2 ends with the remark of the
            // last line added.
            assertEquals(2, pdf.getNumberOfPages());
            PDFTextStripper secondPage = new PDFTextStripper();
            secondPage.setStartPage(2);
            assertTrue(secondPage.getText(pdf).trim().endsWith(", line20"));
        }
    }
}
