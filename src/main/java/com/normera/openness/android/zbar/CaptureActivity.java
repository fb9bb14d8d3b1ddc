package com.normera.openness.android.zbar;

/**
 * 扫码投递的扫码页（MineFragment 以 com.google.zxing.client.android.SCAN 启动，请求码 100）。
 * Scanning is the same as the attendance scanner's (com.google.zxing.activity.CaptureActivity);
 * only the result extra differs: MineFragment reads the decoded text under "extra_string".
 */
public class CaptureActivity extends com.google.zxing.activity.CaptureActivity {

    @Override
    protected String getResultExtraName() {
        return "extra_string";
    }
}
