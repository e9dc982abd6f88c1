/*
 * Holds the state of one selectable item in a recycler list: a display name, a selected flag, a
 * visibility flag that starts true, an optional Type tag set after construction, and the item's
 * place within a group. The group id, group size and index are fixed at construction and have no
 * setters. The shorter constructor leaves the name null and the item unselected. The ItemType used
 * by the list comes from RecyclerViewDataModel.
 */
package cn.fenvinor.hdlcdapp.entity.model;

public class ProgramSwitchModel extends RecyclerViewDataModel {

    private Type mType;

    private boolean mShow = true;
    private String mName;
    private boolean mSelectedState;

    private int mGroupId;

    private int mIndexOfGroup;
    private int mGroupSize;

    public enum Type {
        DATE,TIME,WEEK,MON,TUE,WED,THUR,FRI,SAT,SUN,DAY_UNIT,HOUR_UNIT,MINUTE_UNIT,SECOND_UNIT,MS_UNIT
    }

    public ProgramSwitchModel(int groupId,int groupSize,int indexOfGroup) {
        mGroupId =groupId;
        mGroupSize = groupSize;
        mIndexOfGroup = indexOfGroup;
    }

    public int getGroupId() {
        return mGroupId;
    }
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



    public ProgramSwitchModel(int groupId,int groupSize,int indexOfGroup, String name, boolean selectedState) {
        mGroupId =groupId;
        mGroupSize = groupSize;
        mIndexOfGroup = indexOfGroup;
        mName = name;
        mSelectedState = selectedState;

    }



    public boolean isSelectedState() {
        return mSelectedState;
    }

    public boolean isShow() {
        return mShow;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setSelectedState(boolean selectedState) {
        mSelectedState = selectedState;
    }

    public void setShow(boolean show) {
        mShow = show;
    }

    public void setType(Type type) {
        mType = type;
    }
}
