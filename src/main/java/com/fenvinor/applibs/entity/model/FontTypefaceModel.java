/*
 * Holds one font entry's file paths, its Typeface and name, and UI state for download progress,
 * downloading, management and selection. Every accessor reads or writes only its own field, so no
 * field updates another: reaching full progress, for example, leaves the downloading flag as it
 * was, and the caller must set each one. Progress starts at zero and every flag at false.
 */
package com.fenvinor.applibs.entity.model;

import android.graphics.Typeface;

public class FontTypefaceModel {
    private String mFontPath;
    private String mPrePath;
    /**
     * Only holds what setTypeface is given; the model never builds a Typeface from mFontPath
     * itself.
     */
    private Typeface mTypeface;
    private String mFontName;
    private boolean mLocalFont;
    /**
     * A float with no bound enforced by setProgress.
     */
    private float mProgress = 0;
    private boolean mDownloading;
    private boolean mManage;
    private boolean mSelectState = false;//字体管理中被选中的状态

    public String getFontPath() {
        return mFontPath;
    }

    public void setFontPath(String fontPath) {
        mFontPath = fontPath;
    }

    public String getPrePath() {
        return mPrePath;
    }

    public void setPrePath(String prePath) {
        mPrePath = prePath;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
    }

    public String getFontName() {
        return mFontName;
    }

    public void setFontName(String fontName) {
        mFontName = fontName;
    }

    public boolean isLocalFont() {
        return mLocalFont;
    }

    public void setLocalFont(boolean localFont) {
        mLocalFont = localFont;
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        mProgress = progress;
    }

    public boolean isDownloading() {
        return mDownloading;
    }

    public void setDownloading(boolean downloading) {
        mDownloading = downloading;
    }

    public boolean isManage() {
        return mManage;
    }

    public void setManage(boolean manage) {
        mManage = manage;
    }

    public boolean isSelectState() {
        return mSelectState;
    }

    public void setSelectState(boolean selectState) {
        mSelectState = selectState;
    }
}
