/*
 * Drives the recharge screen's DTH and postpaid tabs and the DTH booking screen from the seller's
 * home, using the HomeJobs helpers. Each test starts from the seeded balance of 1250.50 and checks
 * the displayed balance or the portal's transaction list after a recharge. The customer info,
 * plan, R-offer, channel and heavy-refresh buttons each open a dialog whose content is read. The
 * refusal tests check that a bad field produces a toast and leaves the balance unchanged.
 */
package com.cyvotra.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.cyvotra.fast.recharge.fragments.DthFragment;
import com.cyvotra.fast.recharge.fragments.PPrechargeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.portal.RechargeApi;

/** DTH recharge with customer info, plans, R-offers and heavy refresh; postpaid; DTH booking. */
@RunWith(PortalTestRunner.class)
public class RechargeJobsTest extends HomeJobs {

    /**
     * Spinner positions used with select() for the DTH operator lists.
     */
    private static final int TATA_SKY = 4, AIRTEL_DTH = 1;

    @Test
    public void dthRechargeDebitsTheBalanceAndTopsUpTheSubscriber() {
        Fragment recharge = openFromHome(RECHARGE);
        // The recharge screen starts with the seeded 1250.50 shown in tv_rs.
        assertEquals("1250.50", text(recharge.getView(), R.id.tv_rs));
        View dth = tab(recharge, 1, DthFragment.class).getView();
        select(dth.findViewById(R.id.spinner_dth_operator), TATA_SKY);
        type(dth, R.id.customer, "1234567890");
        type(dth, R.id.dth_amount, "300");
        dth.findViewById(R.id.button_dth).performClick();
        String answer = confirm();
        assertTrue(answer, answer.startsWith("DTH recharge successful."));
        // 1250.50 - 300 = 950.50, so exactly the recharge amount was debited.
        assertEquals("950.50", balance());
        // The operator and customer number are set again before the info request.
        select(dth.findViewById(R.id.spinner_dth_operator), TATA_SKY);
        type(dth, R.id.customer, "1234567890");
        Dialog info = clickForDialog(dth.findViewById(R.id.dthbtncustinfo));
        assertEquals("Balance : 345.50", text(info.getWindow().getDecorView(), R.id.textdthbalance));
        home.openHomePage();
        idle();
        // The newest last-25 row repeats the recharge with opening 1250.50 and closing 950.50.
        View newest = listRow(openFromHome(LAST25).getView().findViewById(R.id.rv_Debit), 0);
        assertEquals("TataSky 1234567890 300.00 1250.50 950.50", text(newest, R.id.tv_servicename) + " "
                + text(newest, R.id.tv_mobilenum) + " " + text(newest, R.id.tv_amount) + " "
                + text(newest, R.id.tv_openingbal1) + " " + text(newest, R.id.tv_closingbal1));
    }

    @Test
    public void dthCustomerInfoPlansROffersAndHeavyRefresh() {
        View dth = tab(openFromHome(RECHARGE), 1, DthFragment.class).getView();
        select(dth.findViewById(R.id.spinner_dth_operator), AIRTEL_DTH);
        type(dth, R.id.customer, "3012345678");
        View info = clickForDialog(dth.findViewById(R.id.dthbtncustinfo)).getWindow().getDecorView();
        assertEquals("Name : Lata Desai", text(info, R.id.textdthcustname));
        ListView offers = clickForDialog(dth.findViewById(R.id.rechbtdthroffer)).findViewById(R.id.lazyList1);
        assertEquals(2, offers.getAdapter().getCount());
        ListView plans = clickForDialog(dth.findViewById(R.id.rechbtprepaidplandth)).findViewById(R.id.lazyList1);
        assertEquals(2, plans.getAdapter().getCount());
        // Tapping the three-month price of the first plan writes 597 into the amount field.
        plans.getAdapter().getView(0, null, plans).findViewById(R.id.text3month).performClick();
        assertEquals("597", text(dth, R.id.dth_amount));
        ListView channels = clickForDialog(dth.findViewById(R.id.rechbtndthchannel)).findViewById(R.id.lazyList1);
        assertEquals(2, channels.getAdapter().getCount());
        View heavy = clickForDialog(dth.findViewById(R.id.rechbtdthheavy)).getWindow().getDecorView();
        assertTrue(text(heavy, R.id.textViewmsg1).contains("Cust Name : Lata Desai"));
    }

    @Test
    public void dthRechargeWithoutCustomerNumberIsRefused() {
        View dth = tab(openFromHome(RECHARGE), 1, DthFragment.class).getView();
        select(dth.findViewById(R.id.spinner_dth_operator), TATA_SKY);
        type(dth, R.id.dth_amount, "300");
        // The missing customer number is caught before any request; the unchanged balance confirms
        // nothing was debited.
        assertEquals("Invalid Customer Number.", clickForToast(dth.findViewById(R.id.button_dth)));
        assertEquals("1250.50", balance());
    }

