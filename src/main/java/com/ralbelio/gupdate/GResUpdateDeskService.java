/*
 * Runs the resource download as a foreground service that shows its progress in a notification.
 * onStartCommand starts the update chosen by the intent extras. onCreate posts the foreground
 * notification and starts a worker thread that posts a message every 500 ms to a handler on the
 * main thread. The handler reads global progress and total from GResUpdateInterface and redraws
 * the notification with speed and size. Once progress reaches the total it calls onDownloadFinish,
 * which ends the worker, posts a completion notice and stops the service. The loop flags,
 * notification ID and progress baseline are static, so they are shared by every instance.
 */
package com.ralbelio.gupdate;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

/**
 * <P>该服务在更新过程中以前台服务形式运行，以便于用户操作桌面与前台进程交互</P>
 * <P>在线程MessageLoop中监控获取{@link GResUpdateInterface 更新数据}，并创建下载通知信息</P>
 *
 */
public class GResUpdateDeskService extends Service{
    /**
     * Message code posted by the worker thread and matched in handleMessage.
     */
    private static final int LOOP_UPDATE_MESSAGE = 3600;    // 回调事件
    /**
     * Serves as the notification channel ID and as the key used to look it up, so an existing
     * channel is found and reused.
     */
    private static final String serviceId = "com.ralbelio.gresupdateservice";
    private static String serviceChannelId;
    private static final String serviceName = "GBaseDeskService";
    /**
     * These are static, so they are shared across service instances. Only onDownloadFinish sets
     * sm_bIsUpdateCompleted, and onCreate clears it for the next update.
     */
    private static volatile boolean sm_bIsDeskMessageLoopRunning;    // 桌面消息循环线程标志
    private static volatile boolean sm_bIsUpdateCompleted;           // 更新任务完成的标志
    /**
     * Assigned in onCreate from the instance hash; the completion notice uses this ID plus one.
     */
    public static int m_notifID = 1000;                     // 桌面通知ID
    /**
     * m_lastTime and m_lastProgress form the baseline for the speed figure; a zero m_lastProgress
     * means no baseline has been taken yet.
     */
    private static long m_lastTime;                         // 上次下载progress触发回调的sysTime
    private static long m_lastProgress;                     // 上次下载progress的值
    private NotificationManager m_notifyMgr = null;         // 桌面通知管理对象
    private Notification m_notify = null;                   // 桌面通知实例
    private NotificationCompat.Builder m_compatBuilder = null;          // 桌面通知构建器

    public GResUpdateDeskService() {
    }

