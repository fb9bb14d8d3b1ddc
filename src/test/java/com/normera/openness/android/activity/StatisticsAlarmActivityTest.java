/*
 * Walks the alarm statistics screen against the stub backend. It waits for today's first page of
 * alarms, changes the object filter through a wheel dialog and checks the new query. It then opens
 * the first row's detail screen and that screen's map screen. Each screen is built from the Intent
 * the previous one started, so the steps must run in this order.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.view.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

/** Today's alarms, filtered by object, opened in detail and on the map. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsAlarmActivityTest {

    /**
     * Stub backend from TestSupport that records requests; last(path) gives the latest request to
     * a path, or null before any.
     */
    private BackendServer server;

    /**
     * Path of the alarm list request whose parameters the filter steps check.
     */
    private static final String LIST = "/edenep/merchant/work/appAlarm/personAlarmList";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.server();
        // Signs in the test phone number before any screen opens, so every screen starts as a
        // logged-in user.
        TestSupport.signIn(app, "13800000001");
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void filteredListDetailAndMap() {
        StatisticsAlarmActivity a = Robolectric.buildActivity(StatisticsAlarmActivity.class).setup().get();
        ListView list = a.findViewById(R.id.alarm_list);
        // The list fills asynchronously, so the test polls until the adapter exists and holds the
        // two rows the stub returns.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Kept so the filter step can tell a later request from this first one by reference.
        BackendServer.Request first = server.last(LIST);
        // The first query starts at midnight of the day, since its start date ends with 00:00:00,
        // and it asks for page 1 of 30 rows.
        assertTrue(first.param("startDate").endsWith(" 00:00:00"));
        assertEquals("1", first.param("current"));
        assertEquals("30", first.param("pageSize"));

        // pick 车辆报警 in the object wheel
        a.findViewById(R.id.alarm_object_select_text).performClick();
        // Tapping the object text opens the wheel as a dialog, so the newest dialog is that
        // picker.
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.wheelView)).setDefault(2);
        // Index 2 is set before OK; the next assertions tie that index to the label 车辆报警 and the
        // category VEHICLE_ALARM.
        wheel.findViewById(R.id.ok_text).performClick();
        assertEquals("车辆报警", text(a, R.id.alarm_object_select_text));
        // Confirming sends the list query again; the reference check waits until a request other
        // than the first has been recorded.
        TestSupport.waitFor(() -> server.last(LIST) != null && server.last(LIST) != first);
        assertEquals("VEHICLE_ALARM", server.last(LIST).param("alarmCategory"));

        // Row 0 is built straight from the adapter with no recycled view and a throwaway parent;
        // clicking it starts the detail screen for alarm AL001.
        list.getAdapter().getView(0, null, new FrameLayout(a)).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(AlarmDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("AL001", detail.getStringExtra("alarmid"));

        // The detail screen loads its fields from the stub after setup, so the test waits for the
        // type text before reading the duration, user and region.
        AlarmDetailActivity d = Robolectric.buildActivity(AlarmDetailActivity.class, detail).setup().get();
        TestSupport.waitFor(() -> text(d, R.id.alarm_type_text).equals("越界报警"));
        assertEquals("15分钟", text(d, R.id.alarm_duration_text));
        assertEquals("李四(13800000002)", text(d, R.id.alarm_username_text));
        assertEquals("一号网格", text(d, R.id.alarm_region_text));

        d.findViewById(R.id.alarm_location_text).performClick();
        Intent location = shadowOf(d).getNextStartedActivity();
        assertEquals(AlarmLocationActivity.class.getName(), location.getComponent().getClassName());
        AlarmLocationActivity l = Robolectric.buildActivity(AlarmLocationActivity.class, location).setup().get();
        // The location screen, built from the detail screen's Intent, shows exactly one marker on
        // its map.
        assertEquals(1, ((MapView) l.findViewById(R.id.person_grid_mapview)).getMap().getMapScreenMarkers().size());
    }
}
