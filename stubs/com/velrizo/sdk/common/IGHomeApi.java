package com.velrizo.sdk.common;

import java.util.Map;

public interface IGHomeApi {
    interface Callback {
        void callback(int code, String msg, Map<String, String> map);
    }
}
