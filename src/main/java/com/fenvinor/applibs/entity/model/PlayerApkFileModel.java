/*
 * Holds one player APK entry's version code and name, two descriptions (one marked EN), file name,
 * path and MD5, plus two UI flags. Each accessor reads or writes its field directly, so every
 * value starts at 0, false or null.
 */
package com.fenvinor.applibs.entity.model;

public class PlayerApkFileModel {

    private int mVersionCode;
    private String mVersionName;
    private String mDesc;
    private String mDescEN;
    private String mName;
    private String mPath;
    /**
     * Stored as given; nothing here computes it from the file at mPath.
     */
    private String mMd5;
    /**
     * mDownloading and mLocalFile are independent, and nothing stops both from being true.
     */
    private boolean mDownloading;
    private boolean mLocalFile;

    public int getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(int versionCode) {
        mVersionCode = versionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public String getDescEN() {
        return mDescEN;
    }

    public void setDescEN(String descEN) {
        mDescEN = descEN;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getMd5() {
        return mMd5;
    }

    public void setMd5(String md5) {
        mMd5 = md5;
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
