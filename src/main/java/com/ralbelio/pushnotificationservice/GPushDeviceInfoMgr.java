package com.ralbelio.pushnotificationservice;

import android.content.Context;

public class GPushDeviceInfoMgr {
    public static int getROMType() { return GPUSH_ROM_TYPE.GPUSH_ROM_COMMON; }
    public static String getImei(Context context) { return ""; }
    public static String getAndroidID(Context context) { return ""; }
    public static String getDeviceID(Context context) { return ""; }
}
