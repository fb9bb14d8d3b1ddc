package com.normera.openness.android.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * 监督统计柱状图 X 轴标签：0 投递总数、1 准确数、2 错误数、3 错误超过3次的用户
 */
public class BarChartFormatter implements IAxisValueFormatter {

    private static final String[] LABELS = {"投递总数", "准确数", "错误数", "错误超3次用户"};

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = Math.round(value);
        if (index >= 0 && index < LABELS.length) {
            return LABELS[index];
        }
        return "";
    }
}
