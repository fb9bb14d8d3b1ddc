package com.normera.openness.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.iflytek.cloud.SpeechSynthesizer;
import com.normera.openness.android.Constants;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.activity.AlarmDetailActivity;
import com.normera.openness.android.activity.ApplyDetailActivity;
import com.normera.openness.android.db.ChannelGroup;
import com.normera.openness.android.db.ChannelMessage;
import com.normera.openness.android.db.GroupDbUtil;
import com.normera.openness.android.db.MessageDbUtil;
import com.normera.openness.android.db.PushMessage;
import com.normera.openness.android.db.PushMessageDbUtil;
import com.normera.openness.android.utils.MediaManager;
import com.normera.openness.android.utils.SPUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import stubs.server.BackendServer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

/** Business pushes, channel sync, auto-play and the PTT key, through the broker the service subscribes to. */
@RunWith(RobolectricTestRunner.class)
public class MqttServiceTest {

    /**
     * CONFIRM receives the ids of handled pushes; GROUPS is the channel list fetched when the
     * service connects.
     */
    private static final String CONFIRM = "/edenep/merchant/work/appMessageGroup/groupMessageConfirmation";
    private static final String GROUPS = "/edenep/merchant/work/appMessageGroup/getGroupInfo";

    private Application app;
    private BackendServer server;
    private ServiceController<MqttService> service;
    private MqttClient publisher;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.RECORD_AUDIO);
        // The static instance is cleared so a synthesizer from an earlier test is not reused.
        reset(SpeechSynthesizer.class, "sInstance");
        server = TestSupport.server();
        TestSupport.broker();
        TestSupport.signIn(app, "13800000001");
        // A channel this user has left since the last sync.
        GroupDbUtil.getInstance().saveOrUpdate(group("{\"groupId\":\"G9\",\"groupName\":\"旧群\"}"));

        service = Robolectric.buildService(MqttService.class).create();
        // G001 appearing in the stored list shows the channel sync from the server has finished.
        TestSupport.waitFor(() -> MqttService.getMqttConfig().isConnect() && ids().contains("G001"));
        publisher = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
        publisher.connect();
        // The short pause gives the new connection time to settle before the tests publish.
        TestSupport.sleep(300);
    }

    @After
    public void tearDown() throws Exception {
        publisher.disconnect();
        publisher.close();
        service.destroy();
    }

    /**
     * Sets a static field to null by reflection; the field must exist or getDeclaredField throws.
     */
    private static void reset(Class<?> c, String name) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static ChannelGroup group(String json) {
        return new Gson().fromJson(json, ChannelGroup.class);
    }

    private static List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (ChannelGroup g : GroupDbUtil.getInstance().getGroupList()) {
            ids.add(g.getGroupId());
        }
        return ids;
    }

    private void publish(String topic, String json) throws Exception {
        // QoS 1 and not retained, so the broker does not keep the message for clients that
        // subscribe later.
        publisher.publish(topic, json.getBytes(StandardCharsets.UTF_8), 1, false);
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when no notification with id 2 has been posted.
        return shadowOf(nm).getNotification(2);
    }

    private static String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Null when no TextToSpeech was created, which the silent alarm test relies on.
        return tts == null ? null : shadowOf(tts).getLastSpokenText();
    }

    @Test
    public void businessPushIsNotifiedReadAloudStoredAndConfirmed() throws Exception {
        // A type 4 push on the user's push topic is stored, confirmed by posting its id in a JSON
        // array, notified with its title and text, opens ApplyDetailActivity with ywId as id, and
        // is read aloud.
        publish("push/M001/P001/E001", "{\"messageId\":\"P100\",\"sendMsgType\":\"4\",\"ywId\":\"LEAVE7\","
                + "\"msgTitle\":\"请假审批\",\"msgContext\":\"您的请假已通过\"}");
        TestSupport.waitFor(() -> server.last(CONFIRM) != null
                && PushMessageDbUtil.getInstance().getMessageById("P100") != null);

        assertEquals("您的请假已通过", PushMessageDbUtil.getInstance().getMessageByType("4").getMsgContext());
        assertEquals("[\"P100\"]", server.last(CONFIRM).body);
        Notification n = notification();
        assertEquals("请假审批", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您的请假已通过", n.extras.getString(Notification.EXTRA_TEXT));
        Intent target = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ApplyDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("LEAVE7", target.getStringExtra("id"));
        TestSupport.waitFor(() -> "您的请假已通过".equals(spoken()));
    }

    /** An alarm stays silent by default and opens the alarm only for responsibility "3". */
    @Test
    public void alarmPushIsSilentByDefault() throws Exception {
        // A type 2 push opens AlarmDetailActivity with ywId passed as alarmid.
        publish("push/M001/P001/E001", "{\"messageId\":\"P101\",\"sendMsgType\":\"2\",\"ywId\":\"AL1\","
                + "\"msgTitle\":\"报警\",\"msgContext\":\"车辆超速\"}");
        TestSupport.waitFor(() -> PushMessageDbUtil.getInstance().getMessageById("P101") != null);
        Intent target = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(AlarmDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("AL1", target.getStringExtra("alarmid"));
        // The real sleep and the extra wait give any delayed speech its chance to happen before it
        // is asserted absent.
        TestSupport.sleep(300);
        TestSupport.waitFor(() -> true);
        assertNull(spoken());
    }

    /** The server's channel list replaces the stored one; channel updates and removals arrive live. */
    @Test
    public void channelsFollowTheServerAndLiveUpdates() throws Exception {
        // The sync replaced the stored list, so G9 is gone and G001 has the server's name.
        assertFalse(ids().contains("G9"));
        assertEquals("清扫一队群", GroupDbUtil.getInstance().getGroupById("G001").getGroupName());
        assertTrue(server.last(GROUPS) != null);

        // A subTopic message adds channel G003; its msgContext is the group topic, and the pause
        // lets the subscription to it settle before publishing there.
        publish("subTopic/M001/P001/E001", "{\"groupId\":\"G003\",\"groupName\":\"夜班群\",\"groupNumbers\":2,"
                + "\"msgContext\":\"group/P001/G003\"}");
        TestSupport.waitFor(() -> ids().contains("G003"));
        TestSupport.sleep(300);

        // Auto-play: a voice from someone else in a listened channel plays at once and is stored as read.
        String voice = "http://media.example:22002/files/voice1.amr";
        // ShadowMediaPlayer needs media info registered for a source before it can play it, here a
        // 2000 ms clip for the URL the voice resolves to.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(2000, 0));
        publish("group/P001/G003", "{\"groupId\":\"G003\",\"employeeId\":\"E002\",\"msgType\":\"1\","
                + "\"localFileAddress\":\"/sdcard/normera/1.amr\",\"serviceFileAddress\":\"files/voice1.amr\",\"fileTimeLength\":\"2\",\"sendTime\":\"08:00\"}");
        TestSupport.waitFor(() -> MessageDbUtil.getInstance().getMessageByGroup("G003") != null
                && MessageDbUtil.getInstance().getMessageByGroup("G003").getIsRead() == 1);
        TestSupport.waitFor(MediaManager::isPlaying);

        // A member joins, then the channel is dissolved.
        publish("group/P001/G003", "{\"groupId\":\"G003\",\"employeeId\":\"E005\",\"msgType\":\"3\",\"sysMsgType\":\"1\"}");
        TestSupport.waitFor(() -> GroupDbUtil.getInstance().getGroupById("G003").getGroupNumbers() == 3);
        publish("group/P001/G003", "{\"groupId\":\"G003\",\"employeeId\":\"E002\",\"msgType\":\"3\",\"sysMsgType\":\"2\"}");
        TestSupport.waitFor(() -> !ids().contains("G003"));
        assertNull(MessageDbUtil.getInstance().getMessageByGroup("G003"));
    }

    /** A dissolved channel is no longer listened to: what is still sent to it is not stored. */
    @Test
    public void aDissolvedChannelIsNoLongerListened() throws Exception {
        publish("subTopic/M001/P001/E001", "{\"groupId\":\"G003\",\"groupName\":\"夜班群\",\"groupNumbers\":2,"
                + "\"msgContext\":\"group/P001/G003\"}");
        TestSupport.waitFor(() -> ids().contains("G003"));
        TestSupport.sleep(300);
        publish("group/P001/G003", "{\"groupId\":\"G003\",\"employeeId\":\"E002\",\"msgType\":\"3\",\"sysMsgType\":\"2\"}");
        TestSupport.waitFor(() -> !ids().contains("G003"));
        TestSupport.sleep(300);

        // The later G004 update is awaited so the voice published before it has been handled when
        // its absence is checked.
        publish("group/P001/G003", "{\"groupId\":\"G003\",\"employeeId\":\"E002\",\"msgType\":\"1\","
                + "\"serviceFileAddress\":\"files/voice1.amr\",\"fileTimeLength\":\"2\",\"sendTime\":\"08:05\"}");
        publish("subTopic/M001/P001/E001", "{\"groupId\":\"G004\",\"groupName\":\"早班群\"}");
        TestSupport.waitFor(() -> ids().contains("G004"));
        assertNull(MessageDbUtil.getInstance().getMessageByGroup("G003"));
    }

    /** With the PTT key on in the settings, key down plays the tone and records, key up sends to the listened channel. */
    @Test
    public void pttKeyRecordsAndSendsToTheListenedChannel() throws Exception {
        // Storing 1 under ppt_turn_off switches the key on; every media source is given 300 ms so
        // the tone can play.
        SPUtils.put(app, "ppt_turn_off", 1);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // Key down is a broadcast; half a second of looper time lets recording start.
        app.sendBroadcast(new Intent("android.intent.action.PTT.down"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(Constants.isRecording);
        // The microphone writes the clip where the recorder was told to.
        Field path = MqttService.class.getDeclaredField("mCurrentFilePath");
        path.setAccessible(true);
        File clip = new File((String) path.get(service.get()));
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        TestSupport.sleep(1300);
        app.sendBroadcast(new Intent("android.intent.action.PTT.up"));

        TestSupport.waitFor(() -> "语音发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(clip.getName(), server.last("/edenep/plat/uploadFile/upload").files.get(0));
        BackendServer.Request sent = server.last("/edenep/merchant/work/appMessageGroup/sendGroupMessage");
        assertEquals("G001", sent.param("groupId"));
        assertEquals("1", sent.param("msgType"));
        assertEquals(clip.getAbsolutePath(), sent.param("localFileAddress"));
        // The message content must start with F, and the length again reflects the 1.3 s hold.
        assertTrue(sent.param("msgContent").startsWith("F"));
        assertTrue(Float.parseFloat(sent.param("fileTimeLength")) >= 1f);
    }

    /** The PTT key is ignored until it is switched on in the settings. */
    @Test
    public void pttKeyIsIgnoredUnlessSwitchedOn() {
        // Without the setting stored, key down neither records nor shows a toast.
        app.sendBroadcast(new Intent("android.intent.action.PTT.down"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(Constants.isRecording);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
