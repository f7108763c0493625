// Stand-in for CalendarView's MonthView (com.haibin:calendarview, not served here): a six-week
// month page whose cells the subclass draws.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    @Override
    int rows() {
        return 6;
    }

    @Override
    void drawCell(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        boolean selectedDrawn = isSelected && onDrawSelected(canvas, calendar, x, y, false);
        onDrawText(canvas, calendar, x, y, false, selectedDrawn);
    }

    /** Draws the selection behind a cell; returning false leaves the cell's text unselected. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /** Draws the mark of a day that has a scheme (no day has one here). */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
