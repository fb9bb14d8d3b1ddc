/*
 * Checks the channel message store against a fresh database in each test. Each test saves messages
 * through the save helper, which fixes the sender and the type and returns the new row id. It then
 * reads them back by channel, by page or by the sender's fields. setUp clears the cached static
 * instance and stores a signed-in user under the login_user preference, so every test starts with
 * an empty database and a known user before its first call.
 */
package com.normera.openness.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.normera.openness.android.bean.User;
import com.normera.openness.android.bean.UserInfo;
import com.normera.openness.android.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageDbUtilTest {

    @Before
    public void setUp() throws Exception {
        // Nulling the static field makes the next getInstance() open the database of this test's
        // application instead of reusing an earlier one.
        Field db = MessageDbUtil.class.getDeclaredField("db");
        db.setAccessible(true);
        db.set(null, null);
        // The signed-in user is in place before the first getInstance() call of each test.
        UserInfo info = new UserInfo();
        info.setEmployeeId("E001");
        info.setProjectCode("P1");
        User user = new User();
        user.setUserInfo(info);
        SPUtils.putObject(RuntimeEnvironment.getApplication(), "login_user", user);
    }

    /** A channel's chat shows only its own messages, 20 a page, newest first. */
    @Test
    public void getMessagesByGroupPagesOneChannel() {
        // Worked numbers: 22 messages, m0 to m21, go to G1, so page 0 holds the newest 20 starting
        // at m21 and page 1 holds the remaining 2. The single G2 message must appear on neither
        // page.
        for (int i = 0; i < 22; i++) {
            save("G1", "m" + i, "t" + i);
        }
        save("G2", "other", "t");

        List<ChannelMessage> first = MessageDbUtil.getInstance().getMessagesByGroup("G1", 0);
        assertEquals(20, first.size());
        assertEquals("m21", first.get(0).getMsgContext());
        assertEquals(2, MessageDbUtil.getInstance().getMessagesByGroup("G1", 1).size());
        assertEquals("m21", MessageDbUtil.getInstance().getMessageByGroup("G1").getMsgContext());
    }

    /** A played voice message is found again and stays marked as read. */
    @Test
    public void playedMessageIsStoredAsRead() {
        // The send time is a full timestamp because getMessage finds the row by channel, sender,
        // type and send time together.
        long id = save("G1", "voice", "2024-05-01 10:00:00");

        ChannelMessage played = MessageDbUtil.getInstance().getMessage("G1", "E002", "1", "2024-05-01 10:00:00");
        // Comparing with the id that saveMessage returned proves the lookup found the very row
        // that was saved.
        assertEquals(id, (long) played.getId());
        played.setIsRead(1);
        MessageDbUtil.getInstance().updateMessage(played);

        assertEquals(1, MessageDbUtil.getInstance().getMessageByGroup("G1").getIsRead());
    }

    /** Leaving or losing a channel deletes its messages and no other channel's. */
    @Test
    public void deleteMessageByGroupKeepsOtherChannels() {
        save("G1", "a", "t1");
        save("G2", "b", "t2");

        // Only G1 is deleted, so its lookup must come back null while G2 still returns its
        // content.
        MessageDbUtil.getInstance().deleteMessageByGroup("G1");

        assertNull(MessageDbUtil.getInstance().getMessageByGroup("G1"));
        assertEquals("b", MessageDbUtil.getInstance().getMessageByGroup("G2").getMsgContext());
    }

    /** Messages of one minute show the time once, above the first of them. */
    @Test
    public void theTimeIsShownOnceAMinute() {
        save("G1", "a", "t1");
        save("G1", "b", "t2");
        save("G1", "c", "t3");

        // The three messages are saved within the same minute. In newest-first order only the
        // last, oldest row keeps its 16-character time, and the two newer rows have it blanked.
        List<ChannelMessage> list = MessageDbUtil.getInstance().getMessagesByGroup("G1", 0);
        assertEquals("", list.get(0).getCreateTime());
        assertEquals("", list.get(1).getCreateTime());
        assertEquals(16, list.get(2).getCreateTime().length());
    }

    /**
     * Every message comes from sender E002 with type 1, which the read-state test relies on when
     * it looks the message up again.
     */
    private static long save(String groupId, String content, String sendTime) {
        ChannelMessage message = new ChannelMessage();
        message.setGroupId(groupId);
        message.setEmployeeId("E002");
        message.setMsgType("1");
        message.setMsgContext(content);
        message.setSendTime(sendTime);
        return MessageDbUtil.getInstance().saveMessage(message);
    }
}
