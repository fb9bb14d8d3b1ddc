/*
 * Opens AttendanceLocationActivity with one clock record passed as intent extras, then checks the
 * time and state texts, the visibility of the attendance_out view, and the address the screen
 * fills in after its lookup replies.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A clock record's place, time and state on the map screen. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceLocationActivityTest {

    @Test
    public void showsTheRecordAndItsAddress() {
        TestSupport.server();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        // Status 5 with type 0 is expected to produce the '迟到' state text and a visible
        // attendance_out view.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendanceLocationActivity.class)
                .putExtra("lat", 39.908823).putExtra("lng", 116.39747).putExtra("status", 5)
                .putExtra("type", 0).putExtra("time", "08:10");
        // setup() has already shown the extras by the time it returns, so the time and state are
        // asserted at once, while only the address needs polling.
        AttendanceLocationActivity a = Robolectric.buildActivity(AttendanceLocationActivity.class, intent).setup().get();
        assertEquals("打卡时间：08:10", text(a, R.id.attendance_time));
        assertEquals("迟到", text(a, R.id.attendance_status));
        assertEquals(View.VISIBLE, a.findViewById(R.id.attendance_out).getVisibility());
        // the stand-in's address for the converted point
        TestSupport.waitFor(() -> text(a, R.id.attendance_location_text).startsWith("北京市"));
        // Waiting on the prefix rather than on the full string means a different address still
        // ends the wait, and this assertion then reports the mismatch.
        assertEquals("北京市东城区东华门街道长安街140号", text(a, R.id.attendance_location_text));
    }

    private static String text(AttendanceLocationActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
