/*
 * Static helpers. getROMType picks the vendor push family from the maker and brand strings.
 * getImei, getAndroidID and getDeviceID return device ids, each giving an empty string instead of
 * null. getDeviceID builds on getAndroidID and stores its result, so later calls return the same
 * id.
 */
package com.ralbelio.pushnotificationservice;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.UUID;

/**
 * Device facts the push SDK needs: the maker's ROM family and the device ids.
 */
public class GPushDeviceInfoMgr {
    private static final String DEVICE_INFO_PREFS = "gpush_device_info";
    private static final String DEVICE_ID_KEY = "device_id";

    //按厂商判断rom类型
    public static int getROMType() {
        // Both strings are joined and lowercased with Locale.ROOT, so a word found in either one
        // counts and the device locale can't upset the contains checks. The checks run in order
        // and the first match wins.
        String strMaker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);

        if(strMaker.contains("xiaomi") || strMaker.contains("redmi")) {
            return GPUSH_ROM_TYPE.GPUSH_ROM_MI;
        }
        else if(strMaker.contains("huawei") || strMaker.contains("honor")) {
            return GPUSH_ROM_TYPE.GPUSH_ROM_HUAWEI;
        }
        else if(strMaker.contains("meizu")) {
            return GPUSH_ROM_TYPE.GPUSH_ROM_MEIZU;
        }
        else if(strMaker.contains("oppo") || strMaker.contains("realme") || strMaker.contains("oneplus")) {
            return GPUSH_ROM_TYPE.GPUSH_ROM_OPPO;
        }
        else if(strMaker.contains("vivo")) {
            return GPUSH_ROM_TYPE.GPUSH_ROM_VIVO;
        }

        return GPUSH_ROM_TYPE.GPUSH_ROM_COMMON;
    }

    //没有READ_PHONE_STATE权限或系统不给时返回空串
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        if(context == null || context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }

        String strImei = null;
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if(tm != null) {
                // getImei exists from API 26; older releases use getDeviceId. A thrown exception,
                // such as a SecurityException, is printed and leads to an empty string.
                strImei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strImei == null ? "" : strImei;
    }

    public static String getAndroidID(Context context) {
        if(context == null) {
            return "";
        }

        String strAndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return strAndroidID == null ? "" : strAndroidID;
    }

    //本设备本应用的固定id，生成一次后保存
    public static synchronized String getDeviceID(Context context) {
        if(context == null) {
            return "";
        }

        // The method is synchronized, so two first calls can't each create and store a different
        // id.
        SharedPreferences sp = context.getSharedPreferences(DEVICE_INFO_PREFS, Context.MODE_PRIVATE);
        String strDeviceID = sp.getString(DEVICE_ID_KEY, "");
        if(strDeviceID.isEmpty()) {
            String strAndroidID = getAndroidID(context);
            // nameUUIDFromBytes hashes the Android id plus the package into a fixed UUID, so the
            // same device and app get the same id even after the preference is cleared. Without an
            // Android id, a random UUID is used, and it lasts only as long as the stored value.
            strDeviceID = strAndroidID.isEmpty() ? UUID.randomUUID().toString()
                    : UUID.nameUUIDFromBytes((strAndroidID + context.getPackageName()).getBytes()).toString();
            sp.edit().putString(DEVICE_ID_KEY, strDeviceID).apply();
        }

        return strDeviceID;
    }
}
