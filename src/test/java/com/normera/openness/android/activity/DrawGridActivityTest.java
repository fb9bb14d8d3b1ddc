/*
 * Walks the grid-creation flow. Map taps go straight into DrawGridActivity.onMapClick, and the
 * next button refuses fewer than three points but otherwise passes the points on to
 * AddGridActivity. AddGridActivity then posts the named grid to the backend and finishes. The test
 * checks the sent name, that the location JSON carries a tapped longitude, and the signed-in
 * user's organization code.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.amap.api.maps2d.model.LatLng;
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

/** Draw a grid by tapping the map, then name it and create it. */
@RunWith(RobolectricTestRunner.class)
public class DrawGridActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        server = TestSupport.server();
        // The signed-in account supplies the organization code ORG01 that the add request is
        // expected to carry.
        TestSupport.signIn(app, "13800000001");
    }

    @Test
    public void drawnPointsBecomeANewGrid() {
        DrawGridActivity draw = Robolectric.buildActivity(DrawGridActivity.class).setup().get();
        // Calls the map callback directly instead of tapping a rendered map, so the stored points
        // are exactly these coordinates.
        draw.onMapClick(new LatLng(39.90, 116.39));
        draw.onMapClick(new LatLng(39.90, 116.40));
        draw.findViewById(R.id.grid_next).performClick();
        // two points are not an area yet
        assertNull(shadowOf(draw).getNextStartedActivity());
        assertEquals("请在地图上至少选择三个点", ShadowToast.getTextOfLatestToast());

        // A third point brings the count to three, which the next button accepts.
        draw.onMapClick(new LatLng(39.91, 116.40));
        draw.findViewById(R.id.grid_next).performClick();
        Intent next = shadowOf(draw).getNextStartedActivity();
        assertEquals(AddGridActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getParcelableArrayListExtra("points").size());

        // Built from the captured intent, so the add screen receives the three points the draw
        // screen put in it.
        AddGridActivity add = Robolectric.buildActivity(AddGridActivity.class, next).setup().get();
        ((EditText) add.findViewById(R.id.grid_name)).setText("三号网格");
        add.findViewById(R.id.add_grid_button).performClick();
        // The add request runs asynchronously; the screen finishing is the signal that it
        // completed.
        TestSupport.waitFor(() -> add.isFinishing());
        BackendServer.Request sent = server.last("/edenep/merchant/work/appGrid/add");
        assertEquals("三号网格", sent.param("gridName"));
        // 116.40 is the longitude of the last two taps, and contains passes whether or not the
        // JSON keeps the trailing zero.
        assertTrue(sent.param("gridLocationListJson").contains("116.4"));
        assertEquals("ORG01", sent.param("organizationCodeList"));
    }
}
