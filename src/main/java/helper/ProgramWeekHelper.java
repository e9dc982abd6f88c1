/*
 * Builds one switch row per weekday from a ProgramNode's play-day flags, Monday first through
 * Sunday, with each label taken from a string resource.
 */
package helper;

import android.content.Context;

import cn.fenvinor.hdlcdapp.entity.model.ProgramSwitchModel;
import cn.fenvinor.hdlcdapp.entity.model.RecyclerViewDataModel;
import cn.fenvinor.lcd.R;
import cn.fenvinor.lcd.display.model.ProgramNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The seven weekday switches of a program, Monday first, each on when the program plays that day.
 */
public final class ProgramWeekHelper {

    private ProgramWeekHelper() {
    }

    public static List<RecyclerViewDataModel> createWeekItems(ProgramNode node, Context context) {
        // The three arrays are parallel: index i holds one day's label, its switch type and its
        // current flag. Reordering one of them means reordering all three.
        int[] names = {R.string.week_simple_1, R.string.week_simple_2, R.string.week_simple_3, R.string.week_simple_4,
                R.string.week_simple_5, R.string.week_simple_6, R.string.week_simple_7};
        ProgramSwitchModel.Type[] types = {ProgramSwitchModel.Type.MON, ProgramSwitchModel.Type.TUE, ProgramSwitchModel.Type.WED,
                ProgramSwitchModel.Type.THUR, ProgramSwitchModel.Type.FRI, ProgramSwitchModel.Type.SAT, ProgramSwitchModel.Type.SUN};
        boolean[] on = {node.isPlayOnMonday(), node.isPlayOnTuesday(), node.isPlayOnWednesday(), node.isPlayOnThursday(),
                node.isPlayOnFriday(), node.isPlayOnSaturday(), node.isPlayOnSunday()};
        List<RecyclerViewDataModel> items = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Each row gets the fixed 0 and 7 plus its position i, and 7 equals the number of rows
            // built. For example, a node that plays only on Monday and Friday yields rows 0 and 4
            // switched on and the other five off.
            ProgramSwitchModel model = new ProgramSwitchModel(0, 7, i, context.getString(names[i]), on[i]);
            model.setType(types[i]);
            items.add(model);
        }
        return items;
    }
}
