/*
 * Runs the person monitoring map with location and phone permissions granted, feeding GPS fixes
 * through the shadow LocationManager until the screen shows its counts. Instead of tapping the
 * map, markerListener reads the listener the screen registered by reflection, and the test calls
 * it with the marker titled E002. That opens the detail panel, which is checked against the detail
 * request and the shown fields. Then the phone text and the track text are clicked to check the
 * intents they start.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubs.server.BackendServer;

/** The monitoring map shows people as markers; a marker opens the detail, call and track. */
@RunWith(RobolectricTestRunner.class)
public class MonitorPersonActivityTest {

    private BackendServer server;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen is built, so location and calling run without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        server = TestSupport.server();
        TestSupport.signIn(app, "13800000001");
    }

    /** Feeds a GPS fix the AMap location client passes on. */
    static void fix(Context context, double lat, double lng) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is switched on before a fix is simulated on it.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The fix gets an accuracy of 5 m, the current time and the current elapsed-realtime
        // stamp, as a real GPS fix would.
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
    }

    /** The marker click listener the screen set on the map (AMap map2d keeps it in its map view). */
    static AMap.OnMarkerClickListener markerListener(AMap map) throws ReflectiveOperationException {
        // Field a of AMap holds the implementation object; its class and each superclass are
        // searched for the first field declared exactly as OnMarkerClickListener.
        Field delegate = AMap.class.getDeclaredField("a");
        delegate.setAccessible(true);
        Object impl = delegate.get(map);
        // Superclasses are walked because getDeclaredFields sees only fields declared in that one
        // class.
        for (Class<?> c = impl.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == AMap.OnMarkerClickListener.class) {
                    f.setAccessible(true);
                    // Returns the field's current value, which is null if the screen has not set a
                    // listener.
                    return (AMap.OnMarkerClickListener) f.get(impl);
                }
            }
        }
        // Reached only when no class in the chain has such a field.
        throw new AssertionError("no marker listener");
    }

    private static String text(MonitorPersonActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void offlineMarkerShowsDetailCallAndTrack() throws Exception {
        MonitorPersonActivity a = Robolectric.buildActivity(MonitorPersonActivity.class,
                new Intent(app, MonitorPersonActivity.class).putExtra("type", 0)).setup().get();
        // the GPS keeps giving fixes until the screen has loaded
        TestSupport.waitFor(() -> {
            // Each pass advances the main looper by one second before the next fix, so posted and
            // delayed work gets to run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            fix(a, 39.9, 116.4);
            // Loaded once the offline count reads 1.
            return text(a, R.id.monitor_offline_text).equals("1");
        });
        assertEquals("人员监控", text(a, R.id.monitor_title));

        a.findViewById(R.id.monitor_offline_text).performClick();
        // Tapping the offline count is checked by the toast it shows.
        assertEquals("您当前查看的是离线人员", ShadowToast.getTextOfLatestToast());
        AMap map = ((MapView) a.findViewById(R.id.monitor_person_mapview)).getMap();
        Marker marker = null;
        // Keeps the last on-screen marker titled E002; the title holds the employee id.
        for (Marker m : map.getMapScreenMarkers()) {
            if ("E002".equals(m.getTitle())) {
                marker = m;
            }
        }
        assertNotNull(marker);
        // Called directly, as a tap on the marker would; the panel is shown once the detail has
        // loaded.
        markerListener(map).onMarkerClick(marker);
        TestSupport.waitFor(() -> a.findViewById(R.id.monitor_detail_layout).getVisibility() == View.VISIBLE);
        // The detail request must carry the marker's employee id.
        assertEquals("E002", server.last("/edenep/merchant/work/appMonitoringCenter/getSubordinateRealTimeDynamicDetail")
                .param("employeeId"));
        assertEquals("李四(保洁员)", text(a, R.id.user_name_text));
        assertEquals("13800000002", text(a, R.id.user_phone_text));
        assertEquals("50%", text(a, R.id.user_battery_text));

        a.findViewById(R.id.user_phone_text).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        a.findViewById(R.id.user_path_text).performClick();
        Intent track = shadowOf(a).getNextStartedActivity();
        assertEquals(UserPathActivity.class.getName(), track.getComponent().getClassName());
        // The track screen gets the employee id as the user extra.
        assertEquals("E002", track.getStringExtra("user"));
    }
}
