/*
 * Stand-in: a small replacement of the material calendar view library (and its wheel picker) that
 * the code uses under cn.fenvinor.view.dateview; no registry here serves it. Only the members the
 * callers use, written from those calls.
 */
package cn.fenvinor.view.dateview;

import androidx.annotation.NonNull;

/** Told when the user taps a day. */
public interface OnDateChangedListener {
    void onDateChanged(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected);
}
