/*
 * Base for API requests tied to an RxAppCompatActivity. It holds per-request settings (URL parts,
 * timeouts, cache ages, retry policy, and progress and cancel flags). At construction it copies
 * the saved login user's merchant, project and employee ids, the token and the device IMEI into
 * public fields for subclasses. A subclass builds its Retrofit call in getObservable. The class
 * itself, as an RxJava Func1, unwraps each BaseResultEntity: a negative error number gives null
 * after a toast, and the two session codes also open LoginActivity and clear the login state.
 */
package com.normera.openness.android.net;

import android.content.Context;
import android.content.Intent;

import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.activity.LoginActivity;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.utils.SPUtils;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;

import retrofit2.Retrofit;

import rx.Observable;
import rx.functions.Func1;

/**
 * Being a Func1 from envelope to payload lets an instance be passed to Observable.map to strip the
 * BaseResultEntity wrapper.
 */
public abstract class RequestBaseApi<T> implements Func1<BaseResultEntity<T>, T> {
    /**
     * These two error numbers take the re-login path in call; any other negative number only
     * toasts the server's error text.
     */
    protected static final int RESPONSE_CODE_ILLEGALITY = -101;
    protected static final int RESPONSE_CODE_LOGIN = -102;
    /**
     * 上下文，在下面解析到错误，返回登录界面。
     */
    private SoftReference<RxAppCompatActivity> rxAppCompatActivity;
    /**
     * 是否支持取消操作，默认支持
     */
    private boolean cancel = true;

    /**
     * Both constructors set this to false, so caching stays off unless a caller enables it
     * afterwards.
     */
    private boolean cache;

    /**
     * 返回显示
     */
    private HttpOnNextListener listener;

    /**
     * 基础Url地址
     */
    private String baseUrl = "http://www.service.example:22004";
    /**
     * 接口的链接，在每个子api类中实现
     */
    private String method = "";

    /**
     * cacheUrl
     */
    private String cacheUrl;
    /**
     * 连接时间
     */
    private int connectionTime = 10;

    /**
     * 读取时间
     */
    private int readTime = 20;

    /**
     * 缓存时间头,有网络
     */
    private int cookieNetWorkTime = 60;

    /**
     * 缓存时间头,无网络
     */
    private int cookieNoNetWorkTime = 60 * 60 * 24 * 30;

    /**
     * 是否显示提示加载progress
     */
    private boolean showProgress;

    /**
     * retry次数
     */
    private int retryCount = 1;
    /**
     * 延迟
     */
    private long retryDelay = 100L;
    /**
     * 叠加延迟
     */
    private long retryIncreaseDelay = 10;

    /*****************************************SharedPreferences 保存 参数********************************************************/

    /**
     * 登陆User
     */
    public User loginUser;

    /**
     * 当前商户id
     */
    public String curMerchantId;

    /**
     * 当前商户ProjectCode
     */
    public String curProjectCode;

    /**
     * 当前登陆角色id
     */
    public String curUserId;
    /**
     * 保存token
     */
    public String userToken;


    /**
     * Read once from NormeraAppState in the constructor, so later IMEI changes are not seen by
     * this request.
     */
    public String curImei;

    /**
     * Each subclass builds its request from the given Retrofit instance; the raw Observable type
     * leaves the emitted type unchecked.
     */
    public abstract Observable getObservable(Retrofit retrofit);

    /**
     * Default 60 * 60 * 24 * 30 = 2,592,000, which is thirty days in seconds, against 60 for the
     * networked case.
     */
    public int getCookieNoNetWorkTime() {
        return this.cookieNoNetWorkTime;
    }

    public void setCookieNoNetWorkTime(int cookieNoNetWorkTime) {
        this.cookieNoNetWorkTime = cookieNoNetWorkTime;
    }


    public int getCookieNetWorkTime() {
        return this.cookieNetWorkTime;
    }

    public void setCookieNetWorkTime(int cookieNetWorkTime) {
        this.cookieNetWorkTime = cookieNetWorkTime;
    }

    public int getConnectionTime() {
        return this.connectionTime;
    }

    public int getReadTime() {
        return this.readTime;
    }

    public void setReadTime(int readTime) {
        this.readTime = readTime;
    }

    public void setConnectionTime(int connectionTime) {
        this.connectionTime = connectionTime;
    }

