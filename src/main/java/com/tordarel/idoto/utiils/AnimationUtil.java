/*
 * Slides a view vertically by its own height using a TranslateAnimation: the up variants move it
 * from one height below its place into its place, and the down variants from its place to one
 * height below. The shorter overloads default to 300 ms and no listener.
 */
package com.tordarel.idoto.utiils;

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

    public static void selfSlideUpAnimation(View view, long duration, Animation.AnimationListener listener) {
        // Y runs from 1.0 to 0.0 of the view's own height, so a 200 px tall view starts 200 px
        // lower and ends in place.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setAnimationListener(listener);
        animation.setDuration(duration);
        //将动画保持到view显示的时长
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        view.startAnimation(animation);
    }

    public static void selfSlideDownAnimation(View view) {
        selfSlideDownAnimation(view, 300, null);
    }

    public static void selfSlideDownAnimation(View view, long duration) {
        selfSlideDownAnimation(view, duration, null);
    }

    public static void selfSlideDownAnimation(View view, long duration, Animation.AnimationListener listener) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setAnimationListener(listener);
        animation.setDuration(duration);
        //将动画保持到view显示的时长
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        view.startAnimation(animation);
    }
}
