/*
 * Hosts the main screen, where five fragments appear both as ViewPager pages and as
 * FragmentTabHost tabs, and two listeners keep the pager and tabs on the same index. On creation
 * it refreshes the cached facility and alarm type lists when they are missing or stale. It also
 * asks the server for a newer app version, the GPS mode and the delay duration, starts the MQTT
 * service, and starts the floating window service when a preference enables it. The version check
 * stores a download path in a field that the update dialog and the permission callback read later.
 * Back presses only send the task to the background; the finish() call in this class is reached
 * only through the confirm button of exit().
 */
package com.normera.openness.android.activity;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.normera.openness.android.Constants;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.AlarmType;
import com.normera.openness.android.bean.AlarmTypePageBean;
import com.normera.openness.android.bean.DelayDuration;
import com.normera.openness.android.bean.FacilityType;
import com.normera.openness.android.bean.FacilityTypePage;
import com.normera.openness.android.bean.IsGPS;
import com.normera.openness.android.bean.UpdateVersion;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.fragment.EasyAttendanceFragment;
import com.normera.openness.android.fragment.EasyMessageFragment;
import com.normera.openness.android.fragment.EasySettingFragment;
import com.normera.openness.android.fragment.EventFragment;
import com.normera.openness.android.fragment.MessageListFragment;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.CheckGPSModelRequest;
import com.normera.openness.android.request.CheckVersionRequest;
import com.normera.openness.android.request.GetAlarmTypeRequest;
import com.normera.openness.android.request.GetDelayTimeRequest;
import com.normera.openness.android.request.GetFacilityTypeRequest;
import com.normera.openness.android.service.DownloadService;
import com.normera.openness.android.service.FloatingService;
import com.normera.openness.android.service.MqttService;
import com.normera.openness.android.service.UploadLocationService;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.utils.StatusBarUtil;
import com.normera.openness.android.view.FragmentTabHost;
import com.normera.openness.android.view.RoundImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 易运营首页
 */
@SuppressWarnings("deprecation")
public class EasyMainActivity extends BaseActivity {
    private Intent intent;

    private LayoutInflater layoutInflater;

    private long mExitTime;

    /**
     * Found in initView and used by both sync listeners, so it is null until initView has run.
     */
    private FragmentTabHost mTabHost;

    // 图片数组
    private int mImageViewArray[] = {R.drawable.easy_message_style,
            R.drawable.easy_event_style,
            R.drawable.comminication_style,
            R.drawable.attendance_style,
            R.drawable.setting_style};

    // 文字数组
    private int mTextviewArray[] = {R.string.message_page, R.string.event_page, R.string.talk_page,
            R.string.attendance_page, R.string.setting_page};

    private User loginUser;    //登录员工  信息
    private RoundImageView projectLogo;
    private LinearLayout projectLogoBg;

    /**
     * Public because EasyMainActivity_ViewBinding assigns this field directly when
     * ButterKnife.bind runs.
     */
    @BindView(R.id.main_viewPager)
    public ViewPager vp;