    /**
     * 设置接口方法名称
     */
    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * 基本site
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }


    public String getUrl() {
        if(getCacheUrl() != null && !"".equals(getCacheUrl())){
            return getCacheUrl();
        }
        return getBaseUrl() + getMethod();
    }


    /**
     * Held only softly, so the garbage collector may clear the Activity under memory pressure.
     */
    public void setRxAppCompatActivity(RxAppCompatActivity rxAppCompatActivity) {
        this.rxAppCompatActivity = new SoftReference<>(rxAppCompatActivity);
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public HttpOnNextListener getListener() {
        return listener;
    }

    public void setListener(HttpOnNextListener listener) {
        this.listener = listener;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public long getRetryDelay() {
        return retryDelay;
    }

    public void setRetryDelay(long retryDelay) {
        this.retryDelay = retryDelay;
    }

    public long getRetryIncreaseDelay() {
        return retryIncreaseDelay;
    }

    public void setRetryIncreaseDelay(long retryIncreaseDelay) {
        this.retryIncreaseDelay = retryIncreaseDelay;
    }

    /**
     * Gives null once the soft reference has been cleared.
     */
    public RxAppCompatActivity getRxAppCompatActivity() {
        return rxAppCompatActivity.get();
    }

    /**
     * mContext is used only to read the saved user, while the activity backs the soft reference
     * used for the login redirect.
     */
    public RequestBaseApi(Context mContext, HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        setListener(listener);
        setRxAppCompatActivity(rxAppCompatActivity);
        setShowProgress(true);
        setCache(false);
        // If this gives null, every session field except curImei stays null.
        loginUser = SPUtils.getObject(mContext,"login_user", User.class);
        // User info is checked apart from the user, so a saved user without info still yields a
        // token while the three ids stay null.
        if (loginUser != null){
            if(loginUser.getUserInfo() != null){
                curMerchantId = loginUser.getUserInfo().getMerchantId();
                curProjectCode = loginUser.getUserInfo().getProjectCode();
                curUserId = loginUser.getUserInfo().getEmployeeId();
            }
            userToken = loginUser.getUserToken();
        }
        curImei = NormeraAppState.getInstance().getIMEI();
    }

    /**
     * The activity serves both as the Context that reads the saved user and as the redirect
     * target.
     */
    public RequestBaseApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        setListener(listener);
        setRxAppCompatActivity(rxAppCompatActivity);
        setShowProgress(true);
        setCache(false);
        loginUser = SPUtils.getObject(rxAppCompatActivity,"login_user", User.class);
        if (loginUser != null){
            if(loginUser.getUserInfo() != null){
                curMerchantId = loginUser.getUserInfo().getMerchantId();
                curProjectCode = loginUser.getUserInfo().getProjectCode();
                curUserId = loginUser.getUserInfo().getEmployeeId();
            }
            userToken = loginUser.getUserToken();
        }
        curImei = NormeraAppState.getInstance().getIMEI();
    }

    /**
     * A negative error number always ends in null rather than an exception; zero or above returns
     * the payload. For example, -102 opens LoginActivity, clears the session and toasts
     * login_timeout, while -5 only toasts the error info.
     */
    @Override
    public T call(BaseResultEntity<T> httpResult) {
        if (httpResult.getError_no() < 0) {
            if(httpResult.getError_no() == RESPONSE_CODE_ILLEGALITY || httpResult.getError_no() == RESPONSE_CODE_LOGIN){
                Intent intent = new Intent(rxAppCompatActivity.get(),LoginActivity.class);
                // NEW_TASK with CLEAR_TASK starts the login screen in a fresh task and removes the
                // screens behind it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                rxAppCompatActivity.get().startActivity(intent);
                //清除登录状态数据及token
                NormeraAppState.getInstance().loginOut();
                //弹出提示登录失效的消息
                NormeraAppState.getInstance().showToast(R.string.login_timeout);
            }else{
                NormeraAppState.getInstance().showToast(httpResult.getError_info());
            }
            // Null marks a failed envelope here; the listener's onError is not called from this
            // method.
            return null;
        }
        return httpResult.getResult();
    }

    public String getCacheUrl() {
        return cacheUrl;
    }

    public void setCacheUrl(String cacheUrl) {
        this.cacheUrl = cacheUrl;
    }

}
