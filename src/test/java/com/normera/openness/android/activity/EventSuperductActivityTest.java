/*
 * Checks EventSuperductActivity, which reports event 7 upward with a typed reason. setUp signs in
 * and builds the screen from an EventBusinessDetail carrying an id and a type name. The success
 * test waits for the screen to finish after the asynchronous request and then reads what the
 * server received. The refusal test shows that an empty reason stops the press with a toast.
 * tearDown drains the main looper between tests.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.bean.EventBusinessDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** Report an event up with a reason. */
@RunWith(RobolectricTestRunner.class)
public class EventSuperductActivityTest {

    /**
     * Report-up endpoint, which receives the event id and the reason as opinion.
     */
    private static final String PATH = "/edenep/merchant/work/appEvent/reportUp";
    private BackendServer server;
    private EventSuperductActivity activity;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        // The id becomes the sent id parameter, and the type name fills event_type.
        EventBusinessDetail detail = new EventBusinessDetail();
        detail.setId(7);
        detail.setEventTypeName("道路保洁");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventSuperductActivity.class)
                .putExtra("event_details", detail);
        // setup() runs through resume, so the type is already shown when the first test reads it.
        activity = Robolectric.buildActivity(EventSuperductActivity.class, intent).setup().get();
    }

    /** ButterKnife's click debounce re-arms through a posted runnable; run it so later clicks count. */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportIsSentWithTheReason() {
        assertEquals("道路保洁", ((TextView) activity.findViewById(R.id.event_type)).getText().toString());
        ((EditText) activity.findViewById(R.id.superducat_reson)).setText("超出处理能力");
        activity.findViewById(R.id.superducat_button).performClick();
        // The request answers asynchronously, so the test polls until the activity finishes before
        // checking the server and the toast.
        TestSupport.waitFor(activity::isFinishing);

        BackendServer.Request sent = server.last(PATH);
        assertEquals("7", sent.param("id"));
        assertEquals("超出处理能力", sent.param("opinion"));
        assertEquals("事件上报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyReasonIsRefused() {
        // Nothing is typed, so the reason is empty and the press is refused at once.
        activity.findViewById(R.id.superducat_button).performClick();
        assertEquals("请输入事件上报理由", ShadowToast.getTextOfLatestToast());
        // No report-up request was recorded, so the check happens before anything is sent.
        assertNull(server.last(PATH));
    }
}
