/*
 * Stand-in: a small replacement of the material calendar view library (and its wheel picker) that
 * the code uses under cn.fenvinor.view.dateview; no registry here serves it. Only the members the
 * callers use, written from those calls.
 */
package cn.fenvinor.view.dateview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Month calendar: a header with the month and previous/next buttons, a row of week day labels
 * (Sunday first) and six rows of days. One day at a time is selected; a tap on a day selects it and
 * tells the OnDateChangedListener, days before the minimum date can't be tapped. Selecting or
 * showing a date from code tells no one, except that a change of the month shown is reported.
 */
public class MaterialCalendarView extends LinearLayout {
    private static final int SELECTED_COLOR = 0xff3399ff;
    private static final int TEXT_COLOR = 0xff333333;
    private static final int DISABLED_COLOR = 0xffcccccc;

    private final TextView titleView;
    private final TextView[] weekDayViews = new TextView[7];
    private final TextView[] dayViews = new TextView[42];
    private CalendarDay currentMonth;
    private CalendarDay selectedDate;
    private CalendarDay minimumDate;
    private OnDateChangedListener dateChangedListener;
    private OnMonthChangedListener monthChangedListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        TextView previous = cell(context, "<");
        titleView = cell(context, "");
        TextView next = cell(context, ">");
        // Paging has no bound here, so months wholly before the minimum date can be shown;
        // Material CalendarView keeps paging within its minimum and maximum dates.
        previous.setOnClickListener(v -> showMonth(monthOffset(-1), true));
        next.setOnClickListener(v -> showMonth(monthOffset(1), true));
        header.addView(previous, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        header.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(header);
        // Always Sunday first here, unlike Material CalendarView, which by default starts the week
        // on the locale's first day.
        String[] labels = {"S", "M", "T", "W", "T", "F", "S"};
        LinearLayout weekRow = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            weekDayViews[i] = cell(context, labels[i]);
            weekRow.addView(weekDayViews[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekRow);
        for (int row = 0; row < 6; row++) {
            LinearLayout dayRow = new LinearLayout(context);
            for (int column = 0; column < 7; column++) {
                TextView dayView = cell(context, "");
                dayView.setOnClickListener(v -> onDayClick((CalendarDay) v.getTag()));
                dayViews[row * 7 + column] = dayView;
                dayRow.addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(dayRow);
        }
        showMonth(CalendarDay.from(Calendar.getInstance()), false);
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.dateChangedListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        this.monthChangedListener = listener;
    }

    /** Seven labels, Sunday first. */
    public void setWeekDayLabels(String[] labels) {
        for (int i = 0; i < 7 && i < labels.length; i++) {
            weekDayViews[i].setText(labels[i]);
        }
    }

    /** Shows the month of date. */
    public void setCurrentDate(Date date) {
        showMonth(dayOf(date), true);
    }

    public void setDateSelected(Date date, boolean selected) {
        CalendarDay day = dayOf(date);
        if (selected) {
            selectedDate = day;
        } else if (day.equals(selectedDate)) {
            selectedDate = null;
        }
        refreshDays();
    }

    public void clearSelection() {
        selectedDate = null;
        refreshDays();
    }

    public State state() {
        return new State();
    }

    /** The calendar's settings; edit() changes them. */
    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private CalendarDay minimum = minimumDate;

        public StateBuilder setMinimumDate(Calendar calendar) {
            minimum = calendar == null ? null : CalendarDay.from(calendar);
            return this;
        }

        public void commit() {
            minimumDate = minimum;
            refreshDays();
        }
    }

    private void onDayClick(CalendarDay day) {
        if (day == null || isBeforeMinimum(day)) {
            return;
        }
        selectedDate = day;
        refreshDays();
        if (dateChangedListener != null) {
            dateChangedListener.onDateChanged(this, day, true);
        }
    }

    private boolean isBeforeMinimum(CalendarDay day) {
        return minimumDate != null && day.isBefore(minimumDate);
    }

    private CalendarDay monthOffset(int months) {
        Calendar calendar = currentMonth.getCalendar();
        calendar.add(Calendar.MONTH, months);
        return CalendarDay.from(calendar);
    }

    private void showMonth(CalendarDay day, boolean report) {
        CalendarDay month = new CalendarDay(day.getYear(), day.getMonth(), 1);
        boolean changed = !month.equals(currentMonth);
        currentMonth = month;
        // A numeric year-month title, where Material CalendarView by default shows the month name
        // and the year.
        titleView.setText(String.format(Locale.US, "%d-%02d", month.getYear(), month.getMonth() + 1));
        refreshDays();
        if (changed && report && monthChangedListener != null) {
            monthChangedListener.onMonthChanged(this, month);
        }
    }

    private void refreshDays() {
        Calendar calendar = currentMonth.getCalendar();
        int firstColumn = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < dayViews.length; i++) {
            TextView dayView = dayViews[i];
            int dayOfMonth = i - firstColumn + 1;
            if (dayOfMonth < 1 || dayOfMonth > daysInMonth) {
                dayView.setText("");
                dayView.setTag(null);
                dayView.setBackground(null);
                dayView.setEnabled(false);
                continue;
            }
            CalendarDay day = new CalendarDay(currentMonth.getYear(), currentMonth.getMonth(), dayOfMonth);
            boolean enabled = !isBeforeMinimum(day);
            boolean selected = day.equals(selectedDate);
            dayView.setText(String.valueOf(dayOfMonth));
            dayView.setTag(day);
            dayView.setEnabled(enabled);
            dayView.setTextColor(selected ? Color.WHITE : enabled ? TEXT_COLOR : DISABLED_COLOR);
            if (selected) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(SELECTED_COLOR);
                dayView.setBackground(circle);
            } else {
                dayView.setBackground(null);
            }
        }
    }

    private static CalendarDay dayOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return CalendarDay.from(calendar);
    }

    private static TextView cell(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(TEXT_COLOR);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        return view;
    }
}
