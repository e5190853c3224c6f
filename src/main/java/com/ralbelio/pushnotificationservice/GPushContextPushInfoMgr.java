package com.ralbelio.pushnotificationservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class GPushContextPushInfoMgr {
    public void init(Context context) {}
    public List<GPushContextPushInfo> laodAppPushInfos(Context context) { return new ArrayList<GPushContextPushInfo>(); }
    public void addContext(GPushContextInfo info) {}
    public void addContext(GPushContextInfo info, HashMap<String, String> vendorParams) {}
    public GPushContextInfo getContextInfo(String appId) { return null; }
    public GPushContextPushInfo getContextPushInfo(String appId) { return null; }
    public void removeContext(String appId) {}
    public void setPushTime(GPushContextInfo info, Set<Integer> days, int startHour, int endHour) {}
    public void setSilenceTime(GPushContextInfo info, int startHour, int startMinute, int endHour, int endMinute) {}
    public void stopPush(GPushContextInfo info) {}
    public void resumePush(GPushContextInfo info) {}
    public boolean isPushStopped(GPushContextInfo info) { return false; }
    public void setAliasAndTags(GPushContextInfo info, String alias, List<String> tags) {}
    public void setComplexTags(GPushContextInfo info, String complexTags) {}
    public void setLatestNotificationNumber(GPushContextInfo info, int num) {}
    public void clearAllNotifications(GPushContextInfo info) {}
    public void clearNotificationById(GPushContextInfo info, int id) {}
    public void setBasicNotificationBuilder(GPushContextInfo info, GPushBasicNotificationBuilder builder) {}
    public void setCustomNotificationBuilder(GPushContextInfo info, int id, GPushCustomNotificationBuilder builder) {}
}
