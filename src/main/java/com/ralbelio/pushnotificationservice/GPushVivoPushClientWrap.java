/*
 * Wraps the vivo PushClient. init checks the manifest, initializes the client and turns push on,
 * while stopPush and resumePush turn push off and back on. Results arrive asynchronously through
 * IPushActionListener, and only state 0 is acted on: it reports the registration ID to
 * GPushInterface or updates the pause flag that isPushStopped returns.
 */
package com.ralbelio.pushnotificationservice;

import android.content.Context;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import java.util.HashSet;
import java.util.Set;

public class GPushVivoPushClientWrap {
    private static final String TAG = "GPushVivoPushClientWrap";
    private static Set<String> m_setLastTags = new HashSet<>();
    private static String m_strLastAlias = null;
    /**
     * Set true only after a turn-off reports state 0 and false after a turn-on reports state 0;
     * other states leave it unchanged.
     */
    private static boolean m_bIsPushPaused = false;

    protected static void init(Context context){
        if(context == null){
            return;
        }

        GPushBaseUtility.doPushServiceLogger("vivo push client registerPush. ");
        //初始化push
        Boolean isSupport = PushClient.getInstance(context).isSupport();
        try{
            // A manifest check failure is logged and ignored.
            PushClient.getInstance(context).checkManifest();
        }catch (Exception exp){
            GPushBaseUtility.doPushServiceLogger("vivo push err: " + exp.getMessage());
        }

        GPushBaseUtility.doPushServiceLogger("vivo isSupport = " + isSupport);

        try{
            PushClient.getInstance(context).initialize();
        }catch (Exception exp){
            exp.printStackTrace();
        }
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                GPushBaseUtility.doPushServiceLogger("vivo turnOnPush state: " + state);
                if (state == 0) {
                    //获取RegId
                    String regId = PushClient.getInstance(context).getRegId();
                    GPushInterface.recievedVivoPushRegisterResult(regId);
                    GPushBaseUtility.doPushServiceLogger("vivo regId= " + regId);
                }
            }
        });
    }

    protected static void stopPush(Context context){
        PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                GPushBaseUtility.doPushServiceLogger("vivo turnOffPush state: " + state);
                if (state == 0) {
                    m_bIsPushPaused = true;
                }
            }
        });
    }

    protected static void resumePush(Context context){
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                GPushBaseUtility.doPushServiceLogger("vivo turnOnPush state: " + state);
                if (state == 0) {
                    //获取RegId
                    String regId = PushClient.getInstance(context).getRegId();
                    GPushInterface.recievedVivoPushRegisterResult(regId);
                    GPushBaseUtility.doPushServiceLogger("vivo regId= " + regId);

                    m_bIsPushPaused = false;
                }
            }
        });
    }

    /**
     * Reflects the last state-0 callback, so it stays unchanged while a stopPush or resumePush is
     * still pending.
     */
    protected static boolean isPushStopped(){return m_bIsPushPaused;}
}
