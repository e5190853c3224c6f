package com.velrizo.gshare.util;

public class GShareLogUtils {
    public static void e(String msg) {}
}
