/*
 * Runs the leave-cover flow. setUp picks the first person in ChangeShiftPersonActivity, builds
 * ChangeShiftActivity from the intent that click started, and waits until the slot list has an
 * adapter. Clicking an open slot or a day opens ReplaceShiftPersonActivity; pick builds that
 * picker from the started intent, chooses a row, confirms, and passes the picker's result code and
 * intent back to the change screen. Submitting posts the chosen substitutes to addChangeShift, and
 * the tests inspect its changeShiftRecordDetailsJson as a plain string.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** Pick a person who is on leave, give a slot or a whole day a substitute, submit the change. */
@RunWith(RobolectricTestRunner.class)
public class ChangeShiftActivityTest {

    private BackendServer server;
    /**
     * activity and slots are set again for each test in setUp, only after the slot adapter exists.
     */
    private ChangeShiftActivity activity;
    private ExpandableListView slots;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        ChangeShiftPersonActivity persons = Robolectric.buildActivity(ChangeShiftPersonActivity.class).setup().get();
        final RecyclerView list = persons.findViewById(R.id.person_list);
        // The person list is polled until two rows are laid out, because the rows come from a
        // server reply.
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        assertEquals("李四(保洁员)", ((TextView) list.getChildAt(0).findViewById(R.id.person_name)).getText().toString());
        list.getChildAt(0).performClick();
        // The change screen is built from the intent the person row started, so its extras come
        // from that row.
        activity = Robolectric.buildActivity(ChangeShiftActivity.class, shadowOf(persons).getNextStartedActivity()).setup().get();
        slots = activity.findViewById(R.id.detail_list);
        TestSupport.waitFor(() -> slots.getExpandableListAdapter() != null);
        assertEquals("所属部门:清扫一队", ((TextView) activity.findViewById(R.id.person_organization)).getText().toString());
    }

    /** Picks the substitute at the given row of the picker the activity opened, and hands the choice back. */
    private void pick(Intent started, int row) {
        ReplaceShiftPersonActivity picker = Robolectric.buildActivity(ReplaceShiftPersonActivity.class, started).setup().get();
        final RecyclerView list = picker.findViewById(R.id.person_list);
        // The substitute list is expected to show two rows from the server data; row is an index
        // into them.
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(row).performClick();
        picker.findViewById(R.id.confirm_text).performClick();
        // Robolectric does not carry the picker's finish back to the caller, so the test delivers
        // the picker's result to the change screen itself.
        shadowOf(activity).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void givesAnOpenSlotASubstituteAndSubmits() {
        // flat rows: 0 = 2024-05-21, 1 = 08:00-12:00 (has a substitute), 2 = 13:00-17:00 (open)
        slots.performItemClick(null, 2, 2);
        // Clicking the open slot at flat position 2 starts the picker with the absent employee
        // E002, the day, and that slot's time id 2.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("E002", started.getStringExtra("employee"));
        assertEquals("2024-05-21", started.getStringExtra("date"));
        assertEquals("2", started.getStringExtra("timeid"));
        pick(started, 0);
        // Child 1 of group 0 is the same slot as flat position 2, and after the pick it shows the
        // substitute's label.
        TextView chosen = slots.getExpandableListAdapter().getChildView(0, 1, false, null, slots).findViewById(R.id.item_select);
        assertEquals("张三替班", chosen.getText().toString());

        activity.findViewById(R.id.sure_buton).performClick();
        TestSupport.waitFor(activity::isFinishing);
        BackendServer.Request sent = server.last("/edenep/merchant/work/appEmployeeChangeShift/addChangeShift");
        assertEquals("E002", sent.param("originalEmployeeId"));
        String records = sent.param("changeShiftRecordDetailsJson");
        // The record must name E001 as the covering employee for 2024-05-21 with time id 2 alone.
        assertTrue(records, records.contains("\"currentEmployeeId\":\"E001\"") && records.contains("\"workDate\":\"2024-05-21\"")
                && records.contains("\"timeIds\":[2]"));
        assertEquals("调班成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyOpenSlotsCanBeGivenAway() {
        // Clicks on position 1, which already has a substitute, and on position 3 start no picker,
        // and submitting with nothing chosen only shows a toast.
        slots.performItemClick(null, 1, 1);
        slots.performItemClick(null, 3, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.sure_buton).performClick();
        assertEquals("当前未进行任何调班操作", ShadowToast.getTextOfLatestToast());

        // Clicking the day header at position 0 covers the whole day; its timeid is '2,', a
        // comma-ended list holding only open slot 2, so the taken 08:00-12:00 slot is left out.
        slots.performItemClick(null, 0, 0);
        Intent day = shadowOf(activity).getNextStartedActivity();
        assertEquals("2,", day.getStringExtra("timeid"));
        pick(day, 1);
        TestSupport.waitFor(() -> true);
        activity.findViewById(R.id.sure_buton).performClick();
        TestSupport.waitFor(activity::isFinishing);
        String records = server.last("/edenep/merchant/work/appEmployeeChangeShift/addChangeShift").param("changeShiftRecordDetailsJson");
        // A single workDate in the JSON shows that the day pick produced one record, here with
        // E002 as currentEmployeeId and time id 2.
        assertTrue(records, records.startsWith("[{") && records.indexOf("workDate") == records.lastIndexOf("workDate")
                && records.contains("\"currentEmployeeId\":\"E002\"") && records.contains("\"timeIds\":[2]"));
    }
}
