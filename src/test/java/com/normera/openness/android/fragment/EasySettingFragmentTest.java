/*
 * Checks the settings page of the easy app, added to an easy main activity after sign-in with
 * is_easy_app set. One test switches to the full app and the other logs out through the confirm
 * dialog. Both check the activity started next, the state the action changes, and that the host is
 * finishing.
 */
package com.normera.openness.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.activity.EasyMainActivity;
import com.normera.openness.android.activity.LoginActivity;
import com.normera.openness.android.activity.MainActivity;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Easy settings show the user and switch to the full app or log out. */
@RunWith(RobolectricTestRunner.class)
public class EasySettingFragmentTest {

    private Application app;
    private EasyMainActivity host;
    private EasySettingFragment setting;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.server();
        TestSupport.signIn(app, "13800000001");
        SPUtils.put(app, "is_easy_app", true);
        host = Robolectric.buildActivity(EasyMainActivity.class).setup().get();
        // The fragment is added by tag with no container, and commitNow runs the transaction at
        // once so its view exists right after setUp.
        setting = new EasySettingFragment();
        host.getSupportFragmentManager().beginTransaction().add(setting, "setting").commitNow();
    }

    @Test
    public void switchesToTheFullApp() {
        assertEquals("张三", ((TextView) setting.getView().findViewById(R.id.login_name)).getText().toString());
        assertEquals("环卫作业中心", ((TextView) setting.getView().findViewById(R.id.manager)).getText().toString());
        setting.getView().findViewById(R.id.handle_button).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The preference is read with a default of true, so the test passes only if it was really
        // written as false.
        assertEquals(false, SPUtils.getShared(app).getBoolean("is_easy_app", true));
        assertTrue(host.isFinishing());
    }

    @Test
    public void logsOutAfterConfirming() {
        setting.getView().findViewById(R.id.logout).performClick();
        // The logout click shows a confirm dialog, and the test clicks its OK view to go on.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_ok_text).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The stored user is removed at logout, so reading login_user gives null.
        assertNull(SPUtils.getObject(app, "login_user", User.class));
        assertTrue(host.isFinishing());
    }
}
