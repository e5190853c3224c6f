/*
 * Keeps one MQTT client, opened on demand, for all registered apps and turns what arrives into
 * broadcasts to those apps. appRegister and the bind methods add topics to m_setTopics and
 * subscribe to them. When needed, subscribe connects first through connectServer, which then
 * subscribes the whole set, and a reconnect does the same on the main thread. Incoming messages
 * are posted to the main thread and matched to an app by the topic's second segment. Each is then
 * either forwarded as a custom-message broadcast or, if the stop flag and push time allow, turned
 * into a notification intent plus a received broadcast. SetContext and SetContextPushInfoMgr must
 * be called before registering apps or handling messages, since those paths read both fields.
 */
package com.ralbelio.pushnotificationservice;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service's link to the push server, an MQTT broker named by the "gpush_server_uri"
 * meta-data. Each app listens on gpush/<appId>/all, gpush/<appId>/device/<deviceId>,
 * gpush/<appId>/alias/<alias> and gpush/<appId>/tag/<tag>; a message is JSON
 * {"msg_id", "type": "notification"|"custom", "title", "content", "extra", "builder_id"}.
 * Vendor message states are reported on gpush/<appId>/report.
 */
public class GPushMqttInteractiveWrap {
    private static final String SERVER_URI_META_DATA = "gpush_server_uri";
    private static final String TOPIC_PREFIX = "gpush/";

    private Context m_context = null;
    private GPushContextPushInfoMgr m_contextPushInfoMgr = null;
    private MqttClient m_mqttClient = null;
    /**
     * Paho calls the callback on its own thread. Posting to this main-looper handler runs
     * handleMessage and the reconnect subscribe on the main thread.
     */
    private Handler m_handler = new Handler(Looper.getMainLooper());
    /**
     * Every topic wanted by any app, kept while offline, so a later connect or reconnect can
     * subscribe them all.
     */
    private Set<String> m_setTopics = new HashSet<String>();
    /**
     * App id to its current alias topic, and below, to its tag topics, kept so a rebind or
     * unregister knows which topics to drop.
     */
    private Map<String, String> m_mapAliasTopics = new HashMap<String, String>();
    private Map<String, List<String>> m_mapTagTopics = new HashMap<String, List<String>>();

