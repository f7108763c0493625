/*
 * Draws a column of index labels and turns a touch into a label. onDraw splits the height into
 * equal slots, one per label, and onTouchEvent maps the finger's y to the same slot, so the drawn
 * and picked positions agree. mSelected ties the two together: a touch sets it and highlights that
 * label, lifting the finger clears it, and setIndexItems resets it because the old slot may no
 * longer exist.
 */
package com.tordarel.idoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.tordarel.idoto.R;

/**
 * A–Z index bar beside a list: the letters stand in one column spread over the view's height;
 * touching or sliding over one reports it, once per letter reached.
 */
public class WaveSideBar extends View {

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }

    /**
     * These are the default labels, a leading symbol then A to Z and "#". setIndexItems replaces
     * the whole array.
     */
    private String[] mIndexItems = {"\u2606", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTextColor;
    private final int mSelectedColor;
    /**
     * -1 means no label is highlighted, since it matches no slot index.
     */
    private int mSelected = -1;
    private OnSelectIndexItemListener mListener;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextColor = ContextCompat.getColor(context, R.color.text_black_8);
        mSelectedColor = ContextCompat.getColor(context, R.color.colorPrimary);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The text is 12 sp, so it scales with the user's font size setting.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setIndexItems(String... indexItems) {
        mIndexItems = indexItems;
        mSelected = -1;
        invalidate();
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIndexItems.length == 0) {
            return;
        }
        float itemHeight = getHeight() / (float) mIndexItems.length;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // (ascent + descent) / 2 is the text's vertical middle relative to its baseline, and
        // ascent is negative. Subtracting it from the slot's middle centres each label in its
        // slot.
        float baseline = itemHeight / 2 - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < mIndexItems.length; i++) {
            mPaint.setColor(i == mSelected ? mSelectedColor : mTextColor);
            canvas.drawText(mIndexItems[i], getWidth() / 2f, i * itemHeight + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIndexItems.length == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // This finds the slot under the finger. In a 560 px bar with 28 labels, y = 300
                // gives 300 / 560 * 28 = 15. The clamp holds a y above the top or below the bottom
                // to the first or last label.
                int index = (int) (event.getY() / getHeight() * mIndexItems.length);
                index = Math.max(0, Math.min(mIndexItems.length - 1, index));
                // The listener is told only when the slot changes, so sliding within one label
                // reports it once.
                if (index != mSelected) {
                    mSelected = index;
                    invalidate();
                    if (mListener != null) {
                        mListener.onSelectIndexItem(mIndexItems[index]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSelected = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
