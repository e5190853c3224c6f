package com.ghomesdk.gameplus.login.thirdLogin;

import android.app.Activity;

import com.bridario.daoyu.opensdk.model.OpenApiResp;

public class DaoyuLogin {
    public static void onDaoyuAuthCallback(Activity activity, OpenApiResp resp) {}
}
