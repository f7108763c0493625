/*
 * Shows a date on three NumberPicker wheels and converts it between the Gregorian calendar and a
 * Chinese lunar calendar packed one int per year in LUNAR_INFO. mDate, a Gregorian Calendar, holds
 * the date: show() derives each wheel's range, labels and value from it in the current mode, and
 * onPicked() reads the wheels back, rebuilds mDate, calls show() again and then notifies the
 * listener. Lunar dates come from counting days from FIRST_DAY through the table's year and month
 * lengths, forward in toLunar and back in toGregorian.
 */
package com.tordarel.idoto.view.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.tordarel.idoto.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Date picker of three wheels (year, month, day) that shows the date either in the Gregorian or in
 * the Chinese lunar calendar, for years 1901 to 2099. Turning a wheel reports the new date.
 */
public class GregorianLunarCalendarView extends LinearLayout {

    /**
     * Called from onPicked only, so init and the mode switches set the wheels without reporting a
     * change.
     */
    public interface OnDateChangedListener {
        void onDateChanged(CalendarData calendarData);
    }

    /**
     * The picked date. getCalendar() is a Calendar set to the Gregorian date that also answers the
     * lunar year, month (1–12; a leap month answers its number) and day as fields 801, 802, 803.
     */
    public static class CalendarData {
        private final Calendar mCalendar;

        CalendarData(Calendar calendar) {
            mCalendar = calendar;
        }

        public Calendar getCalendar() {
            return mCalendar;
        }
    }

    /**
     * Gregorian calendar at the source's instant whose get also answers the three lunar fields;
     * the lunar date is computed once, from the source's own date fields, when it is built.
     */
    private static class LunarFieldsCalendar extends GregorianCalendar {
        private final int[] mLunar;

        LunarFieldsCalendar(Calendar date) {
            setTimeInMillis(date.getTimeInMillis());
            mLunar = toLunar(date);
        }

        @Override
        public int get(int field) {
            switch (field) {
                case 801:
                    return mLunar[0];
                case 802:
                    // Turns the month index into its number; e.g. in a year with leap month 4,
                    // index 4 gives -4 from monthOf and so 4 here.
                    return Math.abs(monthOf(mLunar[0], mLunar[1]));
                case 803:
                    return mLunar[2];
                default:
                    return super.get(field);
            }
        }
    }

    private static final int MIN_YEAR = 1901;
    private static final int MAX_YEAR = 2099;

    private final NumberPicker mYear;
    private final NumberPicker mMonth;
    private final NumberPicker mDay;
    /**
     * Starts at the current time, so the constructor's show() displays today until init is called.
     */
    private Calendar mDate = Calendar.getInstance();
    private boolean mLunar;
    private OnDateChangedListener mListener;

    public GregorianLunarCalendarView(Context context) {
        this(context, null);
    }

