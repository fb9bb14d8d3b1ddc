/*
 * Drives PersonInformationActivity for two accounts. setUp only starts the BackendServer, and each
 * test signs in its own account. Save posts to the employee edit path. On success the screen shows
 * a toast, finishes and updates the user stored under "login_user". An account without a known
 * gender must pick one first. A user whose stored token is refused is sent to LoginActivity with
 * the task cleared.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** Edit my profile; also the net layer's refused-token path (error_no -102 -> back to LoginActivity). */
@RunWith(RobolectricTestRunner.class)
public class PersonInformationActivityTest {
    private static final String EDIT = "/edenep/merchant/work/appEmployee/edit";

    private Application app;
    private BackendServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.server();
    }

    @Test
    public void savesFamilyPhone() {
        TestSupport.signIn(app, "13800000001");
        final PersonInformationActivity activity = Robolectric.buildActivity(PersonInformationActivity.class).setup().get();
        // The name field is disabled, yet its value "张三" still goes out in the edit request below.
        assertFalse(activity.findViewById(R.id.information_name).isEnabled());
        assertEquals("男", ((TextView) activity.findViewById(R.id.information_gender)).getText().toString());

        ((EditText) activity.findViewById(R.id.information_family)).setText("13900000009");
        activity.findViewById(R.id.information_save).performClick();
        // The screen finishes only after the edit reply, so the toast, the request and the stored
        // user are checked after this wait.
        TestSupport.waitFor(activity::isFinishing);

        assertEquals(app.getString(R.string.person_info_success), ShadowToast.getTextOfLatestToast());
        assertEquals("13900000009", server.last(EDIT).param("familyPhone"));
        assertEquals("张三", server.last(EDIT).param("employeeName"));
        // The user stored through SPUtils now carries the new family phone, so later reads of
        // "login_user" see the edit.
        assertEquals("13900000009", SPUtils.getObject(app, "login_user", User.class).getUserInfo().getFamilyPhone());
    }

    @Test
    public void genderMustBeChosenWhenUnknown() {
        TestSupport.signIn(app, "13800000003");
        final PersonInformationActivity activity = Robolectric.buildActivity(PersonInformationActivity.class).setup().get();
        // For 13800000003 the gender choice shows as a radio group. Save is refused with a toast
        // until a gender is picked.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gender_group).getVisibility());

        activity.findViewById(R.id.information_save).performClick();
        assertEquals(app.getString(R.string.person_gender_error), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.gender_woman).performClick();
        activity.findViewById(R.id.information_save).performClick();
        TestSupport.waitFor(activity::isFinishing);
        // Picking gender_woman sends gender "2".
        assertEquals("2", server.last(EDIT).param("gender"));
    }

    @Test
    public void refusedTokenGoesBackToLogin() {
        User user = TestSupport.signIn(app, "13800000001");
        // The altered user is written back to "login_user" before the activity is built, so the
        // edit request carries the token "stale".
        user.setUserToken("stale");
        SPUtils.putObject(app, "login_user", user);
        final PersonInformationActivity activity = Robolectric.buildActivity(PersonInformationActivity.class).setup().get();

        activity.findViewById(R.id.information_save).performClick();
        // The login intent is started from the application, so it is read from shadowOf(app)
        // rather than from the activity. The wait needs both that intent and the toast.
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null && ShadowToast.getLatestToast() != null);

        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The CLEAR_TASK flag removes the screens beneath login from the task.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(app.getString(R.string.login_timeout), ShadowToast.getTextOfLatestToast());
        // The edit screen does not finish itself on this path; only the login intent's flags take
        // it away.
        assertFalse(activity.isFinishing());
    }
}
