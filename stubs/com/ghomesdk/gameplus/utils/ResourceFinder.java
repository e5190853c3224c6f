package com.ghomesdk.gameplus.utils;

import android.content.Context;

public class ResourceFinder {
    public static int getStyleId(Context context, String name) { return 0; }
}
