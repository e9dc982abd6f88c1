package options;

import android.content.Context;

import app.display.text.ProgramOptions;
import app.display.text.TimeZoneUtils;

import cn.fenvinor.hdlcdapp.entity.model.ClockChooseModel;
import cn.fenvinor.hdlcdapp.entity.model.RecyclerViewDataModel;

import java.util.ArrayList;
import java.util.List;

import lcd.control.TimeZoneEntry;

/**
 * The rows of the clock settings' choice lists: date, time and week formats (row 0 is "not
 * showing") and the time zones, in the order of ProgramOptions and TimeZoneUtils. The row that
 * matches the clock's current value is selected.
 */
public final class ClockOptions {

    private ClockOptions() {
    }

    public static List<RecyclerViewDataModel> getDateFormatModels(String dateFormat, Context context) {
        return rows(ProgramOptions.getDateFormats(context), dateFormat, ClockChooseModel.Type.DATE);
    }

    public static List<RecyclerViewDataModel> getTimeFormatModels(String timeFormat, Context context) {
        return rows(ProgramOptions.getTimeFormats(context), timeFormat, ClockChooseModel.Type.TIME);
    }

    /** weekFormat is the row's position (0: not showing). */
    public static List<RecyclerViewDataModel> getWeekFormatModels(int weekFormat, Context context) {
        List<String> names = ProgramOptions.getWeekFormats(context);
        // An index outside the list selects no row.
        String selected = weekFormat >= 0 && weekFormat < names.size() ? names.get(weekFormat) : null;
        return rows(names, selected, ClockChooseModel.Type.WEEK);
    }

    public static List<RecyclerViewDataModel> getTimeZoneModels(String timeZoneId, Context context) {
        List<String> names = new ArrayList<>();
        String selected = null;
        for (TimeZoneEntry entry : TimeZoneUtils.loadTimeZones(context.getResources())) {
            names.add(entry.region);
            // The rows show regions, but the match is by id. The last entry with the id sets the
            // region.
            if (entry.id.equals(timeZoneId)) {
                selected = entry.region;
            }
        }
        return rows(names, selected, ClockChooseModel.Type.TIMEZONE);
    }

    /** The region shown for a time zone id, or the id itself when the list does not hold it. */
    public static String getTimeZoneName(String timeZoneId, Context context) {
        TimeZoneEntry entry = TimeZoneUtils.findTimeZone(context, timeZoneId);
        return entry != null ? entry.region : timeZoneId;
    }

    private static List<RecyclerViewDataModel> rows(List<String> names, String selected, ClockChooseModel.Type type) {
        List<RecyclerViewDataModel> rows = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            ClockChooseModel model = new ClockChooseModel();
            model.setName(names.get(i));
            model.setType(type);
            // Every row knows its place and the list size. With three formats, the rows are 0, 1
            // and 2, each with size 3.
            model.setIndexOfGroup(i);
            model.setGroupSize(names.size());
            // Rows are selected by name, so a null selected leaves none chosen, and repeated names
            // would all be chosen.
            model.setSelectedState(names.get(i).equals(selected));
            rows.add(model);
        }
        return rows;
    }
}
