/*
 * Registers a complaint on recharge R1001 from the complaint page as a seeded seller, then looks
 * up its status. Along the way it checks the toast for an empty recharge id, the text of the
 * confirmation dialog, the clearing of the form and the status line.
 */
package com.cyvotra.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.cyvotra.fast.recharge.activity.NavigationDrawerActivity;
import com.cyvotra.fast.recharge.utils.AppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.portal.Portal;
import stubs.portal.PortalServer;

/** A complaint on a recharge, then its status. */
@RunWith(PortalTestRunner.class)
public class ComplaintTest {

    /**
     * The portal server is started once for the class.
     */
    @BeforeClass
    public static void startPortal() throws Exception {
        PortalServer.start();
    }

    /**
     * Runs everything queued on the main looper, so results posted back from tasks reach the views
     * before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void complaintIsRegisteredAndItsStatusShown() {
        Portal.seed();
        // Tasks run inline, so each request completes during the click that sends it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppUtils.RECHARGE_REQUEST_MOBILENO = "9000000004";
        AppUtils.RECHARGE_REQUEST_PIN = "4444";
        NavigationDrawerActivity home = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        home.openComplaintPage();
        idle();

        home.findViewById(R.id.button_complaint).performClick();
        assertEquals("Please enter Recharge Id.", ShadowToast.getTextOfLatestToast());
        idle();

        ((TextView) home.findViewById(R.id.edit_recharge)).setText("R1001");
        ((TextView) home.findViewById(R.id.edit_remarks)).setText("Amount debited, no talktime");
        home.findViewById(R.id.button_complaint).performClick();
        idle();
        String answer = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        // The complaint number is generated, so only its C-and-digits form is matched. Any text
        // after R1001 is accepted.
        assertTrue(answer, answer.matches("Complaint C\\d+ registered for R1001 .*"));
        // A successful registration clears the recharge id field.
        assertEquals("", ((TextView) home.findViewById(R.id.edit_recharge)).getText().toString());

        ((TextView) home.findViewById(R.id.edit_complaint_status)).setText("R1001");
        home.findViewById(R.id.button_complaint_status).performClick();
        idle();
        String status = ((TextView) home.findViewById(R.id.text_complaint_status)).getText().toString();
        // The status line repeats the remarks given at registration, which ties the lookup to this
        // complaint.
        assertTrue(status, status.contains("for R1001: Open (Amount debited, no talktime)"));
    }
}
