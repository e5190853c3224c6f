/*
 * Exposes a static facade for the device-information SDK. Most methods forward to the EquipmentPO
 * singleton or its static helpers, or read fields held by FileUtil, and convert the result where
 * needed. preInit feeds the no-network flag. init registers the callback and starts EquipmentPO's
 * own setup. The getters read what EquipmentPO and FileUtil hold at the moment of the call, so
 * their values depend on that setup having run. The only state in this class is the fixed version
 * string.
 */
package com.ralbelio.gdevice;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.util.Log;

/**
 * 设备管理平台对外提供接口
 * <P>此接口主要提供设备信息收集功能
 */
public class GDeviceInterface {
    /**
     * Version string logged by init and returned unchanged by getGDeviceVersion; getSdkVersion
     * reads a separate value from EquipmentPO.
     */
    private static final String SDK_VERSION = "2.1.0.221171736";
    
    // *************************************************************************
    // SDK预初始化接口,外部调用
    // inRetCode:预初始化返回码,为400时标记为无网络状态
    // *************************************************************************/
    public static void preInit(int inRetCode) {
        // Only code 400 changes anything. Any other code leaves the no-network flag as it was, so
        // a later preInit with a different code does not clear an earlier true.
        if (inRetCode == 400) {
            EquipmentPO.getInstance().setNoNet(true);
        }
    }
    
    // *************************************************************************/
    // 初始化SDK
    // inActivity:当前Activity
    // inInitCallback:初始化回调函数
    // *************************************************************************/
    public static void init(final Activity inActivity, final InitCallback inInitCallback) {
        Log.i("GBase-Device", "SDK version is : " + SDK_VERSION);
        // The callback is stored before EquipmentPO.init runs, so it is already in place for
        // whatever that setup does.
        EquipmentPO.getInstance().setInitCallback(inInitCallback);
        EquipmentPO.getInstance().init(inActivity);
    }
    
    /**
     * 收集设备分级,外部调用
     * 
     * @param inContext
     *            Context
     * @return 返回比对结果
     */
    public static String getDeviceLevelResult(Context inContext) {
        // The report is skipped when preInit marked the device as having no network. Either way
        // the method returns FileUtil.m_strResult as it currently stands, so the result is only as
        // fresh as the last time FileUtil filled it.
        if (!EquipmentPO.getInstance().isNoNet()) {
            EventSubmit.getInstance().sendReport("16", "00", "00", "01");
        }
        return FileUtil.m_strResult;
    }
    
    /**
     * 设置请求时使用的projectid
     * @param inProjecID
     *            String
     */
    public static void setProjectID(String inProjecID) {
        EquipmentPO.getInstance().setM_strProjectID(inProjecID);
    }
    
    /**
     * 设置请求时业务使用的级别优先级
     *
     * @param inGradePriority
     *            String
     */
    public static void setGradePriority(String inGradePriority) {
        EquipmentPO.getInstance().setM_strFirstDeviceLevleJudgement(inGradePriority);
    }
    
    /**
     * 获取OpenGL ES版本
     * 
     * @param inContext
     *            Context
     */
    public static String getOpenGLVersion(Context inContext) {
        String glVersion;
        // A null ActivityManager yields an empty string; otherwise the method returns the device's
        // configured OpenGL ES version as a string, for example "3.2".
        ActivityManager am = (ActivityManager) inContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            glVersion = "";
        } else {
            final ConfigurationInfo systemInfo = am.getDeviceConfigurationInfo();
            glVersion = systemInfo.getGlEsVersion();
            Log.i("GBase-Device", "OPENGL VERSION :" + glVersion + "\n");
        }
        
