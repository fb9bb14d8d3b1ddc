package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** The event's location and grid, from the fix and the grids near it. */
@RunWith(RobolectricTestRunner.class)
public class EventLocationActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server = TestSupport.server();
        TestSupport.signIn(app, "13800000001");
    }

    @Test
    public void fixSelectsTheGridItLiesIn() {
        EventLocationActivity activity = Robolectric.buildActivity(EventLocationActivity.class).setup().get();
        // no grid yet
        activity.findViewById(R.id.upload_location_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先绘制网格", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // the map opens on the project's address, and the stand-in names that point
        TestSupport.waitFor(() -> ((TextView) activity.findViewById(R.id.upload_location_text)).length() > 0);

        // the location SDK's fix, inside 一号网格 (二号网格 has the same corners; the first is taken)
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.9088);
        fix.setLongitude(116.3985);
        fix.setAddress("北京市东城区长安街1号");
        activity.onLocationChanged(fix);
        assertEquals("北京市东城区长安街1号", ((TextView) activity.findViewById(R.id.upload_location_text)).getText().toString());
        TestSupport.waitFor(() -> server.last("/edenep/merchant/work/appGrid/nearby") != null);
        assertEquals("{lng:116.3985,lat:39.9088}", server.last("/edenep/merchant/work/appGrid/nearby").param("curPoint"));

        TestSupport.waitFor(() -> {
            activity.findViewById(R.id.upload_location_button).performClick();
            return activity.isFinishing();
        });
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, result.getIntExtra("gridId", 0));
        assertEquals("一号网格", result.getStringExtra("gridName"));
        // the fix, or the map's center once the camera has settled on it (float precision)
        assertEquals(39.9088, result.getDoubleExtra("lat", 0), 1e-4);
        assertEquals(116.3985, result.getDoubleExtra("lng", 0), 1e-4);
    }

    /** A failed fix (no permission, no signal) asks for no grids at 0,0. */
    @Test
    public void failedFixAsksForNoGrids() {
        EventLocationActivity activity = Robolectric.buildActivity(EventLocationActivity.class).setup().get();
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        activity.onLocationChanged(fix);
        TestSupport.sleep(1000);
        assertNull(server.last("/edenep/merchant/work/appGrid/nearby"));
    }
}
