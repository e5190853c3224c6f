// Stand-in for the DaoYu open API's answer handler (com.bridario.daoyu.opensdk.openapi.DYAPIEventHandler).
package com.bridario.daoyu.opensdk.openapi;

import com.bridario.daoyu.opensdk.model.OpenApiResp;

public interface DYAPIEventHandler {
    void onResp(OpenApiResp resp);
}
