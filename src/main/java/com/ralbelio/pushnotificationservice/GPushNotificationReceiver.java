/*
 * Turns a broadcast whose extras describe a push message into a system notification, but only when
 * the extra's package name matches the receiving app's own package. onReceive creates a
 * Notification.Builder and passes it through private helpers in a fixed order: icon, monitor
 * broadcast, content or custom layout, sound, auto-cancel, tap/delete intents, then defaults. On
 * API 26+ it uses a per-package channel, but only when the app also targets 26+. The large-icon id
 * returned by setNotificationIcon is what setNotificationRemoteViews draws into a custom layout.
 * Before posting, it may cancel an earlier notification id and overwrite the notification's raw
 * flags.
 */
package com.ralbelio.pushnotificationservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import java.util.List;

public class GPushNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String strPKGName = intent.getStringExtra("package_name");
        String strCurrentPKGName = context.getPackageName();
        GPushBaseUtility.doPushServiceLogger("into GPushNotificationReceiver onReceive."
                +"the notification package name is: " + strPKGName+" current package name is: " + strCurrentPKGName);

        // Messages addressed to another package are dropped; the comparison ignores case, so later
        // steps may treat strPKGName as this app's own package.
        if(strPKGName.equalsIgnoreCase(strCurrentPKGName) == false){
            return;
        }

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder;
        int iSDKVer = Build.VERSION.SDK_INT;

        int iTargetSDKVer =context.getApplicationInfo().targetSdkVersion;

        GPushBaseUtility.doPushServiceLogger("android os ver: "+iSDKVer+" target ver: "+iTargetSDKVer);

        /**
         * 在api 26及以后，使用NotificationChannel管理通知。
         */
        if((iSDKVer >= Build.VERSION_CODES.O)&&(iTargetSDKVer>=Build.VERSION_CODES.O)) {
            // The channel id is the package name itself and "GPUSH_" is only prefixed to the
            // display name; the channel is created only when none with that id exists yet.
            String strChannelEnName = "GPUSH_"+strPKGName;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = null;

            if(notificationManager.getNotificationChannel(strPKGName) == null) {
                notificationChannel = new NotificationChannel(strPKGName, strChannelEnName, importance);
                notificationManager.createNotificationChannel(notificationChannel);
                GPushBaseUtility.doPushServiceLogger("create gpush notification channel, id: " + strPKGName);
            }

            GPushBaseUtility.doPushServiceLogger("received notification with channel: " + strPKGName);

            // The builder is bound to the channel id, so the notification goes to the channel
            // created or found above.
            builder = new Notification.Builder(context, strPKGName);
        } else {
            // The channel-less constructor is used on devices below API 26 or when the app targets
            // below 26.
            builder = new Notification.Builder(context);
        }

        // This must run before setNotificationRemoteViews, because the id it returns (the large
        // icon, else the status bar icon, else 0) is drawn into the custom layout's icon view.
        int iIconID = setNotificationIcon(builder,context,intent,strPKGName);

        // The monitor broadcast goes out before the notification is posted.
        notifyNotificationMonitor(context,intent,strPKGName);

        setNotificationRemoteViews(builder,context,intent,iIconID,strPKGName);

        boolean isSoundSet = setNotificationSound(builder,context,intent,strPKGName);

        boolean autoCancel = true;
        // A missing extra (-1) or 1 means the notification is cancelled on tap; any other value,
        // e.g. 0, turns this off.
        int iAutoCancel = intent.getIntExtra("auto_cancel",-1);
        if((-1 == iAutoCancel) || (1 == iAutoCancel)){
            autoCancel = true;
        }else {
            autoCancel = false;
        }

        if(autoCancel){
            builder.setAutoCancel(true);
        }

        setNotificationIntent(builder,context,intent,strPKGName);

        // The defaults bitmask is 0 when the extra is absent.
        int iNotificationDefault = intent.getIntExtra("notification_defaults", 0);

        // DEFAULT_SOUND is added only when a sound_id was given but is not a raw resource, so the
        // system sound replaces it; e.g. defaults 2 (DEFAULT_VIBRATE) with a bad sound id becomes
        // 2|1 = 3.
        if(isSoundSet){
            builder.setDefaults(iNotificationDefault);
        }else {
            builder.setDefaults(iNotificationDefault|Notification.DEFAULT_SOUND);
        }

        Notification notification = builder.build();

        // An earlier notification can be removed before the new one is shown.
        int iRemoveID = intent.getIntExtra("should_remove_notification_id",-1);

        if(-1 != iRemoveID) {
            notificationManager.cancel(iRemoveID);
        }

        // Supplied flags replace every flag the builder set, including FLAG_AUTO_CANCEL from
        // setAutoCancel, so that flag is ORed back in when autoCancel is on.
        int iFlags = intent.getIntExtra("notification_flags",-1);

        if(-1 != iFlags) {
            notification.flags = iFlags;

            if(autoCancel){
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
            }
        }

        // A missing id posts under -1; posting again with the same id replaces the shown
        // notification, and the same id also seeds the PendingIntent request codes in
        // setNotificationIntent.
        int notificationID = intent.getIntExtra("notification_id",-1);

        notificationManager.notify(notificationID, notification);

        GPushBaseUtility.doPushServiceLogger("show notification succeed, the notification id is: "+notificationID);
    }

    /**
     * 处理通知状态监控数据
     * @param context
     * @param intent
     * 触发收到通知动作
     */
    private void notifyNotificationMonitor(Context context,Intent intent,String strPKGName) {
        if(context == null){
            return;
        }

        // The broadcast is aimed at the push service package by setPackage, and tells it this
        // notification was received.
        Intent itMonitor 	 = new Intent("android.intent.action.GPushNotificationMonitorReceiver");
        int iMsgID = intent.getIntExtra("msg_id", -1);
        // real_intent is forwarded as given, together with msg_id and notification_id, each -1
        // when absent.
        Intent realIntent = intent.getParcelableExtra("real_intent");

        itMonitor.setPackage(GPushInterface.getPushServicePackageName(context));
        itMonitor.putExtra("real_intent",realIntent);
        itMonitor.putExtra("package_name", strPKGName);
        itMonitor.putExtra("msg_id", iMsgID);
        itMonitor.putExtra("notification_id", intent.getIntExtra("notification_id", -1));
        itMonitor.putExtra("type", "notification_received");

        GPushBaseUtility.doPushServiceLogger("notifyNotificationMonitor , notification received! ");

        context.sendBroadcast(itMonitor);
    }

    private void setNotificationRemoteViews(Notification.Builder builder,Context context, Intent pushIntent,int iResDrawableID, String strPKGName){
        if((builder == null)||(pushIntent == null)){
            return;
        }

        int iLayoutID = pushIntent.getIntExtra("layout_id",-1);
        int iLayoutIconID = pushIntent.getIntExtra("layout_icon_id",-1);
        int iLayoutTitleID = pushIntent.getIntExtra("layout_title_id",-1);
        int iLayoutTextID = pushIntent.getIntExtra
                ("layout_text_id",-1);
        String strTitle = pushIntent.getStringExtra("notification_title");
        String strMsg = pushIntent.getStringExtra("notification_contents");

        // The custom layout is used only when all four layout ids are supplied; otherwise the
        // standard title and text are set.
        if((-1 == iLayoutID)||(-1 == iLayoutIconID)||(-1 == iLayoutTitleID)||(-1 == iLayoutTextID)){
            builder.setContentTitle(strTitle);
            builder.setContentText(strMsg);
        }else {
            // If all ids are supplied but any one is not a resource of this context, neither a
            // layout nor a title and text are set.
            if((GPushBaseUtility.isIdInResources(context,"layout",iLayoutID) == true)
                    &&(GPushBaseUtility.isIdInResources(context,"id",iLayoutIconID) == true)
                    &&(GPushBaseUtility.isIdInResources(context,"id",iLayoutTitleID) == true)
                    &&(GPushBaseUtility.isIdInResources(context,"id",iLayoutTextID) == true)) {
                // The layout is inflated from strPKGName, which onReceive has already matched to
                // this app's package.
                RemoteViews rv = new RemoteViews(strPKGName, iLayoutID);
                rv.setTextViewText(iLayoutTitleID, strTitle);
                rv.setTextViewText(iLayoutTextID, strMsg);

                // 0 means no icon id was found, e.g. setNotificationIcon got a null argument or
                // the package icon lookup failed.
                if(0 != iResDrawableID) {
                    Drawable dr = context.getResources().getDrawable(iResDrawableID);

                    Bitmap bitmap = null;
                    // A BitmapDrawable's bitmap is used directly and a nine-patch is drawn into a
                    // new bitmap at its intrinsic size; any other drawable type leaves bitmap
                    // null, so the icon view is left as the layout defines it.
                    if(dr instanceof  BitmapDrawable) {
                        BitmapDrawable bd = (BitmapDrawable) dr;
                        bitmap = bd.getBitmap();
                    }else if(dr instanceof NinePatchDrawable){
                        // A bitmap that is not opaque needs an alpha channel (ARGB_8888); an
                        // opaque one can use RGB_565.
                        bitmap = Bitmap.createBitmap(dr.getIntrinsicWidth(), dr.getIntrinsicHeight(),
                                dr.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                        // render the nine-patch into the new bitmap
                        Canvas canvas = new Canvas(bitmap);
                        // Without bounds the drawable would draw nothing into the canvas.
                        dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
                        dr.draw(canvas);
                    }

                    if(null != bitmap){
                        rv.setImageViewBitmap(iLayoutIconID,bitmap);
                    }
                }
                builder.setContent(rv);
            }
        }
    }

    /**
     * Returns false only when a sound_id is given that is not a raw resource; null arguments or no
     * requested sound return true, so onReceive adds no default sound.
     */
    private boolean setNotificationSound(Notification.Builder builder,Context context,Intent pushIntent,
                                       String strPKGName) {
        if((builder == null)||(pushIntent == null)){
            return true;
        }

        int iSoundID = pushIntent.getIntExtra("sound_id",-1);

        if(-1 != iSoundID){
            if(GPushBaseUtility.isIdInResources(context,"raw",iSoundID) == false) {
                return false;
            }
            builder.setSound(Uri.parse("android.resource://" + strPKGName + "/" + iSoundID));
        }

        return true;
    }

    /**
     * Sets the small icon and returns the large icon id; the large icon is not set on the builder
     * here.
     */
    private int setNotificationIcon(Notification.Builder builder,Context context,Intent pushIntent,String strPKGName){
        if((builder == null)||(context == null)||(pushIntent == null)){
            return 0;
        }

        int iPackageIcon = 0;
        PackageManager packageManager = context.getPackageManager();
        // The package's application icon is the fallback, found by scanning installed packages; it
        // stays 0 when none matches strPKGName.
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);

        for(PackageInfo pi : packageInfoList){
            if(pi.applicationInfo.packageName.equalsIgnoreCase(strPKGName)){
                iPackageIcon = pi.applicationInfo.icon;
                break;
            }
        }

        int iStatusBarIconID = iPackageIcon;
        int iTmpIconID;

        iTmpIconID = pushIntent.getIntExtra("status_bar_icon_id", -1);
        GPushBaseUtility.doPushServiceLogger("current statusbar icon id is:"+iTmpIconID);
        // The supplied status bar icon wins only if it is a drawable resource of this context.
        if((-1 != iTmpIconID)&&(GPushBaseUtility.isIdInResources(context,"drawable",iTmpIconID))){
            iStatusBarIconID = iTmpIconID;
        }
        GPushBaseUtility.doPushServiceLogger("final statusbar icon id is:"+iStatusBarIconID);
        builder.setSmallIcon(iStatusBarIconID);

        // the large icon falls back to the status bar icon
        int iBigViewIconID = iStatusBarIconID;
        iTmpIconID = pushIntent.getIntExtra("large_icon_id", -1);
        GPushBaseUtility.doPushServiceLogger("current large icon id is:"+iTmpIconID);
        if((-1 != iTmpIconID)&&(GPushBaseUtility.isIdInResources(context,"drawable",iTmpIconID))){
            iBigViewIconID = iTmpIconID;
        }
        GPushBaseUtility.doPushServiceLogger("final large icon id is:"+iBigViewIconID);
        return iBigViewIconID;
    }

    /**
     * Tap and dismiss both start the push service's IGPushService action as a service, told apart
     * by the "type" extra.
     */
    private void setNotificationIntent(Notification.Builder builder,Context context,Intent pushIntent,String strPKGName){
        if((builder == null)||(context == null)||(pushIntent == null)){
            return;
        }

        Intent itToClick     = null;
        Intent itToCancel    = null;

        PendingIntent piToOpenActivity 	= null;
        PendingIntent piToClearCache   	= null;

        int iMsgID 		 = pushIntent.getIntExtra("msg_id", -1);
        int iNotificationID 		 = pushIntent.getIntExtra("notification_id", -1);
        Intent realIntent = pushIntent.getParcelableExtra("real_intent");

        itToClick = new Intent("com.ralbelio.pushnotificationservice.IGPushService");
        itToClick.setPackage(GPushInterface.getPushServicePackageName(context));
        itToClick.putExtra("real_intent",realIntent);
        itToClick.putExtra("package_name", strPKGName);
        itToClick.putExtra("msg_id", iMsgID);
        itToClick.putExtra("notification_id", iNotificationID);
        itToClick.putExtra("type", "click");
        // Request codes 2n and 2n+1 keep the tap and delete PendingIntents apart, both within one
        // notification and across notifications; e.g. id 5 gives 10 and 11. FLAG_UPDATE_CURRENT
        // replaces the extras of a matching existing PendingIntent.
        piToOpenActivity = PendingIntent.getService(context, iNotificationID * 2, itToClick,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(piToOpenActivity);

        // Unlike the tap intent, the delete intent carries no real_intent.
        itToCancel 			= new Intent("com.ralbelio.pushnotificationservice.IGPushService");
        itToCancel.setPackage(GPushInterface.getPushServicePackageName(context));
        itToCancel.putExtra("msg_id", iMsgID);
        itToCancel.putExtra("package_name", strPKGName);
        itToCancel.putExtra("notification_id", iNotificationID);
        itToCancel.putExtra("type", "cancel");
        piToClearCache 		= PendingIntent.getService(context, (iNotificationID * 2 + 1), itToCancel,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setDeleteIntent(piToClearCache);
    }
}
