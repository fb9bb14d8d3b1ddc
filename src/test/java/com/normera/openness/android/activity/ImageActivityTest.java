/*
 * Builds ImageActivity with a list of photo paths under imageuri and a start index under current,
 * then checks the page counter, paging and closing. The counter shows the page one-based over the
 * list size, so index 1 of three photos reads 2/3.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Page through an event's photos full screen; a tap closes the viewer. */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    @Before
    public void setUp() {
        // The backend is set up even though this test reads none of its requests.
        TestSupport.server();
    }

    private ImageActivity open(ArrayList<String> urls, int current) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
                .putExtra("imageuri", urls).putExtra("current", current);
        return Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
    }

    @Test
    public void opensAtTheTappedPhotoPagesAndClosesOnTap() {
        ImageActivity activity = open(new ArrayList<>(Arrays.asList("event/photo1.png", "event/photo2.png",
                "event/photo3.png")), 1);
        TextView counter = activity.findViewById(R.id.image_text);
        ViewPager pager = activity.findViewById(R.id.image);
        assertEquals("2/3", counter.getText().toString());
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(2);
        // Idles the main looper so the page change is handled before the counter is read: index 2
        // of 3 shows 3/3.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", counter.getText().toString());

        // The pager holds no page views until measured and laid out; child 0 is the first view it
        // holds, not necessarily the current page.
        pager.measure(1080, 1920);
        pager.layout(0, 0, 1080, 1920);
        pager.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noPhotosClosesAtOnce() {
        // An empty list finishes the viewer during setup.
        assertTrue(open(new ArrayList<String>(), 0).isFinishing());
    }
}
