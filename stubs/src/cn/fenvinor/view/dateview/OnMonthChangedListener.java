/*
 * Stand-in: a small replacement of the material calendar view library (and its wheel picker) that
 * the code uses under cn.fenvinor.view.dateview; no registry here serves it. Only the members the
 * callers use, written from those calls.
 */
package cn.fenvinor.view.dateview;

/** Told when the calendar shows another month; date is the first day of that month. */
public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
