/*
 * Robolectric tests of MainActivity, seen from the engine side and from the GHome SDK. Every test
 * begins with launch, which clears the recorded engine messages, runs the activity through setup
 * and answers the agreement dialog that setup shows. Assertions then read the messages sent to the
 * engine (object, method, JSON payload) through lines and reply, and the last hook GHome recorded.
 * UnityPlayer.messages is static, so clearing it in launch keeps replies from earlier tests out of
 * each test.
 */
package com.cyriria.wod;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.AlarmManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bridario.daoyu.opensdk.model.OpenApiResp;
import com.cyriria.wod.dyapi.DYEntryActivity;
import com.cyriria.wod.wxapi.WXEntryActivity;
import com.cyriria.wod.wxapi.WXPayEntryActivity;
import com.ghomesdk.gameplus.dialog.AgreementDialog;
import com.unity3d.player.UnityPlayer;
import com.velrizo.sdk.GHome;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Both fields hold the latest launch, and each launch replaces them, so lifecycle calls act on
     * the newest activity.
     */
    private ActivityController<MainActivity> ctl;
    private MainActivity a;

    /**
     * Clears the messages before setup, so the messages asserted begin with this launch. It then
     * answers the latest alert dialog, which must be the agreement gate shown during setup.
     */
    private void launch(boolean agree) {
        UnityPlayer.messages.clear();
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        a = ctl.get();
        tap(agree ? BUTTON_POSITIVE : BUTTON_NEGATIVE);
    }

    /**
     * Clicks a button of the most recent alert dialog, then drains the main looper so that work
     * posted by the click runs before the caller asserts.
     */
    private static void tap(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Joins each message as object, method and payload with spaces. An empty payload leaves a
     * trailing space, as in "SDKIniter InitSDK ".
     */
    private static List<String> lines() {
        List<String> out = new ArrayList<>();
        for (String[] m : UnityPlayer.messages) out.add(m[0] + " " + m[1] + " " + m[2]);
        return out;
    }

    /**
     * Scans from the newest message backwards, so a method answered twice yields its latest
     * answer. After two checkPermission calls, for example, the second answer, 1, is read. Fails
     * with the method name when no such message was sent.
     */
    private static JSONObject reply(String method) throws Exception {
        for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
            String[] m = UnityPlayer.messages.get(i);
            if (m[1].equals(method)) return new JSONObject(m[2]);
        }
        throw new AssertionError("no " + method);
    }

    @Test
    public void launchGateStartsEngineOnAgreeAndFinishesOnRefuse() throws Exception {
        launch(true);
        // The first three messages fix the start order: SDK init, then the super channel id, then
        // the channel id, the last two sent to ReceiverGameObj.
        assertEquals(asList("SDKIniter InitSDK ", "ReceiverGameObj AGHomeSuperChannelIDCallback wod_official",
                "ReceiverGameObj AGHomeChannelIDCallback wod_official_01"), lines().subList(0, 3));
        // Exactly one more message follows, the init callback read next.
        assertEquals(4, UnityPlayer.messages.size());
        JSONObject init = reply("AGHomeInitCallback");
        assertEquals("0", init.getString("returnCode"));
        assertEquals("YOUR_GHOME_APP_ID", init.getString("appId"));
        // The player view must be the first child of the content view and must hold focus.
        assertSame(a.mUnityPlayer, ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(a.mUnityPlayer.isFocused());
        assertFalse(a.isFinishing());

        // On refusal the activity finishes and the engine gets no message at all, not even the SDK
        // init.
        launch(false);
        assertTrue(a.isFinishing());
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void lifecycleKeysAndTouchReachPlayerAndGHome() {
        launch(true);
        UnityPlayer p = a.mUnityPlayer;
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        // Setup leaves the player running, unpaused and focused, and key and touch events are
        // consumed in that state.
        assertTrue(p.m_running && !p.m_paused && p.m_focused);
        assertTrue(a.dispatchKeyEvent(key));
        assertTrue(a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));

        ctl.pause();
        assertTrue(p.m_paused);
        assertEquals("onPause", GHome.getInstance().getLastHook());
        // Once paused, the activity no longer reports the key as handled.
        assertFalse(a.dispatchKeyEvent(key));
        a.onWindowFocusChanged(false);
        assertFalse(p.m_focused);
        a.onTrimMemory(MainActivity.TRIM_MEMORY_UI_HIDDEN);
        a.onTrimMemory(MainActivity.TRIM_MEMORY_RUNNING_CRITICAL);
        // There are two trim calls but the count is 1, so only one of the two levels may be
        // reported as low memory.
        assertEquals(1, p.m_lowMemory);
        Configuration c = new Configuration();
        a.onConfigurationChanged(c);
        // The same Configuration object must reach the player.
        assertSame(c, p.m_configuration);
        ctl.stop();
        assertFalse(p.m_running);
        ctl.destroy();
        assertTrue(p.m_quit);
        assertEquals("onDestroy", GHome.getInstance().getLastHook());
    }

    @Test
    public void permissionCallsAnswerTheEngine() throws Exception {
        launch(true);
        a.requestPermissions("Obj", "t1");
        // Asking for all permissions answers with a JSON object of two entries.
        assertEquals(2, reply("AGHomePermissionsCallback").length());
        // Permission states go to the engine as strings, 0 for denied and 1 for granted. Granting
        // CAMERA in the shadow application flips the answer from 0 to 1.
        a.checkPermission("Obj", "t2", permission.CAMERA);
        assertEquals("0", reply("AGHomeCheckPermissionCallback").getString(permission.CAMERA));
        shadowOf(a.getApplication()).grantPermissions(permission.CAMERA);
        a.checkPermission("Obj", "t2", permission.CAMERA);
        assertEquals("1", reply("AGHomeCheckPermissionCallback").getString(permission.CAMERA));
        a.requestPermission("Obj", "t3", permission.CAMERA);
        // With CAMERA already granted, the single request answers at once with 1.
        assertEquals("1", reply("AGHomeSinglePermissionCallback").getString(permission.CAMERA));

        // RECORD_AUDIO is not granted, so the request goes to the system, and its request code is
        // taken from the shadow activity.
        a.requestPermission("Obj2", "t4", permission.RECORD_AUDIO);
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(asList(permission.RECORD_AUDIO), asList(req.requestedPermissions));
        UnityPlayer.messages.clear();
        // An empty result, which Android gives when the request is interrupted, must send nothing
        // to the engine.
        a.onRequestPermissionsResult(req.requestCode, new String[0], new int[0]);
        assertTrue(UnityPlayer.messages.isEmpty());
        // A denial (-1) answers the object that asked, Obj2, with 0. It also reaches GHome, whose
        // hook records the request code and a result count of 1.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[] {-1});
        assertEquals(asList("Obj2 AGHomeSinglePermissionCallback {\"android.permission.RECORD_AUDIO\":\"0\"}"), lines());
        assertEquals("onRequestPermissionsResult " + req.requestCode + " 1", GHome.getInstance().getLastHook());
        // Request code 2 must answer as the all-permissions request. Each name maps to 1 when
        // granted (0) and to 0 when denied (-1): a gives 1 and b gives 0.
        a.onRequestPermissionsResult(2, new String[] {"a", "b"}, new int[] {0, -1});
        JSONObject r = reply("AGHomePermissionsCallback");
        assertEquals("1", r.getString("a"));
        assertEquals("0", r.getString("b"));
    }

    @Test
    public void privacyAgreementInGameKeepsTheChoice() throws Exception {
        launch(true);
        UnityPlayer.messages.clear();
        a.privacyAgreement("Obj", "t");
        // Refusing in game, unlike at launch, keeps the activity running. The channel ids still go
        // first, to the calling object.
        tap(BUTTON_NEGATIVE);
        assertEquals(asList("Obj AGHomeSuperChannelIDCallback wod_official", "Obj AGHomeChannelIDCallback wod_official_01"),
                lines().subList(0, 2));
        assertEquals("0", reply("AGHomePrivacyAgreementCallback").getString("agree"));
        assertFalse(a.isFinishing());
        a.requestPrivacyAgreement("Obj", "t");
        // requestPrivacyAgreement reports the last choice: 0 after the refusal, and 1 after the
        // later agreement.
        assertEquals("0", reply("AGHomeRequestPrivacyCallback").getString("agree"));
        a.privacyAgreement("Obj", "t");
        tap(BUTTON_POSITIVE);
        assertEquals("1", reply("AGHomePrivacyAgreementCallback").getString("agree"));
        a.requestPrivacyAgreement("Obj", "t");
        assertEquals("1", reply("AGHomeRequestPrivacyCallback").getString("agree"));
    }

    @Test
    public void accountCallsRelayTheSdkAnswers() throws Exception {
        launch(true);
        a.login("Obj");
        // The ticket and user id of the login answer are the reference for the calls that follow.
        JSONObject in = reply("AGHomeLoginCallback");
        assertEquals("0", in.getString("returnCode"));
        a.getTicket("t", "Obj", "");
        assertEquals(in.getString("ticket"), reply("AGHomeGetTicketCallback").getString("ticket"));
        a.switchAccount("Obj");
        // Switching account must produce a different user id.
        assertNotEquals(in.getString("userid"), reply("AGHomeSwitchAccountCallback").getString("userid"));
        a.logout("Obj");
        assertEquals("0", reply("AGHomeLogoutCallback").getString("returnCode"));
        a.getTicket("t", "Obj", "");
        // After logout a ticket request fails with a non-zero return code and no ticket field.
        JSONObject t = reply("AGHomeGetTicketCallback");
        assertNotEquals("0", t.getString("returnCode"));
        assertFalse(t.has("ticket"));

        a.initialize("Obj", "app7");
        // initialize echoes the app id it was given.
        assertEquals("app7", reply("AGHomeInitCallback").getString("appId"));
        a.loginArea("Obj", "t", "s12");
        a.getAreaConfig("Obj");
        // The area id passed to loginArea comes back from getAreaConfig.
        assertEquals("s12", reply("AGHomeGetAreaConfigCallback").getString("areaId"));
        a.exit("Obj");
        assertEquals("1005", reply("AGHomeExitCallback").getString("extendCode"));
        a.doExtend("Obj", 7, "{\"ucAction\":\"open\",\"data\":\"d\",\"x\":\"y\"}");
        JSONObject e = reply("ADoExtendCallback");
        // Only ucAction and data are copied from the extend JSON, next to the extend code. The key
        // x is dropped, which gives "7 open d false".
        assertEquals("7 open d false", e.get("extendCode") + " " + e.get("ucAction") + " " + e.get("data") + " " + e.has("x"));
        a.BindPhone("Obj", "{\"phone\":1}");
        // The bind-phone JSON comes back unchanged as data.
        assertEquals("{\"phone\":1}", reply("AGHomeBindPhoneCallback").getString("data"));
        a.scanQRCode("Obj");
        // QR scanning answers with a non-zero return code.
        assertNotEquals("0", reply("AGHomeScanQRCodeCallback").getString("returnCode"));
        a.showFloatIcon("t", true);
        // The hook records the flag followed by 0.
        assertEquals("showFloatIcon true 0", GHome.getInstance().getLastHook());
    }

    @Test
    public void payAnswersUnpaid() throws Exception {
        launch(true);
        a.pay("Obj", "t1", "c1", "Gems", "p1", "1");
        // The answer is non-zero and maps t1, p1 and Gems back to transaction id, product id and
        // product name.
        JSONObject r = reply("AGHomePayCallback");
        assertNotEquals("0", r.getString("returnCode"));
        assertEquals("t1 p1 Gems", r.get("transactionId") + " " + r.get("productId") + " " + r.get("productName"));
    }

    @Test
    public void agreementPagesOpenTheirUrl() {
        launch(true);
        // Each agreement page carries the type argument as its type query parameter.
        a.showService("t", "1");
        assertEquals("https://wod.example/agreement/service.html?type=1", shownUrl());
        a.showPrivacy("t", "1");
        assertEquals("https://wod.example/agreement/privacy.html?type=1", shownUrl());
    }

    /**
     * Reads the URL loaded into the WebView that is the first child of the latest dialog's content
     * view. The dialog must still be showing.
     */
    private static String shownUrl() {
        AgreementDialog d = (AgreementDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return shadowOf((WebView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void exitGameAsksForConfirmation() {
        launch(true);
        a.exitGame("t");
        assertEquals("确定退出游戏吗", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Cancelling the confirmation closes the dialog and leaves the activity running.
        tap(BUTTON_NEGATIVE);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void entryActivitiesHandOnAndFinish() throws Exception {
        launch(true);
        // Logging out first means any ticket seen later can only come from the entry activity.
        a.logout("Obj");
        ActivityController<DYEntryActivity> dy = Robolectric.buildActivity(DYEntryActivity.class, new Intent()).setup();
        // The entry activity finishes right after setup, and an intent without extras gives no
        // ticket.
        assertTrue(dy.get().isFinishing());
        a.getTicket("t", "Obj", "");
        assertFalse(reply("AGHomeGetTicketCallback").has("ticket"));
        // A new intent with error code 0, a user id and a ticket logs in, so the next ticket
        // answer carries dy42 and dyT.
        dy.newIntent(new Intent().putExtra(OpenApiResp.EXTRA_ERROR_CODE, 0)
                .putExtra(OpenApiResp.EXTRA_USER_ID, "dy42").putExtra(OpenApiResp.EXTRA_TICKET, "dyT"));
        a.getTicket("t", "Obj", "");
        JSONObject t = reply("AGHomeGetTicketCallback");
        assertEquals("dy42 dyT", t.get("userid") + " " + t.get("ticket"));

        // The two other entry activities also finish right after setup.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().isFinishing());
    }

    @Test
    public void restartAppSetsRelaunchAlarmBeforeExit() {
        launch(true);
        SecurityManager old = System.getSecurityManager();
        // Turns System.exit into a SecurityException so the test JVM survives RestartApp, and lets
        // every other permission check pass. The previous manager is restored in finally so it
        // does not leak into other tests.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) {}
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            a.RestartApp(2000);
            // Reaching this line would mean RestartApp returned without exiting.
            fail("no exit");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(old);
        }
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(a.getApplication().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // Robolectric's clock does not move on its own, so the alarm must trigger exactly 2000 ms
        // after the current elapsed time, be allowed while idle, and relaunch MainActivity.
        assertTrue(alarm.allowWhileIdle && alarm.getTriggerAtMs() == SystemClock.elapsedRealtime() + 2000);
        assertEquals(MainActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
