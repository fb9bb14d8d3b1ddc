/*
 * Shows one reported event to a supervising user and drives the actions that user may take on it.
 * onCreate binds the views, starts a single location fix and calls initData, which fetches the
 * event and decides whether the handle bar appears; initView then fills the fields, the photo
 * strip, the business history list and the countdown. The countdown runs on mHandler, which ticks
 * processingTime once a second and, at zero, posts an overtime request and reloads. The handle
 * button opens bottom dialogs that either call the server or open another activity. The success
 * dialogs post a reload MessageEvent on EventBus, which onLoadAgain in this class also receives
 * and finishes on.
 */
package com.normera.openness.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.Glide;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.R;
import com.normera.openness.android.adapter.EventDetalisRecyclerAdapter;
import com.normera.openness.android.bean.Business;
import com.normera.openness.android.bean.EventBusinessDetail;
import com.normera.openness.android.bean.MessageEvent;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.db.Contact;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.EventBusinessRequest;
import com.normera.openness.android.request.EventCheckRequest;
import com.normera.openness.android.request.EventOvertimeRequest;
import com.normera.openness.android.request.EventReviewRequest;
import com.normera.openness.android.utils.AppUtil;
import com.normera.openness.android.utils.DateTimeUtil;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.utils.Utils;
import com.normera.openness.android.view.AutoNewLineLayout;
import com.normera.openness.android.view.FullyLinearLayoutManager;
import com.normera.openness.android.view.WheelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click handler for the ButterKnife-bound buttons, as the item listener for the
 * history adapter, and as the AMap location callback target, so all three kinds of input arrive on
 * the same instance.
 */
public class EventDetalisSuperviseActivity extends BaseActivity implements View.OnClickListener, EventDetalisRecyclerAdapter.OnItemClickListener, AMapLocationListener {
    @BindView(R.id.event_type)
    public TextView type;//事件类型
    @BindView(R.id.event_code)
    public TextView code;//事件编号
    @BindView(R.id.event_gridName)
    public TextView gridName;//所属与网格
    @BindView(R.id.event_sponsorName)
    public TextView sponsorName;//发起人姓名
    @BindView(R.id.event_location)
    public TextView location;//发生地点
    @BindView(R.id.event_time)
    public TextView eventTime;//事件上报时间
    @BindView(R.id.event_category)
    public TextView eventCategory;//事件分类
    @BindView(R.id.event_desc)
    public TextView desc;//事件描述
    @BindView(R.id.event_image)
    public AutoNewLineLayout mImageLayout;
    @BindView(R.id.event_status)
    public TextView eventStatus;//事件状态
    @BindView(R.id.event_residue_layout)
    public LinearLayout mResidueLayout;
    @BindView(R.id.event_residue_time)
    public TextView eventResidueTime;//事件剩余时间
    @BindView(R.id.event_handle_layout)
    public LinearLayout mHandleLayout;
    @BindView(R.id.event_handle_time)
    public TextView eventHandleTime;//事件限制时间
    @BindView(R.id.event_business_rl)
    public RecyclerView mRecyclerView;
    @BindView(R.id.scroll_top_image)
    public ImageView mScrollTop;
    @BindView(R.id.hand_layout)
    public LinearLayout handLyout;
    @BindView(R.id.event_consuming_layout)
    public LinearLayout mConsumingLayout;//事件耗时
    @BindView(R.id.event_consuming_time)
    public TextView mConsumingTV;
    @BindView(R.id.overtime_layout)
    public LinearLayout mOvertimeLayout;//超时扣分
    @BindView(R.id.overtime_text)
    public TextView mOvertimeTV;
    @BindView(R.id.unhandle_layout)
    public LinearLayout mUnhandleLayout;//未处理扣分
    @BindView(R.id.unhandle_text)
    public TextView mUnhandleTV;
    @BindView(R.id.event_scroll)
    public ScrollView mScrollView;

