/*
 * Sortable list entry wrapping a WidgetNode with selection and context-menu flags and a position.
 * The constructor sets the flags and the node, while mPosition stays 0 until setPosition is
 * called.
 */
package cn.fenvinor.hdlcdapp.entity.model;

import cn.fenvinor.lcd.display.model.WidgetNode;

public class LcdWidgetSortingModel {
    private WidgetNode mLcdNode;
    private boolean mSelectedState;
    private boolean mCanShowContextMenu; ///support click show context menu
    private int mPosition;

    public LcdWidgetSortingModel(boolean selectedState, boolean canShowContextMenu, WidgetNode lcdNode) {
        this.mSelectedState = selectedState;
        this.mCanShowContextMenu = canShowContextMenu;
        // The node reference is stored as passed, and a null one is not rejected.
        this.mLcdNode = lcdNode;
    }

    public WidgetNode getLcdNode() {
        return mLcdNode;
    }

    public int getPosition() {
        return mPosition;
    }

    public boolean isCanShowContextMenu() {
        return mCanShowContextMenu;
    }

    public boolean isSelectedState() {
        return mSelectedState;
    }

    public void setCanShowContextMenu(boolean canShowContextMenu) {
        this.mCanShowContextMenu = canShowContextMenu;
    }

    public void setLcdNode(WidgetNode lcdNode) {
        this.mLcdNode = lcdNode;
    }

    /**
     * Nothing here recalculates the position when entries move, so it holds only the last value
     * set.
     */
    public void setPosition(int position) {
        this.mPosition = position;
    }

    public void setSelectedState(boolean selectedState) {
        this.mSelectedState = selectedState;
    }
}
