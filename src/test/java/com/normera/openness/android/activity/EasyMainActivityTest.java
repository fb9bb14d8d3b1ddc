/*
 * Starts EasyMainActivity with the location, audio and phone-state permissions already granted,
 * then waits for its start-up work against the backend. That work caches the facility and alarm
 * type lists in NormeraAppState, fetches the delay configuration into Constants.DELAY_DURATION,
 * and makes the GPS-model and app-version requests. The test then checks that the pager and the
 * tab bar each hold five entries with the expected labels. Finally it checks that tapping a tab
 * moves the pager and shows the matching fragment, found through MainActivityTest.visiblePage.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.widget.TabWidget;
import android.widget.TextView;

import com.normera.openness.android.Constants;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.fragment.EasySettingFragment;
import com.normera.openness.android.fragment.EventFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/** The easy-mode shell caches type lists at start-up and switches its five tabs. */
@RunWith(RobolectricTestRunner.class)
public class EasyMainActivityTest {

    @Test
    public void startUpCachesTypesAndTabsSwitchPages() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, because setup() below creates, starts and resumes
        // it in one step.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        BackendServer server = TestSupport.server();
        TestSupport.signIn(app, "13800000001");
        EasyMainActivity a = Robolectric.buildActivity(EasyMainActivity.class).setup().get();
        TestSupport.waitFor(() -> NormeraAppState.getInstance().readObject("facilitytypes") != null
                && NormeraAppState.getInstance().readObject("alarmtypes") != null
                && server.last("/edenep/merchant/work/appAlarm/getDelayMinsConfig") != null);
        // A separate wait, because a recorded config request does not mean its response has been
        // stored yet.
        TestSupport.waitFor(() -> Constants.DELAY_DURATION != null);
        assertNotNull(server.last("/edenep/merchant/work/appEmployee/imeiIsHavingGPSModel"));
        assertNotNull(server.last("/edenep/manager/publish/publishAppVersion/getPublishInfo"));

        ViewPager pager = a.findViewById(R.id.main_viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        TabWidget bar = a.findViewById(android.R.id.tabs);
        assertEquals(5, bar.getTabCount());
        // Joins the five labels, each read from the textview inside its tab view, into one string
        // so order and text are checked in one assertion; the trailing space comes from appending
        // after every label.
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            words.append(((TextView) bar.getChildTabViewAt(i).findViewById(R.id.textview)).getText()).append(' ');
        }
        assertEquals("消息 事件 对讲 考勤 设置 ", words.toString());
        assertEquals(0, pager.getCurrentItem());
        // performClick returns true only when a click listener ran, so this also checks that the
        // tab is wired.
        assertTrue(bar.getChildTabViewAt(1).performClick());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(MainActivityTest.visiblePage(a) instanceof EventFragment);
        // The tab view's selected state must follow the pager move, not only the page.
        assertTrue(bar.getChildTabViewAt(1).isSelected());
        bar.getChildTabViewAt(4).performClick();
        assertEquals(4, pager.getCurrentItem());
        assertTrue(MainActivityTest.visiblePage(a) instanceof EasySettingFragment);
    }
}
