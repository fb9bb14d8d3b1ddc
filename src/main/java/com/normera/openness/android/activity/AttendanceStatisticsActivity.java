/*
 * Shows one employee's attendance statistics for a month: attendance days, field clock-ins, late
 * arrivals, absences, early departures, missing clock-ins and leave days. onCreate works out the
 * employee, reference date and display name from the intent, falling back to the logged-in user
 * and today, then calls startRequest. Each response replaces the shared lists, and
 * initDetailLayout rebuilds every collapsible section from them. Row clicks go through
 * showDetailLayout to open or close a section. The month wheel dialog changes sDate and requests
 * again, so the screen can reload many times while it is open.
 */
package com.normera.openness.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.normera.openness.android.R;
import com.normera.openness.android.bean.AttendanceMonthResult;
import com.normera.openness.android.bean.AttendanceObj;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.AttendanceMonthCountRequest;
import com.normera.openness.android.utils.DateTimeUtil;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.view.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * Implements OnClickListener itself, so one onClick handles the rows wired in onCreate and the two
 * ids bound through ButterKnife.
 */
public class AttendanceStatisticsActivity extends BaseActivity implements OnClickListener {

    private RelativeLayout mWorkLayout;
    private RelativeLayout mLaterLayout;
    private RelativeLayout mAbsenLayout;
    private RelativeLayout mLeaveLayout;
    private RelativeLayout mUnworkLayout;
    private LinearLayout mWorkDetailLayout;
    private LinearLayout mLeaveDetailLayout;
    private LinearLayout mLaterDetailLayout;
    private LinearLayout mUnworkDetailLayout;
    private LinearLayout mAbsenDetailLayout;
    private LinearLayout mOutsideDetailLayout;
    private ImageView mWorkIV;
    private ImageView mLeaveIV;
    private ImageView mLaterIV;
    private ImageView mAbsenIV;
    private ImageView mUnworkIV;
    private TextView mWorkTV;
    private TextView mLeaveTV;
    private TextView mLaterTV;
    private TextView mAbsenTV;
    private TextView mUnworkTV;
    private TextView mCalendarTV;
    /**
     * Starts at the current moment. onCreate moves it to the intent's date only after the month
     * list is built, so the wheel entries always count back from today.
     */
    private Calendar mCurrentCalendar = Calendar.getInstance();
    //选择时间返回改变统计结果
    @BindView(R.id.month_slect_text)
    public TextView mMonthTV;
    /**
     * Uses the "yyyy.MM" pattern for both the month label and the wheel entries, so a picked entry
     * can be shown in the label as it is.
     */
    private SimpleDateFormat sdf;
    /**
     * Holds the wheel entries, newest first. Entry i is the month i months before today, which is
     * the index the wheel dialog converts back into a date.
     */
    private ArrayList<String> months;
    @BindView(R.id.user_name)
    public TextView userName;
    /**
     * Holds the employee id sent with every request and passed on to the calendar screen.
     */
    private String user = "";
    /**
     * Holds the reference date as "yyyy-MM-dd". The server request uses it to pick the month, and
     * the wheel dialog overwrites it before each new request.
     */
    private String sDate = "";
    private String username = "";
    @BindView(R.id.groupName)
    public TextView groupName;
    private User loginUser;
    @BindView(R.id.ranged_icon)
    public ImageView rangeIV;
    private ImageView mApplyIV;
    private TextView mApplyTV;
    private RelativeLayout mApplyLayout;
    private LinearLayout mApplyDetailLayout;
    private ImageView mBackIV;
    /**
     * Holds the section name from the intent that initDetailLayout opens once after the first
     * load.
     */
    private String type = "";
    @BindView(R.id.ranged_text)
    public TextView rangedTv;

