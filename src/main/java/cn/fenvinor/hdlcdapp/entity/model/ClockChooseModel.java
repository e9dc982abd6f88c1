/*
 * A selectable clock option entry: a name, its index within a group, the group size, a selected
 * flag, and a nested Type naming which clock setting the entry stands for. All values pass through
 * setters unchecked.
 */
package cn.fenvinor.hdlcdapp.entity.model;

public class ClockChooseModel extends RecyclerViewDataModel {
    /**
     * The kinds of clock setting an entry can represent; mType stays null until setType is called,
     * so callers that switch on getType must set it first.
     */
    public enum Type {
        TIMEZONE,
        CLOCK_STYLE,
        TIME,
        DATE,
        WEEK,
        AM_PM,
        SINGLE_LINE,
        LUNAR
    }

    private boolean mSelectedState;
    private String mName;
    private int mIndexOfGroup;
    private int mGroupSize;
    private Type mType;

    public int getGroupSize() {
        return mGroupSize;
    }

    public int getIndexOfGroup() {
        return mIndexOfGroup;
    }

    public String getName() {
        return mName;
    }

    public Type getType() {
        return mType;
    }

    public boolean isSelectedState() {
        return mSelectedState;
    }

    public void setGroupSize(int groupSize) {
        mGroupSize = groupSize;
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

    public void setType(Type type) {
        mType = type;
    }

}
