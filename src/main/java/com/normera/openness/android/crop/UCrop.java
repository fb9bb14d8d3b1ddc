package com.normera.openness.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts a crop screen for an image and reads its result. The screen gets the source and
 * destination Uris as extras, writes the cropped image to the destination and returns it under
 * EXTRA_OUTPUT_URI with RESULT_OK, to the caller's onActivityResult with REQUEST_CROP.
 */
public class UCrop {

    public static final int REQUEST_CROP = 69;

    public static final String EXTRA_INPUT_URI = "com.normera.openness.android.crop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.normera.openness.android.crop.OutputUri";

    private final Uri source;
    private final Uri destination;
    private Class<? extends Activity> targetActivity;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withTargetActivity(Class<? extends Activity> targetActivity) {
        this.targetActivity = targetActivity;
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, targetActivity);
        intent.putExtra(EXTRA_INPUT_URI, source);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * The cropped image's Uri, or null when the result holds none.
     */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }
}
