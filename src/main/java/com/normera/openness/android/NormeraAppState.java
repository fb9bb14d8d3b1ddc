/*
 * Application subclass that keeps a static reference to itself, set in onCreate, so other code can
 * reach shared helpers without a Context: toasts from any thread, Glide image loading, serialized
 * object caching, service status checks and shutdown, screenshot saving, map geometry and
 * text-to-speech. Every cache method resolves its key through getCacheFile, so saveObject,
 * readObject, isCacheDataFailure and clearFileCache act on the same file for a given key, and
 * loginOut clears several of those keys at once. Calls that rely on instance or mHandler must come
 * after onCreate has run.
 */
package com.normera.openness.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.bumptech.glide.Glide;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 应用全局状态：Toast、图片加载、文件缓存、设备标识、服务状态、退出登录、语音播报等
 */
public class NormeraAppState extends Application {

    /**
     * Set once in onCreate and null before then, so getInstance and getApplication return null if
     * called before the platform has created the application.
     */
    private static NormeraAppState instance;

    /**
     * 地球半径(米)
     */
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * 点到线路的距离不超过此值(米)即算在线路上
     */
    private static final double POLYLINE_TOLERANCE = 20.0;

    /**
     * 后台服务的类名(按名称查询运行状态、停止服务)
     */
    private static final String SERVICE_FLOATING = "com.normera.openness.android.service.FloatingService";
    private static final String SERVICE_MQTT = "com.normera.openness.android.service.MqttService";
    private static final String SERVICE_UPLOAD_LOCATION = "com.normera.openness.android.service.UploadLocationService2";
    private static final String SERVICE_FLOAT_LOCATION = "com.normera.openness.android.service.FloatLocationService";

    /**
     * Bound to the main looper so showToast can hand work to the UI thread from any thread.
     */
    private Handler mHandler;

    /**
     * Created by startTts on the first announcement and reused for every later one.
     */
    private SpeechSynthesizer mTts;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity or service of the process is created, so
        // the static getters are ready by the time those components run.
        instance = this;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static NormeraAppState getInstance() {
        return instance;
    }

    public static NormeraAppState getApplication() {
        return instance;
    }

    public void showToast(final String message) {
        // On the main thread the toast is shown at once; from any other thread it is posted to
        // mHandler and shown later on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(NormeraAppState.this, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void showToast(int resId) {
        // Resolves the string resource and goes through the String overload, so it follows the
        // same thread handling.
        showToast(getString(resId));
    }

    /**
     * 加载网络或本地图片
     */
    public void getGlide(String url, ImageView imageView) {
        Glide.with(this).load(url).into(imageView);
    }

    /**
     * 加载图片，加载中及失败时显示默认图
     */
    public void getGlide(String url, ImageView imageView, int defaultRes) {
        // The same resource is used while loading and when loading fails, so a failed load leaves
        // the default image in place.
        Glide.with(this).load(url).placeholder(defaultRes).error(defaultRes).into(imageView);
    }

    /**
     * 加载图片，先显示按比例缩小的缩略图
     */
    public void getGlide(String url, float thumbnail, ImageView imageView) {
        // thumbnail is a size multiplier: 0.1f first shows a copy at a tenth of the full size
        // while the full image loads.
        Glide.with(this).load(url).thumbnail(thumbnail).into(imageView);
    }

    public void getGlide(Uri uri, float thumbnail, ImageView imageView) {
        Glide.with(this).load(uri).thumbnail(thumbnail).into(imageView);
    }

