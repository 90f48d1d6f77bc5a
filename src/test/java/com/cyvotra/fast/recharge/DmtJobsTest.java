/*
 * Drives the money-transfer flow as seller 9000000003. A new sender's number goes from the
 * validate screen to registration, then to adding a beneficiary, confirmed with an OTP read back
 * from the portal's SMS outbox. A known sender's number opens the beneficiary list directly. The
 * screens replace one another in the activity's container asynchronously, so the helpers wait for
 * an expected fragment type or adapter count instead of idling once. Seller balances are read
 * through PaymentJobsTest.money.
 */
package com.cyvotra.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvotra.fast.recharge.activity.NavigationDrawerActivity;
import com.cyvotra.fast.recharge.fragments.FragmentDMTAddBenificeryGo;
import com.cyvotra.fast.recharge.fragments.FragmentDMTBenifiListGo;
import com.cyvotra.fast.recharge.fragments.FragmentDMTRegistrationGo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.portal.Portal;

/** Money transfer — a new sender registers and adds a beneficiary with an OTP; a known one sends, checks, deletes. */
@RunWith(PortalTestRunner.class)
public class DmtJobsTest extends HomeJobs {

    private static final String SELLER2 = "9000000003";

    /**
     * The fragment now in the container, or null before any has been added.
     */
    private static Fragment screen(NavigationDrawerActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Polls until the container holds a fragment of the given type, which covers the asynchronous
     * replace after each step.
     */
    private static void waitForScreen(NavigationDrawerActivity home, Class<?> type) {
        waitFor(() -> type.isInstance(screen(home)));
    }

    /** The OTP the portal sent to the sender by SMS. */
    private static String otp() {
        // Takes the newest SMS. Element 1 is its text, and the OTP is the second space-separated
        // word, so a text like "Code 4821 for ..." yields 4821.
        String[] sms = Portal.SMS_OUTBOX.get(Portal.SMS_OUTBOX.size() - 1);
        return sms[1].split(" ")[1];
    }

    /**
     * Types the newest OTP into the latest dialog and submits it. The field's root view is passed
     * because type looks the id up under a view.
     */
    private static void enterOtp() {
        Dialog otp = ShadowDialog.getLatestDialog();
        type(otp.findViewById(R.id.edtotp).getRootView(), R.id.edtotp, otp());
        otp.findViewById(R.id.btnotpsend).performClick();
    }

    /**
     * Waits until the list has an adapter holding exactly count rows, then returns the list.
     */
    private static ListView beneficiaries(NavigationDrawerActivity home, int count) {
        ListView list = home.findViewById(R.id.lvbenilist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void newSenderRegistersAndAddsABeneficiaryWithTheOtp() {
        NavigationDrawerActivity home = PaymentJobsTest.homeAs(SELLER2, "3333");
        View validate = PaymentJobsTest.open(home, PaymentJobsTest.MONEY_TRANSFER).getView();
        // A nine-digit number is refused with a toast; the ten-digit number that follows proceeds.
        type(validate, R.id.dmtedtmobile, "982222222");
        assertEquals("Invalid Mobile Number", clickForToast(validate.findViewById(R.id.dmtbtnproceed)));
        type(validate, R.id.dmtedtmobile, "9822222222");
        validate.findViewById(R.id.dmtbtnproceed).performClick();
        waitForScreen(home, FragmentDMTRegistrationGo.class);

        View register = screen(home).getView();
        Spinner states = register.findViewById(R.id.spinstate);
        // Waits for the four states to load before the form is filled and submitted.
        waitFor(() -> states.getAdapter() != null && states.getAdapter().getCount() == 4);
        // The mobile number carries over from the validate screen.
        assertEquals("9822222222", text(register, R.id.dmtedtmobileno));
        type(register, R.id.dmtedtfirstname, "Nisha Mehta");
        type(register, R.id.dmtedtaddress, "4 Park Lane");
        type(register, R.id.dmtedtcity, "Surat");
        type(register, R.id.dmtedtpincode, "39500");
        // The toast record is reset so that the wait below can only be satisfied by the toast this
        // submit produces.
        ShadowToast.reset();
        register.findViewById(R.id.dmtbtnsubmitreg).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A five-digit PIN code is refused. The six-digit one that follows leads to the
        // add-beneficiary screen.
        assertEquals("Invalid PIN code 39500.", ShadowToast.getTextOfLatestToast());
        type(register, R.id.dmtedtpincode, "395007");
        register.findViewById(R.id.dmtbtnsubmitreg).performClick();
        waitForScreen(home, FragmentDMTAddBenificeryGo.class);

        View add = screen(home).getView();
        // Bank position 2 shows the IFSC row. Verifying the code opens a dialog that names the
        // branch.
        select(add.findViewById(R.id.spinbank), 2);
        assertEquals(View.VISIBLE, add.findViewById(R.id.linlayifsc).getVisibility());
        type(add, R.id.dmtedtifsc, "HDFC0000240");
        Dialog branch = clickForDialog(add.findViewById(R.id.dmtbtnverify));
        assertTrue(((TextView) branch.findViewById(R.id.textViewmsg1)).getText().toString().contains("Branch Name : City Centre"));
        type(add, R.id.dmtedtaccname, "Nisha Mehta");
        type(add, R.id.dmtedtaccno, "50100987654321");
        // Submitting opens a dialog and then the OTP dialog. Entering the OTP adds the beneficiary
        // and leads to the list with one row.
        clickForDialog(add.findViewById(R.id.dmtbtnsubmitadd));
        enterOtp();
        waitForScreen(home, FragmentDMTBenifiListGo.class);
        ListView list = beneficiaries(home, 1);
        assertTrue(text(list.getAdapter().getView(0, null, list), R.id.spinnerTarget1).contains("Acc No: 50100987654321"));
    }

    @Test
    public void knownSenderVerifiesSendsChecksAndDeletes() {
        NavigationDrawerActivity home = PaymentJobsTest.homeAs(SELLER2, "3333");
        View validate = PaymentJobsTest.open(home, PaymentJobsTest.MONEY_TRANSFER).getView();
        type(validate, R.id.dmtedtmobile, "9811111111");
        validate.findViewById(R.id.dmtbtnproceed).performClick();
        waitForScreen(home, FragmentDMTBenifiListGo.class);
        // The known sender has two beneficiaries. Row 1 starts unverified, so its verify button is
        // visible.
        ListView list = beneficiaries(home, 2);
        View lata = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, lata.findViewById(R.id.btnverifynew).getVisibility());
        lata.findViewById(R.id.btnverifynew).performClick();
        // Verification debits the seller to 19997.00, and the row then reads as verified.
        waitFor(() -> "19997.00".equals(PaymentJobsTest.money(SELLER2)));
        waitFor(() -> text(list.getAdapter().getView(1, null, list), R.id.spinnerTarget1).startsWith("Varified: Yes"));

        // 6000 goes by IMPS with a charge of 60.00 and 500 by NEFT with 10.00: 19997.00 − 6060.00
        // − 510.00 = 13427.00.
        send(list, 0, "6000", true);
        send(list, 1, "500", false);
        assertEquals("13427.00", PaymentJobsTest.money(SELLER2));

        // The transactions tab lists three entries. The NEFT one, row 2, is Pending until its
        // status check reports Success.
        home.findViewById(R.id.linlayhrztrbb).performClick();
        ListView sent = home.findViewById(R.id.lvtranslist);
        waitFor(() -> sent.getAdapter().getCount() == 3);
        View neft = sent.getAdapter().getView(2, null, sent);
        assertTrue(text(neft, R.id.transTarget1).contains("Status: Pending"));
        Dialog status = clickForDialog(neft.findViewById(R.id.imagechkst));
        assertTrue(((TextView) status.findViewById(R.id.textViewmsg1)).getText().toString().contains("is Success"));

        home.findViewById(R.id.linlayhrzrechargebb).performClick();
        // Deleting row 1 asks for confirmation and then an OTP, after which one beneficiary
        // remains.
        beneficiaries(home, 2).getAdapter().getView(1, null, list).findViewById(R.id.imagedeletebene).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.BTN_OK1).performClick();
        // The OTP dialog appears only after the confirmation's request completes, so the test
        // waits for its field before entering the code.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edtotp) != null);
        enterOtp();
        waitForScreen(home, FragmentDMTBenifiListGo.class);
        waitFor(() -> screen(home).getView() != null);
        // The list is looked up again from the current fragment instead of reusing the earlier
        // reference.
        ListView left = screen(home).getView().findViewById(R.id.lvbenilist);
        waitFor(() -> left.getAdapter() != null && left.getAdapter().getCount() == 1);

        home.openHomePage();
        idle();
        // From home, the validate screen's transaction-list dialog shows today's three transfers,
        // with the NEFT one now Success.
        View validate2 = PaymentJobsTest.open(home, PaymentJobsTest.MONEY_TRANSFER).getView();
        validate2.findViewById(R.id.dmtbtntranslist).performClick();
        Dialog today = ShadowDialog.getLatestDialog();
        today.findViewById(R.id.btnSubmitdmr).performClick();
        ListView all = today.findViewById(R.id.lazyListdmr);
        waitFor(() -> all.getAdapter().getCount() == 3);
        assertTrue(text(all.getAdapter().getView(2, null, all), R.id.transTarget1).contains("Status: Success"));
    }

    /** Opens the transfer dialog of beneficiary n, checks the charge and sends the amount by IMPS or NEFT. */
    private static void send(ListView list, int n, String amount, boolean imps) {
        // Each call opens a fresh transfer dialog from the row's transfer button.
        list.getAdapter().getView(n, null, list).findViewById(R.id.btntransfer).performClick();
        Dialog transfer = ShadowDialog.getLatestDialog();
        type(transfer.findViewById(R.id.dmtedtamnt).getRootView(), R.id.dmtedtamnt, amount);
        ((RadioButton) transfer.findViewById(imps ? R.id.radioButtonimps : R.id.radioButtonneft)).setChecked(true);
        Dialog charge = clickForDialog(transfer.findViewById(R.id.dmtbtntfrcheckcharges));
        // The expected charge depends only on the mode, so callers must send 6000 by IMPS and 500
        // by NEFT.
        String expected = imps ? "DMR Charge for Rs.6000.00 = 60.00" : "DMR Charge for Rs.500.00 = 10.00";
        assertEquals(expected, ((TextView) charge.findViewById(R.id.textViewmsg1)).getText().toString());
        charge.dismiss();
        transfer.findViewById(R.id.dmtbtntfrproceed).performClick();
        idle();
        String text = "";
        // Several dialogs can be shown at once. The result is found by scanning all shown dialogs
        // for a message that starts with this amount's transfer total, and the last match is kept.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView message = shown.findViewById(R.id.textViewmsg1);
            if (message != null && message.getText().toString().startsWith("Transfer Total Amount = " + amount)) {
                text = message.getText().toString();
            }
        }
        // IMPS reports success at once, while NEFT is reported as pending.
        assertTrue(text, text.contains(imps ? "Transaction successful" : "Transaction pending (NEFT)"));
    }
}
