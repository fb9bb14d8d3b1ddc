/*
 * Shows a bottom-anchored dialog with two wheels, one for hours and one for minutes, filled from
 * string-array resources. When the dialog is attached, initDate picks a default time (now or
 * mDefaultTime), maps each wheel to a type code taken from dateFormat, loads the labels and
 * selects the defaults. Every selected index is recorded in times. When a wheel stops, its event
 * is queued on mHandler, which updates times and recomputes the time. Confirm turns the selected
 * labels into a Calendar through getDate and passes it to the listener. setDefaultTime and
 * setStartTime only take effect if called before the dialog is attached.
 */
package com.normera.openness.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class HourPickerDialog extends Dialog implements View.OnClickListener, WheelView.OnSelectListener {

    /**
     * Keyed by type code, not by wheel position; getDate looks up TYPE_HOUR and TYPE_MIN here, so
     * initDate must have filled it first.
     */
    private HashMap<Integer, WheelView> maps = new HashMap<Integer, WheelView>(2);
    /**
     * Selected index for each type code; initDate seeds it and each what_changeNum message
     * overwrites one entry.
     */
    private HashMap<Integer, Integer> times = new HashMap<Integer, Integer>(2);
    private final int what_changeNum = 0x001;
    private final int what_notification = 0x002;
    private String dateFormat;
    private WheelView wheelH;
    private WheelView wheelMi;
    /**
     * Stays -1 unless setType is called; it is handed back unchanged in onSelected.
     */
    private int mCurrentExtraType = -1;
    /**
     * -1 means the wheels start at the current time.
     */
    private long mDefaultTime = -1;
    /**
     * -1 means no start bound is checked.
     */
    private long mStartTime = -1;
    private boolean isSetStart = false;
    private int mStartHour = -1;
    private int mStartMin = -1;

    /**
     * 设置时间配置
     */
    public final int TYPE_YEAR = 0;
    public final int TYPE_MONTH = 1;
    public final int TYPE_DAY = 2;
    public final int TYPE_HOUR = 3;
    public final int TYPE_MIN = 4;

    private OnTimeSelectedListener mOnTimeSelectedListener;
    /**
     * Type codes of wheelH and wheelMi in dateFormat order; with "H/m" this becomes {TYPE_HOUR,
     * TYPE_MIN}.
     */
    public int currentType[] = new int[2];

    public HourPickerDialog(Context context) {
        super(context);
    }

    public HourPickerDialog(Context context, int theme) {
        super(context, theme);
    }

    public HourPickerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // A transparent decor with bottom gravity and full width makes the layout sit flush along
        // the screen bottom.
        getWindow().getDecorView().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Back and outside touches are ignored, so the dialog closes only through the two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        setContentView(R.layout.dialog_hourpicker);

        TextView btnCancle = (TextView)getWindow().findViewById(R.id.cancel_text);
        btnCancle.setOnClickListener(this);
        TextView btnConfirm = (TextView)getWindow().findViewById(R.id.ok_text);
        btnConfirm.setOnClickListener(this);

        wheelH = (WheelView)getWindow().findViewById(R.id.wheelH);
        wheelMi = (WheelView)getWindow().findViewById(R.id.wheel);
        wheelH.setOnSelectListener(this);
        wheelMi.setOnSelectListener(this);
        dateFormat = "H/m";

        // Reverse map from label text to position; getDefualPosition looks up an hour as its plain
        // decimal string, e.g. 7 as "7", so a label text missing from the map makes get return
        // null and unboxing to int throws.
        String[] shortHourNames = getContext().getResources().getStringArray(R.array.select_hours);
        for (int i = 0; i < shortHourNames.length; i++) {
            shortHourNamesMap.put(shortHourNames[i], i);
        }

        String[] shortMinNames = getContext().getResources().getStringArray(R.array.select_mins);
        for (int i = 0; i < shortMinNames.length; i++) {
            shortMinNamesMap.put(shortMinNames[i], i);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so the default time is recomputed each time the dialog is shown.
        initDate();
    }

    public void setDefaultTime(long defaultTime) {
        mDefaultTime = defaultTime;
    }

    public void setStartTime(long time) {
        mStartTime = time;
    }

    @SuppressWarnings ({ "deprecation", "unchecked" })
    private void initDate() {
        // Only the hour and minute of the start time are kept, as mStartHour and mStartMin.
        if (mStartTime != -1) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.setTimeInMillis(mStartTime);
            isSetStart = true;
            mStartHour = calendar.get(Calendar.HOUR_OF_DAY);
            mStartMin = calendar.get(Calendar.MINUTE);
        } else {
            isSetStart = false;
        }

        Calendar calendar = Calendar.getInstance();
        if (mDefaultTime != -1) {
            calendar.clear();
            calendar.setTimeInMillis(mDefaultTime);
        }

        // A start later than the default returns before any wheel is filled, leaving times empty.
        if (mStartTime != -1) {
            if (mStartTime > calendar.getTimeInMillis()) {
                Log.i("time_picker", "time picker init fail! 截止时间不能早于当前时间");
                return;
            }
        }
        // Year, month and day are passed on, but the hour and minute types ignore them.
        int currentYear = calendar.get(Calendar.YEAR);
        int currentmonth = calendar.get(Calendar.MONTH);
        int currentday = calendar.get(Calendar.DAY_OF_MONTH);
        int currenthour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentmin = calendar.get(Calendar.MINUTE);
        initArrangeType();
        // Keying by type lets getDate find the hour wheel whatever order dateFormat gives.
        maps.put(currentType[0], wheelH);
        maps.put(currentType[1], wheelMi);

        // The tag carries the type code so selectingMessage and onSelectedMessage can recover it
        // from the wheel alone.
        wheelH.setTag(currentType[0]);
        wheelMi.setTag(currentType[1]);

        wheelH.setData(getDataByType(currentType[0], currentYear, currentmonth, currentday));
        wheelMi.setData(getDataByType(currentType[1], currentYear, currentmonth, currentday));

        // Example: a default of 14:05 looks up "14" and "5"; if select_hours lists "0" to "23",
        // the hour wheel starts at index 14.
        int indexH = getDefualPosition(currentType[0], currentYear, currentmonth, currentday, currenthour, currentmin);
        int indexMi = getDefualPosition(currentType[1], currentYear, currentmonth, currentday, currenthour, currentmin);
        wheelH.setDefault(indexH);
        wheelMi.setDefault(indexMi);

        // Seeding times means confirming without scrolling returns the default time.
        times.put(currentType[0], indexH);
        times.put(currentType[1], indexMi);
    }

    /**
     * 获取当前选择类型
     */
    public void initArrangeType() {
        String arrange[] = null;
        // "/" is tried before "."; the dot is escaped because split takes a regular expression.
        if (dateFormat.contains("/")) {
            arrange = dateFormat.split("/");
        } else if (dateFormat.contains(".")) {
            arrange = dateFormat.split("\\.");
        }
        // Letters are tested in the order y, M, d, H, m; the tests are case-sensitive, so "M" and
        // "m" stay apart.
        for (int i = 0; i < arrange.length; i++) {
            if (arrange[i].contains("y")) {
                currentType[i] = TYPE_YEAR;
            } else if (arrange[i].contains("M")) {
                currentType[i] = TYPE_MONTH;
            } else if (arrange[i].contains("d")) {
                currentType[i] = TYPE_DAY;
            } else if (arrange[i].contains("H")) {
                currentType[i] = TYPE_HOUR;
            } else if (arrange[i].contains("m")) {
                currentType[i] = TYPE_MIN;
            }
        }
    }



    HashMap<String, Integer> shortHourNamesMap = new HashMap<String, Integer>(24);

    HashMap<String, Integer> shortMinNamesMap = new HashMap<String, Integer>(60);

    /**
     * Returns null for any type other than hour or minute.
     */
    public ArrayList<String> getDataByType(int type, int currentYear, int currentMonth, int currentDay) {
        ArrayList<String> list = null;
        switch (type) {
            case TYPE_HOUR:
                list = getHour();
                break;
            case TYPE_MIN:
                list = getMin();
                break;
        }

        return list;
    }

    /**
     * Types other than hour or minute get position 0.
     */
    public int getDefualPosition(int type, int currentYear, int currentMonth, int currentDay,int currentHour,int currentMin) {
        int index = 0;
        switch (type) {
            case TYPE_HOUR:
                index = shortHourNamesMap.get(currentHour + "");
                break;
            case TYPE_MIN:
                index = shortMinNamesMap.get(currentMin + "");
                break;
        }
        return index;
    }

    /**
     * The type goes in arg1 and the position in arg2; the label text is not sent.
     */
    private void selectingMessage(WheelView wheel, int position, String data) {
        int type = (int)wheel.getTag();
        Message msg = mHandler.obtainMessage();
        msg.what = what_changeNum;
        msg.arg1 = type;
        msg.arg2 = position;
        mHandler.sendMessage(msg);
    }

    private void onSelectedMessage(WheelView wheel) {
        Message msg = mHandler.obtainMessage();
        msg.what = what_notification;
        int type = (int)wheel.getTag();
        msg.arg1 = type;
        mHandler.sendMessage(msg);
    }

    /**
     * Any exception, for example from a missing map entry in getDate, is caught and printed so it
     * does not escape the handler.
     */
    private synchronized void update() {
        try {
            Calendar c = getDate();
            long time = c.getTimeInMillis();
            getFormattedTime(getContext(),time,DateUtils.FORMAT_24HOUR);
            Log.i("picker", System.currentTimeMillis() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The text comes from DateUtils.formatDateTime with the fixed flag value fmt.
     */
    public static CharSequence getFormattedTime(Context context, long when, int flags) {
        CharSequence string;
        int fmt = 98326;
        Locale locale = context.getResources().getConfiguration().locale;
        string = DateUtils.formatDateTime(context, when, fmt);
        return string;
    }

    /**
     * After clear only hour and minute are set, so the other fields use their defaults (1 January
     * 1970, local zone); e.g. labels "9" and "30" give 09:30 on that day.
     */
    private Calendar getDate() {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.clear();

        int hour = Integer.valueOf(maps.get(TYPE_HOUR).getData().get(times.get(TYPE_HOUR)));
        int min = Integer.valueOf(maps.get(TYPE_MIN).getData().get(times.get(TYPE_MIN)));

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        return calendar;
    }

    /**
     * Created without a Looper, so it runs on the thread that builds the dialog; messages are
     * handled in the order sent.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case what_changeNum:
                    int type = msg.arg1;
                    int pos = msg.arg2;
                    times.put(type, pos);
                    Log.i("times", "type=" + type + " id=" + pos);
                    break;
                case what_notification:
                    type = msg.arg1;
                    changeWheelData(type);
                    break;
            }
            // Runs after every message, so one end-select leads to update more than once.
            update();
        };
    };

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener is called; getDate still works afterwards
        // because the selection is kept in fields.
        switch (v.getId()) {
            case R.id.cancel_text:
                dismiss();
                if (mOnTimeSelectedListener != null) {
                    mOnTimeSelectedListener.onCancle();
                }
                break;
            case R.id.ok_text:
                dismiss();
                if (mOnTimeSelectedListener != null) {
                    Calendar calendar = getDate();
                    mOnTimeSelectedListener.onSelected(this, calendar,mCurrentExtraType);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取可选小时
     * @return ArrayList<String>    返回小时集合
     */
    public ArrayList<String> getHour() {
        // List order defines wheel positions and must match the order used for shortHourNamesMap.
        ArrayList<String> list = new ArrayList<String>(24);
        String[] shortMonthNames = getContext().getResources().getStringArray(R.array.select_hours);
        for (int i = 0; i < shortMonthNames.length; i++) {
            list.add(shortMonthNames[i]);
        }
        return list;
    }

    /**
     * 获取可选分钟
     * @return ArrayList<String>    返回分钟集合
     */
    public ArrayList<String> getMin() {
        // Same order rule as getHour, tied to shortMinNamesMap.
        ArrayList<String> list = new ArrayList<String>(60);
        String[] shortMonthNames = getContext().getResources().getStringArray(R.array.select_mins);
        for (int i = 0; i < shortMonthNames.length; i++) {
            list.add(shortMonthNames[i]);
        }
        return list;
    }

    public interface OnTimeSelectedListener{
        public void onSelected(HourPickerDialog wheelDialog, Calendar calendar, int type);
        public void onCancle();
    }

    /**
     * 选择器结束的监听
     * @param onTimeSelectedListener
     */
    public void setOnTimeSelectedListener(OnTimeSelectedListener onTimeSelectedListener) {
        mOnTimeSelectedListener = onTimeSelectedListener;
    }
    
    /**
     * While the wheel is scrolling, this checks again every 200 ms and replaces the data only once
     * scrolling has stopped.
     */
    private void refresh(final WheelView target, final ArrayList<String> options){
        if (target.isScrolling()) {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    // 每隔200毫秒执行一次。
                    if (target != null && options != null) {
                        refresh(target, options);
                    }
                }
            }, 200);
        } else {
            if (target != null && options != null) {
                target.refreshData(options);
            }
        }
    }

    public void setType(int type) {
        mCurrentExtraType = type;
    }

    /**
     * For the hour and minute types this calls update again, on top of the handler's own call.
     */
    private void changeWheelData(int type) {
        if (type != TYPE_YEAR && type != TYPE_MONTH) {
            update();
        }
    }

    @Override
    public void endSelect(WheelView picker, int position, String result) {
        // The change message is queued first, so times already holds the new index when the
        // notification's update reads it.
        selectingMessage(picker, position, result);
        onSelectedMessage(picker);
    }

    @Override
    public void selecting(WheelView picker, int position, String result) {
    }
}
