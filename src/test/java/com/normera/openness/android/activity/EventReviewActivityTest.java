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

/** J23: reject a handled event on review, with a reason. */
@RunWith(RobolectricTestRunner.class)
public class EventReviewActivityTest {

    private static final String PATH = "/edenep/merchant/work/appEvent/checkAudit";
    private BackendServer server;
    private EventReviewActivity activity;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        EventBusinessDetail detail = new EventBusinessDetail();
        detail.setId(7);
        detail.setEventCategoryName("路面垃圾");
        Business review = new Business();
        review.setOperationState("11");
        review.setSponsorName("李四");
        review.setOpinion("已清理干净");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventReviewActivity.class)
                .putExtra("event_details", detail).putExtra("eventReview", review);
        activity = Robolectric.buildActivity(EventReviewActivity.class, intent).setup().get();
    }

    @Test
    public void rejectionIsSentWithTheReason() {
        assertEquals("李四", ((TextView) activity.findViewById(R.id.event_appealer)).getText().toString());
        assertEquals("已清理干净", ((TextView) activity.findViewById(R.id.event_reason)).getText().toString());

        ((EditText) activity.findViewById(R.id.check_reason)).setText("现场仍有垃圾");
        activity.findViewById(R.id.check_button).performClick();
        TestSupport.waitFor(activity::isFinishing);

        BackendServer.Request sent = server.last(PATH);
        assertEquals("7", sent.param("id"));
        assertEquals("0", sent.param("checkType"));
        assertEquals("现场仍有垃圾", sent.param("opinion"));
        assertEquals("事件复核完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyReasonIsRefused() {
        ((EditText) activity.findViewById(R.id.check_reason)).setText("  ");
        activity.findViewById(R.id.check_button).performClick();
        assertEquals("请输入驳回理由", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(PATH));
        assertFalse(activity.isFinishing());
    }
}
