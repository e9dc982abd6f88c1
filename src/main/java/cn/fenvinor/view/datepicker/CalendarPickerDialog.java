/*
 * Shows a dialog that lets the user pick either a date on a month calendar or an hour, minute and
 * second on three scrolling pickers, then reports the choice to a listener. onViewCreated binds
 * the views, fills the pickers and calls switchMode with the stored mode, so setMode must be
 * called before the view is created to choose the first page. Calendar taps, month swipes and
 * picker selections all write into the one shared selectedCalendar, while initialCalendar is never
 * changed after construction and serves as the default date. The confirm button hands the fields
 * for the current mode to the matching listener and closes the dialog.
 */
package cn.fenvinor.view.datepicker;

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
import androidx.fragment.app.DialogFragment;

import util.ActivityInitHelper;
import util.ActivityWindowHelper;

import cn.fenvinor.view.R;
import cn.fenvinor.view.dateview.CalendarDay;
import cn.fenvinor.view.dateview.MaterialCalendarView;
import cn.fenvinor.view.dateview.OnDateChangedListener;
import cn.fenvinor.view.dateview.OnMonthChangedListener;
import cn.fenvinor.view.dateview.PickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Acts as its own listener for calendar taps, month swipes and picker selections, so all three
 * routes update the same selectedCalendar.
 */
public class CalendarPickerDialog extends DialogFragment implements OnDateChangedListener,OnMonthChangedListener, PickerView.OnSelectListener {
    //日历
    private MaterialCalendarView calendarView;
    //标题
    private TextView titleView;

    //时间选择界面
    private PickerView hourPicker, minutePicker, secondPicker;
    /**
     * Two-digit labels built in setupPickers, where index i holds the label for value i; for
     * example, hours.get(7) is "07".
     */
    private ArrayList<String> hours, minutes, seconds;

    //当前选择的时间
    private Calendar selectedCalendar = Calendar.getInstance();
    //记录初始时间
    private Calendar initialCalendar = (Calendar) selectedCalendar.clone();
    //记录最小时间
    private Calendar minCalendar;


    //监听器
    private DateSetListener dateListener;
    private TimeSetListener timeListener;

    //日历界面
    private FrameLayout dateLayout;
    //时间选择界面
    private LinearLayout timeLayout;

    //当前模式
    private PickerMode mode = PickerMode.DATE;

    /**
     * Chooses both which page is visible and which listener confirm reports to.
     */
    public enum PickerMode {
        DATE, TIME
    }

    /**
     * month is the zero-based Calendar.MONTH value, so the third month arrives as 2.
     */
    public interface DateSetListener {
        void onDateSet(CalendarPickerDialog calendarPickerDialog, int year, int month, int day);
    }

    public interface TimeSetListener {
        /**
         * hourOfDay comes from Calendar.HOUR_OF_DAY and runs from 0 to 23.
         */
        void onTimeSet(CalendarPickerDialog calendarPickerDialog, int hourOfDay, int minute, int second);
    }

    /**
     * 关闭对话框
     */
    private void dismissDialog() {
        // The state-loss variant lets the dialog close even after the host has saved its state,
        // instead of throwing.
        dismissAllowingStateLoss();
    }

    public void setDateListener(DateSetListener dateListener) {
        this.dateListener = dateListener;
    }

    public void setTimeListener(TimeSetListener timeListener) {
        this.timeListener = timeListener;
    }

    /**
     * Picks the page shown when the view is created.
     */
    public void setMode(PickerMode mode) {
        // Calling this after the view exists changes which listener confirm calls, but not the
        // visible page, because only switchMode changes the layouts.
        this.mode = mode;
    }

    private String formatTwoDigits(int value) {
        // Pads single digits with a leading zero: 7 gives "07", and 15 stays "15".
        return value < 10 ? "0" + String.valueOf(value) : String.valueOf(value);
    }

