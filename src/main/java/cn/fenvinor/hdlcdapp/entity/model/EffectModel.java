/*
 * A selectable effect entry, grouped by id with an index and a group size, carrying an effect
 * name, an int value and a selected flag, plus a Type that marks it as text or image and single or
 * continuous. The empty constructor leaves every field at its default so that setters can fill it;
 * the full constructor fills the group and effect fields in one call.
 */
package cn.fenvinor.hdlcdapp.entity.model;

public class EffectModel extends RecyclerViewDataModel {
    /**
     * The four categories come from combining text or image with single or continuous.
     */
    public enum Type {
        TEXT_SINGLE_EFFECT,
        TEXT_CONTINUE_EFFECT,
        IMAGE_SINGLE_EFFECT,
        IMAGE_CONTINUE_EFFECT
    }

    private Type mType;
    private String mGroupName;
    private int mGroupId;
    private int mGroupSize;
    private int mIndexOfGroup;
    private String mEffectName;
    private int mValue;
    private boolean mSelectedState;

    /**
     * Every field starts as null, zero or false until its setter runs.
     */
    public EffectModel() {
    }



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

    public Type getType() {
        return mType;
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

    public void setType(Type type) {
        mType = type;
    }

    public void setValue(int value) {
        mValue = value;
    }

    /**
     * Sets the group id, size, index, name, value and selection at once; mType and mGroupName are
     * left out, so they stay null until their setters run. Example: new EffectModel(2, 5, 0, name,
     * 7, true) yields the first of five entries in group 2, already selected.
     */
    public EffectModel(int groupId,  int groupSize, int indexOfGroup, String effectName, int value,boolean selectedState) {
        mGroupId = groupId;
        mGroupSize = groupSize;
        mIndexOfGroup = indexOfGroup;
        mEffectName = effectName;
        mValue = value;
        mSelectedState=selectedState;
    }
}
