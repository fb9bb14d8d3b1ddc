/*
 * Checks the event statistics screen, whose day and month tabs are fragments found by the tags
 * "day" and "month". The day test reads the done, undone and time figures and the per-type legend
 * rows. It taps a pie slice and checks which legend row is highlighted, then follows the undone
 * figure to the list of events in that status. The month test switches tabs and checks the date
 * range of the count query. Each test waits on fragment text because the figures arrive from the
 * stub backend after the screen is set up.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.server.BackendServer;

/** Event statistics of a day and a month as a pie, and the events of one status. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsEventActivityTest {

    private BackendServer server;

    /**
     * Path of the per-type count query whose date parameters both tests check.
     */
    private static final String COUNT = "/edenep/merchant/work/appEvent/queryMerchantTypeCount";
    private StatisticsEventActivity activity;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        // The activity is built once per test after sign-in, so each test starts on the default
        // day tab.
        activity = Robolectric.buildActivity(StatisticsEventActivity.class).setup().get();
    }

    /**
     * Returns null while the tagged fragment is not yet added or has no view, so waitFor
     * conditions can test it before reading text.
     */
    private View fragmentView(String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sends a down and an up event at the same point, 50 ms apart and sharing one down time, so
     * the chart's touch handling sees a single tap.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void dayPieSliceTapAndPendingEvents() {
        // Today in the yyyy-MM-dd form the count query's start date is expected to use.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Polls until the day fragment exists and shows 6 done events, which means the stub's
        // counts have been applied.
        TestSupport.waitFor(() -> fragmentView("day") != null && text(fragmentView("day"), R.id.statistics_event_done).equals("6"));
        View day = fragmentView("day");
        assertEquals(today, server.last(COUNT).param("startDate"));
        assertEquals("2", text(day, R.id.statistics_event_undone));
        assertEquals("35", text(day, R.id.statistics_event_time));
        ViewGroup types = day.findViewById(R.id.event_type_layout);
        // One legend row per event type; the stub reports two types.
        assertEquals(2, types.getChildCount());
        TextView second = types.getChildAt(1).findViewById(R.id.event_type_name);
        // Legend text is the type name followed by its count in brackets, here 3 events.
        assertEquals("垃圾清运 (3件)", second.getText().toString());

        // 道路保洁 5 and 垃圾清运 3: the ring straight above the centre lies in the second slice
        PieChart chart = day.findViewById(R.id.event_piechart);
        // A chart that has never been measured and laid out has no size, so a touch could not land
        // on a slice; 800 by 800 gives it a fixed frame.
        chart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 800, 800);
        // The point (400, 70) sits on the vertical centre line, 330 px above the centre at (400,
        // 400), which the comment above places in the second slice.
        tap(chart, 400, 70);
        // The tapped slice's legend row turns to 0xFFFFCC00 while the other row stays white.
        assertEquals(0xFFFFCC00, second.getCurrentTextColor());
        assertEquals(0xFFFFFFFF, ((TextView) types.getChildAt(0).findViewById(R.id.event_type_name)).getCurrentTextColor());

        // Tapping the undone figure starts the event list screen for that status.
        day.findViewById(R.id.statistics_event_undone_layout).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(StatisticsEventListActivity.class.getName(), list.getComponent().getClassName());
        StatisticsEventListActivity l = Robolectric.buildActivity(StatisticsEventListActivity.class, list).setup().get();
        assertEquals("处理中事件", text(l.getWindow().getDecorView(), R.id.title_text));
        RecyclerView rows = l.findViewById(R.id.swipe_target);
        // The list fills from the stub, so the test waits for its two rows before reading the
        // recorded request.
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        BackendServer.Request sent = server.last("/edenep/merchant/work/appEvent/queryMerchantEventList");
        // The list query carries status 1, today's start date and isQueryLowerlevel 1.
        assertEquals("1", sent.param("status"));
        assertEquals(today, sent.param("startDate"));
        assertEquals("1", sent.param("isQueryLowerlevel"));
    }

    @Test
    public void monthTabAsksForTheWholeMonth() {
        // The second tab switches to the month fragment, which sends its own count query.
        activity.findViewById(R.id.select_tab2).performClick();
        TestSupport.waitFor(() -> fragmentView("month") != null && text(fragmentView("month"), R.id.statistics_event_done).equals("6"));
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        assertEquals(month, text(fragmentView("month"), R.id.statistics_time_select));
        // The test expects a month range whose start and finish dates are the month string with
        // the fixed days 01 and 31; finshDate is the parameter name as sent.
        assertEquals(month + "-01", server.last(COUNT).param("startDate"));
        assertEquals(month + "-31", server.last(COUNT).param("finshDate"));
    }
}
