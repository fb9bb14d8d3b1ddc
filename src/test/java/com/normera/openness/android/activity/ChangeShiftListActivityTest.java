/*
 * Walks ChangeShiftListActivity from its first load through a name search, a filter chosen in
 * ChangeShiftSelectActivity, and a record opened in ChangeShiftDetailsActivity. Each stage is
 * checked through the parameters of the last getChangeShiftList request. server.clearJournal
 * before a stage makes server.last return null until a new request arrives, so a wait cannot be
 * satisfied by an earlier request. Screens are built from the intents the list starts, and the
 * filter's result is passed back by the test.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/** Change-shift records, searched and filtered, and one record's detail. */
@RunWith(RobolectricTestRunner.class)
public class ChangeShiftListActivityTest {

    private static final String LIST = "/edenep/merchant/work/appEmployeeChangeShift/getChangeShiftList";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "13800000001");
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsFiltersAndOpensARecord() {
        ChangeShiftListActivity activity = Robolectric.buildActivity(ChangeShiftListActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.person_list);
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        assertEquals("李四的请假调班", text(list.getChildAt(0), R.id.person_name));
        // The first load asks with dateType 0 and no filter chosen.
        assertEquals("0", server.last(LIST).param("dateType"));

        server.clearJournal();
        ((TextView) activity.findViewById(R.id.person_search)).setText("李");
        TestSupport.waitFor(() -> server.last(LIST) != null);
        assertEquals("李", server.last(LIST).param("employeeName"));

        activity.findViewById(R.id.select_text).performClick();
        Intent filter = shadowOf(activity).getNextStartedActivity();
        Activity select = Robolectric.buildActivity(ChangeShiftSelectActivity.class, filter).setup().get();
        ((ViewGroup) select.findViewById(R.id.apply_status_layout)).getChildAt(2).performClick();
        ((ViewGroup) select.findViewById(R.id.apply_type_layout)).getChildAt(1).performClick();
        select.findViewById(R.id.apply_confirm_button).performClick();
        // The journal is cleared after the filter is confirmed but before its result is delivered,
        // so the wait below sees only the request made in response to that result.
        server.clearJournal();
        shadowOf(activity).receiveResult(filter, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        TestSupport.waitFor(() -> server.last(LIST) != null);
        assertEquals("2", server.last(LIST).param("dateType"));
        assertEquals("1", server.last(LIST).param("queryScope"));
        assertEquals("李", server.last(LIST).param("employeeName"));

        // Rows are polled again because the filtered reply rebuilds the list.
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The first record's code CS001 travels as the id extra and is sent as changeShiftCode in
        // the detail request.
        assertEquals("CS001", open.getStringExtra("id"));
        ChangeShiftDetailsActivity detail = Robolectric.buildActivity(ChangeShiftDetailsActivity.class, open).setup().get();
        final ExpandableListView days = detail.findViewById(R.id.detail_list);
        TestSupport.waitFor(() -> days.getExpandableListAdapter() != null);
        assertEquals("CS001", server.last("/edenep/merchant/work/appEmployeeChangeShift/getChangeShiftDetail").param("changeShiftCode"));
        // create_name is read from the decor view because the text helper takes a View, not an
        // activity.
        assertEquals("张三", text(detail.getWindow().getDecorView(), R.id.create_name));
        assertEquals(2, days.getExpandableListAdapter().getGroupCount());
        // In the first day group, slot 0 was taken and shows the substitute's label, while slot 1
        // has an empty select label.
        android.view.View taken = days.getExpandableListAdapter().getChildView(0, 0, false, null, days);
        assertEquals("08:00-12:00", text(taken, R.id.itemname_tv));
        assertEquals("李四替班", text(taken, R.id.item_select));
        assertEquals("", text(days.getExpandableListAdapter().getChildView(0, 1, true, null, days), R.id.item_select));
    }
}
