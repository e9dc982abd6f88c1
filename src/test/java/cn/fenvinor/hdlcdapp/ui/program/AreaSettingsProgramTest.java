package cn.fenvinor.hdlcdapp.ui.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.display.model.ProgramNode;
import cn.fenvinor.view.CustomSwitch;
import cn.fenvinor.view.dateview.PickerView;

/** Issue 12: the program page (schedule), opened as the editor opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1200dp-mdpi")
public class AreaSettingsProgramTest {

    private static ProgramNode newProgram(AreaEditorHost host) {
        PlayTaskNode task = new PlayTaskNode();
        task.setScreenWidth(1920);
        task.setScreenHeight(1080);
        ProgramNode program = task.createDefaultProgram(host.activity);
        task.addChild(program);
        host.program = program;
        return program;
    }

    private static Calendar dayOf(long millis, int day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.DAY_OF_MONTH, day);
        return c;
    }

    @Test
    public void programScheduleAndWeekDayAreStoredOnTheProgram() {
        AreaEditorHost host = new AreaEditorHost();
        ProgramNode program = newProgram(host);
        LcdProgramSettingFragment page = host.open(LcdProgramSettingFragment.newInstance(program));
        View v = page.getView();

        host.toggle((CustomSwitch) v.findViewById(R.id.switch_dedicated_date));
        v.findViewById(R.id.date_detail_panel).performClick();
        Calendar start = dayOf(program.getStartDate(), 10);
        AreaEditorHost.tapDay(v.findViewById(R.id.calendar_view), start);
        AreaEditorHost.closePanel();
        v.findViewById(R.id.edit_date_off).performClick();
        Calendar end = dayOf(program.getEndDate(), 20);
        AreaEditorHost.tapDay(v.findViewById(R.id.calendar_view), end);
        AreaEditorHost.closePanel();

        host.toggle((CustomSwitch) v.findViewById(R.id.switch_start_played));
        v.findViewById(R.id.edit_play_start_time).performClick();
        AreaEditorHost.drag((PickerView) v.findViewById(R.id.hour_picker), 8);
        AreaEditorHost.closePanel();

        v.findViewById(R.id.edit_play_week).performClick();
        RecyclerView days = v.findViewById(R.id.music_list_view);
        days.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 600, 2000);
        host.toggle((CustomSwitch) days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cs_interval));
        AreaEditorHost.closePanel();

        assertTrue(program.isPlayByDate());
        Calendar storedStart = Calendar.getInstance();
        storedStart.setTimeInMillis(program.getStartDate());
        assertEquals(10, storedStart.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, storedStart.get(Calendar.HOUR_OF_DAY));
        Calendar storedEnd = Calendar.getInstance();
        storedEnd.setTimeInMillis(program.getEndDate());
        assertEquals(20, storedEnd.get(Calendar.DAY_OF_MONTH));
        assertEquals(23, storedEnd.get(Calendar.HOUR_OF_DAY));
        assertTrue(program.isPlayByTime());
        assertEquals(8 * 3600, program.getStartTime());
        assertFalse(program.isPlayOnMonday());
        assertTrue(program.isPlayOnTuesday());
    }

    @Test
    public void timeWindowEndsStayFiveSecondsApartAndAnEndDateBeforeTheStartMovesTheStart() {
        AreaEditorHost host = new AreaEditorHost();
        ProgramNode program = newProgram(host);
        LcdProgramSettingFragment page = host.open(LcdProgramSettingFragment.newInstance(program));
        View v = page.getView();

        host.toggle((CustomSwitch) v.findViewById(R.id.switch_start_played));
        v.findViewById(R.id.edit_play_start_time).performClick();
        AreaEditorHost.drag((PickerView) v.findViewById(R.id.hour_picker), -1);   // 23
        AreaEditorHost.drag((PickerView) v.findViewById(R.id.min_picker), -1);    // 59
        AreaEditorHost.drag((PickerView) v.findViewById(R.id.sec_picker), -3);    // 57, 2 s before the end
        AreaEditorHost.closePanel();
        assertEquals(24 * 3600 - 1, program.getEndTime());
        assertEquals(24 * 3600 - 1 - 5, program.getStartTime());

        host.toggle((CustomSwitch) v.findViewById(R.id.switch_dedicated_date));
        v.findViewById(R.id.date_detail_panel).performClick();
        AreaEditorHost.tapDay(v.findViewById(R.id.calendar_view), dayOf(program.getStartDate(), 20));
        AreaEditorHost.closePanel();
        v.findViewById(R.id.edit_date_off).performClick();
        AreaEditorHost.tapDay(v.findViewById(R.id.calendar_view), dayOf(program.getEndDate(), 5));
        AreaEditorHost.closePanel();

        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(program.getStartDate());
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(program.getEndDate());
        assertEquals(5, end.get(Calendar.DAY_OF_MONTH));
        assertEquals(5, start.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, start.get(Calendar.HOUR_OF_DAY));
        assertEquals((24 * 3600 - 1) * 1000L, program.getEndDate() - program.getStartDate());
    }
}
