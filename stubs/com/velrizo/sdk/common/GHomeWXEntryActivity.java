package com.velrizo.sdk.common;

import android.app.Activity;

public class GHomeWXEntryActivity extends Activity {
}
