/*
 * Runs Retrofit and RxJava calls described by request objects from an Activity, a plain Context or
 * a Service. Each doHttpDeal builds a Retrofit instance for the request's base URL and timeouts,
 * takes the request's Observable and passes it to deal. deal may show a progress dialog, retries
 * network errors, runs the call on the io scheduler and maps the response on the main thread with
 * the request object itself, used as a Func1. It then forwards results and errors to the request's
 * listener. Every per-request OkHttpClient is derived from one shared client.
 */
package com.normera.openness.android.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 网络请求的管理类：按请求的基础地址、超时和重试设置发出请求，结果在主线程回调给请求的监听器
 */
public class HttpManager {
    /**
     * volatile is required for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private volatile static HttpManager INSTANCE;

    private final OkHttpClient baseClient = new OkHttpClient();

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        if (INSTANCE == null) {
            synchronized (HttpManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HttpManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Activity 发出的请求：随 Activity 销毁而取消，可显示加载框
     */
    public void doHttpDeal(RequestBaseApi basePar) {
        RxAppCompatActivity activity = basePar.getRxAppCompatActivity();
        // bindUntilEvent(DESTROY) unsubscribes when the Activity is destroyed, so the listener is
        // not called on a dead screen.
        Observable observable = basePar.getObservable(getRetrofit(basePar.getBaseUrl(), basePar.getConnectionTime(), basePar.getReadTime()))
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY));
        deal(observable, basePar, basePar.getListener(), basePar.getRetryCount(), basePar.getRetryDelay(), basePar.getRetryIncreaseDelay(),
                basePar.isShowProgress() ? activity : null, basePar.isCancel());
    }

    /**
     * Context 发出的请求：Context 是 Activity 且要求显示时才显示加载框
     */
    public void doHttpDeal(RequestBaseContextApi basePar) {
        Context context = basePar.getRxAppCompatActivity();
        Observable observable = basePar.getObservable(getRetrofit(basePar.getBaseUrl(), basePar.getConnectionTime(), basePar.getReadTime()));
        // ProgressDialog needs an Activity window, so a non-Activity Context gets no dialog even
        // when isShowProgress is true.
        deal(observable, basePar, basePar.getListener(), basePar.getRetryCount(), basePar.getRetryDelay(), basePar.getRetryIncreaseDelay(),
                basePar.isShowProgress() && context instanceof Activity ? context : null, basePar.isCancel());
    }

    /**
     * Service 发出的请求：没有界面，不显示加载框
     */
    public void doHttpDeal(RequestBaseServiceApi basePar) {
        Observable observable = basePar.getObservable(getRetrofit(basePar.getBaseUrl(), basePar.getConnectionTime(), basePar.getReadTime()));
        deal(observable, basePar, basePar.getListener(), basePar.getRetryCount(), basePar.getRetryDelay(), basePar.getRetryIncreaseDelay(),
                null, basePar.isCancel());
    }

    private Retrofit getRetrofit(String baseUrl, int connectionTime, int readTime) {
        // newBuilder shares the base client's connection pool and dispatcher. Only the timeouts,
        // in seconds, differ per request.
        OkHttpClient client = baseClient.newBuilder()
                .connectTimeout(connectionTime, TimeUnit.SECONDS)
                .readTimeout(readTime, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
    }

    @SuppressWarnings("unchecked")
    private void deal(Observable observable, Func1 map, final HttpOnNextListener listener, int retryCount, long retryDelay,
                      long retryIncreaseDelay, Context progressContext, boolean cancel) {
        final ProgressDialog dialog = progressContext == null ? null : new ProgressDialog(progressContext);
        final Subscriber subscriber = new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                dismiss(dialog);
            }

            @Override
            public void onError(Throwable e) {
                dismiss(dialog);
                if (listener != null) {
                    listener.onError(e);
                }
            }

            @Override
            public void onNext(Object o) {
                if (listener != null) {
                    listener.onNext(o);
                }
            }
        };
        if (dialog != null) {
            dialog.setMessage("加载中...");
            // The back key can cancel only when the request allows it. Touching outside never
            // cancels.
            dialog.setCancelable(cancel);
            dialog.setCanceledOnTouchOutside(false);
            if (cancel) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling unsubscribes, which stops the call, and tells the listener
                        // through onCancel.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.unsubscribe();
                        }
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
            }
            dialog.show();
        }
        // retryWhen sits upstream of subscribeOn, so each retry resubscribes the Retrofit call on
        // io. map comes after observeOn, so the mapping runs on the main thread.
        observable
                .retryWhen(new RetryWhenNetworkException(retryCount, retryDelay, retryIncreaseDelay))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(map)
                .subscribe(subscriber);
    }

    private static void dismiss(ProgressDialog dialog) {
        // The isShowing check allows dismiss to be called after the dialog has already been
        // cancelled.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 网络错误（连接失败、超时）时按次数重试，每次延迟 retryDelay + (次数-1) * retryIncreaseDelay 毫秒
     */
    private static class RetryWhenNetworkException implements Func1<Observable<? extends Throwable>, Observable<?>> {
        private final int count;
        private final long delay;
        private final long increaseDelay;

        RetryWhenNetworkException(int count, long delay, long increaseDelay) {
            this.count = count;
            this.delay = delay;
            this.increaseDelay = increaseDelay;
        }

        @Override
        public Observable<?> call(Observable<? extends Throwable> errors) {
            // Pairs each error with an index from 1 to count + 1. With count 2, delay 1000 and
            // increase 500, the first two network errors wait 1000 ms and then 1500 ms. The third
            // error, at index 3 = count + 1, is passed through. With count 0, the first error
            // fails immediately.
            return errors.zipWith(Observable.range(1, count + 1), new Func2<Throwable, Integer, Wrapper>() {
                @Override
                public Wrapper call(Throwable throwable, Integer index) {
                    return new Wrapper(throwable, index);
                }
            }).flatMap(new Func1<Wrapper, Observable<?>>() {
                @Override
                public Observable<?> call(Wrapper wrapper) {
                    // Errors other than connection or timeout errors fail at once, whatever their
                    // index.
                    if ((wrapper.throwable instanceof ConnectException
                            || wrapper.throwable instanceof SocketTimeoutException
                            || wrapper.throwable instanceof TimeoutException)
                            && wrapper.index < count + 1) {
                        // When the timer emits, retryWhen resubscribes to the request.
                        return Observable.timer(delay + (wrapper.index - 1) * increaseDelay, TimeUnit.MILLISECONDS);
                    }
                    return Observable.error(wrapper.throwable);
                }
            });
        }

        private static class Wrapper {
            private final Throwable throwable;
            private final int index;

            Wrapper(Throwable throwable, int index) {
                this.throwable = throwable;
                this.index = index;
            }
        }
    }
}
