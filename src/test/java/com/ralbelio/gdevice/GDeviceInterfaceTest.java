/*
 * Exercises GDeviceInterface's static device grading and its device getters under Robolectric.
 * Each test calls init through the helper, which sets Build.MODEL first and records each grade
 * callback as "code:result" in calls. init reads the model together with the GPU string and grade
 * priority already held in GDeviceInterface statics, so those setters must run before it. One test
 * receives the grade report on an embedded HttpServer whose URL is placed in the application's
 * metadata; others change screen qualifiers, network info and the build fingerprint through
 * shadows before reading the getters.
 */
package com.ralbelio.gdevice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class GDeviceInterfaceTest {
    /**
     * A fresh activity for each test instance; init, getDeviceLevelResult, getProvidersName and
     * getAPNType all take it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    private void init(String model) {
        ShadowBuild.setModel(model);
        // The callback appends one entry for each grade init reports, so calls keeps growing
        // across repeated init calls in one test.
        GDeviceInterface.init(activity, (code, result) -> calls.add(code + ":" + result));
    }

    @Test
    public void initGradesByModelThenGpuThenPriority() {
        // GPU info is set before init because init grades from it, and it stays in effect for
        // later init calls until it is replaced.
        GDeviceInterface.setDeviceGpuInfo("Mali-G52");
        init("Pixel 7");
        // Pixel 7 yields code 0 with grade 3, and its clock value is "848".
        assertEquals(List.of("0:3"), calls);
        assertEquals("848", GDeviceInterface.getGpuClockSpeed());
        // An unknown model falls back to the GPU entry: Mali-G52 gives grade 1 and clock "850".
        init("Unknown 1");
        assertEquals("850", GDeviceInterface.getGpuClockSpeed());
        // With neither the model nor the GPU known, the priority set here becomes the grade, 2,
        // and the clock value is empty.
        GDeviceInterface.setDeviceGpuInfo("Unknown GPU");
        GDeviceInterface.setGradePriority("2");
        init("Unknown 1");
        assertEquals(List.of("0:3", "0:1", "0:2"), calls);
        assertEquals("", GDeviceInterface.getGpuClockSpeed());
    }

    @Test
    public void levelResultPostsReportUnlessNoNet() throws Exception {
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // Port 0 lets the system choose a free port; the handler keeps each request body and
        // answers 200 with no content.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            bodies.add(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        // The report URL is read from application metadata, so it is written into the shadow
        // package info before init.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("gdevice_report_url",
                        "http://127.0.0.1:" + server.getAddress().getPort() + "/report");
        GDeviceInterface.setProjectID("wod");
        init("Pixel 7");
        assertEquals("3", GDeviceInterface.getDeviceLevelResult(activity));
        // The report is awaited for up to ten seconds rather than read at once, so it may arrive
        // from another thread after the result is returned.
        String body = bodies.poll(10, TimeUnit.SECONDS);
        // The body is form encoded, which is why the space in the model appears as +; only these
        // pairs are checked, not their order or any others.
        for (String s : new String[] {"code1=16", "code2=00", "code4=01", "projectid=wod", "model=Pixel+7", "result=3"}) {
            assertTrue(body, body.contains(s));
        }
        // After preInit(400) the result is still returned, but no report arrives within a second.
        GDeviceInterface.preInit(400);
        assertEquals("3", GDeviceInterface.getDeviceLevelResult(activity));
        assertNull(bodies.poll(1, TimeUnit.SECONDS));
        server.stop(0);
    }

    @Test
    public void gettersReadTheDeviceAndScreenSize() {
        init("Pixel 7");
        // On the default qualifiers Pixel 7 gives offset 6, and getAllScreenInfo wraps that value
        // as a JSON size field.
        assertEquals(6, GDeviceInterface.getScreenSizeOffset());
        assertEquals("{\"size\":\"6\"}", GDeviceInterface.getAllScreenInfo());
        // 800x1600 px at 320 dpi: 5.6 inches, cut to 5
        RuntimeEnvironment.setQualifiers("w400dp-h800dp-xhdpi");
        init("Unknown 1");
        assertEquals(5, GDeviceInterface.getScreenSizeOffset());
        // For an unknown model getAllScreenInfo returns "0" even though the measured offset is 5.
        assertEquals("0", GDeviceInterface.getAllScreenInfo());
        // 400x800 dp at xhdpi density 2 yields 800x1600 px, reported width first.
        assertEquals("800x1600", GDeviceInterface.getResolution());
        assertEquals(320, GDeviceInterface.getDpi());
        assertEquals("Unknown 1", GDeviceInterface.getDeviceModel());
        assertEquals("35", GDeviceInterface.getDeviceOs());
        // The CPU count is the JVM's available processor count, returned as a string.
        assertEquals(String.valueOf(Runtime.getRuntime().availableProcessors()), GDeviceInterface.getCPUCount());
    }

    @Test
    public void gettersFallBackWhenSystemGivesNothing() {
        init("Unknown 1");
        // The shadows report no device id or operator name, so both getters return empty strings.
        assertEquals("", GDeviceInterface.getDeviceId());
        assertEquals("", GDeviceInterface.getProvidersName(activity));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network maps to "none"; a connected TYPE_WIFI network then maps to "wifi".
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("none", GDeviceInterface.getAPNType(activity));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", GDeviceInterface.getAPNType(activity));
        assertFalse(GDeviceInterface.isSimulator());
        // The default shadow fingerprint is not taken for an emulator, while this generic
        // sdk_gphone fingerprint is.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11");
        assertTrue(GDeviceInterface.isSimulator());
    }
}
