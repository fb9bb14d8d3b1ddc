/*
 * Builds a one-month calendar grid and adds it to this LinearLayout. setCalendar creates one cell
 * per slot: blank cells first, so that the columns start on Monday, then one cell per day, each
 * tagged with its Calendar. Days found in the map given to setMap get a normal or unusual icon,
 * depending on their records. Clicking a date cell clears the highlights on the other cells, marks
 * the clicked one and reports its date and index to the listener. setCalendar itself reports
 * today's cell and the cell matching its date string, so setMap and setOnDaySelectedListener need
 * to be called before it.
 */
package com.normera.openness.android.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.adapter.CalendarPagerAdapter;
import com.normera.openness.android.bean.Classes;
import com.normera.openness.android.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

public class CalendarView extends LinearLayout {

    private static final int DAYS_IN_WEEK = 7;
    /**
     * firstWeek is the Joda day of week of the 1st, from 1 (Monday) to 7 (Sunday), so firstWeek -
     * 1 blank cells lead the grid. currentDay is today's day of month.
     */
    private int firstWeek, firstDay, maxDay, currentDay;
    /**
     * Keyed by "yyyy-MM-dd" strings, the same pattern as sdf, and read only while setCalendar
     * builds the cells.
     */
    private Map<String, List<Classes>> mStatisticsMap;
    private Context mContext;
    private Calendar mCurrentCalendar;
    private CalendarPagerAdapter.OnDaySelectedListener daySelectedListener;
    private LayoutInflater mInflater;
    private SimpleDateFormat sdf;
    private View.OnClickListener clickListener;
    //是否需要通知默认选中的日期
    private boolean isNotify = true;


    public CalendarView(Context context) {
        super(context);
        init(context);
    }

    public CalendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public CalendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the other cells first leaves only the clicked cell and today's cell
                // marked.
                clearBackgroud(v);
                ViewGroup parent = (ViewGroup) v.getParent();
                Calendar calendar = (Calendar) v.getTag();
                if (calendar != null) {
                    // Today's cell keeps its current-day background instead of taking the click
                    // background.
                    if (!isToday(calendar)) {
                        v.findViewById(R.id.calendar_text).setBackgroundResource(R.drawable.statistics_click_day_bg);
                    }
                }

