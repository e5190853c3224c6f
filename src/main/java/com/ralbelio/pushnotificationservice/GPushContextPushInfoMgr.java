/*
 * Keeps each app's push settings in a concurrent map keyed by app id and mirrors every change into
 * a private SharedPreferences file. init, through laodAppPushInfos, opens that file and rebuilds
 * the map from it. It must run before any setter or removeContext, since those write through
 * m_preferences. Every setter goes through getPushInfo, which creates an entry on first use, then
 * changes its fields and calls save, which writes the whole entry back as JSON. The getters only
 * read the map, and getContextInfo hands out a new GPushContextInfo rather than the stored entry.
 */
package com.ralbelio.pushnotificationservice;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service's registered apps and their push settings, keyed by app id. Every change is saved
 * (one JSON value per app in SharedPreferences), so a restarted service brings the apps back.
 */
public class GPushContextPushInfoMgr {
    private static final String PREFERENCES_NAME = "gpush_context_push_infos";

    private SharedPreferences m_preferences = null;
    /**
     * ConcurrentHashMap keeps the map itself usable from several threads; the entry objects inside
     * it are changed in place without locking.
     */
    private Map<String, GPushContextPushInfo> m_mapPushInfos = new ConcurrentHashMap<String, GPushContextPushInfo>();

    public void init(Context context) {
        laodAppPushInfos(context);
    }

    public List<GPushContextPushInfo> laodAppPushInfos(Context context) {
        m_preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Clearing first makes a reload replace the in-memory state with exactly what is stored.
        // An entry whose JSON fails to parse is logged and left out, so that app is missing until
        // it is saved again.
        m_mapPushInfos.clear();
        for (Map.Entry<String, ?> entry : m_preferences.getAll().entrySet()) {
            try {
                m_mapPushInfos.put(entry.getKey(), GPushContextPushInfo.fromJson(new JSONObject((String) entry.getValue())));
            } catch (JSONException e) {
                GPushBaseUtility.doPushServiceLogger("load app push info failed: " + e.getMessage());
            }
        }
        return new ArrayList<GPushContextPushInfo>(m_mapPushInfos.values());
    }

    public void addContext(GPushContextInfo info) {
        addContext(info, null);
    }

    /**
     * Package, class and version are overwritten on each call, and the vendor params are replaced
     * outright, so the one-argument form, which passes null, clears any earlier params.
     */
    public void addContext(GPushContextInfo info, HashMap<String, String> vendorParams) {
        GPushContextPushInfo pushInfo = getPushInfo(info);
        pushInfo.m_strPackageName = info.m_strPackageName;
        pushInfo.m_strClassName = info.m_strClassName;
        pushInfo.m_strAppVersion = info.m_strAppVersion;
        pushInfo.m_mapVendorParams = vendorParams;
        save(pushInfo);
    }

    public GPushContextInfo getContextInfo(String appId) {
        GPushContextPushInfo pushInfo = m_mapPushInfos.get(appId);
        if (pushInfo == null) {
            return null;
        }
        // A new object carrying only id, package, class and version; changing it leaves the stored
        // entry as it was. An unknown app id gives null.
        GPushContextInfo info = new GPushContextInfo();
        info.m_strAppID = pushInfo.m_strAppID;
        info.m_strPackageName = pushInfo.m_strPackageName;
        info.m_strClassName = pushInfo.m_strClassName;
        info.m_strAppVersion = pushInfo.m_strAppVersion;
        return info;
    }

    public GPushContextInfo getContextInfoByPackage(String packageName) {
        // Returns the first entry with this package. ConcurrentHashMap iteration has no fixed
        // order, so if two app ids share a package either may come back.
        for (GPushContextPushInfo pushInfo : m_mapPushInfos.values()) {
            if (pushInfo.m_strPackageName.equals(packageName)) {
                return getContextInfo(pushInfo.m_strAppID);
            }
        }
        return null;
    }

    public GPushContextPushInfo getContextPushInfo(String appId) {
        return m_mapPushInfos.get(appId);
    }

    public void removeContext(String appId) {
        // Drops the entry from memory and from the file, so a later reload won't bring it back.
        m_mapPushInfos.remove(appId);
        m_preferences.edit().remove(appId).apply();
    }

    public void setPushTime(GPushContextInfo info, Set<Integer> days, int startHour, int endHour) {
        GPushContextPushInfo pushInfo = getPushInfo(info);
        pushInfo.m_setPushDays = days;
        pushInfo.m_nPushStartHour = startHour;
        pushInfo.m_nPushEndHour = endHour;
        save(pushInfo);
    }

    public void setSilenceTime(GPushContextInfo info, int startHour, int startMinute, int endHour, int endMinute) {
        GPushContextPushInfo pushInfo = getPushInfo(info);
        pushInfo.m_nSlienceTimeStartHour = startHour;
        pushInfo.m_nSlienceTimeStartMinute = startMinute;
        pushInfo.m_nSlienceTimeEndHour = endHour;
        pushInfo.m_nSlienceTimeEndMinute = endMinute;
        save(pushInfo);
    }

    public void stopPush(GPushContextInfo info) {
        GPushContextPushInfo pushInfo = getPushInfo(info);
        pushInfo.m_bIsPushStoped = true;
        save(pushInfo);
    }

