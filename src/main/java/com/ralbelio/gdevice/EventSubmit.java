/*
 * Sends one event report to an address configured in the app manifest, adding the project id,
 * device id and model from EquipmentPO and the grade from FileUtil. sendReport builds the
 * parameter map on the calling thread and posts it from a new thread, so it returns at once and
 * the caller never sees the answer. EquipmentPO.init must have run first: until then the stored
 * context is null, no address can be read and the report is dropped.
 */
package com.ralbelio.gdevice;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

/**
 * 事件上报
 * <p>Posts report codes to the address in the manifest meta-data "gdevice_report_url".
 */
public class EventSubmit {
    private static final EventSubmit INSTANCE = new EventSubmit();
    
    public static EventSubmit getInstance() {
        return INSTANCE;
    }
    
    /**
     * 在后台线程上报; 没有上报地址时不上报
     */
    public void sendReport(String inCode1, String inCode2, String inCode3, String inCode4) {
        EquipmentPO po = EquipmentPO.getInstance();
        // The context comes from EquipmentPO.init; while it is null, getReportUrl returns null and
        // the report is skipped.
        final String strUrl = getReportUrl(po.getContext());
        if (TextUtils.isEmpty(strUrl)) {
            Log.i("GBase-Device", "no report url, report skipped");
            return;
        }
        // Values are taken now, on the calling thread, so a grade that changes later does not
        // alter this report.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("code1", inCode1);
        params.put("code2", inCode2);
        params.put("code3", inCode3);
        params.put("code4", inCode4);
        params.put("projectid", po.getM_strProjectID());
        params.put("deviceid", po.getDeviceId());
        params.put("model", EquipmentPO.getModel());
        params.put("result", FileUtil.m_strResult);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The server answer only goes to the log; a failed post is not retried.
                Log.i("GBase-Device", "report answer: " + HttpUtils.httpPost(strUrl, params));
            }
        }).start();
    }
    
    private static String getReportUrl(Context inContext) {
        if (inContext == null) {
            return null;
        }
        try {
            ApplicationInfo info = inContext.getPackageManager().getApplicationInfo(inContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, and a missing key also yields
            // null, so both skip the report.
            return info.metaData == null ? null : info.metaData.getString("gdevice_report_url");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
