// Stand-in for the Huawei HMS push SDK's instance id: reads the HMS app id the app is configured
// with (manifest meta-data) and hands out a push token for the app on this device.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.UUID;

public class HmsInstanceId {
    private static final String APP_ID_META = "com.huawei.hms.client.appid";
    private final Context mContext;

    private HmsInstanceId(Context context) {
        mContext = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /** The configured HMS app id, or "" when the app has none. */
    public String getAppId() {
        try {
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Object appId = info.metaData == null ? null : info.metaData.get(APP_ID_META);
            return appId == null ? "" : appId.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** A token made from the app id (the package when none is configured) and this device. */
    public String getToken(String appId, String scope) throws Exception {
        String app = appId == null || appId.isEmpty() ? mContext.getPackageName() : appId;
        String device = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "HW_" + UUID.nameUUIDFromBytes((app + "/" + scope + "/" + device).getBytes()).toString().replace("-", "");
    }
}
