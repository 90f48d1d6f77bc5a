/*
 * Feeds push messages straight to the app's Firebase messaging service and checks the stored
 * result on the notifications screen. A valid message with a timestamp is stored, while one
 * without a timestamp must be ignored. The home screen's notification action starts
 * FCMmessageActivity, which the test builds from the captured intent and inspects by gathering
 * every TextView's text in a list row.
 */
package com.cyvotra.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotra.fast.recharge.activity.FCMmessageActivity;
import com.cyvotra.fast.recharge.activity.NavigationDrawerActivity;
import com.cyvotra.fast.recharge.service.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** A push message given to the app's messaging service is stored and listed on the notifications screen. */
@RunWith(PortalTestRunner.class)
public class PushNotificationTest {

    /**
     * Builds the RemoteMessage from a data Bundle; the timestamp key is left out entirely when
     * null, which is the case the service must drop.
     */
    private static RemoteMessage push(String title, String message, String timestamp) {
        Bundle fcm = new Bundle();
        fcm.putString("from", "portal-push");
        fcm.putString("title", title);
        fcm.putString("message", message);
        fcm.putString("image", "none");
        if (timestamp != null) {
            fcm.putString("timestamp", timestamp);
        }
        return new RemoteMessage(fcm);
    }

    @Test
    public void pushMessageIsStoredAndListed() {
        // Background tasks are discarded rather than run, so neither the service nor the home
        // screen reaches the network in this test.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The text uses '+' for spaces; the assertions below expect plain spaces, so the stored or
        // displayed text has them decoded.
        service.onMessageReceived(push("Festival+offer", "Double+cashback+on+DTH+today", String.valueOf(System.currentTimeMillis())));
        // A message without its timestamp is dropped by the service, not stored.
        service.onMessageReceived(push("Broken", "No+time", null));

        NavigationDrawerActivity home = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        home.openNotificationPage();
        // Robolectric does not launch started activities itself, so the intent is taken and
        // FCMmessageActivity is built from it.
        Intent next = shadowOf(home).getNextStartedActivity();
        FCMmessageActivity inbox = Robolectric.buildActivity(FCMmessageActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = inbox.findViewById(R.id.msg);
        // A count of exactly one shows that the message without a timestamp was not stored.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        StringBuilder texts = new StringBuilder();
        collect(row, texts);
        assertEquals(true, texts.toString().contains("Double cashback on DTH today"));
        assertEquals(true, texts.toString().contains("Festival offer"));
    }

    /**
     * Recurses depth first through the view tree and appends each TextView's text on its own line,
     * so the checks do not depend on the row layout.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
