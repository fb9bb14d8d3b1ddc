/*
 * Tests ReplenishmentActivity for vending machine VM001 on a tall screen, so all three lane rows
 * are laid out at once. setUp waits for the three lanes. Every tap goes through click, which
 * settles until no ProgressDialog shows. That way the latest dialog or toast read afterwards is
 * the result, not a loading box. confirm and pick act on the latest dialog. The tests check each
 * lane action's confirm text and parameters, and the lane-number filter.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** A vending machine's lanes: replenish, sold out, swap, add to an empty lane, put away; filter by lane. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ReplenishmentActivityTest {

    /**
     * Every lane action posts to BASE plus its action name. LANES is the list request that reloads
     * the lanes.
     */
    static final String BASE = "/garbageclassify/app/vendingMachine/";
    static final String LANES = BASE + "queryVendingMachineAisleList";

    private Application app;
    private BackendServer server;
    private ReplenishmentActivity activity;
    private RecyclerView lanes;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.server();
        TestSupport.signIn(app, "13800000001");
        activity = Robolectric.buildActivity(ReplenishmentActivity.class,
                new Intent(app, ReplenishmentActivity.class).putExtra("code", "VM001")).setup().get();
        lanes = activity.findViewById(R.id.swipe_target);
        // By the assertions below, row 0 is an empty lane (lane 1), row 1 is lane 2 and row 2 is
        // lane 3.
        TestSupport.waitFor(() -> lanes.getChildCount() == 3);
    }

    /**
     * This is the child view at index i. It matches adapter position i only while nothing has
     * scrolled, which the tall screen qualifier allows.
     */
    private View lane(int i) {
        return lanes.getChildAt(i);
    }

    private static void click(View v, int id) {
        v.findViewById(id).performClick();
        settle();
    }

    /**
     * Waits, as the user does, until no loading box shows: the requests a tap started, and the
     * reload an accepted change starts, are answered (else a late loading box is the latest dialog).
     */
    private static void settle() {
        // Scans every dialog shown so far, not only the latest, because a loading box may still be
        // showing under a confirm dialog.
        TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /**
     * The decor view lets findViewById search the whole dialog content. It throws if no dialog has
     * been shown.
     */
    private static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView();
    }

    /** Presses OK on the confirm dialog and returns what the app sent to the path. */
    private BackendServer.Request confirm(String message, String path) {
        // The message is checked before OK is pressed, so a wrong lane number or amount fails here
        // rather than in the request.
        assertEquals(message, ((TextView) dialog().findViewById(R.id.dialog_message_text)).getText().toString());
        click(dialog(), R.id.dialog_ok_text);
        TestSupport.waitFor(() -> server.last(BASE + path) != null);
        return server.last(BASE + path);
    }

    /** Opens the product spinner of the open dialog (its catalogue is in) and picks a product. */
    private void pick(int tapId, int spinnerId, int position) {
        // The dialog's spinner lists the product catalogue, so its request must already have been
        // made.
        assertNotNull(server.last(BASE + "queryProductList"));
        click(dialog(), tapId);
        ((Spinner) dialog().findViewById(spinnerId)).setSelection(position);
        TestSupport.waitFor(() -> true);
    }

    @Test
    public void laneActionsSendTheLaneAndReload() {
        View normal = lane(1);
        assertEquals("空缺：5", ((TextView) normal.findViewById(R.id.goods_vacant)).getText().toString());
        click(normal, R.id.goods_replenishment_button);
        // With the amount still 0, the replenish tap is refused by a toast before any confirm
        // dialog opens.
        assertEquals("补货数量必须大于0", ShadowToast.getTextOfLatestToast());
        click(normal, R.id.amount_plus);
        click(normal, R.id.amount_plus);
        click(normal, R.id.goods_replenishment_button);
        // Two plus taps give an amount of 2, which shows in the message as lane 2 and 2 items. The
        // lane goes out as aiselNo.
        BackendServer.Request sent = confirm("确定要对2货道补货2个商品吗？", "appendProduct");
        assertEquals("VM001", sent.param("vmCode"));
        assertEquals("2", sent.param("aiselNo"));
        assertEquals("2", sent.param("productId"));
        assertEquals("2", sent.param("productCount"));
        // A success reloads the lanes and rebinds the rows, so lane(1) is fetched again below
        // instead of reusing normal.
        TestSupport.waitFor(() -> "补货成功".equals(ShadowToast.getTextOfLatestToast()) && server.last(LANES) != null);

        click(lane(1), R.id.goods_sold_button);
        assertEquals("2", confirm("确定要下架货道2的商品吗？", "soldOutProduct").param("aiselNo"));

        click(lane(2), R.id.putaway_button);
        assertEquals("3", confirm("确定要上架货道3的商品吗？", "putawayProduct").param("aiselNo"));

        // swap lane 2's tissues for 3 bottles of water
        click(lane(1), R.id.goods_exchange_button);
        // The first product in the exchange spinner is sent as productId "1". Three plus taps in
        // the dialog give productCount "3".
        pick(R.id.exchange_name, R.id.exchange_spinner, 0);
        View swap = dialog();
        click(swap, R.id.amount_plus);
        click(swap, R.id.amount_plus);
        click(swap, R.id.amount_plus);
        click(swap, R.id.goods_exchange_button);
        TestSupport.waitFor(() -> server.last(BASE + "swapProduct") != null);
        assertEquals("1", server.last(BASE + "swapProduct").param("productId"));
        assertEquals("3", server.last(BASE + "swapProduct").param("productCount"));

        // an empty lane gets a product
        server.clearJournal();
        click(lane(0), R.id.replenishment_button);
        // Spinner position 1 is sent as productId "2". With no plus taps the count defaults to 1.
        pick(R.id.goods_select, R.id.goods_spinner, 1);
        click(dialog(), R.id.goods_replenishment_button);
        TestSupport.waitFor(() -> server.last(BASE + "addProduct") != null);
        sent = server.last(BASE + "addProduct");
        assertEquals("1", sent.param("aiselNo"));
        assertEquals("2", sent.param("productId"));
        assertEquals("1", sent.param("productCount"));
    }

    @Test
    public void filterByLaneNumberNeedsTheNumber() {
        server.clearJournal();
        // This uses the overload that taps a view of the activity. The filter popup is then read
        // from the application shadow.
        click(activity, R.id.select_text);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        click(popup, R.id.select_text);
        ((Spinner) popup.findViewById(R.id.select_spinner)).setSelection(0);
        TestSupport.waitFor(() -> true);
        click(popup, R.id.ok_button);
        assertEquals("请输入你要搜索的货道号", ShadowToast.getTextOfLatestToast());
        // An empty lane number is refused with a toast, and no reload is sent.
        assertNull(server.last(LANES));

        ((EditText) popup.findViewById(R.id.select_content)).setText("2");
        click(popup, R.id.ok_button);
        TestSupport.waitFor(() -> server.last(LANES) != null);
        assertEquals("1", server.last(LANES).param("scene"));
        assertEquals("2", server.last(LANES).param("sceneVal"));
    }

    /**
     * Same as the view overload, for a view found in the activity. It also settles after the tap.
     */
    private static void click(ReplenishmentActivity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }
}