    private String formatDate(Calendar calendar) {
        // Adds 1 to the zero-based month and pads month and day with Locale.US digits; month index
        // 2 and day 5 give "-03-05" after the year.
        return calendar.get(Calendar.YEAR) + "-" + String.format(Locale.US,"%02d", calendar.get(Calendar.MONTH) + 1) + "-" + String.format(Locale.US,"%02d", calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void setupWeekLabels() {
        // Needs calendarView to be bound already, because it also registers this dialog for date
        // and month callbacks.
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);
        String language = ActivityInitHelper.getLanguage(getActivity());
        // Uses the Chinese weekday labels only when the language string is one of the two Chinese
        // names; any other value gets the English labels.
        String[] labels = language.equals("简体中文") || language.equals("繁體中文") ? getResources().getStringArray(R.array.week_cn) : getResources().getStringArray(R.array.week_en);
        calendarView.setWeekDayLabels(labels);
    }

    private void setupPickers() {
        hours = new ArrayList<>();
        // Fills "00" to "23"; the minute and second lists below both run from "00" to "59".
        for (int i = 0; i < 24; i++) {
            hours.add(formatTwoDigits(i));
        }

        minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minutes.add(formatTwoDigits(i));
        }

        seconds = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            seconds.add(formatTwoDigits(i));
        }

        // onSelect tells the three pickers apart by comparing references.
        hourPicker.setOnSelectListener(this);
        minutePicker.setOnSelectListener(this);
        secondPicker.setOnSelectListener(this);

