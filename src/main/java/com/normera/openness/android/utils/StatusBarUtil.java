/*
 * Makes the status bar transparent and draws content beneath it, optionally with dark icons and
 * text.
 */
package com.normera.openness.android.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏
 */
public class StatusBarUtil {

    /**
     * 状态栏透明，内容延伸到状态栏下
     *
     * @param fontIconDark 状态栏文字和图标是否用深色(浅色背景的页面用)
     */
    public static void setImmersiveStatusBar(Activity activity, boolean fontIconDark) {
        // setStatusBarColor exists only from Lollipop, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag overrides the status bar color, so it is cleared, and system bar
        // backgrounds are enabled before the color is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // The light status bar flag exists only from Marshmallow, so on 5.x fontIconDark has no
        // effect.
        if (fontIconDark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // Replaces all earlier system UI visibility flags on the decor view.
        window.getDecorView().setSystemUiVisibility(visibility);
    }
}
