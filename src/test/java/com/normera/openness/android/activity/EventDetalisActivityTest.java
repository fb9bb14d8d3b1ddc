/*
 * Exercises EventDetalisActivity and EventDetalisSuperviseActivity, both built from one intent
 * that carries event EV001 with its reporter's name and phone. open signs in an account and waits
 * for the detail request to fill in the status. The tests then check the fields, the history
 * length, the remaining-time countdown, the action sheet each role is offered and the screens it
 * starts. click and dialogView handle two effects of the test setting: listeners that accept
 * another click only after the main looper runs, and a progress dialog that can sit over the
 * action sheet. One test swaps the detail response for one without a history and restores it in a
 * finally block.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

import java.io.FileReader;
import java.time.Duration;

import stubs.server.BackendServer;

/** Event detail with countdown, history and role-based actions; calling the reporter. */
@RunWith(RobolectricTestRunner.class)
public class EventDetalisActivityTest {

    private static final String DETAIL = "/edenep/merchant/work/appEvent/queryMerchantEvent";

    private Application app;
    private BackendServer server;
    /**
     * setUp builds a new intent for each test, so the supervise test's setClass does not reach the
     * others.
     */
    private Intent intent;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.server();
        EventBusinessDetail event = new EventBusinessDetail();
        event.setEventId("EV001");
        event.setReportPerson("E001");
        event.setEmployeeName("张三");
        event.setEmployeePhoneNumber("13800000001");
        intent = new Intent(app, EventDetalisActivity.class).putExtra("event_details", event);
    }

    private EventDetalisActivity open(String account) {
        TestSupport.signIn(app, account);
        final EventDetalisActivity activity = Robolectric.buildActivity(EventDetalisActivity.class, intent).setup().get();
        // The pending status text marks the detail response as applied.
        TestSupport.waitFor(() -> "待处理".equals(activity.eventStatus.getText().toString()));
        return activity;
    }

    /** ButterKnife's click listeners take one click until the main looper runs (their flag is static). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view of the action sheet (the request's progress dialog may be shown after it). */
    private View dialogView(int id) {
        // Returns the view from the first dialog that is still showing and contains it, or null if
        // none does.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog.findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void receiverSeesDetailAndHandlesIt() {
        EventDetalisActivity activity = open("13800000002");
        assertEquals("EV001", server.last(DETAIL).param("eventId"));
        assertEquals("路面垃圾", activity.type.getText().toString());
        assertEquals("NO00001", activity.code.getText().toString());
        assertEquals(1, activity.mRecyclerView.getAdapter().getItemCount());
        // The countdown text ends in its day.hour:minute:second unit label.
        assertTrue(activity.eventResidueTime.getText().toString().endsWith("(天.时:分:秒)"));
        assertEquals(View.VISIBLE, activity.handLyout.getVisibility());

        click(activity.findViewById(R.id.handle_button));
        // The appoint entry, which the supervise screen uses, is hidden from this role.
        assertEquals(View.GONE, dialogView(R.id.event_down).getVisibility());
        dialogView(R.id.event_handle).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventHandleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("handle_type", -1));

        // The reporter's phone from the intent's event opens the dialer instead of calling.
        click(activity.findViewById(R.id.re_phone));
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, next.getAction());
        assertEquals("tel:13800000001", next.getDataString());
    }

    @Test
    public void countdownReportsOvertimeAtZeroAndReloads() {
        EventDetalisActivity activity = open("13800000002");
        // Clears recorded requests so a detail request after the countdown can be told apart from
        // the first load.
        server.clearJournal();
        // Starts at 30 seconds. After 28 it shows 0.00:00:02 and no overtime has been sent; 3 more
        // seconds pass zero, which sends the overtime report for id 1 and reloads the detail.
        assertEquals("0.00:00:30(天.时:分:秒)", activity.eventResidueTime.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(28));
        assertTrue(activity.eventResidueTime.getText().toString().startsWith("0.00:00:0"));
        assertEquals(null, server.last("/edenep/merchant/work/appEvent/eventOvertime"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestSupport.waitFor(() -> server.last(DETAIL) != null);
        assertEquals("1", server.last("/edenep/merchant/work/appEvent/eventOvertime").param("id"));
    }

    @Test
    public void dutyOfficerOnSuperviseScreenAppointsInsteadOfHandling() {
        TestSupport.signIn(app, "13800000001");
        // The same intent is pointed at the supervise screen.
        intent.setClass(app, EventDetalisSuperviseActivity.class);
        final EventDetalisSuperviseActivity activity = Robolectric.buildActivity(EventDetalisSuperviseActivity.class, intent)
                .setup().get();
        TestSupport.waitFor(() -> "待处理".equals(activity.eventStatus.getText().toString()));

        click(activity.findViewById(R.id.handle_button));
        // The duty officer's sheet hides handling, shows change, and its event_down entry starts
        // the appoint screen.
        assertEquals(View.GONE, dialogView(R.id.event_handle).getVisibility());
        assertEquals(View.VISIBLE, dialogView(R.id.event_change).getVisibility());
        dialogView(R.id.event_down).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventAppointActivity.class.getName(), next.getComponent().getClassName());
        // The event is passed on to EventAppointActivity under the same key.
        assertEquals("EV001", ((EventBusinessDetail) next.getParcelableExtra("event_details")).getEventId());
    }

    @Test
    public void detailWithoutHistoryIsShown() throws Exception {
        // Keeps the default detail response so it can be restored afterwards.
        JsonElement original;
        try (FileReader reader = new FileReader(BackendServer.DEFAULT_DATA)) {
            original = JsonParser.parseReader(reader).getAsJsonObject().get(DETAIL);
        }
        // Served as a deep copy without businessList, so the kept original is not changed.
        JsonObject detail = original.deepCopy().getAsJsonObject();
        detail.remove("businessList");
        server.answer(DETAIL, detail);
        try {
            EventDetalisActivity activity = open("13800000002");
            assertEquals("NO00001", activity.code.getText().toString());
            assertEquals(0, activity.mRecyclerView.getAdapter().getItemCount());
        } finally {
            // Restored in finally, so a failed assertion does not leave the changed detail in
            // place for later tests.
            server.answer(DETAIL, original);
        }
    }
}
