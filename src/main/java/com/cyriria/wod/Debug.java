/*
 * Writes info-level log lines prefixed with "###-", switched by one static flag.
 */
package com.cyriria.wod;

import android.util.Log;

public class Debug {
    private static boolean showLog = true;
    public static void Log( String tag, String msg ) {
        if( showLog )
            Log.i(tag, "###-" + msg);

    }
}