    public GregorianLunarCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GregorianLunarCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // The wheels must exist before show() runs, since it sets all three.
        mYear = addPicker(context);
        mMonth = addPicker(context);
        mDay = addPicker(context);
        show();
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        // Keeps the wheel's editable text field from taking focus, so turning it brings up no
        // keyboard.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // mYear is still unassigned while addPicker runs for it, but the listener only
                // fires later, when the field already holds the picker.
                onPicked(picker == mYear);
            }
        });
        // Width 0 with weight 1 gives each of the three wheels an equal share of the row.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void init(Calendar calendar) {
        // A copy, so later changes to the caller's Calendar do not move the picker.
        mDate = (Calendar) calendar.clone();
        show();
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        mListener = listener;
    }

    public void toGregorianMode() {
        mLunar = false;
        show();
    }

    public void toLunarMode() {
        mLunar = true;
        show();
    }

    /** Sets the wheels' ranges and values from mDate in the current mode. */
    private void show() {
        int year;
        int month;
        int day;
        int monthCount;
        int dayCount;
        String[] monthNames = null;
        if (mLunar) {
            int[] lunar = toLunar(mDate);
            year = lunar[0];
            month = lunar[1];
            day = lunar[2];
            // Lunar mode: the month wheel holds indexes into the year's 12 or 13 months, labelled
            // by number, with the leap month getting the leap-month string with its number.
            monthCount = monthCount(year);
            dayCount = monthDays(year, month);
            monthNames = new String[monthCount];
            for (int i = 0; i < monthCount; i++) {
                int m = monthOf(year, i);
                monthNames[i] = m > 0 ? String.valueOf(m)
                        : getContext().getString(R.string.views_lunar_leap_month, -m);
            }
        } else {
            year = mDate.get(Calendar.YEAR);
            month = mDate.get(Calendar.MONTH);
            day = mDate.get(Calendar.DAY_OF_MONTH);
            // Gregorian mode: the month wheel holds Calendar.MONTH (0–11) labelled 1–12, and the
            // day range is the month's real length.
            monthCount = 12;
            dayCount = mDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        set(mYear, MIN_YEAR, MAX_YEAR, null, year);
        set(mMonth, 0, monthCount - 1, monthNames == null ? numbers(1, 12) : monthNames, month);
        set(mDay, 1, dayCount, null, day);
    }

    private static void set(NumberPicker picker, int min, int max, String[] names, int value) {
        // Clearing the labels first means the new min and max are never paired with a label array
        // sized for the old range, e.g. 13 lunar month names when the new year has 12.
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(names);
        picker.setValue(value);
    }

    private static String[] numbers(int from, int to) {
        String[] names = new String[to - from + 1];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(from + i);
        }
        return names;
    }

    /** A wheel turned: the date becomes the wheels' date (the day kept within its month). */
    private void onPicked(boolean yearChanged) {
        int year = mYear.getValue();
        int month = mMonth.getValue();
        int day = mDay.getValue();
        if (mLunar) {
            if (yearChanged) {
                // the same month by number in the new year (a leap month that year lacks: its
                // ordinary month)
                int old = monthOf(toLunar(mDate)[0], month);
                List<Integer> months = new ArrayList<>();
                for (int i = 0; i < monthCount(year); i++) {
                    months.add(monthOf(year, i));
                }
                month = months.contains(old) ? months.indexOf(old) : months.indexOf(Math.abs(old));
            }
            // The day is clamped to the month's length, so day 30 picked into a 29-day month
            // becomes 29.
            mDate = toGregorian(year, month, Math.min(day, monthDays(year, month)));
        } else {
            Calendar date = (Calendar) mDate.clone();
            // Day 1 first keeps the month from overflowing while year and month change; e.g. day
            // 31 with February of a common year: getActualMaximum then sees February, gives 28,
            // and the day becomes 28.
            date.set(Calendar.DAY_OF_MONTH, 1);
            date.set(Calendar.YEAR, year);
            date.set(Calendar.MONTH, month);
            date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
            mDate = date;
        }
        // Redraws from mDate so the day range and, in lunar mode, the month list fit the new date.
        show();
        if (mListener != null) {
            // Each change gets a fresh LunarFieldsCalendar built from the new mDate.
            mListener.onDateChanged(new CalendarData(new LunarFieldsCalendar(mDate)));
        }
    }

    // ---- Chinese lunar calendar, lunar years 1900 to 2100 ----
    // One entry per lunar year: the low 4 bits are the leap month (0: none, else it follows that
    // month); bit 4 + i is set when the year's i-th month, counted in order with the leap month,
    // has 30 days rather than 29.
    private static final int[] LUNAR_INFO = {
            0x16d28, 0x07520, 0x0ea50, 0x164a5, 0x064b0, 0x0a9b0, 0x15564, 0x056a0, 0x0b590, 0x17522,
            0x07520, 0x1b256, 0x0b250, 0x0a4b0, 0x14ab5, 0x02ad0, 0x056b0, 0x0b693, 0x0da90, 0x1d927,
            0x0e920, 0x0d250, 0x1a4d6, 0x0a560, 0x02b60, 0x15b54, 0x06d40, 0x0ea90, 0x1e922, 0x0e920,
            0x0d266, 0x052b0, 0x0a570, 0x12b65, 0x0b5a0, 0x06d40, 0x0ec93, 0x07490, 0x16937, 0x0a930,
            0x052b0, 0x0a5b6, 0x0aad0, 0x056a0, 0x1b554, 0x0ba40, 0x0b490, 0x1a932, 0x0a950, 0x152d7,
            0x05360, 0x0aad0, 0x15aa5, 0x0db20, 0x0da40, 0x1d493, 0x0d4a0, 0x0a958, 0x0a970, 0x05560,
            0x0ab56, 0x0ad50, 0x06d20, 0x0ea54, 0x0ea50, 0x064a0, 0x0c973, 0x0a9b0, 0x155a7, 0x056a0,
            0x0b690, 0x17525, 0x0b520, 0x0b250, 0x164b4, 0x0a4b0, 0x14ab8, 0x02ad0, 0x056d0, 0x0b696,
            0x0da90, 0x0d920, 0x1d254, 0x0d250, 0x1a4da, 0x0a560, 0x02b60, 0x05b57, 0x06d50, 0x0ea90,
            0x1e925, 0x0e920, 0x0d260, 0x0a563, 0x0a570, 0x14d68, 0x035a0, 0x06d50, 0x0ec95, 0x07490,
            0x06930, 0x152b4, 0x052b0, 0x0a5b0, 0x155a2, 0x056a0, 0x1b557, 0x0ba40, 0x0b490, 0x1a935,
            0x0a950, 0x052d0, 0x0a6d4, 0x0ab50, 0x15aa9, 0x05d20, 0x0da50, 0x1d4a6, 0x0e4a0, 0x0c950,
            0x152e4, 0x05560, 0x0ab50, 0x15b22, 0x06d20, 0x0ea56, 0x0f250, 0x064a0, 0x0c975, 0x04ab0,
            0x055b0, 0x0ad63, 0x0b690, 0x1752b, 0x0b520, 0x0b250, 0x1a4b6, 0x0a4b0, 0x04ab0, 0x055b5,
            0x05ad0, 0x0b6a0, 0x1b522, 0x0d920, 0x1d257, 0x0d250, 0x0a550, 0x14ad5, 0x04b60, 0x05b50,
            0x0daa3, 0x0ec90, 0x1e928, 0x0e920, 0x0d260, 0x0a566, 0x0a570, 0x04d60, 0x06d54, 0x07550,
            0x07490, 0x0e933, 0x06930, 0x152b7, 0x052b0, 0x0a5b0, 0x155a5, 0x056a0, 0x0b650, 0x174a4,
            0x0b490, 0x1a958, 0x0a950, 0x052d0, 0x0aad6, 0x0ab50, 0x05aa0, 0x0ba54, 0x0da50, 0x0d4a0,
            0x1c953, 0x0c960, 0x194e7, 0x05560, 0x0ab50, 0x15b25, 0x06d20, 0x0ea50, 0x0e4a4, 0x068b0,
            0x0c978, 0x04ab0, 0x055b0, 0x0ad66, 0x0b6a0, 0x07520, 0x17254, 0x0b450, 0x0a8b0, 0x149b2,
            0x04ab0,
    };
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    /** Lunar 1900-01-01 fell on 1900-01-31. */
    private static final long FIRST_DAY = utcDay(1900, 0, 31);

    /**
     * Whole days since the epoch of a date read in UTC; clear() zeroes the time fields so the
     * millis are an exact multiple of DAY_MS and the division leaves no remainder, even for
     * negative values before the epoch.
     */
    private static long utcDay(int year, int month, int day) {
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(year, month, day);
        return utc.getTimeInMillis() / DAY_MS;
    }

    private static int monthCount(int year) {
        // Low 4 bits nonzero means the year has a leap month, making 13 months.
        return (LUNAR_INFO[year - 1900] & 0xf) == 0 ? 12 : 13;
    }

    /** Days of the i-th month of the year (counting the leap month in its place). */
    private static int monthDays(int year, int i) {
        return (LUNAR_INFO[year - 1900] >> (4 + i) & 1) == 1 ? 30 : 29;
    }

    /** Number (1–12) of the i-th month of the year, negative for the leap month. */
    private static int monthOf(int year, int i) {
        int leap = LUNAR_INFO[year - 1900] & 0xf;
        // Example with leap month 4: indexes 0–3 give 1–4, index 4 gives -4, and indexes 5–12 give
        // 5–12.
        if (leap == 0 || i < leap) {
            return i + 1;
        }
        return i == leap ? -leap : i;
    }

    /**
     * Total days of a lunar year: 12 or 13 months of 29 or 30 days each.
     */
    private static int yearDays(int year) {
        int days = 0;
        for (int i = 0; i < monthCount(year); i++) {
            days += monthDays(year, i);
        }
        return days;
    }

    /** {lunar year, index of the month in that year, day} of a Gregorian date. */
    private static int[] toLunar(Calendar date) {
        // Days from FIRST_DAY to the date's own calendar day, so its time of day and zone offset
        // play no part.
        long offset = utcDay(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH)) - FIRST_DAY;
        int year = 1900;
        // Whole lunar years are subtracted first, then whole months; what is left is the
        // zero-based day, e.g. FIRST_DAY itself gives offset 0 and so {1900, 0, 1}.
        while (offset >= yearDays(year)) {
            offset -= yearDays(year);
            year++;
        }
        int month = 0;
        while (offset >= monthDays(year, month)) {
            offset -= monthDays(year, month);
            month++;
        }
        return new int[]{year, month, (int) offset + 1};
    }

    private Calendar toGregorian(int year, int month, int day) {
        // Adds up the same year and month lengths that toLunar subtracts, starting from day - 1.
        long offset = day - 1;
        for (int y = 1900; y < year; y++) {
            offset += yearDays(y);
        }
        for (int i = 0; i < month; i++) {
            offset += monthDays(year, i);
        }
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        // Read back through UTC, matching utcDay, to get the Gregorian year, month and day of that
        // day number.
        utc.setTimeInMillis((FIRST_DAY + offset) * DAY_MS);
        // Cloning mDate keeps its time of day and zone; only the date fields change.
        Calendar date = (Calendar) mDate.clone();
        date.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        return date;
    }
}
