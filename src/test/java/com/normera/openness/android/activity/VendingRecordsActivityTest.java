/*
 * Walks the vending records screen against BackendServer. The first page is requested with
 * current=1 and shows two rows. A machine code typed into the filter popup sends a new request
 * with vmCode and current=1. Tapping the first row starts the detail screen, which is built from
 * that Intent and checked for its title, its request parameters and its first operation row.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/** Vending records, filtered by machine, and one record's operations. */
@RunWith(RobolectricTestRunner.class)
public class VendingRecordsActivityTest {

    static final String RECORDS = "/garbageclassify/app/vendingMachine/queryOperationVendingMachineList";
    static final String DETAIL = "/garbageclassify/app/vendingMachine/queryVendingMachineOperationLogs";

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void recordsFilterAndARecordsOperations() {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer server = TestSupport.server();
        TestSupport.signIn(app, "13800000001");
        VendingRecordsActivity a = Robolectric.buildActivity(VendingRecordsActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.vending_records);
        // The first page from the server holds two records; rows exist only once the answer is
        // bound.
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        View row = list.getChildAt(0);
        assertEquals("售货机编号：VM001", text(row, R.id.vending_order));
        assertEquals("地址：长安街1号", text(row, R.id.vending_address));
        assertEquals("日期：2024-05-20", text(row, R.id.vending_date));
        // The opening request asks for page 1.
        assertEquals("1", server.last(RECORDS).param("current"));

        // filter by a machine code
        server.clearJournal();
        // The journal was cleared just before, so server.last(RECORDS) stays null until the
        // filtered request is sent, which the wait below relies on.
        a.findViewById(R.id.select_text).performClick();
        // The filter opens as a PopupWindow; its content view holds the input field and the OK
        // button.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.select_content)).setText("VM002");
        popup.findViewById(R.id.ok_button).performClick();
        TestSupport.waitFor(() -> server.last(RECORDS) != null);
        assertEquals("VM002", server.last(RECORDS).param("vmCode"));
        // A new filter starts again at page 1.
        assertEquals("1", server.last(RECORDS).param("current"));

        TestSupport.waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VendingRecordsDetailActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the started Intent, so the detail screen is built from it by
        // hand.
        VendingRecordsDetailActivity d = Robolectric.buildActivity(VendingRecordsDetailActivity.class, next).setup().get();
        // The title sits in the window's decor view, which text() accepts as any View.
        assertEquals("2024-05-20操作记录", text(d.getWindow().getDecorView(), R.id.title_text));
        RecyclerView ops = d.findViewById(R.id.vending_records);
        TestSupport.waitFor(() -> ops.getChildCount() == 2);
        // The server still lists VM001 first after filtering for VM002, so the detail request
        // names VM001.
        assertEquals("VM001", server.last(DETAIL).param("vmCode"));
        assertEquals("2024-05-20", server.last(DETAIL).param("date"));
        View op = ops.getChildAt(0);
        assertEquals("矿泉水", text(op, R.id.vending_goods));
        assertEquals("补货前商品数量：2", text(op, R.id.vending_number_before));
        assertEquals("补货数量：10", text(op, R.id.vending_number_after));
        assertEquals("操作时间：09:00", text(op, R.id.vending_goods_time));
    }
}
