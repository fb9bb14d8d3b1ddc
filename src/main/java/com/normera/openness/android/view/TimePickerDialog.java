/*
 * A bottom-anchored dialog with five WheelView columns for year, month, day, hour and minute that
 * reports the chosen moment as a Calendar. initDate, run when the window is attached, reads the
 * optional start and default times, assigns a field type to each wheel from dateFormat, fills the
 * wheels and records their opening indexes in times. Each finished scroll posts two Handler
 * messages: the first stores the new index, the second refreshes the month and day lists when the
 * year or month changed, so those lists never begin before the start date. The confirm button
 * rebuilds the Calendar from maps and times and passes it to the listener with the extra type.
 */
package com.normera.openness.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.normera.openness.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Only endSelect drives the picker; selecting is empty, so indexes are stored only after a wheel
 * stops.
 */
public class TimePickerDialog extends Dialog implements View.OnClickListener, WheelView.OnSelectListener {

    private OnTimeSelectedListener mOnTimeSelectedListener;
    /**
     * 年选择区域
     */
    private WheelView wheelL;
    /**
     * 月选择区域
     */
    private WheelView wheelM;
    /**
     * 日选择区域
     */
    private WheelView wheelR;
    /**
     * 时选择区域
     */
    private WheelView wheelH;
    /**
     * 分选择区域
     */
    private WheelView wheelMi;
    /**
     * Maps each TYPE_* value to the wheel showing that field, so getDate and the change methods
     * find a field's wheel whatever column it sits in; filled in initDate.
     */
    private HashMap<Integer, WheelView> maps = new HashMap<>(5);
    /**
     * 选择时用的数值
     */
    private HashMap<Integer, Integer> times = new HashMap<>(5);
    /**
     * 选择位置的变化
     */
    private final int what_changeNum = 1;
    /**
     * 停止选择之后的
     */
    private final int what_notification = 2;
    /**
     * Field order for the wheels, set in onCreate and split by initArrangeType; the first segment
     * goes to wheelL, the second to wheelM, and so on.
     */
    private String dateFormat;
    /**
     * 额外的点击事件所携带的ID
     */
    private int mCurrentExtraType = -1;
    /**
     * 当前的时间
     * 用于初始化当前的时间
     */
    private long mDefaultTime = -1;
    /**
     * 开始的时间
     */
    private long mStartTime = -1;
    /**
     * 起始时间规则，开始年月日
     */
    private boolean isSetStart = false;
    /**
     * Start-date fields, used only while isSetStart is true; mStartMonth is zero-based as
     * Calendar.MONTH returns it, e.g. 0 for January.
     */
    private int mStartYear = -1;
    private int mStartMonth = -1;
    private int mStartDay = -1;
    private int mStartHour = -1;
    private int mStartMin = -1;
    /**
     * 外部传过来，用以获取时间的类型
     */
    public final int TYPE_YEAR = 0;
    public final int TYPE_MONTH = 1;
    public final int TYPE_DAY = 2;
    public final int TYPE_HOUR = 3;
    public final int TYPE_MIN = 4;
    /**
     * 用于确定显示的类型 第一种类型显示在wheelL 以此类推
     */
    public int[] currentType = new int[5];
    /**
     * Callback投递过来的消息
     */
    Handler mHandler = new Handler() {
        // Runs on the looper of the thread that built the dialog; messages from endSelect arrive
        // in the order sent, so the index is stored in times before changeWheelData reads it.
        public void handleMessage(Message msg) {
            int type;
            switch (msg.what) {
                case what_changeNum:
                    type = msg.arg1;
                    int selectId = msg.arg2;
                    // Records the field's new index in times, keyed by type, which getDate and the
                    // change methods read.
                    times.put(type, selectId);
                    Log.i("times", "type=" + type + " id=" + selectId);
                    break;
                case what_notification:
                    type = msg.arg1;

                    changeWheelData(type);
                default:
                    break;
            }
            // Recomputes the date from the current indexes after every message, whichever kind it
            // was.
            update();
        }
    };

