/*
 * Application class that leaves all startup work to the SDK base application.
 */
package com.cyriria.wod;

import com.velrizo.sdk.GHomeApplication;

public class WodApplication extends GHomeApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
