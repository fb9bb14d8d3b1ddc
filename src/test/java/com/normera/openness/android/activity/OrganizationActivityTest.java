/*
 * Drives OrganizationActivity under Robolectric against the BackendServer returned by
 * TestSupport.server(). setUp signs in as 13800000001 and then writes the organisation tree into
 * NormeraAppState under "organization", so the tree is cached before each test builds its
 * activity. crumbs reads the breadcrumb row back as text. The tests check what the employee-list
 * request carried, what the member and department lists show, and how taps on a member, a
 * department or back move the screen. cacheOrganization is static and package-visible, and the
 * search test reuses it for the same setup.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.bean.Organization;
import com.normera.openness.android.db.ContactDbUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;

import stubs.server.BackendServer;

/** Browse the organisation tree from the root down a level and back, and call a member. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationActivityTest {

    /**
     * server.last(USERS) gives the latest request the BackendServer got on this path, or null once
     * the journal has been cleared.
     */
    private static final String USERS = "/edenep/merchant/work/appEmployee/list";
    private BackendServer server;

    /** The tree as the contacts tab caches it after its organisation request. */
    static void cacheOrganization() throws Exception {
        // The default data file is one JSON object keyed by request path. The value under the
        // organisation-list path is parsed with Gson as the root Organization and stored, so the
        // screen reads the tree from the cache.
        try (FileReader reader = new FileReader(BackendServer.DEFAULT_DATA)) {
            JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
            Organization root = new Gson().fromJson(data.get("/edenep/merchant/work/appOrganization/list"), Organization.class);
            NormeraAppState.getInstance().saveObject(root, "organization");
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        // The cache is written here, after sign-in, and each test builds its activity only after
        // that.
        cacheOrganization();
    }

    /**
     * Joins the tv_nav_name text of each breadcrumb child, with '>' before every name but the
     * first. For example, root plus one opened department gives "环卫作业中心>清扫一队", and an empty row
     * gives "".
     */
    private static String crumbs(OrganizationActivity activity) {
        ViewGroup nav = activity.findViewById(R.id.ll_dept_nav);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < nav.getChildCount(); i++) {
            names.append(i == 0 ? "" : ">").append(((TextView) nav.getChildAt(i).findViewById(R.id.tv_nav_name)).getText());
        }
        return names.toString();
    }

    @Test
    public void browsesDownALevelAndCallsAMember() {
        // The isRoot extra opens the screen at the top of the cached tree, which the assertions
        // below show as code ORG01.
        OrganizationActivity activity = Robolectric.buildActivity(OrganizationActivity.class,
                new Intent().putExtra("isRoot", true)).setup().get();
        final RecyclerView users = activity.findViewById(R.id.rv_dept_user);
        // Waits until the root's two members are bound, which means the employee-list request has
        // been answered before its parameters are checked.
        TestSupport.waitFor(() -> users.getChildCount() == 2);
        assertEquals("ORG01", server.last(USERS).param("organizationCode"));
        // Browsing sends isAll "0", while the whole-organisation search in
        // OrganizationSearchActivityTest sends "1" with the same root code.
        assertEquals("0", server.last(USERS).param("isAll"));
        assertEquals("环卫作业中心", crumbs(activity));
        RecyclerView depts = activity.findViewById(R.id.rv_dept);
        assertEquals(2, depts.getChildCount());
        // The first department row shows its size in parentheses, here "(2)".
        assertEquals("(2)", ((TextView) depts.getChildAt(0).findViewById(R.id.tv_dept_size)).getText().toString());

        // Tapping the second member starts a dial intent for that member's phone and also stores
        // the member in the local contacts database under E002.
        users.getChildAt(1).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
        assertNotNull(ContactDbUtil.getInstance().queryContactBy("E002"));

        // After the clear, server.last(USERS) stays null until the department's own request
        // arrives, so the root's earlier request cannot satisfy the wait below.
        server.clearJournal();
        depts.getChildAt(0).performClick();
        TestSupport.waitFor(() -> server.last(USERS) != null && crumbs(activity).equals("环卫作业中心>清扫一队"));
        assertEquals("ORG0101", server.last(USERS).param("organizationCode"));
        // Back goes up one level rather than closing the screen, so the crumbs shrink back to the
        // root alone.
        activity.onBackPressed();
        TestSupport.waitFor(() -> crumbs(activity).equals("环卫作业中心"));
    }

    @Test
    public void departmentWhoseParentIsNotInTheTreeOpens() {
        // Gives the first department a parent code, ORG09, that is not in the tree and saves it
        // back before the activity is built. The department must still open and push its crumb.
        Organization root = (Organization) NormeraAppState.getInstance().readObject("organization");
        root.getChildren().get(0).setOrganizationParentNo("ORG09");
        NormeraAppState.getInstance().saveObject(root, "organization");
        OrganizationActivity activity = Robolectric.buildActivity(OrganizationActivity.class,
                new Intent().putExtra("isRoot", true)).setup().get();
        RecyclerView depts = activity.findViewById(R.id.rv_dept);
        TestSupport.waitFor(() -> depts.getChildCount() == 2);
        depts.getChildAt(0).performClick();
        TestSupport.waitFor(() -> crumbs(activity).equals("环卫作业中心>清扫一队"));
    }
}
