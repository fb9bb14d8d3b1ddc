/*
 * Checks EventRedeployActivity, which reassigns event 7 to one employee with an opinion. The
 * handler comes from SelectHandlerActivity: the test captures the started intent, checks its
 * extras and returns a picked EmployeeBean list as that screen's result. click drains the main
 * looper after each press so the click debounce lets the next press through. The redeploy request
 * is sent, and the screen finishes, only after a handler and a non-empty opinion are both set.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.bean.EmployeeBean;
import com.normera.openness.android.bean.EventBusinessDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubs.server.BackendServer;

/** Redeploy an event to a handler picked in SelectHandlerActivity, with an opinion. */
@RunWith(RobolectricTestRunner.class)
public class EventRedeployActivityTest {

    /**
     * Redeploy endpoint, which receives the event id, employeeId and opinion.
     */
    private static final String PATH = "/edenep/merchant/work/appEvent/redeploy";
    private BackendServer server;
    private EventRedeployActivity activity;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        EventBusinessDetail detail = new EventBusinessDetail();
        detail.setId(7);
        // The organization code is passed on to the handler picker, which the pick intent is
        // checked for.
        detail.setOrganizationCode("ORG0101");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventRedeployActivity.class)
                .putExtra("event_details", detail);
        activity = Robolectric.buildActivity(EventRedeployActivity.class, intent).setup().get();
    }

    /** ButterKnife's click debounce re-arms through a posted runnable; run it so later clicks count. */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every press in these tests goes through this helper. Without the idle, a second press on any
     * view would be swallowed by the debounce.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedHandlerAndOpinionAreSent() {
        click(R.id.add_event_handler);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // The handler button only starts SelectHandlerActivity; the chosen handler arrives later
        // through receiveResult.
        assertEquals(SelectHandlerActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("ORG0101", pick.getStringExtra("organizationCode"));
        // The lookup defaults to true, so this passes only if the activity itself puts isMore as
        // false.
        assertFalse(pick.getBooleanExtra("isMore", true));

        EmployeeBean handler = new EmployeeBean();
        handler.setEmployeeId("E002");
        handler.setEmployeeName("李四");
        ArrayList<EmployeeBean> picked = new ArrayList<>();
        picked.add(handler);
        // The result carries an ArrayList of EmployeeBean under checkedEmployeeBeans. The picked
        // employee's name fills redp_name, and its id is later sent as employeeId.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("checkedEmployeeBeans", picked));
        assertEquals("李四", ((TextView) activity.findViewById(R.id.redp_name)).getText().toString());

        ((EditText) activity.findViewById(R.id.superducat_reson)).setText("不在本网格");
        click(R.id.superducat_button);
        // The request answers asynchronously, so the test waits for the screen to finish before
        // reading the server.
        TestSupport.waitFor(activity::isFinishing);

        // The request holds the id from the extra, the picked employee's id and the typed opinion.
        BackendServer.Request sent = server.last(PATH);
        assertEquals("7", sent.param("id"));
        assertEquals("E002", sent.param("employeeId"));
        assertEquals("不在本网格", sent.param("opinion"));
        assertEquals("事件改派成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void handlerAndOpinionAreRequired() {
        // The handler is checked before the opinion, so with neither set the handler toast is
        // shown.
        click(R.id.superducat_button);
        assertEquals("请先选择处理人", ShadowToast.getTextOfLatestToast());

        click(R.id.add_event_handler);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        EmployeeBean handler = new EmployeeBean();
        handler.setEmployeeId("E002");
        ArrayList<EmployeeBean> picked = new ArrayList<>();
        picked.add(handler);
        // A handler with only an id is enough to pass the first check, which leaves the empty
        // opinion to be refused.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("checkedEmployeeBeans", picked));
        click(R.id.superducat_button);
        assertEquals("请输入改派意见", ShadowToast.getTextOfLatestToast());
        // Neither refused press reached the redeploy endpoint.
        assertNull(server.last(PATH));
    }
}
