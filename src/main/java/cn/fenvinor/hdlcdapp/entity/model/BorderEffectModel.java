/*
 * A selectable border effect entry: a group name and id, the entry's index within that group and
 * the group size, an effect name paired with an int value, and a selected flag. Fields change only
 * through setters and come back unchanged from the getters.
 */
package cn.fenvinor.hdlcdapp.entity.model;

public class BorderEffectModel extends RecyclerViewDataModel {

    private String mGroupName;
    private int mGroupId;
    private int mGroupSize;
    /**
     * Position inside the group; nothing here bounds it against mGroupSize or links it to
     * mGroupId.
     */
    private int mIndexOfGroup;
    private String mEffectName;
    /**
     * Int paired with mEffectName; no mapping between the two is made in this class.
     */
    private int mValue;
    private boolean mSelectedState;

    public String getEffectName() {
        return mEffectName;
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

    public int getValue() {
        return mValue;
    }

    public boolean isSelectedState() {
        return mSelectedState;
    }

    public void setEffectName(String effectName) {
        mEffectName = effectName;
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

    public void setValue(int value) {
        mValue = value;
    }
}
