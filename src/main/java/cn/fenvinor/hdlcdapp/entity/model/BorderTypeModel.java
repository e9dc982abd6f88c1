/*
 * A selectable border type entry, grouped like the border effect entries but holding a property
 * map instead of a name and value. Its group name, id, index, size and selected flag are plain
 * fields behind setters, with no checks between them.
 */
package cn.fenvinor.hdlcdapp.entity.model;

import java.util.Map;

public class BorderTypeModel extends RecyclerViewDataModel {

    private String mGroupName;
    private int mGroupId;
    private int mGroupSize;
    private int mIndexOfGroup;
    private boolean mSelectedState;
    /**
     * Property map with untyped values, so each value must be cast on read; the getter returns
     * this same instance, so edits made through it change this model.
     */
    private Map<String, Object> mBorderInfo;

    public Map<String, Object> getBorderInfo() {
        return mBorderInfo;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public int getGroupSize() {
        return mGroupSize;
    }

    public int getIndexOfGroup() {
        return mIndexOfGroup;
    }

    public boolean isSelectedState() {
        return mSelectedState;
    }

    public void setBorderInfo(Map<String, Object> borderInfo) {
        mBorderInfo = borderInfo;
    }

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    public void setGroupSize(int groupSize) {
        mGroupSize = groupSize;
    }

    public void setIndexOfGroup(int indexOfGroup) {
        mIndexOfGroup = indexOfGroup;
    }

    public void setSelectedState(boolean selectedState) {
        mSelectedState = selectedState;
    }
}
