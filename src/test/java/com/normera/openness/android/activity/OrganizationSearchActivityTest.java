/*
 * Exercises OrganizationSearchActivity with the organisation tree cached by
 * OrganizationActivityTest.cacheOrganization. The search is scoped to the cached root's code.
 * Typing into the search field alone sends the employee-list request; no button is pressed. One
 * test checks the sent parameters, the rows, the dial intent and the contacts database. The other
 * two check that no request is sent when the cache is empty or the input holds a quote.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.db.ContactDbUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** Search colleagues in the whole organisation and call one; illegal input sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationSearchActivityTest {

    private static final String USERS = "/edenep/merchant/work/appEmployee/list";
    private BackendServer server;
    /**
     * Built in setUp after the cache is written. The empty-cache test builds its own instance
     * instead.
     */
    private OrganizationSearchActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        OrganizationActivityTest.cacheOrganization();
        activity = Robolectric.buildActivity(OrganizationSearchActivity.class).setup().get();
    }

    @Test
    public void searchesAndCalls() {
        ((TextView) activity.findViewById(R.id.search_name)).setText("张");
        final ViewGroup users = activity.findViewById(R.id.user_layout);
        // Setting the text is enough to start the search; this waits for the two matching rows.
        TestSupport.waitFor(() -> users.getChildCount() == 2);
        BackendServer.Request sent = server.last(USERS);
        assertEquals("张", sent.param("employeeName"));
        assertEquals("ORG01", sent.param("organizationCode"));
        // A whole-tree search sends isAll "1" and the root code ORG01 taken from the cache.
        assertEquals("1", sent.param("isAll"));
        // A row shows the name with the post in parentheses. The same post "队长" is what the
        // contacts database holds for E001 after the tap below.
        assertEquals("张三(队长)", ((TextView) users.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString());
        users.getChildAt(0).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
        assertEquals("队长", ContactDbUtil.getInstance().queryContactBy("E001").getPost());
    }

    @Test
    public void typingBeforeTheOrganisationIsCachedSendsNothing() {
        // Overwrites the tree saved in setUp with null. A fresh activity is then built, because
        // the one from setUp was created while the tree was still cached.
        NormeraAppState.getInstance().saveObject(null, "organization");
        OrganizationSearchActivity fresh = Robolectric.buildActivity(OrganizationSearchActivity.class).setup().get();
        ((TextView) fresh.findViewById(R.id.search_name)).setText("张");
        // The wait's condition is already true. It stands before the check that no employee-list
        // request reached the server.
        TestSupport.waitFor(() -> true);
        assertNull(server.last(USERS));
    }

    @Test
    public void illegalInputSendsNothing() {
        ((TextView) activity.findViewById(R.id.search_name)).setText("张'");
        TestSupport.waitFor(() -> true);
        assertEquals("当前输入非法字符，请重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(USERS));
    }
}
