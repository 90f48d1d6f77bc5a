/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID). Maven Central
 * serves Firebase only as androidx-era AARs that need a Google project config and Google's servers,
 * so this file takes its place with only the members the app calls. Push delivery itself is not
 * rebuilt: the token is made and kept on the device (a random UUID in the app's SharedPreferences),
 * and when a new one is made the app's token service is told, as Firebase does with
 * com.google.firebase.INSTANCE_ID_EVENT. Like FirebaseApp, it works on the process's Application.
 */
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    public static final String ACTION_TOKEN_REFRESH = "com.google.firebase.INSTANCE_ID_EVENT";
    private static final String PREFS = "com.google.firebase.iid";
    private static final String KEY_TOKEN = "token";

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** This device's token: made once, then the same until the app's data is cleared. */
    public String getToken() {
        Context context = application();
        String token;
        boolean made = false;
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            token = prefs.getString(KEY_TOKEN, null);
            // This token is never null here, unlike Firebase's getToken, which returns null while
            // the server-issued token is not yet available.
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_TOKEN, token).commit();
                made = true;
            }
        }
        if (made) {
            try {
                context.startService(new Intent(ACTION_TOKEN_REFRESH).setPackage(context.getPackageName()));
            } catch (RuntimeException e) {
                // No token service, or the app may not start services now: the token is kept anyway.
            }
        }
        return token;
    }

    private static Context application() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                return app;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("FirebaseInstanceId needs the app's process", e);
        }
        throw new IllegalStateException("FirebaseInstanceId used before the app started");
    }
}
