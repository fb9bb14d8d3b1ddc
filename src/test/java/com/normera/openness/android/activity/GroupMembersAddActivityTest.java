/*
 * Drives the member picker flow under Robolectric against the local BackendServer.
 * GroupMembersAddActivity loads the organisation, then a tap on the organisation row, a department
 * row or the search box starts OrganizationGroupActivity or OrganizationGroupSearchActivity; next
 * rebuilds that activity from the captured intent so the test can keep clicking. Picks either go
 * on to AddGroupActivity as a serialized list of OrganizationUser under groupEmployeeIds, or, when
 * opened with from=1 and a groupId, are sent straight to the backend. memberRows and text read
 * rows after forcing layout, and ids turns the handed-over list into employee ids.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.bean.GroupMemberInfo;
import com.normera.openness.android.bean.OrganizationUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;

/** Picking the members of a talk group in the organisation tree or by search. */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersAddActivityTest {

    /**
     * Path of the request that adds picked members to an existing group.
     */
    private static final String HANDLE = "/edenep/merchant/work/appMessageGroup/invitingGroup";

    private Application app;
    private BackendServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.server();
        TestSupport.signIn(app, "13800000001");
    }

    /** Opens the picker with the given extras and waits for the organisation to arrive. */
    private GroupMembersAddActivity open(Intent intent) {
        GroupMembersAddActivity activity = Robolectric.buildActivity(GroupMembersAddActivity.class, intent).setup().get();
        View org = activity.findViewById(R.id.organization_layout);
        // The organisation row becomes VISIBLE once the organisation has loaded, which marks the
        // picker as ready to click.
        TestSupport.waitFor(() -> org.getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Robolectric records started activities instead of launching them; this takes the latest one,
     * checks it targets type, and builds and sets up that class from the same intent so its extras
     * carry over.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits until the adapter is set and holds exactly count rows, then lays the list out at a
     * fixed 480x2000 so each of the count positions has a view holder to read.
     */
    private static List<View> memberRows(OrganizationGroupActivity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.rv_dept_user);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<String> ids(Intent intent) {
        List<String> ids = new ArrayList<>();
        // The extra holds a serialized list of OrganizationUser, and the ids keep its order, so
        // the assertions also check the order of the picks.
        for (OrganizationUser u : (List<OrganizationUser>) intent.getSerializableExtra("groupEmployeeIds")) {
            ids.add(u.getEmployeeId());
        }
        return ids;
    }

    @Test
    public void picksMembersInTheTreeAndGoesOnToNameTheGroup() {
        GroupMembersAddActivity add = open(new Intent(app, GroupMembersAddActivity.class));
        add.findViewById(R.id.organization_layout).performClick();
        OrganizationGroupActivity pick = next(add, OrganizationGroupActivity.class);

        RecyclerView depts = pick.findViewById(R.id.rv_dept);
        // Two departments are listed above the two people shown directly at this level.
        assertEquals(2, depts.getAdapter().getItemCount());
        List<View> rows = memberRows(pick, 2);
        assertEquals("张三(队长)", text(rows.get(0), R.id.tv_user_name));
        rows.get(0).findViewById(R.id.person_item).performClick();
        rows.get(1).findViewById(R.id.person_item).performClick();
        // The counter reads picked over limit: two picks against a limit of 100.
        assertEquals("2/100", text(pick.getWindow().getDecorView(), R.id.select));

        // With picks made, the close icon hands them on and starts AddGroupActivity instead of
        // only closing.
        pick.findViewById(R.id.close_icon).performClick();
        Intent started = shadowOf(pick).getNextStartedActivity();
        assertEquals(AddGroupActivity.class.getName(), started.getComponent().getClassName());
        List<String> expected = new ArrayList<>();
        expected.add("E001");
        expected.add("E002");
        assertEquals(expected, ids(started));
    }

    /** Adding to an existing group: its members are not offered, and the picks are sent at once. */
    @Test
    public void addingToAGroupOffersOnlyNewPeopleAndSendsThem() {
        // E001 is passed in as an existing member, so the picker leaves that person out.
        ArrayList<GroupMemberInfo> members = new ArrayList<>();
        GroupMemberInfo member = new GroupMemberInfo();
        member.setEmployeeId("E001");
        members.add(member);
        GroupMembersAddActivity add = open(new Intent(app, GroupMembersAddActivity.class)
                .putExtra("groupInfoList", members).putExtra("from", 1).putExtra("groupId", "G001"));
        LinearLayout departments = add.findViewById(R.id.department_layout);
        // In this mode the department list is filled, and its first row opens the tree for that
        // department.
        assertEquals("环卫作业中心", text(departments.getChildAt(0), R.id.department_text));
        departments.getChildAt(0).performClick();
        OrganizationGroupActivity pick = next(add, OrganizationGroupActivity.class);

        View row = memberRows(pick, 1).get(0);
        assertEquals("李四(保洁员)", text(row, R.id.tv_user_name));
        // With one existing member only the new person is listed and the limit drops by one: 100 -
        // 1 = 99.
        assertEquals("0/99", text(pick.getWindow().getDecorView(), R.id.select));
        row.findViewById(R.id.person_item).performClick();
        pick.findViewById(R.id.close_icon).performClick();

        // Waiting for the picker to finish gives the add request time to be recorded before it is
        // read.
        TestSupport.waitFor(pick::isFinishing);
        BackendServer.Request sent = server.last(HANDLE);
        assertEquals("G001", sent.param("groupId"));
        // optType 0 adds, where 1 removes in GroupMembersActivityTest; the body again is a JSON
        // array of the picked ids.
        assertEquals("0", sent.param("optType"));
        assertEquals("[\"E002\"]", sent.body);
        // The add screen closes as well, after the picker.
        TestSupport.waitFor(add::isFinishing);
    }

    /** Search: picks from the matches and goes on to name the group; nothing picked goes nowhere. */
    @Test
    public void searchPicksMatchesAndGoesOnToNameTheGroup() {
        GroupMembersAddActivity add = open(new Intent(app, GroupMembersAddActivity.class));
        add.findViewById(R.id.communication_search).performClick();
        OrganizationGroupSearchActivity search = next(add, OrganizationGroupSearchActivity.class);

        // Confirming with nothing picked only shows a toast and starts nothing.
        search.findViewById(R.id.sure).performClick();
        assertEquals("请先选择群成员", ShadowToast.getTextOfLatestToast());

        ((TextView) search.findViewById(R.id.search_name)).setText("李");
        // Typing triggers a query to the employee list endpoint; the test waits for both the
        // request and the two matching rows.
        TestSupport.waitFor(() -> server.last("/edenep/merchant/work/appEmployee/list") != null
                && ((LinearLayout) search.findViewById(R.id.user_layout)).getChildCount() == 2);
        BackendServer.Request query = server.last("/edenep/merchant/work/appEmployee/list");
        assertEquals("李", query.param("employeeName"));
        // The query carries the organisation code ORG01 along with the typed name.
        assertEquals("ORG01", query.param("organizationCode"));
        // The second match is picked, whose id E002 is the one expected below.
        View row = ((LinearLayout) search.findViewById(R.id.user_layout)).getChildAt(1);
        row.findViewById(R.id.person_item).performClick();
        assertEquals("1/100", text(search.getWindow().getDecorView(), R.id.select));

        search.findViewById(R.id.sure).performClick();
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(AddGroupActivity.class.getName(), started.getComponent().getClassName());
        List<String> expected = new ArrayList<>();
        expected.add("E002");
        assertEquals(expected, ids(started));
        // The search screen finishes itself once it has handed on the picks.
        assertTrue(search.isFinishing());
    }
}
