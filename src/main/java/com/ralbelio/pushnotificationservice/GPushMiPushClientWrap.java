package com.ralbelio.pushnotificationservice;

import android.content.Context;

import java.util.Set;

public class GPushMiPushClientWrap {
    protected static void init(Context context, String appId, String appKey) {}
    protected static void stopPush(Context context) {}
    protected static void resumePush(Context context) {}
    protected static boolean isPushStopped(Context context) { return false; }
    protected static void setAliasAndTags(Context context, String alias, Set<String> tags) {}
    protected static void clearAllNotifications(Context context) {}
    protected static void clearNotificationById(Context context, int id) {}
    protected static void setPushTime(Context context, Set<Integer> days, int startHour, int endHour) {}
}
