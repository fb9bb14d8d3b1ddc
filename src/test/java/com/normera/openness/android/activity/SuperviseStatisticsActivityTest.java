/*
 * Checks the supervision dashboard, which fills its figures, bar chart and per-point pie rows from
 * three separate stub requests. The test waits until all three have arrived, reads today's figures
 * and the first pie row, and then switches to the error tab. That tab sends the rate query again
 * with type 2. Confirming the date dialog then sends all three queries again, and the rate query
 * keeps the tab's type. The journal is cleared before each action so the test sees only the
 * requests that the action sends.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.server.BackendServer;

/** The supervision dashboard: today's figures, the bar chart, the pie by drop-off point; tabs and date re-query. */
@RunWith(RobolectricTestRunner.class)
public class SuperviseStatisticsActivityTest {

    /**
     * Path of the per-point rate query; its type parameter follows the selected tab.
     */
    static final String RATE = "/garbageclassify/app/board/todaySuperviseRate";

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void figuresChartsAndTheErrorTab() {
        BackendServer server = TestSupport.server();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        SuperviseStatisticsActivity a = Robolectric.buildActivity(SuperviseStatisticsActivity.class).setup().get();
        LinearLayout rows = a.findViewById(R.id.piechart_layout);
        BarChart bar = a.findViewById(R.id.bar_chart);
        // The three parts fill independently, so the test polls until the pie rows, the bar data
        // and the count are all present.
        TestSupport.waitFor(() -> rows.getChildCount() == 2 && bar.getData() != null && text(a.getWindow().getDecorView(), R.id.supervise_count).equals("2"));

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(a.getWindow().getDecorView(), R.id.supervise_date));
        assertEquals("人均投放 2 次", text(a.getWindow().getDecorView(), R.id.supervise_average));
        assertEquals("错误超过3次 0 人", text(a.getWindow().getDecorView(), R.id.supervise_three_error));
        // The correct rate is shown as a whole percent, 50%, while each pie row shows one decimal
        // place, 50.0%.
        assertEquals("正确率 50%", text(a.getWindow().getDecorView(), R.id.supervise_correct));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar chart's first data set holds four entries.
        assertEquals(4, bar.getData().getDataSets().get(0).getEntryCount());
        assertEquals("一号投放点", text(rows.getChildAt(0), R.id.facility_name));
        assertEquals("50.0%", text(rows.getChildAt(0), R.id.facility_rate));
        assertEquals(View.VISIBLE, ((PieChart) a.findViewById(R.id.piechart)).getVisibility());
        // On first load the rate query uses type 1.
        assertEquals("1", server.last(RATE).param("type"));

        // Clearing the journal makes last(RATE) return null until the tab sends a new query, so
        // the wait below cannot match the old one.
        server.clearJournal();
        a.findViewById(R.id.supervise_facility_error).performClick();
        TestSupport.waitFor(() -> server.last(RATE) != null && rows.getChildCount() == 2);
        // The error tab asks for rates with type 2.
        assertEquals("2", server.last(RATE).param("type"));

        // a picked date re-queries all three with it
        server.clearJournal();
        a.findViewById(R.id.supervise_date).performClick();
        // The date dialog is opened here; the OK tap below confirms its preselected date, which is
        // today.
        TestSupport.waitFor(() -> true);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
        // Exactly three requests means one each to the result, info and rate paths.
        TestSupport.waitFor(() -> server.getJournal().size() == 3);
        assertEquals(today, server.last("/garbageclassify/app/board/todaySuperviseResult").param("date"));
        assertNotNull(server.last("/garbageclassify/app/board/todaySuperviseInfo"));
        // The date change keeps the error tab's type 2 in the rate query.
        assertEquals("2", server.last(RATE).param("type"));
    }
}
