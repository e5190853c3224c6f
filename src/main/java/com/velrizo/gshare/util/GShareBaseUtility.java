package com.velrizo.gshare.util;

public class GShareBaseUtility {
    public static void doLogger(String msg) {}
}
