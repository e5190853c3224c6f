// Stand-in for the sign-in and billing SDK's entry point (com.velrizo.sdk.GHome). It signs in a
// local account, keeps the agreement choice and the area, reads the channel ids from the app's
// manifest meta-data, and never takes a payment: pay always answers unpaid.
package com.velrizo.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.bridario.daoyu.opensdk.model.OpenApiResp;
import com.velrizo.sdk.common.IGHomeApi;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GHome {
    private static final String TAG = "GHome";
    private static final int CODE_FAIL = -1;
    private static final int CODE_NOT_LOGIN = -10;
    private static final int CODE_UNPAID = -20;
    private static final GHome INSTANCE = new GHome();

    private Boolean m_agreement;
    private int m_accountNo = 10000;
    private String m_userId;
    private String m_ticket;
    private String m_areaId;
    private String m_lastHook;

    public static GHome getInstance() { return INSTANCE; }

    private static Map<String, String> map(String... keyValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private String metaData(Context context, String name) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getApplicationSuperChannel(Context context) { return metaData(context, "ghome_channel_id"); }
    public String getCPSChannelCode(Context context) { return metaData(context, "ghome_sub_channel_id"); }

    // Lifecycle, result and permission hooks: the last one is kept and logged.
    private void hook(String name) {
        m_lastHook = name;
        Log.i(TAG, name);
    }
    public String getLastHook() { return m_lastHook; }
    public void onCreate(Activity a) { hook("onCreate"); }
    public void onDestroy(Activity a) { hook("onDestroy"); }
    public void onPause(Activity a) { hook("onPause"); }
    public void onResume(Activity a) { hook("onResume"); }
    public void onStart(Activity a) { hook("onStart"); }
    public void onStop(Activity a) { hook("onStop"); }
    public void onRestart(Activity a) { hook("onRestart"); }
    public void onBackPressed(Activity a) { hook("onBackPressed"); }
    public void kickOff(Activity a) { hook("kickOff " + m_userId); }
    public void onNewIntent(Activity a, Intent intent) { hook("onNewIntent " + intent); }
    public void onWindowFocusChanged(Activity a, boolean hasFocus) { hook("onWindowFocusChanged " + hasFocus); }
    public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) { hook("onActivityResult " + requestCode + " " + resultCode); }
    public void onRequestPermissionsResult(Activity a, int requestCode, String[] permissions, int[] grantResults) { hook("onRequestPermissionsResult " + requestCode + " " + permissions.length); }
    public void showFloatIcon(Activity a, boolean show, int position) { hook("showFloatIcon " + show + " " + position); }

    public void doPrivacyAgreement(Activity a, String appId, final IGHomeApi.Callback cb) {
        new AlertDialog.Builder(a).setTitle("用户协议与隐私政策").setMessage("请阅读并同意用户协议与隐私政策 (" + appId + ")")
            .setCancelable(false)
            .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    m_agreement = true;
                    cb.callback(0, "同意", map());
                }
            }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    m_agreement = false;
                    cb.callback(CODE_FAIL, "拒绝", map());
                }
            }).show();
    }
    public void getAgreement(Activity a, String transactionId, IGHomeApi.Callback cb) {
        if (m_agreement == null) {
            cb.callback(CODE_FAIL, "未选择", map("agree", "0"));
        } else {
            cb.callback(0, "成功", map("agree", m_agreement ? "1" : "0"));
        }
    }
    public void initialize(Activity a, String appId, IGHomeApi.Callback cb) {
        cb.callback(0, "初始化成功", map("appId", appId));
    }

    private void signIn(String userId, String ticket) {
        m_userId = userId;
        m_ticket = ticket;
        Log.i(TAG, "signed in " + userId);
    }
    public void login(Activity a, IGHomeApi.Callback cb) {
        if (m_userId == null) {
            signIn(String.valueOf(m_accountNo), UUID.randomUUID().toString());
        }
        cb.callback(0, "登录成功", map("userid", m_userId, "ticket", m_ticket));
    }
    public void switchAccount(Activity a, IGHomeApi.Callback cb) {
        signIn(String.valueOf(++m_accountNo), UUID.randomUUID().toString());
        cb.callback(0, "切换成功", map("userid", m_userId, "ticket", m_ticket));
    }
    public void logout(Activity a, IGHomeApi.Callback cb) {
        m_userId = null;
        m_ticket = null;
        cb.callback(0, "注销成功", map());
    }
    public void getTicket(Activity a, String transactionId, String options, IGHomeApi.Callback cb) {
        if (m_ticket == null) {
            cb.callback(CODE_NOT_LOGIN, "未登录", map());
        } else {
            cb.callback(0, "成功", map("userid", m_userId, "ticket", m_ticket));
        }
    }
    /** DaoYu sign-in answer handed on by DaoyuLogin: a successful one becomes the signed-in account. */
    public void onDaoyuAuth(OpenApiResp resp) {
        if (resp.errorCode == 0) {
            signIn(resp.userId, resp.ticket);
        } else {
            Log.i(TAG, "daoyu auth failed " + resp.errorCode + " " + resp.errorMsg);
        }
    }
    public void loginArea(Activity a, String transactionId, String areaId) { m_areaId = areaId; }
    public void getAreaConfig(Activity a, IGHomeApi.Callback cb) { cb.callback(0, "成功", map("areaId", m_areaId)); }

    public void doExtend(Activity a, int extendCode, Map<String, String> data, IGHomeApi.Callback cb) {
        Map<String, String> map = map("extendCode", String.valueOf(extendCode));
        if (data != null) {
            map.putAll(data);
        }
        cb.callback(0, "成功", map);
    }
    public void doExtendUI(Activity a, int extendCode, Map<String, String> data, IGHomeApi.Callback cb) {
        // There is no SDK screen here (the exit screen for 1005 included).
        cb.callback(CODE_FAIL, "无此界面", map("extendCode", String.valueOf(extendCode)));
    }
    public void changeThirdBindPhone(Activity a, String data, IGHomeApi.Callback cb) { cb.callback(0, "成功", map("data", data)); }
    public void scanQRCode(Activity a, String extend, IGHomeApi.Callback cb) { cb.callback(CODE_FAIL, "没有可用的相机", map("extend", extend)); }

    public void pay(Activity a, String productName, String transactionId, String transactionCode, String productId, String priceMultiplier, IGHomeApi.Callback cb) {
        cb.callback(CODE_UNPAID, "未支付", map("transactionId", transactionId, "productId", productId, "productName", productName));
    }

    public void getAgreementContent(Activity a, String agreementType, IGHomeApi.Callback cb) {
        String base = "https://wod.example/agreement/";
        cb.callback(0, "成功", map("servicerAgreement", base + "service.html?type=" + agreementType, "privacyPolicy", base + "privacy.html?type=" + agreementType));
    }
}
