/*
 * A list item for one background choice: a drawable resource id, a display name, its position
 * within a group, that group's size, and whether it is selected. Every member is a plain getter or
 * setter with no validation. Keeping the index below the group size, and keeping only one item
 * selected, is left to whoever fills these models.
 */
package cn.fenvinor.hdlcdapp.entity.model;

import androidx.annotation.DrawableRes;

public class BackgroundModel extends RecyclerViewDataModel {
    @DrawableRes
    private int mImgRedId;
    private String mName;
    private int mIndexOfGroup;
    private int mGroupSize;
    private boolean mSelectedState;

    public int getGroupSize() {
        return mGroupSize;
    }

    public int getImgRedId() {
        return mImgRedId;
    }

    public int getIndexOfGroup() {
        return mIndexOfGroup;
    }

    public String getName() {
        return mName;
    }

    public boolean isSelectedState() {
        return mSelectedState;
    }

    public void setGroupSize(int groupSize) {
        mGroupSize = groupSize;
    }

    public void setImgRedId(int imgRedId) {
        mImgRedId = imgRedId;
    }

    public void setIndexOfGroup(int indexOfGroup) {
        mIndexOfGroup = indexOfGroup;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setSelectedState(boolean selectedState) {
        mSelectedState = selectedState;
    }
}
