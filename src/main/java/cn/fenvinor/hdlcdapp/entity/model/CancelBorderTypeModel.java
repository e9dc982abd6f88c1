/*
 * Entry for the option that removes a border: a string resource id for its label, a drawable
 * resource id for its icon, and a selected flag, all set through plain setters.
 */
package cn.fenvinor.hdlcdapp.entity.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class CancelBorderTypeModel extends RecyclerViewDataModel {

    @StringRes
    private int mCancelBorderTxt;
    @DrawableRes
    private int mCancelBorderImg;
    private boolean mSelectedState;

    public int getCancelBorderImg() {
        return mCancelBorderImg;
    }

    public int getCancelBorderTxt() {
        return mCancelBorderTxt;
    }

    public boolean isSelectedState() {
        return mSelectedState;
    }

    /**
     * Takes a plain int; pass a drawable resource id so it matches the field's annotation.
     */
    public void setCancelBorderImg(int cancelBorderImg) {
        mCancelBorderImg = cancelBorderImg;
    }

    /**
     * Takes a plain int; pass a string resource id so it matches the field's annotation.
     */
    public void setCancelBorderTxt(int cancelBorderTxt) {
        mCancelBorderTxt = cancelBorderTxt;
    }

    public void setSelectedState(boolean selectedState) {
        mSelectedState = selectedState;
    }
}