    private boolean isBind;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_main);
        StatusBarUtil.setImmersiveStatusBar(this, true);
        loginUser = SPUtils.getObject(this, "login_user", User.class);
        // Must come before initView, which sets the listener, adapter and page limit on vp; vp is
        // null until the binding assigns it.
        ButterKnife.bind(this);
        initView();

        //获取枚举
        Serializable facilities = NormeraAppState.getInstance().readObject("facilitytypes");
        if (facilities == null) {
            startFacilityRequest();
        } else {
            if (NormeraAppState.getInstance().isCacheDataFailure("facilitytypes", 86400000)) {
                startFacilityRequest();
            }
        }
        //获取报警类型
        Serializable alarmtypes = NormeraAppState.getInstance().readObject("alarmtypes");
        if (alarmtypes == null) {
            startAlarmTypeRequest();
        } else {
            if (NormeraAppState.getInstance().isCacheDataFailure("alarmtypes", 86400000)) {
                startAlarmTypeRequest();
            }
        }

        // These three requests complete asynchronously through httpManager, so their callbacks may
        // set global values and start services after onCreate has returned.
        startVersionRequest();
        checkGPS();
        getDelayTimeRequest();

        //开启mqtt消息监听
        Intent startServiceIntent = new Intent(mContext, MqttService.class);
        if (Build.VERSION.SDK_INT > 26) {
            startForegroundService(startServiceIntent);
        } else {
            startService(startServiceIntent);
        }

        // The preference defaults to 0 when absent, so the floating service starts only after some
        // non-zero value has been saved under this key.
        int floatType = SPUtils.getShared(mContext).getInt("float_turn_off", 0);
        if (floatType != 0) {
            startFloatSevice();
        }

    }

    private void startFloatSevice() {
        // Before API 23 there is no runtime overlay check, so the service starts directly; from 23
        // on a missing grant opens the settings screen with request code 0, and onActivityResult
        // finishes the job.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(mContext)) {
                NormeraAppState.getInstance().showToast("请赋予应用悬浮窗权限");
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 0);
            } else {
                startService(new Intent(EasyMainActivity.this, FloatingService.class));
            }
        } else {
            startService(new Intent(EasyMainActivity.this, FloatingService.class));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 here belongs to the overlay settings screen. The outcome is decided by
        // checking canDrawOverlays again, not by resultCode.
        if (requestCode == 0) {
            if (Settings.canDrawOverlays(mContext)) {
                startService(new Intent(EasyMainActivity.this, FloatingService.class));
            } else {
                NormeraAppState.getInstance().showToast("悬浮窗权限获取失败");
            }
        }
    }

    /**
     * 初始化组件
     */
    private void initView() {
        // The order of these fragments must match mImageViewArray and mTextviewArray entry by
        // entry, because getTabItemView(i) reads both arrays with the same index used for
        // list.get(i).
        list.add(new MessageListFragment());
        list.add(new EventFragment());
        list.add(new EasyMessageFragment());
        list.add(new EasyAttendanceFragment());
        list.add(new EasySettingFragment());
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Descendant focus is blocked while the tab is switched so that a swipe does not
                // move focus into the tab row; the earlier focusability is restored right after.
                TabWidget widget = mTabHost.getTabWidget();
                int oldFocusability = widget.getDescendantFocusability();
                widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                mTabHost.setCurrentTab(position);
                widget.setDescendantFocusability(oldFocusability);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        MyAdapter myAdapter = new MyAdapter(getSupportFragmentManager());
        vp.setAdapter(myAdapter);
        // Keeps pages within three positions of the current one alive; with five pages, from index
        // 0 only index 4 falls outside that range, and from index 2 all pages stay.
        vp.setOffscreenPageLimit(3);
        layoutInflater = LayoutInflater.from(this);
        mTabHost = (FragmentTabHost) findViewById(android.R
                .id.tabhost);
        // The pager's id is given as the tab host's content container, so tabs and pages share the
        // same view area.
        mTabHost.setup(this, getSupportFragmentManager(),
                R.id.main_viewPager);
        mTabHost.setOnTabChangedListener(new TabHostListener());
        // Each tab is built with an empty tag, so tabs are told apart only by position, which is
        // what TabHostListener and onPageSelected exchange.
        int count = list.size();
        for (int i = 0; i < count; i++) {
            // 为每一个Tab按钮设置图标和内容
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec("").setIndicator(
                    getTabItemView(i));
            // 将Tab按钮添加进Tab选项卡中
            mTabHost.addTab(tabSpec, list.get(i), null);
        }

    }

    /**
     * Shared by MyAdapter and the tab host; it is filled once in initView and read by index
     * everywhere else.
     */
    List<Fragment> list = new ArrayList<>();

    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            // Returns the same instance built in initView each time, so a page's fragment is never
            // recreated by this adapter.
            return list.get(arg0);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }

    /**
     * Tab监听器
     *
     */
    private class TabHostListener implements TabHost.OnTabChangeListener {

        // 当前tabhost内容变化时调用
        @Override
        public void onTabChanged(String tabId) {
            // 获取当前tab
            int position = mTabHost.getCurrentTab();
            // A tab tap moves the pager, and the pager's onPageSelected then sets the tab that is
            // already current, so both sides end on the same index.
            vp.setCurrentItem(position);
        }

    }




    /**
     * 初始化每个Tab选项卡
     *
     * @param index
     * @return
     */
    private View getTabItemView(int index) {
        // index must be between 0 and 4, the range of both resource arrays.
        View view = layoutInflater.inflate(
                R.layout.easy_tab_item_view, null);
        ImageView imageView = (ImageView) view
                .findViewById(R.id.imageview);
        imageView.setImageResource(mImageViewArray[index]);

        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTextviewArray[index]);
        return view;
    }

    /**
     * 获取更新
     */
    private void startVersionRequest() {
        PackageManager pm = getPackageManager();
        try {
            String appName = getPackageName();
            PackageInfo packageInfo = pm.getPackageInfo(appName, 0);
            // The installed versionCode is sent so the server can decide whether a newer build
            // exists.
            int versionCode = packageInfo.versionCode;
            CheckVersionRequest checkVersionRequest = new CheckVersionRequest(appName, versionCode, new HttpOnNextListener<UpdateVersion>() {
                @Override
                public void onNext(UpdateVersion data) {
                    // The dialog appears only when a non-empty download path comes back; that path
                    // is kept in url for the button and the permission callback.
                    if (data != null && !TextUtils.isEmpty(data.getDownloadUrl())) {
                        url = data.getDownloadUrl();
                        String content = data.getVersionDesc();
                        showVersionDialog(content);
                    }
                }
            }, this);
            httpManager.doHttpDeal(checkVersionRequest);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    private void getDelayTimeRequest() {
        GetDelayTimeRequest delayTimeRequest = new GetDelayTimeRequest(new HttpOnNextListener<DelayDuration>() {
            @Override
            public void onNext(DelayDuration data) {
                if (data != null) {
                    // Overwrites the global delay setting only on a non-null response, so a null
                    // reply keeps the previous value.
                    Constants.DELAY_DURATION = data;
                }
            }
        }, this);
        httpManager.doHttpDeal(delayTimeRequest);
    }

    private void checkGPS() {
        CheckGPSModelRequest checkGPSModelRequest = new CheckGPSModelRequest(new HttpOnNextListener<IsGPS>() {
            @Override
            public void onNext(IsGPS data) {
                // A null response is treated like "not GPS mode": the flag is set to true and
                // UploadLocationService is started, as a foreground service from API 26.
                if (data != null) {
                    if (!data.isGpsModel()) {
                        Constants.canStartService = true;
                        Intent mIntent = new Intent(mContext, UploadLocationService.class);
                        if (Build.VERSION.SDK_INT >= 26) {
                            startForegroundService(mIntent);
                        } else {
                            startService(mIntent);
                        }
                    } else {
                        // Only an explicit GPS-mode answer clears the flag and stops the location
                        // upload service.
                        Constants.canStartService = false;
                        Intent mIntent = new Intent(mContext, UploadLocationService.class);
                        stopService(mIntent);
                    }
                } else {
                    Constants.canStartService = true;
                    Intent mIntent = new Intent(mContext, UploadLocationService.class);
                    if (Build.VERSION.SDK_INT >= 26) {
                        startForegroundService(mIntent);
                    } else {
                        startService(mIntent);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request follows the same path as a non-GPS answer, so location upload
                // still starts.
                Constants.canStartService = true;
                Intent mIntent = new Intent(mContext, UploadLocationService.class);
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(mIntent);
                } else {
                    startService(mIntent);
                }
            }
        }, this);
        httpManager.doHttpDeal(checkGPSModelRequest);
    }

    /**
     * Relative download path from the version response; it stays "" until a response with a path
     * arrives.
     */
    private String url = "";

    private void showVersionDialog(String content) {
        // The dialog is neither cancelable nor closed by outside touches, so its button is the
        // only way out.
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_version_update, null);
        TextView versionTextView = (TextView) inflate.findViewById(R.id.version_update_content);
        versionTextView.setText(content);
        Button versionBtn = (Button) inflate.findViewById(R.id.version_update_button);
        versionBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Without storage write permission, a request is made with code 0 and the download
                // starts in onRequestPermissionsResult; the dialog is already dismissed and is not
                // shown again, so a denial means no download.
                int permission = ActivityCompat.checkSelfPermission(EasyMainActivity.this.getApplicationContext(), WRITE_EXTERNAL_STORAGE);
                String[] perms = {WRITE_EXTERNAL_STORAGE};
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(EasyMainActivity.this, perms, 0);
                } else {
                    Intent updateIntent = new Intent(mContext, DownloadService.class);
                    updateIntent.putExtra("uri", "http://www.downloads.example:22002/" + url);
                    updateIntent.putExtra("name", "app_update.apk");
                    startService(updateIntent);
                }
            }
        });
        dialog.setContentView(inflate);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Needs request code 0 and a first result that is granted; an empty grantResults array,
        // which happens when the request is interrupted, starts nothing.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent updateIntent = new Intent(mContext, DownloadService.class);
            updateIntent.putExtra("uri", "http://www.downloads.example:22002/" + url);
            updateIntent.putExtra("name", "app_update.apk");
            startService(updateIntent);
        }
    }

    /**
     * 获取枚举
     */
    private void startFacilityRequest() {
        GetFacilityTypeRequest mFacilityRequest = new GetFacilityTypeRequest(new HttpOnNextListener<FacilityTypePage>() {
            @Override
            public void onNext(FacilityTypePage data) {
                if (data != null) {
                    // Only a non-empty record list replaces the cache, so a null or empty reply
                    // keeps the previous facility types.
                    ArrayList<FacilityType> records = (ArrayList<FacilityType>) data.getRecords();
                    if (records != null && records.size() > 0) {
                        NormeraAppState.getInstance().saveObject(records, "facilitytypes");
                    }
                }
            }
        }, this);
        httpManager.doHttpDeal(mFacilityRequest);
    }

    /**
     * 获取报警类型
     */
    private void startAlarmTypeRequest() {
        GetAlarmTypeRequest alarmTypeRequest = new GetAlarmTypeRequest(new HttpOnNextListener<AlarmTypePageBean>() {
            @Override
            public void onNext(AlarmTypePageBean data) {
                if (data != null) {
                    // As with facility types, an empty or null reply leaves the cached alarm types
                    // unchanged.
                    ArrayList<AlarmType> alarmTypes = (ArrayList<AlarmType>) data.getRecords();
                    if (alarmTypes != null && alarmTypes.size() > 0) {
                        NormeraAppState.getInstance().saveObject(alarmTypes, "alarmtypes");
                    }
                }
            }
        }, this);
        httpManager.doHttpDeal(alarmTypeRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back key press moves the whole task to the background instead of finishing, so
        // the activity and its services keep running; repeated key events fall through to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            moveTaskToBack(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(false);
    }

    /**
     * Confirm-to-quit dialog: Cancel only closes it, and OK closes it and finishes this activity.
     */
    public void exit() {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View inflate = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_exit, null);
        // 取消
        Button cancel = (Button) inflate
                .findViewById(R.id.cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 确定
        Button ok = (Button) inflate.findViewById(R.id.ok_button);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setContentView(inflate);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
