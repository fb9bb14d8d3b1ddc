/*
 * Covers the vehicle picker. setUp builds the organisation screen and waits for its two team rows.
 * openFirstTeam expands the first team, waits for its single vehicle row and checks that the
 * vehicle request named that team. An online vehicle tapped in the tree is returned under the
 * video extra and the screen finishes, while a vehicle in the offline list only raises a toast. A
 * plate search in VideoSearchActivity returns its pick, which the picker passes on before
 * finishing.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.bean.VideoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** A vehicle is picked from the organisation tree or by plate. */
@RunWith(RobolectricTestRunner.class)
public class VideoOrganizationActivityTest {

    private static final String VEHICLES = "/edenep/merchant/work/appVehicle/queryVehicleTTX";

    private Application app;
    private BackendServer server;
    private VideoOrganizationActivity activity;
    private LinearLayout tree;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.server();
        TestSupport.signIn(app, "13800000001");
        activity = Robolectric.buildActivity(VideoOrganizationActivity.class).setup().get();
        tree = activity.findViewById(R.id.organization_list);
        // Two team rows from the server mark the tree as loaded; every test starts from this
        // state.
        TestSupport.waitFor(() -> tree.getChildCount() == 2);
    }

    /** Opens the first team and returns its vehicle rows once they have arrived. */
    private LinearLayout openFirstTeam() {
        View team = tree.getChildAt(0);
        team.performClick();
        // Vehicle rows are added inside the team's own organization_layout once the vehicle answer
        // arrives.
        LinearLayout rows = team.findViewById(R.id.organization_layout);
        TestSupport.waitFor(() -> rows.getChildCount() == 1);
        // The request must carry the first team's code from the server data.
        assertEquals("ORG0101", server.last(VEHICLES).param("organizationCode"));
        return rows;
    }

    @Test
    public void onlineVehicleOfATeamIsPicked() {
        assertEquals("环卫作业中心", ((TextView) activity.findViewById(R.id.organization_name)).getText().toString());
        assertEquals("清扫一队", ((TextView) tree.getChildAt(0).findViewById(R.id.organization_name)).getText().toString());
        View car = openFirstTeam().getChildAt(0);
        assertEquals("京A12345(洒水车)", ((TextView) car.findViewById(R.id.car_name)).getText().toString());

        car.performClick();
        assertTrue(activity.isFinishing());
        // The pick comes back as a serializable VideoBean under the video extra.
        VideoBean picked = (VideoBean) shadowOf(activity).getResultIntent().getSerializableExtra("video");
        assertEquals("860000000000001", picked.getImei());
    }

    @Test
    public void offlineVehicleIsListedButNotPlayable() {
        // Switched to the offline list first, the same team returns a different vehicle.
        activity.findViewById(R.id.offline_layout).performClick();
        View car = openFirstTeam().getChildAt(0);
        assertEquals("京A67890(清扫车)", ((TextView) car.findViewById(R.id.car_name)).getText().toString());
        car.performClick();
        assertEquals("当前车辆视频处于离线状态，无法播放", ShadowToast.getTextOfLatestToast());
        // The screen stays open for an offline vehicle.
        assertEquals(false, activity.isFinishing());
    }

    @Test
    public void vehicleFoundByPlateIsPassedBack() {
        activity.findViewById(R.id.search_layout).performClick();
        Intent searchIntent = shadowOf(activity).getNextStartedActivity();
        VideoSearchActivity search = Robolectric.buildActivity(VideoSearchActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.search_name)).setText("京A");
        ListView list = search.findViewById(R.id.video_list);
        // Only the text was set and no button clicked, so the query follows the typing; the
        // adapter is null until the first answer, so it is checked before its count.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("京A", server.last(VEHICLES).param("licensePlateNo"));
        shadowOf(list).performItemClick(0);
        assertTrue(search.isFinishing());

        // Hands the search screen's result to the picker as if the search had returned.
        shadowOf(activity).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertTrue(activity.isFinishing());
        VideoBean picked = (VideoBean) shadowOf(activity).getResultIntent().getSerializableExtra("video");
        assertEquals("京A12345", picked.getLicensePlateNo());
    }
}
