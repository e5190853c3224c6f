package com.ralbelio.gameplus.upgrade;

import android.app.Activity;
import android.content.Intent;

public class UpgradeUtility {
    public static void setMainActivity(Activity activity) {}
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
}
