// Stand-in for the sign-in SDK's WeChat payment entry (com.velrizo.sdk.common.GHomeWXPayActivity).
// No WeChat answer is handled here, so the activity finishes at once.
package com.velrizo.sdk.common;

import android.app.Activity;
import android.os.Bundle;

public class GHomeWXPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
