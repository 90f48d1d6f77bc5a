/*
 * Covers the report screens opened from the seller's home and the drawer's date-wise report.
 * Static helpers create real ledger activity first, a prepaid recharge through the home screen or
 * a balance transfer through the payment screen, and PaymentJobsTest also uses these helpers. Each
 * test then opens a report tab, submits a date range built by day(), and checks row counts and
 * formatted values. The expected numbers follow from the seeded balance of 1250.50 plus the moves
 * each test makes.
 */
package com.cyvotra.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvotra.fast.recharge.activity.NavigationDrawerActivity;
import com.cyvotra.fast.recharge.fragments.CreditlistFragment;
import com.cyvotra.fast.recharge.fragments.DailyFragment;
import com.cyvotra.fast.recharge.fragments.DebitlistFragment;
import com.cyvotra.fast.recharge.fragments.MobileFragment;
import com.cyvotra.fast.recharge.fragments.MyTopUpFragment;
import com.cyvotra.fast.recharge.fragments.MydownLinePaymentDateFragment;
import com.cyvotra.fast.recharge.fragments.REchargesFragment;
import com.cyvotra.fast.recharge.fragments.RefundListFragment;
import com.cyvotra.fast.recharge.fragments.TransferFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The report pages (recharge, daily, credit, debit, refund, top-up) from home, and the date-wise report from the drawer. */
@RunWith(PortalTestRunner.class)
public class ReportJobsTest extends HomeJobs {

    /**
     * Passed to openFromHome like the other screen constants of HomeJobs.
     */
    static final int REPORT = 4;
    /**
     * The toast text a report shows when the submitted range holds no rows.
     */
    static final String EMPTY_RANGE = "No Data Found between Selected Dates..!";

    /** A prepaid recharge from the MOBILE tab of the home's recharge screen; back home after. */
    static void rechargeFromHome(NavigationDrawerActivity home, String number, int operator, String amount) {
        // Goes through the home's recharge page and then back to home, so callers can open another
        // screen with openFromHome afterwards.
        home.openRechargePage();
        idle();
        View mobile = tab(home.getSupportFragmentManager().findFragmentById(R.id.container), 0, MobileFragment.class).getView();
        type(mobile, R.id.login_mobile, number);
        ((Spinner) mobile.findViewById(R.id.spinner_recharge_operator)).setSelection(operator);
        type(mobile, R.id.amount, amount);
        idle();
        mobile.findViewById(R.id.rechargebutton).performClick();
        // The click opens a confirmation AlertDialog; pressing its positive button sends the
        // recharge and yields the result dialog.
        AlertDialog info = (AlertDialog) clickForDialog(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        String answer = ((TextView) info.findViewById(android.R.id.message)).getText().toString();
        assertTrue(answer, answer.startsWith("Prepaid recharge successful."));
        home.openHomePage();
        idle();
    }

    static String day(int daysFromToday) {
        // The day count is multiplied by a long constant, so the product is computed in long and
        // cannot overflow; for example, -7 gives the date seven days before now in yyyy/MM/dd.
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date(System.currentTimeMillis() + daysFromToday * 86_400_000L));
    }

    /** Types the dates into a report page and presses Submit; returns the toast, if any. */
    static String submit(View page, String start, String end) {
        type(page, R.id.et_startdate, start);
        type(page, R.id.et_enddate, end);
        return clickForToast(page.findViewById(R.id.btn_submit));
    }

    /** A balance transfer from the payment screen of a seller's home (grid_home2), back home after. */
    static void transfer(NavigationDrawerActivity from, String to, String amount) {
        // Transfers from the first tab of the payment screen and requires the confirmation to
        // report success.
        View transfer = tab(PaymentJobsTest.open(from, PaymentJobsTest.PAYMENT), 0, TransferFragment.class).getView();
        type(transfer, R.id.et_mobile, to);
        type(transfer, R.id.et_amount, amount);
        transfer.findViewById(R.id.btn_paymenttransfer).performClick();
        assertTrue(confirm().startsWith("Transfer successful."));
        from.openHomePage();
        idle();
    }

    @Test
    public void rechargeMadeFirstIsInTheRechargeReportWithItsCommission() {
        rechargeFromHome(home, "9876543210", 2, "100");
        View report = tab(openFromHome(REPORT), 0, REchargesFragment.class).getView();
        submit(report, day(-7), day(0));
        ListView rows = report.findViewById(R.id.lazyList);
        // Five rows fall within the last seven days once the new recharge is added.
        assertEquals(5, rows.getAdapter().getCount());
        View newest = rows.getAdapter().getView(0, null, rows);
        // This report shows unformatted numbers such as 100.0 and 1250.5; 1250.5 - 100 = 1150.5 is
        // the closing balance, and 3.00 is the commission.
        assertEquals("Vodafone 9876543210 100.0 1250.5 1150.5 3.00", text(newest, R.id.txtServiceName) + " "
                + text(newest, R.id.txtMobileNo) + " " + text(newest, R.id.txtAmount) + " " + text(newest, R.id.txtOpeningBal)
                + " " + text(newest, R.id.txtClosingBal) + " " + text(newest, R.id.txtCommission));
        // A range in January 2020 holds no rows and returns the empty-range toast.
        assertEquals(EMPTY_RANGE, submit(report, "2020/01/01", "2020/01/31"));
    }

