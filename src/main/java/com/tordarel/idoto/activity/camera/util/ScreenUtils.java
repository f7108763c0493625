/*
 * Reads the screen width and height in pixels from the application context's display metrics on
 * each call.
 */
package com.tordarel.idoto.activity.camera.util;

import android.util.DisplayMetrics;

import com.tordarel.idoto.application.MFKJApplication;

public class ScreenUtils {

    private ScreenUtils() {
        // Throwing here prevents instantiation even through reflection, so the class holds only
        // static helpers.
        throw new AssertionError();
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        DisplayMetrics displayMetrics = MFKJApplication.getContext().getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight() {
        DisplayMetrics displayMetrics = MFKJApplication.getContext().getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

}
