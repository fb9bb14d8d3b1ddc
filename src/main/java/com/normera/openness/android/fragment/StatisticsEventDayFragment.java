/*
 * Shows event statistics for one day: on view creation it sets a one-day window (the shown day
 * through the next day, as yyyy-MM-dd strings) and requests statistics for it. A non-null result
 * with both counts present fills a pie chart of the top event types, a row layout that serves as
 * the chart's legend, the done and undone counts and the average handling time. Picking a day in
 * the date dialog resets the window and requests again. Tapping the done or undone panel opens the
 * list activity with a status code and the same window. The window strings, calendar and last
 * result are shared between the request callback, the dialogs and the click handler.
 */
package com.normera.openness.android.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.activity.StatisticsEventActivity;
import com.normera.openness.android.activity.StatisticsEventListActivity;
import com.normera.openness.android.bean.StatisticsEvent;
import com.normera.openness.android.net.HttpManager;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.EventStatisticsRequest;
import com.normera.openness.android.utils.MyChartDataFormatter;
import com.normera.openness.android.utils.Utils;
import com.normera.openness.android.view.AutoNewLineLayout;
import com.normera.openness.android.view.DatePickerDialog;
import com.normera.openness.android.view.WheelView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StatisticsEventDayFragment extends BaseFragment implements View.OnClickListener {

    // 饼状图对象
    private PieChart mChart;
    // 下面类型布局
    private AutoNewLineLayout mTypesLayout;

    /**
     * Slice and row colours, loaded from a resource array in onCreateView before the first
     * request, so setData and initTypeLayout can index it.
     */
    private int[] colors;

    /**
     * Holds at most one date dialog; showTimeDialog dismisses the old one before making a new one.
     */
    private DatePickerDialog timePickerDialog;

    private HttpManager httpManager;

    /**
     * Holds the day currently shown and is used as the date dialog's default, so it must stay on
     * the start day rather than the end day.
     */
    private Calendar calendar;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Start and end of the request window; the end is always the day after the start, and both are
     * also passed to the list activity.
     */
    private String sStartDate = "";
    private String sEndDate = "";

    /**
     * Last non-null result whose two counts were non-empty; initPieChart, setData and
     * initTypeLayout all read it.
     */
    private StatisticsEvent statisticsEvent;
    private TextView mUndoneTV;
    private TextView mDoneTV;
    private TextView mEventTimeTV;
    private TextView mTimeTV;
    private LinearLayout mDoneLayout;
    private LinearLayout mUndoneLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpManager = HttpManager.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistics_event, container, false);

        // Must be loaded before startRequest below, since the callback colours slices from this
        // array.
        colors = getResources().getIntArray(R.array.statistics_event_colors);

        calendar = Calendar.getInstance();

        mChart = (PieChart) view.findViewById(R.id.event_piechart);
        mTypesLayout = (AutoNewLineLayout)view.findViewById(R.id.event_type_layout);

        mUndoneTV = (TextView) view.findViewById(R.id.statistics_event_undone);
        mDoneTV = (TextView) view.findViewById(R.id.statistics_event_done);
        mEventTimeTV = (TextView) view.findViewById(R.id.statistics_event_time);
        mTimeTV = (TextView) view.findViewById(R.id.statistics_time_select);
        mTimeTV.setOnClickListener(this);
        mDoneLayout = (LinearLayout) view.findViewById(R.id.statistics_event_done_layout);
        mDoneLayout.setOnClickListener(this);
        mUndoneLayout = (LinearLayout) view.findViewById(R.id.statistics_event_undone_layout);
        mUndoneLayout.setOnClickListener(this);

        // Start is today and end is tomorrow: the calendar is moved forward one day to format the
        // end, then moved back so it still holds today for the date dialog.
        String time = sdf.format(calendar.getTime());
        mTimeTV.setText(time);
        sStartDate = time;
        calendar.add(Calendar.DATE, 1);
        sEndDate = sdf.format(calendar.getTime());
        calendar.add(Calendar.DATE, -1);
        startRequest();

        return view;
    }

    /**
     * 开始请求处理，获取数据
     */
    private void startRequest() {
        // The cast means the fragment must be hosted by StatisticsEventActivity, or a
        // ClassCastException is thrown here.
        EventStatisticsRequest request = new EventStatisticsRequest(sStartDate, sEndDate, new HttpOnNextListener<StatisticsEvent>() {
            @Override
            public void onNext(StatisticsEvent result) {
                if (result != null) {
                    statisticsEvent = result;
                    // When either count is empty the views keep whatever the previous result
                    // showed.
                    if (!TextUtils.isEmpty(statisticsEvent.getProcessedCount()) && !TextUtils.isEmpty(statisticsEvent.getUndisposedCount())) {
                        initPieChart();
                        initTypeLayout();
                        mUndoneTV.setText(result.getUndisposedCount());
                        mDoneTV.setText(result.getProcessedCount());
                        // The average is read as milliseconds and cut to whole minutes by integer
                        // division, e.g. 150000 / 1000 / 60 = 2; a non-numeric string throws
                        // NumberFormatException.
                        int time = (int) (Long.parseLong(result.getAverageProcessedTime()) / 1000 / 60);
                        mEventTimeTV.setText(time + "");
                    }
                }
            }
        }, (StatisticsEventActivity) getActivity());
        httpManager.doHttpDeal(request);
    }

    private void showTimeDialog() {
        if (timePickerDialog != null) {
            timePickerDialog.dismiss();
            timePickerDialog = null;
        }
        timePickerDialog = new DatePickerDialog(getActivity());
        // Opens on the day currently shown, which the calendar holds.
        timePickerDialog.setDefaultTime(calendar.getTimeInMillis());
        timePickerDialog.setOnTimeSelectedListener(new DatePickerDialog.OnTimeSelectedListener() {
            @Override
            public void onSelected(DatePickerDialog dialog, Calendar date, int type) {
                sStartDate = sdf.format(date.getTime());
                calendar.setTimeInMillis(date.getTimeInMillis());
                // The picked Calendar is advanced in place to form the end date. The fragment's
                // own calendar keeps the picked day.
                date.add(Calendar.DATE, 1);
                sEndDate = sdf.format(date.getTime());
                mTimeTV.setText(sStartDate);
                startRequest();
            }

            @Override
            public void onCancle() {

            }
        });
        timePickerDialog.show();
    }

    private void initPieChart() {
        mChart.setNoDataText("");
        mChart.setUsePercentValues(false);
        mChart.getDescription().setEnabled(false);
        mChart.setExtraOffsets(5, 10, 5, 5);

        mChart.setDragDecelerationFrictionCoef(0.95f);

        mChart.setExtraOffsets(20.f, 0.f, 20.f, 0.f);

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(0xFF343244);

        mChart.setHoleRadius(75f);

        // The centre shows the sum of the two counts, e.g. processed "12" and undisposed "3" give
        // "15" above the caption; both strings must parse as int.
        int count = Integer.parseInt(statisticsEvent.getProcessedCount()) + Integer.parseInt(statisticsEvent.getUndisposedCount());
        SpannableString s = new SpannableString(count + "\n事件总数");
        mChart.setCenterText(s);
        mChart.setCenterTextColor(0xFFFFFFFF);
        mChart.setCenterTextSize(16f);

        mChart.setDrawEntryLabels(false);

        mChart.setRotationAngle(0);
        mChart.setRotationEnabled(true);
        mChart.setHighlightPerTapEnabled(true);

        // A tapped slice is matched to legend rows by comparing its label with each row's tag,
        // which initTypeLayout sets to the bare type name; the matching row turns yellow and all
        // others white.
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                PieEntry entry = (PieEntry) e;
                int count = mTypesLayout.getChildCount();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        TextView name = (TextView) mTypesLayout.getChildAt(i).findViewById(R.id.event_type_name);
                        if (entry.getLabel().equals(name.getTag())) {
                            name.setTextColor(0xFFFFCC00);
                        } else {
                            name.setTextColor(0xFFFFFFFF);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
        // Fills the chart after the listener is set; it reads the same top-five list that
        // initTypeLayout uses.
        setData();

        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        // The built-in legend is hidden; the rows in mTypesLayout take its place.
        l.setEnabled(false);

        mChart.setVisibility(View.VISIBLE);
    }

    private void setData() {
        // A null list leaves the chart with its previous data.
        List<StatisticsEvent.EventTypeValue> mList = statisticsEvent.getTop5EventType();
        if (mList != null) {
            int length = mList.size();
            ArrayList<PieEntry> entries = new ArrayList<>();
            for (int i = 0; i < length ; i++) {
                StatisticsEvent.EventTypeValue event = mList.get(i);
                PieEntry entry = new PieEntry(event.getEventTypeCount(), event.getEventTypeName());
                entries.add(entry);
            }

            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setSelectionShift(10f);
            ArrayList<Integer> colorList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                // Slice i gets colors[i % 8], so slice colours repeat every eight entries and the
                // array needs at least eight colours when there are that many types.
                colorList.add(colors[i % 8]);
            }
            dataSet.setColors(colorList);

            dataSet.setValueLineColor(0xFFAEAEB2);
            dataSet.setValueTextColor(0xFFFFFFFF);
            dataSet.setXValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);
            dataSet.setYValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);
            dataSet.setDrawValues(false);

            PieData data = new PieData(dataSet);
            data.setValueFormatter(new MyChartDataFormatter());
            data.setValueTextSize(14f);
            data.setValueTextColor(0xFFFFFFFF);
            mChart.setData(data);

            // undo all highlights
            mChart.highlightValues(null);

            mChart.invalidate();
        }
    }

    private void initTypeLayout() {
        // Cleared first so each new result replaces the rows instead of adding to them.
        mTypesLayout.removeAllViews();
        List<StatisticsEvent.EventTypeValue> mList = statisticsEvent.getTop5EventType();
        if (mList != null) {
            int length = mList.size();
            for (int i = 0; i < length; i++) {
                StatisticsEvent.EventTypeValue event = mList.get(i);
                // Inflated without a parent; the fixed 160 by 32 dp size is supplied when the row
                // is added.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_statistics_event, null);
                TextView name = (TextView) view.findViewById(R.id.event_type_name);
                name.setText(event.getEventTypeName() + " (" + event.getEventTypeCount() + "件)");
                name.setTextColor(0xFFFFFFFF);
                // The tag holds the bare name because the shown text adds the count, and the chart
                // listener matches on the name alone.
                name.setTag(event.getEventTypeName());
                View color = view.findViewById(R.id.event_type_color);
                // Since i is always below length, i % length is just i, so row i takes the same
                // colour as slice i while i is below eight.
                color.setBackgroundColor(colors[i % length]);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dp2px(getActivity(), 160), Utils.dp2px(getActivity(), 32));
                mTypesLayout.addView(view, params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in onCreateView are handled; other ids do nothing.
        switch (v.getId()) {
            case R.id.statistics_time_select:
                showTimeDialog();
                break ;
            case R.id.statistics_event_done_layout:
                Intent done = new Intent(getActivity(), StatisticsEventListActivity.class);
                done.putExtra("title", "已经完结事件");
                // Status "2" lists finished events and "1" lists events in progress, both limited
                // to the current window so the list matches the counts shown.
                done.putExtra("status", "2");
                done.putExtra("startDate", sStartDate);
                done.putExtra("endDate", sEndDate);
                startActivity(done);
                break ;
            case R.id.statistics_event_undone_layout:
                Intent undone = new Intent(getActivity(), StatisticsEventListActivity.class);
                undone.putExtra("title", "处理中事件");
                undone.putExtra("status", "1");
                undone.putExtra("startDate", sStartDate);
                undone.putExtra("endDate", sEndDate);
                startActivity(undone);
                break ;
        }
    }

    /**
     * Builds a bottom, non-cancelable dialog around a wheel of strings; OK shows the selected text
     * and requests again with that text plus "-01" as start and plus "-31" as end.
     */
    private void showWheelDialog(Context context, ArrayList<String> strings) {
        final Dialog dialog = new Dialog(context, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wheelview, null);
        TextView cancel = (TextView) view.findViewById(R.id.cancel_text);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final WheelView wheel = (WheelView) view.findViewById(R.id.wheelView);
        wheel.setData(strings);
        wheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(WheelView view, int id, String string) {
            }

            @Override
            public void selecting(WheelView view, int id, String string) {
            }
        });
        TextView ok = (TextView) view.findViewById(R.id.ok_text);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String text = wheel.getSelectedText();
                mTimeTV.setText(text);
                sStartDate = text + "-01";
                sEndDate = text + "-31";
                startRequest();
            }
        });

        view.setFitsSystemWindows(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
