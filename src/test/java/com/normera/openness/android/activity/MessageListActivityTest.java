/*
 * Drives the message list screen against a stub backend, with three push messages stored before
 * each test: a leave application (sendMsgType 4), a group invite (7) and an alarm (2). Each test
 * opens the screen through open with a type extra. open builds the activity, finds its
 * RecyclerView and lays it out by hand so that row and text can reach views in bound rows. Type 0
 * lists the application and the invite, and type 1 lists the alarm. Answering the invite is
 * checked both in the stored message and in the last request the stub server recorded on the join
 * path.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.db.PushMessage;
import com.normera.openness.android.db.PushMessageDbUtil;
import com.normera.openness.android.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import stubs.server.BackendServer;

/** Notices by category, their targets, and answering a group invite. */
@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    /**
     * Request path the stub server is asked about to read the groupId and status the screen sent
     * when an invite is answered.
     */
    private static final String JOIN = "/edenep/merchant/work/appMessageGroup/joinGroupConfirmation";

    private Application app;
    private BackendServer server;
    private MessageListActivity activity;
    /**
     * Set by open and used by row, text and layout; opening the screen again replaces it, so
     * lookups after a second open see the new list.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.server();
        TestSupport.signIn(app, "13800000001");
        // Ids A1, I1 and W1 are the keys the tests later look up in the database; agreeing to the
        // invite is expected to change its noticeState from 1 to 0.
        save("{\"messageId\":\"A1\",\"sendMsgType\":\"4\",\"ywId\":\"LEAVE1\",\"msgContext\":\"请假申请\",\"status\":\"1\",\"leaveType\":\"1\"}");
        save("{\"messageId\":\"I1\",\"sendMsgType\":\"7\",\"groupId\":\"G001\",\"msgTitle\":\"入群邀请\","
                + "\"msgContext\":\"邀请你加入清扫一队群\",\"noticeState\":\"1\"}");
        save("{\"messageId\":\"W1\",\"sendMsgType\":\"2\",\"ywId\":\"ALARM1\",\"msgContext\":\"车辆超速\"}");
    }

    private void save(String json) {
        // Gson maps the JSON field names onto PushMessage fields before the message is stored
        // through the database singleton.
        PushMessageDbUtil.getInstance().saveMessage(new Gson().fromJson(json, PushMessage.class));
    }

    private void open(int type) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById.
        activity = Robolectric.buildActivity(MessageListActivity.class,
                new Intent(app, MessageListActivity.class).putExtra("type", type)).setup().get();
        list = activity.findViewById(R.id.swipe_target);
        // Without this layout the RecyclerView has no bound view holders, and row would fail on
        // findViewHolderForAdapterPosition returning null.
        layout();
    }

    private void layout() {
        TestSupport.waitFor(() -> true);
        // Exact specs of 480 by 2000 pixels give the list room for every row, so each adapter
        // position gets a holder that can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    /** The row of the list that holds the view with this id. */
    private View row(int id) {
        // Walks positions in order and returns the first row containing the id, so an id present
        // in several rows resolves to the lowest position; with no match the test fails instead of
        // getting null.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (row.findViewById(id) != null) {
                return row;
            }
        }
        throw new AssertionError("no row with " + id);
    }

    private String text(int id) {
        // The id is looked up twice, once to pick the row and once inside it; the cast fails if
        // the view is not a TextView.
        return ((TextView) row(id).findViewById(id)).getText().toString();
    }

    @Test
    public void workNoticesOpenTheirTargetAndAnswerAnInvite() {
        open(0);
        assertEquals("工作通知", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        // The alarm W1 is not counted under type 0, leaving the application and the invite.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("邀请你加入清扫一队群", text(R.id.message_group_content));

        // The whole application row is clicked, not a child view; it must start the detail screen
        // with A1's ywId as the id extra.
        row(R.id.message_apply_content).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("LEAVE1", next.getStringExtra("id"));

        row(R.id.message_group_agree).findViewById(R.id.message_group_agree).performClick();
        // The agree button is clicked inside its own row, and the test then polls until the stored
        // invite's noticeState reads 0.
        TestSupport.waitFor(() -> "0".equals(PushMessageDbUtil.getInstance().getMessageById("I1").getNoticeState()));
        BackendServer.Request sent = server.last(JOIN);
        // G001 comes from the saved invite; status 1 is what agreeing sends, and refusing sends -1
        // in the next test.
        assertEquals("G001", sent.param("groupId"));
        assertEquals("1", sent.param("status"));
        // Laid out again so the rebound invite row shows its new text.
        layout();
        assertEquals("已同意加入", text(R.id.message_group_notice));
        assertEquals(View.GONE, row(R.id.message_group_handle).findViewById(R.id.message_group_handle).getVisibility());
    }

    /** Refusing sends status -1; an alarm opens only for responsibility "3". */
    @Test
    public void refuseAnInviteAndAlarmNeedsResponsibility() {
        open(0);
        row(R.id.message_group_refuse).findViewById(R.id.message_group_refuse).performClick();
        // After refusing, the wait is on the stored remarks rather than on noticeState.
        TestSupport.waitFor(() -> "已拒绝加入".equals(PushMessageDbUtil.getInstance().getMessageById("I1").getRemarks()));
        assertEquals("-1", server.last(JOIN).param("status"));

        // Reopening with type 1 replaces activity and list, so shadowOf(activity) now reads
        // intents started by the alarm screen.
        open(1);
        assertEquals("车辆超速", text(R.id.message_alarm_content));
        row(R.id.message_alarm_content).performClick();
        // With the default signed-in user, the alarm row starts a screen with W1's ywId as
        // alarmid.
        assertEquals("ALARM1", shadowOf(activity).getNextStartedActivity().getStringExtra("alarmid"));

        User user = TestSupport.signIn(app, "13800000001");
        // The stored user's responsibility list is replaced with just 1 and written back under
        // login_user before reopening.
        user.getUserInfo().setResponsibilityList(new ArrayList<>(Collections.singletonList("1")));
        SPUtils.putObject(app, "login_user", user);
        open(1);
        row(R.id.message_alarm_content).performClick();
        // Without 3 in the list the click starts nothing, so no intent is queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