        hourPicker.setData(hours);
        minutePicker.setData(minutes);
        secondPicker.setData(seconds);
    }

    private void onCancelClick(View v) {
        dismissDialog();
    }

    private void onSureClick(View v) {
        confirm();
    }

    /**
     * 确定时间
     */
    private void confirm() {
        // DATE reports year, month and day, and TIME reports hour, minute and second; the dialog
        // closes whether or not a listener is set.
        if (mode == PickerMode.DATE) {
            if (dateListener != null) {
                // selectedCalendar and initialCalendar start at the time the dialog object is
                // created.
                dateListener.onDateSet(this, selectedCalendar.get(Calendar.YEAR), selectedCalendar.get(Calendar.MONTH), selectedCalendar.get(Calendar.DAY_OF_MONTH));
            }
        } else {
            if (timeListener != null) {
                timeListener.onTimeSet(this, selectedCalendar.get(Calendar.HOUR_OF_DAY), selectedCalendar.get(Calendar.MINUTE), selectedCalendar.get(Calendar.SECOND));
            }
        }
        dismissAllowingStateLoss();
    }

    /**
     * 切换日历和时分秒界面
     *
     * @param mode 要显示的模式
     */
    private void switchMode(PickerMode mode) {
        // In DATE mode it applies the minimum date if one is set, then selects, scrolls to and
        // titles initialCalendar; in TIME mode it moves the pickers to selectedCalendar's time.
        if (mode == PickerMode.DATE) {
            dateLayout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden page's space in the layout, so the
            // dialog does not change size between modes.
            timeLayout.setVisibility(View.INVISIBLE);

            //设置最小日期
            if (minCalendar != null) {
                calendarView.L().f().k(minCalendar).f();
            }
            //默认选中初始日期
            calendarView.F(initialCalendar.getTime(), true);
            //设置当前显示的日期
            calendarView.setCurrentDate(initialCalendar.getTime());

            // The title uses initialCalendar, which matches the date just selected on the
            // calendar.
            titleView.setText(formatDate(initialCalendar));
        } else {
            titleView.setText(R.string.time_setting);

            dateLayout.setVisibility(View.INVISIBLE);
            timeLayout.setVisibility(View.VISIBLE);

            hourPicker.setSelected(selectedCalendar.get(Calendar.HOUR_OF_DAY));
            minutePicker.setSelected(selectedCalendar.get(Calendar.MINUTE));
            secondPicker.setSelected(selectedCalendar.get(Calendar.SECOND));
        }

        // The mode is stored last, so confirm reports for whichever page is now shown.
        this.mode = mode;
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        Log.d("CalendarPickerDialog", "onDateSelected: " + date.toString());
        // Only the date fields change, so a time already picked is kept; CalendarDay's month is
        // written directly into Calendar.MONTH.
        selectedCalendar.set(Calendar.YEAR, date.getYear());
        selectedCalendar.set(Calendar.MONTH, date.getMonth());
        selectedCalendar.set(Calendar.DAY_OF_MONTH, date.getDay());
        titleView.setText(formatDate(selectedCalendar));
        Log.d("CalendarPickerDialog", "onDateSelected: " + selectedCalendar.toString());

    }

    /**
     * Each swipe clears the selection and picks a new default. If the shown month is the initial
     * month, it restores initialCalendar completely, including its time fields, which discards any
     * picked time. Otherwise it uses day 1 of the shown month; for example, with the initial date
     * in month index 4, swiping to month index 5 selects and titles day 1 of that month.
     */
    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        //这里回调的是左右切换月份的date，不是选中的date
        Log.d("CalendarPickerDialog", "onMonthChanged: " + date.toString());

        //清除所有日期的选中状态
        calendarView.n();

        //显示月份和初始时间月份相同，则显示初始时间；保证了默认选中的时间
        if (date.getYear() == initialCalendar.get(Calendar.YEAR) && date.getMonth() == initialCalendar.get(Calendar.MONTH)) {
            selectedCalendar.setTime(initialCalendar.getTime());
        } else {
            //显示月份和初始月份不同，则显示月份的第一天作为默认选择时间；保证了切换月份默认选中第一天
            selectedCalendar.set(Calendar.YEAR, date.getYear());
            selectedCalendar.set(Calendar.MONTH, date.getMonth());
            selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        // Selecting and scrolling here keeps the calendar, the title and selectedCalendar in step
        // after every swipe.
        calendarView.F(selectedCalendar.getTime(), true);
        //设置当前显示的日期
        calendarView.setCurrentDate(selectedCalendar.getTime());
        //更改标题显示
        titleView.setText(formatDate(selectedCalendar));
    }

    @Override
    public void onSelect(PickerView view, String value) {
        // num stays 0 when the label is not a number, so an unparsable value sets the field to 0.
        int num = 0;
        Log.d("CalendarPickerDialog", "onSelect: " + value);
        try {
            num = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Any view that is neither the hour picker nor the minute picker is treated as the second
        // picker.
        if (view == hourPicker) {
            selectedCalendar.set(Calendar.HOUR_OF_DAY, num);
        } else if (view == minutePicker) {
            selectedCalendar.set(Calendar.MINUTE, num);
        } else {
            selectedCalendar.set(Calendar.SECOND, num);
        }
        Log.d("CalendarPickerDialog", "onSelect: " + selectedCalendar.toString());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window style is applied only while the fragment is attached, since getActivity can
        // be null otherwise.
        if (getActivity() != null && isAdded()) {
            ActivityWindowHelper.applyWindowStyle(getActivity());
        }
        // Window features must be requested before content is added, so this runs before the
        // layout is inflated and returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if (window != null) {
            // The transparent background lets the layout draw its own shape; the window is full
            // width, wraps its height and uses a custom enter and exit animation.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = R.style.device_add_dialog_Animation;
            window.setAttributes(params);
        }
        return inflater.inflate(R.layout.calendar_picker_fragment_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.tv_title);
        dateLayout = view.findViewById(R.id.fl_date);
        timeLayout = view.findViewById(R.id.ll_time);
        calendarView = view.findViewById(R.id.material_calendar_view);

        hourPicker = view.findViewById(R.id.hour_pv);
        minutePicker = view.findViewById(R.id.minute_pv);
        secondPicker = view.findViewById(R.id.second_pv);

        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> onCancelClick(v));
        view.findViewById(R.id.btn_sure).setOnClickListener(v -> onSureClick(v));

        // The order matters: the views must be bound before setup, and the pickers must have data
        // before switchMode calls setSelected on them.
        setupWeekLabels();
        setupPickers();

        switchMode(mode);
    }

}
