package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        TestSupport.waitFor(() -> "2天".equals(text(a, R.id.work_text)));
        assertEquals("2次", text(a, R.id.later_text));
        assertEquals("E001", server.last("/edenep/merchant/work/appAttendanceStatistics/attendanceMonthCount").param("employeeId"));

        a.findViewById(R.id.month_calendar_text).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AttendanceCalendarNewActivity.class.getName(), next.getComponent().getClassName());
        AttendanceCalendarNewActivity c = Robolectric.buildActivity(AttendanceCalendarNewActivity.class, next).setup().get();
        ListView classes = c.findViewById(R.id.calendar_classes_list);
        TestSupport.waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() > 0);
        assertEquals("E001", server.last("/edenep/merchant/work/appAttendanceStatistics/attendanceMonthDetail").param("employeeId"));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
