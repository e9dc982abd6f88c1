/*
 * Recycler list item pairing a size with a selected flag; both start as zero and false and change
 * only through their setters.
 */
package cn.fenvinor.hdlcdapp.entity.model;

public class FontSizeModel extends RecyclerViewDataModel {
    private int mSize;
    private boolean mSelectState;

    public int getSize() {
        return mSize;
    }

    public boolean isSelectState() {
        return mSelectState;
    }

    public void setSelectState(boolean selectState) {
        this.mSelectState = selectState;
    }

    public void setSize(int mSize) {
        this.mSize = mSize;
    }
}
