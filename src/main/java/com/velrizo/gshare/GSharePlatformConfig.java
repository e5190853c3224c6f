/*
 * Gives each share platform type a new pair of display name and serving app name. The chooser in
 * GShareInterface lists only the types for which getPlatform returns non-null.
 */
package com.velrizo.gshare;

/**
 * Display name of each platform and the name of the app that serves it. SDK_CHOOSE_PLATFORM has
 * none.
 */
public class GSharePlatformConfig
{
    public static class GSharePlatform
    {
        private String m_platformName;
        private String m_relatedAppName;
        private GSharePlatform(String platformName, String relatedAppName)
        {
            m_platformName = platformName;
            m_relatedAppName = relatedAppName;
        }

        public String getPlatformName()
        {
            return m_platformName;
        }

        public String getRelatedAppName()
        {
            return m_relatedAppName;
        }
    }

    /**
     * Builds a new object on every call. Types without a case fall to default and return null. A
     * null argument throws NullPointerException at the switch, since switching on an enum reads
     * its ordinal.
     */
    public static GSharePlatform getPlatform(GSharePlatformType sharePlatformType)
    {
        switch(sharePlatformType)
        {
        case WEIXIN_PLATFORM:
            return new GSharePlatform("微信好友", "微信");
        case WEIXIN_CIRCLE_PLATFORM:
            return new GSharePlatform("微信朋友圈", "微信");
        case QQ_PLATFORM:
            return new GSharePlatform("QQ好友", "QQ");
        case QZONE_PLATFORM:
            return new GSharePlatform("QQ空间", "QQ空间");
        case SINA_WB_PLATFORM:
            return new GSharePlatform("新浪微博", "微博");
        default:
            return null;
        }
    }
}
