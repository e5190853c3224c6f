/*
 * Tests the resource update library and two helpers of the app under Robolectric, with a temporary
 * directory serving as the update server directory. GResUpdateInterface keeps its environment in
 * statics: initUpdateEnv must run before any check or update, and releaseUpdateEnv ends it.
 * Results reach a GResUpdateListener asynchronously, so the tests wait through AppHost for the
 * events they record. Other tests cover the foreground desk service and its notifications, the
 * choice of patched native library at launch, asset copying in UtilTool, and
 * LocalNotificationManager alarms.
 */
package com.ralbelio.gupdate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Environment;

import com.cyriria.wod.AppHost;
import com.cyriria.wod.MainActivity;
import com.cyriria.wod.UtilTool;
import com.ralbelio.pushnotificationservice.LocalNotificationManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class GResUpdateTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates missing parent folders first, so callers can write deep paths such as
     * files/libs/a.so in one call; the text is encoded with the platform default charset.
     */
    private static File write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    /**
     * Linux lists every file mapped into the process in /proc/self/maps, so finding the canonical
     * path there shows the native library was loaded into this JVM.
     */
    private static boolean mapped(File f) throws Exception {
        return new String(Files.readAllBytes(new File("/proc/self/maps").toPath())).contains(f.getCanonicalPath());
    }

    /**
     * Returns the class of the activity that the notification's tap intent would start, as saved
     * by the shadow PendingIntent.
     */
    private static String opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void checkAndUpdateFromServerDirectoryReachTheListener() throws Exception {
        // Without an environment, both calls refuse at once with -1 instead of reporting to a
        // listener.
        GResUpdateInterface.releaseUpdateEnv();
        assertEquals(-1, GResUpdateInterface.checkForUpdates("x"));
        assertEquals(-1, GResUpdateInterface.startUpdate("x"));

        File server = tmp.newFolder("server"), patch = new File(tmp.getRoot(), "patch");
        write(new File(server, "version.txt"), "1.0.1\n");
        write(new File(server, "files/libs/a.so"), "0123456789");
        write(new File(server, "files/res/b.txt"), "hello");
        List<String> events = new ArrayList<>();
        // The proxy records each listener call as its method name plus its arguments in brackets,
        // e.g. onProgressChange[10, 15], so whole event sequences compare as one string.
        GResUpdateInterface.initUpdateEnv(patch.getPath(), null, null, "1.0.0", null, (GResUpdateListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{GResUpdateListener.class},
                (p, m, a) -> events.add(m.getName() + (a == null ? "" : Arrays.toString(a)))));
        AppHost host = new AppHost(app);

        assertEquals(0, GResUpdateInterface.checkForUpdates("file://" + server));
        host.await(() -> events.size() == 2, 5000);
        // The trailing newline of the version file is dropped. Local 1.0.0 is behind 1.0.1, so the
        // first value is 1, followed by 2 files totalling 10 + 5 = 15 bytes.
        assertEquals("[onReceivedServerVersion[1.0.1], onCheckForUpdatesCompleted[1, 2, 15]]", events.toString());

        events.clear();
        GResUpdateInterface.startUpdate(tmp.getRoot() + "/missing");
        host.await(() -> events.size() == 2, 5000);
        assertEquals("onStart", events.get(0));
        // A missing server directory still sends onStart before failing with error code 2.
        assertTrue(events.get(1), events.get(1).startsWith("onError[2, cannot read update server directory"));

        events.clear();
        GResUpdateInterface.stopUpdate();
        GResUpdateInterface.startUpdate(server.getPath());
        host.await(() -> events.contains("onEnd"), 5000);
        // Progress counts bytes: a.so brings it to 10 of 15 and b.txt to 15 of 15. Each file lands
        // at the same relative path under the patch folder and is reported as added, with onEnd
        // last.
        assertEquals("[onStart, onProgressChange[10, 15], onPatchDirFileAdded[" + patch + "/libs/a.so], onProgressChange[15, 15], "
                + "onPatchDirFileAdded[" + patch + "/res/b.txt], onEnd]", events.toString());
        assertEquals("hello", new String(Files.readAllBytes(new File(patch, "res/b.txt").toPath())));
        // A finished update stores the server version as the local one, so the next check reports
        // 0 for no update while keeping the same file and byte counts.
        assertEquals("1.0.1", GResUpdateInterface.getLocalVersion());
        events.clear();
        assertEquals(0, GResUpdateInterface.checkForUpdates(server.getPath()));
        host.await(() -> events.size() == 2, 5000);
        assertEquals("[onReceivedServerVersion[1.0.1], onCheckForUpdatesCompleted[0, 2, 15]]", events.toString());
        // The overload with false is accepted the same way; its callbacks are not awaited.
        assertEquals(0, GResUpdateInterface.checkForUpdates(server.getPath(), false));

        File blocks = new File(tmp.getRoot(), "blocks"), unzip = new File(tmp.getRoot(), "unzip");
        // Block updates copy into their own root, set here, rather than into the patch folder.
        GResUpdateInterface.setBlockFileRootDir(blocks.getPath());
        assertEquals(0, GResUpdateInterface.startBlocksUpdate(server.getPath()));
        // Completion is detected by b.txt reaching its 5 bytes in the blocks folder, since no
        // listener events are checked for this update.
        host.await(() -> new File(blocks, "res/b.txt").length() == 5, 5000);
        // Each line is name|source subfolder|target subfolder: a.so goes from /libs to lib under
        // the unzip folder, and b.txt, with an empty target, lands in the unzip root.
        GResUpdateInterface.mergeLittlePackCopyFilesListToPatch(unzip.getPath(), patch.getPath(), "a.so|/libs|/lib\nb.txt|/res|");
        assertEquals(10, new File(unzip, "lib/a.so").length());
        assertEquals(5, new File(unzip, "b.txt").length());
        // a failed update starts from nothing, not from the last update's figures
        host.await(() -> GResUpdateInterface.startBlocksUpdate(tmp.getRoot() + "/missing") == 0, 5000);
        assertEquals(0, GResUpdateInterface.GetGlobalTotal() + GResUpdateInterface.GetGlobalProgress());
        GResUpdateInterface.releaseUpdateEnv();
        // Releasing the environment must also end every thread AppHost finds belonging to
        // GResUpdateMessageHandler.
        assertTrue(AppHost.threadsIn(GResUpdateMessageHandler.class).isEmpty());
    }

    @Test
    public void deskServiceShowsForegroundProgressAndFinishNotices() throws Exception {
        // The fifo sorts between a.bin and c.bin, so a copy in name order blocks on it after the
        // first 4096 bytes.
        File server = tmp.newFolder("desk"), fifo = new File(server, "files/b.fifo");
        write(new File(server, "version.txt"), "2.0.0");
        // 4096 NUL characters encode as 4096 bytes, so each .bin file is 4KB and the empty pipe
        // adds nothing to the 8KB total.
        write(new File(server, "files/a.bin"), new String(new char[4096]));
        write(new File(server, "files/c.bin"), new String(new char[4096]));
        // the copy waits at this pipe until the test opens it, so the progress is seen midway
        assertEquals(0, new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor());
        try {
            GResUpdateInterface.releaseUpdateEnv();
            // Only the patch folder is given; no version or listener is needed because the service
            // reports through notifications.
            GResUpdateInterface.initUpdateEnv(tmp.getRoot() + "/deskpatch", null, null, null, null, null);
            AppHost host = new AppHost(app);
            NotificationManager nm = app.getSystemService(NotificationManager.class);

            // Idling lets the service start and post its foreground notification before that
            // notification is read.
            GResUpdateInterface.startDeskService(app, server.getPath(), 0);
            host.idle();
            Notification fg = shadowOf(host.service(GResUpdateDeskService.class)).getLastForegroundNotification();
            assertEquals("准备开始资源下载", fg.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(MainActivity.class.getName(), opens(fg));
            // m_notifID is the id of the progress notification; the finish notice is posted at the
            // next id.
            int id = GResUpdateDeskService.m_notifID;
            // The progress text ends with bytes done over total, so 4KB/8KB means the copy is
            // waiting at the pipe after a.bin.
            host.await(() -> nm.getActiveNotifications().length > 0 && String.valueOf(shadowOf(nm).getNotification(id)
                    .extras.get(Notification.EXTRA_TEXT)).endsWith("4KB/8KB"), 5000);

            // Opening the pipe for writing and closing it gives the blocked reader end of file, so
            // the copy moves on to c.bin and finishes.
            new java.io.FileOutputStream(fifo).close();
            host.await(() -> shadowOf(nm).getNotification(id + 1) != null, 5000);
            Notification finish = shadowOf(nm).getNotification(id + 1);
            assertEquals("下载资源完成！", finish.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(MainActivity.class.getName(), opens(finish));
            // Finishing removes the progress notification and leaves only the finish notice.
            assertNull(shadowOf(nm).getNotification(id));

            // a later update in a new service instance shows its finish too
            host.await(() -> AppHost.threadsIn(GResUpdateDeskService.class).isEmpty(), 5000);
            // With the pipe removed, the second copy runs straight through.
            fifo.delete();
            AppHost next = new AppHost(app);
            GResUpdateInterface.startDeskService(app, server.getPath(), 0);
            // The new service instance takes a new progress id, so its finish notice is looked for
            // at that id plus one.
            next.await(() -> GResUpdateDeskService.m_notifID != id && shadowOf(nm).getNotification(GResUpdateDeskService.m_notifID + 1) != null, 5000);
        } finally {
            // a failed assertion must not leave the copy waiting at the pipe for every later test:
            // a pipe opened for reading and writing does not wait, and once removed none opens it
            java.io.RandomAccessFile pipe = new java.io.RandomAccessFile(fifo, "rw");
            fifo.delete();
            pipe.close();
        }
    }

    @Test
    public void launchLoadsPatchedLibraryOfNewerDirectoryOnlyWhenNewerThanApk() throws Exception {
        // The library comes from the build's native output and is copied under both locations with
        // the file name the launch code loads.
        File lib = new File("target/native/libautopatch.so");
        File data = new File(app.getFilesDir(), "assetbundles/android");
        File sdcard = new File(Environment.getExternalStorageDirectory(), "Android/data/com.cyriria.wod/files/assetbundles/android");
        File dataSo = new File(data, "libs/libil2cpp.so"), sdcardSo = new File(sdcard, "libs/libil2cpp.so");
        for (File so : new File[]{dataSo, sdcardSo}) {
            so.getParentFile().mkdirs();
            Files.copy(lib.toPath(), so.toPath());
        }

        // This case runs first because a library stays mapped once loaded; with 1.0.0 in the data
        // folder, launch leaves the data copy unloaded.
        write(new File(data, "res/local_version.dat"), "version=1.0.0");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(mapped(dataSo));

        // 1.10.0 is newer than 1.9.0
        write(new File(data, "res/local_version.dat"), "version=1.10.0");
        // Versions compare part by part as numbers, so the data folder wins and only its copy is
        // mapped.
        write(new File(sdcard, "res/local_version.dat"), "version=1.9.0");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(mapped(dataSo));
        assertFalse(mapped(sdcardSo));
    }

    @Test
    public void copyOfAMissingAssetOrIntoAMissingFolderFailsAndLeavesNoFile() {
        File missing = new File(app.getCacheDir(), "missing.dat"), intoNone = new File(app.getCacheDir(), "none/local_version.dat");
        // A missing asset fails the copy.
        assertFalse(UtilTool.CopyFiles(app, "missing.dat", missing.getPath()));
        // Here the asset is present but the destination folder is not, and CopyFiles returns false
        // rather than creating the folder.
        assertFalse(UtilTool.CopyFiles(app, "local_version.dat", intoNone.getPath()));
        // Neither failure leaves a file behind.
        assertFalse(missing.exists() || intoNone.exists());
    }

    @Test
    public void localNotificationPostsWhenAlarmFiresOnceOrDailyAndCancels() throws Exception {
        // sendNotification takes this set-up activity as its context.
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlarmManager am = app.getSystemService(AlarmManager.class);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        List<String> titles = new ArrayList<>();
        ScheduledAlarm alarm = null;
        // First a one-shot notification, then a daily one; each is scheduled 60 seconds ahead and
        // fired at once by sending its PendingIntent.
        for (boolean loop : new boolean[]{false, true}) {
            long now = System.currentTimeMillis();
            LocalNotificationManager.sendNotification(act, "title " + loop, "text", "ic_launcher", 60, loop);
            alarm = shadowOf(am).getNextScheduledAlarm();
            // loop selects a repeating alarm of one day; a one-shot alarm has interval 0.
            assertEquals(loop ? AlarmManager.INTERVAL_DAY : 0, alarm.getIntervalMs());
            // 60 seconds becomes 60000 ms added to a time taken before scheduling, so the trigger
            // time can only be equal or later.
            assertTrue(alarm.getTriggerAtMs() >= now + 60000);
            alarm.operation.send();
            // Idling runs the delivery the PendingIntent queued, so the notification exists before
            // it is looked for.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            titles.add(n.extras.getString(Notification.EXTRA_TITLE));
        }
        assertEquals(Arrays.asList("title false", "title true"), titles);
        // cancelNotification removes both posted notifications.
        LocalNotificationManager.cancelNotification();
        assertEquals(0, shadowOf(nm).size());

        // a new process, where sendNotification has not run: a cancel and the daily alarm
        for (String name : new String[]{"mNotificationManager", "mPackageName"}) {
            // Both fields are nulled so that the cancel and the alarm below must work without what
            // sendNotification stored.
            Field f = LocalNotificationManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        LocalNotificationManager.cancelNotification();
        alarm.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The daily alarm's intent still posts its notification after that cancel.
        assertEquals(1, shadowOf(nm).size());
    }
}
