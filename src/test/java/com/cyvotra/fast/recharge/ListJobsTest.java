/*
 * Drives the retailer's list screens from the home grid: the last-25 transactions, a search for
 * one number's recharges, and the offers list with its order dialog. Each test either binds rows
 * with listRow or reads the toast that a click raises. Wherever money moves, it checks the
 * seller's balance in the portal's account table.
 */
package com.cyvotra.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import stubs.portal.Portal;

/** A number's recharges, the last 25 transactions, the offers list and an order. */
@RunWith(PortalTestRunner.class)
public class ListJobsTest extends HomeJobs {

    @Test
    public void lastTransactionsListNewestFirstWithBalances() {
        RecyclerView list = openFromHome(LAST25).getView().findViewById(R.id.rv_Debit);
        // There are four seeded rows, newest first; the top row's closing balance is its opening
        // minus the amount, 1549.50 - 299.00 = 1250.50, the seller's balance before any test
        // action.
        assertEquals(4, list.getAdapter().getItemCount());
        View newest = listRow(list, 0);
        assertEquals("TataSky 1234567890 299.00 1549.50 1250.50", text(newest, R.id.tv_servicename) + " "
                + text(newest, R.id.tv_mobilenum) + " " + text(newest, R.id.tv_amount) + " "
                + text(newest, R.id.tv_openingbal1) + " " + text(newest, R.id.tv_closingbal1));
        assertEquals("Airtel", text(listRow(list, 3), R.id.tv_servicename));
    }

    @Test
    public void searchListsTheNumbersRecharges() {
        View search = openFromHome(SEARCH).getView();
        type(search, R.id.edit_complaint, "9812345678");
        search.findViewById(R.id.button_complaintok).performClick();
        idle();
        RecyclerView list = search.findViewById(R.id.rv_Debit);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("49.00", text(listRow(list, 1), R.id.tv_amount));
    }

    @Test
    public void pullingToRefreshShowsTheRowsAnEmptySearchMissed() {
        View search = openFromHome(SEARCH).getView();
        // With a wrong PIN stored for the seller the search comes back empty; the right PIN is
        // restored before the refresh, so the reload finds both rows and shows the list again.
        Portal.ACCOUNTS.get(SELLER).pin = "0000";
        type(search, R.id.edit_complaint, "9812345678");
        assertEquals("Data Not Found", clickForToast(search.findViewById(R.id.button_complaintok)));
        Portal.ACCOUNTS.get(SELLER).pin = "5555";
        pullToRefresh(search);
        RecyclerView list = search.findViewById(R.id.rv_Debit);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void searchWithoutNumberIsRefused() {
        View search = openFromHome(SEARCH).getView();
        assertEquals("Please Enter Valid Number", clickForToast(search.findViewById(R.id.button_complaintok)));
    }

    /**
     * Expects three offers, checks that the chosen row is the receipt-roll offer, presses its book
     * button and returns the root view of the order dialog that opens.
     */
    private View orderForm(int offer) {
        RecyclerView list = openFromHome(OFFERS).getView().findViewById(R.id.rv_offer);
        assertEquals(3, list.getAdapter().getItemCount());
        View row = listRow(list, offer);
        assertEquals("Thermal Receipt Rolls", text(row, R.id.tv_mobilenum));
        row.findViewById(R.id.btnbook).performClick();
        idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void offerIsOrderedAndPaidFromTheBalance() {
        View form = orderForm(1);
        // The balance drops by the order's total: 1250.50 - 450.00 = 800.50.
        assertEquals("Rs. 450.0", text(form, R.id.txtTotalPrice));
        Dialog info = clickForDialog(form.findViewById(R.id.btnBookOrder));
        String answer = text(info.getWindow().getDecorView(), R.id.textViewmsg1);
        assertTrue(answer, answer.startsWith("Order R"));
        assertEquals("800.50", balance());
    }

    @Test
    public void orderBelowTheMinimumQuantityIsRefused() {
        View form = orderForm(1);
        // A quantity of 5 is below the offer's minimum, so the order is refused and the balance
        // stays where it was.
        type(form, R.id.edtQty, "5");
        assertEquals("Quantity must be grater or equal Minimum Quantity.", clickForToast(form.findViewById(R.id.btnBookOrder)));
        assertEquals("1250.50", balance());
    }
}
