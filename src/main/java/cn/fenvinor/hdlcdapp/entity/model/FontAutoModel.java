/*
 * Recycler list item that adds only a selected flag, which is false until setSelectState is
 * called.
 */
package cn.fenvinor.hdlcdapp.entity.model;

public class FontAutoModel extends RecyclerViewDataModel {
    private boolean mSelectState;

    public boolean isSelectState() {
        return mSelectState;
    }

    public void setSelectState(boolean selectState) {
        this.mSelectState = selectState;
    }
}
