/*
 * Follows the apply page into ApplyListActivity and through ApplySelectActivity's filter. The
 * first test opens the list from PersonApplyActivity and checks the two rows and the first query.
 * It then picks a state and a type, hands the filter result back by hand and checks the new query;
 * clicking a row opens the detail for its id. The second test builds the filter screen with preset
 * extras to check which buttons start checked and what an unchecked group returns.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.view.ViewGroup;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/** My applications, opened from the apply page, filtered by state and type; ApplySelectActivity's rules. */
@RunWith(RobolectricTestRunner.class)
public class ApplyListActivityTest {

    private static final String LIST = "/edenep/merchant/work/appEmployeeAskForLeave/queryAskForLevel";
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "13800000001");
    }

    /**
     * Has the adapter inflate a fresh row rather than reading the ListView's children, so it works
     * whether or not the row has been laid out.
     */
    private static String status(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.user_status)).getText().toString();
    }

    /**
     * Buttons are found by their position among the group's children, so index i is the i-th child
     * of that layout.
     */
    private static ToggleButton button(Activity select, int layout, int index) {
        return (ToggleButton) ((ViewGroup) select.findViewById(layout)).getChildAt(index);
    }

    @Test
    public void listsMyApplicationsAndFiltersThem() {
        PersonApplyActivity apply = Robolectric.buildActivity(PersonApplyActivity.class,
                new Intent().putExtra("count", 2)).setup().get();
        assertEquals("2", ((TextView) apply.findViewById(R.id.person_apply_text)).getText().toString());
        apply.findViewById(R.id.person_apply_layout).performClick();
        Intent open = shadowOf(apply).getNextStartedActivity();
        ApplyListActivity activity = Robolectric.buildActivity(ApplyListActivity.class, open).setup().get();
        final ListView list = activity.findViewById(R.id.apply_list_layout);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("等待审批", status(list, 0));
        assertEquals("已撤销申请", status(list, 1));
        // The first query goes out with queryType "0".
        assertEquals("0", server.last(LIST).param("queryType"));

        activity.findViewById(R.id.apply_list_time).performClick();
        Intent filter = shadowOf(activity).getNextStartedActivity();
        Activity select = Robolectric.buildActivity(ApplySelectActivity.class, filter).setup().get();
        // No filter has been chosen yet, so the first status button starts checked.
        assertEquals(true, button(select, R.id.apply_status_layout, 0).isChecked());
        button(select, R.id.apply_status_layout, 1).performClick();
        button(select, R.id.apply_type_layout, 2).performClick();
        select.findViewById(R.id.apply_confirm_button).performClick();
        // Clearing the journal makes server.last(LIST) null until the filtered query arrives, so
        // the first query cannot satisfy the wait below.
        server.clearJournal();
        shadowOf(activity).receiveResult(filter, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        TestSupport.waitFor(() -> server.last(LIST) != null);
        // Status button 1 becomes state "1" and type button 2 becomes leaveType "2"; current is
        // sent as "1".
        assertEquals("1", server.last(LIST).param("state"));
        assertEquals("2", server.last(LIST).param("leaveType"));
        assertEquals("1", server.last(LIST).param("current"));

        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("AK001", detail.getStringExtra("id"));
    }

    @Test
    public void selectShowsTheFilterInForceAndUncheckingMeansAll() {
        Activity select = Robolectric.buildActivity(ApplySelectActivity.class,
                new Intent().putExtra("status", 3).putExtra("type", 2)).setup().get();
        assertEquals(true, button(select, R.id.apply_status_layout, 3).isChecked());
        assertEquals(false, button(select, R.id.apply_status_layout, 0).isChecked());
        assertEquals(true, button(select, R.id.apply_type_layout, 2).isChecked());
        button(select, R.id.apply_status_layout, 3).performClick();
        select.findViewById(R.id.apply_confirm_button).performClick();
        Intent result = shadowOf(select).getResultIntent();
        // Unchecking the only checked status button leaves no status, which comes back as an empty
        // string; the type stays "2".
        assertEquals("", result.getStringExtra("status"));
        assertEquals("2", result.getStringExtra("type"));
    }
}