    public TimePickerDialog(Context context) {
        super(context);
    }

    public TimePickerDialog(Context context, int theme) {
        super(context, theme);
    }

    public TimePickerDialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay before setContentView; with no title, zero padding and a transparent
        // background the layout spans the full width at the bottom of the screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().getDecorView().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Neither outside touches nor Back close the dialog; only the two buttons dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_timepicker);

        TextView btnCancle = (TextView) getWindow().findViewById(R.id.cancel_text);
        btnCancle.setOnClickListener(this);

        TextView btnConfirm = (TextView) getWindow().findViewById(R.id.ok_text);
        btnConfirm.setOnClickListener(this);

        wheelL = (WheelView) getWindow().findViewById(R.id.wheelY);
        wheelM = (WheelView) getWindow().findViewById(R.id.wheelM);
        wheelR = (WheelView) getWindow().findViewById(R.id.wheelD);
        wheelH = (WheelView) getWindow().findViewById(R.id.wheelH);
        wheelMi = (WheelView) getWindow().findViewById(R.id.wheel);

        wheelL.setOnSelectListener(this);
        wheelM.setOnSelectListener(this);
        wheelR.setOnSelectListener(this);
        wheelH.setOnSelectListener(this);
        wheelMi.setOnSelectListener(this);


        // Five segments in year, month, day, hour, minute order, so wheelL gets the year and
        // wheelMi the minute.
        dateFormat = "y/M/d/H/m";

