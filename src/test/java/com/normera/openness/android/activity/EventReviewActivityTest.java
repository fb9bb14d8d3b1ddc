/*
 * Drives the review path from EventDetalisActivity into EventReviewActivity against BackendServer.
 * serveReviewedDetail rewrites the default data so the detail endpoint returns an event awaiting
 * review with one handling record. It then restarts the server on that file and sets restart,
 * which tearDown uses to bring the server back on its default data. The main test opens the
 * detail, waits for its status, picks the reject option and builds the review screen from the
 * intent the detail started. The second test checks that a blank reason is refused before any
 * request is sent.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.bean.Business;
import com.normera.openness.android.bean.EventBusinessDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.server.BackendServer;

/** The reporter reviews a handled event from the detail and rejects it with a reason. */
@RunWith(RobolectricTestRunner.class)
public class EventReviewActivityTest {

    /**
     * Review endpoint, which receives the id, checkType and opinion.
     */
    private static final String PATH = "/edenep/merchant/work/appEvent/checkAudit";
    /**
     * Detail endpoint whose entry in the data file serveReviewedDetail rewrites.
     */
    private static final String DETAIL = "/edenep/merchant/work/appEvent/queryMerchantEvent";
    private BackendServer server;
    /**
     * Set only by serveReviewedDetail, so tearDown restarts the server only when a test has
     * swapped its data.
     */
    private boolean restart;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "13800000001");
    }

    /** Restarts the stand-in with the detail under review (state 9), reported and received by the signed-in E001. */
    private void serveReviewedDetail() throws IOException {
        JsonObject data;
        // Starts from the default data file so every other endpoint keeps answering as usual; only
        // the detail entry changes.
        try (Reader reader = new FileReader(BackendServer.DEFAULT_DATA)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        JsonObject event = data.getAsJsonObject(DETAIL);
        event.addProperty("eventState", "9");
        event.addProperty("reportPerson", "E001");
        event.addProperty("receiver", "E001");
        // Appends a handling record. Its sponsorName and opinion are what the review screen later
        // shows as appealer and reason.
        event.getAsJsonArray("businessList").add(JsonParser.parseString("{\"operationState\":\"11\","
                + "\"sponsorName\":\"李四\",\"opinion\":\"已清理干净\",\"photoSrc\":[]}"));
        // Written under target; Files.write truncates an existing file, so each run replaces it.
        File file = new File("target/t3b-reviewed.json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The data file is given to start, so the server has to be stopped and started again
        // before the rewritten detail is served.
        server.stop();
        server.start(file);
        restart = true;
    }

    @After
    public void tearDown() throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        // Restoring the default data keeps the rewritten detail from reaching tests that run
        // later.
        if (restart) {
            server.stop();
            server.start();
        }
    }

    @Test
    public void reporterRejectsTheHandlingFromTheDetail() throws IOException {
        serveReviewedDetail();
        EventBusinessDetail event = new EventBusinessDetail();
        // Only eventId is set; the detail screen fills the rest from the detail endpoint, which
        // now answers with the rewritten entry.
        event.setEventId("EV001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetalisActivity.class).putExtra("event_details", event);
        ActivityController<EventDetalisActivity> controller = Robolectric.buildActivity(EventDetalisActivity.class, intent).setup();
        final EventDetalisActivity detail = controller.get();
        // Waiting for 复核中 ensures the rewritten detail has loaded before the handle button is
        // pressed.
        TestSupport.waitFor(() -> "复核中".equals(detail.eventStatus.getText().toString()));
        detail.findViewById(R.id.handle_button).performClick();
        // Choosing event_check_failure in the dialog starts EventReviewActivity, and that intent
        // is reused unchanged below.
        ShadowDialog.getLatestDialog().findViewById(R.id.event_check_failure).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // Destroying the detail screen first leaves the review screen as the only live activity.
        controller.destroy();
        assertEquals(EventReviewActivity.class.getName(), next.getComponent().getClassName());

        EventReviewActivity activity = Robolectric.buildActivity(EventReviewActivity.class, next).setup().get();
        assertEquals("李四", ((TextView) activity.findViewById(R.id.event_appealer)).getText().toString());
        assertEquals("已清理干净", ((TextView) activity.findViewById(R.id.event_reason)).getText().toString());
        ((EditText) activity.findViewById(R.id.check_reason)).setText("现场仍有垃圾");
        activity.findViewById(R.id.check_button).performClick();
        TestSupport.waitFor(activity::isFinishing);

        BackendServer.Request sent = server.last(PATH);
        assertEquals("1", sent.param("id"));
        // A rejection sends checkType 0, with the typed reason as opinion.
        assertEquals("0", sent.param("checkType"));
        assertEquals("现场仍有垃圾", sent.param("opinion"));
        assertEquals("事件复核完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyReasonIsRefused() {
        EventBusinessDetail detail = new EventBusinessDetail();
        detail.setId(7);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventReviewActivity.class)
                .putExtra("event_details", detail).putExtra("eventReview", new Business());
        // Built directly with an empty Business as eventReview, so the refusal path needs no
        // server data.
        EventReviewActivity activity = Robolectric.buildActivity(EventReviewActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.check_reason)).setText("  ");
        // A reason of only spaces counts as empty, so the toast appears and no request is made.
        activity.findViewById(R.id.check_button).performClick();
        assertEquals("请输入驳回理由", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(PATH));
        // After the refusal the screen stays open.
        assertFalse(activity.isFinishing());
    }
}
