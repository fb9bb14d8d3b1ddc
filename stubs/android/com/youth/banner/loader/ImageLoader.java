/*
 * Stand-in for the Banner carousel library's ImageLoader (not served by any registry): the app
 * extends it to put one of the images given to Banner.setImages into a page's ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
