/*
 * Covers AttendanceStatisticsActivity's month summary and the calendar screen it opens, then
 * ClassesAdapter's binding when a row view is reused. The first test waits for the counts loaded
 * for 2024-05-06, builds the calendar activity from the intent the summary started, and checks
 * that both the count and detail requests carry employee E001. The second test binds two ClockInfo
 * entries into one reused row and checks that the late address reply for the first entry leaves
 * the second entry's fields intact.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.adapter.ClassesAdapter;
import com.normera.openness.android.bean.AttendanceBean;
import com.normera.openness.android.bean.ClockInfo;
import com.normera.openness.android.bean.ShifInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.BackendServer;

/** My month's counts, then the month calendar with one day's shifts. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceStatisticsActivityTest {

    @Test
    public void monthCountsThenCalendarDay() {
        BackendServer server = TestSupport.server();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AttendanceStatisticsActivity.class)
                .putExtra("date", "2024-05-06");
        AttendanceStatisticsActivity a = Robolectric.buildActivity(AttendanceStatisticsActivity.class, start).setup().get();
        // Waits on the work-days text because the counts appear only after the month-count reply;
        // the late count is checked once it is there.
        TestSupport.waitFor(() -> "2天".equals(text(a, R.id.work_text)));
        assertEquals("2次", text(a, R.id.later_text));
        assertEquals("E001", server.last("/edenep/merchant/work/appAttendanceStatistics/attendanceMonthCount").param("employeeId"));

        a.findViewById(R.id.month_calendar_text).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AttendanceCalendarNewActivity.class.getName(), next.getComponent().getClassName());
        // The calendar is built from the very intent the summary started, so it receives whatever
        // extras the summary put on it.
        AttendanceCalendarNewActivity c = Robolectric.buildActivity(AttendanceCalendarNewActivity.class, next).setup().get();
        ListView classes = c.findViewById(R.id.calendar_classes_list);
        // The detail request is checked only once the class list has an adapter with rows, that
        // is, after its reply was handled.
        TestSupport.waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() > 0);
        assertEquals("E001", server.last("/edenep/merchant/work/appAttendanceStatistics/attendanceMonthDetail").param("employeeId"));
    }

    @Test
    public void aRecycledShiftRowShowsOnlyItsNewEntry() {
        // This entry has state 4, a note and coordinates, so binding it starts an address lookup,
        // while the next entry has state 3 with no actual time and no note, so anything left over
        // from this one would show.
        ClockInfo outside = new ClockInfo();
        outside.setClockInState(4);
        outside.setActualInWorkTime("08:05");
        outside.setStipulationInWorkTime("08:00");
        outside.setClockInNote("客户现场");
        outside.setClockInLat(39.9088);
        outside.setClockInLng(116.3985);
        outside.setClockOffState(3);
        outside.setClockOffObjName("一号网格");
        ClockInfo missing = new ClockInfo();
        missing.setOrderNo(1);
        missing.setClockInState(3);
        missing.setStipulationInWorkTime("13:00");
        missing.setClockInObjName("二号网格");
        missing.setClockOffState(3);
        missing.setClockOffObjName("二号网格");
        AttendanceBean bean = new AttendanceBean();
        bean.setShiftInfo(new ShifInfo());
        bean.setClockInfoList(new ArrayList<>(Arrays.asList(outside, missing)));
        ClassesAdapter adapter = new ClassesAdapter(RuntimeEnvironment.getApplication(), bean);
        ListView parent = new ListView(RuntimeEnvironment.getApplication());

        // the row is bound again before the address lookup of its first entry replies
        View row = adapter.getView(0, null, parent);
        // Rebinding position 1 into the same view has to clear the actual time and note that
        // position 0 set.
        adapter.getView(1, row, parent);
        // A separate new row for position 0 starts its own lookup, and its address appearing is
        // used as the sign that lookups for this point reply.
        View fresh = adapter.getView(0, null, parent);
        TestSupport.waitFor(() -> text(fresh, R.id.classes_location_icon).startsWith("北京市"));
        // The sleep and the main-looper idle let a late reply for the reused row and any UI work
        // it posts run before the row is checked.
        TestSupport.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The reused row must still show position 1's grid name and empty time and note, not the
        // address from position 0's lookup.
        assertEquals("二号网格", text(row, R.id.classes_location_icon));
        assertEquals("", text(row, R.id.classes_actual_time));
        assertEquals("", text(row, R.id.classes_note));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