    @Test
    public void dailyStatementHasADayRowForEachDayWithMoves() {
        rechargeFromHome(home, "9876543210", 2, "100");
        View daily = tab(openFromHome(REPORT), 1, DailyFragment.class).getView();
        submit(daily, day(-7), day(0));
        ListView rows = daily.findViewById(R.id.lazyList);
        assertTrue(rows.getAdapter().getCount() > 1);
        View today = rows.getAdapter().getView(0, null, rows);
        // The first row is today's, with closing 1150.5 after the 100 recharge.
        assertEquals("1150.5", text(today, R.id.txtClosingBal));
        double refunds = 0;
        // Refunds are summed over all day rows, which must total 248.0 within the range.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            refunds += Double.parseDouble(text(rows.getAdapter().getView(i, null, rows), R.id.txtRefundIn));
        }
        assertEquals(248.0, refunds, 0.001);
        assertEquals(EMPTY_RANGE, submit(daily, "2020/01/01", "2020/01/31"));
    }

    @Test
    public void creditDebitAndRefundListsSplitTheLedger() {
        Fragment reports = openFromHome(REPORT);
        RecyclerView credits = tab(reports, 2, CreditlistFragment.class).getView().findViewById(R.id.rv_Debit);
        // Credit, debit and refund tabs are indexes 2, 3 and 4 of the same report pager.
        assertEquals(2, credits.getAdapter().getItemCount());
        assertEquals("Refund of failed recharge Idea 9876505678", text(listRow(credits, 0), R.id.tv_remark1));
        RecyclerView debits = tab(reports, 3, DebitlistFragment.class).getView().findViewById(R.id.rv_Debit);
        assertEquals(4, debits.getAdapter().getItemCount());
        assertEquals("1250.50", text(listRow(debits, 0), R.id.tv_current_amt1));
        RecyclerView refunds = tab(reports, 4, RefundListFragment.class).getView().findViewById(R.id.rv_Debit);
        assertEquals(2, refunds.getAdapter().getItemCount());
        assertEquals("9876501234", text(listRow(refunds, 1), R.id.tv_mobilenum));
    }

    @Test
    public void transfersFromTheParentAreTheRetailersTopUps() {
        NavigationDrawerActivity ravi = PaymentJobsTest.homeAs("9000000004", "4444");
        // Two transfers from Ravi to the seller, 300 and 200, become the seller's top-ups.
        transfer(ravi, SELLER, "300");
        transfer(ravi, SELLER, "200");
        // home is rebuilt as the seller because openFromHome works on that field.
        home = PaymentJobsTest.homeAs(SELLER, "5555");
        RecyclerView topUps = tab(openFromHome(REPORT), 5, MyTopUpFragment.class).getView().findViewById(R.id.rv_Debit);
        assertEquals(2, topUps.getAdapter().getItemCount());
        // The newest top-up is 200.00, and the balance after it is 1250.50 + 300 + 200 = 1750.50.
        assertEquals("200.00 1750.50", text(listRow(topUps, 0), R.id.tv_amount) + " " + text(listRow(topUps, 0), R.id.tv_current_amt1));
    }

    @Test
    public void dateWiseReportListsTheDaysDownlinePayments() {
        NavigationDrawerActivity dinesh = PaymentJobsTest.homeAs("9000000003", "3333");
        transfer(dinesh, "9000000004", "100");
        transfer(dinesh, "9000000004", "50");
        dinesh.onNavigationItemSelected(new RoboMenuItem(R.id.nav_datewise_report));
        idle();
        Fragment report = dinesh.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView rows = tab(report, 0, MydownLinePaymentDateFragment.class).getView().findViewById(R.id.rv_Debit);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Row 1 holds the second transfer of 50.00, so this list keeps the order in which the
        // transfers were made.
        assertEquals("50.00", text(listRow(rows, 1), R.id.tv_amount));
        // iv_left moves to the previous day, which has no payments, so a toast appears.
        assertEquals("Data Not Found", clickForToast(report.getView().findViewById(R.id.iv_left)));
    }

    @Test
    public void pickingADayInTheDateWiseReportShowsThatDay() {
        NavigationDrawerActivity dinesh = PaymentJobsTest.homeAs("9000000003", "3333");
        transfer(dinesh, "9000000004", "100");
        dinesh.onNavigationItemSelected(new RoboMenuItem(R.id.nav_datewise_report));
        idle();
        View report = dinesh.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        report.findViewById(R.id.et_startdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 0 is January; confirming that day finds no
        // payments.
        picker.updateDate(2020, 0, 1);
        assertEquals("Data Not Found", clickForToast(picker.getButton(DialogInterface.BUTTON_POSITIVE)));
    }
}
