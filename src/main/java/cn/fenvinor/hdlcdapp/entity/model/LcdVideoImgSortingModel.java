/*
 * Cell for a sortable grid of image and video files: each holds a file path, an int file type, a
 * cell type, flags for selection, long-press drag and context menu, and a position. Both
 * constructors go through init, which always sets the cell type to COMMON, so an ADD cell is made
 * only by calling setCellType afterwards.
 */
package cn.fenvinor.hdlcdapp.entity.model;

public class LcdVideoImgSortingModel {
    private CellType mCellType;
    private String mFilePath;
    private int mFileType;
    private boolean mCanLongPressDrag;//support long press drag.
    private boolean mCanShowContextMenu;///support click show context menu
    private boolean mSelectState;
    private int mPosition;

    /**
     * Shared by both constructors, so they differ only in where fileType comes from; mPosition is
     * not set here and stays 0 until setPosition is called.
     */
    private void init(int fileType, boolean selectState, boolean canShowContextMenu, boolean canLongPressDrag, String filePath) {
        this.mSelectState = selectState;
        this.mCanShowContextMenu = canShowContextMenu;
        this.mCanLongPressDrag = canLongPressDrag;
        this.mFilePath = filePath;
        this.mCellType = CellType.COMMON;
        this.mFileType = fileType;
    }

    public LcdVideoImgSortingModel(int fileType, boolean selectState, boolean canShowContextMenu, boolean canLongPressDrag, String filePath) {
        init(fileType, selectState, canShowContextMenu, canLongPressDrag, filePath);
    }

    /**
     * Variant without a file type: it passes 0 as fileType, so such cells read 0 from getFileType
     * until setFileType is called.
     */
    public LcdVideoImgSortingModel(boolean selectState, boolean canShowContextMenu, boolean canLongPressDrag, String filePath) {
        init(0, selectState, canShowContextMenu, canLongPressDrag, filePath);
    }

    public CellType getCellType() {
        return mCellType;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public int getFileType() {
        return mFileType;
    }

    public int getPosition() {
        return mPosition;
    }

    public boolean isCanLongPressDrag() {
        return mCanLongPressDrag;
    }

    public boolean isCanShowContextMenu() {
        return mCanShowContextMenu;
    }

    public boolean isSelectState() {
        return mSelectState;
    }

    public void setCanLongPressDrag(boolean canLongPressDrag) {
        this.mCanLongPressDrag = canLongPressDrag;
    }

    public void setCanShowContextMenu(boolean canShowContextMenu) {
        this.mCanShowContextMenu = canShowContextMenu;
    }

    public void setCellType(CellType cellType) {
        this.mCellType = cellType;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public void setFileType(int fileType) {
        this.mFileType = fileType;
    }

    /**
     * Nothing here updates the position when cells move, so it reflects only the last value set.
     */
    public void setPosition(int position) {
        this.mPosition = position;
    }

    public void setSelectState(boolean selectState) {
        this.mSelectState = selectState;
    }

    public enum CellType {
        COMMON, ADD
    }
}
