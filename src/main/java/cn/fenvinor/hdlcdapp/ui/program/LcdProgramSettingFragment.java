/*
 * Edits one program node's playback schedule: its background music, its week days, a dated period,
 * a daily start and end time and a play duration. onCreateView reads the serialized node from the
 * arguments and registers on EventBus, then onViewCreated binds the views, fills the texts and
 * starts a MediaStore audio scan that later fills the music list. Each row opens one shared side
 * panel showing a calendar, three hour/minute/second pickers or a list, and the editing flags
 * decide which node field that panel's callbacks write. Switch changes are reported through
 * listener.onNodeChanged at once; panel edits are reported when a WidgetMenuToggleEvent says the
 * menu closed, after the date range is fixed.
 */
package cn.fenvinor.hdlcdapp.ui.program;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.display.text.ProgramOptions;

import util.ActivityInitHelper;
import util.DensityUtils;
import app.fenvinor.FileSizeFormatter;
import util.TimeUtils;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.event.WidgetMenuToggleEvent;
import cn.fenvinor.hdlcdapp.entity.model.LcdBgMusicModel;
import cn.fenvinor.hdlcdapp.entity.model.ProgramSwitchModel;
import cn.fenvinor.hdlcdapp.entity.model.RecyclerViewDataModel;
import cn.fenvinor.hdlcdapp.ui.adapter.LcdBgMusicListAdapter;
import cn.fenvinor.hdlcdapp.ui.adapter.ProgramWeekAdapter;
import cn.fenvinor.lcd.display.model.ProgramNode;
import cn.fenvinor.view.CustomSwitch;
import cn.fenvinor.view.dateview.CalendarDay;
import cn.fenvinor.view.dateview.MaterialCalendarView;
import cn.fenvinor.view.dateview.OnDateChangedListener;
import cn.fenvinor.view.dateview.OnMonthChangedListener;
import cn.fenvinor.view.dateview.PickerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import helper.ProgramWeekHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 带显示屏的节目设置界面
 */
