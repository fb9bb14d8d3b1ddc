/*
 * Checks the phone change screen: it shows the signed-in number, sends a code to a new number and
 * submits it. It then returns to login with the task cleared and the stored user name emptied.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** Change the phone number with an SMS code, then sign in again. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPhoneActivityTest {

    @Test
    public void changePhoneGoesBackToLogin() {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer server = TestSupport.server();
        TestSupport.signIn(app, "13800000001");
        // userName is set before the screen is built; the shown old number is checked against it,
        // and the same key must read empty at the end.
        SPUtils.put(app, "userName", "13800000001");
        final ModifyPhoneActivity activity = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
        assertEquals("13800000001", ((TextView) activity.findViewById(R.id.old_phone)).getText().toString());

        ((EditText) activity.findViewById(R.id.modify_phone_edit)).setText("13800000066");
        activity.findViewById(R.id.send_button).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        ((EditText) activity.findViewById(R.id.modify_code)).setText("123456");
        activity.findViewById(R.id.modify_button).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Masking leaves only FLAG_ACTIVITY_CLEAR_TASK to compare, so other flags on the intent do
        // not matter.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // With x as the default, a removed key would not read as empty; the screen must leave an
        // empty string under userName.
        assertEquals("", SPUtils.get(app, "userName", "x"));
        // The modifyPhone request must carry the new number, not the old one.
        assertEquals("13800000066", server.last("/edenep/merchant/work/appEmployee/modifyPhone").param("phone"));
    }
}