        return glVersion;
    }
    
    /************************************
     * 获取配置文件中的GPU频率
     * 
     * @return GPU频率
     */
    public static String getGpuClockSpeed() {
        Log.i("GBase-Device", "getGpuClockSpeed  : " + FileUtil.m_strAndroidDeviceGpuResult);
        return FileUtil.m_strAndroidDeviceGpuResult;
    }
    
    /************************************
     * 获取运营商信息
     * 
     * @param inContext
     *            Context
     * @return 运营商信息
     */
    public static String getProvidersName(Context inContext) {
        return EquipmentPO.getProvidersName(inContext);
    }
    
    /*******************************************************************************
     * 获取屏幕分辨率_height
     * 
     * @return screen height
     */
    public static String getHeightPixels() {
        // Width and height come back as strings via String.valueOf, while getDpi returns the raw
        // int.
        return String.valueOf(EquipmentPO.getInstance().getM_nHeightPixels());
    }
    
    /**
     * 获取屏幕分辨率_width
     * 
     * @return screen width
     */
    public static String getWidthPixels() {
        return String.valueOf(EquipmentPO.getInstance().getM_nWidthPixels());
    }
    
    /*******************************************************************************
     * 获取屏幕分辨率_density
     * 
     * @return screen density
     */
    public static int getDpi() {
        return EquipmentPO.getInstance().getM_nDpi();
    }
    
    /**
     * 获取ip
     * 
     * @param inContext
     *            Context
     * @return IP
     */
    public static String getLocalHostIp(Context inContext) {
        return EquipmentPO.getLocalHostIp(inContext);
    }
    
    /*******************************************************************************
     * Android获取当前APN类型
     * 
     * @param inContext
     *            Context
     * @return apn
     */
    public static String getAPNType(final Context inContext) {
        return EquipmentPO.getAPNType(inContext);
    }
    
    /**
     * 屏幕尺寸偏移量
     * 
     * @return 偏移量
     */
    public static int getScreenSizeOffset() {
        String strSize;
        
        // When FileUtil reports screen info, the stored size is parsed as it is. Otherwise any
        // fractional part after the last dot is cut before parsing, so "6.5" becomes "6" and the
        // method returns 6. A missing "size" entry returns 0 on both paths.
        if (FileUtil.isExistScreenInfo) {
            Log.i("GBase-Device", "Screen size offset: " + FileUtil.m_mapScreenInfoMsg.get("size"));
            strSize = FileUtil.m_mapScreenInfoMsg.get("size");
            if (strSize == null) {
                return 0;
            } else {
                return Integer.valueOf(strSize);
            }
        } else {
            strSize = FileUtil.m_mapScreenInfoMsg.get("size");
            if (strSize == null) {
                return 0;
            } else {
                // 去掉小数部分
                String strSizeInteger;
                if (strSize.contains(".")) {
                    strSizeInteger = strSize.substring(0, strSize.lastIndexOf("."));
                } else {
                    strSizeInteger = strSize;
                }
                return Integer.parseInt(strSizeInteger);
            }
        }
    }
    
    /**
     * 获取设备品牌
     * 
     * @return brand
     */
    public static String getDeviceName() {
        // Brand, model, language and the API level come from static EquipmentPO helpers, while
        // most other getters go through the singleton instance.
        return EquipmentPO.getBrand();
    }
    
    /**
     * 获取cpu信息
     * 
     * @return cpu setting
     */
    public static String getCPUName() {
        // getCPUName, getCPUSpeed, getAllCPUSpeed and getCPUCount make the same calls as
        // getCpuHardware, getCpuSpeed, getAllCpuSpeed and getCpuCount further down, so each pair
        // returns identical values.
        return EquipmentPO.getInstance().getCpuHardware();
    }
    
    /**
     * 获取cpuSpeed信息
     * 
     * @return cpu setting
     */
    public static String getCPUSpeed() {
        return EquipmentPO.getInstance().getCpuSpeed();
    }
    
    /**
     * 获取所有cpu频率信息
     * 
     * @return cpu setting
     */
    public static String getAllCPUSpeed() {
        return EquipmentPO.getInstance().getAllCpuSpeed();
    }
    
    /**
     * 获取CPUCount信息
     * 
     * @return cpu setting
     */
    public static String getCPUCount() {
        return EquipmentPO.getInstance().getCpuCount();
    }
    
    /**
     * 获取设备型号
     * 
     * @return Model
     */
    public static String getDeviceModel() {
        return EquipmentPO.getModel();
    }
    
    /**
     * 获取磁盘存储空间
     * 
     * @return disk space
     */
    public static long getDeviceDisk() {
        // Same call as getTotalStorage below.
        return EquipmentPO.getInstance().getTotalStorage();
    }
    
    /**
     * 获取设备内存
     * 
     * @param inContext
     *            Context
     * @return RAM
     */
    public static long getDeviceMemory(Context inContext) {
        // Uses getTotalRAM with the context, a different EquipmentPO call from the context-free
        // getTotalMemory below.
        return EquipmentPO.getInstance().getTotalRAM(inContext);
    }
    
    /**
     * 获取设备类型
     * 
     * @return deviceOS
     */
    public static String getDeviceOs() {
        // Returns the same value as getSdkAPILevel below.
        return EquipmentPO.getSdkAPILevel();
    }
    
    /**
     * 设置gpu信息
     * 
     * @param inGpuHardware
     *            String
     */
    public static void setDeviceGpuInfo(String inGpuHardware) {
        // getDeviceGpu returns the same stored value.
        EquipmentPO.getInstance().setM_strGpuHardWare(inGpuHardware);
    }
    
    /**
     * 获取gpu信息
     * 
     * @return gpu信息
     */
    public static String getDeviceGpu() {
        // Returns the stored GPU string; nothing here detects the GPU itself.
        return EquipmentPO.getInstance().getM_strGpuHardWare();
    }
    
    /**
     * 获取越狱状态
     * 
     * @return 越狱标志
     */
    public static String getBreakFlag() {
        return EquipmentPO.getInstance().getBreakFlag();
    }
    
    /**
     * 获取DeviceID
     * 
     * @return id
     */
    public static String getDeviceId() {
        return EquipmentPO.getInstance().getDeviceId();
    }
    
    /**
     * 获取屏幕分辨率
     * 
     * @return resolution
     */
    public static String getResolution() {
        return EquipmentPO.getInstance().getResolution();
    }
    
    /**
     * 判断是否为模拟器
     * 
     * @return true是
     */
    public static boolean isSimulator() {
        return EquipmentPO.getInstance().isSimulator();
    }
    
    /**
     * 获取SDK版本
     * 
     * @return sdk版本
     */
    public static String getSdkVersion() {
        return EquipmentPO.getInstance().getSdkVersion();
    }
    
    public static long getTotalStorage() {
        return EquipmentPO.getInstance().getTotalStorage();
    }
    
    /**
     * Disk and memory getters return longs straight from EquipmentPO with no unit conversion here.
     */
    public static long getLeftDisk() {
        return EquipmentPO.getInstance().getLeftDisk();
    }
    
    public static long getTotalMemory() {
        return EquipmentPO.getInstance().getTotalMemory();
    }
    
    public static long getLeftMemory() {
        return EquipmentPO.getInstance().getLeftMemory();
    }
    
    public static String getLanguage() {
        return EquipmentPO.getLanguage();
    }
    
    public static String getCountry() {
        return EquipmentPO.getInstance().getCountry();
    }
    
    public static String getMacAddress(Context inContext) {
        return EquipmentPO.getInstance().getMacAddress(inContext);
    }
    
    public static String getSdkAPILevel() {
        return EquipmentPO.getSdkAPILevel();
    }
    
    public static String getCpuHardware() {
        return EquipmentPO.getInstance().getCpuHardware();
    }
    
    public static String getCpuSpeed() {
        return EquipmentPO.getInstance().getCpuSpeed();
    }
    
    public static String getCpuCount() {
        return EquipmentPO.getInstance().getCpuCount();
    }
    
    public static String getCpuSerial() {
        return EquipmentPO.getInstance().getCpuSerial();
    }
    
    public static String getCpuABI() {
        return EquipmentPO.getInstance().getCpuABI();
    }
    
    public static String getAllCpuSpeed() {
        return EquipmentPO.getInstance().getAllCpuSpeed();
    }
    
    /**
     *
     * @return 获取屏幕相关信息
     */
    public static String getAllScreenInfo() {
        // Returns the string form of FileUtil.allScreenInfo only when the screen-info flag is set;
        // otherwise the literal "0" stands for no data.
        if (FileUtil.isExistScreenInfo) {
            Log.i("GBase-Device", "all screen info: " + FileUtil.allScreenInfo.toString());
            return FileUtil.allScreenInfo.toString();
        } else {
            return "0";
        }
    }
    
    /**
     * 获取sdk版本
     *
     * @return sdk版本
     */
    public static String getGDeviceVersion() {
        return SDK_VERSION;
    }
    
}
