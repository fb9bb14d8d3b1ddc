/*
 * Stand-in for the Banner carousel library's Transformer (not served by any registry): how a
 * page moves while the carousel turns to the next one. Tablet tilts the pages about their
 * vertical middle line as they slide, like a tablet turned in the hand.
 */
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class Transformer implements ViewPager.PageTransformer {

    public static final Transformer Tablet = new Transformer() {
        @Override
        public void transformPage(View page, float position) {
            float rotation = (position < 0 ? 30f : -30f) * Math.abs(Math.max(-1f, Math.min(1f, position)));
            page.setPivotX(page.getWidth() * 0.5f);
            page.setPivotY(page.getHeight() * 0.5f);
            page.setRotationY(rotation);
        }
    };
}
