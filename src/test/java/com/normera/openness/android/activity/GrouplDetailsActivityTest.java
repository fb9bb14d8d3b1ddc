/*
 * Tests GrouplDetailsActivity for channel G001 under Robolectric. setUp signs in and stores the
 * channel in GroupDbUtil with a member count of 1, and open starts the screen for that id. The
 * first test follows the loaded details into the screen and the local store, toggles speak and
 * listen, edits the notice and deletes the channel through its dialog. The second checks the
 * 60-character notice limit and that a channel missing from the store closes the screen.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.db.ChannelGroup;
import com.normera.openness.android.db.GroupDbUtil;
import com.normera.openness.android.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** Channel settings — speak, listen, notice, leave or delete. */
@RunWith(RobolectricTestRunner.class)
public class GrouplDetailsActivityTest {

    private Application app;
    private BackendServer server;
    private GrouplDetailsActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.server();
        TestSupport.signIn(app, "13800000001");
        // The stored count is 1 so the test can see it replaced by the backend's count of 2 once
        // details load.
        GroupDbUtil.getInstance().saveOrUpdate(new Gson().fromJson(
                "{\"groupId\":\"G001\",\"groupName\":\"清扫一队群\",\"groupNumbers\":1}", ChannelGroup.class));
    }

    private void open() {
        activity = Robolectric.buildActivity(GrouplDetailsActivity.class,
                new Intent(app, GrouplDetailsActivity.class).putExtra("groupId", "G001")).setup().get();
    }

    @Test
    public void managerSetsSpeakListenNoticeAndDeletes() {
        open();
        // Details load asynchronously; the title showing the channel name marks the load as done.
        TestSupport.waitFor(() -> "清扫一队群".equals(activity.channelTitle.getText().toString()));
        assertEquals("2人", activity.channelNumber.getText().toString());
        // The loaded member count is written back to the local store, overwriting the 1 saved in
        // setUp.
        assertEquals(2, GroupDbUtil.getInstance().getGroupById("G001").getGroupNumbers());
        assertEquals("解散频道", activity.btn.getText().toString());

        activity.swithSpeak.setChecked(true);
        // Turning speak on saves the channel id in shared preferences under the key group.
        assertEquals("G001", SPUtils.getString(app, "group", ""));
        activity.swithListen.setChecked(false);
        // Turning listen off stores autoPlay as the string "0" on the stored channel.
        assertEquals("0", GroupDbUtil.getInstance().getGroupById("G001").getAutoPlay());

        activity.channelDesc.setText("七点到岗");
        activity.confirm_iv.performClick();
        // The edit request completes asynchronously; the success toast marks it finished.
        TestSupport.waitFor(() -> "修改群信息成功".equals(ShadowToast.getTextOfLatestToast()));
        BackendServer.Request edit = server.last("/edenep/merchant/work/appMessageGroup/editGroupInfo");
        assertEquals("七点到岗", edit.param("groupNotice"));
        // The name is sent along with the notice although only the notice changed.
        assertEquals("清扫一队群", edit.param("groupName"));

        activity.btn.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("删除频道？", ((TextView) dialog.findViewById(R.id.out_title_tip)).getText().toString());
        dialog.findViewById(R.id.del_btn).performClick();
        // Confirming in the dialog sends the logout request and finishes the screen; the wait on
        // isFinishing comes before reading that request.
        TestSupport.waitFor(() -> activity.isFinishing());
        assertEquals("G001", server.last("/edenep/merchant/work/appMessageGroup/logoutGroup").param("groupId"));
        assertEquals("退出群成功", ShadowToast.getTextOfLatestToast());
    }

    /** A notice over 60 characters is refused; a channel no longer stored closes the screen. */
    @Test
    public void longNoticeRefusedAndRemovedChannelCloses() {
        open();
        TestSupport.waitFor(() -> "清扫一队群".equals(activity.channelTitle.getText().toString()));
        // new char[61] is all NUL characters, each replaced by one visible character, giving 61:
        // one over the 60 limit.
        activity.channelDesc.setText(new String(new char[61]).replace('\0', '字'));
        activity.confirm_iv.performClick();
        // The refusal is read without any wait, so it happens on the click itself.
        assertEquals("群备注最长为60个文字", ShadowToast.getTextOfLatestToast());

        GroupDbUtil.getInstance().deleteGroupById("G001");
        // Reopening after the row is deleted from the store makes the screen finish during setup
        // and show a toast.
        open();
        assertTrue(activity.isFinishing());
        assertEquals("你已经被移除群", ShadowToast.getTextOfLatestToast());
    }
}
