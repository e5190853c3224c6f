/*
 * Runs the push background service. Other apps start it with intents to register, to report
 * notification clicks and removals, or to relay vendor push messages. They can also bind to it for
 * an IGPushService binder whose calls set push times, silence periods, aliases, tags and
 * notification builders. Each handler records settings in the shared GPushContextPushInfoMgr and
 * forwards server-side work to the shared GPushMqttInteractiveWrap; init() must link the two
 * before onCreate restores earlier registrations. onCreate also puts the service in the
 * foreground, choosing by Android version among a blank notification, a helper InnerService with
 * the same ID, or a channel-backed notification.
 */
package com.ralbelio.pushnotificationservice;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class GPushService extends Service {
    /**
     * Foreground notification ID shared with InnerService on versions from JELLY_BEAN_MR2 up to
     * below O; it stays 0 unless onCreate takes that branch.
     */
    public static int m_nForegroundID = 0; // start by inner service.
    /**
     * Extra key that carries the foreground ID from onCreate to InnerService.
     */
    private static String FOREGROUND_ID_PARAM = "foreground_id";
    /**
     * These keys are the extras read by handlePrimalPushRegisterCommand; each missing string falls
     * back to a value taken from this process.
     */
    public final static String INTENT_PARAM_PACKAGE_NAME = "packagename";
    public final static String INTENT_PARAM_CLASS_NAME = "classname";
    public final static String INTENT_PARAM_APP_ID = "appid";
    public final static String INTENT_PARAM_APP_VERSION = "appversion";
    /**
     * The extra under this key must be a serializable HashMap<String, String>, because it is cast
     * to that type when read.
     */
    public static final String INTENT_PARAM_VENDOR_PUSHS_PARAMS = "vendor_pushs_params";

    /**
     * Created in the constructor, but usable only after init() has given it a Context in onCreate.
     */
    private GPushContextPushInfoMgr m_contextPushInfoMgr = null;
    private GPushMqttInteractiveWrap m_mqttWrap = null;

    /**
     * The same binder instance is returned to every bound client, so all clients share one manager
     * and one server connection.
     */
    private final IGPushService.Stub m_binder = new IGPushService.Stub(){

        @Override
        public void setPushTime(GPushContextInfo contextInfo, List<String> listSpecifiedDay, int nStartTime, int nEndTime) throws RemoteException {
            // Day strings are parsed to integers, so ["1","3"] becomes {1,3}; a null or empty list
            // gives an empty set, and a non-numeric entry throws NumberFormatException before
            // anything is stored.
            Set<Integer> setSpecifiedDay = new HashSet<Integer>();
            if(null != listSpecifiedDay && !listSpecifiedDay.isEmpty()){
                for(String strDay : listSpecifiedDay){
                    setSpecifiedDay.add(Integer.parseInt(strDay));
                }
            }
            m_contextPushInfoMgr.setPushTime(contextInfo, setSpecifiedDay, nStartTime, nEndTime);
        }

        @Override
        public void setSilenceTime(GPushContextInfo contextInfo, int nStartHour, int nStartMinute, int nEndHour, int nEndMinute) throws RemoteException {
            m_contextPushInfoMgr.setSilenceTime(contextInfo, nStartHour, nStartMinute, nEndHour, nEndMinute);
        }

        @Override
        public void stopPush(GPushContextInfo contextInfo) throws RemoteException {
            m_contextPushInfoMgr.stopPush(contextInfo);
        }

        @Override
        public void resumePush(GPushContextInfo contextInfo) throws RemoteException {
            m_contextPushInfoMgr.resumePush(contextInfo);
        }

        @Override
        public boolean isPushStopped(GPushContextInfo contextInfo) throws RemoteException {
            return m_contextPushInfoMgr.isPushStopped(contextInfo);
        }

        @Override
        public void setAliasAndTags(GPushContextInfo contextInfo, String strAlias, List<String> listTags) throws RemoteException {
            // Settings are stored first, then the server side is updated. A null alias or null tag
            // list leaves that part untouched, an empty one unbinds it, and a non-empty one binds
            // it; for example alias "" with tags ["a"] unbinds the alias and binds tag a.
            m_contextPushInfoMgr.setAliasAndTags(contextInfo, strAlias, listTags);
            if (null != strAlias) {
                GPushBaseUtility.doPushServiceLogger("into setAliasAndTags.");
                if (strAlias.isEmpty()) {
                    m_mqttWrap.unbindAlias(contextInfo);
                }else {
                    GPushBaseUtility.doPushServiceLogger("do setAliasAndTags, alias is :" + strAlias);
                    m_mqttWrap.bindAlias(contextInfo,strAlias);
                }
            }
            if (null != listTags) {
                if (listTags.isEmpty()) {
                    m_mqttWrap.unbindTags(contextInfo);
                } else {
                    m_mqttWrap.bindTags(contextInfo, listTags);
                }
            }
        }

        @Override
        public void setComplexTags(GPushContextInfo contextInfo, String strComplexTags) throws RemoteException {
            // An empty string unbinds tags. Any other string must parse as a JSON array, which is
            // re-serialized before binding; a parse failure is only logged, while the manager has
            // already stored the raw string.
            m_contextPushInfoMgr.setComplexTags(contextInfo, strComplexTags);
            if(null != strComplexTags){
                if(strComplexTags.isEmpty()){
                    m_mqttWrap.unbindTags(contextInfo);
                }else{
                    try{
                        JSONArray jsonTagsArray = new JSONArray(strComplexTags);
                        m_mqttWrap.bindComplexTags(contextInfo, jsonTagsArray.toString());
                    }catch (JSONException jsonException){
                        GPushBaseUtility.doPushServiceLogger("setComplexTags failed: " + jsonException.getMessage());
                    }
                }
            }
        }

        @Override
        public void setLatestNotificationNumber(GPushContextInfo contextInfo, int nNum) throws RemoteException {
            m_contextPushInfoMgr.setLatestNotificationNumber(contextInfo, nNum);
        }

        @Override
        public void clearAllNotifications(GPushContextInfo contextInfo) throws RemoteException {
            m_contextPushInfoMgr.clearAllNotifications(contextInfo);
        }

        @Override
        public void clearNotificationById(GPushContextInfo contextInfo, int nNotificationID) throws RemoteException {
            m_contextPushInfoMgr.clearNotificationById(contextInfo, nNotificationID);
        }

        @Override
        public void unregisterApp(String strAppID) throws RemoteException {
            // An unknown app ID does nothing; otherwise the server is told to unregister, and then
            // the stored record is removed.
            GPushContextInfo unregisterAppInfo = m_contextPushInfoMgr.getContextInfo(strAppID);
            if(null != unregisterAppInfo){
                GPushBaseUtility.doPushServiceLogger("into unregisterApp.");
                m_mqttWrap.appUnregister(unregisterAppInfo);
                m_contextPushInfoMgr.removeContext(strAppID);
            }
        }

        @Override
        public void setBasicNotificationBuilder(GPushContextInfo contextInfo, GPushBasicNotificationBuilder builder) throws RemoteException {
            m_contextPushInfoMgr.setBasicNotificationBuilder(contextInfo, builder);
        }

        @Override
        public void setCustomNotificationBuilder(GPushContextInfo contextInfo, int notification_id, GPushCustomNotificationBuilder builder) throws RemoteException {
            m_contextPushInfoMgr.setCustomNotificationBuilder(contextInfo, notification_id, builder);
        }
    };

    /**
     * Started only from onCreate on versions from JELLY_BEAN_MR2 up to below O. It goes foreground
     * under the same ID as the main service and then stops itself, and onDestroy removes its
     * notification with stopForeground(true).
     */
    public static class InnerService extends Service{

        @Override
        public void onCreate() {
            super.onCreate();
        }

        @Override
        public void onDestroy() {
            stopForeground(true);
            super.onDestroy();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            super.onStartCommand(intent, flags, startId);

            GPushBaseUtility.doPushServiceLogger("into inner service onStartCommand.");

            if(intent != null) {
                // Falls back to ID 0 when the extra is absent.
                int foreGroundID = intent.getIntExtra(FOREGROUND_ID_PARAM, 0);
                startForeground(foreGroundID, new Notification());
                GPushBaseUtility.doPushServiceLogger(String.format("inner service foreground id is: %d", foreGroundID));
            }

            // Stops itself right after going foreground, and also when the intent is null.
            stopSelf();
            return START_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * Only creates the two collaborators; neither has a Context until init() runs in onCreate.
     */
    public GPushService() {
        m_contextPushInfoMgr = new GPushContextPushInfoMgr();
        m_mqttWrap = new GPushMqttInteractiveWrap();

        GPushBaseUtility.doPushServiceLogger("new service obj created. obj is : " + this.toString());
    }

    @Override
    public IBinder onBind(Intent intent) {
        GPushBaseUtility.doPushServiceLogger("current service object is: " + this.toString());
        GPushBaseUtility.doPushServiceLogger("into push service on bind.");
        return m_binder;
    }

    private void recoveryLastPush(){
        GPushBaseUtility.doPushServiceLogger("into recover last app push env.");
        // Reads the registrations the manager saved earlier, which needs init() to have run. Apps
        // that are no longer installed are unregistered on the server and skipped. Every other app
        // is registered again, and its alias and tags are bound again from the saved record.
        List<GPushContextPushInfo> lastPushList = m_contextPushInfoMgr.laodAppPushInfos(this);
        if(lastPushList == null || lastPushList.isEmpty()){
            return; // nothing need to recovery.
        }

        for(GPushContextPushInfo item : lastPushList){
            // appRegister and appUnregister take a GPushContextInfo, so one is built from the
            // saved record's four identity fields.
            GPushContextInfo contextInfo = new GPushContextInfo();
            contextInfo.m_strAppID = item.m_strAppID;
            contextInfo.m_strPackageName = item.m_strPackageName;
            contextInfo.m_strClassName = item.m_strClassName;
            contextInfo.m_strAppVersion = item.m_strAppVersion;

            if(GPushBaseUtility.isAppUninstalled(this, item.m_strPackageName)) {
                m_mqttWrap.appUnregister(contextInfo);

                GPushBaseUtility.doPushServiceLogger("current unregister app id is: " + contextInfo.m_strAppID + ". app package name is " + contextInfo.m_strPackageName);
                continue;
            }

            m_mqttWrap.appRegister(contextInfo);
            m_mqttWrap.bindAliasAndTags(item);
        }
    }

    @Override
    public void onDestroy() {
        GPushBaseUtility.doPushServiceLogger("into push service ondestroy.");

        // The server connection is closed before the service leaves the foreground and is torn
        // down.
        m_mqttWrap.disconnectServer();
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must precede recoveryLastPush at the end of onCreate, which relies on the linked manager
        // and wrap.
        init();

        // Used by the oldest and newest branches; the remainder of hashCode() can range from -9999
        // to 9999.
        int notificationID = this.hashCode()%10000;
        int osVersion = Build.VERSION.SDK_INT;

        GPushBaseUtility.doPushServiceLogger(String.format("into push service onCreate, osVersion:%d", osVersion));
        // Below JELLY_BEAN_MR2 a blank Notification is passed straight to startForeground.
        if(osVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(notificationID, new Notification());
        }else if(osVersion < Build.VERSION_CODES.O) {
            GPushBaseUtility.doPushServiceLogger("into inner service start.");
            Intent startServiceIntent = new Intent(this, InnerService.class);
            m_nForegroundID = GPushBaseUtility.generateUniqueNotificationID(this);
            startServiceIntent.putExtra(FOREGROUND_ID_PARAM, m_nForegroundID);
            startForeground(m_nForegroundID, new Notification());

            GPushBaseUtility.doPushServiceLogger(String.format("push service foreground id is: %d", m_nForegroundID));
            startService(startServiceIntent);
        }else {
            // On O and later the notification needs a channel. A builder supplied through
            // GPushInterface is used if present; otherwise a channel is created and an ongoing
            // builder in the service category is made.
            Notification.Builder builder = GPushInterface.getForeGroundServiceBuilder();

            if(builder == null) {
                String strChannelID = GPushBaseUtility.createForeGroundServiceChannel(this);
                builder = new Notification.Builder(this, strChannelID);
                builder.setCategory(Notification.CATEGORY_SERVICE).setOngoing(true);
            }

            Notification notify = null;
            // A failure to build or to start the foreground is only printed, and onCreate still
            // goes on to recover earlier registrations.
            try {
                notify = builder.build();
                notify.flags |= Notification.FLAG_FOREGROUND_SERVICE;
                startForeground(notificationID, notify);
            }catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        recoveryLastPush();
    }

    /**
     * Forwards a click or cancel report to the app's monitor receiver as an explicit broadcast. It
     * returns without sending when the package name is missing, when no monitor receiver is found,
     * or when the type is null or empty. msg_id and notification_id default to -1 when absent.
     */
    private void notifyNotificationMonitor(Intent intent){
        if(intent == null){
            return;
        }

        String strPackageName = intent.getStringExtra("package_name");
        if (strPackageName == null || strPackageName.isEmpty()){
            return;
        }

        ComponentName monitorReceiver = GPushBaseUtility.getReceiverComponentName(this, strPackageName, "android.intent.action.GPushNotificationMonitorReceiver");
        if(monitorReceiver != null) {
            GPushBaseUtility.doPushServiceLogger("the package name of sending notification monitor broadcast is "
                    + monitorReceiver.getPackageName() + ", the class name is:" + monitorReceiver.getClassName());
        }else{
            GPushBaseUtility.doPushServiceLogger("current app does not register the notification monitor receiver.");
            return;
        }

        Intent notificationMonitorBroadcastIntent = new Intent("android.intent.action.GPushNotificationMonitorReceiver");
        notificationMonitorBroadcastIntent.setComponent(monitorReceiver);
        Intent msg_real_intent = intent.getParcelableExtra("real_intent");
        int msg_id = intent.getIntExtra("msg_id", -1);
        notificationMonitorBroadcastIntent.putExtra("real_intent", msg_real_intent);
        notificationMonitorBroadcastIntent.putExtra("package_name", strPackageName);
        notificationMonitorBroadcastIntent.putExtra("msg_id", msg_id);

        int nNotificationID = intent.getIntExtra("notification_id", -1);
        notificationMonitorBroadcastIntent.putExtra("notification_id", nNotificationID);

        // Type is checked last, so an intent already filled with extras is still dropped when no
        // type is given.
        String strType = intent.getStringExtra("type");
        if(strType == null || strType.isEmpty()){
            return;
        }else {
            notificationMonitorBroadcastIntent.putExtra("type", strType);

            sendBroadcast(notificationMonitorBroadcastIntent);
        }
    }

    /**
     * Vendor counterpart of the monitor broadcast: it sends only when a receiver is found and the
     * package name is non-empty. msg_state is mapped case-insensitively: msg_clicked becomes
     * click, msg_removed becomes cancel, and anything else, null included, becomes
     * notification_received.
     */
    private void notifyVendorPushNotificationMonitor(Intent intent){
        if(intent == null){
            return;
        }

        String strPackageName = intent.getStringExtra("package_name");
        ComponentName monitorReceiver = GPushBaseUtility.getReceiverComponentName(this, strPackageName, "android.intent.action.GPushNotificationMonitorReceiver");
        if(monitorReceiver != null) {
            GPushBaseUtility.doPushServiceLogger("the package name of sending notification monitor broadcast is "
                    + monitorReceiver.getPackageName() + ", the class name is:" + monitorReceiver.getClassName());
        }else{
            GPushBaseUtility.doPushServiceLogger("current app does not register the notification monitor receiver.");
            return;
        }

        Intent notificationMonitorBroadcastIntent = new Intent("android.intent.action.GPushNotificationMonitorReceiver");
        notificationMonitorBroadcastIntent.setComponent(monitorReceiver);
        if(null != strPackageName && !strPackageName.isEmpty()) {
            notificationMonitorBroadcastIntent.putExtra("package_name", strPackageName);
            String msgSource = intent.getStringExtra("msg_source");
            notificationMonitorBroadcastIntent.putExtra("msg_source", msgSource);

            int msgID = intent.getIntExtra("msg_id", -1);
            notificationMonitorBroadcastIntent.putExtra("msg_id", msgID);

            int nNotificationID = intent.getIntExtra("notification_id", -1);
            notificationMonitorBroadcastIntent.putExtra("notification_id", nNotificationID);

            // msg_extra is cast to HashMap<String, String> and forwarded under notification_extra;
            // a null value is passed on as null.
            HashMap<String, String> extraParams = (HashMap<String, String>)intent.getSerializableExtra("msg_extra");
            notificationMonitorBroadcastIntent.putExtra("notification_extra", extraParams);

            String originStateForm = intent.getStringExtra("msg_state");
            String stateType = "";
            if("msg_clicked".equalsIgnoreCase(originStateForm)){
                stateType = "click";
            }else if("msg_removed".equalsIgnoreCase(originStateForm)){
                stateType = "cancel";
            }else{
                stateType = "notification_received";
            }

            notificationMonitorBroadcastIntent.putExtra("type", stateType);
            sendBroadcast(notificationMonitorBroadcastIntent);
        }
    }

    /**
     * Sends custom (non-notification) vendor messages as a CUSTOM_MSG_RECEIVED broadcast limited
     * by setPackage to the target package. The monitor receiver lookup only decides whether to
     * send; its component is not set on this intent.
     */
    private void notifyVendorPushCustomMsg(Intent intent){
        if(intent == null){
            return;
        }

        String strPackageName = intent.getStringExtra("package_name");
        ComponentName monitorReceiver = GPushBaseUtility.getReceiverComponentName(this, strPackageName, "android.intent.action.GPushNotificationMonitorReceiver");
        if(monitorReceiver != null) {
            GPushBaseUtility.doPushServiceLogger("the package name of sending custom msg broadcast is "
                    + monitorReceiver.getPackageName() + ", the class name is:" + monitorReceiver.getClassName());
        }else{
            GPushBaseUtility.doPushServiceLogger("current app does not register the custom msg receiver.");
            return;
        }

        Intent customMsgIntent = new Intent("gbase.gpush.android.intent.CUSTOM_MSG_RECEIVED");
        Bundle extras = new Bundle();
        // Here msg_extra is read as a String, unlike the HashMap read on the notification path.
        extras.putString("custom_msg_extra", intent.getStringExtra("msg_extra"));
        extras.putInt("custom_msg_id", intent.getIntExtra("msg_id", -1));
        extras.putString("package_name", strPackageName);
        customMsgIntent.putExtras(extras);
        customMsgIntent.setPackage(strPackageName);

        sendBroadcast(customMsgIntent);
    }

    /**
     * Returns true when msg_source is non-empty, which marks a vendor message and ends dispatch in
     * onStartCommand. The wrap handles it first. A msg_type of notification_msg (case-insensitive)
     * then goes to the monitor, any other non-empty type goes to the custom-message broadcast, and
     * an empty type gets no broadcast.
     */
    private boolean handleVendorPushMsgCommand(Intent intent){
        if(intent == null){
            return false;
        }

        String strMsgSource = intent.getStringExtra("msg_source");
        if(strMsgSource == null || TextUtils.isEmpty(strMsgSource)){
            return false;
        }

        GPushBaseUtility.doPushServiceLogger(strMsgSource + " vendor msg is handled.");

        if(null != m_mqttWrap) {
            m_mqttWrap.handleVendorPushMsg(intent);
        }

        String strMsgType = intent.getStringExtra("msg_type");
        if(null == strMsgType || TextUtils.isEmpty(strMsgType)){
            return true;
        }

        if (strMsgType.equalsIgnoreCase("notification_msg")) {
            GPushBaseUtility.doPushServiceLogger("onStartCommand handle vendor Notification");
            notifyVendorPushNotificationMonitor(intent);
        }else{
            GPushBaseUtility.doPushServiceLogger("onStartCommand handle vendor CustomMsg");
            // add custom msg send to broadcast.
            notifyVendorPushCustomMsg(intent);
        }
        return true;
    }

    /**
     * Any non-null type is forwarded to the monitor first. Only click or cancel (case-insensitive)
     * reach the wrap and return true; any other type returns false, so onStartCommand also tries
     * the intent as a registration.
     */
    private boolean handlePrimalNotificationMsgCommand(Intent intent){
        if(intent == null){
            return false;
        }

        String strType = intent.getStringExtra("type");
        if(strType == null){
            return false;
        }

        notifyNotificationMonitor(intent);
        if (strType.equalsIgnoreCase("click")) {
            if (null != m_mqttWrap) {
                GPushBaseUtility.doPushServiceLogger("onStartCommand handle click notification, current service object is: " + this.toString());
                m_mqttWrap.userClickedNotification(this, intent);
            }
        } else if (strType.equalsIgnoreCase("cancel")) {
            if (null != m_mqttWrap) {
                GPushBaseUtility.doPushServiceLogger("onStartCommand handle cancel notification, current service object is: " + this.toString());
                m_mqttWrap.userCancelNotification(this, intent);
            }
        } else {
            return  false;
        }

        return  true;
    }

    /**
     * Builds a registration from intent extras and fills gaps from this process. Package comes
     * from getPackageName(), class from the launch activity of this service's own package, app ID
     * from a string resource named app_id, and version from GPushBaseUtility.getAppVersion. It
     * returns false and registers nothing if any of the four is still empty.
     */
    private boolean handlePrimalPushRegisterCommand(Intent intent){
        if(intent == null){
            return false;
        }

        GPushContextInfo contextInfo = new GPushContextInfo();
        contextInfo.m_strPackageName = intent.getStringExtra(INTENT_PARAM_PACKAGE_NAME);
        if(null == contextInfo.m_strPackageName || contextInfo.m_strPackageName.isEmpty()){
            contextInfo.m_strPackageName = this.getPackageName();
        }

        contextInfo.m_strClassName = intent.getStringExtra(INTENT_PARAM_CLASS_NAME);
        if(contextInfo.m_strClassName == null || contextInfo.m_strClassName.isEmpty()){
            Intent intentMain = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
            if(intentMain != null) {
                ComponentName comp = intentMain.getComponent();
                if (comp != null) {
                    contextInfo.m_strClassName = comp.getClassName();
                }
            }
        }

        contextInfo.m_strAppID = intent.getStringExtra(INTENT_PARAM_APP_ID);
        if(contextInfo.m_strAppID == null || contextInfo.m_strAppID.isEmpty()){
            int resourceID = this.getResources().getIdentifier("app_id",
                    "string", this.getPackageName());

            if (resourceID != 0) {
                contextInfo.m_strAppID = getResources().getString(resourceID);
            }
        }

        contextInfo.m_strAppVersion = intent.getStringExtra(INTENT_PARAM_APP_VERSION);
        if(contextInfo.m_strAppVersion == null || contextInfo.m_strAppVersion.isEmpty()){
            contextInfo.m_strAppVersion = GPushBaseUtility.getAppVersion(this);
        }

        HashMap<String, String> vendor_push_params = (HashMap<String, String>)intent.getSerializableExtra(INTENT_PARAM_VENDOR_PUSHS_PARAMS);

        if(contextInfo.m_strPackageName == null || contextInfo.m_strPackageName.isEmpty()
           || contextInfo.m_strClassName == null || contextInfo.m_strClassName.isEmpty()
           || contextInfo.m_strAppID == null || contextInfo.m_strAppID.isEmpty()
           || contextInfo.m_strAppVersion == null || contextInfo.m_strAppVersion.isEmpty()
        ){
            return false;
        }

        // Vendor parameters are passed to the manager only when the map is non-empty.
        if(vendor_push_params != null && !vendor_push_params.isEmpty()){
            m_contextPushInfoMgr.addContext(contextInfo, vendor_push_params);
        }else{
            m_contextPushInfoMgr.addContext(contextInfo);
        }

        GPushBaseUtility.doPushServiceLogger("onStartCommand handle app register");
        // The context is stored in the manager before the server registration is sent.
        m_mqttWrap.appRegister(contextInfo);
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        GPushBaseUtility.doPushServiceLogger("into onStartCommand.");

        if(intent != null) {
            GPushBaseUtility.doPushServiceLogger("onStartCommand intent is not null.");
            if(handleVendorPushMsgCommand(intent) ||
               handlePrimalNotificationMsgCommand(intent)){
                return START_STICKY;
            }

            // here to handle the app register request.
            handlePrimalPushRegisterCommand(intent);
        }

        return START_STICKY;
    }

    @Override
    protected void finalize() {
        GPushBaseUtility.doPushServiceLogger("in service finalize.");
    }

    /**
     * Gives the manager this Context first, then hands the wrap the shared manager and this
     * Context.
     */
    private void init(){
        m_contextPushInfoMgr.init(this);

        m_mqttWrap.SetContextPushInfoMgr(m_contextPushInfoMgr);
        m_mqttWrap.SetContext(this);
    }
}
