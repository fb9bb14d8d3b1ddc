/*
 * Checks MainActivity as a whole after sign-in: the requests it makes on start, the tab bar bound
 * to its ViewPager, the services it starts and one click into HomeFragmentNew. visiblePage finds
 * the pager page the user sees by the fragment tag FragmentPagerAdapter gives its pages plus the
 * user-visible hint, and asserts that no two pages claim it.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.normera.openness.android.Constants;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.fragment.EventFragment;
import com.normera.openness.android.fragment.HomeFragmentNew;
import com.normera.openness.android.service.MqttService;
import com.normera.openness.android.service.UploadLocationService2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.server.BackendServer;

/** The five-tab shell and its start-up requests. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Paths the start-up must request; order does not matter, since they are compared as a set.
     */
    private static final List<String> START_UP = Arrays.asList(
            "/edenep/manager/publish/publishAppVersion/getPublishInfo",
            "/edenep/merchant/work/appEmployee/imeiIsHavingGPSModel",
            "/edenep/plat/dict/enumvalue/list",
            "/edenep/manager/basicdata/merchantAlarmType/list",
            "/edenep/merchant/work/appAlarm/getDelayMinsConfig",
            "/edenep/merchant/work/appSystemParam/queryReportPointsParam");

    @Test
    public void opensFiveTabsAndRunsStartUpChecks() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        final BackendServer server = TestSupport.server();
        TestSupport.signIn(app, "13800000001");
        // Static, so it may keep a value from an earlier test; it is cleared first so that its
        // turning non-null in the wait below shows the delay config was loaded now.
        Constants.DELAY_DURATION = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Polls until every start-up path was requested and the results are stored: alarm and
        // facility types in NormeraAppState and the delay duration in Constants.
        TestSupport.waitFor(() -> {
            Set<String> sent = new HashSet<>();
            for (BackendServer.Request request : server.getJournal()) {
                sent.add(request.path);
            }
            return sent.containsAll(START_UP) && NormeraAppState.getInstance().readObject("alarmtypes") != null
                    && NormeraAppState.getInstance().readObject("facilitytypes") != null && Constants.DELAY_DURATION != null;
        });
        // The delay-config request carries the token of the signed-in employee E001.
        assertEquals("token-E001", server.last("/edenep/merchant/work/appAlarm/getDelayMinsConfig").param("userToken"));

        // The bar holds the five indicators; a tap on one opens its page.
        TabWidget bar = activity.findViewById(android.R.id.tabs);
        // Labels in the order of the bar; the tab count must equal their count, 5.
        int[] labels = {R.string.message_page, R.string.event_page, R.string.home_page,
                R.string.communication_page, R.string.person_page};
        assertEquals(labels.length, bar.getTabCount());
        for (int i = 0; i < labels.length; i++) {
            View indicator = bar.getChildTabViewAt(i);
            assertEquals(app.getString(labels[i]), ((TextView) indicator.findViewById(R.id.textview)).getText().toString());
        }
        assertEquals(0, activity.vp.getCurrentItem());
        assertTrue(bar.getChildTabViewAt(0).isSelected());
        // A tab click moves the pager to the same index and moves the selected state to that tab.
        assertTrue(bar.getChildTabViewAt(1).performClick());
        assertEquals(1, activity.vp.getCurrentItem());
        assertTrue(visiblePage(activity) instanceof EventFragment);
        assertTrue(bar.getChildTabViewAt(1).isSelected());
        assertFalse(bar.getChildTabViewAt(0).isSelected());
        bar.getChildTabViewAt(2).performClick();
        assertEquals(2, activity.vp.getCurrentItem());
        assertTrue(visiblePage(activity) instanceof HomeFragmentNew);

        Set<String> services = new HashSet<>();
        Intent started;
        // Drains every service the app started; the set is printed in the failure message if
        // either expected service is absent.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            services.add(started.getComponent().getClassName());
        }
        assertTrue(services.toString(), services.contains(MqttService.class.getName())
                && services.contains(UploadLocationService2.class.getName()));

        // HomeFragmentNew's rows are bound in its @OnClick.
        activity.findViewById(R.id.attendance_btn).performClick();
        // The start made from the fragment's row is read from the host activity's record.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AttendanceActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The pager's page the user sees: the one of its pages its adapter marked visible. */
    static Fragment visiblePage(FragmentActivity activity) {
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // String.valueOf turns a null tag into "null" instead of throwing; the prefix with the
            // pager's id matches only pages of main_viewPager.
            if (String.valueOf(f.getTag()).startsWith("android:switcher:" + R.id.main_viewPager + ":") && f.getUserVisibleHint()) {
                // Fails if a second page also has its visible hint set.
                assertNull("two pages visible", shown);
                shown = f;
            }
        }
        return shown;
    }
}
