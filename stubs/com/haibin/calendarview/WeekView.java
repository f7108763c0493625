// Stand-in for CalendarView's WeekView (com.haibin:calendarview, not served here): a one-week page
// whose cells the subclass draws.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    @Override
    int rows() {
        return 1;
    }

    @Override
    void drawCell(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        boolean selectedDrawn = isSelected && onDrawSelected(canvas, calendar, x, false);
        onDrawText(canvas, calendar, x, false, selectedDrawn);
    }

    /** Draws the selection behind a cell; returning false leaves the cell's text unselected. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    /** Draws the mark of a day that has a scheme (no day has one here). */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);
}
