/*
 * Runs ApplyUploadActivity's leave form end to end. setUp grants the camera and storage
 * permissions, signs in, opens the form and waits for its approver query. Helpers click a view and
 * idle once, press a view in the top dialog, or run a child screen started for a result and hand
 * the result back. With them the main test fills every field, takes a photo and checks the
 * submitted request and the single upload. Other tests cover the order of missing-field toasts, a
 * failed slot query and DatePickerDialog's start day.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.bean.SendClassBean;
import com.normera.openness.android.view.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import stubs.server.BackendServer;

/** Filing a leave request with dates, type, approver, slots, remark and a photo. */
@RunWith(RobolectricTestRunner.class)
public class ApplyUploadActivityTest {

    private static final String SUBMIT = "/edenep/merchant/work/appEmployeeAskForLeave/submitAsk";
    private static final String SLOTS = "/edenep/merchant/work/appEmployeeAskForLeave/queryLeaveShiftTimes";
    private BackendServer server;
    private ApplyUploadActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = TestSupport.server();
        TestSupport.signIn(app, "13800000001");
        activity = Robolectric.buildActivity(ApplyUploadActivity.class).setup().get();
        // Waits for the approver query the screen sends as it starts, so no test begins with that
        // request still in flight.
        TestSupport.waitFor(() -> server.last("/edenep/merchant/work/appEmployeeAskForLeave/queryApprover") != null);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // A condition that is already true idles the main looper exactly once, which lets dialogs
        // and toasts posted by the click appear.
        TestSupport.waitFor(() -> true);
    }

    /** Presses a view of the dialog on top. */
    private static void pressInDialog(int id) {
        // Only the latest dialog is searched; a view in a dialog beneath it would not be found.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        TestSupport.waitFor(() -> true);
    }

    /** Runs the screen the activity started for a result through the user's steps and hands its result back. */
    private void answer(Class<? extends Activity> screen, java.util.function.Consumer<Activity> steps) {
        // getNextStartedActivity consumes the intent, so each call has to follow exactly one start
        // made by the form.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity child = Robolectric.buildActivity(screen, started).setup().get();
        steps.accept(child);
        // The child must have finished, or there would be no result to hand back.
        assertTrue(child.isFinishing());
        // receiveResult delivers the child's code and data to the form's onActivityResult.
        shadowOf(activity).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void filesLeaveWithSlotsApproverAndPhoto() throws Exception {
        // Today is formatted with the default time zone; both pickers are accepted as they open,
        // and the checks below expect that to be today.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        click(R.id.apply_start_date);
        pressInDialog(R.id.ok_text);
        click(R.id.apply_end_date);
        pressInDialog(R.id.ok_text);
        assertEquals(today, ((TextView) activity.findViewById(R.id.apply_end_text)).getText().toString());
        click(R.id.apply_type);
        pressInDialog(R.id.ok_text);
        assertEquals("请假", ((TextView) activity.findViewById(R.id.apply_type_text)).getText().toString());

        click(R.id.apply_handler);
        answer(SelectApprovalActivity.class, a -> {
            RecyclerView list = a.findViewById(R.id.select_rl);
            // The approver rows come from a server reply, so the test waits until both are bound
            // before clicking row 1.
            TestSupport.waitFor(() -> list.getChildCount() == 2);
            // Row 1 is the approver whose name and id E002 are asserted later.
            list.getChildAt(1).performClick();
            a.findViewById(R.id.confirm_text).performClick();
        });
        assertEquals("李四", ((TextView) activity.findViewById(R.id.redp_name)).getText().toString());

        click(R.id.apply_details);
        answer(ApplyClassListActivity.class, a -> {
            // Confirming needs both the slot reply and the adapter built from it; the adapter
            // alone could still be empty.
            TestSupport.waitFor(() -> server.last("/edenep/merchant/work/appEmployeeAskForLeave/queryLeaveShiftTimes") != null
                    && ((android.widget.ExpandableListView) a.findViewById(R.id.detail_list)).getAdapter() != null);
            a.findViewById(R.id.sure_buton).performClick();
        });
        // Confirming without changes keeps the preselected slots, and the form shows them as a
        // count.
        assertEquals("共4班次", ((TextView) activity.findViewById(R.id.apply_duration_text)).getText().toString());

        ((TextView) activity.findViewById(R.id.apply_remark)).setText("家中有事");
        click(R.id.upload_image);
        pressInDialog(R.id.upload_picture);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes the photo where the output uri points (the app's pictures dir)
        File photo = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        // Any decodable JPEG will do here, and an 8×8 bitmap keeps the file small.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The data intent is null because, with EXTRA_OUTPUT set, the photo is delivered only in
        // the file.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        click(R.id.apply_upload_button);
        TestSupport.waitFor(() -> server.last(SUBMIT) != null);
        BackendServer.Request sent = server.last(SUBMIT);
        assertEquals(today, sent.param("beginDate"));
        assertEquals(today, sent.param("endDate"));
        assertEquals("1", sent.param("leaveType"));
        assertEquals("E002", sent.param("approvalBy"));
        assertEquals("家中有事", sent.param("leaveReason"));
        // The slot details are sent as one JSON string, and it must list the time ids "1" and "2".
        assertTrue(sent.param("askForLeaveDetailsJson").contains("\"timeIds\":[\"1\",\"2\"]"));
        // Exactly one journaled request went to the upload server, so the photo is uploaded once.
        assertEquals(1, server.getJournal().stream().filter(r -> "upload".equals(r.server)).count());
        // The submit carries the file id the upload answered with; the test checks only that it
        // starts with F.
        assertTrue(sent.param("picFileId").startsWith("F"));
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("请假申请成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitNamesTheFirstMissingField() {
        // Each press reports the first field still missing, in the order start date, end date,
        // type, approver.
        click(R.id.apply_upload_button);
        assertEquals("未选择请假开始时间", ShadowToast.getTextOfLatestToast());
        click(R.id.apply_start_date);
        pressInDialog(R.id.ok_text);
        // Opening the slot list before an end date is chosen is refused with the end-date toast.
        click(R.id.apply_details);
        assertEquals("未选择请假结束时间", ShadowToast.getTextOfLatestToast());
        click(R.id.apply_end_date);
        pressInDialog(R.id.ok_text);
        click(R.id.apply_upload_button);
        assertEquals("未选择请假类型", ShadowToast.getTextOfLatestToast());
        click(R.id.apply_type);
        pressInDialog(R.id.ok_text);
        click(R.id.apply_upload_button);
        assertEquals("未选择审批人", ShadowToast.getTextOfLatestToast());
        // None of the refused presses reached the submit path.
        assertEquals(null, server.last(SUBMIT));
    }

    @Test
    public void confirmingSlotsWhoseListFailedKeepsTheScreen() throws Exception {
        JsonElement original;
        try (FileReader reader = new FileReader(BackendServer.DEFAULT_DATA)) {
            // The default answer is kept so it can be restored, since the server is shared with
            // later tests.
            original = JsonParser.parseReader(reader).getAsJsonObject().get(SLOTS);
        }
        JsonObject failure = new JsonObject();
        // error_no -1 makes the reply a failure, carrying error_info as its message.
        failure.addProperty("error_no", -1);
        failure.addProperty("error_info", "查询失败");
        // server.answer replaces the reply for SLOTS on the running server without a restart.
        server.answer(SLOTS, failure);
        try {
            // Built directly with two dates and an empty list of preselected slots, so the failed
            // reply leaves nothing to confirm.
            Activity slots = Robolectric.buildActivity(ApplyClassListActivity.class, new Intent()
                    .putExtra("startDate", "2024-05-21").putExtra("endDate", "2024-05-22")
                    .putExtra("sendClassBeans", new ArrayList<SendClassBean>())).setup().get();
            TestSupport.waitFor(() -> server.last(SLOTS) != null);
            slots.findViewById(R.id.sure_buton).performClick();
            // With no slot list, confirming must leave the screen open.
            assertFalse(slots.isFinishing());
        } finally {
            // Restored in finally so a failed assertion does not leave the failing answer in place
            // for later tests.
            server.answer(SLOTS, original);
        }
    }

    @Test
    public void aStartLaterThanTodayOpensThePickerAtTheStart() {
        Calendar start = Calendar.getInstance();
        // Two days ahead, so the start is later than today and the two cases can be told apart.
        start.add(Calendar.DAY_OF_MONTH, 2);
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals, yet it has to hand the picked day back.
        final Calendar[] picked = new Calendar[1];
        DatePickerDialog dialog = new DatePickerDialog(activity);
        dialog.setStartTime(start.getTimeInMillis());
        dialog.setOnTimeSelectedListener(new DatePickerDialog.OnTimeSelectedListener() {
            @Override
            public void onSelected(DatePickerDialog picker, Calendar calendar, int currentItem) {
                picked[0] = calendar;
            }

            @Override
            public void onCancle() {
            }
        });
        dialog.show();
        TestSupport.waitFor(() -> true);
        // Confirming without scrolling returns the day the picker opened on.
        dialog.findViewById(R.id.ok_text).performClick();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Both sides are formatted to the day, so time-of-day differences between the two
        // calendars do not matter.
        assertEquals(day.format(start.getTime()), day.format(picked[0].getTime()));
    }
}
