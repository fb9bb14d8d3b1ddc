/*
 * Drives AttendanceActivity under Robolectric against the BackendServer from TestSupport, checking
 * the label on the first shift's clock-in button and the parameters the activity posts to the
 * clock endpoint. setUp grants the location, camera and phone-state permissions and pins the
 * server time answer, and tearDown replaces that answer with an empty string. Each test signs in,
 * then calls open, which builds the activity and keeps feeding a location fix until the shift list
 * holds two rows. It then clicks the view returned by clockIn and polls server.last(CLOCK) until
 * the request is recorded.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.activity.CaptureActivity;
import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.utils.LocationUtils;
import com.normera.openness.android.utils.SPUtils;
import com.amap.api.services.core.LatLonPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.time.Duration;

import stubs.server.BackendServer;

/** Today's shifts and clocking in as grid worker (inside / outside with a note) and as driver (vehicle QR). */
@RunWith(RobolectricTestRunner.class)
public class AttendanceActivityTest {

    /**
     * Request paths the activity calls; tests use them both to set answers and to read the last
     * request recorded for that path.
     */
    static final String TIME = "/edenep/util/query_system_time";
    static final String CLOCK = "/edenep/merchant/work/app/work_clock";
    static final String TODAY = "/edenep/merchant/work/appAttendanceStatistics/todayAttendanceSchedule";

    private Application app;
    private BackendServer server;

    /** Sets one answer of the stand-in for this test (the data file keeps the live server time). */
    static void setAnswer(BackendServer server, String path, com.google.gson.JsonElement value) {
        // An answer stays on the server object until it is replaced, which is why tearDown and the
        // night-shift test put earlier values back.
        server.answer(path, value);
    }

