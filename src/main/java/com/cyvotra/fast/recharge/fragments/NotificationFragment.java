/*
 * Lists push notifications stored on the device and keeps that list current while the view exists.
 * onCreateView opens FcmMessageDataSource and deletes entries older than olderDeleteDays. It then
 * loads the stored messages with get("1000") and copies them into a static LinkedList bound to a
 * LazyAdapter. A static BroadcastReceiver is registered for the DISPLAY_MESSAGE action from
 * onCreateView until onDestroyView. It passes each incoming intent to addNotification, which puts
 * a new FcmMessage at the front of that same list. Because the list, adapter and data source are
 * static, addNotification can also be called from outside the fragment, and it refreshes the
 * screen only once an adapter exists.
 */
package com.cyvotra.fast.recharge.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.cyvotra.fast.recharge.R;
import com.cyvotra.fast.recharge.activity.BaseNavigationActivity;
import com.cyvotra.fast.recharge.activity.FcmMessageDataSource;
import com.cyvotra.fast.recharge.adapter.LazyAdapter;
import com.cyvotra.fast.recharge.model.FcmMessage;
import com.cyvotra.fast.recharge.utils.AppUtils;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class NotificationFragment extends BaseFragment {
    /**
     * Age limit in days; the cutoff passed to delete is 30 days before the moment the view is
     * created.
     */
    private int olderDeleteDays = 30;
    String TAG = NotificationFragment.class.getSimpleName();
    private String regId;

    Button btnAboutMenu;

    private String mobNo, userName;
    public static LazyAdapter adaptermsg;
    static ListView listmsg;

    public static FcmMessageDataSource gcmMessageDataSource;
    /**
     * Static, so its contents outlive any single fragment instance and are shared with the static
     * receiver and addNotification.
     */
    static LinkedList<FcmMessage> notificationListmsg = new LinkedList<FcmMessage>();
    /**
     * Used both for the deletion cutoff and for each new message's date, so stored dates and the
     * cutoff share one text format.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.US);

    public NotificationFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gcmlist, container, false);
        ButterKnife.bind(this, v);

        // Same shared AppUtils index that MydownLinePaymentFragment sets to 24.
        AppUtils.position = 13;
        regId = FirebaseInstanceId.getInstance().getToken();
        Log.e(TAG, "TOken :  " + regId);
        listmsg = (ListView) v.findViewById(R.id.msg);
        btnAboutMenu = (Button) v.findViewById(R.id.btnAboutMenu);
        gcmMessageDataSource = new FcmMessageDataSource(getActivity());
        gcmMessageDataSource.open();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -(olderDeleteDays));
        gcmMessageDataSource.delete(simpleDateFormat.format(calendar.getTime()));
        List<FcmMessage> gMessagesList = gcmMessageDataSource.get("1000");

        // The list is static and keeps old entries, so it must be cleared first or reopening the
        // screen would show every message twice.
        notificationListmsg.clear();
        notificationListmsg.addAll(gMessagesList);
        adaptermsg = new LazyAdapter(getActivity(), notificationListmsg, "M");
        listmsg.setAdapter(adaptermsg);


        adaptermsg.notifyDataSetChanged();

        // Paired with the unregister in onDestroyView; the calls must stay balanced, since
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        getActivity().registerReceiver(mHandleMessageReceiver, new IntentFilter(
                "com.cyvotra.fast.recharge.utils.DISPLAY_MESSAGE"));

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userName = sharedPrefs.getString("username", "Unknown");
        mobNo = sharedPrefs.getString("username", "");


        btnAboutMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        return v;
    }

    /**
     * Casts the host to BaseNavigationActivity, so this fragment only works inside that activity;
     * it sets the title, hides the tabs and shows the second tab bar.
     */
    @Override
    public void setToolbarForFragment() {
            ((BaseNavigationActivity) getActivity()).getTextViewToolBarTitle().setText(getString(R.string.notification));
            ((BaseNavigationActivity) getActivity()).getTabs().setVisibility(View.GONE);
            ((BaseNavigationActivity) getActivity()).getTabs1().setVisibility(View.VISIBLE);

    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so no broadcast reaches the list after the view is torn down.
        getActivity().unregisterReceiver(mHandleMessageReceiver);
        super.onDestroyView();
    }

    static AsyncTask<Void, Void, Void> mRegisterTask;

    /**
     * One static instance shared by all fragment instances; it reads the message, sender and title
     * extras and holds a wake lock only around the list update.
     */
    static final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("broadcast receiver");
            String msg = intent.getExtras().getString("message");
            String sender = intent.getExtras().getString("sender");
            String title = intent.getExtras().getString("title");
            AppUtils.acquireWakeLock(context);
            addNotification(title, msg, sender, "broadcast receiver");
            AppUtils.releaseWakeLock();
        }
    };

    /**
     * Updates only the in-memory list and adapter; nothing here writes to gcmMessageDataSource. A
     * null title becomes an empty string, and the current time is stamped in the shared date
     * format.
     */
    public static void addNotification(String title, String message, String sender, String by) {
        System.out.println("add notification method enter");
        System.out.println("addnotifaction called by=" + by);
        String jsonDate = simpleDateFormat.format(new Date());
        if (title == null) {
            title = "";
        }
        FcmMessage msg = new FcmMessage();
        msg.setMessage(message);
        msg.setTitle(title);
        msg.setSender(sender);
        msg.setDateTime(jsonDate);
        // A single entry whose text contains "No message" is treated as a placeholder and removed,
        // so the first real message replaces it instead of sitting above it.
        if (notificationListmsg.size() == 1 && notificationListmsg.get(0).getMessage() != null
                && notificationListmsg.get(0).getMessage()
                .indexOf("No message") >= 0) {
            notificationListmsg.remove(0);
        }
        // Added at the front, so the newest message is shown at the top.
        notificationListmsg.addFirst(msg);
        // addNotification may run before any view has created the adapter, in which case only the
        // list changes.
        if (adaptermsg != null)
            adaptermsg.notifyDataSetChanged();

    }

}
