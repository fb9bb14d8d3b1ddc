/*
 * Shows the full record of one event, fetched from the server, and lets the logged-in user act on
 * it according to their role and the event's state. onCreate binds the views, registers with
 * EventBus, reads the stored user and the event summary passed in the intent, starts a one-shot
 * location fix and calls initData. The initData response is stored in eventBusinessDetailBean,
 * decides whether the handle button is shown and is passed to initView, which fills the labels,
 * photos, business history and handling times, and for a pending event starts a once-per-second
 * countdown driven by mHandler. When the countdown reaches zero an overtime request is sent and
 * the detail is reloaded. The handle button opens bottom dialogs whose choices either start other
 * event activities or send check and review requests; a successful request posts a MessageEvent
 * that closes this screen.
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
import com.amap.api.services.core.AMapException;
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
 * 事件详情
 */

public class EventDetalisActivity extends BaseActivity implements View.OnClickListener
        , EventDetalisRecyclerAdapter.OnItemClickListener, AMapLocationListener {

    /**
     * Views from activity_event_detalis, injected by ButterKnife.bind in onCreate; they are null
     * until that call, so nothing may touch them earlier.
     */
    @BindView(R.id.event_type)
    public TextView type;

    @BindView(R.id.event_code)
    public TextView code;

    @BindView(R.id.event_sponsorName)
    public TextView sponsorName;

    @BindView(R.id.event_gridName)
    public TextView gridName;

    @BindView(R.id.event_status)
    public TextView eventStatus;

    @BindView(R.id.event_time)
    public TextView eventTime;

    /**
     * Remaining handling time, rewritten on every countdown tick by mHandler as well as by
     * initView.
     */
    @BindView(R.id.event_residue_time)
    public TextView eventResidueTime;

    /**
     * Total handling time in minutes, followed by the initial time and any granted extensions when
     * there are some.
     */
    @BindView(R.id.event_handle_time)
    public TextView eventHandleTime;

    /**
     * Overtime deduction in points; its row is shown only when scoring is on and an overtime time
     * is present.
     */
    @BindView(R.id.overtime_text)
    public TextView mOvertimeTV;

    /**
     * Deduction for leaving the event unhandled, shown only when scoring is on.
     */
    @BindView(R.id.unhandle_text)
    public TextView mUnhandleTV;

    @BindView(R.id.event_desc)
    public TextView desc;

    @BindView(R.id.event_category)
    public TextView eventCategory;

    /**
     * Photo row, cleared and rebuilt by addImageView on each load.
     */
    @BindView(R.id.event_image)
    public AutoNewLineLayout mImageLayout;

    @BindView(R.id.event_location)
    public TextView location;

    /**
     * Business history list; nested scrolling is turned off in onCreate so the outer ScrollView
     * does all the scrolling.
     */
    @BindView(R.id.event_business_rl)
    public RecyclerView mRecyclerView;

    @BindView(R.id.event_consuming_time)
    public TextView mConsumingTV;

    /**
     * Holds the handle button; its visibility is decided in initData from the user's role and the
     * event state.
     */
    @BindView(R.id.hand_layout)
    public LinearLayout handLyout;

    @BindView(R.id.event_residue_layout)
    public LinearLayout mResidueLayout;

    @BindView(R.id.event_consuming_layout)
    public LinearLayout mConsumingLayout;

    @BindView(R.id.event_handle_layout)
    public LinearLayout mHandleLayout;

    @BindView(R.id.overtime_layout)
    public LinearLayout mOvertimeLayout;

    @BindView(R.id.unhandle_layout)
    public LinearLayout mUnhandleLayout;

    /**
     * Scroll-to-top button, shown only once the page has scrolled more than twice the display
     * height.
     */
    @BindView(R.id.scroll_top_image)
    public ImageView mScrollTop;

    @BindView(R.id.event_scroll)
    public ScrollView mScrollView;


    /**
     * User saved under the "login_user" key; its employee id is compared with the event's duty
     * officer, receiver, assistants and reporter to choose what the user may do, so it must be
     * present.
     */
    private User loginUser;
    private LayoutInflater listContainer;
    private EventDetalisRecyclerAdapter mRecyclerAdapter;
    /**
     * Photo paths of the last business whose operation state is "1"; each later match overwrites
     * it.
     */
    private ArrayList<String> photoSrcEnd = new ArrayList<>();
    private int viewType = -1;
    /**
     * Event summary passed as the "event_details" extra; it supplies the event id for the detail
     * request, the report coordinates for navigation and the reporter's contact data.
     */
    private EventBusinessDetail eventDetail;
    //定位
    public AMapLocationClient mLocationClient = null;
    /**
     * Options for the one-shot, high-accuracy fix set up in startLocation.
     */
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Latest successful fix, or its reverse-geocoded replacement; while null, tapping the location
     * row does nothing.
     */
    private AMapLocation mLocation;
    /**
     * Latest full detail from the server; null until the first response arrives, and the
     * countdown, the overtime request and every dialog read it.
     */
    private EventBusinessDetail eventBusinessDetailBean;
    /**
     * Last business with operation state "8" in server order; it is not cleared between loads, so
     * a value from an earlier load stays if the new list has none.
     */
    private Business appealBusiness;//申诉详情
    /**
     * Last business with operation state "11" in server order, passed to the review screen when a
     * review is rejected.
     */
    private Business reviewBusiness;//复核详情
    /**
     * Of these codes, only EVENT_HANDLE is sent, as the handle_type extra of the self-handle
     * choice; the assist choice sends 0 instead.
     */
    private static final int EVENT_HANDLE = 1;//自己处理
    private static final int EVENT_APPOIONT = 2;//下派
    private static final int EVENT_OVER = 3;
    private static final int EVENT_REDEPLOY = 4;//改派
    private static final int EVENT_SUPER = 5;//上报
    private static final int EVENT_HANDLE_HELP = 6;//协助处置

    /**
     * Businesses with operation state "9" and a non-empty extendMinute, whose minutes are listed
     * as extensions in eventHandleTime; cleared at each initView.
     */
    private List<Business> reviewSuccessBusiness = new ArrayList<>();//复核成功的


    /**
     * Seconds left on the countdown; zero means no value yet, and the next tick reloads it from
     * eventBusinessDetailBean.
     */
    private long processingTime = 0;

    /**
     * Message 0 is one countdown tick. Example: with ProcessingTime "90", the first tick loads 90,
     * drops it to 89, shows it and schedules the next tick one second later; this repeats until
     * the value hits 0, when eventOvertime is called and no further tick is scheduled. The
     * no-argument Handler is bound to the thread creating the activity, so ticks run on the UI
     * thread and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Zero also covers the state left after a finished countdown, so a later tick
                // starts again from the freshly loaded value.
                if (processingTime == 0) {
                    processingTime = Long.parseLong(eventBusinessDetailBean.getProcessingTime());
                }
                processingTime -= 1;
                // If the loaded value was already 0 it becomes -1 here, nothing is shown and the
                // countdown stops without an overtime request.
                if (processingTime >= 0) {
                    eventResidueTime.setText(DateTimeUtil.secondsToDayHour(processingTime) + "(天.时:分:秒)");
                    // At exactly zero the overtime request replaces the next tick, so it is sent
                    // once per countdown.
                    if (processingTime == 0) {//倒计时结束
                        eventOvertime();
                    } else {
                        // Each tick schedules the next one; removing message 0 is the only way to
                        // stop the chain early.
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
            }
        }
    };

    /**
     * 事件超时
     */
    private void eventOvertime() {
        // Tells the server the event timed out, sending its id as a string, then reloads the
        // detail on success and on error alike so the screen shows whatever state the server now
        // holds.
        EventOvertimeRequest request = new EventOvertimeRequest("" + eventBusinessDetailBean.getId(), new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                initData();
            }

            @Override
            public void onError(Throwable e) {
                // Keeps the listener's default error handling before the reload.
                super.onError(e);
                initData();
            }
        }, EventDetalisActivity.this);

        httpManager.doHttpDeal(request);
    }

    /**
     * Days and hours picked on the extension wheels; they feed the extension minutes of a check
     * request and the text of the success dialog, and stay 0 until the wheels are confirmed.
     */
    private int currentDay = 0;
    private int currentHour = 0;

    /**
     * API level M is needed because setOnScrollChangeListener on a plain View exists only from
     * that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detalis);
        ButterKnife.bind(this);
        // EventBus rejects registering the same subscriber twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        listContainer = LayoutInflater.from(this);
        loginUser = SPUtils.getObject(EventDetalisActivity.this, "login_user", User.class);
        // initData reads getEventId from this summary, so the extra must be present before the
        // first request.
        eventDetail = getIntent().getParcelableExtra("event_details");

        // The list sits inside a ScrollView; with nested scrolling turned off below, the outer
        // view handles all scrolling.
        FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(EventDetalisActivity.this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // This activity is both the context and the item-click listener passed to the adapter.
        mRecyclerAdapter = new EventDetalisRecyclerAdapter(this, this);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Display height is read once; the scroll listener compares against twice this value.
        final int fullHeight = Utils.getDisplayHeight(mContext);

        mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int i, int y, int oldScrollX, int oldScrollY) {
                Log.i("EventDetalis", "y:" + y);
                // Example: on a 1920-pixel display the button appears once y exceeds 3840 and
                // hides again at 3840 or less.
                if (y > fullHeight * 2) {
                    mScrollTop.setVisibility(View.VISIBLE);
                } else {
                    mScrollTop.setVisibility(View.GONE);
                }
            }
        });
        // Location and the detail request both start here and finish asynchronously, in either
        // order.
        startLocation();
        initData();
    }

    /**
     * Creates the location client on the application context, registers this activity as its
     * listener and requests a single high-accuracy fix; the result arrives in onLocationChanged.
     */
    private void startLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(this.getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One fix only: the client stops after the first result, so mLocation is not refreshed
        // while the screen stays open.
        mLocationOption.setOnceLocation(true);
        // 设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
    }

    /**
     * 获取详情
     */
    private void initData() {
        // Fetches the full event by the summary's id, converted to a string. A null response is
        // ignored, leaving the screen as it was; otherwise the response replaces
        // eventBusinessDetailBean, the handle button is shown or hidden, and initView fills the
        // page.
        EventBusinessRequest eventBusinessRequest = new EventBusinessRequest(EventDetalisActivity.this, eventDetail.getEventId() + "", new HttpOnNextListener<EventBusinessDetail>() {
            @Override
            public void onNext(EventBusinessDetail eventBusinessDetail) {
                if (eventBusinessDetail != null) {
                    eventBusinessDetailBean = eventBusinessDetail;
                    //判断处置按钮隐藏或显示
                    //管责人、接警员、协助人、管理员才可能显示按钮：
                    //待处理、已超时显示；其余状态协助人显示，审核中、复核中接警员显示
                    if (loginUser.getUserInfo().getEmployeeId().equals(eventBusinessDetail.getDutyOfficer())
                            || loginUser.getUserInfo().getEmployeeId().equals(eventBusinessDetail.getReceiver())
                            || (eventBusinessDetail.getAssistant() != null && eventBusinessDetail.getAssistant().contains(loginUser.getUserInfo().getEmployeeId()))
                            || loginUser.getUserInfo().getIsTopOrgAdmin() == 1) {

                        // States "1" and "3" show the button to anyone in one of the four roles
                        // checked above.
                        if (eventBusinessDetail.getEventState().equals("1") ||
                                "3".equals(eventBusinessDetail.getEventState())) {
                            handLyout.setVisibility(View.VISIBLE);
                        } else if (eventBusinessDetail.getAssistant() != null &&
                                eventBusinessDetail.getAssistant().contains(loginUser.getUserInfo().getEmployeeId())) {
                            // In any other state an assistant still sees the button.
                            handLyout.setVisibility(View.VISIBLE);
                        } else if (("7".equals(eventBusinessDetail.getEventState())
                                || "9".equals(eventBusinessDetail.getEventState()))
                                && loginUser.getUserInfo().getEmployeeId().equals(eventBusinessDetail.getReceiver())) {
                            // In states "7" and "9" the receiver sees the button.
                            handLyout.setVisibility(View.VISIBLE);
                        } else {
                            handLyout.setVisibility(View.GONE);
                        }
                    } else {
                        handLyout.setVisibility(View.GONE);
                    }
                    // Runs only for a non-null response, after the handle button's visibility is
                    // settled.
                    initView(eventBusinessDetail);
                }
            }
        }, EventDetalisActivity.this);
        httpManager.doHttpDeal(eventBusinessRequest);
    }


    /**
     * Fills every section from one server detail: text fields, photos, history list, consuming
     * time, handling and remaining times with their countdown, deductions and the status label. It
     * also fills reviewSuccessBusiness, appealBusiness and reviewBusiness, which later dialogs
     * depend on, so it must run before any of them opens.
     */
    private void initView(final EventBusinessDetail businessDetail) {
        type.setText(businessDetail.getEventCategoryName());
        code.setText(businessDetail.getEventNumber());
        location.setText(businessDetail.getEventAddress());
        gridName.setText(businessDetail.getGridName());
        sponsorName.setText(businessDetail.getEmployeeName());
        eventTime.setText(businessDetail.getReportDate());
        desc.setText(businessDetail.getEventDesc());
        // Each business with operation state "1" rebuilds the photo row, and addImageView clears
        // it first, so only the last match's photos remain.
        if (businessDetail.getBusinessList() != null) {
            for (Business business : businessDetail.getBusinessList()) {
                if ("1".equals(business.getOperationState())) {
                    photoSrcEnd = business.getPhotoSrc();
                    addImageView(business.getPhotoSrc());
                }
            }
        }
        mRecyclerAdapter.setBusinessList(businessDetail.getBusinessList());
        mRecyclerAdapter.notifyDataSetChanged();
        eventCategory.setText(businessDetail.getEventTypeName());
        List<Business> businessList = businessDetail.getBusinessList();
        if (businessList != null) {
            //重新加载时避免重复累计
            reviewSuccessBusiness.clear();
            // Scanned in server order, so for states "8" and "11" the last matching business wins.
            for (Business business : businessList) {
                if ("9".equals(business.getOperationState())
                        && !TextUtils.isEmpty(business.getExtendMinute())) {
                    reviewSuccessBusiness.add(business);
                }
                if ("8".equals(business.getOperationState())) {//申诉
                    appealBusiness = business;
                } else if ("11".equals(business.getOperationState())) {//复核
                    reviewBusiness = business;
                }
            }
            // Reverses the detail's list in place, after the scan, so the scan above still sees
            // server order.
            Collections.reverse(businessList);
        }

        //处置用时;空或者小于0的则不显示
        if (TextUtils.isEmpty(businessDetail.getConsumingTime())
                || !(Float.parseFloat(businessDetail.getConsumingTime()) >= 0)) {
            // The negated test also hides the row when the value parses to NaN. Example: "-1"
            // hides it, "120" shows the formatted 120 seconds.
            mConsumingLayout.setVisibility(View.GONE);
        } else {
            mConsumingLayout.setVisibility(View.VISIBLE);//时间秒数
            mConsumingTV.setText(DateTimeUtil.secondsToMinHour2(Long.parseLong(businessDetail.getConsumingTime())));
        }

        //剩余处理时长；超时扣分；未处理扣分
        if (TextUtils.isEmpty(businessDetail.getOvertimeTime())
                || !(Float.parseFloat(businessDetail.getOvertimeTime()) >= 0)) {
            // Without a usable overtime value both time rows hide and the deduction row below is
            // not touched, so it keeps its previous visibility.
            mHandleLayout.setVisibility(View.GONE);
            mResidueLayout.setVisibility(View.GONE);
        } else {
            // States "5" and "6" hide only the remaining-time row; the handling-time row still
            // shows.
            if ("5".equals(businessDetail.getEventState())
                    || "6".equals(businessDetail.getEventState())) {//未处理和已撤销不显示
                mResidueLayout.setVisibility(View.GONE);
            } else {
                mResidueLayout.setVisibility(View.VISIBLE);
            }
            mHandleLayout.setVisibility(View.VISIBLE);

            //计算延长时长
            if (reviewSuccessBusiness != null && reviewSuccessBusiness.size() > 0) {
                // RemainingTime is shown as minutes, unlike ProcessingTime, which the countdown
                // treats as seconds.
                String time = businessDetail.getRemainingTime() + "分钟";
                StringBuffer reviewTime = new StringBuffer();//已延历时长
                for (int i = 0; i < reviewSuccessBusiness.size(); i++) {
                    Business business = reviewSuccessBusiness.get(i);
                    if (!TextUtils.isEmpty(business.getExtendMinute())) {
                        if (i < reviewSuccessBusiness.size() - 1) {
                            // Every entry in reviewSuccessBusiness already has a non-empty
                            // extendMinute, so the "+" goes between entries and never trails.
                            reviewTime.append(business.getExtendMinute()).append("+");
                        } else {
                            reviewTime.append(business.getExtendMinute());
                        }
                    }
                }
                //原初始处理时长/已延历时长
                if (TextUtils.isEmpty(reviewTime)) {
                    // reviewTime is empty only when no entry added any minutes.
                    eventHandleTime.setText(time);
                } else {
                    // With an initial overtime it leads the bracket, ahead of the extensions.
                    if (!TextUtils.isEmpty(businessDetail.getInitOvertime())) {
                        eventHandleTime.setText(time + "(" + businessDetail.getInitOvertime() +
                                "+" + reviewTime.toString() + ")");
                    } else {
                        eventHandleTime.setText(time + "(" + reviewTime.toString() + ")");
                    }

                }
            } else {
                // No extensions: just the remaining minutes.
                eventHandleTime.setText(businessDetail.getRemainingTime() + "分钟");
            }
            //剩余处理时长
            //审核中、复核中不倒计时；待处理才倒计时

            if ("7".equals(businessDetail.getEventState())) {
                // States "7" and "9" show a fixed value tagged with the state; this method neither
                // starts nor stops the countdown for them.
                eventResidueTime.setText(DateTimeUtil.secondsToDayHour(
                        Long.parseLong(businessDetail.getProcessingTime())) + "(审核中)");//审核中显示天时间
            } else if ("9".equals(businessDetail.getEventState())) {//复核中
                eventResidueTime.setText(DateTimeUtil.secondsToDayHour(
                        Long.parseLong(businessDetail.getProcessingTime())) + "(复核中)");//复核显示天时间
            } else {
                // Every other state shows the value with its day.hour:minute:second format note,
                // and only state "1" counts down.
                eventResidueTime.setText(DateTimeUtil.secondsToDayHour(
                        Long.parseLong(businessDetail.getProcessingTime())) + "(天.时:分:秒)");

                //倒计时
                if ("1".equals(businessDetail.getEventState())) {//待处理才倒计时
                    // First tick after one second; handleMessage schedules the rest.
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    // Stops pending ticks in other states, for example after an overtime reload
                    // moves the event to state "3".
                    mHandler.removeMessages(0);
                }
            }

            //超时扣分
            if ("1".equals(eventBusinessDetailBean.getIsScore())) {//开启
                // Scoring is read from the stored bean here and from the argument below; initData
                // sets the bean to this same object before calling, so both agree.
                mOvertimeLayout.setVisibility(View.VISIBLE);
                mOvertimeTV.setText(businessDetail.getOvertimeDeduction() + "分");
            } else {//未开启
                mOvertimeLayout.setVisibility(View.GONE);
            }
        }

        //未处置扣分
        if ("1".equals(businessDetail.getIsScore())) {//开启
            // The unhandled deduction depends on scoring only, not on the overtime value.
            mUnhandleLayout.setVisibility(View.VISIBLE);
            mUnhandleTV.setText(businessDetail.getUnhandledDeduction() + "分");
        } else {
            mUnhandleLayout.setVisibility(View.GONE);
        }

        // Maps the state code to a label and an ARGB colour; a code outside this list, such as
        // "8", leaves the previous label and colour.
        String status = businessDetail.getEventState();

        if ("1".equals(status)) {//待处理
            eventStatus.setText("待处理");
            eventStatus.setTextColor(0xff2d5bff);
        } else if ("2".equals(status)) {//已处理
            eventStatus.setText("已处理");
            eventStatus.setTextColor(0xffbbbdc2);
        } else if ("3".equals(status)) {//已超时
            eventStatus.setText("已超时");
            eventStatus.setTextColor(0xffe20442);
        } else if ("4".equals(status)) {//超时处理
            eventStatus.setText("超时处理");
            eventStatus.setTextColor(0xffbbbdc2);
        } else if ("5".equals(status)) {//未处理
            eventStatus.setText("未处理");
            eventStatus.setTextColor(0xffe35c26);
        } else if ("6".equals(status)) {//已撤销
            eventStatus.setText("已撤销");
            eventStatus.setTextColor(0xffbbbdc2);
        } else if ("7".equals(status)) {//审核中
            eventStatus.setText("审核中");
            eventStatus.setTextColor(0xffe35c26);
        } else if ("9".equals(status)) {//复核中
            eventStatus.setText("复核中");
            eventStatus.setTextColor(0xffe35c26);
        }
    }

    /**
     * 添加图片
     */
    private void addImageView(final ArrayList<String> urls) {
        // Clears the row, then for each relative path inflates an item, loads it into its image
        // view and opens ImageActivity with the whole list and the tapped index on click. urls
        // must not be null.
        mImageLayout.removeAllViews();
        for (int i = 0; i < urls.size(); i++) {
            // The listener needs a final copy of the loop index.
            final int index = i;
            String url = urls.get(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_image, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.main_image);
            // The path is appended to a fixed base address; a 10% thumbnail loads first, and the
            // same drawable serves as placeholder and error image.
            Glide.with(this)
                    .load("http://www.images.example:22002/" + url)
                    .placeholder(R.drawable.base_image_error)
                    .error(R.drawable.base_image_error)
                    .thumbnail(0.1f)
                    .into(imageView);
            // The view's tag keeps its relative path.
            imageView.setTag(url);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImageActivity.class);
                    intent.putExtra("imageuri", urls);
                    intent.putExtra("current", index);
                    mContext.startActivity(intent);
                }
            });
            mImageLayout.addView(view);
        }
    }

    /**
     * ButterKnife routes taps on these five ids here; the handle button depends on
     * eventBusinessDetailBean, which exists only after the first detail response.
     */
    @OnClick({R.id.handle_button, R.id.back_icon, R.id.location, R.id.re_phone, R.id.scroll_top_image})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.handle_button:
                // The reporter gets the check dialog in state "7" when scoring is on, the review
                // dialog in state "9" when isCheck is 1, and the choice dialog otherwise; everyone
                // else always gets the choice dialog.
                if (eventBusinessDetailBean.getReportPerson().equals(loginUser.getUserInfo().getEmployeeId())) {//上報人
                    if ("7".equals(eventBusinessDetailBean.getEventState()) && "1".equals(eventBusinessDetailBean.getIsScore())) {//审核中
                        showCheckDialog();
                    } else if ("9".equals(eventBusinessDetailBean.getEventState())
                            && eventBusinessDetailBean.getIsCheck() == 1) {//复核中
                        showReviewDialog();
                    } else {
                        showSelectDialog();
                    }
                } else {//受派人
                    showSelectDialog();
                }
                break;
            case R.id.back_icon:
                // Returns RESULT_OK before closing, just as the back key does.
                setResult(RESULT_OK);
                this.finish();
                break;
            case R.id.location:
                // Navigation needs both a location fix and the summary; with report latitude empty
                // nothing starts, and the longitude is parsed whenever a latitude is present.
                if (mLocation != null && eventDetail != null) {
                    Intent intent = new Intent(this, EventNavigationActivity.class);
                    LatLonPoint mStartPoint = new LatLonPoint(mLocation.getLatitude(), mLocation.getLongitude());
                    if (!TextUtils.isEmpty(eventDetail.getReportLat())) {
                        // The current fix is the route's start and the reported position its end,
                        // both passed as LatLonPoint extras.
                        LatLonPoint mEndPoint = new LatLonPoint(Double.parseDouble(eventDetail.getReportLat()),
                                Double.parseDouble(eventDetail.getReportLng()));
                        intent.putExtra("mStartPoint", mStartPoint);
                        intent.putExtra("mEndPoint", mEndPoint);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.re_phone:
                // The reporter's phone, id and name come from the summary, with an empty company.
                Contact contact = new Contact();
                contact.setPhone(eventDetail.getEmployeePhoneNumber());
                contact.setEmployeeId(eventDetail.getReportPerson());
                contact.setName(eventDetail.getEmployeeName());
                contact.setCompany("");
                AppUtil.phoneAndSaveContact(contact, mContext);
                break;
            case R.id.scroll_top_image:
                // Jumps straight to the top, which also hides the button through the scroll
                // listener.
                mScrollView.scrollTo(0, 0);
                break;
        }
    }

    /**
     * Taps on history items are ignored.
     */
    @Override
    public void onItemClick(int position) {

    }

    /**
     * 上报审核
     */
    private void showCheckDialog() {
        // Bottom sheet for a reporter checking an appeal. Approving an appeal of complaint type
        // "1" opens the extension picker, and any other type goes to the confirm dialog; rejecting
        // opens EventCheckActivity with the detail and the appeal. appealBusiness must be set,
        // which initView does only when a state "8" business was loaded.
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_event_check, null);
        view.setFitsSystemWindows(true);
        LinearLayout checkSuccss = (LinearLayout) view.findViewById(R.id.event_check_success);
        LinearLayout checkFail = (LinearLayout) view.findViewById(R.id.event_check_failure);
        TextView eventCancle = (TextView) view.findViewById(R.id.event_cancle);
        checkSuccss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("1".equals(appealBusiness.getComplaintType())) {//延长时限
                    showSelectTimeDialog();
                } else {//撤销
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
        // Back and outside taps are ignored, so the dialog closes only through one of its own
        // controls.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * 复核审核
     */
    private void showReviewDialog() {
        // Bottom sheet for a reporter checking a review. Approving sends a review request with "1"
        // and an empty string and shows the success dialog on a non-null result; rejecting opens
        // EventReviewActivity with the detail and reviewBusiness.
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_event_review, null);
        view.setFitsSystemWindows(true);
        LinearLayout checkSuccss = (LinearLayout) view.findViewById(R.id.event_check_success);
        LinearLayout checkFail = (LinearLayout) view.findViewById(R.id.event_check_failure);
        TextView eventCancle = (TextView) view.findViewById(R.id.event_cancle);
        checkSuccss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventReviewRequest request = new EventReviewRequest("" + eventBusinessDetailBean.getId(),
                        "1", "", new HttpOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        if (o != null) {
                            showReviewSuccess();
                        }
                    }
                }, EventDetalisActivity.this);
                httpManager.doHttpDeal(request);

                // The sheet closes as soon as the request is sent, without waiting for the
                // response.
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
     * 审核通过确认
     */
    private void showCheckConfirm() {
        // Confirms an appeal decision, with the title chosen by complaint type, and lists event
        // item, number, appellant and appeal time. Confirm sends a check request whose extension
        // is built from currentDay and currentHour; this dialog is opened only for types other
        // than "1", where the wheels are not shown, so those fields are 0 unless the picker ran
        // earlier.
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
                // Example: 0 days and 0 hours give 0 minutes; 2 days and 5 hours give 3180.
                int extendMinute = (currentDay * 24 + currentHour) * 60;
                EventCheckRequest request = new EventCheckRequest("" + eventBusinessDetailBean.getId(),
                        "1", "", extendMinute, new HttpOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        if (o != null) {
                            showCheckSuccess();
                        }
                    }
                }, EventDetalisActivity.this);
                httpManager.doHttpDeal(request);
            }
        });

        // Centred and wrap-sized, unlike the full-width bottom sheets.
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
        // Reports a passed review with the event item and number. Its button posts a reload
        // MessageEvent and closes this screen.
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_event_check_success, null);

        TextView ok = (TextView) view.findViewById(R.id.attendance_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Every subscriber receives this event, including onLoadAgain below.
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setIsLoadData(1);
                EventBus.getDefault().post(messageEvent);
                EventDetalisActivity.this.finish();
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
     * 审核成功
     */
    private void showCheckSuccess() {
        // Reports a passed appeal; the headline and the extension line depend on complaint type.
        // Example: type "1" with 2 days and 5 hours chosen shows the limit extended by 2 days and
        // 5 hours, while other types leave the time line as the layout has it.
        final Dialog dialog = new Dialog(mContext, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_event_check_success, null);

        TextView ok = (TextView) view.findViewById(R.id.attendance_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setIsLoadData(1);
                EventBus.getDefault().post(messageEvent);
                EventDetalisActivity.this.finish();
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
     * 选择延长的时限
     */

    private void showSelectTimeDialog() {
        // Bottom sheet with two wheels, 0 to 99 days and 0 to 23 hours. Each entry's number equals
        // its position, so the selected index is used directly as the amount. The sheet closes
        // before validation, so a rejected choice needs the whole flow to be restarted.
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
        ArrayList<String> days = new ArrayList<>();
        // 100 day entries; the largest choice, 99 days 23 hours, is 143,940 minutes, well inside
        // an int.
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
                dialog.dismiss();
                // The chosen values are stored before validation, so showCheckSuccess can print
                // them.
                currentDay = wheelY.getSelected();
                currentHour = wheelM.getSelected();
                // Negative values skip the request with no message.
                if (currentDay >= 0 && currentHour >= 0) {
                    // A zero extension is refused with a toast and nothing is sent.
                    if (currentDay == 0 && currentHour == 0) {
                        NormeraAppState.getInstance().showToast("延长时间至少为1小时");
                        return;
                    } else {
                        // Example: 1 day and 3 hours give (24 + 3) × 60 = 1620 minutes.
                        int extendMinute = (currentDay * 24 + currentHour) * 60;
                        EventCheckRequest request = new EventCheckRequest("" + eventBusinessDetailBean.getId(),
                                "1", "", extendMinute, new HttpOnNextListener() {
                            @Override
                            public void onNext(Object o) {
                                if (o != null) {
                                    showCheckSuccess();
                                }
                            }
                        }, EventDetalisActivity.this);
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

    /**
     * 选择处理方式
     */
    protected void showSelectDialog() {
        // Bottom sheet of handling options. Each option is shown or hidden from the event state,
        // operation state, scoring and appeal settings and the user's role, then wired to start
        // its activity with the detail; options not set in a branch keep the visibility from the
        // dialog_handle_type layout.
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
        // State "3" relabels the self-handle option as overtime handling.
        if ("3".equals(eventBusinessDetailBean.getEventState())) {//超时
            handleTV.setText("超时处理");
        } else {
            handleTV.setText("自己处理");
        }
        //待处理或已超时&&开启扣分&&接警员或管理员&&申诉责任人&&开启申诉才显示申诉
        if (("1".equals(eventBusinessDetailBean.getEventState()) ||
                "3".equals(eventBusinessDetailBean.getEventState()))
                && "1".equals(eventBusinessDetailBean.getIsScore())) {

            // Appeals are offered only to the receiver or a top-level admin, and only in states
            // "1" or "3" with scoring on.
            if (loginUser.getUserInfo().getEmployeeId().equals(
                    eventBusinessDetailBean.getReceiver())
                    || loginUser.getUserInfo().getIsTopOrgAdmin() == 1) {
                if (eventBusinessDetailBean.getResponsibility() != null
                        && eventBusinessDetailBean.getResponsibility().contains("4")) {//申诉责任人
                    if ("1".equals(eventBusinessDetailBean.getIsComplainOn())) {//只有申诉开启，才显示申诉提交
                        eventAppeal.setVisibility(View.VISIBLE);
                        // Appeals left are allowed minus used. Example: 3 allowed, 1 used leaves 2
                        // and the option is active; 3 used leaves 0, greys the text and disables
                        // the option.
                        int count = eventBusinessDetailBean.getComplaintNumber() -
                                eventBusinessDetailBean.getComplaintCount();
                        appealTV.setText(String.format(getString(R.string.event_appeal_text), count + ""));
                        if (count > 0) {
                            appealTV.setTextColor(0xff0e1823);
                        } else {
                            appealTV.setTextColor(0xff686b76);
                            // A disabled option ignores taps, so its listener below never runs.
                            eventAppeal.setEnabled(false);
                        }
                    } else {
                        eventAppeal.setVisibility(View.GONE);
                    }
                } else {
                    eventAppeal.setVisibility(View.GONE);
                }
            } else {
                eventAppeal.setVisibility(View.GONE);
            }
        } else {
            eventAppeal.setVisibility(View.GONE);
        }
        //操作状态为6或7时只有协助人可以协助处置
        if ("7".equals(eventBusinessDetailBean.getOperationState()) ||
                "6".equals(eventBusinessDetailBean.getOperationState())) {
            // In operation states "6" and "7" an assistant sees only the assist option; for anyone
            // else no option's visibility is set here.
            if (eventBusinessDetailBean.getAssistant() != null && eventBusinessDetailBean.getAssistant().contains(loginUser.getUserInfo().getEmployeeId())) {
                eventHandleHelp.setVisibility(View.VISIBLE);
                eventDown.setVisibility(View.GONE);
                eventChange.setVisibility(View.GONE);
                eventUp.setVisibility(View.GONE);
                eventOver.setVisibility(View.GONE);
                eventHandle.setVisibility(View.GONE);
            }
        } else {
            // The duty officer may dispatch down, redeploy and report upward, handles the event
            // personally only when also the receiver, and may close it only with close permission.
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

                if (eventBusinessDetailBean.getHasClosePermission() == 1) {//是有关闭权限
                    eventOver.setVisibility(View.VISIBLE);
                } else {
                    eventOver.setVisibility(View.GONE);
                }
            } else if (loginUser.getUserInfo().getEmployeeId().equals(eventBusinessDetailBean.getReceiver())) {
                eventHandleHelp.setVisibility(View.GONE);
                // A receiver whose sole responsibility is "1" or "2" cannot dispatch down; any
                // other responsibility list, or none, keeps that option.
                if (loginUser.getUserInfo().getResponsibilityList() != null
                        && loginUser.getUserInfo().getResponsibilityList().size() == 1 &&
                        (loginUser.getUserInfo().getResponsibilityList().get(0).equals("2") ||
                                loginUser.getUserInfo().getResponsibilityList().get(0).equals("1"))) {
                    eventDown.setVisibility(View.GONE);
                } else {
                    eventDown.setVisibility(View.VISIBLE);
                }
                eventChange.setVisibility(View.GONE);
                eventUp.setVisibility(View.GONE);
                eventOver.setVisibility(View.GONE);
                eventHandle.setVisibility(View.VISIBLE);

                // The receiver's close option depends on close permission.
                if (eventBusinessDetailBean.getHasClosePermission() == 1) {//是有关闭权限
                    eventOver.setVisibility(View.VISIBLE);
                } else {
                    eventOver.setVisibility(View.GONE);
                }
            } else if (eventBusinessDetailBean.getAssistant() != null && eventBusinessDetailBean.getAssistant().contains(loginUser.getUserInfo().getEmployeeId())) {
                // An assistant who is neither duty officer nor receiver sees only the assist
                // option, plus close when a top-level admin.
                eventHandleHelp.setVisibility(View.VISIBLE);
                eventDown.setVisibility(View.GONE);
                eventChange.setVisibility(View.GONE);
                eventUp.setVisibility(View.GONE);
                eventOver.setVisibility(View.GONE);
                eventHandle.setVisibility(View.GONE);

                if (loginUser.getUserInfo().getIsTopOrgAdmin() == 1) {//最高权限
                    eventOver.setVisibility(View.VISIBLE);
                }
            } else if (loginUser.getUserInfo().getIsTopOrgAdmin() == 1) {
                // A top-level admin with no other role sees at most the close option, depending on
                // close permission.
                eventHandleHelp.setVisibility(View.GONE);
                eventDown.setVisibility(View.GONE);
                eventChange.setVisibility(View.GONE);
                eventUp.setVisibility(View.GONE);
                if (eventBusinessDetailBean.getHasClosePermission() == 1) {//是有关闭权限
                    eventOver.setVisibility(View.VISIBLE);
                } else {
                    eventOver.setVisibility(View.GONE);
                }
                eventHandle.setVisibility(View.GONE);
            }
        }


        // Assist and self-handle both open EventHandleActivity, told apart by handle_type 0 and
        // EVENT_HANDLE.
        eventHandleHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EventHandleActivity.class);
                intent.putExtra("event_details", eventBusinessDetailBean);
                intent.putExtra("handle_type", 0);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        // Each remaining option starts its own screen with the current detail and then closes the
        // sheet.
        eventDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EventAppointActivity.class);
                intent.putExtra("event_details", eventBusinessDetailBean);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        eventChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EventRedeployActivity.class);
                intent.putExtra("event_details", eventBusinessDetailBean);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        eventUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EventSuperductActivity.class);
                intent.putExtra("event_details", eventBusinessDetailBean);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        eventOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EventOvertActivity.class);
                intent.putExtra("event_details", eventBusinessDetailBean);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        eventHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EventHandleActivity.class);
                intent.putExtra("event_details", eventBusinessDetailBean);
                intent.putExtra("handle_type", EVENT_HANDLE);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        // Opens the appeal screen; unreachable when the option was disabled for having no appeals
        // left.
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
            public void onClick(View v) {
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
     * Failed or null fixes are dropped. A good fix is stored at once; when it has no address, a
     * reverse-geocode within 500 metres runs asynchronously and, on success, replaces mLocation
     * with a new object holding the resolved address, the same coordinates, and province, city and
     * district. Failed lookups keep the original fix.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation == null || aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            return;
        }
        mLocation = aMapLocation;
        String address = aMapLocation.getAddress();
        if (TextUtils.isEmpty(address)) {
            // The point is captured here because the callback runs later and needs these
            // coordinates.
            final LatLonPoint point = new LatLonPoint(mLocation.getLatitude(), mLocation.getLongitude());
            RegeocodeQuery query = new RegeocodeQuery(point, 500f,
                    GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示坐标系类型
            GeocodeSearch search = new GeocodeSearch(getApplicationContext());
            search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int i) {
                    if (i != AMapException.CODE_AMAP_SUCCESS || result == null
                            || result.getRegeocodeAddress() == null) {
                        return;
                    }
                    String address = result.getRegeocodeAddress().getFormatAddress();
                    AMapLocation aMapLocation = new AMapLocation("");
                    aMapLocation.setAddress(address);
                    aMapLocation.setLatitude(point.getLatitude());
                    aMapLocation.setLongitude(point.getLongitude());
                    aMapLocation.setProvince(result.getRegeocodeAddress().getProvince());
                    aMapLocation.setCity(result.getRegeocodeAddress().getCity());
                    aMapLocation.setDistrict(result.getRegeocodeAddress().getDistrict());
                    // The replacement carries only the fields set above, not the rest of the
                    // original fix.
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

    /**
     * The back key sets RESULT_OK the same way as the back icon, then normal handling closes the
     * activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removes pending countdown ticks so none runs after destruction, unregisters from EventBus
     * and shuts the location client down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    /**
     * Runs on the main thread; any MessageEvent with isLoadData 1, from this screen's success
     * dialogs or elsewhere, closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadAgain(MessageEvent messageEvent) {
        if (messageEvent.getIsLoadData() == 1) {//提交审核完关闭页面
            EventDetalisActivity.this.finish();
        }
    }
}
