/*
 * Passes each response from the handler activity to the login SDK's auth callback, with this
 * activity as context.
 */
package com.cyriria.wod.dyapi;

import com.ghomesdk.gameplus.login.thirdLogin.DaoyuLogin;
import com.bridario.daoyu.opensdk.activity.DaoYuHandlerActivity;
import com.bridario.daoyu.opensdk.model.OpenApiResp;

public class DYEntryActivity extends DaoYuHandlerActivity {

    @Override
    public void onResp(OpenApiResp resp) {
        DaoyuLogin.onDaoyuAuthCallback(this, resp);
    }
}
