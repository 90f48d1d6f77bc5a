/*
 * Feeds two push messages straight to the messaging service so they are stored, then opens the
 * inbox from the retailer's home grid and checks that both are listed. Clearing through the menu
 * asks for confirmation, after which the list is empty. Opening the inbox again from home still
 * shows it empty, so the clearing reached the stored messages and not just the adapter.
 */
package com.cyvotra.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.cyvotra.fast.recharge.activity.FCMmessageActivity;
import com.cyvotra.fast.recharge.service.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** The inbox opened from home lists the stored push messages; the clear_inbox menu empties it for good. */
@RunWith(PortalTestRunner.class)
public class NotificationJobsTest extends HomeJobs {

    /**
     * Position of the inbox on the retailer's home grid.
     */
    static final int NOTIFICATION = 18;

    /**
     * The inbox is a separate activity: the grid click records an intent on home, and that intent
     * is then built into the activity.
     */
    private FCMmessageActivity inboxFromHome() {
        openFromHome(NOTIFICATION);
        Intent next = shadowOf(home).getNextStartedActivity();
        FCMmessageActivity inbox = Robolectric.buildActivity(FCMmessageActivity.class, next).setup().get();
        idle();
        return inbox;
    }

    @Test
    public void storedMessagesAreListedAndClearedFromTheMenu() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        for (String text : new String[]{"Holiday+on+Sunday", "New+DTH+schemes"}) {
            Bundle fcm = new Bundle();
            fcm.putString("title", "Portal");
            fcm.putString("message", text);
            fcm.putString("image", "none");
            fcm.putString("timestamp", String.valueOf(System.currentTimeMillis()));
            // Each bundle becomes the message's data, with title, message, image and timestamp
            // keys set.
            service.onMessageReceived(new RemoteMessage(fcm));
        }
        FCMmessageActivity inbox = inboxFromHome();
        ListView list = inbox.findViewById(R.id.msg);
        assertEquals(2, list.getAdapter().getCount());

        // item7 is the menu item that clears the inbox; it first shows a confirmation dialog.
        inbox.onOptionsItemSelected(new RoboMenuItem(R.id.item7));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Clear Message!!!", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming empties the list already on screen.
        assertEquals(0, list.getAdapter().getCount());
        // Back to home so the grid is shown again before the inbox is reopened.
        home.openHomePage();
        idle();
        assertEquals(0, ((ListView) inboxFromHome().findViewById(R.id.msg)).getAdapter().getCount());
    }
}
