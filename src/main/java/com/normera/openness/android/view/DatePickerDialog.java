/*
 * Shows a non-cancelable dialog at the bottom of the screen with three wheels for year, month and
 * day, and can keep any date before a start time from being picked. When the dialog attaches to
 * its window, initDate builds each wheel's list from the default time (or now) and the start time.
 * It records each wheel's selected index in times, keyed by the type stored in the wheel's tag.
 * When a wheel stops, endSelect queues two handler messages: the first records the new index, the
 * second rebuilds the wheels that depend on it. The OK button turns the recorded indexes back into
 * a Calendar through getDate and passes it to the listener.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.normera.openness.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Listens to its own two buttons and to all three wheels; wheel changes arrive only through
 * endSelect, since selecting is empty.
 */
public class DatePickerDialog extends Dialog implements android.view.View.OnClickListener, WheelView.OnSelectListener {

    /**
     * Span of the year list: without a start time it runs from 20 years before the shown year up
     * to that year, 21 entries; with a start time it runs from the start year up to 19 years after
     * the shown year.
     */
    private static final int YEARGAP = 20;

    //WheelView只能有3个,然后依次设置key
    private HashMap<Integer, WheelView> maps = new HashMap<Integer, WheelView>(3);
    //每个类型对应其滚轮当前选中的位置
    private HashMap<Integer, Integer> times = new HashMap<Integer, Integer>(3);

    /**
     * Message codes for mHandler: what_changeNum carries a wheel's type in arg1 and its new index
     * in arg2; what_notification carries only the type and triggers rebuilding the dependent
     * wheels.
     */
    private final int what_changeNum = 1;
    private final int what_notification = 2;

    private OnTimeSelectedListener mOnTimeSelectedListener;
    /**
     * Passed back unchanged as the third argument of onSelected; stays -1 unless setType is
     * called.
     */
    private int mCurrentExtraType = -1;

    /**
     * Epoch milliseconds, with -1 meaning unset; both are read only in initDate, which runs when
     * the dialog attaches to its window, so they must be set before the dialog is shown.
     */
    private long mDefaultTime = -1;
    private long mStartTime = -1;

    /**
     * Set in initDate and consulted by every list builder and by getDefualPosition.
     */
    private boolean isSetStart;

    /**
     * Calendar fields of the start time; the month is 0-based, as Calendar.MONTH returns it.
     */
    private int mStartYear = -1;
    private int mStartMonth = -1;
    private int mStartDay = -1;

    /**
     * Assigned in onCreate, before initDate parses it into currentType.
     */
    private String dateType;


    public DatePickerDialog(Context context, int theme) {
        super(context, theme);

    }

