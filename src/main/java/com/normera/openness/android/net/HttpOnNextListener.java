/*
 * Abstract result callback for HTTP requests: subclasses must implement the typed onNext, while
 * the cache-string, Observable, error and cancel hooks default to doing nothing.
 */
package com.normera.openness.android.net;

import rx.Observable;

public abstract class HttpOnNextListener<T> {

    /**
     * 成功后的回调方法
     */
    public abstract void onNext(T subscriber);

    /**
     * 缓存回调结果
     */
    public void onCacheNext(String string) {

    }

    public void onNext(Observable observable) {

    }

    /**
     * 失败或者错误方法
     */
    public void onError(Throwable e) {

    }

    /**
     * 取消回调
     */
    public void onCancel() {

    }
}
