/*
 * Tests GroupDbUtil's channel store for the account saved under login_user, with the static db
 * field cleared before each test. saveOrUpdate on a known groupId takes the new name but keeps an
 * autoPlay value changed through updateGroup, and a fresh channel starts with autoPlay "1". A
 * ChatGroup with the same groupId counts as the stored ChannelGroup in List.contains. Channels are
 * listed only for the account that saved them, and deleteGroupById removes one.
 */
package com.normera.openness.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.normera.openness.android.bean.ChatGroup;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.bean.UserInfo;
import com.normera.openness.android.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupDbUtilTest {

    @Before
    public void setUp() throws Exception {
        Field db = GroupDbUtil.class.getDeclaredField("db");
        db.setAccessible(true);
        // Resets the static db field so each test starts without an earlier handle.
        db.set(null, null);
        login("E001");
    }

    /** A synced channel keeps the user's listen switch and takes the server's name. */
    @Test
    public void saveOrUpdateKeepsTheListenSwitch() {
        GroupDbUtil.getInstance().saveOrUpdate(group("G1", "old name"));
        ChannelGroup stored = GroupDbUtil.getInstance().getGroupById("G1");
        assertEquals("1", stored.getAutoPlay());
        stored.setAutoPlay("0");
        GroupDbUtil.getInstance().updateGroup(stored);

        // Saving the same groupId again updates the row in place: one entry, the new name,
        // autoPlay still "0".
        GroupDbUtil.getInstance().saveOrUpdate(group("G1", "new name"));

        List<ChannelGroup> list = GroupDbUtil.getInstance().getGroupList();
        assertEquals(1, list.size());
        assertEquals("new name", list.get(0).getGroupName());
        assertEquals("0", list.get(0).getAutoPlay());
    }

    /** A stored channel still in the server's list is recognised by its groupId. */
    @Test
    public void serverListContainsStoredChannel() {
        GroupDbUtil.getInstance().saveOrUpdate(group("G1", "name"));
        ChatGroup fromServer = new ChatGroup();
        fromServer.setGroupId("G1");

        // contains calls equals on its argument, so ChannelGroup.equals must accept a ChatGroup
        // with the same groupId.
        assertTrue(Collections.singletonList(fromServer).contains(GroupDbUtil.getInstance().getGroupById("G1")));
    }

    /** Each account lists only its own channels; a deleted channel is gone. */
    @Test
    public void channelsBelongToTheUserAndCanBeDeleted() {
        GroupDbUtil.getInstance().saveOrUpdate(group("G1", "mine"));
        login("E002");
        assertTrue(GroupDbUtil.getInstance().getGroupList().isEmpty());

        login("E001");
        // Deletion runs under E001, the account that saved the channel.
        GroupDbUtil.getInstance().deleteGroupById("G1");
        assertNull(GroupDbUtil.getInstance().getGroupById("G1"));
    }

    private static ChannelGroup group(String groupId, String name) {
        ChannelGroup group = new ChannelGroup();
        group.setGroupId(groupId);
        group.setGroupName(name);
        group.setGroupNumbers(3);
        return group;
    }

    private static void login(String employeeId) {
        UserInfo info = new UserInfo();
        info.setEmployeeId(employeeId);
        info.setProjectCode("P1");
        User user = new User();
        user.setUserInfo(info);
        SPUtils.putObject(RuntimeEnvironment.getApplication(), "login_user", user);
    }
}
