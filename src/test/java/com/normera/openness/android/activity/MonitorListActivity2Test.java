/*
 * Tests the monitoring list screen, whose fragment tagged list is replaced by one tagged
 * organization after the offline layout is tapped. Type 1 shows vehicles and type 0 people, with
 * counts and rows from the stub server's data. The vehicle test narrows the flat list through the
 * filter screen, which choose builds and confirms. It then feeds the result back with
 * receiveResult before checking the organisation tree. The person test checks that a row opens the
 * map.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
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

/** People/vehicle monitoring lists, flat with a type filter and by organisation. */
@RunWith(RobolectricTestRunner.class)
public class MonitorListActivity2Test {

    private MonitorListActivity2 activity;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "13800000001");
    }

    private void open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorListActivity2.class).putExtra("type", type);
        activity = Robolectric.buildActivity(MonitorListActivity2.class, intent).setup().get();
    }

    private View fragmentView(String tag) {
        // Null when no fragment has that tag yet, so the waits below can poll for the organisation
        // fragment before using it.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Checks the toggle whose label is given in the filter screen and confirms it; returns the result. */
    private static Intent choose(Intent select, String label) {
        // The filter screen is built from the very intent the list screen started, so it gets
        // whatever extras the list passed.
        MonitorSelectActivity s = Robolectric.buildActivity(MonitorSelectActivity.class, select).setup().get();
        ViewGroup types = s.findViewById(R.id.select_type_layout);
        for (int i = 0; i < types.getChildCount(); i++) {
            ToggleButton b = (ToggleButton) types.getChildAt(i);
            // Exact match on the label, count included, so a label with another count clicks
            // nothing; every matching toggle is clicked.
            if (b.getText().toString().equals(label)) {
                b.performClick();
            }
        }
        s.findViewById(R.id.confirm_button).performClick();
        // Confirming must finish with RESULT_OK; the returned intent is what the list screen is
        // handed below.
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        return shadowOf(s).getResultIntent();
    }

    @Test
    public void vehicleListFilteredByTypeThenByOrganisation() {
        open(1);
        View list = fragmentView("list");
        // Loading counts as done once the offline count reads 1; the online count and row total
        // are checked after it.
        TestSupport.waitFor(() -> text(list, R.id.list_offline_text).equals("离线(1)"));
        assertEquals("车辆监控", text(activity.getWindow().getDecorView(), R.id.monitor_title));
        assertEquals("在线(1)", text(list, R.id.list_online_text));
        // Two vehicles in all, one online and one offline.
        assertEquals(2, ((ListView) list.findViewById(R.id.list_layout)).getAdapter().getCount());

        list.findViewById(R.id.list_select_layout).performClick();
        Intent select = shadowOf(activity).getNextStartedActivity();
        assertEquals(MonitorSelectActivity.class.getName(), select.getComponent().getClassName());
        Intent result = choose(select, "清扫车(1)");
        // The label with its count maps to type value 2, returned as a string.
        assertEquals("2", result.getStringExtra("value"));
        // Delivers the result to the list screen as onActivityResult would; the list then shows
        // one row and no vehicle online.
        shadowOf(activity).receiveResult(select, Activity.RESULT_OK, result);
        ListView rows = list.findViewById(R.id.list_layout);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("在线(0)", text(list, R.id.list_online_text));

        activity.findViewById(R.id.offline_layout).performClick();
        // The organisation fragment appears and loads after the tap, so the wait checks both that
        // it exists and that its offline count has arrived.
        TestSupport.waitFor(() -> fragmentView("organization") != null
                && text(fragmentView("organization"), R.id.list_offline_text).equals("离线(1)"));
        View org = fragmentView("organization");
        assertEquals("环卫作业中心", text(org, R.id.organization_name));
        ViewGroup tree = org.findViewById(R.id.organization_list);
        // two organisation rows, then the root's own vehicle
        assertEquals(3, tree.getChildCount());
        assertEquals("清扫一队", text(tree.getChildAt(0), R.id.organization_name));
        assertEquals("1", text(tree.getChildAt(0), R.id.organization_size));
        ViewGroup children = tree.getChildAt(0).findViewById(R.id.organization_layout);
        // Child rows start collapsed, and a click on the organisation row expands them.
        assertEquals(View.GONE, children.getVisibility());
        tree.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, children.getVisibility());
        assertEquals(1, children.getChildCount());
        // Vehicle rows carry their plate as the view tag.
        assertEquals("京A67890", children.getChildAt(0).getTag());
    }

    @Test
    public void personRowOpensTheMap() {
        open(0);
        View list = fragmentView("list");
        // People have loaded once the online count reads 1.
        TestSupport.waitFor(() -> text(list, R.id.list_online_text).equals("在线(1)"));
        ListView rows = list.findViewById(R.id.list_layout);
        shadowOf(rows).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MonitorPersonActivity.class.getName(), next.getComponent().getClassName());
        // The first row must open the map screen with the same type 0 the list was opened with.
        assertEquals(0, next.getIntExtra("type", -1));
    }
}
