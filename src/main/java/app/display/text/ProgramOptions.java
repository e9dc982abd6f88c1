/*
 * Builds the option lists shown in program-editing pickers, such as number ranges, date, time and
 * week formats, alignments, effects, colors, fonts and duration templates. It also maps between
 * list positions and stored codes. Some lists come from Android string and integer array
 * resources; colors come from ColorRepository and fonts from TypefaceManager, both reached through
 * the application context. Several lookups use the list position as the value, so the order of
 * entries must stay in step with toPlayCode and with the parallel duration arrays.
 */
package app.display.text;

import android.content.Context;
import android.text.TextUtils;

import cn.fenvinor.lcd.R;
import cn.fenvinor.lcd.display.model.ProgramNode;

import com.fenvinor.applibs.common.model.ColorModel;
import com.fenvinor.applibs.entity.model.FontTypefaceModel;

import app.display.font.TypefaceManager;
import util.ColorRepository;
import cn.fenvinor.hdlcdapp.HDApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ProgramOptions {
    /**
     * Index 0 and any index outside 1–4 give 0x0101. Through getAlignName, indexes 0–4 line up
     * with the entries of getAlignNames, so 0x0303 is the third entry, the centered one.
     */
    public static int toPlayCode(int index) {
        switch (index) {
            case 1:
                return 0x0102;
            case 2:
                return 0x0303;
            case 3:
                return 0x0201;
            case 4:
                return 0x0202;
        }
        return 0x0101;
    }

    /**
     * This reverse lookup tries indexes 0–4 only. For example, 0x0303 gives 2 and 0x0101 gives 0,
     * while any other code gives defaultValue.
     */
    public static int findIndexOfCode(int playCode, int defaultValue) {
        for (int i = 0; i < 5; i++) {
            if (toPlayCode(i) == playCode) {
                return i;
            }
        }
        return defaultValue;
    }

    public static List<String> getNumberStrings() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i <= 99; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * This returns the same "0" to "99" list as getNumberStrings.
     */
    public static List<String> getNumberStringsBelow100() {
        ArrayList<String> strs = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            strs.add(String.valueOf(i));
        }
        return strs;
    }

    public static List<String> getDateFormats(Context context) {
        ArrayList<String> datas = new ArrayList<>();
        // Position 0 is the localized not-showing entry, so actual format patterns start at
        // position 1; the time and week lists follow the same layout.
        datas.add(context.getString(R.string.not_showing));
        datas.add("yyyy/MM/dd");
        datas.add("MM/dd/yyyy");
        datas.add("dd/MM/yyyy");
        datas.add("yyyy年MM月dd日");
        datas.add("MM月dd日");
        return datas;
    }

    public static List<String> getTimeFormats(Context context) {
        ArrayList<String> datas = new ArrayList<>();
        datas.add(context.getString(R.string.not_showing));
        datas.add("HH:mm:ss");
        datas.add("HH:mm");
        datas.add("HH时mm分ss秒");
        datas.add("HH时mm分");
        return datas;
    }

    public static List<String> getWeekFormats(Context context) {
        ArrayList<String> datas = new ArrayList<>();
        datas.add(context.getString(R.string.not_showing));
        datas.add("Monday");
        datas.add("Mon.");
        datas.add("星期一");
        return datas;
    }

    public static List<String> getRange0To10() {
        ArrayList<String> datas = new ArrayList<>();
        for (int i = 0; i <= 10; i++) {
            datas.add(String.valueOf(i));
        }
        return datas;
    }

    public static List<String> getMoveSpeeds() {
        ArrayList<String> datas = new ArrayList<>();
        // Speeds start at 1, so a speed's list position is one less than its value.
        for (int i = 1; i <= 10; i++) {
            datas.add(String.valueOf(i));
        }
        return datas;
    }

    public static List<String> getWeatherStyles(Context context) {
        ArrayList<String> datas = new ArrayList<>();
        datas.add(context.getString(R.string.text_weather)); /* 0 */
        datas.add(context.getString(R.string.image_weather)); /* 1 */
        return datas;
    }

    public static List<String> getAlignNames(Context context) {
        ArrayList<String> array = new ArrayList<>();
        array.add(context.getString(R.string.left_top)); /* 0 左上 */
        array.add(context.getString(R.string.right_top)); /* 1 右上 */
        array.add(context.getString(R.string.align_center)); /* 2 居中 */
        array.add(context.getString(R.string.left_bottom)); /* 3 左下 */
        array.add(context.getString(R.string.right_bottom)); /* 4 右下 */
        return array;
    }

    public static String getAlignName(Context context, int align) {
        String name = "";
        List<String> alignNames = getAlignNames(context);
        // Passing -1 as the default lets codes missing from the table fall through to the empty
        // name.
        int index = findIndexOfCode(align, -1);
        if (index >= 0 && index < alignNames.size()) {
            name = alignNames.get(index);
        }
        return name;
    }

    /**
     * This returns the position of the first numeric entry equal to value, skipping entries that
     * do not parse. A miss also returns 0, the same as a match at position 0; for example, value 3
     * in getMoveSpeeds gives position 2.
     */
    public static int findPositionOfValue(List<String> stringList, int value) {
        int position = 0;
        for (int i = 0; i < stringList.size(); i++) {
            try {
                int v = Integer.parseInt(stringList.get(i));
                if (v == value) {
                    position = i;
                    break;
                }
            } catch (Exception e) {
                // 非数字项跳过
            }
        }
        return position;
    }

    public static List<String> getEffectNames(Context context) {
        String[] names = context.getResources().getStringArray(R.array.lcd_effects_name);
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList(names);
    }

    public static int[] getEffectValues() {
        return HDApplication.getContext().getResources().getIntArray(R.array.lcd_effects_value);
    }

    public static String getDurationPattern(int index) {
        // An out-of-range index falls back to the first pattern instead of throwing.
        if (index < 0 || index >= durationPatterns.length) {
            return durationPatterns[0];
        }
        return durationPatterns[index];
    }

    /**
     * 根据持续时长的模板，找到对应的索引
     *
     * @param pattern 时长模板
     * @return 模板索引，未找到时为0
     */
    public static int findDurationPatternIndex(String pattern) {
        if (!TextUtils.isEmpty(pattern)) {
            for (int i = 0; i < durationPatterns.length; i++) {
                // Matching ignores case, and an empty or unknown pattern gives 0, the same as the
                // first pattern.
                if (pattern.equalsIgnoreCase(durationPatterns[i])) {
                    return i;
                }
            }
        }
        return 0;
    }

    public static List<String> getCountDirectionNames(Context context) {
        ArrayList<String> strs = new ArrayList<>();
        strs.add(context.getString(R.string.count_down));
        strs.add(context.getString(R.string.count_up));
        return strs;
    }

    public static List<String> getTextEffectNames(Context context) {
        String[] names = context.getResources().getStringArray(R.array.lcd_text_effects_name);
        return Arrays.asList(names);
    }

    public static int[] getTextEffectValues() {
        return HDApplication.getContext().getResources().getIntArray(R.array.lcd_text_effects_value);
    }

    public static String formatPlayWeek(ProgramNode node, Context context) {
        if (node == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (node.isPlayOnMonday()) {
            sb.append(context.getString(R.string.week_simple_1))
                    .append("、");
        }
        if (node.isPlayOnTuesday()) {
            sb.append(context.getString(R.string.week_simple_2))
                    .append("、");
        }
        if (node.isPlayOnWednesday()) {
            sb.append(context.getString(R.string.week_simple_3))
                    .append("、");
        }
        if (node.isPlayOnThursday()) {
            sb.append(context.getString(R.string.week_simple_4))
                    .append("、");
        }
        if (node.isPlayOnFriday()) {
            sb.append(context.getString(R.string.week_simple_5))
                    .append("、");
        }
        if (node.isPlayOnSaturday()) {
            sb.append(context.getString(R.string.week_simple_6))
                    .append("、");
        }
        if (node.isPlayOnSunday()) {
            sb.append(context.getString(R.string.week_simple_7));
        }
        String str = sb.toString();
        // Sunday is appended without a separator, so a trailing one only occurs when Sunday is
        // off; for example, Monday and Wednesday become "Mon、Wed". Nothing selected gives the
        // empty string.
        if (str.endsWith("、")) {
            // 去掉最后一个、号
            str = str.substring(0, str.lastIndexOf("、"));
        }
        return str;
    }

    /**
     * durationFormats and durationPatterns are parallel arrays of eight entries each, where the
     * same index describes the same layout in two notations; reordering one without the other
     * breaks getDurationFormat.
     */
    private static String[] durationFormats = new String[]{"DD天hh时mm分ss秒",
            "DD天hh时mm分", "DD天hh时",
            "DD天", "DD:hh:mm:ss",
            "DD:hh:mm", "DD:hh", "DD"};
    private static String[] durationPatterns = new String[]{"{dd}天{HH}时{mm}分{ss}秒",
            "{dd}天{HH}时{mm}分", "{dd}天{HH}时",
            "{dd}天", "{dd}:{HH}:{mm}:{ss}",
            "{dd}:{HH}:{mm}", "{dd}:{HH}", "{dd}"};

    /**
     * For example, "{dd}:{HH}" matches index 6 and returns "DD:hh", while an empty or unknown
     * pattern gives the first format.
     */
    public static String getDurationFormat(String pattern) {
        if (!TextUtils.isEmpty(pattern)) {
            for (int i = 0; i < durationPatterns.length; i++) {
                if (pattern.equalsIgnoreCase(durationPatterns[i])) {
                    return durationFormats[i];
                }
            }
        }
        return durationFormats[0];
    }

    public static List<String> getDurationFormats() {
        // The returned list is a fixed-size view backed by the static array, so set() on it would
        // change durationFormats for every caller.
        return Arrays.asList(durationFormats);
    }

    public static List<String> getButtonOperations(Context context) {
        String[] values = context.getResources().getStringArray(R.array.lcd_button_operations_value);
        return Arrays.asList(values);
    }


    public static List<ColorModel> getColorModels() {
        ColorRepository repository = ColorRepository.getInstance(HDApplication.getContext());
        List<Map<String, Object>> source = repository.getColors();
        List<ColorModel> colorModels = new ArrayList<>();
        for (int i = 0; i < source.size(); i++) {
            Map<String, Object> map = source.get(i);
            ColorModel colorModel = new ColorModel();
            colorModel.setSelectState(false);
            // Every repository map needs a non-null "colorValue" entry, or toString throws. The
            // whole map is kept as the model's data.
            colorModel.setColor(map.get("colorValue").toString());
            colorModel.setDatas(map);
            colorModels.add(colorModel);
        }
        return colorModels;
    }

    public static List<String> getFontSizes() {
        List<String> fontSizes = new ArrayList<>();
        // 100以下步长为1，100及以上步长为10
        for (int i = 9; i <= 400; i++) {
            fontSizes.add(String.valueOf(i));
            if (i >= 100) {
                i += 9;
            }
        }
        return fontSizes;
    }

    public static List<FontTypefaceModel> getLocalFonts() {
        TypefaceManager typefaceManager = TypefaceManager.getInstance(HDApplication.getContext());
        List<FontTypefaceModel> allFonts = typefaceManager.getFonts();
        ArrayList<FontTypefaceModel> localFonts = new ArrayList<>();
        for (int i = 0; i < allFonts.size(); i++) {
            FontTypefaceModel font = allFonts.get(i);
            // Only fonts flagged as local are kept, in the manager's order.
            if (font.isLocalFont()) {
                localFonts.add(font);
            }
        }
        return localFonts;
    }

    public static List<String> getEnterTimes() {
        return getRange0To10();
    }

    public static List<String> getSpacings() {
        return getNumberStrings();
    }

    public static List<ColorModel> getFontColors() {
        return getColorModels();
    }

    /**
     * Every font, the default one first, then the local ones.
     */
    public static List<FontTypefaceModel> getFontTypefaces() {
        return TypefaceManager.getInstance(HDApplication.getContext()).getFonts();
    }
}
