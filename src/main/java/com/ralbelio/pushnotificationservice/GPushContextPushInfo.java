package com.ralbelio.pushnotificationservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One app's push settings, kept by GPushInterface until the service is bound and by the service
 * per registered app.
 */
public class GPushContextPushInfo {
    public String m_strAppID;
    public String m_strPackageName;
    public String m_strClassName;
    public String m_strAppVersion;

    public boolean m_bIsPushStoped = false;
    public String m_strAlias;
    public Set<String> m_setTags;
    public String m_complexTagsJsonArray;
    public Set<Integer> m_setPushDays;
    public int m_nPushStartHour = 0;
    public int m_nPushEndHour = 23;
    public int m_nSlienceTimeStartHour = 0;
    public int m_nSlienceTimeStartMinute = 0;
    public int m_nSlienceTimeEndHour = 0;
    public int m_nSlienceTimeEndMinute = 0;
    public int m_nMaxReservedNotifications = 0;
    public GPushBasicNotificationBuilder m_basicBuilder;
    public Map<Integer, GPushCustomNotificationBuilder> m_mapCustomBuilder = new HashMap<Integer, GPushCustomNotificationBuilder>();
    public List<Integer> m_listNotificationIDs = new ArrayList<Integer>();
}
