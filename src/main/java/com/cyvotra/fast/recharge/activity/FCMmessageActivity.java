/*
 * Shows an inbox of push messages kept in SQLite through FcmMessageDataSource. onCreate opens the
 * database, removes messages older than olderDeleteDays, loads up to 1000 of the newest into the
 * static list behind LazyAdapter and registers a receiver for the DISPLAY_MESSAGE broadcast. Each
 * broadcast goes to the static addNotification, which puts the message at the front of that same
 * list and refreshes the adapter without writing it to the database. The list, adapter, list view
 * and receiver are static, so every instance of the activity shares them.
 */
package com.cyvotra.fast.recharge.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.cyvotra.fast.recharge.R;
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

public class FCMmessageActivity extends Activity{
	// declare variables
	public static FcmMessageDataSource gcmMessageDataSource;
	/**
	 * Shared between the activity and the static receiver: onCreate replaces its contents, while
	 * addNotification prepends to it.
	 */
	static LinkedList<FcmMessage> notificationListmsg = new LinkedList<FcmMessage>();

	private String regId;
	private String userName;
	private String mobNo;

	/**
	 * This pattern matches the text that SQLite's datetime() produces, so the cutoff string built
	 * in onCreate compares correctly against stored dates; Locale.US keeps the digits ASCII.
	 */
	private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.US);
	private int olderDeleteDays = 30;

	public static LazyAdapter adaptermsg;

	static ListView listmsg;
	Button btnAboutMenu;
	static AsyncTask<Void, Void, Void> mRegisterTask;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.gcmlist);

		// getToken may return null when no token has been generated yet; the value is only logged
		// here.
		regId = FirebaseInstanceId.getInstance().getToken();
		Log.e(TAG, "TOken :  "+regId);

		listmsg = (ListView) findViewById(R.id.msg);

		btnAboutMenu = (Button) findViewById(R.id.btnAboutMenu);

		// open must run before delete and get, because open is what sets the data source's
		// database.
		gcmMessageDataSource = new FcmMessageDataSource(this);
		gcmMessageDataSource.open();

		// Delete messages older than olderDeleteDays.
		Calendar cal = Calendar.getInstance();
		// The cutoff is now minus olderDeleteDays, formatted like the stored dates, so with the
		// default of 30 every message stamped more than 30 days earlier is deleted.
		cal.add(Calendar.DATE, (-olderDeleteDays));
		String pastDate = simpleDateFormat.format(cal.getTime());
		gcmMessageDataSource.delete(pastDate);

		// The limit is passed to SQLite as text, and rows come back newest first by id.
		List<FcmMessage> gMessagesList = gcmMessageDataSource.get("1000");

		// Clearing first keeps a reopened activity from showing the rows twice.
		notificationListmsg.clear();
		notificationListmsg.addAll(gMessagesList);

		adaptermsg = new LazyAdapter(FCMmessageActivity.this,
				notificationListmsg, "M");
		listmsg.setAdapter(adaptermsg);
		adaptermsg.notifyDataSetChanged();

		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				"com.cyvotra.fast.recharge.utils.DISPLAY_MESSAGE"));

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		userName = sharedPrefs.getString("username", "Unknown");
		mobNo = sharedPrefs.getString("username", "");

		// Passing the launch intent through onNewIntent makes a first launch with a noti extra
		// behave like a later one.
		onNewIntent(getIntent());

		btnAboutMenu.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				FCMmessageActivity.this.openOptionsMenu();
			}
		});
	}// onCreate

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.clear_inbox, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {

			case R.id.item7:
				clearInbox();
				result = true;
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	/**
	 * To clear Inbox.
	 */
	private void clearInbox() {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Clear Message!!!");
		alert.setMessage("Are you sure want to clear all Messages?.");
		alert.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						// Empties both the table and the in-memory list, so the view and the
						// database agree.
						gcmMessageDataSource
								.deleteall();
						notificationListmsg.clear();
						adaptermsg
								.notifyDataSetChanged();
						dialog.dismiss();

					}


				});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
					}
				});
		alert.show();

	}

	protected void onDestroy() {

		super.onDestroy();

		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}

		// Balances the registerReceiver call in onCreate; leaving it registered would leak the
		// receiver along with the destroyed activity.
		unregisterReceiver(mHandleMessageReceiver);

	}
	String TAG = "FCMmessageActivity";

	/**
	 * Only a noti extra equal to gcm, ignoring case, triggers a refresh. adaptermsg must already
	 * exist, which holds because onCreate builds it before calling this.
	 */
	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		Bundle extras = intent.getExtras();
		if (extras != null) {
			String acua = extras.getString("noti");
			System.out.println("bundle extra != null\nuserName=" + acua);

			if (acua != null && !acua.equalsIgnoreCase("")) {
				if (acua.equalsIgnoreCase("gcm")) {
					adaptermsg.notifyDataSetChanged();
				}
			}
		}

	}

	final static BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("broadcast receiver");
			// The broadcast must carry extras, since getExtras is dereferenced directly; the wake
			// lock is held only while the message is added.
			String newMessage = intent.getExtras().getString("message");
			String newSender = intent.getExtras().getString("sender");
			String newTitle = intent.getExtras().getString("title");
			// Waking up mobile if it is sleeping
			AppUtils.acquireWakeLock(context);
			addNotification(newTitle, newMessage, newSender,
					"broadcast receiver");
			AppUtils.releaseWakeLock();
		}
	};

	/**
	 * Stamps the message with the current time, treats a null title as empty and prepends the
	 * message so the newest comes first, matching the database order. A lone placeholder whose
	 * text contains No message is dropped first: with one such entry, the list becomes just the
	 * new message, while with two or more entries nothing is removed. The adapter is refreshed
	 * only when one has been created.
	 */
	public static void addNotification(String title, String newMessage,
			String newSender, String bywhom
	) {
		System.out.println("add notification method enter");
		System.out.println("addnotifaction called by=" + bywhom);
		String dateTime = simpleDateFormat.format(new Date());

		String thatTitle = (title == null) ? "" : title;

		FcmMessage gcmMessage = new FcmMessage();
		gcmMessage.setMessage(newMessage);
		gcmMessage.setTitle(thatTitle);
		gcmMessage.setSender(newSender);
		gcmMessage.setDateTime(dateTime);

		if ((notificationListmsg.size() == 1)
				&& (notificationListmsg.get(0).getMessage() != null && (notificationListmsg
				.get(0).getMessage().indexOf("No message") >= 0))) {
			notificationListmsg.remove(0); // remove dummy message
		}
		notificationListmsg.addFirst(gcmMessage); // add to linked list

		if (adaptermsg != null) {
			adaptermsg.notifyDataSetChanged();
		}

	}

	/**
	 * After the default handling finishes this activity, MainActivity is started, so back leads
	 * there rather than to whatever screen opened the inbox.
	 */
	public void onBackPressed() {

		super.onBackPressed();
		this.finish();
		Intent	i=new Intent(FCMmessageActivity.this, MainActivity.class);
		startActivity(i);

	}

}
