package com.ralbelio.pushnotificationservice;

import com.ralbelio.pushnotificationservice.GPushContextInfo;
import com.ralbelio.pushnotificationservice.GPushBasicNotificationBuilder;
import com.ralbelio.pushnotificationservice.GPushCustomNotificationBuilder;

interface IGPushService {
    void setPushTime(in GPushContextInfo contextInfo, in List<String> listSpecifiedDay, int nStartTime, int nEndTime);
    void setSilenceTime(in GPushContextInfo contextInfo, int nStartHour, int nStartMinute, int nEndHour, int nEndMinute);
    void stopPush(in GPushContextInfo contextInfo);
    void resumePush(in GPushContextInfo contextInfo);
    boolean isPushStopped(in GPushContextInfo contextInfo);
    void setAliasAndTags(in GPushContextInfo contextInfo, String strAlias, in List<String> listTags);
    void setComplexTags(in GPushContextInfo contextInfo, String strComplexTags);
    void setLatestNotificationNumber(in GPushContextInfo contextInfo, int nNum);
    void clearAllNotifications(in GPushContextInfo contextInfo);
    void clearNotificationById(in GPushContextInfo contextInfo, int nNotificationID);
    void unregisterApp(String strAppID);
    void setBasicNotificationBuilder(in GPushContextInfo contextInfo, in GPushBasicNotificationBuilder builder);
    void setCustomNotificationBuilder(in GPushContextInfo contextInfo, int notification_id, in GPushCustomNotificationBuilder builder);
}
