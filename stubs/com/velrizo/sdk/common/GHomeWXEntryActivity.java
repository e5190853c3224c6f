// Stand-in for the sign-in SDK's WeChat sign-in entry (com.velrizo.sdk.common.GHomeWXEntryActivity).
// No WeChat answer is handled here, so the activity finishes at once.
package com.velrizo.sdk.common;

import android.app.Activity;
import android.os.Bundle;

public class GHomeWXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
