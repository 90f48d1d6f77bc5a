/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging), with only the
 * members the app calls. Push delivery itself is not rebuilt: the stand-in lets a message reach the
 * app's own service. A message is a Bundle in the FCM wire form: "from" is the sender,
 * "gcm.notification.title"/"gcm.notification.body" make the notification payload, other keys
 * starting with "google." or "gcm." are transport fields, and every other key is a data field.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    /** The data payload, without transport fields. */
    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> map = new LinkedHashMap<String, String>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // message_type is kept as a data field here; Firebase's getData also leaves out
                // message_type along with from, collapse_key and the google. and gcm. keys.
                if (value instanceof String && !key.equals("from") && !key.equals("collapse_key")
                        && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                    map.put(key, (String) value);
                }
            }
            data = map;
        }
        return data;
    }

    /** The notification payload, or null when the message carries none. */
    public Notification getNotification() {
        if (bundle.getString("gcm.notification.body") == null
                && bundle.getString("gcm.notification.title") == null) {
            return null;
        }
        return new Notification(bundle.getString("gcm.notification.title"),
                bundle.getString("gcm.notification.body"));
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
