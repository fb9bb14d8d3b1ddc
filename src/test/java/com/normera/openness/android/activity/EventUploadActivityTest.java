/*
 * Exercises EventUploadActivity, which reports a new event. setUp grants camera, storage and
 * location and builds the screen. It keeps feeding a GPS fix through AttendanceActivityTest.fixAt
 * until the address appears, then answers the grid picker with grid 1. chooseType runs a real
 * EventTypeActivity and passes its result back, which sets the type and a default deduction;
 * takePhoto returns a generated JPEG from the gallery. The tests check the sent add request, that
 * typing over the deduction keeps the whole value, and the refusals for a missing photo and for a
 * deduction above the cap.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubs.server.BackendServer;

/** Report an event with a photo, the position's grid, a type and deductions; similar open events. */
@RunWith(RobolectricTestRunner.class)
public class EventUploadActivityTest {

    /**
     * Add endpoint; the last request to it carries every field the report sends.
     */
    private static final String ADD = "/edenep/merchant/work/appEvent/add";
    /**
     * Address the server returns for the fix. It is checked on screen and as eventAddress, and its
     * street part is sent as street.
     */
    private static final String ADDRESS = "北京市东城区东华门街道长安街74号";

    private Application app;
    private BackendServer server;
    private EventUploadActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // All four permissions are granted up front, so neither the photo flow nor the location
        // flow stops at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        server = TestSupport.server();
        TestSupport.signIn(app, "13800000001");
        activity = Robolectric.buildActivity(EventUploadActivity.class).setup().get();
        // a GPS fix inside 一号网格 reaches the location SDK; the stand-in names its address
        TestSupport.waitFor(() -> {
            // The fix is sent again on every poll, so the wait ends as soon as the screen has
            // taken a fix and resolved its address.
            AttendanceActivityTest.fixAt(activity, 39.9088, 116.3985);
            return text(R.id.upload_location_text).startsWith("北京市");
        });
        // the grid as the location picker returns it (EventLocationActivityTest covers the picker)
        activity.findViewById(R.id.event_upload_grid).performClick();
        // The grid button only starts EventLocationActivity; the RESULT_OK answer with gridId and
        // gridName is what sets the grid.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventLocationActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("gridId", 1).putExtra("gridName", "一号网格"));
        assertEquals("一号网格", text(R.id.upload_grid_text));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks 道路保洁 on the type screen and hands its answer back. */
    private void chooseType() {
        activity.findViewById(R.id.event_upload_type).performClick();
        Intent typeIntent = shadowOf(activity).getNextStartedActivity();
        // The type screen is built from the very intent the upload screen started, so it sees the
        // same extras.
        final EventTypeActivity types = Robolectric.buildActivity(EventTypeActivity.class, typeIntent).setup().get();
        final RecyclerView list = types.findViewById(R.id.event_type_list);
        // Waits for the type list to load and lay out its two rows; a click before that would find
        // no child.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // The first row is the type that is later shown as 道路保洁 and sent as T01 and C01.
        list.getChildAt(0).performClick();
        types.findViewById(R.id.type_confirm_button).performClick();
        // The type screen's result intent is passed to the upload screen as if the system had
        // delivered it.
        shadowOf(activity).receiveResult(typeIntent, Activity.RESULT_OK, shadowOf(types).getResultIntent());
    }

    /** Picks a photo from the gallery (the camera's FileProvider root differs under Robolectric). */
    private void takePhoto() throws IOException {
        activity.findViewById(R.id.upload_image).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.upload_potoes).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real JPEG is written so the screen can decode and upload actual bytes from the
        // returned URI.
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void reportsEventWithPhotoGridTypeAndDeductions() throws IOException {
        assertEquals(ADDRESS, text(R.id.upload_location_text));
        chooseType();
        assertEquals("道路保洁", text(R.id.upload_type_text));
        // Choosing the type fills in the default deduction of 2.0.
        assertEquals("2.0", ((EditText) activity.findViewById(R.id.event_unhandle_sub_edit)).getText().toString());
        // unfinished events of this grid and type
        TestSupport.waitFor(() -> activity.findViewById(R.id.event_undone_list).getVisibility() == View.VISIBLE);
        // The unfinished-events query uses the grid picked in setUp, gridId 1.
        assertEquals("1", server.last("/edenep/merchant/work/appEvent/queryGridUnfinishedEventList").param("gridId"));

        takePhoto();
        ((EditText) activity.findViewById(R.id.event_upload_desc)).setText("路面有垃圾");
        // The press uploads the photo and then sends the report; the screen finishes only after
        // the answer, so the test waits for that.
        activity.findViewById(R.id.event_upload).performClick();
        TestSupport.waitFor(() -> activity.isFinishing());
        assertEquals("事件上报成功", ShadowToast.getTextOfLatestToast());
        BackendServer.Request sent = server.last(ADD);
        assertEquals("T01", sent.param("eventTypeCode"));
        assertEquals("C01", sent.param("eventCategoryId"));
        assertEquals("1", sent.param("gridId"));
        // The untouched default deduction is sent as the text shown, 2.0.
        assertEquals("2.0", sent.param("unhandledDeduction"));
        assertEquals("路面有垃圾", sent.param("eventDesc"));
        // The file id is whatever the server assigned to the uploaded photo; the test only
        // requires the F prefix.
        assertTrue(sent.param("fileId").startsWith("F"));
        assertEquals(ADDRESS, sent.param("eventAddress"));
        // The street comes from the address: 长安街 is taken out of ADDRESS.
        assertEquals("长安街", sent.param("street"));
    }

    @Test
    public void typingOverTheSelectedDefaultDeductionKeepsTheWholeValue() {
        chooseType();
        EditText deduction = activity.findViewById(R.id.event_unhandle_sub_edit);
        // Replaces the whole range in one edit, as typing over a selected default does. The result
        // must be exactly 1.5, with nothing left over from 2.0.
        deduction.getText().replace(0, deduction.length(), "1.5");
        assertEquals("1.5", deduction.getText().toString());
    }

    @Test
    public void refusesMissingPhotoAndDeductionAboveTheCap() throws IOException {
        chooseType();
        // A type is set but no image has been added yet.
        activity.findViewById(R.id.event_upload).performClick();
        // The photo check fails first, before the deduction is looked at.
        assertEquals("请至少添加一张图片", ShadowToast.getTextOfLatestToast());

        takePhoto();
        // default 2.0 times maxMultiple 3
        ((EditText) activity.findViewById(R.id.event_unhandle_sub_edit)).setText("6.5");
        // With a photo present, the press now reaches the deduction check.
        activity.findViewById(R.id.event_upload).performClick();
        // Waits until the latest toast is the cap message naming 6.0, the limit that 6.5 exceeds.
        TestSupport.waitFor(() -> "未处理扣分最大只允许设置为6.0".equals(ShadowToast.getTextOfLatestToast()));
        // Drains the looper so posted work, including the debounce re-arm, runs before the final
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        // The over-cap report never reached the add endpoint.
        assertNull(server.last(ADD));
    }
}
