/*
 * Tests the work area screen, which asks the server for today's areas once a location fix arrives
 * and lists, by name, the areas containing the fix. Fixes come from AttendanceActivityTest.fixAt
 * at one point, which both polygons in the default data contain. The first test checks that
 * locating again redraws kept areas without a second request. The second swaps in an answer with a
 * line area first and checks that only the polygons are listed, restoring the default answer
 * afterwards.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;

import stubs.server.BackendServer;

/** Today's work areas load after the first fix; the areas holding the fix are listed. */
@RunWith(RobolectricTestRunner.class)
public class MyGridActivity2Test {

    /**
     * Package-visible path, also used as the key of today's answer in the default data file read
     * by the second test.
     */
    static final String AREAS = "/edenep/merchant/work/appAttendanceStatistics/todayWorkArea";

    @Test
    public void firstFixLoadsTodaysAreasAndLaterFixesOnlyRedraw() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BackendServer server = TestSupport.server();
        TestSupport.signIn(app, "13800000002");
        MyGridActivity2 a = Robolectric.buildActivity(MyGridActivity2.class).setup().get();
        assertEquals("我的作业区域", ((TextView) a.findViewById(R.id.title_text)).getText().toString());
        LinearLayout rows = a.findViewById(R.id.grid_list_layout);
        // A fix is fed on every poll until both areas containing the point are listed.
        TestSupport.waitFor(() -> {
            AttendanceActivityTest.fixAt(a, 39.908823, 116.39847);
            return rows.getChildCount() == 2;
        });
        assertEquals("一号网格", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("二号网格", ((TextView) rows.getChildAt(1)).getText().toString());
        // Exactly one request on the path, despite the repeated fixes.
        assertEquals(1, server.getJournal().stream().filter(r -> AREAS.equals(r.path)).count());

        // locating again clears the map and redraws the kept areas without asking again
        server.clearJournal();
        // The journal was just emptied, so last(AREAS) below sees only requests made after this
        // tap.
        a.findViewById(R.id.grid_location).performClick();
        AttendanceActivityTest.fixAt(a, 39.908823, 116.39847);
        // A real sleep, then a looper wait, gives any new request time to reach the journal before
        // the check.
        TestSupport.sleep(500);
        TestSupport.waitFor(() -> true);
        assertEquals(null, server.last(AREAS));
        assertEquals(2, rows.getChildCount());
    }

    @Test
    public void mixedAreasListTheAreasHoldingTheFixByName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BackendServer server = TestSupport.server();
        TestSupport.signIn(app, "13800000002");
        JsonObject today;
        // Reads the default answer for the path so its E001 areas can follow the line area.
        try (FileReader reader = new FileReader(BackendServer.DEFAULT_DATA)) {
            today = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject(AREAS);
        }
        // a line area ahead of the two polygons
        JsonArray areas = JsonParser.parseString("[{\"workAreaName\":\"三号线路\",\"workAreaId\":\"L1\",\"workAreaType\":2,"
                + "\"workAreaLocation\":[{\"lat\":39.95,\"lng\":116.45},{\"lat\":39.96,\"lng\":116.46}]}]").getAsJsonArray();
        // The default polygons follow the line, so the first row is the first polygon only if the
        // line is left out.
        areas.addAll(today.getAsJsonArray("E001"));
        JsonObject mixed = new JsonObject();
        mixed.add("E001", areas);
        server.answer(AREAS, mixed);
        try {
            MyGridActivity2 a = Robolectric.buildActivity(MyGridActivity2.class).setup().get();
            LinearLayout rows = a.findViewById(R.id.grid_list_layout);
            TestSupport.waitFor(() -> {
                AttendanceActivityTest.fixAt(a, 39.908823, 116.39847);
                // Waits for any row, then checks the first two are the polygons rather than the
                // line.
                return rows.getChildCount() > 0;
            });
            assertEquals("一号网格", ((TextView) rows.getChildAt(0)).getText().toString());
            assertEquals("二号网格", ((TextView) rows.getChildAt(1)).getText().toString());
        } finally {
            // Restored in finally so later tests see the default answer even if an assertion above
            // fails.
            server.answer(AREAS, today);
        }
    }
}
