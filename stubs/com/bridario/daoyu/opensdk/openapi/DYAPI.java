package com.bridario.daoyu.opensdk.openapi;

import android.content.Intent;

public interface DYAPI {
    void handleIntent(Intent intent, DYAPIEventHandler handler);
}