    /** Grants location, enables GPS and feeds a WGS-84 fix whose GCJ-02 form is the given point. */
    public static void fixAt(Context context, double gcjLat, double gcjLng) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LatLonPoint wgs = LocationUtils.toGPSPoint(gcjLat, gcjLng);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(wgs.getLatitude());
        l.setLongitude(wgs.getLongitude());
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        // Both stamps are taken at call time, so each repeat from open's polling loop delivers a
        // fix dated now.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
        // the location SDK starts its GPS listening from a delayed message
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Permissions are granted before any activity is built, so permission checks the screen
        // makes find location, camera and phone state already granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        server = TestSupport.server();
        // Pins the server time at 07:50 on 2024-05-20, ten minutes before the 08:00 start of the
        // first shift shown in the first test; tests that need another time overwrite it.
        setAnswer(server, TIME, new JsonPrimitive("2024-05-20 07:50:00"));
    }

    @After
    public void tearDown() {
        // Replaces the pinned 07:50 answer after each test, so a later test that reuses this
        // server object without pinning a time does not see it.
        setAnswer(server, TIME, new JsonPrimitive(""));
    }

    /** Opens the screen with a fix at the point and waits for the first shift's clock-in button. */
    private AttendanceActivity open(double lat, double lng) {
        AttendanceActivity activity = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
        final LinearLayout rows = activity.findViewById(R.id.attendance_list);
        // The fix is fed again on every poll, and polling stops once the list holds two rows,
        // matching the two shifts in the schedule text checked in the first test.
        TestSupport.waitFor(() -> {
            fixAt(activity, lat, lng);
            return rows.getChildCount() == 2;
        });
        return activity;
    }

    private TextView clockIn(AttendanceActivity activity) {
        LinearLayout rows = activity.findViewById(R.id.attendance_list);
        // Only the first row's in-work view is used, because every test here clocks in against the
        // first shift.
        return rows.getChildAt(0).findViewById(R.id.inwork_attendance);
    }

    @Test
    public void gridWorkerInsideGridClocksInNormally() {
        TestSupport.signIn(app, "13800000002");
        AttendanceActivity activity = open(39.908823, 116.39847);
        TextView today = activity.findViewById(R.id.attendance_today);
        // The header writes each shift as start~end followed by '、', even after the last one.
        assertEquals("今日考勤：08:00:00~12:00:00、13:00:00~17:00:00、", today.getText().toString());
        TextView button = clockIn(activity);
        assertEquals("正常打卡", button.getText().toString());

        button.performClick();
        // The click sends the request in the background, so the test polls until the clock path
        // shows up in the server journal.
        TestSupport.waitFor(() -> server.last(CLOCK) != null);
        BackendServer.Request sent = server.last(CLOCK);
        // The expected request carries the grid's code and name, objType 2, and the date taken
        // from the pinned server time.
        assertEquals("1", sent.param("clockInState"));
        assertEquals("A1", sent.param("clockInObjCode"));
        assertEquals("一号网格", sent.param("objName"));
        assertEquals("2", sent.param("objType"));
        assertEquals("2024-05-20", sent.param("date"));
    }

    @Test
    public void outsideGridClocksInWithTheNote() {
        TestSupport.signIn(app, "13800000002");
        // Longitude 116.41 lies about 0.0115 degrees east of the point used in the first test, and
        // at this point the button shows the outside label instead.
        AttendanceActivity activity = open(39.908823, 116.41);
        TextView button = clockIn(activity);
        assertEquals("外勤打卡", button.getText().toString());

        button.performClick();
        // Here the click opens a note dialog rather than posting, and the request is sent only
        // after the dialog's button is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.attendance_note)).setText(" 路上堵车 ");
        dialog.findViewById(R.id.attendance_btn).performClick();
        TestSupport.waitFor(() -> server.last(CLOCK) != null);
        BackendServer.Request sent = server.last(CLOCK);
        assertEquals("4", sent.param("clockInState"));
        assertEquals("-1", sent.param("clockInObjCode"));
        // The note arrives without the spaces typed around it, and the object code is -1 rather
        // than a grid code.
        assertEquals("路上堵车", sent.param("clockInNote"));
    }

    @Test
    public void driverClocksInWithTheScannedVehicle() {
        User user = TestSupport.signIn(app, "13800000002");
        // The changed user is written back under login_user before the activity is built, so the
        // activity sees the added responsibility "2".
        user.getUserInfo().setResponsibilityList(new ArrayList<>(Collections.singletonList("2")));
        SPUtils.putObject(app, "login_user", user);
        AttendanceActivity activity = open(39.908823, 116.41);
        TextView button = clockIn(activity);
        // At the outside point this user's button still shows the normal label, so the vehicle
        // path does not follow the grid result.
        assertEquals("正常打卡", button.getText().toString());

        button.performClick();
        // The click starts the QR scanner instead of posting; the test returns a result whose
        // qr_scan_result JSON supplies the vehicle code and plate.
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent()
                .putExtra("qr_scan_result", "{\"vehicleCode\":\"V01\",\"licensePlateNo\":\"京A12345\"}"));
        TestSupport.waitFor(() -> server.last(CLOCK) != null);
        BackendServer.Request sent = server.last(CLOCK);
        // The scanned vehicle code and plate become the object code and name, with objType 1.
        assertEquals("1", sent.param("objType"));
        assertEquals("V01", sent.param("clockInObjCode"));
        assertEquals("京A12345", sent.param("objName"));
    }

    @Test
    public void lateClockInOnANightShiftSendsTheShiftDate() throws Exception {
        JsonElement original;
        // The schedule answer is read from the default data file so that it can be restored in
        // finally.
        try (FileReader reader = new FileReader(BackendServer.DEFAULT_DATA)) {
            original = JsonParser.parseReader(reader).getAsJsonObject().get(TODAY);
        }
        // A deep copy is edited so that original stays unchanged for the restore.
        JsonObject today = original.deepCopy().getAsJsonObject();
        JsonObject shift = today.getAsJsonArray("shiftTimeList").get(0).getAsJsonObject();
        // Turns the first shift into one dated 2024-05-19 that runs from 22:00 to 06:00 across
        // midnight.
        shift.addProperty("date", "2024-05-19");
        shift.addProperty("acrossDay", 1);
        shift.addProperty("stipulationInWorkTime", "22:00:00");
        shift.addProperty("stipulationOffWorkTime", "06:00:00");
        setAnswer(server, TODAY, today);
        // At 00:30 on the 20th the time falls inside that shift, 2.5 hours after its 22:00 start;
        // the request must carry state 2 and the shift's own date 2024-05-19, not the server's
        // date.
        setAnswer(server, TIME, new JsonPrimitive("2024-05-20 00:30:00"));
        try {
            TestSupport.signIn(app, "13800000002");
            AttendanceActivity activity = open(39.908823, 116.39847);
            clockIn(activity).performClick();
            TestSupport.waitFor(() -> server.last(CLOCK) != null);
            BackendServer.Request sent = server.last(CLOCK);
            assertEquals("2", sent.param("clockInState"));
            assertEquals("2024-05-19", sent.param("date"));
        } finally {
            // Restores the schedule answer even when an assertion fails, so later tests see the
            // data file's schedule again.
            setAnswer(server, TODAY, original);
        }
    }
}
