/*
 * Holds a color string, a string-keyed map of extra data and a selection flag. All three start as
 * null or false and are set only through the setters.
 */
package com.fenvinor.applibs.common.model;

import java.util.Map;

public class ColorModel {

    private String mColor;

    private Map<String,Object> mDatas;

    private boolean mSelectState;

    public String getColor() {
        return mColor;
    }

    public Map<String, Object> getDatas() {
        return mDatas;
    }

    public boolean isSelectState() {
        return mSelectState;
    }

    public void setColor(String pColor) {
        this.mColor = pColor;
    }

    /**
     * Only the map reference is stored, so later changes the caller makes to the map are seen
     * here.
     */
    public void setDatas(Map<String, Object> pDatas) {
        this.mDatas = pDatas;
    }

    public void setSelectState(boolean pSelectState) {
        this.mSelectState = pSelectState;
    }
}
