/*
 * Starts, binds and stops GResUpdateDeskService and formats byte counts for its notification text.
 * StartDeskService passes the update tags and type as intent extras and starts the service, as a
 * foreground service on O and later, then binds to it. The connection callback stores the service
 * instance that StopDeskService later uses. The context, connection state and icon name are
 * static, so all callers share them.
 */
package com.ralbelio.gupdate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

/**
* 工具类，实现了对{@link GResUpdateDeskService 桌面更新通知服与后台保活服务的启动}
 */
public class GResUpdateDeskUtility {
    private static Context currentContext;
    public static String iconName = "ic_launcher";
    private static GResUpdateDeskService m_service;     // AndroidApp后台保活服务
    private static boolean m_isBind = false;
    /**
     * The service is stored only when the binder is the service's own MyBind; disconnecting clears
     * the bound flag but keeps the last instance.
     */
    private static ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            m_isBind = true;
            if (iBinder instanceof GResUpdateDeskService.MyBind) {
                m_service = ((GResUpdateDeskService.MyBind) iBinder).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            m_isBind = false;
        }
    };

    /************************************
     * 启动并绑定前台service
     * @param activity 当前运行中的activity
     * @param strTags 资源更新tag
     * @param updateType  0：StartUpdate，1：StartBlocksUpdate
     */
    public static void StartDeskService(Context activity, String strTags, int updateType) {
        Intent intent;
        currentContext = activity;
        intent = new Intent(currentContext, GResUpdateDeskService.class);
        intent.putExtra("strTags", strTags);
        intent.putExtra("updateType", updateType);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            currentContext.startForegroundService(intent);
        else
            currentContext.startService(intent);
        // Binding after starting gives StopDeskService a reference once onServiceConnected runs;
        // BIND_AUTO_CREATE would also create the service if it were not already running.
        currentContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public static void StopDeskService()
    {
        // m_service is set only by onServiceConnected, so this needs the bind from
        // StartDeskService to have completed; unbinding uses the same context that bound.
        m_service.onDownloadFinish();
        if (m_isBind)
            currentContext.unbindService(mConnection);
    }

    /**
     * 设置recources下icon名
     * 该接口在使用前设置，便于通知使用对应的icon
     * @param icon
     */
    public static void SetDeskIconName(String icon) {
        iconName = icon;
    }

    /**
     * 根据实时的下载量换算成KB，MB,GB显示
     * @param lProgress
     * @return String
     */
    public static String CalcUpdateProgress(long lProgress) {
        String result = null;
        long nKBSize = lProgress / 1024;
        // The thresholds work on whole KB. At least 1,048,576 KB gives GB and at least 1,024 KB
        // gives MB, both with two decimals; anything else gives whole KB. 1,572,864 bytes is 1,536
        // KB and prints "1.50MB", and 500,000 bytes prints "488KB". The last test is always true
        // when reached. String.format uses the default locale's decimal separator.
        if (nKBSize >= 1024 * 1024) // GB
        {
            result = String.format("%.2fGB", (float)lProgress/(1024.0f * 1024.0f * 1024.0f));
        } else if (nKBSize >= 1024) {
            result = String.format("%.2fMB", (float)lProgress/(1024.0f * 1024.0f));
        } else if (nKBSize < 1024){
            result = String.format("%dKB", (int) nKBSize);
        }
        return result;
    }
}
