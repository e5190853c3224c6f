/*
 * Gathers hardware, storage, memory, display and identity facts about the device into one shared
 * instance, then grades the device through FileUtil. init reads the display metrics, /proc and
 * /sys files, the data partition and the settings id into fields. It then calls
 * FileUtil.gradeDevice and hands the code and grade to the callback. Grading reads the GPU name
 * and grade priority held here, so those setters, and setInitCallback, must be called before init
 * or they take no part. The static getters query Build, Locale and system services afresh on each
 * call, while EventSubmit reads the stored context and device id back.
 */
package com.ralbelio.gdevice;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * 设备信息
 * <p>init(activity) collects the device info once; the statics read the system on each call.
 * Where the system gives nothing (no file, no permission) a getter answers "" or 0.
 */
public class EquipmentPO {
    /**
     * Constant answered by getSdkVersion.
     */
    private static final String SDK_VERSION = "2.1.0";
    /**
     * Prefix for per-core sysfs paths: init appends the core index and a cpufreq file name, so
     * index 2 gives .../cpu2/cpufreq/cpuinfo_max_freq.
     */
    private static final String CPU_DIR = "/sys/devices/system/cpu/cpu";
    /**
     * Paths probed by getBreakFlag; a file at any single one of them is enough for "1".
     */
    private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su" };
    /**
     * Created eagerly, so every caller of getInstance shares this one set of fields.
     */
    private static final EquipmentPO INSTANCE = new EquipmentPO();
    
    /**
     * The application context, not the activity, is kept, so the long-lived singleton does not
     * hold the activity; it stays null until init, and EventSubmit then skips its reports.
     */
    private Context m_context;
    private InitCallback m_initCallback;
    /**
     * Only stored by setNoNet and returned by isNoNet; nothing in this class reads it.
     */
    private boolean m_bNoNet = false;
    private String m_strProjectID = "";
    /**
     * Grade that FileUtil falls back to when its table has no line for the model or the GPU.
     */
    private String m_strFirstDeviceLevleJudgement = "";
    /**
     * Compared with the first column of FileUtil's table; it must be set before init to take part
     * in grading.
     */
    private String m_strGpuHardWare = "";
    /**
     * This field and the ones down to m_lLeftMemory are filled only by init, so they read 0 or ""
     * before it runs.
     */
    private int m_nWidthPixels;
    private int m_nHeightPixels;
    private int m_nDpi;
    private String m_strCpuHardware = "";
    private String m_strCpuSerial = "";
    private String m_strCpuSpeed = "";
    private String m_strAllCpuSpeed = "";
    private String m_strCpuCount = "";
    private String m_strCpuABI = "";
    private String m_strDeviceId = "";
    private long m_lTotalStorage;
    private long m_lLeftDisk;
    private long m_lTotalMemory;
    private long m_lLeftMemory;
    
    public static EquipmentPO getInstance() {
        return INSTANCE;
    }
    
