package cn.fenvinor.hdlcdapp.ui.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.display.text.WidgetNodeFactory;
import app.fenvinor.DisplayOptions;
import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.ClockNode;
import cn.fenvinor.lcd.display.model.EWatchNode;
import cn.fenvinor.lcd.display.model.TextNode;
import cn.fenvinor.lcd.display.model.TimerNode;
import cn.fenvinor.lcd.display.model.WeatherNode;
import cn.fenvinor.lcd.display.model.WidgetNode;
import cn.fenvinor.view.CustomSwitch;
import cn.fenvinor.view.dateview.CalendarDay;
import cn.fenvinor.view.dateview.MaterialCalendarView;

/** Issue 13: the text, clock, digital watch, timer and weather area pages, opened as the editor opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-mdpi")
public class AreaSettingsTextClockTimerWeatherTest {

    private static AreaNode area(int type, WidgetNode child) {
        AreaNode area = new AreaNode();
        area.setType(type);
        area.addChild(child);
        return area;
    }

    private static View findTagged(View v, Object tag) {
        if (tag.equals(v.getTag())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findTagged(((ViewGroup) v).getChildAt(i), tag);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void textWithBoldColourEffectAndSpeedIsStoredAndPreviewed() {
        AreaEditorHost host = new AreaEditorHost();
        AreaNode area = area(4, WidgetNodeFactory.create(host.activity).createTextNode());
        TextNode node = (TextNode) area.getChild(0);
        host.preview(area);
        LcdTextSettingFragment page = host.open(LcdTextSettingFragment.newInstance(node));
        View v = page.getView();

        v.findViewById(R.id.text_view).performClick();
        host.type("Welcome to hall 7", R.id.btn_submit);
        v.findViewById(R.id.text_bold_layout).performClick();
        v.findViewById(R.id.text_text_color_layout).performClick();
        host.pickFromMenu(3);
        v.findViewById(R.id.effect_row).performClick();
        host.pickFromMenu(16);   // move left continuously
        assertEquals(View.VISIBLE, v.findViewById(R.id.move_speed_row).getVisibility());
        v.findViewById(R.id.text_effect_title_layout).performClick();
        host.pickFromMenu(4);

        assertEquals("Welcome to hall 7", node.getText());
        assertTrue(node.isBold());
        assertEquals(Color.parseColor(DisplayOptions.getColorModels().get(3).getColor()), node.getTextColor());
        assertEquals(101, node.getEffectType());
        assertEquals(5, node.getMoveSpeed());
        assertSame(node, host.changed.get(host.changed.size() - 1));
        assertTrue(host.drawnText(area), host.drawnText(area).contains("Welcome to hall 7"));
    }

    @Test
    public void textDisplayTimeNeverFallsBelowTheEnterTimeAndStaysWithinADay() {
        AreaEditorHost host = new AreaEditorHost();
        TextNode node = WidgetNodeFactory.create(host.activity).createTextNode();
        LcdTextSettingFragment page = host.open(LcdTextSettingFragment.newInstance(node));
        View v = page.getView();

        v.findViewById(R.id.effect_row).performClick();
        host.pickFromMenu(1);   // move left: timed by an enter time
        assertEquals(View.VISIBLE, v.findViewById(R.id.enter_time_row).getVisibility());
        v.findViewById(R.id.enter_time_row).performClick();
        host.pickFromMenu(8);
        assertEquals(8, node.getEnterTime());
        assertEquals(8, node.getDisplayTime());

        v.findViewById(R.id.display_time_row).performClick();
        host.type("3", R.id.fl_sure);
        assertEquals(8, node.getDisplayTime());
        v.findViewById(R.id.display_time_row).performClick();
        host.type("90000", R.id.fl_sure);
        assertEquals(86400, node.getDisplayTime());
        v.findViewById(R.id.countdown_increase).performClick();
        assertEquals(86400, node.getDisplayTime());
    }

    private static String nowIn(String zone, String pattern) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(pattern, java.util.Locale.ENGLISH);
        format.setTimeZone(java.util.TimeZone.getTimeZone(zone));
        return format.format(new java.util.Date());
    }

    @Test
    public void clockInAnotherTimeZoneWithADateFormatShowsThatZonesTime() {
        AreaEditorHost host = new AreaEditorHost();
        AreaNode area = area(5, WidgetNodeFactory.create(host.activity).createClockNode());
        ClockNode node = (ClockNode) area.getChild(0);
        host.preview(area);
        LcdClockSettingFragment page = host.open(LcdClockSettingFragment.newInstance(node));
        View v = page.getView();
        RecyclerView choices = v.findViewById(R.id.value_list);

        v.findViewById(R.id.timezoneItem).performClick();
        AreaEditorHost.clickRow(choices, 1);   // Pacific/Honolulu, UTC-10 all year
        AreaEditorHost.closePanelEvent();
        v.findViewById(R.id.dateMenu).performClick();
        AreaEditorHost.clickRow(choices, 3);   // dd/MM/yyyy
        AreaEditorHost.closePanelEvent();
        v.findViewById(R.id.timeMenu).performClick();
        AreaEditorHost.clickRow(choices, 2);   // HH:mm
        AreaEditorHost.closePanelEvent();

        assertEquals("Pacific/Honolulu", node.getTimeZone());
        assertTrue(node.isShowDate());
        assertEquals("dd/MM/yyyy", node.getDateFormat());
        assertEquals("HH:mm", node.getTimeFormat());
        assertSame(node, host.changed.get(host.changed.size() - 1));
        String before = nowIn("Pacific/Honolulu", "dd/MM/yyyy HH:mm");
        String shown = host.drawnText(area);
        String after = nowIn("Pacific/Honolulu", "dd/MM/yyyy HH:mm");
        assertTrue(shown, shown.contains(before.substring(0, 10)) || shown.contains(after.substring(0, 10)));
        assertTrue(shown, shown.contains(before.substring(11)) || shown.contains(after.substring(11)));
    }

    @Test
    public void digitalWatchStoresStyleAlignmentSpacingAndBorderColour() {
        AreaEditorHost host = new AreaEditorHost();
        AreaNode area = area(3, WidgetNodeFactory.create(host.activity).createEWatchNode());
        EWatchNode node = (EWatchNode) area.getChild(0);
        LcdEWatchSettingFragment page = host.open(LcdEWatchSettingFragment.newInstance(node));
        View v = page.getView();

        host.toggle((CustomSwitch) v.findViewById(R.id.sc_single_line_mode));
        v.findViewById(R.id.ll_alignment_layout).performClick();
        host.pickFromMenu(1);
        v.findViewById(R.id.ll_word_spacing_layout).performClick();
        host.pickFromMenu(8);
        v.findViewById(R.id.ll_border_color_layout).performClick();
        host.pickFromMenu(2);

        assertEquals(0, node.getStyle());
        assertEquals(0x0102, node.getAlignment());
        assertEquals(8, node.getPadding());
        assertEquals(Color.parseColor(DisplayOptions.getColorModelsInRange(2, 8).get(2).getColor()), node.getStrokeColor());
        assertSame(node, host.changed.get(host.changed.size() - 1));
    }

    @Test
    public void weatherAreaSetToAnotherCityStoresThatCitysCode() {
        AreaEditorHost host = new AreaEditorHost();
        AreaNode area = area(7, WidgetNodeFactory.create(host.activity).createWeatherNode());
        WeatherNode node = (WeatherNode) area.getChild(0);
        LcdWeatherSettingFragment page = host.open(LcdWeatherSettingFragment.newInstance(node));

        page.getView().findViewById(R.id.weather_city_item_row).performClick();
        RecyclerView cities = page.getView().findViewById(R.id.rv_city);
        AreaEditorHost.clickRow(cities, 0);   // 中国
        AreaEditorHost.clickRow(cities, 0);   // 北京市
        AreaEditorHost.clickRow(cities, 0);   // 北京
        AreaEditorHost.clickRow(cities, 1);   // 海淀

        assertEquals("CN101010200", node.getCityCode());
        assertEquals("中国/北京市/北京/海淀", node.getCityName());
        assertEquals("海淀", node.getCityAlias());
        assertSame(node, host.changed.get(host.changed.size() - 1));
    }

    @Test
    public void timerCountingDownToAPickedDateShowsTheRemainingTime() {
        AreaEditorHost host = new AreaEditorHost();
        AreaNode area = area(8, WidgetNodeFactory.create(host.activity).createTimerNode());
        TimerNode node = (TimerNode) area.getChild(0);
        host.preview(area);
        LcdTimerSettingFragment page = host.open(LcdTimerSettingFragment.newInstance(node));

        page.getView().findViewById(R.id.layout_time_mode).performClick();
        host.pickFromMenu(0);
        page.getView().findViewById(R.id.layout_duration_format).performClick();
        host.pickFromMenu(4);   // {dd}:{HH}:{mm}:{ss}
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(node.getTargetTime());
        target.add(Calendar.DATE, 9);
        page.getView().findViewById(R.id.layout_date).performClick();
        MaterialCalendarView calendar = page.getView().findViewById(R.id.calendar_view1);
        View day = findTagged(calendar, CalendarDay.from(target));
        if (day == null || !day.isEnabled()) {
            ((ViewGroup) calendar.getChildAt(0)).getChildAt(2).performClick();
            day = findTagged(calendar, CalendarDay.from(target));
        }
        day.performClick();

        assertEquals(0, node.getTimeMode());
        assertEquals("{dd}:{HH}:{mm}:{ss}", node.getFormat());
        Calendar stored = Calendar.getInstance();
        stored.setTimeInMillis(node.getTargetTime());
        assertEquals(target.get(Calendar.DAY_OF_YEAR), stored.get(Calendar.DAY_OF_YEAR));
        assertSame(node, host.changed.get(host.changed.size() - 1));

        String shown = host.drawnText(area);
        long remaining = (node.getTargetTime() - System.currentTimeMillis()) / 1000;
        Matcher m = Pattern.compile("(\\d+):(\\d+):(\\d+):(\\d+)").matcher(shown);
        assertTrue(shown, m.find());
        long drawn = ((Long.parseLong(m.group(1)) * 24 + Long.parseLong(m.group(2))) * 60
                + Long.parseLong(m.group(3))) * 60 + Long.parseLong(m.group(4));
        assertTrue(shown + " vs " + remaining, Math.abs(drawn - remaining) < 120);
    }
}