        // These name-to-index maps must be filled before initDate runs, since getDefualPosition
        // and getDate look names up in them; each value is the name's index in the full resource
        // array, so a month list cut short by a start date still maps back to the real month
        // number.
        String[] shortMonthNames = getContext().getResources().getStringArray(R.array.select_months);
        for (int i = 0; i < shortMonthNames.length; i++) {
            shortMonthNamesMap.put(shortMonthNames[i], i);
        }
        String[] shortHourNames = getContext().getResources().getStringArray(R.array.select_hours);
        for (int i = 0; i < shortHourNames.length; i++) {
            shortHourNamesMap.put(shortHourNames[i], i);
        }
        String[] shortMinNames = getContext().getResources().getStringArray(R.array.select_mins);
        for (int i = 0; i < shortMinNames.length; i++) {
            shortMinNamesMap.put(shortMinNames[i], i);
        }
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lists and opening positions are built here, so setStartTime and setDefaultTime take
        // effect only if called before the dialog is shown.
        initDate();
    }

    /**
     * Epoch milliseconds the wheels open at; -1, the initial value, means the current time.
     */
    public void setDefaultTime(long defaultTime) {
        mDefaultTime = defaultTime;
    }

    /**
     * Epoch milliseconds of the earliest selectable moment; -1 means no lower bound and a 21-year
     * list ending at the shown year.
     */
    public void setStartTime(long time) {
        mStartTime = time;
    }

    /**
     * 初始化时间
     * 其中设置了默认的选择时间
     */
    private void initDate() {
        if (mStartTime != -1) {
            Calendar c = Calendar.getInstance();//得到当前时间
            c.clear();
            c.setTimeInMillis(mStartTime);
            isSetStart = true;
            mStartYear = c.get(Calendar.YEAR);// 公历年
            mStartMonth = c.get(Calendar.MONTH);// 公历月，但要进行加一操作，才是普年月
            mStartDay = c.get(Calendar.DAY_OF_MONTH);// 公历日
            mStartHour = c.get(Calendar.HOUR_OF_DAY);
            mStartMin = c.get(Calendar.MINUTE);
        } else {
            isSetStart = false;
        }
        Calendar c = Calendar.getInstance();//得到当前时间

        if (mDefaultTime != -1) {
            c.clear();
            c.setTimeInMillis(mDefaultTime);
        }

        if (mStartTime != -1) {
            // When the start is later than the shown time, the wheels open at the start, the
            // earliest time they list.
            if (mStartTime > c.getTimeInMillis()) {
                c.setTimeInMillis(mStartTime);
            }
        }

        int currentYear = c.get(Calendar.YEAR);// 公历年
        int currentmonth = c.get(Calendar.MONTH);// 公历月，但要进行加一操作，才是普年月
        int currentday = c.get(Calendar.DAY_OF_MONTH);// 公历日
        int currenthour = c.get(Calendar.HOUR_OF_DAY);
        int currentmin = c.get(Calendar.MINUTE);

        // Must run before the maps and tags below, which read currentType.
        initArrangeType();

        // 将map中对应关系，确定
        maps.put(currentType[0], wheelL);
        maps.put(currentType[1], wheelM);
        maps.put(currentType[2], wheelR);
        maps.put(currentType[3], wheelH);
        maps.put(currentType[4], wheelMi);

        // 改变WheelView的Tag，确定顺序
        wheelL.setTag(currentType[0]);
        // The tag holds the wheel's field type; selectingMessage and onSelectedMessage read it
        // back to learn which field changed.
        wheelM.setTag(currentType[1]);
        wheelR.setTag(currentType[2]);
        wheelH.setTag(currentType[3]);
        wheelMi.setTag(currentType[4]);

        // Every list is built from the opening year and month, so month and day lists are cut by
        // the start date only when the opening time falls in the start year or month.
        wheelL.setData(getDataByType(currentType[0], currentYear, currentmonth, currentday));
        wheelM.setData(getDataByType(currentType[1], currentYear, currentmonth, currentday));
        wheelR.setData(getDataByType(currentType[2], currentYear, currentmonth, currentday));
        wheelH.setData(getDataByType(currentType[3], currentYear, currentmonth, currentday));
        wheelMi.setData(getDataByType(currentType[4], currentYear, currentmonth, currentday));

        // Positions count from each list's first entry, which for a start-bounded list is not the
        // field's first value.
        int indexL = getDefualPosition(currentType[0], currentYear, currentmonth, currentday, currenthour, currentmin);
        int indexM = getDefualPosition(currentType[1], currentYear, currentmonth, currentday, currenthour, currentmin);
        int indexR = getDefualPosition(currentType[2], currentYear, currentmonth, currentday, currenthour, currentmin);
        int indexH = getDefualPosition(currentType[3], currentYear, currentmonth, currentday, currenthour, currentmin);
        int indexMi = getDefualPosition(currentType[4], currentYear, currentmonth, currentday, currenthour, currentmin);

        wheelL.setDefault(indexL);
        wheelM.setDefault(indexM);
        wheelR.setDefault(indexR);
        wheelH.setDefault(indexH);
        wheelMi.setDefault(indexMi);
        // Seeds times with the opening indexes so getDate works even if the user confirms without
        // scrolling.
        times.put(currentType[0], indexL);
        times.put(currentType[1], indexM);
        times.put(currentType[2], indexR);
        times.put(currentType[3], indexH);
        times.put(currentType[4], indexMi);
    }

    /**
     * 在dateFormat中确认类型，放进currentType数组中
     */
    public void initArrangeType() {

        String[] split = null;
        // The separator is "/" or "."; "." is escaped because split takes a regular expression.
        if (dateFormat.contains("/")) {
            split = dateFormat.split("/");
        } else if (dateFormat.contains(".")) {
            split = dateFormat.split("\\.");
        }
        for (int i = 0; i < split.length; i++) {
            // Tests are case-sensitive, so "M" marks the month and "m" the minute.
            if (split[i].contains("y")) {
                currentType[i] = TYPE_YEAR;
            } else if (split[i].contains("M")) {
                currentType[i] = TYPE_MONTH;
            } else if (split[i].contains("d")) {
                currentType[i] = TYPE_DAY;
            } else if (split[i].contains("H")) {
                currentType[i] = TYPE_HOUR;
            } else if (split[i].contains("m")) {
                currentType[i] = TYPE_MIN;
            }
        }
    }

    /**
     * 根据获得的类型，确定返回的数据
     */
    public ArrayList<String> getDataByType(int type, int currentYear, int currentMonth, int currentDay) {
        ArrayList<String> data = null;
        switch (type) {
            case TYPE_YEAR:
                data = getYears(currentYear);
                break;
            case TYPE_MONTH:
                data = getMonth(currentYear);
                break;
            case TYPE_DAY:
                data = getDays(currentYear, currentMonth);
                break;
            case TYPE_HOUR:
                data = getHour();
                break;
            case TYPE_MIN:
                data = getMin();
                break;
            // An unknown type yields null.
            default:
                break;
        }
        return data;
    }

    /**
     * 返回默认时间选择的位置
     * 只支持20以内
     */
    public int getDefualPosition(int type, int currentYear, int currentMonth,
                                 int currentDay, int currentHour, int currentMin) {
        int position = 0;
        switch (type) {
            case TYPE_YEAR:
                // With a start date the year list begins at mStartYear, so start 2020 and year
                // 2023 give index 3; without one the list runs from 20 years back to the shown
                // year, which then sits at index 20.
                if (isSetStart) {
                    position = currentYear - mStartYear;
                } else {
                    position = 20;
                }
                break;
            case TYPE_MONTH:
                // The month list begins at the start month only in the start year: start March (2)
                // and June (5) give index 3; other years list every month, so the index equals the
                // zero-based month.
                if (isSetStart && currentYear == mStartYear) {
                    position = currentMonth - mStartMonth;
                } else {
                    position = currentMonth;
                }
                break;
            case TYPE_DAY:
                // Same rule for days: start day 10 and day 15 of the start month give index 5;
                // otherwise day 15 sits at index 14.
                if (isSetStart && currentYear == mStartYear
                        && currentMonth == mStartMonth) {
                    position = currentDay - mStartDay;
                } else {
                    position = currentDay - 1;
                }
                break;
            case TYPE_HOUR:
                // Looks the hour up as plain decimal text, e.g. "7", in the map built from
                // select_hours in onCreate; the minute case below does the same with select_mins.
                position = shortHourNamesMap.get(currentHour + "");
                break;
            case TYPE_MIN:
                position = shortMinNamesMap.get(currentMin + "");
                break;
            default:
                break;
        }
        return position;
    }

    /**
     * 发送选中位置变化的消息
     */
    private void selectingMessage(WheelView view, int selectId, String text) {

        // The tag set in initDate carries this wheel's field type.
        int type = (int) view.getTag();
        Message message = mHandler.obtainMessage();
        message.what = what_changeNum;
        message.arg1 = type;
        message.arg2 = selectId;
        mHandler.sendMessage(message);
    }

    /**
     * 停止滑动
     * ---- 刷新日期
     */
    private void onSelectedMessage(WheelView view) {
        Message message = mHandler.obtainMessage();
        message.what = what_notification;
        int type = (int) view.getTag();
        message.arg1 = type;
        mHandler.sendMessage(message);
    }

    /**
     * 根据当前选择计算并格式化时间
     */
    private synchronized void update() {
        try {
            // Builds the Calendar from the stored indexes and formats it with DateUtils; any
            // exception is caught and printed.
            Calendar calendar = getDate();
            getFormattedTime(getContext(), calendar.getTimeInMillis(),
                    128);

            Log.i("kezq", System.currentTimeMillis() + "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static CharSequence getFormattedTime(final Context context,
                                                final long time, final int formatterType) {
        Locale deflocale = context.getResources().getConfiguration().locale;

        // The text holds the abbreviated weekday and month, the date and the year, with no time of
        // day.
        return DateUtils.formatDateTime(context, time,
                DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_WEEKDAY
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_SHOW_WEEKDAY);
    }

    /**
     * 根据当前选中的位置组装日期
     */
    private Calendar getDate() {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.clear();
        // Each field is its wheel's text at the index stored in times; year, day, hour and minute
        // texts must parse as integers.
        int year = Integer.valueOf(maps.get(TYPE_YEAR).getData().get(times.get(TYPE_YEAR)));
        ArrayList<String> monthData = maps.get(TYPE_MONTH).getData();
        int monthpos = times.get(TYPE_MONTH);

        //选中的月份位置超出列表时直接返回，避免越界
        if (monthData.size() <= monthpos) {
            // A cleared Calendar holds the epoch start in the default time zone.
            return calendar;
        }
        String strMonth = maps.get(TYPE_MONTH).getData()
                .get(times.get(TYPE_MONTH));
        // The month name maps back to its zero-based index in the full array, as Calendar.MONTH
        // expects.
        int month = shortMonthNamesMap.get(strMonth);
        int day = Integer.valueOf(maps.get(TYPE_DAY).getData().get(times.get(TYPE_DAY)));
        int hour = Integer.valueOf(maps.get(TYPE_HOUR).getData().get(times.get(TYPE_HOUR)));
        int min = Integer.valueOf(maps.get(TYPE_MIN).getData().get(times.get(TYPE_MIN)));
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        return calendar;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_text:
                dismiss();
                if (mOnTimeSelectedListener != null) {
                    Calendar calendar = getDate();
                    // The listener gets the Calendar built from the current indexes plus the type
                    // set by setType, -1 if it was never set.
                    mOnTimeSelectedListener.onSelected(this, calendar, mCurrentExtraType);
                }
                break;
            case R.id.cancel_text:
                dismiss();
                if (mOnTimeSelectedListener != null) {
                    mOnTimeSelectedListener.onCancle();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 返回20年以内（与现在时间的差异年份）
     */
    private static final int YEARGAP = 20;

    public ArrayList<String> getYears(int currentYear) {
        ArrayList<String> list = new ArrayList<>();

        if (isSetStart) {
            // From mStartYear up to 19 years after the shown year: start 2020 and year 2023 list
            // 2020 to 2042.
            for (int i = mStartYear; i < currentYear + YEARGAP; i++) {
                list.add(String.valueOf(i));
            }
        } else {
            // 21 entries, e.g. 2003 to 2023 for 2023, so the shown year is last, at index 20.
            int srartYear = currentYear - YEARGAP;
            for (int i = 0; i <= YEARGAP; i++) {
                list.add(String.valueOf(srartYear + i));
            }
        }
        return list;
    }

    /**
     * Month name to zero-based month, filled in onCreate.
     */
    HashMap<String, Integer> shortMonthNamesMap = new HashMap<>(12);

    public ArrayList<String> getMonth(int currentYear) {
        ArrayList<String> list = new ArrayList<>(12);
        String[] shortMonthNames = getContext().getResources().getStringArray(R.array.select_months);
        int start = 0;
        // In the start year, months before mStartMonth are left out.
        if (isSetStart && mStartYear == currentYear)
            start = mStartMonth;

        for (int i = start; i < shortMonthNames.length; i++) {
            list.add(shortMonthNames[i]);
        }
        return list;
    }

    public ArrayList<String> getDays(int year, int position) {
        int day = 30;
        // position is the zero-based month, so 1 means February.
        int month = position + 1;
        if (month == 2) {
            // Gregorian leap rule: 2000 and 2024 give 29 days, 1900 gives 28.
            if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0)
                day = 29;
            else
                day = 28;
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            day = 30;
        } else {
            day = 31;
        }
        ArrayList<String> list = new ArrayList<>();

        int start = 1;
        // In the start month, days before mStartDay are dropped, e.g. start day 10 lists 10 to 31
        // in January.
        if (isSetStart && mStartYear == year && mStartMonth == position) {
            start = mStartDay;
        }

        for (int i = start; i <= day; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * Hour text to its index in select_hours, used to place the hour wheel at its opening value.
     */
    HashMap<String, Integer> shortHourNamesMap = new HashMap<>(24);

    public ArrayList<String> getHour() {
        ArrayList<String> list = new ArrayList<>(24);
        String[] shortMonthNames = getContext().getResources().getStringArray(R.array.select_hours);
        for (int i = 0; i < shortMonthNames.length; i++) {
            list.add(shortMonthNames[i]);
        }
        return list;
    }

    /**
     * Minute text to its index in select_mins, used the same way for the minute wheel.
     */
    HashMap<String, Integer> shortMinNamesMap = new HashMap<>(60);

    public ArrayList<String> getMin() {
        ArrayList<String> list = new ArrayList<>(60);
        String[] shortMonthNames = getContext().getResources().getStringArray(R.array.select_mins);
        for (int i = 0; i < shortMonthNames.length; i++) {
            list.add(shortMonthNames[i]);
        }
        return list;
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener onTimeSelectedListener) {
        mOnTimeSelectedListener = onTimeSelectedListener;
    }

    /**
     * 改变日期信息
     */
    private synchronized void changeDay() {
        // times key 0 is TYPE_YEAR; the new day list depends on both the selected year and the
        // selected month.
        int positon = times.get(0);
        int year = Integer.valueOf(maps.get(TYPE_YEAR).getData().get(positon));
        String strMonth = maps.get(TYPE_MONTH).getData()
                .get(times.get(TYPE_MONTH));
        int month = shortMonthNamesMap.get(strMonth);
        // The TYPE_DAY case reads only the year and month, so 0 fills the day argument.
        ArrayList<String> data = getDataByType(TYPE_DAY, year, month, 0);
        WheelView instance = maps.get(TYPE_DAY);
        refresh(instance, data);
    }

    /**
     * 年份改变时，刷新月份数据
     */
    protected synchronized void changeMonth() {
        // The month list depends only on the year, so month and day are passed as 0.
        int positon = times.get(0);
        int year = Integer.valueOf(maps.get(TYPE_YEAR).getData().get(positon));
        ArrayList<String> data = getDataByType(TYPE_MONTH, year, 0, 0);
        WheelView instance = maps.get(TYPE_MONTH);
        refresh(instance, data);
    }


    private void refresh(final WheelView view, final ArrayList<String> list) {
        // A wheel still scrolling is not refreshed; the call retries every 200 ms on mHandler
        // until the wheel stops.
        if (view.isScrolling()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view != null && list != null) {
                        refresh(view, list);
                    }
                }
            }, 200L);
        } else {
            if (view != null && list != null) {
                view.refreshData(list);
            }
        }
    }

    public void setType(int type) {
        mCurrentExtraType = type;
    }

    /**
     * 通过正在滚动的类型来确定
     */
    private void changeWheelData(int type) {
        // A year change can alter the month list and the day count (February, start month), so
        // both refresh; a month change refreshes days only; other fields just recompute the date.
        if (type == TYPE_YEAR) {
            changeMonth();
            changeDay();
        } else if (type == TYPE_MONTH) {
            changeDay();
        } else {
            update();
        }
    }

    @Override
    public void endSelect(WheelView id, int position, String text) {
        // Sends the index update first and the refresh request second; both pass through
        // mHandler's queue, so they run in that order.
        selectingMessage(id, position, text);
        onSelectedMessage(id);
    }

    @Override
    public void selecting(WheelView id, int position, String text) {

    }

    /**
     * Callback for the two buttons; onSelected also receives the dialog and the type set by
     * setType.
     */
    public interface OnTimeSelectedListener {

        void onSelected(TimePickerDialog dialog, Calendar calendar, int type);

        void onCancle();
    }

}
