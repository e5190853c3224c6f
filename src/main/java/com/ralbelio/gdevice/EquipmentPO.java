package com.ralbelio.gdevice;

import android.app.Activity;
import android.content.Context;

public class EquipmentPO {
    private static final EquipmentPO INSTANCE = new EquipmentPO();
    public static EquipmentPO getInstance() { return INSTANCE; }
    public static String getProvidersName(Context context) { return ""; }
    public static String getLocalHostIp(Context context) { return ""; }
    public static String getAPNType(Context context) { return ""; }
    public static String getBrand() { return ""; }
    public static String getModel() { return ""; }
    public static String getSdkAPILevel() { return ""; }
    public static String getLanguage() { return ""; }
    public void setNoNet(boolean b) { }
    public boolean isNoNet() { return false; }
    public void setInitCallback(InitCallback cb) { }
    public void init(Activity activity) { }
    public void setM_strProjectID(String s) { }
    public void setM_strFirstDeviceLevleJudgement(String s) { }
    public int getM_nHeightPixels() { return 0; }
    public int getM_nWidthPixels() { return 0; }
    public int getM_nDpi() { return 0; }
    public String getCpuHardware() { return ""; }
    public String getCpuSpeed() { return ""; }
    public String getAllCpuSpeed() { return ""; }
    public String getCpuCount() { return ""; }
    public String getCpuSerial() { return ""; }
    public String getCpuABI() { return ""; }
    public long getTotalStorage() { return 0; }
    public long getLeftDisk() { return 0; }
    public long getTotalMemory() { return 0; }
    public long getLeftMemory() { return 0; }
    public long getTotalRAM(Context context) { return 0; }
    public void setM_strGpuHardWare(String s) { }
    public String getM_strGpuHardWare() { return ""; }
    public String getBreakFlag() { return ""; }
    public String getDeviceId() { return ""; }
    public String getResolution() { return ""; }
    public boolean isSimulator() { return false; }
    public String getSdkVersion() { return ""; }
    public String getCountry() { return ""; }
    public String getMacAddress(Context context) { return ""; }
}
