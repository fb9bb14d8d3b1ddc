/*
 * Stand-in for the Banner carousel library's OnBannerListener (not served by any registry):
 * told the position (0-based) of the image the user tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
