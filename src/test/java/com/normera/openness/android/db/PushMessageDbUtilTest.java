/*
 * Checks the push notice store: paging one type, gathering several types, replacing a notice
 * delivered twice, updating a notice found by its business id, and keeping each account's notices
 * apart. Notices are built by message() and saved through save(). login() stores a user under the
 * login_user preference. Reads are filtered by whoever is stored there at the moment of the call,
 * as the last test shows by switching user without reopening the database. setUp clears the cached
 * instance so each test starts on a fresh database.
 */
package com.normera.openness.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
public class PushMessageDbUtilTest {

    @Before
    public void setUp() throws Exception {
        // Clearing the static instance makes getInstance() open this test's fresh database.
        Field db = PushMessageDbUtil.class.getDeclaredField("db");
        db.setAccessible(true);
        db.set(null, null);
        login("E001");
    }

    /** A notice list shows its own type, 20 a page, newest first. */
    @Test
    public void getMessagesByTypePagesNewestFirst() {
        // Worked numbers: type 1 gets e0 to e24. Page 0 is e24 down to e5, which is 20 rows, and
        // page 1 is e4 down to e0, which is 5 rows. The single type 2 notice must stay out of
        // both.
        for (int i = 0; i < 25; i++) {
            save("e" + i, "1", "event" + i);
        }
        save("a0", "2", "alarm0");

        List<PushMessage> first = PushMessageDbUtil.getInstance().getMessagesByType("1", 0);
        assertEquals(20, first.size());
        assertEquals("e24", first.get(0).getMessageId());
        assertEquals(5, PushMessageDbUtil.getInstance().getMessagesByType("1", 1).size());
        assertEquals("e4", PushMessageDbUtil.getInstance().getMessagesByType("1", 1).get(0).getMessageId());
        assertEquals(1, PushMessageDbUtil.getInstance().getMessagesByType("2", 0).size());
    }

    /** The work notices gather types 3, 4, 7, 8 and 9; their row shows the newest. */
    @Test
    public void workNoticesGatherTheirTypes() {
        // Of these three, only types 3 and 7 are in the gathered set. So the list has two rows,
        // and the newest of them is the type 7 notice, saved last.
        save("w1", "3", "attendance");
        save("w2", "1", "event");
        save("w3", "7", "invite");

        List<PushMessage> work = PushMessageDbUtil.getInstance().getMessagesByTypes("3", "4", "7", "8", "9", 0);
        assertEquals(2, work.size());
        assertEquals("invite", PushMessageDbUtil.getInstance().getMessageByTypes("3", "4", "7", "8", "9").getMsgContext());
    }

    /** A push delivered twice (same messageId) is stored once, with its latest content. */
    @Test
    public void saveMessageUpdatesAKnownMessageId() {
        // Both saves share messageId m1, so the second replaces the first instead of adding a row.
        save("m1", "1", "first");
        save("m1", "1", "again");

        List<PushMessage> list = PushMessageDbUtil.getInstance().getMessagesByType("1", 0);
        assertEquals(1, list.size());
        assertEquals("again", list.get(0).getMsgContext());
    }

    /** The leave notice is found by its business id and keeps the new approval state. */
    @Test
    public void leaveNoticeStateIsUpdatedByBusinessId() {
        // ywId is the business id that getMessageByType matches together with the type; state 1 is
        // the value the update must change.
        PushMessage leave = message("l1", "4", "leave");
        leave.setYwId("A100");
        leave.setState("1");
        PushMessageDbUtil.getInstance().saveMessage(leave);

        PushMessage found = PushMessageDbUtil.getInstance().getMessageByType("4", "A100");
        found.setState("2");
        PushMessageDbUtil.getInstance().updateMessage(found);

        assertEquals("2", PushMessageDbUtil.getInstance().getMessagesByType("4", 0).get(0).getState());
    }

    /** Another account on the same device sees none of these notices. */
    @Test
    public void messagesBelongToTheLoggedInUser() {
        save("m1", "1", "mine");
        // Only the stored user changes, and the database instance stays the same. E001's notice
        // must still be hidden from both the list and the lookup by message id.
        login("E002");

        assertTrue(PushMessageDbUtil.getInstance().getMessagesByType("1", 0).isEmpty());
        assertNull(PushMessageDbUtil.getInstance().getMessageById("m1"));
    }

    private static void save(String messageId, String type, String content) {
        PushMessageDbUtil.getInstance().saveMessage(message(messageId, type, content));
    }

    /**
     * Only the message id, type and content are set; every other field keeps the bean's default.
     */
    private static PushMessage message(String messageId, String type, String content) {
        PushMessage message = new PushMessage();
        message.setMessageId(messageId);
        message.setSendMsgType(type);
        message.setMsgContext(content);
        return message;
    }

    /**
     * The project code is the same for every login, so only the employee id tells the accounts
     * apart.
     */
    private static void login(String employeeId) {
        UserInfo info = new UserInfo();
        info.setEmployeeId(employeeId);
        info.setProjectCode("P1");
        User user = new User();
        user.setUserInfo(info);
        SPUtils.putObject(RuntimeEnvironment.getApplication(), "login_user", user);
    }
}
