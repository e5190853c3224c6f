package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class UnityPlayer extends View {
    public UnityPlayer(Context context) { super(context); }
    public void quit() {}
    public void pause() {}
    public void resume() {}
    public void start() {}
    public void stop() {}
    public void lowMemory() {}
    public void configurationChanged(Configuration newConfig) {}
    public void windowFocusChanged(boolean hasFocus) {}
    public boolean injectEvent(KeyEvent event) { return false; }
    public boolean injectEvent(MotionEvent event) { return false; }
    public static void UnitySendMessage(String object, String method, String message) {}
}
