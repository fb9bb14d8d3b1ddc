/*
 * Drives DataMonitorActivity under Robolectric against the BackendServer from TestSupport, and
 * signs a user in first so the screen can pick which board requests to make from that user's
 * responsibilities. The first test checks the default account's monitor counts. It also checks
 * that the supervision panel stays hidden with no supervision-count request recorded, and that
 * tapping the person cell starts DataListActivity with type 0. The second test rewrites the stored
 * login user to a supervision-only responsibility and checks the opposite: supervision shown,
 * monitor layout hidden and no event-count request recorded.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.BackendServer;

/** Today's dashboard loads its counts by responsibility and opens the lists. */
@RunWith(RobolectricTestRunner.class)
public class DataMonitorActivityTest {

    private BackendServer server;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // server.last(path) gives the latest recorded request to a path, and null when there was
        // none; the assertNull checks below depend on that.
        server = TestSupport.server();
    }

    private static String text(DataMonitorActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTodayCountsAndOpensStaffList() {
        TestSupport.signIn(app, "13800000001");
        DataMonitorActivity a = Robolectric.buildActivity(DataMonitorActivity.class).setup().get();
        // The counts are filled in asynchronously after setup, so this polls until all five show
        // before the remaining cells are read.
        TestSupport.waitFor(() -> text(a, R.id.alarm_facility_text).equals("0") && text(a, R.id.data_car_text).equals("1/2")
                && text(a, R.id.event_amount_text).equals("2") && text(a, R.id.data_person_text).equals("2/3")
                && text(a, R.id.data_facility_text).equals("2"));
        assertEquals("1", text(a, R.id.person_absence_text));
        assertEquals("1", text(a, R.id.alarm_person_text));
        // The default account gets no supervision panel, and the later null check confirms that
        // its count was never requested.
        assertEquals(View.GONE, a.findViewById(R.id.data_supervise).getVisibility());
        assertNull(server.last("/garbageclassify/app/board/todaySuperviseCount"));

        a.findViewById(R.id.data_person).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DataListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("type", -1));
    }

    @Test
    public void supervisorSeesSupervisionOnlyWithoutMonitorDuty() {
        User user = TestSupport.signIn(app, "13800000001");
        // The user returned by signIn is edited and written back under "login_user" before the
        // activity is built. The activity built next then sees the auth flag "1" and a
        // responsibility list holding only "6".
        user.setHaveGarbageClassifyAuth("1");
        user.getUserInfo().setResponsibilityList(new ArrayList<>(Arrays.asList("6")));
        SPUtils.putObject(app, "login_user", user);
        DataMonitorActivity a = Robolectric.buildActivity(DataMonitorActivity.class).setup().get();
        // Waits on the correct-rate text, which arrives with the supervision load, before the
        // count beside it is read.
        TestSupport.waitFor(() -> text(a, R.id.supervise_correct_text).equals("50%"));
        assertEquals("2", text(a, R.id.supervise_count_text));
        assertEquals(View.VISIBLE, a.findViewById(R.id.data_supervise).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.data_monitor_layout).getVisibility());
        assertNull(server.last("/edenep/merchant/work/appStatistics/statisticsTodayEventCount"));
    }
}