    public void resumePush(GPushContextInfo info) {
        GPushContextPushInfo pushInfo = getPushInfo(info);
        pushInfo.m_bIsPushStoped = false;
        save(pushInfo);
    }

    public boolean isPushStopped(GPushContextInfo info) {
        // Reads the map directly instead of going through getPushInfo, so asking about an unknown
        // app gives false and adds no entry.
        GPushContextPushInfo pushInfo = m_mapPushInfos.get(info.m_strAppID);
        return pushInfo != null && pushInfo.m_bIsPushStoped;
    }

    // null leaves a value as it is; tags and complex tags replace each other
    public void setAliasAndTags(GPushContextInfo info, String alias, List<String> tags) {
        GPushContextPushInfo pushInfo = getPushInfo(info);
        if (alias != null) {
            pushInfo.m_strAlias = alias;
        }
        if (tags != null) {
            // Copying into a HashSet detaches the stored tags from the caller's list and folds
            // duplicates, e.g. [a, b, a] becomes {a, b}.
            pushInfo.m_setTags = new HashSet<String>(tags);
            pushInfo.m_complexTagsJsonArray = null;
        }
        save(pushInfo);
    }

    public void setComplexTags(GPushContextInfo info, String complexTags) {
        GPushContextPushInfo pushInfo = getPushInfo(info);
        // A null string changes nothing, but the entry is still saved, and created first if it is
        // new.
        if (complexTags != null) {
            pushInfo.m_complexTagsJsonArray = complexTags;
            pushInfo.m_setTags = null;
        }
        save(pushInfo);
    }

    public void setLatestNotificationNumber(GPushContextInfo info, int num) {
        GPushContextPushInfo pushInfo = getPushInfo(info);
        pushInfo.m_nMaxReservedNotifications = num;
        save(pushInfo);
    }

    /**
     * Records a shown notification; returns the oldest one to remove when the app keeps more than
     * its latest-notification number, else -1.
     */
    public int addNotificationID(GPushContextInfo info, int id) {
        GPushContextPushInfo pushInfo = getPushInfo(info);
        pushInfo.m_listNotificationIDs.add(id);
        int nRemoveID = -1;
        // A limit of 0 or less keeps every id. With limit 3 and ids [5, 6, 7], adding 8 makes
        // four, so 5 is taken from the front and returned for the caller to cancel.
        if (pushInfo.m_nMaxReservedNotifications > 0 && pushInfo.m_listNotificationIDs.size() > pushInfo.m_nMaxReservedNotifications) {
            nRemoveID = pushInfo.m_listNotificationIDs.remove(0);
        }
        save(pushInfo);
        return nRemoveID;
    }

    public void clearAllNotifications(GPushContextInfo info) {
        GPushContextPushInfo pushInfo = getPushInfo(info);
        pushInfo.m_listNotificationIDs.clear();
        save(pushInfo);
    }

    public void clearNotificationById(GPushContextInfo info, int id) {
        GPushContextPushInfo pushInfo = getPushInfo(info);
        // Integer.valueOf selects remove(Object), which deletes the id itself; a bare int would
        // select remove(int) and delete by position.
        pushInfo.m_listNotificationIDs.remove(Integer.valueOf(id));
        save(pushInfo);
    }

    public void setBasicNotificationBuilder(GPushContextInfo info, GPushBasicNotificationBuilder builder) {
        GPushContextPushInfo pushInfo = getPushInfo(info);
        pushInfo.m_basicBuilder = builder;
        save(pushInfo);
    }

    public void setCustomNotificationBuilder(GPushContextInfo info, int id, GPushCustomNotificationBuilder builder) {
        GPushContextPushInfo pushInfo = getPushInfo(info);
        // A builder already stored under this id is replaced; handleMessage picks builders by the
        // message's builder_id.
        pushInfo.m_mapCustomBuilder.put(id, builder);
        save(pushInfo);
    }

    // the app's settings, added when a setter comes before its register
    private GPushContextPushInfo getPushInfo(GPushContextInfo info) {
        GPushContextPushInfo pushInfo = m_mapPushInfos.get(info.m_strAppID);
        if (pushInfo == null) {
            pushInfo = new GPushContextPushInfo();
            pushInfo.m_strAppID = info.m_strAppID;
            pushInfo.m_strPackageName = info.m_strPackageName;
            pushInfo.m_strClassName = info.m_strClassName;
            pushInfo.m_strAppVersion = info.m_strAppVersion;
            // The new entry goes into the map at once, but it reaches the file only when the
            // caller saves.
            m_mapPushInfos.put(info.m_strAppID, pushInfo);
        }
        return pushInfo;
    }

    private void save(GPushContextPushInfo pushInfo) {
        try {
            // apply writes in the background, and the whole entry is rewritten under its app id
            // each time. If toJson fails, the change stays in memory while the file keeps the
            // older copy.
            m_preferences.edit().putString(pushInfo.m_strAppID, pushInfo.toJson().toString()).apply();
        } catch (JSONException e) {
            GPushBaseUtility.doPushServiceLogger("save app push info failed: " + e.getMessage());
        }
    }
}
