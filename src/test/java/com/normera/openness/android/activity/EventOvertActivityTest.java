/*
 * Checks EventOvertActivity, which force-closes event 7 with a typed reason. setUp signs in,
 * registers a Reloads subscriber on the default EventBus and builds the screen from an
 * EventBusinessDetail. tearDown drains the main looper and unregisters the subscriber, so it
 * cannot leak into later tests. On the success path the coercion request is sent and a tip dialog
 * appears; only when that dialog's button is pressed is one MessageEvent posted and the screen
 * finished. The two refusal tests check that a blank reason, or missing details, sends nothing.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.bean.EventBusinessDetail;
import com.normera.openness.android.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;

/** Force-close an event with a reason; the lists reload. */
@RunWith(RobolectricTestRunner.class)
public class EventOvertActivityTest {

    /**
     * Endpoint that receives the force-close, with the event id and coercionCause.
     */
    private static final String PATH = "/edenep/merchant/work/appEvent/coercion";
    private BackendServer server;
    private EventOvertActivity activity;

    /** Collects the reload events the screens post. */
    public static class Reloads {
        /**
         * EventBus delivers on the posting thread by default, so the list is filled during the
         * dialog click, before the assertions read it.
         */
        public final List<MessageEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(MessageEvent event) {
            events.add(event);
        }
    }

    /**
     * JUnit creates a new test object for each method, so every test starts with an empty list.
     */
    private final Reloads reloads = new Reloads();

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        // Registered before the activity is built, so any post made during the test lands in
        // reloads.
        EventBus.getDefault().register(reloads);
        EventBusinessDetail detail = new EventBusinessDetail();
        detail.setId(7);
        detail.setEventTypeName("道路保洁");
        detail.setEventNumber("NO00007");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventOvertActivity.class)
                .putExtra("event_details", detail);
        // setup() runs through resume, so event_code already shows the number when the first test
        // reads it.
        activity = Robolectric.buildActivity(EventOvertActivity.class, intent).setup().get();
    }

    /** ButterKnife's click debounce re-arms through a posted runnable; run it so later clicks count. */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(reloads);
    }

    @Test
    public void closeIsSentAndConfirmedThenListsReload() {
        assertEquals("NO00007", ((TextView) activity.findViewById(R.id.event_code)).getText().toString());
        ((EditText) activity.findViewById(R.id.superducat_reson)).setText("重复上报");
        // The click only starts the request, and its answer comes back asynchronously, so the test
        // waits below instead of reading the dialog at once.
        activity.findViewById(R.id.superducat_button).performClick();
        // the success dialog (the request's progress dialog may come first)
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tip) != null);

        // The request must carry the event id from the extra and the typed reason as
        // coercionCause.
        BackendServer.Request sent = server.last(PATH);
        assertEquals("7", sent.param("id"));
        assertEquals("重复上报", sent.param("coercionCause"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("事件结束成功", ((TextView) dialog.findViewById(R.id.tip)).getText().toString());

        // The reload is posted only when this button is pressed, and the same press finishes the
        // screen.
        dialog.findViewById(R.id.attendance_btn).performClick();
        // Exactly one event is expected, so a second post from the flow would fail here.
        assertEquals(1, reloads.events.size());
        assertEquals(1, reloads.events.get(0).getIsLoadData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blankReasonIsRefused() {
        ((EditText) activity.findViewById(R.id.superducat_reson)).setText("   ");
        // A reason of only spaces is treated as empty. The toast appears at once, and neither a
        // request nor any dialog is created.
        activity.findViewById(R.id.superducat_button).performClick();
        assertEquals("请输入事件结束理由", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(PATH));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Opened without the event's details, a submit sends nothing (and does not crash). */
    @Test
    public void submitWithoutDetailsSendsNothing() {
        // Rebuilt without extras, replacing the activity from setUp. The fixed 300 ms sleep gives
        // any request time to reach the server before the check.
        activity = Robolectric.buildActivity(EventOvertActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.superducat_reson)).setText("重复上报");
        activity.findViewById(R.id.superducat_button).performClick();
        TestSupport.sleep(300);
        assertNull(server.last(PATH));
    }
}
