/*
 * Checks that the tracking screen, while today's shift is clocked in, sends a position record over
 * a plain TCP socket. setUp signs in, grants location permissions, and replaces the schedule
 * answer with a copy whose first shift spans the whole current day. It also starts a listener on
 * port 22001 whose thread appends every byte it reads to a shared buffer. The test keeps supplying
 * a fix until a record ending in '^' has arrived, then checks its comma-separated fields. tearDown
 * puts back the schedule answer and closes the listener.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.GpsStatus;
import android.location.LocationManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.normera.openness.android.TestSupport;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileReader;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.server.BackendServer;

/** On shift, the tracking screen sends the position to the location server over TCP. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UploadLocationActivityTest.OldGpsStatusLocationManager.class)
public class UploadLocationActivityTest {

    /**
     * The screen's satellite count uses GpsStatus, which the system keeps for apps built for older
     * versions; Robolectric's SDK 35 refuses it whatever the app's target.
     */
    @Implements(LocationManager.class)
    public static class OldGpsStatusLocationManager extends ShadowLocationManager {
        /**
         * Reports success without calling the superclass, so the listener is never registered and
         * the screen receives no satellite status.
         */
        @Implementation
        @Override
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            return true;
        }
    }

    static final String TODAY = "/edenep/merchant/work/appAttendanceStatistics/todayAttendanceSchedule";

    private BackendServer server;
    private JsonElement original;
    private ServerSocket tracker;
    /**
     * A StringBuffer because the accept thread appends while the test thread reads; its methods
     * are synchronized.
     */
    private final StringBuffer received = new StringBuffer();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the looping silence clip: the player stand-in needs to know some media
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        server = TestSupport.server();
        TestSupport.signIn(app, "13800000002");
        SPUtils.put(app, "userName", "13800000002");
        // today's first shift is clocked in and runs all day (the screen checks the device clock)
        try (FileReader reader = new FileReader(BackendServer.DEFAULT_DATA)) {
            // Kept exactly as read from the data file so tearDown can put the same entry back.
            original = JsonParser.parseReader(reader).getAsJsonObject().get(TODAY);
        }
        // deepCopy leaves original untouched by the edits below.
        JsonObject today = original.deepCopy().getAsJsonObject();
        JsonObject shift = today.getAsJsonArray("shiftTimeList").get(0).getAsJsonObject();
        shift.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        shift.addProperty("stipulationInWorkTime", "00:00:00");
        shift.addProperty("stipulationOffWorkTime", "23:59:59");
        shift.addProperty("actualInWorkTime", "00:00:00");
        server.answer(TODAY, today);
        // the location server: records what arrives and answers each record
        tracker = new ServerSocket(22001);
        Thread accept = new Thread(() -> {
            // Serves a single connection and answers each chunk read with OK; the loop ends when
            // read returns -1 at end of stream. Exceptions are swallowed, including the one accept
            // throws once tearDown closes the socket.
            try (Socket s = tracker.accept(); InputStream in = s.getInputStream()) {
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    received.append(new String(buf, 0, n, StandardCharsets.UTF_8));
                    s.getOutputStream().write("OK".getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception ignored) {
            }
        });
        // Daemon, so a thread still blocked in accept or read cannot keep the JVM alive.
        accept.setDaemon(true);
        accept.start();
    }

    @After
    public void tearDown() throws Exception {
        server.answer(TODAY, original);
        // Closing the listener also frees port 22001 again.
        tracker.close();
    }

    @Test
    public void onShiftThePositionGoesToTheLocationServer() {
        UploadLocationActivity activity = Robolectric.buildActivity(UploadLocationActivity.class).setup().get();
        TestSupport.waitFor(() -> {
            // Called on every poll, so a fix is supplied again each time until the upload is seen.
            AttendanceActivityTest.fixAt(activity, 39.908823, 116.39847);
            // Searching from index 1 ignores the first character: the wait ends only when a '^'
            // appears after it.
            return received.indexOf("^", 1) > 0;
        });
        // Skips the first character and stops before the next '^'; for "^PERSON,a,b^" the fields
        // are PERSON, a and b.
        String[] record = received.substring(1, received.indexOf("^", 1)).split(",");
        // The expected coordinates are the fix after LocationUtils.toGPSPoint, compared within
        // 1e-5 degrees.
        LatLonPoint gps = LocationUtils.toGPSPoint(39.908823, 116.39847);
        assertEquals("PERSON", record[0]);
        assertEquals("13800000002", record[1]);
        assertEquals(gps.getLongitude(), Double.parseDouble(record[3]), 1e-5);
        assertEquals(gps.getLatitude(), Double.parseDouble(record[4]), 1e-5);
        assertEquals("13800000002", record[9]);
        assertEquals(TestSupport.ANDROID_ID, record[10]);
        // Exactly twelve fields; those at positions 2, 5 to 8 and 11 are not checked.
        assertEquals(12, record.length);
    }
}
