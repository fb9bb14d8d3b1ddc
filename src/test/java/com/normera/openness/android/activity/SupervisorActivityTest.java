/*
 * Checks the supervisor's record list, which has three tabs: unchecked, correct and error. The tab
 * labels carry counts. setUp waits until two rows are shown and the count labels are filled. One
 * test opens an unchecked record's detail screen and deletes that record through its swipe-menu
 * item. The other checks that a delete attempt on a record that is not unchecked is refused
 * without a request. It also checks that the correct tab sends its own query and shows no delete
 * item. find walks a row's view tree to reach the menu item by its text.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.bean.SuperviseBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** A supervisor's drop-off records in three tabs; an unchecked record can be deleted. */
@RunWith(RobolectricTestRunner.class)
public class SupervisorActivityTest {

    /**
     * Path of the list query; its status and comment parameters select the tab.
     */
    static final String LIST = "/garbageclassify/app/dumping/listDump4Supervisor";
    /**
     * Path of the delete request, which carries the record id.
     */
    static final String DEL = "/garbageclassify/app/dumping/del";

    private BackendServer server;
    private SupervisorActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        activity = Robolectric.buildActivity(SupervisorActivity.class).setup().get();
        list = activity.findViewById(R.id.swipe_target);
        // Polls until two rows are laid out and the error tab label shows its count, so each test
        // starts on a filled list.
        TestSupport.waitFor(() -> list.getChildCount() == 2 && text(R.id.hand_yes).equals("错误 2"));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view showing the given text inside a row, or null. */
    static View find(View view, String text) {
        // The view itself is checked before its children, so the search is depth-first in child
        // order and returns the first match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tabsShowCountsAndAnUncheckedRecordIsOpenedAndDeleted() {
        assertEquals("未核实 2", text(R.id.hand_no));
        assertEquals("正确 2", text(R.id.handing));
        View row = list.getChildAt(0);
        assertEquals("王五", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        assertEquals("当前编号  R001", ((TextView) row.findViewById(R.id.user_no)).getText().toString());

        ((View) row.findViewById(R.id.user_name).getParent()).performClick();
        // Clicking the row container around the name starts the detail screen, which receives the
        // whole record as the supervise extra.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuperviseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("SV1", ((SuperviseBean) detail.getSerializableExtra("supervise")).getId());

        // the swipe menu's delete item
        ((View) find(row, "删除").getParent()).performClick();
        // The delete item sends a request with the record id and then shows a success toast.
        TestSupport.waitFor(() -> server.last(DEL) != null);
        assertEquals("SV1", server.last(DEL).param("id"));
        TestSupport.waitFor(() -> "记录删除成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void onlyUncheckedRecordsCanBeDeletedAndOtherTabsOfferNoDelete() {
        ((View) find(list.getChildAt(1), "删除").getParent()).performClick();
        // The second row is not unchecked, so its delete item shows a refusal toast and sends no
        // delete request.
        assertEquals("当前投递记录不可删除", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(DEL));

        // Clearing the journal makes the next list query the only one recorded, so its parameters
        // belong to the tab tap.
        server.clearJournal();
        activity.findViewById(R.id.handing_layout).performClick();
        TestSupport.waitFor(() -> server.last(LIST) != null);
        // The correct tab asks with status 1 and comment 1.
        assertEquals("1", server.last(LIST).param("status"));
        assertEquals("1", server.last(LIST).param("comment"));
        // The wait passes only once that tab's two rows show and the first has no delete item.
        TestSupport.waitFor(() -> list.getChildCount() == 2 && find(list.getChildAt(0), "删除") == null);
    }
}