public class LcdProgramSettingFragment extends LcdSettingFragment
        implements OnDateChangedListener, OnMonthChangedListener, PickerView.OnSelectListener, ProgramWeekAdapter.ProgramSwitchListener, LcdBgMusicListAdapter.OnMusicSelectListener {

    /**
     * The node being edited, read from the arguments under "model"; every edit mutates this one
     * object, which is then passed to listener.onNodeChanged. It stays null if no arguments were
     * given, which isDataMissing checks.
     */
    private ProgramNode programNode;
    /**
     * Built by ProgramWeekHelper; onSwitchChanged reaches these items by fixed position, 0 for
     * Monday through 6 for Sunday, so the helper's order must match.
     */
    private List<RecyclerViewDataModel> weekItems; // 每周哪天选中状态列表
    /**
     * Hour items "00" to "23", minute and second items "00" to "59", built once in setupPickers;
     * each item's index equals its numeric value, which showTimePicker relies on when it selects
     * by index.
     */
    private ArrayList<String> hourItems; // 小时列表
    private ArrayList<String> minuteItems; // 分钟列表
    private ArrayList<String> secondItems; // 秒列表
    /**
     * Handed to the music adapter on creation; updateMusicList clears and refills this same list
     * rather than assigning a new one.
     */
    private List<LcdBgMusicModel> musicList = new ArrayList<>();
    private LcdBgMusicListAdapter musicAdapter; // 背景音乐列表
    private ProgramWeekAdapter weekAdapter; // 星期列表
    private String[] weekDayLabels; //本地化的星期标签

    /**
     * Set by showDateCalendar; decides whether onDateChanged writes the start or end date and
     * which side fixDateRange moves.
     */
    private boolean editingStartDate;
    /**
     * Set when the calendar opens so the next menu-close event runs fixDateRange once, then
     * cleared.
     */
    private boolean pendingDateRefresh;
    /**
     * Set by showTimePicker; onSelect checks editingDuration first, so editingStartTime only
     * matters while editingDuration is false.
     */
    private boolean editingStartTime;
    private boolean editingDuration;

    //演示区
    private View panelHost;
    /**
     * panelHost and panelBody are passed to animateSwitch, with 1 to slide the panel in and 0 in
     * handleMessage to slide it out.
     */
    private View panelBody;
    /**
     * scrollPanel holds the calendar and picker groups, listPanel holds the list; each show method
     * sets their visibility so only one editor appears.
     */
    private View scrollPanel;
    private FrameLayout calendarContainer;
    private LinearLayout pickerContainer;
    private MaterialCalendarView calendarView;
    private PickerView hourPicker;
    private PickerView minutePicker;
    private PickerView secondPicker;
    private View listPanel;
    private RecyclerView listView;

    //显示区
    private TextView backgroundMusicText;//背景音乐
    /**
     * Acts as the start-date row (a click opens the start calendar) and is shown or hidden with
     * dateSwitch together with dateOffRow.
     */
    private View dateDetailPanel;//专属日期展开详情
    private View dateOffRow;
    private View startTimeRow;
    private View endTimeRow;
    private View durationRow;
    private TextView startDateText;
    private TextView endDateText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView durationText;
    private TextView weekSummaryText;
    /**
     * The three switches map to the node's play-by-date, play-by-time and play-by-duration flags,
     * read back together in saveSwitches.
     */
    private CustomSwitch dateSwitch;

    private CustomSwitch timeSwitch;

    private CustomSwitch durationSwitch;

    /**
     * True when there is no host listener or no node; editors and adapters return early in that
     * case so nothing is written or reported.
     */
    private boolean isDataMissing() {
        return listener == null || programNode == null;
    }

    /**
     * Pads to two digits for the picker items and date texts, for example 7 gives "07" and 12
     * gives "12".
     */
    private String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * Shows the stored start or end date as "yyyy/MM/dd" in the default time zone; only the day
     * part reaches the text, so the hour, minute and second set here do not change it.
     */
    private String formatDate(boolean start) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start ? programNode.getStartDate() : programNode.getEndDate());
        // 开始日期从0点开始，结束日期到23:59.59截止
        calendar.set(Calendar.HOUR_OF_DAY, start ? 0 : 23); // 小时
        calendar.set(Calendar.MINUTE, start ? 0 : 59); // 分
        calendar.set(Calendar.SECOND, start ? 0 : 59); // 秒
        return DateFormat.format("yyyy/MM/dd", calendar.getTime()).toString();
    }


    /**
     * Sets each switch from the node's flags and shows the rows tied to it: duration shows
     * durationRow, time shows the start and end time rows, date shows the detail panel and the end
     * date row, the same mapping as onOptionSwitchChanged.
     */
    private void refreshSwitches() {
        boolean hasDuration = programNode.isPlayByDuration();
        durationSwitch.setChecked(hasDuration);
        durationRow.setVisibility(hasDuration ? View.VISIBLE : View.GONE);
        boolean hasTime = programNode.isPlayByTime();
        timeSwitch.setChecked(hasTime);
        startTimeRow.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        endTimeRow.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        boolean hasDate = programNode.isPlayByDate();
        dateSwitch.setChecked(hasDate);
        dateDetailPanel.setVisibility(hasDate ? View.VISIBLE : View.GONE);
        dateOffRow.setVisibility(hasDate ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps the first two slash-separated parts joined by split, so a "yyyy/MM/dd" string gives
     * "yyyy" + split + "MM"; empty input or fewer than two parts gives "".
     */
    private String formatYearMonth(String date, String split) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            String[] arr = date.split("/");
            if (arr.length < 2) {
                return "";
            }
            return arr[0] + split + arr[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Fills every text from the node; the music text falls back to the none label when the path is
     * empty or the stored name is null.
     */
    private void fillTexts() {
        backgroundMusicText.setText(programNode.getBackgroundMusic());
        refreshSwitches();
        if (TextUtils.isEmpty(programNode.getBackgroundMusic())) {
            backgroundMusicText.setText(getString(R.string.g_option_none));
        } else {
            backgroundMusicText.setText(programNode.getBackgroundMusicName() == null
                    ? getString(R.string.g_option_none)
                    : programNode.getBackgroundMusicName());
        }
        refreshSwitches();
        // The week summary is rebuilt from the node's day flags, the same call onSwitchChanged
        // makes after each toggle.
        weekSummaryText.setText(ProgramOptions.formatPlayWeek(programNode, getSafeContext()));
        startDateText.setText(formatDate(true));
        endDateText.setText(formatDate(false));
        startTimeText.setText(TimeUtils.formatDuration(programNode.getStartTime()));
        endTimeText.setText(TimeUtils.formatDuration(programNode.getEndTime()));
        durationText.setText(TimeUtils.formatDuration(programNode.getDuration()));
        // Each call starts a new scan; its result arrives later on the main thread through
        // onPostExecute and updateMusicList.
        new MusicScanTask(this).execute();
    }

    /**
     * Registration lets handleMessage receive menu-close events; the isRegistered check keeps a
     * second register from running when onCreateView runs again for the same fragment, since
     * onDestroyView unregisters.
     */
    private void readArguments() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle bundle = getArguments();
        if(bundle != null) {
            // Reads the node under the same "model" key newInstance writes.
            this.programNode = (ProgramNode) bundle.getSerializable("model");
        }
    }



    /**
     * Editors (calendar, pickers, list) are found under panelBody and the rows and switches under
     * the root; each row's click opens its editor, and all three switches share
     * onOptionSwitchChanged, which tells them apart by identity.
     */
    private void bindViews(View rootView) {
        //演示区
        panelHost = rootView.findViewById(R.id.detail_info_root);
        panelBody = rootView.findViewById(R.id.detail_info);
        scrollPanel = panelBody.findViewById(R.id.detail_info_scroll);
        calendarContainer = panelBody.findViewById(R.id.calendar_view_group);
        pickerContainer = panelBody.findViewById(R.id.time_picker_group);
        calendarView = panelBody.findViewById(R.id.calendar_view);
        hourPicker = panelBody.findViewById(R.id.hour_picker);
        minutePicker = panelBody.findViewById(R.id.min_picker);
        secondPicker = panelBody.findViewById(R.id.sec_picker);
        listPanel = panelBody.findViewById(R.id.bg_music_list_panel);
        listView = panelBody.findViewById(R.id.music_list_view);

        // The layout manager is set once; showWeekList and showMusicList swap the adapter on this
        // same RecyclerView.
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //显示区
        rootView.findViewById(R.id.edit_play_bg_music).setOnClickListener((view) -> {
            onMusicClick(view);
        });
        rootView.findViewById(R.id.edit_play_week).setOnClickListener((view) -> {
            onWeekClick(view);
        });
        dateDetailPanel = rootView.findViewById(R.id.date_detail_panel);
        dateDetailPanel.setOnClickListener((view) -> {
            onStartDateClick(view);
        });

        dateOffRow = rootView.findViewById(R.id.edit_date_off);
        dateOffRow.setOnClickListener((view) -> {
            onEndDateClick(view);
        });
        startTimeRow = rootView.findViewById(R.id.edit_play_start_time);
        startTimeRow.setOnClickListener((view) -> {
            onStartTimeClick(view);
        });

        endTimeRow = rootView.findViewById(R.id.edit_play_end_time);
        endTimeRow.setOnClickListener((view) -> {
            onEndTimeClick(view);
        });

        durationRow = rootView.findViewById(R.id.edit_play_duration);
        durationRow.setOnClickListener((view) -> {
            onDurationClick(view);
        });

        dateSwitch = rootView.findViewById(R.id.switch_dedicated_date);
        dateSwitch.setOnCheckedChangeListener((view, checked) -> {
            onOptionSwitchChanged(view, checked);
        });

        timeSwitch = rootView.findViewById(R.id.switch_start_played);
        timeSwitch.setOnCheckedChangeListener((view, checked) -> {
            onOptionSwitchChanged(view, checked);
        });

        durationSwitch = rootView.findViewById(R.id.switch_duration_time);
        durationSwitch.setOnCheckedChangeListener((view, checked) -> {
            onOptionSwitchChanged(view, checked);
        });

        backgroundMusicText = rootView.findViewById(R.id.text_play_bg_music);
        startDateText = rootView.findViewById(R.id.text_date_on);
        endDateText = rootView.findViewById(R.id.text_date_off);
        startTimeText = rootView.findViewById(R.id.text_play_start_time);
        endTimeText = rootView.findViewById(R.id.text_play_end_time);
        weekSummaryText = rootView.findViewById(R.id.text_play_week);
        durationText = rootView.findViewById(R.id.text_play_duration);
    }

    /**
     * Linear scan comparing each item's path with equals; a null path gives false and a null list
     * is treated as empty. Used both to drop duplicate scan results and to check that the node's
     * music is in the scanned list.
     */
    private static boolean containsMusicPath(List<LcdBgMusicModel> items, String path) {
        if (path == null) {
            return false;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        for (LcdBgMusicModel item : items) {
            if (path.equals(item.getPath())) {
                return true;
            }
        }
        return false;
    }

    private void onMusicClick(View view) {
        showMusicList();
    }

    private void onWeekClick(View view) {
        showWeekList();
    }

    private void onStartDateClick(View view) {
        showStartDateCalendar();
    }

    private void onEndDateClick(View view) {
        showEndDateCalendar();
    }

    private void onStartTimeClick(View view) {
        showStartTimePicker();
    }

    private void onEndTimeClick(View view) {
        showEndTimePicker();
    }

    private void onDurationClick(View view) {
        showDurationPicker();
    }

    /**
     * Builds the music adapter once; afterwards only the selection is refreshed. A model holding
     * just the node's path is passed as the selection only when that path is in musicList, so
     * before the scan returns nothing is selected.
     */
    private void refreshMusicAdapter() {
        if(isDataMissing()) {
            return;
        }
        if (musicAdapter == null) {
            musicAdapter = new LcdBgMusicListAdapter(getContext());
            musicAdapter.setListener(this);
            musicAdapter.setMusics(musicList);

        }
        if (containsMusicPath(musicList, programNode.getBackgroundMusic())) {
            LcdBgMusicModel music = new LcdBgMusicModel();
            music.setPath(programNode.getBackgroundMusic());
            musicAdapter.setSelectedMusic(music);
        } else {
            musicAdapter.setSelectedMusic(null);
        }
    }

    /**
     * Week-day labels are chosen once by the language display name, the Chinese array for the two
     * Chinese names and the default array otherwise; the listeners are set again on every call.
     */
    private void setupCalendar() {
        if (weekDayLabels == null) {
            String lang = ActivityInitHelper.getLanguageName(getActivity());
            if (lang.equals("简体中文") || lang.equals("繁體中文")) {
                weekDayLabels = getResources().getStringArray(R.array.calendar_zh_week_array);
            } else {
                weekDayLabels = getResources().getStringArray(R.array.calendar_week_array);
            }
            calendarView.setWeekDayLabels(weekDayLabels);
        }
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);
    }



    /**
     * Created once from the node; later toggles go through onSwitchChanged, which updates both the
     * node and weekItems so the two stay in step.
     */
    private void initWeekAdapter() {
        if (isDataMissing())
            return;

        if (weekAdapter == null) {
            weekItems = ProgramWeekHelper.createWeekItems(programNode, getSafeContext());
            weekAdapter = new ProgramWeekAdapter(weekItems);
            weekAdapter.setListener(this);
        }
    }

    /**
     * The item lists are built once, while listeners and data are set on every call;
     * showTimePicker sets the data again before selecting.
     */
    private void setupPickers() {
        if (hourItems == null || minuteItems == null || secondItems == null) {
            // 时
            hourItems = new ArrayList<>();
            for (int i = 0; i < 24; i++) {
                hourItems.add(twoDigits(i));
            }

            // 分
            minuteItems = new ArrayList<>();
            for (int i = 0; i < 60; i++) {
                minuteItems.add(twoDigits(i));
            }

            // 秒
            secondItems = new ArrayList<>();
            for (int i = 0; i < 60; i++) {
                secondItems.add(twoDigits(i));
            }
        }
        hourPicker.setOnSelectListener(this);
        minutePicker.setOnSelectListener(this);
        secondPicker.setOnSelectListener(this);
        hourPicker.setData(hourItems);
        minutePicker.setData(minuteItems);
        secondPicker.setData(secondItems);
    }




    /**
     * Keeps a time of day, in seconds 0 to 86399, at least 5 seconds away from the other bound,
     * also across midnight. With end 3600, a start of 3602 becomes 3605 and 3598 becomes 3595; an
     * exact tie moves a start to 3595 and an end to 3605. Across midnight, other 86398 and sec 1
     * give 86403, wrapped to 3; other 1 and sec 86398 give -4, wrapped to 86396.
     */
    private int adjustTime(int sec, boolean isStartTime) {
        int other = isStartTime ? programNode.getEndTime() : programNode.getStartTime();
        //检测是否过于接近的情况，开始时间和结束时间的间隔如果小于5秒，则*n-5
        final int minInterval = 5;
        if (Math.abs(sec - other) < minInterval) {
            if (sec > other || (sec == other && !isStartTime)) {
                sec = other + minInterval;
            } else {
                sec = other - minInterval;
            }
        } else if (sec + 24 * 3600 - other < minInterval) {
            // 跨过零点后紧跟在另一时间之后
            sec = other + minInterval;
        } else if (other + 24 * 3600 - sec < minInterval) {
            // 跨过零点前紧挨在另一时间之前
            sec = other - minInterval;
        }
        if (sec < 0)
            sec += 24 * 3600;
        if (sec >= 24 * 3600)
            sec -= 24 * 3600;

        return sec;
    }



    /**
     * Stores the node under "model", the key readArguments reads back.
     */
    public static LcdProgramSettingFragment newInstance(ProgramNode node) {
        LcdProgramSettingFragment fragment = new LcdProgramSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("model", node);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the panel with the list shown and the calendar and pickers hidden, then attaches the
     * week adapter.
     */
    private void showWeekList() {
        if(isDataMissing())
            return;

        initWeekAdapter();
        animateSwitch(1, panelHost, panelBody);
        scrollPanel.setVisibility(View.GONE);
        listPanel.setVisibility(View.VISIBLE);
        listener.setWidgetMenuShown(true, false, getString(R.string.g_program_play_week), "");
        listView.setAdapter(weekAdapter);
    }

    /**
     * Shows whatever the scan has delivered so far; updateMusicList refreshes the list if the scan
     * finishes while this adapter is attached.
     */
    private void showMusicList() {
        refreshMusicAdapter();
        animateSwitch(1, panelHost, panelBody);
        scrollPanel.setVisibility(View.GONE);
        listPanel.setVisibility(View.VISIBLE);
        listener.setWidgetMenuShown(true, false, getString(R.string.g_program_bg_music), "");
        listView.setAdapter(musicAdapter);
    }

    /**
     * Visibility follows the same mapping as refreshSwitches; saveSwitches then writes all three
     * flags and reports the node.
     */
    private void onOptionSwitchChanged(CustomSwitch s, boolean isChecked) {
        if (s.equals(dateSwitch)) {
            dateDetailPanel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            dateOffRow.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        } else if (s.equals(timeSwitch)) {
            startTimeRow.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            endTimeRow.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        } else if (s.equals(durationSwitch)) {
            durationRow.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
        saveSwitches();
    }

    /**
     * Selects and scrolls to the stored start or end date, with the time set to 00:00:00 or
     * 23:59:59 as in formatDate. pendingDateRefresh makes the close handler reconcile the range,
     * and the menu action text starts as the stored "yyyy/MM", which onMonthChanged then follows.
     */
    private void showDateCalendar(boolean isStartTime) {
        if(isDataMissing())
            return;

        setupCalendar();
        pendingDateRefresh = true;
        editingStartDate = isStartTime;
        calendarView.clearSelection();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(isStartTime ? programNode.getStartDate() : programNode.getEndDate());
        // 开始日期从0点开始，结束日期到23:59.59截止
        calendar.set(Calendar.HOUR_OF_DAY, isStartTime ? 0 : 23); // 小时
        calendar.set(Calendar.MINUTE, isStartTime ? 0 : 59); // 分
        calendar.set(Calendar.SECOND, isStartTime ? 0 : 59); // 秒
        calendarView.setDateSelected(calendar.getTime(), true);
        calendarView.setCurrentDate(calendar.getTime());

        animateSwitch(1, panelHost, panelBody);
        String date = TimeUtils.formatDate(calendar.getTime(), "yyyy/MM/dd");
        scrollPanel.setVisibility(View.VISIBLE);
        calendarContainer.setVisibility(View.VISIBLE);
        pickerContainer.setVisibility(View.GONE);
        listPanel.setVisibility(View.GONE);
        listener.setWidgetMenuShown(true, true, isStartTime ? getString(R.string.g_program_start_date) : getString(R.string.g_program_end_date), formatYearMonth(date, "/"));
    }

    private void showEndDateCalendar() {
        showDateCalendar(false);
    }

    private void showEndTimePicker() {
        showTimePicker(1);
    }

    private void showDurationPicker() {
        showTimePicker(2);
    }

    private void showStartDateCalendar() {
        showDateCalendar(true);
    }

    private void showStartTimePicker() {
        showTimePicker(0);
    }

    // timeType: 0 开始时间, 1 结束时间, 2 播放时长
    private void showTimePicker(int timeType) {
        if (isDataMissing())
            return;

        setupPickers();
        String title = "";
        int seconds = 0;
        if (timeType == 0) {
            editingDuration = false;
            editingStartTime = true;
            seconds = programNode.getStartTime();
            title = getString(R.string.g_program_start_time);
        } else if (timeType == 1) {
            editingDuration = false;
            editingStartTime = false;
            seconds = programNode.getEndTime();
            title = getString(R.string.g_program_end_time);
        } else if (timeType == 2) {
            editingDuration = true;
            seconds = programNode.getDuration();
            title = getString(R.string.g_program_duration);
        }
        hourPicker.setData(hourItems);
        minutePicker.setData(minuteItems);
        secondPicker.setData(secondItems);
        // Splits the stored seconds into picker indexes, for example 3725 gives hh 1, mm 2, ss 5,
        // shown as 01:02:05.
        int hh = seconds / 3600;
        int mm = (seconds - 3600 * hh) / 60;
        int ss = (seconds - 3600 * hh - 60 * mm);
        hourPicker.setSelected(hh);
        minutePicker.setSelected(mm);
        secondPicker.setSelected(ss);
        animateSwitch(1, panelHost, panelBody);
        scrollPanel.setVisibility(View.VISIBLE);
        calendarContainer.setVisibility(View.GONE);
        pickerContainer.setVisibility(View.VISIBLE);
        listPanel.setVisibility(View.GONE);
        listener.setWidgetMenuShown(true, false, title, "");
    }

    /**
     * Runs on the main thread from onPostExecute; the notify only happens when the music adapter
     * is the one attached, which also means musicAdapter is non-null there.
     */
    private void updateMusicList(List<LcdBgMusicModel> remote) {

        musicList.clear();
        musicList.addAll(remote);
        if (listView.getAdapter() instanceof LcdBgMusicListAdapter) {
            musicAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Reads all three switches, not just the one changed, so the node matches the screen, and
     * reports at once rather than on menu close.
     */
    private void saveSwitches() {
        programNode.setPlayByDuration(durationSwitch.isChecked());
        programNode.setPlayByDate(dateSwitch.isChecked());
        programNode.setPlayByTime(timeSwitch.isChecked());
        listener.onNodeChanged(programNode);
    }

    /**
     * Moves only the side not being edited. A start date after the end sets end to start +
     * 86,399,000 ms, which is 23:59:59 of the start day since start sits at 00:00:00; an end
     * before the start sets start to end - 86,399,000 ms, 00:00:00 of the end day.
     */
    private void fixDateRange() {
        if (isDataMissing())
            return;
        // 开始时间大于结束时间的情况自动处理
        if (editingStartDate) {
            if (programNode.getStartDate() > programNode.getEndDate()) {
                programNode.setEndDate(programNode.getStartDate() + (24 * 3600 - 1) * 1000);
                endDateText.setText(formatDate(false));
            }
        } else {
            if (programNode.getEndDate() < programNode.getStartDate()) {
                programNode.setStartDate(programNode.getEndDate() - (24 * 3600 - 1) * 1000);
                startDateText.setText(formatDate(true));
            }
        }
    }

    @Override
    public void onDateChanged(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Start dates are stored at 00:00:00 and end dates at 23:59:59; the text adds 1 to
        // getMonth. The start/end order is reconciled by fixDateRange only when the menu closes.
        Calendar calendar = date.getCalendar();
        String value = date.getYear() + "/" + twoDigits(date.getMonth() + 1) + "/" + twoDigits(date.getDay());
        if (editingStartDate) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            programNode.setStartDate(calendar.getTimeInMillis());
            startDateText.setText(value);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            programNode.setEndDate(calendar.getTimeInMillis());
            endDateText.setText(value);
        }
    }

    @Override
    public void onSwitchChanged(boolean checked, ProgramSwitchModel model) {
        // Each day updates the node flag and the weekItems entry at its fixed index (MON 0 to SUN
        // 6); the summary text is rebuilt below and the node is reported on menu close.
        switch (model.getType()) {
            case MON:
                programNode.setPlayOnMonday(checked);
                ((ProgramSwitchModel) weekItems.get(0)).setSelectedState(checked);
                break;
            case TUE:
                programNode.setPlayOnTuesday(checked);
                ((ProgramSwitchModel) weekItems.get(1)).setSelectedState(checked);
                break;
            case WED:
                programNode.setPlayOnWednesday(checked);
                ((ProgramSwitchModel) weekItems.get(2)).setSelectedState(checked);
                break;
            case THUR:
                programNode.setPlayOnThursday(checked);
                ((ProgramSwitchModel) weekItems.get(3)).setSelectedState(checked);
                break;
            case FRI:
                programNode.setPlayOnFriday(checked);
                ((ProgramSwitchModel) weekItems.get(4)).setSelectedState(checked);
                break;
            case SAT:
                programNode.setPlayOnSaturday(checked);
                ((ProgramSwitchModel) weekItems.get(5)).setSelectedState(checked);
                break;
            case SUN:
                programNode.setPlayOnSunday(checked);
                ((ProgramSwitchModel) weekItems.get(6)).setSelectedState(checked);
                break;
        }
        weekSummaryText.setText(ProgramOptions.formatPlayWeek(programNode, getSafeContext()));
    }

    @Override
    public void onSelectionCleared() {
        // Empty path and name make fillTexts show the none label as well.
        programNode.setBackgroundMusicName("");
        programNode.setBackgroundMusic("");
        backgroundMusicText.setText(getString(R.string.g_option_none));
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        // Same "yyyy/MM" shape that formatYearMonth gives when the calendar opens.
        String value = date.getYear() + "/" + twoDigits(date.getMonth() + 1);
        listener.updateWidgetMenuActionText(value);
    }

    @Override
    public void onSelect(PickerView pickerView, String selected) {
        // The selected string is one of the two-digit items, so it parses to the hour, minute or
        // second value that picker now shows.
        int seconds = Integer.parseInt(selected);
        // 需要把原来的时分秒换算成总秒数，然后再进行时间计算
        int totalSeconds = 0;
        if (editingDuration) {
            totalSeconds = programNode.getDuration();
        } else {
            totalSeconds = editingStartTime ? programNode.getStartTime() : programNode.getEndTime();
        }
        // minute holds the minute part in seconds. For 3725 (01:02:05), hour is 1, rest 125,
        // minute 120, second 5; picking minute "10" gives 3725 - 120 + 600 = 4205, which is
        // 01:10:05, and picking hour "03" gives 3725 - 3600 + 10800 = 10925.
        int hour = totalSeconds / 3600;
        int rest = totalSeconds - hour * 3600;
        int minute = rest / 60 * 60;
        int second = rest - minute;
        if (pickerView == hourPicker) {
            totalSeconds = totalSeconds - hour * 60 * 60 + seconds * 60 * 60;
        } else if (pickerView == minutePicker) {
            totalSeconds = totalSeconds - minute + seconds * 60;
        } else {
            totalSeconds = totalSeconds - second + seconds;
        }
        if (editingDuration) {
            // A duration of zero becomes 1 second; start and end times instead pass through
            // adjustTime to keep their 5-second gap.
            if (totalSeconds <= 0) totalSeconds = 1;
            programNode.setDuration(totalSeconds);
            durationText.setText(TimeUtils.formatDuration(totalSeconds));
        } else {
            if (editingStartTime) {
                totalSeconds = adjustTime(totalSeconds, true);
                programNode.setStartTime(totalSeconds);
                startTimeText.setText(TimeUtils.formatDuration(totalSeconds));
            } else {
                totalSeconds = adjustTime(totalSeconds, false);
                programNode.setEndTime(totalSeconds);
                endTimeText.setText(TimeUtils.formatDuration(totalSeconds));
            }
        }
    }

    /**
     * Runs on the main thread since it touches views; open events are ignored, and on close the
     * panel slides out, the date range is fixed once if a calendar was used, and the node is
     * reported.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(WidgetMenuToggleEvent e) {
        if (!e.isWidgetMenuShowFlag()) {
            animateSwitch(0, panelHost, panelBody);
            if (pendingDateRefresh) {
                fixDateRange();
                pendingDateRefresh = false;
            }
            // What the panel changed (dates, times, week days, music) is reported as it closes.
            if (!isDataMissing()) {
                listener.onNodeChanged(programNode);
            }
        }
    }

    @Override
    public void onMusicSelected(LcdBgMusicModel item) {
        // The text shows the model's name, while the path is what refreshMusicAdapter later
        // matches on.
        programNode.setBackgroundMusicName(item.getName());
        programNode.setBackgroundMusic(item.getPath());
        backgroundMusicText.setText(item.getName());
    }

    /**
     * Scans external MediaStore audio off the main thread into models with name, path, formatted
     * size and duration, skipping files not on disk and duplicate paths. The weak reference keeps
     * the task from holding the fragment; a collected fragment ends the scan or drops its result.
     */
    protected static class MusicScanTask extends AsyncTask<Void, String, List<LcdBgMusicModel>> {
        private WeakReference<LcdProgramSettingFragment> fragmentRef;

        public MusicScanTask(LcdProgramSettingFragment appearanceFragment) {
            fragmentRef = new WeakReference<>(appearanceFragment);
        }

        @Override
        protected List<LcdBgMusicModel> doInBackground(Void... voids) {
            LcdProgramSettingFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return null;
            }
            List<LcdBgMusicModel> remote = new ArrayList<>();
            Cursor cursor = null;
            try {
                // If the fragment has no context, requireNonNull throws and the outer catch
                // returns the empty list.
                ContentResolver resolver = Objects.requireNonNull(fragment.getContext()).getContentResolver();
                cursor = null;
                try {
                    // A null projection requests all columns; a failed query leaves cursor null
                    // and the empty list is returned.
                    cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
                } catch (Exception err) {
                    err.printStackTrace();
                }
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    do {
                        String p = cursor.getString(columnIndex);
                        File f = new File(p);
                        if (!f.exists()) {
                            continue;
                        }
                        if (TextUtils.isEmpty(p)) {
                            continue;
                        }
                        if (containsMusicPath(remote, p)) {
                            continue;
                        }
                        String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                        String szStr = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                        String durationVal = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                        long size = 0;
                        int duration = 0;
                        // A size or duration that fails to parse stays 0.
                        try {
                            size = Long.parseLong(szStr);
                        } catch (Exception e) {
                        }
                        try {
                            duration = Integer.parseInt(durationVal);
                        } catch (Exception e) {
                        }
                        LcdBgMusicModel item = new LcdBgMusicModel();
                        item.setName(name);
                        item.setPath(p);
                        item.setSize(FileSizeFormatter.formatFileSize(size));
                        // The duration column is read as milliseconds and divided to seconds, for
                        // example 185000 gives 185.
                        item.setDuration(TimeUtils.formatDuration(duration / 1000));
                        remote.add(item);
                    } while (cursor.moveToNext());
                }
            } catch (Throwable err) {
                err.printStackTrace();
            } finally {
                // Closes the cursor whether the loop finished or threw.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return remote;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<LcdBgMusicModel> remote) {
            // The reference is read again on the main thread; if the fragment was collected the
            // result is dropped.
            LcdProgramSettingFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.updateMusicList(remote);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments and the EventBus registration come before inflation; onDestroyView undoes the
        // registration.
        readArguments();
        return inflater.inflate(R.layout.fragment_setting_program, container, false);
    }

    @Override
    public void onDestroyView() {
        // Unregistering stops close events once the view, and the view fields handleMessage uses,
        // are gone.
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run before fillTexts, which writes into the bound views and starts the
        // music scan.
        bindViews(view);
        fillTexts();
    }
}
