package com.vivo.push;

import android.content.Context;

public class PushClient {
    public static PushClient getInstance(Context context) { return new PushClient(); }
    public boolean isSupport() { return true; }
    public void checkManifest() {}
    public void initialize() {}
    public void turnOnPush(IPushActionListener listener) {}
    public void turnOffPush(IPushActionListener listener) {}
    public String getRegId() { return null; }
}
