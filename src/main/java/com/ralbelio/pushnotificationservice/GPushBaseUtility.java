/*
 * Static helpers with no state in fields except the notification counter, which is kept in the
 * app's shared preferences so that ids keep growing across process restarts. The other helpers
 * wrap HTTP, package manager, notification manager and resource calls, or test character ranges.
 */
package com.ralbelio.pushnotificationservice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.util.Log;

import com.ralbelio.gdevice.HttpUtils;

import java.util.List;

/**
 * Small helpers shared by the push client and the push service.
 */
public class GPushBaseUtility {
    private static final String TAG = "GPushService";
    private static final String FOREGROUND_SERVICE_CHANNEL_ID = "gpush_foreground_service";
    private static final String NOTIFICATION_ID_PREFS = "gpush_notification_ids";
    private static final String NOTIFICATION_ID_KEY = "last_notification_id";

    public static void doPushServiceLogger(String msg) {
        Log.i(TAG, msg);
    }

    //下载文本文件，失败返回null
    public static String downloadTxtFile(String url) {
        // Returns whatever HttpUtils.requestGet returns, unchanged.
        return HttpUtils.requestGet(url);
    }

    public static String getAppVersion(Context context) {
        try {
            // versionName is null when the manifest sets none; that case and an unknown package
            // both give "".
            String strVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return strVersion == null ? "" : strVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Only ASCII letters count, so 'é' gives false.
     */
    public static boolean isAlpha(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    public static boolean isChineseChar(char c) {
        // Only the basic CJK Unified Ideographs block counts; extension blocks and CJK punctuation
        // such as '，' give false.
        return Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS;
    }

    public static boolean isDigit(char c) {
        // Only ASCII digits count, unlike Character.isDigit, which also accepts digits from other
        // scripts.
        return c >= '0' && c <= '9';
    }

    public static boolean isAppUninstalled(Context context, String packageName) {
        try {
            // True means the package manager reports no such package; a lookup that succeeds means
            // the package is installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    //递增保存的通知id，进程重启后也不重复
    public static synchronized int generateUniqueNotificationID(Context context) {
        // The method is synchronized on the class, so two threads in this process never read the
        // same stored value; the first call finds no key, and 0 + 1 gives 1.
        SharedPreferences sp = context.getSharedPreferences(NOTIFICATION_ID_PREFS, Context.MODE_PRIVATE);
        int nID = sp.getInt(NOTIFICATION_ID_KEY, 0) + 1;
        // Once the counter reaches Integer.MAX_VALUE, adding 1 wraps negative, so numbering
        // restarts at 1.
        if(nID <= 0) {
            nID = 1;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next call already sees the new value.
        sp.edit().putInt(NOTIFICATION_ID_KEY, nID).apply();
        return nID;
    }

    //前台服务通知的channel，不存在时创建
    public static String createForeGroundServiceChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only once; later calls find it and just return the id without
        // touching settings the user may have changed.
        if(notificationManager.getNotificationChannel(FOREGROUND_SERVICE_CHANNEL_ID) == null) {
            // NotificationChannel needs API 26 or later; IMPORTANCE_LOW shows the notification
            // without sound.
            NotificationChannel channel = new NotificationChannel(FOREGROUND_SERVICE_CHANNEL_ID, "GPush Service", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        return FOREGROUND_SERVICE_CHANNEL_ID;
    }

    //指定包中处理该action的receiver
    public static ComponentName getReceiverComponentName(Context context, String packageName, String action) {
        Intent intent = new Intent(action);
        // Limiting the intent to one package keeps receivers in other apps out of the query.
        intent.setPackage(packageName);
        List<ResolveInfo> lstReceivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if(lstReceivers == null || lstReceivers.isEmpty()) {
            return null;
        }
        // When several receivers match, only the first one the package manager lists is used.
        ResolveInfo info = lstReceivers.get(0);
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    //id是否为应用中该类型的资源
    public static boolean isIdInResources(Context context, String type, int id) {
        try {
            // The type is a name such as "drawable" or "layout"; an id the app does not have
            // throws NotFoundException, which gives false.
            return type.equals(context.getResources().getResourceTypeName(id));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
}
