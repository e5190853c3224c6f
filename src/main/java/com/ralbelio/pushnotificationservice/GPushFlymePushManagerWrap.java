package com.ralbelio.pushnotificationservice;

import android.content.Context;

import java.util.Set;

public class GPushFlymePushManagerWrap {
    protected static void init(Context context, String appId, String appKey) {}
    protected static void setAliasAndTags(Context context, String alias, Set<String> tags) {}
    protected static void startPush(Context context) {}
}
