package com.velrizo.gshare.util;

import android.content.ComponentName;
import android.content.Context;

public class GShareUtils {
    public static boolean isInstalled(Context context, ComponentName componentName) { return false; }
    public static int compareVersion(String a, String b) { return 0; }
}
