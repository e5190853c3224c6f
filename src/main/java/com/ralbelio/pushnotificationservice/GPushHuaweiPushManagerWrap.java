package com.ralbelio.pushnotificationservice;

import android.content.Context;

public class GPushHuaweiPushManagerWrap {
    protected static String getHmsAppId(Context context) { return ""; }
    protected static void init(Context context) {}
}
