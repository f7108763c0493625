/*
 * Keeps process-wide static display state and scales views from a reference layout size to the
 * real screen. Callers set the reference width, height and density first, then call
 * updateDisplayInfo with an Activity or Service. That call reads the real DisplayMetrics and
 * derives width, height and device scale rates, plus a flag saying whether any scaling is needed.
 * scaleView and scaleViewGroup then multiply text sizes, fixed layout sizes, padding and margins
 * by the device rate. Reference values set after updateDisplayInfo do not change the rates until
 * it is called again.
 */
package com.tordarel.idoto.activity.camera.util;

import android.app.Activity;
import android.app.Service;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DisplayManager
{
    private static final String LOG_TAG = "DisplayManger";

    /**
     * Defaults equal the reference values below, so until updateDisplayInfo runs every rate stays
     * 1.0 and mbNeedScaleView stays false.
     */
    private static int miDisplayWidth = 1280;
    private static int miDisplayHeight = 752;
    private static int miScreenOrientation = -1;

    private static float mfScreenDensity = 1.0f;

    private static int miReferenceMaxWidth = 1280;
    private static int miReferencedMaxHeight = 752;
    private static float mfReferencedScreenDensity = 1.0f;
    private static float mfReferencedFontDensity = 1.0f;
    private static float mfFountDensity = 1.0f;

    private static double mfWidthScaleRate = 1.0;
    private static double mfHeightScaleRate = 1.0;
    private static float mfDeviceScaleRate = 1.0f;

    private static boolean mbNeedScaleView = false;

    /**
     * Starts at 0, which is TypedValue.COMPLEX_UNIT_PX; every type other than COMPLEX_UNIT_DIP,
     * including this default, uses the first text size formula in scaleView.
     */
    private static int mTextSizeType;

    /**
     * Stores the layout size the UI was designed for; call this before updateDisplayInfo, because
     * the scale rates are computed only there.
     */
    public static void setReferenceMaxWidthHeight(final int iMaxWidth, final int iMaxHeight)
    {
        Log.i(LOG_TAG, "iMaxWidth = " + iMaxWidth + "  iMaxHeight = " + iMaxHeight);
        DisplayManager.miReferencedMaxHeight = iMaxHeight;
        DisplayManager.miReferenceMaxWidth = iMaxWidth;
    }

    public static void setReferencedDensity(final float fDensity)
    {
        Log.i(LOG_TAG, "fDensity = " + fDensity);
        DisplayManager.mfReferencedScreenDensity = fDensity;
    }

    private static void setReferencedScaledDensity(final float fDensity)
    {
        DisplayManager.mfReferencedFontDensity = fDensity;
    }

    public static int getDisplayWidth()
    {
        return miDisplayWidth;
    }

    public static int getDisplayHeight()
    {
        return miDisplayHeight;
    }

    /**
     * Maps a length in reference-width units proportionally onto the real display width, and
     * integer division truncates the result; for example 640 on a 1920-wide display with a 1280
     * reference gives 960. A non-positive reference width returns 0 and logs an error.
     */
    public static int getRealWidth(final int iRealWidth)
    {
        int iRealTmpWidth = 0;
        if (miReferenceMaxWidth > 0) {
            iRealTmpWidth = (iRealWidth * miDisplayWidth) / miReferenceMaxWidth;
        } else {
            Log.e(LOG_TAG, "Invalid miReferencedMaxWidth");
        }
        return iRealTmpWidth;
    }

    /**
     * Uses the same proportional mapping for heights, but a non-positive reference height returns
     * 0 without logging.
     */
    public static int getRealHeight(final int iRealHeight)
    {
        int iRealTmpHeight = 0;
        if (miReferencedMaxHeight > 0) {
            iRealTmpHeight = (iRealHeight * miDisplayHeight) / miReferencedMaxHeight;
        }
        return iRealTmpHeight;
    }

    public static int getScreenOrientation()
    {
        return miScreenOrientation;
    }

    /**
     * Reads metrics from the window's default display and stores the current orientation; a null
     * activity leaves all stored values unchanged.
     */
    public static void updateDisplayInfo(final Activity activity)
    {
        if (activity != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            miScreenOrientation = activity.getResources().getConfiguration().orientation;
            updateDisplayInfo(displayMetrics);
        }
    }

    /**
     * Takes metrics from the service's resources instead of a window; a null service leaves all
     * stored values unchanged.
     */
    public static void updateDisplayInfo(final Service service)
    {
        if (service != null) {
            DisplayMetrics displayMetrics = service.getResources().getDisplayMetrics();
            miScreenOrientation = service.getResources().getConfiguration().orientation;
            updateDisplayInfo(displayMetrics);
        }
    }

    private static void updateDisplayInfo(final DisplayMetrics displayMetrics)
    {
        miDisplayWidth = displayMetrics.widthPixels;
        miDisplayHeight = displayMetrics.heightPixels;

        mfScreenDensity = displayMetrics.density;
        mfFountDensity = displayMetrics.scaledDensity;

        // Scaling is needed when the pixel size, screen density or font density differs from the
        // reference; densities are compared with a 1e-3 tolerance so float noise does not count as
        // a difference.
        mbNeedScaleView = false;
        if ((miDisplayWidth != miReferenceMaxWidth)
                || (miDisplayHeight != miReferencedMaxHeight)
                || (Math.abs(mfScreenDensity - mfReferencedScreenDensity) > 1e-3)
                || (Math.abs(mfFountDensity - mfReferencedFontDensity) > 1e-3)) {
            mbNeedScaleView = true;
        }

        // Each rate divides the real pixel size by the reference size converted to this screen's
        // density. With a 1920x1080 display at density 2.0 and a 1280x752 reference at 1.0, the
        // width rate is 1920 / 2560 = 0.75 and the height rate is 1080 / 1504 ≈ 0.718. A
        // non-positive reference keeps the rate at 1.0.
        mfWidthScaleRate = 1.0;
        if (miReferenceMaxWidth > 0) {
            mfWidthScaleRate = (miDisplayWidth * 1.0f)
                    / ((miReferenceMaxWidth * mfScreenDensity) / mfReferencedScreenDensity);
        }

        mfHeightScaleRate = 1.0;
        if (miReferencedMaxHeight > 0) {
            mfHeightScaleRate = (miDisplayHeight * 1.0)
                    / ((miReferencedMaxHeight * mfScreenDensity) / mfReferencedScreenDensity);
        }

        // Takes the smaller of the two rates, so scaled content does not exceed either dimension;
        // in the example above that is about 0.718. A rate within 1e-3 of 1.0 turns scaling off
        // even when the sizes differ.
        mfDeviceScaleRate = (float) ((mfWidthScaleRate < mfHeightScaleRate)
                ? mfWidthScaleRate : mfHeightScaleRate);
        if (Math.abs(mfDeviceScaleRate - 1.0) <= 1e-3) {
            mbNeedScaleView = false;
        }
    }

    /**
     * Scales one view in place by fScaleRate. It does nothing unless updateDisplayInfo found that
     * scaling is needed and the rate is above 1e-3. Values are multiplied on every call, so
     * scaling the same view twice compounds the rate.
     */
    public static void scaleView(final View view, final float fScaleRate)
    {
        if (mbNeedScaleView) {
            if (view != null) {
                if (fScaleRate > 1e-3) {
                    if (view instanceof TextView) {
                        TextView textView = (TextView)view;
                        // getTextSize returns pixels while setTextSize(float) takes scaled pixels,
                        // so the scaled pixel size is divided by the font density; with
                        // COMPLEX_UNIT_DIP it is also multiplied by the screen density.
                        float fNewTextSize = (textView.getTextSize() * fScaleRate) / mfFountDensity;
                        if (mTextSizeType == TypedValue.COMPLEX_UNIT_DIP) {
                            fNewTextSize = (textView.getTextSize() * fScaleRate) * mfScreenDensity / mfFountDensity;
                        }
                        textView.setTextSize(fNewTextSize);
                    }

                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams != null) {
                        // WRAP_CONTENT and MATCH_PARENT are negative sentinel values and must not
                        // be multiplied. Fixed sizes are rounded to the nearest integer by adding
                        // 0.5, so 100 at rate 0.718 becomes 72.
                        if ((layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT)
                                && (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT)) {
                            layoutParams.width = (int)(layoutParams.width * fScaleRate + 0.5f);
                        }

                        if ((layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT)
                                && (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT)) {
                            layoutParams.height = (int)(layoutParams.height * fScaleRate + 0.5f);
                        }

                        // Padding is rounded the same way, and it is scaled only when the view has
                        // layout params.
                        view.setPadding((int)(view.getPaddingLeft() * fScaleRate + 0.5f),
                                (int)(view.getPaddingTop() * fScaleRate + 0.5f),
                                (int)(view.getPaddingRight() * fScaleRate + 0.5f),
                                (int)(view.getPaddingBottom() * fScaleRate + 0.5f));

                        // Margins are scaled only when the layout params are MarginLayoutParams.
                        // Margins are truncated, not rounded like sizes and padding.
                        ViewGroup.MarginLayoutParams marginLayoutParams = (layoutParams instanceof ViewGroup.MarginLayoutParams)
                                ? (ViewGroup.MarginLayoutParams)layoutParams : null;
                        if (marginLayoutParams != null) {
                            marginLayoutParams.leftMargin = (int)(marginLayoutParams.leftMargin * fScaleRate);
                            marginLayoutParams.rightMargin = (int)(marginLayoutParams.rightMargin * fScaleRate);
                            marginLayoutParams.topMargin = (int)(marginLayoutParams.topMargin * fScaleRate);
                            marginLayoutParams.bottomMargin = (int)(marginLayoutParams.bottomMargin * fScaleRate);
                        }
                    }
                }
            }
        }
    }

    public static float getScreenDensity()
    {
        return mfScreenDensity;
    }

    public static double getWidthScaleRate()
    {
        return mfWidthScaleRate;
    }

    public static double getHeightScaleRate()
    {
        return mfHeightScaleRate;
    }

    public static void setTextSizeType(final int iType)
    {
        DisplayManager.mTextSizeType = iType;
    }

    /**
     * Walks the hierarchy depth-first: each child is scaled with the device rate, then child
     * groups are descended into. The group passed in is not itself scaled and must not be null.
     */
    public static void scaleViewGroup(final ViewGroup viewGroup)
    {
        int iCount = viewGroup.getChildCount();
        for (int i = 0; i < iCount; i++) {
            View viewTmp = viewGroup.getChildAt(i);
            scaleView(viewTmp);
            if (viewTmp instanceof ViewGroup) {
                scaleViewGroup((ViewGroup)viewTmp);
            }
        }
    }

    /**
     * Applies the device rate computed by the last updateDisplayInfo call; a null view is only
     * logged.
     */
    public static void scaleView(final View view)
    {
        if (view != null) {
            scaleView(view, mfDeviceScaleRate);
        } else {
            Log.e(LOG_TAG, "VIEW IS NULL");
        }
    }

    public static int getDipValueByPX(int iPX)
    {
        return iPX;
    }
}
