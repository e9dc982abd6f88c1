/*
 * Recycler list item describing one scanned file: its name, two paths, an ID and an index string,
 * its position within a group, a selection flag and a Type tag of COMMON, USER or LOCAL. Every
 * field is set through its own setter after construction, and none is checked or derived from
 * another.
 */
package cn.fenvinor.hdlcdapp.entity.model;

public class HardwareScanMoreModel extends RecyclerViewDataModel {
    private int mGroupSize;
    private int mIndexOfGroup;
    private String mFileName;
    /**
     * Starts as an empty string rather than null, so getExtraInfo and getFileFPGAPath return ""
     * until set, while mFileNoFPGAPath has no such default and returns null.
     */
    private String mExtraInfo = "";
    private String mFileFPGAPath = "";
    private String mFileNoFPGAPath;
    private boolean mSelectedState;
    private String mFileId;
    private String mFileIndex;

    public String getFileIndex() {
        return mFileIndex;
    }

    public void setFileIndex(String fileIndex) {
        this.mFileIndex = fileIndex;
    }

    /**
     * Stays null until setType is called, so toString prints null for it.
     */
    private Type mType;

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public String getFileFPGAPath() {
        return mFileFPGAPath;
    }

    public String getFileId() {
        return mFileId;
    }

    public void setFileId(String fileId) {
        this.mFileId = fileId;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFileNoFPGAPath() {
        return mFileNoFPGAPath;
    }

    public int getGroupSize() {
        return mGroupSize;
    }

    public int getIndexOfGroup() {
        return mIndexOfGroup;
    }

    public Type getType() {
        return mType;
    }

    public boolean isSelectedState() {
        return mSelectedState;
    }

    public void setExtraInfo(String mExtraInfo) {
        this.mExtraInfo = mExtraInfo;
    }

    public void setFileFPGAPath(String mFileFPGAPath) {
        this.mFileFPGAPath = mFileFPGAPath;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public void setFileNoFPGAPath(String mFileNoFPGAPath) {
        this.mFileNoFPGAPath = mFileNoFPGAPath;
    }

    public void setGroupSize(int mGroupSize) {
        this.mGroupSize = mGroupSize;
    }

    public void setIndexOfGroup(int mIndexOfGroup) {
        this.mIndexOfGroup = mIndexOfGroup;
    }

    public void setSelectedState(boolean mSelectedState) {
        this.mSelectedState = mSelectedState;
    }

    public void setType(Type mType) {
        this.mType = mType;
    }

    @Override
    public String toString() {
        // Lists every field except mFileId and mFileIndex; string values are wrapped in single
        // quotes, and a null one prints as null inside them.
        return "HardwareScanMoreModel{" +
                "mGroupSize=" + mGroupSize +
                ", mIndexOfGroup=" + mIndexOfGroup +
                ", mFileName='" + mFileName + '\'' +
                ", mExtraInfo='" + mExtraInfo + '\'' +
                ", mFileFPGAPath='" + mFileFPGAPath + '\'' +
                ", mFileNoFPGAPath='" + mFileNoFPGAPath + '\'' +
                ", mSelectedState=" + mSelectedState +
                ", mType=" + mType +
                '}';
    }

    public enum Type {
        COMMON, USER, LOCAL
    }
}
