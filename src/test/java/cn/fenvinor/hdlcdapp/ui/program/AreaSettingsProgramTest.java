/*
 * Drives the program tab (tab 0) of the home screen's editor and checks the schedule the app
 * stores on the program. A test turns on date or time play with the switches, sets days on the
 * calendar, hours on the wheel pickers and weekdays in the day list, and closes each panel with
 * the editor's back button. It then reads the stored ProgramNode. Days are taken relative to the
 * stored start and end dates, so the calendar already shows the month that holds them.
 */
package cn.fenvinor.hdlcdapp.ui.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.lcd.display.model.ProgramNode;
import cn.fenvinor.view.CustomSwitch;
import cn.fenvinor.view.dateview.PickerView;
import testsupport.TheApp;

/** The program tab of the home screen's editor (schedule), and the program the app stored. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-mdpi")
public class AreaSettingsProgramTest {

    @Rule
    public final TheApp app = new TheApp();

    /**
     * Keeps the year, month and time of millis and only sets the day of the month. For example, a
     * start in March gives March 10, which lies in the month the calendar opens on.
     */
    private static Calendar dayOf(long millis, int day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.DAY_OF_MONTH, day);
        return c;
    }

    @Test
    public void programScheduleAndWeekDayAreStoredOnTheProgram() {
        FragmentActivity home = app.openHome();
        AreaEditorHost host = new AreaEditorHost(home);
        View v = TheApp.openTab(home, 0).getView();
        ProgramNode before = host.stored();

        host.toggle((CustomSwitch) v.findViewById(R.id.switch_dedicated_date));
        v.findViewById(R.id.date_detail_panel).performClick();
        AreaEditorHost.tapDay(v.findViewById(R.id.calendar_view), dayOf(before.getStartDate(), 10));
        host.closePanel();
        v.findViewById(R.id.edit_date_off).performClick();
        AreaEditorHost.tapDay(v.findViewById(R.id.calendar_view), dayOf(before.getEndDate(), 20));
        host.closePanel();

        host.toggle((CustomSwitch) v.findViewById(R.id.switch_start_played));
        v.findViewById(R.id.edit_play_start_time).performClick();
        AreaEditorHost.drag((PickerView) v.findViewById(R.id.hour_picker), 8);
        host.closePanel();

        v.findViewById(R.id.edit_play_week).performClick();
        RecyclerView days = v.findViewById(R.id.music_list_view);
        host.toggle((CustomSwitch) TheApp.row(days, 0).findViewById(R.id.cs_interval));
        host.closePanel();

        ProgramNode program = host.stored();
        assertTrue(program.isPlayByDate());
        Calendar storedStart = Calendar.getInstance();
        storedStart.setTimeInMillis(program.getStartDate());
        assertEquals(10, storedStart.get(Calendar.DAY_OF_MONTH));
        // The stored start date is set to the start of its day (hour 0), and the end date to the
        // last hour of its day.
        assertEquals(0, storedStart.get(Calendar.HOUR_OF_DAY));
        Calendar storedEnd = Calendar.getInstance();
        storedEnd.setTimeInMillis(program.getEndDate());
        assertEquals(20, storedEnd.get(Calendar.DAY_OF_MONTH));
        assertEquals(23, storedEnd.get(Calendar.HOUR_OF_DAY));
        assertTrue(program.isPlayByTime());
        // Dragging eight rows from the picker's first hour stores 8 * 3600 = 28800 seconds.
        assertEquals(8 * 3600, program.getStartTime());
        // Toggling row 0 of the day list clears Monday and leaves Tuesday set.
        assertFalse(program.isPlayOnMonday());
        assertTrue(program.isPlayOnTuesday());
    }

    @Test
    public void timeWindowEndsStayFiveSecondsApartAndAnEndDateBeforeTheStartMovesTheStart() {
        FragmentActivity home = app.openHome();
        AreaEditorHost host = new AreaEditorHost(home);
        View v = TheApp.openTab(home, 0).getView();
        ProgramNode before = host.stored();

        host.toggle((CustomSwitch) v.findViewById(R.id.switch_start_played));
        v.findViewById(R.id.edit_play_start_time).performClick();
        AreaEditorHost.drag((PickerView) v.findViewById(R.id.hour_picker), -1);   // 23
        AreaEditorHost.drag((PickerView) v.findViewById(R.id.min_picker), -1);    // 59
        AreaEditorHost.drag((PickerView) v.findViewById(R.id.sec_picker), -3);    // 57, 2 s before the end
        host.closePanel();
        // The picked start would be 23:59:57, only 2 s before the end time of 23:59:59 (86399 s).
        // The stored start is moved back to 86399 - 5 = 86394.
        assertEquals(24 * 3600 - 1, host.stored().getEndTime());
        assertEquals(24 * 3600 - 1 - 5, host.stored().getStartTime());

        host.toggle((CustomSwitch) v.findViewById(R.id.switch_dedicated_date));
        v.findViewById(R.id.date_detail_panel).performClick();
        AreaEditorHost.tapDay(v.findViewById(R.id.calendar_view), dayOf(before.getStartDate(), 20));
        host.closePanel();
        v.findViewById(R.id.edit_date_off).performClick();
        // End day 5 falls before start day 20, so the start date is moved to day 5 instead of the
        // end being rejected.
        AreaEditorHost.tapDay(v.findViewById(R.id.calendar_view), dayOf(before.getEndDate(), 5));
        host.closePanel();

        ProgramNode program = host.stored();
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(program.getStartDate());
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(program.getEndDate());
        assertEquals(5, end.get(Calendar.DAY_OF_MONTH));
        assertEquals(5, start.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, start.get(Calendar.HOUR_OF_DAY));
        // The start sits at 00:00:00 and the end at 23:59:59 of the same day 5. Their gap is 86399
        // s, or 86399000 ms.
        assertEquals((24 * 3600 - 1) * 1000L, program.getEndDate() - program.getStartDate());
    }
}
