/*
 * One GPushServer runs for the whole class on a free loopback port, and setUp points the app's
 * gpush_server_uri metadata at it before init. Each test publishes JSON messages to topics under
 * gpush/wod/ with push. It then waits through AppHost until the expected titles appear among the
 * shown notifications or a custom broadcast is seen. Finally it checks how alias, tags, stop, push
 * days, silence and the notification limit shaped the result.
 */
package com.ralbelio.pushnotificationservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.cyriria.wod.AppHost;
import com.cyriria.wod.MainActivity;
import com.ralbelio.pushserver.GPushServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Remote push and the push settings it obeys, through an embedded push server. */
@RunWith(RobolectricTestRunner.class)
public class GPushServiceTest {
    private static GPushServer server;
    private static int port;
    private Application app;
    private AppHost host;
    private int msgId;

    @BeforeClass
    public static void startServer() throws Exception {
        // Binding port 0 finds a free loopback port; the socket is closed before the server takes
        // that port.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        server = new GPushServer();
        server.start(port);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("gpush_server_uri", "tcp://127.0.0.1:" + port);
        host = new AppHost(app);
        // init binds the service, and idling lets it start before the test publishes anything.
        GPushInterface.init(app, "wod");
        host.idle();
        GPushInterface.resumePush(app); // the client's static state may hold a stop from another test
    }

    @After
    public void tearDown() {
        host.service(GPushService.class).onDestroy();
    }

    /**
     * Each message gets the next msg_id of this test instance, content "text " + title and extra
     * {"k": title}. A title therefore also identifies its content and extra, and since the JSON is
     * built by concatenation, a title must not contain quotes.
     */
    private void push(String topic, String type, String title) {
        server.publish("gpush/wod/" + topic, "{\"msg_id\":" + (++msgId) + ",\"type\":\"" + type + "\",\"title\":\"" + title
                + "\",\"content\":\"text " + title + "\",\"extra\":{\"k\":\"" + title + "\"}}");
    }

    /**
     * Only notifications with a title count, so any other notification the service posts is left
     * out.
     */
    private List<Notification> shown() {
        List<Notification> list = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (n.extras.getCharSequence(Notification.EXTRA_TITLE) != null) {
                list.add(n);
            }
        }
        return list;
    }

    private List<String> titles() {
        List<String> list = new ArrayList<>();
        for (Notification n : shown()) {
            list.add(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        }
        // Sorted so that comparisons do not depend on arrival order.
        Collections.sort(list);
        return list;
    }

    /**
     * Finds a custom-message broadcast whose extra JSON matches the one push built for that title.
     */
    private boolean customSent(String extra) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (GPushInterface.CUSTOM_MSG_RECEIVED_RECEIVER_NAME.equals(intent.getAction())
                    && ("{\"k\":\"" + extra + "\"}").equals(intent.getStringExtra(GPushInterface.CUSTOM_MSG_EXTRA))) {
                return true;
            }
        }
        return false;
    }

    private void awaitTitles(String... expected) throws InterruptedException {
        List<String> want = List.of(expected);
        // Waits until every expected title is shown; other titles may also be present, so exact
        // checks follow separately.
        host.await(() -> titles().containsAll(want), 10000);
    }

    @Test
    public void pushToAliasIsShownAndItsClickOpensMainActivity() throws Exception {
        // Alias only, with null tags.
        GPushInterface.setAliasAndTags(app, "hero", null);
        push("alias/hero", "notification", "Raid");
        awaitTitles("Raid");
        // Only this push was sent, so it is the single shown notification.
        Notification notification = shown().get(0);
        assertEquals("text Raid", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the tap intent and idling runs it, which starts MainActivity.
        notification.contentIntent.send();
        host.idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tagsAndCustomMessagesArriveUntilUnbound() throws Exception {
        GPushInterface.setAliasAndTags(app, "hero", null);
        // Tags given as a JSON array subscribe the app to tag/vip.
        GPushInterface.setComplexTags(app, "[\"vip\"]");
        push("tag/vip", "notification", "Vip");
        // A custom message posts no notification; it arrives as a broadcast instead.
        push("tag/vip", "custom", "Gift");
        awaitTitles("Vip");
        host.await(() -> customSent("Gift"), 10000);

        // An empty alias and an empty tag set drop both subscriptions, while the all topic still
        // reaches the app.
        GPushInterface.setAliasAndTags(app, "", new HashSet<String>());
        push("alias/hero", "notification", "Alias");
        push("tag/vip", "notification", "Tag");
        push("all", "notification", "All");
        awaitTitles("All");
        // Waiting for All, published after the alias and tag pushes, gives those pushes time to
        // arrive; only All and the earlier Vip remain.
        assertEquals(List.of("All", "Vip"), titles());
    }

    @Test
    public void stoppedPushAndPushTimeHoldNotificationsBackAndSilenceMutesThem() throws Exception {
        GPushInterface.stopPush(app);
        assertTrue(GPushInterface.isPushStopped(app));
        push("all", "notification", "Stopped");
        push("all", "custom", "WhileStopped");
        // While stopped, notifications are held back but custom messages still broadcast; waiting
        // on the custom message published afterwards gives Stopped time to have appeared.
        host.await(() -> customSent("WhileStopped"), 10000);

        GPushInterface.resumePush(app);
        Calendar now = Calendar.getInstance();
        // Calendar numbers Sunday 1 to Saturday 7, so % 7 turns today into tomorrow when days
        // count from Sunday as 0, e.g. Saturday 7 becomes 0; today is then not a push day.
        GPushInterface.setPushTime(app, new HashSet<>(List.of(now.get(Calendar.DAY_OF_WEEK) % 7)), 0, 23);
        push("all", "notification", "Tomorrow");
        push("all", "custom", "Today");
        host.await(() -> customSent("Today"), 10000);

        GPushInterface.setPushTime(app, null, 0, 23);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // The silence window covers the current hour, wrapping from 23 to 0.
        GPushInterface.setSilenceTime(app, hour, 0, (hour + 1) % 24, 0);
        push("all", "notification", "Quiet");
        awaitTitles("Quiet");
        // Only Quiet shows, so the held-back Stopped and Tomorrow never appeared later.
        assertEquals(List.of("Quiet"), titles());
        // Silence still shows the notification, but without the default sound.
        assertEquals(0, shown().get(0).defaults & Notification.DEFAULT_SOUND);
    }

    @Test
    public void savedAppComesBackAfterServiceRestartAndKeepsItsLatestNotifications() throws Exception {
        GPushInterface.setAliasAndTags(app, "hero", null);
        // Only the latest two notifications are to be kept.
        GPushInterface.setLatestNotificationNumber(app, 2);
        push("alias/hero", "notification", "A");
        push("alias/hero", "notification", "B");
        awaitTitles("A", "B");
        // B's id follows A's, yet A's dismissal stays a cancel
        for (Notification n : shown()) {
            // Every shown notification's delete intent carries type cancel.
            assertEquals("cancel", shadowOf(n.deleteIntent).getSavedIntent().getStringExtra("type"));
        }

        // A new service instance under a new AppHost must load the saved alias and limit.
        host.service(GPushService.class).onDestroy();
        host = new AppHost(app);
        host.service(GPushService.class);
        push("alias/hero", "notification", "C");
        awaitTitles("C");
        // C arrives through the restored alias, and the limit of two drops A.
        assertEquals(List.of("B", "C"), titles());
    }
}
