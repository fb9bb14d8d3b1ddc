/*
 * Shows the registration-success screen; both the back icon and the finish button close it.
 */
package com.normera.openness.android.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.normera.openness.android.R;

/**
 * 居民扫码注册成功页面
 */
public class UserRegisterSuccessActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register_success);
        findViewById(R.id.back_icon).setOnClickListener(this);
        findViewById(R.id.register_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // 返回或完成都关闭本页
        finish();
    }
}
