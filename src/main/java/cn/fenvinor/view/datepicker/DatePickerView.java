/*
 * Turns the three-list picker into a year/month/day picker covering 1970 to 2100, with "/"
 * separators. When the year or month list settles, the day range is recomputed for that month, the
 * day is clamped into it and the day list is scrolled back to it. Settling the day list only
 * records the day. The getters return the last settled values.
 */
package cn.fenvinor.view.datepicker;

import android.content.Context;
import android.util.AttributeSet;

public class DatePickerView extends ThreeListView {
    /**
     * These are defaults until the lists report; month is 1-based here, unlike Calendar.MONTH.
     */
    private int year = 1970, month = 1, day = 1, maxDay = 31;

    public DatePickerView(Context context) {
        super(context);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DatePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Day 31 in month 1 followed by a switch to month 2 of a non-leap year leaves day at 28 and
     * the day list at 1 to 28.
     */
    private void updateDayRange() {
        maxDay = getDaysInMonth(year, month);
        if (day > maxDay) {
            day = maxDay;
        }
        thirdAdapter.setRange(1, maxDay);
        thirdAdapter.notifyDataSetChanged();
    }

    private int getDaysInMonth(int year, int month) {
        switch (month) {
            case 1: // January
            case 3: // March
            case 5: // May
            case 7: // July
            case 8: // August
            case 10: // October
            case 12: // December
                return 31;
            case 4: // April
            case 6: // June
            case 9: // September
            case 11: // November
                return 30;
            case 2: // February
                return isLeapYear(year) ? 29 : 28;
            // Values outside 1 to 12 fall back to 30 days.
            default:
                return 30;
        }
    }

    private boolean isLeapYear(int year) {
        // Gregorian rule: 2000 is a leap year, and 1900 is not.
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    @Override
    protected void setupData() {
        // This runs from the base constructor, before this subclass's own fields are initialised,
        // so it may only touch the adapters and separators.
        firstAdapter.setRange(1970, 2100);
        secondAdapter.setRange(1, 12);
        thirdAdapter.setRange(1, 31);
        setSplitText("/");
    }

    @Override
    protected void onFirstListScrolled(int position) {
        year = firstAdapter.getItem(position);
        updateDayRange();
        // Re-selecting the stored day keeps the day list on the clamped day after its item count
        // changes.
        scrollToDay(day);
        super.onFirstListScrolled(position);
    }

    @Override
    protected void onSecondListScrolled(int position) {
        month = secondAdapter.getItem(position);
        updateDayRange();
        scrollToDay(day);
        super.onSecondListScrolled(position);
    }

    @Override
    protected void onThirdListScrolled(int position) {
        day = thirdAdapter.getItem(position);
        super.onThirdListScrolled(position);
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public void scrollToDay(int day) {
        this.day = day;
        // Jumps to maxDay * 65535 - 3 + day; for maxDay 30 and day 15 that is 1966062.
        int basePosition = maxDay * 65535;
        thirdList.setSelection(basePosition - 3 + day);
        // The short delay lets the list lay out rows for the new selection before the fading is
        // recomputed.
        thirdList.postDelayed(new Runnable() {
            @Override
            public void run() {
                thirdList.updateAlphaGetCenter();
            }
        }, 10);
    }

    @Override
    public void setSplitText(String splitText) {
        splitText1.setText(splitText);
        splitText2.setText(splitText);
    }
}
