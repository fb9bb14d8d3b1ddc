/*
 * Checks where the splash screen leads: to LoginActivity with no stored login, and to MainActivity
 * with a stored login whose token the server accepts. When the stored token is replaced by
 * "stale", it leads back to LoginActivity. routeAfterSplash advances the main looper past the
 * splash's delayed work and waits for a started activity. The last test presses back and destroys
 * the splash first, after which the same delay must start nothing.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.normera.openness.android.TestSupport;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The splash routes by the cached login and the token check. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so that permission checks the splash makes are already met.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.DISABLE_KEYGUARD);
        TestSupport.server();
    }

    private String routeAfterSplash() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Advances the paused main looper 1600 ms so work the splash posted with a delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        final WelcomeActivity activity = controller.get();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // peek leaves the Intent in place; null means the wait ended with nothing started.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void noStoredLoginGoesToLogin() {
        assertEquals(LoginActivity.class.getName(), routeAfterSplash());
    }

    @Test
    public void acceptedTokenGoesToMain() {
        TestSupport.signIn(app, "13800000001");
        assertEquals(MainActivity.class.getName(), routeAfterSplash());
    }

    @Test
    public void refusedTokenGoesToLogin() {
        User user = TestSupport.signIn(app, "13800000001");
        // The changed token is written back under login_user, where the splash reads it and the
        // server refuses it.
        user.setUserToken("stale");
        SPUtils.putObject(app, "login_user", user);
        assertEquals(LoginActivity.class.getName(), routeAfterSplash());
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Back is pressed and the screen destroyed before the delay passes; afterwards nothing may
        // be started.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
    }
}
