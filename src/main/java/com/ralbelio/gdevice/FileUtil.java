/*
 * Grades the device against a CSV table in the app's assets and leaves the grade, GPU clock and
 * screen size in public static fields for EquipmentPO and EventSubmit to read. gradeDevice scans
 * every line and keeps the last line whose first column equals the device model, and separately
 * the last one equal to the GPU name set on EquipmentPO. It then fills the fields from the model
 * line, else the GPU line, else the grade priority. Each call clears the screen fields first, so
 * they describe only the latest call.
 */
package com.ralbelio.gdevice;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 设备分级
 * <p>Grades this device from the table shipped in assets (one entry a line: device model or GPU
 * name, level, GPU clock, screen size). The model's entry wins, else the GPU's, else the grade
 * priority set by the game.
 */
public class FileUtil {
    private static final String LEVEL_TABLE = "gdevice_level.csv";
    
    public static String m_strResult = "";
    public static String m_strAndroidDeviceGpuResult = "";
    public static boolean isExistScreenInfo = false;
    public static Map<String, String> m_mapScreenInfoMsg = new HashMap<String, String>();
    public static StringBuilder allScreenInfo = new StringBuilder();
    
    /**
     * 分级, 结果存入静态字段
     * 
     * @return false 分级表读取失败
     */
    public static boolean gradeDevice(Context inContext, DisplayMetrics inMetrics) {
        String[] modelEntry = null;
        String[] gpuEntry = null;
        boolean bRead = true;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inContext.getAssets().open(LEVEL_TABLE), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of -1 keeps trailing empty fields, so "name,2,500," splits into four
                // fields with an empty screen size instead of three.
                String[] entry = line.split(",", -1);
                // Comment lines and lines with fewer than four fields are skipped, so entry[1] to
                // entry[3] always exist below.
                if (line.startsWith("#") || entry.length < 4) {
                    continue;
                }
                if (entry[0].equalsIgnoreCase(EquipmentPO.getModel())) {
                    modelEntry = entry;
                } else if (entry[0].equalsIgnoreCase(EquipmentPO.getInstance().getM_strGpuHardWare())) {
                    gpuEntry = entry;
                }
            }
        } catch (IOException e) {
            Log.i("GBase-Device", "read " + LEVEL_TABLE + " failed: " + e);
            // The grade is still set below, from any lines read before the failure or else from
            // the priority; only the return value reports the failure.
            bRead = false;
        }
        
        String[] entry = modelEntry != null ? modelEntry : gpuEntry;
        // Column 1 is the grade; with no matching line, the priority set on EquipmentPO is used
        // instead.
        m_strResult = entry != null ? entry[1] : EquipmentPO.getInstance().getM_strFirstDeviceLevleJudgement();
        m_strAndroidDeviceGpuResult = entry != null ? entry[2] : "";
        
        m_mapScreenInfoMsg.clear();
        allScreenInfo.setLength(0);
        // Only a model line can supply the screen size; a GPU match never does.
        isExistScreenInfo = modelEntry != null && modelEntry[3].length() > 0;
        if (isExistScreenInfo) {
            m_mapScreenInfoMsg.put("size", modelEntry[3]);
            // allScreenInfo gets JSON such as {"size":"6.1"} only in this branch; in the other
            // branch it stays empty.
            allScreenInfo.append(new JSONObject(m_mapScreenInfoMsg));
        } else {
            // 对角线英寸
            double x = inMetrics.widthPixels / inMetrics.xdpi;
            double y = inMetrics.heightPixels / inMetrics.ydpi;
            // The diagonal is computed in inches with float division: 1080x2340 pixels at 400 dpi
            // gives 2.7 and 5.85, and sqrt(41.51) is about 6.44, shown as "6.4"; Locale.US keeps
            // the dot as the decimal sign.
            m_mapScreenInfoMsg.put("size", String.format(Locale.US, "%.1f", Math.sqrt(x * x + y * y)));
        }
        return bRead;
    }
}
