/*
 * Stand-in for the QR scanner screen com.google.zxing.activity.CaptureActivity (a copy of a
 * scanner screen kept outside any registry; zxing core itself is served and used here). Started
 * for a result with action com.google.zxing.client.android.SCAN and optionally "SCAN_FORMATS"
 * (comma-separated zxing format names, QR_CODE when absent). It shows the back camera's preview
 * (layout scanner_capture, looked up by name), decodes each preview frame with zxing core
 * (PlanarYUVLuminanceSource + HybridBinarizer + MultiFormatReader) and on the first code found
 * finishes with RESULT_OK and the text under getResultExtraName() ("qr_scan_result"). Back
 * finishes with RESULT_CANCELED and no data. zbar.CaptureActivity reuses it with another extra.
 */
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CaptureActivity";

    private final MultiFormatReader mReader = new MultiFormatReader();
    private Camera mCamera;
    private SurfaceHolder mHolder;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private boolean mDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("scanner_capture", "layout", getPackageName()));
        SurfaceView preview = (SurfaceView) findViewById(
                getResources().getIdentifier("scanner_preview", "id", getPackageName()));
        preview.getHolder().addCallback(this);

        List<BarcodeFormat> formats = new ArrayList<>();
        String names = getIntent().getStringExtra("SCAN_FORMATS");
        if (!TextUtils.isEmpty(names)) {
            for (String name : names.split(",")) {
                try {
                    formats.add(BarcodeFormat.valueOf(name.trim()));
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "unknown format " + name);
                }
            }
        }
        if (formats.isEmpty()) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mReader.setHints(hints);
    }

    /** The result extra the caller reads the scanned text from. */
    protected String getResultExtraName() {
        return "qr_scan_result";
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            mCamera = Camera.open();
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            mPreviewWidth = size.width;
            mPreviewHeight = size.height;
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewCallback(this);
            if (mHolder != null) {
                startPreview();
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "camera not available", e);
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onPause() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "preview failed", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /** One preview frame (NV21: the luminance plane first) is decoded; the first hit ends the scan. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mDone || data == null || data.length < mPreviewWidth * mPreviewHeight) {
            return;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, mPreviewWidth, mPreviewHeight,
                0, 0, mPreviewWidth, mPreviewHeight, false);
        try {
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            mDone = true;
            Intent intent = new Intent();
            intent.putExtra(getResultExtraName(), result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (NotFoundException e) {
            // no code in this frame; wait for the next one
        } finally {
            mReader.reset();
        }
    }
}
