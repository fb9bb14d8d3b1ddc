/*
 * Tests SettingsActivity. setUp only starts the BackendServer, and open signs in the chosen
 * account before building a new activity. Values are read straight from the SharedPreferences that
 * SPUtils.getShared returns and from the stored user. The tests check what each setting writes as
 * well as what the screen shows. confirm presses a button on the latest dialog, which must be the
 * one the previous tap opened.
 */
package com.normera.openness.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normera.openness.android.R;
import com.normera.openness.android.TestSupport;
import com.normera.openness.android.bean.User;
import com.normera.openness.android.service.FloatingService;
import com.normera.openness.android.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** Settings switches, voice mode, clear cache, simple mode and log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.server();
    }

    /**
     * Sign-in comes first because the screen depends on the signed-in user. For example, the
     * simple-mode switch shows for 13800000002 but not for 13800000001.
     */
    private SettingsActivity open(String account) {
        TestSupport.signIn(app, account);
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Looks the button up on the dialog itself and throws if no dialog has been shown.
     */
    private static void confirm(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
    }

    @Test
    public void switchesAndVoiceModeAreStored() {
        SharedPreferences prefs = SPUtils.getShared(app);
        // commit writes the value synchronously, so the screen built next already reads voice type
        // 2.
        prefs.edit().putInt("voice_type", 2).commit();
        SettingsActivity activity = open("13800000001");

        activity.findViewById(R.id.settings_voice_off).performClick();
        // The getter's default is 0, so a pass proves the tap wrote 1. The icon is checked by the
        // resource it was created from.
        assertEquals(1, prefs.getInt("event_turn_off", 0));
        assertEquals(R.drawable.swith_close,
                shadowOf(((ImageView) activity.findViewById(R.id.settings_voice_off_text)).getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.settings_ppt_off).performClick();
        assertEquals(1, prefs.getInt("ppt_turn_off", 0));

        // With overlays allowed, the float switch starts FloatingService.
        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.settings_float_off).performClick();
        Intent started;
        // Other services may be queued from start-up, so the queue is drained until
        // FloatingService shows up or the queue is empty. A null result means it was never
        // started.
        do {
            started = shadowOf(activity).getNextStartedService();
        } while (started != null && !FloatingService.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull(started);

        activity.findViewById(R.id.settings_voice_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.voice_button_single).performClick();
        confirm(R.id.ok_text);
        // The getter's default is 2, the preset value, so a pass proves that choosing single and
        // pressing OK wrote 1.
        assertEquals(1, prefs.getInt("voice_type", 2));
        assertEquals(app.getString(R.string.settings_voice_single),
                ((TextView) activity.findViewById(R.id.settings_voice_text)).getText().toString());
    }

    @Test
    public void fontSizeIsStoredAndDrawsTheScreensOpenedAfterwards() {
        SharedPreferences prefs = SPUtils.getShared(app);
        SettingsActivity activity = open("13800000001");
        TextView font = activity.findViewById(R.id.settings_font_text);
        activity.findViewById(R.id.settings_font_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.font_button_large).performClick();
        // Cancel after picking large must write nothing: there is no "font" key, and the label
        // stays "中".
        confirm(R.id.font_cancel_text);
        assertFalse(prefs.contains("font"));
        assertEquals("中", font.getText().toString());

        activity.findViewById(R.id.settings_font_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.font_button_large).performClick();
        confirm(R.id.font_ok_text);
        // OK stores a scale of exactly 1.2f, and the label becomes "大".
        assertEquals(1.2f, prefs.getFloat("font", 1.0f), 0f);
        assertEquals("大", font.getText().toString());

        // A screen built afterwards picks up the stored scale in its configuration. Its label's
        // text size is about 1.2 times that of the first screen, within 0.05, so the scale reaches
        // the drawn text.
        SettingsActivity next = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(1.2f, next.getResources().getConfiguration().fontScale, 0f);
        TextView nextFont = next.findViewById(R.id.settings_font_text);
        assertEquals("大", nextFont.getText().toString());
        assertEquals(1.2f, nextFont.getTextSize() / font.getTextSize(), 0.05f);
    }

    @Test
    public void aTapOnTheWordBackClosesTheScreen() {
        SettingsActivity activity = open("13800000001");
        // Running the main looper first finishes layout, so the word's position and size below are
        // real.
        shadowOf(Looper.getMainLooper()).idle();
        // The word is the child at index 1 of the back image's parent. The test taps the word, not
        // the image.
        TextView word = (TextView) ((ViewGroup) activity.findViewById(R.id.back_image).getParent()).getChildAt(1);
        assertEquals("返回", word.getText().toString());
        int[] at = new int[2];
        word.getLocationInWindow(at);
        // Centre of the word in window coordinates. For example, a word at x 10 and 40 wide gives
        // x 30.
        float x = at[0] + word.getWidth() / 2f;
        float y = at[1] + word.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down at the centre and an up 50 ms later go through the normal touch path instead of
        // performClick. This checks that the word itself takes the tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstTapOnTheAlarmSwitchTurnsItOn() {
        SharedPreferences prefs = SPUtils.getShared(app);
        SettingsActivity activity = open("13800000001");
        ImageView icon = activity.findViewById(R.id.settings_alarm_text);
        // The alarm starts switched off, with the icon showing swith_close.
        assertEquals(R.drawable.swith_close, shadowOf(icon.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.settings_alarm_layout).performClick();
        // The getter's default is 1, so a pass proves the first tap wrote 0. The icon switches to
        // swith_open.
        assertEquals(0, prefs.getInt("alarm_turn_off", 1));
        assertEquals(R.drawable.swith_open, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void clearCacheAsksFirst() {
        SettingsActivity activity = open("13800000001");
        activity.findViewById(R.id.settings_cache_layout).performClick();
        // The cache is cleared only after OK on the confirm dialog, which is followed by the
        // success toast.
        confirm(R.id.dialog_ok_text);
        assertEquals(app.getString(R.string.cache_success_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void simpleModeOnlyForResponsibilityOne() {
        // 13800000001 does not get the switch, while 13800000002 does.
        assertEquals(View.GONE, open("13800000001").findViewById(R.id.settings_swith).getVisibility());
        SettingsActivity activity = open("13800000002");
        View swith = activity.findViewById(R.id.settings_swith);
        assertEquals(View.VISIBLE, swith.getVisibility());

        swith.performClick();
        assertEquals(EasyMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The switch opens EasyMainActivity and stores is_easy_app as true.
        assertEquals(true, SPUtils.get(app, "is_easy_app", false));
    }

    @Test
    public void logOutClearsUserAndOpensLogin() {
        SettingsActivity activity = open("13800000001");
        activity.findViewById(R.id.settings_loginout).performClick();
        // Logging out happens only after OK on the confirm dialog.
        confirm(R.id.dialog_ok_text);

        // After logout the stored user is gone, so getObject returns null. The login screen opens
        // and settings finishes.
        assertNull(SPUtils.getObject(app, "login_user", User.class));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.loginout_success_text), ShadowToast.getTextOfLatestToast());
    }
}
