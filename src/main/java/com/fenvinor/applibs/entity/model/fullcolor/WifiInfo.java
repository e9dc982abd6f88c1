/*
 * Holds a Wi-Fi snapshot: a work mode, enable and valid flags, an access-point setup and a station
 * setup. The top-level object starts with one ApInfo and one StationInfo. Its getters hand out
 * those live objects, so getAp().setSSID(...) changes this WifiInfo directly. ApInfo uses typed
 * values with concrete defaults, while StationInfo keeps every field, DHCP included, as a string.
 */
package com.fenvinor.applibs.entity.model.fullcolor;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: WIFI信息
 */

public class WifiInfo {


    /**
     * AP 热点设置
     */
    public static class ApInfo {
        private String mSSID = "";
        private String mPassword = "";
        private int mChannel = 13;
        private String mEncryption = "WPA-PSK";
        /**
         * Boolean here, whereas StationInfo stores DHCP as a String; code copying between the two
         * must convert.
         */
        private boolean mDhcp = true;
        private String mIp = "0.0.0.0";
        private String mNetmask = "0.0.0.0";
        private String mGateway = "0.0.0.0";
        private String mDns = "0.0.0.0";
        private String mMac = "";

        public int getChannel() {
            return mChannel;
        }

        public String getDns() {
            return mDns;
        }

        public String getEncryption() {
            return mEncryption;
        }

        public String getGateway() {
            return mGateway;
        }

        public String getIp() {
            return mIp;
        }

        public String getMac() {
            return mMac;
        }

        public String getNetmask() {
            return mNetmask;
        }

        public String getPassword() {
            return mPassword;
        }

        public String getSSID() {
            return mSSID;
        }

        public boolean isDhcp() {
            return mDhcp;
        }

        public void setChannel(int channel) {
            mChannel = channel;
        }

        public void setDhcp(boolean dhcp) {
            mDhcp = dhcp;
        }

        public void setDns(String dns) {
            mDns = dns;
        }

        public void setEncryption(String encryption) {
            mEncryption = encryption;
        }

        public void setGateway(String gateway) {
            mGateway = gateway;
        }

        public void setIp(String ip) {
            mIp = ip;
        }

        public void setMac(String mac) {
            mMac = mac;
        }

        public void setNetmask(String netmask) {
            mNetmask = netmask;
        }

        public void setPassword(String password) {
            mPassword = password;
        }

        public void setSSID(String ssid) {
            mSSID = ssid;
        }
    }

    /**
     * Station-side settings; all text fields start as empty strings except the signal strength,
     * which stays null until setSignal is called.
     */
    public static class StationInfo {

        private String mSSID = "";
        private String mPassword = "";
        private String mDhcp = "";
        private String mIp = "";
        private String mNetmask = "";
        private String mGateway = "";
        private String mDns = "";
        private String mMac = "";
        private String mSignal;//信号强度
        /**
         * A list of further StationInfo entries, each with its own empty list, so the type can
         * nest; it starts empty and the getter returns the live list.
         */
        private List<StationInfo> mDropDownList = new ArrayList<>();

        public String getDns() {
            return mDns;
        }

        public List<StationInfo> getDropDownList() {
            return mDropDownList;
        }

        public String getGateway() {
            return mGateway;
        }

        public String getIp() {
            return mIp;
        }

        public String getMac() {
            return mMac;
        }

        public String getNetmask() {
            return mNetmask;
        }

        public String getPassword() {
            return mPassword;
        }

        public String getSSID() {
            return mSSID;
        }

        public String getSignal() {
            return mSignal;
        }

        /**
         * Despite the is prefix, returns the stored String as is, not a boolean.
         */
        public String isDhcp() {
            return mDhcp;
        }

        public void setDhcp(String dhcp) {
            mDhcp = dhcp;
        }

        public void setDns(String dns) {
            mDns = dns;
        }

        public void setDropDownList(List<StationInfo> dropDownList) {
            mDropDownList = dropDownList;
        }

        public void setGateway(String gateway) {
            mGateway = gateway;
        }

        public void setIp(String ip) {
            mIp = ip;
        }

        public void setMac(String mac) {
            mMac = mac;
        }

        public void setNetmask(String netmask) {
            mNetmask = netmask;
        }

        public void setPassword(String mPassword) {
            this.mPassword = mPassword;
        }

        public void setSSID(String SSID) {
            mSSID = SSID;
        }

        public void setSignal(String signal) {
            mSignal = signal;
        }
    }
    /**
     * May be replaced, even by null, through setStationInfo; getStationInfo then returns whatever
     * was stored.
     */
    private StationInfo mStationInfo = new StationInfo();

    private ApInfo mAp = new ApInfo();
    /**
     * Plain int defaulting to 0; setMode stores any value without checking.
     */
    private int mMode;// 工作模式
    private boolean mEnable;// 是否开启WIFI
    /**
     * Set independently of mEnable; nothing here ties the two flags together.
     */
    private boolean mValid;// WIFI是否有效

    public ApInfo getAp() {
        return mAp;
    }

    public int getMode() {
        return mMode;
    }

    public StationInfo getStationInfo() {
        return mStationInfo;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public boolean isValid() {
        return mValid;
    }

    public void setAp(ApInfo ap) {
        mAp = ap;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setStationInfo(StationInfo stationInfo) {
        mStationInfo = stationInfo;
    }

    public void setValid(boolean valid) {
        mValid = valid;
    }

}
