package com.normera.openness.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.activity.AdDetailActivity;
import com.normera.openness.android.activity.MainActivity;
import com.normera.openness.android.utils.LocationUtils;
import com.amap.api.services.core.LatLonPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupWindow;

import stubs.server.BackendServer;

/** J11: the home tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentNewTest {

    private Application app;
    private BackendServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        server = TestSupport.server();
    }

    /** Opens MainActivity and returns its home tab once the header data has arrived. */
    static HomeFragmentNew openHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragmentNew home = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragmentNew) {
                home = (HomeFragmentNew) f;
            }
        }
        final HomeFragmentNew h = home;
        TestSupport.waitFor(() -> h != null && h.applyCountTV.getText().toString().startsWith("申请中"));
        return h;
    }

    /** A GPS fix that AMap turns into a point inside grid A1 of the stand-in. */
    static void fixInsideGridA1(Context context) {
        LatLonPoint wgs = LocationUtils.toGPSPoint(39.908823, 116.39847);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(wgs.getLatitude());
        location.setLongitude(wgs.getLongitude());
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(location);
    }

    @Test
    public void homeShowsProjectWeatherEventsAndLeavesAndSwitchesProject() {
        TestSupport.signIn(app, "13800000001");
        HomeFragmentNew home = openHome();
        assertEquals("示例项目", home.projectName.getText().toString());
        assertEquals("申请中1件", home.applyCountTV.getText().toString());
        TestSupport.waitFor(() -> home.mRecyclerView.getAdapter().getItemCount() == 2);
        assertEquals("待处理(2)", home.eventCount.getText().toString());

        fixInsideGridA1(app);
        TestSupport.waitFor(() -> "晴".equals(home.tvWeather.getText().toString()));
        assertEquals("25°", home.tvTemperature.getText().toString());

        ImageView page = findImage(home.banner);
        page.performClick();
        assertEquals(AdDetailActivity.class.getName(),
                shadowOf(home.getActivity()).getNextStartedActivity().getComponent().getClassName());

        home.projectName.performClick();
        PopupWindow popup = ShadowPopupWindow.getLatestPopupWindow();
        LinearLayout rows = popup.getContentView().findViewById(R.id.project_layout);
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).performClick();
        TestSupport.waitFor(() -> server.last("/edenep/merchant/work/appEmployee/switchProject") != null);
        assertEquals("P002", server.last("/edenep/merchant/work/appEmployee/switchProject").param("projectCode"));
    }

    @Test
    public void tilesFollowTheFirstResponsibility() {
        TestSupport.signIn(app, "13800000001");
        HomeFragmentNew admin = openHome();
        assertEquals(View.VISIBLE, admin.approveLayout.getVisibility());
        assertEquals(View.VISIBLE, admin.dataLayout.getVisibility());
        assertEquals(View.GONE, admin.videoLayout.getVisibility());

        TestSupport.signIn(app, "13800000002");
        HomeFragmentNew worker = openHome();
        assertEquals(View.GONE, worker.approveLayout.getVisibility());
        assertEquals(View.GONE, worker.changeShiftLayout.getVisibility());
        assertEquals(View.GONE, worker.dataLayout.getVisibility());
    }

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
