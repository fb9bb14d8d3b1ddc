/*
 * Drives GroupMembersActivity under Robolectric against the local BackendServer after signing in.
 * open builds the screen for group G001 as manager or plain member and waits until the list holds
 * two members. row lays the RecyclerView out so that view holders exist for reading names and
 * pressing buttons. The manager test filters with the search box, removes the match through the
 * confirm dialog, checks the request the backend received, then backs out and reads the member
 * count handed back. The other test checks which controls a plain member sees.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

/** A group's members — list, filter, remove. */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersActivityTest {

    /**
     * Path of the request that removes members; server.last looks up the latest request recorded
     * under it.
     */
    private static final String HANDLE = "/edenep/merchant/work/appMessageGroup/invitingGroup";

    private Application app;
    private BackendServer server;
    private GroupMembersActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.server();
        TestSupport.signIn(app, "13800000001");
    }

    private void open(boolean manager) {
        activity = Robolectric.buildActivity(GroupMembersActivity.class, new Intent(app, GroupMembersActivity.class)
                .putExtra("groupId", "G001").putExtra("isManager", manager)).setup().get();
        // Members load asynchronously from the backend, so rows read before the count reaches 2
        // would have no holders yet.
        TestSupport.waitFor(() -> activity.mRecyclerView.getAdapter().getItemCount() == 2);
    }

    private View row(int position) {
        RecyclerView list = activity.mRecyclerView;
        // Robolectric does not lay views out by itself, so the list is measured and laid out at a
        // fixed 480x2000 before asking for a holder; without this no holder is found for the
        // position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String name(int position) {
        return ((TextView) row(position).findViewById(R.id.group_member_name)).getText().toString();
    }

    @Test
    public void managerListsFiltersAndRemovesAMember() {
        open(true);
        assertEquals("张三", name(0));
        assertEquals("李四", name(1));

        activity.serachPerson.setText("李");
        // One typed character narrows the adapter at once, with no wait, to the single member
        // whose name contains it.
        assertEquals(1, activity.mRecyclerView.getAdapter().getItemCount());
        assertEquals("李四", name(0));

        row(0).findViewById(R.id.group_member_remove).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_ok_text).performClick();
        // The request arrives asynchronously, so the test polls until the backend has recorded it.
        TestSupport.waitFor(() -> server.last(HANDLE) != null);
        BackendServer.Request sent = server.last(HANDLE);
        assertEquals("G001", sent.param("groupId"));
        assertEquals("1", sent.param("optType"));
        // Removed members go in the body as a JSON array of employee ids; optType 1 marks removal,
        // against 0 for the add in GroupMembersAddActivityTest.
        assertEquals("[\"E002\"]", sent.body);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back sets a result intent whose memberSize is still 2 after the removal; the default 0
        // would only show if the extra were missing.
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("memberSize", 0));
    }

    /** A plain member sees neither remove nor add. */
    @Test
    public void memberCannotRemoveOrAdd() {
        open(false);
        assertEquals(View.GONE, row(0).findViewById(R.id.group_member_remove).getVisibility());
        // INVISIBLE rather than GONE, so the add control still takes its layout space.
        assertEquals(View.INVISIBLE, activity.confirmIm.getVisibility());
    }
}