    /**
     * 收集设备信息并分级, 完成后回调一次
     * 
     * @param inActivity
     *            当前Activity
     */
    public void init(Activity inActivity) {
        // Set first so that anything reached later in init, and EventSubmit afterwards, finds a
        // context.
        m_context = inActivity.getApplicationContext();
        
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics counts the area under the system bars too, so these are full panel pixels
        // rather than the app window.
        inActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        m_nWidthPixels = dm.widthPixels;
        m_nHeightPixels = dm.heightPixels;
        m_nDpi = dm.densityDpi;
        
        // Each lookup takes the first line of cpuinfo that starts with the key; a kernel that
        // prints no such line leaves "".
        m_strCpuHardware = readValue("/proc/cpuinfo", "Hardware");
        m_strCpuSerial = readValue("/proc/cpuinfo", "Serial");
        // The runtime's core count is stored as text and also bounds the per-core loop below.
        int nCount = Runtime.getRuntime().availableProcessors();
        m_strCpuCount = String.valueOf(nCount);
        // An empty key makes readValue return the file's first line, here core 0's current
        // frequency.
        m_strCpuSpeed = readValue(CPU_DIR + "0/cpufreq/scaling_cur_freq", "");
        StringBuilder allSpeed = new StringBuilder();
        // Cores whose file cannot be read are skipped rather than left blank, so with four cores
        // and core 3 unreadable the result is "1800000,1800000,2400000", shorter than the count.
        for (int i = 0; i < nCount; i++) {
            String strSpeed = readValue(CPU_DIR + i + "/cpufreq/cpuinfo_max_freq", "");
            if (strSpeed.length() > 0) {
                allSpeed.append(allSpeed.length() > 0 ? "," : "").append(strSpeed);
            }
        }
        m_strAllCpuSpeed = allSpeed.toString();
        // The first supported ABI is the one the device prefers; an empty array gives "".
        m_strCpuABI = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        
        // Sizes are measured on the data partition, which is where the app's own files live.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        m_lTotalStorage = statFs.getTotalBytes();
        m_lLeftDisk = statFs.getAvailableBytes();
        // meminfo gives kB
        m_lTotalMemory = toLong(readValue("/proc/meminfo", "MemTotal")) * 1024;
        // A kernel that has no MemAvailable line gives "", which toLong turns into 0.
        m_lLeftMemory = toLong(readValue("/proc/meminfo", "MemAvailable")) * 1024;
        
        // The secure settings id may come back null, which is stored as "" so getters never return
        // null.
        String strId = Settings.Secure.getString(m_context.getContentResolver(), Settings.Secure.ANDROID_ID);
        m_strDeviceId = strId == null ? "" : strId;
        
        // gradeDevice returns true only if the table was read, which maps to code 0, and -1
        // otherwise; the grade in FileUtil.m_strResult is set in both cases.
        int nCode = FileUtil.gradeDevice(m_context, dm) ? 0 : -1;
        Log.i("GBase-Device", "init finished: " + nCode + " " + FileUtil.m_strResult);
        // The callback runs on the thread that called init, after every field above is set;
        // without a callback the result goes only to the log and the FileUtil fields.
        if (m_initCallback != null) {
            m_initCallback.onInitFinished(nCode, FileUtil.m_strResult);
        }
    }
    
