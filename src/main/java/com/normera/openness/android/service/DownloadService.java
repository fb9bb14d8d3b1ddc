/*
 * Downloads an APK through the system DownloadManager and, when a download-complete broadcast
 * arrives, opens the package installer on the saved file. Each start command replaces the
 * completion receiver, reads the "uri" and "name" extras and calls startDownload. The file name is
 * kept in a field because the receiver runs later and must rebuild the same path. Both
 * startDownload and the receiver pick the folder by API level in the same way: the app-specific
 * Downloads folder on Q and above, the public Downloads folder below. Both stop the service for
 * any name whose canonical path leaves that folder.
 */
package com.normera.openness.android.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;

import java.io.File;
import java.io.IOException;

public class DownloadService extends Service {


    private DownloadManager dm;
    /**
     * Download id that DownloadManager.enqueue returns for the request made in startDownload.
     */
    private long enqueue;
    private BroadcastReceiver receiver;
    /**
     * File name from the latest start intent; the receiver reads it when a download finishes, so a
     * later start command replaces the name for any earlier download still running.
     */
    private String name;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Unregister the previous start's receiver so repeated start commands leave only one
        // receiver registered.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NormeraAppState.getInstance().showToast(R.string.version_download_success);

                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                // The installer is started from a service context rather than an activity, which
                // Android requires to carry FLAG_ACTIVITY_NEW_TASK.
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                File file;
                File dir;
                // Rebuilds the path startDownload used; the two branches must stay in step, or the
                // check below looks at the wrong file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    if (dir == null) {
                        stopSelf();
                        return;
                    }
                    file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + name);
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS);
                    file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + name);
                }
                // A missing file, or a name that resolves outside the folder, stops the service
                // without installing anything.
                if (!file.exists() || !isInsideDir(dir, file)) {
                    stopSelf();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Log.i("applog", "download file:" + file.getAbsolutePath());
                        Uri installUri = FileProvider.getUriForFile(getApplicationContext(), "com.normera.openness.android.fileprovider", file);
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        installIntent.setDataAndType(installUri, "application/vnd.android.package-archive");
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri installUri = FileProvider.getUriForFile(getApplicationContext(), "com.normera.openness.android.fileprovider", file);
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        installIntent.setDataAndType(installUri, "application/vnd.android.package-archive");
                    } else {
                        installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    }
                    startActivity(installIntent);
                    stopSelf();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction("android.intent.action.DOWNLOAD_COMPLETED");
        registerReceiver(receiver, filter);
        // START_STICKY lets the system restart the service with a null intent; in that case only
        // the receiver is registered and no download starts.
        if (intent != null) {
            String uri = intent.getStringExtra("uri");
            name = intent.getStringExtra("name");
            startDownload(uri);
        }
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void startDownload(String uri) {
        NormeraAppState.getInstance().showToast(R.string.version_download_start);
        // Creates the app-specific Downloads folder when it is absent, so DownloadManager has a
        // target on Q and above.
        if (getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) != null && !getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).exists()) {
            getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        }
        File file;
        File dir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                stopSelf();
                return;
            }
            file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + name);
        } else {
            dir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS);
            file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + name);
        }
        if (!isInsideDir(dir, file)) {
            stopSelf();
            return;
        }
        //删除文件
        if (file != null && file.exists()) {
            Log.i("applog", "delete file:" + file.getAbsolutePath());
            file.delete();
        }
        dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uri));
        request.setMimeType("application/vnd.android.package-archive");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri uriPath = Uri.fromFile(file);
            Log.i("applog", "download destination file:" + uriPath);
            request.setDestinationUri(uriPath);
        } else {
            // Below Q the download lands in the public Downloads folder under the same name, which
            // is the path checked above and in the receiver.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        }
        enqueue = dm.enqueue(request);
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * trailing separator keeps a sibling such as Download2/a.apk from matching Download. Example:
     * the name "../x.apk" resolves to the parent folder and returns false. An IOException counts
     * as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
