/*
 * Tests AboutActivity's version check against the backend server's VERSION path. The first test
 * uses the default data, where the check ends in an up-to-date toast. The second restarts the
 * server on modified data so that the check offers an update, then follows it through
 * DownloadService and DownloadManager to the install intent. The server object is shared, so
 * restarted records the change and tearDown stops and starts the server again without a data file.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.normera.openness.android.Constants;
import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.server.BackendServer;

/** The version line, the hotline, and checking for and downloading an update. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private static final String VERSION = "/edenep/manager/publish/publishAppVersion/getPublishInfo";

    private Application app;
    private BackendServer server;
    /**
     * Set only by offerUpdate. It tells tearDown that the shared server is running on other data.
     */
    private boolean restarted;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.server();
        TestSupport.signIn(app, "13800000001");
    }

    @After
    public void tearDown() throws Exception {
        // TestSupport keeps one server for the whole JVM, so leaving it on the modified data would
        // change what later tests receive.
        if (restarted) {
            server.stop();
            server.start();
        }
    }

    /** Restarts the stand-in on a copy of its data whose version answer offers an update. */
    private void offerUpdate() throws Exception {
        // The whole default data is parsed so that only the VERSION entry differs; JsonObject.add
        // replaces any entry already under that key.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File(BackendServer.DEFAULT_DATA).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject update = new JsonObject();
        update.addProperty("downloadUrl", "apk/update.apk");
        update.addProperty("versionDesc", "修复若干问题");
        data.add(VERSION, update);
        // The modified data goes to a temp file because start(file) takes a path.
        File file = File.createTempFile("about-data", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Stopped before start(file) so that requests after this point are answered from the new
        // data.
        server.stop();
        restarted = true;
        server.start(file);
    }

    @Test
    public void showsVersionAndNoUpdate() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // These are asserted straight after setup with no wait, so the screen has to fill them
        // without a server reply.
        assertTrue(((TextView) activity.findViewById(R.id.about_app_version)).getText().toString().contains("1.3.6"));
        assertTrue(((TextView) activity.findViewById(R.id.about_phone_text)).getText().toString()
                .contains(app.getString(R.string.about_phone)));

        activity.findViewById(R.id.check_app_version).performClick();
        // The check answers on another thread, so the looper is idled until a toast appears.
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // server.last returns the latest journaled request for the path; its appName parameter
        // must carry the package name.
        assertEquals(app.getPackageName(), server.last(VERSION).param("appName"));
    }

    @Test
    public void updateIsDownloadedAndInstalled() throws Exception {
        offerUpdate();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        activity.findViewById(R.id.check_app_version).performClick();
        // The wait requires the update-content view, not just any dialog, so a different dialog
        // shown first does not end it.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.version_update_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.version_update_content)).getText().toString());

        dialog.findViewById(R.id.version_update_button).performClick();
        Intent start;
        // Started services are consumed one at a time until DownloadService's intent comes up,
        // which skips any other service the screen started.
        do {
            start = shadowOf(activity).getNextStartedService();
        } while (!DownloadService.class.getName().equals(start.getComponent().getClassName()));
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        assertEquals(Constants.FILE_DOWNLOAD_URL + "apk/update.apk", start.getStringExtra("uri"));

        // The service is driven by hand through create and then startCommand with flags 0 and
        // start id 1.
        DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The newest enqueued request must carry the full URL, which is FILE_DOWNLOAD_URL plus the
        // relative downloadUrl from the offer.
        assertEquals(Constants.FILE_DOWNLOAD_URL + "apk/update.apk",
                shadowOf(shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1)).getUri().toString());

        // Nothing is downloaded under Robolectric, so a one-byte file is written in the service's
        // downloads dir under the name passed as the "name" extra.
        File apk = new File(service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), start.getStringExtra("name"));
        Files.write(apk.toPath(), new byte[]{1});
        // The completion broadcast is delivered on the main looper, so the idle that follows lets
        // the receiver run before the install intent is read.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
