/*
 * Callbacks through which a share reports opening, completion, an error text, or cancellation.
 */
package com.velrizo.gshare.listener;

import com.velrizo.gshare.GSharePlatformType;

public interface GShareListener {
    void onOpen(GSharePlatformType platformType);
    void onComplete(GSharePlatformType platformType);
    void onError(GSharePlatformType platformType, String error);
    void onCancel(GSharePlatformType platformType);
}
