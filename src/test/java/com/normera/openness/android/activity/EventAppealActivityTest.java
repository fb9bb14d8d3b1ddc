/*
 * Opens EventAppealActivity with an EventBusinessDetail whose two flags say whether delay and
 * revoke appeals are allowed, then drives the type picker, the reason field and the submit button.
 * A successful submit posts to the complaint endpoint with the event id, a numeric complaint type
 * and the trimmed reason, then shows a toast and finishes. A reason over fifty characters is
 * refused with a toast, and the screen stays open.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.bean.EventBusinessDetail;
import com.normera.openness.android.view.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** Appeal an event, delay or revoke, with a reason. */
@RunWith(RobolectricTestRunner.class)
public class EventAppealActivityTest {

    private static final String PATH = "/edenep/merchant/work/appEvent/eventComplaint";
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "13800000001");
    }

    /**
     * delayOn and undoOn fill the detail's complain-delay and complain-undo flags. With "1"
     * meaning on, open("1", "1") offers both kinds and open("0", "1") offers only revoke.
     */
    private EventAppealActivity open(String delayOn, String undoOn) {
        EventBusinessDetail detail = new EventBusinessDetail();
        detail.setId(7);
        detail.setEventNumber("NO00007");
        detail.setIsComplainDelayOn(delayOn);
        detail.setIsComplainUndoOn(undoOn);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventAppealActivity.class)
                .putExtra("event_details", detail);
        return Robolectric.buildActivity(EventAppealActivity.class, intent).setup().get();
    }

    @Test
    public void revokeAppealPickedOnTheWheelIsSent() {
        EventAppealActivity activity = open("1", "1");
        TextView type = activity.findViewById(R.id.appeal_type_text);
        // With both kinds on, delay is the kind shown first.
        assertEquals("延时申诉", type.getText().toString());

        activity.findViewById(R.id.event_appeal_type).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wheelView)).setDefault(1);
        // The wheel was moved to index 1, the second entry, which is revoke; the ok button copies
        // that pick into the type text.
        dialog.findViewById(R.id.ok_text).performClick();
        assertEquals("撤销申诉", type.getText().toString());

        ((EditText) activity.findViewById(R.id.appeal_reason)).setText(" 已经处理过了 ");
        // The reason was padded with spaces and the opinion checked below has none, so it is
        // trimmed before sending.
        activity.findViewById(R.id.appeal_button).performClick();
        TestSupport.waitFor(activity::isFinishing);

        BackendServer.Request sent = server.last(PATH);
        assertEquals("7", sent.param("id"));
        // Revoke goes out as complaint type 2.
        assertEquals("2", sent.param("complaintType"));
        assertEquals("已经处理过了", sent.param("opinion"));
        assertEquals("事件申诉成功，等待审核", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyTheOpenKindIsOfferedAndLongReasonsAreRefused() {
        EventAppealActivity activity = open("0", "1");
        // With delay off, revoke is shown without opening the picker.
        assertEquals("撤销申诉", ((TextView) activity.findViewById(R.id.appeal_type_text)).getText().toString());

        ((EditText) activity.findViewById(R.id.appeal_reason)).setText(new String(new char[51]).replace('\0', '理'));
        // The reason holds 51 copies of one character, one past the limit of 50.
        activity.findViewById(R.id.appeal_button).performClick();
        assertEquals("申诉理由的字数请控制在50个以内", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(PATH));
        assertFalse(activity.isFinishing());
    }
}
