/*
 * Shows event statistics for one month and lets the user switch between months. onCreateView finds
 * the views, sets the range to the current month, builds a twelve-month picker list and sends the
 * first request. Each response is stored in statisticsEvent and then drawn as a donut chart, a row
 * of type labels, the done and undone counts, and an average time in minutes. Tapping the count
 * areas opens a list screen for the current range. Picking a month in the wheel dialog rewrites
 * sStartDate and sEndDate and sends the request again.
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
import android.view.Window;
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

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * 月度事件统计
 */

public class StatisticsEventMonthFragment extends BaseFragment implements View.OnClickListener {

    private PieChart mChart;
    private TextView mUndoneTV;
    private TextView mDoneTV;
    private TextView mEventTimeTV;
    private LinearLayout mDoneLayout;
    private LinearLayout mUndoneLayout;
    private AutoNewLineLayout mTypesLayout;
    private TextView mTimeTV;
    /**
     * Formats dates as year and month. The same text is shown in mTimeTV, stored in the picker
     * list, and used as the prefix of both range bounds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
    /**
     * Holds the latest non-null response. initPieChart, setData and initTypeLayout read it, so it
     * must be assigned before they are called.
     */
    private StatisticsEvent statisticsEvent;
    private HttpManager httpManager;
    /**
     * Range bounds are built as month plus "-01" and month plus "-31". The end day is fixed at 31
     * whatever the month. Both values are sent with the request and passed to the list screen.
     */
    private String sStartDate = "";
    private String sEndDate = "";
    /**
     * Month strings for the wheel picker, newest first.
     */
    private ArrayList<String> months;
    /**
     * Slice and swatch colours from a resource array. setData indexes it with i % 8, so the array
     * needs at least eight entries.
     */
    private int[] colors;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the shared HttpManager instance for every request made here.
        httpManager = HttpManager.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistics_event, container, false);
        colors = getResources().getIntArray(R.array.statistics_event_colors);
        Calendar calendar = Calendar.getInstance();
        mChart = (PieChart) view.findViewById(R.id.event_piechart);
        mTypesLayout = (AutoNewLineLayout) view.findViewById(R.id.event_type_layout);
        mUndoneTV = (TextView) view.findViewById(R.id.statistics_event_undone);
        mDoneTV = (TextView) view.findViewById(R.id.statistics_event_done);
        mEventTimeTV = (TextView) view.findViewById(R.id.statistics_event_time);
        mTimeTV = (TextView) view.findViewById(R.id.statistics_time_select);
        mTimeTV.setOnClickListener(this);
        mDoneLayout = (LinearLayout) view.findViewById(R.id.statistics_event_done_layout);
        mDoneLayout.setOnClickListener(this);
        mUndoneLayout = (LinearLayout) view.findViewById(R.id.statistics_event_undone_layout);
        mUndoneLayout.setOnClickListener(this);
        // The screen opens on the current month, covering day 01 to day 31.
        String time = sdf.format(calendar.getTime());
        mTimeTV.setText(time);
        sStartDate = time + "-01";
        sEndDate = time + "-31";
        // A period of exactly one year measured in months gives count = 12. With i running 0..11,
        // the list holds this month and the eleven before it, for example M, M-1, down to M-11.
        DateTime now = new DateTime(calendar);
        DateTime start = now.minusYears(1);
        Period p = new Period(start, now, PeriodType.months());
        months = new ArrayList<>();
        int count =  p.getMonths();
        for (int i = 0; i < count; i ++) {
            String str = sdf.format(now.minusMonths(i).toDate());
            months.add(str);
        }
        // Sent on every view creation, so recreating the view fetches the data again.
        startRequest();
        return view;
    }

    private void startRequest() {
        // The cast means the host activity must be a StatisticsEventActivity, otherwise a
        // ClassCastException is thrown here.
        EventStatisticsRequest request = new EventStatisticsRequest(sStartDate, sEndDate, new HttpOnNextListener<StatisticsEvent>() {
            @Override
            public void onNext(StatisticsEvent result) {
                if (result != null) {
                    statisticsEvent = result;
                    // Nothing is redrawn unless both counts are non-empty, so the previous chart
                    // and labels remain on screen.
                    if (!TextUtils.isEmpty(result.getUndisposedCount()) && !TextUtils.isEmpty(result.getProcessedCount())) {
                        initPieChart();
                        initTypeLayout();
                        mUndoneTV.setText(result.getUndisposedCount());
                        mDoneTV.setText(result.getProcessedCount());
                        // Converts milliseconds to whole minutes by integer division, for example
                        // 150000 ms gives 150 s, then 2 minutes. A non-numeric value throws
                        // NumberFormatException.
                        int time = (int) (Long.parseLong(result.getAverageProcessedTime()) / 1000 / 60);
                        mEventTimeTV.setText(time + "");
                    }
                }
            }
        }, (StatisticsEventActivity) getActivity());
        httpManager.doHttpDeal(request);
    }

    /**
     * Configures the chart as a donut whose centre shows the total, attaches the slice-tap
     * handler, then loads data through setData.
     */
    private void initPieChart() {
        mChart.setNoDataText("");
        mChart.setUsePercentValues(false);
        mChart.getDescription().setEnabled(false);
        mChart.setExtraOffsets(5, 10, 5, 5);
        mChart.setDragDecelerationFrictionCoef(0.95f);
        // This call replaces the offsets set two lines above, so the effective offsets are 20 left
        // and right and 0 top and bottom.
        mChart.setExtraOffsets(20.f, 0.f, 20.f, 0.f);
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(0xFF343244);
        mChart.setHoleRadius(75f);
        // The total is the processed count plus the undisposed count, for example 7 + 3 shows "10"
        // above the label. Either string being non-numeric throws NumberFormatException.
        int count = Integer.parseInt(statisticsEvent.getProcessedCount()) + Integer.parseInt(statisticsEvent.getUndisposedCount());
        SpannableString s = new SpannableString(count + "\n事件总数");
        mChart.setCenterText(s);
        mChart.setCenterTextColor(0xffffffff);
        mChart.setCenterTextSize(16);
        mChart.setDrawEntryLabels(false);
        mChart.setRotationAngle(0);
        mChart.setRotationEnabled(true);
        mChart.setHighlightPerTapEnabled(true);
        // On a slice tap, turns yellow the type row whose tag equals the slice label and turns
        // every other row white. This works because initTypeLayout tags each row with the same
        // type name that setData uses as the entry label.
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                PieEntry pieEntry = (PieEntry) e;
                int count = mTypesLayout.getChildCount();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        View view = mTypesLayout.getChildAt(i);
                        TextView textView = (TextView) view.findViewById(R.id.event_type_name);
                        if (pieEntry.getLabel().equals(textView.getTag())) {
                            textView.setTextColor(0xffffcc00);
                        } else {
                            textView.setTextColor(0xffffffff);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        setData();

        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        // The built-in legend is turned off, and mTypesLayout acts as the legend instead.
        l.setEnabled(false);

        mChart.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one slice per top event type, using the type count as its value and the type name as
     * its label. A null list leaves the chart's existing data unchanged.
     */
    private void setData() {
        List<StatisticsEvent.EventTypeValue> mList = statisticsEvent.getTop5EventType();
        if (mList != null) {
            int length = mList.size();
            ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
            for (int i = 0; i < length; i++) {
                StatisticsEvent.EventTypeValue eventTypeValue = mList.get(i);
                PieEntry entry = new PieEntry((float) eventTypeValue.getEventTypeCount(), eventTypeValue.getEventTypeName());
                entries.add(entry);
            }
            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setSelectionShift(10f);
            ArrayList<Integer> colorList = new ArrayList<Integer>();
            for (int i = 0; i < length; i++) {
                // Colours repeat every eight slices, so the ninth slice reuses colors[0].
                colorList.add(colors[i % 8]);
            }
            dataSet.setColors(colorList);
            dataSet.setValueLineColor(0xffaeaeb2);
            dataSet.setValueTextColor(0xFFFFFFFF);
            dataSet.setXValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);
            dataSet.setYValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);
            dataSet.setDrawValues(false);
            PieData data = new PieData(dataSet);
            data.setValueFormatter(new MyChartDataFormatter());
            data.setValueTextSize(14f);
            data.setValueTextColor(0xFFFFFFFF);
            mChart.setData(data);
            // Clears any highlight left from earlier data before the chart redraws.
            mChart.highlightValues(null);
            mChart.invalidate();
        }
    }

    /**
     * Rebuilds the type rows from scratch. Removing the old views first stops each new response
     * from adding duplicates.
     */
    private void initTypeLayout() {
        mTypesLayout.removeAllViews();
        List<StatisticsEvent.EventTypeValue> mList = statisticsEvent.getTop5EventType();
        if (mList != null) {
            int length = mList.size();
            for (int i = 0; i < length; i++) {
                StatisticsEvent.EventTypeValue eventTypeValue = mList.get(i);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_statistics_event, null);
                TextView name = (TextView) view.findViewById(R.id.event_type_name);
                // The row text is the name followed by the count and 件, for example "Fire (4件)".
                // The tag holds only the name, so it can match the pie entry label.
                name.setText(eventTypeValue.getEventTypeName() + " (" + eventTypeValue.getEventTypeCount() + "件)");
                name.setTextColor(0xffffffff);
                name.setTag(eventTypeValue.getEventTypeName());
                View color = view.findViewById(R.id.event_type_color);
                // Here i % length always equals i, so the row for type i uses colors[i]. For up to
                // eight types this matches the slice colour chosen in setData.
                color.setBackgroundColor(colors[i % length]);
                // Every row has a fixed size of 160 by 32 dp, converted to pixels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dp2px(getActivity(), 160f), Utils.dp2px(getActivity(), 32f));
                mTypesLayout.addView(view, params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The done and undone areas open the same list screen with status "2" or "1", a title and
        // the current range. The time label opens the month picker.
        switch (v.getId()) {
            case R.id.statistics_event_done_layout:
                Intent intent = new Intent(getActivity(), StatisticsEventListActivity.class);
                intent.putExtra("title", "已经完结事件");
                intent.putExtra("status", "2");
                intent.putExtra("startDate", sStartDate);
                intent.putExtra("endDate", sEndDate);
                startActivity(intent);
                break;
            case R.id.statistics_event_undone_layout:
                Intent intent1 = new Intent(getActivity(), StatisticsEventListActivity.class);
                intent1.putExtra("title", "处理中事件");
                intent1.putExtra("status", "1");
                intent1.putExtra("startDate", sStartDate);
                intent1.putExtra("endDate", sEndDate);
                startActivity(intent1);
                break;
            case R.id.statistics_time_select:
                showWheelDialog(getActivity(), months);
                break;
        }
    }

    /**
     * Opens a full-width dialog at the bottom of the screen with a wheel of month strings. It is
     * not cancelable, so only the cancel and OK buttons close it.
     */
    private void showWheelDialog(Context context, ArrayList<String> strings) {
        final Dialog dialog = new Dialog(context, R.style.dialog_bottom_full);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wheelview,
                null);
        TextView cancelText = (TextView) view.findViewById(R.id.cancel_text);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final WheelView wheel = (WheelView) view.findViewById(R.id.wheelView);
        wheel.setData(strings);
        // Both selection callbacks are empty; the chosen month is read only when OK is pressed.
        wheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(WheelView wheelView, int id, String text) {

            }

            @Override
            public void selecting(WheelView wheelView, int id, String text) {

            }
        });

        TextView okText = (TextView) view.findViewById(R.id.ok_text);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String str = wheel.getSelectedText();
                // An empty selection closes the dialog and leaves the month, the range and the
                // data as they were.
                if (!TextUtils.isEmpty(str)) {
                    mTimeTV.setText(str);
                    // Resets the range to the picked month, then requests again, so onNext redraws
                    // everything for the new month.
                    sStartDate = str + "-01";
                    sEndDate = str + "-31";
                    startRequest();
                }
            }
        });


        view.setFitsSystemWindows(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
