// Stand-in for the sign-in SDK's API interface (com.velrizo.sdk.common.IGHomeApi): only the
// Callback that every GHome call answers through.
package com.velrizo.sdk.common;

import java.util.Map;

public interface IGHomeApi {
    interface Callback {
        void callback(int code, String msg, Map<String, String> map);
    }
}
