package com.bridario.daoyu.opensdk.openapi;

import android.app.Activity;
import android.content.Intent;

public class DYAPIFactory {
    public static DYAPI crateDYAPI(Activity activity) {
        return new DYAPI() {
            @Override
            public void handleIntent(Intent intent, DYAPIEventHandler handler) {}
        };
    }
}
