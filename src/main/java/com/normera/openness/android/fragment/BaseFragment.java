/*
 * Base class for fragments, with RxFragment lifecycle support, that gives each subclass the shared
 * HttpManager singleton.
 */
package com.normera.openness.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.normera.openness.android.net.HttpManager;
import com.trello.rxlifecycle.components.support.RxFragment;

/**
 * Fragment 的统一基类
 */
public class BaseFragment extends RxFragment {
    /**
     * 操作网络请求的管理类
     */
    protected HttpManager httpManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // httpManager is null until onCreate has run, so subclasses must not use it earlier.
        httpManager = HttpManager.getInstance();
    }
}
