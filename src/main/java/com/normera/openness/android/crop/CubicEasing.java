/*
 * Cubic easing curves that map time in [0, duration] onto start to start + end, so end is the
 * total change rather than the target.
 */
package com.normera.openness.android.crop;

public final class CubicEasing {

	public static float easeOut(float time, float start, float end, float duration) {

      return end * ((time = time / duration - 1) * time * time + 1) + start;
      
    }
	
	public static float easeIn(float time, float start, float end, float duration) {
        return end * (time /= duration) * time * time + start;
    }

    public static float easeInOut(float time, float start, float end, float duration) {

        // Time is rescaled to [0, 2]; in the second half it is shifted into [-1, 0] and eased out.
        if ((time /= duration / 2) < 1) return end / 2 * time * time * time + start;

        return end / 2 * ((time -= 2) * time * time + 2) + start;

    }


}
