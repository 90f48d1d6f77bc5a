/*
 * Tests user management through the running portal: creating users, changing the PIN and editing
 * the profile. Each test acts on a logged-in home, either the shared seller home from HomeJobs or
 * a distributor logged in through PaymentJobsTest.homeAs. It then checks both the app's dialogs,
 * toasts and field errors and what Portal.ACCOUNTS holds afterwards. Creating a user passes
 * through a confirm dialog and then a result dialog; a new parent can be picked from the downline
 * tree before the next user is created.
 */
package com.cyvotra.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvotra.fast.recharge.activity.MainActivity;
import com.cyvotra.fast.recharge.activity.NavigationDrawerActivity;
import com.cyvotra.fast.recharge.fragments.CreatuserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import stubs.portal.Portal;

/** Create users under the seller or its downline, change PIN (then log in with it), my profile. */
@RunWith(PortalTestRunner.class)
public class UserJobsTest extends HomeJobs {

    /**
     * Passed to openFromHome to reach the change-PIN and profile screens.
     */
    static final int CHANGE_PIN = 11, MY_PROFILE = 17;

    /**
     * The app's message dialogs show their text in R.id.textViewmsg1; this reads it from whichever
     * dialog is given.
     */
    private static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.textViewmsg1)).getText().toString();
    }

    @Test
    public void distributorCreatesUsersUnderItselfAndUnderAChild() {
        NavigationDrawerActivity dinesh = PaymentJobsTest.homeAs("9000000003", "3333");
        View create = PaymentJobsTest.open(dinesh, PaymentJobsTest.CREATE_USER).getView();
        type(create, R.id.et_uname, "K");
        type(create, R.id.customer, "9876500001");
        // A one-letter username fails the app's own check, so a toast appears and no confirm
        // dialog opens.
        assertEquals("Invalid Username", clickForToast(create.findViewById(R.id.btn_createuser)));

        type(create, R.id.et_uname, "Kiran Stores");
        create.findViewById(R.id.btn_createuser).performClick();
        // The confirm text shows the username with its space turned into an underscore: Kiran
        // Stores becomes Kiran_Stores.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(dialogText(confirm).endsWith("Mobile=9876500001\nUserName=Kiran_Stores"));
        String answer = dialogText(clickForDialog(confirm.findViewById(R.id.BTN_OK1)));
        assertTrue(answer, answer.startsWith("User created successfully."));
        Portal.Account kiran = Portal.ACCOUNTS.get("9876500001");
        // A user created directly under the distributor 9000000003 is stored as a Dealer with that
        // distributor as parent.
        assertEquals("Dealer", kiran.type);
        assertEquals("9000000003", kiran.parent.mobile);

        // The search button opens the downline tree; the distributor has three children listed.
        Dialog tree = clickForDialog(create.findViewById(R.id.btn_search));
        ListView children = tree.findViewById(R.id.ListView01);
        assertEquals(3, children.getAdapter().getCount());
        // The transfer button of the first row makes 9000000004 (Ravi Traders) the parent for the
        // next user, as textundercreate then states.
        children.getAdapter().getView(0, null, children).findViewById(R.id.btntransfer).performClick();
        assertEquals("You are creating Child under\nMobile=9000000004\nUserName=Ravi Traders", text(create, R.id.textundercreate));
        type(create, R.id.et_uname, "Meena Mobile");
        type(create, R.id.customer, "9876500002");
        create.findViewById(R.id.btn_createuser).performClick();
        answer = dialogText(clickForDialog(ShadowDialog.getLatestDialog().findViewById(R.id.BTN_OK1)));
        assertTrue(answer, answer.contains("Parent: Ravi Traders (9000000004)"));
        // A user created under the dealer Ravi Traders is stored as a User, and Ravi then has two
        // children.
        assertEquals("User", Portal.ACCOUNTS.get("9876500002").type);
        assertEquals(2, Portal.ACCOUNTS.get("9000000004").children.size());
    }

    @Test
    public void theFullFormCreatesAUserWithItsDetails() {
        NavigationDrawerActivity dinesh = PaymentJobsTest.homeAs("9000000003", "3333");
        // The full form is added directly, not through the drawer, and its view is taken back from
        // the container.
        dinesh.addFragment(new CreatuserFragment(), true);
        idle();
        View form = dinesh.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        type(form, R.id.et_uname, "Asha_Mart");
        type(form, R.id.et_firstname, "Asha");
        type(form, R.id.et_lastname, "Mart");
        type(form, R.id.customer, "9876500003");
        type(form, R.id.et_email, "asha.mart@example.com");
        type(form, R.id.et_address, "7 Ring Road");
        // A state is picked first, so the city spinner has entries and index 1 can be selected.
        select(form.findViewById(R.id.spinner_state), 12);
        ((Spinner) form.findViewById(R.id.spinner_city)).setSelection(1);
        String answer = dialogText(clickForDialog(form.findViewById(R.id.btn_createuser)));
        assertTrue(answer, answer.startsWith("User created successfully."));
        // Created with no other parent picked, the new account sits under the distributor who is
        // logged in.
        assertEquals("Distributor", Portal.ACCOUNTS.get("9876500003").parent.type);
        Dialog info = ShadowDialog.getLatestDialog();
        // The result dialog is dismissed so the next click's toast is read from the form itself.
        info.dismiss();

        // A five-digit mobile number fails the form's check, and the toast says so.
        type(form, R.id.customer, "98765");
        assertEquals("Invalid Mobileno", clickForToast(form.findViewById(R.id.btn_createuser)));
    }

    @Test
    public void changedPinTakesTheSellerBackToLoginWithTheNewPin() {
        View pin = openFromHome(CHANGE_PIN).getView();
        type(pin, R.id.et_oldpin, "1234");
        type(pin, R.id.et_newpin, "8642");
        pin.findViewById(R.id.btn_submit).performClick();
        // A wrong old PIN is refused on the field itself, with an error set on et_oldpin and no
        // dialog.
        assertEquals("Please Enter Correct Pin", ((EditText) pin.findViewById(R.id.et_oldpin)).getError().toString());

        type(pin, R.id.et_oldpin, "5555");
        type(pin, R.id.et_newpin, "8642");
        pin.findViewById(R.id.btn_submit).performClick();
        String answer = confirm();
        assertTrue(answer, answer.endsWith("your PIN change successfully."));
        // After the confirm step, the portal already stores the new PIN for the seller.
        assertEquals("8642", Portal.ACCOUNTS.get(SELLER).pin);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent back = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertNotNull(PaymentJobsTest.homeAs(SELLER, "8642").findViewById(R.id.grid_home));
    }

    @Test
    public void profileShowsAndSavesTheSellersDetails() {
        View profile = openFromHome(MY_PROFILE).getView();
        Spinner states = profile.findViewById(R.id.spinner_state);
        Spinner cities = profile.findViewById(R.id.spinner_city);
        // The spinners fill from portal answers, so the test waits until the city spinner has an
        // adapter.
        waitFor(() -> cities.getAdapter() != null);
        assertEquals(4, states.getAdapter().getCount());
        assertEquals("Sita", text(profile, R.id.et_name));
        assertEquals("ABCDE1005F", text(profile, R.id.et_panno));

        // An empty first name is refused with an error on et_name, and nothing is saved.
        type(profile, R.id.et_name, "");
        profile.findViewById(R.id.btn_save).performClick();
        assertEquals("Invalid Firstname", ((EditText) profile.findViewById(R.id.et_name)).getError().toString());

        // Changing the state reloads the cities; the test waits until the list holds two entries
        // before choosing one.
        select(states, 1);
        waitFor(() -> cities.getAdapter().getCount() == 2);
        select(cities, 1);
        type(profile, R.id.et_name, "Sita");
        type(profile, R.id.et_address, "21 Market Yard");
        type(profile, R.id.et_aadharno, "123412341234");
        type(profile, R.id.et_gdtno, "27ABCDE1005F1Z5");
        assertEquals("Data Update Successfully.", clickForToast(profile.findViewById(R.id.btn_save)));

        // Opening the profile again reloads it from the portal, so the address and both spinner
        // positions prove the save.
        View again = openFromHome(MY_PROFILE).getView();
        Spinner city = again.findViewById(R.id.spinner_city);
        waitFor(() -> city.getAdapter() != null && city.getAdapter().getCount() == 2);
        assertEquals("21 Market Yard", text(again, R.id.et_address));
        assertEquals(1, ((Spinner) again.findViewById(R.id.spinner_state)).getSelectedItemPosition());
        assertEquals(1, city.getSelectedItemPosition());
    }
}
