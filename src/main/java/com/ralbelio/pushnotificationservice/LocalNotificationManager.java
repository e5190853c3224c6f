/*
 * Schedules local notifications with AlarmManager and posts them when the alarm broadcast arrives
 * at onReceive. sendNotification first calls init, which stores the Activity, package name and
 * NotificationManager in static fields once per process. It then packs the title, text and icon
 * name into the alarm's intent, and onReceive reads those extras back to build the notification.
 * Each posted notification takes the next value of the static counter mNotifyID as its id, and
 * cancelNotification walks that counter back down to zero.
 */
package com.ralbelio.pushnotificationservice;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.Calendar;

public class LocalNotificationManager extends BroadcastReceiver{
	private static NotificationManager mNotificationManager = null;
	private static String TAG = "LocalNotificationManager";
	private static String NOTIFY_ACTION = "LOCAL_NOTIFICATOR";
	private static Activity mActivity = null;

	private static int mNotifyID = 0;
	private static String mPackageName = null;
	private static boolean inited = false;

	public static void sendNotification(Activity act, String title, String text,  String icon, int delaySecond, boolean loop)
	{

		// A negative delay is rejected before init runs. A delay of 0 sets the trigger to the
		// current time, so the alarm is due at once.
		if (delaySecond < 0 ){
			Log.e(TAG, "delaySecond param < 0");
			return;
		}

		// init does its work only on the first success, so later calls keep the first Activity
		// even when a different act is passed.
		if (!init(act)) {
			Log.e(TAG, "init local notification failed!");
			return ;
		}

		Intent intent = new Intent(NOTIFY_ACTION);
		intent.setPackage(mPackageName);
		intent.putExtra("title", title);
		intent.putExtra("msg", text);
		intent.putExtra("icon", icon);
		intent.putExtra("package_name", act.getPackageName());

		// Request code 0 with the same action and package makes every call resolve to one
		// PendingIntent, since extras do not count in the match; FLAG_UPDATE_CURRENT gives it this
		// call's extras. Scheduling it again replaces the alarm already set.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager)mActivity.getSystemService(mActivity.ALARM_SERVICE);
		// The trigger is wall-clock time plus the delay, e.g. delaySecond 90 gives now + 90000 ms,
		// and RTC_WAKEUP wakes the device at that time.
		Calendar calendar = Calendar.getInstance();
    	calendar.add(Calendar.SECOND, delaySecond);
    	long triggerAtTime =  calendar.getTimeInMillis();
    	// With loop set, the alarm fires first at triggerAtTime and then again every INTERVAL_DAY
    	// after it.
    	if (loop){
    		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, AlarmManager.INTERVAL_DAY, pendingIntent);
    	}
    	else{
    		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
    	}
	}

	/**
	 * 取消通知,一次取消所有通知
	 */
	public static void cancelNotification() {
		// onReceive hands out ids from 0 upward, so cancelling 0 through mNotifyID covers
		// everything posted since the last reset. mNotificationManager is set by init or onReceive;
		// with neither run in this process, it has posted nothing to cancel.
		if (mNotificationManager == null) {
			return;
		}
		// Cancels from the counter down to 0. For example, after three posts mNotifyID is 3, so
		// ids 3, 2, 1, 0 are cancelled, and cancelling the unused id 3 has no effect.
		int idx = mNotifyID;
		for (; idx >= 0; --idx) {
			mNotificationManager.cancel(idx);
		}
		mNotifyID = 0;
	}

	@TargetApi(android.os.Build.VERSION_CODES.O)
	@Override
	public void onReceive(Context context, Intent intent) {
		// The alarm may fire in a new process, where sendNotification has not run.
		mPackageName = context.getPackageName();
		mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Bundle bundle = intent.getExtras();
		String title = bundle.getString("title");
		String msg = bundle.getString("msg");
		String iconStr = bundle.getString("icon");

		Notification.Builder builder = null;
		int androidSDKVer = Build.VERSION.SDK_INT;
		int targetSDKVer = context.getApplicationInfo().targetSdkVersion;
		Log.i(TAG, "android os ver: " + androidSDKVer + " target ver: " + targetSDKVer);
		// A channel is used only when both the device and the app's target SDK are at least O. Its
		// id is the package name, and it is created only when getNotificationChannel finds none,
		// so later alarms reuse it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getApplicationInfo().targetSdkVersion
				>= Build.VERSION_CODES.O) {//8.0手机以上
			String id = mPackageName;
			String name = "GPUSH_" + mPackageName;
			if (mNotificationManager.getNotificationChannel(id) == null){
				NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
				mNotificationManager.createNotificationChannel(channel);
				Log.i(TAG, "create gpush notification channel, id: " + id);
			}
			Log.i(TAG, "received local notification with channel: " + id);
			builder = new Notification.Builder(context, id);
		}
		else{
			builder = new Notification.Builder(context);
		}

		builder.setContentTitle(title);
		builder.setContentText(msg);
		try {
			// getIdentifier returns 0 when no drawable has that name, and in that case no small
			// icon is set.
			int iconId = context.getResources().getIdentifier(iconStr, "drawable", context.getPackageName());
			if (iconId > 0){
				builder.setSmallIcon(iconId);
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_SOUND);

		Notification n = builder.build();
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		// The id is used before the counter is incremented, which gives each notification a new id
		// starting at 0; cancelNotification depends on this numbering.
		mNotificationManager.notify(mNotifyID, n);
		mNotifyID += 1;
	}

	private static boolean init(Activity act) {
		// If setup throws, inited stays false and false is returned, so sendNotification gives up
		// and the next call tries init again.
		if (!inited) {
			try {
				mActivity = act;
				mPackageName = mActivity.getApplication().getPackageName();
				mNotificationManager = (NotificationManager)mActivity.getSystemService(mActivity.NOTIFICATION_SERVICE);
			} catch(Exception e) {
				e.printStackTrace();
				return false;
			}
			Log.i(TAG, "local notification inited, pkg name:  " + mPackageName);
			inited = true;
		}
		return true;
	}

}
