package com.velrizo.sdk.common;

import android.app.Activity;

public class GHomeWXPayActivity extends Activity {
}
