/*
 * Base class for the app's screens. attachBaseContext applies the font scale saved in settings
 * before any resources are used; onCreate loads the shared HttpManager and the logged-in user and,
 * unless the screen is WelcomeActivity or LoginActivity, starts the location-upload and MQTT
 * services when the app-state flags say they are not running. It also offers a camera-capture
 * helper and hides the keyboard on touch-down. Routing startActivityForResult through
 * startActivitySelfCheck drops a repeat launch of the same target within 1500 ms.
 */
package com.normera.openness.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.normera.openness.android.Constants;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.net.HttpManager;
import com.normera.openness.android.service.MqttService;
import com.normera.openness.android.service.UploadLocationService2;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.utils.StatusBarUtil;
import com.normera.openness.android.utils.Utils;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.File;
import java.util.Date;

/**
 * 统一的基类
 */

public class BaseActivity extends RxAppCompatActivity {
    /**
     * 操作网络请求的管理类
     */
    protected HttpManager httpManager;

    /**
     * 当前登录用户
     */
    protected User user;
    /**
     * 当前上下文
     */
    protected Context mContext;
    /**
     * 应用上下文
     */
    protected Context mApplicationContext;
    /**
     * 拍照用的文件
     */
    protected Uri imageFileUri = null;
    /**
     * Absolute path of the last photo file requested by startCameraActivity; empty until that
     * method runs.
     */
    protected String imageFile = "";

    protected static final int REQUEST_CODE_CAMERA = 100;

    /**
     * 持有跳转的Activity的TAG
     */
    private String mActivityJumpTag;
    /**
     * 持有跳转的Activity的开启时间
     */
    private long mActivityJumpTime;

    /**
     * 按设置中保存的字体大小（Constants.SHARED_KEY_FONT，未保存时为 1.0）绘制每个页面的文字
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        Configuration config = new Configuration();
        config.fontScale = SPUtils.getShared(newBase).getFloat(Constants.SHARED_KEY_FONT, 1.0f);
        // Done in attachBaseContext because an override configuration must be set before resources
        // are first read; the fresh Configuration leaves every other field undefined, so only the
        // font scale replaces the system value.
        applyOverrideConfiguration(config);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setImmersiveStatusBar(this, true);
        // mContext is the activity itself, so the instanceof checks below test the concrete
        // subclass.
        this.mContext = this;
        this.mApplicationContext = getApplicationContext();
        httpManager = HttpManager.getInstance();
        user = SPUtils.getObject(this, "login_user", User.class);

        Intent intent = null;
        // 开启上传位置服务
        if (!NormeraAppState.getInstance().isFloatServiceRun() && !(mContext instanceof WelcomeActivity) && !(mContext instanceof LoginActivity)) {
            if(Constants.isUploadLocation){
                if (!NormeraAppState.getInstance().isServiceRun()) {
                    intent = new Intent(mContext, UploadLocationService2.class);
                    if (user != null && !TextUtils.isEmpty(user.getUserInfo().getProjectCode())) {
                        // The test is strictly greater than O, so API 26 itself takes the
                        // startService branch.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                            startForegroundService(intent);
                        } else {
                            startService(intent);
                        }
                    }
                }
            }
        }

        // 初始化Mqtt服务
        if (!NormeraAppState.getInstance().isMqttServiceRun() && !(mContext instanceof WelcomeActivity) && !(mContext instanceof LoginActivity)) {
            intent = new Intent(mContext, MqttService.class);
            if (user != null && !TextUtils.isEmpty(user.getUserInfo().getProjectCode())) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            }
        }
    }

    // 启动相机
    public void startCameraActivity(int requestCode) {
        // Photos go into a "normera" folder at the external storage root; a failed mkdirs is not
        // reported.
        File temp = new File(Environment.getExternalStorageDirectory(), "normera");
        try {
            if (!temp.exists()) {
                temp.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		// The file name is the current time in milliseconds plus ".jpg".
		String timeStamp = String.valueOf(new Date().getTime())+ ".jpg";
        File file = new File(temp, timeStamp);
        if(Build.VERSION.SDK_INT >=24){
            imageFile = file.getAbsolutePath();
            imageFileUri = FileProvider.getUriForFile(getApplicationContext(),"com.normera.openness.android.fileprovider", file);
        }else{
            imageFile = file.getAbsolutePath();
            imageFileUri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
        // Goes through the override below; the intent has an action but no component, so the
        // capture action becomes the debounce tag.
        startActivityForResult(intent, requestCode);
    }

    //点击edittext之外区域收起键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                View v = getCurrentFocus();
                // Only ACTION_DOWN hides the keyboard; every event still reaches super so normal
                // touch handling continues.
                Utils.hideKeyboard(ev, v, this);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A launch rejected by the check is dropped silently, with no result callback.
        if (startActivitySelfCheck(intent)) {
            super.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 检查当前要开启的Activity TAG
     *
     * @param intent 请求的Intent
     * @return true 正常启动（不处于快速点击状态）
     */
    protected boolean startActivitySelfCheck(Intent intent) {
        // 隐式意图 获取不到ComponentName 用Action作为TAG
        String tag;
        if (intent.getComponent() != null) {
            tag = intent.getComponent().getClassName();
        } else if (intent.getAction() != null) {
            tag = intent.getAction();
        } else {
            // Intents with neither component nor action are never blocked and do not update the
            // stored tag.
            return true;
        }
        // 标记当前要启动的Activity
        boolean result = true;
        // Example: tag stored at uptime 10000, the same tag again at 11000 gives 10000 >= 9500,
        // blocked; at 12000 gives 10000 >= 10500, false, allowed.
        if (tag.equals(mActivityJumpTag) && mActivityJumpTime >= (SystemClock.uptimeMillis() - 1500)) {
            result = false;
        }
        // Tag and time are stored even when a launch is blocked, so repeated taps stay blocked
        // while each comes within 1500 ms of the previous one.
        mActivityJumpTag = tag;
        mActivityJumpTime = SystemClock.uptimeMillis();
        return result;
    }
}
