/*
 * Lists the names of LCD-series card models from CardModelRegistry, sorted, and falls back to four
 * fixed names when none are found.
 */
package app.fenvinor;

import app.display.font.CardModelRegistry;

import com.fenvinor.applibs.entity.model.fullcolor.FullColorCardModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @brief 获取屏幕型号。
 */

public class ScreenModelUtils {



    //获取所有LCD系列硬件的名称。
    public static List<String> getLcdSerialNames(){
        List<String>  lcdSeries = new ArrayList<>();
        CardModelRegistry sCardModelRegistry = CardModelRegistry.getInstance();
        List<FullColorCardModel> list = sCardModelRegistry.getCardModels();
        for (int i=0; i<list.size();i++){
            FullColorCardModel fcm = list.get(i);
            if (fcm.isLcdSerials()){
                //只保留LCD系列。
                 lcdSeries.add(fcm.getName());
            }
        }
        // The fallback names keep their written order and are not sorted.
        if (!lcdSeries.isEmpty()){
            //对获取到的进行排序。
            Collections.sort(lcdSeries,(s,t1)->{
                // String.compareTo compares character codes, so M100 sorts before M20 and
                // uppercase before lowercase.
                return s.compareTo(t1);
            });
        }else {
            //默认屏型
            lcdSeries.add("M10");
            lcdSeries.add("M20");
            lcdSeries.add("M30");
            lcdSeries.add("40S");
        }
        return lcdSeries;
    }
}
