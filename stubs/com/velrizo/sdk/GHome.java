package com.velrizo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velrizo.sdk.common.IGHomeApi;

import java.util.Map;

public class GHome {
    private static final GHome INSTANCE = new GHome();
    public static GHome getInstance() { return INSTANCE; }
    public String getApplicationSuperChannel(Context context) { return ""; }
    public String getCPSChannelCode(Context context) { return ""; }
    public void onCreate(Activity a) {}
    public void onDestroy(Activity a) {}
    public void onPause(Activity a) {}
    public void onResume(Activity a) {}
    public void onStart(Activity a) {}
    public void onStop(Activity a) {}
    public void onRestart(Activity a) {}
    public void onBackPressed(Activity a) {}
    public void kickOff(Activity a) {}
    public void onNewIntent(Activity a, Intent intent) {}
    public void onWindowFocusChanged(Activity a, boolean hasFocus) {}
    public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {}
    public void onRequestPermissionsResult(Activity a, int requestCode, String[] permissions, int[] grantResults) {}
    public void doPrivacyAgreement(Activity a, String appId, IGHomeApi.Callback cb) {}
    public void getAgreement(Activity a, String transactionId, IGHomeApi.Callback cb) {}
    public void initialize(Activity a, String appId, IGHomeApi.Callback cb) {}
    public void getTicket(Activity a, String transactionId, String options, IGHomeApi.Callback cb) {}
    public void login(Activity a, IGHomeApi.Callback cb) {}
    public void logout(Activity a, IGHomeApi.Callback cb) {}
    public void switchAccount(Activity a, IGHomeApi.Callback cb) {}
    public void doExtend(Activity a, int extendCode, Map<String, String> data, IGHomeApi.Callback cb) {}
    public void doExtendUI(Activity a, int extendCode, Map<String, String> data, IGHomeApi.Callback cb) {}
    public void loginArea(Activity a, String transactionId, String areaId) {}
    public void getAreaConfig(Activity a, IGHomeApi.Callback cb) {}
    public void scanQRCode(Activity a, String extend, IGHomeApi.Callback cb) {}
    public void pay(Activity a, String productName, String transactionId, String transactionCode, String productId, String priceMultiplier, IGHomeApi.Callback cb) {}
    public void showFloatIcon(Activity a, boolean show, int position) {}
    public void getAgreementContent(Activity a, String agreementType, IGHomeApi.Callback cb) {}
    public void changeThirdBindPhone(Activity a, String data, IGHomeApi.Callback cb) {}
}
