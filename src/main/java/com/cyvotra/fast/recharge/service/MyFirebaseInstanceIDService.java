/*
 * When started, fetches the current push token from FirebaseInstanceId, stores it in a static
 * field and in private preferences, then stops itself; it offers no binding.
 */
package com.cyvotra.fast.recharge.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Started by Firebase (action com.google.firebase.INSTANCE_ID_EVENT) when this device gets a new
 * push token. The token is kept where LoginFragment looks for it: the "regId" of the "ah_firebase"
 * preferences, and refreshedToken for the current process.
 */
public class MyFirebaseInstanceIDService extends Service {

    private static final String TAG = "MyFirebaseIIDService";
    /**
     * Lives only as long as the process; the preference copy is what survives a restart.
     */
    public static String refreshedToken;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        // stopSelf(startId) stops only if no newer start request has arrived, and START_NOT_STICKY
        // keeps the system from restarting the service after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onTokenRefresh() {
        refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e(TAG, "Refreshed token: " + refreshedToken);
        getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).edit()
                .putString("regId", refreshedToken).apply();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
