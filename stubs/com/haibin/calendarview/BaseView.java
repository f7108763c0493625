// Stand-in for CalendarView's BaseView (com.haibin:calendarview, not served here): the cells of one
// page (a month or a week), their size and the tap on a cell.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {
    protected int mItemWidth;
    protected int mItemHeight;

    final List<Calendar> mItems = new ArrayList<>();
    Calendar mSelected;
    CalendarView mHost;
    private float mDownX;
    private float mDownY;

    BaseView(Context context) {
        super(context);
    }

    abstract int rows();

    abstract void drawCell(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, rows() * mItemHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemWidth = w / 7;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            drawCell(canvas, calendar, (i % 7) * mItemWidth, (i / 7) * mItemHeight, calendar.sameDay(mSelected));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (mItemWidth > 0 && mItemHeight > 0) {
                    int column = (int) (mDownX / mItemWidth);
                    int row = (int) (mDownY / mItemHeight);
                    int index = row * 7 + column;
                    if (column < 7 && index >= 0 && index < mItems.size() && mHost != null) {
                        performClick();
                        mHost.onCellClick(mItems.get(index));
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
