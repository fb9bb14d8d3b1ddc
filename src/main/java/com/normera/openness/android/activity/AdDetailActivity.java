/*
 * Shows a fixed layout for a home-page banner entry. It reads no extras, and its only behaviour is
 * the back icon, which finishes the activity.
 */
package com.normera.openness.android.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.normera.openness.android.R;

/**
 * 首页轮播图的详情页面
 */
public class AdDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_detail);
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
