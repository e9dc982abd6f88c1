/*
 * List item for one image or video operation: an int preview value, an int node type and a
 * selected flag. The ints are stored as given, with no range check, and default to 0.
 */
package cn.fenvinor.hdlcdapp.entity.model;

public class LcdImgVideoOperationsModel {
    private int mImgVideoPreview;
    private int mNodeType;
    private boolean mSelectState;

    public int getImgVideoPreview() {
        return mImgVideoPreview;
    }

    public int getNodeType() {
        return mNodeType;
    }

    public boolean isSelectState() {
        return mSelectState;
    }

    public void setImgVideoPreview(int mImgVideoPreview) {
        this.mImgVideoPreview = mImgVideoPreview;
    }

    public void setNodeType(int mNodeType) {
        this.mNodeType = mNodeType;
    }

    public void setSelectState(boolean selectState) {
        this.mSelectState = selectState;
    }
}
