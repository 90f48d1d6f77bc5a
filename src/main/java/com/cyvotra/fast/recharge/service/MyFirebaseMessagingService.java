/*
 * Handles incoming Firebase Cloud Messaging messages by posting system notifications and saving
 * data-payload messages to a local store. onMessageReceived treats the notification part and the
 * data part separately. The notification body goes straight to sendNotification. The data map is
 * parsed and passed to handleDataMessage, which decodes its fields, saves the message through
 * FcmMessageDataSource and then calls sendNotificationWithTimeStamp. Decoded values are kept in
 * static fields, so the last message's title, text, image and timestamp stay visible outside the
 * instance. Both notification methods post under the same id, so a newer notification replaces the
 * one currently shown.
 */
package com.cyvotra.fast.recharge.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.activity.FCMmessageActivity;
import com.cyvotra.fast.recharge.activity.FcmMessageDataSource;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingService";
    private int width = 500;
    /**
     * Static, and overwritten by each handled data message, so only the most recent values are
     * kept.
     */
    public static String title;
    public static String message;
    public static String timestamp;
    public static String i_url;
    public static String imageUrl;
    /**
     * Created and opened on the first data message, then reused for later messages on the same
     * service instance.
     */
    FcmMessageDataSource gcmMessageDataSource;
    /**
     * Set from the sender of the current message before handling, and stored together with the
     * saved data message.
     */
    String senderId;


    /**
     * Initialized to the service itself and passed to the data source constructor.
     */
    Context context = this;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        Log.e(TAG, "Message " + remoteMessage);
        Log.e(TAG, "Message get data" + remoteMessage.getData().toString());
        senderId = remoteMessage.getFrom();
        if (remoteMessage != null) {
            // A message can carry both a notification part and a data part, and each one is
            // handled. One message may therefore post two notifications, with the second replacing
            // the first.
            if (remoteMessage.getNotification() != null) {
                Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
                String msg = remoteMessage.getNotification().getBody();

                SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.US);
                String myDate = timeStampFormat.format(new Date());
                sendNotification(getString(R.string.app_name), msg);


            }
            if (remoteMessage.getData().size() > 0) {
                Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());
                try {
                    // Any failure during parsing or handling is caught and only logged, so a bad
                    // payload does not stop the service.
                    JSONObject json = new JSONObject(remoteMessage.getData().toString());

                    handleDataMessage(json);
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e.getMessage());
                }
            }
        }
    }

    /**
     * A missing key throws JSONException, and a non-numeric timestamp throws
     * NumberFormatException. Either one skips both saving and the notification.
     */
    private void handleDataMessage(JSONObject json) {

        Log.e(TAG, "push json: " + json.toString());

        try {
            // URLDecoder turns plus signs into spaces and decodes percent escapes; for example,
            // Hello+World%21 becomes Hello World!.
            title = URLDecoder.decode(json.getString("title"));
            message = URLDecoder.decode(json.getString("message"));
            imageUrl = json.getString("image");
            timestamp = json.getString("timestamp");
            // imageUrl keeps the raw value, while i_url holds its decoded form.
            i_url = URLDecoder.decode(imageUrl);

            // The timestamp is read as milliseconds since the epoch; for example, 1000 means one
            // second after it.
            Date date = new Date(Long.parseLong(timestamp));

            Log.e(TAG, "title: " + title);
            Log.e(TAG, "message: " + message);
            Log.e(TAG, "imageUrl: " + imageUrl);
            Log.e(TAG, "img_str: " + i_url);
            Log.e(TAG, "timestamp: " + date);
            try {
                Log.e(TAG, "is in try block");

                // The stored date is the time the device received the message, formatted as
                // year-month-day hour:minute:second in the US locale, not the payload timestamp.
                SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.US);
                String myDate = timeStampFormat.format(new Date());

                // Opens the data source only once; later messages reuse the instance that is
                // already open.
                if (gcmMessageDataSource == null) {
                    Log.e(TAG, "is in if block  " + context);

                    gcmMessageDataSource = new FcmMessageDataSource(context);
                    gcmMessageDataSource.open();
                }

                Log.e(TAG, "in else block");

                Log.e(TAG, "message : " + message);
                Log.e(TAG, "senderId : " + senderId);
                Log.e(TAG, "title : " + title);
                Log.e(TAG, "dateTime : " + myDate);

                // save GCM msg in database
                gcmMessageDataSource.save(myDate, message, senderId, title);
                System.out.println("save GCM msg in database from service--" + message);
                Log.e(TAG, "save GCM msg in database from service--");

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Error : " + e);
            }


            // Runs even if saving failed, because save errors are caught separately above.
            sendNotificationWithTimeStamp(title, message, date);

        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }


    }


    /**
     * Posts an auto-cancelling notification with the default sound that opens FCMmessageActivity
     * when tapped.
     */
    public void sendNotification(String title, String message) {

        Intent intent = new Intent(this, FCMmessageActivity.class);

        // CLEAR_TOP finishes any activities above an existing FCMmessageActivity instead of
        // stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT produces a PendingIntent that can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(message);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.app_icon)
                .setContentText(message)
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.app_icon));

        Log.e("Push", "Push received..");


        NotificationManager mNotificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is fixed at 100, each new notification replaces the previous one instead
        // of adding another.
        mNotificationManager.notify(100, noBuilder.build());

    }


    /**
     * Works like sendNotification, but first rewrites embedded image blocks in the message text
     * into numbered placeholders.
     */
    public void sendNotificationWithTimeStamp(String title, String message, Date strTimestamp) {


        System.out.println("generate notification");


        // Only messages that contain the ,data: marker are rewritten; all others are shown exactly
        // as received.
        if (message.contains(",data:")) {

            String fname = message;
            String REGEX = "\\{img:.*,data:.*\\}";

            // For example, the text hi {img:a,data:b} bye matches once and becomes hi <Image1>
            // bye.
            Pattern p = Pattern.compile(REGEX);
            Matcher m = p.matcher(fname);
            int count = 1;
            // replace each embedded image block with a numbered placeholder
            while (m.find()) {
                String pat = m.group();
                String placeholder = "<Image" + count + ">";
                // String.replace swaps every literal occurrence of the matched text, not only the
                // one just found.
                fname = fname.replace(pat, placeholder);
                count++;
            }
            message = fname;
        }


        Intent intent = new Intent(this, FCMmessageActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(message);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.app_icon)
                .setContentText(message)
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.app_icon));


        Log.e("Push", "Push received..");


        NotificationManager mNotificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Shares id 100 with sendNotification, so a notification from either method replaces the
        // other's.
        mNotificationManager.notify(100, noBuilder.build());

    }


    /**
     * Plays the system default notification sound once. Any failure, including a null ringtone, is
     * caught and ignored, so no sound plays.
     */
    public static void playSound(Context mContext) {
        try {
            Uri notification = Settings.System.DEFAULT_NOTIFICATION_URI;
            Ringtone r = RingtoneManager.getRingtone(mContext, notification);
            r.play();
        } catch (Exception e) {

        }
    }

}
