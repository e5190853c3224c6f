/*
 * Drives MainActivity.sharePhoto under Robolectric. The share library shows a platform chooser
 * dialog, and the test picks an item or cancels it. It then inspects the intents started on the
 * shadow application and the listener callbacks. setUp resets the library's static singletons,
 * swaps in a listener that records each callback as a string in events, and writes a small photo
 * file, so each test starts with no engine and no earlier events. The tests share the path through
 * sharePhotoAndPick and differ in which platform activity is registered with the shadow package
 * manager and which item is chosen.
 */
package com.cyriria.wod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.velrizo.gshare.GShareInterface;
import com.velrizo.gshare.GSharePlatformType;
import com.velrizo.gshare.share_media.GShareSystemPrimalVideoMedia;
import com.velrizo.gshare.system_primal.GShareSystemPrimalEngine;
import com.velrizo.gshare.util.GShareUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharePhotoTest {
    /**
     * Callbacks in arrival order, as "<callback> <platform>" plus the message for errors; tests
     * compare the whole list, so an extra or reordered callback fails them.
     */
    private final List<String> events = new ArrayList<String>();
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private File photo;

    @Before
    public void setUp() throws Exception {
        // Both singletons outlive a test's application; let them go as a new process would.
        GShareInterface.free();
        // The engine singleton is cleared through its private static by reflection, so renaming
        // sm_systemPrimalEngine makes setUp fail with NoSuchFieldException.
        Field engine = GShareSystemPrimalEngine.class.getDeclaredField("sm_systemPrimalEngine");
        engine.setAccessible(true);
        engine.set(null, null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // WodShareListener is an inner class of MainActivity, so the subclass is created through
        // the activity instance; assigning it after setup() means only callbacks from shares
        // started in a test are recorded.
        activity.shareListener = activity.new WodShareListener() {
            @Override public void onOpen(GSharePlatformType t) { events.add("open " + t); }
            @Override public void onComplete(GSharePlatformType t) { events.add("complete " + t); }
            @Override public void onError(GSharePlatformType t, String e) { events.add("error " + t + " " + e); }
            @Override public void onCancel(GSharePlatformType t) { events.add("cancel " + t); }
        };
        // Three bytes are enough because the tests check the content URI built from the path, not
        // the image data.
        photo = new File(app.getFilesDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[] {1, 2, 3});
        out.close();
    }

    /**
     * item is the chooser row to click; any negative value cancels the dialog instead.
     */
    private void sharePhotoAndPick(int item) {
        activity.sharePhoto("GameObject", "tx-1", photo.getPath());
        // The chooser is taken as the most recently shown AlertDialog, so sharePhoto must have
        // shown it by the time it returns.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        if (item < 0)
            chooser.cancel();
        else
            shadowOf(chooser).clickOnItem(item);
        // Idling the main looper runs what the click or cancel posted; without it the started
        // intent and the listener events would not yet be there to assert on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sharePhotoToPickedInstalledPlatformSendsContentUri() throws Exception {
        // Registering this activity makes the shadow package manager report the platform as
        // installed, so picking item 0 leads to a send instead of an error.
        ComponentName weixin = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(weixin);
        sharePhotoAndPick(0);

        // The share goes out wrapped in an ACTION_CHOOSER intent whose EXTRA_INTENT is the
        // targeted send.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(weixin, send.getComponent());
        assertEquals("image/*", send.getType());
        // The text extra carries the second argument given to sharePhoto.
        assertEquals("tx-1", send.getStringExtra(Intent.EXTRA_TEXT));
        // The stream is a content URI from the gshare file provider authority rather than a file
        // path: filesDir/shot.png maps to files/shot.png.
        assertEquals("content://com.cyriria.wod.gshare.fileprovider/files/shot.png",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // Opening is reported for the chooser itself, SDK_CHOOSE_PLATFORM, and completion for the
        // picked platform, WEIXIN_PLATFORM for item 0.
        assertEquals(Arrays.asList("open SDK_CHOOSE_PLATFORM", "complete WEIXIN_PLATFORM"), events);
    }

    @Test
    public void shareErrorsReachListener() {
        // No activity is registered yet, so picking item 0 reports an error for WEIXIN_PLATFORM.
        sharePhotoAndPick(0);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        // The timeline activity is now present, yet a video share to WEIXIN_CIRCLE_PLATFORM still
        // ends in an error, so that error comes from the media type and not from a missing app.
        GShareSystemPrimalVideoMedia video = new GShareSystemPrimalVideoMedia();
        video.addMediaPath(photo.getPath());
        GShareInterface.getInstance(activity).doShareWithSystemPrimal(activity,
                GSharePlatformType.WEIXIN_CIRCLE_PLATFORM, video, activity.shareListener);

        // Neither failure starts an activity, and both errors reach the same listener in order,
        // each with its platform and message.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Arrays.asList("open SDK_CHOOSE_PLATFORM", "error WEIXIN_PLATFORM 微信未安装。",
                "error WEIXIN_CIRCLE_PLATFORM 微信朋友圈不支持分享视频"), events);
    }

    @Test
    public void cancellingChooserReportsCancel() {
        // Cancelling starts nothing and reports cancel for the chooser, not for any platform.
        sharePhotoAndPick(-1);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Arrays.asList("open SDK_CHOOSE_PLATFORM", "cancel SDK_CHOOSE_PLATFORM"), events);
    }

    @Test
    public void compareVersionComparesDottedParts() {
        // Parts compare as numbers from left to right. 15 > 11 gives 1, "11" equals "11.0" so a
        // missing part counts as 0, and 10 < 11 decides "10.3.1" before its later parts matter.
        assertEquals(1, GShareUtils.compareVersion("15", "11.0"));
        assertEquals(0, GShareUtils.compareVersion("11", "11.0"));
        assertEquals(-1, GShareUtils.compareVersion("10.3.1", "11.0"));
    }
}
