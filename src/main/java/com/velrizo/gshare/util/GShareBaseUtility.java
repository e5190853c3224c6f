/*
 * Writes share SDK messages to the Android info log under tag GShare.
 */
package com.velrizo.gshare.util;

import android.util.Log;

public class GShareBaseUtility
{
    private static final String TAG = "GShare";

    public static void doLogger(String msg)
    {
        Log.i(TAG, msg);
    }
}
