// Stand-in for the game engine's player view (com.unity3d.player.UnityPlayer). It draws nothing;
// it keeps the player's state, takes input only while running, unpaused and focused, and prints
// each change of its state and every message sent to the game's objects.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends View {
    /** Every UnitySendMessage as {object, method, message}, oldest first. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public boolean m_running;
    public boolean m_paused;
    public boolean m_focused;
    public boolean m_quit;
    public int m_lowMemory;
    public Configuration m_configuration;

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
    public void quit() { m_quit = true; m_running = false; print("quit"); }
    public void pause() { m_paused = true; print("pause"); }
    public void resume() { m_paused = false; print("resume"); }
    public void start() { m_running = !m_quit; print("start"); }
    public void stop() { m_running = false; print("stop"); }
    public void lowMemory() { m_lowMemory++; print("lowMemory"); }
    public void configurationChanged(Configuration newConfig) { m_configuration = newConfig; print("configurationChanged"); }
    public void windowFocusChanged(boolean hasFocus) { m_focused = hasFocus; print("focus " + hasFocus); }
    public boolean injectEvent(KeyEvent event) { return m_running && !m_paused && m_focused; }
    public boolean injectEvent(MotionEvent event) { return m_running && !m_paused && m_focused; }

    private static void print(String change) {
        System.out.println("player " + change);
    }

    public static void UnitySendMessage(String object, String method, String message) {
        System.out.println("UnitySendMessage " + object + " " + method + " " + message);
        messages.add(new String[] { object, method, message });
    }
}
