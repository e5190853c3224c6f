// Stand-in for the OPPO (HeyTap) push SDK's client: registers the app, keeps the paused state and
// the allowed push time, and clears the app's notifications.
package com.heytap.msp.push;

import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class HeytapPushManager {
    private static Context sContext;
    private static ICallBackResultService sCallback;
    private static String sRegisterID;
    private static boolean sPaused;
    private static List<Integer> sPushDays = new ArrayList<>();
    private static int sStartMinuteOfDay;
    private static int sEndMinuteOfDay = 24 * 60 - 1;

    public static void init(Context context, boolean debug) {
        sContext = context.getApplicationContext();
    }

    /** Answers onRegister with 0 and an id made from the app key and this device. */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        sCallback = callback;
        if (appKey == null || appKey.isEmpty() || appSecret == null || appSecret.isEmpty()) {
            callback.onRegister(-1, "app key or secret missing");
            return;
        }
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        sRegisterID = "OPPO_" + UUID.nameUUIDFromBytes((appKey + "/" + device).getBytes()).toString().replace("-", "");
        callback.onRegister(0, sRegisterID);
    }

    /** Reports whether the system lets the app post notifications. */
    public static void requestNotificationPermission() {
        if (sContext != null && sCallback != null) {
            NotificationManager nm = (NotificationManager) sContext.getSystemService(Context.NOTIFICATION_SERVICE);
            sCallback.onGetNotificationStatus(0, nm.areNotificationsEnabled() ? 0 : 1);
        }
    }

    public static void setPushTime(List<Integer> weekDays, int startHour, int startMinute, int endHour, int endMinute) {
        sPushDays = new ArrayList<>(weekDays);
        sStartMinuteOfDay = startHour * 60 + startMinute;
        sEndMinuteOfDay = endHour * 60 + endMinute;
        if (sCallback != null) {
            sCallback.onSetPushTime(0, "days=" + sPushDays + " " + startHour + ":" + startMinute + "-" + endHour + ":" + endMinute);
        }
    }

    public static void pausePush() {
        sPaused = true;
    }

    public static void resumePush() {
        sPaused = false;
    }

    /** Cancels every notification the app has posted. */
    public static void clearNotifications() {
        if (sContext != null) {
            ((NotificationManager) sContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        }
    }
}
