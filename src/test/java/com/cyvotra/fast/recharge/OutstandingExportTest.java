/*
 * Exports a child's outstanding statement to an Excel file and checks the file against the rows on
 * screen. Setup marks external storage as mounted and creates its directory so the export can
 * write, then sets the top account's credentials in AppUtils. The test opens the downline, whose
 * first row opens the child's statement screen. Once its two rows have arrived, the share dialog's
 * Excel option writes the file, which is read back with Apache POI's HSSF classes and compared
 * cell by cell.
 */
package com.cyvotra.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotra.fast.recharge.activity.NavigationDrawerActivity;
import com.cyvotra.fast.recharge.fragments.OutstandingStatementActivity;
import com.cyvotra.fast.recharge.utils.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.portal.Portal;
import stubs.portal.PortalServer;

/** A child's outstanding statement is exported to an .xls file holding the rows the screen shows. */
@RunWith(PortalTestRunner.class)
public class OutstandingExportTest {

    @BeforeClass
    public static void startPortal() throws Exception {
        PortalServer.start();
    }

    /**
     * Idles the main looper and sleeps 25 ms per round until done holds or 200 rounds (about five
     * seconds) pass, then idles once more. It does not fail on timeout, so the caller's next
     * assertion catches a condition that never held. OutstandingDownlineTest uses it too.
     */
    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statementExportsToExcel() throws Exception {
        Portal.seed();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Without a mounted state and an existing directory the export has nowhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        AppUtils.RECHARGE_REQUEST_MOBILENO = "9000000001";
        AppUtils.RECHARGE_REQUEST_PIN = "1111";
        NavigationDrawerActivity home = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        home.openOutstandingAdmin();
        shadowOf(Looper.getMainLooper()).idle();
        ListView downline = home.findViewById(R.id.list_downline);
        // The first downline row's statement button replaces the container with the statement
        // screen.
        downline.getAdapter().getView(0, null, downline).findViewById(R.id.btn_downline_statement).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof OutstandingStatementActivity);

        final ListView rows = home.findViewById(R.id.ListViewout);
        // The statement rows are fetched off the main thread, so the test waits for them before
        // counting.
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        assertEquals(2, rows.getAdapter().getCount());

        // Sharing shows a dialog of formats; the Excel option is clicked without any idle, so the
        // file must be written within the click.
        home.findViewById(R.id.imageViewshare).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.tblshareexcel).performClick();

        // Exactly one file is expected in the report folder under external storage.
        File[] files = new File(Environment.getExternalStorageDirectory(), "SampleApp/ReportFolder").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".xls"));
        // try-with-resources closes both the workbook and its stream even when an assertion fails.
        try (InputStream in = new FileInputStream(files[0]); HSSFWorkbook book = new HSSFWorkbook(in)) {
            HSSFSheet sheet = book.getSheetAt(0);
            // Row 0 is the header, with Amount in column 5.
            assertEquals("Amount", sheet.getRow(0).getCell(5).getStringCellValue());
            // getLastRowNum is zero-based, so 2 means the header plus two data rows.
            assertEquals(2, sheet.getLastRowNum());
            for (int i = 0; i < 2; i++) {
                android.view.View shown = rows.getAdapter().getView(i, null, rows);
                // Columns 2, 5 and 7 of each data row hold the texts of the txtCompayIn,
                // txtSurchargeIn and txtPaymentIn views, one sheet row below the matching screen
                // row.
                assertEquals(text(shown, R.id.txtCompayIn), sheet.getRow(i + 1).getCell(2).getStringCellValue());
                assertEquals(text(shown, R.id.txtSurchargeIn), sheet.getRow(i + 1).getCell(5).getStringCellValue());
                assertEquals(text(shown, R.id.txtPaymentIn), sheet.getRow(i + 1).getCell(7).getStringCellValue());
            }
            // The first data row's amount is 5000.00, and the second row's column 7 reads CR.
            assertEquals("5000.00", sheet.getRow(1).getCell(5).getStringCellValue());
            assertEquals("CR", sheet.getRow(2).getCell(7).getStringCellValue());
        }
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
