/*
 * Checks the statement report after a recharge made from home: a week-long range lists seven rows
 * with the recharge first, and a past month lists nothing.
 */
package com.cyvotra.fast.recharge;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.cyvotra.fast.recharge.fragments.StatementsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The statement lists every move of the balance, a recharge made first at its top. */
@RunWith(PortalTestRunner.class)
public class StatementJobsTest extends HomeJobs {

    /**
     * Passed to openFromHome to reach the statements screen.
     */
    static final int STATEMENTS = 6;

    @Test
    public void rechargeMadeFirstIsTheNewestStatementLine() {
        ReportJobsTest.rechargeFromHome(home, "9876543210", 2, "100");
        // The statements list lives in the tab at index 1 of that screen, which must be a
        // StatementsFragment.
        View statement = tab(openFromHome(STATEMENTS), 1, StatementsFragment.class).getView();
        ReportJobsTest.submit(statement, ReportJobsTest.day(-7), ReportJobsTest.day(0));
        ListView rows = statement.findViewById(R.id.lazyList);
        assertEquals(7, rows.getAdapter().getCount());
        View newest = rows.getAdapter().getView(0, null, rows);
        // Row 0 is the newest entry; remark, payment type, amount and the user's amount after it
        // are joined into one string to compare.
        assertEquals("Prepaid Vodafone 9876543210 Recharge 100.0 1150.5", text(newest, R.id.txtRemark) + " "
                + text(newest, R.id.txtPaymentTypeId) + " " + text(newest, R.id.txtAmount) + " " + text(newest, R.id.txtUserAmount));
        View oldest = rows.getAdapter().getView(6, null, rows);
        assertEquals("Refund 2458.5", text(oldest, R.id.txtPaymentTypeId) + " " + text(oldest, R.id.txtUserAmount));
        // A January 2020 range holds no entries, so submit returns ReportJobsTest's empty-range
        // result.
        assertEquals(ReportJobsTest.EMPTY_RANGE, ReportJobsTest.submit(statement, "2020/01/01", "2020/01/31"));
    }
}
