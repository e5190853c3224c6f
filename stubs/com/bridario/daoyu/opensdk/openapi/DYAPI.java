// Stand-in for the DaoYu open API (com.bridario.daoyu.opensdk.openapi.DYAPI): turns the intent
// DaoYu answers with into an OpenApiResp for the handler.
package com.bridario.daoyu.opensdk.openapi;

import android.content.Intent;

public interface DYAPI {
    void handleIntent(Intent intent, DYAPIEventHandler handler);
}