    /**
     * 通过Binder暴露服务实例
     * @param intent
     * @return IBinder
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns a new local binder on each call. It only hands back this instance, so the cast
        // in GResUpdateDeskUtility works for clients in the same process.
        return new MyBind();
    }

    public class MyBind extends Binder {
        public GResUpdateDeskService getService() {
            return GResUpdateDeskService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        m_lastTime = System.currentTimeMillis();
        // an update after an earlier one starts unfinished and takes a new progress baseline
        sm_bIsUpdateCompleted = false;
        m_lastProgress = 0;
        // Java's % keeps the sign of hashCode, so the ID lies between -9999 and 9999.
        m_notifID = hashCode() % 10000;
        m_notifyMgr = (NotificationManager)this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // The notification must exist before startForeground, and on O and later
            // startForeground must follow startForegroundService promptly. If anything here
            // throws, a toast shows the error and the worker thread is not started.
            m_notify = createForegroundNotification();
            startForeground(m_notifID, m_notify);
            StartThread();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), ""+e, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        m_lastTime = System.currentTimeMillis();
        // A missing updateType defaults to 0, which runs StartUpdate; values other than 0 or 1
        // start nothing.
        String strTags = intent.getStringExtra("strTags");
        int updateType = intent.getIntExtra("updateType", 0);
        if (updateType == 0)
            GResUpdateInterface.StartUpdate(strTags);
        else if(updateType == 1)
            GResUpdateInterface.StartBlocksUpdate(strTags);
        // 服务被系统杀掉后不自动重启
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            stopForeground(true);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), ""+e, Toast.LENGTH_LONG);
        }
        super.onDestroy();
    }

    /**
     * 创建前台服务使用的通知渠道（不存在时）
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private String createForeGroundServiceChannel(){
        NotificationChannel channel = null;
        // The channel is created only when absent, with vibration and sound off so the frequent
        // progress updates stay silent; the ID is returned either way.
        if(m_notifyMgr.getNotificationChannel(serviceId) == null){
             channel = new NotificationChannel(serviceId, serviceName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(false);
            channel.setSound(null,null);
            m_notifyMgr.createNotificationChannel(channel);
        }
        return serviceId;
    }

    private Notification createForegroundNotification(){
        Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            m_compatBuilder = new NotificationCompat.Builder(getApplicationContext());
        }
        else {
            serviceChannelId = createForeGroundServiceChannel();
            m_compatBuilder = new NotificationCompat.Builder(getApplicationContext(), serviceChannelId);
        }
        m_compatBuilder.setCategory(Notification.CATEGORY_SERVICE);
        m_compatBuilder.setOngoing(true);
        m_compatBuilder.setContentTitle("准备开始资源下载");
        m_compatBuilder.setContentText("");
        m_compatBuilder.setWhen(System.currentTimeMillis());
        m_compatBuilder.setContentIntent(pendingIntent);
        // The icon is looked up by name at build time, so SetDeskIconName must run before the
        // service starts for the first notification to use it; getIdentifier returns 0 when no
        // drawable has that name.
        m_compatBuilder.setSmallIcon(getResources().getIdentifier(GResUpdateDeskUtility.iconName, "drawable",
                getPackageName()));
        return m_compatBuilder.build();
    }

    /**
     * 桌面消息循环线程，通过反复回调handleMessage来实现对进度的监控
     */
    private void StartThread(){
        if (!sm_bIsDeskMessageLoopRunning) {
            // Set before the thread starts, so a thread that ends at once leaves it cleared.
            sm_bIsDeskMessageLoopRunning = true;
            // 回调任务丢给主线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each pass sleeps 500 ms, then posts one message, so the handler refreshes
                    // about twice a second until sm_bIsUpdateCompleted is set.
                    do {
                        // 控制进程回调频率
                        if (!sm_bIsUpdateCompleted) {
                            try {
                                Thread.sleep(500);
                                m_deskMessageHandler.sendEmptyMessage(LOOP_UPDATE_MESSAGE);
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), ""+e, Toast.LENGTH_LONG);
                            }
                        }
                        else {
                            break;
                        }
                    } while(true);
                    sm_bIsDeskMessageLoopRunning = false;
                }
            }).start();
        }
    }

    /**
     * Created with the no-argument constructor while the service is constructed, so it is bound to
     * the main looper that services are created on; handleMessage and all notification work
     * therefore run on the main thread.
     */
    private final Handler m_deskMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == LOOP_UPDATE_MESSAGE) {
                loopUpdateMessage();
            }
        }
    };

    /**
     * 通过父线程获取的进度控制任务,在未完成前进行回调，该回调由主线程（父线程）发出
     */
    private void loopUpdateMessage() {
        // A total of 0 means there is nothing to report yet, so neither progress nor finish is
        // handled. Once current reaches total, the final progress is drawn and then
        // onDownloadFinish runs.
        long nCurrent = GResUpdateInterface.GetGlobalProgress();
        long nTotal = GResUpdateInterface.GetGlobalTotal();
        if (nTotal != 0) {
            onDownloadProgress(nCurrent, nTotal);
        }
        if (nTotal != 0 && nCurrent >= nTotal) {
            onDownloadFinish();
        }
    }

    /**
     * 更新通知栏中的下载速度与进度
     * @param current 下载的进度
     * @param total  资源实际总大小
     */
    private void onDownloadProgress(long current, long total) {
        // 通知栏显示
        String title = "";
        long sysTime = System.currentTimeMillis();
        // The first call with a zero baseline only records the time and byte count, so no speed is
        // shown yet; while current stays 0, each call repeats this.
        if (m_lastProgress == 0) {
            m_lastTime = sysTime;
            m_lastProgress = current;
            return; // 开始的时候显示下载量0
        }
        // Speed is the bytes added since the last call divided by the elapsed seconds. 2,097,152
        // more bytes over 500 ms gives 4,194,304 B/s, shown as "4.00MB/s".
        float dTime = (sysTime - m_lastTime) / (float)1000.0;
        long dwDownloadSpeed = (long)((current - m_lastProgress) / dTime);

        title += "下载速度：";
        title += GResUpdateDeskUtility.CalcUpdateProgress(dwDownloadSpeed);
        title += "/s          ";
        title += GResUpdateDeskUtility.CalcUpdateProgress(current);
        title += "/";
        title += GResUpdateDeskUtility.CalcUpdateProgress(total);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            m_compatBuilder = new NotificationCompat.Builder(getApplicationContext());
        }
        else {
            m_compatBuilder = new NotificationCompat.Builder(getApplicationContext(), serviceChannelId);
        }
        m_compatBuilder.setContentText(title);
        // Progress is passed in KB because setProgress takes ints. 3 GB is 3,221,225,472 bytes,
        // past Integer.MAX_VALUE, but 3,145,728 KB fits.
        m_compatBuilder.setProgress((int)(total / 1024), (int)(current / 1024), false);
        m_compatBuilder.setSmallIcon(getResources().getIdentifier(GResUpdateDeskUtility.iconName, "drawable",
                getPackageName()));
        if (m_notifyMgr != null) {
            // Posting under the foreground ID replaces that notification. Because the builder is
            // new, the starting title and the ongoing flag set at creation are not on this one.
            m_notifyMgr.notify(m_notifID, m_compatBuilder.build());
        }
        m_lastTime = sysTime;
        m_lastProgress = current;
    }

    /**
     * 在更新完成后的处理：如：清空通知栏，并且退出前台服务
     */
    public void onDownloadFinish() {
        // Set first, so the worker thread stops posting even if the notification or stop calls
        // throw. The method is public because GResUpdateDeskUtility.StopDeskService also calls it.
        sm_bIsUpdateCompleted = true;
        try {
            notifyDownloadFinish();
            stopForeground(true);
            stopSelf();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), ""+e, Toast.LENGTH_LONG);
        }
    }

    /**
     * The progress notification is cancelled and the completion notice goes out under ID + 1 with
     * auto-cancel and default sound, vibration and lights. On O and later the channel, which was
     * created silent, decides sound and vibration instead.
     */
    private void notifyDownloadFinish() {
        // 通知栏显示
        m_notifyMgr.cancel(m_notifID);
        Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once, so a tap opens the app a single
        // time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            m_compatBuilder = new NotificationCompat.Builder(getApplicationContext());
        }
        else {
            String channelId = createForeGroundServiceChannel();
            m_compatBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        }
        m_compatBuilder.setDefaults(Notification.DEFAULT_ALL);
        m_compatBuilder.setAutoCancel(true);
        m_compatBuilder.setContentTitle("下载资源完成！");
        m_compatBuilder.setWhen(System.currentTimeMillis());
        m_compatBuilder.setContentIntent(pendingIntent);
        m_compatBuilder.setSmallIcon(getResources().getIdentifier(GResUpdateDeskUtility.iconName, "drawable",
                getPackageName()));
        m_notifyMgr.notify(m_notifID + 1, m_compatBuilder.build());
    }
}
