/*
 * Takes each intent that reaches this activity and hands it to an API object that the factory
 * builds for it, then closes at once; subclasses receive the outcome through onResp.
 */
package com.bridario.daoyu.opensdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bridario.daoyu.opensdk.model.OpenApiResp;
import com.bridario.daoyu.opensdk.openapi.DYAPI;
import com.bridario.daoyu.opensdk.openapi.DYAPIEventHandler;
import com.bridario.daoyu.opensdk.openapi.DYAPIFactory;

public class DaoYuHandlerActivity extends Activity implements DYAPIEventHandler {
    private static final String TAG = DaoYuHandlerActivity.class.getSimpleName();
    public DYAPI api;

    public DaoYuHandlerActivity() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API is created only here, which is why onNewIntent checks it for null before using
        // it.
        this.api = DYAPIFactory.crateDYAPI(this);
        this.api.handleIntent(this.getIntent(), this);
        // Finishing straight after handling makes the activity a brief pass-through rather than a
        // screen.
        this.finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        if (this.api != null) {
            this.api.handleIntent(intent, this);
        }

        this.finish();
    }

    @Override
    public void onResp(OpenApiResp resp) {
    }
}
