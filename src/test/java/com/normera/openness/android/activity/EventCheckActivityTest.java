package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.bean.Business;
import com.normera.openness.android.bean.EventBusinessDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** J22: reject an appeal with an opinion. */
@RunWith(RobolectricTestRunner.class)
public class EventCheckActivityTest {

    private static final String PATH = "/edenep/merchant/work/appEvent/complaintAudit";
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "13800000001");
    }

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

    @Test
    public void rejectionIsSentWithTheOpinion() {
        EventCheckActivity activity = open("1");
        assertEquals("延迟申诉", text(activity, R.id.event_appeal));
        assertEquals("李四", text(activity, R.id.event_appealer));
        assertEquals("路远需要延时", text(activity, R.id.event_reason));

        ((EditText) activity.findViewById(R.id.check_reason)).setText("理由不足");
        activity.findViewById(R.id.check_button).performClick();
        TestSupport.waitFor(activity::isFinishing);

        BackendServer.Request sent = server.last(PATH);
        assertEquals("7", sent.param("id"));
        assertEquals("0", sent.param("auditType"));
        assertEquals("理由不足", sent.param("opinion"));
        assertEquals("0", sent.param("extendMinute"));
        assertEquals("事件审核完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void revokeAppealShownAndLongOpinionRefused() {
        EventCheckActivity activity = open("2");
        assertEquals("事件撤销申诉", text(activity, R.id.event_appeal));

        ((EditText) activity.findViewById(R.id.check_reason)).setText(new String(new char[51]).replace('\0', '理'));
        activity.findViewById(R.id.check_button).performClick();
        assertEquals("审核意见的字数请控制在50个以内", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(PATH));
        assertFalse(activity.isFinishing());
    }
}
