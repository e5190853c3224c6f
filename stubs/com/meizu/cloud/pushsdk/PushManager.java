// Stand-in for the Meizu (Flyme) push SDK's manager: registers the app, switches push on for a
// registered push id, and keeps the alias and tags bound to it.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.provider.Settings;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    /** The answer to register. */
    public interface RegisterCallback {
        void onRegisterStatus(int code, String pushId);
    }

    private static String sPushId;
    private static boolean sPushOn;
    private static String sAlias;
    private static final Set<String> sTags = new HashSet<>();

    /** Answers with 0 and a push id made from the app key and this device. */
    public static void register(Context context, String appId, String appKey, RegisterCallback callback) {
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            callback.onRegisterStatus(-1, null);
            return;
        }
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        sPushId = "MZ_" + UUID.nameUUIDFromBytes((appKey + "/" + device).getBytes()).toString().replace("-", "");
        callback.onRegisterStatus(0, sPushId);
    }

    /** False when the push id is not the registered one. */
    public static boolean switchPush(Context context, String pushId, boolean on) {
        if (sPushId == null || !sPushId.equals(pushId)) {
            return false;
        }
        sPushOn = on;
        return true;
    }

    /** Binds the alias to the push id; an empty alias unbinds. */
    public static boolean subscribeAlias(Context context, String pushId, String alias) {
        if (sPushId == null || !sPushId.equals(pushId)) {
            return false;
        }
        sAlias = alias.isEmpty() ? null : alias;
        return true;
    }

    /** Replaces the tags bound to the push id. */
    public static boolean subscribeTags(Context context, String pushId, Set<String> tags) {
        if (sPushId == null || !sPushId.equals(pushId)) {
            return false;
        }
        sTags.clear();
        sTags.addAll(tags);
        return true;
    }
}
