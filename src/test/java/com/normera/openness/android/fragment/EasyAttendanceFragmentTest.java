/*
 * Drives the one-button clock-in of the easy app against the backend stub, with a fixed server
 * time. open() builds the easy main activity and finds the attendance fragment among those the
 * fragment manager holds. It then feeds a location fix until the button offers a normal clock-in.
 * The tests click and check the clock request, the success dialog and the per-device record kept
 * under the attendance preference. That record has the form date:account, and a record for another
 * account on the same day blocks the clock before any request is sent.
 */
package com.normera.openness.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;
import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.activity.AttendanceActivityTest;
import com.normera.openness.android.activity.EasyMainActivity;
import com.normera.openness.android.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** The easy attendance tab offers one clock button for the current shift. */
@RunWith(RobolectricTestRunner.class)
public class EasyAttendanceFragmentTest {

    /**
     * Endpoint for the server time; its answer sets the date sent with the clock and written to
     * the record.
     */
    static final String TIME = "/edenep/util/query_system_time";
    /**
     * Endpoint that receives the clock request; server.last(CLOCK) returns its latest request, or
     * null if none came.
     */
    static final String CLOCK = "/edenep/merchant/work/app/work_clock";

    private Application app;
    private BackendServer server;
    private TextView button;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        server = TestSupport.server();
        // A fixed server time keeps the date and the current shift the same on every run.
        server.answer(TIME, new JsonPrimitive("2024-05-20 07:50:00"));
        TestSupport.signIn(app, "13800000002");
        // userName is the account that appears after the colon in the attendance record.
        SPUtils.put(app, "userName", "13800000002");
    }

    @After
    public void tearDown() {
        // The empty answer takes the fixed time set in setUp back off the server after each test.
        server.answer(TIME, new JsonPrimitive(""));
    }

    /** Opens the easy app (the tab is among the pages kept alive) inside grid A1 and waits for the button. */
    private void open() {
        EasyMainActivity host = Robolectric.buildActivity(EasyMainActivity.class).setup().get();
        for (android.support.v4.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof EasyAttendanceFragment) {
                button = f.getView().findViewById(R.id.inwork_attendance);
            }
        }
        TestSupport.waitFor(() -> {
            // The fix is sent again on every poll, so it reaches the fragment whenever the
            // fragment starts listening for location.
            AttendanceActivityTest.fixAt(host, 39.908823, 116.39847);
            return "正常打卡".equals(button.getText().toString());
        });
    }

    private TextView success() {
        // Scans every shown dialog and returns the grid name view of the first one that has it, or
        // null while none is shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.attendance_grid) != null) {
                return d.findViewById(R.id.attendance_grid);
            }
        }
        return null;
    }

    @Test
    public void clocksInInsideTheGrid() {
        open();
        button.performClick();
        // the success dialog; the reload that follows shows its progress dialogs above it
        TestSupport.waitFor(() -> success() != null);
        BackendServer.Request sent = server.last(CLOCK);
        // Clock state 1, with the grid code, the grid name and object type 2, shows the clock was
        // made for the grid the fix lies in.
        assertEquals("1", sent.param("clockInState"));
        assertEquals("A1", sent.param("clockInObjCode"));
        assertEquals("一号网格", sent.param("objName"));
        assertEquals("2", sent.param("objType"));
        assertEquals("2024-05-20", sent.param("date"));
        assertEquals("一号网格", success().getText().toString());
        // After a success, the device record names the date and the signed-in account.
        assertEquals("2024-05-20:13800000002", SPUtils.getString(app, "attendance", ""));
    }

    @Test
    public void aDeviceThatClockedForAnotherAccountTodayRefuses() {
        // The record says this device has already clocked in today for a different account.
        SPUtils.put(app, "attendance", "2024-05-20:13800000001");
        open();
        button.performClick();
        assertEquals("当前设备今日已经为13800000001打卡，无法再为其他账号打卡！", ShadowToast.getTextOfLatestToast());
        // The pause gives a wrongly sent request time to reach the server before the test asserts
        // that none arrived.
        TestSupport.sleep(300);
        assertNull(server.last(CLOCK));
    }

    @Test
    public void beforeTheFirstFixTheButtonAsksForALocation() {
        // No fix is fed here, so the button keeps asking to update the location.
        EasyMainActivity host = Robolectric.buildActivity(EasyMainActivity.class).setup().get();
        for (android.support.v4.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof EasyAttendanceFragment) {
                button = f.getView().findViewById(R.id.inwork_attendance);
            }
        }
        TestSupport.waitFor(() -> "更新定位".equals(button.getText().toString()));
    }
}
