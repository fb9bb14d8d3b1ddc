/*
 * Shows the account name and password passed in by the launching screen after a registration or a
 * password change, and picks the success image from the "is_from_rge" flag. From here the user can
 * go to LoginActivity with the same credentials in a fresh task, or save a picture of the whole
 * window named by the current time in seconds. userName and userPassword are read once in onCreate
 * and reused by the login button.
 */
package com.normera.openness.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.normera.openness.android.R;
import com.normera.openness.android.utils.FileUtils;

/**
 * 用户注册成功或者密码修改成功页面
 */
public class RgeOrModSucessActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.reg_acoount)
    public TextView acount;
    @BindView(R.id.reg_password)
    public TextView password;
    @BindView(R.id.rge_tip)
    public ImageView rgeTip;

    private String userName;
    private String userPassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_mod);
        ButterKnife.bind(this);

        userName = getIntent().getStringExtra("userName");
        userPassword = getIntent().getStringExtra("userPassword");
        // A missing flag defaults to false, so any launch that omits it shows the
        // password-modified image.
        boolean isFromRge = getIntent().getBooleanExtra("is_from_rge", false);
        acount.setText(userName);
        password.setText(userPassword);
        if (isFromRge) {
            rgeTip.setImageResource(R.drawable.reg_sucess);
        } else {
            rgeTip.setImageResource(R.drawable.modify_sucess);
        }
    }

    @OnClick({R.id.login_now, R.id.save_photo})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 跳转到登录界面
            case R.id.login_now:
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("userName", userName);
                intent.putExtra("userPassword", userPassword);
                //清空任务栈
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                // The clear-task and new-task flags make LoginActivity the only activity of a new
                // task, so Back from login cannot return here; finish() then closes this screen as
                // well.
                startActivity(intent);
                finish();
                break;
            // 截图保存到手机
            case R.id.save_photo:
                // The file name is the epoch time in whole seconds, so 5,999 ms becomes "5". Two
                // saves within the same second produce the same name.
                long time = System.currentTimeMillis() / 1000;
                Bitmap bitmap = captureScreenWindow();
                FileUtils.saveBitmapForSdCard(this, time + "", bitmap);
                break;
            default:
                break;
        }
    }

    /**
     * The decor view is the window's top-level view, so the bitmap covers the whole screen
     * content, not only this layout; drawing cache must be enabled before getDrawingCache is read.
     */
    public Bitmap captureScreenWindow() {
        //开启绘图缓存
        getWindow().getDecorView().setDrawingCacheEnabled(true);
        //生成相应大小的图片
        Bitmap bmp = getWindow().getDecorView().getDrawingCache();
        return bmp;
    }
}
