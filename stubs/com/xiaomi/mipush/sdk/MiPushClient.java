// Stand-in for the Xiaomi (Mi) push SDK's client: registers the app, keeps the paused state,
// alias, topics and accepted hours, and clears the app's notifications.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {
    /** The answer to registerPush. */
    public interface RegisterCallback {
        void onReceiveRegisterResult(int code, String regId);
    }

    private static boolean sPaused;
    private static final Set<String> sAliases = new HashSet<>();
    private static final Set<String> sTopics = new HashSet<>();
    private static int sAcceptStartMinute;
    private static int sAcceptEndMinute = 24 * 60 - 1;

    /** Answers with 0 and an id made from the app key and this device. */
    public static void registerPush(Context context, String appId, String appKey, RegisterCallback callback) {
        // Registration here happens at once and only locally, and the callback runs before
        // registerPush returns, while the Mi Push SDK registers with its server and delivers the
        // result later to the app's PushMessageReceiver.
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            callback.onReceiveRegisterResult(-1, null);
            return;
        }
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        callback.onReceiveRegisterResult(0, "MI_" + UUID.nameUUIDFromBytes((appKey + "/" + device).getBytes()).toString().replace("-", ""));
    }

    public static void pausePush(Context context) {
        sPaused = true;
    }

    public static void resumePush(Context context) {
        sPaused = false;
    }

    public static boolean isPushPaused(Context context) {
        return sPaused;
    }

    public static void setAlias(Context context, String alias) {
        sAliases.add(alias);
    }

    public static void unsetAlias(Context context, String alias) {
        sAliases.remove(alias);
    }

    public static void subscribe(Context context, String topic) {
        sTopics.add(topic);
    }

    public static void unsubscribe(Context context, String topic) {
        sTopics.remove(topic);
    }

    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin) {
        sAcceptStartMinute = startHour * 60 + startMin;
        sAcceptEndMinute = endHour * 60 + endMin;
    }

    public static void clearNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static void clearNotification(Context context, int notifyId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
    }
}