                if (daySelectedListener != null) {
                    // The index counts the leading blank cells, the same as the i that setCalendar
                    // passes for its own selections.
                    int position = parent.indexOfChild(v);
                    daySelectedListener.onDaySelected(calendar, position);
                }
            }
        };
    }

    public void setMap(Map<String, List<Classes>> map) {
        this.mStatisticsMap = map;
    }

    /**
     * setCalendar calls this listener directly when it picks a default day, so set it before
     * calling setCalendar.
     */
    public void setOnDaySelectedListener(CalendarPagerAdapter.OnDaySelectedListener daySelectedListener) {
        this.daySelectedListener = daySelectedListener;
    }

    /**
     * Blank cells have no tag and always lose their background, and date cells lose it unless they
     * are today.
     */
    private void clearBackgroud(View v) {
        ViewGroup parent = (ViewGroup) v.getParent();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            Calendar calendar = (Calendar) view.getTag();
            if (calendar != null) {
                // Compares the full date, so only today's cell keeps its background.
                if (!isToday(calendar)) {
                    view.findViewById(R.id.calendar_text).setBackground(null);
                }
            } else {
                view.findViewById(R.id.calendar_text).setBackground(null);
            }

        }
    }

    /**
     * mCurrentCalendar is assigned at the start of setCalendar, so "today" means the time of the
     * last setCalendar call.
     */
    private boolean isToday(Calendar calendar) {
        return calendar.get(Calendar.YEAR) == mCurrentCalendar.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == mCurrentCalendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 设置当前Calendar
     *
     * @param calendar :当前某月， 如2016/05/10, 2016/06/15
     */
    public void setCalendar(Calendar calendar, String sDate) {
        mCurrentCalendar = Calendar.getInstance();
        maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);  //获取本月最大天数 如31天
        DateTime dateTime = new DateTime(calendar);
        //如果是本月，则默认选中当前天
        currentDay = mCurrentCalendar.get(Calendar.DAY_OF_MONTH);
        //计算第一天
        DateTime firstDate = null;
        if (dateTime.getDayOfMonth() == 1) {
            firstDate = dateTime;
            firstDay = 1;
            firstWeek = dateTime.getDayOfWeek();
        } else {
            // Steps back by the argument's own day of month minus one to reach the 1st.
            // Example: argument 2016/06/15 gives 2016/06/01.
            firstDate = dateTime.minusDays(dateTime.getDayOfMonth() - 1);//减去当前天（反推到第一天）
            firstDay = firstDate.getDayOfMonth();
            firstWeek = firstDate.getDayOfWeek();
        }

        AutoNewLineLayout autoNewLineLayout = new AutoNewLineLayout(mContext);

        // Seven cells together span the display width.
        int width =  Utils.getDisplayWidth(mContext) / DAYS_IN_WEEK;// 每个item 的宽度
        int height =  Utils.dp2px(mContext,50);
        // Example: argument 2016/06/15. June 1, 2016 is a Wednesday, so firstWeek is 3 and maxDay
        // is 30, giving 32 cells: i 0 and 1 are blank, i 2 is June 1 and i 31 is June 30.
        for (int i = 0; i < maxDay + firstWeek - 1; i++) {
            //设置每个item
            View view = mInflater.inflate(R.layout.item_calendar_view, null);
            LayoutParams layoutParams = new LayoutParams(width, height);
            view.setLayoutParams(layoutParams);
            if (i >= firstWeek - 1) {

                TextView textView = (TextView) view.findViewById(R.id.calendar_text);
                DateTime date = firstDate.plusDays(i - (firstWeek - 1));
                textView.setText(date.getDayOfMonth() + "");
                // The tag lets the click handler and clearBackgroud tell date cells from blank
                // ones and get the date back.
                view.setTag(date.toCalendar(Locale.getDefault()));
                view.setOnClickListener(clickListener);

                //根据当天的统计记录显示状态图标
                ImageView imageView = (ImageView) view.findViewById(R.id.calendar_icon);

                if (mStatisticsMap != null) {
                    List<Classes> recordList = mStatisticsMap.get(sdf.format(date.toDate()));
                    if (recordList != null) {
                        imageView.setVisibility(View.VISIBLE);
                        boolean isNormel = true;
                        // A single record with isNormal 0 marks the day as unusual, while an empty
                        // list leaves it normal.
                        for (Classes record: recordList) {
                            if (record.getIsNormal() == 0) {
                                isNormel = false;
                                break;
                            }
                        }
                        if (isNormel) {
                            imageView.setImageResource(R.drawable.statistics_normal_icon);
                        } else {
                            imageView.setImageResource(R.drawable.statistics_unusual_icon);
                        }

                    }
                }


                //设置默认选择

                if (i - firstWeek + 1 == currentDay - 1) {
                    // The check above means the cell's day of month equals currentDay.
                    // Calendar.MONTH counts from zero, hence the +1 to compare with Joda's 1-based
                    // month, so only a month that contains today gets this highlight.
                    if (date.getMonthOfYear() == mCurrentCalendar.get(Calendar.MONTH) + 1
                            && date.getYear() == mCurrentCalendar.get(Calendar.YEAR)) {
                        textView.setBackgroundResource(R.drawable.statistics_current_day_bg);
                        textView.setTextColor(Color.WHITE);
                        if (isNotify){
                            // This passes the calendar given to setCalendar, not the cell's own
                            // date, and is skipped once a match with sDate has set isNotify to
                            // false.
                            daySelectedListener.onDaySelected(calendar, i);
                        }
                    }

                }
                // i - firstWeek + 2 is the cell's day of month, padded so that sting has the same
                // "yyyy-MM-dd" shape as sDate. For example, i 10 with firstWeek 3 gives "09".
                // sDate must not be null.
                String day =((i - firstWeek + 2) < 10 ? "0" + (i - firstWeek + 2) : (""+(i - firstWeek + 2)));
                String mon = (date.getMonthOfYear() < 10 ? "0" + date.getMonthOfYear() : (""+date.getMonthOfYear()));
                String sting = date.getYear()+ "-" +mon  + "-" + day;
                if (sDate.equals(sting)) {
                    textView.setBackgroundResource(R.drawable.statistics_current_day_bg);
                    Calendar calen = new GregorianCalendar(); 
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Date dt = null; 
                    try { 
                        // sDate is parsed again so the listener gets a Calendar at midnight of
                        // that date in the default time zone.
                        dt = format.parse(sDate); 
                    } catch (ParseException e) { 
                        e.printStackTrace(); 
                    } 
                    calen.setTime(dt);
                    daySelectedListener.onDaySelected(calen, i);
                    // The field is never set back to true here, so today's cell stops notifying
                    // for the rest of this call and for later setCalendar calls.
                    isNotify = false;
                }
            }
            // Blank cells are added as well, so each cell's index in the row matches its weekday
            // column.
            autoNewLineLayout.addView(view);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Each call adds another grid as a new child, and earlier grids are not removed.
        addView(autoNewLineLayout, lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }
}
