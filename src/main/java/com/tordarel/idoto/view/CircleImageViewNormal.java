/*
 * Clips an ImageView's drawing to a circle. onSizeChanged rebuilds the circular path each time the
 * view's size changes, and onDraw draws the picture inside that clip.
 */
package com.tordarel.idoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round avatar: an ImageView whose picture is clipped to the largest circle that fits the view.
 */
public class CircleImageViewNormal extends ImageView {
    private final Path mCircle = new Path();

    public CircleImageViewNormal(Context context) {
        super(context);
    }

    public CircleImageViewNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageViewNormal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCircle.reset();
        // The centre is the view's middle and the radius is half the shorter side. A 120 by 80
        // view gets radius 40, so the circle touches the top and bottom edges.
        mCircle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the clip from reaching whatever else is drawn on this canvas
        // afterwards.
        canvas.save();
        canvas.clipPath(mCircle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