    /**
     * The seven lists start empty but are replaced by whatever the response returns, which may be
     * null. That is why every reader checks for null before using size.
     */
    private List<String> attendaceList = new ArrayList<>();
    private List<AttendanceObj> laterList = new ArrayList<>();
    private List<AttendanceObj> legWorkDays = new ArrayList<>();
    private List<AttendanceObj> leaveList = new ArrayList<>();
    private List<String> absenceList = new ArrayList<>();
    private List<AttendanceObj> lockDays = new ArrayList<>();
    private List<String> askForLeaveDays = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendence_statistics);
        ButterKnife.bind(this);

        // Reads the stored logged-in user. It is only used when the intent leaves the employee id
        // or name empty.
        loginUser = SPUtils.getObject(this, "login_user", User.class);
        sdf = new SimpleDateFormat("yyyy.MM");
        mBackIV = (ImageView) findViewById(R.id.back_icon);
        mBackIV.setOnClickListener(this);
        mCalendarTV = (TextView) findViewById(R.id.month_calendar_text);
        mCalendarTV.setOnClickListener(this);
        mWorkLayout = (RelativeLayout) findViewById(R.id.work_layout);
        mWorkLayout.setOnClickListener(this);
        mWorkDetailLayout = (LinearLayout) findViewById(R.id.work_detail_layout);
        mWorkIV = (ImageView) findViewById(R.id.work_icon);
        mWorkTV = (TextView) findViewById(R.id.work_text);
        mAbsenLayout = (RelativeLayout) findViewById(R.id.absen_layout);
        mAbsenLayout.setOnClickListener(this);
        mAbsenDetailLayout = (LinearLayout) findViewById(R.id.absen_detail_layout);
        mAbsenIV = (ImageView) findViewById(R.id.absen_icon);
        mAbsenTV = (TextView) findViewById(R.id.absen_text);
        mLaterLayout = (RelativeLayout) findViewById(R.id.later_layout);
        mLaterLayout.setOnClickListener(this);
        mLaterDetailLayout = (LinearLayout) findViewById(R.id.later_detail_layout);
        mLaterIV = (ImageView) findViewById(R.id.later_icon);
        mLaterTV = (TextView) findViewById(R.id.later_text);
        mLeaveLayout = (RelativeLayout) findViewById(R.id.leave_layout);
        mLeaveLayout.setOnClickListener(this);
        mLeaveTV = (TextView) findViewById(R.id.leave_text);
        mLeaveDetailLayout = (LinearLayout) findViewById(R.id.leave_detail_layout);
        mLeaveIV = (ImageView) findViewById(R.id.leave_icon);
        mUnworkLayout = (RelativeLayout) findViewById(R.id.unwork_layout);
        mUnworkLayout.setOnClickListener(this);
        mUnworkIV = (ImageView) findViewById(R.id.unwork_icon);
        mOutsideDetailLayout = (LinearLayout) findViewById(R.id.outside_detail_layout);
        mUnworkDetailLayout = (LinearLayout) findViewById(R.id.unwork_detail_layout);

        mUnworkTV = (TextView) findViewById(R.id.unwork_text);

        mApplyTV = (TextView) findViewById(R.id.apply_text);
        mApplyIV = (ImageView) findViewById(R.id.apply_icon);
        mApplyLayout = (RelativeLayout) findViewById(R.id.apply_layout);
        mApplyDetailLayout = (LinearLayout) findViewById(R.id.apply_detail_layout);
        mApplyLayout.setOnClickListener(this);

        // A one-year period measured in whole months gives 12, so the loop adds offsets 0 to 11:
        // this month and the eleven before it.
        DateTime now = new DateTime(mCurrentCalendar);
        DateTime start = now.minusYears(1);
        Period p = new Period(start, now, PeriodType.months());
        months = new ArrayList<String>();
        int count = p.getMonths();
        for (int i = 0; i < count; i++) {
            String str = sdf.format(now.minusMonths(i).toDate());
            months.add(str);
        }
        // An explicit employee id in the intent wins. Without one, the screen shows the logged-in
        // user's own statistics.
        user = getIntent().getStringExtra("employId");
        if (TextUtils.isEmpty(user)) {
            user = loginUser.getUserInfo().getEmployeeId();
        }
        // With no date extra, the reference date is today. A date that cannot be parsed is still
        // sent as given, while the calendar and month label stay on today.
        sDate = getIntent().getStringExtra("date");
        if (TextUtils.isEmpty(sDate)) {
            sDate = new SimpleDateFormat("yyyy-MM-dd").format(mCurrentCalendar.getTime());
        } else {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(sDate);
                mCurrentCalendar.setTime(date);
            } catch (ParseException e) {
            }
        }
        // Runs after the date is parsed, so the label shows the month being requested, not the
        // current month.
        mMonthTV.setText(sdf.format(mCurrentCalendar.getTime()));
        username = getIntent().getStringExtra("user");
        if (TextUtils.isEmpty(username)) {
            username = loginUser.getUserInfo().getEmployeeName();
        }
        userName.setText(username);
        // May be null. initDetailLayout checks it with isEmpty, so a missing extra simply opens no
        // section.
        type = getIntent().getStringExtra("type");
        startRequest();
    }

    /**
     * Sends one month-count request for the current user and sDate. The two `this` arguments
     * supply the activity context and the cancel context required by the request class. The
     * response is handled in onNext.
     */
    private void startRequest() {
        AttendanceMonthCountRequest attendanceMonthCountRequest = new AttendanceMonthCountRequest(this, user, sDate, new HttpOnNextListener<AttendanceMonthResult>() {

            @Override
            public void onNext(AttendanceMonthResult attendanceMonthResult) {
                // A null result leaves the previous lists and views as they were. A non-null one
                // replaces all seven lists together before the sections are rebuilt.
                if (attendanceMonthResult != null) {
                    attendaceList = attendanceMonthResult.getAttendanceList();
                    laterList = attendanceMonthResult.getLateList();
                    leaveList = attendanceMonthResult.getLeaveEarlyList();
                    absenceList = attendanceMonthResult.getAbsenceList();
                    legWorkDays = attendanceMonthResult.getLegworkList();
                    lockDays = attendanceMonthResult.getLackList();

                    askForLeaveDays = attendanceMonthResult.getAskForLeaveList();
                    // Fills the attendance group name into the groupName string resource's format
                    // pattern.
                    groupName.setText(String.format(getResources().getString(R.string.groupName), attendanceMonthResult.getAttendanceGroupName()));
                    initDetailLayout();
                }
            }
        }, this);
        httpManager.doHttpDeal(attendanceMonthCountRequest);
    }

    /**
     * Rebuilds each section in the same pattern: set the count label, clear the old rows, then
     * inflate one row per entry. Clearing first keeps rows from piling up when the wheel dialog
     * triggers a reload. A null list leaves that section's old count and rows on screen.
     */
    private void initDetailLayout() {
        if (attendaceList != null) {
            mWorkTV.setText(attendaceList.size() + "天");
            mWorkDetailLayout.removeAllViews();
            for (int i = 0; i < attendaceList.size(); i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_statistics_month, null);
                TextView textView = (TextView) view.findViewById(R.id.attendance_text);
                String str = attendaceList.get(i);
                // Plain string entries that contain "null" are cut at their first "(". For
                // example, "X(null)" shows as "X".
                if (str.contains("null")) {
                    str = str.substring(0, str.indexOf("("));
                }
                textView.setText(str);
                mWorkDetailLayout.addView(view);
            }
        }
        // Field clock-in section. It is counted in times, and each row shows the clock time, or
        // the bare date when no clock time was recorded.
        if (legWorkDays != null) {
            rangedTv.setText(legWorkDays.size() + "次");
            mOutsideDetailLayout.removeAllViews();
            for (int i = 0; i < legWorkDays.size(); i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_statistics_out_month, null);
                final TextView textViewTime = (TextView) view.findViewById(R.id.attendance_text_time);
                final TextView textViewLocation = (TextView) view.findViewById(R.id.attendance_text_location);
                String date = legWorkDays.get(i).getDate();
                String clockIn = legWorkDays.get(i).getClockTime();
                if (!TextUtils.isEmpty(clockIn)) {
                    textViewTime.setText(clockIn);
                } else {
                    textViewTime.setText(date);
                }
                // A place is looked up only when both coordinates are present. Rows without them
                // keep the location text from the item layout.
                if (!TextUtils.isEmpty(legWorkDays.get(i).getLat()) && !TextUtils.isEmpty(legWorkDays.get(i).getLng())) {
                    LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(legWorkDays.get(i).getLat()), Double.parseDouble(legWorkDays.get(i).getLng()));
                    // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                    RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
                    // Each row starts its own asynchronous reverse-geocode query: a 500 metre
                    // radius in the AMAP coordinate system. The row is added at once, and its
                    // address arrives later.
                    GeocodeSearch search = new GeocodeSearch(getApplicationContext());
                    search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                            // The final location TextView captured for this row receives the
                            // formatted address. A null result or address leaves the row
                            // unchanged.
                            RegeocodeAddress address = result == null ? null : result.getRegeocodeAddress();
                            if (address != null) {
                                textViewLocation.setText(address.getFormatAddress());
                            }
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                        }
                    });
                    search.getFromLocationAsyn(query); // 设置异步逆地理编码请求

                }
                mOutsideDetailLayout.addView(view);
            }
        }
        // Late-arrival section. Each row shows the date and the scheduled start time, and the tip
        // gives the gap that DateTimeUtil.getTimeDifference computes between the actual and
        // scheduled times.
        if (laterList != null) {
            mLaterTV.setText(laterList.size() + "次");
            mLaterDetailLayout.removeAllViews();
            for (int i = 0; i < laterList.size(); i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_statistics_month, null);
                TextView textView = (TextView) view.findViewById(R.id.attendance_text);
                String date = laterList.get(i).getDate();
                String work = laterList.get(i).getStipulationInWorkTime();
                String clock = laterList.get(i).getActualInWorkTime();
                int across = laterList.get(i).getAcrossDay();
                textView.setText(date + " " + work);
                // With no actual clock-in, the current time of day stands in on the same date. The
                // tip then shows how late it is right now.
                if (TextUtils.isEmpty(clock)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    clock = sdf.format(new Date());
                    String time = DateTimeUtil.getTimeDifference(date + " " + clock, date + " " + work);
                    TextView tips = (TextView) view.findViewById(R.id.attendance_tips);
                    tips.setText("迟到" + time);
                } else {
                    // A "-" in the date marks a full "yyyy-MM-dd" date. In that case the actual
                    // clock value is passed on whole, without the date in front; otherwise the
                    // date is prefixed to it.
                    if (date.contains("-")) {
                        // An acrossDay of 1 means the scheduled start falls on the next day. For
                        // example, date 2020-01-31 with work 01:00 is compared against "2020-02-01
                        // 01:00", and Calendar rolls the month over.
                        if (across == 1) {
                            textView.setText(date + " " + work + "(次日)");
                            SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd");
                            String nextDate = "";
                            try {
                                Date da = sdfs.parse(date);
                                Calendar c = Calendar.getInstance();
                                c.setTime(da);
                                c.add(Calendar.DATE, 1); // number of days to add
                                nextDate = sdfs.format(c.getTime());
                            } catch (ParseException e) {
                                // If the date cannot be parsed, the scheduled time stays on the
                                // same date instead of the next day.
                                nextDate = date;
                            }
                            String time = DateTimeUtil.getTimeDifference(clock, nextDate + " " + work);
                            TextView tips = (TextView) view.findViewById(R.id.attendance_tips);
                            tips.setText("迟到" + time);
                        } else {
                            String time = DateTimeUtil.getTimeDifference(clock, date + " " + work);
                            TextView tips = (TextView) view.findViewById(R.id.attendance_tips);
                            tips.setText("迟到" + time);
                        }
                    } else {
                        String time = DateTimeUtil.getTimeDifference(date + " " + clock, date + " " + work);
                        TextView tips = (TextView) view.findViewById(R.id.attendance_tips);
                        tips.setText("迟到" + time);
                    }
                }
                mLaterDetailLayout.addView(view);
            }
        }
        // Absence section. Its entries are plain strings, trimmed with the same "null" rule as the
        // attendance days.
        if (absenceList != null) {
            mAbsenTV.setText(absenceList.size() + "次");
            mAbsenDetailLayout.removeAllViews();
            for (int i = 0; i < absenceList.size(); i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_statistics_month, null);
                TextView textView = (TextView) view.findViewById(R.id.attendance_text);
                String str = absenceList.get(i);
                if (str.contains("null")) {
                    str = str.substring(0, str.indexOf("("));
                }
                textView.setText(str);
                mAbsenDetailLayout.addView(view);
            }
        }
        // Early-departure section. Entries with no scheduled off-work time show only the date and
        // a bare tip, with no time difference.
        if (leaveList != null) {
            mLeaveTV.setText(leaveList.size() + "次");
            mLeaveDetailLayout.removeAllViews();
            for (int i = 0; i < leaveList.size(); i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_statistics_month, null);
                TextView textView = (TextView) view.findViewById(R.id.attendance_text);
                String date = leaveList.get(i).getDate();
                int across = leaveList.get(i).getAcrossDay();
                String work = leaveList.get(i).getStipulationOffWorkTime();
                String clock = leaveList.get(i).getActualOffWorkTime();
                if (TextUtils.isEmpty(work)) {
                    textView.setText(date);
                    TextView tips = (TextView) view.findViewById(R.id.attendance_tips);
                    tips.setText("早退");
                } else {
                    // A cross-day shift compares the actual time with the scheduled off time on
                    // the next day. The date itself is still displayed with the next-day marker.
                    if (across == 1) {
                        textView.setText(date + " " + work + "(次日)");
                        SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd");
                        String nextDate = "";
                        try {
                            Date da = sdfs.parse(date);
                            Calendar c = Calendar.getInstance();
                            c.setTime(da);
                            c.add(Calendar.DATE, 1);
                            nextDate = sdfs.format(c.getTime());
                        } catch (ParseException e) {
                            nextDate = date;
                        }
                        // A "-" in the actual off-work value means it already includes a date, so
                        // it is used whole. Otherwise it is joined to the row's own date before
                        // comparing.
                        if (clock.contains("-")) {
                            String time = DateTimeUtil.getTimeDifference(clock, nextDate + " " + work);
                            TextView tips = (TextView) view.findViewById(R.id.attendance_tips);
                            tips.setText("早退" + time);
                        } else {
                            String time = DateTimeUtil.getTimeDifference(date + " " + clock, nextDate + " " + work);
                            TextView tips = (TextView) view.findViewById(R.id.attendance_tips);
                            tips.setText("早退" + time);
                        }

                    } else {
                        // The same-day case puts both times on the row's date before taking the
                        // difference.
                        textView.setText(date + " " + work);
                        String time = DateTimeUtil.getTimeDifference(date + " " + clock, date + " " + work);
                        TextView tips = (TextView) view.findViewById(R.id.attendance_tips);
                        tips.setText("早退" + time);
                    }
                }
                mLeaveDetailLayout.addView(view);
            }
        }
        // Missing clock-in section. clockType 0 marks a missing start-of-work punch, and clockType
        // 1 a missing end-of-work punch, which gets the next-day marker when acrossDay is 1.
        if (lockDays != null) {
            mUnworkTV.setText(lockDays.size() + "次");
            mUnworkDetailLayout.removeAllViews();
            for (int i = 0; i < lockDays.size(); i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_statistics_month, null);
                TextView textView = (TextView) view.findViewById(R.id.attendance_text);
                String date = lockDays.get(i).getDate();
                String clockIn = lockDays.get(i).getClockTime();
                int clocktype = lockDays.get(i).getClockType();
                int across = lockDays.get(i).getAcrossDay();
                TextView tips = (TextView) view.findViewById(R.id.attendance_tips);
                if (clocktype == 0) {
                    textView.setText(date + " " + clockIn);
                    tips.setText("上班缺卡");
                } else if (clocktype == 1) {
                    if (across == 1) {
                        textView.setText(date + " " + clockIn + "(次日)");
                    } else {
                        textView.setText(date + " " + clockIn);
                    }
                    tips.setText("下班缺卡");
                }else{
                    textView.setText(date);
                }
                mUnworkDetailLayout.addView(view);
            }
        }
        // Leave section. It is counted in days, and its string entries are trimmed with the same
        // "null" rule.
        if (askForLeaveDays != null) {
            mApplyTV.setText(askForLeaveDays.size() + "天");
            mApplyDetailLayout.removeAllViews();
            for (int i = 0; i < askForLeaveDays.size(); i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_statistics_month, null);
                TextView textView = (TextView) view.findViewById(R.id.attendance_text);
                String str = askForLeaveDays.get(i);
                if (str.contains("null")) {
                    str = str.substring(0, str.indexOf("("));
                }
                textView.setText(str);
                mApplyDetailLayout.addView(view);
            }
        }
        // Pre-expands the section named by the intent type once data arrives. Because
        // showDetailLayout toggles, the type is cleared after the first load so a reload does not
        // flip that section again.
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "absenteeism":
                    if (absenceList != null && absenceList.size() > 0) {
                        showDetailLayout(mAbsenDetailLayout, mAbsenIV);
                    }
                    break;
                case "later":
                    if (laterList != null && laterList.size() > 0) {
                        showDetailLayout(mLaterDetailLayout, mLaterIV);
                    }
                    break;
                case "leave":
                    if (leaveList != null && leaveList.size() > 0) {
                        showDetailLayout(mLeaveDetailLayout, mLeaveIV);
                    }
                    break;
                case "outside":
                    if (legWorkDays != null && legWorkDays.size() > 0) {
                        showDetailLayout(mOutsideDetailLayout, rangeIV);
                    }
                    break;
                case "unwork":
                    if (lockDays != null && lockDays.size() > 0) {
                        showDetailLayout(mUnworkDetailLayout, mUnworkIV);
                    }
                    break;
                case "apply":
                    if (askForLeaveDays != null && askForLeaveDays.size() > 0) {
                        showDetailLayout(mApplyDetailLayout, mApplyIV);
                    }
                    break;
                default:
                    break;
            }
            type = "";
        }
    }

    /**
     * Toggles a section between VISIBLE and GONE and swaps the arrow icon to match. Calling it
     * twice returns the section to its starting state, which is why callers must not repeat it by
     * accident.
     */
    private void showDetailLayout(LinearLayout detailLayout, ImageView icon) {
        if (detailLayout.getVisibility() == View.VISIBLE) {
            detailLayout.setVisibility(View.GONE);
            icon.setImageResource(R.drawable.statistics_month_expand_icon);
        } else {
            detailLayout.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.statistics_month_pack_icon);
        }
    }

    /**
     * Only the two ids listed here come through ButterKnife. The others reach this method because
     * onCreate registers the activity as their listener.
     */
    @OnClick({R.id.attence_date, R.id.ranged_from})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.work_layout:
                // Each section row toggles only when its list has entries, so an empty or null
                // section cannot be opened.
                if (attendaceList != null && attendaceList.size() > 0) {
                    showDetailLayout(mWorkDetailLayout, mWorkIV);
                }
                break;
            case R.id.absen_layout:
                if (absenceList != null && absenceList.size() > 0) {
                    showDetailLayout(mAbsenDetailLayout, mAbsenIV);
                }
                break;
            case R.id.later_layout:
                if (laterList != null && laterList.size() > 0) {
                    showDetailLayout(mLaterDetailLayout, mLaterIV);
                }
                break;
            case R.id.leave_layout:
                if (leaveList != null && leaveList.size() > 0) {
                    showDetailLayout(mLeaveDetailLayout, mLeaveIV);
                }
                break;
            case R.id.unwork_layout:
                if (lockDays != null && lockDays.size() > 0) {
                    showDetailLayout(mUnworkDetailLayout, mUnworkIV);
                }
                break;
            // Opens the calendar screen for the same employee, reference date and name, passing
            // them under the keys "employId", "sDate" and "user".
            case R.id.month_calendar_text:
                Intent calendarIntent = new Intent(mContext, AttendanceCalendarNewActivity.class);
                calendarIntent.putExtra("employId", user);
                calendarIntent.putExtra("sDate", sDate);
                calendarIntent.putExtra("user", username);
                startActivity(calendarIntent);
                break;
            // The wheel is filled with the months list built in onCreate, so its indexes follow
            // the same offsets from today.
            case R.id.attence_date:
                showWheelDialog(mContext, months);
                break;
            case R.id.ranged_from:
                if (legWorkDays != null && legWorkDays.size() > 0) {
                    showDetailLayout(mOutsideDetailLayout, rangeIV);
                }
                break;
            case R.id.apply_layout:
                if (askForLeaveDays != null && askForLeaveDays.size() > 0) {
                    showDetailLayout(mApplyDetailLayout, mApplyIV);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a bottom, full-width wheel dialog each time it is called. It can only be closed with
     * its cancel or OK button.
     */
    private void showWheelDialog(Context context, ArrayList<String> lists) {
        final Dialog dialog = new Dialog(context, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wheelview, null);
        TextView cancel = (TextView) view.findViewById(R.id.cancel_text);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        final WheelView wheel = (WheelView) view.findViewById(R.id.wheelView);
        wheel.setData(lists);
        // The select callbacks do nothing. The choice is only read when OK is pressed.
        wheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(WheelView view, int id, String text) {
            }

            @Override
            public void selecting(WheelView view, int id, String text) {
            }
        });
        // OK closes the dialog first. An empty selection then changes nothing, and any other
        // choice updates the label and sDate and starts a new request.
        TextView ok = (TextView) view.findViewById(R.id.ok_text);
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                String text = wheel.getSelectedText();
                if (!TextUtils.isEmpty(text)) {
                    mMonthTV.setText(text);
                    int index = wheel.getSelected();
                    // The index counts back from the current month, as the wheel entries do, so
                    // repeated selections do not accumulate; index 0 is the base month itself.
                    DateTime now = new DateTime();
                    sDate = new SimpleDateFormat("yyyy-MM-dd").format(now.minusMonths(index).toDate());
                    startRequest();
                }
            }
        });
        // Sets the dialog to fit system windows, then anchors it at the bottom at full screen
        // width with content height.
        view.setFitsSystemWindows(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

}
