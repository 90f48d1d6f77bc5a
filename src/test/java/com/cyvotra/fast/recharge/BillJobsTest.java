/*
 * Drives the four utility-bill tabs reached from the home grid. Each test starts from a seller
 * balance of 1250.50, fetches a bill where the tab supports it, and pays it. It then checks that
 * the balance dropped by exactly the amount paid, and where it fetches again, that the bill now
 * shows nothing due. HomeJobs supplies the helpers that type into fields, click, and read dialogs,
 * toasts and the balance.
 */
package com.cyvotra.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvotra.fast.recharge.fragments.UtilityElectricityBillFragment;
import com.cyvotra.fast.recharge.fragments.UtilityGASFragment;
import com.cyvotra.fast.recharge.fragments.UtilityGasBillFragment;
import com.cyvotra.fast.recharge.fragments.UtilityLandlineBillFragment;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Utility bills, fetched and paid from the seller's balance. */
@RunWith(PortalTestRunner.class)
public class BillJobsTest extends HomeJobs {

    /**
     * Opens the utility screen and asserts the starting balance of 1250.50 that every expected
     * balance below is derived from. It then switches to the given tab, which must hold a fragment
     * of the given type.
     */
    private View page(int tab, Class<? extends Fragment> type) {
        Fragment utility = openFromHome(UTILITY);
        assertEquals("1250.50", text(utility.getView(), R.id.tv_rs));
        return tab(utility, tab, type).getView();
    }

    /**
     * Clicks a fetch button and returns the text of one line of the dialog that click opens.
     */
    private static String fetch(View button, int line) {
        return text(clickForDialog(button).getWindow().getDecorView(), line);
    }

    @Test
    public void electricityBillIsFetchedThenPaid() {
        View page = page(0, UtilityElectricityBillFragment.class);
        type(page, R.id.eleedtmobile, "53012345678");
        // The fetched bill of 1245.60 fills the customer name and puts 1246 in the amount field.
        assertEquals("Bill Amount : 1245.60", fetch(page.findViewById(R.id.elebtncustinfo), R.id.textdthmonthrech));
        assertEquals("Harish Mehta", text(page, R.id.eleedtusername));
        assertEquals("1246", text(page, R.id.eleedtamount));
        type(page, R.id.eleedtusermobile, "9898989898");
        page.findViewById(R.id.elebtnproceed).performClick();
        String answer = confirm();
        assertTrue(answer, answer.startsWith("Electricity bill payment successful."));
        // 1250.50 − 1246 = 4.50, so the whole-rupee amount shown in the field is what was debited.
        assertEquals("4.50", balance());
        type(page, R.id.eleedtmobile, "53012345678");
        // The same consumer number fetched again after payment shows a zero bill.
        assertEquals("Bill Amount : 0.00", fetch(page.findViewById(R.id.elebtncustinfo), R.id.textdthmonthrech));
        home.openHomePage();
        idle();
        // The number search then lists the payment with the operator, the 1246.00 paid and the
        // closing balance of 4.50.
        View search = openFromHome(SEARCH).getView();
        type(search, R.id.edit_complaint, "53012345678");
        search.findViewById(R.id.button_complaintok).performClick();
        idle();
        View paid = listRow(search.findViewById(R.id.rv_Debit), 0);
        assertEquals("PaschimGujaratVijCompanyLimited 1246.00 4.50",
                text(paid, R.id.tv_servicename) + " " + text(paid, R.id.tv_amount) + " " + text(paid, R.id.tv_closingbal1));
    }

    @Test
    public void electricityWithBlankAmountIsRefused() {
        View page = page(0, UtilityElectricityBillFragment.class);
        type(page, R.id.eleedtmobile, "53012345678");
        type(page, R.id.eleedtusername, "Harish Mehta");
        type(page, R.id.eleedtusermobile, "9898989898");
        // With the amount left blank, the payment is refused and the balance stays at the starting
        // 1250.50.
        assertEquals("Invalid Amount.", clickForToast(page.findViewById(R.id.elebtnproceed)));
        assertEquals("1250.50", balance());
    }

    @Test
    public void gasBillIsFetchedThenPaid() {
        View page = page(1, UtilityGASFragment.class);
        type(page, R.id.eleedtmobile, "1000456789");
        // This fetch returns only the name, so the name, mobile number and amount are typed in by
        // hand.
        assertEquals("Name : Kiran Joshi", fetch(page.findViewById(R.id.elebtncustinfo), R.id.textdthcustname));
        type(page, R.id.eleedtusername, "Kiran Joshi");
        type(page, R.id.eleedtusermobile, "9898989898");
        type(page, R.id.eleedtamount, "655.40");
        page.findViewById(R.id.elebtnproceed).performClick();
        String answer = confirm();
        assertTrue(answer, answer.startsWith("Gas bill payment successful."));
        // 1250.50 − 655.40 = 595.10.
        assertEquals("595.10", balance());
        type(page, R.id.eleedtmobile, "1000456789");
        assertEquals("Bill Amount : 0.00", fetch(page.findViewById(R.id.elebtncustinfo), R.id.textdthmonthrech));
    }

    @Test
    public void insurancePremiumIsPaid() {
        // Tab 2 pays a premium of 1000, with a date typed into gasedtgroup, and 1250.50 − 1000 =
        // 250.50.
        View page = page(2, UtilityGasBillFragment.class);
        type(page, R.id.gasedtmobile, "12345678");
        type(page, R.id.gasedtamount, "1000");
        type(page, R.id.gasedtgroup, "12-05-1980");
        page.findViewById(R.id.gasbtnproceed).performClick();
        String answer = confirm();
        assertTrue(answer, answer.startsWith("Insurance bill payment successful."));
        assertEquals("250.50", balance());
    }

    @Test
    public void landlineBillsAreFetchedAndTheBsnlOneIsPaid() {
        View page = page(3, UtilityLandlineBillFragment.class);
        // Operator 1 with STD code 22 fetches a due of 1179.82 that is not paid. Operator 0 with
        // STD code 79 fetches 599.00, which is paid: 1250.50 − 599.00 = 651.50.
        select(page.findViewById(R.id.llinespinoperator), 1);
        type(page, R.id.edtstdcode, "22");
        type(page, R.id.llineedtmobile, "41234567");
        assertEquals("Due Amount : 1179.82", fetch(page.findViewById(R.id.llbtncustinfo), R.id.textdthmonthrech));
        select(page.findViewById(R.id.llinespinoperator), 0);
        type(page, R.id.llineedtmobile, "26401234");
        type(page, R.id.edtstdcode, "79");
        assertEquals("Due Amount : 599.00", fetch(page.findViewById(R.id.llbtncustinfo), R.id.textdthmonthrech));
        assertEquals("Ramesh Iyer", text(page, R.id.llineedtcustname));
        type(page, R.id.llineedtstdcode, "1234567");
        type(page, R.id.llineedtmobno, "9898989898");
        page.findViewById(R.id.llinebtnproceed).performClick();
        String answer = confirm();
        assertTrue(answer, answer.startsWith("Landline bill payment successful."));
        assertEquals("651.50", balance());
    }
}