    public DatePickerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }

    public DatePickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The platform requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().getDecorView().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Neither back nor an outside touch closes the dialog, so it ends only through the OK or
        // cancel text, which is where the listener is told.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_datepicker);

        TextView btnCancle = (TextView) getWindow().findViewById(R.id.cancel_text);
        btnCancle.setOnClickListener(this);
        TextView btnConfirm = (TextView) getWindow().findViewById(R.id.ok_text);
        btnConfirm.setOnClickListener(this);

        wheelL = (WheelView) getWindow().findViewById(R.id.wheelL);
        wheelM = (WheelView) getWindow().findViewById(R.id.wheelM);
        wheelR = (WheelView) getWindow().findViewById(R.id.wheelR);

        wheelL.setOnSelectListener(this);
        wheelM.setOnSelectListener(this);
        wheelR.setOnSelectListener(this);


        dateType = "y/M/d";
        // The same names fill the month wheel in getMonth; mapping each name to its array index
        // lets getDate, changeDay and changeMonth turn a shown name back into a 0-based month.
        String[] shortMonthNames = getContext().getResources().getStringArray(R.array.select_months);
        for (int i = 0; i < shortMonthNames.length; i++)
        {
            //字符串到位置的的映射
            shortMonthNamesMap.put(shortMonthNames[i],i);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Running initDate here rather than in onCreate lets default and start times set after
        // construction still take effect.
        initDate();
    }


    /**
     * 设置默认时间
     *
     * @param defaultTime
     */
    public void setDefaultTime(long defaultTime) {
        mDefaultTime = defaultTime;
    }

    /**
     * 当选择截止时间时，startTime的取值必须比当前值大
     *
     * @param time
     */
    public void setStartTime(long time) {
        mStartTime = time;
    }

    /**
     * 滚轮的本质是接受数据,所以我们需要提供滚轮的数据.
     */
    private void initDate() {
        //存在截至时间
        if (mStartTime != -1) {
            Calendar calendar = Calendar.getInstance();

            calendar.clear();
            calendar.setTimeInMillis(mStartTime);
            isSetStart = true;

            mStartYear = calendar.get(Calendar.YEAR);
            mStartMonth = calendar.get(Calendar.MONTH);
            mStartDay = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            isSetStart = false;
        }


        // The shown date is the default time when one is set, otherwise the current time.
        Calendar calendar = Calendar.getInstance();
        if (mDefaultTime != -1) {
            calendar.clear();
            calendar.setTimeInMillis(mDefaultTime);
        }


        //有起始时间,但是起始时间大于系统时间
        // The wheels then open at the start, the earliest day they list.
        if (mStartTime != -1 && mStartTime > calendar.getTimeInMillis()) {
            calendar.setTimeInMillis(mStartTime);
        }


        // Because the shown date is never earlier than the start, the differences
        // getDefualPosition computes from these fields are not negative.
        int currentYear = calendar.get(Calendar.YEAR);
        int currentmonth = calendar.get(Calendar.MONTH);
        int currentday = calendar.get(Calendar.DAY_OF_MONTH);
        //初始化显示顺序
        initArrangeType();

        //为每个type都执行放入

        maps.put(currentType[0], wheelL);
        // Keyed by type, so getDate and the change methods find each wheel by type whatever order
        // dateType gives.
        maps.put(currentType[1], wheelM);
        maps.put(currentType[2], wheelR);


        // The tag tells selectingMessage and refresh which entry in times a wheel owns.
        wheelL.setTag(currentType[0]);
        wheelM.setTag(currentType[1]);
        wheelR.setTag(currentType[2]);

        //每个Wheel的tag绑定着当前项的类型
        wheelL.setData(getDataByType(currentType[0], currentYear, currentmonth, currentday));
        wheelM.setData(getDataByType(currentType[1], currentYear, currentmonth, currentday));
        wheelR.setData(getDataByType(currentType[2], currentYear, currentmonth, currentday));

        //根据类型和截至时间获取默认位置
        int indexL = getDefualPosition(currentType[0], currentYear, currentmonth, currentday);
        // E.g. with the start at month index 3, day 10 and a shown date in the same year at month
        // 5, day 15: the month index is 5-3=2, and the day index is 15-1=14 because the month
        // differs from the start month.
        int indexM = getDefualPosition(currentType[1], currentYear, currentmonth, currentday);
        int indexR = getDefualPosition(currentType[2], currentYear, currentmonth, currentday);

        wheelL.setDefault(indexL);
        wheelM.setDefault(indexM);
        wheelR.setDefault(indexR);

        // Seeding times lets getDate work even if the user confirms without scrolling any wheel.
        times.put(currentType[0], indexL);
        times.put(currentType[1], indexM);
        times.put(currentType[2], indexR);

    }


    //此变量区分三类wheelView的显示顺序
    public int[] currentType = new int[3];

    //三类显示的定义
    public final int TYPE_YEAR = 0;
    /**
     * These values are the keys of maps and times and the wheel tags; the change methods'
     * maps.get(1) and maps.get(2) rely on them.
     */
    public final int TYPE_MONTH = 1;
    public final int TYPE_DAY = 2;

    //初始化各类wheel的类型
    public void initArrangeType() {
        // Splits dateType on '/' or '.', and gives each part the year type if it contains 'y',
        // month if it contains 'M', otherwise day; "y/M/d" yields year, month, day from left to
        // right.
        String[] splits = null;
        if (dateType.contains("/")) {
            splits = dateType.split("/");
        } else if (dateType.contains(".")) {
            splits = dateType.split("\\.");
        }

        for (int i = 0; i < splits.length; i++) {
            if (splits[i].contains("y")) {
                currentType[i] = TYPE_YEAR;
            } else if (splits[i].contains("M")) {
                currentType[i] = TYPE_MONTH;
            } else {
                currentType[i] = TYPE_DAY;
            }
        }
    }


    //设置滚轮数据 初始化各滚轮的情况
    //根据类型获取某一个滚轮的数据

    /**
     * @param type         此滚轮的类型
     * @param currentYear  当前年
     * @param currentMonth 当前月
     * @param currentDay
     * @return
     */
    public ArrayList<String> getDataByType(int type, int currentYear, int currentMonth, int currentDay) {
        // Months depend only on the year and days on the year and 0-based month; an unknown type
        // yields null.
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
            default:
                break;
        }
        return data;
    }

    /**
     * 根据类型获得其默认的位置
     *
     * @param type
     * @return
     */
    public int getDefualPosition(int type, int currentYear, int currentMonth, int currentDay) {
        // Turns the shown date into indexes into the lists getDataByType builds, subtracting the
        // start value wherever that list begins at the start rather than at its usual first entry.
        int position = 0;
        switch (type) {
            case TYPE_YEAR:
                //1.多选框的左位置时为年的位置 默认年的年份显示为YEARGAP
                if (isSetStart) {
                    position = (currentYear - mStartYear);
                } else {
                    // With no start, the year list ends at the shown year, which is therefore at
                    // index 20.
                    position = YEARGAP;
                }
                break;
            case TYPE_MONTH:
                //2.中级位置为月份,默认为当前月,如果设置了起始年,那么默认月为当前起始月
                position = currentMonth;
                if (isSetStart) {
                    // The month list begins at the start month only in the start year; in any
                    // other year it is the full list and the 0-based month is the index.
                    if (currentYear == mStartYear) {
                        position = currentMonth - mStartMonth;
                    }
                }

                break;
            case TYPE_DAY:
                if (isSetStart) {
                    // Days begin at the start day only in the start year and month: start day 10
                    // and shown day 15 give index 5, otherwise day 15 is index 14.
                    if (currentYear == mStartYear && currentMonth == mStartMonth) {
                        position = currentDay - mStartDay;
                    } else {
                        position = currentDay - 1;
                    }
                } else {
                    position = currentDay - 1;
                }
                break;
            default:
                break;
        }
        return position;
    }

    /**
     * 滚动时发生
     *
     * @param wheelView
     * @param index     此滚动wheelView的选中时的位置
     * @param text      此滚动wheelView的选中时的值
     */
    private void selectingMessage(WheelView wheelView, int index, String text) {
        //取出此滚轮的类型
        int type = (Integer) wheelView.getTag();
        // arg1 carries the type from the wheel's tag and arg2 the index; the text is not sent.
        Message msg = mHandler.obtainMessage();
        msg.what = what_changeNum;
        msg.arg1 = type;
        msg.arg2 = index;
        mHandler.sendMessage(msg);
    }

    /**
     * 当滚动结束时发生
     *
     * @param wheelView
     */
    private void onSelectedMessage(WheelView wheelView) {
        Message msg = mHandler.obtainMessage();
        msg.what = what_notification;
        int type = (Integer) wheelView.getTag();
        msg.arg1 = type;
        mHandler.sendMessage(msg);
    }

    /**
     * 处理滚轮的选择消息,记录选中位置并更新其他滚轮的数据
     */
    Handler mHandler = new Handler() {

        // The handler was created with no Looper argument, so it runs on the thread that
        // constructed the dialog; every message, whatever its code, ends with update().
        @Override
        public void handleMessage(Message msg) {
            int type = -1;
            switch (msg.what) {
                case what_changeNum:
                    //滚轮一但滚动,提供其tag即可知道其绑定的类型
                    //WheelView本身存储着自己所对应的类型和当前值
                    type = msg.arg1;
                    int index = msg.arg2;
                    // Stores an index into the wheel's current list, not a year, month or day
                    // value.
                    times.put(type, index);
                    Log.i("times", "type=" + type + " id=" + index);
                    break;

                case what_notification:
                    type = msg.arg1;//通过其tag类型放入其对应的数值,用于更新另外的wheelView数据
                    changeWheelData(type);
                    break;
            }

            update();
        }

    };

    /**
     * 根据选择时间格式,提供所选日期,并显示
     */
    private synchronized void update() {
        // Builds the selected date and formats it; any exception from the lookups in getDate is
        // caught and printed, so it never propagates out of handleMessage.
        try {
            Calendar date = getDate();
            getFormattedTime(getContext(), date.getTimeInMillis(), DateUtils.FORMAT_24HOUR);
            Log.i("kezq", System.currentTimeMillis() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static CharSequence getFormattedTime(Context context, long time, int flag) {
        Locale l = context.getResources().getConfiguration().locale;
        // Formats epoch milliseconds with DateUtils as abbreviated weekday and month plus day and
        // year, in the order the platform picks for the context.
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_WEEKDAY
                | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH);
    }


    /**
     * Filled in onCreate from R.array.select_months, mapping each shown name to its 0-based month.
     */
    HashMap<String, Integer> shortMonthNamesMap = new HashMap<String, Integer>(12);

    /**
     * 直接获取此选定日期的毫秒
     *
     * @return
     */
    private Calendar getDate() {

        Calendar calendar = GregorianCalendar.getInstance();
        // Clearing first keeps the time of day and other fields from leaking in from the current
        // time.
        calendar.clear();

        WheelView yearView = maps.get(TYPE_YEAR);
        WheelView monthView = maps.get(TYPE_MONTH);
        WheelView dayView = maps.get(TYPE_DAY);

        //从map中获取每个类型对当前位置在滚轮中的值
        int currentYear = Integer.valueOf(yearView.getData().get(times.get(TYPE_YEAR)));

        ArrayList<String> data = monthView.getData();
        int monthId = times.get(TYPE_MONTH);
        int currentMonth;

        // Year, month and day are written only when the recorded month index lies inside the month
        // list; otherwise the calendar is returned in its cleared state.
        if (data.size() > monthId) {
            String currentmonthShow = monthView.getData().get(times.get(TYPE_MONTH));
            //必须借助月份,把月份英文转为数字,这是一个缺点
            currentMonth = shortMonthNamesMap.get(currentmonthShow);
            int currentDay = Integer.valueOf(dayView.getData().get(times.get(TYPE_DAY)));

            calendar.set(Calendar.YEAR, currentYear);
            calendar.set(Calendar.MONTH, currentMonth);
            calendar.set(Calendar.DAY_OF_MONTH, currentDay);
        }
        return calendar;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_text:
                // Both branches dismiss first and then call the listener; the confirmed date is
                // read from the wheels' lists and times afterwards.
                dismiss();
                if (null != mOnTimeSelectedListener) {
                    Calendar date = getDate();
                    mOnTimeSelectedListener.onSelected(DatePickerDialog.this, date, mCurrentExtraType);
                }
                break;

            case R.id.cancel_text:
                dismiss();
                if (null != mOnTimeSelectedListener) {
                    mOnTimeSelectedListener.onCancle();
                }
                break;
            default:
                break;

        }

    }

    /**
     * 获取年
     *
     * @param currentYear
     * @return
     */
    public ArrayList<String> getYears(int currentYear) {
        ArrayList<String> years = new ArrayList<String>();
        int startYear;
        // E.g. with start year S and shown year Y the list is S through Y+19; without a start it
        // is Y-20 through Y.
        if (isSetStart) {
            startYear = mStartYear;

            for (int i = startYear; i < currentYear + YEARGAP; i++) {
                years.add(String.valueOf(i));
            }
        } else {
            //没有设置起始的时候，默认以当前年为开始
            startYear = currentYear - YEARGAP;

            for (int i = 0; i <= YEARGAP; i++) {
                years.add(String.valueOf(startYear + i));
            }
        }
        return years;
    }

    /**
     * 获取月
     *
     * @param currentYear
     * @return
     */
    public ArrayList<String> getMonth(int currentYear) {
        ArrayList<String> datas = new ArrayList<String>(12);
        int startIndex = 0;

        // Names are loaded from resources on every call; in the start year the list is cut to
        // begin at the start month, so start month index 3 drops the first three names.
        String[] shortMonthNames = getContext().getResources().getStringArray(R.array.select_months);
        if (isSetStart) {
            if (mStartYear == currentYear) {
                //如果当前年等于有效开始时间的年份，就取出有效开始时间的月份做为其实月份

                startIndex = mStartMonth;
            }
        }

        for (int i = startIndex; i < shortMonthNames.length; i++) {
            datas.add(shortMonthNames[i]);
        }

        return datas;
    }

    /**
     * 获取日
     *
     * @param currentYear
     * @param month       实际月份-1
     * @return
     */
    public ArrayList<String> getDays(int currentYear, int month) {
        // 当前月天数
        int monthDay = -1;
        // Converts the 0-based month to 1-12 for the day count; February follows the Gregorian
        // leap rule, so a year divisible by 100 but not 400 gets 28 days.
        int realMonth = month + 1;
        if (realMonth == 2) {// 二月
            if ((currentYear % 4 == 0 && currentYear % 100 != 0) || currentYear % 400 == 0) {
                monthDay = 29;
            } else {
                monthDay = 28;
            }
        } else {
            if (realMonth == 4 || realMonth == 6 || realMonth == 9 || realMonth == 11) {
                monthDay = 30;
            } else {
                monthDay = 31;
            }
        }
        ArrayList<String> datas = new ArrayList<>();

        //当前日,默认为1,如果有起始年月,则为起始日
        int startDay = 1;

        // E.g. with a start on day 10 of this same year and month, the list runs from 10 to the
        // month's last day; any other month starts at 1.
        if (isSetStart) {
            if ((mStartYear == currentYear) && (mStartMonth == month)) {
                //如果当前年和月等于有效开始时间的年月，就取出有效开始时间的日做为其实日

                startDay = mStartDay;
            }
        }
        for (int i = startDay; i <= monthDay; i++) {
            datas.add(String.valueOf(i));
        }
        return datas;
    }


    /**
     * 设置点击确定或取消时的监听
     *
     * @param onTimeSelectedListener
     */
    public void setOnTimeSelectedListener(OnTimeSelectedListener onTimeSelectedListener) {
        mOnTimeSelectedListener = onTimeSelectedListener;
    }

    /**
     * 日期对话框 监听
     */
    public static interface OnTimeSelectedListener {

        /**
         * onSelected receives this dialog, the confirmed date and the value given to setType;
         * onCancle is called after the cancel text dismisses the dialog.
         */
        public void onSelected(DatePickerDialog datePicker, Calendar date, int type);

        public void onCancle();
    }

    /**
     * 如果当前时间是20140505 那么改变月不会去改变年
     * 如果 20140228改变年的时候 会去修改日 保证其天数的正确
     */
    private synchronized void changeDay() {
        // Rebuilds the day list for the chosen year and month and clamps the day index to its last
        // entry, e.g. index 30 (the 31st) becomes 29 in a 30-day month; the year and month wheels
        // are untouched.
        int yearIndex = times.get(TYPE_YEAR);
        String yearShow = maps.get(TYPE_YEAR).getData().get(yearIndex);

        int currentYear = Integer.valueOf(yearShow);

        String currentmonthShow = maps.get(TYPE_MONTH).getData().get(times.get(TYPE_MONTH));
        //必须借助月份,把月份英文转为数字,这是一个语言翻译
        int currentMonth = shortMonthNamesMap.get(currentmonthShow);

        ArrayList<String> data = getDataByType(TYPE_DAY, currentYear, currentMonth, 0);
        times.put(TYPE_DAY, Math.min(times.get(TYPE_DAY), data.size() - 1));
        // Key 2 is TYPE_DAY.
        WheelView curView = maps.get(2);
        refresh(curView, data);

    }

    /**
     * 如果当前时间是20140505 那么改变年不会去改变月
     * 如果 20140228改变年的时候 会去修改日 保证其天数的正确
     */
    protected synchronized void changeMonth() {
        // Runs when the year wheel stops; the new year can change both the month list and the day
        // count.
        int yearIndex = times.get(TYPE_YEAR);
        String yearShow = maps.get(TYPE_YEAR).getData().get(yearIndex);
        int currentYear = Integer.valueOf(yearShow);

        // getMonth uses only the year, so the month and day arguments don't affect the result.
        ArrayList<String> data = getDataByType(TYPE_MONTH, currentYear, 0, 0);
        WheelView curView = maps.get(1);
        // Keeps the chosen month where the new list still has it, else falls back to the first.
        ArrayList<String> oldData = curView.getData();
        int monthIndex = times.get(TYPE_MONTH);
        // E.g. June at index 5 of a full list moves to index 2 when the new list starts at the
        // fourth month; a month absent from the new list makes indexOf return -1, which max turns
        // into 0.
        times.put(TYPE_MONTH, monthIndex < oldData.size() ? Math.max(data.indexOf(oldData.get(monthIndex)), 0) : 0);
        refresh(curView, data);

        // The month number is taken from the new list after the index is adjusted; the day list is
        // then rebuilt and its index clamped as in changeDay.
        int currentMonth = shortMonthNamesMap.get(data.get(times.get(TYPE_MONTH)));
        ArrayList<String> days = getDataByType(TYPE_DAY, currentYear, currentMonth, 0);
        times.put(TYPE_DAY, Math.min(times.get(TYPE_DAY), days.size() - 1));
        refresh(maps.get(TYPE_DAY), days);

    }

    /**
     * While the wheel is still scrolling, retries every 200 ms on mHandler; once it stops, swaps
     * in the list and reselects the index times holds for the wheel's tag, read at that moment so
     * a retry uses the latest index.
     */
    private void refresh(final WheelView curView, final ArrayList<String> data) {

        if (curView.isScrolling()) {
            mHandler.postDelayed (new Runnable() {
                public void run() {
                    if (curView != null && data !=null) {
                        refresh(curView, data);
                    }
                }
            }, 200);
        } else {
            if (curView != null && data !=null) {
                curView.setData(data);
                curView.setDefault(times.get((Integer) curView.getTag()));
            }
        }
    }

    public void setType(int type) {
        mCurrentExtraType = type;
    }


    //根据滚轮索引获取其滚轮的所持类型,然后更新其他的wheel数据

    /**
     * WheelView的滚动事件,此方法接受到WheelView提供的type,接着更新另外两个wheelView的数据
     *
     * @param type
     */
    private void changeWheelData(int type) {
        // A year change rebuilds months and then days, a month change rebuilds days, and a day
        // change only needs update, which handleMessage also calls afterwards.
        if (type == TYPE_YEAR) {//改变月
            changeMonth();
        } else if (type == TYPE_MONTH) {//改变日
            changeDay();
        } else {
            update();
        }
    }

    @Override
    public void endSelect(WheelView view, int id, String txt) {
        // The two messages are queued in this order on the same handler, so the index is stored in
        // times before changeWheelData reads it.
        selectingMessage(view, id, txt);
        onSelectedMessage(view);
    }

    /**
     * Left empty, so the other wheels change only once a scroll ends.
     */
    @Override
    public void selecting(WheelView view, int id, String txt) {

    }

    /**
     * Bound in onCreate and mapped to their types in initDate.
     */
    private WheelView wheelL;
    private WheelView wheelM;
    private WheelView wheelR;
}
