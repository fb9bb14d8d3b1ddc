/*
 * Drives MainActivity's home tab under Robolectric against the BackendServer from TestSupport,
 * covering the header, weather, banner, project switch, clock-in, step counting, event paging and
 * the tiles shown per responsibility. Each test signs a user in and calls openHome, which builds
 * the activity and waits for the apply count header. The tests then act on the fragment's fields
 * directly and read back what the server recorded through server.last. Tests that change a server
 * answer, through setAnswer or server.answer, put it back in a finally block so later tests get
 * the usual replies.
 */
package com.normera.openness.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.activity.AdDetailActivity;
import com.normera.openness.android.activity.MainActivity;
import com.amap.api.location.AMapLocation;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.normera.openness.android.activity.StepRankActivity;
import com.normera.openness.android.db.StepDbUtil;
import com.normera.openness.android.service.FloatLocationService;
import com.normera.openness.android.service.StepBindService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;

import java.io.FileReader;
import java.lang.reflect.Field;

import stubs.server.BackendServer;

/** The home tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentNewTest {

    /**
     * TIME and PENDING are paths whose answers tests replace; CLOCK is the clock-in request the
     * second test waits for and inspects.
     */
    static final String TIME = "/edenep/util/query_system_time";
    static final String CLOCK = "/edenep/merchant/work/app/work_clock";
    static final String PENDING = "/edenep/merchant/work/appEvent/quryMerchantEventListByPending";

    private Application app;
    private BackendServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granting these before any activity is built lets the permission checks made during
        // startup succeed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = TestSupport.server();
    }

    /** Opens MainActivity and returns its home tab once the header data has arrived. */
    static HomeFragmentNew openHome() {
        // setup() runs the activity through create, start and resume, so the fragment manager
        // already holds the tabs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragmentNew home = null;
        // The loop keeps the last HomeFragmentNew it meets; home stays null if there is none,
        // which is why the wait below tests h != null before touching it.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragmentNew) {
                home = (HomeFragmentNew) f;
            }
        }
        // A final copy is needed because home is reassigned in the loop and so cannot be captured
        // by the lambda.
        final HomeFragmentNew h = home;
        // The count label only starts with this prefix once the server's answer has been applied,
        // so callers get a fragment with its header data loaded.
        TestSupport.waitFor(() -> h != null && h.applyCountTV.getText().toString().startsWith("申请中"));
        return h;
    }

    /**
     * A fix inside grid A1 of the stand-in, handed to the fragment as its AMap client does (the once-only
     * high-accuracy client of the SDK gives no answer to Robolectric's simulated GPS).
     */
    static void fixInsideGridA1(HomeFragmentNew home) {
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(39.908823);
        gps.setLongitude(116.39847);
        AMapLocation location = new AMapLocation(gps);
        location.setCity("北京市");
        location.setErrorCode(0);
        // The listener method is called directly on the test thread, so the city label is set
        // before this method returns.
        home.onLocationChanged(location);
    }

    @Test
    public void homeShowsProjectWeatherEventsAndLeavesAndSwitchesProject() {
        TestSupport.signIn(app, "13800000001");
        HomeFragmentNew home = openHome();
        assertEquals("示例项目", home.projectName.getText().toString());
        assertEquals("申请中1件", home.applyCountTV.getText().toString());
        // The event list fills after its own request, so it is waited for separately; the header
        // then reads two pending events.
        TestSupport.waitFor(() -> home.mRecyclerView.getAdapter().getItemCount() == 2);
        assertEquals("待处理(2)", home.eventCount.getText().toString());

        fixInsideGridA1(home);
        assertEquals("北京市", home.tvLocation.getText().toString());
        // the live weather for the fix's city, from the stand-in's data
        TestSupport.waitFor(() -> "晴".equals(home.tvWeather.getText().toString()));
        assertEquals("25°", home.tvTemperature.getText().toString());

        // findImage returns the first ImageView found depth-first, which is a page of the banner.
        ImageView page = findImage(home.banner);
        page.performClick();
        assertEquals(AdDetailActivity.class.getName(),
                shadowOf(home.getActivity()).getNextStartedActivity().getComponent().getClassName());

        // Clicking the project name opens a popup holding one row per project; the second row here
        // stands for project P002.
        home.projectName.performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        LinearLayout rows = popup.getContentView().findViewById(R.id.project_layout);
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).performClick();
        TestSupport.waitFor(() -> server.last("/edenep/merchant/work/appEmployee/switchProject") != null);
        assertEquals("P002", server.last("/edenep/merchant/work/appEmployee/switchProject").param("projectCode"));
    }

    @Test
    public void fixInsideTheGridClocksInAndStartsTheFloatingLocation() {
        // A server time of 08:03 is what the clock-in below is made against; the finally block
        // replaces it with an empty string so later tests do not see this time.
        setAnswer(server, TIME, new JsonPrimitive("2024-05-20 08:03:00"));
        try {
            // Overlay drawing is allowed so the floating location service can be started after the
            // clock-in.
            ShadowSettings.setCanDrawOverlays(true);
            TestSupport.signIn(app, "13800000001");
            HomeFragmentNew home = openHome();
            fixInsideGridA1(home);
            TestSupport.waitFor(() -> server.last(CLOCK) != null);
            BackendServer.Request sent = server.last(CLOCK);
            assertEquals("1", sent.param("clockInState"));
            assertEquals("A1", sent.param("clockInObjCode"));
            // The clock-in is sent with state 1, object A1 matching the grid the location falls
            // in, and shift id 1.
            assertEquals("1", sent.param("shiftTimeId"));
            // the result box, not a loading box that may still be the latest dialog
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.attendance_tips) != null);
            TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.attendance_tips);
            assertEquals("极速打卡成功", tips.getText().toString());

            // Robolectric only records started services, so the loop skips other recorded intents
            // until the FloatLocationService one, and the service is then run by hand.
            Intent started = shadowOf(app).getNextStartedService();
            while (started != null && !FloatLocationService.class.getName().equals(started.getComponent().getClassName())) {
                started = shadowOf(app).getNextStartedService();
            }
            Robolectric.buildService(FloatLocationService.class, started).create().startCommand(0, 1);
            assertTrue(FloatLocationService.isStarted);
        } finally {
            setAnswer(server, TIME, new JsonPrimitive(""));
        }
    }

    @Test
    public void countedStepsAreUploadedAndTheRankingOpens() {
        // The step counter sensor is added before the activity is built, so it exists when the
        // step service registers its listener.
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        TestSupport.signIn(app, "13800000001");
        HomeFragmentNew home = openHome();
        Intent started = shadowOf(app).getNextStartedService();
        while (!StepBindService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(StepBindService.class, started).create().startCommand(0, 1);
        // The counter reports running totals: the first reading of 1000 sets the base and 1012
        // adds 12 steps, which is what the database holds afterwards.
        for (float total : new float[] {1000, 1012}) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {total}).build());
        }
        assertEquals(12, StepDbUtil.getInstance().queryStepBy().getStep());

        // Clicking the step tile uploads the stored count, shows it, and starts StepRankActivity,
        // which is built here from the recorded intent.
        home.getView().findViewById(R.id.step_layout).performClick();
        TestSupport.waitFor(() -> "12".equals(home.stepNumber.getText().toString()));
        assertEquals("12", server.last("/edenep/merchant/work/app/merchantEmployeeStep/upload_step").param("recordStep"));
        Intent rank = shadowOf(home.getActivity()).getNextStartedActivity();
        StepRankActivity ranking = Robolectric.buildActivity(StepRankActivity.class, rank).setup().get();
        TestSupport.waitFor(() -> ranking.mRecyclerView.getAdapter() != null);
        // Two ranking rows, rank 1 and 8000 steps come from the server's ranking answer.
        assertEquals(2, ranking.mRecyclerView.getAdapter().getItemCount());
        assertEquals("今日排行1", ranking.rankTv.getText().toString());
        assertEquals("今日步行8000步", ranking.todyStep.getText().toString());
    }

    @Test
    public void loadingMoreEventsAsksForTheNextPage() throws Exception {
        JsonObject pending;
        // The default data file is read so the copy below can be built from the usual
        // pending-events answer and the original put back afterwards.
        try (FileReader reader = new FileReader(BackendServer.DEFAULT_DATA)) {
            pending = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject(PENDING);
        }
        // sixteen of today's events: a full first page of fifteen and one more
        JsonObject sixteen = pending.deepCopy();
        JsonArray records = new JsonArray();
        for (int i = 0; i < 16; i++) {
            // Each copy of the first record gets its own eventId, EV10 to EV115, so the sixteen
            // rows are distinct.
            JsonObject record = pending.getAsJsonArray("records").get(0).getAsJsonObject().deepCopy();
            record.addProperty("eventId", "EV1" + i);
            records.add(record);
        }
        sixteen.add("records", records);
        // A total of 16 against a first page of 15 leaves one more page to load.
        sixteen.addProperty("total", 16);
        server.answer(PENDING, sixteen);
        try {
            TestSupport.signIn(app, "13800000001");
            HomeFragmentNew home = openHome();
            TestSupport.waitFor(() -> home.mRecyclerView.getAdapter().getItemCount() == 15);
            // onLoadMore is called directly; it must ask for page 2, and the one extra record
            // brings the list to 16.
            home.onLoadMore();
            TestSupport.waitFor(() -> home.mRecyclerView.getAdapter().getItemCount() == 16);
            assertEquals("2", server.last(PENDING).param("current"));
        } finally {
            server.answer(PENDING, pending);
        }
    }

    @Test
    public void tilesFollowTheFirstResponsibility() {
        TestSupport.signIn(app, "13800000001");
        // The first user's first responsibility shows the approve and data tiles and hides the
        // video tile.
        HomeFragmentNew admin = openHome();
        assertEquals(View.VISIBLE, admin.approveLayout.getVisibility());
        assertEquals(View.VISIBLE, admin.dataLayout.getVisibility());
        assertEquals(View.GONE, admin.videoLayout.getVisibility());

        // Signing in the second user before openHome builds a new MainActivity that reads this
        // user, whose tiles are all hidden.
        TestSupport.signIn(app, "13800000002");
        HomeFragmentNew worker = openHome();
        assertEquals(View.GONE, worker.approveLayout.getVisibility());
        assertEquals(View.GONE, worker.changeShiftLayout.getVisibility());
        assertEquals(View.GONE, worker.dataLayout.getVisibility());
    }

    /**
     * Writes straight into the server's private data object by reflection; JsonObject.add replaces
     * any answer already stored under the same path.
     */
    static void setAnswer(BackendServer server, String path, JsonElement value) {
        try {
            Field f = BackendServer.class.getDeclaredField("data");
            f.setAccessible(true);
            ((JsonObject) f.get(server)).add(path, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the first ImageView in a depth-first walk, or null when the tree has none.
     */
    private static ImageView findImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = findImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
