package com.fenvinor.applibs.entity.model;

/**
 * One row of the screen-parameter file list: a section header (view type 0, showing the type) or a
 * file (view type 1), with a downloading flag and a local-file flag for the UI.
 */
public class ScreenParamsFileModel {
    /**
     * 0 marks a section header row and 1 a file row.
     */
    private int mViewType;
    /**
     * The section label shown on header rows.
     */
    private String mType;
    private String mName;
    /**
     * These are UI flags only. Both start false until the list's owner sets them.
     */
    private boolean mDownloading;
    private boolean mLocalFile;

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isDownloading() {
        return mDownloading;
    }

    public void setDownloading(boolean downloading) {
        mDownloading = downloading;
    }

    public boolean isLocalFile() {
        return mLocalFile;
    }

    public void setLocalFile(boolean localFile) {
        mLocalFile = localFile;
    }
}
