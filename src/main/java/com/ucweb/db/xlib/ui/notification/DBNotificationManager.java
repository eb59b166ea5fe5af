/*
 * Posts progress-bar and plain-text status notifications for the app. A lazily created single
 * instance holds the resource IDs used to build them, with defaults from R that the setters can
 * replace. Both posting methods build the system objects on first use through
 * initNotificationManager, which clears existing notifications first. Every post uses id 0 on the
 * activity currently held by AppManager, so each update replaces the one before.
 */
package com.ucweb.db.xlib.ui.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.R;

public class DBNotificationManager {
	private static DBNotificationManager manager = null;
	private NotificationManager notificationManager = null;
	private Notification notification = null;
	private int iconViewID; // png resource
	private int progressBarLayoutID;// xml resource
	private int notificationProgressID;
	private int notificationTitleID;
	private int notificationIconID;

	/**
	 * The first call creates the instance and fills in the default IDs; setter calls after that
	 * affect only notifications built later.
	 */
	public static DBNotificationManager getNotificationManager() {

		if (manager == null) {
			manager = new DBNotificationManager();
			manager.iconViewID = R.drawable.ic_launcher;
			manager.progressBarLayoutID = R.layout.notification_progressbar_layout;
			manager.notificationProgressID = R.id.notificationProgress;
			manager.notificationTitleID = R.id.notificationTitle;
			manager.notificationIconID = R.id.notificationIcon;
		}

		return manager;
	}

	public void setIconViewID(int id) {
		this.iconViewID = id;
	}

	public void setProgressBarLayoutID(int id) {
		this.progressBarLayoutID = id;
	}

	public void setNotificationTitleID(int id) {
		this.notificationTitleID = id;
	}

	public void setNotificationIconID(int id) {
		this.notificationIconID = id;
	}

	public void setNotificationProgressID(int id) {
		this.notificationProgressID = id;
	}

	public void setProgressNotification(float progress, String title) {
		Activity activity = AppManager.getAppManager().getCurActivity();
		if (notificationManager == null || notification == null)
			initNotificationManager();
		// A new RemoteViews is built on every update, and the layout ID is read each time, so
		// setter changes show on the next call.
		notification.contentView = new RemoteViews(activity.getPackageName(),
				this.progressBarLayoutID);
		notification.contentView.setTextViewText(this.notificationTitleID,
				title);
		notification.contentView
				.setImageViewResource(this.notificationIconID, iconViewID);
		// The maximum is fixed at 100, so progress is read as a percent, and the int cast
		// truncates it: 42.9 shows as 42.
		notification.contentView.setProgressBar(this.notificationProgressID,
				100, (int) progress, false);
		// Id 0 is shared with setStringNotification, so a text message and a progress bar replace
		// each other.
		notificationManager.notify(0, notification);
	}

	public void clearNotification() {
		NotificationManager nm = (NotificationManager) AppManager
				.getAppManager().getCurActivity()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll removes every notification this app has posted, not only id 0; clearing the
		// fields makes the next post rebuild them.
		nm.cancelAll();
		notificationManager = null;
		notification = null;
	}

	public void initNotificationManager() {
		// Clearing first removes any notification still showing and resets the cached objects
		// before new ones are made.
		clearNotification();
		Activity activity = AppManager.getAppManager().getCurActivity();
		notificationManager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = this.iconViewID;
		notification.tickerText = "";

		// The intent targets the current activity's class, so tapping the notification opens that
		// activity.
		Intent intent = new Intent(activity, activity.getClass());
		PendingIntent contentIntent = PendingIntent.getActivity(AppManager
				.getAppManager().getCurActivity(), 0, intent, 0);
		notification.setLatestEventInfo(activity, "", "", contentIntent);
	}

	public void setStringNotification(String msg) {
		if (notificationManager == null || notification == null)
			initNotificationManager();
		// msg is shown as the ticker and the text; the title stays empty.
		notification.tickerText = msg;
		// Reuses the content intent built in initNotificationManager, so the tap target does not
		// change.
		notification.setLatestEventInfo(AppManager.getAppManager().getCurActivity(), "", msg,
				notification.contentIntent);
		notificationManager.notify(0, notification);
	}
}
