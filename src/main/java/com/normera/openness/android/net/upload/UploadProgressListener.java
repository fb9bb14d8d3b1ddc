/*
 * Callback that receives upload progress as a total and a current count, total first.
 */
package com.normera.openness.android.net.upload;

public interface UploadProgressListener {
    void onProgress(long total, long current);

}
