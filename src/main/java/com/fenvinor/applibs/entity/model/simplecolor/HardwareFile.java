/*
 * Serializable holder for a hardware file entry: a name, an FPGA path, a non-FPGA path, an image
 * source string and a checked flag.
 */
package com.fenvinor.applibs.entity.model.simplecolor;

import java.io.Serializable;

public class HardwareFile implements Serializable {
    private String fileName;
    private String fileFPGAPath;
    private String fileNoFPGAPath;
    private String strImgSrc;
    private boolean checkedFlag;

    /**
     * Leaves every String null and checkedFlag false; since only checkedFlag has a setter, the
     * other fields can be filled only through the five-argument constructor.
     */
    public HardwareFile() {
    }

    public boolean getCheckedFlag() {
        return checkedFlag;
    }

    public String getFileFPGAPath() {
        return fileFPGAPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileNoFPGAPath() {
        return fileNoFPGAPath;
    }

    public String getStrImgSrc() {
        return strImgSrc;
    }

    public void setCheckedFlag(boolean checkedFlag) {
        this.checkedFlag = checkedFlag;
    }

    public HardwareFile(String fileName, String fileFPGAPath, String fileNoFPGAPath, String strImgSrc, boolean checkedFlag) {
        this.fileName = fileName;
        this.fileFPGAPath = fileFPGAPath;
        this.fileNoFPGAPath = fileNoFPGAPath;
        this.strImgSrc = strImgSrc;
        this.checkedFlag = checkedFlag;
    }
}
