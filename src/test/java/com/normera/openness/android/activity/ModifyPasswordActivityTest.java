/*
 * Checks the password reset screen against the stub backend without signing in: a phone number and
 * a code request, then a new password and code, lead to the success screen carrying the new
 * password.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** Reset the password with an SMS code, then the success page. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {

    @Test
    public void resetPasswordShowsSuccessPage() {
        BackendServer server = TestSupport.server();
        final ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.modify_phone_edit)).setText("13800000004");
        activity.findViewById(R.id.send_button).performClick();
        // The code request counts as answered once any toast appears; the send button must then be
        // disabled.
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(activity.findViewById(R.id.send_button).isEnabled());

        ((EditText) activity.findViewById(R.id.modify_password)).setText("newpass");
        ((EditText) activity.findViewById(R.id.modify_code)).setText("123456");
        activity.findViewById(R.id.modify_button).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(RgeOrModSucessActivity.class.getName(), success.getComponent().getClassName());
        // A default of true makes this fail if the extra is missing, so the screen must put false
        // explicitly.
        assertFalse(success.getBooleanExtra("is_from_rge", true));
        assertEquals("newpass", success.getStringExtra("userPassword"));
        // The password the modifyPwd request carried must match the one typed.
        assertEquals("newpass", server.last("/edenep/merchant/work/appEmployee/modifyPwd").param("password"));
    }
}
