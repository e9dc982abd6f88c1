/*
 * Tab entry that ties a display name and delete and selection flags to a Node. The constructor
 * sets every field but mIsInteractive, which stays false until setInteractive is called.
 */
package cn.fenvinor.hdlcdapp.entity.model;

import cn.fenvinor.lcd.display.model.Node;

public class LcdPSettingTabModel {
    private String mTxtName;
    private boolean mCanDelete;
    private boolean mSelectedState;
    private boolean mIsInteractive;
    /**
     * Has a getter but no setter, so the node given to the constructor is the only one this tab
     * ever holds.
     */
    private Node mLcdNode;

    public LcdPSettingTabModel(String txtName, boolean canDelete, boolean selectedState, Node node) {
        this.mTxtName = txtName;
        this.mCanDelete = canDelete;
        this.mSelectedState = selectedState;
        this.mLcdNode = node;
    }

    public Node getLcdNode() {
        return mLcdNode;
    }

    public String getTxtName() {
        return mTxtName;
    }

    public boolean isCanDelete() {
        return mCanDelete;
    }

    public boolean isInteractive() {
        return mIsInteractive;
    }

    public boolean isSelectedState() {
        return mSelectedState;
    }

    public void setCanDelete(boolean mCanDelete) {
        this.mCanDelete = mCanDelete;
    }

    public void setInteractive(boolean mIsInteractive) {
        this.mIsInteractive = mIsInteractive;
    }

    public void setSelectedState(boolean selectedState) {
        this.mSelectedState = selectedState;
    }

    public void setTxtName(String mTxtName) {
        this.mTxtName = mTxtName;
    }
}
