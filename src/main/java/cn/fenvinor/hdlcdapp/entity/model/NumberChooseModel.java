/*
 * Recycler list item for a chooser: a Type names which setting it controls, a list of strings and
 * a list of integers hold its choices, and an int index is stored alongside them. Apart from the
 * visibility flag, every field starts null or 0 until its setter runs.
 */
package cn.fenvinor.hdlcdapp.entity.model;

import java.util.List;

public class NumberChooseModel extends RecyclerViewDataModel {
    private Type mType;
    private List<String> mNumberChooseData;
    private List<Integer> mImageChooseData;
    private int mMiddleIndex;
    /**
     * Starts true, unlike the other fields, so an item counts as shown until setShow(false) is
     * called.
     */
    private boolean mShow = true;

    public List<Integer> getImageChooseData() {
        return mImageChooseData;
    }

    public int getMiddleIndex() {
        return mMiddleIndex;
    }

    public List<String> getNumberChooseData() {
        return mNumberChooseData;
    }

    public Type getType() {
        return mType;
    }

    public boolean isShow() {
        return mShow;
    }

    public void setImageChooseData(List<Integer> mImageChooseData) {
        this.mImageChooseData = mImageChooseData;
    }

    public void setMiddleIndex(int mMiddleIndex) {
        this.mMiddleIndex = mMiddleIndex;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list are visible through
     * getNumberChooseData.
     */
    public void setNumberChooseData(List<String> nubmerChooseData) {
        this.mNumberChooseData = nubmerChooseData;
    }

    public void setShow(boolean mShow) {
        this.mShow = mShow;
    }

    public void setType(Type type) {
        this.mType = type;
    }

    public enum Type {
        EFFECT_SPEED, EFFECT_STOP_TIME, BORDER_SPEED, BACKGROUND_SPEED, CLOCK_SPACE, GIF_PLAY_SPEED, GIF_PLAY_COUNT, BACKGROUND_IMAGE
    }
}
