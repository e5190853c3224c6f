package com.ralbelio.gdevice;

import java.util.HashMap;
import java.util.Map;

public class FileUtil {
    public static String m_strResult = "";
    public static String m_strAndroidDeviceGpuResult = "";
    public static boolean isExistScreenInfo = false;
    public static Map<String, String> m_mapScreenInfoMsg = new HashMap<String, String>();
    public static StringBuilder allScreenInfo = new StringBuilder();
}
