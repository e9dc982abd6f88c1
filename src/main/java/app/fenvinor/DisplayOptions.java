/*
 * Builds the option lists offered for display properties. Colors come from ColorRepository wrapped
 * as unselected ColorModels, and fonts come from TypefaceManager, either all of them or only the
 * local ones. It also provides a fixed ladder of font sizes and four default label names. Both
 * repositories are fetched through the application context, so only getDefaultLabels needs a
 * Context passed in, to read string resources.
 */
package app.fenvinor;

import android.content.Context;

import util.ColorRepository;

import app.display.font.TypefaceManager;

import cn.fenvinor.hdlcdapp.HDApplication;
import cn.fenvinor.hdlcdapp.R;

import com.fenvinor.applibs.common.model.ColorModel;
import com.fenvinor.applibs.entity.model.FontTypefaceModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取各种显示属性的选项
 **/
public class DisplayOptions {

    public static List<ColorModel> getColorModels() {
        ColorRepository colorRepository = ColorRepository.getInstance(HDApplication.getContext());
        List<Map<String, Object>> colorMapList = colorRepository.getColors();
        List<ColorModel> colorModels = new ArrayList<>();
        for (int i = 0; i < colorMapList.size(); i++) {
            Map<String, Object> colorMap = colorMapList.get(i);
            ColorModel colorModel = new ColorModel();
            colorModel.setSelectState(false);
            // Every color map must hold a colorValue entry, or toString throws
            // NullPointerException; the whole map is also kept as the model's data.
            colorModel.setColor((colorMap.get("colorValue")).toString());
            colorModel.setDatas(colorMap);
            colorModels.add(colorModel);
        }
        return colorModels;
    }
    //返回对应颜色list
    public static List<ColorModel> getColorModelsInRange(int fr, int to) {
        ColorRepository colorRepository = ColorRepository.getInstance(HDApplication.getContext());
        // The bounds go to ColorRepository unchanged; which colors fall inside is decided by its
        // getColorsInRange.
        List<Map<String, Object>> colorMapList = colorRepository.getColorsInRange(fr,to);
        List<ColorModel> colorModels = new ArrayList<>();
        for (int i = 0; i < colorMapList.size(); i++) {
            Map<String, Object> colorMap = colorMapList.get(i);
            ColorModel colorModel = new ColorModel();
            colorModel.setSelectState(false);
            colorModel.setColor((colorMap.get("colorValue")).toString());
            colorModel.setDatas(colorMap);
            colorModels.add(colorModel);
        }
        return colorModels;
    }

    public static List<FontTypefaceModel> getFontTypefaces() {
        TypefaceManager fontManager = TypefaceManager.getInstance(HDApplication.getContext());
        return fontManager.getFonts();
    }

    public static List<FontTypefaceModel> getLocalFontTypefaces() {
        TypefaceManager fontManager = TypefaceManager.getInstance(HDApplication.getContext());
        List<FontTypefaceModel> typeFaces = fontManager.getFonts();
        // Keeps TypefaceManager's order and drops every font whose isLocalFont is false.
        List<FontTypefaceModel> localTypeFaces = new ArrayList<FontTypefaceModel>();
        for (int i = 0; i < typeFaces.size(); i++) {
            FontTypefaceModel typeFace = typeFaces.get(i);
            if (typeFace.isLocalFont()) {
                localTypeFaces.add(typeFace);
            }
        }
        return localTypeFaces;
    }

    public static List<Integer> getFontSizes() {
        List<Integer> sizeList = new ArrayList<>();
        // Steps by 1 from 9 through 99, then by 10 from 100 through 400, giving 122 sizes: 9 at
        // index 0, 99 at 90, 100 at 91 and 400 at 121. FontSizeItemFactory's selection indexes
        // depend on this order.
        int size = 9;
        while (size <= 400) {
            sizeList.add(size);
            if (size < 100) {
                size++;
            } else {
                size += 10;
            }
        }
        return sizeList;
    }

    public static List<String> getDefaultLabels(Context context) {
        // Four labels in fixed order (time, date, date and time, week), resolved in the language
        // of the given context.
        List<String> items = new ArrayList<String>();
        items.add(context.getString(R.string.time));
        items.add(context.getString(R.string.date));
        items.add(context.getString(R.string.date_and_time));
        items.add(context.getString(R.string.week));
        return items;
    }

}
