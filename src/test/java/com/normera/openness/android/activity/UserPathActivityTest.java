/*
 * Drives the track replay screen against BackendServer. The first two tests build it from an
 * Intent carrying either a user or a vehicleCode extra plus a name. They let the main looper run
 * in 100 ms steps until the distance text changes, then check the request parameters and the total
 * shown. The third tests TimePickerDialog by itself: a start time two days ahead, confirmed with
 * OK, must come back unchanged through the listener.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.view.TimePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;

import stubs.server.BackendServer;

/** Replay the last hour's track of a person or a vehicle. */
@RunWith(RobolectricTestRunner.class)
public class UserPathActivityTest {

    private BackendServer server;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.server();
        TestSupport.signIn(app, "13800000001");
    }

    private static String text(UserPathActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets the answer arrive and the delayed drawing run; returns the distance shown. */
    private static String drawn(UserPathActivity a) {
        // The text shown before the answer is the baseline; the wait ends at the first change, not
        // at a particular value.
        String before = text(a, R.id.distance_text);
        TestSupport.waitFor(() -> {
            // Each poll moves the paused main looper 100 ms ahead, so the two-second delay before
            // drawing is covered after about twenty polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !text(a, R.id.distance_text).equals(before);
        });
        return text(a, R.id.distance_text);
    }

    @Test
    public void personTrackIsDrawnPlayedAndPaused() {
        UserPathActivity a = Robolectric.buildActivity(UserPathActivity.class, new Intent(app, UserPathActivity.class)
                .putExtra("user", "E002").putExtra("name", "李四")).setup().get();
        assertEquals("李四", text(a, R.id.name_text));
        String path = "/edenep/merchant/work/appMonitoringCenter/getEmployeeTrack";
        // the track is drawn two seconds after it arrives, then plays
        String distance = drawn(a);
        assertEquals("E002", server.last(path).param("employeeId"));
        // The times are compared as strings, which orders them correctly only while both share the
        // same fixed-width format.
        assertTrue(server.last(path).param("startTime").compareTo(server.last(path).param("endTime")) < 0);
        // The vehicle test expects the same total, so both server tracks must measure 0.38 km.
        assertEquals("总里程：0.38km", distance);

        // One click while the track plays must leave the location button visible.
        a.findViewById(R.id.play_control_button).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.location_button).getVisibility());
    }

    @Test
    public void vehicleTrackAsksByVehicleCode() {
        UserPathActivity a = Robolectric.buildActivity(UserPathActivity.class, new Intent(app, UserPathActivity.class)
                .putExtra("vehicleCode", "V001").putExtra("name", "京A12345")).setup().get();
        assertEquals("总里程：0.38km", drawn(a));
        assertEquals("V001", server.last("/edenep/merchant/work/appMonitoringCenter/getVehicleTrack").param("vehicleCode"));
    }

    @Test
    public void aStartLaterThanNowOpensThePickerAtTheStart() {
        UserPathActivity a = Robolectric.buildActivity(UserPathActivity.class, new Intent(app, UserPathActivity.class)
                .putExtra("user", "E002").putExtra("name", "李四")).setup().get();
        Calendar start = Calendar.getInstance();
        // Two days ahead, so the start lies later than now.
        start.add(Calendar.DAY_OF_MONTH, 2);
        // Seconds and milliseconds are cleared so the expected value can match the picker's result
        // to the millisecond.
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // A one-element array lets the anonymous listener hand its result back to the test.
        final Calendar[] picked = new Calendar[1];
        // The dialog is exercised on its own; the screen only serves as its context.
        TimePickerDialog dialog = new TimePickerDialog(a);
        dialog.setStartTime(start.getTimeInMillis());
        dialog.setOnTimeSelectedListener(new TimePickerDialog.OnTimeSelectedListener() {
            @Override
            public void onSelected(TimePickerDialog d, Calendar calendar, int type) {
                picked[0] = calendar;
            }

            @Override
            public void onCancle() {
            }
        });
        dialog.show();
        TestSupport.waitFor(() -> true);
        // OK without touching the wheels must return exactly the start set above.
        dialog.findViewById(R.id.ok_text).performClick();
        assertEquals(start.getTimeInMillis(), picked[0].getTimeInMillis());
    }
}
