/*
 * Holds a list of color strings and the index of the chosen one; the list is kept by reference,
 * and callers must keep the index inside its bounds.
 */
package cn.fenvinor.hdlcdapp.entity.model;

import java.util.List;

public class ColorChooseModel extends RecyclerViewDataModel {
    private List<String> mColorList;
    private int mSelectedIndex;

    public List<String> getColorList() {
        return mColorList;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setColorList(List<String> colorList) {
        mColorList = colorList;
    }

    public void setSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
    }
}
