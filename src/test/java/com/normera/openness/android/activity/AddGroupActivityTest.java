/*
 * Tests AddGroupActivity's create-group request and its input checks. setUp signs in and opens the
 * screen with two picked members, E001 and E002, passed as the groupEmployeeIds extra. The tests
 * then fill channelName and channelDesc directly and press confirm_iv.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.bean.OrganizationUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubs.server.BackendServer;

/** Creating a talk group from the picked members (the last step of the pick). */
@RunWith(RobolectricTestRunner.class)
public class AddGroupActivityTest {

    private static final String ADD = "/edenep/merchant/work/appMessageGroup/addGroup";

    private Application app;
    private BackendServer server;
    private AddGroupActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.server();
        TestSupport.signIn(app, "13800000001");
        ArrayList<OrganizationUser> picked = new ArrayList<>();
        // The names are set equal to the ids; only the ids are checked in what is sent.
        for (String id : new String[]{"E001", "E002"}) {
            OrganizationUser user = new OrganizationUser();
            user.setEmployeeId(id);
            user.setEmployeeName(id);
            picked.add(user);
        }
        activity = Robolectric.buildActivity(AddGroupActivity.class,
                new Intent(app, AddGroupActivity.class).putExtra("groupEmployeeIds", picked)).setup().get();
    }

    @Test
    public void createsTheGroupWithThePickedMembers() {
        activity.channelName.setText("夜班群");
        activity.channelDesc.setText("夜班联络");
        activity.findViewById(R.id.confirm_iv).performClick();
        TestSupport.waitFor(() -> activity.isFinishing());
        BackendServer.Request sent = server.last(ADD);
        assertEquals("E001", sent.param("employeeId"));
        assertEquals("夜班群", sent.param("groupName"));
        assertEquals("夜班联络", sent.param("groupNotice"));
        // The members travel in the request body as a JSON array of employee ids, in pick order.
        assertEquals("[\"E001\",\"E002\"]", sent.body);
    }

    /**
     * Presses confirm and idles the looper once. If this press shows no toast, the returned text
     * is the one from an earlier press.
     */
    private String confirmToast() {
        activity.findViewById(R.id.confirm_iv).performClick();
        TestSupport.waitFor(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A missing or over-long name, or no member left, sends nothing. */
    @Test
    public void refusesBadNameOrNoMembers() {
        assertEquals("请输入群名称", confirmToast());
        // Sixteen characters, one more than the 15 the check allows.
        activity.channelName.setText("一二三四五六七八九十一二三四五六");
        assertEquals("群名字最长为15个文字", confirmToast());
        activity.channelName.setText("夜班群");
        // Index 0 is passed twice, so each call acts on whichever member is first at that moment;
        // after both calls the confirm must report that no members are picked.
        activity.onItemCheck(0);
        activity.onItemCheck(0);
        assertEquals("请选择添加的成员", confirmToast());
        // None of the three refused presses reached the server.
        assertNull(server.last(ADD));
        assertTrue(!activity.isFinishing());
    }
}
