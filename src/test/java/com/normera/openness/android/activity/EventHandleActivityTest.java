/*
 * Drives EventHandleActivity under Robolectric against the BackendServer that TestSupport
 * supplies. open builds the screen from an EventBusinessDetail extra, hands it a location fix,
 * attaches one gallery photo and fills the description. submit then presses the handle button,
 * confirms the result dialog and checks the recorded request. Both tests share these helpers and
 * differ only in handle_type, which decides the title, the endpoint and the field that carries the
 * text. open has to run before submit, because submit expects exactly one upload to have happened.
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
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.bean.EventBusinessDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubs.server.BackendServer;

/** Handle, or help handle, an event with a photo: the photo is uploaded, then its file id is sent. */
@RunWith(RobolectricTestRunner.class)
public class EventHandleActivityTest {

    /**
     * Upload endpoint. submit checks that exactly one file reached it, and that the handling
     * request's fileId matches a stored file.
     */
    private static final String UPLOAD = "/edenep/plat/uploadFile/upload";

    private Application app;
    private BackendServer server;

    /**
     * Runs before each test. It grants storage and location so the activity's permission checks
     * pass, then takes the server and signs in before any activity is built.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        server = TestSupport.server();
        TestSupport.signIn(app, "13800000002");
    }

    /** Opens the screen for event 7, with a fix, a photo from the gallery and a description. */
    private EventHandleActivity open(int handleType) throws IOException {
        // Only id, type name and number are set. Id 7 is what submit expects as the sent id, and
        // the type name is what typeTv must show.
        EventBusinessDetail event = new EventBusinessDetail();
        event.setId(7);
        event.setEventTypeName("路面垃圾");
        event.setEventNumber("NO00007");
        Intent intent = new Intent(app, EventHandleActivity.class).putExtra("event_details", event)
                .putExtra("handle_type", handleType);
        // setup() runs the lifecycle through resume, so the extras have already been read when the
        // next line checks typeTv.
        EventHandleActivity activity = Robolectric.buildActivity(EventHandleActivity.class, intent).setup().get();
        assertEquals("路面垃圾", activity.typeTv.getText().toString());
        // Passing a fix straight to onLocationChanged gives the screen a position without the
        // location SDK.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.9088);
        fix.setLongitude(116.3985);
        fix.setAddress("北京市东城区长安街1号");
        activity.onLocationChanged(fix);

        // The upload button opens a chooser dialog. Its gallery entry sends an ACTION_PICK intent,
        // which Robolectric records instead of starting.
        activity.findViewById(R.id.upload_image).performClick();
        // lets ButterKnife take the next click
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_potoes).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 64×48 JPEG is written to the cache directory, so the activity decodes and uploads
        // actual bytes through the returned file URI.
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returning the pick as RESULT_OK makes the activity add the image to mImageLayout.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // the photo, then the add button
        assertEquals(2, activity.mImageLayout.getChildCount());
        activity.handDec.setText("已清理");
        return activity;
    }

    /** Submits and closes the success dialog; returns the handling request, which carries the uploaded photo's file id. */
    private BackendServer.Request submit(EventHandleActivity activity, String tip, String path) {
        // Pressing redeloy_button uploads the photo and then sends the handling request. The tip
        // view only appears once both have answered, so the next line polls for it.
        activity.findViewById(R.id.redeloy_button).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tip) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(tip, ((TextView) dialog.findViewById(R.id.tip)).getText().toString());
        // Pressing attendance_btn is what finishes the activity; the isFinishing check depends on
        // this click.
        dialog.findViewById(R.id.attendance_btn).performClick();
        assertTrue(activity.isFinishing());
        // server.last returns the most recent request to a path, and here it must carry event id
        // 7.
        BackendServer.Request sent = server.last(path);
        assertEquals("7", sent.param("id"));
        // the id the stand-in gave the one uploaded photo
        assertEquals(1, server.last(UPLOAD).files.size());
        // Stored uploads are named with their file id followed by a dash. A single match therefore
        // ties the handling request's fileId to that one upload.
        String fileId = sent.param("fileId");
        assertEquals(1, server.getUploadDir().listFiles((dir, name) -> name.startsWith(fileId + "-")).length);
        return sent;
    }

    @Test
    public void handlesEventWithPhoto() throws IOException {
        // handle_type 1 selects handling: the title, the complete endpoint and the desc field are
        // checked.
        EventHandleActivity activity = open(1);
        assertEquals("事件处理", activity.title.getText().toString());
        assertEquals("已清理", submit(activity, "事件处理成功", "/edenep/merchant/work/appEvent/complete").param("desc"));
    }

    @Test
    public void helpsHandleEventWithPhoto() throws IOException {
        // handle_type 0 selects assisting, which sends the text as opinion to assistInProcessing.
        EventHandleActivity activity = open(0);
        assertEquals("事件协助处理", activity.title.getText().toString());
        assertEquals("已清理", submit(activity, "事件协助处理成功", "/edenep/merchant/work/appEvent/assistInProcessing")
                .param("opinion"));
        // In this mode the complete endpoint must receive nothing.
        assertNull(server.last("/edenep/merchant/work/appEvent/complete"));
    }
}
