/*
 * Checks two commission screens opened from the retailer's home grid: the per-service slab and the
 * date-wise report. The date-wise tests first make recharges through ReportJobsTest's helper so
 * the report has rows for today. They then read the list and totals, move to another day with the
 * arrow or the date picker, and compare the totals before and after a pull-to-refresh.
 */
package com.cyvotra.fast.recharge;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The commission slab, and the commission earned on the day's recharges (made first). */
@RunWith(PortalTestRunner.class)
public class CommissionJobsTest extends HomeJobs {

    static final int COMMISSION = 12, DATEWISE_COMMISSION = 13;

    @Test
    public void slabListsEachServicesCommission() {
        ListView slab = openFromHome(COMMISSION).getView().findViewById(R.id.rv_Debit);
        // The slab has 21 rows; row 1 is built through the adapter to read its name, rate and
        // type.
        assertEquals(21, slab.getAdapter().getCount());
        View vodafone = slab.getAdapter().getView(1, null, slab);
        assertEquals("Vodafone 3.00 Prepaid", text(vodafone, R.id.tv_servicename) + " " + text(vodafone, R.id.tv_commision)
                + " " + text(vodafone, R.id.tv_rechargetype));
    }

    @Test
    public void dateWiseCommissionOfTheDaysRecharges() {
        // Recharges of 100 and 200 give the 300 total; with row 0 at 5.00, the other row accounts
        // for the remaining 3.00 of the 8 commission.
        ReportJobsTest.rechargeFromHome(home, "9876543210", 2, "100");
        ReportJobsTest.rechargeFromHome(home, "9876500000", 1, "200");
        // Sita's seeded TataSky sale of Rs.299 (3%) was 20 hours ago: today too when it is after 20:00.
        int late = ReportJobsTest.day(0).equals(new SimpleDateFormat("yyyy/MM/dd", Locale.US)
                .format(new Date(System.currentTimeMillis() - 20 * 3600_000L))) ? 1 : 0;
        View screen = openFromHome(DATEWISE_COMMISSION).getView();
        ListView rows = screen.findViewById(R.id.rv_Debit);
        // late is 1 only when the instant 20 hours back still has today's date; at 21:00 it does,
        // adding a third row, 299 to the total and 8.97 to the commission.
        assertEquals(2 + late, rows.getAdapter().getCount());
        assertEquals("5.00", text(rows.getAdapter().getView(0, null, rows), R.id.tv_surcharge));
        assertEquals(300 + 299 * late, Double.parseDouble(text(screen, R.id.tv_totalrecharge1)), 0.001);
        assertEquals(8 + 8.97 * late, Double.parseDouble(text(screen, R.id.tv_totalcommission1)), 0.001);
        // The next day has no rows, so the arrow raises a toast and empties the list.
        assertEquals("No Data Found ..!", clickForToast(screen.findViewById(R.id.iv_right)));
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void pullingToRefreshShowsTheSameTotals() {
        ReportJobsTest.rechargeFromHome(home, "9876543210", 2, "100");
        View screen = openFromHome(DATEWISE_COMMISSION).getView();
        ListView rows = screen.findViewById(R.id.rv_Debit);
        ListAdapter before = rows.getAdapter();
        String total = text(screen, R.id.tv_totalrecharge1), commission = text(screen, R.id.tv_totalcommission1);
        pullToRefresh(screen);
        // The refresh installs a new adapter, so a changed adapter instance marks the end of the
        // reload before the totals are compared.
        waitFor(() -> rows.getAdapter() != before);
        assertEquals(total + " " + commission,
                text(screen, R.id.tv_totalrecharge1) + " " + text(screen, R.id.tv_totalcommission1));
    }

    @Test
    public void pickingADayShowsThatDaysCommission() {
        ReportJobsTest.rechargeFromHome(home, "9876543210", 2, "100");
        View screen = openFromHome(DATEWISE_COMMISSION).getView();
        ListView rows = screen.findViewById(R.id.rv_Debit);
        screen.findViewById(R.id.et_startdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based; the picked day has no recharges, so confirming it
        // shows the toast and zeroes both the list and the commission.
        picker.updateDate(2020, 0, 1);
        assertEquals("No Data Found ..!", clickForToast(picker.getButton(DialogInterface.BUTTON_POSITIVE)));
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(0, Double.parseDouble(text(screen, R.id.tv_totalcommission1)), 0.001);
    }
}
