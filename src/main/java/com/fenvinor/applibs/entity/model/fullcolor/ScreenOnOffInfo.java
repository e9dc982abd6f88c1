/*
 * Holds receiver-card screen on/off settings: two flags, both false by default, plus a list of
 * ScreenOnOffItem entries, each an enable flag with integer start and end values.
 */
package com.fenvinor.applibs.entity.model.fullcolor;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收卡亮灭屏
 */

public class ScreenOnOffInfo {

    /**
     * Plain holder; start and end are stored as given, with no range or order check between them.
     */
    public static class ScreenOnOffItem {
        private boolean mEnable;
        private int mStart;
        private int mEnd;

        public int getEnd() {
            return mEnd;
        }

        public int getStart() {
            return mStart;
        }

        public boolean isEnable() {
            return mEnable;
        }

        public void setEnable(boolean enable) {
            mEnable = enable;
        }

        public void setEnd(int end) {
            mEnd = end;
        }

        public void setStart(int start) {
            mStart = start;
        }
    }
    private boolean mEnable = false;
    private boolean mOpen = false;
    /**
     * Starts as an empty list, so getPloys returns non-null until setPloys replaces it; the getter
     * hands out this live list, so callers adding items change this object.
     */
    private List<ScreenOnOffItem> mPloys = new ArrayList<>();

    public List<ScreenOnOffItem> getPloys() {
        return mPloys;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void setOpen(boolean open) {
        mOpen = open;
    }

    public void setPloys(List<ScreenOnOffItem> ploys) {
        mPloys = ploys;
    }

}
