/*
 * Tests GPushInterface, the client side of push, against the GPushService it binds to under
 * Robolectric. The interface keeps its state in statics, so setUp resets them by reflection and
 * the @After method interrupts any thread left in GPushInterface. Settings made before init must
 * be kept and replayed once the service binder arrives. The tests wait for that binder with
 * bound() and then read the service's own GPushContextPushInfoMgr to see what reached it. Other
 * tests cover a cloud config served by an embedded HttpServer, start-up from MainActivity, device
 * identifiers and tag filtering.
 */
package com.ralbelio.pushnotificationservice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.cyriria.wod.AppHost;
import com.cyriria.wod.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class GPushInterfaceTest {
    private Application app;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // GPushInterface keeps its state in statics that outlive a test in the same sandbox.
        for (Field f : GPushInterface.class.getDeclaredFields()) {
            int mod = f.getModifiers();
            // Only non-final statics whose names start with m are reset; constants are left alone.
            if (!Modifier.isStatic(mod) || Modifier.isFinal(mod) || !f.getName().startsWith("m")) continue;
            f.setAccessible(true);
            Class<?> t = f.getType();
            // The reset value follows the field's type: booleans become false except
            // m_bIsAdaptCurrentRom, which starts true, ints 0, Strings empty, GPushContextPushInfo
            // a new instance, and anything else null. A primitive static of any other type would
            // need its own case here, since setting null on it throws.
            f.set(null, t == boolean.class ? (Object) f.getName().equals("m_bIsAdaptCurrentRom")
                    : t == int.class ? 0 : t == String.class ? "" : t == GPushContextPushInfo.class ? new GPushContextPushInfo() : null);
        }
        app = RuntimeEnvironment.getApplication();
        host = new AppHost(app);
    }

    @After
    public void stopWatchdogs() {
        // The bind watchdog of a finished test must not rebind in the next one.
        for (Thread t : AppHost.threadsIn(GPushInterface.class)) t.interrupt();
    }

    /**
     * The interface counts as bound once its static binder field is set; the await calls poll
     * this.
     */
    private boolean bound() {
        try {
            Field f = GPushInterface.class.getDeclaredField("m_pushServiceBinder");
            f.setAccessible(true);
            return f.get(null) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads the manager of the service instance held by AppHost, so settings are checked on the
     * service side rather than in the client's copy.
     */
    private GPushContextPushInfoMgr serviceMgr() throws Exception {
        Field f = GPushService.class.getDeclaredField("m_contextPushInfoMgr");
        f.setAccessible(true);
        return (GPushContextPushInfoMgr) f.get(host.service(GPushService.class));
    }

    @Test
    public void initOnCommonDeviceBindsAndReplaysSettings() throws Exception {
        // Every setting from here to init is made while unbound, so it must be kept and sent after
        // binding.
        GPushInterface.stopPush(app);
        GPushInterface.setAliasAndTagArray(app, "hero", new String[] {"vip_1", "中文", "bad tag", "a-b"});
        GPushInterface.setPushTime(app, new HashSet<>(Arrays.asList(1, 5)), 8, 22);
        GPushInterface.setSilenceTime(app, 23, 30, 7, 15);
        GPushInterface.setLatestNotificationNumber(app, 3);
        GPushInterface.setBasicNotificationBuilder(app, Notification.DEFAULT_SOUND, Notification.FLAG_AUTO_CANCEL, "ic_launcher");
        GPushInterface.setCustomNotificationBuilder(app, 7, new GPushCustomNotificationBuilder());

        // init starts the bind, and the settings are checked only after the binder is set.
        GPushInterface.init(app, "app1");
        host.await(this::bound, 3000);

        assertTrue(GPushInterface.isPushStopped(app));
        GPushContextPushInfo info = serviceMgr().getContextPushInfo("app1");
        assertTrue(info.m_bIsPushStoped);
        assertEquals("hero", info.m_strAlias);
        // Only vip_1 and 中文 reach the service; the tags with a space and a hyphen are filtered
        // out.
        assertEquals(new HashSet<>(Arrays.asList("vip_1", "中文")), info.m_setTags);
        assertEquals(new HashSet<>(Arrays.asList(1, 5)), info.m_setPushDays);
        assertEquals(8, info.m_nPushStartHour);
        assertEquals(22, info.m_nPushEndHour);
        assertEquals(23, info.m_nSlienceTimeStartHour);
        // The silence window, 23:30 to 7:15, arrives as hours and minutes; the start hour and end
        // minute are spot checks.
        assertEquals(15, info.m_nSlienceTimeEndMinute);
        assertEquals(3, info.m_nMaxReservedNotifications);
        assertNotNull(info.m_basicBuilder);
        assertTrue(info.m_mapCustomBuilder.containsKey(7));

        // once bound, settings go straight through
        GPushInterface.resumePush(app);
        // Once bound, the service's info has changed by the time the next line reads it, with no
        // wait.
        GPushInterface.setComplexTags(app, "[[\"a\",\"b\"]]");
        info = serviceMgr().getContextPushInfo("app1");
        assertFalse(info.m_bIsPushStoped);
        assertEquals("[[\"a\",\"b\"]]", info.m_complexTagsJsonArray);
    }

    @Test
    public void cloudConfigOnOppoRegistersAndRoutesToVendor() throws Exception {
        // The manufacturer decides which config entry applies and where a stop is sent.
        ShadowBuild.setManufacturer("OPPO");
        // The entry for another package_name is ignored. Of the matching package's entries, the
        // rom_id 4 one supplies the key and server secret, and the rom_id 1 one adds no key.
        String json = "{\"channels_gpush_infos\":["
                + "{\"package_name\":\"other.pkg\",\"gpush_infos\":[{\"rom_id\":4,\"app_id\":\"x\",\"app_key\":\"xk\",\"app_secret\":\"xs\"}]},"
                + "{\"channel_id\":\"c1\",\"package_name\":\"com.cyriria.wod\",\"gpush_infos\":["
                + "{\"rom_id\":1,\"app_id\":\"mi\",\"app_key\":\"mk\"},"
                + "{\"rom_id\":4,\"app_id\":\"oid\",\"app_key\":\"okey\",\"app_secret\":\"osec\",\"server_secret\":\"ssec\"}]}]}";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cfg", ex -> {
            byte[] body = json.getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            GPushInterface.initWithCloudConfig(app, "app2", "http://127.0.0.1:" + server.getAddress().getPort() + "/cfg");
            Intent started = null;
            // Polls up to 250 × 20 ms, five seconds in all, for the vendor service that the
            // downloaded config leads to.
            for (int i = 0; i < 250 && (started = shadowOf(app).peekNextStartedService()) == null; i++) Thread.sleep(20);
            @SuppressWarnings("unchecked")
            Map<String, String> params = (Map<String, String>) started.getSerializableExtra("vendor_pushs_params");
            assertEquals("okey", params.get(GPushInterface.OPPO_PUSH_APP_KEY_PARAM));
            assertEquals("ssec", params.get(GPushInterface.OPPO_PUSH_APP_SERVER_SECRET_PARAM));
            // A registration id is filled in; only that it is not empty is checked.
            assertTrue(params.get(GPushInterface.OPPO_PUSH_REG_ID_PARAM).length() > 0);
            assertFalse(params.containsKey(GPushInterface.MI_PUSH_APP_KEY_PARAM));
        } finally {
            server.stop(0);
        }
        // The common service is still bound after the vendor setup.
        host.await(this::bound, 3000);

        // OPPO: stop goes to the OPPO client, not the service; clearing cancels the app's notifications
        GPushInterface.stopPush(app);
        assertTrue(GPushInterface.isPushStopped(app));
        GPushContextInfo ctx = new GPushContextInfo();
        ctx.m_strAppID = "app2";
        ctx.m_strPackageName = app.getPackageName();
        // The service's record for app2, looked up by the same app id and package, still shows
        // push running.
        assertFalse(serviceMgr().isPushStopped(ctx));
        // null days with hours 8 to 22 are accepted; only that the call does not throw is checked.
        GPushInterface.setPushTime(app, null, 8, 22);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(42, new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.star_on).build());
        // Clearing cancels notification 42, which was posted directly, so it covers all of this
        // app's notifications, not only pushed ones.
        GPushInterface.clearAllNotifications(app);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void gameStartUpInitsEvenWhenDownloadFails() throws Exception {
        // The activity is only built, not created, and onGameStartUp runs with no config server to
        // reach.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        activity.onGameStartUp();
        host.await(this::bound, 3000);
        // init still runs with the app id string YOUR_GHOME_APP_ID and registers it with the
        // service.
        assertNotNull(serviceMgr().getContextInfo("YOUR_GHOME_APP_ID"));
        // The interface keeps a context other than the activity.
        assertNotSame(activity, GPushInterface.getContext());
    }

    @Test
    public void imeiNeedsPermissionAndDeviceIdStays() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("860001");
        // Without READ_PHONE_STATE the IMEI comes back as an empty string.
        assertEquals("", GPushInterface.getImei(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("860001", GPushInterface.getImei(app));
        String id = GPushInterface.getDeviceID(app);
        assertFalse(id.isEmpty());
        // The device id is produced once and then returned unchanged.
        assertEquals(id, GPushInterface.getDeviceID(app));
    }

    @Test
    public void filterValidTagsKeepsLettersDigitsHanAndUnderscore() {
        // null passes through as null rather than as an empty set.
        assertNull(GPushInterface.filterValidTags(null));
        // Letters here means ASCII letters: é is dropped along with the space, hyphen and emoji,
        // while Han characters and the underscore are kept.
        assertEquals(new HashSet<>(Arrays.asList("Ab_9", "游戏")),
                GPushInterface.filterValidTags(new HashSet<>(Arrays.asList("Ab_9", "游戏", "a b", "x-y", "é", "😀"))));
    }
}
