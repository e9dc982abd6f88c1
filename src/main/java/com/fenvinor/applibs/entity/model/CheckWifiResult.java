/*
 * Carries a Wi-Fi hotspot password check result with its SSID and password. The one-argument
 * constructor sets only the flag, and SSID and password stay null until their setters run.
 */
package com.fenvinor.applibs.entity.model;

/**
 * SMG101 密码是否符合标准结果实体
 */
public class CheckWifiResult {

    private boolean mWifiApPwdSimple;//WiFi热点密码安全检查结果
    private String mSSID;
    private String mPassword;

    public CheckWifiResult(){}

    public CheckWifiResult(boolean wifiApPwdSimple){
        mWifiApPwdSimple = wifiApPwdSimple;
    }

    public boolean isWifiApPwdSimple() {
        return mWifiApPwdSimple;
    }

    public void setWifiApPwdSimple(boolean wifiApPwdSimple) {
        mWifiApPwdSimple = wifiApPwdSimple;
    }

    public String getSSID() {
        return mSSID;
    }

    public void setSSID(String SSID) {
        mSSID = SSID;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    @Override
    public String toString() {
        // Fields that were never set print as null.
        return "CheckWifiResult: {"
                + "mWifiApPwdSimple: " + mWifiApPwdSimple
                + ", mSSID: " + mSSID
                + ", mPassword: " + mPassword
                + "}";
    }
}
