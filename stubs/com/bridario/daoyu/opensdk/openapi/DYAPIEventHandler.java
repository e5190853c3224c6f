package com.bridario.daoyu.opensdk.openapi;

import com.bridario.daoyu.opensdk.model.OpenApiResp;

public interface DYAPIEventHandler {
    void onResp(OpenApiResp resp);
}
