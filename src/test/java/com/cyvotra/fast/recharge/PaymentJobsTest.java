/*
 * Covers the distributor's payment screens and the retailer's payment requests. The tests log in a
 * second account with homeAs and open items of the distributor grid with open. They pick a page of
 * the tabbed payment or statement screen with tab, and confirm each action through
 * HomeJobs.confirm. Balances are read directly from the portal's account table, so each money
 * check is a seeded balance plus or minus the amounts moved.
 */
package com.cyvotra.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvotra.fast.recharge.activity.MainActivity;
import com.cyvotra.fast.recharge.activity.NavigationDrawerActivity;
import com.cyvotra.fast.recharge.fragments.ChildListFragment;
import com.cyvotra.fast.recharge.fragments.FullChildListFragment;
import com.cyvotra.fast.recharge.fragments.MydownLinePaymentFragment;
import com.cyvotra.fast.recharge.fragments.PaymentRequestListFragment;
import com.cyvotra.fast.recharge.fragments.RequestFragment;
import com.cyvotra.fast.recharge.fragments.RevertFragment;
import com.cyvotra.fast.recharge.fragments.TransferFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.portal.Portal;

/** Balance transfer and revert down the chain, the child list and full tree, my downline payments. */
@RunWith(PortalTestRunner.class)
public class PaymentJobsTest extends HomeJobs {

    /** Home grid positions of a distributor's screens (HomeFragment's grid_home2). */
    static final int PAYMENT = 3, CREATE_USER = 6, OUTSTANDING = 7, MONEY_TRANSFER = 8, STATEMENT = 12;

    /** Logs in as another seller (distributor Dinesh by default in these tests) and shows its home. */
    static NavigationDrawerActivity homeAs(String mobile, String pin) {
        // Repeats the login steps of HomeJobs.logInToHome for any mobile and PIN, then builds the
        // home activity from the intent the login started; the inherited home field is left as it
        // was.
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        type(start.getWindow().getDecorView(), R.id.login_Email, mobile);
        type(start.getWindow().getDecorView(), R.id.login_Password, pin);
        start.findViewById(R.id.Login_btn).performClick();
        idle();
        Intent next = shadowOf(start).getNextStartedActivity();
        NavigationDrawerActivity home = Robolectric.buildActivity(NavigationDrawerActivity.class, next).setup().get();
        idle();
        return home;
    }

