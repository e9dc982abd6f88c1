/*
 * Shows a full-width dialog where the user picks either a date on a month calendar or an hour,
 * minute and second on three scroll pickers, then reports the choice to a listener. The caller
 * must call initDate or initTime before the view is created. That call sets the mode and fills
 * calendar, the working selection, and baseCalendar, the starting value. onViewCreated finds the
 * views and fills the weekday labels and picker lists, then switchMode shows the matching
 * container. Calendar and picker callbacks write into calendar, and confirm reads its fields out
 * to the date or time listener before dismissing.
 */
package cn.fenvinor.hdlcdapp.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.ActivityInitHelper;
import util.ActivityWindowHelper;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.BaseDialog;
import cn.fenvinor.view.dateview.CalendarDay;
import cn.fenvinor.view.dateview.MaterialCalendarView;
import cn.fenvinor.view.dateview.OnDateChangedListener;
import cn.fenvinor.view.dateview.OnMonthChangedListener;
import cn.fenvinor.view.dateview.PickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CalendarPickerDialog extends BaseDialog
    implements OnDateChangedListener, OnMonthChangedListener, PickerView.OnSelectListener {
  /**
   * Set to DATE or TIME by initDate or initTime before showing; onViewCreated hands it to
   * switchMode, and confirm uses it to choose which listener gets the result.
   */
  private PickerMode mode = PickerMode.DATE;
  private TextView titleView;
  private FrameLayout dateContainer;
  private LinearLayout timeContainer;
  private MaterialCalendarView calendarView;
  private PickerView hourPicker;
  private PickerView minutePicker;
  private PickerView secondPicker;
  private ArrayList<String> hourItems;
  private ArrayList<String> minuteItems;
  private ArrayList<String> secondItems;
  /**
   * Working selection: the calendar and picker callbacks write into it and confirm reads from it.
   * It is null until initDate or initTime runs, so one of them must precede onViewCreated.
   */
  private Calendar calendar;
  /**
   * Starting value fixed by initDate or initTime; DATE mode selects it on entry, and
   * onMonthChanged restores it when the user pages back to its month.
   */
  private Calendar baseCalendar;

  private DateSetListener dateListener;
  private TimeSetListener timeListener;
  /**
   * Null means no lower bound; onMonthChanged also reads it to clamp the day it selects.
   */
  private Calendar minDate;//最小日期，设置给日历

  public CalendarPickerDialog() {
  }

  /**
   * Reports the fields of calendar, not baseCalendar, so the listener gets what the user last
   * picked; MONTH is Calendar's zero-based value. The dialog closes even when no listener is set.
   */
  private void confirm() {
    if (mode == PickerMode.DATE) {
      if (dateListener != null) {
        dateListener.onDateSet(CalendarPickerDialog.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
      }
    } else {
      if (timeListener != null) {
        timeListener.onTimeSet(CalendarPickerDialog.this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
      }
    }
    dismissAllowingStateLoss();
  }

  /**
   * Hides the other container with INVISIBLE, which keeps its space in the layout. DATE mode
   * applies minDate before marking baseCalendar. TIME mode moves each picker to the index equal to
   * the current hour, minute or second, which relies on setupTimePickers building lists where the
   * index equals the value.
   */
  private void switchMode(PickerMode newMode) {
    if (newMode == PickerMode.DATE) {
      dateContainer.setVisibility(View.VISIBLE);
      timeContainer.setVisibility(View.INVISIBLE);
      if (null != minDate) {
        calendarView.state().edit().setMinimumDate(minDate).commit();
      }
      calendarView.setDateSelected(baseCalendar.getTime(), true);
      calendarView.setCurrentDate(baseCalendar.getTime());
      titleView.setText(formatDate(baseCalendar));
    } else {
      titleView.setText(R.string.time_setting);
      dateContainer.setVisibility(View.INVISIBLE);
      timeContainer.setVisibility(View.VISIBLE);
      hourPicker.setSelected(calendar.get(Calendar.HOUR_OF_DAY));
      minutePicker.setSelected(calendar.get(Calendar.MINUTE));
      secondPicker.setSelected(calendar.get(Calendar.SECOND));
    }
    // Stored last, so confirm reports according to the mode now on screen.
    mode = newMode;
  }

  private void cancel() {
    dismissAllowingStateLoss();
  }

  private void onCancelClick(View view) {
    cancel();
  }

  private void onConfirmClick(View view) {
    confirm();
  }

  public void setDateListener(DateSetListener listener) {
    this.dateListener = listener;
  }

  /**
   * Reaches the calendar view only when switchMode runs, which happens in onViewCreated, so set it
   * before showing; onMonthChanged reads it on each month change.
   */
  public void setMinDate(Calendar minDate) {
    this.minDate = minDate;
  }

  public void setTimeListener(TimeSetListener timeListener) {
    this.timeListener = timeListener;
  }

  /**
   * Copies the tapped day into calendar and keeps its time fields, then shows it in the title.
   * baseCalendar is left alone, so paging back still restores the starting day. The selected flag
   * is not checked.
   */
  @Override
  public void onDateChanged(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date,
                             boolean selected) {
    Log.d("CalendarPickerDialog", "onDateSelected: " + date.toString());
    calendar.set(Calendar.YEAR, date.getYear());
    calendar.set(Calendar.MONTH, date.getMonth());
    calendar.set(Calendar.DAY_OF_MONTH, date.getDay());

    titleView.setText(formatDate(calendar));
    Log.d("CalendarPickerDialog", "onDateSelected: " + calendar.toString());
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // Window styling needs a live activity, so it is skipped while the fragment is detached.
    if ((getActivity() != null) && isAdded()) {
      ActivityWindowHelper.applyWindowStyle(getActivity());
    }
    // Requested before the layout is returned, since a window feature has to be set before content
    // is added.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    Window window = getDialog().getWindow();
    if (null != window) {
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      WindowManager.LayoutParams wlp = window.getAttributes();
      // Gives this dialog's window its own enter and exit animation.
      wlp.windowAnimations = R.style.calendar_dialog_animation;
      window.setAttributes(wlp);
    }
    return inflater.inflate(R.layout.dialog_calendar_picker, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    titleView = view.findViewById(R.id.title);
    dateContainer = view.findViewById(R.id.date_container);
    timeContainer = view.findViewById(R.id.time_container);
    calendarView = view.findViewById(R.id.calendar_view);
    hourPicker = view.findViewById(R.id.hh);
    minutePicker = view.findViewById(R.id.mm);
    secondPicker = view.findViewById(R.id.ss);
    view.findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);
    view.findViewById(R.id.confirm).setOnClickListener(this::onConfirmClick);

    // Order matters: the picker lists must exist before switchMode selects indexes in them.
    setupCalendarView();
    setupTimePickers();
    switchMode(mode);
  }

  @Override
  public void onMonthChanged(@NonNull MaterialCalendarView widget, @NonNull CalendarDay day) {

    Log.d("CalendarPickerDialog", "onMonthChanged: " + day.toString());
    // Paging back to the starting month restores the starting day. Any other month selects its
    // 1st, or the minimum date when that is later. For example, with a start on day 15, paging
    // forward selects day 1, and paging back selects day 15 again.
    calendarView.clearSelection();
    if ((day.getYear() == baseCalendar.get(Calendar.YEAR))
        && (day.getMonth() == baseCalendar.get(Calendar.MONTH))) {
      calendar.setTime(baseCalendar.getTime());
    } else {
      calendar.set(Calendar.YEAR, day.getYear());
      calendar.set(Calendar.MONTH, day.getMonth());
      calendar.set(Calendar.DAY_OF_MONTH, 1);
      // Clamp: if day 1 of the new month falls before minDate, the selection moves to minDate's
      // day instead. For example, paging into minDate's month with minDate on day 20 selects day
      // 20.
      if (null != minDate && calendar.before(minDate)) {
        // The three-argument set changes only year, month and day, so the time fields stay as they
        // were.
        calendar.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH));
      }
    }
    calendarView.setDateSelected(calendar.getTime(), true);
    calendarView.setCurrentDate(calendar.getTime());
    titleView.setText(formatDate(calendar));
  }

  private void setupCalendarView() {
    calendarView.setOnDateChangedListener(this);
    calendarView.setOnMonthChangedListener(this);
    // Uses the Chinese weekday labels when the app's language name is Simplified or Traditional
    // Chinese, and the English array for any other name.
    String language = ActivityInitHelper.getLanguageName(getActivity());
    String[] weekDays;
    if (language.equals("简体中文") || language.equals("繁體中文")) {
      weekDays = getResources().getStringArray(R.array.week_date_array_cn);
    } else {
      weekDays = getResources().getStringArray(R.array.week_date_array_en);
    }
    calendarView.setWeekDayLabels(weekDays);
  }

  /**
   * Builds 24 hour labels and 60 minute and 60 second labels, each two digits, so a label's index
   * equals its value; for example, index 7 holds 07. switchMode and onSelect rely on that match.
   */
  private void setupTimePickers() {
    hourItems = new ArrayList<>();
    for (int i = 0; i < 24; i++) {
      hourItems.add(twoDigits(i));
    }
    minuteItems = new ArrayList<>();
    for (int i = 0; i < 60; i++) {
      minuteItems.add(twoDigits(i));
    }
    secondItems = new ArrayList<>();
    for (int i = 0; i < 60; i++) {
      secondItems.add(twoDigits(i));
    }
    hourPicker.setOnSelectListener(this);
    minutePicker.setOnSelectListener(this);
    secondPicker.setOnSelectListener(this);

    hourPicker.setData(hourItems);
    minutePicker.setData(minuteItems);
    secondPicker.setData(secondItems);
  }

  /**
   * Left-pads 0 to 9 with a zero: 5 becomes 05, while 12 stays 12.
   */
  private String twoDigits(int num) {
    if (num < 10) {
      return "0" + String.valueOf(num);
    }
    return String.valueOf(num);
  }


  /**
   * 根据初始化的日历，决定选中的内容
   *
   * @param year  年
   * @param month 月
   * @param day   日
   */
  public void initDate(int year, int month, int day) {
    mode = PickerMode.DATE;
    calendar = Calendar.getInstance();
    baseCalendar = Calendar.getInstance();
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, month);
    calendar.set(Calendar.DAY_OF_MONTH, day);
    // Time fields are zeroed so the date carries no time of day.
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);

    // Copying through getTime leaves baseCalendar as its own object, so later edits to calendar
    // leave the start untouched.
    baseCalendar.setTime(calendar.getTime());
  }


  /**
   * 初始化时时间
   *
   * @param hh 时
   * @param mm 分
   * @param ss 秒
   */
  public void initTime(int hh, int mm, int ss) {
    // In TIME mode, only hour, minute and second of calendar are read afterwards, by switchMode,
    // onSelect and confirm.
    mode = PickerMode.TIME;
    calendar = Calendar.getInstance();
    baseCalendar = Calendar.getInstance();
    calendar.set(Calendar.YEAR, 0);
    calendar.set(Calendar.MONTH, 0);
    calendar.set(Calendar.DAY_OF_MONTH, 0);
    calendar.set(Calendar.HOUR_OF_DAY, hh);
    calendar.set(Calendar.MINUTE, mm);
    calendar.set(Calendar.SECOND, ss);

    baseCalendar.setTime(calendar.getTime());
  }

  /**
   * Formats as year-MM-DD. MONTH is zero-based, so index 0 prints as 01, and %02d pads day 5 to
   * 05. Locale.US keeps the digits ASCII.
   */
  private String formatDate(Calendar calendar) {
    return calendar.get(Calendar.YEAR) + "-"
        + String.format(Locale.US, "%02d", this.calendar.get(Calendar.MONTH) + 1) + "-"
        + String.format(Locale.US, "%02d", this.calendar.get(Calendar.DAY_OF_MONTH));
  }

  @Override
  public void onSelect(PickerView view, String item) {
    Log.d("CalendarPickerDialog", "onSelect: " + item);
    int value;
    try {
      // Labels are zero-padded numbers, so 07 parses to 7; anything that cannot be parsed falls
      // back to 0.
      value = Integer.parseInt(item);
    } catch (NumberFormatException e) {
      e.printStackTrace();
      value = 0;
    }
    // Any picker other than the hour and minute pickers sets seconds. Only calendar changes here;
    // the title is not touched.
    if (view == hourPicker) {
      //时
      calendar.set(Calendar.HOUR_OF_DAY, value);
    } else if (view == minutePicker) {
      //分
      calendar.set(Calendar.MINUTE, value);
    } else {
      //秒
      calendar.set(Calendar.SECOND, value);
    }

    Log.d("CalendarPickerDialog", "onSelect: " + calendar.toString());
  }

  /**
   * DATE shows the month calendar; TIME shows the three pickers.
   */
  public enum PickerMode {
    DATE, TIME
  }

  public interface DateSetListener {
    /**
     * month is Calendar's zero-based value.
     */
    void onDateSet(CalendarPickerDialog dialog, int year, int month, int day);
  }

  public interface TimeSetListener {
    /**
     * hour comes from HOUR_OF_DAY, so it runs 0 to 23.
     */
    void onTimeSet(CalendarPickerDialog dialog, int hour, int minute, int second);
  }
}
