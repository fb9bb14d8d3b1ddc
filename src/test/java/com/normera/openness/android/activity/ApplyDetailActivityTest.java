/*
 * Opens ApplyDetailActivity for application AK001 as two signed-in accounts and checks that the
 * controls depend on the viewer. open() signs in, builds the screen with the id extra, waits for
 * the reply to fill the code and checks the fields both views share. Account 13800000002 gets the
 * cancel path, which confirms a dialog and posts submitRevoke. Account 13800000001 gets agree and
 * refuse, and refusing goes through ApplyOpinionActivity, whose result finishes the detail screen.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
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
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** A pending application's detail; its requester cancels it, its approver refuses it with an opinion. */
@RunWith(RobolectricTestRunner.class)
public class ApplyDetailActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    /**
     * Signs in before building, so the screen is created for that account.
     */
    private ApplyDetailActivity open(String account) {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), account);
        ApplyDetailActivity activity = Robolectric.buildActivity(ApplyDetailActivity.class,
                new Intent().putExtra("id", "AK001")).setup().get();
        final TextView code = activity.findViewById(R.id.apply_code_text);
        // The code text marks the moment the detail reply has been applied; the other fields are
        // read only after it.
        TestSupport.waitFor(() -> "AK001".equals(code.getText().toString()));
        assertEquals("等待审批", ((TextView) activity.findViewById(R.id.apply_status)).getText().toString());
        assertEquals("请假", ((TextView) activity.findViewById(R.id.apply_type_text)).getText().toString());
        // The duration text ends with a newline, so the expected string keeps it.
        assertEquals("2024-05-21 ( 08:00-12:00  13:00-17:00 )\n",
                ((TextView) activity.findViewById(R.id.apply_duration_text)).getText().toString());
        return activity;
    }

    @Test
    public void requesterCancelsAPendingApplication() {
        ApplyDetailActivity activity = open("13800000002");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.apply_cancel_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.apply_opinion_layout).getVisibility());
        // shown() checks ancestors as well, because a VISIBLE button inside a GONE layout is still
        // off screen.
        assertTrue(shown(activity.findViewById(R.id.apply_cancel_button)));
        assertFalse(shown(activity.findViewById(R.id.apply_agree_button)));
        assertFalse(shown(activity.findViewById(R.id.apply_refuse_button)));
        activity.findViewById(R.id.apply_cancel_button).performClick();
        // Cancelling goes through a confirm dialog; its OK view sends the revoke.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_text).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("AK001", server.last("/edenep/merchant/work/appEmployeeAskForLeave/submitRevoke").param("askCode"));
        assertEquals("撤销成功", ShadowToast.getTextOfLatestToast());
        // The screen sets RESULT_OK before finishing, so the opener can tell that the application
        // changed.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void approverRefusesWithAnOpinion() {
        ApplyDetailActivity activity = open("13800000001");
        assertEquals(View.GONE, activity.findViewById(R.id.apply_cancel_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.apply_opinion_layout).getVisibility());
        assertTrue(shown(activity.findViewById(R.id.apply_agree_button)));
        assertTrue(shown(activity.findViewById(R.id.apply_refuse_button)));
        assertFalse(shown(activity.findViewById(R.id.apply_cancel_button)));
        activity.findViewById(R.id.apply_refuse_button).performClick();
        // The refuse button starts the opinion screen, and its intent, with its extras, is used to
        // build that screen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        ApplyOpinionActivity opinion = Robolectric.buildActivity(ApplyOpinionActivity.class, started).setup().get();
        assertEquals("拒绝申请", ((TextView) opinion.findViewById(R.id.title_text)).getText().toString());
        ((TextView) opinion.findViewById(R.id.apply_opinion_edit)).setText(" 人手不足 ");
        opinion.findViewById(R.id.apply_opinion_button).performClick();
        TestSupport.waitFor(opinion::isFinishing);
        BackendServer.Request sent = server.last("/edenep/merchant/work/appEmployeeAskForLeave/submitAudit");
        // A refusal is sent as state "3".
        assertEquals("3", sent.param("state"));
        // The opinion was typed with spaces around it; the request carries it trimmed.
        assertEquals("人手不足", sent.param("approvalOpinion"));
        assertEquals("AK001", sent.param("askCode"));
        assertEquals("审批完成", ShadowToast.getTextOfLatestToast());
        // Robolectric does not route results between activities, so the opinion screen's result
        // code is handed to the detail screen by hand, which makes it finish.
        shadowOf(activity).receiveResult(started, shadowOf(opinion).getResultCode(), null);
        assertTrue(activity.isFinishing());
    }

    /** On screen: the view and every ancestor are VISIBLE. */
    private static boolean shown(View view) {
        // Climbs through getParent until the parent is not a View, which happens at the window's
        // root, and fails on the first view that is not VISIBLE.
        for (View v = view; v != null; ) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        return true;
    }
}
