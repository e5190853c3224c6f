package com.velrizo.gshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velrizo.gshare.listener.GShareListener;
import com.velrizo.gshare.share_media.GShareBaseMedia;

public class GShareInterface {
    public static GShareInterface getInstance(Context context) { return new GShareInterface(); }
    public void doShareWithSystemPrimal(Activity activity, GSharePlatformType type, GShareBaseMedia media, GShareListener listener) {}
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
    public static void free() {}
}
