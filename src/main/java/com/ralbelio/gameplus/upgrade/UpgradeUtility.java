/*
 * Keeps the main activity passed to setMainActivity in a static field; onActivityResult accepts
 * each result and does nothing with it.
 */
package com.ralbelio.gameplus.upgrade;

import android.app.Activity;
import android.content.Intent;

// 应用升级: 保存主activity; 本应用不发起升级页面, 所以没有自己的请求码要处理
public class UpgradeUtility {
    private static Activity sm_mainActivity = null;

    public static void setMainActivity(Activity activity) {
        sm_mainActivity = activity;
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // 不是本类发起的请求, 忽略
    }
}