    @Test
    public void postpaidBillIsPaidAndBsnlInfoShown() {
        View pp = tab(openFromHome(RECHARGE), 2, PPrechargeFragment.class).getView();
        select(pp.findViewById(R.id.spinner_special_operator), 5);
        type(pp, R.id.special, "9412345678");
        View info = clickForDialog(pp.findViewById(R.id.button_ppbsnl)).getWindow().getDecorView();
        assertTrue(text(info, R.id.textViewmsg1).startsWith("BSNL Postpaid\n9412345678\nDesc :\nBSNL Karnataka"));
        type(pp, R.id.amount_special, "450");
        pp.findViewById(R.id.button_specialrecharge).performClick();
        String answer = confirm();
        assertTrue(answer, answer.startsWith("Postpaid recharge successful."));
        // The 450 bill brings the balance from 1250.50 to 800.50, which is also the closing value
        // of the newest transaction.
        assertEquals("800.50", balance());
        assertEquals("Postpaid BSNL 9412345678 800.50", row(0));
    }

    @Test
    public void postpaidWithShortNumberIsRefused() {
        View pp = tab(openFromHome(RECHARGE), 2, PPrechargeFragment.class).getView();
        select(pp.findViewById(R.id.spinner_special_operator), 3);
        // A five-digit number is too short and is refused with a toast.
        type(pp, R.id.special, "98123");
        type(pp, R.id.amount_special, "450");
        assertEquals("Invalid Mobile Number.", clickForToast(pp.findViewById(R.id.button_specialrecharge)));
    }

    @Test
    public void dthBookingPaysTheSchemeFromTheBalance() {
        // The balance is raised to 3000.00 first so the booking can be paid; 3000.00 - 1899 leaves
        // the 1101.00 closing seen in the transaction row.
        stubs.portal.Portal.ACCOUNTS.get(SELLER).balance = new java.math.BigDecimal("3000.00");
        View booking = openFromHome(DTH_BOOKING).getView();
        fillDthBooking(booking, 1, "395007");
        // The provider spinner holds seven entries and the scheme spinner three for the chosen
        // provider.
        assertEquals(7, ((Spinner) booking.findViewById(R.id.spindthprovider)).getAdapter().getCount());
        assertEquals(3, ((Spinner) booking.findViewById(R.id.spindthscheme)).getAdapter().getCount());
        assertEquals("1899", text(booking, R.id.rechedtamount));
        View info = clickForDialog(booking.findViewById(R.id.BTN_DTHreq)).getWindow().getDecorView();
        assertTrue(text(info, R.id.textViewmsg1), text(info, R.id.textViewmsg1).startsWith("DTH booking R"));
        assertEquals("DTH Booking TataSky 9876543210 1101.00", row(0));
    }

    @Test
    public void dthBookingAnsweredAfterTheUserLeftTheScreenDoesNotCrash() {
        stubs.portal.Portal.ACCOUNTS.get(SELLER).balance = new java.math.BigDecimal("3000.00");
        View booking = openFromHome(DTH_BOOKING).getView();
        fillDthBooking(booking, 1, "395007");
        booking.findViewById(R.id.BTN_DTHreq).performClick();
        // The progress dialog is taken now, while the request is still pending.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Leaving the screen before the answer arrives exercises the path where the response is
        // handled after the fragment is gone.
        home.getSupportFragmentManager().popBackStackImmediate();
        // Once the progress dialog is dismissed the response has been handled, and the booking
        // must still be recorded.
        waitFor(() -> !progress.isShowing());
        assertEquals("DTH Booking TataSky 9876543210 1101.00", row(0));
    }

    @Test
    public void dthBookingWithShortPincodeIsRefused() {
        View booking = openFromHome(DTH_BOOKING).getView();
        // A four-digit pincode is refused before sending, so the balance stays at 1250.50.
        fillDthBooking(booking, 2, "3950");
        assertEquals("Invalid Pincode.", clickForToast(booking.findViewById(R.id.BTN_DTHreq)));
        assertEquals("1250.50", balance());
    }

    /** Fills the DTH booking form: TataSky, the given scheme, and Ravi Kumar's details with the given pincode. */
    private static void fillDthBooking(View booking, int scheme, String pincode) {
        select(booking.findViewById(R.id.spindthprovider), TATA_SKY);
        select(booking.findViewById(R.id.spindthscheme), scheme);
        type(booking, R.id.edtdthmob, "9876543210");
        type(booking, R.id.rechedtmobilealt, "9876500000");
        type(booking, R.id.edtdthname, "Ravi Kumar");
        type(booking, R.id.edtdthaddress, "4 Lake View, Surat");
        type(booking, R.id.rechedtpincode, pincode);
    }

    /** The seller's n-th newest transaction as "kind operator number closing". */
    private static String row(int n) {
        // transactionsOf lists newest first, so n = 0 is the latest transaction.
        List<RechargeApi.Txn> list = RechargeApi.transactionsOf(SELLER);
        RechargeApi.Txn t = list.get(n);
        return t.kind + " " + t.operator + " " + t.number + " " + t.closing;
    }
}
