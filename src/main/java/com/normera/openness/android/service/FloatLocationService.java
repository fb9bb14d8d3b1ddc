/*
 * Extends UploadLocationService with an overlay TextView showing shift state and the latest
 * location. onCreate prepares the window parameters, and onStartCommand adds the view when
 * overlays are allowed and it is not already shown. onNewLocation refreshes the text, and
 * onDestroy removes the view. The static isStarted flag is true between onCreate and onDestroy.
 */
package com.normera.openness.android.service;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.normera.openness.android.activity.UploadLocationActivity;

/**
 * 上班定位悬浮窗：离开上传位置页面后接手上班期间的位置上传（同 UploadLocationService），
 * 并在屏幕上悬浮显示定位状态和当前位置；点击悬浮窗回到上传位置页面。
 */
public class FloatLocationService extends UploadLocationService {

    public static boolean isStarted = false;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private TextView view;

    @Override
    public void onCreate() {
        super.onCreate();
        isStarted = true;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // Android O and later accept only TYPE_APPLICATION_OVERLAY for app overlays; older
        // versions use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // NOT_TOUCH_MODAL passes touches outside the bubble to the apps below, and NOT_FOCUSABLE
        // keeps it from taking key focus.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With left/top gravity these are pixel offsets: the bubble starts at the left edge, 300
        // px down.
        layoutParams.x = 0;
        layoutParams.y = 300;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command. The null-view check in showFloatingWindow prevents adding a
        // second view.
        showFloatingWindow();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        removeFloatingWindow();
        isStarted = false;
        super.onDestroy();
    }

    private void removeFloatingWindow() {
        // view is null when it was never added, for example without overlay permission, so
        // removeView is skipped.
        if (windowManager != null && view != null) {
            windowManager.removeView(view);
            view = null;
        }
    }

    private void showFloatingWindow() {
        // Without overlay permission nothing is drawn, but the location upload inherited from
        // super still runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            return;
        }
        if (view != null) {
            return;
        }
        view = new TextView(getApplicationContext());
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(0, 209, 162));
        background.setCornerRadius(dp(8));
        view.setBackground(background);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = (int) dp(8);
        view.setPadding(padding, padding, padding, padding);
        view.setMaxWidth((int) dp(200));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), UploadLocationActivity.class);
                // NEW_TASK is required to start an Activity from a Service context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Fills the text from the last known location before the first update arrives.
        updateText(getLastLocation());
        windowManager.addView(view, layoutParams);
    }

    @Override
    protected void onNewLocation(AMapLocation aMapLocation) {
        updateText(aMapLocation);
    }

    private void updateText(AMapLocation location) {
        if (view == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // The first line shows shift state. The second shows the address, or coordinates if there
        // is none, or "定位中..." while no location exists.
        sb.append(isOnShift() ? "上班中，位置上传中" : "未在上班时间");
        if (location == null) {
            sb.append("\n定位中...");
        } else if (!TextUtils.isEmpty(location.getAddress())) {
            sb.append("\n").append(location.getAddress());
        } else {
            // Longitude first, then latitude, to six decimals: 120.5 and 30.25 become "120.500000,
            // 30.250000".
            sb.append("\n").append(String.format("%.6f, %.6f", location.getLongitude(), location.getLatitude()));
        }
        view.setText(sb.toString());
    }

    private float dp(int value) {
        // Converts dp to pixels for the screen density: dp(8) at density 2.0 gives 16.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
