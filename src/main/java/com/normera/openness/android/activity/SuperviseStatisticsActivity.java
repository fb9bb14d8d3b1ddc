/*
 * Shows supervision statistics for one chosen day: a block of summary text, a four-bar chart and a
 * donut pie chart with one legend row per facility. onCreate formats today into date and starts
 * three requests: summary, bar and rate. Each request is built from the current date, and its
 * listener fills its own views. Picking a day in the dialog updates date and selectTime and starts
 * all three again. The two tabs switch viewType between 1 and 2 and restart only the rate request,
 * the only request that takes viewType.
 */
package com.normera.openness.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.bean.SuperviseRateBean;
import com.normera.openness.android.bean.SuperviseResultBean;
import com.normera.openness.android.net.HttpOnNextListener;
import com.normera.openness.android.request.GetSuperviseInfoRequest;
import com.normera.openness.android.request.SuperviseRateRequest;
import com.normera.openness.android.request.SuperviseResultRequest;
import com.normera.openness.android.utils.BarChartFormatter;
import com.normera.openness.android.view.DatePickerDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 监督统计页
 */

public class SuperviseStatisticsActivity extends BaseActivity implements View.OnClickListener {
	
	private BarChart mBarChart;
	private PieChart mChart;
	private ImageView mBackIV;
	private LinearLayout mCountLayout, mErrorLayout, mPieChartLayout;
	private TextView mCountTV, mErrorTV, mDateTV;
	private View mCountView, mErrorView;
	/**
	 * The chosen day as yyyy-MM-dd text. Each request reads it when the request is built, so it
	 * must be updated before new requests start.
	 */
	private String date;
	/**
	 * Milliseconds of the chosen day, used only to open the picker on that day. It starts at now
	 * so that it matches the initial date.
	 */
	private long selectTime = System.currentTimeMillis();
	
	private TextView mSuperviseCountTV, mAverageTV, mSuperviseErrorTV, mThreeErrorTV, mCorrectTV;
	
	/**
	 * Shared palette for bars, pie slices and legend swatches. Indices wrap, so with seven
	 * facilities the sixth reuses the first color.
	 */
	private int[] colors = {0xFF00A881, 0xFF4B6FF1, 0xFFE41C54, 0xFF343142, 0xFF00C3C2};
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Last rate list received. setData reads it to build the slices and legend rows.
	 */
	private List<SuperviseRateBean> superviseRateList = new ArrayList<>();
	
	/**
	 * Last bar-chart result. setBarData dereferences it, so initBarChart must only run after it is
	 * assigned.
	 */
	private SuperviseResultBean superviseInfo;
	
	private DatePickerDialog timePickerDialog;
	
