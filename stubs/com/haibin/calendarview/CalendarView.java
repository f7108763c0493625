// Stand-in for CalendarView (com.haibin:calendarview, not served here): pages of days drawn by the
// app's MonthView (or WeekView) subclass, named in the layout like the library's own attributes
// app:month_view / app:week_view (class names) and app:calendar_height (row height, default 56dp).
// It reports page changes and selections; days outside setRange cannot be selected.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.TimeZone;

public class CalendarView extends FrameLayout {

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private final Calendar mToday;
    private Calendar mMin = Calendar.of(1971, 1, 1);
    private Calendar mMax = Calendar.of(2055, 12, 31);
    /** First day of the shown page: the 1st of the month, or the Sunday of the week. */
    private Calendar mPage;
    private BaseView mPageView;
    private OnMonthChangeListener mMonthChangeListener;
    private OnCalendarSelectListener mSelectListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mToday = Calendar.of(java.util.Calendar.getInstance());
        String monthView = readString(context, attrs, "month_view");
        String weekView = readString(context, attrs, "week_view");
        String pageClass = monthView != null ? monthView : weekView;
        int itemHeight = readDimension(context, attrs, "calendar_height",
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics()));
        if (pageClass != null) {
            try {
                mPageView = (BaseView) context.getClassLoader().loadClass(pageClass).getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("CalendarView: cannot create " + pageClass, e);
            }
            mPageView.mHost = this;
            mPageView.mItemHeight = itemHeight;
            mPageView.mSelected = mToday;
            addView(mPageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        showPage(pageOf(mToday));
    }

    public int getCurYear() {
        return mToday.getYear();
    }

    public int getCurMonth() {
        return mToday.getMonth();
    }

    public int getCurDay() {
        return mToday.getDay();
    }

    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        mMin = Calendar.of(minYear, minYearMonth, minYearDay);
        mMax = Calendar.of(maxYear, maxYearMonth, maxYearDay);
        if (mPageView != null && mPageView.mSelected != null && !isInRange(mPageView.mSelected)) {
            mPageView.mSelected = null;
        }
        showPage(mPage);
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    /** Shows the previous month (or week), unless it lies wholly before the range. */
    public void scrollToPre(boolean smoothScroll) {
        // smoothScroll is ignored here and the page changes at once, unlike the library, which
        // animates the move to the previous page when it is true.
        Calendar previous = shift(mPage, -1);
        if (lastDayOf(previous).differ(mMin) >= 0) {
            changePage(previous);
        }
    }

    /** Shows the next month (or week), unless it lies wholly after the range. */
    public void scrollToNext(boolean smoothScroll) {
        // smoothScroll is ignored here and the page changes at once, unlike the library, which
        // animates the move to the next page when it is true.
        Calendar next = shift(mPage, 1);
        if (next.differ(mMax) <= 0) {
            changePage(next);
        }
    }

    /** Selects the day and shows its page; a day outside the range is ignored. */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar calendar = Calendar.of(year, month, day);
        if (!isInRange(calendar)) {
            return;
        }
        select(calendar, false);
    }

    void onCellClick(Calendar calendar) {
        if (!isInRange(calendar)) {
            if (mSelectListener != null) {
                mSelectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        select(calendar, true);
    }

    private void select(Calendar calendar, boolean isClick) {
        if (mPageView != null) {
            mPageView.mSelected = calendar;
        }
        changePage(pageOf(calendar));
        calendar.setCurrentMonth(isWeekMode() || calendar.getMonth() == mPage.getMonth());
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(calendar, isClick);
        }
    }

    private void changePage(Calendar page) {
        boolean monthChanged = mPage.getYear() != page.getYear() || mPage.getMonth() != page.getMonth();
        showPage(page);
        if (monthChanged && mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(page.getYear(), page.getMonth());
        }
    }

    private void showPage(Calendar page) {
        mPage = page;
        if (mPageView == null) {
            return;
        }
        java.util.Calendar c = utc(page);
        if (!isWeekMode()) {
            // six rows starting on the Sunday on or before the 1st
            c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY));
        }
        mPageView.mItems.clear();
        for (int i = 0; i < mPageView.rows() * 7; i++) {
            Calendar day = Calendar.of(c);
            day.setCurrentMonth(isWeekMode() || day.getMonth() == page.getMonth());
            mPageView.mItems.add(day);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        mPageView.requestLayout();
        mPageView.invalidate();
    }

    private boolean isWeekMode() {
        return mPageView instanceof WeekView;
    }

    private boolean isInRange(Calendar calendar) {
        return calendar.differ(mMin) >= 0 && calendar.differ(mMax) <= 0;
    }

    private Calendar pageOf(Calendar calendar) {
        java.util.Calendar c = utc(calendar);
        if (isWeekMode()) {
            c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY));
        } else {
            c.set(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return Calendar.of(c);
    }

    private Calendar shift(Calendar page, int pages) {
        java.util.Calendar c = utc(page);
        if (isWeekMode()) {
            c.add(java.util.Calendar.DAY_OF_MONTH, 7 * pages);
        } else {
            c.add(java.util.Calendar.MONTH, pages);
        }
        return Calendar.of(c);
    }

    private Calendar lastDayOf(Calendar page) {
        java.util.Calendar c = utc(shift(page, 1));
        c.add(java.util.Calendar.DAY_OF_MONTH, -1);
        return Calendar.of(c);
    }

    private static java.util.Calendar utc(Calendar calendar) {
        java.util.Calendar c = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(calendar.toMillis());
        return c;
    }

    /** The app's attribute of that name, looked up at run time: null when absent or undeclared. */
    private static String readString(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attrs == null || id == 0) {
            return null;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        try {
            return a.getString(0);
        } finally {
            a.recycle();
        }
    }

    private static int readDimension(Context context, AttributeSet attrs, String name, int defValue) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attrs == null || id == 0) {
            return defValue;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        try {
            return a.getDimensionPixelSize(0, defValue);
        } finally {
            a.recycle();
        }
    }
}
