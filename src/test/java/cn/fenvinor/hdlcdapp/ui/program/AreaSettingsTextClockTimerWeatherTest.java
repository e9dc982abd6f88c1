/*
 * Checks the text, clock, digital watch, timer and weather area tabs. Each test adds one area of
 * its kind with openArea, which also sets the shared host field, so openArea must run before host
 * is used. The test then sets options through menus, rows, keyboard dialogs and calendars. It
 * checks the node stored as the area's first child and, for text, clock and timer, the text the
 * editor's preview draws as collected by AreaEditorHost.drawnText.
 */
package cn.fenvinor.hdlcdapp.ui.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.fenvinor.DisplayOptions;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.lcd.display.model.ClockNode;
import cn.fenvinor.lcd.display.model.EWatchNode;
import cn.fenvinor.lcd.display.model.TextNode;
import cn.fenvinor.lcd.display.model.TimerNode;
import cn.fenvinor.lcd.display.model.WeatherNode;
import cn.fenvinor.view.CustomSwitch;
import cn.fenvinor.view.dateview.CalendarDay;
import cn.fenvinor.view.dateview.MaterialCalendarView;
import testsupport.TheApp;

/**
 * The text, clock, digital watch, timer and weather area tabs of the home screen's
 * editor, the areas the app stored and what the editor's preview draws.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-mdpi")
public class AreaSettingsTextClockTimerWeatherTest {

    @Rule
    public final TheApp app = new TheApp();

    /**
     * Set anew by openArea in each test; it is null until then.
     */
    private AreaEditorHost host;

    /** The home screen, one area of that kind added through the add page, and its tab's page. */
    private View openArea(int kind) {
        FragmentActivity home = app.openHome();
        host = new AreaEditorHost(home);
        TheApp.addArea(home, kind);
        // Tab 0 holds the program page, so the first added area opens on tab 1.
        return TheApp.openTab(home, 1).getView();
    }

    @Test
    public void textWithBoldColourEffectAndSpeedIsStoredAndPreviewed() {
        View v = openArea(R.id.btn_widget_text);

        host.type(v.findViewById(R.id.text_view), "Welcome to hall 7", R.id.btn_submit);
        v.findViewById(R.id.text_bold_layout).performClick();
        v.findViewById(R.id.text_text_color_layout).performClick();
        host.pickFromMenu(3);
        v.findViewById(R.id.effect_row).performClick();
        // Effect menu row 16 stores effect type 101 and makes the move speed row visible.
        host.pickFromMenu(16);   // move left continuously
        assertEquals(View.VISIBLE, v.findViewById(R.id.move_speed_row).getVisibility());
        v.findViewById(R.id.text_effect_title_layout).performClick();
        host.pickFromMenu(4);

        TextNode node = (TextNode) host.storedArea(0).getChild(0);
        assertEquals("Welcome to hall 7", node.getText());
        assertTrue(node.isBold());
        // Colour menu row 3 maps to entry 3 of DisplayOptions.getColorModels(), parsed into an int
        // colour.
        assertEquals(Color.parseColor(DisplayOptions.getColorModels().get(3).getColor()), node.getTextColor());
        assertEquals(101, node.getEffectType());
        // Speed menu row 4 stores a move speed of 5.
        assertEquals(5, node.getMoveSpeed());
        String shown = host.drawnText(0);
        // drawnText gathers every string passed to the canvas's drawText and drawTextRun calls, so
        // a contains check holds however the text is split into runs.
        assertTrue(shown, shown.contains("Welcome to hall 7"));
    }

    @Test
    public void textDisplayTimeNeverFallsBelowTheEnterTimeAndStaysWithinADay() {
        View v = openArea(R.id.btn_widget_text);

        v.findViewById(R.id.effect_row).performClick();
        host.pickFromMenu(1);   // move left: timed by an enter time
        assertEquals(View.VISIBLE, v.findViewById(R.id.enter_time_row).getVisibility());
        v.findViewById(R.id.enter_time_row).performClick();
        host.pickFromMenu(8);
        // Enter-time row 8 stores 8 and also raises the display time to 8.
        assertEquals(8, ((TextNode) host.storedArea(0).getChild(0)).getEnterTime());
        assertEquals(8, ((TextNode) host.storedArea(0).getChild(0)).getDisplayTime());

        host.type(v.findViewById(R.id.display_time_row), "3", R.id.fl_sure);
        // A display time of 3 is below the enter time of 8, so 8 is stored. 90000 is above a day,
        // so it is held at 86400, and the increase button cannot pass 86400.
        assertEquals(8, ((TextNode) host.storedArea(0).getChild(0)).getDisplayTime());
        host.type(v.findViewById(R.id.display_time_row), "90000", R.id.fl_sure);
        assertEquals(86400, ((TextNode) host.storedArea(0).getChild(0)).getDisplayTime());
        v.findViewById(R.id.countdown_increase).performClick();
        assertEquals(86400, ((TextNode) host.storedArea(0).getChild(0)).getDisplayTime());
    }

    private static String nowIn(String zone, String pattern) {
        // English locale and the given zone, so the expected strings use the same digits and zone
        // as the clock format under test.
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(pattern, java.util.Locale.ENGLISH);
        format.setTimeZone(java.util.TimeZone.getTimeZone(zone));
        return format.format(new java.util.Date());
    }

    @Test
    public void clockInAnotherTimeZoneWithADateFormatShowsThatZonesTime() {
        View v = openArea(R.id.btn_widget_clock);
        RecyclerView choices = v.findViewById(R.id.value_list);

        v.findViewById(R.id.timezoneItem).performClick();
        AreaEditorHost.clickRow(choices, 1);   // Pacific/Honolulu, UTC-10 all year
        host.closePanel();
        v.findViewById(R.id.dateMenu).performClick();
        AreaEditorHost.clickRow(choices, 3);   // dd/MM/yyyy
        host.closePanel();
        v.findViewById(R.id.timeMenu).performClick();
        AreaEditorHost.clickRow(choices, 2);   // HH:mm
        host.closePanel();

        ClockNode node = (ClockNode) host.storedArea(0).getChild(0);
        assertEquals("Pacific/Honolulu", node.getTimeZone());
        assertTrue(node.isShowDate());
        assertEquals("dd/MM/yyyy", node.getDateFormat());
        assertEquals("HH:mm", node.getTimeFormat());
        // The time is read both before and after drawing, so a minute that rolls over during the
        // draw still matches one of them.
        String before = nowIn("Pacific/Honolulu", "dd/MM/yyyy HH:mm");
        String shown = host.drawnText(0);
        String after = nowIn("Pacific/Honolulu", "dd/MM/yyyy HH:mm");
        // Characters 0-9 are the dd/MM/yyyy date and characters from 11 on are HH:mm, split at the
        // space.
        assertTrue(shown, shown.contains(before.substring(0, 10)) || shown.contains(after.substring(0, 10)));
        assertTrue(shown, shown.contains(before.substring(11)) || shown.contains(after.substring(11)));
    }

    @Test
    public void digitalWatchStoresStyleAlignmentSpacingAndBorderColour() {
        View v = openArea(R.id.btn_widget_eWatch);

        host.toggle((CustomSwitch) v.findViewById(R.id.sc_single_line_mode));
        v.findViewById(R.id.ll_alignment_layout).performClick();
        host.pickFromMenu(1);
        v.findViewById(R.id.ll_word_spacing_layout).performClick();
        host.pickFromMenu(8);
        v.findViewById(R.id.ll_border_color_layout).performClick();
        host.pickFromMenu(2);

        EWatchNode node = (EWatchNode) host.storedArea(0).getChild(0);
        assertEquals(0, node.getStyle());
        assertEquals(0x0102, node.getAlignment());
        assertEquals(8, node.getPadding());
        // The border colour menu lists DisplayOptions.getColorModelsInRange(2, 8), so row 2 maps
        // to entry 2 of that list, not of the full list.
        assertEquals(Color.parseColor(DisplayOptions.getColorModelsInRange(2, 8).get(2).getColor()), node.getStrokeColor());
    }

    @Test
    public void weatherAreaSetToAnotherCityStoresThatCitysCode() {
        View v = openArea(R.id.btn_widget_weather);

        v.findViewById(R.id.weather_city_item_row).performClick();
        RecyclerView cities = v.findViewById(R.id.rv_city);
        // Each click opens the next level of the city list, so row 0 is tapped three times and row
        // 1 once.
        AreaEditorHost.clickRow(cities, 0);   // 中国
        AreaEditorHost.clickRow(cities, 0);   // 北京市
        AreaEditorHost.clickRow(cities, 0);   // 北京
        AreaEditorHost.clickRow(cities, 1);   // 海淀

        WeatherNode node = (WeatherNode) host.storedArea(0).getChild(0);
        assertEquals("CN101010200", node.getCityCode());
        // The name stores the whole path joined with '/', and the alias stores only its last part.
        assertEquals("中国/北京市/北京/海淀", node.getCityName());
        assertEquals("海淀", node.getCityAlias());
    }

    @Test
    public void timerCountingDownToAPickedDateShowsTheRemainingTime() {
        View v = openArea(R.id.btn_widget_timer);

        v.findViewById(R.id.layout_time_mode).performClick();
        host.pickFromMenu(0);
        v.findViewById(R.id.layout_duration_format).performClick();
        host.pickFromMenu(4);   // {dd}:{HH}:{mm}:{ss}
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(((TimerNode) host.storedArea(0).getChild(0)).getTargetTime());
        // The target is nine days after the timer's default target, so it can fall outside the
        // month the calendar shows.
        target.add(Calendar.DATE, 9);
        v.findViewById(R.id.layout_date).performClick();
        MaterialCalendarView calendar = v.findViewById(R.id.calendar_view1);
        View day = AreaEditorHost.findTagged(calendar, CalendarDay.from(target));
        // If that day is missing or disabled in the shown month, the test taps child 2 of the
        // calendar's first child and then looks the day up again.
        if (day == null || !day.isEnabled()) {
            ((ViewGroup) calendar.getChildAt(0)).getChildAt(2).performClick();
            day = AreaEditorHost.findTagged(calendar, CalendarDay.from(target));
        }
        day.performClick();

        TimerNode node = (TimerNode) host.storedArea(0).getChild(0);
        assertEquals(0, node.getTimeMode());
        assertEquals("{dd}:{HH}:{mm}:{ss}", node.getFormat());
        Calendar stored = Calendar.getInstance();
        stored.setTimeInMillis(node.getTargetTime());
        // Only the day is compared, because a tap on a day keeps no time the test can predict.
        assertEquals(target.get(Calendar.DAY_OF_YEAR), stored.get(Calendar.DAY_OF_YEAR));

        String shown = host.drawnText(0);
        long remaining = (node.getTargetTime() - System.currentTimeMillis()) / 1000;
        Matcher m = Pattern.compile("(\\d+):(\\d+):(\\d+):(\\d+)").matcher(shown);
        assertTrue(shown, m.find());
        // Converts the first dd:HH:mm:ss group into seconds. For example, 09:00:00:10 gives ((9 *
        // 24 + 0) * 60 + 0) * 60 + 10 = 777610.
        long drawn = ((Long.parseLong(m.group(1)) * 24 + Long.parseLong(m.group(2))) * 60
                + Long.parseLong(m.group(3))) * 60 + Long.parseLong(m.group(4));
        // remaining is computed after drawing, and 120 s of slack covers the time between the two
        // readings and any rounding of the drawn value.
        assertTrue(shown + " vs " + remaining, Math.abs(drawn - remaining) < 120);
    }
}
