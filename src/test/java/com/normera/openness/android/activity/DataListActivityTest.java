/*
 * Exercises DataListActivity, whose type extra chooses the list: 0 opens staff and 1 vehicles,
 * each split into online and offline lists whose sizes appear in the header texts. The staff test
 * opens DataSelectActivity from the filter image, clicks the post button with the matching label,
 * and returns the picker's result to the list, which then counts only that post's staff. The
 * vehicle test checks the split and that clicking an online row opens MonitorPersonActivity with
 * the same type.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Online/offline lists of staff, vehicles and facilities, staff filtered by post. */
@RunWith(RobolectricTestRunner.class)
public class DataListActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.server();
        TestSupport.signIn(app, "13800000001");
    }

    private static DataListActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataListActivity.class).putExtra("type", type);
        // Each call builds a new activity with only the type extra set.
        return Robolectric.buildActivity(DataListActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void staffListFilteredByPost() {
        DataListActivity a = open(0);
        // Waits on the offline count because both counts appear only after the list reply.
        TestSupport.waitFor(() -> text(a, R.id.list_offline_text).equals("离线(1)"));
        assertEquals("在线(1)", text(a, R.id.list_online_text));

        a.findViewById(R.id.select_image).performClick();
        Intent select = shadowOf(a).getNextStartedActivity();
        assertEquals(DataSelectActivity.class.getName(), select.getComponent().getClassName());
        DataSelectActivity s = Robolectric.buildActivity(DataSelectActivity.class, select).setup().get();
        ViewGroup posts = s.findViewById(R.id.person_post_layout);
        // The picker shows two post buttons, each labelled with the post name and its staff count,
        // and the loop clicks the one reading '保洁员(1)' at whatever position it sits.
        assertEquals(2, posts.getChildCount());
        for (int i = 0; i < posts.getChildCount(); i++) {
            ToggleButton b = (ToggleButton) posts.getChildAt(i);
            if (b.getText().toString().equals("保洁员(1)")) {
                b.performClick();
            }
        }
        s.findViewById(R.id.data_confirm_button).performClick();
        // Confirming has to set RESULT_OK, because that is the code handed back to the list below.
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());

        shadowOf(a).receiveResult(select, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        // With that post chosen, the online count drops from 1 to 0 and the offline count stays at
        // 1, and the offline adapter holds that single entry.
        assertEquals("在线(0)", text(a, R.id.list_online_text));
        assertEquals("离线(1)", text(a, R.id.list_offline_text));
        ListView offline = a.findViewById(R.id.monitor_offline_list);
        assertEquals(1, offline.getAdapter().getCount());
    }

    @Test
    public void vehiclesSplitByOfflineDurationAndOpenOnMap() {
        DataListActivity a = open(1);
        TestSupport.waitFor(() -> text(a, R.id.list_offline_text).equals("离线(1)"));
        assertEquals("车辆监控", text(a, R.id.monitor_title));
        assertEquals("在线(1)", text(a, R.id.list_online_text));
        ListView online = a.findViewById(R.id.monitor_online_list);
        // Clicking online row 0 opens the map screen and passes type 1 on in the intent.
        shadowOf(online).performItemClick(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MonitorPersonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", -1));
    }
}
