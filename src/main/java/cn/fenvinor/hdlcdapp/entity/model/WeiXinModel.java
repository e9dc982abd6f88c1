/*
 * Mutable holder of three values passed together: an integer type, an integer error code and a
 * code string. The constructor sets all three, the setters can change them, and no checks or
 * defaults are applied.
 */
package cn.fenvinor.hdlcdapp.entity.model;

public class WeiXinModel {


    private int type;

    private int errorCode;

    private String code;

    public WeiXinModel(int type, int errorCode, String code) {
        this.type = type;
        this.errorCode = errorCode;
        this.code = code;
    }


    public String getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getType() {
        return type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setType(int type) {
        this.type = type;
    }
}