    private final MqttCallbackExtended m_callback = new MqttCallbackExtended() {
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            // With the default clean session, the broker forgets subscriptions on a reconnect, so
            // the whole set is subscribed again. A first connect is covered by connectServer
            // itself.
            if (reconnect) {
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        subscribeAll();
                    }
                });
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            GPushBaseUtility.doPushServiceLogger("push server connection lost: " + cause);
        }

        @Override
        public void messageArrived(final String topic, MqttMessage message) {
            // The payload is decoded as UTF-8 here, before the post, so the posted task only holds
            // the string.
            final String strMessage = new String(message.getPayload(), StandardCharsets.UTF_8);
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessage(topic, strMessage);
                }
            });
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    };

    public void SetContext(Context context) {
        m_context = context;
    }

    public void SetContextPushInfoMgr(GPushContextPushInfoMgr mgr) {
        m_contextPushInfoMgr = mgr;
    }

    public void appRegister(GPushContextInfo info) {
        subscribe(TOPIC_PREFIX + info.m_strAppID + "/all");
        // The device topic uses getDeviceID, which stays the same across restarts, so
        // appUnregister drops the same topic.
        subscribe(TOPIC_PREFIX + info.m_strAppID + "/device/" + GPushDeviceInfoMgr.getDeviceID(m_context));
    }

    public void appUnregister(GPushContextInfo info) {
        // Drops this app's alias and tag topics too, so nothing for the app stays subscribed.
        unbindAlias(info);
        unbindTags(info);
        unsubscribe(TOPIC_PREFIX + info.m_strAppID + "/all");
        unsubscribe(TOPIC_PREFIX + info.m_strAppID + "/device/" + GPushDeviceInfoMgr.getDeviceID(m_context));
    }

    public void bindAlias(GPushContextInfo info, String alias) {
        // Each app has one alias, so the old topic goes first. E.g. app a1 with alias bob listens
        // on gpush/a1/alias/bob.
        unbindAlias(info);
        String strTopic = TOPIC_PREFIX + info.m_strAppID + "/alias/" + alias;
        m_mapAliasTopics.put(info.m_strAppID, strTopic);
        subscribe(strTopic);
    }

    public void unbindAlias(GPushContextInfo info) {
        String strTopic = m_mapAliasTopics.remove(info.m_strAppID);
        if (strTopic != null) {
            unsubscribe(strTopic);
        }
    }

    // the tags replace the app's earlier ones
    public void bindTags(GPushContextInfo info, List<String> tags) {
        // E.g. tags [x, y] for a1 give gpush/a1/tag/x and gpush/a1/tag/y; an empty list just drops
        // the old tags.
        unbindTags(info);
        List<String> listTopics = new ArrayList<String>();
        for (String strTag : tags) {
            listTopics.add(TOPIC_PREFIX + info.m_strAppID + "/tag/" + strTag);
        }
        m_mapTagTopics.put(info.m_strAppID, listTopics);
        for (String strTopic : listTopics) {
            subscribe(strTopic);
        }
    }

    public void unbindTags(GPushContextInfo info) {
        List<String> listTopics = m_mapTagTopics.remove(info.m_strAppID);
        if (listTopics != null) {
            for (String strTopic : listTopics) {
                unsubscribe(strTopic);
            }
        }
    }

    // each entry of the JSON array is one tag
    public void bindComplexTags(GPushContextInfo info, String complexTags) {
        try {
            // E.g. ["vip","beta"] binds tags vip and beta. If parsing fails, bindTags is never
            // reached, so the app's earlier tags stay bound.
            JSONArray jsonTags = new JSONArray(complexTags);
            List<String> tags = new ArrayList<String>();
            for (int i = 0; i < jsonTags.length(); ++i) {
                tags.add(jsonTags.getString(i));
            }
            bindTags(info, tags);
        } catch (JSONException e) {
            GPushBaseUtility.doPushServiceLogger("bindComplexTags failed: " + e.getMessage());
        }
    }

    public void bindAliasAndTags(GPushContextPushInfo pushInfo) {
        // Replays a stored alias and tags onto topics. Plain tags win over complex tags when both
        // exist, and empty values bind nothing.
        GPushContextInfo info = m_contextPushInfoMgr.getContextInfo(pushInfo.m_strAppID);
        if (pushInfo.m_strAlias != null && !pushInfo.m_strAlias.isEmpty()) {
            bindAlias(info, pushInfo.m_strAlias);
        }
        if (pushInfo.m_setTags != null && !pushInfo.m_setTags.isEmpty()) {
            bindTags(info, new ArrayList<String>(pushInfo.m_setTags));
        } else if (pushInfo.m_complexTagsJsonArray != null && !pushInfo.m_complexTagsJsonArray.isEmpty()) {
            bindComplexTags(info, pushInfo.m_complexTagsJsonArray);
        }
    }

    public synchronized void disconnectServer() {
        if (m_mqttClient == null) {
            return;
        }
        try {
            m_mqttClient.disconnect();
            m_mqttClient.close();
        } catch (MqttException e) {
            GPushBaseUtility.doPushServiceLogger("disconnect push server failed: " + e.getMessage());
        }
        // Nulled even if disconnect failed, so the next connectServer builds a fresh client and
        // reads the server URI again.
        m_mqttClient = null;
    }

    public void handleVendorPushMsg(Intent intent) {
        GPushContextInfo info = m_contextPushInfoMgr.getContextInfoByPackage(intent.getStringExtra("package_name"));
        if (info == null) {
            return;
        }
        try {
            JSONObject report = new JSONObject();
            // A missing msg_id is reported as -1. The report is published at QoS 1, not retained,
            // and only if the server is or can be reached; an unknown package sends nothing.
            report.put("device_id", GPushDeviceInfoMgr.getDeviceID(m_context)).put("msg_source", intent.getStringExtra("msg_source"))
                    .put("msg_id", intent.getIntExtra("msg_id", -1)).put("msg_state", intent.getStringExtra("msg_state"));
            if (connectServer()) {
                m_mqttClient.publish(TOPIC_PREFIX + info.m_strAppID + "/report", report.toString().getBytes(StandardCharsets.UTF_8), 1, false);
            }
        } catch (JSONException | MqttException e) {
            GPushBaseUtility.doPushServiceLogger("report vendor msg failed: " + e.getMessage());
        }
    }

    public void userClickedNotification(Context context, Intent intent) {
        // real_intent is the launch intent set in handleMessage. It is started before the click
        // broadcast to the app, and the id is then dropped from the app's record through
        // userCancelNotification.
        Intent realIntent = intent.getParcelableExtra("real_intent");
        if (realIntent != null) {
            context.startActivity(realIntent);
        }
        String strPackageName = intent.getStringExtra("package_name");
        Intent clicked = new Intent(GPushInterface.USER_CLICKED_NOTIFICATION_RECEIVER_NAME);
        clicked.setPackage(strPackageName);
        clicked.putExtra(GPushInterface.NOTIFICATION_ID, intent.getIntExtra("notification_id", -1));
        clicked.putExtra(GPushInterface.NOTIFICATION_MSG_ID, intent.getIntExtra("msg_id", -1));
        context.sendBroadcast(clicked);
        userCancelNotification(context, intent);
    }

    public void userCancelNotification(Context context, Intent intent) {
        GPushContextInfo info = m_contextPushInfoMgr.getContextInfoByPackage(intent.getStringExtra("package_name"));
        if (info != null) {
            // A missing notification_id arrives as -1; an unknown package leaves every record as
            // it was.
            m_contextPushInfoMgr.clearNotificationById(info, intent.getIntExtra("notification_id", -1));
        }
    }

    private void handleMessage(String strTopic, String strMessage) {
        // Takes the second segment of the topic, e.g. gpush/a1/tag/x gives a1. A message for an
        // app not in the manager is dropped.
        String strAppID = strTopic.split("/")[1];
        GPushContextPushInfo pushInfo = m_contextPushInfoMgr.getContextPushInfo(strAppID);
        if (pushInfo == null) {
            return;
        }
        String strPackageName = pushInfo.m_strPackageName;
        try {
            JSONObject message = new JSONObject(strMessage);
            // msg_id is required: a missing or non-numeric one throws, and the whole message is
            // logged and dropped. The opt reads give an empty string for absent fields.
            int nMsgID = message.getInt("msg_id");
            String strExtra = message.optString("extra");
            if ("custom".equals(message.optString("type"))) {
                // Custom messages go straight to the app, with no notification id recorded.
                Intent custom = new Intent(GPushInterface.CUSTOM_MSG_RECEIVED_RECEIVER_NAME);
                custom.setPackage(strPackageName);
                custom.putExtra(GPushInterface.CUSTOM_MSG_ID, nMsgID);
                custom.putExtra(GPushInterface.CUSTOM_MSG_APP_PACKAGE_NAME, strPackageName);
                custom.putExtra(GPushInterface.CUSTOM_MSG_EXTRA, strExtra);
                m_context.sendBroadcast(custom);
                return;
            }
            // a stopped push and the push time hold back notifications only
            if (pushInfo.m_bIsPushStoped || !isInPushTime(pushInfo)) {
                return;
            }
            String strTitle = message.optString("title");
            String strContent = message.optString("content");
            // Looks up a custom builder by builder_id (-1 when absent), then falls back to the
            // app's basic builder, then to a default one.
            GPushBasicNotificationBuilder builder = pushInfo.m_mapCustomBuilder.get(message.optInt("builder_id", -1));
            if (builder == null) {
                builder = pushInfo.m_basicBuilder != null ? pushInfo.m_basicBuilder : new GPushBasicNotificationBuilder();
            }
            GPushContextInfo info = m_contextPushInfoMgr.getContextInfo(strAppID);
            int nNotificationID = GPushBaseUtility.generateUniqueNotificationID(m_context);
            // Recording the new id first shows whether the app is over its limit. The oldest id
            // that comes back rides along as should_remove_notification_id.
            int nRemoveID = m_contextPushInfoMgr.addNotificationID(info, nNotificationID);

            Intent notification = new Intent(GPushInterface.NOTIFICATION_RECEIVER_ACTION_NAME);
            notification.setPackage(strPackageName);
            notification.putExtra("package_name", strPackageName);
            notification.putExtra("notification_title", strTitle);
            notification.putExtra("notification_contents", strContent);
            notification.putExtra("msg_id", nMsgID);
            notification.putExtra("notification_id", nNotificationID);
            // getLaunchIntentForPackage gives null when the app has no launcher activity;
            // userClickedNotification then skips starting it.
            notification.putExtra("real_intent", m_context.getPackageManager().getLaunchIntentForPackage(strPackageName));
            int nDefaults = builder.m_nNotificationDefaults;
            // In silence time only the sound bit is cleared, e.g. DEFAULT_ALL still keeps
            // vibration and lights.
            notification.putExtra("notification_defaults", isInSilenceTime(pushInfo) ? nDefaults & ~Notification.DEFAULT_SOUND : nDefaults);
            notification.putExtra("notification_flags", builder.m_nNotificationFlags);
            notification.putExtra("status_bar_icon_id", builder.m_nStatusbarIconID);
            if (builder instanceof GPushCustomNotificationBuilder) {
                GPushCustomNotificationBuilder custom = (GPushCustomNotificationBuilder) builder;
                notification.putExtra("layout_id", custom.m_nLayoutID);
                notification.putExtra("layout_icon_id", custom.m_nLayoutIconID);
                notification.putExtra("layout_title_id", custom.m_nLayoutTitleID);
                notification.putExtra("layout_text_id", custom.m_nLayoutTextID);
            }
            if (nRemoveID != -1) {
                notification.putExtra("should_remove_notification_id", nRemoveID);
            }
            m_context.sendBroadcast(notification);

            // A second broadcast tells the app itself what was shown, including the extra, which
            // the display intent doesn't carry.
            Intent received = new Intent(GPushInterface.NOTIFICATION_RECEIVED_RECEIVER_NAME);
            received.setPackage(strPackageName);
            received.putExtra(GPushInterface.NOTIFICATION_CONTENT_TITLE, strTitle);
            received.putExtra(GPushInterface.NOTIFICATION_CONTENT_TEXT, strContent);
            received.putExtra(GPushInterface.NOTIFICATION_EXTRA, strExtra);
            received.putExtra(GPushInterface.NOTIFICATION_ID, nNotificationID);
            received.putExtra(GPushInterface.NOTIFICATION_MSG_ID, nMsgID);
            m_context.sendBroadcast(received);
        } catch (JSONException e) {
            GPushBaseUtility.doPushServiceLogger("bad push message: " + e.getMessage());
        }
    }

    // push days count 0 as Sunday; no days means every day
    private boolean isInPushTime(GPushContextPushInfo pushInfo) {
        Calendar now = Calendar.getInstance();
        if (pushInfo.m_setPushDays != null && !pushInfo.m_setPushDays.isEmpty()
                && !pushInfo.m_setPushDays.contains(now.get(Calendar.DAY_OF_WEEK) - 1)) {
            return false;
        }
        int nHour = now.get(Calendar.HOUR_OF_DAY);
        // Both ends count as whole hours, e.g. start 8 and end 22 admit 08:00 through 22:59.
        return nHour >= pushInfo.m_nPushStartHour && nHour <= pushInfo.m_nPushEndHour;
    }

    // the window may run over midnight; equal start and end mean none
    private boolean isInSilenceTime(GPushContextPushInfo pushInfo) {
        Calendar now = Calendar.getInstance();
        int nNow = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int nStart = pushInfo.m_nSlienceTimeStartHour * 60 + pushInfo.m_nSlienceTimeStartMinute;
        int nEnd = pushInfo.m_nSlienceTimeEndHour * 60 + pushInfo.m_nSlienceTimeEndMinute;
        // Times are minutes since midnight. E.g. 22:30 to 07:00 gives start 1350 and end 420;
        // since start is larger, 23:00 (1380) is silent and 12:00 (720) is not. The end minute
        // itself is outside the window.
        return nStart <= nEnd ? (nNow >= nStart && nNow < nEnd) : (nNow >= nStart || nNow < nEnd);
    }

    /**
     * Synchronized like subscribe, unsubscribe, subscribeAll and disconnectServer, since all of
     * them share m_mqttClient.
     */
    private synchronized boolean connectServer() {
        if (m_mqttClient != null && m_mqttClient.isConnected()) {
            return true;
        }
        try {
            if (m_mqttClient == null) {
                // The URI comes from the meta-data of this service's own package, and is read only
                // when the client is first built.
                String strServerURI = m_context.getPackageManager().getApplicationInfo(m_context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString(SERVER_URI_META_DATA);
                // The client id is gpush_ plus the device id, the same on every run;
                // MemoryPersistence keeps unfinished QoS 1 state only in memory.
                m_mqttClient = new MqttClient(strServerURI, "gpush_" + GPushDeviceInfoMgr.getDeviceID(m_context), new MemoryPersistence());
                m_mqttClient.setCallback(m_callback);
            }
            MqttConnectOptions options = new MqttConnectOptions();
            options.setAutomaticReconnect(true);
            // MqttClient.connect blocks until it connects or fails; automatic reconnect then lets
            // connectComplete resubscribe after a drop.
            m_mqttClient.connect(options);
            subscribeAll();
            return true;
        } catch (PackageManager.NameNotFoundException | MqttException e) {
            GPushBaseUtility.doPushServiceLogger("connect push server failed: " + e.getMessage());
            // On failure the topics stay in m_setTopics, so the next subscribe or report tries
            // again.
            return false;
        }
    }

    private synchronized void subscribeAll() {
        try {
            for (String strTopic : m_setTopics) {
                m_mqttClient.subscribe(strTopic, 1);
            }
        } catch (MqttException e) {
            GPushBaseUtility.doPushServiceLogger("subscribe failed: " + e.getMessage());
        }
    }

    // a topic is kept to be subscribed again after a reconnect
    private synchronized void subscribe(String strTopic) {
        // Added before any network call, so a topic asked for while offline is still subscribed by
        // the next successful connect.
        m_setTopics.add(strTopic);
        try {
            if (m_mqttClient != null && m_mqttClient.isConnected()) {
                m_mqttClient.subscribe(strTopic, 1);
            } else {
                // While offline, connectServer subscribes the whole set, this topic included.
                connectServer();
            }
        } catch (MqttException e) {
            GPushBaseUtility.doPushServiceLogger("subscribe " + strTopic + " failed: " + e.getMessage());
        }
    }

    private synchronized void unsubscribe(String strTopic) {
        // Removed from the set even while offline, so it won't come back on the next connect.
        m_setTopics.remove(strTopic);
        try {
            if (m_mqttClient != null && m_mqttClient.isConnected()) {
                m_mqttClient.unsubscribe(strTopic);
            }
        } catch (MqttException e) {
            GPushBaseUtility.doPushServiceLogger("unsubscribe " + strTopic + " failed: " + e.getMessage());
        }
    }
}
