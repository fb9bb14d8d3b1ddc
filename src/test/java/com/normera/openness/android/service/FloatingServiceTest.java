/*
 * Checks push-to-talk from the floating bubble of FloatingService. setUp starts the broker from
 * TestSupport and MqttService, waits until it is connected and channel G001 has been stored,
 * allows overlay drawing, starts FloatingService and takes the last view added to the window
 * manager as the bubble. press() sends a touch down, advances the main looper 600 ms so recording
 * starts, and reads the private mCurrentFilePath. The tests write a few bytes at that path
 * themselves, as the microphone would, sleep past one second in real time, then release. Sent
 * clips are checked through the upload and group message requests recorded by the server.
 */
package com.normera.openness.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.normera.openness.android.Constants;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.db.GroupDbUtil;
import com.normera.openness.android.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import stubs.server.BackendServer;

/** Push-to-talk from the floating bubble, sent to the listened channel. */
@RunWith(RobolectricTestRunner.class)
public class FloatingServiceTest {

    private static final String UPLOAD = "/edenep/plat/uploadFile/upload";

    private Application app;
    private BackendServer server;
    private ServiceController<MqttService> mqtt;
    private ServiceController<FloatingService> floating;
    private View bubble;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.RECORD_AUDIO);
        server = TestSupport.server();
        TestSupport.broker();
        TestSupport.signIn(app, "13800000001");
        mqtt = Robolectric.buildService(MqttService.class).create();
        // Both conditions are awaited so G001 exists as the listened channel before the bubble is
        // used.
        TestSupport.waitFor(() -> MqttService.getMqttConfig().isConnect()
                && GroupDbUtil.getInstance().getGroupById("G001") != null);
        ShadowSettings.setCanDrawOverlays(true);
        floating = Robolectric.buildService(FloatingService.class).create().startCommand(0, 1);
        // The last view in the window manager's list is the bubble FloatingService added while
        // starting.
        ShadowWindowManagerImpl windows = Shadow.extract(floating.get().getSystemService(Context.WINDOW_SERVICE));
        bubble = windows.getViews().get(windows.getViews().size() - 1);
    }

    @After
    public void tearDown() {
        floating.destroy();
        mqtt.destroy();
    }

    private void touch(int action) {
        // Touch down and up use one fixed point, so only the move in the drag test counts as
        // dragging.
        bubble.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0));
    }

    private File press() throws Exception {
        touch(MotionEvent.ACTION_DOWN);
        // Advancing the looper clock by 600 ms lets the long-press delay run out so the service
        // begins recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Field path = FloatingService.class.getDeclaredField("mCurrentFilePath");
        path.setAccessible(true);
        String clip = (String) path.get(floating.get());
        // The path stays null when no recording was started, as with no listened channel.
        return clip == null ? null : new File(clip);
    }

    @Test
    public void holdingTheBubbleRecordsAndSendsToTheListenedChannel() throws Exception {
        // Starting the service has stored 1 under float_turn_off.
        assertEquals(1, SPUtils.getInt(app, "float_turn_off", 0));
        File clip = press();
        assertTrue(Constants.isRecording);
        // The microphone writes the clip where the recorder was told to.
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        // A real 1.3 s sleep makes the held time pass one second, which the send needs and
        // fileTimeLength reports.
        TestSupport.sleep(1300);
        touch(MotionEvent.ACTION_UP);

        TestSupport.waitFor(() -> "语音发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(clip.getName(), server.last(UPLOAD).files.get(0));
        BackendServer.Request sent = server.last("/edenep/merchant/work/appMessageGroup/sendGroupMessage");
        assertEquals("G001", sent.param("groupId"));
        assertEquals("1", sent.param("msgType"));
        assertEquals(clip.getAbsolutePath(), sent.param("localFileAddress"));
        assertTrue(Float.parseFloat(sent.param("fileTimeLength")) >= 1f);
    }

    /** Dragging the bubble cancels that press only; the next hold is still sent. */
    @Test
    public void aDragDoesNotDropTheNextRecording() throws Exception {
        // The move to 60,60 from the touch down point at 5,5 is a drag, so this press ends without
        // a clip.
        touch(MotionEvent.ACTION_DOWN);
        bubble.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 60, 60, 0));
        touch(MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        File clip = press();
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        TestSupport.sleep(1300);
        touch(MotionEvent.ACTION_UP);

        // The second hold's clip is still on disk after release, and its upload follows.
        assertTrue(clip.exists());
        TestSupport.waitFor(() -> "语音发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(clip.getName(), server.last(UPLOAD).files.get(0));
    }

    /** With no channel listened nothing is recorded; a press under a second is too short to send. */
    @Test
    public void noChannelOrShortPressSendsNothing() throws Exception {
        // With the listened group empty, a press records nothing and shows a toast instead.
        SPUtils.put(app, "group", "");
        assertNull(press());
        assertEquals("当前没有任何频道被监听", ShadowToast.getTextOfLatestToast());
        touch(MotionEvent.ACTION_UP);

        SPUtils.put(app, "group", "G001");
        press();
        // mTime is the held time the service counts up; releasing once it passes 0.55 and before a
        // second gives the too-short toast and no upload.
        Field held = FloatingService.class.getDeclaredField("mTime");
        held.setAccessible(true);
        TestSupport.waitFor(() -> {
            try {
                return held.getFloat(floating.get()) > 0.55f;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        touch(MotionEvent.ACTION_UP);
        TestSupport.waitFor(() -> true);
        assertEquals("录音时间过短", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(UPLOAD));
    }
}
