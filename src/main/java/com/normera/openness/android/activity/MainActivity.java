/*
 * Runs the main screen: five fragments shown both in a ViewPager and as FragmentTabHost tabs, with
 * each one's listener moving the other to the same index. On creation it loads the saved user,
 * registers with EventBus and builds the tabs. It refetches facility and alarm types when they are
 * uncached or stale, and sends version, GPS-mode, delay and upload-parameter requests whose
 * callbacks set Constants flags and start or stop the location upload service. It also starts the
 * MQTT service and, when a preference asks, the floating service, going through overlay permission
 * settings if needed. An update download needs the dialog confirmed and storage permission, and
 * the url field carries its path between those steps.
 */
package com.normera.openness.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.normera.openness.android.Constants;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.AlarmType;
import com.normera.openness.android.bean.AlarmTypePageBean;
import com.normera.openness.android.bean.DelayDuration;
import com.normera.openness.android.bean.FacilityType;
import com.normera.openness.android.bean.FacilityTypePage;
import com.normera.openness.android.bean.IsGPS;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.bean.UpdateVersion;
import com.normera.openness.android.bean.UploadLocationParamBean;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.db.StepCount;
import com.normera.openness.android.db.StepDbUtil;
import com.normera.openness.android.fragment.CommunicationFragment;
import com.normera.openness.android.fragment.EventFragment;
import com.normera.openness.android.fragment.HomeFragmentNew;
import com.normera.openness.android.fragment.MessageListFragment;
import com.normera.openness.android.fragment.MineFragment;
import com.normera.openness.android.net.BaseResultEntity;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.CheckGPSModelRequest;
import com.normera.openness.android.request.CheckVersionRequest;
import com.normera.openness.android.request.GetAlarmTypeRequest;
import com.normera.openness.android.request.GetDelayTimeRequest;
import com.normera.openness.android.request.GetFacilityTypeRequest;
import com.normera.openness.android.request.GetUploadParamRequest;
import com.normera.openness.android.request.UpStepRequest;
import com.normera.openness.android.service.DownloadService;
import com.normera.openness.android.service.FloatLocationService;
import com.normera.openness.android.service.FloatingService;
import com.normera.openness.android.service.MqttService;
import com.normera.openness.android.service.UploadLocationService2;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.utils.StatusBarUtil;
import com.normera.openness.android.view.FragmentTabHost;
import com.normera.openness.android.view.RoundImageView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate and null before it, so initView, which uses it, must
     * run after the bind call.
     */
    @BindView(R.id.main_viewPager)
    public ViewPager vp;

    /**
     * Tab常量<br/>
     * 文字
     */
    private int[] mTextviewArray = {R.string.message_page, R.string.event_page, R.string.home_page, R.string.communication_page,
            R.string.person_page};

    /**
     * Tab常量<br/>
     * 图标
     */
    private int[] mImageViewArray = {R.drawable.message_style, R.drawable.event_style, R.drawable.home_style,
            R.drawable.comm_style, R.drawable.person_style};

    /**
     * Its current tab index always mirrors the pager page; assigned in initView only after the
     * pager listener that reads it has been registered.
     */
    private FragmentTabHost mTabHost;

    //用户信息
    private User loginUser;

    /**
     * Used by getTabItemView; assigned in initView just before the loop that builds the tab
     * indicators, so that order must be kept.
     */
    LayoutInflater layoutInflater;

    /**
     * The five page fragments in tab order, shared by MyAdapter and the tab host, so index i here
     * must match index i of the text and image resource arrays.
     */
    List<Fragment> list = new ArrayList<Fragment>();

    private long mExitTime;

    /**
     * Logo views from the indicator of the third tab (index 2); they stay null until
     * getTabItemView builds that tab, which is why the tab listener checks projectLogo for null.
     */
    private RoundImageView projectLogo;
    private LinearLayout projectLogoBg;

    /**
     * Download path from the version check; it stays empty until a response carries a non-empty
     * path, and the permission callback starts a download only when it is non-empty.
     */
    private String url = "";

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setImmersiveStatusBar(this, false);
        // loginUser is read before initView because the tab listener later builds the logo address
        // from loginUser's user info when the third tab is selected.
        loginUser = (User) SPUtils.getObject(this, "login_user", User.class);
        ButterKnife.bind(this);
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // it is already in place; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        // A cached list is refetched when nothing is stored or when isCacheDataFailure reports it
        // against a window of 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; a fresh cache sends no
        // request.
        Serializable facilitytype = NormeraAppState.getInstance().readObject("facilitytypes");
        if (facilitytype == null) {//本地没有缓存
            startFacilityRequest();
        } else {
            //查看数据是否失效
            if (NormeraAppState.getInstance().isCacheDataFailure("facilitytypes", 24 * 60 * 60 * 1000)) {
                startFacilityRequest();
            }
        }

        // Same cache rule as facility types, under the key "alarmtypes" and with the same one-day
        // window.
        Serializable alarmtypes = NormeraAppState.getInstance().readObject("alarmtypes");
        if (alarmtypes == null) {//本地没有缓存
            startAlarmTypeRequest();
        } else {
            //查看数据是否失效
            if (NormeraAppState.getInstance().isCacheDataFailure("alarmtypes", 24 * 60 * 60 * 1000)) {
                startAlarmTypeRequest();
            }
        }
        // Each request's result is handled in its own listener, and nothing here orders them;
        // checkGPS and getUploadParam can both start UploadLocationService2.
        startVersionRequest();
        checkGPS();
        getDelayTimeRequest();
        getUploadParam();
        Intent mqttIntent = new Intent(mContext, MqttService.class);
        // The foreground start is used only when the SDK level is above 26, so an API 26 device
        // takes the startService branch for the MQTT service.
        if (Build.VERSION.SDK_INT > 26) {
            startForegroundService(mqttIntent);
        }else{
            startService(mqttIntent);
        }
        //开启悬浮框
        int floatType = SPUtils.getShared(mContext).getInt("float_turn_off", 0);
        if(floatType != 0) {
            startFloatSevice();
        }
    }

    /**
     * From API 23 on, drawing overlays needs the user's grant; without it the system overlay
     * settings for this package open with request code 0, and onActivityResult starts
     * FloatingService once the grant is there. Below 23 the service starts at once.
     */
    private void startFloatSevice(){
        if(Build.VERSION.SDK_INT>=23&&!Settings.canDrawOverlays(mContext))
        {
            NormeraAppState.getInstance().showToast("请赋予应用悬浮窗权限");
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 0);
        }else {
            startService(new Intent(this, FloatingService.class));
        }
    }

    /**
     * Same flow as startFloatSevice but for FloatLocationService, using request code 1 so
     * onActivityResult can tell the two apart.
     */
    private void startLocationSevice(){
        if(Build.VERSION.SDK_INT>=23&&!Settings.canDrawOverlays(mContext))
        {
            NormeraAppState.getInstance().showToast("请赋予应用悬浮窗权限");
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 1);
        }else {
            startService(new Intent(this, FloatLocationService.class));
        }
    }

    /**
     * Only the first record's paramValue is read: a value of 1 sets Constants.isUploadLocation and
     * starts the upload service when the user has a non-empty project code; any other value, a
     * null result or empty records leave the flag and service untouched.
     */
    private void getUploadParam() {
        GetUploadParamRequest request = new GetUploadParamRequest(new HttpOnNextListener<UploadLocationParamBean>() {
            @Override
            public void onNext(UploadLocationParamBean result) {
                if (result != null) {
                    if (result.getRecords() != null && !result.getRecords().isEmpty()) {
                        int value = result.getRecords().get(0).getParamValue();
                        if (value == 1) {
                            Constants.isUploadLocation = true;
                            Intent locationIntent = new Intent(mContext, UploadLocationService2.class);
                            if(user!=null) {
                                if (!TextUtils.isEmpty(user.getUserInfo().getProjectCode())) {
                                    // Here the foreground start is used from API 26 upward, unlike
                                    // the MQTT start in onCreate.
                                    if (Build.VERSION.SDK_INT >= 26) {
                                        startForegroundService(locationIntent);
                                    } else {
                                        startService(locationIntent);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }, this);
        httpManager.doHttpDeal(request);
    }

    /**
     * Codes 0 and 1 come from startFloatSevice and startLocationSevice; canDrawOverlays is checked
     * again rather than trusting resultCode, and a missing grant only shows a toast.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (Settings.canDrawOverlays(mContext)) {
                startService(new Intent(this, FloatingService.class));
            } else {
                NormeraAppState.getInstance().showToast("悬浮窗权限获取失败");
            }
        }
        if(requestCode == 1){
            if (Settings.canDrawOverlays(mContext)) {
                startService(new Intent(this, FloatLocationService.class));
            } else {
                NormeraAppState.getInstance().showToast("悬浮窗权限获取失败");
            }
        }
    }

    /**
     * Code 0 here is the storage permission request from the update dialog, a separate space from
     * the activity result codes; the download starts only if the first permission was granted and
     * url holds a path, saving it as "update.apk".
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && !TextUtils.isEmpty(url)) {
            //开启后台下载流程
            Intent updateIntent = new Intent(mContext,DownloadService.class);
            updateIntent.putExtra("uri", "http://www.app-server.example:22002/" + url);
            updateIntent.putExtra("name", "update.apk");
            startService(updateIntent);
        }
    }

    /**
     * Fragments are added to list before the adapter is set so its count is already five; the tab
     * host is set up after the pager listener, and that listener must not fire before mTabHost is
     * assigned.
     */
    private void initView() {
        list.add(new MessageListFragment());
        list.add(new EventFragment());
        list.add(new HomeFragmentNew());
        list.add(new CommunicationFragment());
        list.add(new MineFragment());
        //设置viewpager滑动监听
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            //viewpager滑动时触发
            @Override
            public void onPageSelected(int position) {
                // Blocking descendant focus while the tab changes keeps the tab widget from taking
                // focus away from the pager; the old focus setting is put back right after.
                TabWidget widget = mTabHost.getTabWidget();
                int oldFocusability = widget.getDescendantFocusability();
                widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                mTabHost.setCurrentTab(position);
                widget.setDescendantFocusability(oldFocusability);
            }
            //状态变化监听
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //设置viewpager适配器
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        vp.setAdapter(adapter);
        //预加载相邻页面
        vp.setOffscreenPageLimit(3);
        layoutInflater = LayoutInflater.from(this);
        //获取控件
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Ties the tab host to the pager's container id so tab switches target the same view that
        // MyAdapter fills.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.main_viewPager);
        //设置TabHost监听器
        mTabHost.setOnTabChangedListener(new TabHostListener());
        int count = list.size();
        //为TabHost添加切换标签，形成导航栏
        for (int i = 0; i < count; i++) {
            // Each tab's tag is its label text, and its indicator view comes from getTabItemView,
            // which also captures the logo views when i is 2.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(getResources().getString(mTextviewArray[i])).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, list.get(i), null);
        }
    }

    /**
     * Handles the tab-to-pager direction; together with onPageSelected the two views stay on the
     * same index whichever one the user touches.
     */
    private class TabHostListener implements TabHost.OnTabChangeListener {
        @Override
        public void onTabChanged(String tabId) {
            int position = mTabHost.getCurrentTab();
            vp.setCurrentItem(position);
            //切换标签时使ViewPager对应选中
            if (position == 4) {
                StatusBarUtil.setImmersiveStatusBar(MainActivity.this, false);
            } else {
                StatusBarUtil.setImmersiveStatusBar(MainActivity.this, true);
            }
            // On the home tab the logo image replaces the background layout; if Glide fails, the
            // listener swaps them back, and returning false from both callbacks leaves Glide's own
            // handling of the result in place.
            if (position == 2){
                if(projectLogo != null){
                    projectLogo.setVisibility(View.VISIBLE);
                    projectLogoBg.setVisibility(View.INVISIBLE);
                    Glide.with(MainActivity.this)
                            .load("http://www.app-server.example:22002/" + loginUser.getUserInfo().getProjectLogo())
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    projectLogo.setVisibility(View.GONE);
                                    projectLogoBg.setVisibility(View.VISIBLE);
                                    return false;
                                }
                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .dontAnimate()
                            .into(projectLogo);
                }
            } else {
                // Any other tab hides the logo and shows the background again, so the logo only
                // appears while index 2 is selected.
                if(projectLogo != null){
                    projectLogoBg.setVisibility(View.VISIBLE);
                    projectLogo.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * ViewPager的适配器
     *
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the same instance held in list, so the pager and the tab host share one fragment
         * object per position.
         */
        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    /**
     * Inflated with no parent, one view per tab; index must be 0 to 4 to stay inside both resource
     * arrays, and only index 2 fills the logo fields.
     */
    private View getTabItemView(int index) {
        View view = layoutInflater.inflate(R.layout.tab_item_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        if(index == 2) {
            projectLogo = (RoundImageView) view.findViewById(R.id.project_logo);
            projectLogoBg = (LinearLayout) view.findViewById(R.id.project_logo_bg);
        }
        imageView.setImageResource(mImageViewArray[index]);
        TextView textViewTab = (TextView) view.findViewById(R.id.textview);
        if (textViewTab != null) {
            textViewTab.setText(mTextviewArray[index]);
        }
        return view;
    }

    /**
     * 检查版本更新
     */
    private void startVersionRequest() {
        // Sends the package name and versionCode; a response with a non-empty download path stores
        // it in url and shows the update dialog. If the package lookup fails, no check is sent and
        // nothing is shown.
        PackageManager pm = getPackageManager();
        try {
            String app = getPackageName();
            PackageInfo pi = pm.getPackageInfo(app, 0);
            int version = pi.versionCode;
            CheckVersionRequest request = new CheckVersionRequest(app, version, new HttpOnNextListener<UpdateVersion>() {
                @Override
                public void onNext(UpdateVersion updateVersion) {
                    if (updateVersion != null) {
                        if (!TextUtils.isEmpty(updateVersion.getDownloadUrl())) {
                            url = updateVersion.getDownloadUrl();
                            showVersionDialog(updateVersion.getVersionDesc());
                        }
                    }
                }
            }, this);
            httpManager.doHttpDeal(request);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * A non-null result replaces Constants.DELAY_DURATION; a null result keeps whatever value it
     * already had.
     */
    private void getDelayTimeRequest(){
        GetDelayTimeRequest request = new GetDelayTimeRequest(new HttpOnNextListener<DelayDuration>() {
            @Override
            public void onNext(DelayDuration delayDuration) {
                if(delayDuration != null){
                    Constants.DELAY_DURATION = delayDuration;
                }
            }
        },this);
        httpManager.doHttpDeal(request);
    }

    /**
     * The upload service runs unless the server explicitly reports GPS mode: a non-GPS answer, a
     * null answer and an error all set canStartService true and start it, and only a GPS-mode
     * answer clears the flag and stops it.
     */
    private void checkGPS(){
        CheckGPSModelRequest request = new CheckGPSModelRequest(new HttpOnNextListener<IsGPS>(){
            @Override
            public void onNext(IsGPS isGPS) {
                if(isGPS != null){
                    if(!isGPS.isGpsModel()) {
                        Constants.canStartService = true;
                        Intent locationIntent1 = new Intent(mContext, UploadLocationService2.class);
                        if (Build.VERSION.SDK_INT >= 26) {
                            startForegroundService(locationIntent1);
                        }else{
                            startService(locationIntent1);
                        }
                    } else {
                        Constants.canStartService = false;
                        Intent locationIntent1 = new Intent(mContext, UploadLocationService2.class);
                        stopService(locationIntent1);
                    }
                } else {
                    Constants.canStartService = true;
                    Intent locationIntent1 = new Intent(mContext, UploadLocationService2.class);
                    if (Build.VERSION.SDK_INT >= 26) {
                        startForegroundService(locationIntent1);
                    }else{
                        startService(locationIntent1);
                    }
                }
            }
            @Override
            public void onError(Throwable e) {
                Constants.canStartService = true;
                Intent locationIntent1 = new Intent(mContext, UploadLocationService2.class);
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(locationIntent1);
                }else{
                    startService(locationIntent1);
                }
            }
        },this);
        httpManager.doHttpDeal(request);
    }

    /**
     * The dialog can't be cancelled by back or an outside touch, so its button is the only way to
     * close it; the button always dismisses before starting the download or asking for permission.
     */
    private void showVersionDialog(String content) {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_version_update, null);
        TextView message = (TextView) view.findViewById(R.id.version_update_content);
        message.setText(content);
        Button ok = (Button) view.findViewById(R.id.version_update_button);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                int hasPermission = ActivityCompat.checkSelfPermission(getApplicationContext(), permission);
                String[] permissions  = { permission };
                // A value other than 0 (PERMISSION_GRANTED) asks for storage permission with code
                // 0, and onRequestPermissionsResult then continues the download.
                if(hasPermission != 0){
                    ActivityCompat.requestPermissions(MainActivity.this, permissions, 0);
                }else {
                    //开启后台下载流程
                    Intent updateIntent = new Intent(mContext,DownloadService.class);
                    updateIntent.putExtra("uri", "http://www.app-server.example:22002/" + url);
                    updateIntent.putExtra("name", "update.apk");
                    startService(updateIntent);
                }
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window mWindow = dialog.getWindow();
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * 获取设备类型
     */
    private void startFacilityRequest() {
        GetFacilityTypeRequest request = new GetFacilityTypeRequest(new HttpOnNextListener<FacilityTypePage>() {
            @Override
            public void onNext(FacilityTypePage facilityTypePage) {
                if (facilityTypePage != null) {
                    ArrayList<FacilityType> list = (ArrayList<FacilityType>) facilityTypePage.getRecords();
                    if(list != null){
                        if(list.size() > 0){
                            NormeraAppState.getInstance().saveObject(list, "facilitytypes");
                        }
                    }
                }
            }
        }, this);
        httpManager.doHttpDeal(request);
    }

    /**
     * Same rules as the facility request: an empty or null reply keeps the existing "alarmtypes"
     * cache, and getRecords must return an ArrayList.
     */
    private void startAlarmTypeRequest() {
        GetAlarmTypeRequest request = new GetAlarmTypeRequest(new HttpOnNextListener<AlarmTypePageBean>() {
            @Override
            public void onNext(AlarmTypePageBean alarmTypePageBean) {
                if (alarmTypePageBean != null) {
                    ArrayList<AlarmType> list = (ArrayList<AlarmType>) alarmTypePageBean.getRecords();
                    if(list != null){
                        if(list.size() > 0){
                            NormeraAppState.getInstance().saveObject(list, "alarmtypes");
                        }
                    }
                }
            }
        }, this);
        httpManager.doHttpDeal(request);
    }

    /**
     * Unregistering here pairs with the register call in onCreate, so the event bus stops
     * delivering close events to a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 捕获点击物理按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press (repeat count 0) sends the task to the background and consumes the
        // event instead of finishing; with false, moveTaskToBack only acts when this activity is
        // the root of its task. Repeated key events fall through to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onBackPressed() {
        // Covers back presses that arrive without the key-down path, keeping the activity alive in
        // the background here as well.
        moveTaskToBack(false);
    }

    /**
     * Exit confirmation: the dialog ignores back and outside touches, cancel only dismisses it,
     * and OK dismisses it and then finishes the activity.
     */
    public void exit() {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_exit, null);
        Button cancel = (Button) view.findViewById(R.id.cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button ok = (Button) view.findViewById(R.id.ok_button);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window mWindow = dialog.getWindow();
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Steps count only if the stored record's date string equals today's date formatted as
     * yyyy-MM-dd in the default time zone; a record from any other day, or none, sends 0.
     */
    private void upSteps() {
        int todayStep = 0;
        StepCount stepcount = StepDbUtil.getInstance().queryStepBy();
        if (stepcount == null) {
            todayStep = 0;
        } else {
            Date date = new Date();
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            String day = sf.format(date);
            if (stepcount.getDate().equals(day)) {
                todayStep = stepcount.getStep();
            }
        }
        // The count is sent as a string only when both the user and its user info exist, and the
        // response is ignored.
        if (loginUser != null) {
            if (loginUser.getUserInfo() != null) {
                UpStepRequest homeUserInfoRequest = new UpStepRequest(todayStep + "", new HttpOnNextListener<BaseResultEntity>() {
                    @Override
                    public void onNext(BaseResultEntity br) {

                    }
                }, this);
                httpManager.doHttpDeal(homeUserInfoRequest);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 收到关闭事件时结束页面
     *
     * @param messageEvent 关闭事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFish(MessageEvent messageEvent) {
        switch (messageEvent.getCloseType()) {
            case 1:
                finish();
                break;
        }
    }
}
