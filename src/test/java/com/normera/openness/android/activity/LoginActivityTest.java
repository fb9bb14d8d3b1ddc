/*
 * Runs LoginActivity under Robolectric with location, storage and phone-state permissions granted
 * and the BackendServer started. signIn builds the screen, fills phone and password and presses
 * login. Each test then checks where that led: MainActivity or PersonActivity depending on the
 * returned user, an error toast from the server, a local check that sends nothing, or picking a
 * saved account from the list filled from LoginDbUtil.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.db.LoginBean;
import com.normera.openness.android.db.LoginDbUtil;
import com.normera.openness.android.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** Sign in with phone and password, pick a recent account, a user with no project goes to PersonActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String LOGIN = "/edenep/merchant/work/appEmployee/login";

    private Application app;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so every test runs with these permissions in
        // place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        server = TestSupport.server();
    }

    private LoginActivity signIn(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.phoneNumber.setText(phone);
        activity.editPassWord.setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void rightPasswordOpensMainAndRemembersAccount() {
        final LoginActivity activity = signIn("13800000001", "123456");
        // Login completes asynchronously; peek leaves the intent queued so getNextStartedActivity
        // below can still take it.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        User user = SPUtils.getObject(app, "login_user", User.class);
        // The signed-in user is saved in shared preferences under login_user with project P001;
        // compare the account without a project in userWithoutProjectGoesToPersonScreen.
        assertEquals("P001", user.getUserInfo().getProjectCode());
        assertEquals("13800000001", server.last(LOGIN).param("account"));
        // The account is remembered in LoginDbUtil, but with its password stored as an empty
        // string.
        assertEquals("", LoginDbUtil.getInstance().queryLoginBy("13800000001").getPassword());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        final LoginActivity activity = signIn("13800000001", "bad");
        // Waits for any toast, since the error text comes from the backend's reply.
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyFieldIsCheckedOnScreen() {
        LoginActivity activity = signIn("13800000001", "");
        // The empty password is caught on screen before any request; idling the looper lets the
        // toast post.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.login_account_password_error), ShadowToast.getTextOfLatestToast());
        // Sleeps 300 ms so that any request, had one been made, would reach the backend before the
        // test checks there is none.
        TestSupport.sleep(300);
        assertNull(server.last(LOGIN));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void userWithoutProjectGoesToPersonScreen() {
        final LoginActivity activity = signIn("13800000003", "123456");
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(PersonActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recentAccountIsPicked() {
        // A saved login is what fills the recent-account list opened by phone_select.
        LoginBean bean = new LoginBean();
        bean.setPhone("13800000002");
        bean.setPassword("123456");
        LoginDbUtil.getInstance().saveOrUpdateLogin(bean);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        activity.findViewById(R.id.phone_select).performClick();
        LinearLayout list = activity.mPhoneLayout;
        assertEquals(View.VISIBLE, list.getVisibility());
        list.getChildAt(0).performClick();

        assertEquals("13800000002", ((EditText) activity.findViewById(R.id.login_ph_number)).getText().toString());
        // Choosing an entry copies its phone into the field and hides the list again.
        assertEquals(View.GONE, list.getVisibility());
    }
}
