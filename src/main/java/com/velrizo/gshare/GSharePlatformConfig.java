package com.velrizo.gshare;

public class GSharePlatformConfig {
    public static class GSharePlatform {
        public String getPlatformName() { return ""; }
        public String getRelatedAppName() { return ""; }
    }
    public static GSharePlatform getPlatform(GSharePlatformType type) { return null; }
}
