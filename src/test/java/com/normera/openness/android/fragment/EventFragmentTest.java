/*
 * Drives the event list fragment inside a bare BaseActivity against the backend stub. setUp adds
 * the fragment and waits until the tab labels show their counts and the pending list holds its two
 * rows. The tests then switch tabs, refresh, load more and click rows, checking the page
 * parameters the server received through server.last and clearJournal. One test answers the
 * pending endpoint with edited data and restores the default answer afterwards, and one signs in a
 * user without responsibilities.
 */
package com.normera.openness.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.activity.BaseActivity;
import com.normera.openness.android.activity.EventDetalisActivity;
import com.normera.openness.android.activity.EventDetalisSuperviseActivity;
import com.normera.openness.android.bean.EventBusinessDetail;
import com.normera.openness.android.bean.MessageEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;

import stubs.server.BackendServer;

/** The event list tabs with refresh and load-more. */
@RunWith(RobolectricTestRunner.class)
public class EventFragmentTest {

    /**
     * Endpoint for the supervise list, paged by current and pageSize.
     */
    private static final String AGENT = "/edenep/merchant/work/appEvent/queryAgentEventList";
    /**
     * Endpoint for the pending list; its default answer is read from BackendServer.DEFAULT_DATA
     * under this path.
     */
    private static final String PENDING = "/edenep/merchant/work/appEvent/quryMerchantEventListByPending";

    private BackendServer server;
    private BaseActivity activity;
    private EventFragment fragment;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        server = TestSupport.server();
        TestSupport.signIn(app, "13800000001");
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        fragment = new EventFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The wait covers the counts of two tabs and the two pending rows, all of which load
        // asynchronously.
        TestSupport.waitFor(() -> fragment.supervisesYes.getText().toString().equals("督办(16)")
                && fragment.handYes.getText().toString().equals("已处理(2)")
                && fragment.mRecyclerAdapter.getItemCount() == 2);
    }

    @Test
    public void pendingTabListsEventsAndOpensDetail() {
        assertEquals("未处理(2)", fragment.handNo.getText().toString());
        fragment.mRecyclerView.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetalisActivity.class.getName(), next.getComponent().getClassName());
        // The row's event reaches the detail screen as a parcelable under event_details.
        assertEquals("EV001", ((EventBusinessDetail) next.getParcelableExtra("event_details")).getEventId());
    }

    @Test
    public void superviseTabPagesOnLoadMoreAndRestartsOnRefresh() {
        activity.findViewById(R.id.supervises_layout).performClick();
        // Page 1 brings 15 of the 16 rows that the tab label counts.
        TestSupport.waitFor(() -> fragment.mRecyclerAdapter.getItemCount() == 15);
        assertEquals("1", server.last(AGENT).param("current"));

        fragment.mSwipeToLoadLayout.setLoadingMore(true);
        // Worked numbers: page 2 with page size 15 adds the 16th row, and 15 + 1 equals the count
        // of 16, so the list is complete.
        TestSupport.waitFor(() -> fragment.mRecyclerAdapter.getItemCount() == 16);
        assertEquals("2", server.last(AGENT).param("current"));
        assertEquals("15", server.last(AGENT).param("pageSize"));

        // every row is loaded: no third page is asked for
        server.clearJournal();
        // The journal was just cleared, so a null last request proves that this load-more sent
        // nothing and only showed the toast.
        fragment.mSwipeToLoadLayout.setLoadingMore(true);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.last(AGENT));

        // A refresh starts over from page 1, so the 16 rows are replaced by 15.
        fragment.mSwipeToLoadLayout.setRefreshing(true);
        TestSupport.waitFor(() -> fragment.mRecyclerAdapter.getItemCount() == 15);
        assertEquals("1", server.last(AGENT).param("current"));

        fragment.mRecyclerView.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetalisSuperviseActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anAddressWithAPercentSignIsListed() throws Exception {
        JsonObject original;
        // The default answer is read from the data file and deep-copied, so the edit changes only
        // the copy and the original can be put back.
        try (FileReader reader = new FileReader(BackendServer.DEFAULT_DATA)) {
            original = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject(PENDING);
        }
        JsonObject pending = original.deepCopy();
        // The first record's address gets a percent sign, which must reach the row text unchanged.
        pending.getAsJsonArray("records").get(0).getAsJsonObject().addProperty("eventAddress", "长安街1号 5%坡道");
        server.answer(PENDING, pending);
        try {
            fragment.mSwipeToLoadLayout.setRefreshing(true);
            TestSupport.waitFor(() -> ((TextView) fragment.mRecyclerView.getChildAt(0).findViewById(R.id.event_location))
                    .getText().toString().startsWith("长安街1号 5%坡道"));
        } finally {
            // Restoring the default answer in finally keeps the edited data away from later
            // requests even when the wait fails.
            server.answer(PENDING, original);
        }
    }

    @Test
    public void userWithoutResponsibilitiesSeesTheTabsAndReloads() {
        // 13800000003 is no top org admin and has no responsibility list
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "13800000003");
        // A new fragment replaces the first one so that it is built for the user now signed in.
        EventFragment other = new EventFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, other).commitNow();
        // The supervise tab is hidden for this user and the pending count is 0.
        assertEquals(View.GONE, other.supervisesLayout.getVisibility());
        assertEquals("未处理(0)", other.handNo.getText().toString());

        // The journal is cleared before the reload event, so any supervise list request the event
        // causes would be seen.
        server.clearJournal();
        MessageEvent reload = new MessageEvent();
        reload.setIsLoadData(1);
        // The reload event with isLoadData 1 must not ask for the supervise list.
        other.onLoadAgain(reload);
        assertEquals(null, server.last(AGENT));
    }
}
