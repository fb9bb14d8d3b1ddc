/*
 * Exercises the record judging screen in two modes, selected by the record's comment field: empty
 * means not yet judged and a value means already judged. The editable path needs a result before
 * it submits. It picks an album photo, runs it through the crop screen and feeds each result back
 * to the detail screen. It then checks that the submit request carries the chosen result, score,
 * satisfaction, opinion and uploaded file id. The read-only path checks that the stored values are
 * shown, the editing controls are hidden and the photo opens in an image viewer.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.bean.SuperviseBean;
import com.normera.openness.android.crop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stubs.server.BackendServer;

/** Judge an unchecked drop-off record with a picked and cropped photo, or view a judged one. */
@RunWith(RobolectricTestRunner.class)
public class SuperviseDetailActivityTest {

    /**
     * Path of the judging request; the first test waits for it and reads its parameters.
     */
    static final String SUBMIT = "/garbageclassify/app/dumping/confirmDump";

    private Application app;
    private BackendServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Camera and storage permissions are granted up front, so the photo flow is not stopped by
        // a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = TestSupport.server();
        TestSupport.signIn(app, "13800000001");
    }

    /**
     * Builds the record passed as the "supervise" extra; an empty comment leaves it unjudged and a
     * value such as "2" marks it judged.
     */
    private static SuperviseBean record(String comment) {
        SuperviseBean bean = new SuperviseBean();
        bean.setId("SV1");
        bean.setUserName("王五");
        bean.setRecieveNo("R001");
        bean.setDumpCountToday("2");
        bean.setDumpFailToday("1");
        bean.setComment(comment);
        return bean;
    }

    /**
     * Starts the detail screen with the record as a Serializable extra and runs it through setup.
     */
    private static SuperviseDetailActivity open(SuperviseBean bean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuperviseDetailActivity.class).putExtra("supervise", bean);
        return Robolectric.buildActivity(SuperviseDetailActivity.class, intent).setup().get();
    }

    @Test
    public void judgedWithACroppedPhotoIsUploadedAndSubmitted() throws Exception {
        SuperviseDetailActivity detail = open(record(""));
        // The error line shows the record's failed drop-off count for today, 1.
        assertEquals("今日错误投放 1 次", ((TextView) detail.findViewById(R.id.user_error)).getText().toString());
        // a result must be chosen first
        detail.findViewById(R.id.supervise_submit).performClick();
        // Submitting with no classification result chosen shows only a prompt toast.
        assertEquals("请先确认用户分类结果", ShadowToast.getTextOfLatestToast());

        // pick a photo from the album, crop it
        detail.findViewById(R.id.add_image).performClick();
        // The add-image tap opens a dialog, and its album item starts an ACTION_PICK request.
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_potoes).performClick();
        ShadowActivity shadow = shadowOf(detail);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(app.getCacheDir(), "album.jpg");
        // A real 400 by 300 JPEG is written to the cache, so the crop screen has a decodable image
        // to work on.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Delivers the picked file as if the album had returned it; the detail screen answers by
        // starting the crop screen for a result.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().get();
        TestSupport.waitFor(() -> true);
        cropper.findViewById(R.id.crop_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // UCrop.getOutput reads the cropped file's Uri from the crop screen's result Intent.
        Uri cropped = UCrop.getOutput(shadowOf(cropper).getResultIntent());
        byte[] jpeg = Files.readAllBytes(new File(cropped.getPath()).toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the cropped output was saved as a JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // Passes the crop result back to the detail screen, which attaches the cropped photo to
        // the judgement.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        // Chooses the error result, a score of 7 and the second satisfaction option, and types the
        // opinion; the submit request must carry each one.
        detail.findViewById(R.id.classify_error).performClick();
        ((SeekBar) detail.findViewById(R.id.supervise_seekbar)).setProgress(7);
        ((RadioButton) detail.findViewById(R.id.radio2)).setChecked(true);
        ((EditText) detail.findViewById(R.id.supervise_desc)).setText("厨余混入其他垃圾");
        detail.findViewById(R.id.supervise_submit).performClick();
        TestSupport.waitFor(() -> server.last(SUBMIT) != null);
        BackendServer.Request sent = server.last(SUBMIT);
        assertEquals("SV1", sent.param("id"));
        // The error result is sent as comment 2, the seek bar value as surveyPositive and the
        // second radio button as surveySatisfa 2.
        assertEquals("2", sent.param("comment"));
        assertEquals("7", sent.param("surveyPositive"));
        assertEquals("2", sent.param("surveySatisfa"));
        assertEquals("厨余混入其他垃圾", sent.param("surveyOpinion"));
        // The file id is the one the upload returned, which starts with F.
        assertTrue(sent.param("fileId").startsWith("F"));
        // The journal must hold an upload request that carries the cropped file by name, so the
        // photo was uploaded before the judgement was sent.
        assertTrue(server.getJournal().stream().anyMatch(r -> "upload".equals(r.server)
                && r.files.contains(new File(cropped.getPath()).getName())));
        // After a successful submit the screen finishes itself and shows the success toast.
        TestSupport.waitFor(detail::isFinishing);
        assertEquals("督导结果提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void judgedRecordIsReadOnlyAndShowsItsPhoto() {
        // A judged record with stored score, satisfaction, opinion and photo path, opened to check
        // the read-only view.
        SuperviseBean bean = record("2");
        bean.setSurveyPositive("4");
        bean.setSurveySatisfa("3");
        bean.setSurveyOpinion("分类不准确");
        bean.setRecievePic("supervise/r2.png");
        SuperviseDetailActivity detail = open(bean);
        assertEquals("督导详情", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
        // In read-only mode both the submit button and the correct-result choice are hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.supervise_submit).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.classify_correct).getVisibility());
        assertEquals("4", ((TextView) detail.findViewById(R.id.supervise_number)).getText().toString());
        // Satisfaction 3 checks the third radio button, and score 4 is shown as text.
        assertTrue(((RadioButton) detail.findViewById(R.id.radio3)).isChecked());
        assertEquals("分类不准确", ((EditText) detail.findViewById(R.id.supervise_desc)).getText().toString());

        // On a judged record the image tap opens no picker dialog.
        detail.findViewById(R.id.add_image).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        Intent image = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        // Instead it starts the image viewer with the stored photo path as the first entry of the
        // imageuri list.
        assertEquals("supervise/r2.png", image.getStringArrayListExtra("imageuri").get(0));
    }
}
