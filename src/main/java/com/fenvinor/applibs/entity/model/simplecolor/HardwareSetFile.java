/*
 * Serializable description of a hardware parameter file: tag, FPGA and non-FPGA paths, image text
 * source, extra text, file id and index, a feature int array and whether it came from LOCAL or
 * USER. The constructor sets everything except the group names and marks the entry as not default.
 * Afterwards only file id, origin, default flag and group names can change.
 */
package com.fenvinor.applibs.entity.model.simplecolor;

import java.io.Serializable;

public class HardwareSetFile implements Serializable {

    public HardwareSetFile(String tag, String fileFPGAPath, String fileNoFPGAPath,
                           String txtImgSrc, String extra, String fileId, String fileIndex,
                           int[] featureBytes,HardwareSetFile.Type from_type) {
        this.tag = tag;
        this.fileFPGAPath = fileFPGAPath;
        this.fileNoFPGAPath = fileNoFPGAPath;
        this.txtImgSrc = txtImgSrc;
        this.extra = extra;
        this.fileId = fileId;
        this.fileIndex = fileIndex;
        // Stores the array reference it is given, and getFeatureBytes returns that same array, so
        // changes by either side show in both.
        this.featureBytes = featureBytes;
        this.fromType=from_type;
        this.mDefaultValue = false;
    }

    private String tag;
    private String fileFPGAPath;
    private String fileNoFPGAPath;
    private String txtImgSrc;
    private String extra;
    private String fileIndex;
    private String fileId;
    private int[] featureBytes;
    private Type fromType;
    private boolean mDefaultValue;
    /**
     * 参数组名称
     */
    private String mGroupName;
    /**
     * Like mGroupName, null until its setter is called, because the constructor does not set
     * either name.
     */
    private String mEnGroupName;

    public String getEnGroupName() {
        return mEnGroupName;
    }

    public String getExtra() {
        return extra;
    }

    public int[] getFeatureBytes() {
        return featureBytes;
    }

    public String getFileFPGAPath() {
        return fileFPGAPath;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileIndex() {
        return fileIndex;
    }

    public String getFileNoFPGAPath() {
        return fileNoFPGAPath;
    }

    public Type getFromType() {
        return fromType;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public String getTag() {
        return tag;
    }

    public String getTxtImgSrc() {
        return txtImgSrc;
    }

    public boolean isDefaultValue() {
        return mDefaultValue;
    }

    public void setDefaultValue(boolean defaultValue) {
        mDefaultValue = defaultValue;
    }

    public void setEnGroupName(String enGroupName) {
        mEnGroupName = enGroupName;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }


    public void setFromType(HardwareSetFile.Type fromType) {
        this.fromType = fromType;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    /**
     * Origin of the entry, set from the constructor's from_type argument and changeable through
     * setFromType.
     */
    public enum Type{
        LOCAL,USER
    }

}
