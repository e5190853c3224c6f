package com.ralbelio.pushnotificationservice;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public class GPushMqttInteractiveWrap {
    public void SetContext(Context context) {}
    public void SetContextPushInfoMgr(GPushContextPushInfoMgr mgr) {}
    public void appRegister(GPushContextInfo info) {}
    public void appUnregister(GPushContextInfo info) {}
    public void bindAlias(GPushContextInfo info, String alias) {}
    public void unbindAlias(GPushContextInfo info) {}
    public void bindTags(GPushContextInfo info, List<String> tags) {}
    public void unbindTags(GPushContextInfo info) {}
    public void bindComplexTags(GPushContextInfo info, String complexTags) {}
    public void bindAliasAndTags(GPushContextPushInfo pushInfo) {}
    public void disconnectServer() {}
    public void handleVendorPushMsg(Intent intent) {}
    public void userClickedNotification(Context context, Intent intent) {}
    public void userCancelNotification(Context context, Intent intent) {}
}
