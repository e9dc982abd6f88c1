/*
 * Holds one number for a list with separate selected and highlight flags that change
 * independently; all three fields default to 0 or false and change only through their setters.
 */
package cn.fenvinor.hdlcdapp.entity.model;

public class NumberModel {
    private int mNum;
    private boolean mSelectState;
    private boolean mHighlight;

    public int getNum() {
        return mNum;
    }

    public boolean isHighlight() {
        return mHighlight;
    }

    public boolean isSelectState() {
        return mSelectState;
    }

    public void setHighlight(boolean highLight) {
        this.mHighlight = highLight;
    }

    public void setNum(int num) {
        this.mNum = num;
    }

    public void setSelectState(boolean selectState) {
        this.mSelectState = selectState;
    }
}
