/*
 * Robolectric tests drive the login screen against a stub portal server and check what the user
 * and the portal see afterwards. The server starts once for the class. `setUp` reseeds the
 * portal's static data before each test, so the `Portal` maps act as shared state between the app
 * and the assertions. Each test starts `MainActivity`, fills the form and clicks, then idles the
 * main looper so AsyncTask results arrive. It then checks the latest toast, the next started
 * activity, portal records such as push tokens and the SMS outbox, and views on the home screen.
 */
package com.cyvotra.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvotra.fast.recharge.activity.MainActivity;
import com.cyvotra.fast.recharge.activity.NavigationDrawerActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.portal.Portal;
import stubs.portal.PortalServer;

/** Start, login, remember me, forgot PIN, home with name, balance and news; exit dialog. */
@RunWith(PortalTestRunner.class)
public class StartTest {

    /**
     * Mobile number of the seeded seller; the tests treat "5555" as its correct PIN and "SITA
     * RETAIL" as its name.
     */
    private static final String SELLER = "9000000005";

    @BeforeClass
    public static void startPortal() throws Exception {
        // Runs once per class; per-test changes to portal data are undone by `Portal.seed()`
        // rather than by restarting the server.
        PortalServer.start();
    }

    @Before
    public void setUp() {
        // Reseeding undoes test edits, such as a changed balance or a null PIN, so they do not
        // leak into the next test.
        Portal.seed();
        // AsyncTasks run their background part at once; their results wait on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before any activity starts, so the app sees them as already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Runs every task queued on the main looper, including the AsyncTask result callbacks that the
     * executor override leaves queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity startApp() {
        // `setup()` moves the activity through create, start and resume, and the idle lets work
        // posted during startup finish before a test reads views.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void login(MainActivity activity, String mobile, String pin, boolean remember) {
        ((TextView) activity.findViewById(R.id.login_Email)).setText(mobile);
        ((TextView) activity.findViewById(R.id.login_Password)).setText(pin);
        ((CheckBox) activity.findViewById(R.id.checkbox_remember)).setChecked(remember);
        // Idling after the click delivers the request's outcome, either a toast or a started
        // activity, before the caller asserts.
        activity.findViewById(R.id.Login_btn).performClick();
        idle();
    }

    private static NavigationDrawerActivity home(MainActivity activity) {
        // The login screen's intent is checked for its target class and then used to build the
        // drawer activity, so the home screen gets whatever extras login put in it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NavigationDrawerActivity.class.getName(), next.getComponent().getClassName());
        NavigationDrawerActivity home = Robolectric.buildActivity(NavigationDrawerActivity.class, next).setup().get();
        idle();
        return home;
    }

    @Test
    public void sellerLogsInRegistersPushTokenAndHomeShowsNameBalanceAndNews() {
        Portal.ACCOUNTS.get(SELLER).balance = new java.math.BigDecimal("777.25");
        // `commit()` writes synchronously, so the token is stored before login runs; the test then
        // expects the portal to record it under the seller's number.
        RuntimeEnvironment.getApplication().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE)
                .edit().putString("regId", "device-token-1").commit();
        NavigationDrawerActivity home = home(loginAs(SELLER, "5555"));
        assertEquals("device-token-1", Portal.PUSH_TOKENS.get(SELLER));
        assertEquals("Hello, SITA RETAIL", ((TextView) home.findViewById(R.id.username)).getText().toString());
        assertEquals("Rs. 777.25", ((TextView) home.findViewById(R.id.tv_rs)).getText().toString());
        // Only a prefix match, since the news view may show more than the first item.
        assertTrue(((TextView) home.findViewById(R.id.news)).getText().toString().startsWith(Portal.NEWS.get(0)));
        assertEquals("Home", home.getTextViewToolBarTitle().getText().toString());
    }

    private MainActivity loginAs(String mobile, String pin) {
        MainActivity activity = startApp();
        login(activity, mobile, pin, false);
        return activity;
    }

    @Test
    public void wrongPinIsRefused() {
        MainActivity activity = loginAs(SELLER, "9999");
        assertEquals("Sorry!! Incorrect Mobile Number or Password.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void portalErrorOnLoginShowsNetworkErrorAndLogsNoPin() {
        Portal.ACCOUNTS.get(SELLER).pin = null; // the portal's login fails: it answers HTTP 500
        MainActivity activity = loginAs(SELLER, "5555");
        assertEquals("Sorry!! Network Error Please Try Again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Every captured log message is scanned so the PIN never shows up in logs, even on the
            // failure path; the message itself is the assertion text.
            assertFalse(item.msg, item.msg.contains("5555"));
        }
    }

    @Test
    public void emptyMobileNumberIsRefused() {
        MainActivity activity = loginAs("", "5555");
        assertEquals("Mobile Number field is blank.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rememberMeFillsTheFieldsOnTheNextStart() {
        // Both starts share one application, so what remember-me saves during the first login is
        // read by the second activity.
        login(startApp(), SELLER, "5555", true);
        MainActivity again = startApp();
        assertEquals(SELLER, ((TextView) again.findViewById(R.id.login_Email)).getText().toString());
        assertEquals("5555", ((TextView) again.findViewById(R.id.login_Password)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_remember)).isChecked());
    }

    @Test
    public void forgotPinSendsThePinAndGoesBackToLogin() {
        MainActivity activity = startApp();
        activity.findViewById(R.id.login_forget).performClick();
        idle();
        assertEquals("Forgot PIN", activity.getTextViewToolBarTitle().getText().toString());
        ((TextView) activity.findViewById(R.id.forgot_Email)).setText(SELLER);
        activity.findViewById(R.id.forgot_btn).performClick();
        idle();
        assertEquals("Your PIN has been sent by SMS to your registered mobile number.", ShadowToast.getTextOfLatestToast());
        // Each outbox entry is an array whose first element is the recipient number.
        assertEquals(SELLER, Portal.SMS_OUTBOX.get(0)[0]);
        activity.findViewById(R.id.forgot_btncancel).performClick();
        idle();
        // After cancel, the forgot form's field is gone from the hierarchy (null lookup) and the
        // login field is visible again.
        assertNull(activity.findViewById(R.id.forgot_Email));
        assertTrue(activity.findViewById(R.id.login_Email).isShown());
    }

    @Test
    public void backOnHomeAsksToExit() {
        NavigationDrawerActivity home = home(loginAs(SELLER, "5555"));
        home.onBackPressed();
        idle();
        // The exit dialog uses a custom layout, so its message is read by view id from the latest
        // dialog.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textViewmsg1);
        assertEquals("Are you sure want to Exit?", message.getText().toString());
    }
}
