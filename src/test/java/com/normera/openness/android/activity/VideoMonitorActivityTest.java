/*
 * Follows the number of open live-video handles while the monitor screen is used. openChannels
 * reads the size of a static set inside NetClient by reflection, and each test compares it with
 * the count taken before the screen was built. The first test picks a vehicle through the
 * organisation screen's result. It then expects four handles for the grid, one more while a
 * double-tapped tile is enlarged, four more while the full-screen page is alive, and none once
 * play stops the grid. The second checks that a tile enlarged after stopping opens one handle that
 * pausing releases.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.bean.VideoBean;
import com.renvonia.gviewer.NetClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Set;

/** Four live channels of the picked vehicle, one of them full screen, and the full-screen page. */
@RunWith(RobolectricTestRunner.class)
public class VideoMonitorActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.server();
        TestSupport.signIn(app, "13800000001");
    }

    /** Live handles the NetClient stand-in holds open. */
    private static int openChannels() {
        // sHandles is a private static set read by reflection; a missing field ends in
        // IllegalStateException.
        try {
            Field f = NetClient.class.getDeclaredField("sHandles");
            f.setAccessible(true);
            return ((Set<?>) f.get(null)).size();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Two 50 ms taps whose downs are 120 ms apart, all at (10, 10), well inside Android's default
     * 300 ms double-tap timeout.
     */
    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        long[] times = {t, t + 50, t + 120, t + 170};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // Each event carries its own gesture's down time: t for the first pair, t + 120 for
            // the second.
            view.dispatchTouchEvent(MotionEvent.obtain(i < 2 ? t : t + 120, times[i], actions[i], 10, 10, 0));
        }
    }

    @Test
    public void pickedVehicleShowsFourChannelsFullScreenAndStops() {
        // The set is static, so counts are taken relative to what was already open before the
        // screen.
        int before = openChannels();
        ActivityController<VideoMonitorActivity> controller = Robolectric.buildActivity(VideoMonitorActivity.class).setup();
        VideoMonitorActivity activity = controller.get();
        activity.findViewById(R.id.video_play_button).performClick();
        // With no vehicle chosen, play only raises a toast.
        assertEquals("请先选择车辆", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.search_icon).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoOrganizationActivity.class.getName(), pick.getComponent().getClassName());
        VideoBean car = new Gson().fromJson("{\"licensePlateNo\":\"京A12345\",\"imei\":\"860000000000001\",\"status\":\"1\"}",
                VideoBean.class);
        // Delivers the pick as if the organisation screen had returned it with RESULT_OK.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("video", car));
        assertEquals("京A12345", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        // Choosing a vehicle starts the four grid channels at once.
        assertEquals(before + 4, openChannels());

        doubleTap(activity.findViewById(R.id.videoView3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_screen_layout).getVisibility());
        assertEquals("视频三", ((TextView) activity.findViewById(R.id.video_title)).getText().toString());
        // The enlarged tile opens a fifth handle instead of reusing the tile's own.
        assertEquals(before + 5, openChannels());
        // Back closes the enlarged view and its handle while the screen stays open.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.video_screen_layout).getVisibility());
        assertEquals(before + 4, openChannels());

        activity.findViewById(R.id.video_screen_button).performClick();
        Intent screen = shadowOf(activity).getNextStartedActivity();
        // The page gets the vehicle's imei as its device extra.
        assertEquals("860000000000001", screen.getStringExtra("device"));
        ActivityController<VideoScreenActivity> full = Robolectric.buildActivity(VideoScreenActivity.class, screen).setup();
        assertEquals("京A12345", ((TextView) full.get().findViewById(R.id.title_text)).getText().toString());
        // The page opens four handles of its own while the grid keeps its four: 4 + 4 = 8.
        assertEquals(before + 8, openChannels());
        full.pause().stop().destroy();
        assertEquals(before + 4, openChannels());

        // With channels running, the play button stops all four.
        activity.findViewById(R.id.video_play_button).performClick();
        assertEquals(before, openChannels());
    }

    @Test
    public void fullScreenOpenedAfterStopEndsOnPause() {
        int before = openChannels();
        ActivityController<VideoMonitorActivity> controller = Robolectric.buildActivity(VideoMonitorActivity.class).setup();
        VideoMonitorActivity activity = controller.get();
        activity.findViewById(R.id.search_icon).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        VideoBean car = new Gson().fromJson("{\"licensePlateNo\":\"京A12345\",\"imei\":\"860000000000001\",\"status\":\"1\"}",
                VideoBean.class);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("video", car));
        activity.findViewById(R.id.video_play_button).performClick();
        // Here play stops the channels that the pick started.
        assertEquals(before, openChannels());

        doubleTap(activity.findViewById(R.id.videoView2));
        // An enlarged tile still opens its handle after the grid was stopped.
        assertEquals(before + 1, openChannels());
        controller.pause();
        // Pausing the screen must release that handle.
        assertEquals(before, openChannels());
        controller.stop().destroy();
    }
}
