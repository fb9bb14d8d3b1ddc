/*
 * Builds EventNavigationActivity from two LatLonPoint extras and checks the distance label and the
 * pins on its 2D map. open fixes the start at 39.90, 116.39 and varies only the end latitude, so
 * each expected distance follows from the latitude gap alone.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.normera.openness.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The way from my position to the event: two pins, a line and the distance. */
@RunWith(RobolectricTestRunner.class)
public class EventNavigationActivityTest {

    /**
     * Both points share longitude 116.39, so the distance is purely north–south.
     */
    private EventNavigationActivity open(double endLat) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventNavigationActivity.class)
                .putExtra("mStartPoint", new LatLonPoint(39.90, 116.39))
                .putExtra("mEndPoint", new LatLonPoint(endLat, 116.39));
        return Robolectric.buildActivity(EventNavigationActivity.class, intent).setup().get();
    }

    @Test
    public void showsBothPinsAndTheDistanceInKilometres() {
        // A gap of 0.02° of latitude is about 2.22 km, which the label shows with one decimal as
        // 2.2 kilometres.
        EventNavigationActivity activity = open(39.92);
        assertEquals("距离事件 2.2 公里", ((TextView) activity.findViewById(R.id.navigation_distance)).getText().toString());
        // getMapScreenMarkers lists the markers currently on the map; the start pin and the end
        // pin make the two expected.
        List<Marker> markers = ((MapView) activity.findViewById(R.id.navigation_mapview)).getMap().getMapScreenMarkers();
        assertEquals(2, markers.size());
    }

    @Test
    public void nearEventShowsMetres() {
        // A gap of 0.003° of latitude is a little over 333 metres, and the label shows it as whole
        // metres.
        EventNavigationActivity activity = open(39.903);
        assertEquals("距离事件 333 米", ((TextView) activity.findViewById(R.id.navigation_distance)).getText().toString());
    }
}
