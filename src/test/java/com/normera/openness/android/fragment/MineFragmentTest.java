/*
 * Opens MainActivity on its Me tab and checks the header, the shown entries and the results of
 * scanning codes. setUp gives the signed-in user classification auth and sole responsibility 6,
 * saves that user under login_user before the activity is built, moves the view pager to page 4
 * and idles the main looper so MineFragment exists, then waits for the count header. scan() clicks
 * the scan entry, checks that CaptureActivity was asked for, and feeds back a result carrying the
 * text in extra_string, or no data intent for a cancel.
 */
package com.normera.openness.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.normera.openness.android.TestSupport;
import com.normera.openness.android.activity.MainActivity;
import com.normera.openness.android.activity.ReplenishmentActivity;
import com.normera.openness.android.activity.SuperviseDetailActivity;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.utils.SPUtils;
import com.normera.openness.android.zbar.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import stubs.server.BackendServer;

/** The Me tab of MainActivity, its counts and the drop-off / vending-machine scan. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private Application app;
    private BackendServer server;
    private User user;
    private MainActivity activity;
    private MineFragment mine;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = TestSupport.server();
        user = TestSupport.signIn(app, "13800000001");
        user.setHaveGarbageClassifyAuth("1");
        user.getUserInfo().setResponsibilityList(new ArrayList<>(Collections.singletonList("6")));
        // Saved before buildActivity so the changed auth and responsibility are in place when the
        // activity starts.
        SPUtils.putObject(app, "login_user", user);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.vp.setCurrentItem(4);
        // Idling runs the pending page change so the Me tab's fragment is created before the
        // search below.
        shadowOf(Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = (MineFragment) f;
            }
        }
        TestSupport.waitFor(() -> mine.mApplyTV.getText().toString().startsWith("申请中"));
    }

    /** Clicks the scan entry and answers the scanner with the given text. */
    private void scan(String text) {
        // Idling first lets the work of a previous scan finish before the entry is clicked again.
        shadowOf(Looper.getMainLooper()).idle();
        mine.mScanCodeLayout.performClick();
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK,
                text == null ? null : new Intent().putExtra("extra_string", text));
    }

    @Test
    public void headerCountsAndScansOpenTheDropOffRecordAndTheVendingMachine() {
        assertEquals(user.getUserInfo().getEmployeeName(), mine.userName.getText().toString());
        // The post label joins the project name and the user's post with a bar.
        assertEquals("示例项目 | " + user.getUserInfo().getPostName(), mine.postName.getText().toString());
        assertEquals("申请中1件", mine.mApplyTV.getText().toString());
        assertEquals("待审批2件", mine.mApprovalTV.getText().toString());
        // This user sees the scan entry and not the personal code entry.
        assertEquals(View.VISIBLE, mine.mScanCodeLayout.getVisibility());
        assertEquals(View.GONE, mine.mPersonCodeLayout.getVisibility());

        // A code with this type and an openid posts a drop-off record for that openid, shows a
        // success toast and then opens SuperviseDetailActivity; peek waits without taking the
        // intent.
        scan("{\"type\":\"Wx_UsER\",\"openid\":\"OPEN1\"}");
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("OPEN1", server.last("/garbageclassify/app/dumping/add").param("openid"));
        assertEquals("新增投递记录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(SuperviseDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A code with this type opens ReplenishmentActivity and passes vmCode as the code extra.
        scan("{\"type\":\"HwY_vEndIngMacHinE\",\"vmCode\":\"VM001\"}");
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent replenish = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReplenishmentActivity.class.getName(), replenish.getComponent().getClassName());
        assertEquals("VM001", replenish.getStringExtra("code"));
    }

    @Test
    public void unknownCodeAndCancelledScanOnlyTellTheUser() {
        // A text that is not one of the known codes only gets a toast, a cancelled scan likewise,
        // and no drop-off request is sent.
        scan("https://example.invalid/other");
        assertEquals("暂不支持此二维码", ShadowToast.getTextOfLatestToast());
        scan(null);
        assertEquals("您取消了扫码操作", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.last("/garbageclassify/app/dumping/add"));
    }
}
