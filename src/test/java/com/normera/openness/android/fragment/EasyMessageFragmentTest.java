/*
 * Drives the talk tab of the easy app with the backend and MQTT stubs running. setUp signs in,
 * creates MqttService and waits until it is connected and channel G001 is stored locally. It then
 * builds the easy main activity and keeps its talk fragment; tearDown destroys the service. The
 * voice test holds the talk button, puts a clip file where the fragment records to, releases after
 * more than a second, and checks the upload and the send request. The volume test sends
 * volume-change broadcasts and checks the progress bar.
 */
package com.normera.openness.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.activity.EasyMainActivity;
import com.normera.openness.android.db.GroupDbUtil;
import com.normera.openness.android.service.MqttService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import stubs.server.BackendServer;

/** The easy talk tab — hold the button to send a voice clip to the selected channel; the bar follows the music volume. */
@RunWith(RobolectricTestRunner.class)
public class EasyMessageFragmentTest {

    /**
     * Endpoint that receives the channel message carrying the uploaded clip.
     */
    private static final String SEND = "/edenep/merchant/work/appMessageGroup/sendGroupMessage";

    private Application app;
    private BackendServer server;
    private ServiceController<MqttService> service;
    private EasyMessageFragment talk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH);
        server = TestSupport.server();
        TestSupport.broker();
        TestSupport.signIn(app, "13800000001");
        service = Robolectric.buildService(MqttService.class).create();
        // The activity is built only after the service has connected and G001 has been stored, so
        // the tab has a channel to show.
        TestSupport.waitFor(() -> MqttService.getMqttConfig().isConnect()
                && GroupDbUtil.getInstance().getGroupById("G001") != null);
        EasyMainActivity host = Robolectric.buildActivity(EasyMainActivity.class).setup().get();
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof EasyMessageFragment) {
                talk = (EasyMessageFragment) f;
            }
        }
    }

    @After
    public void tearDown() {
        // The service created in setUp is destroyed after each test.
        service.destroy();
    }

    private void touch(View button, int action) {
        // Down time and event time are both the current uptime; the point (5, 5) lies inside the
        // button, and the meta state is 0.
        button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0));
    }

    @Test
    public void holdToTalkSendsTheClipToTheSelectedChannel() throws Exception {
        assertEquals(GroupDbUtil.getInstance().getGroupById("G001").getGroupName(),
                ((TextView) talk.getView().findViewById(R.id.group_name)).getText().toString());
        View speak = talk.getView().findViewById(R.id.handle_button);
        touch(speak, MotionEvent.ACTION_DOWN);
        // The main looper is moved 600 ms ahead so the press has been handled before the recording
        // path is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The microphone writes the clip where the recorder was told to.
        Field path = EasyMessageFragment.class.getDeclaredField("mCurrentFilePath");
        path.setAccessible(true);
        File clip = new File((String) path.get(talk));
        // The parent folder may not exist yet, so it is created before the few bytes are written.
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        // The 1.3 s wait makes the recording last more than a second, which the fileTimeLength
        // check of at least 1 relies on.
        TestSupport.sleep(1300);
        touch(speak, MotionEvent.ACTION_UP);

        TestSupport.waitFor(() -> "语音发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The uploaded file keeps the clip's name, which ties the upload to this recording.
        assertEquals(clip.getName(), server.last("/edenep/plat/uploadFile/upload").files.get(0));
        BackendServer.Request sent = server.last(SEND);
        assertEquals("G001", sent.param("groupId"));
        // The send request goes to G001 with type 1, content starting with F and a duration of at
        // least one second.
        assertEquals("1", sent.param("msgType"));
        assertTrue(sent.param("msgContent").startsWith("F"));
        assertTrue(Float.parseFloat(sent.param("fileTimeLength")) >= 1f);
    }

    @Test
    public void theBarFollowsOnlyTheMusicVolume() {
        ProgressBar bar = talk.getView().findViewById(R.id.progressBar);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int before = bar.getProgress();
        // The new volume is 5 if the bar shows 4 and 4 otherwise, so a change is always visible.
        // The value is then read back from the manager in case the stream limits it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, before == 4 ? 5 : 4, 0);
        int music = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        Intent changed = new Intent("android.media.VOLUME_CHANGED_ACTION");

        // A change to the ring stream must leave the bar as it was.
        app.sendBroadcast(changed.putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_RING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, bar.getProgress());

        // The same intent is sent again, and putExtra overwrites the stream type with music; the
        // bar must now take the music volume.
        app.sendBroadcast(changed.putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(music, bar.getProgress());
    }
}
