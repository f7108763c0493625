/*
 * Draws a centred row of page dots. setIndicatorCount changes how many dots there are and asks for
 * a new layout because the width depends on the count. setCurIndicatorIndex only repaints.
 * onMeasure and onDraw use the same 2n - 1 dot-width span, so the drawn row matches the measured
 * size.
 */
package com.tordarel.idoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.tordarel.idoto.R;

/**
 * Page dots under a ViewPager: one dot per page in a row, the current page's dot in the primary
 * colour.
 */
public class IndicatorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDot;
    private final int mColor;
    private final int mCurColor;
    private int mCount;
    private int mCurIndex;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The dot diameter and each gap are 6 dp, turned into pixels by the screen density.
        mDot = 6 * getResources().getDisplayMetrics().density;
        mColor = ContextCompat.getColor(context, R.color.views_indicator);
        mCurColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    public void setIndicatorCount(int count) {
        mCount = count;
        requestLayout();
        invalidate();
    }

    public void setCurIndicatorIndex(int index) {
        mCurIndex = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // dots and gaps of one dot's size: n dots take 2n - 1 dot widths
        int width = (int) (Math.max(0, 2 * mCount - 1) * mDot) + getPaddingLeft() + getPaddingRight();
        int height = (int) mDot + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This is the left edge that centres the row. With 3 dots of 12 px in a 100 px view, the
        // span is 60 px and start is 20.
        float start = (getWidth() - Math.max(0, 2 * mCount - 1) * mDot) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurIndex ? mCurColor : mColor);
            // Dot i's centre lies 2i diameters after start plus one radius, so every dot is
            // followed by an equal gap. An index outside 0 to count - 1 leaves all dots in the
            // normal colour.
            canvas.drawCircle(start + 2 * i * mDot + mDot / 2, cy, mDot / 2, mPaint);
        }
    }
}
