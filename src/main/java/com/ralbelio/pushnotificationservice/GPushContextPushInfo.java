/*
 * Turns one app's push settings into JSON and back. toJson always writes the scalar settings, the
 * notification id list and the custom builder object, but writes the vendor map, tags, push days
 * and basic builder only when they are non-null. fromJson reads the same keys and leaves absent
 * optional parts null, so JSON that toJson produced round-trips with null still distinct from
 * empty. Builders become flat int arrays: three values for a basic builder, seven for a custom
 * one.
 */
package com.ralbelio.pushnotificationservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One app's push settings, kept by GPushInterface until the service is bound and by the service
 * per registered app (saved as JSON by GPushContextPushInfoMgr).
 */
public class GPushContextPushInfo {
    public String m_strAppID;
    public String m_strPackageName;
    public String m_strClassName;
    public String m_strAppVersion;
    /**
     * Null means no vendor params were set; toJson then omits the key and fromJson leaves the
     * field null.
     */
    public Map<String, String> m_mapVendorParams;

    public boolean m_bIsPushStoped = false;
    public String m_strAlias;
    public Set<String> m_setTags;
    /**
     * Holds JSON array text and is saved as a plain string, not parsed.
     */
    public String m_complexTagsJsonArray;
    public Set<Integer> m_setPushDays;
    public int m_nPushStartHour = 0;
    /**
     * The push hours start out at 0 and 23, and each silence field at 0.
     */
    public int m_nPushEndHour = 23;
    public int m_nSlienceTimeStartHour = 0;
    public int m_nSlienceTimeStartMinute = 0;
    public int m_nSlienceTimeEndHour = 0;
    public int m_nSlienceTimeEndMinute = 0;
    public int m_nMaxReservedNotifications = 0;
    public GPushBasicNotificationBuilder m_basicBuilder;
    /**
     * Created non-null, so toJson can iterate without a check and fromJson can add to it directly.
     */
    public Map<Integer, GPushCustomNotificationBuilder> m_mapCustomBuilder = new HashMap<Integer, GPushCustomNotificationBuilder>();
    /**
     * Also created non-null, since toJson always wraps it and fromJson adds each id read back.
     */
    public List<Integer> m_listNotificationIDs = new ArrayList<Integer>();

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // On Android, JSONObject.put with a null value removes the key, so null strings such as
        // the alias are left out and come back as null through optString.
        json.put("app_id", m_strAppID).put("package_name", m_strPackageName).put("class_name", m_strClassName)
                .put("app_version", m_strAppVersion).put("push_stoped", m_bIsPushStoped).put("alias", m_strAlias)
                .put("complex_tags", m_complexTagsJsonArray).put("push_start_hour", m_nPushStartHour)
                .put("push_end_hour", m_nPushEndHour).put("silence_start_hour", m_nSlienceTimeStartHour)
                .put("silence_start_minute", m_nSlienceTimeStartMinute).put("silence_end_hour", m_nSlienceTimeEndHour)
                .put("silence_end_minute", m_nSlienceTimeEndMinute).put("max_notifications", m_nMaxReservedNotifications)
                .put("notification_ids", new JSONArray(m_listNotificationIDs));
        // Optional parts are written only when set, keeping null distinct from an empty
        // collection.
        if (m_mapVendorParams != null) {
            json.put("vendor_params", new JSONObject(m_mapVendorParams));
        }
        if (m_setTags != null) {
            json.put("tags", new JSONArray(m_setTags));
        }
        if (m_setPushDays != null) {
            json.put("push_days", new JSONArray(m_setPushDays));
        }
        if (m_basicBuilder != null) {
            json.put("basic_builder", builderToJson(m_basicBuilder));
        }
        JSONObject customBuilders = new JSONObject();
        for (Map.Entry<Integer, GPushCustomNotificationBuilder> entry : m_mapCustomBuilder.entrySet()) {
            customBuilders.put(entry.getKey().toString(), builderToJson(entry.getValue()));
        }
        // custom_builders is always written, as {} when the map is empty, because fromJson
        // requires it.
        return json.put("custom_builders", customBuilders);
    }

    public static GPushContextPushInfo fromJson(JSONObject json) throws JSONException {
        GPushContextPushInfo info = new GPushContextPushInfo();
        // A null fallback makes an absent key come back as null rather than "".
        info.m_strAppID = json.optString("app_id", null);
        info.m_strPackageName = json.optString("package_name", null);
        info.m_strClassName = json.optString("class_name", null);
        info.m_strAppVersion = json.optString("app_version", null);
        // getBoolean and getInt throw JSONException when a key is missing; toJson always writes
        // these keys.
        info.m_bIsPushStoped = json.getBoolean("push_stoped");
        info.m_strAlias = json.optString("alias", null);
        info.m_complexTagsJsonArray = json.optString("complex_tags", null);
        info.m_nPushStartHour = json.getInt("push_start_hour");
        info.m_nPushEndHour = json.getInt("push_end_hour");
        info.m_nSlienceTimeStartHour = json.getInt("silence_start_hour");
        info.m_nSlienceTimeStartMinute = json.getInt("silence_start_minute");
        info.m_nSlienceTimeEndHour = json.getInt("silence_end_hour");
        info.m_nSlienceTimeEndMinute = json.getInt("silence_end_minute");
        info.m_nMaxReservedNotifications = json.getInt("max_notifications");
        // The id list is required; toJson writes it even when empty, as [].
        JSONArray ids = json.getJSONArray("notification_ids");
        for (int i = 0; i < ids.length(); ++i) {
            info.m_listNotificationIDs.add(ids.getInt(i));
        }
        JSONObject vendorParams = json.optJSONObject("vendor_params");
        if (vendorParams != null) {
            info.m_mapVendorParams = new HashMap<String, String>();
            for (Iterator<String> keys = vendorParams.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // getString also turns non-string values into text, so every vendor value comes
                // back as a String.
                info.m_mapVendorParams.put(key, vendorParams.getString(key));
            }
        }
        JSONArray tags = json.optJSONArray("tags");
        if (tags != null) {
            info.m_setTags = new HashSet<String>();
            for (int i = 0; i < tags.length(); ++i) {
                info.m_setTags.add(tags.getString(i));
            }
        }
        JSONArray days = json.optJSONArray("push_days");
        if (days != null) {
            info.m_setPushDays = new HashSet<Integer>();
            for (int i = 0; i < days.length(); ++i) {
                info.m_setPushDays.add(days.getInt(i));
            }
        }
        JSONArray basicBuilder = json.optJSONArray("basic_builder");
        if (basicBuilder != null) {
            // Only the first three values are read, into a new basic builder.
            info.m_basicBuilder = builderFromJson(basicBuilder, new GPushBasicNotificationBuilder());
        }
        JSONObject customBuilders = json.getJSONObject("custom_builders");
        for (Iterator<String> keys = customBuilders.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONArray values = customBuilders.getJSONArray(key);
            // The JSON key is turned back into the Integer map key, e.g. "5" becomes 5. Values 3
            // to 6 go to the custom builder's constructor and values 0 to 2 are set by
            // builderFromJson, which returns the object it was given, so the cast matches.
            info.m_mapCustomBuilder.put(Integer.valueOf(key), (GPushCustomNotificationBuilder) builderFromJson(values,
                    new GPushCustomNotificationBuilder(values.getInt(3), values.getInt(4), values.getInt(5), values.getInt(6))));
        }
        return info;
    }

    // defaults, flags, icon, then the layout ids of a custom builder
    private static JSONArray builderToJson(GPushBasicNotificationBuilder builder) {
        // A fresh basic builder gives [-1,-1,-1]: DEFAULT_ALL and the two -1 defaults.
        JSONArray values = new JSONArray().put(builder.m_nNotificationDefaults).put(builder.m_nNotificationFlags).put(builder.m_nStatusbarIconID);
        if (builder instanceof GPushCustomNotificationBuilder) {
            GPushCustomNotificationBuilder custom = (GPushCustomNotificationBuilder) builder;
            // Layout, icon, title and text ids fill positions 3 to 6, the order fromJson reads
            // them back in.
            values.put(custom.m_nLayoutID).put(custom.m_nLayoutIconID).put(custom.m_nLayoutTitleID).put(custom.m_nLayoutTextID);
        }
        return values;
    }

    /**
     * Sets only the three shared values on the builder passed in and returns that same object; any
     * layout ids must already be set by the caller.
     */
    private static GPushBasicNotificationBuilder builderFromJson(JSONArray values, GPushBasicNotificationBuilder builder) throws JSONException {
        builder.setNotificationDefaults(values.getInt(0));
        builder.setNotificationFlags(values.getInt(1));
        builder.setStatusbarIcon(values.getInt(2));
        return builder;
    }
}
