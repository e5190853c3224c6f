package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.List;

public class HeytapPushManager {
    public static void init(Context context, boolean debug) {}
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {}
    public static void requestNotificationPermission() {}
    public static void setPushTime(List<Integer> weekDays, int startHour, int startMinute, int endHour, int endMinute) {}
    public static void pausePush() {}
    public static void resumePush() {}
    public static void clearNotifications() {}
}
