/*
 * Edits a timer node: count direction, target date and time, duration format, text and time
 * colors, font and font size. newInstance stores the node under "model", onCreateView reads it
 * back and registers on the default EventBus, and onViewCreated binds the views and fills them
 * from the node. Each choice made in a popup menu, the calendar or the hour, minute and second
 * pickers is written into the node and reported through listener.onNodeChanged. The date and time
 * pickers live on a sub page reached by sliding the main page out, and a WidgetMenuToggleEvent
 * with its flag cleared slides it back.
 */
package cn.fenvinor.hdlcdapp.ui.program;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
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
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.display.text.ProgramOptions;

import util.ActivityInitHelper;
import util.DensityUtils;
import util.TimeUtils;

import cn.fenvinor.hdlcdapp.HDApplication;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.event.WidgetMenuToggleEvent;
import cn.fenvinor.hdlcdapp.ui.adapter.FontColorAdapter;
import cn.fenvinor.hdlcdapp.ui.adapter.FontTypeAdapter;
import cn.fenvinor.lcd.display.model.TimerNode;
import cn.fenvinor.view.dateview.CalendarDay;
import cn.fenvinor.view.dateview.MaterialCalendarView;
import cn.fenvinor.view.dateview.OnDateChangedListener;
import cn.fenvinor.view.dateview.OnMonthChangedListener;
import cn.fenvinor.view.dateview.PickerView;
import cn.fenvinor.view.itemselectmenu.ItemSelectMenuAdapter;
import cn.fenvinor.view.itemselectmenu.ItemSelectMenuPopup;

import com.fenvinor.applibs.common.model.ColorModel;
import com.fenvinor.applibs.entity.model.FontTypefaceModel;

import app.display.font.TypefaceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cn.fenvinor.hdlcdapp.HDApplication;

