/*
 * Covers auditing an appeal on EventCheckActivity. One test arrives the way a user would:
 * serveAppealedDetail rewrites the server data so the event is under appeal and belongs to the
 * signed-in employee, and EventDetalisActivity loads that detail. The reject entry on its action
 * sheet then starts EventCheckActivity, which posts the rejection with audit type 0, the opinion
 * and zero extension minutes. The other test builds EventCheckActivity directly from a hand-made
 * detail and appeal to check the revoke label and the 50-character opinion limit. A flag lets
 * tearDown restart the server after a test that swapped its data.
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

/** The reporter audits an appeal from the event detail and rejects it with an opinion. */
@RunWith(RobolectricTestRunner.class)
public class EventCheckActivityTest {

    private static final String PATH = "/edenep/merchant/work/appEvent/complaintAudit";
    private static final String DETAIL = "/edenep/merchant/work/appEvent/queryMerchantEvent";
    private BackendServer server;
    /**
     * Set once the server's data has been swapped, so tearDown restarts it with the no-argument
     * start().
     */
    private boolean restart;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "13800000001");
    }

    /**
     * Builds the check screen directly with an appeal in operation state 8 and the given complaint
     * type.
     */
    private EventCheckActivity open(String complaintType) {
        EventBusinessDetail detail = new EventBusinessDetail();
        detail.setId(7);
        detail.setEventCategoryName("路面垃圾");
        detail.setEventTypeName("道路保洁");
        Business appeal = new Business();
        appeal.setOperationState("8");
        appeal.setComplaintType(complaintType);
        appeal.setSponsorName("李四");
        appeal.setOpinion("路远需要延时");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventCheckActivity.class)
                .putExtra("event_details", detail).putExtra("eventCheck", appeal);
        return Robolectric.buildActivity(EventCheckActivity.class, intent).setup().get();
    }

    private static String text(EventCheckActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Restarts the stand-in with the detail under appeal (state 7), reported and received by the signed-in E001. */
    private void serveAppealedDetail() throws IOException {
        JsonObject data;
        // The default data is a JSON object keyed by request path, and the detail response is
        // edited in place below.
        try (Reader reader = new FileReader(BackendServer.DEFAULT_DATA)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        JsonObject event = data.getAsJsonObject(DETAIL);
        event.addProperty("eventState", "7");
        event.addProperty("reportPerson", "E001");
        event.addProperty("receiver", "E001");
        // Appends a delay appeal, complaint type 1, to the history; its sponsor and opinion are
        // the texts read back later on the check screen.
        event.getAsJsonArray("businessList").add(JsonParser.parseString("{\"operationState\":\"8\",\"complaintType\":\"1\","
                + "\"sponsorName\":\"李四\",\"opinion\":\"路远需要延时\",\"photoSrc\":[]}"));
        // Written under target with a fixed name, so each run overwrites the same file.
        File file = new File("target/t3b-appealed.json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The server is restarted to serve the new file, which is why restart is set for tearDown.
        server.stop();
        server.start(file);
        restart = true;
    }

    @After
    public void tearDown() throws IOException {
        // Runs pending main-looper work before any restart of the server.
        shadowOf(Looper.getMainLooper()).idle();
        if (restart) {
            server.stop();
            server.start();
        }
    }

    @Test
    public void reporterRejectsTheAppealFromTheDetail() throws IOException {
        serveAppealedDetail();
        EventBusinessDetail event = new EventBusinessDetail();
        event.setEventId("EV001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetalisActivity.class).putExtra("event_details", event);
        ActivityController<EventDetalisActivity> controller = Robolectric.buildActivity(EventDetalisActivity.class, intent).setup();
        final EventDetalisActivity detail = controller.get();
        TestSupport.waitFor(() -> "审核中".equals(detail.eventStatus.getText().toString()));
        detail.findViewById(R.id.handle_button).performClick();
        // Picks the reject entry on the action sheet opened by the handle button.
        ShadowDialog.getLatestDialog().findViewById(R.id.event_check_failure).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // The detail screen is destroyed once its started intent has been captured.
        controller.destroy();
        assertEquals(EventCheckActivity.class.getName(), next.getComponent().getClassName());

        EventCheckActivity activity = Robolectric.buildActivity(EventCheckActivity.class, next).setup().get();
        // Complaint type 1 from the served history gets the delay label.
        assertEquals("延迟申诉", text(activity, R.id.event_appeal));
        assertEquals("李四", text(activity, R.id.event_appealer));
        assertEquals("路远需要延时", text(activity, R.id.event_reason));
        ((EditText) activity.findViewById(R.id.check_reason)).setText("理由不足");
        activity.findViewById(R.id.check_button).performClick();
        TestSupport.waitFor(activity::isFinishing);

        BackendServer.Request sent = server.last(PATH);
        // The id 1 comes from the served detail, since the event in the intent carried only an
        // event id.
        assertEquals("1", sent.param("id"));
        // This rejection is sent as audit type 0 with no extra minutes.
        assertEquals("0", sent.param("auditType"));
        assertEquals("理由不足", sent.param("opinion"));
        assertEquals("0", sent.param("extendMinute"));
        assertEquals("事件审核完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void revokeAppealShownAndLongOpinionRefused() {
        EventCheckActivity activity = open("2");
        // Complaint type 2 gets the revoke label.
        assertEquals("事件撤销申诉", text(activity, R.id.event_appeal));

        ((EditText) activity.findViewById(R.id.check_reason)).setText(new String(new char[51]).replace('\0', '理'));
        // The same 51-character input is checked against the opinion limit of 50.
        activity.findViewById(R.id.check_button).performClick();
        assertEquals("审核意见的字数请控制在50个以内", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(PATH));
        assertFalse(activity.isFinishing());
    }
}
