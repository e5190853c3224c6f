// Stand-in for the sign-in SDK's Application base class (com.velrizo.sdk.GHomeApplication); the
// SDK needs no process-wide set-up here.
package com.velrizo.sdk;

import android.app.Application;

public class GHomeApplication extends Application {
}
