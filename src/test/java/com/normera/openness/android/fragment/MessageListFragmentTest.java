/*
 * Hosts MessageListFragment alone in a bare FragmentActivity and checks its notice rows at the top
 * and the group row at position 3, with an unread mark that depends on onReceive. setUp resets the
 * static db field of the three Db utilities by reflection, signs in, and stores one group and one
 * alarm push before the fragment is added. Because a RecyclerView binds view holders only during
 * layout, layout() measures and lays out the list by hand, and it must run again after any change
 * before row() reads a position.
 */
package com.normera.openness.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.normera.openness.android.Constants;
import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.activity.MessageDetailActivity;
import com.normera.openness.android.activity.MessageListActivity;
import com.normera.openness.android.db.ChannelGroup;
import com.normera.openness.android.db.GroupDbUtil;
import com.normera.openness.android.db.MessageDbUtil;
import com.normera.openness.android.db.PushMessage;
import com.normera.openness.android.db.PushMessageDbUtil;
import com.normera.openness.android.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** The message centre lists the three notice rows and the talk groups, with live unread marks. */
@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {

    /**
     * A voice message from employee E002 in group G1; the tests swap in E001 to make it the
     * signed-in user's own talk.
     */
    private static final String OTHERS_VOICE = "{\"groupId\":\"G1\",\"employeeId\":\"E002\",\"msgType\":\"1\"}";

    private Application app;
    private ActivityController<FragmentActivity> host;
    private MessageListFragment fragment;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (Class<?> c : new Class<?>[]{GroupDbUtil.class, MessageDbUtil.class, PushMessageDbUtil.class}) {
            Field db = c.getDeclaredField("db");
            db.setAccessible(true);
            // The static field is set to null so each utility opens its database again for this
            // test rather than keep the one from an earlier test.
            db.set(null, null);
        }
        TestSupport.signIn(app, "13800000001");
        GroupDbUtil.getInstance().saveOrUpdate(new Gson().fromJson(
                "{\"groupId\":\"G1\",\"groupName\":\"清扫一队群\",\"autoPlay\":\"1\",\"groupMonitor\":\"0\"}", ChannelGroup.class));
        PushMessageDbUtil.getInstance().saveMessage(new Gson().fromJson(
                "{\"messageId\":\"M1\",\"sendMsgType\":\"2\",\"msgContext\":\"垃圾桶满溢\"}", PushMessage.class));
        // An empty current group means no group counts as being on screen, so talk from others
        // gets an unread mark.
        Constants.currentGroup = "";

        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        fragment = new MessageListFragment();
        // commitNow adds the fragment at once, so getView() below is not null.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = fragment.getView().findViewById(R.id.swipe_target);
        layout();
    }

    @After
    public void tearDown() {
        host.pause().stop().destroy();
    }

    private void layout() {
        TestSupport.waitFor(() -> true);
        // A 480 by 2000 exact size is tall enough for every row checked here to be bound during
        // layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this throws unless layout() ran after the last change.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsNoticeRowsAndGroupsAndMarksUnreadTalk() {
        assertEquals("工作通知", text(row(0), R.id.message_title));
        assertEquals("报警通知", text(row(1), R.id.message_title));
        assertEquals("垃圾桶满溢", text(row(1), R.id.message_tips));
        assertEquals("清扫一队群", text(row(3), R.id.group_title));
        assertEquals("暂无消息", text(row(3), R.id.group_tips));
        assertEquals(View.GONE, row(3).findViewById(R.id.group_read).getVisibility());

        // Talk from another employee on the group's topic turns the mark visible, once the list is
        // laid out again.
        fragment.onReceive("group/P001/G1", OTHERS_VOICE);
        layout();
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.group_read).getVisibility());

        // Opening the group passes it as the group extra, stores G1 as the listened group and
        // leaves groupMonitor at 0.
        row(3).performClick();
        Intent next = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("G1", ((ChannelGroup) next.getSerializableExtra("group")).getGroupId());
        assertEquals("G1", SPUtils.getString(app, "group", ""));
        assertEquals("0", GroupDbUtil.getInstance().getGroupById("G1").getGroupMonitor());

        // The alarm notice row opens MessageListActivity with type 1.
        row(1).performClick();
        next = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", -1));
    }

    /** Talk the user sent, or talk in the group on screen, leaves no unread mark. */
    @Test
    public void ownTalkAndTalkOnScreenAreNotMarked() {
        // The first message is the user's own; the second arrives while G1 is the current group;
        // neither shows the mark or changes groupMonitor.
        fragment.onReceive("group/P001/G1", OTHERS_VOICE.replace("E002", "E001"));
        Constants.currentGroup = "G1";
        fragment.onReceive("group/P001/G1", OTHERS_VOICE);
        layout();
        assertEquals(View.GONE, row(3).findViewById(R.id.group_read).getVisibility());
        assertEquals("0", GroupDbUtil.getInstance().getGroupById("G1").getGroupMonitor());
    }
}