    /**
     * 缓存对象到文件，文件名即 key
     */
    public boolean saveObject(Serializable object, String key) {
        ObjectOutputStream oos = null;
        try {
            // Overwrites any earlier file for this key; the flush happens before true is returned,
            // and the stream is closed in finally.
            oos = new ObjectOutputStream(new FileOutputStream(getCacheFile(key)));
            oos.writeObject(object);
            oos.flush();
            return true;
        } catch (Exception e) {
            // Any failure, including an object graph that cannot be serialized, is reported as
            // false rather than thrown.
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 读取缓存对象，没有缓存或读取失败返回 null
     */
    public Serializable readObject(String key) {
        File file = getCacheFile(key);
        // A missing file returns null without opening any stream, the same result a read failure
        // gives.
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            // Callers cast the result back to the type they saved under this key.
            return (Serializable) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Closing the object stream also closes the file stream it wraps. The file stream
                // is closed on its own only when the object stream was never built, for example
                // when reading the stream header failed.
                if (ois != null) {
                    ois.close();
                } else if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 缓存是否失效：不存在或保存时间超过 time 毫秒
     */
    public boolean isCacheDataFailure(String key, long time) {
        File file = getCacheFile(key);
        if (!file.exists()) {
            return true;
        }
        // Age is measured from the file's last-modified time, which each saveObject refreshes.
        // With time 60000, a file written 90000 ms ago gives 90000 > 60000 and counts as expired;
        // one written exactly 60000 ms ago does not.
        return System.currentTimeMillis() - file.lastModified() > time;
    }

    public void clearFileCache(String key) {
        File file = getCacheFile(key);
        // Clearing a missing key does nothing, so loginOut can clear keys that were never written.
        if (file.exists()) {
            file.delete();
        }
    }

    private File getCacheFile(String key) {
        // Keys become file names directly inside the app's private files directory, so one key
        // maps to exactly one file.
        return new File(getFilesDir(), key);
    }

    /**
     * 打卡成功后把当前页面连同弹框截图保存到手机
     */
    public void saveScreenImage(final Activity activity, final Dialog dialog) {
        // The capture is posted to the dialog's decor view so it runs later on the UI thread, once
        // the dialog has been laid out and has a size.
        final View dialogView = dialog.getWindow().getDecorView();
        dialogView.post(new Runnable() {
            @Override
            public void run() {
                View activityView = activity.getWindow().getDecorView();
                // Skips the capture when the page has no size yet, because createBitmap rejects a
                // zero width or height.
                if (activityView.getWidth() <= 0 || activityView.getHeight() <= 0) {
                    return;
                }
                Bitmap bitmap = Bitmap.createBitmap(activityView.getWidth(), activityView.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                activityView.draw(canvas);
                // 弹框居中绘制在页面之上
                canvas.save();
                // Example: a 1080 x 1920 page with an 800 x 600 dialog shifts the canvas by (140,
                // 660), which centres the dialog; save and restore undo the shift afterwards.
                canvas.translate((activityView.getWidth() - dialogView.getWidth()) / 2f,
                        (activityView.getHeight() - dialogView.getHeight()) / 2f);
                dialogView.draw(canvas);
                canvas.restore();
                File dir = new File(Environment.getExternalStorageDirectory(), "normera");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The name is the current time in milliseconds, so each capture gets its own file
                // in the normera folder of external storage.
                File file = new File(dir, System.currentTimeMillis() + ".jpg");
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // Written as JPEG at quality 90. The broadcast then asks the media scanner to
                    // index the new file so it shows up among the device's images.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (Exception e) {
                    }
                    // Recycled in finally so the full-screen bitmap's pixels are released whether
                    // or not saving succeeded.
                    bitmap.recycle();
                }
            }
        });
    }

    /**
     * 设备标识
     */
    @SuppressLint("HardwareIds")
    public String getIMEI() {
        // Returns the ANDROID_ID value from secure settings, not a telephony IMEI.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 退出登录：停止后台服务，清除本次登录的文件缓存
     */
    public void loginOut() {
        // Each service is addressed only by its class name; stopping one that is not running has
        // no effect.
        stopService(new Intent().setClassName(this, SERVICE_FLOATING));
        stopService(new Intent().setClassName(this, SERVICE_MQTT));
        stopService(new Intent().setClassName(this, SERVICE_UPLOAD_LOCATION));
        stopService(new Intent().setClassName(this, SERVICE_FLOAT_LOCATION));
        clearFileCache(Constants.CACHE_EVENT_TYPE);
        clearFileCache(Constants.CACHE_FACILITY_TYPE);
        clearFileCache(Constants.CACHE_CLASSES);
        clearFileCache(Constants.CACHE_ALARM);
        clearFileCache(Constants.CACHE_GRID);
        // Resets the working grid kept in Constants so the next login starts from an empty value.
        Constants.WORK_GRID = "";
    }

    /**
     * 位置上传服务是否在运行
     */
    public boolean isServiceRun() {
        return isServiceRunning(SERVICE_UPLOAD_LOCATION);
    }

    public boolean isMqttServiceRun() {
        return isServiceRunning(SERVICE_MQTT);
    }

    /**
     * 悬浮定位服务是否在运行
     */
    public boolean isFloatServiceRun() {
        return isServiceRunning(SERVICE_FLOAT_LOCATION);
    }

    private boolean isServiceRunning(String className) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. The match is on the exact fully
        // qualified class name, so the SERVICE_ constants must equal the service classes' names.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 点是否在线路上(到任一线段的距离不超过 POLYLINE_TOLERANCE 米)
     */
    public boolean isOnPolyLine(LatLng point, List<LatLng> points) {
        // A null point or list counts as off the line. With fewer than two points the loop has no
        // segment, so the result is also false.
        if (point == null || points == null) {
            return false;
        }
        // Longitude spans shrink by the cosine of the latitude; one cosine, taken at the point's
        // latitude, is applied to every vertex.
        double cos = Math.cos(Math.toRadians(point.latitude));
        for (int i = 0; i < points.size() - 1; i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(i + 1);
            // 以 point 为原点投影为平面米坐标
            double ax = Math.toRadians(a.longitude - point.longitude) * cos * EARTH_RADIUS;
            double ay = Math.toRadians(a.latitude - point.latitude) * EARTH_RADIUS;
            double bx = Math.toRadians(b.longitude - point.longitude) * cos * EARTH_RADIUS;
            double by = Math.toRadians(b.latitude - point.latitude) * EARTH_RADIUS;
            double dx = bx - ax;
            double dy = by - ay;
            double len2 = dx * dx + dy * dy;
            // t is where the perpendicular from the origin meets the segment's line, as a fraction
            // from a to b, and a zero-length segment uses a itself. Clamping t to 0..1 keeps the
            // nearest spot on the segment. Example: a = (-10, 30) and b = (10, 30) give dx = 20,
            // dy = 0, len2 = 400, t = 200 / 400 = 0.5, so the nearest spot is (0, 30), 30 m away,
            // which is above 20.
            double t = len2 == 0 ? 0 : -(ax * dx + ay * dy) / len2;
            t = Math.max(0, Math.min(1, t));
            double px = ax + t * dx;
            double py = ay + t * dy;
            // Returns at the first segment within tolerance; later segments are not checked.
            if (Math.sqrt(px * px + py * py) <= POLYLINE_TOLERANCE) {
                return true;
            }
        }
        return false;
    }

    /**
     * 多边形的中心点(各顶点经纬度的平均值)
     */
    public LatLng getCenterPoint(List<LatLng> points) {
        // Null or empty input gives null. Each vertex counts equally, so extra vertices on one
        // side pull the result toward that side. Example: (0,0), (0,2), (2,2), (2,0) gives (1,1).
        if (points == null || points.size() == 0) {
            return null;
        }
        double lat = 0;
        double lng = 0;
        for (LatLng latLng : points) {
            lat += latLng.latitude;
            lng += latLng.longitude;
        }
        return new LatLng(lat / points.size(), lng / points.size());
    }

    /**
     * 多边形面积(平方米)，按球面多边形计算
     */
    public Double getArea(List<LatLng> points) {
        // Fewer than three vertices cannot enclose an area and give 0.
        int size = points == null ? 0 : points.size();
        if (size < 3) {
            return 0d;
        }
        double total = 0;
        for (int i = 0; i < size; i++) {
            LatLng p1 = points.get(i);
            // The modulo pairs the last vertex with the first, closing the ring without the caller
            // repeating the start point.
            LatLng p2 = points.get((i + 1) % size);
            // Each edge adds its longitude span in radians, weighted by 2 + sin(lat1) + sin(lat2).
            total += Math.toRadians(p2.longitude - p1.longitude)
                    * (2 + Math.sin(Math.toRadians(p1.latitude)) + Math.sin(Math.toRadians(p2.latitude)));
        }
        // Multiplying by R squared over two gives square meters. The absolute value makes
        // clockwise and counter-clockwise vertex order give the same area.
        return Math.abs(total * EARTH_RADIUS * EARTH_RADIUS / 2.0);
    }

    /**
     * 语音播报
     */
    public void startTts(String content, SynthesizerListener listener) {
        if (mTts == null) {
            mTts = SpeechSynthesizer.createSynthesizer(this, null);
        }
        // Every announcement goes to the same synthesizer; the caller receives progress and errors
        // through listener.
        mTts.startSpeaking(content, listener);
    }

    /**
     * 把应用调到前台
     */
    public void startApp(Context context) {
        // Uses the package's launcher intent; if the package has none, nothing happens.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity, for example a
            // service or this application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
