/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging).
 * Maven Central serves Firebase only as androidx-era AARs that need a Google project config and
 * Google's servers, so this file takes its place with only the members the app calls.
 * Push delivery itself is not rebuilt: the stand-in lets a message reach the app's own service.
 * A message is an Intent started on the service (action com.google.firebase.MESSAGING_EVENT, the
 * message's fields as extras, see RemoteMessage); like the real service it is handed to
 * onMessageReceived on a worker thread, and the service stops itself when the message is handled.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /** Called for every message that reaches the service. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Any other action is stopped unhandled. Firebase's service also accepts its new-token
        // action and passes the token to onNewToken, which this class lacks.
        if (intent == null || !(ACTION_MESSAGING_EVENT.equals(intent.getAction())
                || ACTION_RECEIVE.equals(intent.getAction()))) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Bundle extras = intent.getExtras();
        final RemoteMessage message = new RemoteMessage(extras == null ? new Bundle() : extras);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    onMessageReceived(message);
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