    /**
     * Replaced in initView by the photo list of each business record whose operation state is "1",
     * so after the loop it holds the last such record's photos.
     */
    private ArrayList<String> photoSrcEnd = new ArrayList<String>();
    private static final int EVENT_HANDLE = 1;
    private static final int EVENT_APPOIONT = 2;
    private static final int EVENT_OVER = 3;
    private static final int EVENT_REDEPLOY = 4;
    private static final int EVENT_SUPER = 5;
    private static final int EVENT_HANDLE_HELP = 6;
    private User loginUser;
    private EventDetalisRecyclerAdapter mRecyclerAdapter;
    private LayoutInflater listContainer;
    private int viewType = -1;
    /**
     * eventDetail is the Parcelable passed in under "event_details" and supplies the event id,
     * report coordinates and reporter contact. eventBusinessDetailBean is the server response
     * stored by initData, and it stays null until the first successful load.
     */
    private EventBusinessDetail eventBusinessDetailBean, eventDetail;
    /**
     * Stays null until onLocationChanged receives a successful fix, and the map-navigation click
     * does nothing while it is null.
     */
    private AMapLocation mLocation;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Filled in initView from records in operation state "8" (appealBusiness) and "11"
     * (reviewBusiness); a later record in the list overwrites an earlier one, and neither field is
     * reset when the data is reloaded.
     */
    private Business appealBusiness, reviewBusiness;//申诉数据,复核数据
    /**
     * Holds the history records in state "9" that carry an extension in minutes; initView rebuilds
     * it on each load and uses it to spell out how the time limit was built.
     */
    private List<Business> reviewSuccessBusiness = new ArrayList<>();//审核成功的集合
    /**
     * Seconds left before the event times out; the value 0 doubles as "not yet seeded", so the
     * first tick reads the server's processing time instead.
     */
    private long processingTime = 0;//剩余时间
    /**
     * Message 0 is one countdown tick. The first tick seeds processingTime from the server value,
     * then each tick subtracts one second, shows the result and schedules the next tick. For
     * example, a server value of 3 shows 2, then 1, then 0, and at 0 it calls eventOvertime and
     * stops rescheduling. A server value of 0 seeds 0, drops to -1 and shows nothing further.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (processingTime == 0) {
                        processingTime = Long.parseLong(eventBusinessDetailBean.getProcessingTime());
                    }
                    processingTime = processingTime - 1;
                    if (processingTime >= 0) {
                        eventResidueTime.setText(DateTimeUtil.secondsToDayHour(processingTime) + "(天.时:分:秒)");
                        if (processingTime == 0) {
                            eventOvertime();
                        } else {
                            mHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Tells the server that this event's time ran out, then reloads the detail whether the call
     * succeeds or fails, so the status, countdown and handle bar always reflect what the server
     * now holds.
     */
    private void eventOvertime() {
        EventOvertimeRequest request = new EventOvertimeRequest(eventBusinessDetailBean.getId() + "", new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                initData();

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                initData();
            }
        }, this);
        httpManager.doHttpDeal(request);

    }

    /**
     * RequiresApi M because View.setOnScrollChangeListener, used below for the back-to-top button,
     * exists only from API 23.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detalis_supervise);
        ButterKnife.bind(this);
        // EventBus throws if the same subscriber is registered twice, hence the check before
        // registering for reload events.
        if (!EventBus.getDefault().isRegistered(this)) {
            //加上判断
            EventBus.getDefault().register(this);
        }
        listContainer = LayoutInflater.from(this);
        // The logged-in user is read back as a User object stored under "login_user", and its
        // employee id, admin flag and responsibility list gate every action shown on this screen.
        loginUser = SPUtils.getObject(this, "login_user", User.class);
        eventDetail = getIntent().getParcelableExtra("event_details");
        FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerAdapter = new EventDetalisRecyclerAdapter(this, this);
        // Nested scrolling is turned off so the history list scrolls together with the outer
        // ScrollView instead of consuming the drag itself.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Captured once so the scroll listener can compare the offset against a fixed screen
        // height.
        final int fullHeight = Utils.getDisplayHeight(mContext);
        mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int y, int oldScrollX, int oldScrollY) {
                Log.i("devlog", "y:" + y);
                // The back-to-top button appears only after scrolling more than two screen
                // heights; on a 1920-pixel-tall display it shows once y passes 3840.
                if (y > (fullHeight * 2)) {
                    mScrollTop.setVisibility(View.VISIBLE);

                } else {
                    mScrollTop.setVisibility(View.GONE);
                }
            }
        });
        // The one-shot location is requested before the data load so that a fix is likely to be
        // ready when the user taps the navigation entry.
        startLocation();
        initData();
    }

    //开始单次定位
    private void startLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否单次定位
        mLocationOption.setOnceLocation(true);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
        mLocationClient.startLocation();
    }

    /**
     * Loads the event detail by the id from the intent extra; on a non-null response it stores the
     * bean, decides whether the handle bar is visible, and then calls initView. A null response
     * leaves the screen unchanged.
     */
    private void initData() {
        EventBusinessRequest eventBusinessRequest = new EventBusinessRequest(this, eventDetail.getEventId() + "", new HttpOnNextListener<EventBusinessDetail>() {
            @Override
            public void onNext(EventBusinessDetail eventBusinessDetail) {
                if (eventBusinessDetail != null) {
                    EventDetalisSuperviseActivity.this.eventBusinessDetailBean = eventBusinessDetail;
                    // The bar is hidden for a user who is not the duty officer, not the receiver,
                    // not listed among the assistants, not a top organisation admin, and whose
                    // responsibility list lacks "3"; anyone matching at least one of these goes on
                    // to the state checks below.
                    if (!loginUser.getUserInfo().getEmployeeId().equals(eventBusinessDetail.getDutyOfficer()) &&
                            !loginUser.getUserInfo().getEmployeeId().equals(eventBusinessDetail.getReceiver()) &&
                            (eventBusinessDetail.getAssistant() == null || !eventBusinessDetail.getAssistant().contains(loginUser.getUserInfo().getEmployeeId())) &&
                            loginUser.getUserInfo().getIsTopOrgAdmin() != 1 &&
                            !loginUser.getUserInfo().getResponsibilityList().contains("3")) {
                        //与事件无关且不是管理员的用户不能处理
                        handLyout.setVisibility(View.GONE);
                    } else {
                        //1、待处理 3、已超时
                        if (eventBusinessDetail.getEventState().equals("1") || "3".equals(eventBusinessDetail.getEventState())) {
                            // Pending (state "1") and overtime (state "3") events show the bar to
                            // every related user or admin who passed the first check.
                            handLyout.setVisibility(View.VISIBLE);
                        } else {
                            //过滤协助人
                            if (eventBusinessDetail.getAssistant() != null && eventBusinessDetail.getAssistant().contains(loginUser.getUserInfo().getEmployeeId())) {
                                // In any other state, an assistant on the event still gets the
                                // bar.
                                handLyout.setVisibility(View.VISIBLE);
                            } else {
                                //7审核中、9复核中
                                if (("7".equals(eventBusinessDetail.getEventState()) || "9".equals(eventBusinessDetail.getEventState())) && loginUser.getUserInfo().getEmployeeId().equals(eventBusinessDetail.getReceiver())) {
                                    // While the event is under audit ("7") or re-review ("9"),
                                    // only the receiver keeps the bar.
                                    handLyout.setVisibility(View.VISIBLE);
                                } else {
                                    // All remaining combinations, such as a handled or revoked
                                    // event seen by the duty officer, hide the bar.
                                    handLyout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    // initView gets the same object that was just stored in
                    // eventBusinessDetailBean, and parts of initView read it through the field.
                    initView(eventBusinessDetail);
                }
            }
        }, this);
        httpManager.doHttpDeal(eventBusinessRequest);
    }

    /**
     * Fills every visible section from one detail response: the static fields, the photos, the
     * history list, consumed time, the time limit and remaining time, the deduction rows and the
     * coloured status label. It is called again on each reload, which is why the extension list is
     * cleared first.
     */
    private void initView(EventBusinessDetail eventBusinessDetail) {
        type.setText(eventBusinessDetail.getEventCategoryName());
        code.setText(eventBusinessDetail.getEventNumber());
        location.setText(eventBusinessDetail.getEventAddress());
        gridName.setText(eventBusinessDetail.getGridName());
        sponsorName.setText(eventBusinessDetail.getEmployeeName());
        eventTime.setText(eventBusinessDetail.getReportDate());
        desc.setText(eventBusinessDetail.getEventDesc());

        // A null history list skips the photo strip and the record scan, so the previous photos
        // and the appeal and review records stay as they were.
        List<Business> businessList = eventBusinessDetail.getBusinessList();
        if (businessList != null) {
            for (Business business : businessList) {
                if ("1".equals(business.getOperationState())) {
                    photoSrcEnd = business.getPhotoSrc();
                    // addImageView clears the strip each time, so when several records are in
                    // state "1" only the photos of the last one stay on screen.
                    addImageView(business.getPhotoSrc());
                }
            }
        }
        // The adapter is given the list and refreshed here; the same list is reversed in place
        // further down in this method, after the refresh.
        mRecyclerAdapter.setBusinessList(eventBusinessDetail.getBusinessList());
        mRecyclerAdapter.notifyDataSetChanged();
        eventCategory.setText(eventBusinessDetail.getEventTypeName());
        if (businessList != null) {
            //重新加载时避免重复累加
            reviewSuccessBusiness.clear();
            for (Business business : businessList) {
                // Only re-review records that carry a non-empty extension are collected, so every
                // entry later contributes a number to the "+" chain.
                if ("9".equals(business.getOperationState()) && !TextUtils.isEmpty(business.getExtendMinute())) {
                    reviewSuccessBusiness.add(business);
                }
                // State "8" marks the appeal record that the check dialogs read, and state "11"
                // marks the re-review record that the review dialog passes on.
                if ("8".equals(business.getOperationState())) {
                    appealBusiness = business;
                } else if ("11".equals(business.getOperationState())) {
                    reviewBusiness = business;
                }
            }
            // Reverses the history in place once the scan is finished, so the scan above reads the
            // records in their original order.
            Collections.reverse(businessList);
        }
        // The consumed-time row shows only when the server sent a non-negative value; the value is
        // formatted from seconds by DateTimeUtil.
        if (!TextUtils.isEmpty(eventBusinessDetail.getConsumingTime()) && Float.parseFloat(eventBusinessDetail.getConsumingTime()) >= 0) {
            mConsumingLayout.setVisibility(View.VISIBLE);
            mConsumingTV.setText(DateTimeUtil.secondsToMinHour2(Long.parseLong(eventBusinessDetail.getConsumingTime())));
        } else {
            mConsumingLayout.setVisibility(View.GONE);
        }
        // A non-empty, non-negative overtime value means the event has a time limit, so the limit
        // and remaining-time rows apply; without one, both rows are hidden in the else branch.
        if (!TextUtils.isEmpty(eventBusinessDetail.getOvertimeTime()) && Float.parseFloat(eventBusinessDetail.getOvertimeTime()) >= 0) {
            // Unhandled ("5") and revoked ("6") events no longer have a meaningful remaining time,
            // so only the limit row stays visible for them.
            if ("5".equals(eventBusinessDetail.getEventState()) || "6".equals(eventBusinessDetail.getEventState())) {
                mResidueLayout.setVisibility(View.GONE);
            } else {
                mResidueLayout.setVisibility(View.VISIBLE);
            }
            mHandleLayout.setVisibility(View.VISIBLE);
            // Builds the limit text from the remaining minutes plus the breakdown of extensions.
            // For example, remaining time 120, initial limit 30 and extensions of 60 and 30 give
            // "120分钟(30+60+30)". A "+" is appended after every entry except the last, so the chain
            // has no trailing sign.
            if (reviewSuccessBusiness != null && reviewSuccessBusiness.size() > 0) {
                String time = eventBusinessDetail.getRemainingTime() + "分钟";
                StringBuffer reviewTime = new StringBuffer();
                for (int i = 0; i < reviewSuccessBusiness.size(); i++) {
                    Business business = reviewSuccessBusiness.get(i);
                    if (!TextUtils.isEmpty(business.getExtendMinute())) {
                        if (i < reviewSuccessBusiness.size() - 1) {
                            reviewTime.append(business.getExtendMinute());
                            reviewTime.append("+");
                        } else {
                            reviewTime.append(business.getExtendMinute());
                        }
                    }
                }
                // With no extension text the plain minutes are shown; otherwise the initial limit
                // is put in front of the chain when the server supplied one.
                if (TextUtils.isEmpty(reviewTime)) {
                    eventHandleTime.setText(time);
                } else if (!TextUtils.isEmpty(eventBusinessDetail.getInitOvertime())) {//初始限制时间
                    eventHandleTime.setText(time + "(" + eventBusinessDetail.getInitOvertime() + "+" + reviewTime.toString() + ")");
                } else {
                    eventHandleTime.setText(time + "(" + reviewTime.toString() + ")");
                }
            } else {
                // No approved extensions, so only the remaining minutes are shown.
                eventHandleTime.setText(eventBusinessDetail.getRemainingTime() + "分钟");
            }
            // Under audit ("7") or re-review ("9") the remaining time is shown frozen with a label
            // and no tick is scheduled, because the countdown is paused while the appeal is
            // decided.
            if ("7".equals(eventBusinessDetail.getEventState())) {
                eventResidueTime.setText(DateTimeUtil.secondsToDayHour(Long.parseLong(eventBusinessDetail.getProcessingTime())) + "(审核中)");;
            } else if ("9".equals(eventBusinessDetail.getEventState())) {
                eventResidueTime.setText(DateTimeUtil.secondsToDayHour(Long.parseLong(eventBusinessDetail.getProcessingTime())) + "(复核中)");;
            } else {
                // Other states show the remaining time in day.hour:minute:second form; only a
                // pending event ("1") starts the once-a-second tick, and any other state removes
                // ticks already queued.
                eventResidueTime.setText(DateTimeUtil.secondsToDayHour(Long.parseLong(eventBusinessDetail.getProcessingTime())) + "(天.时:分:秒)");
                if ("1".equals(eventBusinessDetail.getEventState())) {
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    mHandler.removeMessages(0);
                }
            }
            // Reads the flag through the stored field rather than the parameter; both refer to the
            // same response when this is reached from initData.
            if ("1".equals(eventBusinessDetailBean.getIsScore())) {
                mOvertimeLayout.setVisibility(View.VISIBLE);
                mOvertimeTV.setText(eventBusinessDetail.getOvertimeDeduction() + "分");
            } else {
                mOvertimeLayout.setVisibility(View.GONE);
            }


        } else {
            mHandleLayout.setVisibility(View.GONE);
            mResidueLayout.setVisibility(View.GONE);
        }
        //是否绩效考核(1：是；0：否)
        if ("1".equals(eventBusinessDetail.getIsScore())) {
            mUnhandleLayout.setVisibility(View.VISIBLE);//未处理事件
            // Shows the deduction for leaving the event unhandled, with the "分" points suffix.
            mUnhandleTV.setText(eventBusinessDetail.getUnhandledDeduction() + "分");
        } else {
            mUnhandleLayout.setVisibility(View.GONE);
        }
        String status = eventBusinessDetail.getEventState();//1待处理，2已处理，3已超时，4超时处理，5未处理，6已撤销，7审核中,9复核中
        // Maps each state code to a label and a colour; a state code not listed, such as "8",
        // leaves the label as it was before this call.
        if ("1".equals(status)) {
            eventStatus.setText("待处理");
            eventStatus.setTextColor(0xff2D5BFF);
        } else if ("2".equals(status)) {
            eventStatus.setText("已处理");
            eventStatus.setTextColor(0xffBBBDC2);
        } else if ("3".equals(status)) {
            eventStatus.setText("已超时");
            eventStatus.setTextColor(0xffE20442);
        } else if ("4".equals(status)) {
            eventStatus.setText("超时处理");
            eventStatus.setTextColor(0xffBBBDC2);
        } else if ("5".equals(status)) {
            eventStatus.setText("未处理");
            eventStatus.setTextColor(0xffE35C26);
        } else if ("6".equals(status)) {
            eventStatus.setText("已撤销");
            eventStatus.setTextColor(0xffBBBDC2);
        } else if ("7".equals(status)) {
            eventStatus.setText("审核中");
            eventStatus.setTextColor(0xffE35C26);
        } else if ("9".equals(status)) {
            //9复核中
            eventStatus.setText("复核中");
            eventStatus.setTextColor(0xffE35C26);
        }
    }


    /**
     * Rebuilds the photo strip from relative paths; urls must be non-null, and an empty list just
     * leaves the strip empty. Each image is loaded with Glide at one tenth scale first, with the
     * same drawable as placeholder and error image.
     */
    private void addImageView(final ArrayList<String> urls) {
        mImageLayout.removeAllViews();
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_image, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.main_image);
            Glide.with(this)
                    .load("http://images.example:22002/" + url)
                    .placeholder(R.drawable.base_image_error)
                    .error(R.drawable.base_image_error)
                    .thumbnail(0.1f)
                    .into(imageView);
            // The path is kept on the view as its tag, next to the image that was loaded from it.
            imageView.setTag(url);
            // The loop index is copied into a final local so the click listener can capture it for
            // the viewer's start position.
            final int index = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the full-screen viewer with the whole list and the tapped position, so
                    // the user can swipe between all photos of the record.
                    Intent intent = new Intent(mContext, ImageActivity.class);
                    intent.putExtra("imageuri", urls);//传递当前的图片集合
                    intent.putExtra("current", index);//传递当前点击的位置
                    mContext.startActivity(intent);
                }
            });
            mImageLayout.addView(view);
        }

    }

    @Override
    @OnClick({R.id.location, R.id.back_icon, R.id.re_phone, R.id.handle_button, R.id.scroll_top_image})
    public void onClick(View v) {
        switch (v.getId()) {
            // Navigation starts only when a location fix and the intent's event are both present
            // and a report latitude exists; the start point is the current fix and the end point
            // comes from the event's report coordinates.
            case R.id.location://地图导航
                if (mLocation != null && eventDetail != null) {
                    Intent intent1 = new Intent(this, EventNavigationActivity.class);
                    LatLonPoint mStartPoint = new LatLonPoint(mLocation.getLatitude(), mLocation.getLongitude());
                    if (!TextUtils.isEmpty(eventDetail.getReportLat())) {
                        LatLonPoint mEndPoint = new LatLonPoint(Double.parseDouble(eventDetail.getReportLat()),
                                Double.parseDouble(eventDetail.getReportLng()));
                        intent1.putExtra("mStartPoint", mStartPoint);
                        intent1.putExtra("mEndPoint", mEndPoint);
                        startActivity(intent1);
                    }
                }

                break;
            // Builds a Contact from the reporter's phone number, id and name, with an empty
            // company string, and hands it to AppUtil to dial and store.
            case R.id.re_phone://拨打电话
                Contact contact = new Contact();
                contact.setPhone(eventDetail.getEmployeePhoneNumber());
                contact.setEmployeeId(eventDetail.getReportPerson());
                contact.setName(eventDetail.getEmployeeName());
                contact.setCompany("");
                AppUtil.phoneAndSaveContact(contact, mContext);

                break;
            case R.id.back_icon://返回
                // Returns RESULT_OK so the calling screen gets the same result as from the
                // hardware back key in onKeyDown.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.handle_button://事件处理
                // The reporter of the event gets the audit dialog while it is under audit and
                // scored, the review dialog while it is under re-review with the check flag set to
                // 1, and otherwise the action sheet. For anyone else, every branch opens the
                // action sheet.
                if (eventBusinessDetailBean.getReportPerson().equals(loginUser.getUserInfo().getEmployeeId())) {
                    if ("7".equals(eventBusinessDetailBean.getEventState()) && "1".equals(eventBusinessDetailBean.getIsScore())) {
                        showCheckDialog();
                    } else if ("9".equals(eventBusinessDetailBean.getEventState()) && eventBusinessDetailBean.getIsCheck() == 1) {
                        showReviewDialog();
                    } else {
                        showSelectDialog();
                    }
                } else {
                    if (loginUser.getUserInfo().getIsTopOrgAdmin() == 1) {
                        showSelectDialog();
                    } else if (loginUser.getUserInfo().getResponsibilityList() != null && loginUser.getUserInfo().getResponsibilityList().contains("3")) {
                        showSelectDialog();
                    } else {
                        showSelectDialog();
                    }
                }
                break;
            case R.id.scroll_top_image: //回到顶部
                // Jumps the outer ScrollView back to the top, which also hides this button through
                // the scroll listener.
                mScrollView.scrollTo(0, 0);
                break;
        }
    }



    @Override
    public void onItemClick(int position) {

    }

    /**
     * Bottom sheet where the reporter rules on an appeal. Approving an extension request
     * (complaint type "1") opens the day and hour picker; approving any other type goes to the
     * confirm dialog. Rejecting opens EventCheckActivity with the event and the appeal record. The
     * dialog ignores the back key and outside taps, so only its three buttons close it.
     */
    private void showCheckDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_event_check, null);
        view.setFitsSystemWindows(true);
        LinearLayout checkSuccss = (LinearLayout) view.findViewById(R.id.event_check_success);
        LinearLayout checkFail = (LinearLayout) view.findViewById(R.id.event_check_failure);
        TextView eventCancle = (TextView) view.findViewById(R.id.event_cancle);
        checkSuccss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // appealBusiness comes from the state "8" record found by initView and decides
                // which approval path follows.
                if ("1".equals(appealBusiness.getComplaintType())) {
                    showSelectTimeDialog();
                } else {
                    showCheckConfirm();
                }
                dialog.dismiss();
            }
        });
        checkFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, EventCheckActivity.class);
                intent.putExtra("event_details", eventBusinessDetailBean);
                intent.putExtra("eventCheck", appealBusiness);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        eventCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Bottom sheet for ruling on a re-review. Approving sends the decision straight to the server
     * and shows the success dialog on a non-null reply; rejecting opens EventReviewActivity with
     * the event and the state "11" record.
     */
    private void showReviewDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_event_review, null);
        view.setFitsSystemWindows(true);
        LinearLayout checkSuccss = (LinearLayout) view.findViewById(R.id.event_check_success);
        LinearLayout checkFail = (LinearLayout) view.findViewById(R.id.event_check_failure);
        TextView eventCancle = (TextView) view.findViewById(R.id.event_cancle);
        checkSuccss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Arguments are the event id, "1" for approval, and an empty string; the success
                // dialog appears only when the reply body is non-null.
                EventReviewRequest request = new EventReviewRequest(eventBusinessDetailBean.getId() + "", "1", "", new HttpOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        if (o != null) {
                            showReviewSuccess();
                        }
                    }
                }, EventDetalisSuperviseActivity.this);
                httpManager.doHttpDeal(request);
                dialog.dismiss();
            }
        });
        checkFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, EventReviewActivity.class);
                intent.putExtra("event_details", eventBusinessDetailBean);
                intent.putExtra("eventReview", reviewBusiness);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        eventCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }


    /**
     * The extension chosen in the time picker, in days and hours; showCheckConfirm and
     * showCheckSuccess read them later. Both start at 0 and keep their last value for the life of
     * the activity.
     */
    private int currentDay = 0, currentHour = 0;

    /**
     * 审核确认
     */
    private void showCheckConfirm() {
        // Centre dialog confirming an approval, with the event type, number, appellant and appeal
        // time. The title asks about extending the limit for complaint type "1" and about revoking
        // the event for any other type.
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_event_check_confirm, null);
        TextView tips = (TextView) view.findViewById(R.id.check_title);
        if ("1".equals(appealBusiness.getComplaintType())) {
            tips.setText("确认延长处理时限？");
        } else {
            tips.setText("确认撤销事件？");
        }
        TextView type = (TextView) view.findViewById(R.id.event_type);
        type.setText("事件项目:" + eventBusinessDetailBean.getEventTypeName());
        TextView code = (TextView) view.findViewById(R.id.event_code);
        code.setText("事件编号:" + eventBusinessDetailBean.getEventNumber());
        TextView appeal = (TextView) view.findViewById(R.id.event_appealer);
        appeal.setText("申诉人:" + appealBusiness.getSponsorName());
        TextView time = (TextView) view.findViewById(R.id.event_appeal_time);
        time.setText("申诉时间:" + appealBusiness.getCreateDate());
        TextView cancel = (TextView) view.findViewById(R.id.cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView confirm = (TextView) view.findViewById(R.id.confirm_button);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Converts the stored choice to minutes; for example 1 day and 3 hours is 27
                // hours, or 1620 minutes. When reached from the non-extension path and the picker
                // was never used, both parts are 0 and 0 minutes are sent.
                int currentHours = currentDay * 24 + currentHour;
                int extendMinute = currentHours * 60;//延长处理的时限
                // Sends the event id, "1" for approval, an empty string and the minutes; the
                // success dialog opens only when the reply is non-null.
                EventCheckRequest request = new EventCheckRequest(eventBusinessDetailBean.getId() + "", "1", "", extendMinute, new HttpOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        if (o != null) {
                            showCheckSuccess();
                        }
                    }
                }, EventDetalisSuperviseActivity.this);
                httpManager.doHttpDeal(request);
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * 复核成功
     */
    private void showReviewSuccess() {
        // Confirms an approved re-review. Its only button posts a MessageEvent with isLoadData set
        // to 1 and then finishes, and every subscriber receives the event, including onLoadAgain
        // here.
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_event_check_success, null);
        TextView ok = (TextView) view.findViewById(R.id.attendance_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setIsLoadData(1);
                EventBus.getDefault().post(messageEvent);
                finish();
            }
        });
        TextView tips = (TextView) view.findViewById(R.id.check_tips);
        tips.setText("事件复核通过");
        TextView type = (TextView) view.findViewById(R.id.event_type);
        type.setText("事件项目:" + eventBusinessDetailBean.getEventTypeName());
        TextView code = (TextView) view.findViewById(R.id.event_code);
        code.setText("事件编号:" + eventBusinessDetailBean.getEventNumber());
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Confirms an approved appeal, titled as an extension for complaint type "1" and as a
     * revocation otherwise. Only extensions fill the time line, using the stored days and hours,
     * and the button posts the same reload event and finishes.
     */
    private void showCheckSuccess() {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_event_check_success, null);
        TextView ok = (TextView) view.findViewById(R.id.attendance_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setIsLoadData(1);
                EventBus.getDefault().post(messageEvent);
                finish();
            }
        });
        TextView tips = (TextView) view.findViewById(R.id.check_tips);
        if ("1".equals(appealBusiness.getComplaintType())) {
            tips.setText("事件延长成功");
        } else {
            tips.setText("事件撤销成功");
        }
        TextView type = (TextView) view.findViewById(R.id.event_type);
        type.setText("事件项目:" + eventBusinessDetailBean.getEventTypeName());
        TextView code = (TextView) view.findViewById(R.id.event_code);
        code.setText("事件编号:" + eventBusinessDetailBean.getEventNumber());
        TextView time = (TextView) view.findViewById(R.id.event_time);
        if ("1".equals(appealBusiness.getComplaintType())) {
            time.setText("事件处理时限延长" + currentDay + "天" + currentHour + "小时");
        }
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Bottom picker for the extension length, with wheels of 0 to 99 days and 0 to 23 hours.
     * Confirming sends the check request straight away, without the confirm dialog.
     */
    private void showSelectTimeDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_time, null);
        TextView cancel = (TextView) view.findViewById(R.id.cancel_text);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView title = (TextView) view.findViewById(R.id.title_text);
        title.setText("延长处理时限");
        final WheelView wheelY = (WheelView) view.findViewById(R.id.wheelY);
        final WheelView wheelM = (WheelView) view.findViewById(R.id.wheelM);
        ArrayList<String> days = new ArrayList<>();//前100天,前24小时
        // Item i is labelled "i天", so a wheel's selected index is the number of days itself; the
        // hour wheel works the same way.
        for (int i = 0; i < 100; i++) {
            days.add(i + "天");
        }
        ArrayList<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add(i + "小时");
        }
        wheelY.setData(days);
        wheelM.setData(hours);
        TextView ok = (TextView) view.findViewById(R.id.ok_text);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before validation, so a rejected choice closes the
                // picker and the user must open it again.
                dialog.dismiss();
                currentDay = wheelY.getSelected();
                currentHour = wheelM.getSelected();
                // A negative selection sends nothing. A zero-length extension shows a toast
                // instead. Otherwise, for example, 2 days and 5 hours become 53 hours, or 3180
                // minutes; the largest choice, 99 days and 23 hours, is 143940 minutes, well
                // within int range.
                if (currentDay >= 0 && currentHour >= 0) {
                    if (currentDay == 0 && currentHour == 0) {
                        NormeraAppState.getInstance().showToast("延长时间至少为1小时");
                    } else {
                        int currentHours = currentDay * 24 + currentHour;
                        int extendMinute = currentHours * 60;//延长处理的时限
                        EventCheckRequest request = new EventCheckRequest(eventBusinessDetailBean.getId() + "",
                                "1", "", extendMinute, new HttpOnNextListener() {
                            @Override
                            public void onNext(Object o) {
                                if (o != null) {
                                    showCheckSuccess();
                                }
                            }
                        }, EventDetalisSuperviseActivity.this);
                        httpManager.doHttpDeal(request);
                    }
                }
            }
        });
        view.setFitsSystemWindows(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    protected void showSelectDialog() {
        // Bottom action sheet whose entries depend on the event state and on how the user relates
        // to the event. Entries left untouched by every branch below keep the visibility set in
        // the dialog_handle_type layout. Each entry opens an activity with the event and closes
        // the sheet.
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_handle_type, null);
        view.setFitsSystemWindows(true);
        LinearLayout eventHandle = (LinearLayout) view.findViewById(R.id.event_handle);
        LinearLayout eventHandleHelp = (LinearLayout) view.findViewById(R.id.event_handle_help);
        LinearLayout eventDown = (LinearLayout) view.findViewById(R.id.event_down);
        LinearLayout eventChange = (LinearLayout) view.findViewById(R.id.event_change);
        LinearLayout eventUp = (LinearLayout) view.findViewById(R.id.event_up);
        LinearLayout eventOver = (LinearLayout) view.findViewById(R.id.event_over);
        LinearLayout eventAppeal = (LinearLayout) view.findViewById(R.id.event_appeal);
        TextView eventCancle = (TextView) view.findViewById(R.id.event_cancle);
        TextView handleTV = (TextView) view.findViewById(R.id.event_handle_tv);
        TextView appealTV = (TextView) view.findViewById(R.id.event_appeal_text);
        // An overtime event ("3") labels the handling entry as overtime handling, and any other
        // state labels it as handling it yourself.
        if ("3".equals(eventBusinessDetailBean.getEventState())) {
            handleTV.setText("超时处理");
        } else {
            handleTV.setText("自己处理");
        }
        // The appeal entry needs an admin or a user with responsibility "3", an event that is
        // pending or overtime, scored, with "4" among its responsibilities, and with appeals
        // switched on; in every other case it is hidden.
        if (loginUser.getUserInfo().getIsTopOrgAdmin() == 1 || loginUser.getUserInfo().getResponsibilityList().contains("3")) {
            //1：待处理；3：已超时
            if (("1".equals(eventBusinessDetailBean.getEventState()) || "3".equals(eventBusinessDetailBean.getEventState())) && "1".equals(eventBusinessDetailBean.getIsScore())
                    && eventBusinessDetailBean.getResponsibility() != null && eventBusinessDetailBean.getResponsibility().contains("4")
                    && "1".equals(eventBusinessDetailBean.getIsComplainOn())) {
                eventAppeal.setVisibility(View.VISIBLE);
                // Appeals left are the allowed count minus those used; for example 3 allowed and 1
                // used shows 2 with the entry enabled, while 0 or fewer greys the text and
                // disables the entry.
                int count = eventBusinessDetailBean.getComplaintNumber() - eventBusinessDetailBean.getComplaintCount();
                appealTV.setText(String.format(getString(R.string.event_appeal_text), count + ""));
                if (count > 0) {
                    appealTV.setTextColor(0xff0E1823);
                } else {
                    appealTV.setTextColor(0xff686B76);
                    eventAppeal.setEnabled(false);
                }
            } else {
                eventAppeal.setVisibility(View.GONE);
            }
        } else {
            eventAppeal.setVisibility(View.GONE);
        }
        // In operation states "7" and "6" only an assistant is handled here, and sees just the
        // assist entry; other users keep the layout's defaults.
        if ("7".equals(eventBusinessDetailBean.getOperationState()) || "6".equals(eventBusinessDetailBean.getOperationState())) {
            if (eventBusinessDetailBean.getAssistant() != null && eventBusinessDetailBean.getAssistant().contains(loginUser.getUserInfo().getEmployeeId())) {
                eventHandleHelp.setVisibility(View.VISIBLE);
                eventDown.setVisibility(View.GONE);//指派不显示
                eventChange.setVisibility(View.GONE);
                eventUp.setVisibility(View.GONE);
                eventOver.setVisibility(View.GONE);
                eventHandle.setVisibility(View.GONE);
            }
        } else {
            // The role checks are tried in order (duty officer, receiver, assistant, top admin,
            // responsibility "3") and only the first match applies. The duty officer sees assign,
            // redeploy and escalate, sees own handling only when also the receiver, and sees close
            // only with close permission.
            if (loginUser.getUserInfo().getEmployeeId().equals(eventBusinessDetailBean.getDutyOfficer())) {
                if (loginUser.getUserInfo().getEmployeeId().equals(eventBusinessDetailBean.getReceiver())) {
                    eventHandle.setVisibility(View.VISIBLE);
                } else {
                    eventHandle.setVisibility(View.GONE);
                }
                eventHandleHelp.setVisibility(View.GONE);
                eventDown.setVisibility(View.VISIBLE);
                eventChange.setVisibility(View.VISIBLE);
                eventUp.setVisibility(View.VISIBLE);
                if (eventBusinessDetailBean.getHasClosePermission() == 1) {
                    eventOver.setVisibility(View.VISIBLE);
                } else {
                    eventOver.setVisibility(View.GONE);
                }
            } else if (loginUser.getUserInfo().getEmployeeId().equals(eventBusinessDetailBean.getReceiver())) {
                eventHandleHelp.setVisibility(View.GONE);
                // A receiver whose responsibility list is exactly one entry, "1" or "2", cannot
                // assign further; any other list, including one with several entries, keeps assign
                // visible.
                if (loginUser.getUserInfo().getResponsibilityList() != null && loginUser.getUserInfo().getResponsibilityList().size() == 1//2:乡镇；1：区
                        && (loginUser.getUserInfo().getResponsibilityList().get(0).equals("2") || loginUser.getUserInfo().getResponsibilityList().get(0).equals("1"))) {
                    eventDown.setVisibility(View.GONE);
                } else {
                    eventDown.setVisibility(View.VISIBLE);
                }
                eventChange.setVisibility(View.GONE);
                eventUp.setVisibility(View.GONE);
                // Close is hidden first and then set again from the close permission, so the
                // permission alone decides it for the receiver.
                eventOver.setVisibility(View.GONE);
                eventHandle.setVisibility(View.VISIBLE);
                if (eventBusinessDetailBean.getHasClosePermission() == 1) {
                    eventOver.setVisibility(View.VISIBLE);
                } else {
                    eventOver.setVisibility(View.GONE);
                }
            } else if (eventBusinessDetailBean.getAssistant() != null && eventBusinessDetailBean.getAssistant().contains(loginUser.getUserInfo().getEmployeeId())) {
                // Assistants see only the assist entry, plus close when they are also a top admin.
                eventHandleHelp.setVisibility(View.VISIBLE);
                eventDown.setVisibility(View.GONE);
                eventChange.setVisibility(View.GONE);
                eventUp.setVisibility(View.GONE);
                eventOver.setVisibility(View.GONE);
                eventHandle.setVisibility(View.GONE);
                if (loginUser.getUserInfo().getIsTopOrgAdmin() == 1) {
                    eventOver.setVisibility(View.VISIBLE);
                }
            } else if (loginUser.getUserInfo().getIsTopOrgAdmin() == 1) {
                // A top admin who is not otherwise involved may handle or assign the event, and
                // may close it with permission.
                eventHandle.setVisibility(View.VISIBLE);
                eventHandleHelp.setVisibility(View.GONE);
                eventDown.setVisibility(View.VISIBLE);
                eventChange.setVisibility(View.GONE);
                eventUp.setVisibility(View.GONE);
                if (eventBusinessDetailBean.getHasClosePermission() == 1) {
                    eventOver.setVisibility(View.VISIBLE);
                } else {
                    eventOver.setVisibility(View.GONE);
                }
            } else if (loginUser.getUserInfo().getResponsibilityList().contains("3")) {
                // A user with responsibility "3" may handle or assign but not close; a user
                // matching none of these roles keeps the layout's defaults.
                eventHandle.setVisibility(View.VISIBLE);
                eventHandleHelp.setVisibility(View.GONE);
                eventDown.setVisibility(View.VISIBLE);
                eventChange.setVisibility(View.GONE);
                eventUp.setVisibility(View.GONE);
                eventOver.setVisibility(View.GONE);
            }
        }
        eventHandleHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, EventHandleActivity.class);
                intent.putExtra("event_details", eventBusinessDetailBean);
                // handle_type 0 opens the handling screen as an assistant; the own-handling entry
                // below passes 1 to the same activity.
                intent.putExtra("handle_type", 0);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        eventDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, EventAppointActivity.class);
                intent.putExtra("event_details", eventBusinessDetailBean);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        eventChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, EventRedeployActivity.class);
                intent.putExtra("event_details", eventBusinessDetailBean);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        eventUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, EventSuperductActivity.class);
                intent.putExtra("event_details", eventBusinessDetailBean);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        eventOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, EventOvertActivity.class);
                intent.putExtra("event_details", eventBusinessDetailBean);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        eventHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, EventHandleActivity.class);
                intent.putExtra("event_details", eventBusinessDetailBean);
                intent.putExtra("handle_type", 1);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        eventAppeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, EventAppealActivity.class);
                intent.putExtra("event_details", eventBusinessDetailBean);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        eventCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null result or any error code is ignored, so mLocation keeps its previous value, which
        // is null when no fix has succeeded.
        if (aMapLocation == null || aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            return;
        }
        // The fix is stored before the address check, so navigation can use the coordinates even
        // while reverse geocoding is still running.
        mLocation = aMapLocation;
        final String address = aMapLocation.getAddress();
        // When the fix carries no address, an asynchronous reverse-geocode query within a 500 m
        // radius, using AMap coordinates, fills it in.
        if (TextUtils.isEmpty(address)) {
            //定位结果没有地址时用逆地理编码补全
            final LatLonPoint point = new LatLonPoint(mLocation.getLatitude(), mLocation.getLongitude());
            RegeocodeQuery query = new RegeocodeQuery(point, 500, GeocodeSearch.AMAP);
            GeocodeSearch search = new GeocodeSearch(getApplicationContext());
            search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int i) {
                    if (result == null || result.getRegeocodeAddress() == null) {
                        return;
                    }
                    // The answer replaces mLocation with a new AMapLocation that has the formatted
                    // address, the original coordinates and the province, city and district; a
                    // null result keeps the fix stored earlier.
                    String address1 = result.getRegeocodeAddress().getFormatAddress();
                    AMapLocation aMapLocation = new AMapLocation("");
                    aMapLocation.setAddress(address1);
                    aMapLocation.setLatitude(point.getLatitude());
                    aMapLocation.setLongitude(point.getLongitude());
                    aMapLocation.setProvince(result.getRegeocodeAddress().getProvince());
                    aMapLocation.setCity(result.getRegeocodeAddress().getCity());
                    aMapLocation.setDistrict(result.getRegeocodeAddress().getDistrict());
                    mLocation = aMapLocation;
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                }
            });
            search.getFromLocationAsyn(query);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key sets RESULT_OK; the key itself is still passed to the superclass,
        // which closes the screen as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued countdown ticks so the handler no longer updates views or sends the
        // overtime request after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (mLocationClient != null) {
            // Stops and releases the location client, which was created in onCreate and is still
            // non-null here.
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    /**
     * Runs on the main thread; any MessageEvent with isLoadData equal to 1 closes this screen,
     * including the one this activity posts itself from its success dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadAgain(MessageEvent messageEvent) {
        if (messageEvent.getIsLoadData() == 1) {
            finish();
        }
    }
}
