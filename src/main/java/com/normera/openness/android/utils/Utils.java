/*
 * Gathers unrelated helpers: a ray-casting point-in-polygon test on map coordinates, regex checks
 * for phone numbers and forbidden characters, and screen-size and dp conversion. It also hides the
 * keyboard on touches outside an input field and compresses images with a text watermark.
 * compressImage reads the image bounds first and picks a power-of-two sample size against
 * MAX_IMAGE_SIZE. It then decodes, draws the watermark on a mutable copy and writes a JPEG.
 */
package com.normera.openness.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.amap.api.maps2d.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 常用工具
 */
public class Utils {

    /**
     * 压缩后图片长边的最大像素
     */
    private static final int MAX_IMAGE_SIZE = 1280;

    /**
     * 手机号：1 开头的 11 位数字，第二位 3~9
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 输入框里不允许的特殊字符
     */
    private static final Pattern ERROR_STRING = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\！￥…（）—【】‘；：”“’。，、？]");

    /**
     * 点是否在多边形内(射线法)
     */
    public static boolean isInPolygon(LatLng point, List<LatLng> polygon) {
        // Longitude is x and latitude is y on a flat plane; an empty polygon returns false.
        boolean inside = false;
        int size = polygon.size();
        double x = point.longitude;
        double y = point.latitude;
        // j trails i, so the first pass pairs the last vertex with the first and closes the ring.
        for (int i = 0, j = size - 1; i < size; j = i++) {
            double xi = polygon.get(i).longitude;
            double yi = polygon.get(i).latitude;
            double xj = polygon.get(j).longitude;
            double yj = polygon.get(j).latitude;
            // The first test keeps only edges that straddle the horizontal line through the point,
            // which also ensures yj != yi so the division is defined. Each edge crossed to the
            // right of the point toggles inside, so an odd count means the point is inside.
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    public static boolean isMobileNO(String mobile) {
        // For example, "13800138000" matches, while "12800138000" fails on the second digit.
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }

    /**
     * 是否含有非法字符
     */
    public static boolean isErrorString(String str) {
        // find succeeds on any single forbidden character anywhere in the text.
        return !TextUtils.isEmpty(str) && ERROR_STRING.matcher(str).find();
    }

    public static ArrayList<String> strings2list(String[] strings) {
        // Copies into a mutable ArrayList, since Arrays.asList alone gives a fixed-size list.
        return new ArrayList<>(Arrays.asList(strings));
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to nearest, so 3 dp at density 1.5 gives 4.5 + 0.5 =
        // 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 点到输入框以外的地方时收起键盘
     */
    public static void hideKeyboard(MotionEvent event, View view, Activity activity) {
        if (view instanceof EditText) {
            int[] location = {0, 0};
            // Compares the touch with the view's bounds in window coordinates, so the event
            // coordinates must be in the same space; only an EditText triggers hiding.
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int right = left + view.getWidth();
            int bottom = top + view.getHeight();
            if (event.getX() < left || event.getX() > right || event.getY() < top || event.getY() > bottom) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * 压缩图片并在左下角加上拍摄时间和地址水印，保存到 targetPath；原图无法解码时返回原图文件
     *
     * @param srcPath    原图路径
     * @param targetPath 保存路径
     * @param quality    JPEG 质量
     * @param address    水印地址，可为空
     */
    public static File compressImage(String srcPath, String targetPath, int quality, String address, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // Doubles the sample while the halved long side stays at least MAX_IMAGE_SIZE. For
        // 4000x3000 the sample goes from 1 to 2 and stops because 4000/4 = 1000 < 1280, so about
        // 2000x1500 is decoded. If bounds decoding failed, the sizes are -1 and the sample stays
        // 1.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_IMAGE_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap source = BitmapFactory.decodeFile(srcPath, options);
        // An undecodable source is returned as is, and no target file is written.
        if (source == null) {
            return new File(srcPath);
        }
        // Canvas needs a mutable bitmap, so the decoded one is copied and then released.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        source.recycle();

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        // Text size scales with the image, so a long side of 2000 gives 50 px; the same value is
        // used as the margin.
        float textSize = Math.max(bitmap.getWidth(), bitmap.getHeight()) / 40f;
        paint.setTextSize(textSize);
        float margin = textSize;
        // Lines stack upward from the bottom: the address sits on the bottom baseline and the
        // timestamp 1.4 text sizes above it. Without an address, the timestamp takes the bottom
        // line.
        float y = bitmap.getHeight() - margin;
        if (!TextUtils.isEmpty(address)) {
            canvas.drawText(address, margin, y, paint);
            y -= textSize * 1.4f;
        }
        // The stamped time is the moment of compression, not a time read from the photo.
        canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), margin, y, paint);

        File target = new File(targetPath);
        // Creates missing parent directories so the output stream can open.
        if (target.getParentFile() != null && !target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // On a write failure the original path is returned; the finally block still closes the
            // stream and recycles the bitmap.
            return new File(srcPath);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
            bitmap.recycle();
        }
        return target;
    }
}
