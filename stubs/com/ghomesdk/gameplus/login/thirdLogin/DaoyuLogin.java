// Stand-in for the sign-in SDK's DaoYu sign-in step (com.ghomesdk.gameplus.login.thirdLogin.DaoyuLogin):
// hands the DaoYu answer to GHome.
package com.ghomesdk.gameplus.login.thirdLogin;

import android.app.Activity;

import com.bridario.daoyu.opensdk.model.OpenApiResp;
import com.velrizo.sdk.GHome;

public class DaoyuLogin {
    public static void onDaoyuAuthCallback(Activity activity, OpenApiResp resp) {
        GHome.getInstance().onDaoyuAuth(resp);
    }
}
