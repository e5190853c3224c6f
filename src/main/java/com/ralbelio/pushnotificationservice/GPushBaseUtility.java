package com.ralbelio.pushnotificationservice;

import android.content.ComponentName;
import android.content.Context;

public class GPushBaseUtility {
    public static void doPushServiceLogger(String msg) {}
    public static String downloadTxtFile(String url) { return null; }
    public static String getAppVersion(Context context) { return ""; }
    public static boolean isAlpha(char c) { return false; }
    public static boolean isChineseChar(char c) { return false; }
    public static boolean isDigit(char c) { return false; }
    public static boolean isAppUninstalled(Context context, String packageName) { return false; }
    public static int generateUniqueNotificationID(Context context) { return 0; }
    public static String createForeGroundServiceChannel(Context context) { return ""; }
    public static ComponentName getReceiverComponentName(Context context, String packageName, String action) { return null; }
    public static boolean isIdInResources(Context context, String type, int id) { return false; }
}