	/**
	 * 1 selects the count tab and 2 the error tab. It is sent with the rate request and picks the
	 * pie's center label.
	 */
	private int viewType = 1;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supervise_statistics);
		
		mBarChart = (BarChart) findViewById(R.id.bar_chart);
		mChart = (PieChart) findViewById(R.id.piechart);
		mBackIV = (ImageView) findViewById(R.id.back_image);
		mBackIV.setOnClickListener(this);
		mCountLayout = (LinearLayout) findViewById(R.id.supervise_facility_count);
		mCountLayout.setOnClickListener(this);
		mCountTV = (TextView) findViewById(R.id.facility_count_text);
		mCountView = findViewById(R.id.facility_count_view);
		mErrorLayout = (LinearLayout) findViewById(R.id.supervise_facility_error);
		mErrorLayout.setOnClickListener(this);
		mErrorTV = (TextView) findViewById(R.id.facility_error_text);
		mErrorView = findViewById(R.id.facility_error_view);
		
		// Today's date in the sdf pattern, so the first loads and the date label start on the
		// current day.
		date = sdf.format(new Date());
		mDateTV = (TextView) findViewById(R.id.supervise_date);
		mDateTV.setText(date);
		mDateTV.setOnClickListener(this);
		
		mSuperviseCountTV = (TextView) findViewById(R.id.supervise_count);
		mAverageTV = (TextView) findViewById(R.id.supervise_average);
		mSuperviseErrorTV = (TextView) findViewById(R.id.supervise_error);
		mThreeErrorTV = (TextView) findViewById(R.id.supervise_three_error);
		mCorrectTV = (TextView) findViewById(R.id.supervise_correct);
		mPieChartLayout = (LinearLayout) findViewById(R.id.piechart_layout);
		
		// The three loads are independent: each writes only its own views, and the bar and pie
		// charts store their data in separate fields.
		startSuperviseResult();
		startSuperviseInfo();
		startSuperviseRate();
	}
	
	/**
	 * 统计结果
	 */
	private void startSuperviseResult() {
		SuperviseResultRequest request = new SuperviseResultRequest(date, new HttpOnNextListener<SuperviseResultBean>() {
			@Override
			public void onNext(SuperviseResultBean result) {
				if (result != null) {
					mSuperviseCountTV.setText("" + result.getTotalCount());
					// Each String.format puts the value, converted to text, into the placeholder
					// of the string resource's template.
					mAverageTV.setText(String.format(getString(R.string.supervise_average), "" + result.getDumpingCountAndUserRate()));
					mSuperviseErrorTV.setText(String.format(getString(R.string.supervise_error_result), "" + result.getErrorCount()));
					mThreeErrorTV.setText(String.format(getString(R.string.supervise_three_error), "" + result.getUserCount4DumpingErrorExceed3()));
					// The rate is rounded to a whole number before the percent sign is added, e.g.
					// 87.6 shows as "88%".
					mCorrectTV.setText(String.format(getString(R.string.supervise_correct_result), Math.round(result.getAccuracyRate()) + "%"));
				}
			}
		}, this);
		httpManager.doHttpDeal(request);
	}
	
	/**
	 * 柱状图统计
	 */
	private void startSuperviseInfo() {
		GetSuperviseInfoRequest request = new GetSuperviseInfoRequest(date, new HttpOnNextListener<SuperviseResultBean>() {
			@Override
			public void onNext(SuperviseResultBean result) {
				if (result != null) {
					// Stored before initBarChart runs, because setBarData reads this field rather
					// than taking a parameter.
					superviseInfo = result;
					initBarChart();
				}
			}
		}, this);
		httpManager.doHttpDeal(request);
	}
	
	/**
	 * 饼状图表
	 */
	private void startSuperviseRate() {
		SuperviseRateRequest request = new SuperviseRateRequest(date, viewType, new HttpOnNextListener<List<SuperviseRateBean>>() {
			@Override
			public void onNext(List<SuperviseRateBean> result) {
				if (result != null) {
					// setData appends one legend row per item, so the old rows are removed first.
					// Without this, each refresh or tab switch would stack a second set of rows.
					mPieChartLayout.removeAllViews();
					superviseRateList.clear();
					// The field now refers to the response list itself, which setData reads next.
					superviseRateList = result;
					initPieChart();
				}
			}
		}, this);
		httpManager.doHttpDeal(request);
	}
	
	/**
	 * 初始化柱状图
	 */
	private void initBarChart() {
		mBarChart.setNoDataText("");
		mBarChart.getDescription().setEnabled(false);
		mBarChart.setDragDecelerationFrictionCoef(0.95f);
		mBarChart.setDoubleTapToZoomEnabled(false);
		mBarChart.setScaleEnabled(false);
		mBarChart.setScaleXEnabled(false);
		mBarChart.setScaleYEnabled(false);
		// Adds 20 on the left and right so the outer bars and their labels are not clipped at the
		// edges.
		mBarChart.setExtraOffsets(20f, 0f, 20f, 0f);
		mBarChart.setHighlightPerTapEnabled(true);
		mBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry entry, Highlight highlight) {
				
			}
			
			@Override
			public void onNothingSelected() {
				
			}
		});
		IAxisValueFormatter xAxisFormatter = new BarChartFormatter();
		XAxis xAxis = mBarChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		// Granularity 1 with four labels gives one label per bar, at x = 0 to 3. BarChartFormatter
		// turns these x values into label text.
		xAxis.setGranularity(1f);
		xAxis.setLabelCount(4);
		xAxis.setValueFormatter(xAxisFormatter);
		YAxis leftAxis = mBarChart.getAxisLeft();
		// The value axis starts at zero, so bar heights stay proportional to the counts.
		leftAxis.setAxisMinimum(0f);
		leftAxis.setGranularity(1f);
		YAxis rightAxis = mBarChart.getAxisRight();
		rightAxis.setDrawLabels(false);
		rightAxis.setDrawGridLines(false);
		rightAxis.setEnabled(false); //右侧侧边线是否绘制
		// Data is set after the axes are configured and before the chart is made visible.
		setBarData();
		Legend l = mBarChart.getLegend();
		l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
		l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
		l.setOrientation(Legend.LegendOrientation.VERTICAL);
		l.setDrawInside(false);
		// The legend is off, so the bars are told apart only by the axis labels.
		l.setEnabled(false);
		mBarChart.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 初始化饼状图
	 */
	private void initPieChart() {
		mChart.setNoDataText("");
		mChart.setUsePercentValues(false);
		mChart.getDescription().setEnabled(false);
		mChart.setExtraOffsets(5, 10, 5, 5);
		mChart.setDragDecelerationFrictionCoef(0.95f);
		mChart.setExtraOffsets(20f, 0f, 20f, 0f);
		mChart.setDrawHoleEnabled(true);
		mChart.setHoleColor(Color.WHITE);
		mChart.setHoleRadius(60f);
		// Slice labels are hidden; the legend rows added in setData name each facility instead.
		mChart.setDrawEntryLabels(false);
		mChart.setRotationAngle(0);
		mChart.setRotationEnabled(true);
		mChart.setHighlightPerTapEnabled(true);
		mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry entry, Highlight h) {
				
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
		l.setEnabled(false);
		mChart.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 柱状图数据
	 */
	private void setBarData() {
		ArrayList<BarEntry> yVals1 = new ArrayList<>();
		// Four fixed bars in this order: total, accurate, errors, and users with more than three
		// errors. Each x index is the slot the axis formatter labels.
		yVals1.add(new BarEntry(0, superviseInfo.getTotalCount()));
		yVals1.add(new BarEntry(1, superviseInfo.getAccuracyCount()));
		yVals1.add(new BarEntry(2, superviseInfo.getErrorCount()));
		yVals1.add(new BarEntry(3, superviseInfo.getUserCount4DumpingErrorExceed3()));
		// create a dataset
		ArrayList<IBarDataSet> dataSets = new ArrayList<>();
		BarDataSet set = new BarDataSet(yVals1, "supervise");
		set.setDrawIcons(false);
		// With four entries, each bar takes the palette color at its index, so only the first four
		// colors appear.
		set.setColors(colors);
		dataSets.add(set);
		BarData data = new BarData(dataSets);
		data.setValueTextSize(10f);
		// A width of 0.3 of one x unit leaves a wide gap between neighbouring bars.
		data.setBarWidth(0.3f);
		mBarChart.setData(data);
		mBarChart.getAxisLeft().setStartAtZero(true);
		mBarChart.invalidate();
	}
	
	/**
	 * 饼状图数据
	 */
	private void setData() {
		
		ArrayList<PieEntry> entries = new ArrayList<>();
		// An empty list gives no slices and no legend rows, and the center then shows a total of
		// 0.
		int length = superviseRateList.size();
		int total = 0;
		for (int i = 0; i < length; i++) {
			SuperviseRateBean bean = superviseRateList.get(i);
			PieEntry entry = new PieEntry(bean.getCount(), bean.getFacilityCode());
			entries.add(entry);
			// Running sum shown in the center, e.g. counts 3 and 5 give 8.
			total = total + bean.getCount();
		}
		
		PieDataSet dataSet = new PieDataSet(entries, "");
		dataSet.setSelectionShift(10f);
		ArrayList<Integer> colorList = new ArrayList<>();
		for (int i = 0; i < length; i++) {
			SuperviseRateBean bean = superviseRateList.get(i);
			// The same color goes to the slice and to the legend swatch, so each row matches its
			// slice.
			int color = colors[i % colors.length];
			colorList.add(color);
			// Each row is inflated without a parent and then added to mPieChartLayout, which takes
			// the layout parameters.
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_supervise_rate, null);
			View colorView = view.findViewById(R.id.supervise_rate_color);
			colorView.setBackgroundColor(color);
			TextView nameTV = (TextView) view.findViewById(R.id.facility_name);
			nameTV.setText(bean.getFacilityName());
			TextView countTV = (TextView) view.findViewById(R.id.facility_count);
			countTV.setText("" + bean.getCount());
			TextView rateTV = (TextView) view.findViewById(R.id.facility_rate);
			rateTV.setText(bean.getRate() + "%");
			// The row is tagged with the facility code, the same value used as the slice label.
			view.setTag(bean.getFacilityCode());
			mPieChartLayout.addView(view);
		}
		
		dataSet.setColors(colorList);
		dataSet.setValueLineColor(0xFFAEAEB2);
		dataSet.setValueTextColor(0xFFFFFFFF);
		dataSet.setXValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);
		dataSet.setYValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);
		// Values are not drawn on the slices; counts and rates appear in the legend rows and the
		// total in the center.
		dataSet.setDrawValues(false);
		PieData data = new PieData(dataSet);
		data.setValueTextSize(16f);
		data.setValueTextColor(0xFF0E0E0F);
		
		// viewType 1 pairs the total with the count label; any other value uses the error label.
		if (viewType == 1) {
			SpannableString s = new SpannableString(total + "\n投递总数");
			mChart.setCenterText(s);
		} else {
			SpannableString s = new SpannableString(total + "\n错误总数");
			mChart.setCenterText(s);
		}
		
		mChart.setData(data);
		
		mChart.setDrawCenterText(true);
		mChart.setHoleRadius(75f);
		mChart.setCenterTextColor(0xFF0E0E0F);
		mChart.setCenterTextSize(16f);
		// Clears any slice highlighted under the previous data before redrawing.
		mChart.highlightValues(null);
		mChart.invalidate();
		
	}
	
	private void showTimeDialog() {
		// Dismisses any earlier dialog so that only one picker is open at a time.
		if (timePickerDialog != null) {
			timePickerDialog.dismiss();
			timePickerDialog = null;
		}
		timePickerDialog = new DatePickerDialog(mContext);
		// The picker opens on the date shown.
		timePickerDialog.setDefaultTime(selectTime);
		timePickerDialog.setOnTimeSelectedListener(new DatePickerDialog.OnTimeSelectedListener() {
			@Override
			public void onSelected(DatePickerDialog dialog, Calendar calendar, int timeType) {
				// date must be set before the requests below, because each request is built from
				// it.
				date = sdf.format(calendar.getTime());
				selectTime = calendar.getTimeInMillis();
				mDateTV.setText(date);
				startSuperviseResult();
				startSuperviseInfo();
				startSuperviseRate();
			}
			
			@Override
			public void onCancle() {
				
			}
		});
		timePickerDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		// Routes clicks from the back image, the date label and the two tabs set up in onCreate.
		switch (v.getId()) {
			case R.id.back_image:
				finish();
				
				break;
			case R.id.supervise_date:
				
				showTimeDialog();
				
				break;
			case R.id.supervise_facility_count:
				
				mCountTV.setTextColor(0xFF1A1A1A);
				mCountView.setBackgroundColor(0xFF1A1A1A);
				mCountView.setVisibility(View.VISIBLE);
				mErrorTV.setTextColor(0xFF686B76);
				mErrorView.setBackgroundColor(0xFF686B76);
				mErrorView.setVisibility(View.GONE);
				// Only the rate request uses viewType, so only the pie chart and its legend
				// reload.
				viewType = 1;
				startSuperviseRate();
				
				break;
			case R.id.supervise_facility_error:
				
				mCountTV.setTextColor(0xFF686B76);
				mCountView.setBackgroundColor(0xFF686B76);
				mCountView.setVisibility(View.GONE);
				mErrorTV.setTextColor(0xFF1A1A1A);
				mErrorView.setBackgroundColor(0xFF1A1A1A);
				mErrorView.setVisibility(View.VISIBLE);
				// The error tab shows the same pie chart, filled with the list returned for
				// viewType 2.
				viewType = 2;
				startSuperviseRate();
				
				break;
			default:
				break;
		}
	}
}
