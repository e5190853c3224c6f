package com.velrizo.sdk;

import android.app.Application;

public class GHomeApplication extends Application {
}
