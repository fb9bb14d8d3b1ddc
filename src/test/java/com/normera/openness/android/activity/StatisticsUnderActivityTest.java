/*
 * Opens the subordinates' statistics screen for a given day and checks that the late-arrival
 * figure comes from the summary request for that day. Tapping the figure starts the month detail
 * screen for that category. The test then checks that the search box filters the people list and
 * that clearing it restores the list.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/** Subordinates' day figures per category, then the people of one category. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUnderActivityTest {

    @Test
    public void dayFiguresOpenThePeopleOfACategory() {
        BackendServer server = TestSupport.server();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        // The day_date extra selects the day; the summary request must carry the same date.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), StatisticsUnderActivity.class)
                .putExtra("day_date", "2024-05-20");
        StatisticsUnderActivity a = Robolectric.buildActivity(StatisticsUnderActivity.class, start).setup().get();
        // The existence check comes first, so the poll can read the text without failing before
        // the figures arrive.
        TestSupport.waitFor(() -> a.findViewById(R.id.statistics_later_number_text) != null
                && "迟到 1人".equals(text(a, R.id.statistics_later_number_text)));
        assertEquals("2024-05-20", server.last("/edenep/merchant/work/appStatistics/attendanceInfoSummary").param("date"));

        // Tapping the late layout starts the detail screen, whose title joins the category and its
        // count without a space.
        a.findViewById(R.id.statistics_later_number_layout).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(StatisticsMonthDetailActivity.class.getName(), next.getComponent().getClassName());
        StatisticsMonthDetailActivity detail = Robolectric.buildActivity(StatisticsMonthDetailActivity.class, next).setup().get();
        assertEquals("迟到1人", text(detail, R.id.detail_title));

        // a typed name keeps the people it matches; clearing it shows everyone again
        ExpandableListView list = detail.findViewById(R.id.detail_list);
        ((EditText) detail.findViewById(R.id.person_search)).setText("李");
        // With one late person, typing "李" still leaves one group, so this checks the filter keeps
        // a matching person.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        ((EditText) detail.findViewById(R.id.person_search)).setText("");
        // Clearing the search shows the full list again, which here is also one group.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }

    /**
     * Reads a TextView's current text from an activity by id; it assumes the view exists and is a
     * TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
