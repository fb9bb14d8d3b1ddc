/*
 * Drives MessageDetailActivity for channel G001 with the backend, the message broker and
 * MqttService running. setUp waits until the service reports a connection and the channel is
 * stored in GroupDbUtil, then opens the chat with that stored channel; tearDown destroys the
 * service after each test. touch sends a press or release at one point of the speak button. One
 * test holds the button long enough to record, writes the clip file itself and checks the upload
 * and send requests; the other checks a short tap and a message pushed through onReceive.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.db.ChannelGroup;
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

/** Channel chat — hold to talk sends a voice message; talk from others shows up live. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailActivityTest {

    private static final String SEND = "/edenep/merchant/work/appMessageGroup/sendGroupMessage";

    private Application app;
    private BackendServer server;
    private ServiceController<MqttService> service;
    private MessageDetailActivity activity;
    private View speak;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.RECORD_AUDIO);
        server = TestSupport.server();
        TestSupport.broker();
        TestSupport.signIn(app, "13800000001");
        // Only create is run on the service; the wait below covers both the connection and the
        // G001 channel appearing in the store.
        service = Robolectric.buildService(MqttService.class).create();
        TestSupport.waitFor(() -> MqttService.getMqttConfig().isConnect()
                && GroupDbUtil.getInstance().getGroupById("G001") != null);
        ChannelGroup group = GroupDbUtil.getInstance().getGroupById("G001");
        activity = Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent(app, MessageDetailActivity.class).putExtra("group", group)).setup().get();
        speak = activity.findViewById(R.id.speak_button);
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    private void touch(int action) {
        // Down time and event time are both now and the point 5,5 lies inside the button; only the
        // action differs between press and release.
        speak.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0));
    }

    @Test
    public void holdToTalkUploadsAndSendsTheVoice() throws Exception {
        touch(MotionEvent.ACTION_DOWN);
        // Advances the main looper 600 ms, past the half-second short-tap limit, so recording
        // starts while the button is held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The microphone writes the clip where the recorder was told to.
        Field path = MessageDetailActivity.class.getDeclaredField("mCurrentFilePath");
        path.setAccessible(true);
        File clip = new File((String) path.get(activity));
        clip.getParentFile().mkdirs();
        // An AMR file header followed by a few bytes, giving the upload a non-empty file.
        Files.write(clip.toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        // Real sleep of 1.3 s so the held time passes one second, as asserted on fileTimeLength.
        TestSupport.sleep(1300);
        touch(MotionEvent.ACTION_UP);

        TestSupport.waitFor(() -> "语音发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The upload carries the clip under its file name; the send request below follows it.
        assertEquals(clip.getName(), server.last("/edenep/plat/uploadFile/upload").files.get(0));
        BackendServer.Request sent = server.last(SEND);
        assertEquals("G001", sent.param("groupId"));
        // msgType 1 is the voice message; the incoming text message in the other test uses 0.
        assertEquals("1", sent.param("msgType"));
        assertEquals(clip.getAbsolutePath(), sent.param("localFileAddress"));
        // The uploaded file's id (the stand-in numbers them F...) and the held time in seconds.
        assertTrue(sent.param("msgContent").startsWith("F"));
        assertTrue(Float.parseFloat(sent.param("fileTimeLength")) >= 1f);
    }

    /** A tap shorter than half a second records nothing; another member's talk is added live. */
    @Test
    public void shortTapSendsNothingAndIncomingTalkIsShown() {
        touch(MotionEvent.ACTION_DOWN);
        // Release comes right after press, before the looper is idled, so the 600 ms then passes
        // with the button already up.
        touch(MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // No upload request means no clip was sent.
        assertNull(server.last("/edenep/plat/uploadFile/upload"));

        RecyclerView list = activity.findViewById(R.id.swipe_target);
        // Calls the receive callback directly with a channel topic and a JSON text message from
        // another employee; it is listed at once, with no looper idling.
        activity.onReceive("group/P001/G001", 
                "{\"groupId\":\"G001\",\"employeeId\":\"E002\",\"employeeName\":\"李四\",\"msgType\":\"0\",\"msgContext\":\"收到\"}");
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
