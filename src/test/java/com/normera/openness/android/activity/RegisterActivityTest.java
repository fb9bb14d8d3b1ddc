/*
 * Walks through registration with a new number. It requests an SMS code, fills the password and
 * code, and registers. It then builds RgeOrModSucessActivity from the captured intent, and that
 * page's login button hands the account to LoginActivity and finishes. Each request is checked
 * with server.last on its own path.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** Register with an SMS code, then the success page leads to the login screen with the new account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void registerShowsSuccessPage() {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer server = TestSupport.server();
        final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.register_phone_edit)).setText("13800000077");
        activity.findViewById(R.id.send_button).performClick();
        // The code request is answered asynchronously, so the test waits for its toast. The send
        // button is then disabled.
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.send_verifyCode_success), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.send_button).isEnabled());
        assertEquals("13800000077", server.last("/edenep/merchant/work/appEmployee/sendVerifyCode").param("mobilePhone"));

        ((EditText) activity.findViewById(R.id.register_password)).setText("pass77");
        ((EditText) activity.findViewById(R.id.register_code)).setText("123456");
        activity.findViewById(R.id.register_button).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity below
        // still returns it.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(RgeOrModSucessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("pass77", server.last("/edenep/merchant/work/appEmployee/employeeRegister").param("password"));

        // The page is built from the captured intent and shows the account and the password from
        // it.
        RgeOrModSucessActivity page = Robolectric.buildActivity(RgeOrModSucessActivity.class, success).setup().get();
        assertEquals("13800000077", ((TextView) page.findViewById(R.id.reg_acoount)).getText().toString());
        assertEquals("pass77", ((TextView) page.findViewById(R.id.reg_password)).getText().toString());
        page.findViewById(R.id.login_now).performClick();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // LoginActivity receives the new number in the userName extra.
        assertEquals("13800000077", login.getStringExtra("userName"));
        // The success page finishes itself after starting the login screen.
        assertTrue(page.isFinishing());
    }
}
