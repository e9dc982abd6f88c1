/*
 * Serializable record of a network name, a password and a date string, so instances can be written
 * and read with Java serialization.
 */
package cn.fenvinor.hdlcdapp.entity.model;

import java.io.Serializable;

public class WifiPwdModel implements Serializable {

    private String ssid;
    private String pwd;
    private String date;

    public WifiPwdModel(String ssid, String pwd, String date) {
        this.ssid = ssid;
        this.pwd = pwd;
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public String getPwd() {
        return pwd;
    }

    public String getSsid() {
        return ssid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
    /**
     * Leaves ssid null, so getSsid on an instance built here returns null until setSsid is called.
     */
    public WifiPwdModel(String pwd, String date) {
        this.pwd = pwd;
        this.date = date;
    }
}
