/*
 * Exercises EventAppointActivity, which gives an event one handler and optional helpers, each
 * picked on SelectHandlerActivity. The pick helper plays both screens by hand: it clicks a launch
 * button, builds the picker from the captured intent, waits for its list, taps rows by name and
 * confirms. It then feeds the picker's result back to the appoint screen with receiveResult. The
 * tests cover the picker's organization filter, the handler's absence from the helper list, the
 * refusal of a helper as handler and the need for a handler before helpers or submit. A submit
 * must post both employee ids and show a success dialog.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.bean.EventBusinessDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.server.BackendServer;

/** Appoint a handler and helpers, picked on SelectHandlerActivity's list. */
@RunWith(RobolectricTestRunner.class)
public class EventAppointActivityTest {

    private static final String APPOINT = "/edenep/merchant/work/appEvent/assignmentPersonInCharge";

    private BackendServer server;
    private EventAppointActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        server = TestSupport.server();
        TestSupport.signIn(app, "13800000001");
        // The organization code set here is what the picker's employee request is expected to
        // carry.
        EventBusinessDetail event = new EventBusinessDetail();
        event.setId(7);
        event.setEventTypeName("路面垃圾");
        event.setEventNumber("NO00007");
        event.setOrganizationCode("ORG01");
        activity = Robolectric.buildActivity(EventAppointActivity.class,
                new Intent(app, EventAppointActivity.class).putExtra("event_details", event)).setup().get();
    }

    /** Opens the picker from the given button, taps the named rows, confirms and hands the pick back. */
    private SelectHandlerActivity pick(int button, int rows, String... names) {
        // BaseActivity drops a second start of the same screen within 1.5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(button).performClick();
        // Runs the work the click posted to the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SelectHandlerActivity picker = Robolectric.buildActivity(SelectHandlerActivity.class, intent).setup().get();
        // The picker's list is read straight from its field.
        RecyclerView list = picker.mRecyclerView;
        // rows is the expected count once the employee list loads; waiting for that many children
        // also means every row is present for the name search below.
        TestSupport.waitFor(() -> list.getChildCount() == rows);
        // Each name is matched against every row's name text and the matching row clicked. A name
        // with no row is passed over silently, so the row count above is the only check that the
        // list holds what the test expects.
        for (String name : names) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (name.equals(((TextView) row.findViewById(R.id.select_handler_name)).getText().toString())) {
                    row.performClick();
                }
            }
        }
        picker.findViewById(R.id.confirm_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The two activities are built separately, so the picker's result intent is delivered by
        // hand as a RESULT_OK reply to the original request.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return picker;
    }

    @Test
    public void appointsPickedHandlerAndHelper() {
        pick(R.id.add_event_handler, 2, "张三");
        // The employee list was requested for the event's organization.
        assertEquals("ORG01", server.last("/edenep/merchant/work/appEmployee/listByUserId").param("organizationCode"));
        assertEquals("张三", activity.redpName.getText().toString());
        assertEquals(View.VISIBLE, activity.circleImageView.getVisibility());

        // the handler is not offered as a helper
        SelectHandlerActivity helpers = pick(R.id.add_for_help, 1, "李四");
        assertEquals("事件协助人", helpers.titleTv.getText().toString());
        // the helper, then the add button
        assertEquals(2, activity.mGridView.getChildCount());
        assertEquals("李四", ((TextView) activity.mGridView.getChildAt(0).findViewById(R.id.redp_name)).getText().toString());

        activity.findViewById(R.id.appoint_button).performClick();
        // Waits for the dialog that has the tip view, since the latest dialog may be a different
        // one while the request runs.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tip) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("事件指派成功", ((TextView) dialog.findViewById(R.id.tip)).getText().toString());
        BackendServer.Request sent = server.last(APPOINT);
        assertEquals("7", sent.param("id"));
        // E001 and E002 are the employee ids behind the handler and helper rows picked above.
        assertEquals("E001", sent.param("employeeId"));
        assertEquals("E002", sent.param("employeeIdList"));
        // The dialog's button closes the appoint screen.
        dialog.findViewById(R.id.attendance_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void needsHandlerFirstAndRefusesHelperAsHandler() {
        // With no handler chosen, submit only shows a toast.
        activity.findViewById(R.id.appoint_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先选择处理人", ShadowToast.getTextOfLatestToast());
        // Asking for helpers before a handler starts no picker.
        activity.findViewById(R.id.add_for_help).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        pick(R.id.add_event_handler, 2, "张三");
        pick(R.id.add_for_help, 1, "李四");
        // 李四 helps, so cannot also handle
        pick(R.id.add_event_handler, 2, "李四");
        // The refused pick clears the handler instead of keeping the earlier one: name empty and
        // avatar hidden.
        assertEquals("协助人不能同时成为事件处理人", ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.redpName.getText().toString());
        assertEquals(View.GONE, activity.circleImageView.getVisibility());
        // None of these steps sent an appoint request.
        assertNull(server.last(APPOINT));
    }
}
