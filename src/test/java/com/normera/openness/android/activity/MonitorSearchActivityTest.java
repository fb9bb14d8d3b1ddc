/*
 * Tests the monitoring search screen opened with a type (0 person, 1 vehicle, 2 facility, by the
 * request paths checked) and a from extra. Typing alone starts a request with the text, and rows
 * are read by calling the adapter's getView directly through row. With from 0, a picked person
 * becomes the activity's result. With from 1, a picked facility opens the map screen instead. Text
 * with an illegal character shows a toast and sends nothing.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.bean.Facility;
import com.normera.openness.android.bean.MonitorPerson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** Search a person, vehicle or facility by keyword; pick one. */
@RunWith(RobolectricTestRunner.class)
public class MonitorSearchActivityTest {

    private BackendServer server;

    private static final String SEARCH_PERSON = "/edenep/merchant/work/appMonitoringCenter/searchSubordinateEmployee";

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "13800000001");
    }

    private static MonitorSearchActivity open(int type, int from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorSearchActivity.class)
                .putExtra("type", type).putExtra("from", from);
        return Robolectric.buildActivity(MonitorSearchActivity.class, intent).setup().get();
    }

    private static View row(ListView list, int i) {
        // A fresh view with no recycled view and a throwaway parent lets rows be read without
        // laying out the ListView.
        return list.getAdapter().getView(i, null, new FrameLayout(list.getContext()));
    }

    @Test
    public void personSearchReturnsThePickedPerson() {
        MonitorSearchActivity a = open(0, 0);
        ((EditText) a.findViewById(R.id.monitor_search_edit)).setText("李");
        ListView list = a.findViewById(R.id.monitor_search_list);
        // The adapter may be unset until the first answer, so the wait checks for it before
        // counting two people.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("李", server.last(SEARCH_PERSON).param("keyword"));
        assertEquals("李四", ((TextView) row(list, 1).findViewById(R.id.user_name_text)).getText().toString());
        assertEquals("保洁员", ((TextView) row(list, 1).findViewById(R.id.user_type_text)).getText().toString());

        // Row 1 is the second person; the result carries the MonitorPerson serialised under info.
        shadowOf(list).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("E002", ((MonitorPerson) shadowOf(a).getResultIntent().getSerializableExtra("info")).getEmployeeId());
    }

    @Test
    public void facilityFromListOpensTheMap() {
        // Type 2 searches facilities, and from 1 makes a pick open the map rather than return a
        // result.
        MonitorSearchActivity a = open(2, 1);
        ((EditText) a.findViewById(R.id.monitor_search_edit)).setText("公厕");
        ListView list = a.findViewById(R.id.monitor_search_list);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Facility search sends the text as facilityName rather than keyword.
        assertEquals("公厕", server.last("/edenep/merchant/work/appFacility/queryProFacilityList").param("facilityName"));
        assertEquals("垃圾站", ((TextView) row(list, 1).findViewById(R.id.user_type_text)).getText().toString());
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MonitorPersonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("一号公厕", ((Facility) next.getSerializableExtra("info")).getFacilityName());
    }

    @Test
    public void illegalCharactersAreNotSent() {
        MonitorSearchActivity a = open(1, 0);
        ((EditText) a.findViewById(R.id.monitor_search_edit)).setText("京A#");
        // The sleep gives any delayed search step time to be posted before the main looper is
        // drained to run it and its toast.
        TestSupport.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("当前输入非法字符，请重新输入", ShadowToast.getTextOfLatestToast());
        // Null means the vehicle search path was never requested.
        assertNull(server.last("/edenep/merchant/work/appMonitoringCenter/searchVehicle"));
    }
}
