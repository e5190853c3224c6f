/*
 * Loads native libraries from a patch directory, but only when the version read from the patch
 * version file is newer than the one parsed from the APK's version text. Both setters must run
 * before loadPatchDirSo, which reads the two static fields they fill. If reading either version
 * throws, or the patch is equal to or older than the APK, nothing is loaded.
 */
package com.ralbelio.soupdate;

import android.content.Context;
import android.util.Log;

import com.cyriria.wod.UtilTool;

import java.io.File;
import java.util.List;

// 加载补丁目录下的so: 补丁的版本比apk内的版本新时才加载
public class GUpdateSoInterface {
    private final static String TAG = "GUpdateSo";

    private static String sm_patchVerPath = null;
    private static String sm_apkVersionBuf = null;

    // 补丁版本文件, 第一行为"version=x.y.z"
    public static void setPatchVerPath(String path) {
        sm_patchVerPath = path;
    }

    // apk内版本文件的内容, "version=x.y.z"
    public static void setAPKVersionBuf(String buf) {
        sm_apkVersionBuf = buf;
    }

    public static void loadPatchDirSo(Context context, String dir, List<String> soNames) {
        String patchVersion;
        String apkVersion;
        try {
            patchVersion = UtilTool.GetVersionDataInFile(sm_patchVerPath);
            apkVersion = UtilTool.GetVersionDataInString(sm_apkVersionBuf);
        } catch (Exception e) {
            Log.e(TAG, "read patch version fail " + sm_patchVerPath + " " + e);
            return;
        }
        // A comparison result of 0 or less means not newer, so equal versions also keep the APK's
        // own libraries.
        if (UtilTool.compareVersion(patchVersion, apkVersion) <= 0) {
            Log.i(TAG, "patch version " + patchVersion + " not newer than apk " + apkVersion + ", load none");
            return;
        }
        for (String soName : soNames) {
            File so = new File(dir, soName);
            // A name with no regular file in dir is skipped, so a patch may carry only some of the
            // libraries.
            if (so.isFile()) {
                System.load(so.getAbsolutePath());
                Log.i(TAG, "loaded " + so.getAbsolutePath());
            }
        }
    }
}
