/*
 * Month calendar of one employee's attendance. A ViewPager holds the last MONTHS months, and each
 * page change requests that month's details from the server; the reply fills two maps.
 * mMonthDetail keeps each day's full record for the list under the calendar. mStatisticsMap, which
 * is shared with CalendarPagerAdapter, keeps one Classes per day that carries only the normal flag
 * used for the day icons. sDate is the selected day; it sets the starting page and the list shown
 * after each reply.
 */
package com.normera.openness.android.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.adapter.CalendarPagerAdapter;
import com.normera.openness.android.adapter.ClassesAdapter;
import com.normera.openness.android.bean.AttendanceBean;
import com.normera.openness.android.bean.Classes;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.AttendanceMonthDetailRequest;

import org.joda.time.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 某人的考勤月历：近 12 个月一页一月，日子下方的图标标出正常/异常，点某天在下方列出当天各班次的打卡。
 */
public class AttendanceCalendarNewActivity extends BaseActivity implements CalendarPagerAdapter.OnDaySelectedListener {

    private static final int MONTHS = 12;

    private ViewPager mViewPager;
    private ListView mClassesLV;
    private TextView mMonthTV;
    private CalendarPagerAdapter mPagerAdapter;
    /**
     * Its pattern matches the day keys of both maps and the format of sDate.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    private String employId;
    private String sDate;
    private Calendar mMinDate;
    /** 当月每天的考勤，键为 yyyy-MM-dd */
    private Map<String, AttendanceBean> mMonthDetail = new HashMap<>();
    /**
     * The same map instance is handed to the adapter in onCreate, so it is cleared and refilled in
     * place, never replaced.
     */
    private Map<String, List<Classes>> mStatisticsMap = new HashMap<>();
    /** 最近一次请求的月份，yyyy-MM */
    private String mRequestedMonth;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_calendar_new);
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("user"));
        mMonthTV = (TextView) findViewById(R.id.calendar_month);
        mClassesLV = (ListView) findViewById(R.id.calendar_classes_list);
        mViewPager = (ViewPager) findViewById(R.id.calendar_pager);
        employId = getIntent().getStringExtra("employId");
        sDate = getIntent().getStringExtra("sDate");
        // Without a date from the caller, today is selected.
        if (TextUtils.isEmpty(sDate)) {
            sDate = sdf.format(new java.util.Date());
        }

        // 页码 0 是 mMinDate 的下一个月，最后一页是本月
        Calendar maxDate = Calendar.getInstance();
        mMinDate = Calendar.getInstance();
        // mMinDate is today minus MONTHS months, and monthOf adds position + 1, so with MONTHS 12,
        // page 0 is eleven months back.
        mMinDate.add(Calendar.MONTH, -MONTHS);
        mPagerAdapter = new CalendarPagerAdapter(this, mMinDate, maxDate, mStatisticsMap, sDate);
        mPagerAdapter.setOnDaySelectedListener(this);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                requestMonth(monthOf(position));
            }
        });

        int page = mPagerAdapter.getCount() - 1;
        try {
            DateTime selected = new DateTime(sdf.parse(sDate));
            DateTime last = new DateTime(maxDate);
            // back counts whole months from sDate's month to the current month. Example: current
            // month 2 and sDate in month 11 of the previous year give 12 + 2 - 11 = 3, which is
            // three pages before the last. Older dates clamp to page 0, and an unparsable sDate
            // keeps the last page.
            int back = (last.getYear() - selected.getYear()) * 12 + last.getMonthOfYear() - selected.getMonthOfYear();
            page = Math.max(0, page - back);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mViewPager.setCurrentItem(page, false);
        requestMonth(monthOf(page));
    }

    private Calendar monthOf(int position) {
        // Pages and months map one to one: position p is mMinDate plus p + 1 months.
        return new DateTime(mMinDate).plusMonths(position + 1).toCalendar(Locale.getDefault());
    }

    private void requestMonth(Calendar month) {
        mMonthTV.setText(new SimpleDateFormat("yyyy年MM月").format(month.getTime()));
        final String monthKey = new SimpleDateFormat("yyyy-MM").format(month.getTime());
        // Recorded before the request is sent, so a reply for an earlier month that arrives after
        // the user has swiped on can be recognised.
        mRequestedMonth = monthKey;
        AttendanceMonthDetailRequest request = new AttendanceMonthDetailRequest(this, employId,
                monthKey, new HttpOnNextListener<Map<String, AttendanceBean>>() {
            @Override
            public void onNext(Map<String, AttendanceBean> result) {
                // Stale replies are dropped so they cannot overwrite the maps with another month's
                // days.
                if (!monthKey.equals(mRequestedMonth)) {
                    return;
                }
                mMonthDetail.clear();
                mStatisticsMap.clear();
                if (result != null) {
                    mMonthDetail.putAll(result);
                    // 月历只看每天是否正常
                    for (Map.Entry<String, AttendanceBean> entry : result.entrySet()) {
                        Classes classes = new Classes();
                        // A day whose record is null counts as normal (1).
                        classes.setIsNormal(entry.getValue() == null ? 1 : entry.getValue().getIsNormal());
                        List<Classes> list = new ArrayList<>();
                        list.add(classes);
                        mStatisticsMap.put(entry.getKey(), list);
                    }
                }
                mPagerAdapter.setData(mStatisticsMap, mViewPager.getCurrentItem());
                mPagerAdapter.notifyDataSetChanged();
                // Redraws the list for sDate. If sDate is not in this month, the lookup finds no
                // record and the adapter receives null.
                showDay(sDate);
            }
        }, this);
        httpManager.doHttpDeal(request);
    }

    @Override
    public void onDaySelected(Calendar day, int position) {
        if (day != null) {
            // Remembering the day means later month loads redraw the list for it.
            sDate = sdf.format(day.getTime());
            showDay(sDate);
        }
    }

    private void showDay(String date) {
        mClassesLV.setAdapter(new ClassesAdapter(this, mMonthDetail.get(date)));
    }
}
