/*
 * Slides a view vertically by its own height with a TranslateAnimation: slide-up brings it from
 * one height below into place, slide-down moves it from place to one height below. The shorter
 * overloads fill in 300 ms and a null listener, and all end in the three-argument versions.
 */
package com.tordarel.idoto.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
    public static void selfSlideUpAnimation(View view) {
        selfSlideUpAnimation(view, 300);
    }
    public static void selfSlideUpAnimation(View view, long duration) {
        selfSlideUpAnimation(view, duration, null);
    }
    /**
     * Y runs from 1f to 0f of the view's own height: a view 200 px tall starts 200 px lower and
     * ends where it was laid out.
     */
    public static void selfSlideUpAnimation(View view, long duration, Animation.AnimationListener animationListener) {
        TranslateAnimation Tran = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);

        // A null listener is accepted; then no start, repeat or end callbacks fire.
        Tran.setAnimationListener(animationListener);
        Tran.setDuration(duration);
        Tran.setFillAfter(true);
        Tran.setFillEnabled(true);
        view.startAnimation(Tran);
    }

    public static void selfSlideDownAnimation(View view) {
        selfSlideDownAnimation(view, 300, null);
    }
    public static void selfSlideDownAnimation(View view, long duration) {
        selfSlideDownAnimation(view, duration, null);
    }
    /**
     * Y runs from 0f to 1f, and fill-after keeps the view drawn a full height lower once done,
     * though its layout bounds do not move.
     */
    public static void selfSlideDownAnimation(View view, long duration, Animation.AnimationListener animationListener) {
        TranslateAnimation Tran = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);

        Tran.setAnimationListener(animationListener);
        Tran.setDuration(duration);
        Tran.setFillAfter(true);
        Tran.setFillEnabled(true);
        view.startAnimation(Tran);
    }
}
