/*
 * Draws an ImageView's picture clipped to a rounded rectangle the size of the view: onSizeChanged
 * rebuilds the clip path and onDraw applies it around the normal drawing.
 */
package com.tordarel.idoto.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Picture in a chat bubble: an ImageView whose picture is clipped to a rounded rectangle.
 */
public class BubbleImageView extends ImageView {
    private final Path mBubble = new Path();

    public BubbleImageView(Context context) {
        super(context);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 8 dp in pixels; e.g. density 2 gives a 16 px corner radius.
        float radius = 8 * getResources().getDisplayMetrics().density;
        // Reset so the old rectangle does not stay in the path after a resize.
        mBubble.reset();
        mBubble.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The clip must be set before super draws the picture, and restore removes it again so it
        // does not reach later drawing on the canvas.
        canvas.clipPath(mBubble);
        super.onDraw(canvas);
        canvas.restore();
    }
}