    static Fragment open(NavigationDrawerActivity home, int position) {
        // Distributor screens sit in grid_home2, whose positions differ from the retailer grid
        // that openFromHome uses.
        GridView grid = home.findViewById(R.id.grid_home2);
        grid.performItemClick(null, position, position);
        idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static String money(String mobile) {
        return Portal.ACCOUNTS.get(mobile).balanceText();
    }

    @Test
    public void distributorTransfersToAChildPickedFromItsTree() {
        NavigationDrawerActivity dinesh = homeAs("9000000003", "3333");
        View transfer = tab(open(dinesh, PAYMENT), 0, TransferFragment.class).getView();
        type(transfer, R.id.et_mobile, "900000004");
        type(transfer, R.id.et_amount, "500");
        // A nine-digit mobile is refused with a toast.
        assertEquals("Invalid Mobile Number.", clickForToast(transfer.findViewById(R.id.btn_paymenttransfer)));

        // The search button loads the child tree into a dialog; a child's transfer button copies
        // that child's mobile into the form.
        Dialog tree = clickForDialog(transfer.findViewById(R.id.btn_search));
        ListView children = tree.findViewById(R.id.ListView01);
        assertEquals(2, children.getAdapter().getCount());
        View ravi = children.getAdapter().getView(0, null, children);
        assertTrue(text(ravi, R.id.spinnerTarget1).contains("9000000004\n5000.00"));
        ravi.findViewById(R.id.btntransfer).performClick();
        assertEquals("9000000004", text(transfer, R.id.et_mobile));

        transfer.findViewById(R.id.btn_paymenttransfer).performClick();
        String answer = confirm();
        assertTrue(answer, answer.startsWith("Transfer successful."));
        // 500 moves down one level: the distributor goes from 20000.00 to 19500.00 and the child
        // from 5000.00 to 5500.00.
        assertEquals("19500.00", money("9000000003"));
        assertEquals("5500.00", money("9000000004"));
    }

    @Test
    public void revertTakesBalanceBackFromAGrandchild() {
        NavigationDrawerActivity dinesh = homeAs("9000000003", "3333");
        View revert = tab(open(dinesh, PAYMENT), 1, RevertFragment.class).getView();
        type(revert, R.id.et_mobile, "9000000005");
        type(revert, R.id.et_amount, "5000");
        revert.findViewById(R.id.btn_paymentrevert).performClick();
        // 5000 is more than the grandchild holds, so the portal refuses the revert and no balance
        // changes.
        String refused = confirm();
        assertTrue(refused, refused.startsWith("Insufficient balance in Sita Retail's account."));

        // Both fields are typed again, so the second attempt does not depend on what the form kept
        // after the refusal.
        type(revert, R.id.et_mobile, "9000000005");
        type(revert, R.id.et_amount, "250.50");
        revert.findViewById(R.id.btn_paymentrevert).performClick();
        String answer = confirm();
        assertTrue(answer, answer.startsWith("Revert successful."));
        // Reverting 250.50 from the retailer gives the distributor 20000.00 + 250.50 = 20250.50
        // and leaves the retailer 1250.50 - 250.50 = 1000.00.
        assertEquals("20250.50", money("9000000003"));
        assertEquals("1000.00", money("9000000005"));
    }

    @Test
    public void childListFullTreeAndDownlinePayments() {
        NavigationDrawerActivity dinesh = homeAs("9000000003", "3333");
        Fragment payment = open(dinesh, PAYMENT);
        ListView children = tab(payment, 3, ChildListFragment.class).getView().findViewById(R.id.ListView01);
        assertEquals(2, children.getAdapter().getCount());
        View ravi = children.getAdapter().getView(0, null, children);
        assertEquals("Ravi Traders", text(ravi, R.id.tv_username1));
        // The first child's own children open in a dialog, and there is one of them.
        Dialog below = clickForDialog(ravi.findViewById(R.id.btn_childlist));
        ListView grandchildren = below.findViewById(R.id.ListView01);
        assertEquals(1, grandchildren.getAdapter().getCount());
        below.dismiss();

        ListView tree = tab(payment, 5, FullChildListFragment.class).getView().findViewById(R.id.rv_Debit);
        waitFor(() -> tree.getAdapter() != null);
        // The full tree has three entries, with the grandchild at row 1, right after the first
        // child.
        assertEquals(3, tree.getAdapter().getCount());
        assertEquals("9000000005", text(tree.getAdapter().getView(1, null, tree), R.id.tv_mobile));

        // The child row's transfer button switches the container to the transfer screen with that
        // child's mobile already filled in.
        ravi.findViewById(R.id.btn_transfer).performClick();
        idle();
        View transfer = dinesh.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals("9000000004", text(transfer, R.id.et_mobile));
        type(transfer, R.id.et_amount, "100");
        transfer.findViewById(R.id.btn_paymenttransfer).performClick();
        confirm();
        // A second transfer of 40 to the other child leaves the distributor at 20000.00 - 100 - 40
        // = 19860.00.
        type(transfer, R.id.et_mobile, "9000000006");
        type(transfer, R.id.et_amount, "40");
        transfer.findViewById(R.id.btn_paymenttransfer).performClick();
        confirm();

        dinesh.openHomePage();
        idle();
        RecyclerView payments = tab(open(dinesh, STATEMENT), 5, MydownLinePaymentFragment.class).getView().findViewById(R.id.rv_Debit);
        // Rows run oldest first: row 0 is the 100 transfer, and row 1's current balance is the
        // 19860.00 left after both transfers.
        assertEquals(2, payments.getAdapter().getItemCount());
        View first = listRow(payments, 0);
        assertEquals("RAVI TRADERS\n9000000004", text(first, R.id.tv_username1));
        assertEquals("100.00", text(first, R.id.tv_amount));
        assertEquals("19860.00", text(listRow(payments, 1), R.id.tv_current_amt1));

    }

    @Test
    public void retailerRequestsAPaymentFromItsParentAndSeesItInItsList() {
        // Uses the distributor's PAYMENT position on the retailer's grid, where position 3 also
        // opens the tabbed payment screen.
        Fragment payment = openFromHome(PAYMENT);
        View request = tab(payment, 2, RequestFragment.class).getView();
        // The parent is chosen by default and offers one bank; the final answer names the
        // retailer's parent.
        assertTrue(((RadioButton) request.findViewById(R.id.radioparent)).isChecked());
        Spinner banks = request.findViewById(R.id.spinner_paybank);
        assertEquals(1, banks.getAdapter().getCount());
        type(request, R.id.et_bankname, "HDFC Bank");
        type(request, R.id.et_acc_no, "50100777888999");
        type(request, R.id.et_amount, "750");
        type(request, R.id.et_remark, "Cash deposit");
        // Every other field is filled in, so the toast is about the missing UTR.
        assertEquals("Please enter valid UTF/REF No.", clickForToast(request.findViewById(R.id.btn_request)));
        type(request, R.id.et_utr, "UTR445566");
        Dialog info = clickForDialog(request.findViewById(R.id.btn_request));
        String answer = ((TextView) info.findViewById(android.R.id.message)).getText().toString();
        assertTrue(answer, answer.endsWith("of Rs.750.00 sent to Ravi Traders."));

        // The sent request appears as the only row on page 4.
        RecyclerView mine = tab(payment, 4, PaymentRequestListFragment.class).getView().findViewById(R.id.rv_Debit);
        assertEquals(1, mine.getAdapter().getItemCount());
    }

    @Test
    public void requestToAdminKeepsTheAdminsBanksAfterLeavingTheTab() {
        Fragment payment = openFromHome(PAYMENT);
        // Choosing the admin, moving to page 4 and coming back must keep both the choice and the
        // admin's two banks rather than falling back to the parent's one.
        tab(payment, 2, RequestFragment.class).getView().findViewById(R.id.radioadmin).performClick();
        idle();
        tab(payment, 4, PaymentRequestListFragment.class);
        View request = tab(payment, 2, RequestFragment.class).getView();
        assertTrue(((RadioButton) request.findViewById(R.id.radioadmin)).isChecked());
        assertEquals(2, ((Spinner) request.findViewById(R.id.spinner_paybank)).getAdapter().getCount());
    }
}
