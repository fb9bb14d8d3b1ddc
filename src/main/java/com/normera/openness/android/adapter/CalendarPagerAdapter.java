/*
 * Pages a ViewPager through the months between a minimum and a maximum date, one CalendarView per
 * page. Each page shows the month lying position+1 months after the minimum date, so page 0 is the
 * month after the minimum. Every page gets the same statistics map, the current day-selected
 * listener and the sDate string. getItemPosition makes the pager rebuild all pages on
 * notifyDataSetChanged.
 */
package com.normera.openness.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.normera.openness.android.R;
import com.normera.openness.android.bean.Classes;
import com.normera.openness.android.view.CalendarView;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class CalendarPagerAdapter extends PagerAdapter {

    /**
     * These hold copies of the caller's bounds, so later changes to the Calendars passed in do not
     * move them.
     */
    private final Calendar mMinDate = Calendar.getInstance();
    private final Calendar mMaxDate = Calendar.getInstance();

    private final LayoutInflater mInflater;

    private OnDaySelectedListener mOnDaySelectedListener;
    private Map<String, List<Classes>> mStatisticsMap;

    private int mFirstDayOfWeek;
    private int mCount;

    private Calendar mSelectedDay = null;
    private int mSelectedPosition = -1;

    private String sDate;

    private Context mContext;

    @SuppressWarnings("deprecation")
    public CalendarPagerAdapter(Context context, Calendar minDate, Calendar maxDate, Map<String, List<Classes>> statisticsMap, String sDate) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mMinDate.setTimeInMillis(minDate.getTimeInMillis());
        mMaxDate.setTimeInMillis(maxDate.getTimeInMillis());
        DateTime dateTime1 = new DateTime(minDate);
        DateTime dateTime2 = new DateTime(maxDate);
        Period mPeriod = new Period(dateTime1,dateTime2, PeriodType.months());
        // A month period counts only complete months. Example: a minimum of Jan 15 and a maximum
        // of Apr 10 give 2, so the pages show Feb 15 and Mar 15.
        mCount = mPeriod.getMonths();
        mStatisticsMap = statisticsMap;
        this.sDate = sDate;
    }

    /**
     * Only swaps the map; pages already built keep the old map until they are instantiated again.
     */
    public void setData(Map<String, List<Classes>> statisticsMap,int position) {
        mStatisticsMap = statisticsMap;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // which is how a map passed to setData reaches visible pages.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The listener is read when each page is instantiated, so pages built earlier keep the
     * previous one until they are recreated.
     */
    public void setOnDaySelectedListener(OnDaySelectedListener listener) {
        mOnDaySelectedListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final CalendarView v = (CalendarView) mInflater.inflate(R.layout.view_calendar, container, false);
        v.setOnDaySelectedListener(mOnDaySelectedListener);
        v.setMap(mStatisticsMap);
        DateTime dateTime = new DateTime(mMinDate);
        Calendar calendar = dateTime.plusMonths(position+1).toCalendar(Locale.getDefault());
        v.setCalendar(calendar,sDate);
        v.setTag(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final View view = (View) object;
        container.removeView(view);
    }



    public interface OnDaySelectedListener {
        void onDaySelected(Calendar day,int position);
    }
}
