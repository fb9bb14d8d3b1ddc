/*
 * Writes a bitmap as a JPEG into a "normera" folder on external storage and asks the media scanner
 * to index it. Success or failure is reported with a toast through the app state singleton.
 */
package com.normera.openness.android.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.normera.openness.android.NormeraAppState;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 图片保存到手机存储的 normera 目录并通知相册，保存后提示保存位置
     *
     * @param name 文件名(不含扩展名)
     */
    public static void saveBitmapForSdCard(Context context, String name, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), "normera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A file with the same name is overwritten.
        File file = new File(dir, name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 keeps the highest JPEG quality; any transparency in the bitmap is lost
            // in JPEG.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // The scan broadcast lets gallery apps list the new file without waiting for a full
            // rescan.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            NormeraAppState.getInstance().showToast("图片已保存至" + file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            NormeraAppState.getInstance().showToast("图片保存失败");
        } finally {
            // Close failures are swallowed so they cannot replace the toast already shown.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
