/*
 * Makes the rows of the font-size picker: one FontSizeModel per size from
 * DisplayOptions.getFontSizes, with at most one marked selected, and optionally an auto row in
 * front. The node and size overloads find the selected row by looking up the current size in that
 * same list.
 */
package app.fenvinor;

import cn.fenvinor.hdlcdapp.entity.enumeration.ItemType;
import cn.fenvinor.hdlcdapp.entity.model.FontAutoModel;
import cn.fenvinor.hdlcdapp.entity.model.FontSizeModel;
import cn.fenvinor.hdlcdapp.entity.model.RecyclerViewDataModel;
import cn.fenvinor.lcd.display.model.ButtonNode;
import cn.fenvinor.lcd.display.model.TextNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 字体大小的选择项
 **/
public class FontSizeItemFactory {

    public static List<RecyclerViewDataModel> buildFontSizeItems(final int selectedIndex) {
        List<RecyclerViewDataModel> items = new ArrayList<RecyclerViewDataModel>();
        List<Integer> sizeList = DisplayOptions.getFontSizes();
        for (int i = 0; i < sizeList.size(); i++) {
            FontSizeModel fontSizeModel = new FontSizeModel();
            fontSizeModel.setItemType(ItemType.FONT_SIZE);
            // An index of -1 or past the end selects no row.
            fontSizeModel.setSelectState(selectedIndex == i);
            fontSizeModel.setSize(sizeList.get(i));
            items.add(fontSizeModel);
        }
        return items;
    }


    public static List<RecyclerViewDataModel> buildFontSizeItems(final ButtonNode node) {
        // indexOf finds only sizes on the ladder: 12 selects index 3, but 105 gives -1 and nothing
        // is selected.
        return buildFontSizeItems(DisplayOptions.getFontSizes().indexOf(node.getTextSize()));
    }

    public static List<RecyclerViewDataModel> buildFontSizeItems(final TextNode node) {
        return buildFontSizeItems(DisplayOptions.getFontSizes().indexOf(node.getTextSize()));
    }

    /**
     * The rows for a text size: the size equal to textSize is selected. With withAuto an "auto"
     * row comes first, selected when textSize is 0 or less.
     */
    public static List<RecyclerViewDataModel> buildFontSizeItems(final int textSize, boolean withAuto) {
        List<RecyclerViewDataModel> items = buildFontSizeItems(DisplayOptions.getFontSizes().indexOf(textSize));
        if (withAuto) {
            FontAutoModel autoModel = new FontAutoModel();
            autoModel.setItemType(ItemType.FONT_AUTO);
            autoModel.setSelectState(textSize <= 0);
            // Inserted at position 0, so each size row sits one place after its index in
            // getFontSizes.
            items.add(0, autoModel);
        }
        return items;
    }
}