public class LcdTimerSettingFragment extends LcdSettingFragment
        implements OnDateChangedListener, OnMonthChangedListener, PickerView.OnSelectListener,
        FontColorAdapter.OnFontColorClickListener, FontTypeAdapter.OnFontSelectListener {

    //widgets of main page
    private TextView timeModeText;
    private TextView dateText;
    private TextView timeText;
    private TextView formatText;
    private View textColorView;
    private View timeColorView;
    private TextView fontNameText;
    private TextView fontSizeText;
    private View mainPage;
    private View subPage;

    private View pickerPanel;
    private FrameLayout calendarContainer;
    private LinearLayout timePickerContainer;
    private MaterialCalendarView calendarView;
    private PickerView hourPicker;
    private PickerView minutePicker;
    private PickerView secondPicker;

    //datas
    private TimerNode timerNode;

    /**
     * Loaded once, in setupCalendar.
     */
    private String[] weekDayLabels;
    private List<String> timeModeLabels;
    private List<String> formatLabels;
    /**
     * Filled once by setupTimePickers with two-digit strings whose position equals their value.
     */
    private List<String> hourList;
    private List<String> minuteList;
    private List<String> secondList;
    private List<String> fontSizes;

    /**
     * Created once and reused for both color swatches.
     */
    private ItemSelectMenuPopup colorMenu;
    private FontColorAdapter colorAdapter;
    private List<ColorModel> colorModels;
    private FontTypeAdapter fontTypeAdapter;
    private List<FontTypefaceModel> fontTypefaces;
    /**
     * Remembers which swatch opened the shared color menu, so onColorClick knows whether to set
     * the text or the time color.
     */
    private View colorTargetView;

    /**
     * True until both the listener and the node exist. Most handlers return early on it, so a
     * fragment created without arguments or without a listener changes nothing.
     */
    private boolean isNotReady(){
        return listener == null || timerNode == null;
    }

    /**
     * Pads to two digits with an English locale, so 7 becomes "07" and the digits stay ASCII
     * whatever the device locale.
     */
    private String formatTwoDigits(int value){
        return String.format(Locale.ENGLISH,"%02d",value);
    }

    /**
     * Marks each color model selected only if its parsed color equals the given one, and returns
     * that model's position. If several match, the last one wins. With no match every model is
     * cleared and 0 is returned, so the menu scrolls to the top.
     */
    private int selectColor(int color){
        int index = 0;
        for(int i=0;i<colorModels.size();i++){
            ColorModel m = colorModels.get(i);
            int c = Color.parseColor(m.getColor());
            if(c == color){
                m.setSelectState(true);
                index = i;
            }else{
                m.setSelectState(false);
            }
        }
        return index;
    }

    // keeps only the first two parts of the date, joined by the separator
    private String replaceDateSeparator(String ds,String separator){
        if(TextUtils.isEmpty(ds)){
            return "";
        }
        // Input without a "/" makes parts[1] throw; that is caught and yields an empty string,
        // just as empty or null input does.
        try {
            String[] parts = ds.split("/");
            return parts[0]+ separator + parts[1];
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Time mode 0 shows the count-down label and any other value the count-up label. The target
     * time in milliseconds is rendered in the device's time zone, as a date and a time separately.
     */
    private void updateViews(){
        if(isNotReady()){
            return;
        }
        if(timerNode.getTimeMode()==0){
            timeModeText.setText(getString(R.string.time_count_down));
        }else{
            timeModeText.setText(getString(R.string.time_count_up));
        }
        String datePattern="yyyy/MM/dd";
        String timePattern="HH:mm:ss";
        dateText.setText(DateFormat.format(datePattern,timerNode.getTargetTime()));
        timeText.setText(DateFormat.format(timePattern,timerNode.getTargetTime()));

        // The node stores a pattern, so it is mapped back to its display label here;
        // onFormatSelected does the opposite mapping.
        formatText.setText(ProgramOptions.getDurationFormat(timerNode.getFormat()));
        setColorSwatch(textColorView,timerNode.getTextColor());
        setColorSwatch(timeColorView,timerNode.getTimeColor());

        fontNameText.setText(timerNode.getFontName());
        fontSizeText.setText(String.valueOf(timerNode.getFontSize()));
    }

    private void readArguments(){
        Bundle args = getArguments();
        if(args!=null){
            timerNode = (TimerNode) args.getSerializable("model");
        }
    }

    /**
     * Must run before updateViews, which writes into these views.
     */
    private void bindViews(@NonNull View v){
        mainPage = v.findViewById(R.id.page_main);
        subPage = v.findViewById(R.id.page_sub);
        pickerPanel = v.findViewById(R.id.layout_picker);
        calendarContainer = v.findViewById(R.id.layout_calendar);
        timePickerContainer = v.findViewById(R.id.layout_time_picker);

        calendarView = v.findViewById(R.id.calendar_view1);
        hourPicker = v.findViewById(R.id.picker_view1);
        minutePicker = v.findViewById(R.id.picker_view2);
        secondPicker = v.findViewById(R.id.picker_view3);

        timeModeText = v.findViewById(R.id.txt_time_mode);
        dateText = v.findViewById(R.id.txt_date);
        timeText = v.findViewById(R.id.txt_time);
        formatText = v.findViewById(R.id.txt_duration_format);

        textColorView = v.findViewById(R.id.widget_txt_color);
        timeColorView = v.findViewById(R.id.txt_time_color);
        fontNameText = v.findViewById(R.id.txt_font_type);
        fontSizeText = v.findViewById(R.id.txt_font_size);

        v.findViewById(R.id.layout_time_mode).setOnClickListener((view) -> onTimeModeClick(view));
        v.findViewById(R.id.layout_date).setOnClickListener((view) -> onDateClick(view));
        v.findViewById(R.id.layout_time).setOnClickListener((view) -> onTimeClick(view));
        v.findViewById(R.id.layout_duration_format).setOnClickListener((view) -> onFormatClick(view));
        v.findViewById(R.id.layout_widget_txt_color).setOnClickListener((view) -> onTextColorClick(view));
        v.findViewById(R.id.layout_txt_time_color).setOnClickListener((view) -> onTimeColorClick(view));
        v.findViewById(R.id.layout_font_type).setOnClickListener((view) -> onFontClick(view));
        v.findViewById(R.id.layout_font_size).setOnClickListener((view) -> onFontSizeClick(view));
    }

    private void onTimeModeClick(View v){
        showTimeModeMenu();
    }

    private void onDateClick(View v){
        showDatePicker();
    }

    private void onTimeClick(View v){
        showTimePicker();
    }

    private void onFormatClick(View v){
        showFormatMenu();
    }

    private void onTextColorClick(View v){
        showTextColorMenu();
    }

    private void onTimeColorClick(View v){
        showTimeColorMenu();
    }

    private void onFontClick(View v){
        showFontMenu();
    }

    private void onFontSizeClick(View v){
        showFontSizeMenu();
    }

    private void onFontSizeSelected(int idx){
        if(isNotReady()){
            return;
        }
        // Sizes are held as strings: the chosen one is parsed to an int for the node and shown as
        // it is.
        String c = fontSizes.get(idx);
        timerNode.setFontSize(Integer.parseInt(c));
        fontSizeText.setText(c);
        listener.onNodeChanged(timerNode);
    }

    private void onFormatSelected(int idx){
        if(isNotReady()){
            return;
        }
        // The label comes from formatLabels while the stored value comes from
        // ProgramOptions.getDurationPattern, so both lists must share the same order.
        formatText.setText(formatLabels.get(idx));
        String f = ProgramOptions.getDurationPattern(idx);
        timerNode.setFormat(f);
        listener.onNodeChanged(timerNode);
    }

    private void onTimeModeSelected(int idx){
        if(isNotReady()){
            return;
        }
        String m = timeModeLabels.get(idx);
        timeModeText.setText(m);
        // The menu position doubles as the stored mode, so the label order from
        // getCountDirectionNames must match the rule in updateViews that 0 means count-down.
        timerNode.setTimeMode(idx);
        listener.onNodeChanged(timerNode);
    }

    private void setupCalendar(){
        // Chinese week labels are used for either Chinese language name and English ones
        // otherwise. The choice is made once, while the listeners are set again on every call.
        if(weekDayLabels==null){
            String lang = ActivityInitHelper.getLanguageName(getSafeContext());
            if(lang.equals("简体中文") || lang.equals("繁體中文")){
                //中文
                weekDayLabels = getResources().getStringArray(R.array.week_date_array_cn);
            }else {
                weekDayLabels = getResources().getStringArray(R.array.week_date_array_en);
            }
            calendarView.setWeekDayLabels(weekDayLabels);
        }
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);
    }

    private void ensureColorAdapter(){
        if(isNotReady()){
            return;
        }
        // The color models and the adapter are created once and shared by both color menus; the
        // click listener is set again on each call.
        if(colorAdapter==null){
            colorModels = ProgramOptions.getColorModels();
            colorAdapter = new FontColorAdapter(getActivity(), colorModels);
        }
        colorAdapter.setOnFontColorClickListener(this);
    }

    private void ensureFontAdapter(){
        if(isNotReady()){
            return;
        }
        if(fontTypeAdapter==null){
            fontTypefaces = ProgramOptions.getLocalFonts();
            fontTypeAdapter = new FontTypeAdapter(getActivity(), fontTypefaces);
            fontTypeAdapter.setSelectListener(this);
        }
    }

    private void setupTimePickers(){
        // Built only once: 24 hours, then 60 minutes and 60 seconds, each as two digits, so
        // position n holds the text for n.
        if(hourList == null || minuteList==null || secondList==null){
            hourList = new ArrayList<>();
            for(int i=0;i<24;i++){
                hourList.add(formatTwoDigits(i));
            }
            minuteList = new ArrayList<>();
            for(int i=0;i<60;i++){
                minuteList.add(formatTwoDigits(i));
            }
            secondList = new ArrayList<>();
            for(int i=0;i<60;i++){
                secondList.add(formatTwoDigits(i));
            }
        }
        hourPicker.setOnSelectListener(this);
        minutePicker.setOnSelectListener(this);
        secondPicker.setOnSelectListener(this);

        hourPicker.setData(hourList);
        minutePicker.setData(minuteList);
        secondPicker.setData(secondList);
    }

    public static LcdTimerSettingFragment newInstance(TimerNode node){
        LcdTimerSettingFragment fragment = new LcdTimerSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("model",node);
        fragment.setArguments(args);
        return fragment;
    }

    private void showFontMenu(){
        if(isNotReady()){
            return;
        }
        int index = 0;
        ensureFontAdapter();

        // Flags the font whose name equals the node's and scrolls to it. If none matches, position
        // 0 is used.
        for(int i=0;i<fontTypefaces.size();i++){
            FontTypefaceModel f = fontTypefaces.get(i);
            if(f.getFontName().equals(timerNode.getFontName())){
                f.setSelectState(true);
                index = i;
            }else{
                f.setSelectState(false);
            }
        }

        // A new popup is built on every open, unlike the reused color menu.
        ItemSelectMenuPopup menuPopup = new ItemSelectMenuPopup(getActivity());
        menuPopup.setWidth(DensityUtils.dp2px(getSafeContext(),175.0F));
        menuPopup.setHeight(DensityUtils.dp2px(getSafeContext(),175.0F));
        ((SimpleItemAnimator)menuPopup.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        menuPopup.setAdapter(fontTypeAdapter);
        menuPopup.scrollToItem(index);
        menuPopup.showBelowAnchorLeft(fontNameText);
    }

    private void showFontSizeMenu(){
        if(isNotReady()){
            return;
        }
        if(fontSizes==null){
            fontSizes = ProgramOptions.getFontSizes();
        }
        int index = 0;

        // The first size whose number equals the node's size wins. A size not in the list leaves
        // the menu at position 0.
        for(int i=0;i<fontSizes.size();i++){
            String t = fontSizes.get(i);
            if(Integer.parseInt(t) == timerNode.getFontSize()){
                index = i;
                break;
            }
        }

        ItemSelectMenuPopup menuPopup = new ItemSelectMenuPopup(getActivity());
        menuPopup.setWidth(DensityUtils.dp2px(getSafeContext(),100.0F));
        menuPopup.setHeight(DensityUtils.dp2px(getSafeContext(),162.0F));

        menuPopup.showItems(fontSizes,index,(idx)->{
            onFontSizeSelected(idx);
        },ItemSelectMenuAdapter.ItemMenuType.DEFAULT);
        menuPopup.showBelowAnchorLeft(fontSizeText);
    }

    /**
     * The anchor is stored before anything else so that the later color click can tell which
     * property to change.
     */
    private void showColorMenu(int color,View anchor){
        if(isNotReady()){
            return;
        }
        colorTargetView = anchor;
        ensureColorAdapter();
        // Marks the node's current color as selected before the menu is shown.
        int index = selectColor(color);
        if(colorMenu==null){
            colorMenu = new ItemSelectMenuPopup(getActivity());
        }
        colorMenu.setWidth(DensityUtils.dp2px(getSafeContext(),100.0F));
        colorMenu.setHeight(DensityUtils.dp2px(getSafeContext(),162.0F));
        colorMenu.setAdapter(colorAdapter);
        colorMenu.scrollToItem(index);
        colorMenu.showBelowAnchorLeft(anchor);
    }

    private void showDatePicker(){
        if(isNotReady()){
            return;
        }
        setupCalendar();

        Date date = new Date(timerNode.getTargetTime());
        // Clearing first keeps only the target day selected, and setCurrentDate moves the calendar
        // to that day's month.
        calendarView.clearSelection();
        calendarView.setDateSelected(date,true);
        calendarView.setCurrentDate(date);

        String datePattern="yyyy/MM/dd";
        String s = TimeUtils.formatDate(date,datePattern);
        animateSwitch(1,mainPage,subPage);
        pickerPanel.setVisibility(View.VISIBLE);
        // The calendar is shown and the time pickers hidden inside the same sub page that
        // showTimePicker uses.
        calendarContainer.setVisibility(View.VISIBLE);
        timePickerContainer.setVisibility(View.GONE);
        // The action text passed to the listener is built from the formatted date by
        // replaceDateSeparator.
        listener.setWidgetMenuShown(true,true,getString(R.string.return_reply),replaceDateSeparator(s,"/"));
    }

    private void showTimePicker(){
        if(isNotReady()){
            return;
        }
        setupTimePickers();
        hourPicker.setData(hourList);
        minutePicker.setData(minuteList);
        secondPicker.setData(secondList);

        // Time fields are read in the default time zone; for example, a target at 14:05:30 selects
        // 14, 5 and 30 on the three pickers.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timerNode.getTargetTime());
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        hourPicker.setSelected(hour);
        minutePicker.setSelected(minute);
        secondPicker.setSelected(second);

        animateSwitch(1,mainPage,subPage);
        pickerPanel.setVisibility(View.VISIBLE);
        calendarContainer.setVisibility(View.GONE);
        timePickerContainer.setVisibility(View.VISIBLE);
        // Unlike the date picker's call, this passes false as the second argument and an empty
        // action text.
        listener.setWidgetMenuShown(true,false,getString(R.string.return_reply_time),"");
    }

    private void showTextColorMenu(){
        showColorMenu(timerNode.getTextColor(),textColorView);
    }

    private void showTimeColorMenu(){
        showColorMenu(timerNode.getTimeColor(),timeColorView);
    }

    private void showFormatMenu(){
        if(formatLabels == null){
            formatLabels = ProgramOptions.getDurationFormats();
        }
        // The menu opens at the position of the node's current pattern.
        int index = ProgramOptions.findDurationPatternIndex(timerNode.getFormat());
        ItemSelectMenuPopup menuPopup = new ItemSelectMenuPopup(getActivity());

        menuPopup.setWidth(DensityUtils.dp2px(getSafeContext(),180.0F));
        menuPopup.setHeight(DensityUtils.dp2px(getSafeContext(),162.0F));

        menuPopup.showItems(formatLabels,index,(idx)->{
            onFormatSelected(idx);
        }, ItemSelectMenuAdapter.ItemMenuType.DEFAULT);

        menuPopup.showBelowAnchorLeft(formatText);
    }

    private void showTimeModeMenu(){
        if(isNotReady()){
            return;
        }
        // Labels are loaded on first open; the node's mode is passed as the selected position.
        if(timeModeLabels==null){
            timeModeLabels = ProgramOptions.getCountDirectionNames(getSafeContext());
        }
        ItemSelectMenuPopup menuPopup = new ItemSelectMenuPopup(getActivity());

        menuPopup.setWidth(DensityUtils.dp2px(getSafeContext(),120.0F));
        menuPopup.setHeight(DensityUtils.dp2px(getSafeContext(),85.0F));

        menuPopup.showItems(timeModeLabels,timerNode.getTimeMode(),(idx)->{
            onTimeModeSelected(idx);
        }, ItemSelectMenuAdapter.ItemMenuType.DEFAULT);

        menuPopup.showAboveAnchorLeft(timeModeText);
    }

    /**
     * Draws a swatch with 3 dp rounded corners, a 1 px border in #d7d7d7 and the given fill. A
     * null view is ignored.
     */
    private void setColorSwatch(View v,int newColor){
        if(v==null){
            return;
        }

        GradientDrawable newDrawable = new GradientDrawable();
        newDrawable.setCornerRadius(DensityUtils.dp2px(HDApplication.getContext(),3.0F));
        newDrawable.setStroke(1,Color.parseColor("#d7d7d7"));
        newDrawable.setColor(newColor);

        v.setBackground(newDrawable);
    }

    @Override
    public void onDateChanged(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        if(isNotReady()){
            return;
        }
        // CalendarDay months are zero-based here, so month 2 and day 5 show as year/03/05.
        String s = date.getYear()+"/"+formatTwoDigits(date.getMonth()+1)+"/"+formatTwoDigits(date.getDay());
        dateText.setText(s);

        // The calendar is reset to the node's target time first, so only year, month and day
        // change and the time of day is kept. For example, 14:05:30 on the old day stays 14:05:30
        // on the new one.
        Calendar c = date.getCalendar();
        c.setTimeInMillis(timerNode.getTargetTime());
        c.set(Calendar.YEAR,date.getYear());
        c.set(Calendar.MONTH,date.getMonth());
        c.set(Calendar.DATE,date.getDay());
        long targetTime = c.getTimeInMillis();

        timerNode.setTargetTime(targetTime);
        listener.onNodeChanged(timerNode);
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay month) {
        if(isNotReady()){
            return;
        }
        // Same zero-based month as in onDateChanged: month 0 gives year/01 as the action text.
        String title = month.getYear()+"/"+formatTwoDigits(month.getMonth()+1);
        listener.updateWidgetMenuActionText(title);
    }

    @Override
    public void onSelect(PickerView v, String text) {
        if(isNotReady()){
            return;
        }
        // Picker text is a two-digit string such as "07", parsed to 7. Any picker that is not the
        // hour or minute picker sets the seconds.
        int item = Integer.parseInt(text);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timerNode.getTargetTime());

        if(v==hourPicker){
            c.set(Calendar.HOUR_OF_DAY,item);
        }else if(v==minutePicker){
            c.set(Calendar.MINUTE,item);
        }else {
            c.set(Calendar.SECOND,item);
        }
        String newTime = TimeUtils.formatCalendarTime(c);
        timeText.setText(newTime);

        // Only the changed field moves; the other fields of the target time keep their values.
        timerNode.setTargetTime(c.getTimeInMillis());
        listener.onNodeChanged(timerNode);
    }

    /**
     * Runs on the main thread, and only between onCreateView and onDestroyView while registered. A
     * cleared flag slides the sub page back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(WidgetMenuToggleEvent message){
        if(!message.isWidgetMenuShowFlag()){
            animateSwitch(0,mainPage,subPage);
        }
    }

    @Override
    public void onColorClick(ColorModel colorModel) {
        // The menu is dismissed before the readiness check, so it closes even when nothing is
        // changed.
        if(colorMenu!=null){
            colorMenu.dismiss();
        }
        if(isNotReady()){
            return;
        }
        // Selection is matched by color string here, whereas selectColor compares parsed color
        // values.
        for(int i=0;i<colorModels.size();i++){
            boolean same = colorModels.get(i).getColor().equals(colorModel.getColor());
            colorModels.get(i).setSelectState(same);
        }
        colorAdapter.notifyDataSetChanged();

        int selectedColor = Color.parseColor(colorModel.getColor());
        setColorSwatch(colorTargetView,selectedColor);
        // The time swatch is checked first, then the text swatch; the listener is told of a change
        // in either case.
        if(colorTargetView.equals(timeColorView)){
            timerNode.setTimeColor(selectedColor);
        }else if(colorTargetView.equals(textColorView)){
            timerNode.setTextColor(selectedColor);
        }
        listener.onNodeChanged(timerNode);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration is guarded, so a view recreated after onDestroyView registers again without
        // a duplicate.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        readArguments();
        return inflater.inflate(R.layout.fragment_setting_timer, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        updateViews();
    }

    @Override
    public void onFontSelected(FontTypefaceModel fontTypefaceModel) {
        if(isNotReady()){
            return;
        }
        // Only local fonts are applied; any other font model leaves the node and the views
        // unchanged.
        if(fontTypefaceModel.isLocalFont()){
            for(int i=0;i<fontTypefaces.size();i++){
                boolean same = fontTypefaceModel.getFontName().equals(fontTypefaces.get(i).getFontName());
                fontTypefaces.get(i).setSelectState(same);
            }
            fontTypeAdapter.notifyDataSetChanged();
            fontNameText.setText(fontTypefaceModel.getFontName());
            timerNode.setFontName(fontTypefaceModel.getFontName());
            listener.onNodeChanged(timerNode);

            // After the node is updated, the typeface is requested from TypefaceManager by the
            // chosen name.
            TypefaceManager l = TypefaceManager.getInstance(HDApplication.getContext());
            l.getTypeface(fontTypefaceModel.getFontName());
        }
    }
}
