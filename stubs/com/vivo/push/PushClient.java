// Stand-in for the vivo push SDK's client: one client per app that reads its app key from the
// manifest, switches push on and off and hands out the registration id while push is on.
package com.vivo.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class PushClient {
    private static final String API_KEY_META = "com.vivo.push.api_key";
    private static PushClient sInstance;
    private final Context mContext;
    private String mAppKey;
    private boolean mPushOn;

    private PushClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushClient(context);
        }
        return sInstance;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Throws when the manifest lacks the app key meta-data. */
    public void checkManifest() throws Exception {
        if (readAppKey() == null) {
            throw new Exception("manifest meta-data " + API_KEY_META + " missing");
        }
    }

    public void initialize() {
        String key = readAppKey();
        mAppKey = key == null ? mContext.getPackageName() : key;
    }

    public void turnOnPush(IPushActionListener listener) {
        mPushOn = true;
        listener.onStateChanged(0);
    }

    public void turnOffPush(IPushActionListener listener) {
        mPushOn = false;
        listener.onStateChanged(0);
    }

    /** The id made from the app key and this device, while push is on; null otherwise. */
    public String getRegId() {
        if (!mPushOn || mAppKey == null) {
            return null;
        }
        String device = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "VIVO_" + UUID.nameUUIDFromBytes((mAppKey + "/" + device).getBytes()).toString().replace("-", "");
    }

    private String readAppKey() {
        try {
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(API_KEY_META);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