    /**
     * 读取文件中 "key : value" 行的值; key为空时返回首行
     */
    private static String readValue(String inPath, String inKey) {
        // try-with-resources closes the reader on every path; a missing file, a denied read or any
        // other exception is logged and answered with "".
        try (BufferedReader reader = new BufferedReader(new FileReader(inPath))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // With an empty key the first line is returned, even when that line holds no
                // colon.
                if (inKey.length() == 0) {
                    return line.trim();
                }
                // Matching is by prefix, and the value is whatever follows the first colon,
                // trimmed: "MemTotal:  3875432 kB" gives "3875432 kB".
                if (line.startsWith(inKey) && line.contains(":")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            Log.i("GBase-Device", "read " + inPath + " failed: " + e);
        }
        return "";
    }
    
    private static long toLong(String inValue) {
        // All non-digits are dropped before parsing: "3875432 kB" becomes 3875432, which init
        // multiplies by 1024 to 3968442368 bytes, and "" gives 0.
        String strDigits = inValue.replaceAll("\\D", "");
        return strDigits.length() == 0 ? 0 : Long.parseLong(strDigits);
    }
    
    /**
     * Package-private accessor used by EventSubmit; it returns null before init.
     */
    Context getContext() {
        return m_context;
    }
    
    public void setInitCallback(InitCallback inInitCallback) {
        m_initCallback = inInitCallback;
    }
    
    public void setNoNet(boolean inNoNet) {
        m_bNoNet = inNoNet;
    }
    
    public boolean isNoNet() {
        return m_bNoNet;
    }
    
    public void setM_strProjectID(String inProjectID) {
        m_strProjectID = inProjectID;
    }
    
    public String getM_strProjectID() {
        return m_strProjectID;
    }
    
    public void setM_strFirstDeviceLevleJudgement(String inGradePriority) {
        m_strFirstDeviceLevleJudgement = inGradePriority;
    }
    
    public String getM_strFirstDeviceLevleJudgement() {
        return m_strFirstDeviceLevleJudgement;
    }
    
    public void setM_strGpuHardWare(String inGpuHardWare) {
        m_strGpuHardWare = inGpuHardWare;
    }
    
    public String getM_strGpuHardWare() {
        return m_strGpuHardWare;
    }
    
    public int getM_nWidthPixels() {
        return m_nWidthPixels;
    }
    
    public int getM_nHeightPixels() {
        return m_nHeightPixels;
    }
    
    public int getM_nDpi() {
        return m_nDpi;
    }
    
    /**
     * Width by height, e.g. "1080x2340"; before init it is "0x0".
     */
    public String getResolution() {
        return m_nWidthPixels + "x" + m_nHeightPixels;
    }
    
    public String getCpuHardware() {
        return m_strCpuHardware;
    }
    
    public String getCpuSerial() {
        return m_strCpuSerial;
    }
    
    /**
     * @return cpu0 当前频率(kHz)
     */
    public String getCpuSpeed() {
        return m_strCpuSpeed;
    }
    
    /**
     * @return 各核心最大频率(kHz), 逗号分隔
     */
    public String getAllCpuSpeed() {
        return m_strAllCpuSpeed;
    }
    
    public String getCpuCount() {
        return m_strCpuCount;
    }
    
    public String getCpuABI() {
        return m_strCpuABI;
    }
    
    /**
     * @return data分区总空间(字节)
     */
    public long getTotalStorage() {
        return m_lTotalStorage;
    }
    
    public long getLeftDisk() {
        return m_lLeftDisk;
    }
    
    /**
     * @return /proc/meminfo 总内存(字节)
     */
    public long getTotalMemory() {
        return m_lTotalMemory;
    }
    
    public long getLeftMemory() {
        return m_lLeftMemory;
    }
    
    /**
     * @return 系统报告的总RAM(字节)
     */
    public long getTotalRAM(Context inContext) {
        // Queried from ActivityManager on every call, unlike getTotalMemory, which is a snapshot
        // taken from /proc/meminfo during init.
        ActivityManager am = (ActivityManager) inContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }
    
    public String getDeviceId() {
        return m_strDeviceId;
    }
    
    /**
     * @return "1" 有su (已root), 否则 "0"
     */
    public String getBreakFlag() {
        // Returns on the first path that exists; the order only affects how many checks run.
        for (String strPath : SU_PATHS) {
            if (new File(strPath).exists()) {
                return "1";
            }
        }
        return "0";
    }
    
    public boolean isSimulator() {
        // True as soon as any one Build string matches an emulator marker; a device matching none
        // of them reports false.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk_gphone") || "google_sdk".equals(Build.PRODUCT);
    }
    
    public String getSdkVersion() {
        return SDK_VERSION;
    }
    
    public String getCountry() {
        // Taken from the default locale, so a locale without a country gives "".
        return Locale.getDefault().getCountry();
    }
    
    /**
     * @return wlan0 的MAC地址, 无此网卡时为 ""
     */
    public String getMacAddress(Context inContext) {
        try {
            // Only the interface named wlan0 is consulted; a missing interface or one without a
            // hardware address gives "".
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder mac = new StringBuilder();
            for (byte b : address) {
                // Each byte becomes two lowercase hex digits joined by colons; %x treats a byte as
                // unsigned, so -86 prints as "aa".
                mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return mac.toString();
        } catch (Exception e) {
            // Any failure while reading the interface, such as a SocketException, is answered with
            // "".
            return "";
        }
    }
    
    public static String getProvidersName(Context inContext) {
        TelephonyManager tm = (TelephonyManager) inContext.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service or a null operator name both give "".
        String strName = tm == null ? null : tm.getSimOperatorName();
        return strName == null ? "" : strName;
    }
    
    /**
     * @return 第一个非回环IPv4地址, 没有时为 ""
     */
    public static String getLocalHostIp(Context inContext) {
        try {
            // The first non-loopback IPv4 address wins, in the order the system lists interfaces;
            // addresses of 4 bytes are IPv4, so IPv6 ones are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a null interface list passed to Collections.list, is logged
            // and answered with "".
            Log.i("GBase-Device", "getLocalHostIp failed: " + e);
        }
        return "";
    }
    
    /**
     * @return "wifi", "mobile" 或 "none"
     */
    public static String getAPNType(Context inContext) {
        ConnectivityManager cm = (ConnectivityManager) inContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no active network, the answer is "none".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            return "none";
        }
        // Every active type other than Wi-Fi, Ethernet included, reports "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
    
    public static String getBrand() {
        return Build.BRAND;
    }
    
    public static String getModel() {
        return Build.MODEL;
    }
    
    public static String getSdkAPILevel() {
        // The API level number as text, e.g. "33".
        return String.valueOf(Build.VERSION.SDK_INT);
    }
    
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
