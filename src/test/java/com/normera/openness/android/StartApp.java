/*
 * Drives one launch of the app under Robolectric and reports where it ends up. The single test
 * brings up the backend server and MQTT broker through TestSupport and grants the splash's
 * permissions. It launches WelcomeActivity with a launcher intent, moves the main looper's clock
 * forward, then builds whichever activity the splash started from that very intent. The resulting
 * window is walked by printTexts for its visible text and rendered at a fixed 720×1280 size.
 */
package com.normera.openness.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normera.openness.android.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The program's start, for the README's start command (left out of the normal test run): the
 * stand-ins come up, WelcomeActivity is launched as the launcher would, the splash runs through,
 * and the screen it lands on is printed with its visible texts and written to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // TestSupport.server() also clears the app's static singletons and sets the device id, so
        // it has to run before any activity is created.
        TestSupport.server();
        // Returns at once if something already listens on port 1883; otherwise it starts a broker
        // and waits up to 5 s for the port to open.
        TestSupport.broker();
        // the permissions the splash asks for, as granted at the prompt
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.BLUETOOTH, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.DISABLE_KEYGUARD);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        final Activity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // idleFor advances the paused main looper's clock by 1600 ms and runs the delayed posts
        // that fall due in that window; a plain idle() would run only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // The next start may follow a server reply arriving on another thread, so waitFor keeps
        // idling until a start is recorded, for up to 10 s. peek leaves the intent in place for
        // the get on the next line, which consumes it.
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screenClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // Building from the same intent keeps every extra the splash put into it.
        Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
        // A condition that is already true makes waitFor idle the main looper exactly once, so
        // tasks posted during setup run before the texts are read.
        TestSupport.waitFor(() -> true);

        System.out.println("Landed on: " + screenClass.getSimpleName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);

        int width = 720;
        int height = 1280;
        // EXACTLY specs force the decor view to 720×1280 whatever Robolectric's display size is,
        // so the bitmap and the layout match.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        // The view really draws into this bitmap because the class runs in NATIVE graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first. A view that is not VISIBLE returns before the recursion, so its
     * whole subtree is skipped.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Empty fields fall back to their hint, so an input box with no text still shows up in
            // the printout.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
