// Stand-in for the DaoYu open API factory (com.bridario.daoyu.opensdk.openapi.DYAPIFactory): the
// DYAPI it gives answers the handler only for an intent that carries a DaoYu answer.
package com.bridario.daoyu.opensdk.openapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bridario.daoyu.opensdk.model.OpenApiResp;

public class DYAPIFactory {
    public static DYAPI crateDYAPI(Activity activity) {
        return new DYAPI() {
            @Override
            public void handleIntent(Intent intent, DYAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras != null && extras.containsKey(OpenApiResp.EXTRA_ERROR_CODE)) {
                    handler.onResp(new OpenApiResp(extras));
                }
            }
        };
    }
}
